/*
 * Feeds the slider one image per entry of the list it holds, keeping the caller's list reference.
 * The count and each URL are therefore read from that list at the moment the slider asks.
 */
package com.chat.bchat;

import java.util.List;

import ss.com.bannerslider.SliderAdapter;

/**
 * The slider's images: an ad's image URLs.
 */
public class MainSliderAdapter extends SliderAdapter {

    private List<String> imagesPaths;

    public MainSliderAdapter(List<String> imagesPaths) {
        this.imagesPaths = imagesPaths;
    }

    @Override
    public int getItemCount() {
        return imagesPaths.size();
    }

    @Override
    public String getImageUrl(int position) {
        return imagesPaths.get(position);
    }
}
