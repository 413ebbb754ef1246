/*
 * Starts a subscription refresh each time the observed lifecycle reaches ON_START, but only for a
 * logged-in parent or student user. The call to PrimePaymentRepository.getSubscription runs on the
 * IO scheduler and is observed on the main thread. Its success and error callbacks do nothing with
 * the result or the error. Each subscription is held in compositeDisposable until ON_DESTROY
 * clears it.
 */
package com.lanrodor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.tenoprime.PrimePaymentRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Lifecycle aware observer.
 */
class TenoLifecycleObserver : LifecycleObserver {

    val compositeDisposable = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (UserManager.getInstance().isLoggin) {
            val roleType = UserManager.getInstance().type
            // The role is compared to both roles ignoring case; any other role skips the call.
            if (roleType.equals(RoleType.parent.role, ignoreCase = true) ||
                roleType.equals(RoleType.student.role, ignoreCase = true)
            ) {
                // Each ON_START adds one more subscription, and earlier ones stay in the container
                // until ON_DESTROY.
                compositeDisposable.add(
                    PrimePaymentRepository.getSubscription()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                        },
                            { throwable: Throwable ->
                            })
                )
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // clear disposes every held subscription but leaves the container usable, so a later
        // ON_START can add to it again.
        compositeDisposable.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

    }
}
