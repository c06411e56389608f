/*
 * Runs admin operations on the Firebase Realtime Database: checking the admins flag, listing all
 * users and adding a month to a user's subscription. Each method first needs a signed-in
 * FirebaseAuth user and reports its result later through a NetworkListener, called from Firebase
 * callbacks. Adding a subscription reads the user's latest-ending subscription. It then writes a
 * new one that starts when that one ends, or now if it has already ended.
 */
package com.fenvevan.simpro.business.admin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.business.authentication.SubscriptionService;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdminService {
    private final static String TAG = AdminService.class.getSimpleName();
    private static AdminService mInstance;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference mAdminsReference = database.getReference("admins");
    DatabaseReference mSubscriptionsReference = database.getReference("subscriptions");
    Context mContext;

    /**
     * Creates the single instance on first use and stores the application context, so the saved
     * context never holds an activity.
     */
    public static final AdminService sharedInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdminService(context.getApplicationContext());
        }
        return mInstance;
    }

    private AdminService(Context context) {
        mContext = context;
        // The auth-state subscription is kept in mCompositeDisposable for the life of the
        // instance.
        mCompositeDisposable.add(AuthenticationService.sharedInstance(context).getAuthStateChanged().subscribe(state -> {

        }));
    }

    /**
     * Reads admins/<uid> once. The result is true only when that node holds a boolean true. A
     * missing node gives false, and a cancelled read is also reported as false. With no signed-in
     * user, onError is called with null.
     */
    public void checkAdmin(final NetworkListener<Boolean> listener) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            mAdminsReference.child(auth.getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.d(TAG, dataSnapshot.toString());
                    listener.onSuccess(Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class)));
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    listener.onSuccess(false);
                }
            });
        } else {
            listener.onError(null);
        }
    }

    /**
     * fetchUsers fills in email, uid and, when present, last_login_at; otherwise lastLoginAt stays
     * 0. As an inner class, each instance belongs to an AdminService.
     */
    public class User {
        public String email;
        public String uid;
        public long expiredSubscriptionDate;
        public long lastLoginAt;
    }

    public void fetchUsers(final NetworkListener<ArrayList<User>> listener) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            listener.onError(new Error("No permission"));
            return;
        }

        database.getReference("users").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // Aborting here means this transaction never commits a change to users.
                return Transaction.abort();
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot dataSnapshot) {

            }
        });

        // Reads the whole users node once, and each child becomes a User in the order the children
        // are listed. A cancelled read is passed to onError with the database message.
        database.getReference("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, dataSnapshot.toString());
                ArrayList<User> users = new ArrayList<>();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    User u = new User();
                    u.email = snapshot.child("email").getValue(String.class);
                    u.uid = snapshot.child("uid").getValue(String.class);
                    if (snapshot.hasChild("last_login_at")) {
                        u.lastLoginAt = snapshot.child("last_login_at").getValue(Long.class);
                    }
                    users.add(u);
                }
                listener.onSuccess(users);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                listener.onError(new Error(databaseError.getMessage()));
            }
        });
    }

    /**
     * Chains a single read of the latest subscription with one write. The listener gets true only
     * after the write succeeds.
     */
    public void updateSubscription(User u, final NetworkListener<Boolean> listener) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            listener.onError(new Error(mContext.getString(R.string.error_no_permission)));
            return;
        }
        String uid = u.uid;
        // Ordering by end_at and keeping the last entry picks the subscription that ends latest.
        mSubscriptionsReference.child(uid).orderByChild("end_at").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "updateSubscription: " + dataSnapshot.toString());
                long startAtDate = new Date().getTime();
                // Only the latest subscription matters; a new one starts when it ends
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    long start_at = snapshot.child("start_at").getValue(Long.class);
                    long end_at = snapshot.child("end_at").getValue(Long.class);
                    long purchased_at = snapshot.child("purchased_at").getValue(Long.class);
                    String purchased_uid = snapshot.child("uid").getValue(String.class);
                    String purchased_id = snapshot.child("id").getValue(String.class);
                    // For example, if the latest subscription ends in ten days, the new one starts
                    // then; if it ended last week, it starts now.
                    if (startAtDate < end_at) {
                        startAtDate = end_at;
                    }
                    break;
                }
                SubscriptionService.Subscription newSub = new SubscriptionService.Subscription();
                // push().getKey() makes a new child key locally. The data itself is written by
                // updateChildren below.
                newSub.id = mSubscriptionsReference.child(uid).push().getKey();
                newSub.uid = uid;
                newSub.startAt = startAtDate;
                newSub.purchasedAt = new Date().getTime();
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(startAtDate));
                // Calendar is lenient, so a month past the end rolls over. December becomes
                // January of the next year, and January 31 plus one month becomes March 3 in a
                // non-leap year.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
                newSub.endAt = cal.getTimeInMillis();
                Map<String, Object> data = newSub.toMap();
                Map<String, Object> childUpdates = new HashMap<>();
                // The path uid/id updates only that child, so the user's other subscriptions stay
                // in place.
                childUpdates.put(uid + "/" + newSub.id, data);
                mSubscriptionsReference.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            listener.onSuccess(true);
                        } else {
                            listener.onError(new Error(task.getException()));
                        }
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read ends here without writing anything.
                databaseError.toException().printStackTrace();
                listener.onError(new Error(databaseError.toException()));
            }
        });
    }
}
