/*
 * Feeds a RecyclerView one row per entry of a member list, each row a lone TextView inflated from
 * item_team_list that shows the entry's name. The list is kept by reference, not copied, so the
 * row count always follows the caller's list, and changes to that list show only after a notify
 * call on the adapter.
 */
package com.dorrovik.ad.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrovik.ad.app.R;
import com.dorrovik.ad.app.pojo.INEWSTeamListPojo;

import java.util.ArrayList;

/**
 * Shows each member's name in a row.
 */
public class INEWSTeamListAdapter extends RecyclerView.Adapter<INEWSTeamListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<INEWSTeamListPojo.Data> arrayList;

    public INEWSTeamListAdapter(Context context, ArrayList<INEWSTeamListPojo.Data> arrayList, RecyclerView recyclerView) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs item_team_list's root to be a TextView, or it throws ClassCastException
        // here.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_team_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(arrayList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(TextView itemView) {
            super(itemView);
            tvName = itemView;
        }
    }
}
