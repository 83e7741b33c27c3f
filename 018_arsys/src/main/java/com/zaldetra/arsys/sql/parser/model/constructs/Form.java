/*
 * Records one form named in a statement, with its alias, the form it is joined with, the join
 * conditions and an integer join type code.
 */
package com.zaldetra.arsys.sql.parser.model.constructs;

import java.util.List;

public class Form {
	private String formAlias;
	private String formName;
	private String joinedWithForm;
	private List<Condition> joinConditionList;
	/**
	 * Starts at -1 rather than 0; it changes only through setJoinType.
	 */
	private int joinType = -1;
	
	public String getFormAlias() {
		return formAlias;
	}
	
	public void setFormAlias(String formAlias) {
		this.formAlias = formAlias;
	}
	
	public void setFormName(String formName) {
		this.formName = formName;
	}
	
	public String getFormName() {
		return formName;
	}
	
	public String getJoinedWithForm() {
		return joinedWithForm;
	}
	
	public void setJoinedWithForm(String joinedWithForm) {
		this.joinedWithForm = joinedWithForm;
	}
	
	public List<Condition> getJoinCondition() {
		return joinConditionList;
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to that list show here; until this
	 * is called the list is null.
	 */
	public void setJoinCondition(List<Condition> joinConditionList) {
		this.joinConditionList = joinConditionList;
	}
	
	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	@Override
	public String toString() {
		return "ARForm [formAlias=" + formAlias + ", formName=" + formName + ", joinedWithForm=" + joinedWithForm
				+ ", joinConditionList=" + joinConditionList + ", joinType=" + joinType  + "]";
	}
}
