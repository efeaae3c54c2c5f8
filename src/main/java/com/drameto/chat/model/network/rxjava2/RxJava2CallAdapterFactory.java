package com.drameto.chat.model.network.rxjava2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Retrofit's RxJava 2 call adapter with results delivered on the main thread: a service
 * Observable runs its call on the given scheduler and its observer is called on the main thread,
 * so screens can subscribe and touch their views directly. Types other than Observable (a plain
 * Call) are left to Retrofit's default adapter.
 */
public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {
    private final CallAdapter.Factory delegate;

    private RxJava2CallAdapterFactory(Scheduler scheduler) {
        delegate = retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.createWithScheduler(scheduler);
    }

    public static RxJava2CallAdapterFactory createWithScheduler(Scheduler scheduler) {
        return new RxJava2CallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
        if (adapter == null || getRawType(returnType) != Observable.class) {
            return adapter;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return ((Observable<?>) adapter.adapt(call)).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
