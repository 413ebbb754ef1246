/*
 * Runs the premium payment requests on an IO thread and turns each outcome into a DataResult,
 * posted to a fresh MutableLiveData that the caller observes. Every subscription goes into one
 * CompositeDisposable, which is disposed in onCleared, so requests still running when the
 * ViewModel is cleared deliver nothing. Successful fetches and receipt sends carry
 * NetworkStatus.SUCCESS with the response, and their failures carry NetworkStatus.ERROR with the
 * throwable. Cancelling auto-renew also updates the stored subscription before reporting it.
 */
package com.lanrodor.payments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.network.DataResult;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PrimeHistoryViewModel extends ViewModel {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    /**
     * The user id is read from UserManager at call time. Each call starts a new request and
     * returns its own LiveData.
     */
    MutableLiveData<DataResult<List<PaymentHistoryDto>>> fetchPrimePaymentHistory() {
        PaymentHistoryRepository paymentRepository = PaymentHistoryRepository.paymentHistoryRepository;
        MutableLiveData<DataResult<List<PaymentHistoryDto>>> paymentHistoryResponse = new MutableLiveData<>();

        compositeDisposable.add(paymentRepository.fetchPrimePaymentHistory(UserManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    paymentHistoryResponse.postValue(new DataResult<>(response,null, NetworkStatus.SUCCESS, 0, null));

                }, throwable -> {
                    paymentHistoryResponse.postValue(new DataResult<>(null,throwable, NetworkStatus.ERROR, 0, null));

                }));

        return paymentHistoryResponse;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
    }

    /**
     * Sends the receipt for one transaction to the given email and reports either the server's
     * string response or the error.
     */
    public MutableLiveData<DataResult<String>> sendPrimeEmailReceipt(String transactionId, String email ) {
        PaymentHistoryRepository paymentRepository = PaymentHistoryRepository.paymentHistoryRepository;
        final MutableLiveData<DataResult<String>> mutableLiveData = new MutableLiveData<>();

        compositeDisposable.add(paymentRepository.sendPrimeReceiptEmail(transactionId,email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        mutableLiveData.postValue(new DataResult<>(response, null, NetworkStatus.SUCCESS, 0, null));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mutableLiveData.postValue(new DataResult<>(null, throwable, NetworkStatus.ERROR, 0, null));
                    }
                }));
        return mutableLiveData;
    }

    MutableLiveData<DataResult<SubscriptionEntity>> cancelAutoRenew() {
        PaymentHistoryRepository paymentRepository = PaymentHistoryRepository.paymentHistoryRepository;
        MutableLiveData<DataResult<SubscriptionEntity>> response = new MutableLiveData<>();

        // The repository call signals only completion, so on success the reported entity is read
        // from the local database.
        compositeDisposable.add(paymentRepository.cancelAutoRenew()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                       @Override
                       public void run() {
                           // Sets the stored auto-renew status to 0 and then reads the
                           // subscription back, so the posted entity is the updated local record.
                           // Because of observeOn, this database work runs on the main thread.
                           TenoAppDatabase.buildDatabase().primeSubscriptionDAO().updatePaymentAutoRenewStatus(0);
                           SubscriptionEntity subscriptionEntity = TenoAppDatabase.buildDatabase().primeSubscriptionDAO().getSubscription();
                           response.postValue(DataResult.Companion.setResult(subscriptionEntity));
                       }
                   },
                        throwable -> {
                    // The fragment treats any result that does not carry a SUCCESS status as a
                    // failure.
                    response.postValue(DataResult.Companion.setError(throwable));
                        }));
        return response;
    }

}
