package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The LoggingInfo class represents logging information of a component. 
 * 
 * 
 */
public class LoggingInfo implements Serializable
{
  /*
   * The serial ID. 
   */
  private static final long serialVersionUID = -2184816770940532956L;

  private boolean     m_isEnabled;
  private long        m_type;
  private long        m_writeToFileOrStatus;
  private String      m_fileNameWithPath;

  /**
   * Creates a new instance of the LoggingInfo class.
   */
  public LoggingInfo()
  {
    // These match the defaults Java already gives the fields: disabled, type and destination 0,
    // and no path.
    m_isEnabled           = false;
    m_type                = 0;
    m_writeToFileOrStatus = 0;
    m_fileNameWithPath    = null;
  }

  /**
   * Creates a new instance of the LoggingInfo class.
   * 
   * @param isEnabled Specifies whether logging is enabled.
   * @param type The type of information that needs to be logged.
   * @param writeToFileOrStatus Specifies whether logging information is written to a file or sent to the server 
   *                            status log.
   * @param name The complete path to the log file.
   */
  public LoggingInfo(boolean isEnabled, long type, long writeToFileOrStatus, String name)
  {
    // Values are stored as given. There is no range check on type or writeToFileOrStatus, and name
    // may be null.
    m_isEnabled           = isEnabled;
    m_type                = type;
    m_writeToFileOrStatus = writeToFileOrStatus;
    m_fileNameWithPath    = name;
  }

  /**
   * Specifies whether logging is enabled.
   * 
   * @param isEnabled Indicates whether logging is enabled.
   */
  public void enable(boolean isEnabled)
  {
    this.m_isEnabled = isEnabled;
  }

  /**
   * Specifies the type of information that needs to be logged.
   * 
   * @param type The type of information that needs to be logged.
   */
  public void setType(long type)
  {
    this.m_type = type;
  }

  /**
   * Specifies whether logging information is written to a file or sent to the server status log.
   * 
   * @param fileOrStatus Indicates whether logging information is written to a file or sent to the server 
   *                     status log.
   */
  public void setWriteToFileOrStatus(long fileOrStatus)
  {
    // Any long is accepted. The path is kept whatever this value is.
    this.m_writeToFileOrStatus = fileOrStatus;
  }

  /**
   * Specifies the complete path to the log file.
   * 
   * @param name The complete path to the log file.
   */
  public void setPath(String name)
  {
    this.m_fileNameWithPath = name;
  }

  /**
   * Checks whether logging is enabled.
   * 
   * @return Indicates whether logging is enabled.
   */
  public boolean isEnabled()
  {
    return m_isEnabled;
  }

  /**
   * Retrives the type of information that needs to be logged.
   * 
   * @return The type of information that needs to be logged.
   */
  public long getType()
  {
    return m_type;
  }

  /**
   * Checks whether the logging information is written to a file or sent to the server status log.
   * 
   * @return The logging information is written to a file or sent to the server status log.
   */
  public long getWriteToFileOrStatus()
  {
    return m_writeToFileOrStatus;
  }

  /**
   * Retrieves the complete path to the log file.
   * 
   * @return The complete path to the log file.
   */
  public String getPath()
  {
    return m_fileNameWithPath;
  }

  /**
   * The output format follows the style held by the Config singleton, so it changes when that
   * setting changes.
   */
  public String toString()
  {
    return new ToStringBuilder(
                this
                , Config.getInstance().getToStringStyle())
          .append("Is Enabled"                            , m_isEnabled)
          .append("Type"                                  , m_type)
          .append("Write To File Or Status"               , m_writeToFileOrStatus)
          .append("File Name With Path"                   , m_fileNameWithPath)
        .toString();
  }

  /**
   * Hashes the same four fields that equals compares, so equal objects get equal hash codes. Every
   * field is mutable, so changing one after the object is put in a hash-based collection changes
   * its hash there.
   */
  public int hashCode()
  {
    HashCodeBuilder hashBuilder = new HashCodeBuilder(17, 37);
    return hashBuilder
                .append(m_isEnabled)
                .append(m_type)
                .append(m_writeToFileOrStatus)
                .append(m_fileNameWithPath)
            .toHashCode();
  }

  public boolean equals(Object obj)
  {
    // The instanceof test also returns false for null. A subclass instance can compare equal to a
    // LoggingInfo with the same field values.
    if ( !(obj instanceof LoggingInfo) ) return false;
    if ( this == obj )                return true;
    LoggingInfo loggingInfoObj = (LoggingInfo) obj;
    EqualsBuilder equalsBuilder = new EqualsBuilder();
    return equalsBuilder
                .append(m_isEnabled, loggingInfoObj.m_isEnabled)
                .append(m_type, loggingInfoObj.m_type)
                .append(m_writeToFileOrStatus, loggingInfoObj.m_writeToFileOrStatus)
                .append(m_fileNameWithPath, loggingInfoObj.m_fileNameWithPath)
            .isEquals();
  }

}
