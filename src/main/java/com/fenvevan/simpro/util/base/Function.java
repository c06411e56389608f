/*
 * Callback taking one non-null value; apply may throw any exception.
 */
package com.fenvevan.simpro.util.base;

import io.reactivex.annotations.NonNull;

public interface Function<T> {

    void apply(@NonNull T value) throws Exception;

}
