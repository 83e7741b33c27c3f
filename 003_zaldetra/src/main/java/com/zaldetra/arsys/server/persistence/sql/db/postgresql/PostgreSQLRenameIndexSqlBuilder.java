/*
 * PostgreSQL rename-index builder that adds only a constructor, so all of its SQL generation is
 * inherited from AbstractRenameIndexSqlBuilder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractRenameIndexSqlBuilder;

public class PostgreSQLRenameIndexSqlBuilder extends AbstractRenameIndexSqlBuilder
{
  /**
   * PostgreSQLRenameIndexSqlBuilder constructor
   */
  public PostgreSQLRenameIndexSqlBuilder(SQLHelper _sqlHelper)
  {
    super(_sqlHelper);
  }
}
