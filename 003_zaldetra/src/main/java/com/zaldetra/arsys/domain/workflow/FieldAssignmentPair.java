package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Assignment/field pair interface. This is used by the 
 * set field command in the action object. The result of the 
 * assignment will be stored in the specified field.
 */
public class FieldAssignmentPair implements Cloneable, Serializable, Comparable<FieldAssignmentPair>{
	private static final long serialVersionUID = -6432652873697414870L;
	private Assignment assignment;
	private FieldOperand fieldOperand;

	/**
	 * Wraps the id in a new FieldOperand, so a pair built this way always holds an operand.
	 */
	public FieldAssignmentPair(int fieldId, Assignment assignment) {
		this.fieldOperand = new FieldOperand(fieldId);
		this.assignment = assignment;
	}

	public FieldAssignmentPair(FieldOperand fieldOperand,
			Assignment assignment) {
		this.fieldOperand = fieldOperand;
		this.assignment = assignment;
	}

	public FieldAssignmentPair clone() throws CloneNotSupportedException{
		// Starts from nulls and clones each member that is present, so the copy shares neither
		// object with this pair, and null members stay null.
		FieldAssignmentPair obj = new FieldAssignmentPair(null,null);
		if( assignment != null)
			obj.assignment = (Assignment) assignment.clone();
		if( fieldOperand != null)
			obj.fieldOperand = (FieldOperand) fieldOperand.clone();
		return obj;	  
	}
	
	public int getFieldId() {
		// A missing operand reads as field id 0.
		return fieldOperand != null ? fieldOperand.getFieldId() : 0;
	}

	public void setFieldId(int fieldId) {
		// Replaces the operand rather than changing it, so other holders of the old FieldOperand
		// see no change.
		this.fieldOperand = new FieldOperand(fieldId);
	}
	
	/**
	 * Gets the assignment.
	 * @return The assignment.
	 */
	public Assignment getAssignment() {
		return assignment;
	}

	/**
	 * Sets the assignment.
	 * @param assignment The assignment to set.
	 */
	public void setAssignment(Assignment assignment) {
		this.assignment = assignment;
	}

	/**
	 * Gets the field operand.
	 * @return The field operand.
	 */
	public FieldOperand getFieldOperand() {
		return fieldOperand;
	}

	/**
	 * Sets the field operand.
	 * @param fieldOperand The field operand to save.
	 */
	public void setFieldOperand(FieldOperand fieldOperand) {
		this.fieldOperand = fieldOperand;
	}

	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
				.append("Assign", assignment)
				.append("FieldOperand", fieldOperand).toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Built from the same two members that equals compares, with null counted as 0, so equal
		// pairs hash alike.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((assignment == null) ? 0 : assignment.hashCode());
		result = PRIME * result + ((fieldOperand == null) ? 0 : fieldOperand.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a
		// FieldAssignmentPair.
		if (getClass() != obj.getClass())
			return false;
		final FieldAssignmentPair other = (FieldAssignmentPair) obj;
		if (assignment == null)
		{
			if (other.assignment != null)
				return false;
		}
		else if (!assignment.equals(other.assignment))
			return false;
		if (fieldOperand == null)
		{
			if (other.fieldOperand != null)
				return false;
		}
		else if (!fieldOperand.equals(other.fieldOperand))
			return false;
		return true;
	}

	/**
	 * Orders by field id, highest first: ids 9 and 5 sort as 9, then 5. Only the id is compared,
	 * so pairs with the same id compare as 0 even when their assignments differ, and a sorted set
	 * keeps just one of them. A null argument returns -1.
	 */
	@Override
	public int compareTo(FieldAssignmentPair assignmentPair) {
		FieldAssignmentPair other = assignmentPair;
		if (other != null) {
			if (this.getFieldId() == other.getFieldId()) {
				return 0;
			} else if (this.getFieldId() > other.getFieldId()) {
				return -1;
			} else
				return 1;
		}
		return -1;
	}
}
