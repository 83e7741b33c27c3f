/*
 * Holds a component's settings as a grid from the getAdminSettingDataCollection calls: headerData
 * describes each column, and each row of gridData maps a key to a value.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.util.List;
import java.util.Map;

/**
 * The settings of an admin component shown as a grid: its header and its rows.
 */
public class AdminComponentGridData {
    private List<SettingControlMetaData> headerData;
    private List<Map<String, Object>> gridData;
    /**
     * Set apart from gridData; nothing here keeps it equal to gridData.size().
     */
    private int totalSize;

    public List<SettingControlMetaData> getHeaderData() {
        return headerData;
    }

    public void setHeaderData(List<SettingControlMetaData> headerData) {
        this.headerData = headerData;
    }

    public List<Map<String, Object>> getGridData() {
        return gridData;
    }

    public void setGridData(List<Map<String, Object>> gridData) {
        this.gridData = gridData;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
