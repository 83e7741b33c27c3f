/*
 * Holds a RUN_MACRO workflow action made of a macro name, macro text and a map of string
 * parameters. The constructor and setters keep the given map by reference, while clone gives the
 * copy its own parameter map. equals and hashCode compare the superclass state with all three
 * fields, and toString prints them.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class RunMacroActionImpl extends ActionImpl implements RunMacroAction, Cloneable, Serializable
{

	private static final long serialVersionUID = -3372993762333071138L;
	private String m_macroName;
	private String m_macroText;
	private Map<String, String> m_macroParms;

	public RunMacroActionImpl() {
	}
	
	/**
	 * All three values are stored as given, including a null map.
	 */
	public RunMacroActionImpl(String macroName, String macroText, Map<String, String> macroParms) {
		this.m_macroName = macroName;
		this.m_macroText = macroText;
		this.m_macroParms = macroParms;
	}
	public String getMacroName() {
		return m_macroName;
	}
	public void setMacroName(String macroName) {
		this.m_macroName = macroName;
	}
	public String getMacroText() {
		return m_macroText;
	}
	public void setMacroText(String macroText) {
		this.m_macroText = macroText;
	}
	public Map<String, String> getMacroParms() {
		return m_macroParms;
	}
	public void setMacroParms(Map<String, String> macroParms) {
		this.m_macroParms = macroParms;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the map with this action, so a fresh map replaces it; without this,
		// putting a parameter on the clone would change the original.
		RunMacroAction obj = (RunMacroAction)super.clone();
		if (m_macroParms != null) {
			// The copy is a TreeMap whatever map type the original used, so its keys come back in
			// sorted order; a null key in the source would make put throw NullPointerException.
			// Values are Strings and are shared.
			Map<String, String> objMacroParms = new TreeMap<String, String>();
			Set<String> keySet = m_macroParms.keySet();
			for (String k : keySet) {
				objMacroParms.put(k, m_macroParms.get(k));
			}
			obj.setMacroParms(objMacroParms);
		}
		return obj;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RunMacroActionImpl)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		RunMacroActionImpl rhs = (RunMacroActionImpl) obj;
		// Maps are compared by their entries, so a TreeMap clone still equals an original held in
		// another map type, such as a HashMap with the same pairs.
		return new EqualsBuilder().appendSuper(
			super.equals(obj)).append(
				this.m_macroName, rhs.m_macroName).append(
					this.m_macroText, rhs.m_macroText).append(
						this.m_macroParms, rhs.m_macroParms).isEquals();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
			appendSuper(super.hashCode()).
			append(this.m_macroName).
			append(this.m_macroText).
			append(this.m_macroParms).toHashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).
			appendSuper(super.toString()).
			append("Macro Name", this.m_macroName).
			append("Macro Text", this.m_macroText).
			append("Macro Parms", this.m_macroParms).toString();
	}
    public WorkflowActionType getActionType() {
		return WorkflowActionType.RUN_MACRO;
	}

}
