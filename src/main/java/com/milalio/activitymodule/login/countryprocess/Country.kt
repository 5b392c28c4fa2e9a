package com.milalio.activitymodule.login.countryprocess

/**
 * One country of assets/country_code.json: its name, dial code without the plus ("27") and ISO
 * code ("ZA").
 */
data class Country(val name: String = "", val phone_code: String = "", val code: String = "")
