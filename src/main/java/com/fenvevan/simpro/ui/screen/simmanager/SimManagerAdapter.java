/*
 * Shows a list of Sim records as RecyclerView rows, and each ViewHolder fills its views from one
 * Sim when it is bound. The adapter keeps a reference to the list it was given and changes that
 * list in place. reloadItem replaces one entry and redraws only that row, while reloadData
 * replaces the whole contents. Row taps and the action button report the row position and Sim to
 * the OnInteractionListener, so the owner can update the data and call reloadItem.
 */
package com.fenvevan.simpro.ui.screen.simmanager;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.simkeeper.SimKeeperManager;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.Sim.SimStatus;
import com.fenvevan.simpro.util.DateTimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SimManagerAdapter extends RecyclerView.Adapter<SimManagerAdapter.ViewHolder> {
  private ArrayList<Sim> mItems;
  private OnInteractionListener mInteractionListener;
  /**
   * One formatter serves every holder, because ViewHolder is an inner class. It renders
   * lastActiveAt, which is treated as epoch milliseconds, as day/month/year.
   */
  private DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
  private static final String TAG = "SimManagerAdapter";

  /**
   * onListItemInteraction is called for a tap on the whole row. onListItemAction is called for the
   * action button, which is shown only for ORDERING items.
   */
  public interface OnInteractionListener {
    void onListItemInteraction(View itemView, int position, Sim sim);

    void onListItemAction(int position, Sim sim);
  }

  /**
   * The list is kept by reference, not copied, so reloadItem and reloadData change the caller's
   * list too.
   */
  SimManagerAdapter(ArrayList<Sim> items, OnInteractionListener listener) {
    mItems = items;
    mInteractionListener = listener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row view to the parent itself.
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_sim_detail, parent, false);
    return new ViewHolder(view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    final View mView;
    public final TextView mIdView;
    public final TextView mCustomerView;
    public final TextView mStatusView;
    public final TextView mActivedTimeView;
    public final Button mActionButton;
    public final TextView mMobileOperatorView;
    public final TextView mElapseDayView;
    /**
     * These hold the Sim and position from the latest bind. The click lambdas read them when a
     * click happens, so a recycled holder reports the row it currently shows.
     */
    Sim item;
    int position;

    ViewHolder(View view) {
      super(view);
      mView = view;
      mIdView = mView.findViewById(R.id.item_number);
      mCustomerView = mView.findViewById(R.id.text_customer);
      mStatusView = mView.findViewById(R.id.text_status);
      mActivedTimeView = mView.findViewById(R.id.text_active_time);
      mActionButton = mView.findViewById(R.id.button_action);
      mMobileOperatorView = mView.findViewById(R.id.text_mobile_operator);
      mElapseDayView = mView.findViewById(R.id.text_elapse_day);
    }

    @Override
    public String toString() {
      return super.toString() + " '" + mIdView.getText() + "-"
              + mCustomerView.getText() + "'";
    }

    /**
     * Resets every view this row touches; the row background is cleared and set again only for
     * ACTIVED items nearing or past expiry.
     */
    void onBindData(int position, Sim item, OnInteractionListener listener) {
      this.item = item;
      this.position = position;
      mIdView.setText(this.item.isdn);
      mCustomerView.setText("CMND " + this.item.registeredCmnd);
      // Elapsed time is now minus lastActiveAt. It is computed every time and then blanked below
      // when there is no activation timestamp.
      String elapseString = DateTimeUtils.convertDurationToHumanString(
              new Date().getTime() - this.item.lastActiveAt, 6);
      if (this.item.lastActiveAt <= 0) {
        elapseString = "";
      }
      mActivedTimeView.setText(mDateFormat.format(new Date(this.item.lastActiveAt)));
      mElapseDayView.setText(elapseString);

      int rowBackgroundColor;
      // A null status is shown as UNKNOWN would be here; the code below gives it the default
      // status colours.
      switch (this.item.status != null ? this.item.status : SimStatus.UNKNOWN) {
        // UNKNOWN, ORDERING and a null status hide the elapsed-days view, and every other status
        // shows it.
        case UNKNOWN:
        case ORDERING:
          mElapseDayView.setVisibility(View.GONE);
          break;
        default:
          mElapseDayView.setVisibility(View.VISIBLE);
      }
      Resources resource = mView.getContext().getResources();
      // These defaults remain when the status is null. The text colour is always the default, and
      // only the background follows the status.
      int statusBackgroundColor = resource.getColor(R.color.simStatusBackground);
      int statusTextColor = resource.getColor(R.color.simStatusText);
      String statusText = "";
      if (this.item.status != null) {
        statusText = resource.getString(this.item.status.getLabelStringId());
        statusBackgroundColor = resource.getColor(this.item.status.getColorId());
      }
      // Holders are reused, so the button visibility, its click handler and the row background are
      // reset here. Otherwise a row that last showed an ORDERING or warning item would keep that
      // state.
      mActionButton.setVisibility(this.item.status == SimStatus.ORDERING ? View.VISIBLE : View.GONE);
      mActionButton.setOnClickListener(null);
      mView.setBackground(null);
      if (this.item.status == SimStatus.ORDERING) {
        mActionButton.setText("Nhận sim");
        mActionButton.setVisibility(View.VISIBLE);
        // The button uses the adapter's own listener field, while the row click uses the listener
        // parameter. onBindViewHolder passes the same object as both.
        mActionButton.setOnClickListener(v -> {
          if (mInteractionListener != null) {
            mInteractionListener.onListItemAction(this.position, this.item);
          }
        });
      } else if (this.item.status == SimStatus.ACTIVED) {
        // The expiry check runs first, so an item that is both expired and in the warning range
        // gets the expired colour.
        if (SimKeeperManager.getInstance(mView.getContext())
                .isExpiredActive(item)) {
          rowBackgroundColor = resource.getColor(R.color.simStatusActivedExpired);
          mView.setBackgroundColor(rowBackgroundColor);
        } else if (SimKeeperManager.getInstance(mView.getContext())
                .shouldWarningActiveForSim(item)) {
          rowBackgroundColor = resource.getColor(R.color.simStatusActivedWarning);
          mView.setBackgroundColor(rowBackgroundColor);
        }
      }
      mMobileOperatorView.setText(item.provider);
      mStatusView.setText(statusText);
      mStatusView.setBackgroundColor(statusBackgroundColor);
      mStatusView.setTextColor(statusTextColor);

      // Realize interaction for the item
      mView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onListItemInteraction(mView, this.position, this.item);
        }
      });
    }
  }

  /**
   * position must be a valid index into the list, or set throws. Only that one row is rebound.
   */
  void reloadItem(int position, Sim sim) {
    mItems.set(position, sim);
    notifyItemChanged(position);
  }

  /**
   * The new contents are copied into the adapter's list, and every row is redrawn.
   */
  public void reloadData(ArrayList<Sim> items) {
    mItems.clear();
    mItems.addAll(items);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // The adapter's listener is handed to each bind, so each row click goes to the same owner.
    holder.onBindData(position, mItems.get(position), mInteractionListener);
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }
}
