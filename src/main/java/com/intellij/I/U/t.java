/*
 * Maps an I_2 context to an e through its single method.
 */
package com.intellij.I.U;

import com.intellij.I.I.I_2;

public interface t {
    e I(I_2 context);
}
