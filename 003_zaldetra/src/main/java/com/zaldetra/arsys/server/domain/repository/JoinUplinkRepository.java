/*
 * Declares get, set and remove of a String list keyed by a form name plus an int (an int array on
 * read), along with invalidateAllJoinUplinks and a getTypeString accessor.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface JoinUplinkRepository {
	
	String getTypeString();
	
	List<String> getJoinUplinks(String formName, int[] idMap) throws ARException;

	void setJoinUplinks(String formName, int idMap, List<String> list) throws ARException;

	void removeJoinUplinks(String formName, int idMap) throws ARException;

	void invalidateAllJoinUplinks() throws ARException;

}
