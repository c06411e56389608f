/*
 * Shows phone rules in a RecyclerView, one row each, with a 1-based number, the rule name and its
 * regex. The adapter holds the list it was given rather than a copy. reloadItems empties and
 * refills that same list, then redraws every row. Tapping a row reports the rule through
 * onListItemDidSelected, and tapping the delete button reports it through onListItemWillRemoved.
 * The listener decides what happens next.
 */
package com.fenvevan.simpro.ui.screen.phonerule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.PhoneRule;

import java.util.List;

public class PhoneRuleListAdapter
    extends RecyclerView.Adapter<PhoneRuleListAdapter.ViewHolder> {

  /**
   * This is the caller's list itself, so reloadItems changes the caller's list as well.
   */
  private final List<PhoneRule> mValues;
  private final OnListItemInteractionListener mListener;

  public PhoneRuleListAdapter(List<PhoneRule> items, OnListItemInteractionListener listener) {
    mValues = items;
    mListener = listener;
  }

  public void reloadItems(List<PhoneRule> items) {
    mValues.clear();
    mValues.addAll(items);
    // All rows are redrawn because the new list may differ anywhere.
    this.notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_phone_rule, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(
      final ViewHolder holder, final int position) {
    PhoneRule rule = mValues.get(position);

    holder.mItem = rule;
    // Numbering is 1-based, so position 0 shows "1.".
    holder.mIdView.setText((position + 1) + ".");
    holder.mNameView.setText(rule.name);
    holder.mRuleView.setText(rule.regex);

    // The listener reads holder.mItem when clicked rather than capturing rule, so a recycled
    // holder reports the rule it holds at that time.
    holder.mView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (null != mListener) {
              mListener.onListItemDidSelected(holder.mItem);
            }
          }
        });

    holder.mDeleteButton.setOnClickListener(v -> {
      if (null != mListener) {
        mListener.onListItemWillRemoved(holder.mItem);
      }
    });
  }

  @Override
  public int getItemCount() {
    return mValues.size();
  }

  /** Interaction listener for list item. */
  public interface OnListItemInteractionListener {
    void onListItemDidSelected(PhoneRule item);

    void onListItemWillRemoved(PhoneRule item);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final TextView mIdView;
    public final TextView mNameView;
    public final TextView mRuleView;
    public final ImageButton mEditButton;
    public final ImageView mDeleteButton;

    public PhoneRule mItem;

    public ViewHolder(View view) {
      super(view);
      mView = view;
      mIdView = (TextView) view.findViewById(R.id.text_id);
      mNameView = (TextView) view.findViewById(R.id.text_name);
      mRuleView = view.findViewById(R.id.text_rule);
      mEditButton = view.findViewById(R.id.button_edit);
      mDeleteButton = view.findViewById(R.id.button_delete);
    }

    @Override
    public String toString() {
      // Adds the shown number and regex to the default holder text, for logging.
      return super.toString() + " '" + mIdView.getText() + "--" + mRuleView.getText() + "'";
    }
  }
}
