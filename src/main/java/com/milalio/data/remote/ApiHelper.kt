/*
 * Empty interface with no members, implemented by AppApiHelper.
 */
package com.milalio.data.remote

interface ApiHelper {

}
