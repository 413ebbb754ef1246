/*
 * Holds the network work of the Prime payment support dialog. Each call to postSupportRequest
 * sends one query on the io scheduler and returns its own LiveData. That LiveData later receives
 * either a SUCCESS result with the response or an ERROR result with the throwable. Subscriptions
 * are gathered in one CompositeDisposable, so clearing the ViewModel stops any reply still
 * pending.
 */
package com.lanrodor.payments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.DataResult;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Sends a Prime payment support query (TransactionSupportDialogFragment); the request is disposed
 * in onCleared.
 */
public class TxSupportDialogViewModel extends ViewModel {

    /**
     * Every request made through this ViewModel is added here, so onCleared can cancel them all
     * together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * A new LiveData is made for each call, so two submissions never share or overwrite each
     * other's result.
     */
    public MutableLiveData<DataResult<String>> postSupportRequest(String transactionId, String subject, String description) {
        MutableLiveData<DataResult<String>> result = new MutableLiveData<>();
        // The request runs on an io thread and its result comes back on the main thread.
        compositeDisposable.add(PaymentHistoryRepository.paymentHistoryRepository
                .postSupportRequest(transactionId, subject, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> result.postValue(new DataResult<>(response, null, NetworkStatus.SUCCESS, 0, null)),
                        throwable -> result.postValue(new DataResult<>(null, throwable, NetworkStatus.ERROR, 0, null))));
        // The LiveData is returned at once and stays empty until the server answers or the request
        // fails.
        return result;
    }

    public void logSubmitSupportQueryEvent(String subject, String description) {
        // A failure to log the analytics event is reported and then dropped, so it never blocks
        // the support submission.
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("subject", subject);
            properties.put("description", description);
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submit_support_prime_payment.getValue(), properties);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing cancels any request still running. A disposed CompositeDisposable also
        // disposes anything added to it afterwards.
        compositeDisposable.dispose();
    }
}
