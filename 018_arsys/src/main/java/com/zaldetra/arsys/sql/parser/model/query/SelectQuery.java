/*
 * Holds the parsed parts of a SELECT statement: the selected Field list, the Form lists, WHERE and
 * HAVING Condition lists, GROUP BY and ORDER BY entries, the DISTINCT flag, alias-to-name maps and
 * row limits. It is filled through the setters or by adding to the live lists the getters return.
 * Nothing here checks or links the parts, so these lists and maps are shared mutable state between
 * whoever builds the query and whoever reads it.
 */
package com.zaldetra.arsys.sql.parser.model.query;

import com.zaldetra.arsys.sql.parser.model.constructs.Condition;
import com.zaldetra.arsys.sql.parser.model.constructs.Field;
import com.zaldetra.arsys.sql.parser.model.constructs.Form;
import com.zaldetra.arsys.sql.parser.model.constructs.GroupBy;
import com.zaldetra.arsys.sql.parser.model.constructs.OrderBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * This contains ALL the fields and the relevant details required for SELECT query
 */
public class SelectQuery implements IQuery {
	/**
	 * Every list starts as an empty ArrayList, so its getter returns a non-null list until a
	 * setter passes null; the two maps have no initial value and stay null until set.
	 */
	private List<String> formNameList = new ArrayList<String>();
	private Map<String, String> formAliasNameMap;
	private Map<String, String> fieldAliasNameMap;
	
	private boolean distinctUsed = false;
	private List<Condition> havingCondList = new ArrayList<Condition>();
	private List<GroupBy> groupByList = new ArrayList<GroupBy>();
	private List<OrderBy> orderByList = new ArrayList<OrderBy>();
	private List<Condition> whereCondList = new ArrayList<Condition>();
	private List<Field> fieldList = new ArrayList<Field>();
	private List<Form> formList = new ArrayList<Form>();
	private List<Form> globalFormList = new ArrayList<Form>();
	/**
	 * Both limits default to 0 and change only through their setters; no range is checked.
	 */
	private int firstRetrieve = 0;
	private int maxRetrieve = 0;
	
	private String theQuery;
	
	public boolean isDistinctUsed() {
		return distinctUsed;
	}

	/**
	 * Replaces the list reference outright; the caller's list becomes the one getFormNamesList
	 * returns.
	 */
	public void setFormNamesList(List<String> formNameList) {
		this.formNameList = formNameList;
	}

	public List<Condition> getHavingCondList() {
		return havingCondList;
	}

	public void setHavingCondList(List<Condition> havingCondList) {
		this.havingCondList = havingCondList;
	}

	public List<Condition> getWhereCondList() {
		return whereCondList;
	}

	/**
	 * setWhereList assigns the same field, so either setter replaces the WHERE conditions.
	 */
	public void setWhereCondList(List<Condition> whereCondList) {
		this.whereCondList = whereCondList;
	}
	
	public List<GroupBy> getGroupByList() {
		return groupByList;
	}

	public List<OrderBy> getOrderByList() {
		return orderByList;
	}
	
	/**
	 * Returns the live list, so additions here change the query itself.
	 */
	public List<Field> getFieldList() {
		return fieldList;
	}
	
	public List<Form> getFormList() {
		return formList;
	}
	
	/**
	 * Kept apart from formList and filled only through this getter's list or setGlobalFormList.
	 */
	public List<Form> getGlobalFormList() {
		return globalFormList;
	}
	
	public void setDistinctUsed(boolean distinctUsed) {
		this.distinctUsed = distinctUsed;
	}
	
	@Override
	public List<String> getFormNamesList() {
		return formNameList;
	}

	public Map<String, String> getFormAliasNameMap() {
		return formAliasNameMap;
	}

	public Map<String, String> getFieldAliasNameMap() {
		return fieldAliasNameMap;
	}
	
	public int getFirstRetrieve() {
		return firstRetrieve;
	}
	
	public int getMaxRetrieve() {
		return maxRetrieve;
	}

	public void setFormAliasNameMap(Map<String, String> formAliasNameMap) {
		this.formAliasNameMap = formAliasNameMap;
	}

	public void setFieldAliasNameMap(Map<String, String> fieldAliasNameMap) {
		this.fieldAliasNameMap = fieldAliasNameMap;
	}

	public void setFormList(List<Form> formList) {
		this.formList = formList;
	}

	public void setGlobalFormList(List<Form> globalFormList) {
		this.globalFormList = globalFormList;
	}

	public void setFieldList(List<Field> fieldList) {
		this.fieldList = fieldList;
	}

	public void setWhereList(List<Condition> whereCondList) {
		this.whereCondList = whereCondList;
	}

	public void setOrderByList(List<OrderBy> orderByList) {
		this.orderByList = orderByList;
	}
	
	public void setGroupByList(List<GroupBy> groupByList) {
		this.groupByList = groupByList;
	}
	
	/**
	 * Same field as setHavingCondList; the later of the two calls wins.
	 */
	public void setHavingList(List<Condition> havingCondList) {
		this.havingCondList = havingCondList;
	}

	public void setFirstRetrieve(int firstRetrieve) {
		this.firstRetrieve = firstRetrieve;
	}

	public void setMaxRetrieve(int maxRetrieve) {
		this.maxRetrieve = maxRetrieve;
	}

	@Override
	public String toString() {
		return "SelectQuery [formNameList=" + formNameList + ", formAliasNameMap=" + formAliasNameMap
				+ ", fieldAliasNameMap=" + fieldAliasNameMap + ", distinctUsed=" + distinctUsed + ", havingCondList="
				+ havingCondList + ", groupByList=" + groupByList + ", orderByList=" + orderByList + ", whereCondList="
				+ whereCondList + ", fieldList=" + fieldList + ", formList=" + formList + ", maxRetrieve=" + maxRetrieve
				+ ", theQuery=" + theQuery + "]";
	}

	
}
