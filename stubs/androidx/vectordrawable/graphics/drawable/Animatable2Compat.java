// Stand-in for androidx.vectordrawable's Animatable2Compat: an Animatable that reports its end.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface Animatable2Compat extends Animatable {

    void registerAnimationCallback(AnimationCallback callback);

    abstract class AnimationCallback {

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
