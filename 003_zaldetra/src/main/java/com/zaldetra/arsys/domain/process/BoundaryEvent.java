package com.zaldetra.arsys.domain.process;

/**
 * Links to its node by identifier string rather than by object, and wraps the captured Event, so
 * one type serves any Event kind, such as error or timer.
 */
public interface BoundaryEvent extends ProcessFlowElement {

	/**
	 * Returns the unique identifier of the user or service task attached to
	 * this boundary event or null if invalid
	 * 
	 * @return the unique identifier of the user or service task attached to
	 *         this boundary event or null if invalid
	 */
	public String getAttachedToNode();

	/**
	 * Sets the unique identifier of the user or service task attached to this
	 * boundary event
	 * 
	 * @param attachedToNode
	 *            - the unique identifier of the user or service task attached
	 *            to this boundary event
	 */
	public void setAttachedToNode(String attachedToNode);

	/**
	 * Returns the actual event captured by this BoundaryEvent
	 * 
	 * @return the actual event captured by this BoundaryEvent
	 */
	public Event getEvent();

	/**
	 * Sets the event captured by this BoundaryEvent
	 * 
	 * @param event
	 *            event - the event captured by this BoundaryEvent
	 */
	public void setEvent(Event event);

}
