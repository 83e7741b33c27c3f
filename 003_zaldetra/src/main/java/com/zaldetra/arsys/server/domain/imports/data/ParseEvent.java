package com.zaldetra.arsys.server.domain.imports.data;

/**
 * An event of a data import parser, handed to its listener: a new target form (type 0, with the
 * form's information), one record (type 1, with its values and the source line), the end of the
 * input (type 2, with a line of trailing information), or the column titles (type 3).
 */
public class ParseEvent {

	public static final int NEW_FORM = 0;

	public static final int DATA = 1;

	public static final int END = 2;

	public static final int TITLES = 3;

	private final int type;

	private final Object data;

	private final String line;

	public ParseEvent(int type) {
		this(type, null, null);
	}

	public ParseEvent(int type, Object data) {
		this(type, data, null);
	}

	public ParseEvent(int type, Object data, String line) {
		this.type = type;
		this.data = data;
		this.line = line;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	/** The source line the event came from, or null. */
	public String getLine() {
		return line;
	}

	@Override
	public String toString() {
		return "ParseEvent [type=" + type + ", line=" + line + "]";
	}
}
