/*
 * Describes an assignment that reads a chain of bean properties from a context, where ContextType
 * names each context with an integer code and a text name.
 */
package com.zaldetra.arsys.domain.assignment;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface JavaBeanExpression extends Assignment, Expression, ArithmeticOrRelationalOperand {

	enum ContextType {
		DEFAULT(0,"default"),PROCESS_CONTEXT(1,"processContext"), ACTIVITY_RESULTS(2,"activityResults"), USER_TASK(4,"userTask"), ACTION_RESULT(5,"actionResult"), RULE_CONTEXT(6,"ruleContext"), RECORD_CONTEXT(7,"recordContext"), ERRORS(8, "errors"), RECORD_INSTANCE_CONTEXT(9, "recordInstanceContext");
		private final int val;
		private final String name;
		/**
		 * Both lookup maps are filled once in the static block, which runs after every constant
		 * exists, so getEnum works from first use.
		 */
		private final static Map<Integer, ContextType> lookup = new HashMap<>();
		private final static Map<String, ContextType> LookupByName = new HashMap<>();	

		static {
			for (ContextType contextTypes : EnumSet.allOf(ContextType.class)) {
				lookup.put(contextTypes.val, contextTypes);
				LookupByName.put(contextTypes.name, contextTypes);
			}
		}

		/**
		 * Returns null for codes with no constant, such as 3 or 10.
		 */
		public static ContextType getEnum(int value) {
			return lookup.get(value);
		}
		
		/**
		 * Matches the exact text name, so "processContext" finds PROCESS_CONTEXT while
		 * "PROCESS_CONTEXT" gives null.
		 */
		public static ContextType getEnum(String name) {
			return LookupByName.get(name);
		}

		private ContextType(int val, String name) {
			this.val = val;
			this.name = name;
		}

		public int value() {
			return this.val;
		}
		public String getName() {
			return this.name;
		}
	}
	
	ContextType getContextType();
	List<JavaBeanProperty> getBeanProperties();	
	void setBeanProperties(List<JavaBeanProperty> beanProperties);
	
}
