/*
 * The country JSON bundled with the app is parsed once in onCreate, and each entry is shown as its
 * name and dial code. A tap goes back to the same parsed list by row position to build the result
 * Intent, then closes the screen.
 */
package com.milalio.activitymodule.login.countryprocess

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import com.milalio.R
import com.milalio.base.BaseActivity
import com.milalio.helper.Utility
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Lists the countries of assets/country_code.json. A tap returns RESULT_OK with the extras
 * country_flag (a drawable id), country_phone_code (no plus) and country_code (ISO code).
 */
class CountrySelectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_selection)
        // The anonymous TypeToken keeps the List<Country> element type, which a plain class
        // literal would lose, so Gson builds Country objects rather than maps.
        val countries: List<Country> = Gson().fromJson(
            Utility.loadJSONFromAsset(this, "country_code.json"),
            object : TypeToken<List<Country>>() {}.type
        )
        val list = findViewById<ListView>(R.id.lv_country)
        // Labels are built in list order, so a row's position indexes its Country. For example,
        // name "South Africa" with phone_code "27" shows as "South Africa (+27)".
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            countries.map { "${it.name} (+${it.phone_code})" })
        list.setOnItemClickListener { _, _, position, _ ->
            val country = countries[position]
            // The same drawable id is returned for every country.
            setResult(RESULT_OK, Intent().putExtra("country_flag", R.drawable.country_flag)
                .putExtra("country_phone_code", country.phone_code)
                .putExtra("country_code", country.code))
            finish()
        }
    }
}
