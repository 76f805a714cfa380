/*
 * A fake media content provider for Robolectric tests. Each insert stores a row in memory and maps
 * it to a real file under external storage. The row's URI is registered with the shadow content
 * resolver, so stream reads and writes through that URI reach the same file. query, getType,
 * openFile and delete look rows up by the id that insert appended to the URI. install must run
 * before the app touches MediaStore.
 */
package cn.sylato.mv.ui.main;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for Android's media provider, which Robolectric lacks: a MediaStore insert makes a
 * row whose file lies at external storage/RELATIVE_PATH/DISPLAY_NAME, as on a phone, so what the
 * app saves through MediaStore (snapshots, downloaded videos) is found where the app looks for it.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Insertion order is kept, so query returns rows in the order they were inserted.
     */
    private final Map<Long, Row> rows = new LinkedHashMap<>();
    /**
     * Starts at 1 and only grows, so an id freed by delete is never handed out again.
     */
    private long nextId = 1;

    /**
     * collection is the URI passed to insert; query matches it exactly, so a row shows up only
     * under the collection it was inserted into.
     */
    private static class Row {
        Uri collection;
        File file;
        String name;
        String mime;
    }

    /** Registers the stand-in for the "media" authority of this test. */
    public static void install() {
        // Binds this class to MediaStore.AUTHORITY, so resolver calls on media URIs reach this
        // provider instead of failing for lack of a provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        Row row = new Row();
        row.collection = uri;
        row.name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        row.mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        // With RELATIVE_PATH "Movies/x" and DISPLAY_NAME "a.mp4", the file is
        // externalStorage/Movies/x/a.mp4; with no RELATIVE_PATH it goes under the Pictures
        // directory.
        row.file = new File(Environment.getExternalStorageDirectory(), (dir == null ? Environment.DIRECTORY_PICTURES : dir) + "/" + row.name);
        // Makes the parent directories now, because the output stream opened later would fail with
        // FileNotFoundException if a directory were missing.
        row.file.getParentFile().mkdirs();
        long id = nextId++;
        rows.put(id, row);
        // The returned URI is the collection URI plus the new id, for example collection/3, which
        // is what parseId reads back in the other methods.
        Uri item = ContentUris.withAppendedId(uri, id);
        // The app writes and reads the row through the resolver's streams; served from the file
        // here, since a ParcelFileDescriptor of a file needs java.io opened to reflection on Java 17.
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Each request for a stream opens a fresh FileOutputStream, which starts the file from
        // empty. The checked exception is wrapped because the supplier cannot throw it.
        resolver.registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(row.file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Reads come from the same file that the output stream wrote.
        resolver.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(row.file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return item;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, Row> e : rows.entrySet()) {
            Row row = e.getValue();
            // A row is skipped when its collection differs or when its file is gone, so a file
            // removed outside this provider disappears from query results.
            if (!row.collection.equals(uri) || !row.file.exists()) {
                continue;
            }
            // Each column of the projection is filled by name; any column not handled below comes
            // back null.
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns._ID:
                        values[i] = e.getKey();
                        break;
                    case MediaStore.MediaColumns.DISPLAY_NAME:
                        values[i] = row.name;
                        break;
                    case MediaStore.MediaColumns.DATA:
                        values[i] = row.file.getAbsolutePath();
                        break;
                    case MediaStore.MediaColumns.DATE_MODIFIED:
                        // File times are in milliseconds but this column is in seconds, so 5123 ms
                        // becomes 5.
                        values[i] = row.file.lastModified() / 1000;
                        break;
                    case MediaStore.MediaColumns.MIME_TYPE:
                        values[i] = row.mime;
                        break;
                    default:
                        values[i] = null;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id that was never inserted, or was already deleted, gives no row and ends in
        // FileNotFoundException.
        Row row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Row row = rows.remove(ContentUris.parseId(uri));
        // The row is dropped even when deleting the file fails; the method returns 1 only when
        // both the row and the file were removed.
        return row != null && row.file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No row is changed; the method always reports 0 rows updated.
        return 0;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Row row = rows.get(ContentUris.parseId(uri));
        // Returns the MIME type given at insert, or null for an unknown id.
        return row == null ? null : row.mime;
    }
}
