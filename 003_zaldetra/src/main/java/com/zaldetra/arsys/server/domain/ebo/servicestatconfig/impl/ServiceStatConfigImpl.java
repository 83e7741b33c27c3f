/*
 * Stores each configuration property as a Value in the inherited map, keyed by the numeric field
 * IDs in Fields. The constructor places an empty ValueImpl in each field slot. Each setter
 * replaces its slot, and stores an empty ValueImpl when given null. Each getter casts the stored
 * value to the declared type. Status and short description have no slot. EBOInfo describes the
 * class to the properties framework and names the three service fields as its data fields.
 */
package com.zaldetra.arsys.server.domain.ebo.servicestatconfig.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.servicestatconfig.ServiceStatConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ServiceStatConfigImpl extends EntryBackedObjectImpl
  implements ServiceStatConfig
{
  public ServiceStatConfigImpl()
  {
    populateProperties();
  }

  /**
   * Seeds 11 slots, one for each ID in Fields, so every getter finds a key and the map holds all
   * fields from construction on.
   */
  private void populateProperties() {
    super.put(Integer.valueOf(1), new ValueImpl());
    super.put(Integer.valueOf(2), new ValueImpl());
    super.put(Integer.valueOf(3), new ValueImpl());
    super.put(Integer.valueOf(4), new ValueImpl());
    super.put(Integer.valueOf(5), new ValueImpl());
    super.put(Integer.valueOf(6), new ValueImpl());
    super.put(Integer.valueOf(15), new ValueImpl());
    super.put(Integer.valueOf(112), new ValueImpl());
    super.put(Integer.valueOf(59079), new ValueImpl());
    super.put(Integer.valueOf(8), new ValueImpl());
    super.put(Integer.valueOf(7), new ValueImpl());
  }

  @Override
  public String getRequestID()
  {
    // Returns null only when the key is absent. A slot holding a non-String value makes the cast
    // throw ClassCastException.
    Value propVal = super.get(Integer.valueOf(1));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setRequestID(String value)
  {
    Value propVal;
    // Null becomes an empty ValueImpl instead of a key removal, so the slot stays in the map after
    // a null is set.
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(1), propVal);
  }

  @Override
  public String getSubmitter()
  {
    Value propVal = super.get(Integer.valueOf(2));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setSubmitter(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(2), propVal);
  }

  @Override
  public Date getCreateDate()
  {
    Value propVal = super.get(Integer.valueOf(3));
    if (propVal != null) {
      return (Date)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setCreateDate(Date value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(3), propVal);
  }

  @Override
  public String getAssignedTo()
  {
    Value propVal = super.get(Integer.valueOf(4));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setAssignedTo(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(4), propVal);
  }

  @Override
  public String getLastModifiedBy()
  {
    Value propVal = super.get(Integer.valueOf(5));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setLastModifiedBy(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(5), propVal);
  }

  @Override
  public Date getModifiedDate()
  {
    Value propVal = super.get(Integer.valueOf(6));
    if (propVal != null) {
      return (Date)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setModifiedDate(Date value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(6), propVal);
  }

  @Override
  public String getStatusHistory()
  {
    Value propVal = super.get(Integer.valueOf(15));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setStatusHistory(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(15), propVal);
  }

  @Override
  public String getAssigneeGroup()
  {
    Value propVal = super.get(Integer.valueOf(112));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setAssigneeGroup(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(112), propVal);
  }

  @Override
  public String getServiceType()
  {
    // Service type is read from ID 59079, the same number EBOInfo passes to EBOProperties.
    Value propVal = super.get(Integer.valueOf(59079));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setServiceType(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(59079), propVal);
  }

  @Override
  public String getServiceOperation()
  {
    Value propVal = super.get(Integer.valueOf(8));
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setServiceOperation(String value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(value);
    }
    super.put(Integer.valueOf(8), propVal);
  }

  @Override
  public Integer getMonitoringStatus()
  {
    Value propVal = super.get(Integer.valueOf(7));
    if (propVal != null) {
      return (Integer)propVal.getValue();
    }
    return null;
  }

  @Override
  public void setMonitoringStatus(Integer value)
  {
    Value propVal;
    if (value == null) {
      propVal = new ValueImpl();
    } else {
      // Unwraps to int and uses the int constructor; getMonitoringStatus then casts the stored
      // value back to Integer.
      propVal = new ValueImpl(value.intValue());
    }
    super.put(Integer.valueOf(7), propVal);
  }

  @Override
  public String getName()
  {
    // String concatenation turns a null part into the text "null". For example, type "Mail" and
    // operation "Send" give "MailSend", and a null operation gives "Mailnull".
    return getServiceType() + getServiceOperation();
  }

  @Override
  public Integer getStatus()
  {
    // Status has no backing slot, so this always returns null and setStatus discards its argument.
    return null;
  }

  @Override
  public void setStatus(Integer status)
  {
  }

  @Override
  public String getShortDescription()
  {
    // Short description has no backing slot either: always null, and the setter is a no-op.
    return null;
  }

  @Override
  public void setShortDescription(String shortDescription)
  {
  }

  public static class EBOInfo
    implements EBOPropertiesProvider
  {
    @Override
    public EBOProperties getEBOProperties()
    {
      // Arrays.asList gives a fixed-size list backed by the DATAFIELDS array. The key-field map
      // comes from getKeyFields, which returns null.
      return new EBOProperties(ServiceStatConfigImpl.class, 59079, getKeyFields(), Arrays.asList(ServiceStatConfigImpl.Fields.DATAFIELDS));
    }

    private Map<Integer, Value> getKeyFields()
    {
      return null;
    }
  }

  public abstract static class Fields
  {
    public static final int REQUEST_ID = 1;
    public static final int SUBMITTER = 2;
    public static final int CREATE_DATE = 3;
    public static final int ASSIGNED_TO = 4;
    public static final int LAST_MODIFIED_BY = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int MONITORING_STATUS = 7;
    public static final int SERVICE_OPERATION = 8;
    public static final int STATUS_HISTORY = 15;
    public static final int ASSIGNEE_GROUP = 112;
    public static final int SERVICE_TYPE = 59079;
    /**
     * Holds the service type, service operation and monitoring status IDs, in that order. The
     * other field constants are not in this list.
     */
    public static final Integer[] DATAFIELDS = { Integer.valueOf(59079), Integer.valueOf(8), Integer.valueOf(7) };
  }
}
