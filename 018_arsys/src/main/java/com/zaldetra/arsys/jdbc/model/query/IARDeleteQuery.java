package com.zaldetra.arsys.jdbc.model.query;

import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;

/**
 * IARQuery type for DELETE statement
 *
 */
public interface IARDeleteQuery extends IARQuery {

}
