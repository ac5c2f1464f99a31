/*
 * Abstract base for a main-thread coroutine dispatcher that also implements Delay; the public
 * constructor ignores its marker argument and chains to the private one.
 */
package app.errors;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class CoroutineErrorBase extends MainCoroutineDispatcher implements Delay {
    public CoroutineErrorBase(DefaultConstructorMarker marker) {
        this();
    }
    private CoroutineErrorBase() {}
}
