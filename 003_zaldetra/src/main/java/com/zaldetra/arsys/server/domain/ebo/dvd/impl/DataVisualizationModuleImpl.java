/*
 * Gives typed access to one record whose fields are all kept in the inherited property map under
 * fixed integer IDs, each wrapped in a Value. Every getter reads the Value stored under its ID and
 * casts its content to the field's Java type. Every setter wraps its argument in a new ValueImpl
 * and puts it under the same ID, replacing whatever was there. The nested Fields class holds the
 * IDs and EBOInfo passes the class and the full ID list to EBOProperties, so the field layout can
 * be described without an instance. getName and getEntryId map the interface onto the module name
 * and request ID.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationModule;

import java.util.Arrays;
import java.util.Date;

/**
 * Holds no fields of its own beyond the serial ID; every property lives in the storage reached
 * through super.get and super.put, keyed by the Fields constants.
 */
public class DataVisualizationModuleImpl
  extends EntryBackedObjectImpl
  implements DataVisualizationModule
{
  /**
   * Fixed stream version ID; serialized instances stay readable across recompiles only while this
   * value is unchanged.
   */
  private static final long serialVersionUID = -6056449708896812868L;
  
  private void populateProperties()
  {
    super.put(Fields.REQUEST_ID, new ValueImpl());
    super.put(Fields.SUBMITTER, new ValueImpl());
    super.put(Fields.CREATE_DATE, new ValueImpl());
    super.put(Fields.ASSIGNED_TO, new ValueImpl());
    super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
    super.put(Fields.MODIFIED_DATE, new ValueImpl());
    super.put(Fields.STATUS, new ValueImpl());
    super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
    super.put(Fields.STATUS_HISTORY, new ValueImpl());
    super.put(Fields.MODULE_NAME, new ValueImpl());
    super.put(Fields.MODULE_TYPE, new ValueImpl());
    super.put(Fields.ADMIN_LOGIN, new ValueImpl());
    super.put(Fields.ENTRY_CLASS, new ValueImpl());
    super.put(Fields.VERSION, new ValueImpl());
    super.put(Fields.CONFIGURATION, new ValueImpl());
    super.put(Fields.JAR_FILE, new ValueImpl());
    super.put(Fields.FORM, new ValueImpl());
    super.put(Fields.PRIMARY_ID, new ValueImpl());
  }
  
  /**
   * Returns null only when no Value is stored under REQUEST_ID; a stored Value whose content is
   * not a String makes the cast throw ClassCastException.
   */
  public String getRequestID()
  {
    Value propVal = super.get(Fields.REQUEST_ID);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  /**
   * A null argument stores an empty ValueImpl instead of removing the key, so REQUEST_ID stays
   * present in the map after being cleared.
   */
  public void setRequestID(String data)
  {
    Value propVal;
   
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.REQUEST_ID, propVal);
  }
  
  /**
   * Same lookup-and-cast as getRequestID, keyed by SUBMITTER; the content must be a String or the
   * cast fails.
   */
  public String getSubmitter()
  {
    Value propVal = super.get(Fields.SUBMITTER);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  /**
   * Null clears the field with an empty ValueImpl; any other String is wrapped and replaces the
   * previous Value.
   */
  public void setSubmitter(String data)
  {
    Value propVal;
    
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.SUBMITTER, propVal);
  }
  
  /**
   * The content stored under CREATE_DATE must be a java.util.Date; a value of another type put
   * into the map directly would fail this cast.
   */
  public Date getCreateDate()
  {
    Value propVal = super.get(Fields.CREATE_DATE);
    if (propVal != null) {
      return (Date)propVal.getValue();
    }
    return null;
  }
  
  /**
   * Uses the same null-to-empty-ValueImpl rule as the String setters, only with a Date payload.
   */
  public void setCreateDate(Date data)
  {
    Value propVal;
    
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.CREATE_DATE, propVal);
  }
  
  /**
   * Reads ASSIGNED_TO as plain text; no lookup or validation of the name is done here.
   */
  public String getAssignedTo()
  {
    Value propVal = super.get(Fields.ASSIGNED_TO);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  /**
   * The new Value fully replaces the old one under ASSIGNED_TO; nothing of the earlier content is
   * kept.
   */
  public void setAssignedTo(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.ASSIGNED_TO, propVal);
  }
  
  public String getLastModifiedBy()
  {
    Value propVal = super.get(Fields.LAST_MODIFIED_BY);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setLastModifiedBy(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.LAST_MODIFIED_BY, propVal);
  }
  
  /**
   * Like getCreateDate, the content must be a Date or the cast throws.
   */
  public Date getModifiedDate()
  {
    Value propVal = super.get(Fields.MODIFIED_DATE);
    if (propVal != null) {
      return (Date)propVal.getValue();
    }
    return null;
  }
  
  public void setModifiedDate(Date data)
  {
    Value propVal;    
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.MODIFIED_DATE, propVal);
  }
  
  /**
   * Unlike the String getters, this also checks the Value's content for null and accepts any
   * Number: an Integer 7 stored under STATUS comes back as Long 7, while non-numeric content
   * throws ClassCastException.
   */
  public Long getStatus()
  {
    Value propVal = super.get(Fields.STATUS);
    if (propVal != null && propVal.getValue() != null) {
      return Long.valueOf(((Number)propVal.getValue()).longValue());
    }
    return null;
  }
  
  /**
   * Unboxes with data.longValue() so the ValueImpl constructor taking a long is the one called,
   * which the matching getter then reads back as a Number.
   */
  public void setStatus(Long data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data.longValue());
    }
    super.put(Fields.STATUS, propVal);
  }
  
  public String getShortDescription()
  {
    Value propVal = super.get(Fields.SHORT_DESCRIPTION);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setShortDescription(String data)
  {
    Value propVal;    
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.SHORT_DESCRIPTION, propVal);
  }
  
  /**
   * STATUS_HISTORY is returned as a single String; any structure inside it is not parsed here.
   */
  public String getStatusHistory()
  {
    Value propVal = super.get(Fields.STATUS_HISTORY);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setStatusHistory(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.STATUS_HISTORY, propVal);
  }
  
  /**
   * Read by getName as well, so a missing module name also leaves the record's name null.
   */
  public String getModuleName()
  {
    Value propVal = super.get(Fields.MODULE_NAME);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  /**
   * Setting this also changes what getName returns, since getName reads MODULE_NAME directly.
   */
  public void setModuleName(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.MODULE_NAME, propVal);
  }
  
  /**
   * Same null-safe Number-to-Long widening as getStatus, applied to MODULE_TYPE.
   */
  public Long getModuleType()
  {
    Value propVal = super.get(Fields.MODULE_TYPE);
    if (propVal != null && propVal.getValue() != null) {
      return Long.valueOf(((Number)propVal.getValue()).longValue());
    }
    return null;
  }
  
  public void setModuleType(Long data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data.longValue());
    }
    super.put(Fields.MODULE_TYPE, propVal);
  }
  
  /**
   * ADMIN_LOGIN is held as a number rather than a String, so it gets the same content null check
   * and Number conversion as STATUS.
   */
  public Long getAdminLogin()
  {
    Value propVal = super.get(Fields.ADMIN_LOGIN);
    if (propVal != null && propVal.getValue() != null) {
      return Long.valueOf(((Number)propVal.getValue()).longValue());
    }
    return null;
  }
  
  /**
   * Stores the primitive long, matching the numeric handling in getAdminLogin.
   */
  public void setAdminLogin(Long data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data.longValue());
    }
    super.put(Fields.ADMIN_LOGIN, propVal);
  }
  
  public String getEntryClass()
  {
    Value propVal = super.get(Fields.ENTRY_CLASS);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setEntryClass(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.ENTRY_CLASS, propVal);
  }
  
  public String getVersion()
  {
    Value propVal = super.get(Fields.VERSION);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setVersion(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.VERSION, propVal);
  }
  
  public String getConfiguration()
  {
    Value propVal = super.get(Fields.CONFIGURATION);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setConfiguration(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.CONFIGURATION, propVal);
  }
  
  /**
   * Casts the stored content to AttachmentValue and returns that object as held in the Value.
   */
  public AttachmentValue getJARFile()
  {
    Value propVal = super.get(Fields.JAR_FILE);
    if (propVal != null) {
      return (AttachmentValue)propVal.getValue();
    }
    return null;
  }
  
  /**
   * Null clears the attachment with an empty ValueImpl; otherwise the AttachmentValue itself is
   * wrapped.
   */
  public void setJARFile(AttachmentValue data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.JAR_FILE, propVal);
  }
  
  public String getForm()
  {
    Value propVal = super.get(Fields.FORM);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  public void setForm(String data)
  {
    Value propVal;
    
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.FORM, propVal);
  }
  
  public String getPrimaryID()
  {
    Value propVal = super.get(Fields.PRIMARY_ID);
    if (propVal != null) {
      return (String)propVal.getValue();
    }
    return null;
  }
  
  /**
   * PRIMARY_ID is a separate String field and is not consulted by getEntryId.
   */
  public void setPrimaryID(String data)
  {
    Value propVal;
    if (data == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.PRIMARY_ID, propVal);
  }
  
  /**
   * Integer IDs that key every property; getters, setters and DATAFIELDS must agree on them.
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
    public static final int SHORT_DESCRIPTION = 8;
    public static final int STATUS_HISTORY = 15;
    public static final int MODULE_NAME = 41000;
    public static final int MODULE_TYPE = 41001;
    public static final int ADMIN_LOGIN = 41002;
    public static final int ENTRY_CLASS = 41003;
    public static final int VERSION = 41004;
    public static final int CONFIGURATION = 41005;
    public static final int JAR_FILE = 41006;
    public static final int FORM = 41007;
    public static final int PRIMARY_ID = 41008;
    /**
     * Repeats all 18 IDs as literals, ordered by constant name rather than by number; changing a
     * constant above without changing its literal here leaves the list out of step with the
     * accessors.
     */
    public static final Integer[] DATAFIELDS = { Integer.valueOf(41002), Integer.valueOf(4), Integer.valueOf(41005), Integer.valueOf(3), Integer.valueOf(41003), Integer.valueOf(41007), Integer.valueOf(41006), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(41000), Integer.valueOf(41001), Integer.valueOf(41008), Integer.valueOf(1), Integer.valueOf(8), Integer.valueOf(7), Integer.valueOf(15), Integer.valueOf(2), Integer.valueOf(41004) };
  }
  
  /**
   * Describes this type to EBOProperties without needing an instance of it.
   */
  public static class EBOInfo
    implements EBOPropertiesProvider
  {
    public EBOProperties getEBOProperties()
    {
      // Each call builds a new EBOProperties from the class, the number 41000 (the same value as
      // MODULE_NAME), a null third argument and a fixed-size list view over DATAFIELDS.
      return new EBOProperties(DataVisualizationModuleImpl.class, 41000, null, Arrays.asList(DataVisualizationModuleImpl.Fields.DATAFIELDS));
    }
  }
  
  @Override
  public String getName()
  {
    // Returns null whenever no module name is stored, since it reads MODULE_NAME with no fallback.
    return this.getModuleName();
  }
  
  @Override
  public String getEntryId()
  {
    // Prefers the ID held by the superclass and falls back on the REQUEST_ID field only when that
    // is null, so a record filled through setRequestID alone still reports an entry ID.
    final String entryId = super.getEntryId();
    if (entryId == null) {
      return getRequestID();
    }
    return entryId;
  }
}
