/*
 * Pages through partner SIM search results, matches each number against phone rules, and either
 * queues each match for the caller or orders it right away. executeOrders resets the state and
 * starts seachListSims. seachListSims checks the page and item limits and the cancel flag, then
 * fetches mPage. A successful fetch filters the page through checkAndAddToQueue and schedules the
 * next fetch one second later. Matches of rules with autoOrder set go to a new OrderSimsTask for
 * each page; the other matches gather in mQueueSims, which onCompleteJob hands to the listener.
 * mExecuting blocks overlapping runs, and searchNext continues from mPage for another batch.
 */
package com.fenvevan.simpro.business.ordersim;

import android.arch.core.util.Function;
import android.content.Context;
import android.os.Handler;

import com.fenvevan.simpro.business.CustomerService;
import com.fenvevan.simpro.business.daunoi.PartnerSimService;
import com.fenvevan.simpro.business.daunoi.viettelapp.network.SearchSimParams;
import com.fenvevan.simpro.business.daunoi.viettelshop.network.NetworkListener;
import com.fenvevan.simpro.model.Customer;
import com.fenvevan.simpro.model.PhoneRule;
import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.model.SimpleSimInfo;
import com.fenvevan.simpro.ui.screen.daunoi.OrderSimsAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class SimAutoOrderWork {
    private static SimAutoOrderWork mInstance;


    PartnerSimService mPartnerSimService;
    CustomerService mCustomerService;

    /**
     * Results of automatic orders, each marked 1 for success or -1 for failure.
     */
    ArrayList<OrderSimsAdapter.OrderSim> mOrderedSims;
    ArrayList<SimpleSimInfo> mAllSims;
    ArrayList<SimpleSimInfo> mQueueSims;
    ArrayList<Customer> mCustomersList;
    DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    NetworkListener<ArrayList<SimpleSimInfo>> mListener;

    /**
     * One run stops after 10 pages or once 20 or more matching SIMs have been counted. searchNext
     * starts a new run from the current mPage.
     */
    int mMaxQueuePage = 10, mMaxQueueItem = 20;
    /**
     * Counters for one run, reset by executeOrders and searchNext; mMaxQueuePage is compared with
     * ==, so the page counter must be reset between runs.
     */
    int mCurrentQueuePage = 0, mCurrentQueueItem = 0;
    boolean mEndCurrentQueue = false, mHasNextPage = false;
    /**
     * mPage is the absolute search page and carries over between runs, so searchNext resumes where
     * the last run stopped.
     */
    int mPage = 0, mNextCustomerIndex;

    boolean mExecuting = false, mOrdering = false, mCancel = false, mAutoOrder = false;

    Context mContext;

    public SimAutoOrderWork(Context context, PartnerSimService partnerSimService, CustomerService customerService) {
        mContext = context;
        mCustomerService = customerService;
        mPartnerSimService = partnerSimService;
    }

    ArrayList<PhoneRule> mPhoneRules;

    /**
     * Rule order matters, since validateSim returns the first rule that matches.
     */
    public void executeOrders(ArrayList<PhoneRule> list, boolean autoOrder, NetworkListener<ArrayList<SimpleSimInfo>> listener) {
        if (mExecuting) {
            listener.onError(new Error("Executing"));
            return;
        }
        mAutoOrder = autoOrder;
        mPhoneRules = list;
        // limited builds only use the first two rules
        if (!"full".equals("full")) {
            mPhoneRules = new ArrayList<>();
            if (list.size() <= 2) {
                mPhoneRules.addAll(list);
            } else {
                for (int i = 0; i < 2; i++) {
                    mPhoneRules.add(list.get(i));
                }
            }
        }
        mListener = listener;
        // Customers are read once here; each OrderSimsTask fetches its own list when it starts.
        mCustomersList = mCustomerService.getCustomers();
        mOrderedSims = new ArrayList<>();
        mQueueSims = new ArrayList<>();
        mAllSims = new ArrayList<>();

        mCurrentQueueItem = 0;
        mCurrentQueuePage = 0;
        mPage = 0;
        mNextCustomerIndex = 0;
        mExecuting = true;
        mHasNextPage = true;
        mCancel = false;
        mEndCurrentQueue = false;
        mOrderSimsTasks = new ArrayList<>();
        seachListSims();
    }

    public void searchNext() {
        // If a run is still executing or no pages remain, this instead reports the current queue
        // again through onCompleteJob.
        if (!mExecuting && mHasNextPage) {
            mCurrentQueuePage = 0;
            mCurrentQueueItem = 0;
            mEndCurrentQueue = false;
            seachListSims();
        } else {
            onCompleteJob();
        }
    }

    public void cancelSearch() {
        mCancel = true;
    }

    private void seachListSims() {
        // Returns without a callback once a limit is reached; completion then comes from
        // checkCompleteCondition.
        if (!shouldQueryNextPage()) {
            // đã hết 1 lần nạp
            return;
        }

        if (mCancel) {
            onCompleteJob();
            return;
        }

        mEndCurrentQueue = false;

        // Searches always ask for prepaid SIMs.
        SearchSimParams searchSimParams = new SearchSimParams(mPage, Sim.SimType.PRE_PAIED);

        mPartnerSimService.searchSim(searchSimParams, new NetworkListener<ArrayList<SimpleSimInfo>>() {
            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onError(Error error) {
                // A search error ends the job, so searchNext or executeOrders can run again.
                mExecuting = false;
                mListener.onError(error);
            }

            @Override
            public void onSuccess(ArrayList<SimpleSimInfo> list) {
                // mPage advances even on an empty page, so an empty result still counts toward the
                // page limit.
                mPage++;
                mCurrentQueuePage++;
                if (list == null || list.size() == 0) {
                    mHasNextPage = false;
                    // Finishes at once unless auto-ordering with queued SIMs and tasks still
                    // running; in that case the last task's onComplete reaches
                    // checkCompleteCondition, which now passes because mHasNextPage is false.
                    if (mQueueSims.size() == 0 || !mAutoOrder || mOrderSimsTasks.size() == 0) {
                        onCompleteJob();
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.onProgress("loading page " + mPage);
                }

                checkAndAddToQueue(list);

                if (mCancel) {
                    onCompleteJob();
                    return;
                }

                // Lap lai
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        seachListSims();
                    }
                }, 1000);

            }
        });
    }

    /**
     * Example: a number whose first matching rule has autoOrder 1 is ordered right away; with
     * autoOrder 0 it is queued; with no match, or if already in mQueueSims, it is skipped.
     * Duplicates are checked only against mQueueSims.
     */
    private void checkAndAddToQueue(ArrayList<SimpleSimInfo> list) {
        ArrayList<SimpleSimInfo> validQueueSims = new ArrayList<>();
        for (final SimpleSimInfo sim : list) {
            PhoneRule rule = validateSim(sim);
            if (rule != null && !isContainsSim(sim)) {
                if (rule.autoOrder != 0) {
                    validQueueSims.add(sim);
                    // Both branches count toward the 20-item limit, which a page may jump past.
                    mCurrentQueueItem++;
                } else {
                    mQueueSims.add(sim);
                    mCurrentQueueItem++;
                }
            }
        }

        if (validQueueSims.size() > 0) {
            // One task for each page that has auto-order matches; execute starts ordering
            // immediately, running alongside further page fetches.
            final OrderSimsTask task = new OrderSimsTask(mContext, mPartnerSimService, mCustomerService);
            mOrderSimsTasks.add(task);
            task.execute(validQueueSims, mCustomerService.getCustomers(), new OrderSimsTask.OrderSimListener<SimpleSimInfo>() {
                @Override
                public void onError(int position, SimpleSimInfo sim, Customer customer, Error err) {
                    OrderSimsAdapter.OrderSim orderSim = new OrderSimsAdapter.OrderSim(sim, customer);
                    orderSim.orderStatus = -1;
                    mOrderedSims.add(orderSim);
                    mListener.onProgress("");
                }

                @Override
                public void onSuccess(int position, SimpleSimInfo sim, Customer customer) {
                    OrderSimsAdapter.OrderSim orderSim = new OrderSimsAdapter.OrderSim(sim, customer);
                    orderSim.orderStatus = 1;
                    mOrderedSims.add(orderSim);
                    mListener.onProgress("");
                }

                @Override
                public void onComplete(List<SimpleSimInfo> orderedSims) {
                    // Removing the task before the check lets the last task to finish end the run.
                    mOrderSimsTasks.remove(task);
                    checkCompleteCondition();
                }

                @Override
                public void onNext(int position, SimpleSimInfo simpleSimInfo, Customer customer, String message) {
                }
            });
        }

        // Runs after every page, so a run with no auto-order tasks ends as soon as a limit is
        // reached.
        checkCompleteCondition();
    }

    ArrayList<OrderSimsTask> mOrderSimsTasks;

    /**
     * Linear scan comparing ISDN strings for equality.
     */
    boolean isContainsSim(SimpleSimInfo sim) {
        for (SimpleSimInfo simpleSimInfo : mQueueSims) {
            if (simpleSimInfo.getIsdn().equals(sim.getIsdn())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Completion needs no running tasks and a reached page or item limit, or the last page.
     * Because it is called from both paging and task completion, onCompleteJob can run more than
     * once in a job.
     */
    private boolean checkCompleteCondition() {
        // đã hết 1 lần nạp
        if (mOrderSimsTasks.size() > 0 || !(mCurrentQueuePage == mMaxQueuePage || mCurrentQueueItem >= mMaxQueueItem || !mHasNextPage)) {
            return false;
        }
        mEndCurrentQueue = true;

        // hoàn thành
        onCompleteJob();

        return true;
    }

    private boolean shouldQueryNextPage() {
        // Also records the end flag as a side effect. Example: after the 10th page, or once 20
        // items are counted, this returns false.
        mEndCurrentQueue = mCurrentQueuePage == mMaxQueuePage || mCurrentQueueItem >= mMaxQueueItem;

        // đã hết 1 lần nạp
        return !mEndCurrentQueue;
    }

    /**
     * Reports only the non-auto matches; the list passed is the same object getQueueSims returns.
     */
    private void onCompleteJob() {
        mExecuting = false;
        mListener.onSuccess(mQueueSims);
    }

    /**
     * Uses find, so a rule matches if its pattern occurs anywhere in the ISDN unless the pattern
     * is anchored; with null rules nothing matches.
     */
    private PhoneRule validateSim(SimpleSimInfo sim) {
        if (mPhoneRules != null) {
            for (PhoneRule rule : mPhoneRules) {
                Matcher matcher = rule.getPattern().matcher(sim.getIsdn());
                if (matcher.find()) {
                    return rule;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private void checkAndOrder() {
        if (mQueueSims.size() == 0) {
            if (!mHasNextPage && !mOrdering) {
                onCompleteJob();
            }
            return;
        }
    }

    /**
     * Returns the live list, which keeps growing while tasks run.
     */
    public ArrayList<OrderSimsAdapter.OrderSim> getOrderedSims() {
        return mOrderedSims;
    }

    public ArrayList<SimpleSimInfo> getQueueSims() {
        return mQueueSims;
    }

    /**
     * Holds items and, unless paused, hands the first item to the listener on each add or resume;
     * doTask does not remove it, so later calls report the same head item.
     */
    class ObservableArrayList<T> {
        ArrayList<T> mItems;
        NetworkListener<T> mListener;
        boolean mPaused = false;
        Function<Sim, Sim> mTask;

        public ObservableArrayList(Function<Sim, Sim> task, NetworkListener<T> listener) {
            mItems = new ArrayList<T>();
            mListener = listener;
            mTask = task;
        }

        public boolean isPaused() {
            return mPaused;
        }

        public void paused() {
            mPaused = true;
        }

        public void resume() {
            mPaused = false;
            doTask();
        }

        public void add(T item) {
            mItems.add(item);
            doTask();
        }

        private void doTask() {
            if (mPaused) {
                return;
            }

            if (mItems.size() > 0) {
                T item = mItems.get(0);
                mListener.onSuccess(item);
            }
        }
    }
}
