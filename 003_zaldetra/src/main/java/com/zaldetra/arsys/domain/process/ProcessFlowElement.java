package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

/**
 * Common base of every flow node and sequence flow. Its guid is the key in
 * Process.getFlowElements.
 */
public interface ProcessFlowElement extends MetadataDef {

	public FlowElementType getFlowElementType();

	/**
	 * Returns the unique identifier of the flow element
	 * 
	 * @return the unique identifier of the flow element
	 */
	@Override
	public String getGuid();

	/**
	 * Sets the unique identifier of the flow element
	 * 
	 * @param guid
	 *            - the unique identifier of the flow element
	 */
	@Override
	public void setGuid(String guid);

	/**
	 * Returns the unique identifier of the parent process this element belongs
	 * to
	 * 
	 * @return the parent process-id the element belongs to
	 */
	public int getProcessId();

	/**
	 * Sets the unique identifier of the parent process this element belongs to
	 * 
	 * @param processId
	 *            - the process-id the element belongs to
	 */
	public void setProcessId(int processId);

	/**
	 * Produces a copy bound to other process and element ids; an implementation may refuse by
	 * throwing CloneNotSupportedException.
	 */
	public ProcessFlowElement clone(Long processId, Long elementId)
			throws CloneNotSupportedException;

}
