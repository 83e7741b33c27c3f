package com.zaldetra.arsys.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DSOAction class represents a DSO action, that is controlled by a
 * RunProcessAction. This class parses and reconstructs the "runProcess" String
 * used by DSO process.
 * 
 */
public class DSOAction extends RunProcessAction {
	/**
	 * The DSOACTION_TYPE_TRANSFER is a constant representing
	 * "Distributed-Transfer" DSO runProcess.
	 */
	public static final int DSOACTION_TYPE_TRANSFER = 0;

	/**
	 * The DSOACTION_TYPE_RETURN is a constant representing
	 * "Distributed-Return" DSO runProcess.
	 */
	public static final int DSOACTION_TYPE_RETURN = 1;

	/**
	 * The DSOACTION_TYPE_DELETE is a constant representing
	 * "Distributed-Delete" DSO runProcess.
	 */
	public static final int DSOACTION_TYPE_DELETE = 2;

	/**
	 * The DSOACTION_CMD_TRANSFER is the command name of a transfer DSO action.
	 */
	public static final String DSOACTION_CMD_TRANSFER = "Distributed-Transfer";
	/**
	 * The DSOACTION_CMD_RETURN is the command name of a return DSO action.
	 */
	public static final String DSOACTION_CMD_RETURN = "Distributed-Return";
	/**
	 * The DSOACTION_CMD_DELETE is the command name of a delete DSO action.
	 */
	public static final String DSOACTION_CMD_DELETE = "Distributed-Delete";

	/**
	 * Creates a new default DSO action.
	 * 
	 */
	public DSOAction() {
		// A new action is a transfer with empty strings. The delete field is left null.
		super();
		this.type = DSOACTION_TYPE_TRANSFER;
		this.dsoMapping = "";
		this.dsoPool = "";
		this.server = "";
		this.form = "";
		this.overrideLoopDetection = false;
	}

	/**
	 * Creates a new DSO action from the specified string.
	 * 
	 * @param commandLine
	 *            String The release process command-line.
	 */
	public DSOAction(String commandLine) {
		super(commandLine);
		// This fills the DSO fields from the command line. It throws IllegalArgumentException if
		// the command does not start with one of the three DSO command names.
		setCommandLine(commandLine);
	}

	/**
	 * Extracts the option values from the command line. The result holds the
	 * values in the same sequence as the given option names. If an option is
	 * not found, its entry is null. If an option is repeated in the command
	 * line, the value of the last one found is kept.
	 */
	private String[] parseOptions(String param[], String commandLine) {
		// This matches a dash, one lowercase letter, optional spaces, then an optional unquoted
		// word (not itself an option name) or quoted string. For example, -s "My Form" -o yields
		// "-s \"My Form\"" and "-o".
		Pattern p = Pattern.compile("[-][a-z][ ]*((?![-][a-z])[^\\s\"]+|\"[^\"]*\")?");
		Matcher m = p.matcher(commandLine);
		String result[] = new String[param.length];
		while (m.find()) {
			String caught = m.group().trim();
			int i = 0;
			for (String s : param) {
				// Option names are compared as a prefix of the match. Letters not listed in param
				// are ignored.
				if (caught.indexOf(s) == 0) {
					String value = caught.substring(s.length()).trim();
					// One leading quote and one trailing quote are stripped independently of each
					// other.
					if (value.length() > 0 && value.charAt(0) == '\"')
						value = value.substring(1);
					if (value.length() > 0
							&& value.charAt(value.length() - 1) == '\"')
						value = value.substring(0, value.length() - 1);
					result[i] = value;
					break;
				}
				i++;
			}
		}
		return result;
	}

	/**
	 * Sets and parses the command-line. Options have the format
	 * -[option name] "[entry: may contain spaces]"
	 * OR -[option name] [entry: without spaces]
	 * OR -[option name] (mainly used for boolean values)
	 * 
	 * For Distributed-Transfer: m: DSO Mapping s: Form x: Server p: Pool
	 * o: Override Loop Detection
	 * 
	 * For Distributed-Return: p: Pool o: Override Loop Detection
	 * 
	 * For Distributed-Delete: e: form entry id to be searched for deletion
	 * s: Form x: Server p: Pool
	 * 
	 * @throws IllegalArgumentException if the command is not a DSO action
      */
	@Override
	public void setCommandLine(String value) {
		super.setCommandLine(value);
		// The command name must start the string. Fields not used by the detected type keep their
		// earlier values.
		if (value.indexOf(DSOAction.DSOACTION_CMD_TRANSFER) == 0) {
			this.type = DSOAction.DSOACTION_TYPE_TRANSFER;
			String params[] = { "-m", "-s", "-x", "-p", "-o" };
			String result[] = parseOptions(params, value);
			this.dsoMapping = (result[0] == null ? "" : result[0]);
			this.form = (result[1] == null ? "" : result[1]);
			this.server = (result[2] == null ? "" : result[2]);
			this.dsoPool = (result[3] == null ? "" : result[3]);
			// -o is a flag: its presence alone sets true, even with a value after it.
			this.overrideLoopDetection = (result[4] != null);
		} else if (value.indexOf(DSOAction.DSOACTION_CMD_DELETE) == 0) {
			this.type = DSOAction.DSOACTION_TYPE_DELETE;
			String params[] = { "-e", "-s", "-x", "-p" };
			String result[] = parseOptions(params, value);
			this.field = (result[0] == null ? "" : result[0]);
			this.form = (result[1] == null ? "" : result[1]);
			this.server = (result[2] == null ? "" : result[2]);
			this.dsoPool = (result[3] == null ? "" : result[3]);
		} else if (value.indexOf(DSOAction.DSOACTION_CMD_RETURN) == 0) {
			this.type = DSOAction.DSOACTION_TYPE_RETURN;
			String params[] = { "-p", "-o" };
			String result[] = parseOptions(params, value);
			this.dsoPool = (result[0] == null ? "" : result[0]);
			this.overrideLoopDetection = (result[1] != null);
		} else {
			throw new IllegalArgumentException(
					"Specified command is not associated with a valid DSO action process.");
		}
	}

	/**
	 * Updates the command line
	 */
	protected void updateCommandLine() {
		StringBuilder sb = new StringBuilder();
		switch (this.type) {
		case DSOAction.DSOACTION_TYPE_DELETE:
			sb.append(DSOAction.DSOACTION_CMD_DELETE);
			if (this.field != null && !"".equals(this.field)) {
				sb.append(" -e \"");
				sb.append(this.field);
				sb.append("\"");
			}
			if (this.form != null && !"".equals(this.form)) {
				sb.append(" -s \"");
				sb.append(this.form);
				sb.append("\"");
			}
			if (this.server != null && !"".equals(this.server)) {
				sb.append(" -x \"");
				sb.append(this.server);
				sb.append("\"");
			}
			if (this.dsoPool != null && !"".equals(this.dsoPool)) {
				sb.append(" -p \"");
				sb.append(this.dsoPool);
				sb.append("\"");
			}
			break;
		case DSOAction.DSOACTION_TYPE_RETURN:
			sb.append(DSOAction.DSOACTION_CMD_RETURN);
			if (this.dsoPool != null && !"".equals(this.dsoPool)) {
				sb.append(" -p \"");
				sb.append(this.dsoPool);
				sb.append("\"");
			}
			if (this.overrideLoopDetection)
				sb.append(" -o");
			break;
		case DSOAction.DSOACTION_TYPE_TRANSFER:
			sb.append(DSOAction.DSOACTION_CMD_TRANSFER);
			if (this.dsoMapping != null && !"".equals(this.dsoMapping)) {
				sb.append(" -m \"");
				sb.append(this.dsoMapping);
				sb.append("\"");
			}
			if (this.form != null && !"".equals(this.form)) {
				sb.append(" -s \"");
				sb.append(this.form);
				sb.append("\"");
			}
			if (this.server != null && !"".equals(this.server)) {
				sb.append(" -x \"");
				sb.append(this.server);
				sb.append("\"");
			}
			if (this.dsoPool != null && !"".equals(this.dsoPool)) {
				sb.append(" -p \"");
				sb.append(this.dsoPool);
				sb.append("\"");
			}
			if (this.overrideLoopDetection)
				sb.append(" -o");
			break;
		}
		super.setCommandLine(sb.toString());
	}

	/**
	 * Get the action type.
	 * 
	 * @return int The action type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the action type.
	 * 
	 * @param type
	 *            The new action type.
	 */
	public void setType(int type) {
		// Every setter rebuilds the command line at once, so the stored line always reflects the
		// fields.
		this.type = type;
		updateCommandLine();
	}

	/**
	 * Get the DSO target server
	 * 
	 * @return String The target server of DSO action.
	 */
	public String getServer() {
		return this.server;
	}

	/**
	 * Sets the target server.
	 * 
	 * @param value
	 *            The target server of DSO action.
	 */
	public void setServer(String value) {
		this.server = value;
		updateCommandLine();
	}

	/**
	 * Get the target form.
	 * 
	 * @return String The target form of DSO action.
	 */
	public String getForm() {
		return this.form;
	}

	/**
	 * Sets the target form.
	 * 
	 * @param value
	 *            The target form of DSO action.
	 */
	public void setForm(String value) {
		this.form = value;
		updateCommandLine();
	}

	/**
	 * Get the DSO mapping.
	 * 
	 * @return String The DSO mapping.
	 */
	public String getDSOMapping() {
		return this.dsoMapping;
	}

	/**
	 * Sets the DSO mapping name.
	 * 
	 * @param value
	 *            The name of the DSO mapping.
	 */
	public void setDSOMapping(String value) {
		this.dsoMapping = value;
		updateCommandLine();
	}

	/**
	 * Returns whether the loop detection is overridden during distributed actions.
	 * 
	 * @return boolean Whether loop detection is overridden.
	 */
	public boolean isOverrideLoopDetection() {
		return overrideLoopDetection;
	}

	/**
	 * Sets the value whether to override the loop detection during distributed
	 * actions.
	 * 
	 * @param value
	 *            Whether loop detection is overridden.
	 */
	public void setOverrideLoopDetection(boolean value) {
		this.overrideLoopDetection = value;
		updateCommandLine();
	}

	/**
	 * Get the DSO pool name.
	 * 
	 * @return String The name of the DSO pool.
	 */
	public String getDSOPool() {
		return this.dsoPool;
	}

	/**
	 * Sets the DSO pool name.
	 * 
	 * @param value
	 *            The name of the DSO pool.
	 */
	public void setDSOPool(String value) {
		this.dsoPool = value;
		updateCommandLine();
	}

	/**
	 * Gets the field used by a delete action.
	 * 
	 * @return String of the field.
	 */
	public String getField() {
		return this.field;
	}

	/**
	 * Sets the field used by a delete action.
	 * 
	 * @param value
	 *            String of the field.
	 */
	public void setField(String value) {
		this.field = value;
		updateCommandLine();
	}
	
	/**
	 * Tests whether two <code>DSOAction</code> are equal to each other.
	 * 
	 * <p>
	 * The other object must be a <code>DSOAction</code> and equal by the
	 * rules of the superclass.
	 * </p>
	 * @param o
	 *            the object against which to equate this object
	 * @return <code>true</code> if the specified object is equal to this object; <code>false</code>
	 *         otherwise
	 * @see Object#equals
	 */
	@Override
	public boolean equals(Object o) {
		// Only the type check is added here; all other comparison is left to the superclass.
		if (!(o instanceof DSOAction)) {
			return false;
		}

		return super.equals(o);
	}

	/**
	 * The target server
	 */
	private String server;
	/**
	 * The target form
	 */
	private String form;
	/**
	 * The DSO mapping
	 */
	private String dsoMapping;
	/**
	 * The DSO pool
	 */
	private String dsoPool;
	/**
	 * Override loop detection
	 */
	private boolean overrideLoopDetection;
	/**
	 * For Distributed-Delete: field entry id to be searched for deletion
	 */
	private String field;

	/**
	 * The DSO Action type.
	 */
	private int type;
	private static final long serialVersionUID = 26429601219023574L;
}
