/*
 * Every static call lands in one Tree kept in a static field, so setLogger changes the output for
 * every caller at once. Each Tree level method formats the message and ends in the protected log
 * method, which writes through android.util.Log.println under the tag "Cube". A subclass can
 * override log to send every level elsewhere. The logX methods pass no arguments, so their text is
 * never read as a format pattern.
 */
package logging.core;

import android.util.Log;

/**
 * The app's one logger: static calls handed to the planted {@link Tree}. A Throwable passed as the
 * last argument reaches the tree with the message.
 */
public final class AppLogger {

    private static final String TAG = "Cube";

    /**
     * The default Tree, so messages reach Logcat even if setLogger is never called.
     */
    private static Tree tree = new Tree();

    private AppLogger() {
    }

    public static void setLogger(Tree logger) {
        tree = logger;
    }

    public static void verbose(String msg, Object... args) {
        tree.verbose(msg, args);
    }

    public static void debug(String msg, Object... args) {
        tree.debug(msg, args);
    }

    public static void d(String msg, Object... args) {
        tree.debug(msg, args);
    }

    public static void info(String msg, Object... args) {
        tree.info(msg, args);
    }

    public static void warn(String msg, Object... args) {
        tree.warn(msg, args);
    }

    /**
     * With a trailing Throwable the call goes to tree.exception, but args still holds the
     * Throwable. String.format ignores surplus arguments, so error("Sync failed for %s", id, e)
     * logs "Sync failed for 42" followed by e's stack trace.
     */
    public static void error(String msg, Object... args) {
        Throwable t = trailingThrowable(args);
        if (t != null) {
            tree.exception(t, msg, args);
        } else {
            tree.error(msg, args);
        }
    }

    public static void log(String msg) {
        tree.info(msg);
    }

    public static void logDebug(String msg) {
        tree.debug(msg);
    }

    public static void logInfo(String msg) {
        tree.info(msg);
    }

    public static void logVerbose(String msg) {
        tree.verbose(msg);
    }

    public static void logWarning(String msg) {
        tree.warn(msg);
    }

    public static void logError(String msg) {
        tree.error(msg);
    }

    public static void logMessage(String msg) {
        tree.info(msg);
    }

    public static void logException(String msg, Object... args) {
        error(msg, args);
    }

    public static void logException(Throwable t, String msg, Object... args) {
        tree.exception(t, msg, args);
    }

    /**
     * Only the last argument is checked. In error("x %s", e, id) the Throwable is second, so no
     * stack trace is added.
     */
    private static Throwable trailingThrowable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    /**
     * Where the messages go; this one writes them to android.util.Log.
     */
    public static class Tree {

        public void verbose(String msg, Object... args) {
            prepareLog(Log.VERBOSE, msg, args);
        }

        public void debug(String msg, Object... args) {
            prepareLog(Log.DEBUG, msg, args);
        }

        public void info(String msg, Object... args) {
            prepareLog(Log.INFO, msg, args);
        }

        public void warn(String msg, Object... args) {
            prepareLog(Log.WARN, msg, args);
        }

        public void error(String msg, Object... args) {
            prepareLog(Log.ERROR, msg, args);
        }

        public void exception(Throwable t, String msg, Object... args) {
            log(Log.ERROR, TAG, format(msg, args), t);
        }

        /**
         * The stack trace goes after a newline in the same message, so the whole text is written
         * by one println call at the caller's priority.
         */
        protected void log(int priority, String tag, String message, Throwable t) {
            if (t != null) {
                message = message + "\n" + Log.getStackTraceString(t);
            }
            Log.println(priority, tag, message);
        }

        private void prepareLog(int priority, String msg, Object... args) {
            log(priority, TAG, format(msg, args), trailingThrowable(args));
        }

        /**
         * With no arguments the text is not parsed, so "100%" logs as it is and a null msg becomes
         * "null". A pattern that fails, such as "%d" given a String, throws an
         * IllegalFormatException, which is a RuntimeException, and the raw msg is logged instead.
         */
        private static String format(String msg, Object... args) {
            if (args == null || args.length == 0) {
                return String.valueOf(msg);
            }
            try {
                return String.format(msg, args);
            } catch (RuntimeException e) {
                return String.valueOf(msg);
            }
        }
    }
}
