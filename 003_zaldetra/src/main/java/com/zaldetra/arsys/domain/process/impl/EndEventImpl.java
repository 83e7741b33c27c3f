package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.EndEvent;
import com.zaldetra.arsys.domain.process.Event;
import com.zaldetra.arsys.domain.process.FlowElementType;

/**
 * Flow element that ends a process path. Both constructors fix its type to END_EVENT.
 */
public class EndEventImpl extends ProcessFlowElementImpl implements EndEvent {

	private static final long serialVersionUID = -8932816158610928450L;

	private Event event;

	/**
	 * Default constructor defining this element as an end event
	 */
	public EndEventImpl() {
		super(FlowElementType.END_EVENT);
	}

	/**
	 * Primary constructor for the EndEventImpl class
	 *
	 * @param metadataDefName
	 *            - The metadata definition name for the flow element
	 * @param guid
	 *            - The GUID of the flow element
	 * @param helpText
	 *            - Help text for the flow element
	 * @param event
	 *            - The event associated with this end event
	 */
	public EndEventImpl(final String metadataDefName, final String guid, final String helpText, final Event event) {
		super(metadataDefName, guid, helpText, FlowElementType.END_EVENT);
		// The event is kept by reference. With the no-arg constructor it stays null until set.
		this.event = event;
	}

	@Override
	public Event getEvent() {
		return this.event;
	}

	@Override
	public void setEvent(final Event event) {
		this.event = event;
	}

}
