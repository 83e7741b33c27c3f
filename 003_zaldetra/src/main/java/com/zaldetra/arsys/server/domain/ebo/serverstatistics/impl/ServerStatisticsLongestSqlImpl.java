/*
 * Holds one long-running SQL statistics record as an entry-backed object. Each property lives in
 * the inherited map under an integer id from Fields, wrapped in a Value. The constructor seeds
 * every id with an empty ValueImpl, each typed getter unwraps and casts the stored value, and each
 * setter replaces that value, storing an empty ValueImpl for null. compareTo orders records by
 * elapsed time.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSql;

import java.util.Date;

/**
 * Keeps no fields of its own: all of its state is the parent's map, keyed by the Fields ids.
 */
public class ServerStatisticsLongestSqlImpl extends EntryBackedObjectImpl implements ServerStatisticsLongestSql {

  public ServerStatisticsLongestSqlImpl() {
    super();
    // Must run after super() so that all 20 ids have an entry before any accessor is used.
    populateProperties();
  }

  private void populateProperties() {

    // The ids from REQUEST_ID through STATUS_HISTORY are 1 to 8 and 15, and the ids from
    // START_TIME on lie between 1400 and 1411.
    super.put(Fields.REQUEST_ID, new ValueImpl());

    super.put(Fields.SUBMITTER, new ValueImpl());
    super.put(Fields.CREATE_DATE, new ValueImpl());
    super.put(Fields.ASSIGNED_TO, new ValueImpl());
    super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
    super.put(Fields.MODIFIED_DATE, new ValueImpl());
    super.put(Fields.CREATE_MODE, new ValueImpl());
    super.put(Fields.SERVER_NAME, new ValueImpl());
    super.put(Fields.STATUS_HISTORY, new ValueImpl());
    super.put(Fields.START_TIME, new ValueImpl());
    super.put(Fields.ELAPSED_TIME, new ValueImpl());
    super.put(Fields.USER, new ValueImpl());
    super.put(Fields.API_NAME, new ValueImpl());
    super.put(Fields.RPC_ID, new ValueImpl());
    super.put(Fields.THREAD_ID, new ValueImpl());
    super.put(Fields.CLIENT_TYPE, new ValueImpl());
    super.put(Fields.SQL_COMMAND, new ValueImpl());
    super.put(Fields.RESULT_CODE, new ValueImpl());
    super.put(Fields.EXTENDED_DATA, new ValueImpl());
    super.put(Fields.DATA_RETRIEVAL_TIME, new ValueImpl());
  }

  /**
   * Returns null directly only when the id has no entry. Because the constructor puts every id, an
   * unset field instead yields whatever an empty ValueImpl reports. The String cast throws
   * ClassCastException if a value of another type was stored under this id.
   */
  @Override
  public String getRequestID() {
    Value propVal = super.get(Fields.REQUEST_ID);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  /**
   * A null argument stores an empty ValueImpl rather than removing the key, so the id stays
   * present in the map.
   */
  @Override
  public void setRequestID(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.REQUEST_ID, propVal);
  }

  @Override
  public String getSubmitter() {
    Value propVal = super.get(Fields.SUBMITTER);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setSubmitter(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.SUBMITTER, propVal);
  }

  /**
   * The Date cast matches setCreateDate, which wraps the Date object itself.
   */
  @Override
  public Date getCreateDate() {
    Value propVal = super.get(Fields.CREATE_DATE);
    if (propVal != null)
      return (Date) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setCreateDate(Date data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.CREATE_DATE, propVal);
  }

  @Override
  public String getAssignedTo() {
    Value propVal = super.get(Fields.ASSIGNED_TO);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setAssignedTo(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.ASSIGNED_TO, propVal);
  }

  @Override
  public String getLastModifiedBy() {
    Value propVal = super.get(Fields.LAST_MODIFIED_BY);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setLastModifiedBy(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.LAST_MODIFIED_BY, propVal);
  }

  @Override
  public Date getModifiedDate() {
    Value propVal = super.get(Fields.MODIFIED_DATE);
    if (propVal != null)
      return (Date) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setModifiedDate(Date data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.MODIFIED_DATE, propVal);
  }

  /**
   * The Long cast succeeds only if the value stored by setCreateMode's long constructor comes back
   * as a Long.
   */
  @Override
  public Long getCreateMode() {
    Value propVal = super.get(Fields.CREATE_MODE);
    if (propVal != null)
      return (Long) propVal.getValue();
    else
      return null;
  }

  /**
   * Calling longValue() selects the ValueImpl(long) constructor. A null argument takes the empty
   * branch, so it never reaches the unboxing and cannot throw a NullPointerException there.
   */
  @Override
  public void setCreateMode(Long data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.longValue());
    super.put(Fields.CREATE_MODE, propVal);
  }

  @Override
  public String getServerName() {
    Value propVal = super.get(Fields.SERVER_NAME);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setServerName(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.SERVER_NAME, propVal);
  }

  /**
   * Uses id 15, which lies apart from the 1400 range used by the statistics-specific fields.
   */
  @Override
  public String getStatusHistory() {
    Value propVal = super.get(Fields.STATUS_HISTORY);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setStatusHistory(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.STATUS_HISTORY, propVal);
  }

  /**
   * Returns the Date that setStartTime wrapped, or null when the key is absent.
   */
  @Override
  public Date getStartTime() {
    Value propVal = super.get(Fields.START_TIME);
    if (propVal != null)
      return (Date) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setStartTime(Date data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.START_TIME, propVal);
  }

  /**
   * compareTo depends on this method returning a non-null Integer for both records being compared.
   */
  @Override
  public Integer getElapsedTime() {
    Value propVal = super.get(Fields.ELAPSED_TIME);
    if (propVal != null)
      return (Integer) propVal.getValue();
    else
      return null;
  }

  /**
   * Calling intValue() selects the int constructor, and the getter casts the stored value back to
   * Integer.
   */
  @Override
  public void setElapsedTime(Integer data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.intValue());
    super.put(Fields.ELAPSED_TIME, propVal);
  }

  @Override
  public String getUser() {
    Value propVal = super.get(Fields.USER);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setUser(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.USER, propVal);
  }

  @Override
  public String getAPIName() {
    Value propVal = super.get(Fields.API_NAME);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setAPIName(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.API_NAME, propVal);
  }

  /**
   * Reads the Integer that setRPCID stored through the int constructor.
   */
  @Override
  public Integer getRPCID() {
    Value propVal = super.get(Fields.RPC_ID);
    if (propVal != null)
      return (Integer) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setRPCID(Integer data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.intValue());
    super.put(Fields.RPC_ID, propVal);
  }

  /**
   * Stored as an Integer, so the thread id must fit in an int.
   */
  @Override
  public Integer getThreadID() {
    Value propVal = super.get(Fields.THREAD_ID);
    if (propVal != null)
      return (Integer) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setThreadID(Integer data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.intValue());
    super.put(Fields.THREAD_ID, propVal);
  }

  @Override
  public String getClientType() {
    Value propVal = super.get(Fields.CLIENT_TYPE);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setClientType(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.CLIENT_TYPE, propVal);
  }

  /**
   * Holds the statement text as a plain String; this class applies no length or content check.
   */
  @Override
  public String getSQLCommand() {
    Value propVal = super.get(Fields.SQL_COMMAND);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setSQLCommand(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.SQL_COMMAND, propVal);
  }

  /**
   * Reads the Integer that setResultCode stored; this class gives the code no meaning.
   */
  @Override
  public Integer getResultCode() {
    Value propVal = super.get(Fields.RESULT_CODE);
    if (propVal != null)
      return (Integer) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setResultCode(Integer data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.intValue());
    super.put(Fields.RESULT_CODE, propVal);
  }

  @Override
  public String getExtendedData() {
    Value propVal = super.get(Fields.EXTENDED_DATA);
    if (propVal != null)
      return (String) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setExtendedData(String data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data);
    super.put(Fields.EXTENDED_DATA, propVal);
  }

  /**
   * Like getElapsedTime, this reads an int-based value stored under its own id, 1411.
   */
  @Override
  public Integer getDataRetrievalTime() {
    Value propVal = super.get(Fields.DATA_RETRIEVAL_TIME);
    if (propVal != null)
      return (Integer) propVal.getValue();
    else
      return null;
  }

  @Override
  public void setDataRetrievalTime(Integer data) {
    Value propVal = null;
    if (data == null)
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl(data.intValue());
    super.put(Fields.DATA_RETRIEVAL_TIME, propVal);
  }

  /**
   * Sorts ascending by elapsed time. For example, 300 against 1200 gives -1, 1200 against 300
   * gives 1, and equal values give 0. Both getElapsedTime results are unboxed for the comparison,
   * so a null on either side throws NullPointerException. A SortedSet that uses this ordering
   * treats records with equal elapsed times as duplicates and keeps only one of them.
   */
  @Override
  public int compareTo(ServerStatisticsLongestSql other) {
    if (this.getElapsedTime() < other.getElapsedTime()) {
      return -1;
    } else if (this.getElapsedTime() > other.getElapsedTime()) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Integer ids that key each property in the parent map. populateProperties and every accessor
   * use these ids, so changing a constant changes which entry that property reads and writes.
   */
  public abstract static class Fields {

    public static final int REQUEST_ID = 1;
    public static final int SUBMITTER = 2;
    public static final int CREATE_DATE = 3;
    public static final int ASSIGNED_TO = 4;
    public static final int LAST_MODIFIED_BY = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int CREATE_MODE = 7;
    public static final int SERVER_NAME = 8;
    public static final int STATUS_HISTORY = 15;
    /**
     * START_TIME and the ids after it are the statistics-specific properties; the ids before it
     * are the common entry properties.
     */
    public static final int START_TIME = 1400;
    public static final int ELAPSED_TIME = 1401;
    public static final int USER = 1402;
    public static final int API_NAME = 1403;
    public static final int RPC_ID = 1404;
    public static final int THREAD_ID = 1405;
    public static final int CLIENT_TYPE = 1406;
    public static final int SQL_COMMAND = 1408;
    public static final int RESULT_CODE = 1409;
    public static final int EXTENDED_DATA = 1410;
    /**
     * DATA_RETRIEVAL_TIME, 1411, is the highest id in this class.
     */
    public static final int DATA_RETRIEVAL_TIME = 1411;;
  }

}
