/*
 * Extends SpannableStringBuilder with helpers that append text and attach spans to just the
 * appended range. Every helper uses the shared spanFlags field and returns this, so calls can be
 * chained. The static helpers instead build one-off SpannableStrings that always use
 * SPAN_EXCLUSIVE_EXCLUSIVE. spanAllOccurrences scans the current text and asks a SpanProvider for
 * a new span object for each match.
 */
package text.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class SpannableBuilder extends SpannableStringBuilder {


    /**
     * Called once per match in spanAllOccurrences, because setting one span object at several
     * ranges keeps only the last range.
     */
    public interface SpanProvider {
        Object provide();
    }

    /**
     * Flags for every span set through setSpanWithFlags. Change it before the append calls it
     * should affect, since spans already set keep their flags; the constructors always see the
     * default.
     */
    public int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpannableBuilder(CharSequence base) {
        super(base);
    }

    public SpannableBuilder(CharSequence base, Object span) {
        super(base);
        setSpanWithFlags(span, 0, base.length());
    }

    public SpannableBuilder(CharSequence base, Object... spans) {
        super(base);
        for (Object span : spans) {
            // Each span covers the whole base text, since length() equals base.length() right
            // after super(base).
            setSpanWithFlags(span, 0, length());
        }
    }

    public SpannableBuilder() {
        super("");
    }

    private void setSpanWithFlags(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    public static SpannableString createSpannable(CharSequence text, Object span) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createSpannableWithSpans(CharSequence text, Object... spans) {
        SpannableString spannableString = new SpannableString(text);
        for (Object span : spans) {
            spannableString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public SpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    // 以 "." 作为图片占位字符，图片 span 只覆盖这一个字符
    public SpannableBuilder appendImageSpan(CharSequence text, ImageSpan imageSpan) {
        // For text "ab" the builder grows by 3 characters, and the span covers only the dot, from
        // length()-3 to length()-2, leaving "ab" as plain text.
        CharSequence charSequence = "." + text;
        append(charSequence);
        setSpanWithFlags(imageSpan, length() - charSequence.length(), length() - charSequence.length() + 1);
        return this;
    }

    public SpannableBuilder spanAllOccurrences(CharSequence part, SpanProvider spanProvider) {
        // Without this check an empty part would match at the same index forever, because position
        // would never advance.
        if (part.length() == 0) {
            return this;
        }
        int position = 0;
        while (position != -1) {
            // Searching on from the end of the previous match keeps matches from overlapping: in
            // "aaa", the part "aa" is spanned only at 0.
            position = toString().indexOf(part.toString(), position);
            if (position != -1) {
                setSpanWithFlags(spanProvider.provide(), position, position + part.length());
                position += part.length();
            }
        }
        return this;
    }

    public SpannableBuilder appendSpans(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            // Every span gets the same range, the last text.length() characters; empty text gives
            // a zero-length span at the end.
            setSpanWithFlags(span, length() - text.length(), length());
        }
        return this;
    }

    public SpannableBuilder appendSpan(CharSequence text, Object span) {
        append(text);
        setSpanWithFlags(span, length() - text.length(), length());
        return this;
    }

    @Deprecated
    public SpannableBuilder appendText(CharSequence text) {
        append(text);
        return this;
    }

    public void setSpanFlags(int spanFlags) {
        this.spanFlags = spanFlags;
    }
}
