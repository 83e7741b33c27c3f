package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents the limit of a character field. This class extends the 
 * FieldLimit class and 
 * overrides the <code>fromVariant</code> and <code>toVariant</code> methods
 * specific to Character fields. 
 * 
 *<p>
 * The parameters this class manages are:
 * <code><pre>
 *		m_maxLength 		- maximum length of character field
 * 		m_menuStyle			- menu style
 * 		m_qbeMatchOperation - QBE match definition
 * 		m_charMenu			- character menu name
 * 		m_pattern			- pattern match name
 * 		m_fullTextOptions	- full text search options
 * </pre>
 *
 */
public class CharacterFieldLimit extends FieldLimit implements Cloneable, Serializable

{
	private static final long serialVersionUID = -933485447999598695L;
	
	/**
	 * A default object has zero for every number and null for the menu and pattern strings.
	 */
	private int		m_maxLength = 0;
	private int 	m_menuStyle = 0;
	private int 	m_qbeMatchOperation = 0;
	private	String	m_charMenu = null;
	private	String	m_pattern = null; 
	private int		m_fullTextOptions = 0;
		
	/**
	 * Constructor used to initialized a default object.
	 */
	public CharacterFieldLimit()
	{
		super();
	}
	
	/**
	 * Constructor used to initialized an object of this class.
	 * 
	 * @param aMaxLength Integer containing maximum length of character field
	 * 
	 * @param aMenuStyle Integer containing menu style to use with this field
	 * 
	 * @param aMatchOperation Integer containing QBE match definition
	 * 
	 * @param aMenu	String containing character menu name
	 * 
	 * @param aPattern String containing pattern match name
	 * 
	 * @param aFullTextOptions Integer containing the full text search options
	 * 
	 */
	public CharacterFieldLimit (int aMaxLength, int aMenuStyle, int aMatchOperation, String aMenu, String aPattern, int aFullTextOptions)
	{
		m_maxLength = aMaxLength;
		m_menuStyle = aMenuStyle;
		m_qbeMatchOperation = aMatchOperation;
		m_charMenu = aMenu;
		m_pattern = aPattern;
		m_fullTextOptions = aFullTextOptions;
	}
	
	/**
     * A mutator for the int member of this class.
     * @param aMaxLength an integer that represents the maximum length of the character field.
     */
	public void setMaxLength(int aMaxLength)
	{
		 m_maxLength = aMaxLength;
	}
	
	/**
     * A mutator for the int member of this class.
     * @param aMenuStyle an integer representing the character menu style.
     */
	public void setMenuStyle(int aMenuStyle)
	{
		m_menuStyle = aMenuStyle;
	}
	
	/**
     * A mutator for the int member of this class.
     * @param aMatchOperation integer containing the QBE match definition
     * 
     */
	public void setQBEMatch(int aMatchOperation)
	{
		m_qbeMatchOperation = aMatchOperation;
	}
	
	/**
     * A mutator for the String member of this class.
     * @param aMenu character field menu name
     */
	public void setCharMenu(String aMenu)
	{
		m_charMenu = aMenu;
	}
	
	/**
     * A mutator for the String member of this class.
     * @param aPattern pattern for character field
     */
	public void setPattern(String aPattern)
	{
		m_pattern = aPattern;
	}
	
	/**
     * A mutator for the int member of this class.
     * @param aFullTextOptions an integer containing full text search options defined for this field.
     */
	public void setFullTextOption(int aFullTextOptions)
	{
		m_fullTextOptions = aFullTextOptions;
	}
	
	/**
     * An accessor for the int member of this class.
     * @return An integer containing the maximum length of the character field. 
     */
	public int getMaxLength()
	{
		return m_maxLength;
	}
	
	/**
     * An accessor for the int member of this class.
     * @return An integer containing indicating the menu style of this character field. 
     */
	public int getMenuStyle()
	{
		return m_menuStyle;
	}
	
	/**
     * An accessor for the int member of this class.
     * @return An integer containing QBE matching operation definition.
     */
	public int getQBEMatch()
	{
		return m_qbeMatchOperation;
	}
	
	/**
     * An accessor for the String member of this class.
     * @return A String containing the menu name. 
     */
	public String getCharMenu()
	{
		return m_charMenu;
	}
	
	/**
     * An accessor for the String member of this class.
     * @return A String containing the pattern used with this character field. 
     */
	public String getPattern()
	{
		return m_pattern;
	}
	
	/**
     * An accessor for the int member of this class.
     * @return An integer containing full text search options for this character field.
     */
	public int getFullTextOption()
	{
		return m_fullTextOptions;
	}
	
	/**
	 * This method is provided as the <i>value cloning</i> mechanism for the
	 * <code>CharacterFieldLimit</code> class.
	 * @return An Object containing the cloned object.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Object obj = null;
		// super.clone already copies every member. Both strings are immutable, so the copy can
		// share them.
		CharacterFieldLimit field = (CharacterFieldLimit) super.clone();
		
		field.m_charMenu = m_charMenu;
		
		return field;
	}
	
	/*
	 * Reads the character limit values from the nested array at index 1
	 * of the raw limit array.
	 */
	void fromVariant( Object[] aValuesArray, ARServerUser aCtx )
	{
		// A null array leaves both the base members and this class's members unchanged.
		if( aValuesArray == null ) return ;
		
		// The base class reads its own part of the array before the nested values are read.
		super.fromVariant( aValuesArray, aCtx );

		// The character values sit in a nested array at index 1. The slots are max length, menu
		// style, QBE match, menu name, pattern and full-text options, in that order. The slot
		// numbers must match those written by toVariant.
		Object[] vals = (Object[]) ARTypeMgr.GetAt(aValuesArray, new int[] {1});
		
		m_maxLength			= ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 0));
		m_menuStyle			= ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 1));
		m_qbeMatchOperation = ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 2));
		m_charMenu			= ConversionUtil.getStringValue(ARTypeMgr.GetAt(vals, 3));
		m_pattern			= ConversionUtil.getStringValue(ARTypeMgr.GetAt(vals, 4));
		m_fullTextOptions   = ConversionUtil.getIntValue(ARTypeMgr.GetAt(vals, 5));

	
	}

	/*
	 * Stores the character limit values as a nested array at index 1
	 * of the raw limit array.
	 */
	Object toVariant (ARServerUser aCtx)
	{
		// The base array must have at least two slots, because index 1 is overwritten below.
		Object [] limitsArray = (Object[]) super.toVariant(aCtx);
		
		// The six slots mirror the order read by fromVariant.
		Object [] charLimitsArray = new Object[6];
		
		// The int members are stored as boxed Integer objects.
		charLimitsArray[0] = m_maxLength;
		charLimitsArray[1] = m_menuStyle;
		charLimitsArray[2] = m_qbeMatchOperation;
		charLimitsArray[3] = m_charMenu;
		charLimitsArray[4] = m_pattern;
		charLimitsArray[5] = m_fullTextOptions;
		
		// Whatever the base class put at index 1 is replaced by the character values.
		limitsArray[1] = charLimitsArray;
		
		return limitsArray;
		
	}
	
	public String toString()
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
		.appendSuper(super.toString())
		.append("Max Length", m_maxLength)
		.append("Menu Style", m_menuStyle)
		.append("Qbe Match Operation", m_qbeMatchOperation)
		.append("Char Menu", m_charMenu)
		.append("Pattern", m_pattern)
		.append("Full Text Options", m_fullTextOptions)
		.toString();
	}
	
	public int hashCode()
	{
		// The six members appended after the base hash must match those compared in equals.
		return new HashCodeBuilder(17, 37)
		.appendSuper(super.hashCode())
		.append(m_maxLength)
		.append(m_menuStyle)
		.append(m_qbeMatchOperation)
		.append(m_charMenu)
		.append(m_pattern)
		.append(m_fullTextOptions)
		.toHashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (!(obj instanceof CharacterFieldLimit))
		{
			return false;
		}
		
		if (this == obj)
		{
			return true;
		}
		
		CharacterFieldLimit rhs = (CharacterFieldLimit)obj;
		
		// Equality needs the FieldLimit base state to match as well as all six character members.
		return new EqualsBuilder()
		.appendSuper(super.equals(obj))
		.append(m_maxLength, rhs.m_maxLength)
		.append(m_menuStyle, rhs.m_menuStyle)
		.append(m_qbeMatchOperation, rhs.m_qbeMatchOperation)
		.append(m_charMenu, rhs.m_charMenu)
		.append(m_pattern, rhs.m_pattern)
		.append(m_fullTextOptions, rhs.m_fullTextOptions)
		.isEquals();
	}
	
}
