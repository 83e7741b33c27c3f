/*
 * Message action holding an integer type, an integer number and a text.
 */
package com.zaldetra.arsys.domain.workflow;

public interface MessageAction extends Action {

	public int getMessageType();
	
	public void setMessageType(int messageType);

	public int getMessageNum();
	
	public void setMessageNum(int messageNum);

	public String getMessageText();
	
	public void setMessageText(String messageText);
	
	/**
	 * Object.clone is protected, so it is redeclared public here to let callers holding only this
	 * interface type call it.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException;
}
