package com.jalmetec.framework.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the directory with everything under it, the directory itself included.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }
}
