/*
 * Provides reusable RxJava 1 transformers for compose(). One subscribes upstream on the io
 * scheduler and delivers results on the Android main thread; the other only moves the subscription
 * to io.
 */
package com.drameto.chat.common;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * rx工具类
 */
public class RxTransformers {

    public static <T> rx.Observable.Transformer<T, T> applyIoToMainSchedulers() {
        return new rx.Observable.Transformer<T, T>() {
            @Override
            public rx.Observable<T> call(rx.Observable<T> upstream) {
                // subscribeOn decides where the source runs. observeOn decides where the
                // downstream operators and the subscriber run.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> rx.Observable.Transformer<T, T> applyIoSchedulers() {
        return new rx.Observable.Transformer<T, T>() {
            @Override
            public rx.Observable<T> call(rx.Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io());
            }
        };
    }
}
