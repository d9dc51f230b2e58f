// Stand-in for small-video-record2's FileUtils: deleteDir deletes a folder with all it holds.
package com.mabeijianxi.smallvideorecord2;

import java.io.File;

public class FileUtils {

    /** Returns whether the path is gone afterwards; a null or empty path deletes nothing. */
    public static boolean deleteDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
