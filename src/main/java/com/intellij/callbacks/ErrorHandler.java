/*
 * Callback contract: implementations react to an Event given the Context it belongs to.
 */
package com.intellij.callbacks;

import com.intellij.common.context.Context;
import com.intellij.common.events.Event;

public interface ErrorHandler {
  void handle(Event event, Context context);
}
