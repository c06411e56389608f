/*
 * Holds sim search filters twice: as typed fields and as entries in the HashMap it extends, keyed
 * by the NUMBER, TELCO, SORT, PRICE and PAGE constants. Each setter writes its field and the
 * matching map entry together. update rewrites all five entries from the fields, and clone calls
 * update before copying, so the copy's map always agrees with its fields.
 */
package com.fenvevan.simpro.repository.remote.request;

import java.util.HashMap;

public class SearchSimRequestData extends HashMap<String, String>{

    private String mSearchText;
    private String mTelco;
    private String mSort;
    private String mPriceRange;
    /**
     * The page is kept as an int here but is stored in the map only as its decimal string.
     */
    private int mPage;

    public static final String NUMBER = "number";
    public static final String TELCO = "telco_num";
    public static final String SORT = "sort_num";
    public static final String PRICE = "price_num";
    public static final String PAGE = "page";

    public SearchSimRequestData() {

    }

    /**
     * Copies the map entries and the m-prefixed fields, so the copy's getters and a later clone()
     * of it keep the same values.
     */
    public SearchSimRequestData(SearchSimRequestData query) {
        this.putAll(query);
        this.mSearchText = query.mSearchText;
        this.mTelco = query.mTelco;
        this.mSort = query.mSort;
        this.mPriceRange = query.mPriceRange;
        this.mPage = query.mPage;
    }

    /**
     * Rewrites all five entries from the fields. A page that was never set becomes "0", and unset
     * string filters become null values, which HashMap accepts.
     */
    void update() {
        this.put(NUMBER, this.mSearchText);
        this.put(PAGE, "" + mPage);
        this.put(TELCO, this.mTelco);
        this.put(SORT, this.mSort);
        this.put(PRICE, this.mPriceRange);
    }

    /**
     * update changes this instance before the copy is made. After that, each object has its own
     * map and fields, so a later setter call on one does not change the other. Nothing here calls
     * HashMap's own clone.
     */
    @Override
    public SearchSimRequestData clone() {
        update();
        return new SearchSimRequestData(this);
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
        this.put(NUMBER, this.mSearchText);
    }

    public void setTelco(String telco) {
        mTelco = telco;
        this.put(TELCO, this.mTelco);
    }

    public void setSort(String sort) {
        mSort = sort;
        this.put(SORT, this.mSort);
    }

    public void setPriceRange(String priceRange) {
        mPriceRange = priceRange;
        this.put(PRICE, this.mPriceRange);

    }

    public void setPage(int page) {
        mPage = page;
        this.put(PAGE, "" + mPage);
    }

    public String getSearchText() {
        return mSearchText;
    }

    public String getTelco() {
        return mTelco;
    }

    public String getSort() {
        return mSort;
    }

    public String getPriceRange() {
        return mPriceRange;
    }

    public int getPage() {
        return mPage;
    }

}
