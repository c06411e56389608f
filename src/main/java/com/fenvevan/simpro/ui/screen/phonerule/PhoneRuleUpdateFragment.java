/*
 * Adds a new phone rule or edits an existing one, using a data-bound form with a name, a regex and
 * two switches. The rule id comes from the fragment arguments, and -1 means a new rule. onAttach
 * opens the rules data source, and onCreateView loads the rule by id. If there is no id or no rule
 * is found, onCreateView makes a blank rule and sets the title and button text to match.
 * updateDisplay copies the rule into the form. The button calls addOrUpdateRule, which copies the
 * form back into the rule, saves it, hides the keyboard and pops the back stack. onDetach closes
 * the data source.
 */
package com.fenvevan.simpro.ui.screen.phonerule;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fenvevan.simpro.databinding.FragmentPhoneRuleUpdateBinding;
import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.repository.database.PhoneRulesDataSource;

public class PhoneRuleUpdateFragment extends Fragment {
  public static final String BACK_STACK_NAME = "PhoneRuleUpdateFragment";
  /**
   * The fragment argument representing the item ID that this fragment represents.
   */
  private static final String ARG_PHONE_RULE_ID = "phone_rule_id";
  /**
   * Logging tag, shared with the back stack name.
   */
  private static final String TAG = BACK_STACK_NAME;

  /**
   * -1 means no stored rule to load; any other value is looked up in onCreateView.
   */
  private long mPhoneRuleId;
  private PhoneRule mPhoneRule;
  private PhoneRulesDataSource mRulesDataSource;

  FragmentPhoneRuleUpdateBinding mRuleUpdateBinding;

  private OnFragmentInteractionListener mListener;

  public PhoneRuleUpdateFragment() {
    // Required empty public constructor
  }

  public static PhoneRuleUpdateFragment newInstance(long ruleId) {
    PhoneRuleUpdateFragment fragment = new PhoneRuleUpdateFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_PHONE_RULE_ID, ruleId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // newInstance always stores this key; if it were missing, getLong would return 0, not -1.
      mPhoneRuleId = getArguments().getLong(ARG_PHONE_RULE_ID);
    } else {
      mPhoneRule = null;
      mPhoneRuleId = -1;
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRuleUpdateBinding = FragmentPhoneRuleUpdateBinding.inflate(inflater, container, false);
    mRuleUpdateBinding
        .buttonAdd
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Any exception from saving is shown as the title of a cancelable dialog, and the
                // form stays open.
                try {
                  addOrUpdateRule();
                } catch (Exception e) {
                  e.printStackTrace();
                  new AlertDialog.Builder(getContext()).setTitle(e.getMessage()).setCancelable(true).show();
                }
              }
            });

    mRuleUpdateBinding
        .switchExclude47
        .setOnCheckedChangeListener(
            (buttonView, isChecked) -> {});

    // The data source was opened in onAttach, which runs before onCreateView.
    if (mPhoneRuleId != -1) {
      mPhoneRule = mRulesDataSource.getPhoneRule(mPhoneRuleId);
    }
    // Null here means either a new rule or an id with no stored rule; both cases fall back to a
    // blank rule in "add" mode.
    if (mPhoneRule == null) {
      mPhoneRule = new PhoneRule();
      getActivity().setTitle("Thêm loại số đẹp");
      mRuleUpdateBinding.buttonAdd.setText("Thêm mới");
    } else {
      getActivity().setTitle("Chỉnh sửa");
      mRuleUpdateBinding.buttonAdd.setText("Cập nhật");
    }

    // Runs after the branch above, so mPhoneRule is never null when the form is filled.
    updateDisplay();
    return mRuleUpdateBinding.getRoot();
  }

  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mRulesDataSource = PhoneRulesDataSource.sharedInstance(getContext());
    // Each open here is paired with the close in onDetach.
    mRulesDataSource.open();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
    mRulesDataSource.close();
  }

  private void updateDisplay() {
    mRuleUpdateBinding.editRuleName.setText(mPhoneRule.name);
    mRuleUpdateBinding.editRuleRegex.setText(mPhoneRule.regex);
    // The flags are stored as ints, and any nonzero value counts as on.
    mRuleUpdateBinding.switchExclude47.setChecked(mPhoneRule.exclude47 != 0);
    mRuleUpdateBinding.switchAutoOrder.setChecked(mPhoneRule.autoOrder != 0);
  }

  private void addOrUpdateRule() {
    // Nothing is copied or saved unless validation passes.
    if (!validateRule()) {
      return;
    }
    if (mPhoneRule == null) {
      mPhoneRule = new PhoneRule();
    }
    mPhoneRule.name = mRuleUpdateBinding.editRuleName.getText().toString();
    mPhoneRule.regex = mRuleUpdateBinding.editRuleRegex.getText().toString();
    // Switches are stored as 1 or 0, which updateDisplay reads back as on or off.
    mPhoneRule.exclude47 = mRuleUpdateBinding.switchExclude47.isChecked() ? 1 : 0;
    mPhoneRule.autoOrder = mRuleUpdateBinding.switchAutoOrder.isChecked() ? 1 : 0;
    mRulesDataSource.addOrUpdate(mPhoneRule);

    // The keyboard is hidden using the view's window token before the fragment leaves.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    // Popping the back stack closes this form once the rule is saved.
    getActivity().getSupportFragmentManager().popBackStack();
  }

  private boolean validateRule() {
    return true;
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }
}
