/*
 * Shows a list of files in a RecyclerView, with an optional footer row after the last file. The
 * adapter copies the given files into its own list, and refreshData replaces that list. The
 * current LoadingState decides whether the footer exists. getItemCount adds one row for the footer
 * only when the state is not STATE_NONE. getItemViewType and onBindViewHolder treat the index
 * equal to the file count as the footer. Clicks on a file row go to OnItemListener.onItemClick,
 * and the footer's action goes to onLoadNext.
 */
package com.fenvevan.simpro.ui.screen.nuoisim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.model.FileObject;
import com.fenvevan.simpro.ui.view.recyclerviewholder.LoadingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NuoiSimFileListAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type for the footer row; every file row uses type 0.
   */
  private static final int VIEW_TYPE_STATE = 1;
  Context mContext;
  private ArrayList<FileObject> mItems;
  OnItemListener mItemListener;
  /**
   * Starts as none, so a new adapter shows only file rows until refreshData or updateState sets
   * another state.
   */
  private LoadingViewHolder.LoadingState mCurrentState;

  NuoiSimFileListAdapter(Context context, List<FileObject> items, OnItemListener itemListener) {
    // The list is copied, so the clear and addAll in refreshData never change the caller's list.
    mItems = new ArrayList<>(items);
    this.mItemListener = itemListener;
    this.mCurrentState = LoadingViewHolder.LoadingState.none();
    this.mContext = context;
  }

  public void refreshData(List<FileObject> items, boolean hasNext) {
    mItems.clear();
    mItems.addAll(items);

    // Only a next page gets the footer, with its label; otherwise the footer row disappears from
    // getItemCount.
    this.mCurrentState =
        hasNext
            ? LoadingViewHolder.LoadingState.showNextPage("Xem thêm")
            : LoadingViewHolder.LoadingState.none();
    // The whole list may have changed, so every row is rebound instead of notifying single
    // positions.
    notifyDataSetChanged();
  }

  public void updateState(LoadingViewHolder.LoadingState state) {
    // The previous state is kept so notifyStateRow can compare old and new and pick the right
    // change notification.
    LoadingViewHolder.LoadingState before = this.mCurrentState;
    this.mCurrentState = state;
    // The footer is always the row right after the last file; it is inserted or removed there as
    // it appears or goes, and otherwise only redrawn.
    LoadingViewHolder.notifyStateRow(this, mItems.size(), before, state);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    if (viewType == VIEW_TYPE_STATE) {
      return LoadingViewHolder.onCreateViewHolder(parent);
    } else {
      return FileViewHolder.getInstance(parent);
    }
  }

  @Override
  public void onBindViewHolder(
      @NonNull final RecyclerView.ViewHolder holder, final int position) {
    // Any position at or past the file count is the footer, which exists only while the state is
    // not none.
    if (position >= mItems.size()) {
      ((LoadingViewHolder) holder)
          .onBindData(
              position,
              mCurrentState,
              (pos, view) -> mItemListener.onLoadNext(pos, view));
    } else {
      FileObject file = mItems.get(position);
      ((FileViewHolder) holder).onBindViewData(position, file, mItemListener);
    }
  }

  @Override
  public int getItemCount() {
    // For example, 3 files with a next-page state give 4 rows, and the footer sits at position 3;
    // with state none there are 3 rows.
    return mCurrentState.state != LoadingViewHolder.STATE_NONE
        ? mItems.size() + 1
        : mItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    // When the state is none, the count equals mItems.size(), so this index is never asked for and
    // every row is a file row.
    return position == mItems.size() ? VIEW_TYPE_STATE : 0;
  }

  public interface OnItemListener {
    void onItemClick(int position, Object item, View view);

    void onLoadNext(int position, View view);
  }

  static class FileViewHolder extends RecyclerView.ViewHolder {
    int position;
    FileObject file;
    TextView iconView;
    TextView textView;
    TextView detailView;

    FileViewHolder(View view) {
      super(view);
      this.iconView = view.findViewById(R.id.text_file_icon);
      this.textView = view.findViewById(R.id.text_title);
      this.detailView = view.findViewById(R.id.text_description);
    }

    void onBindViewData(
        final int position, final FileObject file, final OnItemListener itemListener) {
      this.position = position;
      this.file = file;
      textView.setText(file.name);
      detailView.setText(file.fileId);
      // The click listener is set again on each bind, so a recycled row reports the file and
      // position it was bound to last.
      itemView.setOnClickListener(
          v -> {
            if (itemListener != null) {
              itemListener.onItemClick(position, file, this.itemView);
            }
          });
    }

    public static FileViewHolder getInstance(ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView adds the row to the parent itself.
      View view = inflater.inflate(R.layout.item_file, parent, false);
      return new FileViewHolder(view);
    }
  }
}
