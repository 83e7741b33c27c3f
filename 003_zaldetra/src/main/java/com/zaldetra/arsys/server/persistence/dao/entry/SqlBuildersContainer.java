/*
 * Gives uniform access to a prepared set of SQL builders: an ordered list of upsert builders, a BC
 * map keyed by string, a BC list of delete builders and an S builder.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;

import java.util.List;
import java.util.Map;

/**
 * Container of SQL builders.
 */
public interface SqlBuildersContainer {

    List<UpsertSqlBuilder> getListOfAllBuilders();

    Map<String, UpsertSqlBuilder> getUpsertSqlBuilderBCMap();

    List<DeleteSqlBuilder> getDeleteSqlBuilderBCList();

    UpsertSqlBuilder getUpsertSqlBuilderS();
}
