package com.zaldetra.arsys.rx.services.dataload.domain.source;

import java.util.List;

/**
 * The configuration read from a data load file: one entry per sheet.
 */
public class SourceFile {
    private List<Sheet> sheets;

    public List<Sheet> getSheets() {
        return sheets;
    }

    public void setSheets(List<Sheet> sheets) {
        this.sheets = sheets;
    }
}
