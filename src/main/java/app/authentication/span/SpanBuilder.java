/*
 * Builds styled text by appending pieces and attaching spans to the range each piece occupies; the
 * instance methods return this, so calls chain. Instance span methods use the flags field. The
 * static helpers spanOf and spanAll instead build a separate SpannableString and always use
 * SPAN_EXCLUSIVE_EXCLUSIVE.
 */
package app.authentication.span;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

/**
 * 可链式追加文本并设置 Span 的 SpannableStringBuilder。
 */
public class SpanBuilder extends SpannableStringBuilder {

    /**
     * This field is read at each setSpan call, so setFlags affects only spans attached afterwards.
     */
    public int flags = SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpanBuilder() {
        super("");
    }

    public SpanBuilder(CharSequence text) {
        super(text);
    }

    public SpanBuilder(CharSequence text, Object span) {
        super(text);
        this.setSpanWithFlags(span, 0, text.length());
    }

    /**
     * Each span covers the whole text. With exactly one span argument, Java picks the single-span
     * constructor instead.
     */
    public SpanBuilder(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            this.setSpanWithFlags(span, 0, this.length());
        }
    }

    private void setSpanWithFlags(Object span, int start, int end) {
        this.setSpan(span, start, end, flags);
    }

    public static SpannableString spanOf(CharSequence text, Object span) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString spanAll(CharSequence text, Object... spans) {
        SpannableString spannable = new SpannableString(text);

        for (Object span : spans) {
            spannable.setSpan(span, 0, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }


    // NOTICE: SpannableStringBuilder will not carry out the form of the Generics.
    @Override
    public SpanBuilder append(CharSequence text) {
        super.append(text);

        return this;
    }


    public SpanBuilder appendImage(CharSequence suffix, ImageSpan imageSpan) {
        // Use as a "blank" placeholder
        suffix = "." + suffix;
        // The leading dot is the character the image covers. Appending "x" to "ab" gives "ab.x",
        // and the span runs from 4 - 2 = 2 to 3, covering only the dot.
        this.append(suffix);

        // Add image
        this.setSpanWithFlags(imageSpan, this.length() - suffix.length(), this.length() - suffix.length() + 1);

        return this;
    }

    /**
     * Append spans
     */
    public SpanBuilder appendSpan(CharSequence text, Object span) {
        this.append(text);
        // The range is the last text.length() characters, which is exactly what append just added.
        this.setSpanWithFlags(span, this.length() - text.length(), this.length());

        return this;
    }

    public SpanBuilder appendSpans(CharSequence text, Object... spans) {
        this.append(text);

        for (Object span : spans) {
            this.setSpanWithFlags(span, this.length() - text.length(), this.length());
        }

        return this;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public SpanBuilder appendText(CharSequence text) {
        this.append(text);
        return this;
    }


    /**
     * 对所有匹配 matchChar 的位置设置 spanProvider 提供的 Span
     */
    public SpanBuilder applySpanToMatches(CharSequence matchChar, SpanProvider spanProvider) {
        int pos = 0;

        while (pos != -1) {
            // Each search covers the current text from pos, and matches never overlap: with "aaaa"
            // and "aa", spans go on 0..2 and 2..4. getSpan is called once per match because
            // setting the same span object again would move it rather than add it.
            pos = this.toString().indexOf(matchChar.toString(), pos);

            if (pos != -1) {
                this.setSpanWithFlags(spanProvider.getSpan(), pos, pos + matchChar.length());
                pos += matchChar.length();
            }
        }
        return this;
    }


    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 提供SpanBuilder使用的样式Span
     */
    public interface SpanProvider {
        Object getSpan();
    }
}
