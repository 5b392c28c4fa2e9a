/*
 * An IOException subclass whose message is always a fixed network-connection prompt.
 */
package com.milalio.retrofitmodule

import java.io.IOException

class NoConnectivityException : IOException() {

    override val message: String
        get() = "Please check your network connection"
}
