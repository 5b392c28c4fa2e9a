// Stand-in for the Places SDK's AutocompleteActivity: a plain search screen; the typed address is looked up
// with the device geocoder and the first place found is the result.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.libraries.places.api.Places
import java.io.IOException

class AutocompleteActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = EditText(this).apply { id = android.R.id.edit; hint = "Search" }
        val search = Button(this).apply { id = android.R.id.button1; text = "Search" }
        search.setOnClickListener { find(query) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(query)
            addView(search)
        })
    }

    /** Returns the first place found for the typed text; shows an error on the field when there is none. */
    private fun find(query: EditText) {
        try {
            val place = Places.findPlaces(this, query.text.toString(), 1).firstOrNull()
                ?: return run { query.error = "No place found" }
            setResult(RESULT_OK, Autocomplete.putPlace(Intent(), place))
        } catch (e: IOException) {
            setResult(RESULT_ERROR, Intent().putExtra(Autocomplete.MESSAGE, e.message))
        }
        finish()
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
