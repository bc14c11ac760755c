/*
 * Loads a bitmap by URL. A memory-cache hit is returned at once. Otherwise a pool thread fetches
 * the bytes (from a disk file when the config asks for one, else over HTTP), decodes them sampled
 * toward the config's size, then blurs them and rounds their corners; the result is cached and
 * posted to the main thread. loadStringRes wraps loadBitmap for an ImageView, showing placeholder
 * and error images and tagging the view with its URL. The executor, handler and memory cache are
 * static, so every caller shares them.
 */
package com.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.medion.speaker.R;
import com.views.view.images.ImageEffects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images over HTTP on a small pool of threads, applies the size, blur and corner radius of
 * the config, and delivers the bitmap on the main thread (at once when it is in the memory cache).
 */
public class GlideMgtUtil {

    /** Shows the plain art placeholder until the image loads, and when it fails. */
    public static ImageLoadConfig defConfig = new ImageLoadConfig.Builder()
            .setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).build();

    /**
     * At most three loads run at once; further ones wait in the pool's queue in the order they
     * were submitted.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Posts results to the main thread, so listeners may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bounded at 8 MiB of pixel data, because sizeOf counts bytes. A 512x512 ARGB_8888 bitmap
     * takes 512*512*4 = 1 MiB, so about eight of those fit before the least recently used one is
     * evicted.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Shows the placeholder, then the loaded image, or the error image on failure. A view that
     * has been given another URL in the meantime keeps the newer image.
     */
    public static void loadStringRes(Context context, final ImageView view, final String url, final ImageLoadConfig config,
                                     final BitmapLoadingListener listener) {
        // Zero means no placeholder, so the view keeps whatever it showed before.
        if (config.placeHolderResId != 0)
            view.setImageResource(config.placeHolderResId);
        // Records which URL the view wants now. A view reused for another row gets a new tag, and
        // the callbacks below check it before drawing.
        view.setTag(R.id.skin_image_url, url);
        loadBitmap(context, url, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The tag is compared by reference, so only the very String object passed to this
                // call matches. The listener still hears of every result, even when the view has
                // moved on.
                if (url == view.getTag(R.id.skin_image_url))
                    view.setImageBitmap(bitmap);
                if (listener != null)
                    listener.onSuccess(bitmap);
            }

            @Override
            public void onError() {
                if (url == view.getTag(R.id.skin_image_url) && config.errorResId != 0)
                    view.setImageResource(config.errorResId);
                if (listener != null)
                    listener.onError();
            }
        });
    }

    /**
     * The listener always gets exactly one call, onSuccess or onError. On a memory hit that call
     * comes on the calling thread before loadBitmap returns; otherwise it comes later on the main
     * thread.
     */
    public static void loadBitmap(Context context, final String url, final ImageLoadConfig config,
                                  final BitmapLoadingListener listener) {
        final File cacheDir = new File(context.getCacheDir(), "images");
        // The key holds every option that changes the pixels, so one URL loaded at two sizes, or
        // with and without blur, caches two bitmaps. For a 200x200 request with no blur and radius
        // 10, the key is the URL followed by |200x200|false|10; with no size the middle part is
        // empty, giving the URL followed by ||false|0 for the defaults.
        final String key = url + "|" + (config.size == null ? "" : config.size.width + "x" + config.size.height)
                + "|" + config.blur + "|" + config.radius;
        // skipMemoryCache both bypasses the lookup here and keeps the result out of the cache
        // below.
        Bitmap cached = config.skipMemoryCache ? null : memoryCache.get(key);
        if (cached != null) {
            listener.onSuccess(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    // A null from decode (bytes that are not an image) passes through transform as
                    // null and ends in onError, just as a failed fetch does.
                    bitmap = transform(decode(fetch(url, config.diskCache == ImageLoadConfig.DiskCache.SOURCE ? cacheDir : null), config.size), config);
                } catch (IOException e) {
                    // IOException covers a malformed URL, a connection failure, timeouts and disk
                    // errors.
                    bitmap = null;
                }
                if (bitmap != null && !config.skipMemoryCache)
                    memoryCache.put(key, bitmap);
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null)
                            listener.onSuccess(result);
                        else
                            listener.onError();
                    }
                });
            }
        });
    }

    /** The image bytes, from the disk cache when there is one and it holds them. */
    private static byte[] fetch(String url, File cacheDir) throws IOException {
        // Parsing first means a malformed URL fails before any disk or network access.
        URL source = new URL(url);
        // The disk file is named by the hex form of url.hashCode(), which ignores the options, so
        // all sizes, blurs and radii of one URL share one downloaded file.
        File cached = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(url.hashCode()));
        if (cached != null && cached.exists())
            return Files.readAllBytes(cached.toPath());
        HttpURLConnection conn = (HttpURLConnection) source.openConnection();
        // 10 s to connect and 15 s between reads; going over either throws an IOException, which
        // the caller turns into onError.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            byte[] bytes = out.toByteArray();
            if (cached != null) {
                // The directory is created only at the first write. A failed file write throws, so
                // the image is reported as an error even though its bytes were downloaded.
                cacheDir.mkdirs();
                try (FileOutputStream file = new FileOutputStream(cached)) {
                    file.write(bytes);
                }
            }
            return bytes;
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            conn.disconnect();
        }
    }

    /** Decodes, sampled down by powers of two while still at least the requested size. */
    private static Bitmap decode(byte[] bytes, ImageLoadConfig.OverrideSize size) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (size != null) {
            // This first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            int sample = 1;
            // Doubles the sample while one more halving still meets both sides. For a 1000x800
            // image and a 200x200 request, sample goes 1, 2, 4 (250x200) and stops because 125 <
            // 200. An image smaller than requested keeps sample 1 and is not scaled up.
            while (opts.outWidth / (sample * 2) >= size.width && opts.outHeight / (sample * 2) >= size.height)
                sample *= 2;
            // Must be cleared, or the second decode would again return no bitmap.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }

    /**
     * Blur runs before the rounding, so the blur does not smear the transparent corners into the
     * image.
     */
    private static Bitmap transform(Bitmap bitmap, ImageLoadConfig config) {
        if (bitmap == null)
            return null;
        if (config.blur) {
            // Blurred at a quarter of the size; the view scales it up again.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4), Math.max(1, bitmap.getHeight() / 4), true);
            bitmap = ImageEffects.blur(small, 15, true);
        }
        if (config.radius > 0) {
            // The rounded copy has the size of the bitmap at hand, so after a blur the radius is
            // measured on the quarter-size image.
            Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The CLAMP shader paints the bitmap's pixels through the round-rect shape, and the
            // area outside the corners stays transparent in the ARGB_8888 target.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), config.radius, config.radius, paint);
            bitmap = rounded;
        }
        return bitmap;
    }
}
