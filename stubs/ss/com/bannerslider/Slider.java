// Stand-in for the banner slider view (not served): shows one ImageView per adapter item, side by
// side, each loaded through the service given to init(); no paging or animation.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Slider extends LinearLayout {

    private static ImageLoadingService imageLoadingService;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public void setAdapter(SliderAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            imageLoadingService.loadImage(adapter.getImageUrl(i), image);
        }
    }
}
