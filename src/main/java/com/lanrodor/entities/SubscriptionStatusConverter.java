/*
 * Room type converter that stores a SubscriptionStatus as its constant name.
 */
package com.lanrodor.entities;

import androidx.room.ProvidedTypeConverter;
import androidx.room.TypeConverter;

import com.lanrodor.tenoprime.enums.SubscriptionStatus;

@ProvidedTypeConverter
public class SubscriptionStatusConverter {
  @TypeConverter
  public static String subscriptionStatusToString(SubscriptionStatus status) {
    return status.name();
  }
  @TypeConverter
  public static SubscriptionStatus stringToSubscriptionStatus(String status) {
    // valueOf throws IllegalArgumentException for stored text matching no constant, so renaming a
    // constant breaks older rows.
    return SubscriptionStatus.valueOf(status);
  }
}
