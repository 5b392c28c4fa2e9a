// Stand-in for the Places SDK's AutocompleteActivityMode: how the search screen shows (the stand-in has one look).
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN, OVERLAY }
