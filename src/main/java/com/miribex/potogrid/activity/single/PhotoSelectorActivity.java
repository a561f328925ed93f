/*
 * Picks a photo and passes it to SquareActivity under the "SelectPicturePath" extra, whether it
 * came from the in-app grid, the system gallery or the camera, on top of BasePhotoSelectActivity.
 * On Android M and later, camera and gallery clicks first go through PermissionHelper with request
 * codes 2 and 5. The shared permissionCallback then opens the camera or the gallery, and
 * onRequestPermissionsResult sends the system's answer back to that same callback. Back closes an
 * open folder list before it leaves the screen, from both the top-bar button and the hardware key.
 * Gallery ad impressions and clicks are sent to the analytics agent.
 */
package com.miribex.potogrid.activity.single;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.libadphotoselect.photoselect.BasePhotoSelectActivity;
import com.miribex.libadphotoselect.photoselect.PhotoGalleryAdapter;
import com.miribex.potogrid.R;
import com.miribex.potogrid.util.LogUtil;
import com.miribex.potogrid.util.PermissionHelper;
import com.miribex.potogrid.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.util.PreferencesUtil;

public class PhotoSelectorActivity extends BasePhotoSelectActivity {
    private RelativeLayout contentLayout;
    private RelativeLayout singleLayout;
    private ImageView tagView;
    /**
     * Created with the activity, so it posts to the main looper; it runs the one-second delayed
     * swap from the cover to the content.
     */
    private Handler handler = new Handler();

    /**
     * The codes match the ones passed to requestPermission below: 2 for the camera, 5 for the
     * gallery. Any other code is ignored.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onAction(int requestCode) {
            switch (requestCode) {
                case 2:
                    openCamera();
                    break;

                case 5:
                    openGallery();
                    break;

                default:
                    break;
            }
        }
    };

    private void openGallery() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception err) {
            onGalleryError(err.toString());
        }
    }

    /**
     * Does nothing at all, and shows no message, when external storage is not mounted.
     */
    private void openCamera() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The capture is always written to ".tmpb/capture.jpg" under the external storage
            // root, so every capture reuses one file.
            File out = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            if (out != null && !out.exists()) {
                out.mkdirs();
            }

            out = new File(out, "capture.jpg");
            // Removes the file from an earlier capture before the camera writes a new one.
            if (out.exists()) {
                try {
                    out.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With EXTRA_OUTPUT set, the camera writes the full image to this file; request code 2
            // marks the result as a camera capture.
            Uri outUri = Uri.fromFile(out);
            try {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                startActivityForResult(intent, 2);
            } catch (Exception err) {
                onCameraError(err.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = findViewById(R.id.content);
        // The top-bar back closes the folder list and restores its icon if the list is open;
        // otherwise it closes this screen.
        findViewById(R.id.back_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dirListShown) {
                            dirListShown = false;
                            hideDirList();
                            ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
                        } else {
                            finish();
                        }
                    }
                });

        singleLayout = findViewById(R.id.rl_single);
        tagView = findViewById(R.id.iv_tag);
        // on Lollipop and later a themed cover is shown for a second before the gallery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads "home_bg" from the "potogrid" preferences. "zero" picks home_bg_6, any other
            // non-empty value picks home_bg_22, and an empty value keeps the layout's own
            // background.
            String home_bg = PreferencesUtil.get(this, "potogrid", "home_bg");
            if (!TextUtils.isEmpty(home_bg)) {
                if (home_bg.equals("zero")) {
                    singleLayout.setBackgroundColor(getResources().getColor(R.color.home_bg_6));
                    tagView.setImageResource(R.drawable.single);
                } else {
                    singleLayout.setBackgroundColor(getResources().getColor(R.color.home_bg_22));
                    tagView.setImageResource(R.drawable.single);
                }
            }
            // After 1000 ms the cover is hidden and the gallery content is shown. Below Lollipop
            // the swap happens at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentLayout.setVisibility(View.VISIBLE);
                    singleLayout.setVisibility(View.GONE);
                }
            }, 1000);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCameraPicked(Uri uri) {
        // This screen is not finished, so back from SquareActivity comes back here.
        Intent intent = new Intent(this, SquareActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
    }

    @Override
    public void onCameraError(String err) {
        LogUtil.error("open camera exception: " + err);
        ToastUtil.show(getString(R.string.open_camera_failed));
    }

    @Override
    public void onGalleryPicked(Uri uri) {
        Intent intent = new Intent(this, SquareActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
    }

    @Override
    public void onGalleryError(String err) {
        LogUtil.error("open gallery exception: " + err);

        ToastUtil.show(getString(R.string.open_gallery_failed));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Returning false when it closes the folder list keeps the key from reaching the base class,
     * so the screen stays open. Every other key, and back with the list closed, goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirListShown) {
                dirListShown = false;
                hideDirList();
                ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCameraClick() {
        // Runtime permission requests exist only from M on; older versions use the base class's
        // own handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermission(this, 2, permissionCallback);
        } else {
            super.onCameraClick();
        }
    }

    @Override
    public void onGalleryClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermission(this, 5, permissionCallback);
        } else {
            super.onGalleryClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs the base handling first, then lets PermissionHelper call onAction on the shared
        // callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * The type and the item id are sent as separate events; whichever is null is skipped.
     */
    @Override
    protected void onGalleryAdShow(String itemId, PhotoGalleryAdapter.ViewType type) {
        if (type != null) {
            trackRecommend("GalleryAdShowType", String.valueOf(type));
        }
        if (itemId != null) {
            trackRecommend("GalleryAdShowPackage", itemId);
        }
    }

    @Override
    protected void onGalleryAdClick(String itemId, PhotoGalleryAdapter.ViewType type) {
        if (type != null) {
            trackRecommend("GalleryAdClickType", String.valueOf(type));
        }
        if (itemId != null) {
            trackRecommend("GalleryAdClickPackage", itemId);
        }
    }

    /**
     * Sends a "recommend" event with value 1 and a one-entry map holding the given key and value.
     */
    void trackRecommend(String key, String value) {
        Map<String, String> param = new HashMap<String, String>();
        param.put(key, value);
        MobclickAgent.onEventValue(this, "recommend", param, 1);
    }

    @Override
    public void onPhotoSelected(Uri uri) {
        // The base class handles the selection first, then SquareActivity opens with the chosen
        // Uri.
        super.onPhotoSelected(uri);
        Intent intent = new Intent(this, SquareActivity.class);
        intent.putExtra("SelectPicturePath", uri);
        startActivity(intent);
    }
}
