/*
 * Three result categories; parcels store the constant name, so renaming breaks reading.
 */
package com.lanrodor.prime.video.common.suggestivesearch.entity

enum class ResultType {
    SUBJECT,
    TOPIC,
    TITLE
}
