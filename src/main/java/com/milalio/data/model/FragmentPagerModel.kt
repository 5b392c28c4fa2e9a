/*
 * Immutable pair of a Fragment and a name string for that fragment.
 */
package com.milalio.data.model

import androidx.fragment.app.Fragment

data class FragmentPagerModel(
    val fragment: Fragment,
    val fragmentName: String
)
