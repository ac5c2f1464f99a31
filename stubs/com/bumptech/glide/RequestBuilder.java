// Stand-in for Glide's com.bumptech.glide.RequestBuilder: fetches the url with OkHttp into a disk
// cache file keyed by url and signature, decodes it with BitmapFactory (a GIF as its first frame)
// and delivers it on the main thread; a failed fetch or decode runs the error(...) request.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<TranscodeType> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // The latest request per view; an older one that finishes later is dropped, as Glide clears it.
    private static final Map<ImageView, Sink<?>> LATEST = new WeakHashMap<>();

    private final Context context;
    private final Class<TranscodeType> transcodeClass;
    private final String url;
    private Key signature;
    private RequestBuilder<TranscodeType> errorBuilder;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass, String url) {
        this.context = context;
        this.transcodeClass = transcodeClass;
        this.url = url;
    }

    public RequestBuilder<TranscodeType> signature(Key signature) {
        this.signature = signature;
        return this;
    }

    // ALL and AUTOMATIC both keep the fetched data in the disk cache, as every request here does.
    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        this.errorBuilder = errorBuilder;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Glide throws unless into is called on the main thread, but this stub starts from any thread.
     */
    public Target<TranscodeType> into(ImageView view) {
        Sink<TranscodeType> sink = new Sink<>(view);
        LATEST.put(view, sink);
        start(sink);
        return sink;
    }

    public FutureTarget<TranscodeType> submit() {
        Sink<TranscodeType> sink = new Sink<>(null);
        start(sink);
        return sink;
    }

    private void start(Sink<TranscodeType> sink) {
        // Glide runs loads on shared executor pools after checking a memory cache, but this stub
        // starts one daemon thread per request and has no memory cache.
        Thread thread = new Thread(() -> {
            TranscodeType resource = null;
            DataSource source = DataSource.DATA_DISK_CACHE;
            GlideException error = null;
            try {
                // Glide names disk cache files by a SHA-256 of the key and evicts by size, but
                // this stub names them by a hex Objects.hash and never evicts.
                File file = new File(context.getCacheDir(), "image_manager_disk_cache/"
                        + Integer.toHexString(Objects.hash(url, signature)));
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    File tmp = File.createTempFile("fetch", null, file.getParentFile());
                    Files.write(tmp.toPath(), fetch());
                    tmp.renameTo(file);
                    source = DataSource.REMOTE;
                }
                resource = transcodeClass.cast(transcodeClass == File.class ? file : decode(Files.readAllBytes(file.toPath())));
            } catch (IOException e) {
                error = new GlideException("Failed to load resource " + url, e);
            }
            TranscodeType result = resource;
            DataSource dataSource = source;
            GlideException failure = error;
            MAIN.post(() -> deliver(sink, result, dataSource, failure));
        }, "glide-source");
        thread.setDaemon(true);
        thread.start();
    }

    private byte[] fetch() throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }

    private Drawable decode(byte[] data) throws IOException {
        // Glide downsamples to the target's size and animates GIFs, but this stub decodes at full
        // size.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + url);
        }
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return new GifDrawable(context.getResources(), bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private void deliver(Sink<TranscodeType> sink, TranscodeType resource, DataSource dataSource, GlideException error) {
        if (sink.view != null && LATEST.get(sink.view) != sink) {
            return;
        }
        if (error == null) {
            if (listener == null || !listener.onResourceReady(resource, url, sink, dataSource, true)) {
                if (sink.view != null) {
                    sink.view.setImageDrawable((Drawable) resource);
                }
            }
            sink.complete(resource);
            return;
        }
        if (listener != null) {
            listener.onLoadFailed(error, url, sink, true);
        }
        if (errorBuilder != null) {
            errorBuilder.start(sink);
        } else {
            sink.completeExceptionally(error);
        }
    }

    private static final class Sink<R> extends CompletableFuture<R> implements FutureTarget<R> {
        final ImageView view;

        Sink(ImageView view) {
            this.view = view;
        }
    }
}
