/*
 * An observer that ignores the successful response value.
 */
package com.drameto.chat.model.network.base;

public class DefaultObserver<T> extends BaseObserver<T> {
    @Override
    public void handleSuccess(T response){

    }
}
