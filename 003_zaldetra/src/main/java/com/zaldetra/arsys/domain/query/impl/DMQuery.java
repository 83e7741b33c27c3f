/*
 * Describes one data-modification request: an insert, an update or a delete. The three private
 * constructors are reached only through the static factories, and each fixes the operation and
 * fills just the fields that operation uses. An insert carries an entry and a request-id field
 * name, an update carries an entry and a TopQuery, and a delete carries only a TopQuery; every
 * field an operation does not use stays null.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.query.QueryBase;

public class DMQuery implements QueryBase
{
    public static enum Operation
    {
        INSERT, UPDATE, DELETE;
    }

    /**
     * Set once by the chosen constructor and never changed, because the class has no setters, so
     * callers can switch on it to know which other getters hold values.
     */
    private Operation operation;
    private Entry entry;
    private TopQuery query;
    private String requestIdFieldName;

    private DMQuery(Entry entry, String requestIdFieldName)
    {
        this.entry = entry;
        this.requestIdFieldName = requestIdFieldName;
        this.operation = Operation.INSERT;
    }

    private DMQuery(Entry entry, TopQuery query)
    {
        this.entry = entry;
        this.query = query;
        this.operation = Operation.UPDATE;
    }

    private DMQuery(TopQuery query)
    {
        this.query = query;
        this.operation = Operation.DELETE;
    }

    public static DMQuery newInsertQuery(Entry entry, String requestIdFieldName)
    {
        return new DMQuery(entry, requestIdFieldName);
    }

    public static DMQuery newUpdateQuery(Entry entry, TopQuery query)
    {
        return new DMQuery(entry, query);
    }

    public static DMQuery newDeleteQuery(TopQuery query)
    {
        return new DMQuery(query);
    }

    public Operation getOperation()
    {
        return operation;
    }

    public Entry getEntry()
    {
        return entry;
    }

    public TopQuery getQuery()
    {
        return query;
    }

    public String getRequestIdFieldName()
    {
        return requestIdFieldName;
    }

}
