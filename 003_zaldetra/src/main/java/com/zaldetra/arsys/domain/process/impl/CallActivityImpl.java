package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.List;

/**
 * Activity that calls another process by id. Input and output lists of variable assignment pairs
 * carry values in and out, and both constructors fix the type to CALL_ACTIVITY.
 */
public class CallActivityImpl extends ProcessActivityImpl implements CallActivity {

	private static final long serialVersionUID = 3440367553821867107L;

	private String calledProcessId;

	private List<WorkflowVariableAssignmentPair> inputMap;

	private List<WorkflowVariableAssignmentPair> outputMap;

	private String sampleProcessId;

	/**
	 * Standard constructor that defines this flow element type as a Call Activity
	 */
	public CallActivityImpl() {
		super(FlowElementType.CALL_ACTIVITY);
	}

	/**
	 * Primary constructor for the CallActivityImpl class
	 *
	 * @param metadataDefName
	 *            - The name
	 *            of the
	 *            Call Activity element in the workflow
	 * @param guid
	 *            - The GUID of the
	 *            Call Activity
	 * @param helpText
	 *            - Help text for the activity
	 * @param activitiMultiInstanceLoop
	 *            - The multi-instance loop handling for this activity
	 * @param calledProcessId
	 *            - The process ID of the called process
	 * @param sampleProcessId
	 *            - The process ID of a sample process
	 * @param inputMap
	 *            - The workflow variable input list
	 * @param outputMap
	 *            - The workflow variable output list
	 */
	public CallActivityImpl(final String metadataDefName, final String guid, final String helpText,
	                        final MultiInstanceLoop activitiMultiInstanceLoop, final String calledProcessId, final String sampleProcessId,
	                        final List<WorkflowVariableAssignmentPair> inputMap,
	                        final List<WorkflowVariableAssignmentPair> outputMap) {
		super(metadataDefName, guid, helpText, FlowElementType.CALL_ACTIVITY, activitiMultiInstanceLoop);
		this.calledProcessId = calledProcessId;
		this.sampleProcessId = sampleProcessId;
		// Both lists are kept by reference, so later changes the caller makes to them show up
		// here. Copies are only made in clone.
		this.inputMap = inputMap;
		this.outputMap = outputMap;
	}

	@Override
	public String getCalledProcessId() {
		return this.calledProcessId;
	}

	@Override
	public void setCalledProcessId(final String calledProcessId) {
		this.calledProcessId = calledProcessId;
	}

	@Override
	public List<WorkflowVariableAssignmentPair> getInputMap() {
		// Returns the stored list itself, not a copy. It may be null.
		return this.inputMap;
	}

	@Override
	public void setInputMap(final List<WorkflowVariableAssignmentPair> inputMap) {
		this.inputMap = inputMap;
	}

	@Override
	public List<WorkflowVariableAssignmentPair> getOutputMap() {
		return this.outputMap;
	}

	@Override
	public void setOutputMap(final List<WorkflowVariableAssignmentPair> outputMap) {
		this.outputMap = outputMap;
	}

	@Override
	public String getSampleProcessId() {
		return this.sampleProcessId;
	}

	@Override
	public void setSampleProcessId(final String sampleProcessId) {
		this.sampleProcessId = sampleProcessId;
	}

	@Override
	public ProcessFlowElement clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		final CallActivityImpl clonedElement = (CallActivityImpl) super.clone(extendMask, inheritMask);
		// Each list is rebuilt with every pair cloned, so editing the clone's mappings leaves this
		// activity's mappings untouched. A null list stays null on the clone.
		clonedElement.setInputMap(cloneWorkflowVariableMap(this.inputMap));
		clonedElement.setOutputMap(cloneWorkflowVariableMap(this.outputMap));
		// sampleProcessId is set on the clone explicitly after the lists are rebuilt.
		clonedElement.setSampleProcessId(this.sampleProcessId);
		return clonedElement;
	}
}
