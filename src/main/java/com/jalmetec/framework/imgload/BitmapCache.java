/*
 * Caches bitmaps in two tiers: an access-ordered in-memory map of soft references keyed by URL,
 * and files on external storage named by the MD5 of the URL. Reading a file from storage refreshes
 * its modified time. When the folder reaches its byte limit before a write, the files touched
 * longest ago are deleted first. Memory access is synchronized on the map. The storage methods
 * catch and log exceptions, returning null or false or writing nothing instead of throwing.
 */
package com.jalmetec.framework.imgload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.FileUtils;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.MD5;
import com.jalmetec.framework.util.PhoneStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缓存类，提供内存缓存和sd卡本地缓存
 *
 */
public class BitmapCache {
    private static final String PICS_DIR = ConfigProperties.PICS_DIR;

    /**
     * Parsed once at class load; a configuration value that is not a number makes class
     * initialization fail.
     */
    private static final long PICS_MAX_BYTES =
            Long.parseLong(ConfigProperties.PICS_MAX_BYTES);

    /**
     * Used both as the map's initial capacity and as the eviction limit.
     */
    private int mcacheMaxSize = 10000;

    /**
     * Access order (true) makes the eldest entry the one least recently read or written, so
     * eviction drops the least recently used URL.
     */
    private final HashMap<String, SoftReference<Bitmap>> hardCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
            mcacheMaxSize, 0.75f, true) {
        private static final long serialVersionUID = -5928886071672994452L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            // Runs after each put. Once the map exceeds the limit, the eldest bitmap is recycled
            // before eviction, so anyone still holding that bitmap can no longer draw it.
            if (size() > mcacheMaxSize) {
                Bitmap bm = eldest.getValue().get();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            return size() > mcacheMaxSize;
        }
    };

    public BitmapCache(int cacheMaxSize) {

    }

    /**
     * 根据URL从缓存中获取对应bitmap
     *
     * @param url
     * @return
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }
        // get also refreshes the entry's access order. If the collector has cleared the soft
        // reference, the entry stays in the map but null is returned, which callers treat as a
        // miss.
        synchronized (hardCache) {
            SoftReference<Bitmap> sf = hardCache.get(url);
            if (sf != null) {
                bitmap = sf.get();
            }
            if (bitmap == null)
                return bitmap;
        }
        return bitmap;
    }

    /**
     * 把URL与对应bitmap保存到缓存
     *
     * @param url
     * @param bitmap
     */
    public void addBitmap(String url, Bitmap bitmap) {
        synchronized (hardCache) {
            // Replaces any earlier entry for the URL without recycling the old bitmap, and may
            // trigger eviction of the eldest entry.
            hardCache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }

    /**
     * 移除url对应的缓存图片,一般用不到
     *
     * @param url
     */
    public void remove(String url) {
        if (url != null) {
            Bitmap bitmap = null;
            synchronized (hardCache) {
                // Only the map lookup is locked; recycling happens afterwards and is skipped when
                // the reference was already cleared or the bitmap recycled.
                if (hardCache.containsKey(url)) {
                    bitmap = hardCache.remove(url).get();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        synchronized (hardCache) {
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> i = hardCache
                    .entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> item = i.next();
                Bitmap bitmap = item.getValue().get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Entries are removed through the iterator so the map can be emptied while it is
                // traversed.
                i.remove();
            }
        }
        System.gc();
    }

    /**
     * 清除sd卡上缓存在本地的图片
     */
    public static boolean clearSdCache() {
        // Returns false without deleting when storage is not ready or deletion throws; otherwise
        // it returns the result of deleting the whole picture folder.
        if (!PhoneStateUtil.exterStorageReady()) {
            // 非sd卡状态下,不删除sd卡缓存
        } else {
            try {
                // 清除sd卡上的图片缓存
                File file = new File(new StringBuffer()
                        .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append("/").append(PICS_DIR).toString());
                return FileUtils.deleteDir(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 根据url,最大显示容量,从sd卡缓存加载出bitmap,sd卡中的文件存储的名字以url的编码存储,文件修改时间戳标记为最后一次访问的时间
     *
     * @param url
     * @param maxSize 最大允许的显示容量
     * @return
     * @throws OutOfMemoryError
     */
    public Bitmap getBitmapFromSD(String url, int maxSize) throws OutOfMemoryError {
        Bitmap bitmap = null;
        String sdcardState = Environment.getExternalStorageState();
        // Only the mounted state reaches the read branch; any other state returns null.
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // 非sd卡状态下,读sd卡失败
        } else if (sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // sd卡只读,读sd卡失败
        } else {
            try {
                // Root, slash, PICS_DIR and the hash are joined with no separator between the last
                // two, so PICS_DIR must end with one to match the folder the save methods write
                // into.
                File file = new File(new StringBuffer()
                        .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append("/").append(PICS_DIR).append(encodeUrl(url))
                        .toString());
                if (file.exists()) {
                    InputStream is = new FileInputStream(file);
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // The first pass reads only the dimensions and decodes no pixels.
                    o.inJustDecodeBounds = true;

                    Bitmap bm = BitmapFactory.decodeStream(is, null, o);
                    if (bm != null) {
                        bm.recycle();
                    }
                    is.close();
                    int sampleSize = 1;

                    // The sample size is 2 raised to the rounded log2 of the long side over
                    // maxSize. Example: a 1000 px side with maxSize 300 gives log2(3.33) ≈ 1.74,
                    // which rounds to 2, so the sample size is 4 and the side becomes 250. Because
                    // of rounding, the result can end above or below maxSize.
                    if (o.outHeight > maxSize || o.outWidth > maxSize) {
                        sampleSize = (int) Math
                                .pow(2,
                                        (int) Math.round(Math.log(maxSize
                                                / (double) Math.max(o.outHeight,
                                                o.outWidth))
                                                / Math.log(0.5)));
                    }
                    Loger.d("getBitmapFromSD sampleSize = " + sampleSize);
                    // Touching the file marks it as recently used, so removeCache deletes it after
                    // files that were not read.
                    updateFileTime(file);
                    // Reopened because the bounds pass already consumed and closed the first
                    // stream.
                    InputStream is2 = new FileInputStream(file);
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = sampleSize;
                        bitmap = BitmapFactory.decodeStream(is2, null, opts);
                    } finally {
                        is2.close();
                    }
                    // A failed decode returns null, and a caught exception also yields null, but
                    // an out-of-memory error is not caught here and reaches the caller.
                    return bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 把url与bitmap数据保存到sd卡的指定目录下
     *
     * @param url
     * @param bitmap
     */
    public void saveBitmap2SD(String url, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return;
        }
        String sdcardState = Environment.getExternalStorageState();
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // 非sd卡状态下,不存储sd卡缓存
            return;
        } else if (sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // sd卡只读,不存储sd卡缓存
            return;
        } else {
            File file = null;
            try {

                File dir = new File(new StringBuffer()
                        .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append("/").append(PICS_DIR).toString());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Size is checked before each write, so the folder can pass the limit by up to the
                // file being written before it is trimmed.
                if (getFileSize(dir) >= PICS_MAX_BYTES) {
                    removeCache(dir);
                }
                file = new File(dir, encodeUrl(url));
                if (file.exists()) {
                    // An existing file for the URL is replaced, not appended to.
                    file.delete();
                }
                file.createNewFile();
                // 保存至SD卡
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // Re-encodes as JPEG at quality 100, so the stored file is not the original
                    // download, unlike saveBitmapBytes2SD.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                // A partly written file is deleted so a later read does not decode a truncated
                // image.
                e.printStackTrace();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 把byte数据保存到sd卡指定url的目录
     *
     * @param url
     * @param data
     */
    public void saveBitmapBytes2SD(String url, byte[] data) {
        // Stores the downloaded bytes unchanged, keeping their original format; null or empty data
        // or an empty URL writes nothing.
        if (data == null || data.length == 0 || TextUtils.isEmpty(url)) {
            return;
        }
        String sdcardState = Environment.getExternalStorageState();
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // 非sd卡状态下,不存储sd卡缓存
            return;
        } else if (sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // sd卡只读,不存储sd卡缓存
            return;
        } else {
            File file = null;
            try {

                File dir = new File(new StringBuffer()
                        .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append("/").append(PICS_DIR).toString());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (getFileSize(dir) >= PICS_MAX_BYTES) {
                    removeCache(dir);
                }
                file = new File(dir, encodeUrl(url));
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                // 保存至SD卡
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }
    /********** private method ***********/
    /**
     * 根据url进行MD5编码得到保存的文件名,因为有些特殊字符文件名无法直接使用url作为文件名
     *
     * @param url
     * @return
     */
    private String encodeUrl(String url) {
        // The same URL always maps to the same name, which is how reads find the files that the
        // save methods wrote.
        return MD5.toMD5(url);
    }

    class FileLastModifSort implements Comparator<File> {

        public int compare(File arg0, File arg1) {
            // Sorts oldest modified first, so the front of the sorted array holds the files
            // touched longest ago.
            return (arg0.lastModified() > arg1.lastModified() ? 1 : (arg0
                    .lastModified() == arg1.lastModified() ? 0 : -1));
        }
    }

    /**
     * 通过递归方式获取整个文件夹下所有文件的大小
     *
     * @param file
     * @return
     */
    private long getFileSize(File file) {
        long size = 0;
        File[] flist = file.listFiles();
        // listFiles gives null for a non-folder or on an I/O error, which counts as zero bytes.
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 更新修改文件的最后修改时间
     *
     * @param file
     */
    private void updateFileTime(File file) {
        long newModifiedTime = System.currentTimeMillis();
        // The return value is ignored; if the time cannot be set, the file simply ages as though
        // it was never read.
        file.setLastModified(newModifiedTime);
    }

    /**
     * 删除部分最久未访问的文件
     *
     * @param dir
     */
    private void removeCache(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new FileLastModifSort());
        // Deletes 30% of the entries rounded down, plus one. Example: 10 files remove 4 and 1 file
        // removes 1. It counts files, not bytes, so the folder may still be over the limit
        // afterwards.
        int removeFactor = (int) (0.3 * files.length) + 1;// 删除30%
        for (int i = 0; i < removeFactor; i++) {
            files[i].delete();
        }
    }

}
