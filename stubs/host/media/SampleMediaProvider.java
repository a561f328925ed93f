// Stand-in for the device's media store, which the Robolectric host lacks: a content provider for the
// "media" authority listing the sample photos in stubs/photos/<bucket>/ under
// content://media/external/images/media[/id] (an in-memory SQLite table of id, data path, display
// name, bucket, date and MIME type) and serving their bytes; MediaStore.scanFile adds a file to it.
// Tests and the start command register it with
// Robolectric.setupContentProvider(SampleMediaProvider.class, MediaStore.AUTHORITY).
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class SampleMediaProvider extends ContentProvider {

    /** The sample photos, one folder per bucket, relative to the project root the runs start in. */
    public static final File PHOTOS = new File("stubs/photos").getAbsoluteFile();

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT)");
        File[] buckets = PHOTOS.listFiles(File::isDirectory);
        Arrays.sort(buckets);
        for (File bucket : buckets) {
            File[] photos = bucket.listFiles(File::isFile);
            Arrays.sort(photos);
            for (File photo : photos) {
                add(photo);
            }
        }
        return true;
    }

    /** A row for the photo; returns its id. */
    private long add(File photo) {
        File bucket = photo.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", photo.getPath());
        values.put("_display_name", photo.getName());
        values.put("bucket_id", String.valueOf(bucket.getPath().hashCode()));
        values.put("bucket_display_name", bucket.getName());
        values.put("datetaken", photo.lastModified());
        values.put("mime_type", photo.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        return db.insert("images", null, values);
    }

    /**
     * MediaStore.scanFile (method scan_file, the file's path as arg): the file gets a fresh row,
     * replacing any row of that path, and its Uri is returned under Intent.EXTRA_STREAM.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.SCAN_FILE_CALL.equals(method)) {
            return super.call(method, arg, extras);
        }
        db.delete("images", "_data = ?", new String[] {arg});
        Bundle out = new Bundle();
        long id = add(new File(arg));
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    /** The selection narrowed to the row a content://media/.../images/media/<id> Uri names. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, "_id = " + Long.parseLong(last));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only a trailing numeric id is read from the Uri, so any media Uri, audio or video
        // included, queries this one images table, whereas the platform media provider serves a
        // separate collection for each kind of media.
        return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        String where = where(uri, null);
        return where == null ? "vnd.android.cursor.dir/image"
                : DatabaseUtils.stringForQuery(db, "SELECT mime_type FROM images WHERE " + where, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The given Uri is ignored: every row goes into the images table and comes back under the
        // external images Uri, whereas the platform provider picks the table and volume from the
        // Uri it is given.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
