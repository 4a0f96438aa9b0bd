/*
 * Builds a File named after the given string with .jpg appended, in the app's private files
 * directory. Only the File object is created, not the file on disk.
 */
package truck.bangbang.com.flutter_ocr_plugin;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static File getSaveFile(Context context,String s) {
        // 临时存放照片的目录-私有目录
        return new File(context.getFilesDir(), s+".jpg");
    }
}
