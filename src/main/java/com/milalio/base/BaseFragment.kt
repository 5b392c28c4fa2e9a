package com.milalio.base

import android.content.Context
import androidx.fragment.app.Fragment
import com.milalio.MilaLio
import com.milalio.data.AppDataManager

/** Base of the app's fragments: the host activity and context (set on attach) and the data manager. */
open class BaseFragment : Fragment() {
    var mActivity: BaseActivity? = null
    var mContext: Context? = null

    val dataManager: AppDataManager
        get() = MilaLio.dataManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = context as? BaseActivity
    }
}
