// Stand-in for yarolegovich DiscreteScrollView: the code only declares a field of this type.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView (the library's item snapping and scaling are not used by the app). */
class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs)
