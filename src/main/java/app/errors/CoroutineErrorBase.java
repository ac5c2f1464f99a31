package app.errors;

import d6.g_2;

import l6.l0_2;
import l6.r1_2;

public abstract class CoroutineErrorBase extends r1_2 implements l0_2 {
    /**
     * The argument is ignored; both constructors leave all state at defaults.
     */
    public CoroutineErrorBase(g_2 gVar) {
        this();
    }
    private CoroutineErrorBase() {}
}
