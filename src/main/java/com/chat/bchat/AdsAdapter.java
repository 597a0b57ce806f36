/*
 * RecyclerView adapter that lists ads with their title, price and a circle-cropped first image.
 * Tapping a row opens AdDetailsActivity for that ad through its start method. The adapter keeps
 * the list it is given and reads each element by position when it binds a row.
 */
package com.chat.bchat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {


    /**
     * The list is used as passed in, and getItemCount reads its current size.
     */
    List<Ad> ads;
    Context ctx;

    public AdsAdapter(List<Ad> ads, Context ctx) {
        this.ads = ads;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.tvName.setText(ads.get(position).title);
        // The float price is joined after "$", so a price of 5 shows as "$5.0".
        holder.tvPrice.setText("$" + ads.get(position).price);

        // imagesPaths must be non-null here; when it is empty the row's load is cleared and the
        // placeholder shown, so a recycled row does not keep the previous ad's image.
        if (ads.get(position).imagesPaths.size() > 0) {


            // Only the first image path is shown. It is cropped to a circle, and the placeholder
            // appears until the image has loaded.
            Glide.with(ctx)
                    .load(ads.get(position).imagesPaths.get(0))
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.yoohoo_placeholder))
                    .into(holder.imgAd);
        } else {
            Glide.with(ctx).clear(holder.imgAd);
            holder.imgAd.setImageResource(R.drawable.yoohoo_placeholder);
        }

        // The click listener captures the position from this bind, so the row always opens the ad
        // that was bound to it here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdDetailsActivity.start(ctx, ads.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvPrice;
        ImageView imgAd;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_ads_item_name);
            tvPrice = itemView.findViewById(R.id.tv_ads_item_price);
            imgAd= itemView.findViewById(R.id.imgAd);
        }
    }
}
