package com.zaldetra.arsys.server.domain.ebo.rls;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * This interface holds the getter and setter methods for all the fields in the {@linkplain RLSAutoDiscovery}
 * entry backed object
 */
public interface RLSAutoDiscovery extends EntryBackedObject {

    /**
     * Getter method for field repeatCount
     *
     * @return repeatCount
     */
    int getRepeatCount();

    /**
     * Setter method for field repeatCount
     *
     * @param count
     *            Integer type
     */
    void setCount(int count);

    /**
     * Getter method field maxSqlDuration
     *
     * @return maxSqlDuration
     */
    int getMaxSqlDuration();

    /**
     * Setter method for maxSqlDuration
     *
     * @param sqlDuration
     *            Integer value
     */
    void setMaxSqlDuration(int sqlDuration);

    /**
     * Getter method for field query
     *
     * @return query
     */
    String getQuery();

    /**
     * Setter method for field query
     *
     * @param query
     *            String type
     */
    void setQuery(String query);

    /**
     * Getter method for field form
     *
     * @return form
     */
    String getForm();

    /**
     * Setter method for field form
     *
     * @param form
     *            String value
     */
    void setForm(String form);

    /**
     * Getter method for field queryHash
     *
     * @return queryHash
     */
    String getQueryHash();

    /**
     * Setter method for field queryHash
     *
     * @param queryHash
     *         String type
     */
    void setQueryHash(String queryHash);
}
