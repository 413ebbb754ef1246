/*
 * Renews the session when OkHttp reports an authentication challenge: it requests fresh tokens
 * through AuthRepository, stores both returned tokens in AccountCacheManager, and retries the
 * original request with the new token. A challenge on the token endpoint itself logs the user out
 * instead. Every other outcome returns null, so OkHttp stops retrying and hands the failed
 * response back to the caller.
 */
package com.lanrodor.network

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.registration.AuthRepository
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {

        try {
            // A failing refresh request itself means the session can't be renewed
            if (!response.request.url.toString().contains("/user-account/oauth/token")) {

                val accountResponse = AuthRepository.refreshAuthToken().execute()

            if (accountResponse.isSuccessful && accountResponse.body() != null) {
                val accountRefreshTokenDTO = accountResponse.body()

                AccountCacheManager.setAccountToken(accountRefreshTokenDTO!!.accountToken)
                AccountCacheManager.setAccountRefreshToken(accountRefreshTokenDTO.accountRefreshToken)

                // The stored token goes into Authorization as is, with no scheme prefix added.
                return response.request.newBuilder()
                    .header("Authorization", accountRefreshTokenDTO.accountToken)
                    .build()
            }
            } else {
                Helper.logoutUser(TenoContext.getInstance())
            }

        } catch (e: Exception) {
            // Returning null here ends the retry without logging the user out.
            ErrorReportProvider.logError(e)
            return null
        }
        return null
    }
}
