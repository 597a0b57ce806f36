/*
 * Shows one video tile for each FrameLayout in a list that the adapter creates empty and hands out
 * through getFrameLayouts. Each bind moves the stored frame into the row's container, gives it a
 * new renderer surface and points the engine's remote video for one uid at that surface. Entries
 * added to the list appear only once the adapter is notified.
 */
package com.chat.bchat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupCallAdapter extends RecyclerView.Adapter<VideoGroupCallAdapter.ViewHolder> {
    private Context ctx;
    /**
     * Created empty in the constructor; the item count follows it, so tiles exist only after
     * entries are added.
     */
    private List<FrameLayout>frameLayouts;
    private RtcEngine mRtcEngine;
    public VideoGroupCallAdapter(Context ctx, RtcEngine mRtcEngine) {
        this.frameLayouts = new ArrayList<>();
        this.ctx = ctx;
        this.mRtcEngine = mRtcEngine;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new surface on every bind; the frame's earlier surface is dropped by the
        // removeAllViews below.
        SurfaceView surface = RtcEngine.CreateRendererView(ctx);
        // The stored FrameLayout leaves the holder that showed it before and becomes this
        // holder's only child, then receives the surface in place of its earlier one.
        FrameLayout stored = frameLayouts.get(position);
        if (stored.getParent() != null) ((ViewGroup) stored.getParent()).removeView(stored);
        holder.frameLayout.removeAllViews();
        holder.frameLayout.addView(stored);
        stored.removeAllViews();
        stored.addView(surface);
        // The canvas is for remote uid 5.
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface,VideoCanvas.RENDER_MODE_ADAPTIVE,5));
    }

    @Override
    public int getItemCount() {
        return frameLayouts.size();
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change the adapter's rows.
     */
    public List<FrameLayout> getFrameLayouts() {
        return frameLayouts;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        FrameLayout frameLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // videoFrame is the container each bind clears before inserting the stored frame.
            this.frameLayout = itemView.findViewById(R.id.videoFrame);
        }
    }
}
