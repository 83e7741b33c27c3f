package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * The persistence entity for filter actions of type 'ServiceAction'
 * 
 */
@Entity
@Table(name = "filter_serviceaction")
public class FilterActionServiceActionEntity extends FilterActionEntity {

  /**
   * The serial version UID
   */
  private static final long serialVersionUID = -4749055619177382890L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'serverName' attribute
   */
  @Column(name = "serverName")
  private String serverName;

  /**
   * The 'serviceSchema' attribute
   */
  @Column(name = "serviceSchema")
  private String serviceSchema;

  /**
   * The 'requestIdMap' attribute
   */
  @Column(name = "requestIdMap")
  private int requestIdMap;

  /**
   * The 'fieldMapShort' attribute
   */
  @Column(name = "fieldMapshort")
  private String fieldMapShort;

  /**
   * The 'fieldMapLong' attribute
   */
  @Column(name = "fieldMaplong")
  @Converter(name = "lobConverter", converterClass = LobConverter.class)
  @Convert("lobConverter")
  private String fieldMapLong;

  /**
   * The 'sampleObject' embedded instance
   */
  @Embedded
  private SampleObjectEntity sampleObject;

  /**
   * The 'serviceName' attribute
   */
  @Column(name = "serviceName")
  private String serviceName;

  /**
   * Getter for the 'recordId' attribute
   * 
   * @return The 'recordId' attribute
   */
  public int getRecordId() {
    return recordId;
  }

  /**
   * Setter for the 'recordId' attribute
   * 
   * @param recordId
   *          The 'recordId' attribute
   */
  public void setRecordId(int recordId) {
    // Insert-only (updatable = false): a value set after insert is not written to the row.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'serverName' attribute
   * 
   * @return The 'serverName' attribute
   */
  public String getServerName() {
    return serverName;
  }

  /**
   * Setter for the 'serverName' attribute
   * 
   * @param serverName
   *          The 'serverName' attribute
   */
  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  /**
   * Getter for the 'serviceSchema' attribute
   * 
   * @return The 'serviceSchema' attribute
   */
  public String getServiceSchema() {
    return serviceSchema;
  }

  /**
   * Setter for the 'serviceSchema' attribute
   * 
   * @param serviceSchema
   *          The 'serviceSchema' attribute
   */
  public void setServiceSchema(String serviceSchema) {
    this.serviceSchema = serviceSchema;
  }

  /**
   * Getter for the 'requestIdMap' attribute
   * 
   * @return The 'requestIdMap' attribute
   */
  public int getRequestIdMap() {
    return requestIdMap;
  }

  /**
   * Setter for the 'requestIdMap' attribute
   * 
   * @param requestIdMap
   *          The 'requestIdMap' attribute
   */
  public void setRequestIdMap(int requestIdMap) {
    // Stored unchecked as a plain int; an instance made with new holds 0.
    this.requestIdMap = requestIdMap;
  }

  /**
   * Getter for the 'fieldMapShort' attribute
   * 
   * @return The 'fieldMapShort' attribute
   */
  public String getFieldMapShort() {
    return fieldMapShort;
  }

  /**
   * Setter for the 'fieldMapShort' attribute
   * 
   * @param fieldMapShort
   *          The 'fieldMapShort' attribute
   */
  public void setFieldMapShort(String fieldMapShort) {
    // The column name is "fieldMapshort" with a lower-case s. Keep that spelling where the
    // database treats column names case-sensitively.
    this.fieldMapShort = fieldMapShort;
  }

  /**
   * Getter for the 'fieldMapLong' attribute
   * 
   * @return The 'fieldMapLong' attribute
   */
  public String getFieldMapLong() {
    return fieldMapLong;
  }

  /**
   * Setter for the 'fieldMapLong' attribute
   * 
   * @param fieldMapLong
   *          The 'fieldMapLong' attribute
   */
  public void setFieldMapLong(String fieldMapLong) {
    // Stored in column "fieldMaplong" through the "lobConverter" converter (LobConverter), the
    // same name and class declared in FilterActionNotifyEntity. fieldMapShort and fieldMapLong are
    // independent, so setting one leaves the other as is.
    this.fieldMapLong = fieldMapLong;
  }

  /**
   * Getter for the 'sampleObject' embedded instance
   * 
   * @return The 'sampleObject' embedded instance
   */
  public SampleObjectEntity getSampleObject() {
    return sampleObject;
  }

  /**
   * Setter for the 'sampleObject' embedded instance
   * 
   * @param sampleObject
   *          The 'sampleObject' embedded instance
   */
  public void setSampleObject(SampleObjectEntity sampleObject) {
    // Embedded: its columns are part of filter_serviceaction, and a null here writes them all as
    // null.
    this.sampleObject = sampleObject;
  }

  /**
   * Getter for the 'serviceName' attribute
   * 
   * @return The 'serviceName' attribute
   */
  public String getServiceName() {
    return serviceName;
  }

  /**
   * Setter for the 'serviceName' attribute
   * 
   * @param serviceName
   *          The 'serviceName' attribute
   */
  public void setServiceName(String serviceName) {
    // serverName, serviceSchema and serviceName are separate columns; none is derived from another
    // here.
    this.serviceName = serviceName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", serverName=").append(serverName).toString());
    sb.append(new StringBuilder(", serviceSchema=").append(serviceSchema).toString());
    sb.append(new StringBuilder(", requestIdMap=").append(requestIdMap).toString());
    sb.append(new StringBuilder(", fieldMapShort=").append(fieldMapShort).toString());
    // fieldMapLong is printed in full, so the output grows with the stored map.
    sb.append(new StringBuilder(", fieldMapLong=").append(fieldMapLong).toString());
    sb.append(new StringBuilder(", sampleObject=(").append(sampleObject).append(")").toString());
    return sb.toString();
  }

}
