// Stand-in host part: the one Robolectric runner that the start and every test use.
package com.fentezo.baiweiadwalls;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all ships a few stale org.apache.http classes (conn.ssl.*HostnameVerifier, SSLSocketFactory,
 * params.HttpParams, ...). Robolectric's sandbox prefers android-all for classes it acquires, which breaks
 * HttpClient 4.5 (NoSuchFieldError: INSTANCE in SSLConnectionSocketFactory.<clinit>). Let the
 * application class loader (httpclient/httpcore jars) supply org.apache.http.* instead.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
