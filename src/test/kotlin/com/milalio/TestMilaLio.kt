package com.milalio

import com.google.firebase.FirebaseApp

/**
 * The application under Robolectric, which picks a class named Test + the manifest's application class.
 * On a device FirebaseInitProvider initializes Firebase before the application starts; Robolectric does not
 * start the manifest's content providers, so this does the same before MilaLio.onCreate. The app of the
 * test before (Firebase keeps it in a static) is dropped first, so Firebase's context is this application.
 */
class TestMilaLio : MilaLio() {
    override fun onCreate() {
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
