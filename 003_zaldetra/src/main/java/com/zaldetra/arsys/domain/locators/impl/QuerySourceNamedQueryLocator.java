/*
 * Gives a query-source locator its name (an alias, or "@" by default) and always uses the default
 * server locator from the one-argument parent constructor.
 */
package com.zaldetra.arsys.domain.locators.impl;

public class QuerySourceNamedQueryLocator extends QuerySourceLocatorImpl {

	private static final long serialVersionUID = 7036779923765908769L;

	public QuerySourceNamedQueryLocator() {
		super("@");
	}

	public QuerySourceNamedQueryLocator(final String alias) {
		super(alias);
	}

}
