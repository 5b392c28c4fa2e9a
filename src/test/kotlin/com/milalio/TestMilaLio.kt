package com.milalio

import com.google.firebase.FirebaseApp

/**
 * The application under Robolectric, which picks a class named Test + the manifest's application class.
 * On a device FirebaseInitProvider initializes Firebase before the application starts; Robolectric does not
 * start the manifest's content providers, so this does the same before MilaLio.onCreate.
 */
class TestMilaLio : MilaLio() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
