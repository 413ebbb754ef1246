/*
 * Declares lookups of tiny-app data: two by app URL key returning RxJava Maybe values, and one by
 * identifier returning the entity directly.
 */
package com.lanrodor.commons.database.dao;

import com.lanrodor.entities.TinyAppEntity;

import io.reactivex.Maybe;

public interface TinyAppDetailsDAO {

     Maybe<String> getAppIdentifierByAppUrlKey(String appUrlKey);

     TinyAppEntity getTinyAppByAppIdentifier(String appIdentifier);

     Maybe<TinyAppEntity> getTinyAppByAppUrlKey(String appUrlKey);
}
