package com.lanvira.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The phone's shared storage as its media framework shows it, which Robolectric leaves out: the
 * media store lists the files on the shared storage (Android 11 on indexes the media files apps
 * write there by path), puts a file inserted through it at its relative path and opens its items'
 * streams (as plain file streams: the host's JVM can't close a ParcelFileDescriptor); the media
 * extractor reads a file an app wrote (Robolectric's knows only tracks a test registered) as one
 * track of its bytes, typed by its container (MP4); a VideoView goes on screen and plays the files
 * the phone's player is told it can play (playable). The extractor and the video view are shadows
 * registered in robolectric.properties; addMediaStore() puts in the media store.
 */
public final class PhoneMedia {

    private PhoneMedia() {
    }

    /** The media store (MediaStore.AUTHORITY) over the shared storage. */
    public static void addMediaStore() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    public static class MediaStoreProvider extends ContentProvider {
        /** The last phone's table, closed when the next phone's is made. */
        private static SQLiteDatabase last;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            if (last != null) {
                last.close();
            }
            db = last = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                    + " relative_path TEXT, date_added INTEGER, _size INTEGER, mime_type TEXT)");
            return true;
        }

        /** The table follows the files on the storage: new ones are added, gone ones dropped. */
        private synchronized void scan() {
            File root = Environment.getExternalStorageDirectory();
            db.delete("files", null, null);
            scan(root, root.getAbsolutePath().length() + 1);
        }

        private void scan(File folder, int rootLength) {
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isDirectory()) {
                    scan(file, rootLength);
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put("_id", idOf(file));
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                row.put("relative_path", file.getParent().length() < rootLength ? "" : file.getParent().substring(rootLength) + "/");
                row.put("date_added", file.lastModified() / 1000);
                row.put("_size", file.length());
                row.put("mime_type", mimeType(file.getName()));
                db.insert("files", null, row);
                for (Uri collection : COLLECTIONS) {
                    Uri item = ContentUris.withAppendedId(collection, idOf(file));
                    ShadowContentResolver resolver = Shadow.extract(getContext().getContentResolver());
                    resolver.registerInputStreamSupplier(item, () -> open(() -> new FileInputStream(file)));
                    resolver.registerOutputStreamSupplier(item, () -> open(() -> new FileOutputStream(file)));
                }
            }
        }

        private static final Uri[] COLLECTIONS = {MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.getContentUri("external")};

        interface Opener<T> {
            T open() throws IOException;
        }

        private static <T> T open(Opener<T> opener) {
            try {
                return opener.open();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** A file keeps its id while it exists (its path's, as it was first seen). */
        private final Map<String, Long> ids = new java.util.HashMap<>();

        private long idOf(File file) {
            return ids.computeIfAbsent(file.getAbsolutePath(), path -> (long) ids.size() + 1);
        }

        private static String mimeType(String name) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".mp4")) {
                return "video/mp4";
            }
            if (lower.endsWith(".3gp")) {
                return "video/3gpp";
            }
            if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                return "image/jpeg";
            }
            return lower.endsWith(".png") ? "image/png" : "application/octet-stream";
        }

        /** The rows of the uri's collection (video, images or all files), and of its one item. */
        private static String where(Uri uri, String selection) {
            String collection = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
            String where = "video".equals(collection) ? "mime_type LIKE 'video/%'"
                    : "images".equals(collection) ? "mime_type LIKE 'image/%'" : "1";
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                where += " AND _id = " + last;
            }
            return selection == null || selection.trim().isEmpty() ? where : where + " AND (" + selection + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            scan();
            return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String collection = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
            String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            if (relativePath == null) {
                relativePath = "images".equals(collection) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
            }
            File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            scan();
            return ContentUris.withAppendedId(uri, idOf(file));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int deleted = 0;
            try (Cursor rows = query(uri, new String[] {"_data"}, selection, selectionArgs, null)) {
                while (rows.moveToNext()) {
                    deleted += new File(rows.getString(0)).delete() ? 1 : 0;
                }
            }
            return deleted;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * A VideoView on screen: a SurfaceView, whose surface PhoneDevices.SurfaceDisplay gives (that
     * shadow takes the SurfaceView's methods, so Robolectric's own VideoView shadow can't be used).
     */
    @Implements(VideoView.class)
    public static class VideoDisplay extends PhoneDevices.SurfaceDisplay {
    }

    /** The phone's media player can play the video file at path, of that length. */
    public static void playable(String path, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path), null),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The media extractor: a file without registered tracks is one track of its bytes. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            DataSource source = DataSource.toDataSource(path);
            Map<DataSource, ?> tracks = ReflectionHelpers.getStaticField(ShadowMediaExtractor.class, "tracksMap");
            File file = new File(path);
            if (!tracks.containsKey(source) && file.isFile()) {
                try {
                    MediaFormat format = new MediaFormat();
                    format.setString(MediaFormat.KEY_MIME, "video/mp4");
                    addTrack(source, format, Files.readAllBytes(file.toPath()));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            super.setDataSource(path);
        }
    }
}
