/*
 * Deletes a file by path; false unless it is a plain file that got deleted.
 */
package com.jalmetec.framework.util;

import java.io.File;

public class PictureFileHelper {

    // 删除图片文件
    public static boolean DeleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
