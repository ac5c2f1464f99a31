// Stand-in for Glide's com.bumptech.glide.module.AppGlideModule: an app's Glide configuration; its defaults change nothing.
package com.bumptech.glide.module;

public abstract class AppGlideModule {
}
