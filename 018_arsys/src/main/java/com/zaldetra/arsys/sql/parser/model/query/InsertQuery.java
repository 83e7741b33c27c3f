/*
 * Same shape as DeleteQuery: it implements IQuery, narrows getFormNamesList to ArrayList, and
 * every method returns null.
 */
package com.zaldetra.arsys.sql.parser.model.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsertQuery implements IQuery {

	public List<String> execute() {
		return null;
	}
	
	@Override
	public ArrayList<String> getFormNamesList(){
		return null;
	}
	
	public Map<String, String> getFormAliasNameMap(){
		return null;
	}
	
	public Map<String, String> getFieldAliasNameMap(){
		return null;
	}

}
