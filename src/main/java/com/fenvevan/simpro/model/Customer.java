/*
 * Holds a customer's phone, name, mCmnd, address and location details and passes them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * fields in the same sequence, so the two lists must change together. The location ids and names,
 * the channel id and mReceiverType sit beside the contact fields. The usage, deletion and
 * update-time fields are kept only in memory through their getters and setters and are left out of
 * the Parcel.
 */
package com.fenvevan.simpro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Customer implements Parcelable {
  String mPhoneNumber;
  String mFullName;
  String mCmnd;

  public String getCmnd() {
    return mCmnd;
  }

  public void setCmnd(String mCmnd) {
    this.mCmnd = mCmnd;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public void setPhoneNumber(String mPhoneNumber) {
    this.mPhoneNumber = mPhoneNumber;
  }

  String mCmndPlace;

  public String getFullName() {
    return mFullName;
  }

  public void setFullName(String mFullName) {
    this.mFullName = mFullName;
  }

  public String getCmndPlace() {
    return mCmndPlace;
  }

  public void setCmndPlace(String mCmndPlace) {
    this.mCmndPlace = mCmndPlace;
  }

  String mAddress;

  public String getAddress() {
    return mAddress;
  }

  public void setAddress(String mAddress) {
    this.mAddress = mAddress;
  }

  String mDistrictId;
  String mProvinceId;
  String mWardId;

  public String getDistrictId() {
    return mDistrictId;
  }

  public void setDistrictId(String mDistrictId) {
    this.mDistrictId = mDistrictId;
  }

  public String getProvinceId() {
    return mProvinceId;
  }

  public void setProvinceId(String mProvinceId) {
    this.mProvinceId = mProvinceId;
  }

  public String getWardId() {
    return mWardId;
  }

  public void setWardId(String mWardId) {
    this.mWardId = mWardId;
  }

  String mDistrictName;
  String mProvinceName;
  String mWardName;
  String mChannelId;

  public String getDistrictName() {
    return mDistrictName;
  }

  public void setDistrictName(String mDistrictName) {
    this.mDistrictName = mDistrictName;
  }

  public String getProvinceName() {
    return mProvinceName;
  }

  public void setProvinceName(String mProvinceName) {
    this.mProvinceName = mProvinceName;
  }

  public String getWardName() {
    return mWardName;
  }

  public void setWardName(String mWardName) {
    this.mWardName = mWardName;
  }

  int mReceiverType;

  public int getReceiverType() {
    return mReceiverType;
  }

  public void setReceiverType(int mReceiverType) {
    this.mReceiverType = mReceiverType;
  }

  public String getChannelId() {
    return mChannelId;
  }

  public void setChannelId(String mChannelId) {
    this.mChannelId = mChannelId;
  }

  public long getBirthDay() {
    return mBirthDay;
  }

  public void setBirthDay(long mBirthDay) {
    this.mBirthDay = mBirthDay;
  }

  public long getCmndDate() {
    return mCmndDate;
  }

  public void setCmndDate(long mCmndDate) {
    this.mCmndDate = mCmndDate;
  }

  //date
  long mBirthDay;
  long mCmndDate;

  /**
   * mUpdatedAt, mMaxUsed, mUsedCount and mDeleted are not written to the Parcel. A copy rebuilt
   * through CREATOR therefore gets 0 for each of them, except mMaxUsed, which goes back to its
   * starting value of 100.
   */
  long mUpdatedAt;
  int mMaxUsed = 100;
  int mUsedCount = 0;

  public int getUsedCount() {
    return mUsedCount;
  }

  public void setUsedCount(int mUsedCount) {
    this.mUsedCount = mUsedCount;
  }

  int mDeleted = 0;

  public int getDeleted() {
    return mDeleted;
  }

  public void setDeleted(int mDeleted) {
    this.mDeleted = mDeleted;
  }

  public long getUpdatedAt() {
    return mUpdatedAt;
  }

  public void setUpdatedAt(long mUpdatedAt) {
    this.mUpdatedAt = mUpdatedAt;
  }

  public int getMaxUsed() {
    return mMaxUsed;
  }

  public void setMaxUsed(int mMaxUsed) {
    this.mMaxUsed = mMaxUsed;
  }

  public Customer() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no names,
   * so moving one line here without moving it there would put, for example, the full name into
   * mPhoneNumber, or read a long from bytes that were written as a string.
   */
  protected Customer(Parcel in) {
    mPhoneNumber = in.readString();
    mFullName = in.readString();
    mBirthDay = in.readLong();
    mCmnd = in.readString();
    mCmndPlace = in.readString();
    mCmndDate = in.readLong();
    mAddress = in.readString();

    mDistrictId = in.readString();
    mProvinceId = in.readString();
    mWardId = in.readString();

    mChannelId = in.readString();

    mDistrictName = in.readString();
    mProvinceName = in.readString();
    mWardName = in.readString();
    mReceiverType = in.readInt();
  }

  @Override
  public int describeContents() {
    // Returns 0 because none of the written values is a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This sequence is the Parcel layout shared with the Parcel constructor. A new field has to be
    // added at the same position in both methods, or every value after it is misread.
    dest.writeString(mPhoneNumber);
    dest.writeString(mFullName);
    dest.writeLong(mBirthDay);
    dest.writeString(mCmnd);
    dest.writeString(mCmndPlace);
    dest.writeLong(mCmndDate);
    dest.writeString(mAddress);

    dest.writeString(mDistrictId);
    dest.writeString(mProvinceId);
    dest.writeString(mWardId);

    dest.writeString(mChannelId);

    dest.writeString(mDistrictName);
    dest.writeString(mProvinceName);
    dest.writeString(mWardName);
    dest.writeInt(mReceiverType);
  }

  /**
   * Android looks up this static CREATOR field to rebuild single Customer objects and arrays from
   * a Parcel. Each object goes through the Parcel constructor above.
   */
  public static final Creator<Customer> CREATOR = new Creator<Customer>() {
    @Override
    public Customer createFromParcel(Parcel in) {
      return new Customer(in);
    }

    @Override
    public Customer[] newArray(int size) {
      return new Customer[size];
    }
  };

  /**
   * Ward, Province and District are non-static inner classes holding only public string fields.
   * Creating one with new therefore needs an enclosing Customer instance.
   */
  public class Ward {
    public String code;
    public String name;
    public String value;
  }

  public class Province {
    public String name;
    public String value;
    public String channel;
  }

  public class District {
    public String name;
    public String value;
    public String hotlineCode;
  }
}
