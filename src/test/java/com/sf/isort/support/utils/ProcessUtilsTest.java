/*
 * Checks that forceKill ends a process that outlives the grace period: sleep 60 with a 1-second
 * wait, all under a 10-second test limit.
 */
package com.sf.isort.support.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ProcessUtilsTest {

    @Test
    @Timeout(10)
    void killsProcessThatDoesNotEnd() throws Exception {
        Process process = new ProcessBuilder("sleep", "60").start();
        ProcessUtils.forceKill((int) process.pid(), 1);
        assertFalse(process.isAlive());
    }
}
