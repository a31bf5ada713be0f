/*
 * Ends a process by its id, letting it finish on its own for a while before killing it.
 */
package com.sf.isort.support.utils;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ProcessUtils {
    /**
     * Waits up to seconds for the process to end by itself, then kills it and waits until it is gone.
     */
    public static void forceKill(int pid, int seconds) throws Exception {
        Optional<ProcessHandle> process = ProcessHandle.of(pid);
        // A pid with no live process returns at once, without waiting or killing.
        if (!process.isPresent()) {
            return;
        }
        try {
            process.get().onExit().get(seconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            process.get().destroyForcibly();
            // Waits with no time limit, so the method returns only once the killed process has
            // exited.
            process.get().onExit().get();
        }
    }
}
