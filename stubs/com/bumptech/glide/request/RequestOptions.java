// Stand-in for Glide's com.bumptech.glide.request.RequestOptions: default options for a RequestManager.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    // ALL and AUTOMATIC both keep the fetched data in the disk cache, as every request here does.
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}
