package com.zaldetra.arsys.rx.application.rule.dto;

/**
 * Describes one attribute of a system event. A structured data type lists its own attributes in
 * dataTypeDetail, so the tree can nest to any depth.
 */
public class SystemEventAttributeDTO {
    /**The attribute name*/
    private final String name;
    /**The data type is resolved to a String*/
    private final String dataType;
    /**Nested attribute details of the data type*/
    private final SystemEventAttributeDTO[] dataTypeDetail;

    public SystemEventAttributeDTO(String name, String dataType, SystemEventAttributeDTO[] dataTypeDetail) {
        this.name = name;
        this.dataType = dataType;
        // The array is kept as given, not copied, so later changes to it show through
        // getDataTypeDetail.
        this.dataTypeDetail = dataTypeDetail;
    }

    /**
     * Name of the Attribute
     */

    public String getName() {
        return name;
    }

    /**
     * Data Type
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Additional information on data type
     */
    public SystemEventAttributeDTO[] getDataTypeDetail() {
        return dataTypeDetail;
    }
}
