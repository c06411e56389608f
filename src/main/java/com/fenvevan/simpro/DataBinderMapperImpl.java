/*
 * Picks which binding class to build for an inflated layout in the Android data binding library.
 * getDataBinder turns an R.layout id into a small local id through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the root view's tag string against the one expected for that layout, and constructs the
 * matching binding; getLayoutId runs the other way, from tag string to R.layout id. All lookup
 * tables are static and filled once in static initializers, and for each layout the local id
 * constant, the table entry, the switch case and the tag entry must stay in step. Bindings from
 * the base adapters library are reached through collectDependencies.
 */
package com.fenvevan.simpro;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvevan.simpro.databinding.ActivitySearchSimFilterBindingImpl;
import com.fenvevan.simpro.databinding.FragmentAutoSmsBindingImpl;
import com.fenvevan.simpro.databinding.FragmentChangeNetworkCreateBindingImpl;
import com.fenvevan.simpro.databinding.FragmentChangeNetworkItemDetailBindingImpl;
import com.fenvevan.simpro.databinding.FragmentChangeOwnerCreateBindingImpl;
import com.fenvevan.simpro.databinding.FragmentChangeOwnerItemDetailBindingImpl;
import com.fenvevan.simpro.databinding.FragmentCustomerDetailBindingImpl;
import com.fenvevan.simpro.databinding.FragmentDepositGuideBindingImpl;
import com.fenvevan.simpro.databinding.FragmentDetailActivitiesBindingImpl;
import com.fenvevan.simpro.databinding.FragmentOrderConfigurationBindingImpl;
import com.fenvevan.simpro.databinding.FragmentPhoneRuleUpdateBindingImpl;
import com.fenvevan.simpro.databinding.FragmentSettingBindingImpl;
import com.fenvevan.simpro.databinding.FragmentShipmentCreateBindingImpl;
import com.fenvevan.simpro.databinding.FragmentShipmentDetailBindingImpl;
import com.fenvevan.simpro.databinding.FragmentSmsTemplateListBindingImpl;
import com.fenvevan.simpro.databinding.FragmentUpdatePasswordBindingImpl;
import com.fenvevan.simpro.databinding.FragmentUserProfileBindingImpl;
import com.fenvevan.simpro.databinding.ItemListChangeNetworkBindingImpl;
import com.fenvevan.simpro.databinding.ItemListChangeOwnerBindingImpl;
import com.fenvevan.simpro.databinding.ItemListShipmentItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids must stay nonzero, because SparseIntArray.get yields 0 for a missing key and
   * getDataBinder reads 0 as a layout this class does not handle.
   */
  private static final int LAYOUT_ACTIVITYSEARCHSIMFILTER = 1;

  private static final int LAYOUT_FRAGMENTAUTOSMS = 2;

  private static final int LAYOUT_FRAGMENTCHANGENETWORKCREATE = 3;

  private static final int LAYOUT_FRAGMENTCHANGENETWORKITEMDETAIL = 4;

  private static final int LAYOUT_FRAGMENTCHANGEOWNERCREATE = 5;

  private static final int LAYOUT_FRAGMENTCHANGEOWNERITEMDETAIL = 6;

  private static final int LAYOUT_FRAGMENTCUSTOMERDETAIL = 7;

  private static final int LAYOUT_FRAGMENTDEPOSITGUIDE = 8;

  private static final int LAYOUT_FRAGMENTDETAILACTIVITIES = 9;

  private static final int LAYOUT_FRAGMENTORDERCONFIGURATION = 10;

  private static final int LAYOUT_FRAGMENTPHONERULEUPDATE = 11;

  private static final int LAYOUT_FRAGMENTSETTING = 12;

  private static final int LAYOUT_FRAGMENTSHIPMENTCREATE = 13;

  private static final int LAYOUT_FRAGMENTSHIPMENTDETAIL = 14;

  private static final int LAYOUT_FRAGMENTSMSTEMPLATELIST = 15;

  private static final int LAYOUT_FRAGMENTUPDATEPASSWORD = 16;

  private static final int LAYOUT_FRAGMENTUSERPROFILE = 17;

  private static final int LAYOUT_ITEMLISTCHANGENETWORK = 18;

  private static final int LAYOUT_ITEMLISTCHANGEOWNER = 19;

  /**
   * Highest local id; the lookup table below is sized to this count.
   */
  private static final int LAYOUT_ITEMLISTSHIPMENTITEM = 20;

  /**
   * Keys are R.layout resource ids, values the local ids above; filled once when the class loads
   * and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each put pairs a layout with its local id; a layout missing here never reaches the switch in
    // getDataBinder, even if a case exists for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_sim_filter, LAYOUT_ACTIVITYSEARCHSIMFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auto_sms, LAYOUT_FRAGMENTAUTOSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_network_create, LAYOUT_FRAGMENTCHANGENETWORKCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_network_item_detail, LAYOUT_FRAGMENTCHANGENETWORKITEMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_owner_create, LAYOUT_FRAGMENTCHANGEOWNERCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_owner_item_detail, LAYOUT_FRAGMENTCHANGEOWNERITEMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_customer_detail, LAYOUT_FRAGMENTCUSTOMERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deposit_guide, LAYOUT_FRAGMENTDEPOSITGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_detail_activities, LAYOUT_FRAGMENTDETAILACTIVITIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_configuration, LAYOUT_FRAGMENTORDERCONFIGURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_phone_rule_update, LAYOUT_FRAGMENTPHONERULEUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shipment_create, LAYOUT_FRAGMENTSHIPMENTCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shipment_detail, LAYOUT_FRAGMENTSHIPMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sms_template_list, LAYOUT_FRAGMENTSMSTEMPLATELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_update_password, LAYOUT_FRAGMENTUPDATEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_profile, LAYOUT_FRAGMENTUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_change_network, LAYOUT_ITEMLISTCHANGENETWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_change_owner, LAYOUT_ITEMLISTCHANGEOWNER);
    // Adding a layout means a new constant, an entry here, a case in getDataBinder and a tag in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_shipment_item, LAYOUT_ITEMLISTSHIPMENTITEM);
  }

  /**
   * Builds the binding for a single-root layout: an unknown layout id yields null, a known one
   * with no tag throws RuntimeException, and a known one with the wrong tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.fragment_setting gives 12 and selects the fragment_setting case, while
    // an id not put in the table gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is matched with String.equals, so any tag that is not an equal string, including a
      // non-String object, fails the check.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout without a tag is treated as an error rather than as an unknown layout, so
        // no null is returned here.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag and otherwise throws, so no case falls through to the
      // next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSEARCHSIMFILTER: {
          if("layout/activity_search_sim_filter_0".equals(tag)) {
            // The binding is constructed over the view already inflated, with the component passed
            // in by the caller.
            return new ActivitySearchSimFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_sim_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOSMS: {
          if("layout/fragment_auto_sms_0".equals(tag)) {
            return new FragmentAutoSmsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_auto_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGENETWORKCREATE: {
          if("layout/fragment_change_network_create_0".equals(tag)) {
            return new FragmentChangeNetworkCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_network_create is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGENETWORKITEMDETAIL: {
          if("layout/fragment_change_network_item_detail_0".equals(tag)) {
            return new FragmentChangeNetworkItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_network_item_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEOWNERCREATE: {
          if("layout/fragment_change_owner_create_0".equals(tag)) {
            return new FragmentChangeOwnerCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_owner_create is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEOWNERITEMDETAIL: {
          if("layout/fragment_change_owner_item_detail_0".equals(tag)) {
            return new FragmentChangeOwnerItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_owner_item_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMERDETAIL: {
          if("layout/fragment_customer_detail_0".equals(tag)) {
            return new FragmentCustomerDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customer_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEPOSITGUIDE: {
          if("layout/fragment_deposit_guide_0".equals(tag)) {
            return new FragmentDepositGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_deposit_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAILACTIVITIES: {
          if("layout/fragment_detail_activities_0".equals(tag)) {
            return new FragmentDetailActivitiesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail_activities is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERCONFIGURATION: {
          if("layout/fragment_order_configuration_0".equals(tag)) {
            return new FragmentOrderConfigurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_configuration is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHONERULEUPDATE: {
          if("layout/fragment_phone_rule_update_0".equals(tag)) {
            return new FragmentPhoneRuleUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_phone_rule_update is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          // Tag "layout/fragment_setting_0" returns a FragmentSettingBindingImpl; a tag such as
          // "layout/fragment_setting_1" reaches the throw below with that value in the message.
          if("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHIPMENTCREATE: {
          if("layout/fragment_shipment_create_0".equals(tag)) {
            return new FragmentShipmentCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shipment_create is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHIPMENTDETAIL: {
          if("layout/fragment_shipment_detail_0".equals(tag)) {
            return new FragmentShipmentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shipment_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSMSTEMPLATELIST: {
          if("layout/fragment_sms_template_list_0".equals(tag)) {
            return new FragmentSmsTemplateListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sms_template_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUPDATEPASSWORD: {
          if("layout/fragment_update_password_0".equals(tag)) {
            return new FragmentUpdatePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_update_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERPROFILE: {
          if("layout/fragment_user_profile_0".equals(tag)) {
            return new FragmentUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTCHANGENETWORK: {
          if("layout/item_list_change_network_0".equals(tag)) {
            return new ItemListChangeNetworkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_change_network is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTCHANGEOWNER: {
          if("layout/item_list_change_owner_0".equals(tag)) {
            return new ItemListChangeOwnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_change_owner is invalid. Received: " + tag);
        }
        // Last case; there is no default branch, so a local id with no matching case would fall
        // out of the switch to the null return.
        case  LAYOUT_ITEMLISTSHIPMENTITEM: {
          if("layout/item_list_shipment_item_0".equals(tag)) {
            return new ItemListShipmentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list_shipment_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, since every case either
    // returns or throws.
    return null;
  }

  /**
   * Overload for a layout given as several root views; it keeps the same table lookup and tag
   * check as the single-view version.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below in
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the others are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a known, tagged layout falls through.
      switch(localizedLayoutId) {
      }
    }
    // Null is returned for unknown layouts and, given the empty switch, for known ones too.
    return null;
  }

  /**
   * Maps a tag string back to its R.layout id; a null or unlisted tag returns 0, while for example
   * "layout/fragment_auto_sms_0" gives R.layout.fragment_auto_sms.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // Returns the same 0 that a missing key gives below.
      return 0;
    }
    // InnerLayoutIdLookup is a nested class, so its map is built the first time this line runs
    // rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing, since a missing key returns null from the map.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable name by id: BR._all, 0, gives "_all"; any other id gives null, as
   * SparseArray.get does for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns one further mapper, a new instance from the base adapters package on each call; the
   * list is sized for exactly that entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id-to-name table for binding variables; capacity 2 holds its single entry.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Only BR._all is registered, matching the one constant BR declares.
      sKeys.put(BR._all, "_all");
    }
  }

  /**
   * Tag-to-layout table, the inverse direction of INTERNAL_LAYOUT_ID_LOOKUP; each key must equal
   * the string the matching getDataBinder case compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // These keys are separate literals from the tags in getDataBinder, so a key that drifts from
      // its case breaks getLayoutId for that layout while getDataBinder still works.
      sKeys.put("layout/activity_search_sim_filter_0", R.layout.activity_search_sim_filter);
      sKeys.put("layout/fragment_auto_sms_0", R.layout.fragment_auto_sms);
      sKeys.put("layout/fragment_change_network_create_0", R.layout.fragment_change_network_create);
      sKeys.put("layout/fragment_change_network_item_detail_0", R.layout.fragment_change_network_item_detail);
      sKeys.put("layout/fragment_change_owner_create_0", R.layout.fragment_change_owner_create);
      sKeys.put("layout/fragment_change_owner_item_detail_0", R.layout.fragment_change_owner_item_detail);
      sKeys.put("layout/fragment_customer_detail_0", R.layout.fragment_customer_detail);
      sKeys.put("layout/fragment_deposit_guide_0", R.layout.fragment_deposit_guide);
      sKeys.put("layout/fragment_detail_activities_0", R.layout.fragment_detail_activities);
      sKeys.put("layout/fragment_order_configuration_0", R.layout.fragment_order_configuration);
      sKeys.put("layout/fragment_phone_rule_update_0", R.layout.fragment_phone_rule_update);
      sKeys.put("layout/fragment_setting_0", R.layout.fragment_setting);
      sKeys.put("layout/fragment_shipment_create_0", R.layout.fragment_shipment_create);
      sKeys.put("layout/fragment_shipment_detail_0", R.layout.fragment_shipment_detail);
      sKeys.put("layout/fragment_sms_template_list_0", R.layout.fragment_sms_template_list);
      sKeys.put("layout/fragment_update_password_0", R.layout.fragment_update_password);
      sKeys.put("layout/fragment_user_profile_0", R.layout.fragment_user_profile);
      sKeys.put("layout/item_list_change_network_0", R.layout.item_list_change_network);
      sKeys.put("layout/item_list_change_owner_0", R.layout.item_list_change_owner);
      // Twenty entries, one per layout in INTERNAL_LAYOUT_ID_LOOKUP, matching the map's initial
      // capacity.
      sKeys.put("layout/item_list_shipment_item_0", R.layout.item_list_shipment_item);
    }
  }
}
