package app.errors;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import l6.c0_2;

import u5.a_2;
import u5.g_2;

/**
 * Passes uncaught exceptions to the thread's uncaught-exception pre-handler on API 26 and 27,
 * looked up through reflection.
 */
public final class AndroidExceptionHandler extends a_2 implements c0_2 {

    public AndroidExceptionHandler() {
        super(c0_2.a);
    }

    // Holds this instance until the lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    /**
     * Looks the method up once and caches the result, including null. The instance itself marks
     * "not yet looked up" because null is a valid result. Two threads may both run the lookup;
     * they store the same result.
     */
    private final Method findPreHandler() {
        Object local = _preHandler;
        if (local != this) {
            return (Method) local;
        }

        Method preHandler = null;
        try {
            Method method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Only a public static method is kept, since it is invoked with a null receiver.
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                preHandler = method;
            }
        }
        catch (Throwable nsme) {
        }

        this._preHandler = preHandler;
        return preHandler;
    }

    @Override public void C(g_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // Forwards only on API 26 and 27.
        if (26 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 28) {
            Object obj = null;
            Method method = this.findPreHandler();
            if (method != null) {
                obj = method.invoke(null);
            }
            Thread.UncaughtExceptionHandler handler = null;
            // Also rejects a null result.
            if (obj instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) obj;
            }

            if (handler != null) {
                Thread thread = Thread.currentThread();
                handler.uncaughtException(thread, exception);
            }
        }
    }
}
