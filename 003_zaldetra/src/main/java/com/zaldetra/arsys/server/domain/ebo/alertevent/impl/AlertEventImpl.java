/*
 * Implements the alert event by storing each property in the map inherited from
 * EntryBackedObjectImpl, keyed by a numeric field id: 1 to 8, 15, and 701 to 705. Setters wrap the
 * argument in a new ValueImpl and put it under its id, and getters fetch that Value and cast its
 * content back to the Java type. Fields names those ids and gathers them into DATAFIELDS, which
 * EBOInfo passes to an EBOProperties together with this class. getEntryId falls back to the
 * request ID at field 1 when the superclass holds no entry id.
 */
package com.zaldetra.arsys.server.domain.ebo.alertevent.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.alertevent.AlertEvent;

import java.util.Arrays;
import java.util.Date;

/**
 * Each accessor repeats its field id as a literal instead of using the Fields constants, so
 * changing an id means editing the getter, the setter, populateProperties and Fields together.
 */
public class AlertEventImpl extends EntryBackedObjectImpl implements AlertEvent {
  /**
   * Fixed so serialized instances keep a stable class version identity across recompiles.
   */
  private static final long serialVersionUID = 4228096542649348084L;

  /**
   * Seeds all fourteen field ids with an empty ValueImpl, so each key holds a Value before any
   * setter runs.
   */
  private void populateProperties() {
    super.put(1, new ValueImpl());
    super.put(2, new ValueImpl());
    super.put(3, new ValueImpl());
    super.put(4, new ValueImpl());
    super.put(5, new ValueImpl());
    super.put(6, new ValueImpl());
    super.put(7, new ValueImpl());
    super.put(8, new ValueImpl());
    super.put(15, new ValueImpl());
    super.put(701, new ValueImpl());
    super.put(702, new ValueImpl());
    super.put(703, new ValueImpl());
    super.put(704, new ValueImpl());
    super.put(705, new ValueImpl());
  }

  @Override
  public String getRequestID() {
    // A missing Value gives null; otherwise the content is cast to String, so a non-String object
    // stored at id 1 makes this cast throw ClassCastException.
    Value propVal = super.get(1);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setRequestID(String data) {
    Value propVal;
    // Null is stored as an empty ValueImpl rather than a null Value, so the getter finds a Value
    // object at this id afterwards.
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(1, propVal);
  }

  @Override
  public String getUser() {
    Value propVal = super.get(2);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setUser(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(2, propVal);
  }

  @Override
  public Date getCreateDate() {
    Value propVal = super.get(3);
    if (propVal != null)
      return (Date) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setCreateDate(Date data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(3, propVal);
  }

  @Override
  public String getSource() {
    Value propVal = super.get(4);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setSource(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(4, propVal);
  }

  @Override
  public String getLastModifiedBy() {
    Value propVal = super.get(5);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setLastModifiedBy(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(5, propVal);
  }

  @Override
  public Date getModifiedDate() {
    Value propVal = super.get(6);
    if (propVal != null)
      return (Date) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setModifiedDate(Date data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(6, propVal);
  }

  @Override
  public Long getRead() {
    Value propVal = super.get(7);
    // Unlike the String getters, this also checks the content for null, because calling longValue
    // on null would throw NullPointerException.
    if (propVal != null && propVal.getValue() != null)
      return ((Number) propVal.getValue()).longValue();
    else
      return null;
  }

  @Override
  public void setRead(Long data) {
    // The non-null branch passes a primitive long to ValueImpl, so the stored content is built
    // from the unboxed value rather than the Long object.
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.longValue());
    super.put(7, propVal);
  }

  @Override
  public String getUNUSED() {
    Value propVal = super.get(8);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setUNUSED(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(8, propVal);
  }

  @Override
  public String getStatusHistory() {
    Value propVal = super.get(15);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setStatusHistory(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(15, propVal);
  }

  @Override
  public String getForm() {
    Value propVal = super.get(701);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setForm(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(701, propVal);
  }

  @Override
  public String getRequest() {
    Value propVal = super.get(702);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setRequest(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(702, propVal);
  }

  @Override
  public String getServer() {
    Value propVal = super.get(703);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setServer(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(703, propVal);
  }

  @Override
  public String getAlertText() {
    Value propVal = super.get(704);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setAlertText(String data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(704, propVal);
  }

  @Override
  public Integer getPriority() {
    Value propVal = super.get(705);
    // Same null guard as getRead; a stored Long is narrowed with intValue, so 5L becomes 5, and
    // values outside the int range wrap around.
    if (propVal != null && propVal.getValue() != null)
      return ((Number) propVal.getValue()).intValue();
    else
      return null;
  }

  @Override
  public void setPriority(Integer data) {
    Value propVal;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.intValue());
    super.put(705, propVal);
  }

  @Override
  public String getName() {
    // Concatenates the Class object's toString, which for a class is "class " plus its full name,
    // with the request ID; a null ID appends the text "null".
    return this.getClass() + this.getRequestID();
  }

  @Override
  public String getEntryId() {
    // Prefers the entry id held by the superclass and uses the request ID only when that id is
    // null; if both are null, the result is null.
    String entryId = super.getEntryId();
    if (entryId == null) {
      return this.getRequestID();
    } else {
      return entryId;
    }
  }

  /**
   * Holds the field id of each property; the members are package-private and the class is
   * abstract, so it only groups constants for this package.
   */
  public abstract static class Fields {
    static final int REQUEST_ID = 1;
    static final int USER = 2;
    static final int CREATE_DATE = 3;
    static final int SOURCE = 4;
    static final int LAST_MODIFIED_BY = 5;
    static final int MODIFIED_DATE = 6;
    static final int READ = 7;
    static final int UNUSED = 8;
    static final int STATUS_HISTORY = 15;
    static final int FORM = 701;
    static final int REQUEST = 702;
    static final int SERVER = 703;
    static final int ALERT_TEXT = 704;
    static final int PRIORITY = 705;

    /**
     * Lists all fourteen ids in alphabetical order of their constant names rather than in numeric
     * order.
     */
    static final Integer[] DATAFIELDS = { ALERT_TEXT, CREATE_DATE, FORM,
        LAST_MODIFIED_BY, MODIFIED_DATE, PRIORITY, READ, REQUEST, REQUEST_ID,
        SERVER, SOURCE, STATUS_HISTORY, UNUSED, USER };
  }

  public static class EBOInfo implements EBOPropertiesProvider {

    @Override
    public EBOProperties getEBOProperties() {
      // Builds a new descriptor on each call from this class, the number 2, a null argument and a
      // fixed-size list view backed by DATAFIELDS.
      return new EBOProperties(AlertEventImpl.class, 2, null, Arrays
          .asList(Fields.DATAFIELDS));
    }
  }
}
