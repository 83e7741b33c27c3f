/*
 * A data-dictionary menu that also carries a field type and a form name, read from the server's
 * nested variant structure and flagged as changed whenever either is set.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldDataDictionaryMenu extends DataDictionaryMenu
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = 8455710575769057778L;
  private int m_fieldType;
  private String m_form;

  /**
   * A default-built object reports field type 0 and an empty form name rather than null.
   */
  public FieldDataDictionaryMenu()
  {
    this.m_fieldType = 0;
    this.m_form = "";
  }

  public FieldDataDictionaryMenu(String menuName, int refreshCode, int saveType, int fieldType, String form)
  {
    super(menuName, refreshCode, saveType);

    this.m_fieldType = fieldType;
    this.m_form = form;
  }

  public int getFieldType() {
    return this.m_fieldType;
  }

  public String getForm() {
    return this.m_form;
  }

  /**
   * super.clone() already copies both fields; reassigning m_form only shares the same immutable
   * String.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    FieldDataDictionaryMenu copy = null;
    copy = (FieldDataDictionaryMenu)super.clone();

    copy.m_form = this.m_form;

    return copy;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof FieldDataDictionaryMenu)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    FieldDataDictionaryMenu myClass = (FieldDataDictionaryMenu)obj;

    return new EqualsBuilder().appendSuper(super.equals(obj)).append(this.m_fieldType, myClass.m_fieldType).append(this.m_form, myClass.m_form).isEquals();
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(this.m_fieldType).append(this.m_form).toHashCode();
  }

  /**
   * A null input leaves the object unchanged. Otherwise the parent fills its own members first,
   * then the sub-array reached by index path 5, 1, 4 is read as field type at position 0 and form
   * name at position 1.
   */
  void fromVariant(Object[] inVal, ARServerUser control)
  {
    if (inVal == null) {
      return;
    }
    super.fromVariant(inVal, control);

    Object fieldMenuValue = ARTypeMgr.GetAt(inVal, new int[] { 5, 1, 4 });

    Object[] fieldMenu = (Object[])fieldMenuValue;
    Object fieldTypeValue = ARTypeMgr.GetAt(fieldMenu, 0);
    Object formValue = ARTypeMgr.GetAt(fieldMenu, 1);

    this.m_fieldType = ConversionUtil.getIntValue(fieldTypeValue);
    this.m_form = ConversionUtil.getStringValue(formValue);
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).append("Field Type", this.m_fieldType).append("Form", this.m_form).toString();
  }

  /**
   * Each setter sets change flag 9 on the inherited change flags along with the new value.
   */
  public void setFieldType(int in_fieldType)
  {
    this.m_fieldType = in_fieldType;
    this.m_changeFlags.setParameter(9L, true);
  }

  public void setForm(String in_form) {
    this.m_form = in_form;
    this.m_changeFlags.setParameter(9L, true);
  }
}
