/*
 * Holds one serializable record for a server-group operation, made of a name, a number, a config
 * label, a config command and category text. Equality and hashing use only operation and opNum, so
 * two records with different labels or commands are treated as the same entry in sets and maps.
 * The config label is normalised whenever it is stored, both in the constructor and in the setter.
 */
package com.zaldetra.arsys.domain.server;

import java.io.Serializable;

public class ServerGroupOpMstr implements Serializable {

	/**
	 * Fixed stream identifier; changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = -1901231014686143868L;
	protected String operation;	// key
    protected Integer opNum;	// also a key
    protected String configLabel;
    protected String configCommand;
    protected String categoryStrs;
	    
	public ServerGroupOpMstr(String operation, Integer opNum,
			String configLabel, String configCommand, String categoryStrs) {
		super();
		this.operation = operation;
		this.opNum = opNum;
		// Routes through the setter so the trailing-colon trim also applies at construction; for
		// example, "Log Level:" is stored as "Log Level".
		this.setConfigLabel(configLabel);
		this.configCommand = configCommand;
		this.categoryStrs = categoryStrs;
	}

	public String getOperation() {
		return operation;
	}
	/**
	 * operation feeds hashCode and equals, so changing it on an object already held in a
	 * hash-based collection leaves that object under its old bucket.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public Integer getOpNum() {
		return opNum;
	}
	/**
	 * opNum is also part of identity; the same caution as for operation applies.
	 */
	public void setOpNum(Integer opNum) {
		this.opNum = opNum;
	}
	public String getConfigLabel() {
		return configLabel;
	}
	public void setConfigLabel(String configLabel) {
		// Removes only a single trailing colon, so "A::" becomes "A:"; a null label is stored as
		// null.
		if (configLabel != null && configLabel.endsWith(":")) {
			configLabel = configLabel.substring(0, configLabel.length() - 1);
		}
		this.configLabel = configLabel;
	}
	public String getConfigCommand() {
		return configCommand;
	}
	public void setConfigCommand(String configCommand) {
		this.configCommand = configCommand;
	}
	public String getCategoryStrs() {
		return categoryStrs;
	}
	public void setCategoryStrs(String categoryStrs) {
		this.categoryStrs = categoryStrs;
	}
	
	/**
	 * Uses the same two fields as equals, keeping the equals/hashCode contract; when both are null
	 * the result is 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((opNum == null) ? 0 : opNum.hashCode());
		result = prime * result
				+ ((operation == null) ? 0 : operation.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals an instance of this
		// class, even with matching fields.
		if (getClass() != obj.getClass())
			return false;
		ServerGroupOpMstr other = (ServerGroupOpMstr) obj;
		if (opNum == null) {
			if (other.opNum != null)
				return false;
		} else if (!opNum.equals(other.opNum))
			return false;
		if (operation == null) {
			if (other.operation != null)
				return false;
		} else if (!operation.equals(other.operation))
			return false;
		return true;
	}

	/**
	 * The text includes operation, opNum, configLabel and categoryStrs, but not configCommand.
	 */
	public String toString() { 
		StringBuilder foo = new StringBuilder("ServerGroupOpMstr [operation=") ;
		foo.append(operation);
		foo.append(", opNum=") ;
		foo.append(opNum);
		foo.append(", configLabel=") ;
		foo.append(configLabel);
		foo.append(", categoryStrs=") ;
		foo.append(categoryStrs);
		foo.append("]");
		return foo.toString();
	}
}
