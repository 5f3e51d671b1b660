/*
 * Orders files by name with String.compareTo and reduces the result to -1, 0 or 1. For example,
 * "a.mp4" against "b.mp4" gives -1, and equal names give 0.
 */
package app.archive;

import com.lanvira.android.encoder.videoprocessing.FileWriter;

import java.io.File;
import java.util.Comparator;
import kotlin.jvm.internal.Intrinsics;

public final class FileNameComparator implements Comparator<File> {

    @Override
    public final int compare(File item1, File item2) {
        FileWriter writer = FileWriter.instance;
        String name1 = item1.getName();
        String name2 = item2.getName();
        Intrinsics.checkNotNullExpressionValue(name2, "item2.name");

        int compare = name1.compareTo(name2);
        if (compare < 0) {
            return -1;
        }
        return compare > 0 ? 1 : 0;
    }
}
