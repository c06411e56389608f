package com.fenvevan.simpro.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the objects written to Firebase; subclasses give their fields as a map.
 */
public class FirebaseObject {
    public Map<String, Object> toMap() {
        return new HashMap<>();
    }
}
