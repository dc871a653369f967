/*
 * Declares an empty interface; an implementer takes on no methods or constants.
 */
package com.intellij.I.I;

public interface I_2 {
}
