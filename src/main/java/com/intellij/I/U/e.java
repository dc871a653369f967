/*
 * Declares a token-keyed lookup that returns a non-null I_2 for an index, and a session-and-key
 * operation that may throw.
 */
package com.intellij.I.U;

import com.intellij.I.I.I_2;

import org.jetbrains.annotations.NotNull;

public interface e {
    @NotNull
    I_2 I(long token, int index);

    void I(long token, g_2 session, com.intellij.I.y.g_2 key) throws Exception;
}
