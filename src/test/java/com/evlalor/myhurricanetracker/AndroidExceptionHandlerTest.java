/*
 * Checks that kotlinx coroutines finds AndroidExceptionHandler among its platform exception
 * handlers. It also checks that the handler forwards an uncaught coroutine exception to a
 * pre-handler only on API 26 and 27. The test swaps the thread's uncaught handler for a recording
 * lambda, sets Build.VERSION.SDK_INT through reflection and points the handler's _preHandler field
 * at preHandler here. The finally block puts all three back for later tests.
 */
package com.evlalor.myhurricanetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.errors.AndroidExceptionHandler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImplKt;

@RunWith(RobolectricTestRunner.class)
public class AndroidExceptionHandlerTest {
    /**
     * Static so the static preHandler can add to it; it starts empty, which the first size check
     * relies on.
     */
    static final List<Throwable> preHandled = new ArrayList<>();

    /** Stands in for Android 8's Thread.getUncaughtExceptionPreHandler, which the JVM lacks. */
    public static Thread.UncaughtExceptionHandler preHandler() {
        return (thread, e) -> preHandled.add(e);
    }

    @Test
    public void kotlinxFindsTheHandlerWhichForwardsOnlyOnApi26And27() throws Exception {
        AndroidExceptionHandler handler = null;
        for (CoroutineExceptionHandler found : CoroutineExceptionHandlerImplKt.getPlatformExceptionHandlers()) {
            if (found instanceof AndroidExceptionHandler) handler = (AndroidExceptionHandler) found;
        }
        assertNotNull(handler);

        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler held = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // Kept so it can be restored in finally, since the field is replaced below.
        Object lookup = ReflectionHelpers.getField(handler, "_preHandler");
        try {
            // Without the pre-handler method (as on this JVM) nothing is forwarded, even on API 26.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
            CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, new IllegalStateException("a"));
            assertEquals(0, preHandled.size());

            ReflectionHelpers.setField(handler, "_preHandler", getClass().getMethod("preHandler"));
            // Of these five levels, 25 and the two from 28 up fall outside the forwarded range, so
            // only sdk26 and sdk27 are recorded, in call order.
            for (int sdk : new int[] {25, 26, 27, 28, 35}) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
                CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, new IllegalStateException("sdk" + sdk));
            }
            // The uncaught count checked below is the first call plus the five in the loop, which
            // makes six.
            assertEquals(2, preHandled.size());
            assertEquals("sdk26", preHandled.get(0).getMessage());
            assertEquals("sdk27", preHandled.get(1).getMessage());
            // kotlinx still hands every exception to the thread's own handler afterwards.
            assertEquals(6, uncaught.size());
        } finally {
            // Restored even when an assertion fails, since SDK_INT is a static shared by every
            // test in the run.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            ReflectionHelpers.setField(handler, "_preHandler", lookup);
            Thread.currentThread().setUncaughtExceptionHandler(held);
        }
    }
}
