/*
 * Maps a row of the actlink_serviceaction table to a JPA entity extending ActiveLinkActionEntity.
 * It holds a server name, a service schema name, an integer request id mapping, a field map kept
 * in two columns, and an embedded sample object whose attributes share the same row. Only
 * fieldMapLong passes through the LobConverter registered as lobConverter, and nothing here
 * chooses between the short and long field map, so callers decide which one to fill and read.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "actlink_serviceaction")
public class ActiveLinkActionServiceActionEntity extends ActiveLinkActionEntity {

    private static final long serialVersionUID = -4498414825494845882L;

    /**
     * With updatable = false the value is written once on insert and ignored by later updates.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Column(name = "serverName")
    private String serverName;

    @Column(name = "serviceSchema")
    private String serviceSchema;

    @Column(name = "requestIdMap")
    private int requestIdMap;

    /**
     * Plain string column with no conversion, unlike fieldMapLong below.
     */
    @Column(name = "fieldMapshort")
    private String fieldMapShort;

    /**
     * Converted by LobConverter both when the entity is loaded and when it is stored.
     */
    @Column(name = "fieldMaplong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String fieldMapLong;

    /**
     * Embedded, so its attributes map to columns of actlink_serviceaction rather than to a joined
     * table.
     */
    @Embedded
    private SampleObjectEntity sampleObject;

    /**
     * @return the recordId
     */
    public int getRecordId() {
        return recordId;
    }

    /**
     * @param recordId
     *            the recordId to set
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName
     *            the serverName to set
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the serviceSchema
     */
    public String getServiceSchema() {
        return serviceSchema;
    }

    /**
     * @param serviceSchema
     *            the serviceSchema to set
     */
    public void setServiceSchema(String serviceSchema) {
        this.serviceSchema = serviceSchema;
    }

    /**
     * @return the requestIdMap
     */
    public int getRequestIdMap() {
        return requestIdMap;
    }

    /**
     * @param requestIdMap
     *            the requestIdMap to set
     */
    public void setRequestIdMap(int requestIdMap) {
        this.requestIdMap = requestIdMap;
    }

    /**
     * @return the fieldMapShort
     */
    public String getFieldMapShort() {
        return fieldMapShort;
    }

    /**
     * @param fieldMapShort
     *            the fieldMapShort to set
     */
    public void setFieldMapShort(String fieldMapShort) {
        this.fieldMapShort = fieldMapShort;
    }

    /**
     * @return the fieldMapLong
     */
    public String getFieldMapLong() {
        return fieldMapLong;
    }

    /**
     * @param fieldMapLong
     *            the fieldMapLong to set
     */
    public void setFieldMapLong(String fieldMapLong) {
        this.fieldMapLong = fieldMapLong;
    }

    /**
     * @return the sampleObject
     */
    public SampleObjectEntity getSampleObject() {
        return sampleObject;
    }

    /**
     * @param sampleObject
     *            the sampleObject to set
     */
    public void setSampleObject(SampleObjectEntity sampleObject) {
        this.sampleObject = sampleObject;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the superclass text followed by each field in declaration order, with
        // sampleObject wrapped in parentheses.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", serverName=" + serverName);
        sb.append(", serviceSchema=" + serviceSchema);
        sb.append(", requestIdMap=" + requestIdMap);
        sb.append(", fieldMapShort=" + fieldMapShort);
        sb.append(", fieldMapLong=" + fieldMapLong);
        sb.append(", sampleObject=(" + sampleObject + ")");
        return sb.toString();
    }
}
