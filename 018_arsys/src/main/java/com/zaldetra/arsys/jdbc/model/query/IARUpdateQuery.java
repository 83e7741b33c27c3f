package com.zaldetra.arsys.jdbc.model.query;

import com.zaldetra.arsys.jdbc.model.query.base.IARQuery;

/**
 * IARQuery type for UPDATE statement
 *
 */
public interface IARUpdateQuery extends IARQuery{

}
