package com.zaldetra.arsys.server.rx.services.dataload.domain;

/**
 * Two sheet kinds, each with a display string returned by getType.
 */
public enum SheetType {
    RecordDefinition("Record"), Association("Association");

    private String type;

    private SheetType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
