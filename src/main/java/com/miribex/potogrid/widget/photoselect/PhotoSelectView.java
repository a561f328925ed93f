/*
 * Holds the chosen photos as two parallel lists, paths and templateView.bitmapList, which every
 * change keeps in the same order and length; refresh rebuilds the strip from the bitmaps and sets
 * the canvas's template for the new count. Choices come from the grid fragment and the gallery
 * result, and removals from the strip, the grid's remove control and removeItem. The context must
 * be a FragmentActivity, an Activity and a CommonCollageActivity, since the constructor, the
 * permission request and refresh cast it.
 */
package com.miribex.potogrid.widget.photoselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.collage.CommonCollageActivity;
import com.miribex.potogrid.util.PermissionHelper;
import com.miribex.potogrid.widget.filter2.filterbar.BottomToolsHeader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.libcommoncollage.config.CollageConfig;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.collage.TemplateManager;

/**
 * The collage's photo panel: the device's photos in a PhotoGridFragment, up to 9 of them chosen
 * (one photo may be chosen more than once), a strip of the chosen ones where a tap removes one, and
 * the canvas showing them in the first template for their count, refitted on every change.
 */
public class PhotoSelectView extends LinearLayout implements PhotoGridFragment.PhotoSelectListener {
    public static final int MAX_PHOTOS = 9;
    /** The request code of the photo permission, which the activity hands back. */
    public static final int REQUEST_PERMISSION = 13;

    private final TemplateView templateView;
    private final LinearLayout strip;
    private final PhotoGridFragment gridFragment;
    /** The chosen photos' paths or Uris, in the canvas's order (its bitmapList). */
    private final List<String> paths = new ArrayList<String>();
    private TemplateManager templateManager;
    private BottomToolsHeader headerBar;

    public PhotoSelectView(Context context, TemplateView templateView) {
        super(context);
        this.templateView = templateView;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.collage_photo_select, this, true);
        strip = findViewById(R.id.ll_selected_photos);
        // Grid cells a quarter of the screen width.
        gridFragment = PhotoGridFragment.newInstance(ScreenInfoUtil.getScreenWidth(context) / 4);
        gridFragment.setContext(context);
        gridFragment.setListener(this);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.photo_grid, gridFragment).commitAllowingStateLoss();
        // Asked at construction; the grid is filled once the permission callback runs.
        onPermissionGranted();
    }

    /** Lists the device's photos, or asks for the permission to read them first. */
    public void onPermissionGranted() {
        PermissionHelper.requestPermission((Activity) getContext(), REQUEST_PERMISSION, new PermissionHelper.PermissionCallback() {
            @Override
            public void onAction(int requestCode) {
                // Lists every photo that ImageMediaItem.query returns.
                gridFragment.bindImages(ImageMediaItem.query(getContext()), false);
            }
        });
    }

    public void setHeaderBarForClickState(BottomToolsHeader headerBar) {
        this.headerBar = headerBar;
    }

    @Override
    public void onItemSelected(ImageMediaItem item, View view) {
        // Counts choices, repeats included, so nine choices of one photo fill the panel.
        if (paths.size() >= MAX_PHOTOS) {
            Toast.makeText(getContext(), R.string.collage_max_photos, Toast.LENGTH_SHORT).show();
            return;
        }
        // The grid is marked only after the decode succeeded, keeping grid and lists in step.
        if (addPhoto(item.getPath())) {
            gridFragment.selectPhoto(item, view);
        }
    }

    /** A chosen photo's remove control in the grid: it drops one choice of that photo. */
    @Override
    public void onPhotoSelected(ImageMediaItem item, PhotoItemGradView view) {
        // Only the first choice of that path goes; other choices of it stay.
        int index = paths.indexOf(item.getPath());
        if (index >= 0) {
            removeItem(index);
        }
    }

    /** The photo picked in the gallery (request 65285). */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A Uri string is stored; decode tells it from a file path by its colon.
        if (data != null && data.getData() != null && paths.size() < MAX_PHOTOS) {
            addPhoto(data.getData().toString());
        }
    }

    public void removeItem(int position) {
        // Both lists lose the same index to stay aligned; the grid then gets the remaining paths
        // to mark and redraws all cells.
        paths.remove(position);
        templateView.bitmapList.remove(position);
        gridFragment.setSelected(paths);
        View grid = gridFragment.getView();
        if (grid != null) {
            ((GridView) grid.findViewById(R.id.gridView)).invalidateViews();
        }
        refresh();
    }

    /** The canvas has swapped the two cells' photos: the chosen list and the strip follow. */
    public void setSwapSelectIndex(int downIndex, int moveIndex) {
        // Only paths is swapped here, since bitmapList was already swapped by the canvas and the
        // thumbnails reread it.
        Collections.swap(paths, downIndex, moveIndex);
        showThumbnail(downIndex);
        showThumbnail(moveIndex);
    }

    /** Puts bitmap (a crop of the cell's photo) in the cell at position. */
    public void replaceBitmap(int position, Bitmap bitmap) {
        // paths is left alone, so the path still names the whole photo while the cell shows the
        // crop.
        templateView.bitmapList.set(position, bitmap);
        templateView.invalidate();
        showThumbnail(position);
    }

    private void showThumbnail(int position) {
        ((ImageView) strip.getChildAt(position)).setImageBitmap(templateView.bitmapList.get(position));
    }

    public int getCountSelectPic() {
        return paths.size();
    }

    /** The templates for the chosen photos; null while none is chosen. */
    public TemplateManager getTemplateManager() {
        return templateManager;
    }

    public void release() {
        templateView.bitmapList.clear();
        strip.removeAllViews();
    }

    private boolean addPhoto(String path) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            Toast.makeText(getContext(), R.string.no_image, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Path and bitmap are appended together, so index i names the same photo in both lists.
        paths.add(path);
        templateView.bitmapList.add(bitmap);
        refresh();
        return true;
    }

    /** The photo scaled down to about the configured size (half of it in low-memory mode). */
    private Bitmap decode(String path) {
        // Strings with a colon are parsed as Uris, others taken as file paths; both are read
        // through the content resolver.
        Uri uri = path.contains(":") ? Uri.parse(path) : Uri.fromFile(new File(path));
        int size = CollageConfig.lowMemory ? CollageConfig.defaultImageSize / 2 : CollageConfig.defaultImageSize;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample while half the current long side is still at least size: a 4000
            // px side with size 1024 goes to 2 (2000 ≥ 1024), then stops (1000 < 1024), decoding
            // at 2000 px; size 0 or less keeps full size.
            while (size > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, an unreadable Uri included, gives null, which addPhoto reports with a
            // toast.
            return null;
        }
    }

    /** Rebuilds the strip and lays the photos out in the first template for their count. */
    private void refresh() {
        strip.removeAllViews();
        int side = ScreenInfoUtil.dip2px(getContext(), 48);
        for (int i = 0; i < paths.size(); i++) {
            // Each thumbnail keeps its own index; indices stay right because every removal
            // rebuilds the strip.
            final int position = i;
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setImageBitmap(templateView.bitmapList.get(i));
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(position);
                }
            });
            LayoutParams params = new LayoutParams(side, side);
            // Gap of an eighth of the side.
            params.leftMargin = side / 8;
            strip.addView(thumbnail, params);
        }
        // A manager for the current count; the canvas gets its first template, or null once no
        // photo is chosen.
        templateManager = paths.isEmpty() ? null : new TemplateManager(getContext(), paths.size());
        CommonCollageActivity activity = (CommonCollageActivity) getContext();
        // Height goes before width, in the order setCollageStyle takes them.
        templateView.setCollageStyle(templateManager == null ? null : templateManager.getRes(0),
                activity.templateHeight, activity.templateWidth);
    }
}
