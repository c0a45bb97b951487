package com.fenrorio.cube;

import android.os.AsyncTask;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import stubs.server.StubServer;

/**
 * Robolectric with one stub server for the whole test run, started before any of the app's
 * classes load, and the cube.server setting pointing at it. Every sandbox shares that server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        try {
            System.setProperty("cube.server", StubServer.start(0));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return ClickReset.class;
    }

    /**
     * ButterKnife takes a click only while a static flag is up, and raises it again from a task it
     * posts to the main looper. A test that ends before that task runs leaves the flag down for
     * every later test in the sandbox, so it is raised before each test. The app's other statics
     * that outlive a test are reset with it.
     */
    public static class ClickReset extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
                // a queue call still in flight when an earlier test ended would keep the queue "ongoing"
                Field ongoing = Class.forName("com.fenrorio.cube.queue.QueueProcessor").getDeclaredField("queueOngoing");
                ongoing.setAccessible(true);
                ongoing.setBoolean(null, false);
                // the connectivity checker keeps the first context it was given: an earlier test's application
                Field checker = Class.forName("com.fenrorio.cube.utils.ConnectivityChecker").getDeclaredField("instance");
                checker.setAccessible(true);
                checker.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * An AsyncTask still running when a test ends can wait on a looper that the reset after the
         * test stops, while holding a lock the next test's application needs, so the test waits
         * (ten seconds at most) for the app's background tasks first.
         */
        @Override
        public void afterTest(Method method) {
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            long end = System.currentTimeMillis() + 10000;
            while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                LockSupport.parkNanos(10000000);
            }
            super.afterTest(method);
        }
    }
}
