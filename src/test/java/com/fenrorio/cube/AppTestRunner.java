package com.fenrorio.cube;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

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
}
