// Stand-in for Glide's com.bumptech.glide.Glide: the entry point that hands out a RequestManager.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
