/*
 * Holds a mutable relative path string, shared app-wide through the companion object.
 */
package com.milalio.retrofitmodule

class RetrofitApiUrl {
    companion object {
        var myReportList = "/api/v1/user/report"
    }
}
