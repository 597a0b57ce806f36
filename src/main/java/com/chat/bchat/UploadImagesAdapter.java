/*
 * Shows a grid or list of image tiles whose first position is an "add" tile. Tapping it calls
 * OnAddClicked on the context, which must implement the adapter's interface. Every other position
 * loads paths.get(position) with Glide, center-cropped over a placeholder. Because each position
 * is its own view type, holders are never reused across positions.
 */
package com.chat.bchat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class UploadImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths;
    private Context ctx;
    private UploadImagesAdapterInterAction listener;

    public UploadImagesAdapter(Context ctx, List<String> paths) {
        this.ctx = ctx;
        this.paths = paths;
        // Fails at construction if the context cannot receive the add callback; otherwise the
        // context itself becomes the listener.
        if (!(ctx instanceof UploadImagesAdapterInterAction)) {
            throw new RuntimeException("Must implement UploadImagesAdapterInterAction !");
        } else {
            listener = ((UploadImagesAdapterInterAction) ctx);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals position (see getItemViewType), so only position 0 gets the add layout.
        if (viewType == 0) {
            return new AddImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_item_add, parent, false));
        } else {
            return new ImagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_item_img, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            AddImageViewHolder addImageViewHolder = (AddImageViewHolder) holder;
            addImageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnAddClicked();
                }
            });
        } else {
            ImagesViewHolder imagesViewHolder = (ImagesViewHolder) holder;
            // The item view itself is cast to ImageView, so upload_item_img's root must be one.
            // With three paths, positions 1 and 2 show paths[1] and paths[2], and position 0 is
            // the add tile.
            Glide.with(ctx).load(paths.get(position)).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.yoohoo_placeholder)).into((ImageView) imagesViewHolder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The add tile takes one of these positions, so an empty list shows nothing, not even the
        // add tile.
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type for each position makes a recycled holder return only to its own
        // position, which keeps the casts in onBindViewHolder valid.
        return position;
    }

    public interface UploadImagesAdapterInterAction {
        public void OnAddClicked();
    }

    public class AddImageViewHolder extends RecyclerView.ViewHolder {
        public AddImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ImagesViewHolder extends RecyclerView.ViewHolder {

        public ImagesViewHolder(View itemView) {
            super(itemView);
        }
    }
}
