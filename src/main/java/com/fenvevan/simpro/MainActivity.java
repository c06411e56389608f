/*
 * Hosts the main screen: a toolbar, a navigation drawer whose items swap fragments into the
 * content frame, and a drawer header showing the signed-in username and subscription expiry.
 * onCreate wires the drawer, opens the start page and subscribes to the authentication and
 * subscription signals, keeping both subscriptions in one CompositeDisposable that onDestroy
 * disposes. displayView maps a menu id to a fresh fragment and returns whether that item should
 * show as checked. updateDisplay refreshes the header and the Log out item on each auth change,
 * and also refetches product config and broadcasts a filter-update event.
 */
package com.fenvevan.simpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenvevan.simpro.business.ProductManager;
import com.fenvevan.simpro.business.PushNotificationManager;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.authentication.SubscriptionService;
import com.fenvevan.simpro.common.AppPreferences;
import com.fenvevan.simpro.common.Constants;
import com.fenvevan.simpro.ui.fragment.WebViewFragment;
import com.fenvevan.simpro.ui.screen.ContainerActivity;
import com.fenvevan.simpro.ui.screen.admin.UserListFragment;
import com.fenvevan.simpro.ui.screen.changenetwork.ChangeNetworkListFragment;
import com.fenvevan.simpro.ui.screen.changeowner.ChangeOwnerListFragment;
import com.fenvevan.simpro.ui.screen.changeowner.DepositGuideFragment;
import com.fenvevan.simpro.ui.screen.customer.CustomerListFragment;
import com.fenvevan.simpro.ui.screen.daunoi.OrderSimHomeFragment;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;
import com.fenvevan.simpro.ui.screen.login.UserProfileFragment;
import com.fenvevan.simpro.ui.screen.payment.PaymentFragment;
import com.fenvevan.simpro.ui.screen.phonerule.PhoneRuleListFragment;
import com.fenvevan.simpro.ui.screen.searchsim.SearchSimFilterActivity;
import com.fenvevan.simpro.ui.screen.searchsim.SearchSimInfoFragment;
import com.fenvevan.simpro.ui.screen.settings.SettingFragment;
import com.fenvevan.simpro.ui.screen.shipment.fragment.ShipmentListFragment;
import com.fenvevan.simpro.ui.screen.simmanager.SimManagerFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  private static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Collects the auth and subscription subscriptions made in onCreate so one dispose call in
   * onDestroy stops both callbacks from touching this activity's views.
   */
  CompositeDisposable mCompositeDisposable;
  DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

  View mHeader;
  TextView mUsernameText;
  TextView mSubscriptionText;
  NavigationView mNavigationView;
  private Disposable disposable;
  /**
   * The fragment last committed by displayView, compared against the next choice to skip
   * reselecting the page already shown.
   */
  Fragment mCurrentFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    mCompositeDisposable = new CompositeDisposable();

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    mNavigationView = (NavigationView) findViewById(R.id.nav_view);
    mNavigationView.setNavigationItemSelectedListener(this);

    ((TextView) mNavigationView.findViewById(R.id.text_homepage)).setText("https://portal.example");
    ((TextView) mNavigationView.findViewById(R.id.text_hotline)).setText(Constants.HOTLINE);

    // Must run before the three lookups below, which find views inside this inflated header rather
    // than in the navigation view's own layout.
    LayoutInflater.from(this).inflate(R.layout.nav_header_main, mNavigationView);
    mHeader = mNavigationView.findViewById(R.id.nav_header);
    mUsernameText = (TextView) mNavigationView.findViewById(R.id.text_user_name);
    mSubscriptionText = (TextView) mNavigationView.findViewById(R.id.text_subscription);

    // A header tap opens the profile page when signed in and the login screen otherwise, checked
    // at tap time rather than at creation.
    mHeader.setOnClickListener(v -> {
        if (AuthenticationService.sharedInstance(this).authorized())
            ContainerActivity.startActivity(this, UserProfileFragment.newInstance());
        else
            navigateToLoginScreen();
    });

    // Opens the search page as the start screen; the checked mark is set by menu position 0, not
    // by the nav_home id.
    displayView(R.id.nav_home);
    mNavigationView.getMenu().getItem(0).setChecked(true);
    // Every auth-state emission reruns updateDisplay with the new signed-in flag.
    mCompositeDisposable.add(AuthenticationService.sharedInstance(this)
        .getAuthStateChanged()
        .subscribe(this::updateDisplay));

    SubscriptionService instance = SubscriptionService.sharedInstance(this);

    // Updates the expiry line whenever the subscription signal fires; with no subscription (signed
    // out or a failed check) the line is cleared.
    mCompositeDisposable.add(
        instance.getSubscriptionSignal().subscribe(
            o -> {
                Log.d(TAG, "onCreate: subscription signal " + o);
                String expiryDate = null;
                if (instance.getSubscription() != null)
                    expiryDate = instance.getSubscription().expireDateString ;
                mSubscriptionText.setText(expiryDate == null ? "" : "Hạn dùng đến: " + expiryDate);
            },
            e -> {}
        )
    );

    // Also called directly so the header matches the current state at startup without relying on
    // the auth stream to emit first.
    updateDisplay(AuthenticationService.sharedInstance(this).authorized());
    PushNotificationManager.getInstance(this).updateToken(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Both holders are null-checked and skipped if already disposed, so onDestroy is harmless
    // whether or not onCreate filled them.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.dispose();
    }
  }

  @Override public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Back first closes an open drawer; only with the drawer closed does it fall through to the
    // default, which leaves the activity.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @SuppressWarnings("StatementWithEmptyBody") @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    item.setChecked(displayView(item.getItemId()));

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Log out is visible only when signed in; signing out also resets the name line to the login
   * label and clears the expiry line. Both branches refetch product config and broadcast
   * EVENT_UPDATE_FILTER so an open filter screen can reload for the new user.
   */
  void updateDisplay(boolean authenticated) {
    mNavigationView.getMenu().findItem(R.id.nav_log_out).setVisible(authenticated);
    Menu menu = mNavigationView.getMenu();
    MenuItem groupSim = menu.findItem(R.id.nav_group_sim);
    MenuItem groupAgent = menu.findItem(R.id.nav_group_agent);
    if (authenticated) {
      mUsernameText.setText(
          AppPreferences.getInstance().get(AppPreferences.USERNAME, String.class));
    } else {
      mUsernameText.setText(getString(R.string.nav_action_login));
      mSubscriptionText.setText("");
    }
    ProductManager.getInstance().fetchConfig(this);
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SearchSimFilterActivity.EVENT_UPDATE_FILTER));
  }

  /**
   * Refetches product config on every call, then builds a new fragment for pageId; nav_home and
   * nav_sim_price both give the search page. An id with no case leaves fragment null, so nothing
   * changes on screen and true is still returned.
   */
  private boolean displayView(int pageId) {
    ProductManager.getInstance().fetchConfig(this);
    Fragment fragment = null;
    FragmentManager fragmentManager = getSupportFragmentManager();
    boolean authenticated = AuthenticationService.sharedInstance(this).authorized();
    switch (pageId) {
      case R.id.nav_customers:
        fragment = CustomerListFragment.newInstance(false);
        break;

      case R.id.nav_change_network:
        fragment = ChangeNetworkListFragment.newInstance();
        break;

      case R.id.nav_sim_deposit:
        fragment = WebViewFragment.newInstance(getString(R.string.screen_title_deposit), "https://portal.example/news/intro-deposit");
        break;

      case R.id.nav_change_sim_owner:
        fragment = ChangeOwnerListFragment.newInstance();
        break;

      case R.id.nav_sim_list:
        fragment = SimManagerFragment.newInstance();
        break;

      case R.id.nav_purchase:
        fragment = DepositGuideFragment.newInstance(Constants.PRODUCT_REGISTER_1YEAR);
        break;

      case R.id.nav_sim_ship:
        fragment = ShipmentListFragment.newInstance();
        break;

      case R.id.nav_payment:
        fragment = PaymentFragment.newInstance();
        break;

      case R.id.nav_phone_rule:
        fragment = PhoneRuleListFragment.newInstance();
        break;

      case R.id.nav_log_out:
        // Returns before any fragment is built, so the current page stays on screen and the Log
        // out item is not checked.
        AuthenticationService.sharedInstance(this).signOut();
        return false;

      case R.id.nav_home:
      case R.id.nav_sim_price:
        fragment = SearchSimInfoFragment.newInstance();
        break;

      case R.id.nav_list_user:
        fragment = UserListFragment.newInstance();
        break;

      case R.id.nav_help:
        String uri = "https://portal.example/news/app-guide";
        fragment = WebViewFragment.newInstance(getString(R.string.screen_title_help), uri);
        break;

      case R.id.nav_settings:
        fragment = SettingFragment.newInstance();
        break;

      case R.id.nav_order_sims:
        fragment = com.fenvevan.simpro.ui.screen.daunoi.OrderSimHomeFragment.newInstance();
        break;
    }

    if (fragment != null) {
      // Reselecting a page of the same class is ignored to avoid rebuilding it. WebViewFragment is
      // exempt because deposit and help both use it with different URLs; without the exemption,
      // switching from deposit to help would keep showing the deposit page.
      if ((mCurrentFragment != null) &&
          !(mCurrentFragment instanceof WebViewFragment) &&
          mCurrentFragment.getClass().equals(fragment.getClass())) {
        return false;
      }

      // replace drops the previous fragment and no back-stack entry is added, so Back leaves the
      // activity instead of returning to the earlier page.
      fragmentManager.beginTransaction()
          .replace(R.id.content_frame, fragment)
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
          .commit();
      mCurrentFragment = fragment;
    }

    return true;
  }

  void navigateToLoginScreen() {
    LoginActivity.start(this, false);
  }
}
