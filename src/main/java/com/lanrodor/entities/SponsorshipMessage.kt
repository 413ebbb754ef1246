/*
 * Sponsored message content with a link, call-to-action text, image and per-platform settings.
 */
package com.lanrodor.entities

data class SponsorshipMessage (
    val externalLink: String,
    val ctaText: String,
    val imageUrl: String,
    val android: SponsorshipMessageAndroid,
    val ios: SponsorshipMessageIos
)
