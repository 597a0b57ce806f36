/*
 * Binds a list of users to the platform's two-line list row, putting the display name in the first
 * line and the job title in the second. It keeps the caller's list reference, so changes to that
 * list show once the adapter is notified.
 */
package com.chat.bchat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.bchat.models.User;

import java.util.List;

/**
 * A row per user: their name and job title.
 */
public class MajorUsersAdapter extends RecyclerView.Adapter<MajorUsersAdapter.ViewHolder> {

    private List<User> users;
    private Context ctx;

    public MajorUsersAdapter(List<User> users, Context ctx) {
        this.users = users;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform layout simple_list_item_2 supplies the text1 and text2 views that
        // ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses display_name, not getNameToDisplay, so the name saved in the phone's contacts is
        // not shown here.
        holder.tvName.setText(users.get(position).getDisplay_name());
        holder.tvJobTitle.setText(users.get(position).getJob_title());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Finds the two TextViews once per row view, so binding a recycled row only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvJobTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(android.R.id.text1);
            tvJobTitle = itemView.findViewById(android.R.id.text2);
        }
    }
}
