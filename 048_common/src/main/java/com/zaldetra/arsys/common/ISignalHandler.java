/*
 * Callback that reacts to one signal and returns any result object.
 */
package com.zaldetra.arsys.common;

public interface ISignalHandler<T> {
    Object onReceive(T signal);
}
