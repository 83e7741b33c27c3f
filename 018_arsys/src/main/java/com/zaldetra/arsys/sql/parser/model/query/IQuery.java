/*
 * Shared type for the query classes; each must return a form name list.
 */
package com.zaldetra.arsys.sql.parser.model.query;

import java.util.List;

public interface IQuery {

	public List<String> getFormNamesList();
}
