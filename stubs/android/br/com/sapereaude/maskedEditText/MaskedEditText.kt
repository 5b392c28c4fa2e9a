// Stand-in for MaskedEditText (br.com.sapereaude.maskedEditText), written from the app's calls.
package br.com.sapereaude.maskedEditText

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/** An EditText that lays typed characters into a mask (layout attribute `mask`; '#' takes one character). */
class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    /** The mask; its characters other than '#' are shown between the typed ones. Setting it reformats the text. */
    var mask: String = attrs?.let { a -> (0 until a.attributeCount).firstOrNull { a.getAttributeName(it) == "mask" }
        ?.let { a.getAttributeValue(it) } } ?: ""
        set(v) {
            field = v
            setText(text.toString())
        }
    private var busy = false

    /** The typed text without the mask's own characters. */
    val rawText: String
        get() = strip(text.toString())

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (busy || mask.isEmpty()) return
                busy = true
                val raw = strip(s.toString())
                var i = 0
                val f = buildString { for (m in mask) { if (i == raw.length) break; append(if (m == '#') raw[i++] else m) } }
                if (f != s.toString()) s.replace(0, s.length, f)
                busy = false
            }
        })
    }

    /** Drops the mask's characters from [s] and keeps at most as many as the mask has places. */
    private fun strip(s: String) =
        if (mask.isEmpty()) s else s.filter { it !in mask.replace("#", "") }.take(mask.count { it == '#' })
}
