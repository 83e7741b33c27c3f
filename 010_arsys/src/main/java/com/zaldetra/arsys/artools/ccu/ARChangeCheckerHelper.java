package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.XlsOutputWriter;
import com.zaldetra.arsys.artools.ccu.jaxb.App;
import com.zaldetra.arsys.artools.ccu.jaxb.Customization;
import com.zaldetra.arsys.artools.ccu.jaxb.DashboardItem;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.Objects;
import com.zaldetra.arsys.artools.ccu.jaxb.RunInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;

public class ARChangeCheckerHelper {
	
	private static ARLogger logger = ARLogger.getLogger("artools");	
	private CCUJaxbHandler jaxbHandler;
	private String ccuResourcePath = null;
	private String ccuOutputPath = null;
	
	/**
	 * Instantiates a new ARChangeCheckerHelper.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public ARChangeCheckerHelper() throws Exception {
		ccuResourcePath = ARCommandHelper.getPropertyValue("ccu.resource.path");
		ccuOutputPath = ARCommandHelper.getPropertyValue("ccu.output.path");
		jaxbHandler = CCUJaxbHandler.getInstance();
	}
	
	/**
	 * Gets the ccu resource path. Path for the folder holding stylesheets and
	 * other resource files
	 * 
	 * @return the ccu resource path
	 */
	public String getCcuResourcePath() {
		return ccuResourcePath;
	}

	/**
	 * Sets the ccu resource path. Path for the folder holding stylesheets and
	 * other resource files
	 * 
	 * @param ccuResourcePath
	 *            the new ccu resource path
	 */
	public void setCcuResourcePath(String ccuResourcePath) {
		this.ccuResourcePath = ccuResourcePath;
	}

	/**
	 * Gets the path for the folder where output files are to be saved
	 * 
	 * @return the ccu output path
	 */
	public String getCcuOutputPath() {
		return ccuOutputPath;
	}

	/**
	 * Sets the path for the folder where output files are to be saved
	 * 
	 * @param ccuOutputPath
	 *            the new ccu output path to save reports
	 */
	public void setCcuOutputPath(String ccuOutputPath) {
		this.ccuOutputPath = ccuOutputPath;
	}
	
	/**
	 * Reads specified XML file
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	protected HashFile readInputFile(String fileName) throws Exception {
		// The root element must map to HashFile, or the cast throws.
		HashFile hashFile = null;
		File sourceFile = new File(fileName);
		hashFile = (HashFile) jaxbHandler.readXML(sourceFile);

		return hashFile;
	}
	

	/**
	 * Writes customization or diff report object in XML Format
	 * 
	 * @param fileName
	 * @param diffReportOutput
	 * @throws FileNotFoundException
	 * @throws JAXBException
	 */
	protected void writeOutputFile(String fileName, Object diffReportOutput) throws FileNotFoundException, JAXBException {
		// The target file is state held in jaxbHandler, so it must be set right before each write.
		File file = new File(fileName);
		// Set file which we want to write to
		jaxbHandler.setTargetFile(file);
		// write customization data model to XML
		jaxbHandler.writeXML(diffReportOutput);
	}

	/**
	 * Invokes to generate different types of difference report
	 * 
	 * @param inputArgs
	 * @param diffReportOutput
	 * @param diffReportOption
	 * @return canonical path of the generated report
	 * @throws Exception
	 */
	protected String generateDiffReport(ARCommandReference inputArgs, DiffReport diffReportOutput, int diffReportOption) throws Exception  {
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		int thisYear = cal.get(Calendar.YEAR);
		int thisMonth = cal.get(Calendar.MONTH) + 1;
		int thisDay = cal.get(Calendar.DATE);
		long timeStamp = new Timestamp(new Date()).getValue();
		File reportFile;
		String outPutFileNameWithPath = null;
		
		if(inputArgs.getCommandReference(CCUCmdReferenceKey.REPORTNAME.toString()) != null)
		{
			 // The given report name is used as the base, and ".xml" plus the format extension are
			 // appended to it.
			 outPutFileNameWithPath = ccuOutputPath + '/'+ inputArgs.getCommandReference(CCUCmdReferenceKey.REPORTNAME.toString());
		}
		else
		{
			// Month and day are not zero-padded, so the date part varies in length. The Timestamp
			// value keeps names from the same day apart.
			outPutFileNameWithPath = ccuOutputPath + '/' + "bpcu-diff-report_" + thisYear + thisMonth +thisDay + "_" + timeStamp;
		}
		
		// Create XML diff report
		String outputFileName = outPutFileNameWithPath + ".xml";
		writeOutputFile(outputFileName, diffReportOutput);
				
		String reportFormat  = (String) inputArgs.getCommandReference(CCUCmdReferenceKey.REPORTFORMAT.toString());

		// The format string includes the leading dot. An unrecognised format writes no extra file,
		// yet the path reported below still ends with that format.
		if(reportFormat.equals(".html")){
			generateHTMLReport(outPutFileNameWithPath);
		}else if (reportFormat.equals(".csv")){
			generateCSVReport(outPutFileNameWithPath);
		}else if(reportFormat.equals(".xlsx")){
			generateXLSReport(diffReportOutput, outPutFileNameWithPath, diffReportOption);			
		}
		
		// Get canonical path of diff report
		reportFile = new File(outPutFileNameWithPath + reportFormat);			
		String absolutePath = reportFile.getCanonicalPath();
		logger.info("Diff report created successfully and saved as : " + absolutePath);

		// Generate instruction XML as Migrator feasible XML file
		try {
			String instrucionFileName = ccuOutputPath + '/' + "migrator-instruction_" + thisYear
					+ thisMonth + thisDay + "_" + timeStamp + ".xml";

			// Instruction files are built from the XML report written above, so that write must
			// come first. Failures here are only logged, and the report path is still returned.
			generateInstructionXML(outPutFileNameWithPath, instrucionFileName, "bpcu-migrator-instruction.xsl");
			
			// If report generated in overlay mode
			if(String.valueOf(diffReportOutput.getMode()).equals("1")){				
				
			   // Generate atomic instruction XML for Migrator	
				instrucionFileName = ccuOutputPath + '/' + "migrator-atomic-instruction_" + thisYear
						+ thisMonth + thisDay + "_" + timeStamp + ".xml";

				generateInstructionXML(outPutFileNameWithPath, instrucionFileName, "bpcu-atomic-migrator-instruction.xsl");
				
				 // Generate non-permitted instruction XML for Migrator
				instrucionFileName = ccuOutputPath + '/' + "migrator-npmod-instruction_" + thisYear
						+ thisMonth + thisDay + "_" + timeStamp + ".xml";

				generateInstructionXML(outPutFileNameWithPath, instrucionFileName,
				"bpcu-illegal-migrator-instruction.xsl");
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Failed to generate instruction XML for Migrator : " + e.getMessage());
		}		
		return absolutePath;
	}
	
	/**
	 * Generate Instruction XML For Migrator
	 * 
	 * @param diffReportFileName
	 * @param instructionFileName
	 * @param xsl
	 * @throws Exception
	 */
	protected void generateInstructionXML(String diffReportFileName, String instructionFileName,  String xsl) throws Exception {
				
		// This reads the XML report already written under the same base name.
		Source fileSource = new StreamSource(diffReportFileName + ".xml");
		Source stylesheetSource = new StreamSource(ccuResourcePath + '/' + xsl);
		transform(fileSource, stylesheetSource, instructionFileName);
	}
	
	/**
	 * Generate HTML Difference Report
	 * 
	 * @param diffReportFileName
	 * @throws Exception
	 */
	protected void generateHTMLReport(String diffReportFileName) throws Exception {
				
		Source fileSource = new StreamSource(diffReportFileName + ".xml");
		Source stylesheetSource = new StreamSource(ccuResourcePath + '/' + "bpcu-diff-html.xsl");
		transform(fileSource, stylesheetSource, diffReportFileName + ".html");
	}
	
	/**
	 * Generate CSV difference report
	 * 
	 * @param diffReportFileName
	 * @throws Exception
	 */
	protected void generateCSVReport(String diffReportFileName) throws Exception {
			
		Source fileSource = new StreamSource(diffReportFileName + ".xml");
		Source stylesheetSource = new StreamSource(ccuResourcePath + '/' + "bpcu-diff-csv.xsl");
   	   	
		transform(fileSource, stylesheetSource, diffReportFileName + ".csv");
	}
	
	/**
	 * Common method used to do transformation with stylesheet on input XML
	 * 
	 * @param fileSource
	 * @param stylesheetSource
	 * @param outputFileName
	 * @throws Exception
	 */
	private void transform(Source fileSource, Source stylesheetSource, String outputFileName) throws Exception{
		
		// The output file is created or truncated before the transform runs. A failing stylesheet
		// therefore leaves an empty or partial file behind.
		FileOutputStream fileStream = new FileOutputStream(outputFileName);
		StreamResult result = new StreamResult(fileStream);
		// Use Saxon XSLT processor
		System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");

		// Create transformer factory
		TransformerFactory factory;
		try {

			factory = TransformerFactory.newInstance();

			Transformer transformer = factory.newTransformer(stylesheetSource);

			transformer.transform(fileSource, result);
		} finally {
			if (fileStream != null)
				fileStream.close();

		}
	}

	/**
	 * Generates the XLS difference report. For option 2 only the Difference
	 * Report tab is added. Otherwise the Dashboard and Difference Report tabs
	 * are added, and for option 1 an Execution Information tab as well.
	 * 
	 * @param diffReport
	 * @param outPutFileNameWithPath
	 * @param option
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected void generateXLSReport(DiffReport diffReport, String outPutFileNameWithPath, int option) throws Exception {

		// define work book
		XlsOutputWriter xlsOutputWriter = new XlsOutputWriter(outPutFileNameWithPath + ".xlsx");

		// create some cell style which we want to use
		CellStyle headerCellStyle = xlsOutputWriter.createHeaderCellStyle();

		CellStyle dataCellStyle = xlsOutputWriter.createDataCellStyle();

		// Define work book with all sheets
		String sheetName;
		// Option 2 compares two hash files, giving a single sheet with a merged Name / ID column.
		if(option == 2){
			generateHashFileVsHashFileComaparisonReport(diffReport, xlsOutputWriter, headerCellStyle, dataCellStyle, outPutFileNameWithPath, option);
		}else{
			// Add dash board details
			addDashBoardItemsSheet(xlsOutputWriter, headerCellStyle, dataCellStyle, diffReport);					
			// Add difference report details
			generateServerVsHashFileComaparisonReport(diffReport, xlsOutputWriter, headerCellStyle, dataCellStyle, outPutFileNameWithPath, option);
			// Only option 1 adds the Execution Information tab after the other two.
			if(option == 1){
				// Add execution information
				sheetName = "Execution Information";
				xlsOutputWriter.addSheet(sheetName);
				addExecutionInfo(sheetName, xlsOutputWriter, headerCellStyle, dataCellStyle, diffReport);		
			}
		}		
		xlsOutputWriter.write();
	}
 
	/**
	 * This method compares hash file with server and generate diff report
	 * 
	 * @param diffReport
	 * @param xlsOutputWriter
	 * @param headerCellStyle
	 * @param dataCellStyle
	 * @param outPutFileNameWithPath
	 * @param option
	 */
	private void generateServerVsHashFileComaparisonReport(DiffReport diffReport, XlsOutputWriter xlsOutputWriter, CellStyle headerCellStyle, CellStyle dataCellStyle, String outPutFileNameWithPath, int option) {

		// Add Difference Report tab
		String sheetName = "Difference Report";
		xlsOutputWriter.addSheet(sheetName);
		boolean isSkip = diffReport.isShowSkipped();

		// The map keys are column indexes, and the header row is written from the same map.
		Map<Integer, Object> cellValues = new HashMap<Integer, Object>();
		cellValues.put(0, "Customization Type");
		cellValues.put(1, "Object Type");
		cellValues.put(2, "Name");
		cellValues.put(3, "ID");
		cellValues.put(4, "Parent");
		cellValues.put(5, "Convertible to Overlay");
		// Column 6 exists only when showSkipped is set, both in the header and in the data rows.
		if (isSkip)
			cellValues.put(6, "Skipped During Conversion");
		// Add header information
		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);
		// The map is reused for data rows, so the header text must be cleared out first.
		cellValues.clear();

		// The map is not cleared between data rows. Columns 0 and 1 carry over from the outer
		// loops, and columns 2 to 5 (and 6) are overwritten for every object, so no stale value
		// leaks into the next row.
		for (Customization cust : diffReport.getCustomization()) {

			String customizationType = "";
			if (cust.getType().equalsIgnoreCase("addition"))
				customizationType = "Extension";
			else if (cust.getType().equalsIgnoreCase("modification"))
				customizationType = "Customization";
			else if (cust.getType().equalsIgnoreCase("deletion"))
				customizationType = "Deletion";

			cellValues.put(0, customizationType);

			for (Objects objects : cust.getObjects()) {

				// View Field groups are dropped unless showSkipped is set; when it is set, they
				// are listed like every other type.
				if ("View Field".equals(objects.getType()) && (!"View Field".equals(objects.getType()) || !isSkip))
					continue;
				cellValues.put(1, objects.getType());

				for (ServerObject object : objects.getServerObject()) {
					String cellValue = null;

					// Views and fields show name, key and parent. Every other type shows its key
					// in the Name column, with ID and Parent blank.
					if (objects.getType().equalsIgnoreCase("view") || objects.getType().equalsIgnoreCase("field")) {
						cellValue = object.getName();
						if (cellValue == null)
							cellValues.put(2, "");
						else
							cellValues.put(2, cellValue);

						cellValue = object.getKey();
						if (cellValue == null)
							cellValues.put(3, "");
						else
							cellValues.put(3, cellValue);

						cellValue = object.getParent();
						if (cellValue == null)
							cellValues.put(4, "");
						else
							cellValues.put(4, cellValue);

					} else {

						cellValue = object.getKey();

						if (cellValue == null)
							cellValues.put(2, "");
						else
							cellValues.put(2, cellValue);

						cellValues.put(3, "");
						cellValues.put(4, "");
					}

					cellValue = "";
					// The overlay state maps 0 to "true", -1 to "false" and 1 to "overlaid". Any
					// other value leaves the cell empty, and a null state does too.
					if (object.getOverlayState() == null)
						cellValues.put(5, "");
					else {
						int overlayState = object.getOverlayState().intValue();
						if (overlayState == 0)
							cellValue = "true";
						else if (overlayState == -1)
							cellValue = "false";
						else if (overlayState == 1)
							cellValue = "overlaid";

						cellValues.put(5, cellValue);
					}

					if (isSkip) {
						if (object.isSkip())
							cellValues.put(6, "true");
						else if (!object.isSkip())
							cellValues.put(6, "false");
						else
							cellValues.put(6, "false");
					}
					// Objects flagged as skipped appear only when showSkipped is set. Without it,
					// only unskipped objects get a row.
					if (!isSkip && !object.isSkip()) {
						// Add data inforamation
						xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);

					} else if (isSkip) {
						xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
					}
				}
			}
		}
		xlsOutputWriter.autoSizeColumns(sheetName, 10);
	}

	/**
	 * This method given as input two hashfiles and generate diff report
	 * 
	 * @param diffReport
	 * @param xlsOutputWriter
	 * @param headerCellStyle
	 * @param dataCellStyle
	 * @param outPutFileNameWithPath
	 * @param option
	 */
	private void generateHashFileVsHashFileComaparisonReport(DiffReport diffReport, XlsOutputWriter xlsOutputWriter, CellStyle headerCellStyle, CellStyle dataCellStyle, String outPutFileNameWithPath, int option) {

		// Add Difference Report tab
		String sheetName = "Difference Report";
		xlsOutputWriter.addSheet(sheetName);

		Map<Integer, Object> cellValues = new HashMap<Integer, Object>();
		cellValues.put(0, "Customization Type");
		cellValues.put(1, "Object Type");
		cellValues.put(2, "Name / ID");
		cellValues.put(3, "Parent");
		// Add header information
		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);
		cellValues.clear();

		for (Customization cust : diffReport.getCustomization()) {

			String customizationType = "";
			if (cust.getType().equalsIgnoreCase("addition"))
				customizationType = "Extension";
			else if (cust.getType().equalsIgnoreCase("modification"))
				customizationType = "Customization";
			else if (cust.getType().equalsIgnoreCase("deletion"))
				customizationType = "Deletion";

			cellValues.put(0, customizationType);

			for (Objects objects : cust.getObjects()) {

				cellValues.put(1, objects.getType());

				for (ServerObject object : objects.getServerObject()) {

					String cellValue = object.getKey();
					if (cellValue == null)
						cellValues.put(2, "");
					else
						cellValues.put(2, cellValue);

					cellValue = object.getParent();
					if (cellValue == null)
						cellValues.put(3, "");
					else
						cellValues.put(3, cellValue);

					// Add data inforamation
					xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
				}
			}
		}
		xlsOutputWriter.autoSizeColumns(sheetName, 10);

	}
	
	/**
	 * This method used to add summary tab. This is first tab and contains overall report like total number of objects, number of extensions and customizations
	 * and number of non-permitted extensions and customizations.
	 * 
	 * @param xlsOutputWriter
	 * @param headerCellStyle
	 * @param dataCellStyle
	 * @param diffReport
	 */
	private void addDashBoardItemsSheet(XlsOutputWriter xlsOutputWriter, CellStyle headerCellStyle, CellStyle dataCellStyle, DiffReport diffReport) {

		// Define new sheet in work book
		String sheetName = "Dashboard";
		// Add first tab
		xlsOutputWriter.addSheet(sheetName);
		int rowIndex = 0;
		Map<Integer, Object> cellValues = new HashMap<Integer, Object>();

		// Get skip argument
		boolean isSkip = diffReport.isShowSkipped();

		cellValues.put(0, "");
		cellValues.put(1, "");
		cellValues.put(2, "");
		cellValues.put(3, "");
		cellValues.put(4, "");

		cellValues.put(5, "Non-permitted");

		if (isSkip)
			cellValues.put(7, "Skipped During Conversion");

		// Columns 5 and 6 share the "Non-permitted" heading, and columns 7 and 8 share the
		// "Skipped During Conversion" heading.
		CellRangeAddress region = new CellRangeAddress(0, 0, 5, 6);
		xlsOutputWriter.getSheet(sheetName).addMergedRegion(region);

		CellRangeAddress region1 = new CellRangeAddress(0, 0, 7, 8);
		xlsOutputWriter.getSheet(sheetName).addMergedRegion(region1);

		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);

		rowIndex++;

		cellValues.clear();

		cellValues.put(0, "Object Type           ");
		cellValues.put(1, "Total Count of Objects");
		cellValues.put(2, "Extensions            ");
		cellValues.put(3, "Customizations        ");
		cellValues.put(4, "% Customization       ");

		cellValues.put(5, "Extensions            ");
		cellValues.put(6, "Customizations        ");

		if (isSkip) {
			cellValues.put(7, "Extensions            ");
			cellValues.put(8, "Customizations        ");
		}

		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);
		rowIndex++;
		cellValues.clear();

		// Each dashboard item fills columns 0 to 6, plus 7 and 8 when showSkipped is set. The map
		// is cleared after each row.
		for (DashboardItem item : diffReport.getDashboard().getDashboardItem()) {
			// Define instance of summary item
			cellValues.put(0, item.getObjectType());
			cellValues.put(1, item.getTotal());
			cellValues.put(2, item.getExtensions());
			cellValues.put(3, item.getCustomized());
			cellValues.put(4, item.getPercentCustomization());

			cellValues.put(5, item.getIllegalExtensions());

			cellValues.put(6, item.getIllegalCustomizations());

			if (isSkip) {
				cellValues.put(7, item.getSkippedExtensions());
				cellValues.put(8, item.getSkippedCustomizations());
			}
			xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
			rowIndex++;
			cellValues.clear();

		}

		// Two blank rows separate the counts from the note. Each one advances rowIndex so the
		// merge below lands on the note row.
		cellValues.put(0, "");
		cellValues.put(1, "");
		cellValues.put(2, "");
		cellValues.put(3, "");
		cellValues.put(4, "");
		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
		rowIndex++;

		cellValues.put(0, "");
		cellValues.put(1, "");
		cellValues.put(2, "");
		cellValues.put(3, "");
		cellValues.put(4, "");
		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
		rowIndex++;

		// rowIndex equals the rows added so far: two header rows, one per dashboard item, and two
		// blank rows. With 3 items the note is merged over rows 7 to 17 and columns 0 to 9.
		region = new CellRangeAddress(rowIndex, (rowIndex + 10), 0, 9);
		xlsOutputWriter.getSheet(sheetName).addMergedRegion(region);

		StringBuffer summaryNote = new StringBuffer("\n* The Extensions column provides a count of user-created objects. These objects are additions to an out-of-the-box BMC setup.");
		summaryNote.append("\n").append("* The Customizations column provides a count of modified origin objects--out-of-the-box objects that you have modified in your environment.");
		summaryNote.append("\n").append("* The Non-permitted column provides a count of extensions and customizations that needs to be fixed before running BPCU in overlay mode.");
		if (isSkip)
			summaryNote.append("\n").append("* The 'Skipped During Conversion' column provides a count of extensions and customizations that were not converted to custom objects and overlays.");
		summaryNote.append("\n").append("* Columns in the Extensions and Customizations tabs ");
		summaryNote.append("\n").append("** The Number column does not indicate any sequence or order. These values should be used only to quickly identify an item in this list. For example, \"Have we converted Form number 6 in the Customization tab to an overlay?\" or \"Have we converted Escalation number 6 in the Extensions tab to a custom object?\"");
		summaryNote.append("\n").append("** The Convertible to Overlay column indicates whether an object can be converted to an overlay. If the value is false, you are not permitted to convert the corresponding object to an overlay. \n(This column appears only for customizations.)");

		cellValues.put(0, summaryNote.toString());
		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
		xlsOutputWriter.autoSizeColumns(sheetName, 10);

	}

	/**
	 * Add information about user environment and parameters passed to utility
	 * to execute on command line to generate difference report.
	 * 
	 * @param sheetName
	 * @param xlsOutputWriter
	 * @param headerCellStyle
	 * @param dataCellStyle
	 * @param diffReport
	 */
	private void addExecutionInfo(String sheetName, XlsOutputWriter xlsOutputWriter, CellStyle headerCellStyle, CellStyle dataCellStyle, DiffReport diffReport) {

		Map<Integer, Object> cellValues = new HashMap<Integer, Object>();

		RunInfo runInfo = diffReport.getRunInfo();
		CellRangeAddress region;
		String label, value;

		// Add Execution information title
		region = new CellRangeAddress(0, 0, 0, 1);
		// The title spans columns 0 and 1 of row 0.
		xlsOutputWriter.getSheet(sheetName).addMergedRegion(region);

		cellValues.put(0, "Difference Report - Execution Information");
		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);

		cellValues.clear();
		// Add BPCU version which is used to execute diff report
		label = "Utility Version";
		value = runInfo.getVersion();
		cellValues.put(0, label);
		cellValues.put(1, value);
		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);

		cellValues.clear();
		// Add time when difference report generated
		label = "Time";
		value = runInfo.getTime();
		cellValues.put(0, label);
		cellValues.put(1, value);
		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);

		cellValues.clear();
		// Add parameters which passed to utility
		label = "Execution Parameters";
		value = runInfo.getCmdArgs();
		cellValues.put(0, label);
		cellValues.put(1, value);
		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);

		cellValues.clear();
		cellValues.put(0, "");

		xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
		cellValues.clear();

		// Row 5 is the "Application Environment" header: 0 title, 1 version, 2 time, 3 parameters,
		// 4 blank, 5 section.
		region = new CellRangeAddress(5, 5, 0, 1);
		xlsOutputWriter.getSheet(sheetName).addMergedRegion(region);
		cellValues.put(0, "Application Environment");

		// Add application environment section
		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);
		cellValues.clear();

		cellValues.put(0, "Application Name");
		cellValues.put(1, "Version");
		xlsOutputWriter.addRow(sheetName, cellValues, headerCellStyle);
		cellValues.clear();

		App app;

		for (Iterator<App> iterator = runInfo.getApp().iterator(); iterator.hasNext();) {
			app = iterator.next();
			cellValues.put(0, app.getName());
			// Clearing after each version also drops the application name, so only an
			// application's first version row shows its name. An application with no versions adds
			// no row.
			for (Iterator<String> iterator2 = app.getVersion().iterator(); iterator2.hasNext();) {
				String version = iterator2.next();
				cellValues.put(1, version);
				xlsOutputWriter.addRow(sheetName, cellValues, dataCellStyle);
				cellValues.clear();
			}
		}
		xlsOutputWriter.autoSizeColumns(sheetName, 6);
	}
	
	/**
	 * This is used to create run entry to BPCU Log form.
	 * 
	 * @param user
	 * @param fileNameWithPath
	 * @param inputParams
	 * @param status
	 * @param executionMode
	 */
	protected void createLogFormEntry(ARServerUser user, String fileNameWithPath, ParameterMap inputParams, boolean status, int executionMode) {
		String formName = null;
		// Every failure while logging the run is caught and only warned, so the caller never fails
		// because of it. formName may still be null in the message.
		try {
			// The log form is located by its field IDs, and the first form found is used. If none
			// exists, the form is imported from the resource folder.
			List<String> schemaNames = ARObjectHelper.getSchemaNamesOnServer(user, 0L, new int[] { 1900, 1901, 1902,
					1903, 1904, 1905, 1906 });

			if (schemaNames == null || schemaNames.isEmpty()) /** Check for log form on server */
			{
				formName = "BPCU-Log";
				user.importDefFromFile(ccuResourcePath + '/' + formName.toLowerCase() + ".def");

				int[] entryIds = { 173 };
				ServerInfoMap serverInfo = user.getServerInfo(entryIds);
				// Without server info 173, the wait defaults to 30 seconds. The value is in
				// seconds, which is why it is multiplied by 1000 for sleep.
				int approvalInterval = 30;
				if (serverInfo != null && serverInfo.containsKey(173)
						&& serverInfo.get(173) != null)
					approvalInterval = ((Integer) serverInfo.get(173).getValue()).intValue();

				/** Sleep till process approve the form definition */
				Thread.sleep(approvalInterval * 1000);
			}
			else
			{
				formName = schemaNames.get(0);
			}
			int executionType = 0;
			// Execution mode 3 is recorded as type 1, and every other mode as 0.
			if (executionMode == 3)
				executionType = 1;
			int success = 0;

			// The status enum is inverted: a successful run stores 0 and a failed run stores 1.
			if (status)
				success = 0;
			else
				success = 1;

			// The last FileAppender found supplies the log file. If there is none, the name stays
			// empty.
			Enumeration appenders = ARLogger.getRootLogger().getAllAppenders();
			String logFileName = "";
			while (appenders.hasMoreElements()) {
				Object appender = appenders.nextElement();
				if (appender instanceof FileAppender)
					logFileName = ((FileAppender) appender).getFileName();
			}
			/***************************************************
			 * Field ids are passed instead of field names.
			 ***************************************************/
			Entry inputValues = new Entry();
			inputValues.put(1906, new Value(inputParams.toString()));
			inputValues.put(1900, new Value(executionType, DataType.ENUM));
			File resourcePath = new File(fileNameWithPath);
			if (resourcePath.exists()) {
				String installDir = resourcePath.getParent();
				// The zip has a fixed name in the report's folder, so each run overwrites it. It
				// is removed only when the JVM exits, after createEntry has attached it.
				String zipFileName = installDir + "/bpcu-diff-report.zip";
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
				out.setLevel(Deflater.DEFAULT_COMPRESSION);
				addFileToZip(out, fileNameWithPath);
				// Parameter 'T' equal to 0 means an HTML report, whose image, CSS and script are
				// expected beside it. If one is missing, addFileToZip throws and no log entry is
				// created.
				boolean isHTMLReport = (inputParams.getParameterIntValue('T') == 0);
				if (isHTMLReport) {
					addFileToZip(out, installDir + "/bmc-header-bpcu.jpg");
					addFileToZip(out, installDir + "/bpcu-diff-html.css");
					addFileToZip(out, installDir + "/bpcu-diff-html.js");
				}
				out.close();
				new File(zipFileName).deleteOnExit();
				inputValues.put(1902, new Value(new AttachmentValue(zipFileName)));
			}

			resourcePath = new File(logFileName);
			if (resourcePath.exists())
				inputValues.put(1903, new Value(new AttachmentValue(logFileName)));

			inputValues.put(1905, new Value(success, DataType.ENUM));
			user.createEntry(formName, inputValues);
			logger.info(MessageFormat.format("Created run entry in the {0} form\n", formName));
		} catch (Exception ex) {
			if (logger.isEnabledFor(Level.WARN)) {
				logger.warn(MessageFormat.format("Failed to log run entry in the {0} form : {1}", formName, ex.getMessage()));
			}
		}
	}

	/**
	 * Add file to zip file input using stream
	 * 
	 * @param out
	 * @param fileName
	 * @throws Exception
	 */
	private void addFileToZip(ZipOutputStream out, String fileName) throws Exception {
		// The entry name is the path exactly as passed, folders included.
		out.putNextEntry(new ZipEntry(fileName));
		FileInputStream in = new FileInputStream(fileName);
		byte[] buffer = new byte[18024];
		int len;
		// The loop reads until read returns -1 at end of stream.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		out.closeEntry();
		in.close();
	}
}
