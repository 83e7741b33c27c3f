/*
 * Carries two lists of field assignment pairs, one for input and one for output; the list
 * references are stored and returned as given, with no copy or null check.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

import java.util.List;

public class InputOutputFields {
	private List<FieldAssignmentPair> inputFieldPairs;
	private List<FieldAssignmentPair> outputFieldPairs;
	public InputOutputFields(List<FieldAssignmentPair> inputFieldPairs,List<FieldAssignmentPair> outputFieldPairs){
		this.inputFieldPairs = inputFieldPairs;
		this.outputFieldPairs = outputFieldPairs;
	}
	public List<FieldAssignmentPair> getInputFieldPairs() {
		return inputFieldPairs;
	}
	public List<FieldAssignmentPair> getOutputFieldPairs() {
		return outputFieldPairs;
	}
}
