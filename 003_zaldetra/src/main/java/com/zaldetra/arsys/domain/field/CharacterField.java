package com.zaldetra.arsys.domain.field;

public interface CharacterField extends DataField, FullTextSearchAware
{
	/**
	 * Codes run from 0 to 2, and value() returns the code given to the constructor.
	 */
	public static enum MenuStyle
	{
		NONE(0),
		APPEND(1),
		OVERWRITE(2);
		
		private MenuStyle(int val)
		{
			this.val = val;
		}
		/**
		 * The initial 1 is always replaced by the constructor.
		 */
		private int val = 1;
		public int value()
		{ return val; }
		
		/**
		 * An unknown code returns APPEND, not NONE, e.g. 5 gives APPEND.
		 */
		public static MenuStyle getEnum(int value)
		{
		    for(MenuStyle styleEnum : values())
		    {
		    	if( styleEnum.val == value )
		    		return styleEnum;
		    }
		    return APPEND;
		}
	}
	
	public static enum QBEMatch
	{
		NONE(0),
		ANYWHERE(1),
		LEADING(2),
		EQUAL(3);
		
		private QBEMatch(int val)
		{
			this.val = val;
		}
		/**
		 * The initial 1 is always replaced by the constructor.
		 */
		private int val = 1;
		public int value()
		{ return val; }
		
		/**
		 * An unknown code returns ANYWHERE, not NONE, e.g. 4 gives ANYWHERE.
		 */
		public static QBEMatch getEnum(int value)
		{
		    for(QBEMatch typeEnum : values())
		    {
		    	if( typeEnum.val == value )
		    		return typeEnum;
		    }
		    return ANYWHERE;
		}
	}

	/**
	 * Get the maximum allowed length for this CHAR field.
	 * 
	 * @return maximum allowed length
	 */
	int getMaxLength();

	/**
	 * Set a maximum allowed length for this CHAR field.
	 * 
	 * @param maxLength
	 *            Maximum allowed length
	 */
	void setMaxLength(int maxLength);

	/**
	 * Get menu style for this field
	 * 
	 * @return menu style
	 */
	MenuStyle getMenuStyle();

	/**
	 * Set menu style for this field
	 * 
	 * @param menuStyle
	 *            the menu style to set
	 */
	void setMenuStyle(MenuStyle menuStyle);

	/**
	 * Get QBE match for this field
	 * 
	 * @return qbe match
	 */
	QBEMatch getQBEMatch();

	/**
	 * Set QBE match for this field
	 * 
	 * @param qbeMatch
	 *            the qbe match to set
	 */
	void setQBEMatch(QBEMatch qbeMatch);

	/**
	 * Get the character menu ref applied to this field.
	 * 
	 * @return Character menu ref
	 */
	String getCharMenuName();

	/**
	 * Set a character menu ref for this field
	 * 
	 * @param charMenuName
	 *            Character menu ref
	 */
	void setCharMenuName(String charMenuName);

	/**
	 * Get a pattern matching name (ref) applied to this field
	 * 
	 * @return name of pattern field
	 */
	String getPattern();

	/**
	 * Set a pattern matching name (ref) applied to this field
	 * 
	 * @param pattern
	 *            name of pattern field
	 */
	void setPattern(String pattern);

	FieldLengthUnits getLengthUnits();

	void setLengthUnits(FieldLengthUnits lengthUnits);

	/**
	 * The int overload sits beside the enum one, so both forms must set the same state.
	 */
	void setLengthUnits(int lengthUnits);

	FieldCLOBStorageOptions getStorageOptionForCLOB();
	
	void setStorageOptionForCLOB(FieldCLOBStorageOptions storageOption);
	
	/**
	 * The int overload sits beside the enum one, so both forms must set the same state.
	 */
	void setStorageOptionForCLOB(int storageOption);

	/**
	 * Returns true if field is degraded to a Long field in Oracle Server
	 * 
	 * @return Is Long Varchar
	 */
	boolean isOracleLong();

	/**
	 * Set Oracle Long field degradation
	 * 
	 * @param oracleLong
	 *            the Long Varchar value
	 * 
	 */
	public abstract void setOracleLong(boolean oracleLong);
	
	/**
	 * Returns true if field is CLOB field or false otherwise
	 * @return whether the field is a CLOB field
	 */
	boolean isClob();
}
