package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;

/**
 * Used to specify object data sets in a request/response.
 * <p>
 * Identifies a server side object by its type and name, optionally
 * restricted to a set of selected elements.
 */
public class StructItemInfo implements Cloneable, Serializable {
  private static final long serialVersionUID = -1053485247256911139L;

  private int m_type;

  private String m_name;

  private String[] m_selectedElements;

  /**
   * These are type codes. The values are not contiguous (SCHEMA_DATA is 30, VUI_2 is 103), so they
   * must not be used as an index range.
   */
  public static final int SCHEMA = 1;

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

  /**
   * Constructs empty struct item info
   */
  public StructItemInfo() {
  }

  /**
   * Constructs a struct item info based on the input parameter
   * 
   * @param object the persistent object
   */
  public StructItemInfo(IARPersistentObject object) {
    this(object, false);
  }

  /**
   * Constructs a struct item info based on the input parameters
   * 
   * @param object the persistent object
   * @param serverFormLock if {@code true}, the server lock flag (0x40000000) is added to the type
   */
  public StructItemInfo(IARPersistentObject object, boolean serverFormLock) {
    // An object matching none of these types, including null, leaves the type at 0 and the name
    // null.
    if (object instanceof Form) {
      // 1073741824 is 0x40000000, bit 30. ORing it keeps the base type in the low bits, so a
      // locked form gives 1073741825.
      this.m_type = SCHEMA | (serverFormLock ? 1073741824 : 0);
      this.m_name = object.getName();
    } else if (object instanceof Filter) {
      this.m_type = FILTER | (serverFormLock ? 1073741824 : 0);
      this.m_name = object.getName();
    } else if (object instanceof ActiveLink) {
      this.m_type = ACTIVE_LINK | (serverFormLock ? 1073741824 : 0);
      this.m_name = object.getName();
    } else if (object instanceof Menu) {
      this.m_type = CHAR_MENU | (serverFormLock ? 1073741824 : 0);
      this.m_name = object.getName();
    } else if (object instanceof Escalation) {
      this.m_type = ESCALATION | (serverFormLock ? 1073741824 : 0);
      this.m_name = object.getName();
    } else if (object instanceof Container) {
      this.m_type = CONTAINER | (serverFormLock ? 1073741824 : 0);
      this.m_name = object.getName();
    } else if (object instanceof View) {
      // A view is addressed by its owning form's name. The view's own name is the single selected
      // element.
      this.m_type = SCHEMA_VIEW | (serverFormLock ? 1073741824 : 0);
      this.m_name = ((View) object).getFormName();
      m_selectedElements = new String[] { ((View) object).getName() };
    }
  }

  /**
   * Constructs struct item info based on the input parameters
   * 
   * @param type the type of the struct item info
   * @param name the name of struct item info
   * 
   */
  public StructItemInfo(int type, String name) {
    this(type, name, null);
  }

  /**
   * Constructs struct item info based on the input parameters
   * 
   * @param type the type of the struct item info
   * @param name the name of struct item info
   * @param selectedElements array of contains element names
   * 
   */
  public StructItemInfo(int type, String name, String[] selectedElements) {
    this.m_type = type;
    this.m_name = name;
    // The array is copied, so later changes to the caller's array do not reach this object. Null
    // stays null.
    if (selectedElements != null) {
      this.m_selectedElements = new String[selectedElements.length];
      for(int i = 0; i< selectedElements.length; i++) {
        m_selectedElements[i] = selectedElements[i];
      }
    } else {
      this.m_selectedElements = null;
    }
  }

  /**
   * Gets the struct item type
   *
   * @return the type
   */
  public int getType() {
    return m_type;
  }

  /**
   * Gets the name of object represented by the struct item info
   *
   * @return the name
   */
  public String getName() {
    return m_name;
  }

  /**
   * Gets the selected elements of the named struct.
   *
   * @return the selectedElements
   */
  public String[] getSelectedElements() {
    return m_selectedElements;
  }

  /**
   * Sets the name of the object represented by struct item info
   * 
   * @param name the name to set
   */
  public void setName(String name) {
    this.m_name = name;
  }

  /**
   * Sets the selected elements of the named struct.
   * 
   * @param selectedElements the selectedElements to set
   */
  public void setSelectedElements(String[] selectedElements) {
    this.m_selectedElements = selectedElements;
  }

  /**
   * Sets the struct item type
   * 
   * @param type the type to set
   */
  public void setType(int type) {
    this.m_type = type;
  }

  /**
   * The variant layout is index 0 for the type, 1 for the name and 2 for the selected elements. A
   * null array leaves every field unchanged.
   */
  void fromVariant(Object[] data, ARServerUser server) {
    if (data == null) {
      return;
    }
    m_type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(data, 0));
    m_name = ConversionUtil.getStringValue(ARTypeMgr.GetAt(data, 1));
    m_selectedElements = ARTypeMgr.getInstance().ObjectArrayFromVariant(String.class, ARTypeMgr.GetAt(data, 2), server);
  }

  /**
   * This must produce the same three-slot order that fromVariant reads.
   */
  Object toVariant(ARServerUser server) {
    return new Object[] { m_type, m_name,
      ARTypeMgr.getInstance().ObjectArrayToVariant(m_selectedElements, server)};
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
    .append("Type", m_type)
    .append("Name", m_name)
    .append("Selected Elements", m_selectedElements)
    .toString();           
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // HashCodeBuilder hashes array contents, so equal element lists give equal hashes, matching
    // equals.
    return new HashCodeBuilder(17, 37)
      .append(m_type)
      .append(m_name)
      .append(m_selectedElements)
      .toHashCode();
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof StructItemInfo)) {
      return false;
    }
    if (this == o) {
      return true;
    }
    StructItemInfo info = (StructItemInfo) o;
    // EqualsBuilder compares arrays element by element, not by reference.
    return new EqualsBuilder()
      .append(this.m_type, info.m_type)
      .append(this.m_name, info.m_name)
      .append(this.m_selectedElements, info.m_selectedElements)
      .isEquals();      
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // The array is copied so the clone can replace elements independently. The strings themselves
    // are shared.
    StructItemInfo info = (StructItemInfo) super.clone();
    if (m_selectedElements != null) {
      info.m_selectedElements = (String[]) m_selectedElements.clone();
    }
    return info;
  }
}
