package com.zaldetra.arsys.server.domain.hg;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HGControl implements Serializable {

	/**
	 * Enumeration of the HGControl command types with their stored values.
	 */
	public enum HGControlCommandType {
		CCMD_START("S"),
		CCMD_END("E"),
		CCMD_UPDATE_ONE("1"),
		CCMD_UPDATE_MANY("*");

		/**
		 * The lookup is keyed by val, not by name(), so get() maps stored codes such as "*" back
		 * to a constant.
		 */
		private static final Map<String, HGControlCommandType> LOOK_UP = new HashMap<>();

		static {
	        for (final HGControlCommandType commandType : EnumSet.allOf(HGControlCommandType.class)) {
	            LOOK_UP.put(commandType.getVal(), commandType);
	        }
	    }
		
		private String val;
		
		HGControlCommandType(String val) {
			this.val = val;
		}
		
		public String getVal() {
			return val;
		}
		
		/**
		 * Returns null for an unknown or null code, for example get("X").
		 */
		public static HGControlCommandType get(String actionType) {
	        return LOOK_UP.get(actionType);
	    }
		
	}
	
	private static final long serialVersionUID = 2534141642666427160L;
	protected int schemaId;
	protected String entryId;
	// "S" - start, "E" - end, "1" - update one, "*" - update many
	protected HGControlCommandType uniq;
	// List of groups, joined with ";" when returned as a string
	protected Set<String> groupList = new HashSet<>();
	private boolean skipGroupsFromQualification;
	// Separator used in groupList
	public static final String GROUP_LIST_SEPARATOR = ";";
	// The limit for the joined groups string
	public static final int GROUP_LIST_COLUMN_LIMIT = 4000;
	// The limit for the number of groups
	public static final int GROUP_LIST_LENGTH_LIMIT = GROUP_LIST_COLUMN_LIMIT / 2;
	/**
	 * @return the schemaId
	 */
	public int getSchemaId() {
		return schemaId;
	}
	/**
	 * @param schemaId the schemaId to set
	 */
	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}
	/**
	 * @return the entryId
	 */
	public String getEntryId() {
		return entryId;
	}
	/**
	 * @param entryId the entryId to set
	 */
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	/**
	 * @return the groupList
	 */
	public Set<String> getGroupList() {
		return groupList;
	}
	/**
	 * @param group
	 */
	public void addGroupToGroupList(String group) {
		// Recreates the set if setGroupList(null) was called. Because it is a set, duplicate
		// groups are ignored.
		if(groupList == null)groupList = new HashSet<>();
		groupList.add(group);
	}
	
	/**
	 * @return the groupsString
	 */
	public String getGroupsSeperatedByGroupSeperator() {
		//before processing, check that there are groups and that their number is below the limit
		if(groupList==null || groupList.isEmpty() || groupList.size() >= GROUP_LIST_LENGTH_LIMIT ) {
	    	// Null stands for no usable string: no groups, or 2000 (GROUP_LIST_LENGTH_LIMIT) or
	    	// more of them.
	    	return null;
	    }
	    // The order follows HashSet iteration, so it is not stable. For example {"a","b"} may give
	    // "a;b" or "b;a".
	    StringBuilder builder = new StringBuilder();
	    String sep = "";
	    if(groupList != null) {
	    	for(String group : groupList) {
	    		builder.append(sep);
	    		builder.append(group);
	    		sep = GROUP_LIST_SEPARATOR;
	    	}
	    }
	    String groupsString = builder.toString();
	    // Before returning, check its size
	    if (groupsString.length() >= GROUP_LIST_COLUMN_LIMIT) {
	    	// A joined string of 4000 characters or more also gives null, never a truncated value.
	    	groupsString = null;
	    }
	    return groupsString;
	}

	/**
	 * @param groupList the groupList to set
	 */
	public void setGroupList(Set<String> groupList) {
		// The given set is stored as it is, so later changes by the caller show here. Passing null
		// is allowed, and addGroupToGroupList recovers from it.
		this.groupList = groupList;
	}
	/**
	 * @return the uniq
	 */
	public HGControlCommandType getUniq() {
		return uniq;
	}
	/**
	 * @param uniq the uniq to set
	 */
	public void setUniq(HGControlCommandType uniq) {
		this.uniq = uniq;
	}
}
