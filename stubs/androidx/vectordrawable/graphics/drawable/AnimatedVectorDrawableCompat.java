// Stand-in for androidx.vectordrawable's AnimatedVectorDrawableCompat: a Drawable that draws and
// runs the framework AnimatedVectorDrawable loaded from the resource.
package androidx.vectordrawable.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public class AnimatedVectorDrawableCompat extends Drawable implements Animatable2Compat {

    private final AnimatedVectorDrawable delegate;

    private AnimatedVectorDrawableCompat(AnimatedVectorDrawable delegate) {
        this.delegate = delegate;
        // The framework drawable's redraw requests are passed on as this drawable's own.
        delegate.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                scheduleSelf(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                unscheduleSelf(what);
            }
        });
    }

    /**
     * Returns null when the resource cannot be loaded as an animated vector.
     */
    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        // Any failure gives null in this stub, including a missing resource id or a drawable that
        // is not an animated vector, unlike the library, which throws Resources.NotFoundException
        // for a missing id.
        try {
            Drawable drawable = context.getDrawable(resId);
            if (drawable instanceof AnimatedVectorDrawable) {
                return new AnimatedVectorDrawableCompat((AnimatedVectorDrawable) drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void registerAnimationCallback(final AnimationCallback callback) {
        delegate.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                callback.onAnimationEnd(AnimatedVectorDrawableCompat.this);
            }
        });
    }

    public void start() {
        delegate.start();
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        delegate.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return delegate.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return delegate.getOpacity();
    }
}
