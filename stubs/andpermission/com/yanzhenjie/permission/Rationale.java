// Stand-in for the AndPermission library (com.yanzhenjie.permission): only the members this app calls,
// written from its calls.
package com.yanzhenjie.permission;

/** Handed to a RationaleListener: resume asks for the permissions, cancel reports them denied. */
public interface Rationale {
    void resume();

    void cancel();
}
