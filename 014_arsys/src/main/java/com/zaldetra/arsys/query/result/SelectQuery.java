/*
 * Holds the parts of a parsed SELECT as plain mutable state behind the SelectResult interface,
 * filled through setters and read through getters. Every list field starts as an empty ArrayList,
 * the two alias maps start as null, and startIndex and maxRetrieve start at 0. Setters store the
 * given reference and getters return the stored one, so a caller that changes a returned list also
 * changes this query. Passing null to a setter replaces the empty default with null.
 */
package com.zaldetra.arsys.query.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Place holder for Select result.
 * </pre>
 * 
 */
public class SelectQuery implements SelectResult {

	/** The form name list. */
	private List formNameList = new ArrayList();

	/** The form alias name map. */
	private Map formAliasNameMap;

	/** The field alias name map. */
	private Map fieldAliasNameMap;

	/** The distinct used. */
	private boolean distinctUsed = false;

	/** The having cond list. */
	private List havingCondList = new ArrayList();
	
	/** The group by list. */
	private List groupByList = new ArrayList();
	
	/** The order by list. */
	private List orderByList = new ArrayList();
	
	/** The where cond list. */
	private List whereCondList = new ArrayList();

	/** The field list. */
	private List fieldList = new ArrayList();

	/** The form list. */
	private List formList = new ArrayList();
	
	/** The join list. */
	private List joinList = new ArrayList();

	/** The start index. */
	private int startIndex = 0;

	/** The max retrieve. */
	private int maxRetrieve = 0;

	/** The the query. */
	private String theQuery;

	
	/**
	 * @return true/false
	 */
	public boolean isDistinctUsed() {
		return distinctUsed;
	}

	public void setFormNameList(List formNameList) {
		// Replaces the default empty list, and getFormNameList then returns this same object, or
		// null if null was passed.
		this.formNameList = formNameList;
	}

	public List getHavingCondList() {
		// Returns the live list, which stays empty until a setter or a caller's own additions fill
		// it.
		return havingCondList;
	}

	public void setHavingCondList(List havingCondList) {
		this.havingCondList = havingCondList;
	}

	public List getWhereCondList() {
		return whereCondList;
	}

	public void setWhereCondList(List whereCondList) {
		// Has the same effect as assignWhereCondList, so either one may be used.
		this.whereCondList = whereCondList;
	}

	/**
	 * @return the groupByList
	 */
	public List getGroupByList() {
		return groupByList;
	}

	public List getOrderByList() {
		return orderByList;
	}

	public List getFieldList() {
		return fieldList;
	}

	public List getFormList() {
		return formList;
	}

	public List getJoinList() {
		return joinList;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.query.result.SelectResult#getFormNameList()
	 */
	@Override
	public List getFormNameList() {
		return formNameList;
	}

	/**
	 * Stays null until setFormAliasNameMap is called, unlike the list getters, which return an
	 * empty list by default.
	 */
	public Map getFormAliasNameMap() {
		return formAliasNameMap;
	}

	public Map getFieldAliasNameMap() {
		return fieldAliasNameMap;
	}

	/**
	 * Both this and maxRetrieve stay 0 if their setters are never called.
	 */
	public int getStartIndex() {
		return startIndex;
	}
	
	public int getMaxRetrieve(){
		return maxRetrieve;
	}
	
	public void setFormAliasNameMap(Map formAliasNameMap) {
		this.formAliasNameMap = formAliasNameMap;
	}

	public void setFieldAliasNameMap(Map fieldAliasNameMap) {
		this.fieldAliasNameMap = fieldAliasNameMap;
	}

	public void setFormList(List formList) {
		this.formList = formList;
	}

	public void setJoinList(List joinList) {		
		this.joinList = joinList;
	}

	public void setFieldList(List fieldList){		
		this.fieldList = fieldList;
	}

	public void assignWhereCondList(List whereCond){
		whereCondList = whereCond;
	}

	public void setOrderByList(List orderByList){
		this.orderByList = orderByList;
	}
	
	/**
	 * The only setter for groupByList, and it stores the given reference just like the other
	 * setters.
	 */
	public void setGroupByListAlt(List groupByList) {
		this.groupByList = groupByList;
	}

	/**
	 * Has the same effect as setHavingCondList.
	 */
	public void assignHavingCondList(List havingCond){
		havingCondList = havingCond;
	}

	public void setStartIndex(int startIndex){
		this.startIndex = startIndex;
	}

	public void setMaxRetrieve(int maxRetrieve){
		this.maxRetrieve = maxRetrieve;
	}
	
	public void setDistinctUsed(boolean distinctUsed){
		this.distinctUsed = distinctUsed;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		
		// Builds a one-line summary of the fields, leaving out joinList and startIndex, and a null
		// map or theQuery prints as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("SelectQuery [");
		sb.append("formNameList=").append(formNameList);
		sb.append(", formAliasNameMap=").append(formAliasNameMap);
		sb.append(", fieldAliasNameMap=").append(fieldAliasNameMap);
		sb.append(", distinctUsed=").append(distinctUsed);
		sb.append(", havingCondList=").append(havingCondList);
		sb.append(", groupByList=").append(groupByList);
		sb.append(", orderByList=").append(orderByList);
		sb.append(", whereCondList=").append(whereCondList);
		sb.append(", fieldList=").append(fieldList);
		sb.append(", formList=").append(formList);
		sb.append(", maxRetrieve=").append(maxRetrieve);
		sb.append(", theQuery=").append(theQuery);
		sb.append("]");

		return sb.toString();
	}

}
