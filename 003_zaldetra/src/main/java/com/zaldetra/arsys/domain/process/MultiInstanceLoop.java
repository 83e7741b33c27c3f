package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.qual.Qualification;

/**
 * Settings for running an activity many times: sequential or parallel, a loop input expression, an
 * input data item string and a completion condition. The no-arg constructor leaves it parallel,
 * with every reference null.
 */
public class MultiInstanceLoop {

	private boolean isSequential;

	private Assignment loopDataInputRef;

	private String inputDataItem;
	private com.zaldetra.arsys.domain.qual.Qualification completionCondition;

	public MultiInstanceLoop() {

	}

	/**
	 * Parameter names differ from the fields: loopDefinitionId fills loopDataInputRef and
	 * inputElementVariable fills inputDataItem.
	 */
	public MultiInstanceLoop(boolean isSequential, Assignment loopDefinitionId,
			String inputElementVariable,
			Qualification completionCondition) {
		this.isSequential = isSequential;
		this.loopDataInputRef = loopDefinitionId;
		this.inputDataItem = inputElementVariable;
		this.completionCondition = completionCondition;

	}

	/**
	 * Determines whether the multi-instance looping is sequential. If set to
	 * true, the looping is sequential. If set to false, the looping is
	 * parallel.
	 */
	public boolean isSequential() {
		return isSequential;
	}

	/**
	 * Determines whether the multi-instance looping is sequential. If set to
	 * true, the looping is sequential. If set to false, the looping is
	 * parallel.
	 * 
	 * @param isSequential
	 *            determines whether the looping is sequential or parallel.
	 */
	public void setIsSequential(boolean isSequential) {
		this.isSequential = isSequential;
	}

	/**
	 * The loop condition expression that determines the number of iterations.
	 * 
	 * @return the expression representing the loop condition
	 */
	public Assignment getLoopDataInputRef() {
		return this.loopDataInputRef;
	}

	/**
	 * Sets the loop condition expression
	 * 
	 * @param loopDefinitionId
	 *            the loop expression
	 */
	public void setLoopDataInputRef(Assignment loopDefinitionId) {
		this.loopDataInputRef = loopDefinitionId;
	}

	public String getInputDataItem() {
		return inputDataItem;
	}

	public void setInputDataItem(String inputDataItem) {
		this.inputDataItem = inputDataItem;
	}

	/**
	 * Get the completion condition expression.
	 * 
	 * @return Qualification qualification
	 */
	public com.zaldetra.arsys.domain.qual.Qualification getCompletionCondition() {
		return completionCondition;
	}

	/**
	 * Set the completion condition expression.
	 * 
	 * @param completionCondition
	 */
	public void setCompletionCondition(
			com.zaldetra.arsys.domain.qual.Qualification completionCondition) {
		this.completionCondition = completionCondition;
	}

}
