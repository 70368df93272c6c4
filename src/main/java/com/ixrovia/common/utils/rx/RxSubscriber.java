/*
 * Base observer that hands each emitted item to _onNext and turns every error into a message plus
 * a network-error flag for _onError. Subscribe and completion events are ignored, so subclasses
 * implement only the two abstract methods.
 */
package com.ixrovia.common.utils.rx;

import android.accounts.NetworkErrorException;

import com.hdl.elog.ELog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class RxSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            // A null throwable yields an empty message with the network flag clear.
            _onError("", false);
        } else {
            ELog.e("test", e.getMessage() + "");
            e.printStackTrace();
            // The exact message "timeout" is checked before the type checks, so it gets the fixed
            // timeout text and the network flag.
            if ("timeout".equals(e.getMessage())) {
                _onError("网络连接超时!", true);
            } else if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                _onError(ServerException.handleException(e).getMessage(), true);
            } else {
                _onError(e.getMessage(), false);
            }
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String msg, boolean isNetErr);
}
