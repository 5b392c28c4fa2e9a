// Stand-in for Pinview (com.goodiebag.pinview), written from the app's calls.
package com.goodiebag.pinview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/** A row of one-digit boxes (count from the layout's `pinLength`, default 4); typing moves to the next box. */
class Pinview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val boxes = List(attrs?.let { a -> (0 until a.attributeCount).firstOrNull { a.getAttributeName(it) == "pinLength" }
        ?.let { a.getAttributeIntValue(it, 4) } } ?: 4) { i ->
        EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(1))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (s.length == 1) getChildAt(i + 1)?.requestFocus()
                }
            })
            this@Pinview.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** The digits typed so far, box by box; setting it fills the boxes from the left. */
    var value: String
        get() = boxes.joinToString("") { it.text }
        set(v) = boxes.forEachIndexed { i, b -> b.setText(v.getOrNull(i)?.toString() ?: "") }
}
