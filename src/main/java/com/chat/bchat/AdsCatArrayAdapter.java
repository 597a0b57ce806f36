/*
 * ArrayAdapter that builds each category row itself, using its English label and an icon loaded
 * with Glide. Rows are reused through convertView, and each bind sets the text, the icon and a
 * primary-colour tint again.
 */
package com.chat.bchat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class AdsCatArrayAdapter extends ArrayAdapter<AdCategory> {
    public AdsCatArrayAdapter(@NonNull Context context, List<AdCategory> categoryList) {
        // The layout resource is 0 because getView inflates item_ad_category itself and does not
        // rely on ArrayAdapter's default view.
        super(context, 0, categoryList);
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        AdCategory adCategory = getItem(position);

        // A recycled row is reused as it is, and only a missing one is inflated.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ad_category, parent, false);


        TextView tv = convertView.findViewById(R.id.tv);
        ImageView img = convertView.findViewById(R.id.img);

        // The icon is tinted with colorPrimary on every bind, whatever colours the loaded image
        // has.
        img.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));

        // desc_en is read directly, so this matches AdCategory's toString only while toString
        // keeps returning desc_en.
        tv.setText(adCategory.desc_en);
        Glide.with(getContext()).load(adCategory.icon).into(img);


        return convertView;
    }
}
