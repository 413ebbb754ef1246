/*
 * Pairs each source constant with a string value. getEnumByValue maps such a string back to its
 * constant and returns none when nothing matches, so it never returns null and never throws.
 */
package com.lanrodor.prime.video.parent.common

/**
 * value is a var, but getEnumByValue compares against fixed literals and never reads value, so
 * reassigning value does not change the lookup.
 */
enum class VideoSource(var value: String) {

    listing("listing"),
    recommended("recommended"),
    continue_watching("continue watching"),
    more_video("more video"),
    shared_by_teacher("shared by teacher"),
    homescreen_banner("homescreen banner"),
    search("search"),
    bookmark("bookmark"),
    shared_list("shared list"),
    deeplink("deeplink"),

    video_homework("video homework"),
    diary_list("diary list"),
    search_result("search result"),

    none("");

    companion object {
        /**
         * Matching is exact and case-sensitive: "Search" or "search " return none, and so does "",
         * which is none's own value.
         */
        fun getEnumByValue(value: String): VideoSource {
            return when (value) {
                "listing" -> {
                    listing
                }
                "recommended" -> {
                    recommended
                }
                "continue watching" -> {
                    continue_watching
                }
                "more video" -> {
                    more_video
                }
                "shared by teacher" -> {
                    shared_by_teacher
                }
                "homescreen banner" -> {
                    homescreen_banner
                }
                "search" -> {
                    search
                }
                "bookmark" -> {
                    bookmark
                }
                "shared list" -> {
                    shared_list
                }
                "deeplink" -> {
                    deeplink
                }
                "video homework" -> {
                    video_homework
                }
                "diary list" -> {
                    diary_list
                }
                "search result" -> {
                    search_result
                }
                else -> {
                    none
                }
            }
        }
    }
}
