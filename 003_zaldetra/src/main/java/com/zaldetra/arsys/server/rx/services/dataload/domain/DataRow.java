/*
 * Holds one parsed spreadsheet row: its fixed row number and its cells keyed by cell name.
 * lastCellIndex starts at -1 until a caller sets it.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class DataRow
{

    private final int rowNum;

    private final Map<String, CellData> dataCellMapping = new HashMap<String, CellData>();
    
    private int lastCellIndex = -1;

    public DataRow(int rowNum, Attributes attributes)
    {
        super();
        this.rowNum = rowNum;

    }

    public int getRowNum()
    {
        return rowNum;
    }

    public Map<String, CellData> getDataCellMapping()
    {
        return dataCellMapping;
    }

    public void addCellData(String cellName, CellData dataCell)
    {
        // HashMap put, so adding a second cell with the same name replaces the first.
        dataCellMapping.put(cellName, dataCell);
    }

    public CellData getCellData(String cellName)
    {
        // Returns null when the row has no cell with that name.
        return dataCellMapping.get(cellName);
    }

	public int getLastCellIndex()
	{
		return lastCellIndex;
	}

	public void setLastCellIndex(int lastCellIndex)
	{
		this.lastCellIndex = lastCellIndex;
	}


}
