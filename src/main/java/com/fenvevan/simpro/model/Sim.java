/*
 * Describes a SIM: its number, its operator, its type (prepaid, postpaid or unknown), its
 * lifecycle status, its price and its registration details. Setting the number normalizes it
 * through PhoneUtils and then looks up the operator through MobileOperatorHelpers. Each status
 * carries a label string and a color resource for display.
 */
package com.fenvevan.simpro.model;

import android.text.TextUtils;

import com.fenvevan.simpro.R;
import com.fenvevan.simpro.common.MobileOperatorHelpers;
import com.fenvevan.simpro.util.PhoneUtils;

public class Sim {
  public String source;
  public enum SimType {
    PRE_PAIED(0), POST_PAIED(1), UNKNOWN(2);
    private int mType;

    SimType(int simType) {
      mType = simType;
    }

    public int getType() {
      return mType;
    }

    /**
     * Maps 0 and 1 to the two known types. Every other value, including negatives, gives UNKNOWN,
     * whose own code is 2.
     */
    public static SimType getSimType(int type) {
      if (type == 0) {
        return SimType.PRE_PAIED;
      }
      if (type == 1) {
        return SimType.POST_PAIED;
      }
      return SimType.UNKNOWN;
    }
  }

  public String isdn;
  public int deleted = 0;
  public long updatedAt;

  public long lastActiveAt;
  public long price;
  public long id = -1;

  public String provider;

  public String providerName;

  public SimType type = SimType.UNKNOWN;
  public String getIsdn() {
    return isdn;
  }

  public void setIsdn(String isdn) {
    // Normalizes the number first, and stores "" when normalizing gives null or empty. The
    // operator is then re-derived from the stored value, so isdn and provider stay in step.
    isdn = PhoneUtils.getISDN(isdn);
    this.isdn = TextUtils.isEmpty(isdn) ? "" : isdn;
    updateMobileOperator();
  }

  /**
   * When no operator matches, provider and providerName keep their earlier values rather than
   * being cleared.
   */
  public void updateMobileOperator() {
    MobileOperator mobileOperator = MobileOperatorHelpers.checkMobileNetwork(isdn);
    if(mobileOperator != null) {
      provider = mobileOperator.code;
      providerName = mobileOperator.name;
    }
  }

  /**
   * Sets only the code. providerName is left as it was.
   */
  public void setProvider(String telco) {
    provider = telco;
  }


  /**
   * The declaration order does not follow the numeric codes: UNKNOWN has code 0 but ordinal 3.
   * Store getStatus() rather than ordinal(), and read values back through getSimStatus. QUEUEING
   * reuses the color of ORDERING.
   */
  public enum SimStatus {
    ORDERING(1, R.string.sim_status_ordering, R.color.simStatusOrdering),
    ACTIVED(2, R.string.sim_status_active, R.color.simStatusActived),
    LOCKED(3, R.string.sim_status_lock_2, R.color.simStatusLocked),
    UNKNOWN(0, R.string.sim_status_unknown, R.color.simStatusUnknown),
    QUEUEING(4, R.string.sim_status_queueing, R.color.simStatusOrdering);

    private int mStatus;
    private int mLabelStringId;
    private int mColorId;

    SimStatus(int status, int stringId, int colorId) {
      mStatus = status;
      mLabelStringId = stringId;
      mColorId = colorId;
    }

    public int getStatus() {
      return mStatus;
    }

    public int getLabelStringId() {
      return mLabelStringId;
    }

    public int getColorId() {
      return mColorId;
    }

    /**
     * Codes 1 to 4 map to their constants. Any other value, including 0, gives UNKNOWN.
     */
    public static SimStatus getSimStatus(int type) {
      switch (type) {
        case 1:
          return SimStatus.ORDERING;
        case 2:
          return SimStatus.ACTIVED;
        case 3:
          return SimStatus.LOCKED;
        case 4:
          return SimStatus.QUEUEING;
        default:
          return SimStatus.UNKNOWN;
      }
    }
  }

  public String seri = "";

  public SimStatus status = SimStatus.UNKNOWN;

  public String registeredPhone = "";
  public String registeredCmnd;

  public enum SimActiveType {
    ;
  }
}
