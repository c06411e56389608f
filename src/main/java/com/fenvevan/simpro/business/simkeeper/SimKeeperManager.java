/*
 * Tracks whether each stored SIM has been used recently enough to stay active. Every public entry
 * point first turns the raw phone number into an ISDN with PhoneUtils.getISDN and then hands the
 * work to the shared SimsDataSource. A call of at least 10 seconds, or any SMS, from an ISDN that
 * is already stored refreshes that SIM's active status. The warning and expiry checks measure the
 * time since the SIM's lastActiveAt field against fixed limits given in seconds.
 */
package com.fenvevan.simpro.business.simkeeper;

import android.content.Context;

import com.fenvevan.simpro.model.Sim;
import com.fenvevan.simpro.repository.database.SimsDataSource;
import com.fenvevan.simpro.util.PhoneUtils;

import java.util.ArrayList;
import java.util.Date;

public class SimKeeperManager {
  private static final String TAG                          = "SimKeeperManager";
  // cuộc gọi tối thiểu (ms) để sim được coi là active
  private static final long   CALL_DURATION_MIN            = 10 * 1000L;
  // thời gian sim được cấp kích hoạt ban đầu
  private static final long   SIM_ACTIVATE_DURATION_SECOND = 60 * 60 * 24 * 30;
  // Cảnh báo sim sắp hết thời gian sử dụng sau ?s
  private static final long   SIM_ACTIVATE_WARNING_TIME    = 60 * 60 * 24 * 15;
  /**
   * Created lazily by getInstance and then reused for the rest of the process.
   */
  private static SimKeeperManager mInstance;
  private SimsDataSource mSimsDataSource;
  private boolean mOrderByActivedDateAsc = true;
  
  private SimKeeperManager(Context context) {
    mSimsDataSource = SimsDataSource.sharedInstance(context);
  }
  
  public static SimKeeperManager getInstance(Context context) {
    if (mInstance == null) {
      // The application context is passed in so that the singleton never keeps a reference to the
      // Activity that happened to call it first.
      mInstance = new SimKeeperManager(context.getApplicationContext());
    }
    return mInstance;
  }
  
  public ArrayList<Sim> getAllSims(Sim.SimStatus status, String isdn, String customerCode) {
    // Surrounding whitespace is removed before the database filter is applied; a null isdn stays
    // null.
    isdn = isdn != null ? isdn.trim() : null;
    return mSimsDataSource.getAllSims(status, isdn, customerCode, mOrderByActivedDateAsc);
  }
  
  public Sim registerSimStatus(long simSeries, String phoneNumber) {
    String isdn = PhoneUtils.getISDN(phoneNumber);
    return mSimsDataSource.registerSimStatus(simSeries, isdn);
  }
  
  /**
   * The SIM lookup happens before the duration check, and either check can return false. If both
   * pass, updateActiveStatus converts the raw number to an ISDN a second time.
   */
  public boolean updateStatusByPhoneCallIfPossible(String phoneNumber, long duration) {
    String isdn = PhoneUtils.getISDN(phoneNumber);
    Sim sim = mSimsDataSource.getSimByISDN(isdn);
    if (sim == null)
      return false;
    if (duration < CALL_DURATION_MIN)
      return false;
    return updateActiveStatus(phoneNumber);
  }
  
  public boolean updateStatusBySmsIfPossible(String phoneNumber) {
    String isdn = PhoneUtils.getISDN(phoneNumber);
    Sim sim = mSimsDataSource.getSimByISDN(isdn);
    if (sim == null)
      return false;
    return updateActiveStatus(phoneNumber);
  }
  
  public boolean updateActiveStatus(String phoneNumber) {
    String isdn = PhoneUtils.getISDN(phoneNumber);
    // Returns true only when the data source returns a non-null result for the update.
    return mSimsDataSource.updateSimActiveStatus(isdn) != null;
  }
  
  /**
   * check đủ thời gian cảnh báo ?
   */
  public boolean shouldWarningActiveForSim(Sim sim) {
    Date today = new Date();
    // lastActiveAt is subtracted from a millisecond timestamp, so it must also be in milliseconds;
    // dividing by 1000 gives whole seconds. For example, 16 days of inactivity is 1,382,400
    // seconds, which is more than 1,296,000, so the method returns true.
    long soFar = (today.getTime() - sim.lastActiveAt) / 1000L;
    return soFar > SIM_ACTIVATE_WARNING_TIME;
  }
  
  public boolean isExpiredActive(Sim sim) {
    Date today = new Date();
    long soFar = (today.getTime() - sim.lastActiveAt) / 1000L;
    // Uses >= where the warning check uses >, so a SIM that has been inactive for exactly
    // 2,592,000 seconds counts as expired. Any SIM old enough to be expired has already passed the
    // warning threshold.
    return soFar >= SIM_ACTIVATE_DURATION_SECOND;
  }
}
