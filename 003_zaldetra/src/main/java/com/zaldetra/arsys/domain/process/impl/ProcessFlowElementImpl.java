package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.locators.ProcessFlowElementLocator;
import com.zaldetra.arsys.domain.locators.impl.ProcessFlowElementLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every process flow element. It adds a fixed type discriminator, the owning process id
 * and a guid to a metadata definition. getType reports PROCESS_FLOW_ELEMENT whatever the flow
 * element type is.
 */
public class ProcessFlowElementImpl extends MetadataDefImpl implements ProcessFlowElement {

	private static final long serialVersionUID = 5551132606007989476L;

	private final FlowElementType flowElementType;

	private int processId;

	private String guid;

	/**
	 * Secondary constructor for ProcessFlowElementImpl class
	 *
	 * @param flowElementType
	 *            - The flow element discriminator value for the object
	 */
	public ProcessFlowElementImpl(final FlowElementType flowElementType) {
		// flowElementType is final, so each instance keeps the type it was constructed with.
		this.flowElementType = flowElementType;
	}

	/**
	 * Primary constructor for the ProcessFlowElementImpl class
	 *
	 * @param metadataDefName
	 *            - The metadata definition name for the flow element
	 * @param guid
	 *            - The GUID of the flow element
	 * @param helpText
	 *            - Help text to display
	 * @param flowElementType
	 *            - The flow element discriminator value
	 */
	public ProcessFlowElementImpl(final String metadataDefName, final String guid, final String helpText, final FlowElementType flowElementType) {
		// Name and help text are held by MetadataDefImpl, while the guid is held here.
		super.setName(metadataDefName);
		super.setHelpText(helpText);
		this.guid = guid;
		this.flowElementType = flowElementType;
	}

	@Override
	public MetadataType getType() {
		return MetadataType.PROCESS_FLOW_ELEMENT;
	}

	@Override
	public ProcessFlowElementLocator getMetadataDefLocator() {
		// The locator is built on the first call and then reused. Later changes to guid, processId
		// or the overlay group do not alter an already built locator.
		if (this.locator == null) {
			this.locator = new ProcessFlowElementLocatorImpl(this.guid, this.getOverlayGroupId(),
					new ProcessLocatorImpl(this.processId, this.getOverlayGroupId()));
		}
		return (ProcessFlowElementLocator) this.locator;
	}

	@Override
	public FlowElementType getFlowElementType() {
		return this.flowElementType;
	}

	@Override
	public String getGuid() {
		return this.guid;
	}

	@Override
	public void setGuid(final String guid) {
		this.guid = guid;
	}

	@Override
	public int getProcessId() {
		return this.processId;
	}

	@Override
	public void setProcessId(final int processId) {
		this.processId = processId;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl#clone(java.lang.Long, java.lang.Long)
	 */
	@Override
	public ProcessFlowElement clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		// This class copies nothing beyond what the superclass clone copies.
		final ProcessFlowElementImpl clonedObj = (ProcessFlowElementImpl) super.clone(extendMask, inheritMask);
		return clonedObj;
	}

	/**
	 * Populates the cloned workflow variable map (for input or output)
	 * based on the parent map being cloned
	 *
	 * @param parentMap
	 *            - The parent input or output map being copied (cloned)
	 * @return The cloned map
	 * @throws CloneNotSupportedException
	 *             - If the clone of any of the individual data model elements
	 *             is not supported
	 * 
	 */
	protected static List<WorkflowVariableAssignmentPair> cloneWorkflowVariableMap(final List<WorkflowVariableAssignmentPair> parentMap)
			throws CloneNotSupportedException {
		final List<WorkflowVariableAssignmentPair> clonedMap;
		// A null input gives null, and an empty input gives a new empty list. Every pair is
		// cloned, so the two lists share no pair objects. A null element would throw
		// NullPointerException.
		if (parentMap != null) {
			clonedMap = new ArrayList<WorkflowVariableAssignmentPair>();
			for (final WorkflowVariableAssignmentPair parentElement : parentMap) {
				clonedMap.add(parentElement.clone());
			}
		} else {
			clonedMap = null;
		}
		return clonedMap;
	}
}
