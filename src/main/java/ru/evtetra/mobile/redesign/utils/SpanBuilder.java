package ru.evtetra.mobile.redesign.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text piece by piece. Each appended piece gets its own spans, which cover exactly
 * that piece and do not grow onto text appended after it.
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Appends text and applies every given span to it. With no spans the text is appended plain.
     */
    public SpanBuilder append(String text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Returns the text built so far. It is the builder's own instance, so later appends show in it.
     */
    public SpannableStringBuilder build() {
        return builder;
    }
}
