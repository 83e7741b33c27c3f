package com.zaldetra.arsys.domain.workflow;

/**
 * Shared by active links and filters; the label is a plain String.
 */
public interface GotoGuideLabelAction extends ActiveLinkAction, FilterAction {

	/**
	 * Returns the label
	 * 
	 * @return the label
	 */
	public String getLabel();

	/**
	 * Sets the label
	 * 
	 * @param label
	 *            The label to set
	 */
	public void setLabel(String label);
}
