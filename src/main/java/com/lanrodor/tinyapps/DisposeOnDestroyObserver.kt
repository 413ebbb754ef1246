/*
 * Ties a Rx Disposable to a lifecycle: when the owner is destroyed, it disposes the Disposable and
 * unregisters itself.
 */
package com.lanrodor.tinyapps

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.Disposable

class DisposeOnDestroyObserver(private val disposable: Disposable) :
    DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        disposable.dispose()
        owner.lifecycle.removeObserver(this)
    }

}
