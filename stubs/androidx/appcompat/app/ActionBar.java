// Stand-in for androidx.appcompat's ActionBar: forwards to the window's framework ActionBar.
package androidx.appcompat.app;

/**
 * Unlike appcompat's abstract ActionBar, this stub is a concrete class that only forwards each
 * call to the framework ActionBar it wraps.
 */
public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    public void setElevation(float elevation) {
        bar.setElevation(elevation);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
