package com.drameto.chat.common;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * rx工具类
 */
public class RxTransformers {

    /**
     * Each call creates a new transformer, and the element type stays T.
     */
    public static <T> rx.a_2.m0<T, T> applyIoToMainSchedulers() {
        return new rx.a_2.m0<T, T>() {
            @Override
            public rx.a_2<T> call(rx.a_2<T> upstream) {
                // Downstream operators and the subscriber run on the Android main thread.
                return upstream.d(Schedulers.c()).a(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> rx.a_2.m0<T, T> applyIoSchedulers() {
        return new rx.a_2.m0<T, T>() {
            @Override
            public rx.a_2<T> call(rx.a_2<T> upstream) {
                return upstream.d(Schedulers.c());
            }
        };
    }
}
