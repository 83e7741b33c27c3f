/*
 * Implements the license use history record on top of EntryBackedObjectImpl, keeping each property
 * as a Value in the inherited store under an integer field id from Fields. Each getter reads the
 * Value under its id and casts the content to the property type. Each setter wraps the argument in
 * a new ValueImpl and puts it under the same id. getName returns the request ID, and getEntryId
 * falls back on it when the inherited id is null. EBOInfo hands the class, the request ID field
 * and the DATAFIELDS list to EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusehistory.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.licenseusehistory.HistoricLicenseUse;

import java.util.Arrays;
import java.util.Date;

public class HistoricLicenseUseImpl extends EntryBackedObjectImpl implements HistoricLicenseUse {

  /**
   * Fixed serialization version; changing it makes instances serialized earlier fail to
   * deserialize.
   */
  private static final long serialVersionUID = -4267533236939386571L;

  @Override
  public String getName() {
    // The name is the request ID, so it is null until setRequestID has stored a value.
    return getRequestID();
  }

  @Override
  public String getRequestID() {
    // Getter pattern used by every property: null when no Value is stored under the id, otherwise
    // the content is cast to the property type, so content of another type raises
    // ClassCastException here rather than at the caller.
    Value propVal = super.get(Fields.REQUEST_ID);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setRequestID(String data) {
    Value propVal;
    // A null argument is not skipped: an argument-less ValueImpl is put under the id, so the field
    // is written with an empty value instead of keeping its old one.
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.REQUEST_ID, propVal);
  }

  @Override
  public String getSubmitter() {
    Value propVal = super.get(Fields.SUBMITTER);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setSubmitter(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.SUBMITTER, propVal);
  }

  @Override
  public Date getCreateDate() {
    Value propVal = super.get(Fields.CREATE_DATE);
    if (null != propVal) {
      return (Date) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setCreateDate(Date data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.CREATE_DATE, propVal);
  }

  @Override
  public String getAssignedTo() {
    Value propVal = super.get(Fields.ASSIGNED_TO);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setAssignedTo(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.ASSIGNED_TO, propVal);
  }

  @Override
  public String getLastModifiedBy() {
    Value propVal = super.get(Fields.LAST_MODIFIED_BY);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setLastModifiedBy(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.LAST_MODIFIED_BY, propVal);
  }

  @Override
  public Date getModifiedDate() {
    Value propVal = super.get(Fields.MODIFIED_DATE);
    if (null != propVal) {
      return (Date) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setModifiedDate(Date data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.MODIFIED_DATE, propVal);
  }

  @Override
  public Long getStatus() {
    Value propVal = super.get(Fields.STATUS);
    if (null != propVal) {
      // The cast needs the stored content to be a Long; a field holding another numeric type fails
      // here.
      return (Long) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setStatus(Long data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      // Unboxes so the primitive long form of ValueImpl is used, matching the Long cast in
      // getStatus.
      propVal = new ValueImpl(data.longValue());
    }
    super.put(Fields.STATUS, propVal);
  }

  @Override
  public String getShortDescription() {
    Value propVal = super.get(Fields.SHORT_DESCRIPTION);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setShortDescription(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.SHORT_DESCRIPTION, propVal);
  }

  @Override
  public String getStatusHistory() {
    Value propVal = super.get(Fields.STATUS_HISTORY);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setStatusHistory(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.STATUS_HISTORY, propVal);
  }

  @Override
  public String getUserName() {
    Value propVal = super.get(Fields.USER_NAME);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setUserName(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.USER_NAME, propVal);
  }

  @Override
  public Date getReleaseTime() {
    Value propVal = super.get(Fields.RELEASE_TIME);
    if (null != propVal) {
      return (Date) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setReleaseTime(Date data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.RELEASE_TIME, propVal);
  }

  @Override
  public String getApplication() {
    Value propVal = super.get(Fields.APPLICATION);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setApplication(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.APPLICATION, propVal);
  }

  @Override
  public String getTypeOfLicense() {
    Value propVal = super.get(Fields.TYPE_OF_LICENSE);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setTypeOfLicense(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.TYPE_OF_LICENSE, propVal);
  }

  @Override
  public Integer getElapsedTime() {
    Value propVal = super.get(Fields.ELAPSED_TIME);
    if (null != propVal) {
      // Elapsed time is read as an Integer, so the stored content must be boxed as Integer, not
      // Long.
      return (Integer) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setElapsedTime(Integer data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      // Unboxes to int so the stored content comes back as an Integer for getElapsedTime.
      propVal = new ValueImpl(data.intValue());
    }
    super.put(Fields.ELAPSED_TIME, propVal);
  }

  @Override
  public Date getConnectTime() {
    Value propVal = super.get(Fields.CONNECT_TIME);
    if (null != propVal) {
      return (Date) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setConnectTime(Date data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.CONNECT_TIME, propVal);
  }

  @Override
  public String getLicensePool() {
    Value propVal = super.get(Fields.LICENSE_POOL);
    if (null != propVal) {
      return (String) propVal.getValue();
    }
    return null;
  }

  @Override
  public void setLicensePool(String data) {
    Value propVal;
    if (null == data) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(data);
    }
    super.put(Fields.LICENSE_POOL, propVal);
  }

  @Override
  public String getEntryId() {
    // The inherited entry id wins when present; otherwise the request ID stands in, which is also
    // null if that field was never set.
    String entryId = super.getEntryId();
    if (null == entryId) {
      return getRequestID();
    }
    return entryId;
  }

  /**
   * Holds field ids only; being abstract, it cannot be instantiated.
   */
  public abstract static class Fields {

    /**
     * Ids 1 to 8 key the general entry properties, and every getter and setter of this class reads
     * or writes the store with one of these constants.
     */
    public static final int REQUEST_ID = 1;
    public static final int SUBMITTER = 2;
    public static final int CREATE_DATE = 3;
    public static final int ASSIGNED_TO = 4;
    public static final int LAST_MODIFIED_BY = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int STATUS = 7;
    public static final int SHORT_DESCRIPTION = 8;
    /**
     * STATUS_HISTORY is the only id declared here that DATAFIELDS leaves out.
     */
    public static final int STATUS_HISTORY = 15;
    /**
     * Ids 2216 to 2222 key the license properties; each pair of accessors uses exactly one of
     * them.
     */
    public static final int USER_NAME = 2216;
    public static final int RELEASE_TIME = 2217;
    public static final int APPLICATION = 2218;
    public static final int TYPE_OF_LICENSE = 2219;
    public static final int ELAPSED_TIME = 2220;
    public static final int CONNECT_TIME = 2221;
    public static final int LICENSE_POOL = 2222;
    /**
     * Fifteen boxed ids, all constants above except STATUS_HISTORY, in declaration order; EBOInfo
     * passes them to EBOProperties as the data fields.
     */
    public static final Integer DATAFIELDS[] = {Integer.valueOf(REQUEST_ID),
        Integer.valueOf(SUBMITTER), Integer.valueOf(CREATE_DATE), Integer.valueOf(ASSIGNED_TO),
        Integer.valueOf(LAST_MODIFIED_BY), Integer.valueOf(MODIFIED_DATE),
        Integer.valueOf(STATUS), Integer.valueOf(SHORT_DESCRIPTION),
        Integer.valueOf(USER_NAME), Integer.valueOf(RELEASE_TIME),
        Integer.valueOf(APPLICATION), Integer.valueOf(TYPE_OF_LICENSE),
        Integer.valueOf(ELAPSED_TIME), Integer.valueOf(CONNECT_TIME),
        Integer.valueOf(LICENSE_POOL)};

  }

  /**
   * Supplies the EBOProperties that describe this class, so the record type can be found from a
   * provider rather than by direct construction.
   */
  public static class EBOInfo implements EBOPropertiesProvider {
    @Override
    public EBOProperties getEBOProperties() {
      // Builds a new EBOProperties on each call with REQUEST_ID as the key field and null as the
      // third argument; Arrays.asList gives a fixed-size list backed by the DATAFIELDS array
      // itself.
      EBOProperties entry =
          new EBOProperties(HistoricLicenseUseImpl.class, Fields.REQUEST_ID, null,
              Arrays.asList(Fields.DATAFIELDS));
      return entry;
    }
  }
}
