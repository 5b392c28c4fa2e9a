/*
 * Holds the service base address and a login endpoint formed by appending its path to it.
 */
package com.milalio.data.remote

class Webservice {

    companion object {
        val BASE_URL = "https://dev.service.example/WS/"
        val LOGIN_URL = BASE_URL + "customer_login"
    }

}
