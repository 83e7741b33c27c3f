package com.zaldetra.arsys.rx.services.common;

/**
 * Marker of the repositories that store entities of type T under keys of type K.
 *
 * @param <T> the type of the entities
 * @param <K> the type of their keys
 */
public interface Repository<T, K> {
}
