package com.drameto.chat.model.network.base;

import com.drameto.chat.common.EventBusManager;
import com.drameto.chat.context.AppApplication;
import com.drameto.chat.model.bean.event.TokenInvalidEvent;
import com.drameto.chat.model.network.model.HttpResponse;
import com.drameto.fundation.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one API call. A successful envelope goes to handleSuccess; an invalid session posts
 * TokenInvalidEvent; any other envelope code or a failed call goes to handleError, which by default
 * shows the message as a toast.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * Envelope code for a session that is no longer valid.
     */
    public static final int TOKEN_INVALID_CODE = 401;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof HttpResponse && !((HttpResponse) t).isSuccessful()) {
            HttpResponse response = (HttpResponse) t;
            if (response.code == TOKEN_INVALID_CODE) {
                EventBusManager.getInstance().post(new TokenInvalidEvent());
            } else {
                handleError(new CustomThrowable(response.code, response.msg));
            }
            return;
        }
        handleSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        handleError(CustomExceptionHandler.handleException(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void handleSuccess(T t);

    protected void handleError(CustomThrowable t) {
        if (needShowToast()) {
            ToastUtils.showShortToast(AppApplication.getInstance(), t.message);
        }
    }

    public boolean needShowToast() {
        return true;
    }
}
