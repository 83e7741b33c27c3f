/*
 * Adds to the entry-backed object contract a name setter and paired accessors for a data source's
 * type and configuration strings.
 */
package com.zaldetra.arsys.domain.datasource;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface DataSource extends EntryBackedObject {

	void setName(String dataSourceName);

	String getDataSourceType();

	void setDataSourceType(String dataSourceType);

	String getDataSourceConfiguration();

	void setDataSourceConfiguration(String dataSourceConfiguration);

}
