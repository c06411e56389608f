// Stand-in for Firebase's @Exclude (Firebase is not served here): a marked field is left out when the
// in-memory database stand-in turns an object into a map or fills an object from one.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
