/*
 * Checks that the initializer copies the keys listed in the test bundle into system properties and
 * joins them with a comma to any value already set. It is called with null in place of a context.
 */
package com.quaravo.aqsw.framework.common.core.initializer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Reads the amiga-common bundle of the test resources, which lists two keys.
 */
class SystemPropertiesInitializerTest {

    @AfterEach
    void clear() {
        // Both keys are cleared after each test because system properties live as long as the JVM
        // and would otherwise leak into later tests.
        System.clearProperty("jobs.list");
        System.clearProperty("jobs.single");
    }

    @Test
    void listedKeysBecomeSystemPropertiesAppendedToAnyValueThere() {
        // A prior value of a proves the append: the bundle's b is added after it, giving a,b,
        // instead of replacing it.
        System.setProperty("jobs.list", "a");
        new SystemPropertiesInitializer().initialize(null);
        assertEquals("a,b", System.getProperty("jobs.list"));
        assertEquals("x", System.getProperty("jobs.single"));
    }
}
