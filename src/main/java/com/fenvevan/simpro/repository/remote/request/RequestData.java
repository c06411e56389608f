/*
 * Declares one method, toMap, through which a request object hands over its fields as a
 * string-keyed map. ShipmentCreateRequestData implements it.
 */
package com.fenvevan.simpro.repository.remote.request;

import java.util.Map;

public interface RequestData {
    Map<String,Object> toMap();
}
