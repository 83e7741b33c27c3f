/*
 * Base handler with defaults: reset does nothing and getCurrentObject returns null unless a
 * subclass overrides them.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

public abstract class EBOParseEventHandler extends AbstractParseEventHandler {

	public EBOParseEventHandler() {
		super();
	}

	@Override
	public void reset() {

	}

	@Override
	public MetadataDef getCurrentObject() {
		return null;
	}

}
