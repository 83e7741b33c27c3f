/*
 * Root contract: every builder renders its statement text from a SQLHelper.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public interface SqlBuilder {

    String generateSQL(SQLHelper sqlHelper);

}
