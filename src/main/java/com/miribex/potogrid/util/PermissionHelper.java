/*
 * requestPermission picks the permission from the request code, then either runs the callback at
 * once or asks the system. The activity must pass its permission result to handleResult with the
 * same callback, so the action runs after a grant.
 */
package com.miribex.potogrid.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by request code: 2 asks for the camera, any other code for reading the photos.
 * The callback runs with the code at once when the permission is held, else when it is granted.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onAction(int requestCode);
    }

    private static String permissionFor(int requestCode) {
        return requestCode == 2 ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        String permission = permissionFor(requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onAction(requestCode);
        } else {
            // The request code comes back with the result, so it must reach handleResult
            // unchanged.
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
    }

    /** Runs the callback when the answer to the request grants its permission. */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
            PermissionCallback callback) {
        // Only the first result is checked. An empty array, as when the request was interrupted,
        // runs nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onAction(requestCode);
        }
    }
}
