package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;

import java.util.Map;

/**
 * Data store which can resolve field locator.
 */
public interface FieldAwareDataStore {

	/**
	 * Checks whether field identified by given locator exists
	 */
	boolean containsField(QueryFieldLocator fieldLocator);

	/**
	 * Use containsField first when the locator may not resolve.
	 */
	Field getField(QueryFieldLocator fieldLocator);

	/**
	 * Keyed by data store, so each store maps to at most one form.
	 */
	Map<FieldAwareDataStore, Form> getForms();

}
