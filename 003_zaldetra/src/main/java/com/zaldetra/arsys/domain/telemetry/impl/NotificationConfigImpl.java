/*
 * Keeps a telemetry notification configuration as the field values of an entry, with each property
 * tied to a reserved field id. Strings pass through setStringValue, and integers, Period,
 * Operation and the disabled flag are all stored as ints. When a field is missing, getIntValue
 * reads it back as 0. EBOInfo describes the entry to the framework: the class, the CONFIG_TYPE id,
 * the full dataFields list and the GUID field. getName builds its result from three of the stored
 * strings, so it reflects whatever was last written to them.
 */
package com.zaldetra.arsys.domain.telemetry.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.telemetry.NotificationConfig;
import com.zaldetra.arsys.domain.telemetry.Operation;
import com.zaldetra.arsys.domain.telemetry.Period;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.function.Predicate;

public class NotificationConfigImpl extends EntryBackedObjectImpl implements NotificationConfig {

  private static final long serialVersionUID = -5952364698939584428L;

  /**
   * Fixed ids for the entry's common fields. They sit in dataFields next to the reserved telemetry
   * ids below.
   */
  public static final int REQUEST_ID = 1;
  public static final int SUBMITTER = 2;
  public static final int CREATE_DATE = 3;
  public static final int ASSIGNED_TO = 4;
  public static final int LAST_MODIFIED_BY = 5;
  public static final int MODIFIED_DATE = 6;
  public static final int STATUS = 7;
  public static final int SHORT_DESCRIPTION = 8;
  public static final int STATUS_HISTORY = 15;

  public static final int ID = 179;

  /**
   * These ids are resolved from ReservedFieldId when the class loads, and the accessors read and
   * write through them.
   */
  public static final int CONFIG_TYPE = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_TYPE.id();
  public static final int TOTAL_CAPACITY = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_TOTAL_CAPACITY.id();
  public static final int DOMAIN = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_DOMAIN.id();
  public static final int ACTION = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_ACTION.id();
  public static final int THRESHOLDS = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_THRESHOLDS.id();
  public static final int RECEIPENT_LIST = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_RECEIPENT_LIST.id();
  public static final int NOTIFICATION_CONFIG_PERIOD = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_PERIOD.id();
  public static final int NOTIFICATION_CONFIG_OPERATION = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_OPERATION.id();
  public static final int  NOTIFICATION_CONFIG_DISABLE = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_DISABLE.id();
  public static final int NOTIFICATION_CONFIG_EVENT_STATISTICS_GUID = ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_EVENT_STATISTICS_GUID.id();

  /**
   * This list of field ids is handed to EBOProperties in EBOInfo. A new field id declared above
   * must also be added here to become part of that list.
   */
  private static final Integer[] dataFields = new Integer[] { REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, STATUS_HISTORY, ID,
      CONFIG_TYPE, TOTAL_CAPACITY, DOMAIN, ACTION, THRESHOLDS, RECEIPENT_LIST, NOTIFICATION_CONFIG_PERIOD, NOTIFICATION_CONFIG_OPERATION,NOTIFICATION_CONFIG_EVENT_STATISTICS_GUID, NOTIFICATION_CONFIG_DISABLE};

  public static class EBOInfo implements EBOPropertiesProvider {
    public EBOProperties getEBOProperties() {

      // Builds the descriptor from this class, the CONFIG_TYPE id, a null third argument and every
      // id in dataFields.
      EBOProperties prop = new EBOProperties(NotificationConfigImpl.class, NotificationConfigImpl.CONFIG_TYPE, null, Arrays.asList(dataFields));

      // Marks ID as the GUID field with the prefix "TNC". getGUID reads the same field back as a
      // string.
      prop.setGUIDField(ID, "TNC");
      return prop;
    }
  }

  @Override
  public String getConfigType() {
    return getStringValue(CONFIG_TYPE);
  }

  @Override
  public void setConfigType(String configType) {
    setStringValue(CONFIG_TYPE, configType);
  }

  @Override
  public int getTotalCapacity() {
    return getIntValue(TOTAL_CAPACITY);
  }

  @Override
  public void setTotalCapacity(int totalCapacity) {
    setIntValue(TOTAL_CAPACITY, totalCapacity);
  }

  @Override
  public String getDomain() {
    return getStringValue(DOMAIN);
  }

  @Override
  public void setDomain(String domain) {
    setStringValue(DOMAIN, domain);
  }

  @Override
  public String getAction() {
    return getStringValue(ACTION);
  }

  @Override
  public void setAction(String action) {
    setStringValue(ACTION, action);
  }

  @Override
  public String getThresholds() {
    return getStringValue(THRESHOLDS);
  }

  @Override
  public void setThresholds(String thresholds) {
    setStringValue(THRESHOLDS, thresholds);
  }

  @Override
  public String getReceipentList() {
    return getStringValue(RECEIPENT_LIST);
  }

  @Override
  public void setReceipentList(String receipentList) {
    setStringValue(RECEIPENT_LIST, receipentList);
  }

  @Override
  public Period getPeriod() {
    // A missing or null field gives 0 from getIntValue, and that 0 is what gets passed to
    // Period.getEnum.
    int value = getIntValue(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_PERIOD.id());
    return Period.getEnum(value);
  }

  @Override
  public void setPeriod(Period period) {
    // The enum is stored as its int value. A null period throws NullPointerException before
    // anything is written.
    int value = period.getValue();
    setIntValue(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_PERIOD.id(), value);
  }

  @Override
  public Operation getOperation() {
    int value = getIntValue(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_OPERATION.id());
    return Operation.getEnum(value);
  }

  @Override
  public void setOperation(Operation operation) {
    int value = operation.getValue();
    setIntValue(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_OPERATION.id(), value);
  }
  @Override
  public boolean isDisabled() {
    // Only a stored number equal to 1 counts as disabled. A missing field, a null value or any
    // other number gives false.
    Value propVal = super.get(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_DISABLE.id());
    if (propVal != null && propVal.getValue() != null) {
        return ((Number) propVal.getValue()).intValue() == 1;
    }
    return false;
  }
  @Override
  public void setDisabled(boolean disabled) {
    // The flag is stored as the int 1 for true or 0 for false, which is the encoding isDisabled
    // expects.
    super.put(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_DISABLE.id(), new ValueImpl(disabled ? 1 : 0));
  }


  @Override
  public String getEventStatisticsGuid() {
    return getStringValue(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_EVENT_STATISTICS_GUID.id());
  }

  @Override
  public void setEventStatisticsGuid(String eventStatisticsGuid) {
    setStringValue(ReservedFieldId.TELEMETRY_NOTIFICATION_CONFIG_EVENT_STATISTICS_GUID.id(), eventStatisticsGuid);
  }

  @Override
  public void setEventStatisticsGuid(String eventStatisticsGuid, Predicate<Operation> predicate) {
    if(predicate.test(getOperation())){
      setEventStatisticsGuid(eventStatisticsGuid);
    }
  }

  @Override
  public String getGUID() {
    return getStringValue(ID);
  }

  @Override
  public String getName() {

    // For example, a type "T", domain "D" and action "A" give "T_D_A". A null part shows up as the
    // text "null" in the name.
    return generateNameForConfig(getStringValue(CONFIG_TYPE), getStringValue(DOMAIN), getStringValue(ACTION));
  }

  public static String generateNameForConfig(String configType, String domain, String action) {
    String separator = "_";
    return new StringBuilder().append(configType).append(separator).append(domain).append(separator).append(action).toString();
  }

  /**
   * A null string is stored as a ValueImpl built with no argument, instead of wrapping null.
   */
  private void setStringValue(int fieldId, String fieldValue) {
    Value propVal = null;
    if (fieldValue == null) {
      propVal = new ValueImpl();
    } else {
      propVal = new ValueImpl(fieldValue);
    }
    put(fieldId, propVal);
  }

  /**
   * A missing field and a null value both give 0, so they cannot be told apart from a stored 0. A
   * non-numeric value throws ClassCastException.
   */
  private int getIntValue(int fieldId) {
    Value propVal = super.get(fieldId);
    if (propVal != null && propVal.getValue() != null) {
      return ((Number) propVal.getValue()).intValue();
    } else
      return 0;
  }

  private void setIntValue(int fieldId, int fieldValue) {
    super.put(fieldId, new ValueImpl(fieldValue));
  }

}
