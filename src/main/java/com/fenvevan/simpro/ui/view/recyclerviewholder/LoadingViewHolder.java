/*
 * A RecyclerView row that shows loading, message or next-page state. A LoadingState carries a
 * state constant together with either a plain message or Spanned text, and static factories build
 * each kind. onBindData resets the row and then shows only what the state needs. In the show-next
 * state the row becomes clickable and reports its position to the listener. notifyStateRow turns a
 * change between two states into the matching adapter insert, remove or change call, and
 * onCreateViewHolder inflates the row layout.
 */
package com.fenvevan.simpro.ui.view.recyclerviewholder;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvevan.simpro.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = LoadingViewHolder.class.getSimpleName();
    TextView text;
    ProgressBar progress;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        this.text = (TextView) itemView.findViewById(R.id.text);
        this.progress = (ProgressBar) itemView.findViewById(R.id.progress);
    }

    /**
     * These record the last bound position and state, for code that reads the holder later.
     */
    public int position;
    public LoadingState currentState;
    public void onBindData(int position, LoadingState state, OnLoadingListener interactionListener) {
        this.position = position;
        this.currentState = state;
        Log.d(TAG, "onBindData() called with: position = [" + position + "]," +
                " state = [" + state.state + "], interactionListener = [" + interactionListener + "]");
        // Each bind first installs a no-op listener, so a recycled holder that was in the
        // show-next state stops reporting clicks.
        itemView.setOnClickListener(v -> {

        });

        // Both views are hidden first and the row shown; the switch shows only what the state
        // needs, and hides the row for the none state.
        itemView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        text.setVisibility(View.GONE);

        // Spanned text wins over the plain message. Each constructor sets only one of the two,
        // leaving the other null.
        if(state.htmlText != null) {
            text.setText(state.htmlText);
        } else {
            text.setText(state.message);
        }

        // A value outside the four constants matches no case and leaves the row visible with both
        // children hidden.
        switch (state.state) {
            case STATE_NONE:
                itemView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                progress.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                break;
            case STATE_MESSAGE:
                text.setVisibility(View.VISIBLE);
                break;
            case STATE_SHOW_NEXT:
                text.setVisibility(View.VISIBLE);
                // The lambda captures the position passed to this bind, not the public field.
                itemView.setOnClickListener(v -> interactionListener.onClickListener(position, itemView));
                break;
        }
    }

    public static LoadingViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds item views to the parent itself.
        return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
    }

    public interface OnLoadingListener {
        void onClickListener(int position, View view);
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_SHOW_NEXT = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_MESSAGE = 3;

    @IntDef({
            STATE_NONE,
            STATE_SHOW_NEXT,
            STATE_LOADING,
            STATE_MESSAGE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Tells the adapter of its state row at position, shown for any state but none (0): it is
     * inserted or removed there as it appears or goes, and changed while it stays, so the notified
     * count always matches the adapter's item count.
     */
    public static void notifyStateRow(RecyclerView.Adapter<?> adapter, int position, LoadingState before, LoadingState after) {
        // For example, going from loading (2) to none (0) gives a removal, none to none notifies
        // nothing, and message to show-next gives a change.
        boolean wasShown = before.state != STATE_NONE;
        boolean shown = after.state != STATE_NONE;
        if (wasShown && !shown) {
            adapter.notifyItemRemoved(position);
        } else if (!wasShown && shown) {
            adapter.notifyItemInserted(position);
        } else if (shown) {
            adapter.notifyItemChanged(position);
        }
    }

    public static class LoadingState {
        public int state;
        public String message;
        public Spanned htmlText;

        public LoadingState(int state, String message) {
            this.state = state;
            this.message = message;
        }

        public LoadingState(int state, Spanned htmlText) {
            this.state = state;
            this.htmlText = htmlText;
        }

        public static LoadingState none() {
            // An empty message rather than null keeps setText from receiving null when this state
            // is bound.
            return new LoadingState(STATE_NONE, "");
        }

        public static LoadingState loading(String msg) {
            return new LoadingState(STATE_LOADING, msg);
        }

        public static LoadingState showNextPage(String msg) {
            return new LoadingState(STATE_SHOW_NEXT, msg);
        }

        public static LoadingState message(String msg) {
            return new LoadingState(STATE_MESSAGE, msg);
        }

        public static LoadingState message(Spanned htmlText) {
            return new LoadingState(STATE_MESSAGE, htmlText);
        }
    }
}
