/*
 * Declares an empty interface that gives implementers no methods.
 */
package com.lanrodor.commons.database.dao;

public interface MediaStoreDAO {
}
