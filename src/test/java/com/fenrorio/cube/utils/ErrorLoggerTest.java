/*
 * Two calls cover both paths. A format string with arguments must reach the reporter's log tag as
 * the formatted text prefixed with ERROR:, and a throwable must arrive as the same object. The
 * loop ORs over all entries, so other log lines and their order do not matter.
 */
package com.fenrorio.cube.utils;

import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import logging.core.AppLogger;

/**
 * The logger BaseApplication plants hands errors and exceptions to the crash reporter.
 */
@RunWith(AppTestRunner.class)
public class ErrorLoggerTest {

    @Test
    public void errorsAndExceptionsReachTheCrashReporter() {
        IllegalStateException failure = new IllegalStateException("queue broke");
        AppLogger.error("Old DB deletion exception %s", "x");
        AppLogger.error("Exception", failure);

        boolean message = false, exception = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            message |= item.msg.equals("ERROR: Old DB deletion exception x");
            exception |= item.throwable == failure;
        }
        assertTrue(message);
        assertTrue(exception);
    }
}
