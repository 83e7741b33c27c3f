/*
 * Holds the outcome of one configuration check: product, status text, message type, check name,
 * log message and hint. Fields are set only by the constructor and have no setters.
 * ConfigCheckerLogForm.addResult copies each getter into one ConfigCheckerLog field. That method
 * also reads the message type to decide whether the whole run still counts as passed.
 */
package com.zaldetra.arsys.plugins.configchecker;

public class CheckStatus 
{

	/**
	 * Severity of a result. toString gives the stored text, which ConfigCheckerLogForm writes to
	 * the form and compares against ERROR and WARNING to mark the run failed.
	 */
	enum MessageType {
		INFO ("INFO"),
		ERROR ("ERROR"),
		WARNING ("WARNING");
		
		String msg;
		MessageType(String msg) {
			this.msg = msg;
		}
		public String toString () {
			return msg;
		}
	}
	private ConfigCheckerFilterPlugin.Product product;
	private String status;
	private MessageType messageType;
	private String preCheckName;
	private String logMessage;
	private String hint;
	
	
	public ConfigCheckerFilterPlugin.Product getProduct() {
		return product;
	}
	public String getStatus() {
		return status;
	}
	public MessageType getMessageType() {
		return messageType;
	}
	public String  getPreCheckName() {
		return preCheckName;
	}
	public String getLogMessage() {
		return logMessage;
	}
	public String getHint() {
		return hint;
	}
	public CheckStatus(ConfigCheckerFilterPlugin.Product product, String status, MessageType messageType , String preCheckName, String logMessage, String hint) 
	{
		this.product = product;
		this.status = status;
		this.messageType = messageType;
		this.preCheckName = preCheckName;
		this.logMessage = logMessage;
		this.hint = hint;
	}
	
}
