// Stand-in for the banner slider's adapter (see Slider): the images it shows.
package ss.com.bannerslider;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract String getImageUrl(int position);
}
