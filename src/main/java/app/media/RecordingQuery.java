/*
 * Queries the shared video store and offers three operations. It lists recordings whose relative
 * path contains FileWriter.DEFAULT_FOLDER as MobileRecord entries, deletes older ones beyond a
 * byte budget, and opens a video by its exact display name, searching the whole video collection
 * rather than that folder. Each method runs its own newest-first query and closes its cursor when
 * done, so the methods share no state and can be called in any order. Rows whose name is rejected
 * by a_2.x are skipped in every method.
 */
package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lanvira.android.combined.model.FEPURecordingsList;
import com.lanvira.android.combined.model.MobileRecord;
import com.lanvira.android.encoder.videoprocessing.FileWriter;


import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

// 通过文件名称查询视频列表
public final class RecordingQuery {

    /**
     * Zero serves as the value meaning any camera, the size at or below which the real size is
     * read from the file, the first column index, and the starting total in trimToSize.
     */
    public static final int DEFAULT_VALUE = 0;

    static {
        RecordingQuery.class.getSimpleName();
    }

    /**
     * 查询视频记录
     *
     * @param context      上下文
     * @param start        开始时间
     * @param end          结束时间
     * @param cameraNumber 镜头ID
     * @return FEPURecordingsList
     */
    public static FEPURecordingsList queryRecordings(Context context, Date start, Date end, int cameraNumber) {
        // The result wraps the same list that the loop fills, so entries added later appear in the
        // returned object; a null or empty cursor gives an empty list, never null.
        FEPURecordingsList objects = new FEPURecordingsList();
        ArrayList<MobileRecord> file = new ArrayList<>();
        objects.setList(file);
        // Column order matters, because the loops read name, date added, size and id by indexes 0
        // to 3.
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.SIZE,
                MediaStore.MediaColumns._ID};
        // The LIKE pattern wraps the folder name in wildcards, so any relative path containing it
        // matches, including nested folders.
        String[] selectionArgs = new String[]{("%" + FileWriter.DEFAULT_FOLDER + "%")};
        String selection = "relative_path like ? ";
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        // try-with-resources closes the cursor even when the loop exits through an exception.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    long dateAdded = cursor.getLong(1);
                    long size = cursor.getLong(2);

                    if (!androidx.customview.widget.a_2.x(name)) continue;

                    // MediaStore keeps DATE_ADDED in seconds, so it is scaled to milliseconds
                    // before it is compared with Date.getTime(); 5 seconds becomes 5000.
                    dateAdded *= 1000L;
                    // The window is half-open: a record added exactly at start is kept, and one
                    // added exactly at end is dropped.
                    boolean after = dateAdded >= start.getTime();
                    boolean before = (dateAdded < end.getTime());
                    if (!after || !before) continue;

                    // A nonzero cameraNumber keeps only rows where it equals a_2.c(name); zero
                    // keeps rows from every camera.
                    if ((cameraNumber != DEFAULT_VALUE) && (cameraNumber != androidx.customview.widget.a_2.c(name))) {
                        continue;
                    }

                    boolean accessible = true;
                    // A zero or negative SIZE column is not relied on, so the item is opened
                    // read-only to get its length. If opening throws, the record is left out,
                    // while a null descriptor keeps the record with the column's size.
                    if (size <= DEFAULT_VALUE) {
                        try {
                            long id = cursor.getLong(cursor.getColumnIndex("_id"));
                            Uri collectionUri =
                                    ContentUris.withAppendedId(
                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            id
                                    );
                            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(collectionUri, "r");

                            if (pfd != null) {
                                size = pfd.getStatSize();
                                pfd.close();
                            }
                        } catch (Exception e) {
                            accessible = false;
                        }
                    }

                    if (accessible) {// 可访问的Uri
                        // Sizes are scaled up by 1024/1000 per unit step: by 1048576/1000000 at or
                        // above 1 MiB, otherwise by 1024/1000. For example, 2000000 bytes becomes
                        // 2097152, and 500 becomes 512.
                        if (size >= 1024 * 1024) {
                            size = ((size * 1024 * 1024) / 1000000L);
                        } else {
                            size = ((size * 1024) / 1000L);
                        }

                        MobileRecord res = new MobileRecord();
                        // The camera number comes from a_2.c(name), and the date text comes from
                        // a_2.J applied to the millisecond timestamp; entries keep the cursor's
                        // newest-first order.
                        res.setCameranumber(androidx.customview.widget.a_2.c(name));
                        res.setFilename(name);
                        res.setFilesize(size);// 视频文件大小
                        res.setDatetime(androidx.customview.widget.a_2.J(new Date(dateAdded)));
                        file.add(res);
                    }
                }
            }
        }
        return objects;
    }

    /**
     * 删除文件以使录像总占用空间小于大小
     *
     * @param context 上下文
     * @param size    maxByte
     */
    public static void trimToSize(Context context, long size) {
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.SIZE,
                MediaStore.MediaColumns._ID};
        String[] selectionArgs = new String[]{("%" + FileWriter.DEFAULT_FOLDER + "%")};
        String selection = "relative_path like ? ";
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                // This is a running total of every matching row seen so far, including rows
                // already deleted, so once it passes the limit every older row is removed too.
                long totalSize = DEFAULT_VALUE;
                while (cursor.moveToNext()) {
                    String name = cursor.getString(DEFAULT_VALUE);
                    // Despite its name, this holds the SIZE column, which is in bytes.
                    long duration = cursor.getLong(2);
                    long id = cursor.getLong(3);
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                    );

                    // Rows that fail a_2.x neither count toward the total nor get deleted.
                    if (!androidx.customview.widget.a_2.x(name)) continue;
                    totalSize += duration;
                    // The scan runs newest first, so the newest files are kept until the limit is
                    // crossed, and the file that crosses it is deleted. With a limit of 100 and
                    // sizes 60, 50 and 30, the totals are 60, 110 and 140, so only the first file
                    // remains.
                    if (totalSize > size) {
                        try {
                            // A SecurityException leaves that file in place, and the loop goes on
                            // to older rows.
                            context.getContentResolver().delete(contentUri,
                                    "_id = ?", new String[]{String.valueOf(id)});
                        } catch (SecurityException e) {
                            // 处理删除失败的情况
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据文件名称打开视频文件流
     *
     * @param context  context
     * @param filename filename
     */
    public static InputStream openVideoStream(Context context, String filename) {
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.SIZE,
                MediaStore.MediaColumns._ID};
        // filename must equal the whole display name.
        String[] selectionArgs = new String[]{filename};
        String selection = MediaStore.Video.VideoColumns.DISPLAY_NAME + " = ? ";
        // If several videos share the name, the newest is tried first.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    long idx = cursor.getLong(3);
                    Uri contentUri =
                            ContentUris.withAppendedId(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    idx
                            );

                    if (!androidx.customview.widget.a_2.x(name)) continue;
                    try {
                        // The stream is returned for the first row that passes a_2.x and opens.
                        // The cursor is closed on return but the stream stays open, and the caller
                        // must close it.
                        return context.getContentResolver().openInputStream(contentUri);
                    } catch (Exception e) {
                        // A failed open is logged, and the next older match is tried.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null means the query gave no cursor, or no matching row passed the check and opened.
        return null;
    }
}
