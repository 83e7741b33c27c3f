/*
 * Carries one status entry of a data export: a status value, a message, an optional update time
 * and an attached data row. Jackson writes the status under the name "status", leaves out the
 * update time when it is null, and never writes the data row. The data row is also transient, so
 * Java serialization skips it and it comes back null after deserialization.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.domain;

import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class DataExportProcessedStatusDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("status")
    private DataExportStatusEnum dataExportStatusEnum;
    
    private String message;
    
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private Date updateTime;
    
    /**
     *  should not include in the REST response
     */
    @JsonIgnore
    private transient DataRow dataRow;

    public DataExportProcessedStatusDetail() {
    }

    /**
     * Sets only status and message; the update time and data row stay null until their setters
     * run, and the no-argument constructor leaves every field null.
     */
    public DataExportProcessedStatusDetail(final DataExportStatusEnum dataExportStatusEnum, final String message) {
        this.dataExportStatusEnum = dataExportStatusEnum;
        this.message = message;
    }

    public DataExportStatusEnum getDataExportStatusEnum() {
        return dataExportStatusEnum;
    }

    public String getMessage() {
        return message;
    }

    public void setDataExportStatusEnum(DataExportStatusEnum dataExportStatusEnum) {
        this.dataExportStatusEnum = dataExportStatusEnum;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    @JsonIgnore
    public DataRow getDataRow() {
        return dataRow;
    }
    @JsonIgnore
    public void setDataRow(DataRow dataRow) {
        this.dataRow = dataRow;
    }
    
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Date getUpdateTime() {
        return updateTime;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
