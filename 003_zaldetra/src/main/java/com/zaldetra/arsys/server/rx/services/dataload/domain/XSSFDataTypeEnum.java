package com.zaldetra.arsys.server.rx.services.dataload.domain;

/**
 * Cell value kinds; the constants carry no data.
 */
public enum XSSFDataTypeEnum {
    BOOL, ERROR, FORMULA, INLINESTR, SSTINDEX, NUMBER
}
