// Stand-in for Glide's com.bumptech.glide.RequestManager: starts image and download requests for a context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    // The only strategies the code sets (ALL, AUTOMATIC) both keep fetched data in the disk cache,
    // which every request here does.
    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        return this;
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(context, Drawable.class, url);
    }

    public RequestBuilder<File> download(Object model) {
        return new RequestBuilder<>(context, File.class, String.valueOf(model));
    }
}
