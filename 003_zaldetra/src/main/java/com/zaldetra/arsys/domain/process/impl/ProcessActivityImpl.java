package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessActivity;

/**
 * Base for activity flow elements that can run as a multi-instance loop. Subclasses pass their own
 * FlowElementType.
 */
public class ProcessActivityImpl extends ProcessFlowElementImpl implements ProcessActivity {

	private static final long serialVersionUID = 1L;

	private MultiInstanceLoop multiInstanceLoop;

	/**
	 * Secondary constructor for the ProcessActivityImpl class
	 *
	 * @param flowElementType
	 *            - The flow element type discriminator indicating this is a process activity
	 */
	public ProcessActivityImpl(final FlowElementType flowElementType) {
		// With this constructor the multi-instance loop stays null until set.
		super(flowElementType);
	}

	/**
	 * Primary constructor for the ProcessActivityImpl class
	 *
	 * @param metadataDefName
	 *            - The name  of the flow element
	 * @param guid
	 *            - The GUID of the flow element
	 * @param helpText
	 *            - The help text for the flow element
	 * @param flowElementType
	 *            - The flow element type discriminator indicating this is a process activity
	 * @param multiInstanceLoop
	 *            - The multi-instance loop handling for this process activity
	 */
	public ProcessActivityImpl(final String metadataDefName, final String guid, final String helpText, final FlowElementType flowElementType,
	                           final MultiInstanceLoop multiInstanceLoop) {
		super(metadataDefName, guid, helpText, flowElementType);
		// The loop object is stored by reference, not copied.
		this.multiInstanceLoop = multiInstanceLoop;
	}


	@Override
	public MultiInstanceLoop getMultiInstanceLoop() {
		return this.multiInstanceLoop;
	}

	@Override
	public void setMultiInstanceLoop(final MultiInstanceLoop multiInstanceLoop) {
		this.multiInstanceLoop = multiInstanceLoop;
	}

}
