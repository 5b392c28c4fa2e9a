/*
 * Joins the preference and API contracts into one type for callers.
 */
package com.milalio.data

import com.milalio.data.local.PreferencesHelper
import com.milalio.data.remote.ApiHelper

interface DataManager : PreferencesHelper, ApiHelper
