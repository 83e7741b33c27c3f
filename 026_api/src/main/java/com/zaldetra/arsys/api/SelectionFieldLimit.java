package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The SelectionFieldLimit object stores the allowable values for a
 * selection field in the ARSystem.
 * 
 */
public class SelectionFieldLimit extends FieldLimit implements Cloneable, Serializable
{
	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 4791021271061577303L;

	/** 
	 * List Style- either REGULAR or CUSTOM
	 */
	private int m_listStyle;
	
	/**
	 * The List of selection field values
	 */
	private List<EnumItem> values;
	
	/** 
	 * REGULAR- the Selection List stores a set of strings and the Selection Index.
	 */
	public static final int REGULAR = 1;
	/**
	 * CUSTOM- the Selection List stores a set of strings, each associated with 
	 * a given selection integer.
	 */
	public static final int CUSTOM = 2;

  /**
	 * Constructor.  Create a default selection limit.
	 */
	public SelectionFieldLimit()
	{
    // Leaves the list style at 0, which is neither REGULAR nor CUSTOM, and the values null.
    super();
	}

	/**
	 * Constructor.  Create a regular selection limit
   * with the given values.
   *
   * @param values  The selection values for the
   *                regular box.
	 */
	public SelectionFieldLimit(String[] values)
	{
    super();
		m_listStyle = REGULAR;
    setValues(values);
	}

	/**
	 * Constructor.  Create a custom selection limit
   * with the specified selection values.
   *
   * @param values  The selection values for the
   *                custom box.
	 */
	public SelectionFieldLimit(List<EnumItem> values)
	{
    super();
		m_listStyle = CUSTOM;
    setValues(values);
	}

	/**
	 * Set the values for the regular box.
   *
   * @param values  The selection values for the
   *                regular box.
	 */
	public void setValues(String[] values)
	{
    // Numbers are assigned by position: {"Low", "High"} becomes ("Low", 0), ("High", 1). A null
    // array gives an empty list, not null.
    m_listStyle = REGULAR;
    this.values = new ArrayList<EnumItem>();
    int items = (values != null) ? values.length : 0;
    for (int i = 0; i < items; i++)
    {
      this.values.add(new EnumItem(values[i], i));
    }
	}

	/**
	 * Set the values for the custom box.
   *
   * @param values  The selection values for the
   *                custom box.
	 */
	public void setValues(List<EnumItem> values)
	{
    m_listStyle = CUSTOM;
    // The list is kept by reference, and a null list stays null. Any list sets the style to
    // CUSTOM, even if its numbers match positions.
    this.values = values;
	}

  /**
   * Returns the selection limit values.  This returns the
   * values of the list as a list of EnumItem objects.
   *
   * @return  The selection limit values.
   */
  public List<EnumItem> getValues()
  {
    return this.values;
  }

  /**
   * Returns the list style value.
   *
   * @return  The list style value.
   */
  public int getListStyle()
  {
    return m_listStyle;
  }

	/**
	 * Override the clone() method to provide deep cloning.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The list style is copied by super.clone(); only the EnumItem list needs copying. Each
		// item is cloned, so changes to the clone's items leave this object alone.
		SelectionFieldLimit selFieldLimit = (SelectionFieldLimit) super.clone();
		if (values != null)
		{
      int size = this.values.size();
      selFieldLimit.values = new ArrayList<EnumItem>(size);
			for (int i = 0; i < size; ++i)
			{
				selFieldLimit.values.add((EnumItem) this.values.get(i).clone());
			}
		}
		return selFieldLimit;
	}

  /**
   * Create this object from a Variant representation.
   *
   * @param variant   The variant representation.
   */
  @Override
  void fromVariant(Object[] variant, ARServerUser user)
  {
    if (variant == null) return;
    super.fromVariant(variant, user);
    // Slot 1 of the variant holds the selection pair [style, values].
    Object[] selection = (Object[])ARTypeMgr.GetAt(variant, new int[] {1});
    int style = ConversionUtil.getIntValue(ARTypeMgr.GetAt(selection, 0));
    // Any style other than REGULAR is recorded as CUSTOM, e.g. 0 or 3. The switch below still uses
    // the raw style, so an unrecognised one reads its values as plain strings.
    m_listStyle = style == REGULAR ? REGULAR : CUSTOM;
    ArrayList<EnumItem> enums = new ArrayList<EnumItem>();
    // When the variant carries no values, the result is an empty list, never null.
    Object[] values = (Object[])ARTypeMgr.GetAt(selection, 1);
		if (values != null)
		{
      switch(style)
      {
        case CUSTOM:
          for (Object value : values) {
            // Each custom item is a pair [name, number].
            Object[] item = ((Object[])value);
            EnumItem enumItem = new EnumItem(ConversionUtil.getStringValue(ARTypeMgr.GetAt(item, 0)),
                                             ConversionUtil.getIntValue(ARTypeMgr.GetAt(item, 1)));
            enums.add(enumItem);
          }
          break;
        case REGULAR:
        default:
          for (int i = 0, length = values.length; i < length; i++)
          {
            // Regular items carry names only, so numbers are rebuilt from their position.
            enums.add(new EnumItem((String)values[i], i));
          }
          break;
      }
		}
    this.values = enums;
  }

  /**
   * Create a variant representation of this object.
   *
   * @return  The variant representation.
   */
  @Override
  Object toVariant(ARServerUser user)
  {
    Object[] variant = (Object[])super.toVariant(user);
    // The second slot stays null when there are no values.
    Object[] selection = new Object[] { new Integer(getListStyle()), null};
    if (values != null)
    {
      int size = this.values.size();
      selection[1] = new Object[size];
      for (int i = 0; i < size; i++)
      {
        // REGULAR writes names only, so item numbers are not sent. fromVariant renumbers them by
        // position.
        EnumItem enumItem = values.get(i);
        ((Object[])selection[1])[i] = (getListStyle() == REGULAR) ? enumItem.getEnumItemName() :
                                      new Object[]{ enumItem.getEnumItemName(),
                                                    Integer.valueOf(enumItem.getEnumItemNumber()) };
      }
    }
    variant[1] = selection;
    return variant;
  }

  /**
   * Returns the selection-field-limit object as a string.
   *
   * @return The selection-field-limit object as a string.
   */
  @Override
  public String toString() {
	  ToStringBuilder toStrBuilder = new ToStringBuilder(this,Config.getInstance().getToStringStyle()).appendSuper(super.toString());
	  toStrBuilder.append("List Style", m_listStyle)
	  			 .append("Values", values);
	  return toStrBuilder.toString();
  }

  /**
   * Returns the hashcode
   *
   * @return int hashcode
   */
  @Override
  public int hashCode() {
      HashCodeBuilder builder = new HashCodeBuilder(17, 37).appendSuper(super.hashCode());
      // Uses the same fields as equals, including the FieldLimit part.
      builder.append(m_listStyle).append(values);
      return builder.toHashCode();
  }

  /**
   * Overrides Object.equals()
   * @param obj
   * @return boolean
   */
  @Override
  public boolean equals(Object obj) {
      if (!(obj instanceof SelectionFieldLimit)) return false;
      if (this == obj) return true;
      SelectionFieldLimit rhs = (SelectionFieldLimit)obj;
      EqualsBuilder builder = new EqualsBuilder().appendSuper(super.equals(obj));
      builder.append(m_listStyle, rhs.m_listStyle).append(values, rhs.values);
      return builder.isEquals();
  }
}
