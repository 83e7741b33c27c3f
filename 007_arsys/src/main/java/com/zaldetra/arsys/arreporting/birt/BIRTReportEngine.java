/*
 * Builds and runs BIRT reports over form data reached through ARServerUser. createReport picks a
 * .rptdesign template by report style and chart type. createReportFromTemplate then rewrites that
 * template: it swaps in a data set whose query text is a serialized Properties block, fills the
 * list table and chart, and saves the design. runReport opens a design from a file or from bytes,
 * injects connection settings and the qualification, and renders it in one of six formats.
 * getParameters reads a design back by parsing the same query text, and startup must succeed
 * before any design is opened or run.
 */
package com.zaldetra.arsys.arreporting.birt;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arreporting.ChartType;
import com.zaldetra.arsys.arreporting.FieldInfo;
import com.zaldetra.arsys.arreporting.IARReportEngine;
import com.zaldetra.arsys.arreporting.ILogListener;
import com.zaldetra.arsys.arreporting.OutputFormat;
import com.zaldetra.arsys.arreporting.ReportConstants;
import com.zaldetra.arsys.arreporting.ReportParameters;
import com.zaldetra.arsys.arreporting.ReportStyle;
import com.zaldetra.arsys.arreporting.ReportType;
import com.zaldetra.arsys.utils.LocaleUtil;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.ChartWithoutAxes;
import org.eclipse.birt.chart.model.attribute.ActionType;
import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.TriggerCondition;
import org.eclipse.birt.chart.model.attribute.impl.JavaDateFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.TooltipValueImpl;
import org.eclipse.birt.chart.model.attribute.impl.URLValueImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.DataFactory;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.SeriesGrouping;
import org.eclipse.birt.chart.model.data.Trigger;
import org.eclipse.birt.chart.model.data.impl.ActionImpl;
import org.eclipse.birt.chart.model.data.impl.TriggerImpl;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.HTMLServerImageHandler;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.element.IDataSet;
import org.eclipse.birt.report.engine.api.script.element.IDataSource;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.OdaResultSetColumn;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.elements.OdaDataSet;
import org.eclipse.birt.report.model.elements.OdaDataSource;

public class BIRTReportEngine implements IARReportEngine {
	/**
	 * Script run as each data item is prepared, so a time-of-day column takes its display pattern
	 * from the customTimeFormat report parameter at render time; addTableContent attaches it by
	 * field type.
	 */
	private static final String TIME_OF_DAY_ON_PREPARE = "this.getStyle().dateTimeFormat = params[\"customTimeFormat\"]";

	/**
	 * Date-only columns take their pattern from the customDateFormat report parameter in the same
	 * way.
	 */
	private static final String DATE_ON_PREPARE = "this.getStyle().dateTimeFormat = params[\"customDateFormat\"]";

	/**
	 * Date-time columns combine both parameters, date first, joined by one space: customDateFormat
	 * "yyyy-MM-dd" and customTimeFormat "HH:mm" give the pattern "yyyy-MM-dd HH:mm".
	 */
	private static final String TIME_ON_PREPARE = "this.getStyle().dateTimeFormat = params[\"customDateFormat\"] + \" \" + params[\"customTimeFormat\"]";

	private static final String TABLE_DETAIL_ROW_STYLE = "TableDetailRow";

	private static final String TABLE_HEADER_STYLE = "TableHeader";
	
	/**
	 * Key under which createDataSet leaves a List of non-display field ids in the parameters'
	 * Properties. createReportFromTemplate reads it back and keeps it out of the driver
	 * properties, because its value is a List and not a String.
	 */
	private static final String INTERNAL_NON_DISPLAY_ARRAY_LIST = "internalNonDisplayArrayList";

	/**
	 * Sent as the password driver property when the user's password is null or empty, so that
	 * property is never set to an empty value.
	 */
	private static final String AR_BIRT_NULL_PASSWORD = "AR_BIRT_NULL_PASSWORD";

	private static final int MAX_AR_COND_OP_CODE = 5;

	private static final int MIN_AR_COND_OP_CODE = 0;

	/**
	 * Joins birt.template.dir to the template file names in createReport.
	 */
	private static final String SEPARATOR = System.getProperty("file.separator");

	private static final String HTML_RENDER_FORMAT = "html";

	private static final String PDF_RENDER_FORMAT = "pdf";

	private static final String DOC_RENDER_FORMAT = "doc";

	private static final String EXCEL_RENDER_FORMAT = "xls";

	private static final String PPT_RENDER_FORMAT = "ppt";

	/**
	 * Keys of the query-text Properties block. createQueryPropertyString writes them,
	 * populateParametersFromQueryText reads them, and runReport rewrites the qualification and
	 * result list entries.
	 */
	private static final String QUALIFICATION = "qualification";

	private static final String RESULTLIST = "resultList";

	private static final String FORM = "form";

	private static final String FIELDS = "fields";

	private static final String SORTINFO = "sortInfo";

	private static final String HIDE_ENTRY_ID = "hideEntryId";

        /**
         * Holds a comma-terminated list of field ids such as "7,1,", stored both as a driver
         * property and in the parameters. populateParameters removes these ids from the field list
         * when a design is read back.
         */
        private static final String NON_DISPLAY_FIELDS = "nonDisplayFields";

	/**
	 * The configs and engines are set by startup and cleared by shutdown. Unless they are set
	 * through the setters, they stay null until startup succeeds, and designs cannot be opened
	 * before then.
	 */
	private EngineConfig reportConfig = null;

	private DesignConfig designConfig = null;

	private IReportEngine reportEngine = null;

	private IDesignEngine designEngine = null;

	/**
	 * Set by setEngineHome or filled in by startup; a value set before startup takes precedence
	 * over the properties and the environment.
	 */
	private String engineHome = null;

	private boolean initialized = false;

	private Properties properties = null;

	private final ILogListener logListener;

	/**
	 * Maps a group's nesting counter, 0 to 4, to a header style name. It is filled once in the
	 * constructor and read by addTableContent, which wraps the counter back to 0 after five
	 * groups.
	 */
	private final Map<Integer, String> groupStyles = new HashMap<Integer, String>();

	/**
	 * Fills missing birt.engine, birt.template.dir and birt.log.dir entries from the BIRT_ENGINE,
	 * BIRT_TEMPLATES and BIRT_LOGDIR environment variables. The passed Properties object is itself
	 * changed and kept as the engine's configuration, so the caller sees the filled values.
	 */
	public BIRTReportEngine(Properties properties, ILogListener logListener) {
		this.properties = properties;
		this.logListener = logListener;
		if (properties.getProperty("birt.engine") == null && System.getenv("BIRT_ENGINE") != null) {
			properties.setProperty("birt.engine", System
					.getenv("BIRT_ENGINE"));
		}
		if (properties.getProperty("birt.template.dir") == null && System.getenv("BIRT_TEMPLATES") != null) {
			properties.setProperty("birt.template.dir", System
					.getenv("BIRT_TEMPLATES"));
		}
		if (properties.getProperty("birt.log.dir") == null && System.getenv("BIRT_LOGDIR") != null) {
			properties
					.setProperty("birt.log.dir", System.getenv("BIRT_LOGDIR"));
		}
		setupGroupStyles();
	}

	/**
	 * The deepest style goes to counter 0: the first group row gets GroupHeader4, the second
	 * GroupHeader3, and so on up to GroupHeader at counter 4.
	 */
	private void setupGroupStyles() {
		groupStyles.put(4, "GroupHeader");
		groupStyles.put(3, "GroupHeader1");
		groupStyles.put(2, "GroupHeader2");
		groupStyles.put(1, "GroupHeader3");
		groupStyles.put(0, "GroupHeader4");
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void shutdown() {
		if (reportEngine != null) {
			reportEngine.destroy();
		}
		Platform.shutdown();
		reportConfig = null;
		designConfig = null;
		reportEngine = null;
		designEngine = null;
		initialized = false;
	}

	@Override
	public void startup() throws ARException {
		try {
			// The engine home comes from setEngineHome, then the birt.engine property, then the
			// BIRT_ENGINE variable. With none of them set, startup throws before touching the
			// platform.
			if (engineHome == null) {
				engineHome = properties.getProperty("birt.engine");
			}
			if (engineHome == null) {
				engineHome = System.getenv("BIRT_ENGINE");
			}
			if (engineHome == null) {
				throw new ARException(2,
						-1, "No value supplied for BIRT_ENGINE");
			}
			reportConfig = new EngineConfig();
			reportConfig.setEngineHome(engineHome);
			String resourcePath = properties
					.getProperty("birt.reports.dir");
			// The resource path gives designs a base directory for shared resources taken from
			// birt.reports.dir; without it the engine default applies.
			if (resourcePath != null) {
				reportConfig.setResourcePath(resourcePath);
			}
			String logDir = properties.getProperty("birt.log.dir");
			// With birt.log.dir set, BIRT writes its log files there starting at FINE. Either way,
			// the engine's level is changed to WARNING right after the engine is created.
			if (logDir != null) {
				reportConfig.setLogConfig(logDir, java.util.logging.Level.FINE);
			}
			logMessage(0,
					"Starting BIRT Reporting Engine");
			Platform.startup(reportConfig);
			IReportEngineFactory reportFactory = (IReportEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.engine.ReportEngineFactory");
			reportEngine = reportFactory.createReportEngine(reportConfig);
			reportEngine.changeLogLevel(Level.WARNING);
			designConfig = new DesignConfig();
			designConfig.setBIRTHome(engineHome);
			IDesignEngineFactory designFactory = (IDesignEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.model.DesignEngineFactory");
			designEngine = designFactory.createDesignEngine(designConfig);
			// Set only after both engines exist, so a startup that throws leaves isInitialized
			// false.
			initialized = true;
			logMessage(0,
					"BIRT Reporting Engine successfully initialized");
		} catch (BirtException e) {
			logMessage(2, e.getMessage());
			throw new ARException(2, -1,
					e.getMessage());
		}
	}

	@Override
	public void setEngineHome(String engineHome) {
		this.engineHome = engineHome;
	}

	/**
	 * Generates a design into a temporary .rptdesign file, runs it into a new in-memory stream,
	 * and deletes the file. The returned OutputStream is a ByteArrayOutputStream holding the
	 * rendered output. A non-null format replaces the one in the parameters before the design is
	 * built, so both steps see it.
	 */
	public OutputStream runReport(ARServerUser context,
			ReportParameters parameters, OutputFormat format)
			throws SemanticException, URISyntaxException, IOException,
			EngineException, ARException, ScriptException,
			DesignFileException {
		File tempFile = File.createTempFile("temp", ".rptdesign");
		String tempFileName = tempFile.getAbsolutePath();
		if (format != null) {
			parameters.setOutputFormat(format);
		}
		createReport(context, parameters, tempFileName);
		OutputStream result = new ByteArrayOutputStream();
		runReport(context, parameters, tempFileName, result);
		tempFile.delete();
		return result;
	}

	/**
	 * Chooses the template under birt.template.dir by style, and by chart type for chart styles,
	 * then hands off to createReportFromTemplate. A null style is treated as LIST, and the chart
	 * styles require a non-null chart type.
	 */
	public void createReport(ARServerUser context,
			ReportParameters parameters, String fileName)
			throws SemanticException, URISyntaxException, IOException,
			DesignFileException, ARException {
		ReportStyle style = parameters.getStyle();
		if (style == null) {
			style = ReportStyle.LIST;
		}
		switch (style) {
		case LIST:
			createReportFromTemplate(context, parameters, fileName,
					properties.getProperty("birt.template.dir") + SEPARATOR
							+ "list.rptdesign");
			break;
		case CHART:
		case CHART_AND_LIST:
			ChartType chartType = parameters.getChartType();
			if (chartType == null) {
				throw new ARException(2, -1,
						"Unsuported chart type");
			}
			switch (chartType) {
			case METER:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "meterchart.rptdesign");
				break;
			case PIE:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "piechart.rptdesign");
				break;
			case AREA:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "areachart.rptdesign");
				break;
			case BAR:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "barchart.rptdesign");
				break;
			case BUBBLE:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "bubblechart.rptdesign");
				break;
			case CONE:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "conechart.rptdesign");
				break;
			case DIFFERENCE:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "diffchart.rptdesign");
				break;
			case LINE:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "linechart.rptdesign");
				break;
			case PYRAMID:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "pyramidchart.rptdesign");
				break;
			case SCATTER:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "scatterchart.rptdesign");
				break;
			case STOCK:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "stockchart.rptdesign");
				break;
			case TUBE:
				createReportFromTemplate(context, parameters, fileName,
						properties.getProperty("birt.template.dir")
								+ SEPARATOR + "tubechart.rptdesign");
				break;
			}
			break;
		default:
			throw new ARException(2, -1,
					"Unsuported report style");
		}
	}

	/**
	 * Fills the first header row and first detail row of the list table by position. Each selected
	 * field gets one header label and one data item, and cells beyond the field count stay empty.
	 * Grouped fields get group header rows, one chosen column gets the drill-down hyperlink, and
	 * numeric and date columns get formats by field type. fromTemplate chooses between the
	 * TableHeader and TableDetailRow styles and a hard-coded grey header with thin black cell
	 * borders.
	 */
	private void addTableContent(ReportParameters parameters,
			ElementFactory factory, TableHandle table, boolean fromTemplate,
			boolean enableDrillDown) throws SemanticException,
			ContentException, NameException {
		RowHandle headerRow = (RowHandle) table.getHeader().get(0);
		if (!fromTemplate) {
			headerRow.setProperty("backgroundColor",
					"#AAAAAA");
		}
		RowHandle detailRow = (RowHandle) table.getDetail().get(0);
		detailRow.setStyleName(TABLE_DETAIL_ROW_STYLE);
		CellHandle headerCell;
		DataItemHandle dataHandle;
		int headerCount = headerRow.getCells().getCount();
		headerRow.setStyleName(TABLE_HEADER_STYLE);
		//Fill Header row cells with parameters
		List<FieldInfo> parameterFields = parameters.getFields();
		// Each label is named after its field so element names stay distinct in the design; it
		// displays the FieldInfo label.
		for (int iLoop = 0; iLoop < headerCount; iLoop++) {
			headerCell = (CellHandle) headerRow.getCells().get(iLoop);
			if (iLoop < parameterFields.size()) {
				LabelHandle labelHandle = factory.newLabel(parameters
						.getFieldName(parameterFields.get(iLoop).getFieldId()));
				labelHandle.setText(parameterFields.get(iLoop).getLabel());
				labelHandle.setStyleName(TABLE_HEADER_STYLE);
				if (!fromTemplate) {
					addCellBorders(headerCell);
				} else {
					headerCell.setStyleName(TABLE_HEADER_STYLE);
				}
				headerCell.getContent().add(labelHandle);
			}
		}
		// Fill in group information
		List<FieldInfo> parameterGroups = parameters.getGroups();
		if (parameterGroups != null && !parameterGroups.isEmpty()) {
			int groupCount = 0;
			for (FieldInfo groupField : parameterGroups) {
				// Entries with group 0 only sort: they still reach sortInfo in the query text but
				// get no table group.
				if (groupField.getGroup() == 0) {
					continue;
				}
				TableGroupHandle group = factory.newTableGroup();
				String fieldName = parameters.getFieldName(groupField
						.getFieldId());
				group.setName(fieldName + "_group");
				// Groups on the bound column of the same name; with interval none, each distinct
				// value opens a group. A sortDir of 1 sorts ascending and any other value sorts
				// descending.
				group.setKeyExpr("row[\"" + fieldName + "\"]");
				group.setInterval("none");
				group.setSortDirection(groupField.getSortDir() == 1 ? "asc" : "desc");
				table.getGroups().add(group);
				// The group header row gets as many cells as the table header so it spans the same
				// columns; only its first cell receives content.
				RowHandle groupHeader = factory.newTableRow(headerCount);
				CellHandle groupCell = (CellHandle) groupHeader.getCells()
						.get(0);
				String label = groupField.getLabel();
				if (label == null || label.length() == 0) {
					label = fieldName;
				}
				// Shows "Label: value". The label is escaped because it is pasted into a script
				// string literal, and an empty or null label falls back to the field name.
				TextDataHandle textData = factory.newTextData(fieldName
						+ "_textLabel");
				textData.setValueExpr("\"" + escapeScriptString(label)
						+ ": \" + " + "row[\"" + fieldName + "\"]");
				// The indent grows by 10pt per nesting counter. The third grouped field gets 20pt
				// and style GroupHeader2, and a sixth wraps back to 0pt and GroupHeader4.
				textData.setProperty("marginLeft",
						(groupCount * 10) + "pt");
				textData.setProperty("textAlign", "left");
				groupCell.getContent().add(textData);
				groupHeader.setStyleName(groupStyles.get(groupCount));
				group.getHeader().add(groupHeader);
				groupCount++;
				if (groupCount >= groupStyles.size()) {
					groupCount = 0;
				}
			}
		}
		// Drill-down link goes on the entry id (1), else the short description (8), else the first field
		int urlField = 1;
		// Traced cases: fields [536870913, 8, 7] start at 536870913 and move to 8; fields [8, 1]
		// end at 1, because field 1 ends the scan; fields [7, 9] keep 7.
		if (parameterFields != null && !parameterFields.isEmpty()) {
			urlField = parameterFields.get(0).getFieldId();
		}
		for (FieldInfo fieldInfo : parameterFields) {
			if (urlField != 1
					&& fieldInfo.getFieldId() == 8) {
				urlField = fieldInfo.getFieldId();
			}
			if (fieldInfo.getFieldId() == 1) {
				urlField = fieldInfo.getFieldId();
				break;
			}
		}
		for (int iLoop = 0; iLoop < headerCount; iLoop++) {
			CellHandle detailCell = (CellHandle) detailRow.getCells().get(
					iLoop);
			if (iLoop < parameterFields.size()) {
				FieldInfo fieldInfo = parameterFields.get(iLoop);
				dataHandle = factory.newDataItem(parameters
						.getFieldName(fieldInfo.getFieldId())
						+ "_data");
				if (DataType.CURRENCY.equals(fieldInfo.getDataType())) {
					dataHandle.setResultSetColumn(parameters
							.getFieldName(fieldInfo.getFieldId()));
				} else {
					dataHandle.setResultSetColumn(parameters
							.getFieldName(fieldInfo.getFieldId()));
				}
				// The link is a script expression: the midTierURL report parameter, which the
				// private runReport sets from getMidtierUrl, followed by the row's field 1 value.
				// This works because createDataSet adds field 1 to the result set when it was not
				// selected.
				if (enableDrillDown && urlField == fieldInfo.getFieldId()) {
					// A data item coming from the template may already carry an action. A new
					// action is created only when none exists, and either way its URI, link type
					// and expression type are overwritten.
					if(dataHandle.getActionHandle() == null){
						Action action = StructureFactory.createAction();
						dataHandle.setAction(action);
					}
					dataHandle
							.getActionHandle()
							.setURI("params[\"midTierURL\"].value + row[\""
									+ parameters
											.getFieldName(1) + "\"]");
					dataHandle.getActionHandle().setLinkType(
							"hyperlink");
					ExpressionHandle expression = dataHandle
							.getActionHandle().getExpressionProperty("uri");
					expression
							.setType("javascript");
				}
				if (!fromTemplate) {
					addCellBorders(detailCell);
				} else {
					detailCell.setStyleName(TABLE_DETAIL_ROW_STYLE);
				}
				detailCell.getContent().add(dataHandle);
				DataType dataType = fieldInfo.getDataType();
				// Type 2 gets a plain integer pattern. Types 3, 10 and 12 get one 0 per precision
				// digit, so precision 2 gives "###0.00" for type 3 and "#,##0.00" for types 10 and
				// 12. Types 7, 13 and 14 get the matching onPrepare script instead of a fixed
				// pattern.
				switch (dataType.toInt()) {
				case 2:
					dataHandle.getPrivateStyle().setNumberFormatCategory("Fixed");
					dataHandle.getPrivateStyle().setNumberFormat("###0");
					break;
				case 3:
					StringBuffer formatter = new StringBuffer();
					formatter.append("###0.");
					for (int fLoop = 0; fLoop < fieldInfo.getPrecision(); fLoop++) {
						formatter.append("0");
					}
					dataHandle.getPrivateStyle().setNumberFormatCategory("Fixed");
					dataHandle.getPrivateStyle().setNumberFormat(formatter.toString());
					break;
				case 10:
				case 12:
					formatter = new StringBuffer();
					formatter.append("#,##0.");
					for (int fLoop = 0; fLoop < fieldInfo.getPrecision(); fLoop++) {
						formatter.append("0");
					}
					dataHandle.getPrivateStyle().setNumberFormatCategory("Fixed");
					dataHandle.getPrivateStyle().setNumberFormat(formatter.toString());
					break;
				case 7:
					dataHandle.setOnPrepare(TIME_ON_PREPARE);
					break;
				case 13:
					dataHandle.setOnPrepare(DATE_ON_PREPARE);
					break;
				case 14:
					dataHandle.setOnPrepare(TIME_OF_DAY_ON_PREPARE);
					break;
				default:
					break;
				}
			}
		}
	}

	private static String escapeScriptString(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void setDetailCellFormatting(CellHandle detailCell,
			DataType dataType) throws SemanticException {
		int typeInt = dataType.toInt();
		switch (typeInt) {
		case 2:
			detailCell.getStyle().setNumberFormatCategory("Unformatted");
			break;
		case 3:
			detailCell.getStyle().setNumberFormatCategory("Fixed");
			detailCell.getStyle().setNumberFormat("###0.00");
			break;
		case 4:
			detailCell.getStyle().setStringFormatCategory("Unformatted");
			break;
		case 5:
			detailCell.getStyle().setStringFormatCategory("Unformatted");
			break;
		case 6:
			detailCell.getStyle().setStringFormatCategory("Unformatted");
			break;
		case 7:
			detailCell.getStyle().setDateTimeFormatCategory("Long Date");
			break;
		case 10:
			detailCell.getStyle().setNumberFormatCategory("Fixed");
			detailCell.getStyle().setNumberFormat("###0.00");
			break;
		case 12:
			detailCell.getStyle().setNumberFormatCategory("Currency");
			detailCell.getStyle().setNumberFormat("###0.00");
			LocaleUtil.getLocale();
			break;
		case 13:
			detailCell.getStyle().setDateFormatCategory("General Date");
			break;
		case 40:
			detailCell.getStyle().setNumberFormatCategory("Unformatted");
			break;
		}
	}

	/**
	 * Binds every result-set column to the table under its own name and type. It then adds one
	 * string binding per currency field, named after the field itself, which formats the .VALUE
	 * column with the report locale and at least two fraction digits and appends the .TYPE column.
	 * A null value shows as an empty string; VALUE 1234.5 with TYPE USD in an English locale shows
	 * "1,234.50 USD". addTableContent binds currency data items to that plain name.
	 */
	private void addTableColumnBindings(ReportParameters parameters,
			OdaDataSetHandle dataSet, TableHandle table) throws SemanticException {
		List<?> resultSetCols = dataSet.getListProperty("resultSet");
		ResultSetColumn rsHandle;
		PropertyHandle boundCols = table.getColumnBindings();
		Iterator<?> rsIter = resultSetCols.iterator();
		while (rsIter.hasNext()) {
			rsHandle = (ResultSetColumn)rsIter.next();
			ComputedColumn col = StructureFactory.createComputedColumn();
			col
					.setName(rsHandle.getColumnName());
			col.setDisplayName(rsHandle
					.getColumnName());
			col.setExpression("dataSetRow[\""
					+ rsHandle.getColumnName() + "\"]");
			col.setDataType(rsHandle.getDataType());
			boundCols.addItem(col);

		}
		List<FieldInfo> fields = parameters.getFields();
		for (FieldInfo fieldInfo : fields) {
			if (DataType.CURRENCY.equals(fieldInfo.getDataType())) {
				ComputedColumn col = StructureFactory.createComputedColumn();
				String fieldName = parameters.getFieldName(fieldInfo
						.getFieldId());
				col.setName(parameters.getFieldName(fieldInfo.getFieldId()));
				col.setDisplayName(fieldName);
				col
						.setExpression("if (dataSetRow[\""
								+ fieldName
								+ ".VALUE\"] == null) {\"\""
								+ " } else { var nf =  java.text.NumberFormat.getInstance(reportContext.getLocale()); nf.setMinimumFractionDigits(2); nf.format(dataSetRow[\""
								+ fieldName + ".VALUE\"]) + \" \" + dataSetRow[\""
								+ fieldName + ".TYPE\"]}");
				col.setDataType("string");
				boundCols.addItem(col);
			}
		}
	}

	/**
	 * Replaces every binding the chart template carried with one binding per result-set column.
	 * This lets chart expressions such as row["name.VALUE"] resolve against the new data set.
	 */
	private void addChartColumnBindings(OdaDataSetHandle dataSet,
			ExtendedItemHandle handle, int categoryField, int seriesField)
			throws SemanticException {
		List<?> resultSetCols = dataSet.getListProperty("resultSet");
		ResultSetColumn rsHandle;
		PropertyHandle boundCols = handle.getColumnBindings();
		boundCols.clearValue();
		Iterator<?> rsIter = resultSetCols.iterator();
		while (rsIter.hasNext()) {
			rsHandle = (ResultSetColumn)rsIter.next();
			ComputedColumn col = StructureFactory.createComputedColumn();
			col
					.setName(rsHandle.getColumnName());
			col.setDisplayName(rsHandle
					.getColumnName());
			col.setExpression("dataSetRow[\""
					+ rsHandle.getColumnName() + "\"]");
			col.setDataType(rsHandle.getDataType());
			boundCols.addItem(col);

		}
	}

	/**
	 * Creates the replacement data set adhoc_dataset on adhoc_datasource, with the serialized
	 * query text and a row limit from getMaxRecords. It declares result columns in this order:
	 * selected fields, then group fields, then chart category and series, then field 1, with no id
	 * declared twice. It also records which of these ids are not selected fields, for the driver
	 * and for reading the design back.
	 */
	private OdaDataSetHandle createDataSet(ReportParameters parameters,
			ReportDesignHandle design, ElementFactory factory)
			throws SemanticException, IOException, ContentException,
			NameException {
		OdaDataSetHandle dataSet = factory.newOdaDataSet("adhoc_dataset",
				"com.zaldetra.arsys.oda.runtime.dataSet");
		dataSet.setQueryText(createQueryPropertyString(parameters).toString());
		dataSet.setDataSource("adhoc_datasource");
		dataSet.setRowFetchLimit(parameters.getMaxRecords());
		design.getDataSets().add(dataSet);
		PropertyHandle resultSet = dataSet.getPropertyHandle("resultSet");
		List<Integer> tempFieldsList = new ArrayList<Integer>();
                List<Integer> displayFields = new ArrayList<Integer>();
                List<Integer> nonDisplayFields = new ArrayList<Integer>();
		// Counts the columns declared so far; each helper writes 1-based positions and returns the
		// new count.
		int position = 0;
		// All of the fields - fields, groups and chart info
		List<FieldInfo> parameterFields = parameters.getFields();
		for (int iLoop = 0; iLoop < parameterFields.size(); iLoop++) {
			FieldInfo fieldInfo = parameterFields.get(iLoop);
                        tempFieldsList.add(fieldInfo.getFieldId());
			if (!DataType.CURRENCY.equals(fieldInfo.getDataType())) {
				position = addFieldToResultSet(resultSet, parameters,
						fieldInfo.getFieldId(), position);
			} else {
				position = addCurrencyFieldToResultset(resultSet, parameters,
						fieldInfo.getFieldId(), position);
			}
		}
                // A snapshot of the selected fields taken before groups are added, so later checks
                // can tell selected fields from the extra ones.
                displayFields.addAll(tempFieldsList);
		// Also need the group by Fields
		List<FieldInfo> parameterGroups = parameters.getGroups();
		for (int iLoop = 0; iLoop < parameterGroups.size(); iLoop++) {
			FieldInfo fieldInfo = parameterGroups.get(iLoop);
                        // A grouped field that was not selected is fetched but marked non-display;
                        // a field already in the list is not declared again.
                        if(!displayFields.contains(fieldInfo.getFieldId())){
                          nonDisplayFields.add(fieldInfo.getFieldId());
                        }
			if (!tempFieldsList.contains(fieldInfo.getFieldId())) {
				tempFieldsList.add(fieldInfo.getFieldId());
                                if (!DataType.CURRENCY.equals(fieldInfo.getDataType())) {
                                        position = addFieldToResultSet(resultSet, parameters,
                                                        fieldInfo.getFieldId(), position);
                                } else {
                                        position = addCurrencyFieldToResultset(resultSet, parameters,
                                                        fieldInfo.getFieldId(), position);
                                }
			}
		}
		if (parameters.isIncludeChart()) {
			int categoryField = parameters.getCategoryField();
			if (categoryField > 0 && !tempFieldsList.contains(categoryField)) {
				tempFieldsList.add(categoryField);
                                if(!displayFields.contains(categoryField)){
                                  nonDisplayFields.add(categoryField);
                                }
				// Chart fields have no FieldInfo, so their type comes from getFieldDataType; code
				// 12 gets the three-column layout from addCurrencyFieldToResultset.
				if (12 != parameters
						.getFieldDataType(categoryField)) {
					position = addFieldToResultSet(resultSet, parameters,
							categoryField, position);
				} else {
					position = addCurrencyFieldToResultset(resultSet,
							parameters, categoryField, position);
				}
			}
			int seriesField = parameters.getSeriesField();
			if (seriesField > 0 && !tempFieldsList.contains(seriesField)) {
				tempFieldsList.add(seriesField);
                                if(!displayFields.contains(seriesField)){
                                  nonDisplayFields.add(seriesField);
                                }
				if (12 != parameters
						.getFieldDataType(seriesField)) {
					position = addFieldToResultSet(resultSet, parameters,
							seriesField, position);
				} else {
					position = addCurrencyFieldToResultset(resultSet,
							parameters, seriesField, position);
				}
			}
		}
		// Field 1 ends up in every result set, declared as a string and marked non-display when
		// not selected, because the drill-down link reads it. Example: fields [8] with group 7
		// declare 8 at position 1, 7 at 2 and 1 at 3, and record [7, 1].
		if (!tempFieldsList.contains(1)) {
                        nonDisplayFields.add(1);
			OdaResultSetColumn resultColumn = org.eclipse.birt.report.model.api.StructureFactory
					.createOdaResultSetColumn();
			resultColumn.setPosition(position + 1);
			position++;
			resultColumn.setColumnName(parameters
					.getFieldName(1));
			resultColumn.setDataType("string");
			resultSet.addItem(resultColumn);
		}
                // The List goes into the same Properties object that createReportFromTemplate
                // holds as customProps, which is how that method receives it.
                parameters.getProperties().put(INTERNAL_NON_DISPLAY_ARRAY_LIST, nonDisplayFields);
		return dataSet;
	}

	/**
	 * Declares one column named after the field at position+1, with the BIRT type from
	 * getDataType, and returns position+1.
	 */
	private int addFieldToResultSet(PropertyHandle resultSet,
			ReportParameters parameters, int fieldId, int position)
			throws SemanticException {
		OdaResultSetColumn resultColumn = org.eclipse.birt.report.model.api.StructureFactory
				.createOdaResultSetColumn();
		resultColumn.setPosition(position + 1);
		position++;
		resultColumn.setColumnName(parameters.getFieldName(fieldId));
		resultColumn.setDataType(getDataType(parameters.getFieldDataType(fieldId)));
		resultSet.addItem(resultColumn);
		return position;
	}

	/**
	 * Declares three consecutive columns for one field: name.VALUE as decimal, name.TYPE as
	 * string, and name.OBJECT with native type 1000. It returns position+3, so starting at 4 they
	 * land at 5, 6 and 7. Bindings and chart expressions refer to the .VALUE and .TYPE suffixes,
	 * so those names must stay in step.
	 */
	private int addCurrencyFieldToResultset(PropertyHandle resultSet,
			ReportParameters parameters, int fieldId, int position)
			throws SemanticException {
		OdaResultSetColumn curValueColumn = StructureFactory
				.createOdaResultSetColumn();
		curValueColumn.setPosition(position + 1);
		position++;
		curValueColumn.setColumnName(parameters.getFieldName(fieldId)
				+ ".VALUE");
		curValueColumn.setDataType("decimal");
		resultSet.addItem(curValueColumn);
		OdaResultSetColumn curTypeColumn = StructureFactory
				.createOdaResultSetColumn();
		curTypeColumn.setPosition(position + 1);
		position++;
		curTypeColumn.setColumnName(parameters.getFieldName(fieldId) + ".TYPE");
		curTypeColumn.setDataType("string");
		resultSet.addItem(curTypeColumn);
		OdaResultSetColumn curObjectColumn = StructureFactory
				.createOdaResultSetColumn();
		curObjectColumn.setPosition(position + 1);
		position++;
		curObjectColumn.setColumnName(parameters.getFieldName(fieldId)
				+ ".OBJECT");
		curObjectColumn
				.setNativeDataType(1000);
		resultSet.addItem(curObjectColumn);
		return position;
	}

	/**
	 * A null type maps to string, the same as any unmapped code.
	 */
	private String getDataType(DataType dataType) {
		if (dataType == null) {
			return "string";
		} else {
			return getDataType(dataType.toInt());
		}
	}

	/**
	 * Maps field type codes to BIRT column type names; codes without a case, including 5 and 12,
	 * become string.
	 */
	private String getDataType(int dataType) {
		switch (dataType) {
		case 2:
			return "integer";
		case 3:
			return "float";
		case 4:
			return "string";
		case 6:
			return "string";
		case 7:
			return "date-time";
		case 10:
			return "decimal";
		case 13:
			return "date";
		case 14:
			return "time";
		default:
			return "string";
		}
	}
        
        private DataType getARDataType(String dataType) {
          if(dataType.equals("string")){
            return DataType.CHAR;
          } else if(dataType.equals("integer")){
            return DataType.INTEGER;
          } else if(dataType.equals("float")){
            return DataType.REAL;
          } else if(dataType.equals("decimal")){
            return DataType.DECIMAL;
          } else if(dataType.equals("date-time")){
            return DataType.TIME;
          } else if(dataType.equals("date")){
            return DataType.DATE;
          } else if(dataType.equals("time")){
            return DataType.TIME_OF_DAY;
          }
          return DataType.CHAR;
        }

	/**
	 * Opens the template in a design session in the user's locale, applies the parameters, and
	 * saves the result to fileName. The steps run in this order: read drill-down permission from
	 * the form, normalize the parameters by style, set or drop the title, and locate the
	 * template's driver data source and data set. Then it replaces the data set while keeping its
	 * beforeOpen script, pushes custom properties to the data source, and builds the table and
	 * chart against the new data set.
	 */
	private void createReportFromTemplate(ARServerUser context,
			ReportParameters parameters, String fileName, String templateFile)
			throws SemanticException, URISyntaxException, IOException,
			DesignFileException {
		boolean enableDrillDown = true;
		boolean enableChartDrillDown = true;
		// Only form property 60062 is fetched. A value of 0 turns off drill-down for both the
		// table and the chart, while a missing value or a lookup that throws leaves drill-down on.
		FormCriteria criteria = new FormCriteria();
		criteria.setPropertiesToRetrieve(60062);
		try {
			Form form = context.getForm(parameters.getForm(), criteria);
			Value val = form.getProperties().get(60062);
			if (val != null && val.getIntValue() == 0) {
				enableDrillDown = false;
			}
		} catch (ARException e) {
		}
		SessionHandle session = designEngine.newSessionHandle(ULocale
				.forLocale(LocaleUtil.parseLocale(context.getLocale())));
		ReportDesignHandle design = session.openDesign(templateFile);
		ElementFactory factory = design.getElementFactory();
		// A list report drops any chart settings and a pure chart report drops fields and groups,
		// so later steps see only what the style uses. Both changes are made on the caller's
		// parameters object.
		if (ReportStyle.LIST.equals(parameters.getStyle())) {
			parameters.setChartType(null);
			parameters.setAggregation(null);
			parameters.setCategoryField(0);
			parameters.setSeriesField(0);
		}
		if (ReportStyle.CHART.equals(parameters.getStyle())) {
			parameters.clearFields();
			parameters.clearGroups();
		}
		// The template has to contain adhoc_header_text. When there is no title, the element is
		// removed if the design allows dropping it.
		TextItemHandle titleElement = (TextItemHandle) design
				.findElement("adhoc_header_text");
		if (parameters.getTitle() != null) {
			titleElement.setContent(parameters.getTitle());
		} else {
			if (titleElement.canDrop()) {
				titleElement.dropAndClear();
			}
		}
		// Each loop takes the first element whose extension id belongs to this driver; the
		// template has to contain both a matching data source and a matching data set.
		OdaDataSourceHandle dataSource = null;
		Iterator iterator = design.getDataSources().iterator();
		while (iterator.hasNext()) {
			OdaDataSourceHandle item = (OdaDataSourceHandle) iterator.next();
			if ("com.zaldetra.arsys.oda.runtime".equals(item.getExtensionID())) {
				dataSource = item;
				break;
			}
		}
		OdaDataSetHandle dataSet = null;
		iterator = design.getDataSets().iterator();
		while (iterator.hasNext()) {
			OdaDataSetHandle item = (OdaDataSetHandle) iterator.next();
			if ("com.zaldetra.arsys.oda.runtime.dataSet".equals(item
					.getExtensionID())) {
				dataSet = item;
				break;
			}
		}
		// Get reportDesigner, beforeOpen and custome properties from previous
		// properties and put them in new data sources and data sets
		String beforeOpen = dataSet.getBeforeOpen();
		// The template data set is dropped only after its beforeOpen script has been read.
		// createDataSet then adds a new one, and the script is set on it afterwards.
		design.getDataSets().drop(dataSet);
		Properties customProps = parameters.getProperties();
		// Clear out any existing properties
		clearChartProperties(parameters);
		// Style-specific keys are removed before copying, so a list report passes no chart keys
		// and a chart report passes no field or sort keys to the driver; CHART_AND_LIST keeps
		// both.
		clearListProperties(parameters);
		if (customProps != null && !customProps.isEmpty()) {
			for (Map.Entry<Object, Object> propertyEntry : customProps
					.entrySet()) {
				String key = (String) propertyEntry.getKey();
				// Every other custom property is copied as a String driver property. The internal
				// list is skipped because it is a List and would fail the String cast, and
				// arFieldObjects is left out too.
				if ((!key.equals("arFieldObjects")) && (!key.equals(INTERNAL_NON_DISPLAY_ARRAY_LIST))) {
					dataSource.setPrivateDriverProperty(key,
							(String) propertyEntry.getValue());
				}
			}
		}
		// Marks the design as generated here; populateParameters checks this mark before restoring
		// fields, style and chart settings from it.
		dataSource.setPrivateDriverProperty("reportDesigner",
				"AR_DESIGNER");
		dataSet = createDataSet(parameters, design, factory);
                // Turns the list stored by createDataSet into a comma-terminated string, so [7, 1]
                // becomes "7,1,", and writes it to the driver and back into the parameters. An
                // empty or missing list writes an empty string to both.
                List<Integer> nonDisplayFieldArrayList = (List<Integer>)customProps.get(INTERNAL_NON_DISPLAY_ARRAY_LIST);
                if(nonDisplayFieldArrayList != null && !nonDisplayFieldArrayList.isEmpty()){
                  String nonDisplayString = "";
                  for(Integer fieldId:nonDisplayFieldArrayList){
                    if(fieldId != null){
                      nonDisplayString += fieldId + ",";
                    }
                  }
                  dataSource.setPrivateDriverProperty(NON_DISPLAY_FIELDS, nonDisplayString);
                  customProps.setProperty(NON_DISPLAY_FIELDS, nonDisplayString);
                } else{
                  dataSource.setPrivateDriverProperty(NON_DISPLAY_FIELDS, "");
                  customProps.setProperty(NON_DISPLAY_FIELDS, "");
                }
		dataSet.setBeforeOpen(beforeOpen);
		dataSet.getPropertyHandle("resultSet");
		TableHandle table = (TableHandle) design
				.findElement("adhoc_list_table");
		design.setLayoutPreference("auto layout");
		if (table != null) {
			// A report without a list removes adhoc_list_table when the design allows dropping it;
			// otherwise the table stays and is filled as usual.
			if (!parameters.isIncludeList()) {
				if (table.canDrop()) {
					table.dropAndClear();
					table = null;
				}
			}
		}
		List<FieldInfo> parameterFields = parameters.getFields();
		if (table != null) {
			table.setDataSet(dataSet);
			int columnCount = table.getColumnCount();
			boolean hasEntryId = false;
			// Adds columns until there is one per selected field, adding a new cell to the header,
			// detail and footer rows each time so every row keeps one cell per column. A template
			// with more columns than fields keeps the extra columns empty.
			for (int iLoop = columnCount; iLoop < parameterFields.size(); iLoop++) {
				ColumnHandle column = factory.newTableColumn();
				column.setProperty("width", "20%");
				table.getColumns().add(column);
				((RowHandle) table.getHeader().get(0)).getCells().add(
						factory.newCell());
				((RowHandle) table.getDetail().get(0)).getCells().add(
						factory.newCell());
				((RowHandle) table.getFooter().get(0)).getCells().add(
						factory.newCell());
			}
			columnCount = table.getColumnCount();
			// Integer division spreads the width evenly and rounds down: 3 columns get 33% each
			// and 7 columns get 14%.
			int columnWidth = 100 / columnCount;
			Iterator iterator2 = table.getColumns().iterator();
			while (iterator2.hasNext()) {
				ColumnHandle column = (ColumnHandle) iterator2.next();
				column.setProperty("width", columnWidth + "%");
			}
			for (FieldInfo fieldInfo : parameterFields) {
				if (fieldInfo.getFieldId() == 1) {
					hasEntryId = true;
				}
			}
			table.setWidth("100%");
			// The template's bindings are cleared first, so only columns of the new data set are
			// bound.
			table.getColumnBindings().clearValue();
			addTableColumnBindings(parameters, dataSet, table);
			// fromTemplate is true here, so the template's header and detail styles are used
			// instead of hard-coded borders.
			addTableContent(parameters, factory, table,
					true, enableDrillDown);
		}
		// Runs whether or not a table exists; configureChart removes or fills the adhoc_chart
		// element on its own.
		configureChart(context, design, dataSet, parameters, enableDrillDown,
				enableChartDrillDown);
		// The finished design is written to fileName and the session's design is closed; runReport
		// later opens that file through the report engine.
		design.saveAs(fileName);
		design.close();
	}

	/**
	 * Returns the first series of the first series definition on the first axis tied to the first
	 * base axis. The chart must have axes, because it is cast to ChartWithAxes without a check.
	 */
	public Series getValueSeries(Chart cm) {
		Axis baseAxis = ((ChartWithAxes) cm).getAxes().get(0);
		Axis valueAxis = baseAxis.getAssociatedAxes().get(0);
		SeriesDefinition valueSeries = valueAxis
				.getSeriesDefinitions().get(0);
		return valueSeries.getSeries().get(0);
	}
        
        /**
         * Sets a Java date pattern for category labels: on the base axis for charts with axes, or
         * on the first series definition for charts without them; any other chart kind is left
         * unchanged.
         */
        public void setTimeFormat(Chart cm, String dateFormat) {
          if (cm instanceof ChartWithAxes) {
            ChartWithAxes ch = (ChartWithAxes) cm;
            Axis baseAxis = ch.getAxes().get(0);
            baseAxis.setFormatSpecifier(JavaDateFormatSpecifierImpl.create(dateFormat));
          } else if (cm instanceof ChartWithoutAxes) {
            SeriesDefinition valueSeries = ((ChartWithoutAxes) cm)
                    .getSeriesDefinitions().get(0);
            valueSeries.setFormatSpecifier(JavaDateFormatSpecifierImpl.create(dateFormat));
          }
        }

	/**
	 * Removes adhoc_chart when no chart is wanted. Otherwise it rebinds the chart to the new data
	 * set and rewrites its category and value data definitions, axis titles and aggregation, plus
	 * a mouse-over tooltip and an optional click-through URL. The category field's type, read from
	 * the form, decides how the click-through value is written and whether time labels get a fixed
	 * pattern.
	 */
	private void configureChart(ARServerUser context,
			ReportDesignHandle design, OdaDataSetHandle dataSet,
			ReportParameters parameters, boolean enableDrillDown,
			boolean enableChartDrillDown) throws SemanticException,
			ExtendedElementException {
		ExtendedItemHandle chartHandle = (ExtendedItemHandle) design
				.findElement("adhoc_chart");
		if (chartHandle != null) {
			if (!parameters.isIncludeChart()) {
				if (chartHandle.canDrop()) {
					chartHandle.dropAndClear();
					chartHandle = null;
				}
			}
		}
		if (chartHandle != null) {
			int seriesField = parameters.getSeriesField();
			int categoryField = parameters.getCategoryField();
			addChartColumnBindings(dataSet, chartHandle, categoryField,
					seriesField);
			Chart chartItem = (Chart) chartHandle.getReportItem().getProperty(
					"chart.instance");
			String seriesLabel = parameters.getSeriesLabel();
			String categoryLabel = parameters.getCategoryLabel();
			chartItem.getTitle().setVisible(false);
			String categoryName = parameters.getFieldName(parameters
					.getCategoryField());
			boolean numericCategoryField = false;
			boolean dateTimeCategoryField = false;
			boolean dateOnlyCategoryField = false;
			boolean timeOnlyCategoryField = false;
			// A failed field lookup leaves all four flags false, which selects the double-quoted
			// form of the drill-down value.
			try {
				Field catField = context.getField(parameters.getForm(),
						parameters.getCategoryField());
				if (catField.getDataType() == 2
						|| catField.getDataType() == 3
						|| catField.getDataType() == 10) {
					numericCategoryField = true;
				} else if(catField.getDataType() == 7){
                                  dateTimeCategoryField = true;
                                } else if(catField.getDataType() == 13){
                                  dateOnlyCategoryField = true;
                                } else if(catField.getDataType() == 14){
                                  timeOnlyCategoryField = true;
                                }
			} catch (ARException e) {
			}
			// Setup Drill down for Charts
			Trigger tr1 = TriggerImpl
					.create(
							TriggerCondition.ONMOUSEOVER_LITERAL,
							ActionImpl
									.create(
											ActionType.SHOW_TOOLTIP_LITERAL,
											TooltipValueImpl
													.create(
															0,
															"row[\""
																	+ categoryName
																	+ "\"] + \" (\" +  valueData + \")\" ")));
			String midTierURL = "";
			// Numeric categories are written unquoted and all others in double quotes, giving a
			// term such as '536870914'=5 or '8'="Open". The term is URI-encoded and appended to
			// the chartURL parameter. Date-time values go through Date.parse and date-only values
			// through convertDate before quoting.
			if (numericCategoryField) {
				midTierURL = "params[\"chartURL\"].value + encodeURIComponent(\"'"
						+ parameters.getCategoryField()
						+ "'=\" + row[\""
						+ categoryName
						+ "\"])";
			} else {
                                if(dateTimeCategoryField){
                                  midTierURL = "params[\"chartURL\"].value + encodeURIComponent(\"'"
						+ parameters.getCategoryField()
						+ "'=\\\"\""
						+ " + Date.parse(row[\""
						+ categoryName
						+ "\"]) + \"\\\"\")";
                                } else if(dateOnlyCategoryField){
                                  midTierURL = "params[\"chartURL\"].value + encodeURIComponent(\"'"
						+ parameters.getCategoryField()
						+ "'=\\\"\""
						+ " + convertDate(row[\""
						+ categoryName
						+ "\"]) + \"\\\"\")";
                                } else{
                                  midTierURL = "params[\"chartURL\"].value + encodeURIComponent(\"'"
						+ parameters.getCategoryField()
						+ "'=\\\"\""
						+ " + row[\""
						+ categoryName
						+ "\"] + \"\\\"\")";
                                }
			}
                        if(timeOnlyCategoryField){
                          setTimeFormat(chartItem, "HH:mm:ss");
                        }
			// The URL value is a serialized action structure holding the script expression and
			// opening the link in a new window, not a plain address.
			String url = "<structure name=\"action\"><property name=\"linkType\">hyperlink</property><expression name=\"uri\" type=\"javascript\">"
					+ midTierURL
					+ "</expression> <property name=\"targetWindow\">_blank</property></structure>";
			Trigger tr2 = TriggerImpl.create(TriggerCondition.ONCLICK_LITERAL,
					ActionImpl.create(ActionType.URL_REDIRECT_LITERAL,
							URLValueImpl.create(url, null, "", "", "")));
			if (chartItem instanceof ChartWithAxes) {
				ChartWithAxes chart = (ChartWithAxes) chartItem;
				Axis xAxis = chart.getPrimaryBaseAxes()[0];
				String categoryElement = "row[\"" + categoryName + "\"]";
                                // Currency categories join value and type, such as 12.5 USD, while
                                // a currency series plots only the numeric .VALUE column.
                                if(12 == parameters.getFieldDataType(parameters.getCategoryField())){
                                  categoryElement = "row[\"" + categoryName + ".VALUE\"] + \" \" + row[\"" + categoryName + ".TYPE\"]";
                                }
				xAxis.getTitle().getCaption().setValue(categoryLabel);
				xAxis.getTitle().getCaption().getFont().setBold(false);
				xAxis.getTitle().setVisible(true);
				(((xAxis
						.getSeriesDefinitions().get(0)).getSeries().get(0))
						.getDataDefinition().get(0))
						.setDefinition(categoryElement);

				// These chart types list categories in the legend instead of series; other types
				// keep the template's legend setting.
				switch (parameters.getChartType()) {
				case BAR:
				case CONE:
				case PYRAMID:
				case TUBE:
					chart.getLegend().setItemType(
							LegendItemType.CATEGORIES_LITERAL);
				}
				Axis yAxis = chart.getPrimaryOrthogonalAxis(xAxis);
				yAxis.getTitle().getCaption().setValue(seriesLabel);
				yAxis.getTitle().getCaption().getFont().setBold(false);
				yAxis.getTitle().setVisible(true);
				chartHandle.setDataSet(dataSet);
				String seriesName = parameters.getFieldName(parameters
						.getSeriesField());
				String seriesElement = "row[\"" + seriesName + "\"]";
                                if(12 == parameters.getFieldDataType(parameters.getSeriesField())){
                                  seriesElement = "row[\"" + seriesName + ".VALUE\"]";
                                }
				(((yAxis
						.getSeriesDefinitions().get(0)).getSeries().get(0))
						.getDataDefinition().get(0))
						.setDefinition(seriesElement);
				// With an aggregation set, values are grouped as text by category and combined
				// with the aggregation's BIRT function.
				if (parameters.getAggregation() != null) {
					SeriesGrouping sgp = DataFactory.eINSTANCE
							.createSeriesGrouping();
					sgp.setEnabled(true);
					sgp.setAggregateExpression(parameters.getAggregation()
							.getBIRTType());
					sgp
							.setGroupType(org.eclipse.birt.chart.model.attribute.DataType.TEXT_LITERAL);
					(((yAxis
							.getSeriesDefinitions().get(0)).getSeries().get(0))
							.getDataDefinition().get(0)).setGrouping(sgp);
				}
				// The tooltip trigger is added in every case, and the click trigger only when both
				// drill-down flags are true.
				getValueSeries(chartItem).getTriggers().add(tr1);
				if (enableDrillDown && enableChartDrillDown) {
					getValueSeries(chartItem).getTriggers().add(tr2);
				}
			} else if (chartItem instanceof ChartWithoutAxes) {
				// Charts without axes keep the value series in the first nested series definition
				// and the category on the top-level one. The series label also serves as the
				// series identifier.
				ChartWithoutAxes chart = (ChartWithoutAxes) chartItem;
				String seriesName = parameters.getFieldName(parameters
						.getSeriesField());
				String seriesElement = "row[\"" + seriesName + "\"]";
                                if(12 == parameters.getFieldDataType(parameters.getSeriesField())){
                                  seriesElement = "row[\"" + seriesName + ".VALUE\"]";
                                }
				Series series = ((chart
						.getSeriesDefinitions().get(0)).getSeriesDefinitions()
						.get(0)).getSeries().get(0);
				series.getDataDefinition().get(0)
						.setDefinition(seriesElement);
				series.getLabel().getCaption().setValue(seriesLabel);
				series.getLabel().getCaption().getFont().setBold(false);
				series.setSeriesIdentifier(seriesLabel);
				series.getTriggers().add(tr1);
				if (enableDrillDown && enableChartDrillDown) {
					series.getTriggers().add(tr2);
				}
				if (parameters.getAggregation() != null) {
					SeriesGrouping sgp = DataFactory.eINSTANCE
							.createSeriesGrouping();
					sgp.setEnabled(true);
					sgp.setAggregateExpression(parameters.getAggregation()
							.getBIRTType());
					sgp
							.setGroupType(org.eclipse.birt.chart.model.attribute.DataType.TEXT_LITERAL);
					series.getDataDefinition().get(0)
							.setGrouping(sgp);
				}
				String categoryElement = "row[\"" + categoryName + "\"]";
                                if(12 == parameters.getFieldDataType(parameters.getCategoryField())){
                                  categoryElement = "row[\"" + categoryName + ".VALUE\"] + \" \" + row[\"" + categoryName + ".TYPE\"]";
                                }
				(((chart
						.getSeriesDefinitions().get(0)).getSeries().get(0))
						.getDataDefinition().get(0))
						.setDefinition(categoryElement);
			}
		}
	}

	/**
	 * Draws a thin solid black line on all four sides of one cell; addTableContent calls it only
	 * for tables not built from a template.
	 */
	private void addCellBorders(CellHandle handle) throws SemanticException {
		handle.setProperty("borderBottomWidth",
				"thin");
		handle.setProperty("borderBottomStyle",
				"solid");
		handle.setProperty("borderBottomColor", "black");
		handle.setProperty("borderLeftWidth",
				"thin");
		handle.setProperty("borderLeftStyle",
				"solid");
		handle.setProperty("borderLeftColor", "black");
		handle.setProperty("borderTopWidth",
				"thin");
		handle.setProperty("borderTopStyle",
				"solid");
		handle.setProperty("borderTopColor", "black");
		handle.setProperty("borderRightWidth",
				"thin");
		handle.setProperty("borderRightStyle",
				"solid");
		handle.setProperty("borderRightColor", "black");
	}

	/**
	 * Builds the data set's query text as a Properties file holding the form, either a
	 * qualification or a resultList, hideEntryId, the field list with per-field entries, and
	 * sortInfo. populateParametersFromQueryText parses this same format and runReport rewrites it.
	 */
	private String createQueryPropertyString(ReportParameters parameters)
			throws java.io.IOException {
		java.util.Properties outProps = new java.util.Properties();
		outProps.setProperty(FORM, parameters.getForm());
		if (parameters.getQualification() != null) {
			outProps.setProperty(QUALIFICATION, parameters.getQualification());
		} else {
			parameters.setQualification("1 = 1");
		}
		// A result list replaces the qualification, so at most one of the two appears in the query
		// text.
		if (parameters.getResultList() != null) {
			outProps.setProperty(RESULTLIST, parameters.getResultList());
			outProps.remove(QUALIFICATION);
		}
		// Add Field Properties
		outProps.setProperty(HIDE_ENTRY_ID, "true");
		// hideEntryId stays true unless field 1 was selected. Field 1 is still listed by
		// addFieldProperties, and reading the design back removes it again.
		List<FieldInfo> parameterFields = parameters.getFields();
		for (FieldInfo fieldInfo : parameterFields) {
			if (fieldInfo.getFieldId() == 1) {
				outProps.setProperty(HIDE_ENTRY_ID, "false");
				break;
			}
		}
		this.addFieldProperties(parameters, outProps);
		// Add group information
		StringBuffer sortStringBuffer = new StringBuffer();
		// Each group entry whose sortDir is not -1 adds "id,dir,group;", with sortDir 0 written as
		// 2 and any other value as 1. Example: field 7 with sortDir 0 in group 1 and field 8 with
		// sortDir 1 in group 0 give "7,2,1;8,1,0;".
		List<FieldInfo> parameterGroups = parameters.getGroups();
		if (parameterGroups != null) {
			for (FieldInfo fieldInfo : parameterGroups) {
				if (fieldInfo.getSortDir() != -1) {
					sortStringBuffer
							.append(fieldInfo.getFieldId())
							.append(",")
							.append(
									(fieldInfo.getSortDir() == 0 ? 2 : 1))
							.append(",").append(fieldInfo.getGroup()).append(
									";");
				}
			}
		}
		if (sortStringBuffer.length() > 0) {
			outProps.setProperty(SORTINFO, sortStringBuffer.toString());
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		outProps.store(out, null);

		String buffer = new String(out.toByteArray());

		out.close();

		return buffer.toString();
	}

	/**
	 * Lists field ids without duplicates in this order: selected fields, group fields, a positive
	 * category and series, then field 1, which is added whenever it is missing. Each id also gets
	 * an entry Field-<id> with the value "<type>::<name>". Example: fields [8], groups [7, 8] and
	 * category 0 give fields "8,7,1" with entries Field-8, Field-7 and Field-1.
	 */
	private void addFieldProperties(ReportParameters parameters,
			java.util.Properties outProps) {
		StringBuffer buffer = new StringBuffer();
		List<Integer> fields = new ArrayList<Integer>();
		List<FieldInfo> parameterFields = parameters.getFields();
		for (int iLoop = 0; iLoop < parameterFields.size(); iLoop++) {
			FieldInfo fieldInfo = parameterFields.get(iLoop);
			fields.add(fieldInfo.getFieldId());
		}
		List<FieldInfo> parameterGroups = parameters.getGroups();
		for (int iLoop = 0; iLoop < parameterGroups.size(); iLoop++) {
			FieldInfo fieldInfo = parameterGroups.get(iLoop);
			if (!fields.contains(fieldInfo.getFieldId())) {
				fields.add(parameterGroups.get(iLoop).getFieldId());
			}
		}
		if (parameters.getCategoryField() > 0
				&& !fields.contains(parameters.getCategoryField())) {
			fields.add(parameters.getCategoryField());
		}
		if (parameters.getSeriesField() > 0
				&& !fields.contains(parameters.getSeriesField())) {
			fields.add(parameters.getSeriesField());
		}
		if (!fields.contains(1)) {
			fields.add(1);
		}
		for (int iLoop = 0; iLoop < fields.size(); iLoop++) {
			if (iLoop != 0) {
				buffer.append(",");
			}
			Integer fieldId = fields.get(iLoop);
			buffer.append(fieldId);
			outProps.setProperty("Field-" + fieldId, parameters
					.getFieldDataType(fieldId)
					+ "::" + parameters.getFieldName(fieldId));
		}
		outProps.setProperty(FIELDS, buffer.toString());
	}

	private String getTableFieldString(ReportParameters parameters) {
		StringBuffer buffer = new StringBuffer();
		List<Integer> fields = new ArrayList<Integer>();
		List<FieldInfo> parameterFields = parameters.getFields();
		for (int iLoop = 0; iLoop < parameterFields.size(); iLoop++) {
			fields.add(parameterFields.get(iLoop).getFieldId());
		}
		for (int iLoop = 0; iLoop < fields.size(); iLoop++) {
			if (iLoop != 0) {
				buffer.append(",");
			}
			buffer.append(fields.get(iLoop));
		}
		return buffer.toString();
	}

	/**
	 * Opens a design by name through the report engine and reads its settings back; IO and engine
	 * errors become an ARException without a message.
	 */
	public ReportParameters getParameters(String reportName)
			throws ARException {
		ReportParameters result = new ReportParameters();
		IReportRunnable report;
		try {
			report = reportEngine.openReportDesign(reportName);
			populateParameters(report, result);
		} catch (java.io.IOException e) {
			throw new ARException();
		} catch (EngineException e) {
			throw new ARException();
		}
		return result;
	}
        
        /**
         * Copies every driver property whose key is a ReportConstants code, plus reportDesigner
         * and nonDisplayFields, from the data source into the result's Properties. It then removes
         * the keys that do not fit the result's style.
         */
        private void populatePrivateDriverProperties(ReportParameters result, IDataSource dataSource){
          for (ReportConstants reportConstants : ReportConstants
						.values()) {
                    if (dataSource
                          .getPrivateDriverProperty(Integer
                                          .toString(reportConstants
                                                          .toInt())) != null) {
                          result
                                          .getProperties()
                                          .setProperty(
                                                          Integer
                                                                          .toString(reportConstants
                                                                                          .toInt()),
                                                          dataSource
                                                                          .getPrivateDriverProperty(Integer
                                                                                          .toString(reportConstants
                                                                                                          .toInt())));
                    }
            }
            if (dataSource
                          .getPrivateDriverProperty("reportDesigner") != null) {
                  result
                                  .getProperties()
                                  .setProperty(
                                  "reportDesigner",
                                                  dataSource
                                                                  .getPrivateDriverProperty("reportDesigner"));
            }
            if (dataSource
                          .getPrivateDriverProperty(NON_DISPLAY_FIELDS) != null) {
                  result
                                  .getProperties()
                                  .setProperty(
                                  NON_DISPLAY_FIELDS,
                                                  dataSource
                                                                  .getPrivateDriverProperty(NON_DISPLAY_FIELDS));
            }
            clearChartProperties(result);
            clearListProperties(result);                          
        }
        
        private void clearListProperties(ReportParameters result){
             // if the report style is for a chart - remove field and sort information as this
            // information is not valid for a chart
            if (ReportStyle.CHART.equals(result.getStyle())) {
		// Only the CHART style removes these; LIST and CHART_AND_LIST keep the field and sort
		// keys.
		result.getProperties().remove(ReportConstants.DESIGNER_REPORT_FIELDS_ID);
		result.getProperties().remove(ReportConstants.DESIGNER_SORTINFO_ID);
            }
        }
        
        private void clearChartProperties(ReportParameters result){
            // if the report style is for a list - remove chart information as this
            // information is not valid for a list
            if (ReportStyle.LIST.equals(result.getStyle())) {
		result.getProperties().remove(ReportConstants.DESIGNER_REPORT_CHART_ID);
		result.getProperties().remove(ReportConstants.DESIGNER_CHART_AGGREGATE_BY);
		result.getProperties().remove(ReportConstants.DESIGNER_CHART_CATEGORY_ID);
		result.getProperties().remove(ReportConstants.DESIGNER_CHART_SERIES_ID);
            }
        }

	/**
	 * Works like the name-based overload, but reads the design from bytes and marks the result
	 * type as BIRT first.
	 */
	public ReportParameters getParameters(byte[] content)
			throws ARException {
		ReportParameters result = new ReportParameters();
		result.setType(ReportType.BIRT);
		IReportRunnable report;
		try {
			report = reportEngine.openReportDesign(new ByteArrayInputStream(
					content));
			populateParameters(report, result);
		} catch (java.io.IOException e) {
			throw new ARException();
		} catch (EngineException e) {
			throw new ARException();
		}
		return result;
	}

	/**
	 * Reads the query text into fields, groups and qualification. For designs marked AR_DESIGNER,
	 * it also restores driver properties, style and chart type from the ReportConstants keys, and
	 * header labels from the list table. Other designs are marked BIRT_DESIGNER and keep only what
	 * the query text gives. Finally, the non-display ids are removed from the field list.
	 */
	private void populateParameters(IReportRunnable report,
			ReportParameters result) throws ARException, IOException {
		IDataSource dataSource = getDataSource(report);
		String designer = dataSource
				.getPrivateDriverProperty("reportDesigner");
		IDataSet dataSet = getDataSet(report);
		if (dataSet != null) {
			populateParametersFromQueryText(result, dataSet
					.getQueryText());
		}
		if ("AR_DESIGNER".equals(designer)) {
			result.getProperties().setProperty(
					"reportDesigner",
					"AR_DESIGNER");
                        
			populatePrivateDriverProperties(result, dataSource);
			String property = result
					.getProperties()
					.getProperty(
							Integer
									.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID
											.toInt()));
			// The template id property holds a ReportStyle code and the chart id a ChartType code;
			// a missing or empty chart id clears the chart type.
			if (property != null && property.length() > 0) {
				int intProp = Integer.parseInt(property);
				result.setStyle(ReportStyle.fromInt(intProp));
			}
			String chartProp = result
					.getProperties()
					.getProperty(
							Integer
									.toString(ReportConstants.DESIGNER_REPORT_CHART_ID
											.toInt()));
			if (chartProp != null && chartProp.length() > 0) {
				int intProp = Integer.parseInt(chartProp);
				result.setChartType(ChartType.fromInt(intProp));
			} else {
				result.setChartType(null);
			}
			// Header labels are matched to fields by position, so the header may not have more
			// cells than there are fields, and each cell's first content must be a label.
			if (!ReportStyle.CHART.equals(result.getStyle())) {
				ReportDesignHandle design = (ReportDesignHandle) report
						.getDesignHandle().getModuleHandle();
				TableHandle table = (TableHandle) design
						.findElement("adhoc_list_table");
				if (table != null) {
					RowHandle headerRow = (RowHandle) table.getHeader()
							.get(0);
					int headerCount = headerRow.getCells().getCount();
					CellHandle headerCell;
					for (int iLoop = 0; iLoop < headerCount; iLoop++) {
						headerCell = (CellHandle) headerRow.getCells()
								.get(iLoop);
						LabelHandle label = (LabelHandle) headerCell
								.getContent().get(0);
						if (label != null) {
							result.getFields().get(iLoop).setLabel(
									label.getText());
						}
					}
				}
			} else {
				result.clearFields();
				result.clearGroups();
			}
		} else {
			result.getProperties().setProperty(
					"reportDesigner",
					"BIRT_DESIGNER");
		}
		// Example: "7,1," splits into 7 and 1, because split drops the trailing empty piece, and
		// both ids are removed from the fields read from the query text.
		String nonDisplayString = result.getProperties().getProperty(NON_DISPLAY_FIELDS);
                if(nonDisplayString != null && nonDisplayString.length() > 0){
                  String[] split = nonDisplayString.split(",");
                  if(split != null && split.length > 0){
                    List<Integer> nonDisplayFields = new ArrayList<Integer>();
                    for(String splitString:split){
                      if(splitString != null && splitString.length() > 0){
                        nonDisplayFields.add(Integer.parseInt(splitString));
                      }
                    }
                    for(Integer fieldId:nonDisplayFields){
                      result.removeField(fieldId);
                    }
                  }
                }
                clearChartProperties(result);
                clearListProperties(result);    
	}

	/**
	 * Takes the first ODA data source in the design, then falls back to the name adhoc_datasource,
	 * and throws ARException with code 3356 when neither exists.
	 */
	private IDataSource getDataSource(IReportRunnable report) throws ARException {
		IDataSource dataSource = null;
		SlotHandle dataSources = report.getDesignHandle().getModuleHandle()
				.getDataSources();
		Iterator iterator = dataSources.iterator();
		while (iterator.hasNext()) {
			OdaDataSourceHandle slot = (OdaDataSourceHandle) iterator.next();
			DesignElement slotElement = slot.getElement();
			if (slotElement instanceof OdaDataSource) {
				dataSource = report.getDesignInstance().getDataSource(
						((OdaDataSource) slotElement).getName());
				break;
			}
		}
		if (dataSource == null) {
			dataSource = report.getDesignInstance().getDataSource(
					"adhoc_datasource");
		}
		if (dataSource == null) {
			logMessage(2,
					"Unable to find data source");
			throw new ARException(2,
					3356, "Unable to find data source");
		}
		return dataSource;
	}

	/**
	 * Finds the data set the same way: the first ODA data set, then adhoc_dataset, otherwise
	 * ARException with code 3356.
	 */
	private IDataSet getDataSet(IReportRunnable report) throws ARException {
		IDataSet dataSet = null;
		SlotHandle dataSets = report.getDesignHandle().getModuleHandle()
				.getDataSets();
		Iterator iterator = dataSets.iterator();
		while (iterator.hasNext()) {
			OdaDataSetHandle slot = (OdaDataSetHandle) iterator.next();
			DesignElement slotElement = slot.getElement();
			if (slotElement instanceof OdaDataSet) {
				dataSet = report.getDesignInstance().getDataSet(
						((OdaDataSet) slotElement).getName());
				break;
			}
		}
		if (dataSet == null) {
			dataSet = report.getDesignInstance().getDataSet("adhoc_dataset");
		}
		if (dataSet == null) {
			logMessage(2,
					"Unable to find data set");
			throw new ARException(2,
					3356, "Unable to find data set");
		}
		return dataSet;
	}

	/**
	 * Parses the query text, taking the qualification as written. The comma-separated field ids
	 * become FieldInfo entries with no label or type, and sortInfo entries become groups,
	 * replacing the existing fields and groups. The fields key must be present, as
	 * createQueryPropertyString always writes it.
	 */
	private void populateParametersFromQueryText(ReportParameters parameters,
			String queryText) throws IOException {
		java.util.Properties inProps = new java.util.Properties();
		inProps.load(new ByteArrayInputStream(queryText.getBytes()));
		parameters.setQualification(inProps.getProperty(QUALIFICATION));
		String fieldString = inProps.getProperty(FIELDS);
		String sortString = inProps.getProperty(SORTINFO);
		String hideEntryId = inProps.getProperty(HIDE_ENTRY_ID);
		parameters.clearFields();
		String[] fieldSplit = null;
		if (fieldSplit == null) {
			fieldSplit = fieldString.split(",");
		}
		for (String fieldIdString : fieldSplit) {
			parameters.addField(new FieldInfo(Integer
					.parseInt(fieldIdString), null, null));
		}
		// Remove Entry Id if it was not selected in the report
		if ("true".equals(hideEntryId)) {
			parameters.removeField(1);
		}
		if (sortString != null && sortString.length() > 0) {
			String[] sortSplit = sortString.split(";");
			parameters.clearGroups();
			// Entries with fewer than two parts are skipped, the stored direction number is kept
			// as written, and a third part sets the group. Example: "7,2,1;8,1" yields field 7
			// with direction 2 and group 1, and field 8 with direction 1 and no group set.
			for (String sortInfoString : sortSplit) {
				String[] sortInfoSplit = sortInfoString.split(",");
				if (sortInfoSplit.length >= 2) {
					FieldInfo fInfo = new FieldInfo(
							Integer.parseInt(sortInfoSplit[0]), null,
							Integer.parseInt(sortInfoSplit[1]), 0);
					if (sortInfoSplit.length >= 3) {
						fInfo.setGroup(Integer.parseInt(sortInfoSplit[2]));
					}
					parameters.addGroup(fInfo);
				}
			}
		}
	}

	/**
	 * Runs a design given as bytes, using new parameters that carry only the output format.
	 * Engine, semantic and script errors become ARException code 2 with their message kept.
	 */
	public void runReport(ARServerUser context, byte[] content,
			OutputFormat format, OutputStream outStream) throws ARException {
		try {
			IReportRunnable reportRunnable = reportEngine.openReportDesign(
					new ByteArrayInputStream(content));
			ReportParameters parameters = new ReportParameters();
			parameters.setOutputFormat(format);
			runReport(context, reportRunnable, parameters, outStream);
		} catch (EngineException e) {
			throw new ARException(2,
					-1, e.getMessage());
		} catch (SemanticException e) {
			throw new ARException(2,
					-1, e.getMessage());
		} catch (ScriptException e) {
			throw new ARException(2,
					-1, e.getMessage());
		}
	}

	/**
	 * Shared run path. It fills the data source's connection properties from the user context and
	 * merges the caller's qualification or result list into the data set's query text. It then
	 * creates a run-and-render task with the locale, the midTierURL parameter and the time zone,
	 * and renders to outStream. The parameters must carry one of the six output formats listed in
	 * the switch.
	 */
	private void runReport(ARServerUser context, IReportRunnable reportRunnable,
			ReportParameters parameters, OutputStream outStream)
			throws EngineException, ARException, ScriptException,
			SemanticException {
		IDataSource dataSource = getDataSource(reportRunnable);
		if (dataSource != null) {
			// Connection details reach the driver as private driver properties of the runtime data
			// source, with the port written as a decimal string.
			dataSource.setPrivateDriverProperty("user", context.getUser());
			dataSource.setPrivateDriverProperty("server", context.getServer());
			// getting rid of the null at runtime
			if (context.getPassword() == null
					|| (context.getPassword() != null && context.getPassword()
							.length() == 0)) {
				dataSource
						.setPrivateDriverProperty("password", AR_BIRT_NULL_PASSWORD);
			} else {
				dataSource
						.setPrivateDriverProperty("password", context.getPassword());
			}
			dataSource.setPrivateDriverProperty("port", Integer.toString(context.getPort()));
			dataSource.setPrivateDriverProperty(
					"authentication", context
							.getAuthentication());
			if (context.getLocale() != null) {
				dataSource.setPrivateDriverProperty("locale", context.getLocale());
			} else {
				dataSource
						.getPrivateDriverProperty("");
			}
			if (context.getTimeZone() != null) {
				dataSource.setPrivateDriverProperty("timezone", context.getTimeZone());
			} else {
				dataSource.setPrivateDriverProperty("timezone", "");
			}

		}
		// If Qualification or Result List supplied - construct query property
		// string
		if (parameters.getQualification() == null
				|| parameters.getQualification().length() == 0) {
			// A null or empty qualification becomes "1 = 1", so the merge below always has a
			// qualification to write.
			parameters.setQualification("1 = 1");
		}
		if ((parameters.getQualification() != null && parameters
				.getQualification().length() > 0)
				|| (parameters.getResultList() != null && parameters
						.getResultList().length() > 0)) {
			IDataSet dataSet = getDataSet(reportRunnable);
			String queryText = dataSet.getQueryText();
			java.util.Properties inProps = new java.util.Properties();
			try {
				inProps.load(new ByteArrayInputStream(queryText.getBytes()));
				if (parameters.getQualification() != null
						&& parameters.getQualification().length() > 0) {
					String qualProp = inProps.getProperty(QUALIFICATION);
					// Override replaces the stored qualification; otherwise both are joined with
					// AND, so stored '7' = 0 and given '8' = 1 give '7' = 0 AND '8' = 1.
					if (parameters.isOverrideQualification()) {
						inProps.setProperty(QUALIFICATION, parameters
								.getQualification());
					} else {
						if (qualProp != null && qualProp.length() > 0) {
							inProps.setProperty(QUALIFICATION, qualProp
									+ " AND " + parameters.getQualification());
						} else {
							inProps.setProperty(QUALIFICATION, parameters
									.getQualification());
						}
					}
				}
				// Any stored result list is dropped first. A given result list then replaces the
				// qualification, so the query carries either a result list or a qualification.
				inProps.remove(RESULTLIST);
				if (parameters.getResultList() != null
						&& parameters.getResultList().length() > 0) {
					inProps.setProperty(RESULTLIST, parameters.getResultList());
					inProps.remove(QUALIFICATION);
				}
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				inProps.store(out, null);
				String buffer = new String(out.toByteArray());
				dataSet.setQueryText(buffer.toString());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (parameters.getQualification() != null
				&& parameters.getQualification().length() > 0) {
			IDataSet dataSet = getDataSet(reportRunnable);
			String queryText = dataSet.getQueryText();
			java.util.Properties inProps = new java.util.Properties();
			try {
				inProps.load(new ByteArrayInputStream(queryText.getBytes()));
				String qualProp = inProps.getProperty(QUALIFICATION);
				if (parameters.isOverrideQualification()) {
					inProps.setProperty(QUALIFICATION, parameters
							.getQualification());
				} else {
					if (qualProp != null && qualProp.length() > 0) {
						inProps.setProperty(QUALIFICATION, qualProp + " AND "
								+ parameters.getQualification());
					} else {
						inProps.setProperty(QUALIFICATION, parameters
								.getQualification());
					}
				}
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				inProps.store(out, null);
				String buffer = new String(out.toByteArray());
				dataSet.setQueryText(buffer.toString());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The locale comes from the user context and is parsed the same way as for design
		// sessions; the time zone is set only when the context has one.
		IRunAndRenderTask task = reportEngine
				.createRunAndRenderTask(reportRunnable);
		task.setLocale(LocaleUtil.parseLocale(context.getLocale()));
		task.setParameterValue("midTierURL", parameters.getMidtierUrl());
		if (context.getTimeZone() != null) {
			TimeZone tz = com.ibm.icu.util.TimeZone.getTimeZone(context
					.getTimeZone());
			task.setTimeZone(tz);
		}
		RenderOption renderOption = null;
		OutputFormat format = parameters.getOutputFormat();
		HTMLRenderOption htmlRenderOption = null;
		// HTML renders a full page and EMBEDDED_HTML a fragment for placing inside another page.
		// Both write images to birt.image.dir and reference them through birt.base.image.url, and
		// forcePNG limits the image formats to PNG.
		switch (format) {
		case HTML:
			renderOption = new HTMLRenderOption();
			renderOption.setOutputFormat(HTML_RENDER_FORMAT);
			HTMLServerImageHandler sih = new HTMLServerImageHandler();
			renderOption.setImageHandler(sih);
			htmlRenderOption = (HTMLRenderOption) renderOption;
			htmlRenderOption.setBaseImageURL(properties
					.getProperty("birt.base.image.url"));
			htmlRenderOption.setImageDirectory(properties
					.getProperty("birt.image.dir"));
			if (parameters.isForcePNG()) {
				htmlRenderOption.setSupportedImageFormats("PNG");
			}
			htmlRenderOption.setEmbeddable(false);
			break;
		case EMBEDDED_HTML:
			renderOption = new HTMLRenderOption();
			renderOption.setOutputFormat(HTML_RENDER_FORMAT);
			sih = new HTMLServerImageHandler();
			renderOption.setImageHandler(sih);
			htmlRenderOption = (HTMLRenderOption) renderOption;
			htmlRenderOption.setEmbeddable(true);
			htmlRenderOption.setBaseImageURL(properties
					.getProperty("birt.base.image.url"));
			htmlRenderOption.setImageDirectory(properties
					.getProperty("birt.image.dir"));
			if (parameters.isForcePNG()) {
				htmlRenderOption.setSupportedImageFormats("PNG");
			}
			break;
		case PDF:
			renderOption = new RenderOption();
			renderOption.setOutputFormat(PDF_RENDER_FORMAT);
			break;
		case XLS:
			renderOption = new RenderOption();
			renderOption.setOutputFormat(EXCEL_RENDER_FORMAT);
			break;
		case DOC:
			renderOption = new RenderOption();
			renderOption.setOutputFormat(DOC_RENDER_FORMAT);
			break;
		case PPT:
			renderOption = new RenderOption();
			renderOption.setOutputFormat(PPT_RENDER_FORMAT);
			break;
		}
		// The task writes into the caller's stream and is closed after run returns, so the stream
		// holds the rendered output when this method ends.
		renderOption.setOutputStream(outStream);
		task.setRenderOption(renderOption);
		task.run();
		task.close();
	}

	/**
	 * Opens a design file, such as one written by createReport, and runs it with the given
	 * parameters; engine, semantic and script errors become ARException code 2.
	 */
	public void runReport(ARServerUser context,
			ReportParameters parameters, String fileName, OutputStream outStream)
			throws ARException {
		try {
			IReportRunnable reportRunnable = reportEngine.openReportDesign(
					fileName);
			runReport(context, reportRunnable, parameters, outStream);
		} catch (EngineException e) {
			throw new ARException(2,
					-1, e.getMessage());
		} catch (SemanticException e) {
			throw new ARException(2,
					-1, e.getMessage());
		} catch (ScriptException e) {
			throw new ARException(2,
					-1, e.getMessage());
		}
	}
	
	@Override
	public void setTemp(){
		
	}

	public EngineConfig getReportConfig() {
		return reportConfig;
	}

	public void setReportConfig(EngineConfig reportConfig) {
		this.reportConfig = reportConfig;
	}

	public DesignConfig getDesignConfig() {
		return designConfig;
	}

	public void setDesignConfig(DesignConfig designConfig) {
		this.designConfig = designConfig;
	}

	public IReportEngine getReportEngine() {
		return reportEngine;
	}

	public void setReportEngine(IReportEngine reportEngine) {
		this.reportEngine = reportEngine;
	}

	public IDesignEngine getDesignEngine() {
		return designEngine;
	}

	public void setDesignEngine(IDesignEngine designEngine) {
		this.designEngine = designEngine;
	}

	public String getEngineHome() {
		return engineHome;
	}

	/**
	 * Forwards to the listener when one was given; this class logs progress at level 0 and errors
	 * at level 2.
	 */
	private void logMessage(int level, String message) {
		if (logListener != null) {
			logListener.logMessage(level, message);
		}
	}

	/**
	 * Works like the file-based overload but reads the design from bytes, so the caller's
	 * qualification, result list, format and midtier URL apply to it.
	 */
	public void runReport(ARServerUser context,
			ReportParameters parameters, byte[] reportDefinition,
			ByteArrayOutputStream out) throws ARException {
		try {
			IReportRunnable reportRunnable = reportEngine.openReportDesign(
					new ByteArrayInputStream(reportDefinition));
			runReport(context, reportRunnable, parameters, out);
		} catch (EngineException | SemanticException | ScriptException e) {
			throw new ARException(2, -1, e.getMessage());
		}
	}

	/**
	 * Returns the Properties object passed to the constructor, including any values it filled in
	 * from environment variables.
	 */
	public Properties getEngineProperties() {
		return properties;
	}
	
	private String combineQualifications(ARServerUser context, String primaryQualString, 
										String secondaryQualString) throws ARException {
		getAllQualifier();
		getAllQualifier();
		if(primaryQualString != null && !isEncodedQualification(primaryQualString)){
			throw new ARException(2, -1,
					"Primary qualification is in an unsupported format");
		}
		if(secondaryQualString != null && !isEncodedQualification(secondaryQualString)){
			throw new ARException(2, -1,
					"Secondary qualification is in an unsupported format");
		}
		return null;
	}
	
	private QualifierInfo getAllQualifier(){
		ArithmeticOrRelationalOperand left = new ArithmeticOrRelationalOperand(new Value(1));
		ArithmeticOrRelationalOperand right = new ArithmeticOrRelationalOperand(new Value(1));
		QualifierInfo qualInfo = new QualifierInfo(new RelationalOperationInfo(1, left, right));
		return qualInfo;
	}
	
	private boolean isEncodedQualification(String qual){
		if(qual != null && qual.length() > 2) {
			int df = qual.charAt(0) - '0';
			if(df > MAX_AR_COND_OP_CODE || df < MIN_AR_COND_OP_CODE || qual.charAt(1) != '\\'){
				return false;
			} else{
				return true;
			}
		}
		return false;
	}
}
