/*
 * Declares an empty fragment whose behaviour all comes from BaseFragment.
 */
package com.milalio.activitymodule.mapFilter

import com.milalio.base.BaseFragment

class MapFilterFragment : BaseFragment(){
}
