package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class representing limits on a character field.
 */
public class CharacterFieldLimit extends FieldLimit implements Cloneable,
        Serializable {

    private static final long serialVersionUID = -933485447999598695L;

    /**
     * The maximum number of characters a user can enter into this field. For a
     * field of the "char" datatype, permitted values are integers between 1 and
     * 255. For a field of the "text" datatype, permitted values are integers
     * between 1 and 2,147,483,647
     */
    private int m_maxLength;

    /**
     * Values for the menu style are: <br/>
     * 0 = Freeform with no completion<br/>
     * 1 = Menu auto-expand with no completion<br/>
     * 2 = Maximum match with no completion (Character fields only)<br/>
     * 16 = Freeform auto-complete<br/>
     * 17 = Menu auto-expand with auto-complete<br/>
     * 18 = Maximum match with auto-complete<br/>
     * If this attribute is set to menu auto-expand or maximum match, and this
     * field has permissions greater than ::AR_PERMISSIONS_VIEW (read-only) and
     * the m_charMenu is a menu, then the user can use the Ctl+D keyboard
     * combination to automatically open the drop-down menu in the field
     * 
     */
    private int m_menuStyle;

    /**
     * Indicates the type of matching qualification that the Remedy User client
     * uses when searching the database. The qualification is appended to any
     * string entered into this field and determines how to retrieve the
     * requested database entries.<br/>
     * -1 = Default search<br/>
     * 0 = Match anything, unqualified search <br/>
     * 1 = Begins with<br/>
     * 2 = Does not begin with<br/>
     * 3 = Ends with<br/>
     * 4 = Does not end with<br/>
     * 5 = Contains<br/>
     * 6 = Does not contain<br/>
     * 7 = Equals<br/>
     * 8 = Does not equal<br/>
     * 9 = Field values are less than<br/>
     * 23 = Field values are greater than<br/>
     */
    private int m_qbeMatchOperation;

    /**
     * An optional character menu. If there is no menu associated with a field
     * then m_charMenu is set to the zero-length string. Note: You cannot add a
     * menu to a field that is not originally associated with a menu.<br/>
     * <br/>
     * Creating a new character menu requires that you specify that menu value,
     * a label, and a short description. You can define the menu value manually
     * or by querying the database. If a character menu contains more than 255
     * values, you must select User Complex Menu or External Complex Menu. You
     * cannot specify Manual as the query type in this case.
     */
    private String m_charMenu;

    /**
     * Specifies a format to which the data entered in the field must match.<br/>
     * For example, you might want a phone number field to contain entries like
     * 555.1234 or 444.5678, rather than two random numbers, such as 305 and
     * 5544.
     */
    private String m_pattern;

    /**
     * Indicates the field is fully-text indexed.<br/>
     * Values include:<br/>
     * 0 - No full-text indexing<br/>
     * 1 - Fully indexed<br/>
     */
    private int m_fullTextOptions;

    /**
     * Qualifies the maximum length that can be allocated of a data type such as
     * VARCHAR, VARBINARY, or NVARCHAR.<br/>
     */
    private int m_lengthUnits;

    /**
     * Indicates how a character data type CLOB field value is stored: inline
     * with the core data (0, default) or separate from the core data (1, for
     * Oracle Long Raw VARCHAR data types).
     */
    private int m_storageOptionForCLOB;

    /**
     * Default Constructor for CharacterFieldLimit
     */
    public CharacterFieldLimit() {

    }

    /**
     * Constructor using default length units and CLOB storage option.
     * 
     * @param maxlength
     * @param menuStyle
     * @param qbeSearchOp
     * @param charMenu
     * @param pattern
     * @param fullTextOptions
     */
    public CharacterFieldLimit(int maxlength, int menuStyle,
            int qbeSearchOp, String charMenu, String pattern,
            int fullTextOptions) {
        // In this form, length units and CLOB storage option are 0.
        m_maxLength = maxlength;
        m_menuStyle = menuStyle;
        m_qbeMatchOperation = qbeSearchOp;
        m_charMenu = charMenu;
        m_pattern = pattern;
        m_fullTextOptions = fullTextOptions;
        m_lengthUnits = 0;  //default
        m_storageOptionForCLOB = 0; //default
    }

    /**
     * Same as the six-argument form but with explicit length units; the CLOB storage option is 0.
     */
    public CharacterFieldLimit(int maxlength, int menuStyle,
            int qbeSearchOp, String charMenu, String pattern,
            int fullTextOptions, int lengthUnits) {
        m_maxLength = maxlength;
        m_menuStyle = menuStyle;
        m_qbeMatchOperation = qbeSearchOp;
        m_charMenu = charMenu;
        m_pattern = pattern;
        m_fullTextOptions = fullTextOptions;
        m_lengthUnits = lengthUnits;
        m_storageOptionForCLOB = 0; //default
    }

    /**
     * Takes every attribute explicitly, with no defaults applied.
     */
    public CharacterFieldLimit(int maxlength, int menuStyle,
            int qbeSearchOp, String charMenu, String pattern,
            int fullTextOptions, int lengthUnits, int storageOptionForCLOB) {
        m_maxLength = maxlength;
        m_menuStyle = menuStyle;
        m_qbeMatchOperation = qbeSearchOp;
        m_charMenu = charMenu;
        m_pattern = pattern;
        m_fullTextOptions = fullTextOptions;
        m_lengthUnits = lengthUnits;
        m_storageOptionForCLOB = storageOptionForCLOB;
    }

    /**
     * Set the max. length.
     * 
     * @param maxLength
     *            Max. length.
     */
    public void setMaxLength(int maxLength) {
        // There is no range check. The 1 to 255 and 1 to 2,147,483,647 limits in the field comment
        // are not enforced by this class.
        m_maxLength = maxLength;
    }

    /**
     * Sets the length units attribute.
     * 
     * @param lengthUnits
     *            New length units value
     */
    public void setLengthUnits(int lengthUnits) {
        m_lengthUnits = lengthUnits;
    }

    /**
     * Sets the CLOB storage option attribute.
     * 
     * @param storageOptionForCLOB
     *            storage option for CLOB attribute
     */
    public void setStorageOptionForCLOB(int storageOptionForCLOB) {
        m_storageOptionForCLOB = storageOptionForCLOB;
    }

    /**
     * Set the menu style.
     * 
     * @param menuStyle
     *            New menu style.
     */
    public void setMenuStyle(int menuStyle) {
        // In the documented values, each auto-complete style is its non-completion style plus 16.
        // For example, 1 + 16 = 17 is menu auto-expand with auto-complete.
        m_menuStyle = menuStyle;
    }

    /**
     * Set the QBE match operation.
     * 
     * @param matchOp
     *            New QBE match operation.
     */
    public void setQBEMatch(int matchOp) {
        m_qbeMatchOperation = matchOp;
    }

    /**
     * Sets the character menu. If no menu is set, this should be set to the
     * null string (not to null).
     * 
     * @param charMenu
     *            the character menu.
     */
    public void setCharMenu(String charMenu) {
        // The value is stored as given; a null is not replaced by a zero-length string.
        m_charMenu = charMenu;
    }

    /**
     * Sets the pattern.
     * 
     * @param pattern
     *            pattern.
     */
    public void setPattern(String pattern) {
        m_pattern = pattern;
    }

    /**
     * <p>
     * Sets fullTextOption for this field
     * </p>
     * <p>
     * <p>
     * Valid values are: <br/>
     * 
     * <table BORDER=1 CELLSPACING=0 CELLPADDING=3
     * SUMMARY="Table is for format purposes only, not data">
     * <tr>
     * <td>Value</td>
     * <td>Meaning</td>
     * </tr>
     * <tr>
     * <td>0</td>
     * <td>Field is not full-text indexed</td>
     * </tr>
     * <tr>
     * <td>1</td>
     * <td>Field is full-text indexed</td>
     * </tr>
     * </table>
     * <p>
     * 
     * @param fullTextOpt
     *            Full text option
     */

    public void setFullTextOption(int fullTextOpt) {
        m_fullTextOptions = fullTextOpt;
    }

    /**
     * Get the maximum length of the data that the character field can hold.
     * 
     * @return the maximum length of the data.
     */
    public int getMaxLength() {
        // Values outside the documented ranges can come back here, because neither the setter nor
        // fromVariant checks them.
        return m_maxLength;
    }

    /**
     * Retrieves the length units attribute.
     * 
     * @return Field's length units
     */
    public int getLengthUnits() {
        return m_lengthUnits;
    }

    /**
     * Retrieves the CLOB storage option attribute
     * 
     * @return Field's CLOB storage option
     */
    public int getStorageOptionForCLOB() {
        return m_storageOptionForCLOB;
    }

    /**
     * Get the menu style.
     * 
     * @return Menu style.
     */
    public int getMenuStyle() {
        return m_menuStyle;
    }

    /**
     * Get the QBE match operation.
     * 
     * @return QBE match operation.
     */
    public int getQBEMatch() {
        return m_qbeMatchOperation;
    }

    /**
     * Retrieves the character menu defined for this field. If the field does
     * not have a menu set then this will return the null string.
     * 
     * @return the character menu, or the null string.
     */
    public String getCharMenu() {
        return m_charMenu;
    }

    /**
     * Retrieves the pattern for this field.
     * 
     * @return the pattern, or the null string.
     */
    public String getPattern() {
        return m_pattern;
    }

    /**
     * <p>
     * Retrieves fullTextOption for this field.
     * </p>
     * <p>
     * <p>
     * Valid values are: <br/>
     * 
     * <table BORDER=1 CELLSPACING=0 CELLPADDING=3
     * SUMMARY="Table is for format purposes only, not data">
     * <tr>
     * <td>Value</td>
     * <td>Meaning</td>
     * </tr>
     * <tr>
     * <td>0</td>
     * <td>Field is not full-text indexed</td>
     * </tr>
     * <tr>
     * <td>1</td>
     * <td>Field is full-text indexed</td>
     * </tr>
     * </table>
     * <p>
     * 
     * @return the Full text option
     */
    public int getFullTextOption() {
        return m_fullTextOptions;
    }

    public Object clone() throws CloneNotSupportedException {
        CharacterFieldLimit limit = null;
        // This class's own fields are ints and immutable strings, so a shallow copy is enough. The
        // clone shares m_charMenu and m_pattern with the original.
        limit = (CharacterFieldLimit) super.clone();
        String charMenu = null;
        charMenu = m_charMenu;
        limit.m_charMenu = charMenu;

        return limit;
    }

    /**
     * A null array leaves every field unchanged, including the superclass part.
     */
    void fromVariant(Object[] objArr, ARServerUser context) {
        if (objArr == null)
            return;
        // The superclass reads its own state first; this class reads only slot 1.
        super.fromVariant(objArr, context);
        Object[] limitObjArr = (Object[]) ARTypeMgr.GetAt(objArr, new int[] {1});
        // Slot 1 holds eight values in this order: max length, menu style, QBE match operation,
        // char menu, pattern, full-text options, length units and CLOB storage option. toVariant
        // writes the same order, so change both together.
        m_maxLength = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
                limitObjArr, 0));
        m_menuStyle = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
                limitObjArr, 1));
        m_qbeMatchOperation = ConversionUtil.getIntValue(ARTypeMgr
                .GetAt(limitObjArr, 2));
        m_charMenu = ConversionUtil.getStringValue(ARTypeMgr.GetAt(
                limitObjArr, 3));
        m_pattern = ConversionUtil.getStringValue(ARTypeMgr.GetAt(
                limitObjArr, 4));
        m_fullTextOptions = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
                limitObjArr, 5));
        m_lengthUnits = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
                limitObjArr, 6));
        m_storageOptionForCLOB = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
                limitObjArr, 7));
    }

    Object toVariant(ARServerUser context) {
        // Relies on the superclass returning an Object[] with at least two slots. Slot 1 is
        // replaced with this class's eight-value limit array, in the order fromVariant reads.
        Object[] objArr = (Object[]) super.toVariant(context);
        objArr[1] = new Object[] { m_maxLength, m_menuStyle,
                m_qbeMatchOperation, m_charMenu, m_pattern,
                m_fullTextOptions, m_lengthUnits, m_storageOptionForCLOB };

        return objArr;
    }

    /**
     * Retrieves a human-readable representation
     */
    public String toString() {
        // The superclass text comes first, followed by this class's fields.
        return new ToStringBuilder(this, Config.getInstance()
                .getToStringStyle()).appendSuper(super.toString())
                .append("Max Length", m_maxLength).append(
                        "Length Units", m_lengthUnits).append(
                        "CLOB Storage Option", m_storageOptionForCLOB).append(
                        "Menu Style", m_menuStyle).append(
                        "Qbe Match Operation", m_qbeMatchOperation).append(
                        "Char Menu", m_charMenu).append("Pattern",
                        m_pattern).append("Full Text Options",
                        m_fullTextOptions).toString();
    }

    @Override
    public int hashCode()
    {
        // Includes the superclass hash and the same eight fields as equals. Keep the two lists
        // matched when a field is added.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
                .append(m_maxLength).append(m_lengthUnits).append(
                        m_storageOptionForCLOB).append(m_menuStyle).append(
                        m_qbeMatchOperation).append(m_charMenu).append(m_pattern)
                .append(m_fullTextOptions).toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof also rejects null, so the cast below never sees a null reference.
        if (!(obj instanceof CharacterFieldLimit))
            return false;

        if (this == obj)
            return true;

        CharacterFieldLimit charLimit = (CharacterFieldLimit) obj;

        // The result is true only if super.equals also holds, so superclass state counts too.
        return new EqualsBuilder().appendSuper(super.equals(obj))
                .append(m_maxLength, charLimit.m_maxLength)
                .append(m_lengthUnits, charLimit.m_lengthUnits)
                .append(m_storageOptionForCLOB, charLimit.m_storageOptionForCLOB)
                .append(m_menuStyle, charLimit.m_menuStyle)
                .append(m_qbeMatchOperation, charLimit.m_qbeMatchOperation)
                .append(m_charMenu, charLimit.m_charMenu).append(m_pattern, charLimit.m_pattern)
                .append(m_fullTextOptions, charLimit.m_fullTextOptions).isEquals();
    }
}
