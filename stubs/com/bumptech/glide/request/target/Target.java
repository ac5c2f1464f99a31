// Stand-in for Glide's com.bumptech.glide.request.target.Target: what a request delivers into (a view or a future).
package com.bumptech.glide.request.target;

public interface Target<R> {
}
