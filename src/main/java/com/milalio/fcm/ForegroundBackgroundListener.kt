/*
 * Lifecycle observer that writes one verbose log line when its lifecycle starts and one when it
 * stops. It keeps no state and does nothing until it is added to a lifecycle's observers.
 */
package com.milalio.fcm

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ForegroundBackgroundListener : LifecycleObserver {

     @OnLifecycleEvent(value =(Lifecycle.Event.ON_START))
     fun startSomething() {
         Log.v("ProcessLog", "APP IS ON FOREGROUND")
     }

    /**
     * ON_STOP runs after the matching ON_START, so the two log lines alternate.
     */
    @OnLifecycleEvent(value =(Lifecycle.Event.ON_STOP))
    fun stopSomething() {

        Log.v("ProcessLog", "APP IS IN BACKGROUND")
    }
 }
