/*
 * Mirrors DeleteQuery and InsertQuery, except that getFormNamesList keeps the interface's List
 * return type; every method returns null.
 */
package com.zaldetra.arsys.sql.parser.model.query;

import java.util.List;
import java.util.Map;

public class UpdateQuery implements IQuery {

	public List<String> execute() {
		return null;
	}
	
	@Override
	public List<String> getFormNamesList(){
		return null;
	}
	
	public Map<String, String> getFormAliasNameMap(){
		return null;
	}
	
	public Map<String, String> getFieldAliasNameMap(){
		return null;
	}

}
