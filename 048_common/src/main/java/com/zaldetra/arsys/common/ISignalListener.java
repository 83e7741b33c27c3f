/*
 * Runnable signal source: listen obtains a signal, received processes it, handlers can register.
 */
package com.zaldetra.arsys.common;

public interface ISignalListener<T> extends Runnable {
    void registerHandler(ISignalHandler<T> handler);

    T listen();

    void received(T signal);
}
