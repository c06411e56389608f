/*
 * Lightweight view of a SIM for lists: an id, a number, two prices, a type, a status and a
 * register link, plus a selected flag for the UI.
 */
package com.fenvevan.simpro.model;

public class SimpleSimInfo {
  private String mId;
  private String mIsdn;
  private long mPrePrice;
  private long mPosPrice;

  /**
   * Selection state only. It starts false and is not set by the constructor.
   */
  public boolean selected = false;

  /**
   * Sets the id, number, both prices and type. Status is not a parameter and starts as UNKNOWN
   * until setStatus is called.
   */
  public SimpleSimInfo(String id,
                       String isdn,
                       long prePrice, long posPrice,
                       Sim.SimType simType) {
    mId = id;
    mIsdn = isdn;
    mPrePrice = prePrice;
    mPosPrice = posPrice;
    mType = simType;
  }

  public String getId() {
    return mId;
  }

  public void setId(String mId) {
    this.mId = mId;
  }

  public String getIsdn() {
    return mIsdn;
  }

  public void setIsdn(String mIsdn) {
    this.mIsdn = mIsdn;
  }

  public long getPrePrice() {
    return mPrePrice;
  }

  public void setPrePrice(long mPrePrice) {
    this.mPrePrice = mPrePrice;
  }

  public long getPosPrice() {
    return mPosPrice;
  }

  public void setPosPrice(long mPosPrice) {
    this.mPosPrice = mPosPrice;
  }

  private Sim.SimType mType;

  public Sim.SimType getType() {
    return mType;
  }

  public void setType(Sim.SimType mType) {
    this.mType = mType;
  }

  private Sim.SimStatus mStatus = Sim.SimStatus.UNKNOWN;

  public Sim.SimStatus getStatus() {
    return mStatus;
  }

  public void setStatus(Sim.SimStatus mStatus) {
    this.mStatus = mStatus;
  }

  /**
   * registerLink is public and also has a getter and setter, so it can be set either way. It stays
   * null unless one of them is used.
   */
  public String registerLink;

  public String getRegisterLink() {
    return registerLink;
  }

  public void setRegisterLink(String registerLink) {
    this.registerLink = registerLink;
  }
}
