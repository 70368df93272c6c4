// Stand-in for React Native's com.facebook.react.bridge.Promise: the answer a module method gives
// back to JS. The host implements it; only the forms this app calls are declared.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
