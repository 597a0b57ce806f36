/*
 * Screen that shows one ad passed in through an Intent extra. start puts the Parcelable Ad under
 * the key "ad", and onCreate reads it back and fills the toolbar title, an image slider and the
 * phone, price, description and address views.
 */
package com.chat.bchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import ss.com.bannerslider.Slider;

public class AdDetailsActivity extends AppCompatActivity {

    private TextView tvPhone, tvPrice, tvDesc;
    private Toolbar toolbar;
    private Slider slider;
    private Ad ad;
    private TextView tvAdress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_details);
        // The ad comes from the "ad" extra that start writes, so this screen must be opened
        // through start or with an Intent that carries the same key.
        ad = getIntent().getParcelableExtra("ad");

        tvPrice = findViewById(R.id.tv_price);
        tvPhone = findViewById(R.id.tv_phone);
        tvDesc = findViewById(R.id.tv_desc);
        tvAdress=findViewById(R.id.tv_address);
        toolbar = findViewById(R.id.toolbar);
        slider = findViewById(R.id.banner_slider1);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so the
        // title goes onto that toolbar.
        getSupportActionBar().setTitle(ad.title);

        // Slider.init is static and is called before the adapter is attached, so the slider's
        // image loader is set up when the images are requested.
        Slider.init(new GlideImageLoading(this));
        slider.setAdapter(new MainSliderAdapter(ad.imagesPaths));


        tvPhone.setText(ad.phone);
        // The float is joined to the text as Java formats it, so a price of 10 shows as "$10.0"
        // and 12.5 shows as "$12.5".
        tvPrice.setText("$"+ad.price);
        tvDesc.setText(ad.desc);
        tvAdress.setText(ad.address);
    }

    /**
     * Packs the ad as a Parcelable extra under "ad", the key that onCreate reads.
     */
    public static void start(Context ctx, Ad ad) {
        Intent intent = new Intent(ctx, AdDetailsActivity.class);
        intent.putExtra("ad", ad);
        ctx.startActivity(intent);
    }
}
