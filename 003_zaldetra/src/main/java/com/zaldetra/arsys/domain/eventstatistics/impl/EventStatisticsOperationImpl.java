package com.zaldetra.arsys.domain.eventstatistics.impl;

import com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation;

import java.util.Objects;

/**
 * One operation of an event statistics definition: which aggregate operations (a bit mask) are
 * applied to the value of its operand expression, under a name and GUID of its own. The id is the
 * database row of the operation and takes no part in equality, so a copy made for a clone, which
 * has no id yet, equals its original.
 */
public class EventStatisticsOperationImpl implements EventStatisticsOperation {

	private static final long serialVersionUID = 1L;

	private int id;

	private String guid;

	private String name;

	private String description;

	private int operations;

	private String operandExpression;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int getOperations() {
		return operations;
	}

	@Override
	public void setOperations(int operations) {
		this.operations = operations;
	}

	@Override
	public String getOperandExpression() {
		return operandExpression;
	}

	@Override
	public void setOperandExpression(String operandExpression) {
		this.operandExpression = operandExpression;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		return Objects.hash(guid, name, description, operations, operandExpression);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		EventStatisticsOperationImpl other = (EventStatisticsOperationImpl) obj;
		return operations == other.operations && Objects.equals(guid, other.guid) && Objects.equals(name, other.name)
				&& Objects.equals(description, other.description)
				&& Objects.equals(operandExpression, other.operandExpression);
	}

	@Override
	public String toString() {
		return "EventStatisticsOperation [id=" + id + ", guid=" + guid + ", name=" + name + ", operations=" + operations
				+ ", operandExpression=" + operandExpression + "]";
	}
}
