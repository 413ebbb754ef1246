/*
 * iOS settings for a sponsorship message: minimum app version and two deeplinks.
 */
package com.lanrodor.entities

data class SponsorshipMessageIos(
    val minimumAppVersion: Int,
    val parentDeeplink: String,
    val studentDeeplink: String
)
