package com.zaldetra.arsys.query.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Place holder for null select result. All accessors 
 * return null.
 * </pre>
 * 
 */
public class NullSelectResult implements SelectResult {

	/**
	 * Every accessor returns null; getFormNameList narrows its return type to ArrayList as a
	 * covariant override.
	 */
	public List getWhereCondList() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.query.result.SelectResult#getFormNameList()
	 */
	@Override
	public ArrayList getFormNameList(){	
		return null;
	}

	public Map getFormAliasNameMap() {		
		return null;
	}

	public Map getFieldAliasNameMap() {
		return null;
	}

}
