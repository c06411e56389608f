/*
 * Hosts one fragment supplied by a caller inside a generic activity with a toolbar and an up
 * button. Fragment objects cannot travel in an Intent, so each start method stores the fragment in
 * the in-memory DataHolder under a fresh UUID. Only the UUID and a permission level go into the
 * extras. onCreate takes the fragment back out, and checkPermissionAndLoadView either sends the
 * user to login or shows the fragment on the back stack. When that stack empties,
 * onBackStackChanged finishes the activity, so backing out of the fragment closes the screen.
 */
package com.fenvevan.simpro.ui.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.ui.screen.login.LoginActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

public class ContainerActivity extends AppCompatActivity
        implements FragmentManager.OnBackStackChangedListener {

    /**
     * Permission levels carried in the "authorization" extra; any value above PERM_NONE requires
     * an authorized user, and nothing here treats PERM_AUTH differently from PERM_SUBSCRIBE.
     */
    public static final int PERM_NONE = 0;
    public static final int PERM_AUTH = 1;
    public static final int PERM_SUBSCRIBE = 2;

    /**
     * Read from the intent in onCreate, falling back to PERM_NONE when the extra is absent.
     */
    int mRequiredPermission;

    Fragment mChildFragment;

    /**
     * Created in onCreate and disposed in onDestroy.
     */
    CompositeDisposable mCompositeDisposable;

    OnActivityResultListener mActivityResultListener;

    /**
     * A null fragment is not stored, so the started activity finds nothing under its UUID and
     * finishes at once.
     */
    public static void startActivity(Context context, Fragment fragment, @Permission int permission) {
        Intent intent = new Intent(context, ContainerActivity.class);
        UUID uuid = UUID.randomUUID();
        intent.putExtra("uuid", uuid.toString());
        intent.putExtra("authorization", permission);
        DataHolder.addFragment(uuid.toString(), fragment);
        context.startActivity(intent);
    }

    /**
     * Always uses PERM_NONE; the result is delivered to the calling activity with requestCode.
     */
    public static void startActivityForResult(Activity context, Fragment fragment, int requestCode) {
        Intent intent = new Intent(context, ContainerActivity.class);
        UUID uuid = UUID.randomUUID();
        intent.putExtra("uuid", uuid.toString());
        intent.putExtra("authorization", PERM_NONE);
        DataHolder.addFragment(uuid.toString(), fragment);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * extraFlags are added to the launch intent's flags on top of the usual extras.
     */
    public static void startActivity(Context context, Fragment fragment, int extraFlags, @Permission int permission) {
        Intent intent = new Intent(context, ContainerActivity.class);
        UUID uuid = UUID.randomUUID();
        intent.putExtra("uuid", uuid.toString());
        intent.putExtra("authorization", permission);
        DataHolder.addFragment(uuid.toString(), fragment);
        intent.addFlags(extraFlags);
        context.startActivity(intent);
    }

    /**
     * The fragment is registered as soon as the intent is built, so it stays in the holder until
     * an activity started with this intent takes it.
     */
    public static Intent newInstance(Activity context, Fragment fragment) {
        Intent intent = new Intent(context, ContainerActivity.class);
        UUID uuid = UUID.randomUUID();
        intent.putExtra("uuid", uuid.toString());
        intent.putExtra("authorization", PERM_NONE);
        DataHolder.addFragment(uuid.toString(), fragment);
        return intent;
    }

    public static void startActivity(Context context, Fragment fragment) {
        startActivity(context, fragment, PERM_NONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCompositeDisposable = new CompositeDisposable();

        mRequiredPermission = getIntent().getIntExtra("authorization", PERM_NONE);

        String uuid = getIntent().getStringExtra("uuid");
        if (savedInstanceState != null) {
            // getFragment removed the entry when the activity was first created, so a recreated
            // activity takes the fragment the fragment manager has restored.
            mChildFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        } else if (uuid != null) {
            // The entry is removed as it is read, so a second activity started with the same UUID
            // gets null and finishes.
            mChildFragment = DataHolder.getFragment(uuid);
        }

        checkPermissionAndLoadView();
    }

    private void checkPermissionAndLoadView() {
        // Example: PERM_SUBSCRIBE (2) with a signed-out user starts LoginActivity and closes this
        // screen without showing the fragment.
        if (mRequiredPermission > PERM_NONE) {
            if (!AuthenticationService.sharedInstance(this).authorized()) {
                LoginActivity.start(this, false);
                finish();
                return;
            }
        }

        if (mChildFragment != null) {
            // The fragment is put on the back stack so that popping it empties the stack and
            // onBackStackChanged finishes the activity. A restored fragment is already added, with
            // its back stack entry.
            if (!mChildFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, mChildFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            }
            // Registered only when a fragment is hosted; onDestroy removes it.
            getSupportFragmentManager().addOnBackStackChangedListener(this);
        } else {
            // With no fragment to host, because the UUID was missing or the fragment was null, the
            // empty activity closes.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        if (mCompositeDisposable != null
                && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar up arrow acts as back, which pops the fragment and so, through
        // onBackStackChanged, finishes the activity.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // A count of zero means the hosted fragment's entry was popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @IntDef({PERM_NONE, PERM_AUTH, PERM_SUBSCRIBE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Permission {
    }

    /**
     * Single enum instance that holds fragments between a start call and the new activity's
     * onCreate; Hashtable synchronizes each put and remove, and entries live only as long as the
     * process.
     */
    private enum DataHolder {
        INSTANCE;

        private Map<String, Fragment> mFragments;

        DataHolder() {
            mFragments = new Hashtable<>();
        }

        /**
         * Returns false and stores nothing for a null fragment; a repeated uuid would overwrite,
         * though every caller passes a fresh random UUID.
         */
        public static boolean addFragment(String uuid, Fragment fragment) {
            if (fragment == null) {
                return false;
            } else {
                INSTANCE.mFragments.put(uuid, fragment);
                return true;
            }
        }

        public static Fragment getFragment(String uuid) {
            // Removing while reading means each entry can be taken at most once; an unknown or
            // already taken uuid yields null.
            return INSTANCE.mFragments.remove(uuid);
        }
    }
}
