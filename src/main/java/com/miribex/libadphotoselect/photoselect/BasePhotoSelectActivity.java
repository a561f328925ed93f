/*
 * Builds the photo picker. onCreate queries the device's photos once, feeds them to a
 * PhotoGalleryAdapter grid and derives a folder list from their buckets. Grid taps go by position:
 * 0 starts the camera, 1 the gallery picker, and any other position hands the photo's Uri to
 * onPhotoSelected. Picking a folder refills the adapter with a filtered copy, while photos keeps
 * the full list. Camera and gallery answers come back through onActivityResult, which routes them
 * by request code to the abstract callbacks a subclass must supply.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.potogrid.R;

import org.cyvirix.lib.service.ImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker screen: the device's photos newest first behind a camera item and a gallery
 * item, and a folder list (opened from selectDoc) that narrows them. A tapped photo reaches
 * onPhotoSelected; the camera (request code 2) and the gallery (request code 1) answer through
 * onCameraPicked and onGalleryPicked, and a failure to start them through onCameraError and
 * onGalleryError.
 */
public abstract class BasePhotoSelectActivity extends AppCompatActivity {

    /** Whether the folder list is open. */
    protected boolean dirListShown;

    /**
     * Every photo from the single query in onCreate. The folder filter reads it and never changes
     * it, so picking the first folder restores all of them.
     */
    private List<ImageMediaItem> photos;
    /**
     * Index 0 is the all-photos label, so a row of the folder list has the same index here as in
     * the click handler.
     */
    private final List<String> dirs = new ArrayList<String>();
    private PhotoGalleryAdapter adapter;
    private ListView dirList;
    private TextView dirName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_photo_select);
        photos = ImageMediaItem.query(this);
        adapter = new PhotoGalleryAdapter(this);
        adapter.setPhotos(photos);
        GridView grid = findViewById(R.id.ps_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the fixed cells, and getItem returns null for them, so
                // only later positions are cast to ImageMediaItem.
                PhotoGalleryAdapter.ViewType type = adapter.getViewType(position);
                if (type == PhotoGalleryAdapter.ViewType.CAMERA) {
                    onCameraClick();
                } else if (type == PhotoGalleryAdapter.ViewType.GALLERY) {
                    onGalleryClick();
                } else {
                    onPhotoSelected(((ImageMediaItem) adapter.getItem(position)).getUri());
                }
            }
        });

        // The first entry shows every photo, the others one folder each, in the order of their
        // newest photo.
        dirs.add(getString(R.string.ps_all_photos));
        for (ImageMediaItem item : photos) {
            if (!dirs.contains(item.getBucket())) {
                dirs.add(item.getBucket());
            }
        }
        dirName = findViewById(R.id.ps_tv_dir);
        dirList = findViewById(R.id.ps_dir_list);
        dirList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dirs));
        dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built as a new list so the full photos list, which the adapter was first given
                // directly, stays whole for later filters.
                List<ImageMediaItem> shown = new ArrayList<ImageMediaItem>();
                for (ImageMediaItem item : photos) {
                    // Example: with dirs [all, Camera, Download], position 0 keeps every photo and
                    // position 2 keeps only those whose bucket is Download.
                    if (position == 0 || dirs.get(position).equals(item.getBucket())) {
                        shown.add(item);
                    }
                }
                adapter.setPhotos(shown);
                dirName.setText(dirs.get(position));
                // Clearing the flag along with the hide keeps the selectDoc toggle in step, so its
                // next tap opens the list instead of closing a hidden one.
                dirListShown = false;
                hideDirList();
            }
        });
        findViewById(R.id.selectDoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirListShown = !dirListShown;
                if (dirListShown) {
                    dirList.setVisibility(View.VISIBLE);
                } else {
                    hideDirList();
                }
            }
        });
    }

    /**
     * Both the folder click and the closing selectDoc tap call this, so an override sees every
     * close.
     */
    protected void hideDirList() {
        dirList.setVisibility(View.GONE);
    }

    /** Where the camera writes the photo it takes. */
    private static File captureFile() {
        // A fixed path, so each capture overwrites the previous one. onActivityResult rebuilds the
        // same Uri from it.
        return new File(Environment.getExternalStorageDirectory(), ".tmpb/capture.jpg");
    }

    public void onCameraClick() {
        try {
            // Creates the parent folder so the camera has somewhere to write; the result of mkdirs
            // is not checked.
            captureFile().getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile()));
            startActivityForResult(intent, 2);
        } catch (Exception err) {
            // Any exception while building or starting the intent, such as no app handling it,
            // reaches the subclass only as its toString text.
            onCameraError(err.toString());
        }
    }

    public void onGalleryClick() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        } catch (Exception err) {
            onGalleryError(err.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick calls no callback at all.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera writes to EXTRA_OUTPUT, so its result data is not read; the Uri comes from
        // captureFile instead.
        if (requestCode == 2) {
            onCameraPicked(Uri.fromFile(captureFile()));
        } else if (requestCode == 1 && data != null && data.getData() != null) {
            // Reached only when a request-code-1 result carries a Uri; a result without one is
            // dropped silently.
            onGalleryPicked(data.getData());
        }
    }

    /**
     * Receives the capture file's Uri after the camera returns RESULT_OK.
     */
    public abstract void onCameraPicked(Uri uri);

    public abstract void onCameraError(String err);

    public abstract void onGalleryPicked(Uri uri);

    public abstract void onGalleryError(String err);

    /** A photo of the grid was tapped. */
    public void onPhotoSelected(Uri uri) {
    }

    /** An ad item of the grid was shown; the ad stand-in supplies none. */
    protected void onGalleryAdShow(String itemId, PhotoGalleryAdapter.ViewType type) {
    }

    /** An ad item of the grid was tapped; the ad stand-in supplies none. */
    protected void onGalleryAdClick(String itemId, PhotoGalleryAdapter.ViewType type) {
    }
}
