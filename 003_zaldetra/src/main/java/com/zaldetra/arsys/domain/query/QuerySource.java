package com.zaldetra.arsys.domain.query;

import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;

import java.util.List;

/**
 * A QuerySource is a data structure which stores field values.
 *
 */
public interface QuerySource extends FieldAwareDataStore {
	
	/**
	 * Declared public so copies can be made through the interface, since Object.clone is
	 * protected.
	 */
	public Object clone() throws CloneNotSupportedException;
	
	public List<QueryFieldLocator> getEntryListFields();

}
