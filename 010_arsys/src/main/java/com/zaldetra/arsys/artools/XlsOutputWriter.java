/*
 * Builds an .xlsx workbook in memory and saves it to outputFilePath. addSheet creates a sheet and
 * starts its row counter at 0 in rowCount. Each addRow writes the next row at that counter and
 * advances it by one, so rows appear in call order. write saves the workbook and makes missing
 * parent directories first. openFile loads an existing file into workbook, and closeFile saves it
 * back to the same path.
 */
package com.zaldetra.arsys.artools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsOutputWriter 
{
	protected static final String ARIAL_FONT = "Arial";
	protected Map<Integer,Object> row = new HashMap<Integer,Object>();
	private String outputFilePath = null;
	protected Sheet sheet = null;
	protected Workbook workbook = null;
	/**
	 * Next row index per sheet name. addRow on a sheet not added through addSheet finds no entry
	 * here and fails when unboxing null. createWorkbook and openFile leave this map unchanged.
	 */
	private Map<String,Integer> rowCount = new HashMap<String,Integer>();
	/**
	 * Holds the font from the most recent style call; each call creates a fresh font in the
	 * workbook rather than reusing this one.
	 */
	private Font font = null;
	
	public Workbook getWorkbook()
	{
		return this.workbook;
	}
	public XlsOutputWriter()
	{
		this.workbook = new XSSFWorkbook();
	}

	public XlsOutputWriter(final String outputFilePath)
	{
		this.outputFilePath = outputFilePath;
		this.workbook = new XSSFWorkbook();
	}
	
	public int getSheeetCount()
	{
		return this.workbook.getNumberOfSheets();
	}
	
	public void addSheet(final String sheetName)
	{
		this.workbook.createSheet(sheetName);
		this.rowCount.put(sheetName,0);
	}
	
	public Sheet getSheet(final String sheetName)
	{
		return this.workbook.getSheet(sheetName);
	}
	public void createWorkbook()
	{
		this.workbook = new XSSFWorkbook(); 
	}
	
	public String getOutputFilePath()
	{
		return this.outputFilePath;
	}
	
	public void setOutputFilePath(final String outputFilePath)
	{
		this.outputFilePath = outputFilePath;
	}
	
	public void autoSizeColumns(final String sheetName, final int columnCount)
	{
		final Sheet sheet = this.getSheet(sheetName);
		// Resizes columns 0 to columnCount-1 to fit their content.
		for(int i=0;i< columnCount;i++)
		{
			sheet.autoSizeColumn(i);
		}
	}
	
	public void write() throws Exception
	{
		final File file = new File(outputFilePath);
		final File dir = file.getParentFile();
		// A bare file name has no parent, so dir is null and no directory is created.
		if(dir != null && !dir.exists())
			dir.mkdirs();
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			this.workbook.write(out);
		}
		finally
		{
			// Runs even when workbook.write throws; out is still null only if opening the file
			// failed.
			if(out != null)
				out.close();
		}
	}
	
	public CellStyle createHeaderCellStyle()
	{
		this.font = workbook.createFont();
		this.font.setBold(true);
		// setFontHeight takes twentieths of a point, so 160 and the next line's 8 points set the
		// same size.
		this.font.setFontHeight((short)160);
		this.font.setFontHeightInPoints((short)8);
		this.font.setColor((short)9);
		this.font.setFontName(ARIAL_FONT);
		final CellStyle style = workbook.createCellStyle();
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setVerticalAlignment(VerticalAlignment.TOP);
		style.setFillBackgroundColor((short)9);
		style.setWrapText(true);
        style.setBottomBorderColor((short)31);
        style.setFillForegroundColor((short)54);
        // With a solid pattern, the foreground color fills the cell.
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		style.setFont(this.font);
		return style;
	}

	public CellStyle createDataCellStyle()
	{
		this.font = workbook.createFont();
		this.font.setFontHeightInPoints((short)8);
		this.font.setFontName(ARIAL_FONT);
		final CellStyle style = workbook.createCellStyle();
		style.setAlignment(HorizontalAlignment.LEFT);
		style.setVerticalAlignment(VerticalAlignment.TOP);
		style.setWrapText(true);
        style.setBottomBorderColor((short)31);
		style.setFont(this.font);
		return style;
	}
	
	public void addRow(String sheetName,Map<Integer,Object> cellData,CellStyle style)
	{
		// The row index comes from the sheet's counter. For example, after addSheet("S"), two
		// addRow calls create rows 0 and 1 and leave the counter at 2.
		final Row row = this.workbook.getSheet(sheetName).createRow(rowCount.get(sheetName));
		for(final int columnNum : cellData.keySet())
		{
			final Cell cell = row.createCell(columnNum);
			if(style != null)
				cell.setCellStyle(style);
			// Every value is stored as text through toString, numbers included; a null value in
			// cellData throws NullPointerException.
			cell.setCellValue(cellData.get(columnNum).toString());
		}
		this.rowCount.put(sheetName, rowCount.get(sheetName)+1);
	}

	public void addRow(String sheetName,Map<Integer,Object> cellData,CellStyle style,
	    int firstRow,int lastRow, int firstCol, int lastCol)
	{
		final Sheet sheet = this.workbook.getSheet(sheetName);
		final Row row = sheet.createRow(rowCount.get(sheetName));
		// The merged range uses absolute row and column numbers and is not tied to the row index
		// taken from the counter.
		sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
		for(final int columnNum : cellData.keySet())
		{
			final Cell cell = row.createCell(columnNum);
			if(style != null)
				cell.setCellStyle(style);
			cell.setCellValue(cellData.get(columnNum).toString());
		}
		this.rowCount.put(sheetName, rowCount.get(sheetName)+1);
	}
	public void openFile() throws InvalidFormatException, FileNotFoundException, IOException
	{
		// Replaces the in-memory workbook with the file's contents, so later closeFile writes that
		// file's sheets back.
		this.workbook = WorkbookFactory.create(new FileInputStream(this.outputFilePath));
	}
	public void closeFile() throws IOException
	{
		OutputStream out = null;
		try
		{
			// Unlike write, this does not create missing directories; it overwrites the file at
			// outputFilePath.
			out =  new FileOutputStream(this.outputFilePath);
			this.workbook.write(out);
		}
		finally
		{
			if(out != null)
				out.close();
		}
	}

}
