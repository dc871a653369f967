/*
 * Checks the static enabled flag of ConfigurationException and that its constructors keep the
 * given cause. The flag is shared static state, so the test turns it off again.
 */
package com.intellij.callbacks;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConfigurationExceptionTest {

    @Test
    void enabledFlagStartsOffAndFollowsSetEnabled() {
        // the static block only sets the flag when it is already on, so it starts off
        assertFalse(ConfigurationException.getEnabled());
        assertTrue(ConfigurationException.isDisabled());
        ConfigurationException.setEnabled(true);
        try {
            assertTrue(ConfigurationException.getEnabled());
            assertFalse(ConfigurationException.isDisabled());
        } finally {
            // Runs even when an assertion fails, so later tests find the flag off.
            ConfigurationException.setEnabled(false);
        }
        assertTrue(ConfigurationException.isDisabled());
    }

    @Test
    void constructorsKeepTheCause() {
        IllegalStateException cause = new IllegalStateException("x");
        assertSame(cause, new ConfigurationException(cause).getCause());
        assertNull(new ConfigurationException().getCause());
    }
}
