package com.zaldetra.arsys.rx.services.common;

/**
 * Interface that allows Create, Read, Update and Delete, comprising CRUD as a set of reusable operations.
 *
 */
public interface CrudRepository<T, K> extends Repository<T, K> {

    /**
     * Create an entity.
     *

     * @param entity The entity to create.
     */
    void create(T entity);

    /**
     * Delete persistent entity with the given ID.
     * @param id The ID.
     */
    void delete(K id);

    /**
     * Return the persistent entity with the given ID.
     * @param id The ID.
     * @return The Entity.
     */
    T get(K id);

    /**
     * Update the entity.
     * @param entity The Entity to update.
     */
    void update(T entity);
}
