package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.process.BoundaryEvent;
import com.zaldetra.arsys.domain.process.Event;
import com.zaldetra.arsys.domain.process.FlowElementType;

/**
 * Flow element for an event attached to another node. Both constructors fix its type to
 * BOUNDARY_EVENT.
 */
public class BoundaryEventImpl extends ProcessFlowElementImpl implements BoundaryEvent {

	private static final long serialVersionUID = -3147981403041302398L;

	private String attachedToNode;

	private Event event;

	/**
	 * Standard constructor defining this element as a boundary flow element
	 */
	public BoundaryEventImpl() {
		super(FlowElementType.BOUNDARY_EVENT);
	}

	/**
	 * Primary constructor for the BoundaryEventImpl class
	 *
	 * @param metadataDefName
	 *            - The metadata definition name for the flow element
	 * @param guid
	 *            - The GUID of the flow element
	 * @param helpText
	 *            - Help text for the flow element
	 * @param attachedToNode
	 *            - The flow element node that the boundary event is attached
	 *            to.
	 * @param event
	 *            - The event associated with this boundary event
	 */
	public BoundaryEventImpl(final String metadataDefName, final String guid, final String helpText, final String attachedToNode,
	                         final Event event) {
		super(metadataDefName, guid, helpText, FlowElementType.BOUNDARY_EVENT);
		// The host node is referenced by its String identifier and stored as given. Nothing checks
		// that such a node exists or that the value is not null.
		this.attachedToNode = attachedToNode;
		this.event = event;
	}

	@Override
	public String getAttachedToNode() {
		return this.attachedToNode;
	}

	@Override
	public void setAttachedToNode(final String attachToNode) {
		this.attachedToNode = attachToNode;
	}

	@Override
	public Event getEvent() {
		return this.event;
	}

	@Override
	public void setEvent(final Event event) {
		// The event is kept by reference. With the no-arg constructor it stays null until set
		// here.
		this.event = event;
	}
}
