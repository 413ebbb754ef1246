/*
 * Declares a contract for turning values of type T into JSON strings and back.
 */
package com.lanrodor.worksheets.interfaces;

public interface Codec<T> {

    T fromJson(String json);

    String toJson(T entity);
}
