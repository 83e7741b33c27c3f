/*
 * Holds the settings of a set-fields value that is read through DDE: service, topic and item, an
 * action code, the path of a program and a command. The values come in through the constructor and
 * can be replaced one at a time through setters. All six fields take part in equals, hashCode and
 * toString, and they are listed in the same order in each. This keeps equal objects hashing alike,
 * and any new field must be added to all three. The assign type is always DDE.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.DDEResult;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A set-fields value read through DDE: service, topic and item, the action, the program to start
 * and the command.
 */
public class DDEResultImpl implements DDEResult, Cloneable, Serializable {

	private static final long serialVersionUID = 3318907218140465922L;

	/**
	 * The int action code is kept as passed, and no range is checked.
	 */
	private String m_serviceName;

	private String m_topic;

	private String m_item;

	private int m_action;

	private String m_pathToProgram;

	private String m_command;

	public DDEResultImpl(String serviceName, String topic, String item, int action, String pathToProgram,
			String command) {
		m_serviceName = serviceName;
		m_topic = topic;
		m_item = item;
		m_action = action;
		m_pathToProgram = pathToProgram;
		m_command = command;
	}

	@Override
	public AssignType getAssignType() {
		// Fixed for this class, so callers can tell this value apart from other assignment kinds.
		return AssignType.DDE;
	}

	@Override
	public String getServiceName() {
		return m_serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.m_serviceName = serviceName;
	}

	@Override
	public String getTopic() {
		return m_topic;
	}

	@Override
	public void setTopic(String topic) {
		this.m_topic = topic;
	}

	@Override
	public String getItem() {
		return m_item;
	}

	@Override
	public void setItem(String item) {
		this.m_item = item;
	}

	@Override
	public int getAction() {
		return m_action;
	}

	@Override
	public void setAction(int action) {
		this.m_action = action;
	}

	@Override
	public String getPathToProgram() {
		return m_pathToProgram;
	}

	@Override
	public void setPathToProgram(String pathToProgram) {
		this.m_pathToProgram = pathToProgram;
	}

	@Override
	public String getCommand() {
		return m_command;
	}

	@Override
	public void setCommand(String command) {
		this.m_command = command;
	}

	/**
	 * Shallow copy is enough: the fields are Strings and an int.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// The type test runs first, so a null argument returns false before anything else is
		// checked.
		if (!(obj instanceof DDEResultImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		DDEResultImpl rhs = (DDEResultImpl) obj;
		// Each String is compared with null-safe equals, and the action is compared as an int. The
		// first mismatch fixes the result at false.
		return new EqualsBuilder().append(m_serviceName, rhs.m_serviceName).append(m_topic, rhs.m_topic)
				.append(m_item, rhs.m_item).append(m_action, rhs.m_action)
				.append(m_pathToProgram, rhs.m_pathToProgram).append(m_command, rhs.m_command).isEquals();
	}

	@Override
	public int hashCode() {
		// Starts at 17, then multiplies by 37 and adds each field's hash, with null counting as 0.
		// If every field is null or zero, the result is 17 times 37 to the sixth power, wrapped to
		// int.
		return new HashCodeBuilder(17, 37).append(m_serviceName).append(m_topic).append(m_item).append(m_action)
				.append(m_pathToProgram).append(m_command).toHashCode();
	}

	@Override
	public String toString() {
		// The style comes from the shared factory, so all domain objects print alike. The labels
		// are for reading only.
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Service Name", m_serviceName)
				.append("Topic", m_topic).append("Item", m_item).append("Action", m_action)
				.append("Path To Program", m_pathToProgram).append("Command", m_command).toString();
	}
}
