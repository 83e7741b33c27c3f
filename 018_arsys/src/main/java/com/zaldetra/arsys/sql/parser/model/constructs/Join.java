/*
 * Groups the parse-tree nodes of one join clause, namely the join type, both form names and the
 * condition, kept as ANTLR CommonTree nodes rather than Form or Condition objects.
 */
package com.zaldetra.arsys.sql.parser.model.constructs;

import com.zaldetra.arsys.jdbc.thirdparty.org.antlr.runtime.tree.CommonTree;

public class Join {
	/**
	 * All four nodes are null until set; toString prints each node through CommonTree's own
	 * toString.
	 */
	private CommonTree joinType;
	private CommonTree formName1;
	private CommonTree formName2;
	private CommonTree condition;

	
	public CommonTree getJoinType() {
		return joinType;
	}
	
	public void setJoinType(CommonTree joinType) {
		this.joinType = joinType;
	}
	
	public CommonTree getFormName1() {
		return formName1;
	}
	
	public void setFormName1(CommonTree formName1) {
		this.formName1 = formName1;
	}
	
	public CommonTree getFormName2() {
		return formName2;
	}
	
	public void setFormName2(CommonTree formName2) {
		this.formName2 = formName2;
	}
	
	public CommonTree getCondition() {
		return condition;
	}
	
	public void setCondition(CommonTree condition) {
		this.condition = condition;
	}

	@Override
	public String toString() {
		return "ARJoinClause [joinType=" + joinType + ", formName1=" + formName1 + ", formName2=" + formName2
				+ ", condition=" + condition + "]";
	}
}
