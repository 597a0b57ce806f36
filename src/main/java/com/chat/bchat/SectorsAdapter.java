/*
 * Lists FieldModel entries, each showing its desc_en text beside a fixed company icon. Tapping a
 * row asks the hosting SectorsActivity to replace the screen with a MajorsFragment for that entry,
 * on the back stack. The context passed in must therefore be a SectorsActivity, or the cast in the
 * click handler fails.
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

import java.util.List;

class SectorsAdapter extends RecyclerView.Adapter<SectorsAdapter.ViewHolder>{

    /**
     * Kept by reference, so the adapter always reads the caller's current list.
     */
    List<FieldModel> sectors;
    Context ctx;
    public SectorsAdapter(List<FieldModel> sectors, Context ctx) {
        this.sectors = sectors;
        this.ctx = ctx;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sector_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.tvTxt.setText(sectors.get(position).desc_en);
        viewHolder.imgIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_company));
        // A view keeps only one click listener, so this replaces the one the ViewHolder
        // constructor set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SectorsActivity)ctx).replaceFragment(MajorsFragment.newInstance(sectors.get(position)),"majors_f",true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sectors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTxt;
        ImageView imgIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTxt = itemView.findViewById(R.id.tv_sector_item_txt);
            imgIcon = itemView.findViewById(R.id.img_sector_item_icon);
            // Opens SubSectorsActivity with sector id 1 for any row, until a bind sets another
            // listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubSectorsActivity.start(ctx,1);
                }
            });
        }
    }


}
