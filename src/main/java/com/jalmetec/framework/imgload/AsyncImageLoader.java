/*
 * Loads images off the main thread. Callers add requests to a bounded queue, and a small pool of
 * handler threads each take one request at a time. A worker looks the request up in memory, then
 * on external storage, then over HTTP, and posts the result to a handler created on the
 * constructing thread. A map of URLs being fetched, checked together with the queue, keeps one URL
 * from being downloaded twice at once. Results go to a single callback. stopThreads clears the
 * callback, the queue and the cache, and after that new requests are ignored.
 */
package com.jalmetec.framework.imgload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalmetec.framework.util.Loger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 后台加载图片辅助类
 *
 */
public class AsyncImageLoader {

    /**
     * Clamped to 1..5 by checkWorkThreadCounts; stopThreads sets it to 0 after using it as the
     * loop bound.
     */
    private int workThreadCounts;

    private static final int MIN_LOAD_IMAGE_THREADS_COUNT = 1;

    private static final int MAX_LOAD_IMAGE_THREADS_COUNT = 5;

    private static final int MSG_WORK = 1;

    private static final int MSG_NOTIFY_SHOW = 2;

    private static final int MSG_NOTIFY_EXCEPTION = 3;

    private  IImageLoadCallback imageLoadCallback;

    /**
     * Set true only after every worker has started; once false, new requests are ignored and
     * finished bitmaps are recycled instead of delivered.
     */
    private boolean running;

    private ArrayList<HandlerThread> workThreads;

    private NotifyHandler notifyHandler;

    private BlockingQueue<ImageInfo> mBasket;

    private BitmapCache bitmapCache;

    /**
     * 存储正在下载的图片ImageInfo，防止下载的图片重复
     */
    private ConcurrentHashMap<String, ImageInfo> loadingImgsMap;

    public AsyncImageLoader(IImageLoadCallback imageLoadCallback, int workThreadCounts, int cacheMaxSize) {

        this.imageLoadCallback = imageLoadCallback;
        // Clamped into 1..50 before reaching the cache, so 0 becomes 1 and 80 becomes 50.
        if (cacheMaxSize <= 0) {
            cacheMaxSize = 1;
        } else if (cacheMaxSize > 50) {
            cacheMaxSize = 50;
        }
        bitmapCache = new BitmapCache(cacheMaxSize);

        // Built with no looper argument, so it binds to the constructing thread's Looper; that
        // thread must have one, and every callback except the empty-URL failure runs there.
        notifyHandler = new NotifyHandler();
        mBasket = new ArrayBlockingQueue<ImageInfo>(1000);
        workThreads = new ArrayList<HandlerThread>();
        this.workThreadCounts = checkWorkThreadCounts(workThreadCounts);

        loadingImgsMap = new ConcurrentHashMap<String, ImageInfo>(workThreadCounts);

        // Each worker gets its own handler on its own looper, plus one MSG_WORK that starts its
        // loop; from then on the handler reposts that message itself.
        for (int i = 0; i < this.workThreadCounts; i++) {
            HandlerThread thread = new HandlerThread("handlerThread" + i);
            workThreads.add(thread);
            thread.start();
            BackgroundHandler backgroundHandler = new BackgroundHandler(thread.getLooper());
            backgroundHandler.sendMessage(backgroundHandler.obtainMessage(MSG_WORK));
        }

        running = true;
    }

    /**
     * validate work thread counts
     *
     * @param workThreadCounts
     * @return
     */
    private int checkWorkThreadCounts(int workThreadCounts) {
        if (workThreadCounts < MIN_LOAD_IMAGE_THREADS_COUNT) {
            workThreadCounts = MIN_LOAD_IMAGE_THREADS_COUNT;
        } else if (workThreadCounts > MAX_LOAD_IMAGE_THREADS_COUNT) {
            workThreadCounts = MAX_LOAD_IMAGE_THREADS_COUNT;
        }

        return workThreadCounts;
    }
    /**
     * stop background-threads and recycle resources
     */
    public void stopThreads() {
        // Cleared first, so a worker that finishes a download now recycles the bitmap, and
        // notifications already posted find no callback.
        running = false;
        imageLoadCallback = null;
        for (int i = 0; i < workThreadCounts; i++) {
            HandlerThread thread = workThreads.get(i);
            // interrupt wakes a worker blocked in take, and quit stops its looper so pending
            // MSG_WORK messages are dropped.
            thread.interrupt();
            thread.quit();
        }
        workThreadCounts = 0;
        workThreads.clear();
        clearWorks();
        loadingImgsMap.clear();
        bitmapCache.clearMemoryCache();
        System.gc();
    }
    /**
     * clear works to be done
     */
    public void clearWorks() {
        mBasket.clear();
    }
    /**
     * cancel loading work,
     *
     * @param url
     */
    public void cancelLoad(String url) {
        // Removes queued entries equal to an ImageInfo built from the URL alone; a request a
        // worker has already taken still runs.
        mBasket.remove(new ImageInfo(url));
    }
    /**
     * try to get bitmap from soft-cache
     *
     * @param url
     * @return
     */
    public Bitmap getBitmapFromCache(String url) {
        return bitmapCache.getBitmap(url);
    }
    /**
     * recycler the bitmap
     *
     * @param url
     */
    public void recycleBitmap(String url) {
        bitmapCache.remove(url);
    }
    /**
     * update the image
     *
     * @param url
     * @param bitmap
     */
    public void updateBitmap(String url, Bitmap bitmap) {
        bitmapCache.addBitmap(url, bitmap);
    }
    /**
     * load image from url
     *
     * @param imageView
     * @param key
     * @param url
     * @param maxSize
     */
    public void loadImage(ImageView imageView, String key, String url, int maxSize) {
        // A cache hit is set on the view at once on the caller's thread; on a miss the view is not
        // touched here, and the result only reaches the callback.
        Bitmap bm = getBitmapFromCache(url);
        if (bm != null)
            imageView.setImageBitmap(bm);
        else
            loadImage(new ImageInfo(key, url, maxSize));
    }
    /**
     * load image by imageInfo
     *
     * @param imageInfo
     */
    public void loadImage(ImageInfo imageInfo) {
        if (running) {
            // An empty URL fails at once on the caller's thread and is never queued.
            if (TextUtils.isEmpty(imageInfo.getUrl())) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.fail(imageInfo);
                }

            } else if ((!mBasket.contains(imageInfo))
                    && (!loadingImgsMap.containsKey(imageInfo.getUrl()))) {
                // Reached only when the request is neither queued nor in flight, so repeated
                // requests share one download. offer waits at most 5 ms, and when the 1000-slot
                // queue is full the request is dropped with no callback.
                try {
                    mBasket.offer(imageInfo, 5, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }
    /**
     * async load image from url
     */
    private void loadImage() {
        try {
            // Blocks while the queue is empty, so an idle worker waits inside this call until a
            // request arrives or stopThreads interrupts it.
            ImageInfo info = mBasket.take();
            boolean save2SD = info.save2SD();
            boolean useCache = info.useCache();
            // Checked again because another request may have cached this URL after this one was
            // queued.
            Bitmap bm = bitmapCache.getBitmap(info.getUrl());
            if (bm == null) {
                try {
                    // Marked in flight before the storage and network steps, so a request for the
                    // same URL is refused until this one finishes.
                    loadingImgsMap.put(info.getUrl(), info);
                    bm = bitmapCache.getBitmapFromSD(info.getUrl(),
                            info.getMaxSize());
                    if (bm == null) {
                        // Index 0 is the decoded bitmap and index 1 the raw bytes, which are saved
                        // to storage unchanged.
                        Object[] tmp = HttpBitmap.getHttpBitmapAndBytes(
                                info.getUrl(), info.getMaxSize());
                        bm = (Bitmap) tmp[0];
                        if (save2SD && bm != null) {
                            bitmapCache.saveBitmapBytes2SD(info.getUrl(),
                                    (byte[]) tmp[1]);
                        }
                    }
                    // After stop, a bitmap that was just loaded is recycled and nothing is posted.
                    if (!running) {
                        if (bm != null)
                            bm.recycle();
                        return;
                    }
                    if (bm != null) {
                        if (useCache)
                            bitmapCache.addBitmap(info.getUrl(), bm);
                        info.setBitmap(bm);
                        // The in-flight mark is cleared before posting, so a later request for
                        // this URL can be queued again.
                        loadingImgsMap.remove(info.getUrl());
                        synchronized (this) {
                            notifyHandler.sendMessageDelayed(
                                    notifyHandler.obtainMessage(MSG_NOTIFY_SHOW,
                                            info), 10);
                        }
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    Loger.d("OutOfMemoryError url = "
                            + info.getUrl() + " key = " + info.getKey());
                    e.printStackTrace();
                }
                // Reached when both storage and network give no bitmap, or on an IO or
                // out-of-memory error; the URL is released and failure is posted.
                loadingImgsMap.remove(info.getUrl());

                synchronized (this) {
                    notifyHandler.sendMessage(notifyHandler.obtainMessage(
                            MSG_NOTIFY_EXCEPTION, info));
                }
            } else {
                // Memory hit: no storage or network work is done and the URL is never marked in
                // flight.
                info.setBitmap(bm);
                synchronized (this) {
                    notifyHandler.sendMessageDelayed(notifyHandler.obtainMessage(
                            MSG_NOTIFY_SHOW, info), 10);
                }
            }
        } catch (InterruptedException e) {
            // The interrupt comes from stopThreads; the handler then sees running is false and
            // removes its pending work message.
            return;
        }
    }

    /**
     * Delivers results on the constructing thread. The callback is checked for each message
     * because stopThreads may clear it after the message was posted.
     */
    class NotifyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_SHOW:
                    if (imageLoadCallback != null) {
                        imageLoadCallback.success((ImageInfo) msg.obj);
                    }
                    break;
                case MSG_NOTIFY_EXCEPTION:
                    if (imageLoadCallback != null) {
                        imageLoadCallback.fail((ImageInfo) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WORK:
                    loadImage();
                    // Each message handles one request and then reposts itself after 100 ms while
                    // running, so each worker keeps at most one pending MSG_WORK.
                    if (running) {
                        sendMessageDelayed(obtainMessage(MSG_WORK), 100);
                    } else {
                        removeMessages(MSG_WORK);
                    }
                    break;
            }
        }
    }

    /**
     * Called on the loader's constructing thread, except fail for an empty URL, which runs on the
     * thread that called loadImage.
     */
    public interface IImageLoadCallback {
        void success(ImageInfo imageInfo);

        void fail(ImageInfo imageInfo);
    }
}
