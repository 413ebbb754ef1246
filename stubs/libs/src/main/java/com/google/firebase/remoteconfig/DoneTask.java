// Stand-in for Firebase Remote Config (not served here): the finished Task its calls return.
package com.google.firebase.remoteconfig;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * A task that is already finished, with a result or an exception. Listeners added without an
 * executor run at once, so values fetched and activated in a completion listener are in force
 * before the caller's next statement (the app reads its server address right after start-up).
 */
final class DoneTask<T> extends Task<T> {
    private final T result;
    private final Exception exception;

    private DoneTask(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    static <T> DoneTask<T> success(T result) {
        return new DoneTask<>(result, null);
    }

    static <T> DoneTask<T> failure(Exception e) {
        return new DoneTask<>(null, e);
    }

    @Override
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // This runs the listener on the calling thread before returning, unlike Play services,
        // which posts listeners added without an executor to the main thread.
        listener.onComplete(this);
        return this;
    }

    @Override
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // This stub ignores the activity; Play services removes the listener when the activity
        // stops.
        return addOnCompleteListener(listener);
    }

    @Override
    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    @Override
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    @Override
    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        executor.execute(() -> addOnSuccessListener(listener));
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    @Override
    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        executor.execute(() -> addOnFailureListener(listener));
        return this;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public T getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, whereas Play services throws
            // RuntimeExecutionException wrapping the cause.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    @Override
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null && type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }
}
