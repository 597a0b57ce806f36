/*
 * Shows a list of strings, one row per entry, with the text in a TextView next to a CheckBox. The
 * adapter keeps the list passed in, so its size sets the row count and its entries the row texts.
 */
package com.chat.bchat;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class SubSectorAdapter extends RecyclerView.Adapter<SubSectorAdapter.ViewHolder> {

    List<String> subSectors;
    public SubSectorAdapter(List<String> subSectors) {
        this.subSectors = subSectors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subsector_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the text is bound; the checkbox keeps whatever state the recycled row view had.
        holder.txt.setText(subSectors.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return subSectors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.tv_subsector_item_txt);
            checkBox = itemView.findViewById(R.id.checkbox_subsector_item);
        }
    }
}
