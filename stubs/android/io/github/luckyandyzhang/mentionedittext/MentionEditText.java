// Stand-in for MentionEditText (io.github.luckyandyzhang.mentionedittext), written from the app's calls.
package io.github.luckyandyzhang.mentionedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An EditText that colours the mentions matching its pattern and reports each typed mention character. */
public class MentionEditText extends EditText {
    /** Told when the mention character (the pattern's first character) is typed. */
    public interface OnMentionInputListener {
        /** Gets the typed mention character; by default passes on to the no-argument form. */
        default void onMentionCharacterInput(String tag) {
            onMentionCharacterInput();
        }

        /** No-argument form of the callback; does nothing by default. */
        default void onMentionCharacterInput() {
        }
    }

    /** Marks the colour spans this view sets, so they can be renewed without touching others. */
    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }

    private Pattern pattern;
    private int mentionTextColor = 0xFFFF0000;
    private OnMentionInputListener listener;

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && pattern != null && count == 1 && s.charAt(start) == pattern.pattern().charAt(0))
                    listener.onMentionCharacterInput(String.valueOf(s.charAt(start)));
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (MentionSpan m : s.getSpans(0, s.length(), MentionSpan.class)) s.removeSpan(m);
                if (pattern == null) return;
                for (Matcher m = pattern.matcher(s); m.find(); )
                    s.setSpan(new MentionSpan(mentionTextColor), m.start(), m.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });
    }

    /** Sets the colour of mention text. */
    public void setMentionTextColor(int color) {
        mentionTextColor = color;
    }

    /** Sets the regular expression a mention matches; its first character is the mention character. */
    public void setPattern(String regex) {
        pattern = Pattern.compile(regex);
    }

    /** Sets the listener told about typed mention characters. */
    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.listener = listener;
    }
}
