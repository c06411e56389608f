package com.fenvevan.simpro.model;

/**
 * Empty type with no fields or methods.
 */
public class FirebaseObject {
}
