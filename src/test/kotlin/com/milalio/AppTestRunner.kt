package com.milalio

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric's runner with the backend stand-in (and the Gson it answers in) loaded once for the whole JVM
 * rather than once per sandbox, so one server on the base URL's port serves every test class.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.milalio.standin")
            .doNotAcquirePackage("com.google.gson")
            .build()
}
