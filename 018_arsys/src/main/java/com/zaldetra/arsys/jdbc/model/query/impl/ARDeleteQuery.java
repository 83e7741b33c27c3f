/*
 * Fulfils the DELETE query contract with every method returning null, so callers receive no
 * results, form names or alias maps and must handle null.
 */
package com.zaldetra.arsys.jdbc.model.query.impl;

import com.zaldetra.arsys.jdbc.model.query.IARDeleteQuery;

import java.util.List;
import java.util.Map;

/**
 * IARQuery implementation for DELETE statement
 *
 */
public class ARDeleteQuery implements IARDeleteQuery{

	@Override
	public List<String> execute() {
		return null;
	}

	@Override
	public List<String> getFormNamesList() {
		return null;
	}

	@Override
	public Map<String, String> getFormAliasNameMap() {
		return null;
	}

	@Override
	public Map<String, String> getFieldAliasNameMap() {
		return null;
	}

}
