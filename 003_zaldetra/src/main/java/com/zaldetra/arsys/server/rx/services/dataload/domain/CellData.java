package com.zaldetra.arsys.server.rx.services.dataload.domain;

import org.apache.poi.ss.usermodel.CellStyle;

/**
 * One cell of a data load sheet row as the sheet handler reads it: its reference ("B7"), its
 * value as text, the style it was written with, so that the output sheet can copy it, and the
 * cell's type in the sheet's XML.
 */
public class CellData
{
    private String cellName;

    private String cellValue;

    private CellStyle cellStyle;

    private XSSFDataTypeEnum xssfDataType;

    /**
     * The cell's reference in the sheet, column letters and row number.
     */
    public String getCellName()
    {
        return cellName;
    }

    public void setCellName(String cellName)
    {
        this.cellName = cellName;
    }

    /**
     * The cell's value as text; null for an empty cell.
     */
    public String getCellValue()
    {
        return cellValue;
    }

    public void setCellValue(String cellValue)
    {
        this.cellValue = cellValue;
    }

    public CellStyle getCellStyle()
    {
        return cellStyle;
    }

    public void setCellStyle(CellStyle cellStyle)
    {
        this.cellStyle = cellStyle;
    }

    public XSSFDataTypeEnum getXssfDataType()
    {
        return xssfDataType;
    }

    public void setXssfDataType(XSSFDataTypeEnum xssfDataType)
    {
        this.xssfDataType = xssfDataType;
    }

    @Override
    public String toString()
    {
        return cellName + "=" + cellValue;
    }
}
