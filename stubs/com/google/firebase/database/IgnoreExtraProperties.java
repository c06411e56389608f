// Stand-in for Firebase's @IgnoreExtraProperties (Firebase is not served here): when the in-memory
// database stand-in fills a marked class, values with no matching field are skipped without a warning.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
