package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * StructItemInfo specifies a structure definition for a particular component
 * type. The constants are provided for the components that uniquely identify
 * the definition. Constants are used with setType and getType.
 * </p>
 */
public class StructItemInfo implements Cloneable, Serializable {

  private static final long serialVersionUID = -1053485247256911139L;
  /**
   * Type of the component
   */
  private int m_type;

  /**
   * Name of the component
   */
  private String m_name;
  /**
   * Used for data records
   */
  private String[] m_selectedElements;

  /**
   * Export option
   */
  private int m_exportOption;

  /**
   * The values are not consecutive (FIELD is 15, SCHEMA_DATA 30, VUI_2 103). m_type holds one of
   * them, possibly with 0x40000000 added by the option constructor.
   */
  public static final int SCHEMA = 1;
  public static final int FIELD = 15;
  public static final int SCHEMA_DEFN = 2;
  public static final int SCHEMA_VIEW = 3;
  public static final int SCHEMA_DATA = 30;
  public static final int SCHEMA_MAIL = 4;
  public static final int FILTER = 5;
  public static final int ACTIVE_LINK = 6;
  public static final int ADMIN_EXT = 7;
  public static final int CHAR_MENU = 8;
  public static final int ESCALATION = 9;
  public static final int DIST_MAP = 10;
  public static final int SCHEMA_VIEW_MIN = 11;
  public static final int CONTAINER = 12;
  public static final int DIST_POOL = 13;
  public static final int VUI = 14;
  public static final int VUI_2 = 103;
  public static final int IMAGE = 17;
  public static final int APPLICATION = 16;

  /**
   * Default constructor
   */
  public StructItemInfo() {
  }

  /**
   * Constructor to create a new instance of StructItemInfo from the supplied
   * Metadata object
   * 
   * @param arObject
   *          metadata object
   */
  public StructItemInfo(IARPersistentObject arObject) {

    this(arObject, false);
  }

  /**
   * Constructor to create a new instance of StructItemInfo from the supplied
   * Metadata object and the object's option
   * 
   * @param arObject
   *          Metadata object
   * @param option
   *          whether the type gets the 0x40000000 flag set
   */
  public StructItemInfo(IARPersistentObject arObject, boolean option) {

    // Branches are tried in order and the first matching type wins. An object of none of these
    // types leaves the type 0 and the name null.
    if (arObject instanceof Form) {
      // The option adds bit 0x40000000 (1073741824), so FILTER with the option is 5 | 1073741824 =
      // 1073741829.
      this.m_type = StructItemInfo.SCHEMA | (option ? 1073741824 : 0);
      this.m_name = arObject.getName();
    } else if (arObject instanceof Filter) {
      this.m_type = StructItemInfo.FILTER | (option ? 1073741824 : 0);
      this.m_name = arObject.getName();
    } else if (arObject instanceof ActiveLink) {
      this.m_type = StructItemInfo.ACTIVE_LINK | (option ? 1073741824 : 0);
      this.m_name = arObject.getName();
    } else if (arObject instanceof Menu) {
      this.m_type = StructItemInfo.CHAR_MENU | (option ? 1073741824 : 0);
      this.m_name = arObject.getName();
    } else if (arObject instanceof Escalation) {
      this.m_type = StructItemInfo.ESCALATION | (option ? 1073741824 : 0);
      this.m_name = arObject.getName();
    } else if (arObject instanceof Container) {
      this.m_type = StructItemInfo.CONTAINER | (option ? 1073741824 : 0);
      this.m_name = arObject.getName();
    } else if (arObject instanceof View) {
      this.m_type = StructItemInfo.SCHEMA_VIEW | (option ? 1073741824 : 0);
      // For a view, the name is the owning form's name and the view's own name becomes the single
      // selected element.
      this.m_name = ((View) arObject).getFormName();
      m_selectedElements = new String[1];
      m_selectedElements[0] = ((View) arObject).getName();
    }
  }

  /**
   * Constructor to create a new instance of StructItemInfo of the supplied type
   * and name
   * 
   * @param type
   *          type of the Structural item.
   * @param structName
   *          name of the Structural item.
   */
  public StructItemInfo(int type, String structName) {

    this(type, structName, null);
  }

  /**
   * Constructor to create a new instance of StructItemInfo of the supplied type
   * , name, selected elements and the option.
   * 
   * @param type
   *          type of the Structural item.
   * @param structName
   *          name of the Structural item.
   * @param selElem
   *          Used for data records.
   * @param option
   *          option for the structure item.
   */
  public StructItemInfo(int type, String structName, String[] selElem, int option) {

    this.m_type = type;
    this.m_name = structName;
    // The export option is not part of fromVariant, toVariant, equals, hashCode or toString, so
    // items differing only in it compare equal.
    this.m_exportOption = option;
    if (selElem != null) {
      // The array is copied, so later changes to the caller's array do not reach this item; a null
      // array stays null.
      m_selectedElements = new String[selElem.length];
      for (int i = 0; i < selElem.length; i++) {
        m_selectedElements[i] = selElem[i];
      }
    } else {
      m_selectedElements = null;
    }
  }

  /**
   * Constructor to create a new instance of StructItemInfo of the supplied type
   * , name, and the selected elements.
   * 
   * @param type
   *          type of the Structural item.
   * @param structName
   *          name of the Structural item.
   * @param selElem
   *          Used for data records.
   */
  public StructItemInfo(int type, String structName, String[] selElem) {

    this(type, structName, selElem, 0);
  }

  /**
   * Getter for type
   * 
   * @return type of the Structural item.
   */
  public int getType() {

    return this.m_type;
  }

  /**
   * Getter for struct name
   * 
   * @return name of the Structural item.
   */
  public String getName() {

    return m_name;
  }

  /**
   * Getter for export option
   * 
   * @return export option
   */
  public int getExportOption() {

    return m_exportOption;
  }

  /**
   * Getter for selected elements
   * 
   * @return selected elements
   */
  public String[] getSelectedElements() {

    return m_selectedElements;
  }

  /**
   * Setter for struct name
   * 
   * @param name
   *          name of the Structural item.
   */
  public void setName(String name) {

    this.m_name = name;
  }

  /**
   * Setter for export option
   * 
   * @param option
   *          export option
   */
  public void setExportOption(int option) {

    m_exportOption = option;
  }

  /**
   * Setter for selected elements.
   * 
   * @param selectedElements
   *          selected elements
   */
  public void setSelectedElements(String[] selectedElements) {

    // Unlike the constructor, this stores the array as given rather than copying it.
    this.m_selectedElements = selectedElements;
  }

  /**
   * Setter for structural item type.
   * 
   * @param structType
   *          type of the Structural item.
   */
  public void setType(int structType) {

    this.m_type = structType;
  }

  void fromVariant(Object[] itemStruct, ARServerUser server) {

    if (itemStruct == null)
      return;

    // Positions 0, 1 and 2 must match the order written by toVariant. m_exportOption is left
    // unchanged.
    m_type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(itemStruct, 0));
    m_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(itemStruct, 1));
    m_selectedElements = ARTypeMgr.getInstance().ObjectArrayFromVariant(String.class, ARTypeMgr.GetAt(itemStruct, 2), server);
  }

  Object toVariant(ARServerUser server) {

    // This mirrors fromVariant: type, name and selected elements, in that order.
    Object[] itemStruct = new Object[3];
    itemStruct[0] = m_type;
    itemStruct[1] = m_name;
    itemStruct[2] = ARTypeMgr.getInstance().ObjectArrayToVariant(m_selectedElements, server);
    return itemStruct;
  }

  /**
   * Returns the String representation of the instance
   * 
   * @return String representation
   */
  @Override
  public String toString() {

    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Type", m_type).append("Name", m_name)
        .append("Selected Elements", m_selectedElements).toString();
  }

  /**
   * Generate the hash code for the object
   * 
   * @return hash code
   */
  @Override
  public int hashCode() {

    return new HashCodeBuilder(17, 37).append(m_type).append(m_name).append(m_selectedElements).toHashCode();
  }

  /**
   * This function compare two object instances of StructItemInfo for the
   * equality.
   * 
   * @param object
   *          Object to be compared for equality
   * @return <code>true</code> if objects are equal else <code>false</code>
   */
  @Override
  public boolean equals(Object object) {

    if (!(object instanceof StructItemInfo))
      return false;
    if (this == object)
      return true;

    StructItemInfo structItemInfo = (StructItemInfo) object;
    // EqualsBuilder compares arrays element by element, so equal contents in different arrays
    // count as equal. HashCodeBuilder likewise hashes the array contents.
    return new EqualsBuilder().append(m_type, structItemInfo.m_type).append(m_name, structItemInfo.m_name)
        .append(m_selectedElements, structItemInfo.m_selectedElements).isEquals();
  }

  /**
   * This method clones the target object.
   * 
   * @return Object the clone
   */
  @Override
  public Object clone() throws CloneNotSupportedException {

    StructItemInfo clone = (StructItemInfo) super.clone();

    // The clone gets its own array, so element changes do not reach the original; the String
    // elements themselves are shared.
    if (this.m_selectedElements != null)
      clone.m_selectedElements = this.m_selectedElements.clone();

    return clone;
  }
}
