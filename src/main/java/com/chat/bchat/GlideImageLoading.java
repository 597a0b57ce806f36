/*
 * Implements the slider's ImageLoadingService by handing each URL to Glide. The image view shows
 * yoohoo_placeholder until the image has loaded.
 */
package com.chat.bchat;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the slider's images through Glide.
 */
public class GlideImageLoading implements ImageLoadingService {

    private Context ctx;

    public GlideImageLoading(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        // Glide.with(ctx) ties the request to that context, so the context must still be alive
        // when loading starts.
        Glide.with(ctx).load(url).apply(RequestOptions.placeholderOf(R.drawable.yoohoo_placeholder)).into(imageView);
    }
}
