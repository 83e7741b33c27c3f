/*
 * Plain bean that says what a dialog node does next, as one of seven NextStepOption values, plus a
 * target node GUID; nothing here ties the GUID to a particular option.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

/*
 * This class represents a discrete next step in a dialog node.
 */

public class DialogNodeNextStep {
		
	public enum NextStepOption {
		WAIT_FOR_USER_INPUT,
		SKIP_USER_INPUT,
		GOTO_CONDITION,		
		GOTO_RESPONSE, 
		REPROMPT,
		SKIP_CURRENT_SLOT,
		MOVE_ON
	}
	
	private NextStepOption nextStepOption;	
	private String gotoDialogNodeGuid;
	
	public NextStepOption getNextStepOption() {
		return nextStepOption;
	}
	public void setNextStepOption(NextStepOption nextStepOption) {
		this.nextStepOption = nextStepOption;
	}
	public String getGotoDialogNodeGuid() {
		return gotoDialogNodeGuid;
	}
	public void setGotoDialogNodeGuid(String gotoDialogNodeGuid) {
		this.gotoDialogNodeGuid = gotoDialogNodeGuid;
	}

}
