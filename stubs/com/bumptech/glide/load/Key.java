// Stand-in for Glide's com.bumptech.glide.load.Key: identifies a cached resource (through equals and hashCode).
package com.bumptech.glide.load;

public interface Key {
}
