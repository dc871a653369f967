/*
 * Declares an empty interface; implementing it adds no methods or constants.
 */
package com.intellij.common.context;

public interface Context {
}
