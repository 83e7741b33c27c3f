/*
 * Root type for every assignment kind, cloneable and serializable, with AssignType mapping each
 * kind to a fixed integer code.
 */
package com.zaldetra.arsys.domain.assignment;

import java.io.Serializable;

public interface Assignment extends Expression, Cloneable,Serializable {

	enum AssignType {
		None(0), Value(1), Field(2), Process(3), Arith(4), Function(5), DDE(
				6), SQL(7), FilterApi(8), CustomAction(11), WorkflowVariable(
				9), JavaBean(10),
				ValueExpression(12);

		private final int value;

		private AssignType(int value) {
			this.value = value;
		}

		/**
		 * Scans by code, not by ordinal, since the codes are not in declaration order: 9 gives
		 * WorkflowVariable, 11 gives CustomAction, and 13 returns null.
		 */
		public static AssignType getAssignType(int assignType) {
			AssignType[] assignTypes = AssignType.values();
			for (final AssignType type : assignTypes) {
				if (type.value == assignType)
					return type;
			}
			return null;
		}

		public int getValue() {
			return this.value;
		}
	}

	AssignType getAssignType();
	
	Object clone() throws CloneNotSupportedException;
}
