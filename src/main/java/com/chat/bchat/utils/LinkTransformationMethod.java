/*
 * Text transformation for a TextView that linkifies web URLs in the view's own text. It then
 * replaces each resulting URLSpan with a CustomTabsURLSpan over the same range, so taps open
 * through Helper.loadUrl. It returns the view's spannable text, or the unchanged source when the
 * view is not a TextView or its text is not Spannable. Focus changes are ignored.
 */
package com.chat.bchat.utils;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

public class LinkTransformationMethod implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {

        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            // Linkify works on the view's current text, not on the source argument, and leaves
            // plain URLSpans there.
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            if (textView.getText() != null && textView.getText() instanceof Spannable) {
                final Spannable text = (Spannable) textView.getText();
                final URLSpan[] spans = text.getSpans(0, textView.length(), URLSpan.class);
                // swap each linkified URL span for one that opens through Helper.loadUrl
                for (int i = spans.length - 1; i >= 0; --i) {
                    final URLSpan url = spans[i];
                    final int start = text.getSpanStart(url);
                    final int end = text.getSpanEnd(url);
                    final String urlString = url.getURL();
                    // The old span is removed first so that only the replacing span covers that
                    // range.
                    text.removeSpan(url);
                    text.setSpan(new CustomTabsURLSpan(urlString), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return text;
            }

            return source;
        }

        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {

    }
}
