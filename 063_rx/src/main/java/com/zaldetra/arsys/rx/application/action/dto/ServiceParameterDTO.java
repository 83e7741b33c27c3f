/*
 * Describes one service parameter: name, required flag, data type, localizable flag, and an
 * optional array of further ServiceParameterDTO entries, so parameters can nest to any depth.
 * Name, required, dataType and localizable are fixed by the constructor. displayName and
 * dataTypeDetail have setters and can change after construction.
 */
package com.zaldetra.arsys.rx.application.action.dto;

public class ServiceParameterDTO {

    private final String name;

    /**
     * Not a constructor argument, so it stays null until setDisplayName is called.
     */
    private String displayName;

    private final boolean required;

    private final String dataType;

    private final boolean localizable;    

    /**
     * Nested parameter descriptions, stored as the array reference passed in; may be replaced
     * later through setDataTypeDetail.
     */
    private ServiceParameterDTO[] dataTypeDetail;

    public ServiceParameterDTO(String name, boolean required, String dataType,
            ServiceParameterDTO[] dataTypeDetail, boolean localizable) {
        this.name = name;
        this.required = required;
        this.dataType = dataType;
        this.dataTypeDetail = dataTypeDetail;
        this.localizable = localizable;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDataType() {
        return dataType;
    }

    public ServiceParameterDTO[] getDataTypeDetail() {
        return dataTypeDetail;
    }

    public void setDataTypeDetail(ServiceParameterDTO[] dataTypeDetail) {
        this.dataTypeDetail = dataTypeDetail;
    }

    public boolean isLocalizable() {
        return localizable;
    }

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
