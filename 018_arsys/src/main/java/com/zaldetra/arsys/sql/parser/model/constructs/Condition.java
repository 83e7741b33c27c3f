/*
 * Holds one comparison or join predicate as two Field operands plus integer operator and
 * operator-type codes, with a flag that marks join conditions; Field, Form and SelectQuery each
 * keep lists of these.
 */
package com.zaldetra.arsys.sql.parser.model.constructs;

public class Condition {
	/**
	 * Operator and its type are plain int codes; both stay 0 until their setters run.
	 */
	private int operator;
	private int operatorType;
	private Field field1;
	private Field field2;
	private boolean join = false;

	
	public int getOperator() {
		return operator;
	}
	
	public void setOperator(int operator) {
		this.operator = operator;
	}
	
	public int getOperatorType() {
		return operatorType;
	}
	
	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}
	
	public Field getField1() {
		return field1;
	}
	
	public void setField1(Field arField1) {
		this.field1 = arField1;
	}
	
	public Field getField2() {
		return field2;
	}
	
	public void setField2(Field arField2) {
		this.field2 = arField2;
	}
	
	public boolean isJoin() {
		return join;
	}
	
	public void setJoin(boolean val) {
		this.join = val;
	}

	@Override
	public String toString() {
		return "ARCondition [operator=" + operator + ", operatorType=" + operatorType
				+ ", arField1=" + field1 + ", arField2=" + field2 + ", join=" + join + "]";
	}
}
