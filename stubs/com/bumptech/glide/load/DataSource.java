// Stand-in for Glide's com.bumptech.glide.load.DataSource: where a delivered resource came from.
package com.bumptech.glide.load;

public enum DataSource {
    REMOTE,
    DATA_DISK_CACHE
}
