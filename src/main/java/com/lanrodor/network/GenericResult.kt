/*
 * Pairs an optional result with an optional error of any type; the fields are private, so only
 * this class reads them.
 */
package com.lanrodor.network

open class GenericResult<T, R>(
        private var result: T? = null,
        private var error: R? = null
) {

    companion object {
        fun <T, R> setResult(result: T?): GenericResult<T, R> {
            return GenericResult(result = result)
        }

        fun <T, R> setError(error: R?): GenericResult<T, R> {
            return GenericResult(error = error)
        }
    }

}
