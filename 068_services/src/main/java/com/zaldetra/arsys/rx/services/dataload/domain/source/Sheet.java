package com.zaldetra.arsys.rx.services.dataload.domain.source;

/**
 * One sheet of a data load file: its name and its configuration.
 */
public class Sheet {
    private String sheetName;
    private Configurations configurations;

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public Configurations getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Configurations configurations) {
        this.configurations = configurations;
    }
}
