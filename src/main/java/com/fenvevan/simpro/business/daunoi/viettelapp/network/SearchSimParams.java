/*
 * Describes one page of a SIM search and flattens it into form fields. pageSize and keySearch have
 * defaults but are public, so callers can change them before toParams.
 */
package com.fenvevan.simpro.business.daunoi.viettelapp.network;

import com.fenvevan.simpro.business.daunoi.viettelapp.Constants;
import com.fenvevan.simpro.model.Sim;

import java.util.HashMap;
import java.util.Map;

public class SearchSimParams implements NetworkParams {

    public int page;
    public int pageSize = 20;
    public Sim.SimType type;
    public String keySearch = "";

    public SearchSimParams(int page, Sim.SimType type) {
        this.page = page;
        this.type = type;
    }

    @Override
    public Map<String, String> toParams() {
        // The SimType enum is converted to the server's numeric code. Page and page size are sent
        // as given, with no range check.
        int simType = Constants.convertSimType(this.type);
        HashMap<String, String> params = new HashMap<>();
        params.put("key_search", keySearch);
        params.put("page_size", "" + pageSize);
        params.put("page", "" + page);
        params.put("type", "" + simType);
        return params;
    }
}
