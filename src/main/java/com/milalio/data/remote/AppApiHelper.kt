/*
 * Keeps one eagerly created AppApiHelper, returned by the companion's appApiHelper getter.
 */
package com.milalio.data.remote

class AppApiHelper : ApiHelper {
    companion object {
        private val instance = AppApiHelper()

        val appApiHelper: AppApiHelper
            get() = instance
    }
}
