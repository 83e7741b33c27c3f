/*
 * An UpsertSqlBuilder that declares no members of its own.
 */
package com.zaldetra.arsys.server.persistence.sql;

public abstract interface InsertSqlBuilder
  extends UpsertSqlBuilder
{
}
