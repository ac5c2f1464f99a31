// Stand-in for androidx.vectordrawable's Animatable2Compat: holds the AnimationCallback told when
// an animation ends.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Drawable;

public interface Animatable2Compat {

    abstract class AnimationCallback {

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
