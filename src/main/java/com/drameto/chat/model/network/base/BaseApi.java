package com.drameto.chat.model.network.base;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the API facades: creates the Retrofit service named by the subclass's type argument.
 */
public abstract class BaseApi<T> {
    protected T mService;

    @SuppressWarnings("unchecked")
    protected BaseApi() {
        Class<T> serviceClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        mService = CustomHttpClient.getInstance().create(serviceClass);
    }
}
