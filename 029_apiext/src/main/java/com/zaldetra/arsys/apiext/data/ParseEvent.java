/*
 * Carries one parser notification: an integer type code from the constants below, an optional
 * payload object and optionally the input line it came from. The shorter constructors leave the
 * data and the line null. Receivers switch on getType and cast getData to whatever that event type
 * carries.
 */
package com.zaldetra.arsys.apiext.data;

public class ParseEvent {
	public static final int EVENT_NEWFORM = 0;
	public static final int EVENT_DATA_AVAILABLE = 1;
	public static final int EVENT_END_REACHED = 2;
	public static final int EVENT_TITLES_AVAILABLE = 3;
	public static final int EVENT_START_TRANSACTION = 4;
	public static final int EVENT_END_TRANSACTION = 5;
	public static final int EVENT_CANCEL_TRANSACTION = 6;

	/**
	 * NONE and EVENT_NEWFORM are both 0, so getType cannot tell an event marked NONE from a
	 * new-form event.
	 */
	public static final int NONE = 0;

	private int type = NONE;
	private Object data = null;
	private String line = null;
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public ParseEvent(int type, Object data, String line) {
		this.type = type;
		this.data = data;
		this.line = line;
	}
	public ParseEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}
	public ParseEvent(int type) {
		this.type = type;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
}
