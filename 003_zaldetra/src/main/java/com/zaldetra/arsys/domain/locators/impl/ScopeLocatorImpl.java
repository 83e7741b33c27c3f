/*
 * Holds a scope together with the definition locator it applies to, both set once at construction.
 * Neither field is reassigned after the constructor runs, so the getters return those same
 * objects.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.metadata.Scope;

public class ScopeLocatorImpl implements ScopeLocator {
	
	private  Scope scope;
	private MetadataDefLocator locator;

	public ScopeLocatorImpl(Scope scope, MetadataDefLocator locator){
		this.scope = scope;
		this.locator = locator;
	}
	
	public Scope getScope() {
		return this.scope;
	}

	public MetadataDefLocator getDefinitionLocator() {
		return this.locator;
	}

}
