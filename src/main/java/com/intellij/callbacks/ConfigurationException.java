/*
 * Checked exception with an optional cause, plus a class-wide boolean flag behind static
 * accessors.
 */
package com.intellij.callbacks;

public class ConfigurationException extends Exception {

  private static boolean enabled = false;
  static {
    // The flag starts false, so isDisabled() returns true here and the flag stays false.
    if (!ConfigurationException.isDisabled()) {
      ConfigurationException.setEnabled(true);
    }
  }

  public ConfigurationException() {
  }

  public ConfigurationException(Throwable cause) {
    super(cause);
  }

  public static void setEnabled(boolean value) {
    enabled = value;
  }

  public static boolean getEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    return !getEnabled();
  }
}
