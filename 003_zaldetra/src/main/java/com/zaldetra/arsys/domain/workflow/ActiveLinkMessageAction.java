package com.zaldetra.arsys.domain.workflow;

/**
 * An interface used to send messages in an active link.
 */
public interface ActiveLinkMessageAction extends MessageAction,ActiveLinkAction{
   /**
    * Get the use prompting mode.
    * If true the message will be displayed using
    * the prompting pane.
    * @return true if message using prompting pane.
    */
   public boolean isUsePromptingPane();

   /**
    * Set the use prompting mode.
    * If true the message will be displayed using
    * the prompting pane.
    * @param usePromptingPane if the message should use prompting pane.
    */
   public void setUsePromptingPane(boolean usePromptingPane);
}
