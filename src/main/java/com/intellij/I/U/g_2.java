/*
 * Exposes a nullable I_2 and a method that takes a key and an I_2.
 */
package com.intellij.I.U;

import com.intellij.I.I.I_2;

import org.jetbrains.annotations.Nullable;

public interface g_2 {
    @Nullable
    I_2 I();

    void I(com.intellij.I.y.g_2 key, I_2 context);
}
