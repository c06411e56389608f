/*
 * Backs a RecyclerView with a list of items plus an optional trailing state row for loading or a
 * next-page button. Callers replace the list with refreshData, append with insertData, or change
 * only that row with updateState. Each of these sets mCurrentState, which getItemCount reads to
 * decide whether the extra row exists. Item rows are created by the supplied ViewHolderBuilder and
 * bound through ViewHolder.onBindViewData. The state row is handled by LoadingViewHolder and
 * forwards its clicks to OnItemListener.onLoadNext.
 */
package com.fenvevan.simpro.util.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NetworkRecyclerAdapter<Item, VH extends NetworkRecyclerAdapter.ViewHolder<Item>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Creates holders for every view type other than the state row.
     */
    ViewHolderBuilder<VH> mVHViewHolderBuilder;
    OnItemListener mItemListener;

    /**
     * Item rows use view type 0; only the position just past the last item gets this type.
     */
    private final static int VIEW_TYPE_STATE = 1;

    private LoadingViewHolder.LoadingState mCurrentState;


    /**
     * The adapter's own copy of the items: the constructor copies the given list, so later changes
     * to the caller's list do not show up here.
     */
    private ArrayList<Item> mItems;

    Context mContext;
    /**
     * Title passed to the next-page state by refreshData(items, true). Set it through setNextTitle
     * before that call, or the state is built with null.
     */
    public String mNextTitle;

    public NetworkRecyclerAdapter(Context context,
                                  List<Item> items,
                                  ViewHolderBuilder<VH> builder,
                                  OnItemListener listener){
        mItems = new ArrayList<>(items);
        mItemListener = listener;
        mCurrentState = LoadingViewHolder.LoadingState.none();
        mContext = context;
        mVHViewHolderBuilder = builder;
    }

    /**
     * Replaces all items and redraws the whole list. True shows a next-page row using mNextTitle;
     * false removes the state row.
     */
    public void refreshData(List<Item> items, boolean showNextBtn){
        mItems.clear();
        mItems.addAll(items);
        mCurrentState = showNextBtn ? LoadingViewHolder.LoadingState.showNextPage(mNextTitle) : LoadingViewHolder.LoadingState.none();
        notifyDataSetChanged();
    }

    public void refreshData(List<Item> items, LoadingViewHolder.LoadingState state){
        mItems.clear();
        mItems.addAll(items);
        mCurrentState = state;
        notifyDataSetChanged();
    }

    public void insertData(List<Item> items, LoadingViewHolder.LoadingState state){

        // With 10 items and 5 new ones, rows 10 to 14 are inserted, and the state row, if any,
        // ends at position 15.
        int startIndex = mItems.size();
        // The previous state is kept so notifyStateRow can be given both the old and the new
        // state.
        LoadingViewHolder.LoadingState before = mCurrentState;
        mItems.addAll(items);
        mCurrentState = state;
        // The new range goes in before the state row, which then moves to the end and is
        // notified on its own.
        notifyItemRangeInserted(startIndex, items.size());
        LoadingViewHolder.notifyStateRow(this, mItems.size(), before, state);
    }

    /**
     * Changes only the trailing row; the item rows are not notified.
     */
    public void updateState(LoadingViewHolder.LoadingState state){
        LoadingViewHolder.LoadingState before = mCurrentState;
        mCurrentState = state;
        LoadingViewHolder.notifyStateRow(this, mItems.size(), before, state);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       if(viewType == VIEW_TYPE_STATE){
           return LoadingViewHolder.onCreateViewHolder(parent);
       }
       return mVHViewHolderBuilder.build(parent);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Any position at or past the item count is the state row, since getItemCount adds at most
        // one extra row.
        if(position >= mItems.size()){
            LoadingViewHolder holder = (LoadingViewHolder)viewHolder;
            holder.onBindData(position, mCurrentState, (pos, view) -> mItemListener.onLoadNext(pos, view));
            return ;
        }

        Item item = mItems.get(position);
        // Unchecked cast; it holds because every non-state view type is built by
        // mVHViewHolderBuilder.
        VH holder = (VH)viewHolder;
        holder.onBindViewData(position, item, mItemListener);
    }

    @Override
    public int getItemCount() {
        // a non-zero state adds the trailing loading/next-page row
        if(mCurrentState.state != LoadingViewHolder.STATE_NONE){
            return mItems.size() + 1;
        }
        return mItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the state type for this position whether or not the state is none. When the
        // state is none, getItemCount stops before this position.
        if(position == mItems.size()){
            return VIEW_TYPE_STATE;
        }
        return 0;
    }

    public void setNextTitle(String nextTitle) {
        this.mNextTitle = nextTitle;

    }

    public interface OnItemListener<Item>{
        void onItemClick(int position, Item item, View view);
        void onItemAction(int action, int position, Item item, View view);
        void onLoadNext(int position, View view);
    }


    /**
     * Base holder that records the bound position and item; onBindViewHolder calls onBindViewData
     * on it with the adapter's listener.
     */
    public static class ViewHolder<Item> extends RecyclerView.ViewHolder{

        Item item;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Inflates the layout id into parent without attaching it, because RecyclerView attaches
         * the view itself.
         */
        public ViewHolder(ViewGroup parent, int id){
            this(LayoutInflater.from(parent.getContext()).inflate(id,parent, false));
        }

        public void onBindViewData(int position, Item item, OnItemListener listener){
            this.position = position;
            this.item =  item;
        }
    }

    /**
     * Factory handed to the adapter so it can create item holders without knowing their concrete
     * type.
     */
    public interface ViewHolderBuilder<VH extends NetworkRecyclerAdapter.ViewHolder<?>>{
        VH build(ViewGroup parent);
    }

}
