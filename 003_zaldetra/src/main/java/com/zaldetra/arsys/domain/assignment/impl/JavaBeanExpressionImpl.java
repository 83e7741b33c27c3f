/*
 * Represents a bean expression as a fixed context type plus an ordered list of bean properties,
 * and acts both as a JavaBean assignment and as a JavaBeanVariable operand. The valid flag and the
 * data type are mutable extras that start as false and null. Equals and hashCode leave them out
 * and compare only the property list and the context type. Clone gives each copy its own list of
 * cloned properties.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.ArrayList;
import java.util.List;

public class JavaBeanExpressionImpl implements JavaBeanExpression {

	private static final long serialVersionUID = 7479200688514734908L;
	/**
	 * Final and set only by the constructor, so a clone keeps the same context type.
	 */
	private final ContextType contextType;
	private List<JavaBeanProperty> beanProperties;
	private boolean valid;
	private DataType dataType;


	public Assignment.AssignType getAssignType() {
		return Assignment.AssignType.JavaBean;
	}

	@Override
	public ArithmeticOrRelationalOperand.OperandType getOperandType() {
		return ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable;
	}

	public JavaBeanExpressionImpl(ContextType contextType,List<JavaBeanProperty> beanProperties) {
		this.contextType = contextType;
		this.beanProperties = beanProperties;
		// Every new expression starts invalid until setValid(true) is called.
		this.valid = false;
	}	

	@Override
	public ContextType getContextType() {
		return contextType;
	}

	public List<JavaBeanProperty> getBeanProperties() {
		return beanProperties;
	}
	
	public void setBeanProperties(List<JavaBeanProperty> beanProperties) {
		this.beanProperties = beanProperties;
	}

	@Override
	public JavaBeanExpression clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the next steps replace the shared list with a
		// fresh list of per-property clones; a null list stays null, and a null element in the
		// list throws NullPointerException when cloned.
		final JavaBeanExpression obj = (JavaBeanExpression)super.clone();
		if (beanProperties != null) {
			final int len = this.beanProperties.size();
			final List<JavaBeanProperty> list = new ArrayList<>(len);
			for (int i =0;i<len;i++)
				list.add(this.beanProperties.get(i).clone());
			obj.setBeanProperties(list);
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((beanProperties == null) ? 0 : beanProperties.hashCode());
		result = prime * result + ((contextType == null) ? 0 : contextType.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		JavaBeanExpressionImpl other = (JavaBeanExpressionImpl) obj;
		if (beanProperties == null) {
			if (other.beanProperties != null) {
				return false;
			}
		} else if (!beanProperties.equals(other.beanProperties)) {
			return false;
		}
		// Enum constants are singletons, so != compares them fully.
		if (contextType != other.contextType) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "JavaBeanExpressionImpl [beanProperties=" + beanProperties + ", contextType=" + contextType + "]";
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	@Override
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String getAlias() {
		// Always null; setAlias below discards its argument.
		return null;
	}

	@Override
	public void setAlias(String aliasName) {
		//No implementation as of now
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(DataType dataType) {
		this.dataType = dataType;	
	}

}
