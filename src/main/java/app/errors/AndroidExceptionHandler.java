/*
 * Forwards an exception given to this coroutine exception handler to the thread's
 * uncaught-exception pre-handler, but only on API levels 26 and 27. The getter for that
 * pre-handler is found once through reflection on Thread and cached in a volatile field. The
 * instance itself serves as the "not looked up yet" marker, so a failed lookup is cached as null
 * rather than retried. On other API levels, or when the getter or handler is absent,
 * handleException does nothing.
 */
package app.errors;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Passes uncaught exceptions to the thread's uncaught-exception pre-handler on API 26 and 27,
 * looked up through reflection.
 */
public final class AndroidExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * Registers under CoroutineExceptionHandler.Key, so a coroutine context holding this element
     * resolves it as its exception handler.
     */
    public AndroidExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    // Holds this instance until the lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    /**
     * Returns the cached result once a lookup has run. Otherwise it looks the method up, keeps it
     * only if it is public and static, and stores the outcome, null included.
     */
    private final Method findPreHandler() {
        Object local = _preHandler;
        if (local != this) {
            return (Method) local;
        }

        Method preHandler = null;
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // The method must be static because it is invoked with a null receiver below.
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                preHandler = method;
            }
        }
        catch (Throwable nsme) {
        }

        // Caching null here stops later calls from repeating a lookup that failed.
        this._preHandler = preHandler;
        return preHandler;
    }

    @Override public void handleException(CoroutineContext context, Throwable exception) {
        // O is 26 and P is 28, so the check passes only for 26 and 27.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Object obj = null;
            Method method = this.findPreHandler();
            if (method != null) {
                // Reflective failures are rethrown wrapped in a RuntimeException instead of being
                // ignored.
                try { obj = method.invoke(null); } catch (IllegalAccessException | InvocationTargetException e) { throw new RuntimeException(e); }
            }
            Thread.UncaughtExceptionHandler handler = null;
            // The instanceof test also rejects a null return from the getter.
            if (obj instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) obj;
            }

            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
