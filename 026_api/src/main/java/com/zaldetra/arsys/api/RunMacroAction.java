package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * An object that encapsulates the information for the Run Macro Action.
 * <p>Class <code>RunMacroAction</code> is a model class to store information needed
 * for a Run Macro Action. An object of type Runmacroaction consists of
 * <ul><li>Macroname - Name of macro to run
 * <li>Macrotext - Macro text to run
 * <li>Macroparms - Additional parameters passed to a macro
 */
@ARStructTypeInfo(Name = "ARActiveLinkMacroStruct", NumberOfMembers = 3)
public class RunMacroAction extends Action implements ActiveLinkAction, Cloneable, Serializable
{
	/** Serial Version Id of the Class */
	private static final long       serialVersionUID = -3372993762333071138L;
	/** String to store name of macro. */
	@ARStructMemTypeInfo(Name = "macroName", Offset = 0)
	private String                  m_macroName;
	/** String to store text of macro. */
	@ARStructMemTypeInfo(Name = "macroText", Offset = 1)
	private String                  m_macroText;
	/** <code>Map</code> object stores parameter-value pair of macro parameters in key-value format. */
	@ARStructMemTypeInfo(Name = "macroParms", Offset = 2)
	private Map<String, String>     m_macroParms;

	/**
	 * Default Constructor.
	 */
	public RunMacroAction()
	{
	}

	/**
	 * Parameterised Constructor. Creates a RunMacroAction object with the passed values.
	 *
	 * @param macroName
	 *            Macro Name.
	 * @param macroText
	 *            Macro Text.
	 * @param macroParms
	 *            Macro Parameters as <code>Map</code>.
	 */
	public RunMacroAction(String macroName, String macroText, Map<String, String> macroParms)
	{
		super();
		m_macroName = macroName;
		m_macroText = macroText;
		// The map is kept by reference, not copied, so later changes the caller makes to it show
		// through this action.
		m_macroParms = macroParms;
	}

	/**
	 * Gets the macro name.
	 *
	 * @return the macro name.
	 */
	public String getMacroName()
	{
		return m_macroName;
	}

	/**
	 * Sets the macro name.
	 *
	 * @param macroName
	 *            the macro name to set
	 */
	public void setMacroName(String macroName)
	{
		m_macroName = macroName;
	}

	/**
	 * Gets the macro text.
	 *
	 * @return the macro text
	 */
	public String getMacroText()
	{
		return m_macroText;
	}

	/**
	 * Sets the macro text.
	 *
	 * @param macroText
	 *            the macro text to set
	 */
	public void setMacroText(String macroText)
	{
		m_macroText = macroText;
	}

	/**
	 * Gets the macro parameters.
	 *
	 * @return the macro parms as <code>Map</code>.
	 */
	public Map<String, String> getMacroParms()
	{
		// Returns the stored map itself, so changes made through it alter this action.
		return m_macroParms;
	}

	/**
	 * Sets the macro parameters.
	 *
	 * @param macroParms
	 *            the macro parms to set as <code>Map</code>
	 *
	 * @see java.util.Map
	 */
	public void setMacroParms(Map<String, String> macroParms)
	{
		m_macroParms = macroParms;
	}

	/**
	 * Provides the deep clone of RunMacroAction object. Returns the cloned RunMacroAction object.
	 *
	 * @return the cloned RunMacroAction object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone() gives a shallow copy. Name and text are immutable strings, so sharing them
		// is harmless. Only the map needs its own copy below.
		RunMacroAction toRunMacroAction = (RunMacroAction) super.clone();
		toRunMacroAction.setMacroName(m_macroName);
		toRunMacroAction.setMacroText(m_macroText);
		// A null parameter map stays null in the clone.
		if (m_macroParms != null)
		{
			// The copy is always a TreeMap, whatever map type the original holds. The clone's keys
			// are therefore sorted and must be non-null. Equality is unaffected because Map.equals
			// compares entries, not classes.
			toRunMacroAction.m_macroParms = new TreeMap<String, String>();
			Set<String> keySet = m_macroParms.keySet();
			for (String key : keySet)
			{
				String value = m_macroParms.get(key);
				toRunMacroAction.m_macroParms.put(key, value);
			}
		}
		return toRunMacroAction;
	}

	/**
	 * Returns true if the input object is equal to this object.
	 *
	 * @param obj
	 *            the input RunMacroAction object.
	 *
	 * @return boolean True if the input object has name, text and parms equal to this object's else returns false.
	 */
	@Override
	public boolean equals(Object obj) {
        // A null argument fails this check, so equals(null) returns false.
        if (!(obj instanceof RunMacroAction)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        RunMacroAction rhs = (RunMacroAction) obj;
        // Fields held by Action are compared too, so two actions differing only there are unequal.
        EqualsBuilder builder = new EqualsBuilder().appendSuper(super.equals(obj));
        builder.append(m_macroName, rhs.m_macroName)
        	   .append(m_macroText, rhs.m_macroText)
        	   .append(m_macroParms, rhs.m_macroParms);
        return builder.isEquals();
    }

	@Override
    public int hashCode() {
        // Uses the same fields as equals, including the Action part, so equal actions get equal
        // hash codes.
        HashCodeBuilder builder = new HashCodeBuilder(17, 37).appendSuper(super.hashCode());
        builder.append(m_macroName)
        	   .append(m_macroText)
        	   .append(m_macroParms);
        return builder.toHashCode();
    }

	@Override
	public String toString() {
		ToStringBuilder toStrBuilder = new ToStringBuilder(this,Config.getInstance().getToStringStyle()).appendSuper(super.toString());
		toStrBuilder.append("Macro Name", m_macroName)
		.append("Macro Text", m_macroText)
		.append("Macro Parms", m_macroParms);
		return toStrBuilder.toString();
    }

}
