/*
 * Holds a load status and an optional message. The private constructor means instances come only
 * from the shared LOADED and LOADING values or from the error and complete factories.
 */
package com.lanrodor.worksheets.questionbank

data class NetworkState private constructor(val status: Status, val message: String? = null) {
    companion object {
        val LOADED: NetworkState
        val LOADING: NetworkState
        fun error(msg: String?): NetworkState {
            return NetworkState(Status.FAILED, msg)
        }

        fun complete(msg: String?): NetworkState {
            return NetworkState(Status.COMPLETE, msg)
        }

        init {

            LOADED = NetworkState(Status.SUCCESS)
            LOADING = NetworkState(Status.RUNNING)
        }
    }

}
