/*
 * URL span whose click opens its URL through Helper.loadUrl with the clicked view's context,
 * replacing URLSpan's own click handling; the Parcel constructor rebuilds it from a parcel.
 */
package com.chat.bchat.utils;

import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

public class CustomTabsURLSpan extends URLSpan {

    public CustomTabsURLSpan(String url) {
        super(url);
    }

    public CustomTabsURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {

        String url = getURL();

        Helper.loadUrl(widget.getContext(), url);

    }
}
