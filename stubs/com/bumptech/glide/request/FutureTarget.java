// Stand-in for Glide's com.bumptech.glide.request.FutureTarget: the result of submit(), completed with the resource.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R>, Target<R> {
}
