package com.lanrodor.registration

import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.RelationCacheManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.RestServiceProvider
import com.lanrodor.registration.entity.UserAccount
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Moves a school user of the older login (session access token) to the user-account service.
 * Every account the server returns is cached in [AccountCacheManager], which also clears the
 * pending "refresh account" flag.
 */
object MigrationRepository {

    interface MigrationService {
        @GET("/user-account/migration/profile")
        fun getMigrationProfile(@Header("accessToken") accessToken: String?): Single<Response<UserAccount>>

        @POST("/user-account/migration/school-admin")
        fun migrateSchoolAdmin(
            @Header("accessToken") accessToken: String?,
            @Body body: HashMap<String, Any?>
        ): Single<UserAccount>

        @POST("/user-account/migration/school-principal")
        fun migrateSchoolPrincipal(
            @Header("accessToken") accessToken: String?,
            @Body body: HashMap<String, Any?>
        ): Single<UserAccount>
    }

    private val migrationService: MigrationService by lazy {
        RestServiceProvider.getNewServiceProvider().create(MigrationService::class.java)
    }

    /**
     * Fetches the account of the signed-in user; [accessToken] defaults to the stored session
     * token. A successful body replaces the cached account.
     */
    fun getMigrationProfile(accessToken: String? = null): Single<Response<UserAccount>> =
        migrationService.getMigrationProfile(accessToken ?: UserManager.getInstance().accessToken)
            .doOnSuccess { response ->
                val account = response.body()
                if (response.isSuccessful && account != null) saveAccount(account)
            }

    fun migrateSchoolAdmin(body: HashMap<String, Any?>): Single<UserAccount> =
        migrationService.migrateSchoolAdmin(UserManager.getInstance().accessToken, body)
            .doOnSuccess { saveAccount(it) }

    fun migrateSchoolPrincipal(body: HashMap<String, Any?>): Single<UserAccount> =
        migrationService.migrateSchoolPrincipal(UserManager.getInstance().accessToken, body)
            .doOnSuccess { saveAccount(it) }

    private fun saveAccount(account: UserAccount) {
        AccountCacheManager.setAccountDetails(account)
        // The homes and dashboards read the active relation (admin or principal): the account's first.
        account.userRelations?.firstOrNull()?.let { RelationCacheManager.setRelationDetails(it) }
        ConfigSettings.getInstance().setIsRefreshAccount(false)
    }
}
