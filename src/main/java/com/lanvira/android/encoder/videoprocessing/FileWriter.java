/*
 * Records video into files through a native writer. open starts a file at "<name>.tmp" and also
 * passes the final path; write hands key frames to the writer, and P-frames once a key frame has
 * started the file; close finishes the file and renames it with .mp4 in place of .3gp. Calls go
 * open, write many times, then close, all synchronized on the instance. The shared static
 * Archiver.lastTimestamp is reset by open and close and set by the first key frame. Static helpers
 * build timestamped paths and trim storage folders by deleting files in comparator order.
 */
package com.lanvira.android.encoder.videoprocessing;

import android.content.Context;
import android.os.Build;

import androidx.activity.b_2;
import androidx.annotation.Keep;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.archive.Archiver;
import app.archive.FileNameComparator;
import app.archive.NalUnitType;

import text.regex.StringUtils;

import app.media.RecordingQuery;

public final class FileWriter {
   public static final String DEFAULT_FOLDER = "Movies/Lanvira";
   public static FileWriter instance;
   public final FileNameComparator comparator;
   public String currentFilename;
   /**
    * Moves from 0 to 1 only at the first key frame after open, so lastTimestamp records that frame
    * alone.
    */
   public int keyFrameCount;
   public boolean opened;
   /**
    * Set by the first key frame; until then write drops P-frames.
    */
   public boolean started;

   static {
      FileWriter.class.getSimpleName();
   }

   public FileWriter() {
      this.comparator = new FileNameComparator();
      this.currentFilename = "";
   }

   public static String buildFilePath(String base_folder, int id, int day, int month, int year, int hour, int minute, int second) {
      // Builds base/yyyyMMdd-HHmmss-UTC-id.3gp. The year is not padded; each other date and time
      // part goes through twoDigits.
      return base_folder + File.separator + year + twoDigits(month) + twoDigits(day) + '-' + twoDigits(hour) + twoDigits(minute) + twoDigits(second) + "-UTC-" + id + ".3gp";
   }

   public static String twoDigits(int number) {
      String value = b_2.d("", number);

      // Pads with '0' on the left until the text is at least two characters long, so 7 becomes
      // "07" while 123 stays as it is.
      while(value.length() < 2) {
         value = "0".concat(value);
      }

      return value;
   }

   // Collects all finished files below the folder; ".tmp" files are still being written and are skipped.
   public static void collectFiles(String folder, ArrayList list) {
      File[] files = new File(folder).listFiles();
      // listFiles returns null when the path is not a readable directory; then nothing is added.
      if (files == null) {
         return;
      }
      for (File file : files) {
         if (file.isFile()) {
            String name = file.getName();
            if (!name.endsWith(".tmp")) {
               list.add(file);
               continue;
            }
         }

         // A ".tmp" file falls through to here but is not a directory, so it is neither added nor
         // searched.
         if (file.isDirectory()) {
            collectFiles(file.getAbsolutePath(), list);
         }
      }
   }

   /**
    * Adds up file lengths recursively. Unlike collectFiles it also counts ".tmp" files.
    */
   public static long folderSize(File folder) {
      long size = 0L;
      if (folder.exists()) {
         File[] fileList = folder.listFiles();
         for (int i = 0; i < fileList.length; i++) {
            long fileSize;
            if (fileList[i].isDirectory()) {
               fileSize = folderSize(fileList[i]);
            } else {
               fileSize = fileList[i].length();
            }

            size += fileSize;
         }
      }

      return size;
   }

   @Keep
   private final native boolean NativeFileWriterClose();

   @Keep
   private final native boolean NativeFileWriterOpen(String tempPath, String finalPath, int width, int height, int bitrate, int frameRate, int rotation, byte[] sps, byte[] pps);

   @Keep
   private final native boolean NativeFileWriterWriteAudio(byte[] data, long timestamp);

   @Keep
   private final native boolean NativeFileWriterWriteVideo(byte[] data, boolean keyFrame, long timestamp);

   public final synchronized void open(String filename, int width, int height, int bitrate, int rotation, byte[] sps, byte[] pps) {
      // Ignored while a file is open, so a second open without close keeps writing to the first
      // file.
      if (!this.opened) {
         this.currentFilename = filename;
         this.started = false;
         filename = filename + ".tmp";
         // The frame rate is fixed at 15. opened holds the native result, so after a failed open,
         // write does nothing and close returns "".
         this.opened = this.NativeFileWriterOpen(filename, this.currentFilename, width, height, bitrate, 15, rotation, sps, pps);
         this.keyFrameCount = 0;
         Archiver.lastTimestamp = 0L;
      }

   }

   // P-frames are only written after the first key frame has started the file.
   public final synchronized void write(byte[] data, NalUnitType type, long timestamp) {
      if (this.opened) {
         if (type == NalUnitType.KEY_FRAME) {
            try {
               // Native errors are swallowed and started is still set afterwards.
               this.NativeFileWriterWriteVideo(data, true, timestamp);
            } catch (Throwable e) {
            }

            this.started = true;
            if (this.keyFrameCount == 0) {
               ++this.keyFrameCount;
               Archiver.lastTimestamp = timestamp;
            }
         } else {
            // Any other frame type is dropped, as are P-frames that arrive before the first key
            // frame.
            if (type == NalUnitType.P_FRAME && this.started) {
               try {
                  this.NativeFileWriterWriteVideo(data, false, timestamp);
               } catch (Throwable e) {
               }
            }

         }
      }
   }

   // Closes the native writer and renames the temporary file to its ".mp4" name, which is returned.
   public final synchronized String close() {
      // Reset even when no file is open.
      Archiver.lastTimestamp = 0L;
      if (!this.opened) {
         return "";
      }

      this.NativeFileWriterClose();
      String result = "";

      try {
         File tmpFile = new File(this.currentFilename + ".tmp");
         String finalName = StringUtils.replace(this.currentFilename, ".3gp", ".mp4");
         tmpFile.renameTo(new File(finalName));
         result = finalName;
      } catch (Throwable e) {
         e.toString();
      }

      this.opened = false;
      return result;
   }

   // Deletes files in comparator order until the folder fits into maxSize.
   public final void prepareFolderLegacy(Context context, String folder, long maxSize) {
      if (Build.VERSION.SDK_INT >= 29) {
         int defaultValue = RecordingQuery.DEFAULT_VALUE;
         RecordingQuery.trimToSize(context, maxSize);
      }

      // The total includes ".tmp" files and subfolders.
      long size = folderSize(new File(folder));
      if (size > maxSize) {
         ArrayList files = new ArrayList<>();
         collectFiles(folder, files);
         Collections.sort(files, this.comparator);

         // Lengths are subtracted until the limit is reached. With a limit of 100, a total of 130
         // and sorted files of 20, 15 and 40, the first two go (130→110→95) and the loop stops. If
         // the list runs out first, the folder stays above the limit.
         for (int ptr = 0; ptr < files.size() && size > maxSize; ptr++) {
            Object entry = files.get(ptr);
            File file = (File) entry;
            size -= file.length();
            file.delete();
         }
      }

   }

   // Deletes files from secondFolder until both folders together fit into maxSize.
   public final void prepareFolder(Context context, String folder, long maxSize, String secondFolder) {
      if (Build.VERSION.SDK_INT >= 29) {
         int defaultValue = RecordingQuery.DEFAULT_VALUE;
         RecordingQuery.trimToSize(context, maxSize);
      }

      long firstSize = folderSize(new File(folder));
      // Both folders count toward the limit, but only files from secondFolder are deleted. For
      // example, 60 + 70 = 130 against 100 removes about 30 from secondFolder.
      long totalSize = folderSize(new File(secondFolder)) + firstSize;
      if (totalSize > maxSize) {
         ArrayList files = new ArrayList<>();
         collectFiles(secondFolder, files);
         Collections.sort(files, this.comparator);

         for (int ptr = 0; ptr < files.size() && totalSize > maxSize; ptr++) {
            Object entry = files.get(ptr);
            File file = (File) entry;
            totalSize -= file.length();
            file.delete();
         }
      }

   }
}
