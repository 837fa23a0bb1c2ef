/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal.FinalBitmap), an image loader that no registry
 * serves. It downloads the picture at a URL on a background thread and shows it in the view, with
 * the pictures already loaded kept in memory.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static FinalBitmap instance;

    private final Context context;
    /**
     * Pictures are kept in memory with no size limit, none are ever removed, and nothing is
     * written to disk; afinal's FinalBitmap keeps a size-limited memory cache and also caches on
     * disk.
     */
    private final Map<String, Bitmap> cache = new HashMap<>();
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap(context);
        }
        return instance;
    }

    /** Shows loading at once, then the picture at url, or failed when it cannot be had. */
    public void display(final View view, final String url, Bitmap loading, final Bitmap failed) {
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            show(view, cached);
            return;
        }
        show(view, loading);
        view.setTag(url);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // a later display() on the same view wins
                        if (url.equals(view.getTag())) {
                            show(view, bitmap != null ? bitmap : failed);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return conn.getResponseCode() == 200 ? BitmapFactory.decodeStream(in) : null;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void show(View view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
