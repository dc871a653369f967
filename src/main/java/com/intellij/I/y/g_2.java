/*
 * Declares an empty interface with no methods or constants to provide.
 */
package com.intellij.I.y;

public interface g_2 {
}
