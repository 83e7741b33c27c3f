/*
 * Lists data export states, each with a numeric value and a display label, and looks states up by
 * either. The static block fills both maps once when the enum is loaded, after all constants
 * exist; a value or label with no state returns null. Label lookup is exact and case-sensitive, so
 * "Processed with Errors" finds ProcessedWithErrors but "ProcessedWithErrors" finds nothing, while
 * get(2) gives Processed.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.domain;

import java.util.HashMap;
import java.util.Map;

public enum DataExportStatusEnum {
    
        New(0, "New"),
        Processing(1, "Processing"),
        Processed(2, "Processed"),
        Failed(3, "Failed"),
        ProcessedWithErrors(4, "Processed with Errors"),
        Queued(5, "Queued"),
        UpgradeStopped(6, "UpgradeStopped"),
        RolloverStopped(7, "RolloverStopped");
        
        private int value;
        private String label;
        private static final Map<Integer, DataExportStatusEnum> DATA_EXPORT_STATUS_BY_VALUE = new HashMap<>();
        private static final Map<String, DataExportStatusEnum> DATA_EXPORT_STATUS_BY_LABEL = new HashMap<>();
        
        static {
            for (DataExportStatusEnum dataLoadStatus: values()) {
                DATA_EXPORT_STATUS_BY_VALUE.put(dataLoadStatus.value, dataLoadStatus);
                DATA_EXPORT_STATUS_BY_LABEL.put(dataLoadStatus.label, dataLoadStatus);
            }
        }

        private DataExportStatusEnum(int value, String label) {
            this.value = value;
            this.label = label;
        }
        
        public int getValue() {
            return this.value;
        }
        
        public String getLabel() {
            return this.label;
        }
        
        public static DataExportStatusEnum get(int value) {
            return DATA_EXPORT_STATUS_BY_VALUE.get(value);
        }
        
        public static DataExportStatusEnum get(String label) {
            return DATA_EXPORT_STATUS_BY_LABEL.get(label);
        }
    }
