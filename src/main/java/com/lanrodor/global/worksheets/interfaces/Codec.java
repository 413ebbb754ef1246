/*
 * Converts values of type T to JSON text and back.
 */
package com.lanrodor.global.worksheets.interfaces;

public interface Codec<T> {
    String toJson(T data);
    T fromJson(String json);
}
