/*
 * Declares an empty interface; an implementer has no methods to provide.
 */
package com.intellij.common.events;

public interface Event {
}
