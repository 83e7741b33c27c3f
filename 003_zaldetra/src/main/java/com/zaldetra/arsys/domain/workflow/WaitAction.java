/*
 * Active-link-only wait action, holding just the title of its continue button.
 */
package com.zaldetra.arsys.domain.workflow;

public interface WaitAction extends ActiveLinkAction {

	public String getContinueButtonTitle();

	public void setContinueButtonTitle(String continueButtonTitle);
}
