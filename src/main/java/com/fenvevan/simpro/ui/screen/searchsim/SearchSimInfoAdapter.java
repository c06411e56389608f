/*
 * Backs the sim price list: a flat list of SimPriceInfo rows followed, when the loading state is
 * not none, by one footer row at index mItems.size() drawn by LoadingViewHolder. refreshData
 * replaces and addData appends items, and both derive the footer by comparing the held count with
 * the server total, showing a next-page footer while more remain. Taps on a row or on the footer
 * go out through ItemListener, which the fragment uses to open dialogs or fetch the next page.
 * Each row shows the raw number with a coloured part, the sim type and telco, the price and a
 * login-dependent action label.
 */
package com.fenvevan.simpro.ui.screen.searchsim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.model.SimPriceInfo;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchSimInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row; item rows use SimPriceInfoViewHolder.VIEW_TYPE, which is 0.
     */
    private static final int VIEW_TYPE_STATE = 1;

    /**
     * Held items are cast to SimPriceInfo when bound, so every entry must be one.
     */
    private ArrayList<Object> mItems;

    private LoadingViewHolder.LoadingState mCurrentState;
    ItemListener mItemListener;
    Context mContext;

    public interface ItemListener {
        void onItemClick(int position, Object item, View view);

        void onLoadNext(int position, View view);
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter; starts
     * with no footer.
     */
    SearchSimInfoAdapter(Context context, List<Object> items, ItemListener itemListener) {
        this.mItems = new ArrayList<>(items);
        this.mItemListener = itemListener;
        this.mCurrentState = LoadingViewHolder.LoadingState.none();
        this.mContext = context;
    }

    public void refreshData(ArrayList<? extends Object> items, long totalItem) {
        mItems.clear();
        mItems.addAll(items);
        // Example: 20 items against a total of 45 gives the "Xem thêm" footer; 45 of 45, or a
        // total of 0, gives none, so refreshing with an empty list and 0 drops the footer.
        mCurrentState = (mItems.size() < totalItem) ? LoadingViewHolder.LoadingState.showNextPage("Xem thêm") : LoadingViewHolder.LoadingState.none();
        this.notifyDataSetChanged();
    }

    public void addData(List<? extends Object> items, long totalItem) {
        mItems.addAll(items);
        // The total is compared with the whole held list after appending: 20 held plus 20 new
        // against 45 keeps the footer, plus 25 removes it.
        mCurrentState = (mItems.size() < totalItem) ? LoadingViewHolder.LoadingState.showNextPage("Xem thêm") : LoadingViewHolder.LoadingState.none();
        this.notifyDataSetChanged();
    }

    /**
     * The footer row is always at index mItems.size(); it is inserted or removed there as it
     * appears or goes, and otherwise only rebound.
     */
    public void updateState(LoadingViewHolder.LoadingState state) {
        LoadingViewHolder.LoadingState before = this.mCurrentState;
        this.mCurrentState = state;
        LoadingViewHolder.notifyStateRow(this, mItems.size(), before, state);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_STATE) {
            return LoadingViewHolder.onCreateViewHolder(parent);
        }
        return SimPriceInfoViewHolder.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions past the items belong to the footer, whose tap asks the listener for the next
        // page.
        if (position >= mItems.size()) {
            ((LoadingViewHolder) holder).onBindData(position, mCurrentState, (pos, view) -> {
                this.mItemListener.onLoadNext(pos, view);
            });

            return;
        }
        // Every other position is an item row, bound with the shared listener.
        Object info = mItems.get(position);

        ((SimPriceInfoViewHolder) holder).onBindViewData(mContext, position, (SimPriceInfo) info, this.mItemListener);
    }

    @Override
    public int getItemCount() {
        // an extra row for the loading / next page state
        if (mCurrentState.state != LoadingViewHolder.STATE_NONE) {
            return mItems.size() + 1;
        }
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the footer index maps to the state type; getItemCount makes that index exist only
        // while the footer is shown.
        if (position == mItems.size()) {
            return VIEW_TYPE_STATE;
        } else {
            return SimPriceInfoViewHolder.VIEW_TYPE;
        }
    }

    /**
     * Binds one SimPriceInfo row and forwards whole-row taps to the listener with that row's
     * position and item.
     */
    static class SimPriceInfoViewHolder extends RecyclerView.ViewHolder {

        public static final int VIEW_TYPE = 0;
        TextView simTextView;
        TextView simInfoTextView;
        TextView priceTextView;
        TextView viewDailyButton;

        SimPriceInfo item;

        public SimPriceInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            simTextView = (TextView) itemView.findViewById(R.id.text_sim);
            simInfoTextView = (TextView) itemView.findViewById(R.id.text_sim_desc);
            priceTextView = (TextView) itemView.findViewById(R.id.text_price);
            viewDailyButton = (TextView) itemView.findViewById(R.id.button_view_daily);
        }

        public void onBindViewData(Context context, int position, SimPriceInfo item, ItemListener itemListener) {
            this.item = item;

            // Constants.MoneyFormatter turns simPrice into the text of the price column.
            String formattedPrice = Constants.MoneyFormatter.format(item.simPrice);

            SpannableStringBuilder sim = hightlightSim(context, item);

            this.simTextView.setText(sim);

            String dashboard = "";

            // A sim type that is empty or the text "null" in any letter case is left out;
            // otherwise it takes its own line above the upper-cased telco.
            if (!TextUtils.isEmpty(item.simType) && !item.simType.toLowerCase().equals("null")) {
                dashboard += item.simType + "\n";
            }

            if (!TextUtils.isEmpty(item.simTelco)) {
                dashboard += item.simTelco.toUpperCase();
            }
            this.simInfoTextView.setText(dashboard);

            this.priceTextView.setText("" + formattedPrice);

            this.viewDailyButton.setVisibility(View.VISIBLE);

            // The click listener is rebuilt on each bind because the position and item change when
            // the holder is recycled.
            this.itemView.setOnClickListener(view -> {
                itemListener.onItemClick(position, item, SimPriceInfoViewHolder.this.itemView);
            });

            // Signed-in users see the agent lookup label, others the buy label; the fragment's tap
            // handler branches on the same authorization check.
            if (AuthenticationService.sharedInstance(context).authorized()) {
                viewDailyButton.setText("Xem đại lý");
            } else {
                viewDailyButton.setText("Mua sim");
            }
        }

        public static SimPriceInfoViewHolder onCreateViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_sim_price_detail, parent, false);

            return new SimPriceInfoViewHolder(view);
        }

        /**
         * Returns the raw number with one range coloured; with a null simParse, or without usable
         * brackets, the text comes back uncoloured.
         */
        SpannableStringBuilder hightlightSim(Context context, SimPriceInfo simInfo) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(simInfo.simRaw);

            if (simInfo.simParse != null) {
                // the bracketed part of the parsed number marks the range to highlight in the raw number
                int openBracketPos = simInfo.simParse.indexOf("[");
                // Subtracting one turns the bracket position in the parsed text into an exclusive
                // end in the raw text, since the "[" shifts later characters by one: for a parse
                // of "09[88]123" and a raw of "0988123", open is 2, close is 5 minus 1, 4, and raw
                // characters 2 and 3, "88", are coloured.
                int closeBracketPos = simInfo.simParse.indexOf("]") - 1;

                // A missing "]" gives -2 and a missing "[" gives -1, and either one skips the
                // span.
                if (openBracketPos >= 0 && closeBracketPos > 0) {
                    spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.simHighlight)), openBracketPos, closeBracketPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return spannable;
        }
    }
}
