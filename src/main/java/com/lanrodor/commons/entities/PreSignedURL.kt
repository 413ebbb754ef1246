/*
 * Wraps a single upload URL string in one immutable value.
 */
package com.lanrodor.commons.entities

data class PreSignedURL(val uploadURL: String)
