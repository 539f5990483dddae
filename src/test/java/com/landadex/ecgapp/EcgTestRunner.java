package com.landadex.ecgapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads org.apache.http.* from the class path (httpclient 4.5) rather than from android-all, whose
 * 13 legacy org.apache.http stubs break DefaultHttpClient. The web API stand-in (package webapi)
 * is left to the JVM as well: it is the server, one for all the sandboxes. Every test class uses
 * this runner.
 */
public class EcgTestRunner extends RobolectricTestRunner {
    public EcgTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("webapi.")
                .build();
    }
}
