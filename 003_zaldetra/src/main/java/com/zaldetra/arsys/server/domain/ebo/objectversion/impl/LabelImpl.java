/*
 * Map-backed implementation of Label that stores every property in the inherited
 * EntryBackedObjectImpl under the numeric ID listed in Fields. Each getter reads the stored Value
 * and casts it, and each setter wraps its argument in a new ValueImpl. The constructor seeds some
 * IDs with empty values, and getName and getEntryId derive their results from stored fields.
 * EBOInfo publishes the class, its name field and its data fields as EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.Label;

import java.util.Arrays;
import java.util.Date;

public class LabelImpl extends EntryBackedObjectImpl
  implements Label
{
  private static final long serialVersionUID = 3295801533463276489L;

  public LabelImpl()
  {
    // Runs before any setter, so a new label already holds entries for the seeded IDs.
    populateProperties();
  }

  /**
   * Puts an empty ValueImpl under SUBMITTER, LABEL, STATUS_HISTORY, LABEL_ID and DESCRIPTION, so
   * on a fresh object those getters skip the null branch and return whatever an empty ValueImpl
   * yields. Request ID, the two dates, assignee, last modifier and status stay absent until set,
   * so their getters return null.
   */
  private void populateProperties()
  {
    put(Integer.valueOf(2), new ValueImpl());
    put(Integer.valueOf(8), new ValueImpl());
    put(Integer.valueOf(15), new ValueImpl());
    put(Integer.valueOf(179), new ValueImpl());
    put(Integer.valueOf(2861), new ValueImpl());
  }

  /**
   * The label text in field 8 serves as the name. EBOInfo passes the same ID as the name field.
   */
  public String getName()
  {
    return getLabel();
  }

  /**
   * Every getter has this shape: a missing key returns null, otherwise the stored object is cast
   * to the declared type. A value of another type under this ID would throw ClassCastException.
   */
  public String getRequestID()
  {
    Value propVal = super.get(Integer.valueOf(1));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  /**
   * Every setter has this shape: null becomes an empty ValueImpl instead of a removed key, so the
   * ID stays present and later reads go through getValue rather than the null branch.
   */
  public void setRequestID(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(1), propVal);
  }

  public String getSubmitter()
  {
    Value propVal = super.get(Integer.valueOf(2));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setSubmitter(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(2), propVal);
  }

  public Date getCreateDate()
  {
    Value propVal = super.get(Integer.valueOf(3));
    if (null != propVal)
    {
      return (Date)propVal.getValue();
    }
    return null;
  }

  public void setCreateDate(Date data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(3), propVal);
  }

  public String getAssignedTo()
  {
    Value propVal = super.get(Integer.valueOf(4));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setAssignedTo(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(4), propVal);
  }

  public String getLastModifiedBy()
  {
    Value propVal = super.get(Integer.valueOf(5));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setLastModifiedBy(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(5), propVal);
  }

  public Date getModifiedDate()
  {
    Value propVal = super.get(Integer.valueOf(6));
    if (null != propVal)
    {
      return (Date)propVal.getValue();
    }
    return null;
  }

  public void setModifiedDate(Date data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(6), propVal);
  }

  public Long getStatus()
  {
    Value propVal = super.get(Integer.valueOf(7));
    if (null != propVal)
    {
      return (Long)propVal.getValue();
    }
    return null;
  }

  public void setStatus(Long data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      // Unboxes to a primitive long for ValueImpl. The null check above keeps longValue() from
      // throwing NullPointerException.
      propVal = new ValueImpl(data.longValue());
    }
    super.put(Integer.valueOf(7), propVal);
  }

  public String getLabel()
  {
    Value propVal = super.get(Integer.valueOf(8));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setLabel(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(8), propVal);
  }

  public String getStatusHistory()
  {
    Value propVal = super.get(Integer.valueOf(15));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setStatusHistory(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(15), propVal);
  }

  public String getLabelID()
  {
    Value propVal = super.get(Integer.valueOf(179));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setLabelID(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(179), propVal);
  }

  public String getDescription()
  {
    Value propVal = super.get(Integer.valueOf(2861));
    if (null != propVal)
    {
      return (String)propVal.getValue();
    }
    return null;
  }

  public void setDescription(String data)
  {
    Value propVal;
    if (null == data)
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl(data);
    }
    super.put(Integer.valueOf(2861), propVal);
  }

  /**
   * Prefers the entry ID held by the superclass and falls back to field 1 only when that ID is
   * null. For example, a label with no superclass ID but a stored request ID reports that request
   * ID. If neither is set, the result is null.
   */
  public String getEntryId()
  {
    String entryId = super.getEntryId();
    if (null == entryId)
    {
      return getRequestID();
    }
    return entryId;
  }

  /**
   * Field IDs used as map keys. The accessors above use number literals rather than these
   * constants, so changing a number here leaves the accessors unchanged.
   */
  public static abstract class Fields
  {
    public static final int REQUEST_ID = 1;
    public static final int SUBMITTER = 2;
    public static final int CREATE_DATE = 3;
    public static final int ASSIGNED_TO = 4;
    public static final int LAST_MODIFIED_BY = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int STATUS = 7;
    public static final int LABEL = 8;
    public static final int STATUS_HISTORY = 15;
    public static final int LABEL_ID = 179;
    public static final int DESCRIPTION = 2861;
    /**
     * Only request ID, label, label ID and description count as data fields. Submitter, dates,
     * assignee, last modifier, status and status history are left out.
     */
    public static final Integer[] DATA_FIELDS = { Integer.valueOf(1), Integer.valueOf(8), Integer.valueOf(179), Integer.valueOf(2861) };
  }

  public static class EBOInfo
    implements EBOPropertiesProvider
  {
    public EBOProperties getEBOProperties()
    {
      // Passes the class, 8 (the LABEL ID, which matches getName), null as the third argument, and
      // DATA_FIELDS as a fixed-size list view of the array.
      return new EBOProperties(LabelImpl.class, 8, null, Arrays.asList(LabelImpl.Fields.DATA_FIELDS));
    }
  }
}
