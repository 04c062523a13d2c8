/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves.
 * display() fetches a picture's bytes from an http(s) URL or a file path on a background thread, then
 * decodes and shows it on the main thread (the host's native graphics decode there only): as an
 * ImageView's bitmap, or as another view's background. Fetched pictures are
 * kept in the disk cache folder when that is enabled; the loading and failure images stand meanwhile.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The view's tag key for the picture it waits for, so that a late picture doesn't replace a newer one. */
    private static final int R_TAG = 0x7f7f0001;

    private final Context context;
    private final File cacheDir;
    private boolean diskCacheEnabled = true;
    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.cacheDir = diskCachePath == null ? new File(context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    /**
     * Each call fetches and decodes the whole picture again, with no memory cache and no
     * downscaling, unlike xUtils, which keeps decoded bitmaps in memory.
     */
    public <T extends View> void display(final T container, final String uri) {
        container.setTag(R_TAG, uri);
        if (loadingImage != 0) show(container, null, loadingImage);
        if (uri == null || uri.length() == 0) {
            if (failedImage != 0) show(container, null, failedImage);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final byte[] bytes = fetch(uri);
                MAIN.post(new Runnable() {
                    public void run() {
                        if (!uri.equals(container.getTag(R_TAG))) return;
                        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) show(container, bitmap, 0);
                        else if (failedImage != 0) show(container, null, failedImage);
                    }
                });
            }
        });
    }

    private void show(View view, Bitmap bitmap, int resId) {
        if (view instanceof ImageView) {
            if (bitmap != null) ((ImageView) view).setImageBitmap(bitmap);
            else ((ImageView) view).setImageResource(resId);
        } else if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            view.setBackgroundResource(resId);
        }
    }

    private byte[] fetch(String uri) {
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                return read(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
            }
            // This disk cache grows without a size limit or expiry, unlike xUtils 2, which bounds
            // it as an LRU cache.
            File cached = new File(cacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
            if (diskCacheEnabled && cached.isFile()) return read(new FileInputStream(cached));
            byte[] bytes = read(new URL(uri).openStream());
            if (diskCacheEnabled && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                FileOutputStream fos = new FileOutputStream(cached);
                fos.write(bytes);
                fos.close();
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
