package com.zaldetra.arsys.jdbc.model.query;

import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;

/**
 * IARQuery type for INSERT statement
 *
 */
public interface IARInsertQuery extends IARQuery {

}
