// Stand-in for the banner slider's image loader (see Slider).
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);
}
