// Stand-in for Play Core's ReviewInfo: the token that launchReviewFlow needs.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
