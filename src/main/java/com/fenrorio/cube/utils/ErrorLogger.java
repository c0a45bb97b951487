/*
 * A logging tree that sends info, warn and error messages to the Crashlytics log as breadcrumbs
 * and reports throwables as non-fatal exceptions. Verbose and debug entries are dropped.
 */
package com.fenrorio.cube.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import logging.core.AppLogger;

public class ErrorLogger extends AppLogger.Tree {

    @Override
    public void info(String msg, Object... args) {
        logFormatted(msg, args);
    }

    @Override
    public void warn(String msg, Object... args) {
        logFormatted(msg, args);
    }

    @Override
    public void error(String msg, Object... args) {
        logFormatted("ERROR: " + msg, args);
    }

    @Override
    public void exception(Throwable t, String msg, Object... args) {
        logFormatted("ERROR: " + msg, args);
        Crashlytics.logException(t);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Returning before super means verbose and debug entries never reach the base output
        // either.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }
        super.log(priority, tag, message, t);
        if (t != null) {
            // Only warn and error entries that carry a throwable report it to Crashlytics.
            if (priority == Log.ERROR || priority == Log.WARN) {
                logThrowable(t);
            }
        }
    }

    /**
     * Formatting errors are swallowed, such as a "%d" given a string argument, so logging never
     * throws to the caller.
     */
    private void logFormatted(String msg, Object... args) {
        try {
            Crashlytics.log(String.format(msg, args));
        } catch (Exception f) {
            // ignoring
        }
    }

    private void logThrowable(Throwable t) {
        try {
            Crashlytics.logException(t);
        } catch (Exception f) {
            // ignoring
        }
    }
}
