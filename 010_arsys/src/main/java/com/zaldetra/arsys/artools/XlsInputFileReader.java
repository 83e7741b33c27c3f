/*
 * Loads an Excel sheet from a file path through Apache POI and converts single cells to Java
 * values. A subclass sets the path with setInputFilePath, then calls getDefaultSheet for the first
 * sheet or getSheet(name) for a named one. Each of these calls opens a new stream over the file
 * and builds a whole workbook from it. The last stream stays open in inputStream until
 * closeInputStream is called.
 */
package com.zaldetra.arsys.artools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class XlsInputFileReader 
{
	private String inputFilePath;
	private InputStream inputStream;

	protected void setInputFilePath(String inputFilePath)
	{
		this.inputFilePath = inputFilePath;
	}

	protected String getInputFilePath()
	{
		return this.inputFilePath;
	}
	/**
	 * Opens the file afresh for each load, closing any earlier stream.
	 */
	private void getInputStream() throws FileNotFoundException
	{
		// An IOException from closing the earlier stream is ignored, so a new stream can still be
		// opened.
		try { closeInputStream(); } catch(IOException e) { }
		this.inputStream =  new FileInputStream(this.inputFilePath);
	}

	protected Sheet getDefaultSheet() throws Exception
	{
		return getDefaultSheet(this.inputFilePath);
	}
	
	protected Sheet getDefaultSheet(String inputFilePath) throws Exception
	{
		getInputStream();
		return getSheet(inputStream, null);
	}
	
	protected Sheet getSheet(String sheetName) throws Exception
	{
		getInputStream();
		return getSheet(inputStream, sheetName);
	}

	protected Sheet getSheet(InputStream inputStream, String sheetName) throws Exception
	{
		Workbook book = WorkbookFactory.create(inputStream);
		Sheet sheet = null;
		// A null or empty name falls back to the first sheet, index 0. A name that no sheet has
		// makes Workbook.getSheet return null.
		if(sheetName != null && sheetName.length() != 0)
			sheet = book.getSheet(sheetName);
		else
			sheet = book.getSheetAt(0);
		return sheet;
	}

	protected String getString(Cell cellValue)
	{
		String value = null;
		// Any non-string cell, a numeric one included, gives null rather than text.
		if(cellValue.getCellType() == CellType.STRING)
			value = cellValue.getRichStringCellValue().getString();
		return value;
	}

	protected int getInteger(Cell cellValue)
	{
		int value = 0;
		if(cellValue.getCellType() == CellType.NUMERIC)
			value = ((Double)cellValue.getNumericCellValue()).intValue();
		return value;
	}

	protected long getLong(Cell cellValue)
	{
		long value = 0;
		if(cellValue.getCellType() == CellType.NUMERIC)
			value = ((Double)cellValue.getNumericCellValue()).longValue();
		return value;
	}

	protected Date getDate(Cell cellValue)
	{
		Date date = null;
		System.out.println("Cell Type " + cellValue.getCellType());
		return date;
	}
	
	protected void closeInputStream() throws IOException
	{
		if(this.inputStream != null)
			this.inputStream.close();
	}
}
