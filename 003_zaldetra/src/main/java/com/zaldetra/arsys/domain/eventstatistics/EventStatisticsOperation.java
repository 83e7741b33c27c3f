package com.zaldetra.arsys.domain.eventstatistics;

import java.io.Serializable;

/**
 * Stores a operation to be performed on grouped items
 */
public interface EventStatisticsOperation extends Serializable{
	/**
	 * Gets id
	 */
	int getId();

	/**
	 * Sets id
	 */
	void setId(int id);

	/**
	 * Gets guid
	 */
	String getGuid();

	/**
	 * Sets guid
	 */
	void setGuid(String guid);

	/**
	 * Gets description
	 */
	String getDescription();

	/**
	 * Sets description
	 */
	void setDescription(String description);

	/**
	 * Gets operations
	 */
	int getOperations();

	/**
	 * Sets operations
	 */
	void setOperations(int operations);

	/**
	 * Gets operandExpression
	 */
	String getOperandExpression();

	/**
	 * Sets operandExpression
	 */
	public void setOperandExpression(String operandExpression);
	
	/**
	 * Gets name
	 */
	String getName();

	/**
	 * Sets name
	 */
	void setName(String name);
}
