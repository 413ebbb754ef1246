/*
 * Wraps the outcome of a network call as a payload or an error, together with a NetworkStatus, an
 * HTTP status code and a parsed TenoError. The companion factories are the usual way to build one,
 * and each fixes the status that matches its case.
 */
package com.lanrodor.network

import com.lanrodor.worksheets.entity.TenoError

/**
 * networkStatus has no default, so direct construction must name it; result and error are also
 * passed to GenericResult, whose own copies are private.
 */
data class DataResult<T>(
    var result: T? = null,
    var error: Throwable? = null,
    var networkStatus: NetworkStatus,
    var statusCode: Int = 0,
    var tenoError: TenoError? = null
) : GenericResult<T, Throwable>(result = result, error = error) {
    companion object {
        fun <T> setResult(result: T?): DataResult<T> {
            return DataResult(result = result, networkStatus = NetworkStatus.SUCCESS)
        }

        fun <T> setResult(result: T?, httpStatusCode: Int): DataResult<T> {
            return DataResult(result = result, networkStatus = NetworkStatus.SUCCESS, statusCode = httpStatusCode)
        }

        fun <T> setError(error: Throwable): DataResult<T> {
            return DataResult(error = error, networkStatus = NetworkStatus.ERROR)
        }

        /**
         * For example, setError(e, 404) gives ERROR with statusCode 404 and a null result, while
         * the one-argument overload leaves statusCode at 0.
         */
        fun <T> setError(error: Throwable?, httpStatusCode: Int): DataResult<T> {
            return DataResult(error = error, networkStatus = NetworkStatus.ERROR, statusCode = httpStatusCode)
        }

        fun <T> setError(error: Throwable?, httpStatusCode: Int, tenoError: TenoError?): DataResult<T> {
            return DataResult(error = error, networkStatus = NetworkStatus.ERROR, statusCode = httpStatusCode, tenoError = tenoError)
        }

        fun <T> setLoading(): DataResult<T> {
            return DataResult(networkStatus = NetworkStatus.LOADING)
        }

        fun <T> setComplete(): DataResult<T> {
            return DataResult(networkStatus = NetworkStatus.COMPLETE)
        }
    }
}
