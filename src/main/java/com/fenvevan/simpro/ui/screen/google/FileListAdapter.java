/*
 * Shows a list of Drive files and shared drives in a RecyclerView, with one extra footer row after
 * the last item that is visible only while a load is running. The item list is held by reference,
 * so the owner adds or clears items in it and then calls one of the notify methods.
 * getItemViewType and onBindViewHolder both treat a position equal to the list size as the footer.
 * Taps on item rows go by position to an OnInteractionListener, which looks the item up in the
 * same list.
 */
package com.fenvevan.simpro.ui.screen.google;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.google.api.client.json.GenericJson;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.TeamDrive;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row. Item rows use the base class default of 0, so the two types
     * never collide.
     */
    private static final int ViewTypeLoading = 1;

    /**
     * The caller's own list is kept, not a copy, so changes the caller makes show up after a
     * notify call.
     */
    private ArrayList<GenericJson> mItems;
    private boolean isLoading;
    private OnInteractionListener mOnInteractionListener;

    FileListAdapter(ArrayList<GenericJson> mItems, OnInteractionListener listener) {
        this.mItems = mItems;
        mOnInteractionListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ViewTypeLoading) {
            return LoadingViewHolder.getInstance(parent);
        }
        return ViewHolder.getInstance(parent);
    }

    /**
     * Rebinds only the footer, which sits at index mItems.size(), so its visibility follows the
     * new flag without redrawing the items.
     */
    void notifyLoadingChanged(boolean loading) {
        isLoading = loading;
        notifyItemChanged(mItems.size());
    }

    /**
     * Sets the footer flag and redraws every row in one call, for when the items and the loading
     * state change together.
     */
    public void notifyDataSetChanged(boolean loading) {
        isLoading = loading;
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == mItems.size()) {
            ((LoadingViewHolder) holder).onBindData(position, isLoading, mOnInteractionListener);
        } else {
            GenericJson item = mItems.get(position);
            ((ViewHolder) holder).onBindData(position, item, mOnInteractionListener);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count, for the footer. With 3 items there are 4 rows and row 3 is
        // the footer, and an empty list still has one row.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mItems.size()) {
            return ViewTypeLoading;
        }
        return super.getItemViewType(position);
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }

        void onBindData(int position, boolean isLoading, final OnInteractionListener listener) {
            if (isLoading) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the idle footer takes no space at the end of the
                // list.
                itemView.setVisibility(View.GONE);
            }
        }

        public static LoadingViewHolder getInstance(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        int position;
        Object file;
        TextView iconView;
        TextView textView;
        TextView detailView;

        ViewHolder(View view) {
            super(view);
            iconView = (TextView) view.findViewById(R.id.text_file_icon);
            textView = (TextView) view.findViewById(R.id.text_title);
            detailView = (TextView) view.findViewById(R.id.text_description);
        }

        /**
         * File rows show the name, the id and the full extension, while shared drive rows show the
         * name and the id with a blank icon text. The click listener is replaced on each bind, so
         * a recycled view reports the position it was last bound to.
         */
        void onBindData(int position, GenericJson file, final OnInteractionListener listener) {
            this.position = position;
            this.file = file;
            if (file instanceof File) {
                File driveFile = (File) file;
                textView.setText(driveFile.getName());
                detailView.setText(driveFile.getId());
                iconView.setText(driveFile.getFullFileExtension());
            } else if (file instanceof TeamDrive) {
                TeamDrive teamDrive = (TeamDrive) file;
                textView.setText(teamDrive.getName());
                detailView.setText(teamDrive.getId());
                iconView.setText("");
            }

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }

        public static ViewHolder getInstance(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ViewHolder(inflater.inflate(R.layout.item_file, parent, false));
        }

    }

    interface OnInteractionListener {
        void onItemClick(int position);
    }
}
