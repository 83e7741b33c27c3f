package com.zaldetra.arsys.query.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Place holder select result. All accessors return null.
 * </pre>
 * 
 */
public class PlaceholderSelectResult implements SelectResult {

	/**
	 * All accessors return null; here getHavingCondList is typed Map, unlike the List in
	 * SelectQuery.
	 */
	public List getGroupByList(){
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.query.result.SelectResult#getFormNameList()
	 */
	@Override
	public ArrayList getFormNameList(){
		return null;
	}
	
	public Map getHavingCondList(){
		return null;
	}

	public Map getFieldAliasNameMap(){
		return null;
	}

}
