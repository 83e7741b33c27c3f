package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * AR System DDE Action implementation
 * <p>
 * 
 * @see com.zaldetra.arsys.domain.workflow.DDEAction interface template
 * 
 */
public class DDEActionImpl extends ActionImpl implements ActiveLinkAction,
		Cloneable, Serializable, DDEAction {

	private static final long serialVersionUID = -889095293758981213L;

	/**
	 * DDE service name
	 */
	private String m_serviceName;
	/**
	 * DDE topic
	 */
	private String m_topic;
	/**
	 * DDE item
	 */
	private String m_item;
	/**
	 * DDE action
	 */
	private int m_action;
	/**
	 * DDE path to program
	 */
	private String m_pathToProgram;
	/**
	 * DDE command
	 */
	private String m_command;

	/**
	 * This prefix marks a DDE assignment string; the fields after it are separated by
	 * DDE_PARAM_SEP.
	 */
	private static final String DDE_TOKEN = "$DDE$";
	private static final String DDE_PARAM_SEP = ";";

	public DDEActionImpl() {
	}

	public DDEActionImpl(String serviceName, String topic, String item,
			int action, String pathToProgram, String command) {
		m_serviceName = serviceName;
		m_topic = topic;
		m_item = item;
		m_action = action;
		m_pathToProgram = pathToProgram;
		m_command = command;
	}

	
	public String getServiceName() {
		return m_serviceName;
	}

	public void setServiceName(String serviceName) {
		m_serviceName = serviceName;
	}

	
	public String getTopic() {
		return m_topic;
	}

	public void setTopic(String topic) {
		m_topic = topic;
	}

	
	public String getItem() {
		return m_item;
	}

	public void setItem(String item) {
		m_item = item;
	}

	
	public long getAction() {
		return m_action;
	}

	public void setAction(int action) {
		m_action = action;
	}

	
	public String getPathToProgram() {
		return m_pathToProgram;
	}

	public void setPathToProgram(String pathToProgram) {
		m_pathToProgram = pathToProgram;
	}

	
	public String getCommand() {
		return m_command;
	}

	public void setCommand(String command) {
		m_command = command;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Compares this DDEActionImpl Object for equality with the specified
	 * Object. Returns true if the specified Object is a DDEActionImpl Object
	 * whose attributes are equal to corresponding attributes of this
	 * DDEActionImpl object
	 * 
	 * @param obj
	 *            Object to be compared for equality with this DDEActionImpl
	 * @return true if the specified Object is equal to this DDEActionImpl
	 *         Object
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DDEActionImpl == false)
			return false;
		if (this == obj)
			return true;
		DDEActionImpl rhs = (DDEActionImpl) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj))
				.append(m_serviceName, rhs.m_serviceName)
				.append(m_topic, rhs.m_topic).append(m_item, rhs.m_item)
				.append(m_action, rhs.m_action)
				.append(m_pathToProgram, rhs.m_pathToProgram)
				.append(m_command, rhs.m_command).isEquals();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
				.append(m_serviceName).append(m_topic).append(m_item)
				.append(m_action).append(m_pathToProgram).append(m_command)
				.toHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory
				.getToStringStyle()).appendSuper(super.toString())
				.append("Service Name", m_serviceName).append("Topic", m_topic)
				.append("Item", m_item).append("Action", m_action)
				.append("Path To Program", m_pathToProgram)
				.append("Command", m_command).toString();
	}

	/**
	 * Parses a "$DDE$service;topic;path;item" assignment; returns null if the
	 * text does not have that form.
	 */
	public static DDEAction parse(String assignment) {
		DDEAction dde = null;
		StringTokenizer st;

		// Null or empty input returns null. Leading blanks are trimmed before the prefix test, so
		// " $DDE$..." is accepted.
		if (assignment != null && assignment.length() > 0) {
			String ddeData = assignment.trim();
			if (ddeData.startsWith(DDE_TOKEN)) {
				ddeData = ddeData.substring(DDE_TOKEN.length());
				// StringTokenizer skips empty tokens, so "a;;b" yields two tokens, not three, and
				// an empty field shifts every field after it.
				st = new StringTokenizer(ddeData, DDE_PARAM_SEP, false);

				int count = st.countTokens();

				// Fewer than four tokens gives null, and tokens past the fourth are ignored. The
				// order is service, topic, path, item, so "$DDE$svc;tpc;prog;itm" sets the path to
				// "prog" and the item to "itm".
				if (count >= 4) {
					dde = new DDEActionImpl();
					// A parsed action always gets action code 3.
					dde.setAction(3);
					dde.setServiceName(st.nextToken().trim());
					dde.setTopic(st.nextToken().trim());
					dde.setPathToProgram(st.nextToken().trim());
					dde.setItem(st.nextToken().trim());
				}
			}
		}

		return dde;
	}

	public String format() {
		// This writes "$DDE$ svc;tpc;prog;itm;" in the same order parse reads. Parse drops the
		// blank after the prefix through its trims and the trailing separator through the
		// tokenizer. Null fields are written as empty and then skipped on parse. Action and
		// command are not written.
		return String.format("%s %s%s%s%s%s%s%s", DDE_TOKEN,
				getServiceName() != null ? getServiceName() : "", DDE_PARAM_SEP,
				getTopic() != null ? getTopic() : "", DDE_PARAM_SEP,
				getPathToProgram() != null ? getPathToProgram() : "",
				DDE_PARAM_SEP, getItem() != null ? getItem() : "",
				DDE_PARAM_SEP);
	}

	public WorkflowActionType getActionType() {
		return WorkflowActionType.DDE;
	}
}
