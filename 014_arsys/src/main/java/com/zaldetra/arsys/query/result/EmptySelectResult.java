package com.zaldetra.arsys.query.result;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Place holder for empty select result. All accessors 
 * return null.
 * </pre>
 * 
 */
public class EmptySelectResult implements SelectResult {

	/**
	 * Every accessor returns null rather than an empty collection, so callers must null-check
	 * first.
	 */
	public List getFieldList() {		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.query.result.SelectResult#getFormNameList()
	 */
	@Override
	public List getFormNameList() {		
		return null;
	}

	public Map getFormAliasNameMap() {
		return null;
	}

	public Map getFieldAliasNameMap() {
		return null;
	}

}
