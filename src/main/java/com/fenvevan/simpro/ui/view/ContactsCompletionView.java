/*
 * A token input in which each entry is a String shown as an inflated chip. Its long-press
 * selection menu keeps only paste and select-all. defaultObject turns the typed text into a token:
 * a valid URL is kept exactly as typed and any other text is trimmed, so "  bob " becomes "bob".
 */
package com.fenvevan.simpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.fenvevan.simpro.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<String> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Only keep paste and select-all in the selection menu
                for (int i = menu.size() - 1; i >= 0; i--) {
                    MenuItem item = menu.getItem(i);
                    if (item.getItemId() != android.R.id.paste && item.getItemId() != android.R.id.selectAll) {
                        menu.removeItem(item.getItemId());
                    }
                }

                // Returning true lets the trimmed action mode start.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the platform that the menu did not change.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // False leaves the remaining paste and select-all items to the text view's default
                // handling.
                return false;
            }
        });
    }

    @Override
    protected View getViewForObject(String contact) {
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent supplies layout params during inflation, and attachToRoot is false, so the
        // view is only returned and not added to the parent.
        TextView view = (TextView) l.inflate(R.layout.view_contact_token, (ViewGroup) getParent(), false);
        view.setText(contact);
        return view;
    }

    @Override
    protected String defaultObject(String completionText) {
        if (URLUtil.isValidUrl(completionText)) {
            return completionText;
        } else {
            return completionText.trim();
        }
    }
}
