/*
 * Keeps per-session state in one process-wide object: the selected child record, the referral
 * result and flags that record which one-time checks and dialogs have already happened. The
 * selected child is loaded from the local database using the id that UserManager stores, once when
 * the object is first accessed and again on every clear. The referral result starts unset and
 * counts as available only after setReferralCodeDtoDataResult has been called.
 */
package com.lanrodor

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.network.DataResult
import com.lanrodor.referral.dto.ReferralCodeDto
import kotlin.KotlinNullPointerException
import kotlin.jvm.JvmStatic

/**
 * Holds state shared across the user session.
 */
object AppSession {
    /**
     * Stays uninitialized until setReferralCodeDtoDataResult runs, and reading it before then
     * throws, so the getters first check it through isActiveCampaignStatusChecked.
     */
    private lateinit var referralCodeDto: DataResult<ReferralCodeDto>
    /**
     * The starting value is looked up once, when the object is first accessed.
     */
    var selectedChildEntity: ChildMasterEntity? = refreshSelectedChild()
        private set
    var areChildrenFetched: Boolean = false
        set
    var isPrincipalNotRegisteredDialogFragmentShown: Boolean = false
    var isHomeVersionChecked: Boolean = false
    var isPrincipalDashboardVersionChecked: Boolean = false
    var isSchoolManagementVersionChecked: Boolean = false

    fun clear() {
        // Reloads the child from the database instead of setting it to null, so a child id still
        // stored in UserManager survives clear.
        selectedChildEntity = refreshSelectedChild()
        areChildrenFetched = false
        isPrincipalNotRegisteredDialogFragmentShown = false
        isHomeVersionChecked = false
        isPrincipalDashboardVersionChecked = false
        isSchoolManagementVersionChecked = false
    }

    fun refreshSelectedChild(): ChildMasterEntity? {
        val childId = UserManager.getInstance().selectedChildId
        // An id of -1 means no child is selected, and the method returns null without touching the
        // database.
        if (childId != -1) {
            return TenoAppDatabase.buildDatabase().childMasterDAO()
                .getChildById(childId.toString())
                .also { selectedChildEntity = it }?.run {
                    try {
                        refreshSelectedChild(this)
                    } catch (e: KotlinNullPointerException) {
                        ErrorReportProvider.logError(e)
                        return null
                    }
                }
        } else {
            return null
        }
    }

    fun refreshSelectedChild(childMasterEntity: ChildMasterEntity): ChildMasterEntity {
        this.selectedChildEntity = childMasterEntity
        return childMasterEntity
    }

    //    for static methods
    @JvmStatic
    fun setReferralCodeDtoDataResult(dataResult: DataResult<ReferralCodeDto>) {
        this.referralCodeDto = dataResult
    }

    @JvmStatic
    fun getReferralCodeDtoDataResult(): DataResult<ReferralCodeDto> {
        // Throws if nothing has been set yet.
        return this.referralCodeDto
    }

    @JvmStatic
    fun getReferralCodeDto(): ReferralCodeDto? {
        // Returns null until a result has been set; after that it returns whatever result the
        // DataResult holds, which may itself be null.
        return if (isActiveCampaignStatusChecked()) {
            referralCodeDto.result
        } else null
    }

    //    for static methods
    @JvmStatic
    fun showReferAndEarnLayout(): Boolean {
        // The method returns true only when a referral result has been set and holds a non-null
        // value.
        val referralCode = getReferralCodeDto() ?: return false
        return true
    }

    //    for static methods
    @JvmStatic
    fun isActiveCampaignStatusChecked(): Boolean {
        return this::referralCodeDto.isInitialized
    }
}
