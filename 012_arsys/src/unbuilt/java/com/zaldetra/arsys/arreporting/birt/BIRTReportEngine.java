/*
 * Drives the BIRT engine to build, inspect and run report designs for an AR System form. startup
 * creates the report and design engines that the other calls use. createReport copies a template
 * design chosen by report style and chart type, rebuilds its ad hoc data set from
 * ReportParameters, lays out the list table and chart, and saves the design to a path.
 * getParameters reads such a design back into ReportParameters by parsing the data set's
 * properties-format query text and its data source driver properties. runReport puts the user's
 * connection details and qualification into a design and renders it to a stream in the requested
 * format.
 */
package com.zaldetra.arsys.arreporting.birt;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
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
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.TextDataHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentException;
import org.eclipse.birt.report.model.api.command.NameException;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.OdaResultSetColumn;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.birt.report.model.api.extension.ExtendedElementException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.elements.OdaDataSet;
import org.eclipse.birt.report.model.elements.OdaDataSource;

/**
 * Holds one BIRT report engine and one design engine between startup and shutdown; reportEngine
 * and designEngine stay null until startup succeeds, so methods that open or run designs need it
 * first.
 */
public class BIRTReportEngine implements IARReportEngine {

	/**
	 * Data-item onPrepare scripts that set a cell's date/time pattern from the report parameters
	 * customDateFormat and customTimeFormat, so the report must supply both; the date-time form
	 * joins them with a space, e.g. "yyyy-MM-dd" and "HH:mm" give "yyyy-MM-dd HH:mm".
	 */
	private static final String TIME_OF_DAY_ON_PREPARE = "this.getStyle().dateTimeFormat = params[\"customTimeFormat\"]";
	private static final String DATE_ON_PREPARE = "this.getStyle().dateTimeFormat = params[\"customDateFormat\"]";
	private static final String TIME_ON_PREPARE = "this.getStyle().dateTimeFormat = params[\"customDateFormat\"] + \" \" + params[\"customTimeFormat\"]";
	/**
	 * Style names set on the list table's header and detail rows, and on their used cells when
	 * formatting is on.
	 */
	private static final String TABLE_DETAIL_ROW_STYLE = "TableDetailRow";
	private static final String TABLE_HEADER_STYLE = "TableHeader";
	/**
	 * Key under which createDataSet stores the List of hidden field ids in the parameters'
	 * Properties; createReportFromTemplate skips it when copying properties to the data source
	 * because its value is not a String.
	 */
	private static final String INTERNAL_NON_DISPLAY_ARRAY_LIST = "internalNonDisplayArrayList";
	/**
	 * Sent as the data source password when the user's password is null or empty, so the driver
	 * property is never blank.
	 */
	private static final String AR_BIRT_NULL_PASSWORD = "AR_BIRT_NULL_PASSWORD";
	/**
	 * Inclusive bounds for the leading digit that isEncodedQualification checks.
	 */
	private static final int MAX_AR_COND_OP_CODE = 5;
	private static final int MIN_AR_COND_OP_CODE = 0;
	/**
	 * Platform path separator used to join birt.template.dir with a template file name.
	 */
	private static final String SEPARATOR = System.getProperty("file.separator");
	private static final String HTML_RENDER_FORMAT = "html";
	private static final String PDF_RENDER_FORMAT = "pdf";
	private static final String DOC_RENDER_FORMAT = "doc";
	private static final String EXCEL_RENDER_FORMAT = "xls";
	private static final String PPT_RENDER_FORMAT = "ppt";
	/**
	 * Keys of the properties-format query text kept in the ad hoc data set:
	 * createQueryPropertyString writes them, populateParametersFromQueryText and runReport read
	 * them back.
	 */
	private static final String QUALIFICATION = "qualification";
	private static final String RESULTLIST = "resultList";
	private static final String FORM = "form";
	private static final String FIELDS = "fields";
	private static final String SORTINFO = "sortInfo";
	private static final String HIDE_ENTRY_ID = "hideEntryId";
	/**
	 * Comma-terminated list of field ids fetched only for grouping, charting or drilldown; kept as
	 * a data source driver property so populateParameters can drop them from the field list.
	 */
	private static final String NON_DISPLAY_FIELDS = "nonDisplayFields";

	private EngineConfig reportConfig = null;
	private DesignConfig designConfig = null;
	private IReportEngine reportEngine = null;
	private IDesignEngine designEngine = null;
	/**
	 * Once set through setEngineHome or filled by startup, this takes precedence over the
	 * birt.engine property and the BIRT_ENGINE variable.
	 */
	private String engineHome = null;
	/**
	 * Becomes true only after both engines are created; shutdown resets it.
	 */
	private boolean initialized = false;
	/**
	 * Engine configuration passed in by the caller; the constructor writes environment fallbacks
	 * into it, and later calls read the template, log, reports and image settings from it.
	 */
	private Properties properties = null;

	/**
	 * Maps a group's nesting position (0 for the outermost) to the row style of its header;
	 * addTableContent wraps back to 0 after the last entry.
	 */
	private final Map<Integer, String> groupStyles = new HashMap<Integer, String>();

	private final ILogListener logListener;

	/**
	 * Fills birt.engine, birt.template.dir and birt.log.dir from the BIRT_ENGINE, BIRT_TEMPLATES
	 * and BIRT_LOGDIR environment variables only where the property is absent, so explicit
	 * properties win; props must not be null.
	 */
	public BIRTReportEngine(Properties props, ILogListener logListener) {
		properties = props;
		this.logListener = logListener;

		if ((properties.getProperty("birt.engine") == null) && (System.getenv("BIRT_ENGINE") != null)) {
			properties.setProperty("birt.engine", System.getenv("BIRT_ENGINE"));
		}

		if ((properties.getProperty("birt.template.dir") == null) && (System.getenv("BIRT_TEMPLATES") != null)) {
			properties.setProperty("birt.template.dir", System.getenv("BIRT_TEMPLATES"));
		}

		if ((properties.getProperty("birt.log.dir") == null) && (System.getenv("BIRT_LOGDIR") != null)) {
			properties.setProperty("birt.log.dir", System.getenv("BIRT_LOGDIR"));
		}
		setupGroupStyles();
	}

	private void setupGroupStyles() {
		groupStyles.put(4, "GroupHeader");
		groupStyles.put(3, "GroupHeader1");
		groupStyles.put(2, "GroupHeader2");
		groupStyles.put(1, "GroupHeader3");
		groupStyles.put(0, "GroupHeader4");
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Destroys the report engine and stops the BIRT platform, then drops both engines and configs
	 * so a later startup builds fresh ones; engineHome is kept.
	 */
	public void shutdown() {
		if (reportEngine != null) {
			reportEngine.destroy();
		}
		Platform.shutdown();
		this.reportConfig = null;
		this.designConfig = null;
		this.reportEngine = null;
		this.designEngine = null;
		initialized = false;
	}

	/**
	 * Builds the runtime and design engines in a fixed order: the platform must be started with
	 * the engine config before any factory object can be created.
	 */
	public void startup() throws ARException {

		try {

			// Engine home resolution order: the value from setEngineHome, then the birt.engine
			// property, then the BIRT_ENGINE environment variable; with none of these startup
			// fails before touching the platform.
			if (engineHome == null) {
				engineHome = properties.getProperty("birt.engine");
			}

			if (engineHome == null) {
				engineHome = System.getenv("BIRT_ENGINE");
			}

			if (engineHome == null) {
				throw new ARException(2, -1, "No value supplied for BIRT_ENGINE");
			}

			reportConfig = new EngineConfig();

			reportConfig.setEngineHome(engineHome);

			final String reportsDir = properties.getProperty("birt.reports.dir");

			if (reportsDir != null) {
				reportConfig.setResourcePath(reportsDir);
			}

			final String logDir = properties.getProperty("birt.log.dir");

			if (logDir != null) {
				// BIRT log files go to birt.log.dir at FINE level, while the engine's own level is
				// lowered to WARNING right after it is created.
				reportConfig.setLogConfig(logDir, Level.FINE);
			}

			this.logMessage(0, "Starting BIRT Reporting Engine");
			Platform.startup(reportConfig);

			final IReportEngineFactory reportFactory = (IReportEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.engine.ReportEngineFactory");

			reportEngine = reportFactory.createReportEngine(reportConfig);

			reportEngine.changeLogLevel(Level.WARNING);

			designConfig = new DesignConfig();
			designConfig.setBIRTHome(engineHome);

			final IDesignEngineFactory designFactory = (IDesignEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.model.DesignEngineFactory");

			designEngine = designFactory.createDesignEngine(designConfig);

			initialized = true;
			this.logMessage(0, "BIRT Reporting Engine successfully initialized");

		} catch (final BirtException e) {
			// Only BIRT exceptions are logged and rewrapped here; initialized stays false in that
			// case.
			this.logMessage(2, e.getMessage());
			throw new ARException(2, -1, e.getMessage());
		}
	}

	public void setEngineHome(String birtHome) {
		this.engineHome = birtHome;
	}

	/**
	 * Writes a new design to reportDesignTemplatePath, built from a template file in
	 * birt.template.dir: list.rptdesign for LIST, or the chart template named after the chart type
	 * for CHART and CHART_AND_LIST, e.g. PIE uses piechart.rptdesign.
	 */
	public void createReport(ARServerUser context, ReportParameters parameters, String reportDesignTemplatePath)
			throws SemanticException, URISyntaxException, IOException, DesignFileException, ARException {

		ReportStyle style = parameters.getStyle();

		// The LIST fallback only picks the template; the parameters keep their null style, so the
		// style-specific resets in createReportFromTemplate do not run.
		if (style == null) {
			style = ReportStyle.LIST;
		}

		switch (style) {
		case LIST: {
			createReportFromTemplate(context, parameters, reportDesignTemplatePath,
					properties.getProperty("birt.template.dir") + SEPARATOR + "list.rptdesign");
			break;
		}

		case CHART_AND_LIST:
		case CHART: {
			final ChartType chartType = parameters.getChartType();
			// Chart styles need a chart type to pick a template.
			if (chartType == null) {
				throw new ARException(2, -1, "Unsuported chart type");
			}

			switch (chartType) {

			case METER: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "meterchart.rptdesign");
				break;
			}

			case PIE: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "piechart.rptdesign");
				break;
			}

			case AREA: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "areachart.rptdesign");
				break;
			}

			case BAR: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "barchart.rptdesign");
				break;
			}

			case BUBBLE: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "bubblechart.rptdesign");
				break;
			}

			case CONE: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "conechart.rptdesign");
				break;
			}

			case DIFFERENCE: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "diffchart.rptdesign");
				break;
			}

			case LINE: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "linechart.rptdesign");
				break;
			}

			case PYRAMID: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "pyramidchart.rptdesign");
				break;
			}

			case SCATTER: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "scatterchart.rptdesign");
				break;
			}

			case STOCK: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "stockchart.rptdesign");
				break;
			}

			case TUBE: {
				createReportFromTemplate(context, parameters, reportDesignTemplatePath,
						properties.getProperty("birt.template.dir") + SEPARATOR + "tubechart.rptdesign");
				break;
			}

			default:
				break;
			}
			break;
		}

		default: {
			throw new ARException(2, -1, "Unsuported report style");
		}

		}
	}

	/**
	 * Fills the template list table: one header label and one detail data item per list field in
	 * field order, a table group with its own header row for each grouping field, and an optional
	 * drilldown hyperlink on one column. Columns past the field count are left empty.
	 * createReportFromTemplate grows the table to the field count and binds every result set
	 * column before calling this, and the data items refer to those bindings by field name.
	 */
	private void addTableContent(ReportParameters parameters, ElementFactory factory, TableHandle table, boolean useFormatting, boolean useDrilldown)
			throws SemanticException, ContentException, NameException {

		// Left margin added per nesting level of group header text, in points.
		final int indentInc = 10;

		final RowHandle header = (RowHandle) table.getHeader().get(0);

		if (!useFormatting) {
			// Without formatting the header gets a fixed grey background, and each used cell gets
			// thin black borders instead of the named styles.
			header.setProperty("backgroundColor", "#AAAAAA");
		}

		final RowHandle detail = (RowHandle) table.getDetail().get(0);

		detail.setStyleName(TABLE_DETAIL_ROW_STYLE);

		final int colCount = header.getCells().getCount();
		// Assuming there will always be the same number of detail columns and
		// header columns

		header.setStyleName(TABLE_HEADER_STYLE);

		final List fields = parameters.getFields();

		for (int index = 0; index < colCount; index++) {

			final CellHandle headerCell = (CellHandle) header.getCells().get(index);

			// The label element is named after the field, while its displayed text is the
			// FieldInfo label.
			if (index < fields.size()) {
				final LabelHandle headerBox = factory.newLabel(parameters.getFieldName(((FieldInfo) fields.get(index)).getFieldId()));
				headerBox.setText(((FieldInfo) fields.get(index)).getLabel());
				headerBox.setStyleName(TABLE_HEADER_STYLE);

				if (!useFormatting) {
					addCellBorders(headerCell);
				} else {
					headerCell.setStyleName(TABLE_HEADER_STYLE);
				}

				headerCell.getContent().add(headerBox);

			}

		}

		// Each grouping entry with a non-zero group value becomes a table group keyed on the
		// field's bound column, sorted ascending when sortDir is 1 and descending otherwise;
		// entries with group 0 are skipped here and only reach the query's sortInfo.
		final List groups = parameters.getGroups();
		if ((groups != null) && !groups.isEmpty()) {
			int currentIndents = 0;
			for (final Iterator iterator = groups.iterator(); iterator.hasNext();) {
				final FieldInfo groupInfo = (FieldInfo) iterator.next();
				if (groupInfo.getGroup() == 0) {
					continue;
				}

				final TableGroupHandle group = factory.newTableGroup();
				group.setName(parameters.getFieldName(groupInfo.getFieldId()) + "_group");
				group.setKeyExpr("row[\"" + parameters.getFieldName(groupInfo.getFieldId()) + "\"]");
				group.setInterval("none");

				group.setSortDirection(groupInfo.getSortDir() == 1 ? "asc" : "desc");

				table.getGroups().add(group);
				// The group header row spans colCount cells, but only the first cell holds text.
				final RowHandle groupHeader = (RowHandle) factory.newTableRow(colCount);

				final CellHandle cell = (CellHandle) groupHeader.getCells().get(0);

				String title = groupInfo.getLabel();
				if ((title == null) || (title.length() == 0)) {
					title = parameters.getFieldName(groupInfo.getFieldId());
				}
				final TextDataHandle textLabel = factory.newTextData(parameters.getFieldName(groupInfo.getFieldId()) + "_textLabel");
				// Header text is a script expression such as "Owner: " + row["<field name>"];
				// escapeScriptString keeps quotes or line breaks in a label from ending the string
				// literal early.
				textLabel.setValueExpr("\"" + escapeScriptString(title) + ": \" + " + "row[\"" + parameters.getFieldName(groupInfo.getFieldId()) + "\"]");

				textLabel.setProperty("marginLeft", ((currentIndents * indentInc) + "pt"));
				textLabel.setProperty("textAlign", "left");

				cell.getContent().add(textLabel);

				// Indent and style follow nesting: currentIndents 0, 1, 2 give 0pt, 10pt, 20pt
				// with GroupHeader4, GroupHeader3, GroupHeader2; after five groups the counter
				// returns to 0, so a sixth group again gets 0pt and GroupHeader4.
				groupHeader.setStyleName(groupStyles.get(currentIndents++));

				group.getHeader().add(groupHeader);
				if (currentIndents >= groupStyles.size()) {
					currentIndents = 0;
				}
			}

		}

		// Chooses the one column that carries the drilldown link: field 1 wherever it appears,
		// else field 8 if present, else the first field (1 when there are no fields). E.g. fields
		// 7, 8, 3 give 8; fields 7, 3 give 7; fields 7, 8, 1 give 1.
		int drillEntryId = 1;
		if ((fields != null) && !fields.isEmpty()) {
			drillEntryId = ((FieldInfo) fields.get(0)).getFieldId();
		}
		for (final Iterator iterator = fields.iterator(); iterator.hasNext();) {
			final FieldInfo fieldInfo = (FieldInfo) iterator.next();
			if ((drillEntryId != 1) && (fieldInfo.getFieldId() == 8)) {
				drillEntryId = fieldInfo.getFieldId();
			}
			if (fieldInfo.getFieldId() == 1) {
				drillEntryId = fieldInfo.getFieldId();
				break;
			}
		}

		for (int index = 0; index < colCount; index++) {
			final CellHandle detailCell = (CellHandle) detail.getCells().get(index);
			if (index < fields.size()) {
				final FieldInfo field = (FieldInfo) fields.get(index);

				final DataItemHandle dataBox = factory.newDataItem(parameters.getFieldName(field.getFieldId()) + "_data");

				if (!DataType.CURRENCY.equals(field.getDataType())) {
					dataBox.setResultSetColumn(parameters.getFieldName(field.getFieldId()));
				} else {
					dataBox.setResultSetColumn(parameters.getFieldName(field.getFieldId()));
				}

				if (useDrilldown) {
					if (drillEntryId == field.getFieldId()) {

						if (dataBox.getActionHandle() == null) {
							dataBox.setAction(StructureFactory.createAction());
						}
						// The link appends the row's field 1 value to the midTierURL report
						// parameter; createDataSet always puts field 1 in the result set, so this
						// binding exists even when field 1 is not a list column. Marking the uri
						// expression as javascript makes it evaluated rather than taken as literal
						// text.
						dataBox.getActionHandle().setURI("params[\"midTierURL\"].value + row[\"" + parameters.getFieldName(1) + "\"]");
						dataBox.getActionHandle().setLinkType("hyperlink");
						dataBox.getActionHandle().getExpressionProperty("uri").setType("javascript");
					}

				}

				if (!useFormatting) {
					addCellBorders(detailCell);
				} else {
					detailCell.setStyleName(TABLE_DETAIL_ROW_STYLE);
				}

				detailCell.getContent().add(dataBox);

				// Display format by AR data type code: real uses plain digits with precision
				// decimals (precision 2 gives ###0.00), decimal and currency add digit grouping
				// (precision 3 gives #,##0.000), and the date and time codes get an onPrepare
				// script instead of a fixed pattern.
				switch (field.getDataType().toInt()) {
				case 2: { // integer
					dataBox.getPrivateStyle().setNumberFormatCategory("Fixed");
					dataBox.getPrivateStyle().setNumberFormat("###0");
					break;
				}
				case 3: { // real

					final StringBuffer format = new StringBuffer();
					format.append("###0.");
					for (int i = 0; i < field.getPrecision(); i++) {
						format.append("0");
					}

					dataBox.getPrivateStyle().setNumberFormatCategory("Fixed");
					dataBox.getPrivateStyle().setNumberFormat(format.toString());
					break;
				}

				case 10: // decimal
				case 12: { // currency

					final StringBuffer format = new StringBuffer();
					format.append("#,##0.");
					for (int i = 0; i < field.getPrecision(); i++) {
						format.append("0");
					}

					dataBox.getPrivateStyle().setNumberFormatCategory("Fixed");
					dataBox.getPrivateStyle().setNumberFormat(format.toString());

					break;
				}

				case 13: { // date
					dataBox.setOnPrepare(DATE_ON_PREPARE);
					break;
				}

				case 7: { // date and time
					dataBox.setOnPrepare(TIME_ON_PREPARE);
					break;
				}

				case 14: { // time of day
					dataBox.setOnPrepare(TIME_OF_DAY_ON_PREPARE);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	private static String escapeScriptString(String text) {
		final String source = String.valueOf(text);
		final StringBuilder escaped = new StringBuilder(source.length() + 16);
		for (int i = 0; i < source.length(); i++) {
			final char c = source.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\\\");
				break;
			case '"':
				escaped.append("\\\"");
				break;
			case '\'':
				escaped.append("\\'");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '\t':
				escaped.append("\\t");
				break;
			default:
				// U+2028 and U+2029 are line terminators in JavaScript source, so left raw they
				// would split the literal.
				if ((c < 0x20) || (c == 0x2028) || (c == 0x2029)) {
					escaped.append(String.format("\\u%04x", (int) c));
				} else {
					escaped.append(c);
				}
				break;
			}
		}
		return escaped.toString();
	}

	/**
	 * Sets a cell style's format category from an AR data type code: 2 and 40 unformatted numbers,
	 * 3 and 10 fixed with two decimals, 12 as Currency, 4 to 6 unformatted strings, 7 as Long Date
	 * and 13 as General Date; other codes leave the style unchanged.
	 */
	private void setDetailCellFormatting(CellHandle detailCell, DataType dataType) throws SemanticException {
		switch (dataType.toInt()) {
		case 2:
			detailCell.getStyle().setNumberFormatCategory("Unformatted");
			break;
		case 3:

			detailCell.getStyle().setNumberFormatCategory("Fixed");
			detailCell.getStyle().setNumberFormat("###0.00");
			break;

		case 4: {
			detailCell.getStyle().setStringFormatCategory("Unformatted");
			break;
		}
		case 5: {
			detailCell.getStyle().setStringFormatCategory("Unformatted");
			break;
		}
		case 6: {
			detailCell.getStyle().setStringFormatCategory("Unformatted");
			break;
		}

		case 7: {
			detailCell.getStyle().setDateTimeFormatCategory("Long Date");
			break;
		}

		case 10:

			detailCell.getStyle().setNumberFormatCategory("Fixed");
			detailCell.getStyle().setNumberFormat("###0.00");

			break;

		case 12: {
			detailCell.getStyle().setNumberFormatCategory("Currency");
			detailCell.getStyle().setNumberFormat("###0.00");

			LocaleUtil.getLocale();
			break;
		}

		case 13: {
			detailCell.getStyle().setDateFormatCategory("General Date");
			break;
		}

		case 40:
			detailCell.getStyle().setNumberFormatCategory("Unformatted");
			break;

		default:
			break;
		}
	}

	/**
	 * Binds every result set column of the data set to the table under its own name, then adds one
	 * string binding per currency field under the plain field name, which is the name the detail
	 * data item of that field uses.
	 */
	private void addTableColumnBindings(ReportParameters parameters, OdaDataSetHandle dataset, TableHandle table) throws SemanticException {

		final List resultSetColumns = dataset.getListProperty("resultSet");

		final PropertyHandle propHandle = table.getColumnBindings();

		for (final Iterator iterator = resultSetColumns.iterator(); iterator.hasNext();) {
			final ResultSetColumn resultSetColumn = (ResultSetColumn) iterator.next();

			final ComputedColumn comp = StructureFactory.createComputedColumn();

			comp.setName(resultSetColumn.getColumnName());
			comp.setDisplayName(resultSetColumn.getColumnName());
			comp.setExpression("dataSetRow[\"" + resultSetColumn.getColumnName() + "\"]");
			comp.setDataType(resultSetColumn.getDataType());

			propHandle.addItem(comp);
		}

		// Handle currency columns
		for (final FieldInfo fieldInfo : parameters.getFields()) {
			if (DataType.CURRENCY.equals(fieldInfo.getDataType())) {
				final ComputedColumn comp = StructureFactory.createComputedColumn();
				final String dataSetFieldName = parameters.getFieldName(fieldInfo.getFieldId());

				comp.setName(parameters.getFieldName(fieldInfo.getFieldId()));

				comp.setDisplayName(dataSetFieldName);

				// The currency binding formats VALUE with the report locale and at least two
				// fraction digits, then appends TYPE, or gives an empty string when VALUE is null;
				// e.g. 1234.5 and USD give "1,234.50 USD" in an English locale.
				comp.setExpression("if (dataSetRow[\"" + dataSetFieldName + ".VALUE\"] == null) {\"\"" + " } else { "
						+ "var nf =  java.text.NumberFormat.getInstance(reportContext.getLocale()); nf.setMinimumFractionDigits(2); nf.format(dataSetRow[\"" + dataSetFieldName
						+ ".VALUE\"]) + \" \" + dataSetRow[\"" + dataSetFieldName + ".TYPE\"]}");

				comp.setDataType("string");

				propHandle.addItem(comp);
			}
		}
	}

	/**
	 * Rebinds the chart to every result set column by name, clearing the bindings that came with
	 * the template first.
	 */
	private void addChartColumnBindings(OdaDataSetHandle dataset, ExtendedItemHandle chart, int categoryFieldId, int seriesFieldId) throws SemanticException {

		final List resultSetColumns = dataset.getListProperty("resultSet");

		final PropertyHandle propHandle = chart.getColumnBindings();
		propHandle.clearValue();
		for (final Iterator iterator = resultSetColumns.iterator(); iterator.hasNext();) {

			final ResultSetColumn resultSetColumn = (ResultSetColumn) iterator.next();
			final ComputedColumn comp = StructureFactory.createComputedColumn();

			comp.setName(resultSetColumn.getColumnName());
			comp.setDisplayName(resultSetColumn.getColumnName());
			comp.setExpression("dataSetRow[\"" + resultSetColumn.getColumnName() + "\"]");
			comp.setDataType(resultSetColumn.getDataType());

			propHandle.addItem(comp);

		}
	}

	/**
	 * Creates the ad hoc ODA data set on adhoc_datasource and declares its result set columns in a
	 * fixed order: list fields, then grouping fields not yet present, then the chart category and
	 * series fields when a chart is included, then field 1 if still absent. Fields added only for
	 * grouping, charts or as field 1 are recorded as non-display. Column positions are 1-based and
	 * run on across all fields.
	 */
	private OdaDataSetHandle createDataSet(ReportParameters parameters, ReportDesignHandle report, ElementFactory factory) throws SemanticException, IOException,
			ContentException, NameException {

		final OdaDataSetHandle dataset = factory.newOdaDataSet("adhoc_dataset", "com.zaldetra.arsys.oda.runtime.dataSet");
		// The query text is the properties string built from the same parameters, and the row
		// limit comes from getMaxRecords.
		dataset.setQueryText(createQueryPropertyString(parameters).toString());
		dataset.setDataSource("adhoc_datasource");
		dataset.setRowFetchLimit(parameters.getMaxRecords());
		report.getDataSets().add(dataset);

		final PropertyHandle propHandle = dataset.getPropertyHandle("resultSet");

		final List desiredColumns = new ArrayList();
		final List styledColumns = new ArrayList();

		final List nonDisplayFields = new ArrayList();

		final List listFields = parameters.getFields();
		int index = 0;
		for (int i = 0; i < listFields.size(); i++) {
			final FieldInfo fieldInfo = (FieldInfo) listFields.get(i);

			desiredColumns.add(fieldInfo.getFieldId());
			if (!DataType.CURRENCY.equals(fieldInfo.getDataType())) {
				// A currency field takes three columns and advances index by three, e.g. list
				// fields A (text) and B (currency) give A at 1, B.VALUE at 2, B.TYPE at 3,
				// B.OBJECT at 4, leaving index at 4.
				index = addFieldToResultSet(propHandle, parameters, fieldInfo.getFieldId(), index);
			} else {
				index = addCurrencyFieldToResultset(propHandle, parameters, fieldInfo.getFieldId(), index);
			}
		}

		styledColumns.addAll(desiredColumns);

		final List groups = parameters.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			final FieldInfo fieldInfo = (FieldInfo) groups.get(i);
			// A group field outside the list is hidden from the list but must still be fetched so
			// the table group and the sort can use it.
			if (!styledColumns.contains(fieldInfo.getFieldId())) {

				// columns which are not going to be displayed for styling, only
				// for sorting
				nonDisplayFields.add(fieldInfo.getFieldId());
			}
			if (!desiredColumns.contains(fieldInfo.getFieldId())) {
				desiredColumns.add(fieldInfo.getFieldId());

				if (!DataType.CURRENCY.equals(fieldInfo.getDataType())) {
					index = addFieldToResultSet(propHandle, parameters, fieldInfo.getFieldId(), index);
				} else {
					index = addCurrencyFieldToResultset(propHandle, parameters, fieldInfo.getFieldId(), index);
				}
			}
		}

		if (parameters.isIncludeChart()) {

			final int aggField = parameters.getCategoryField();
			if (aggField > 0) {
				if (!desiredColumns.contains(aggField)) {
					desiredColumns.add(aggField);

					// columns which are not going to be displayed for styling,
					// only
					// for sorting
					if (!styledColumns.contains(aggField)) {
						nonDisplayFields.add(aggField);
					}

					// Chart fields are compared with code 12, the code the type switches in this
					// class treat as currency, to decide on the three-column layout.
					if (12 != parameters.getFieldDataType(aggField)) {
						index = addFieldToResultSet(propHandle, parameters, aggField, index);
					} else {
						index = addCurrencyFieldToResultset(propHandle, parameters, aggField, index);

					}

				}
			}

			final int groupField = parameters.getSeriesField();
			if (groupField > 0) {

				if (!desiredColumns.contains(groupField)) {
					desiredColumns.add(groupField);

					// columns which are not going to be displayed for styling,
					// only for sorting
					if (!styledColumns.contains(groupField)) {
						nonDisplayFields.add(groupField);
					}

					if (12 != parameters.getFieldDataType(groupField)) {
						index = addFieldToResultSet(propHandle, parameters, groupField, index);

					} else {

						index = addCurrencyFieldToResultset(propHandle, parameters, groupField, index);
					}
				}
			}
		}
		// Field 1 is always fetched, as a string column, because the drilldown links in
		// addTableContent read it; it counts as non-display when no list column or chart field
		// uses it.
		if (!desiredColumns.contains(1)) {
			nonDisplayFields.add(1);
			{
				final OdaResultSetColumn column = StructureFactory.createOdaResultSetColumn();
				column.setPosition(index + 1);
				index++;
				column.setColumnName(parameters.getFieldName(1));
				column.setDataType("string");
				propHandle.addItem(column);

			}

		}

		// Handed back to createReportFromTemplate through the parameters' Properties, where the
		// ids are joined into the nonDisplayFields driver property.
		parameters.getProperties().put(INTERNAL_NON_DISPLAY_ARRAY_LIST, nonDisplayFields);
		return dataset;
	}

	/**
	 * Appends one column at position index + 1, named by the field name and typed through
	 * getDataType, and returns the advanced index.
	 */
	private int addFieldToResultSet(PropertyHandle propHandle, ReportParameters parameters, int fieldId, int index) throws SemanticException {
		final OdaResultSetColumn column = StructureFactory.createOdaResultSetColumn();
		column.setPosition(index + 1);
		index++;
		column.setColumnName(parameters.getFieldName(fieldId));
		column.setDataType(getDataType(parameters.getFieldDataType(fieldId)));

		propHandle.addItem(column);
		return index;
	}

	/**
	 * Appends name.VALUE as decimal, name.TYPE as string and name.OBJECT with only a native type
	 * code, at positions index + 1 to index + 3, and returns index + 3; bindings and chart
	 * expressions build the shown value from VALUE and TYPE.
	 */
	private int addCurrencyFieldToResultset(PropertyHandle propHandle, ReportParameters parameters, int fieldId, int index) throws SemanticException {
		// A currency field is split into value, type and object columns
		OdaResultSetColumn column = null;
		column = StructureFactory.createOdaResultSetColumn();
		column.setPosition(index + 1);
		index++;

		column.setColumnName(parameters.getFieldName(fieldId) + ".VALUE");

		column.setDataType("decimal");
		propHandle.addItem(column);

		column = StructureFactory.createOdaResultSetColumn();
		column.setPosition(index + 1);
		index++;
		column.setColumnName(parameters.getFieldName(fieldId) + ".TYPE");
		column.setDataType("string");
		propHandle.addItem(column);

		column = StructureFactory.createOdaResultSetColumn();
		column.setPosition(index + 1);
		index++;
		column.setColumnName(parameters.getFieldName(fieldId) + ".OBJECT");
		column.setNativeDataType(1000);
		propHandle.addItem(column);
		return index;
	}

	/**
	 * A missing type maps to string.
	 */
	private String getDataType(DataType type) {
		if (type == null) {
			return "string";
		} else {
			return getDataType(type.toInt());
		}
	}

	/**
	 * Maps AR data type codes to BIRT column types: 2 integer, 3 float, 10 decimal, 7 date-time,
	 * 13 date, 14 time; every other code, including 4 and 6, becomes string.
	 */
	private String getDataType(int type) {
		switch (type) {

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

		case 13:
			return "date";

		case 14:
			return "time";

		case 10:
			return "decimal";

		default:
			return "string";

		}
	}

	/**
	 * Maps BIRT type names back to AR data types, so date-time gives TIME and time gives
	 * TIME_OF_DAY; string and unknown names give CHAR.
	 */
	private DataType getARDataType(String type) {
		if (type.equals("string")) {
			return DataType.CHAR;
		} else if (type.equals("integer")) {
			return DataType.INTEGER;

		} else if (type.equals("float")) {
			return DataType.REAL;
		} else if (type.equals("decimal")) {
			return DataType.DECIMAL;
		} else if (type.equals("date-time")) {
			return DataType.TIME;
		} else if (type.equals("date")) {
			return DataType.DATE;
		} else if (type.equals("time")) {
			return DataType.TIME_OF_DAY;
		} else {
			return DataType.CHAR;
		}
	}

	/**
	 * Opens the template in a design session for the user's locale, adjusts the parameters to the
	 * style, rebuilds the ad hoc data set, sizes and fills the list table, configures the chart,
	 * and saves the result under resultName. Elements are found by the names adhoc_header_text,
	 * adhoc_list_table and adhoc_chart, and the data source and data set by their ODA extension
	 * IDs.
	 */
	private void createReportFromTemplate(ARServerUser context, ReportParameters parameters, String resultName, String templateName) throws SemanticException,
			URISyntaxException, IOException, DesignFileException {

		boolean useFormatting = true;
		boolean useDrilldown = true;
		final FormCriteria formCriteria = new FormCriteria();

		// Form property 60062 turns formatting off when it is 0
		formCriteria.setPropertiesToRetrieve(60062);

		// A failed form lookup leaves formatting on.
		try {
			final Value defaultValue = (Value) context.getForm(parameters.getForm(), formCriteria).getProperties().get(60062);
			if ((defaultValue != null) && (defaultValue.getIntValue() == 0)) {
				useFormatting = false;
			}
		} catch (final ARException arEx) {
			// Do nothing. We use the default here
		}

		final ReportDesignHandle report = designEngine.newSessionHandle(ULocale.forLocale(LocaleUtil.parseLocale(context.getLocale()))).openDesign(templateName);
		final ElementFactory factory = report.getElementFactory();

		// A LIST report drops any chart settings and a CHART report drops list fields and groups,
		// so createDataSet and the query text carry only the columns the style uses.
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

		final TextItemHandle headerText = (TextItemHandle) report.findElement("adhoc_header_text");

		// Without a title the header text element is removed, if the design allows it.
		if (parameters.getTitle() != null) {
			headerText.setContent(parameters.getTitle());
		} else {
			if (headerText.canDrop()) {
				headerText.dropAndClear();
			}
		}
		OdaDataSourceHandle dataSourceHandle = null;

		for (final Iterator iterator = report.getDataSources().iterator(); iterator.hasNext();) {

			final OdaDataSourceHandle sourceHandle = (OdaDataSourceHandle) iterator.next();
			if ("com.zaldetra.arsys.oda.runtime".equals(sourceHandle.getExtensionID())) {
				dataSourceHandle = sourceHandle;
				break;
			}
		}

		OdaDataSetHandle adhocDataSetHandle = null;

		for (final Iterator iterator = report.getDataSets().iterator(); iterator.hasNext();) {

			final OdaDataSetHandle setHandle = (OdaDataSetHandle) iterator.next();
			if ("com.zaldetra.arsys.oda.runtime.dataSet".equals(setHandle.getExtensionID())) {
				adhocDataSetHandle = setHandle;
				break;
			}
		}

		// The template's beforeOpen script is saved here and set again on the rebuilt data set, so
		// it survives the rebuild.
		final String beforeOpenProperty = adhocDataSetHandle.getBeforeOpen();

		// the adhoc data set is dropped here and recreated below
		report.getDataSets().drop(adhocDataSetHandle);

		// The parameters' Properties, read both before and after createDataSet: they become data
		// source driver properties and carry the non-display list back from createDataSet.
		final Properties chartRenderOptions = parameters.getProperties();

		clearChartProperties(parameters);

		clearListProperties(parameters);

		if ((chartRenderOptions != null) && !chartRenderOptions.isEmpty()) {
			// Each remaining property becomes a data source driver property; arFieldObjects and
			// the internal list are skipped, the latter because its value is a List and the cast
			// to String would fail.
			for (final Iterator iterator = chartRenderOptions.entrySet().iterator(); iterator.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				final String key = (String) entry.getKey();
				if (!key.equals("arFieldObjects") && !key.equals(INTERNAL_NON_DISPLAY_ARRAY_LIST)) {
					dataSourceHandle.setPrivateDriverProperty(key, (String) entry.getValue());
				}
			}

		}

		// set for adhoc designer usage
		dataSourceHandle.setPrivateDriverProperty("reportDesigner", "AR_DESIGNER");

		final OdaDataSetHandle dataset = this.createDataSet(parameters, report, factory);

		// Joins the hidden ids with a trailing comma, e.g. [8, 1] gives "8,1,"; populateParameters
		// skips the empty token this leaves when it splits the value. The string goes both to the
		// data source, where a later getParameters reads it, and to the parameters.
		final List nonDisplayColumnIds = (List) chartRenderOptions.get(INTERNAL_NON_DISPLAY_ARRAY_LIST);

		if ((nonDisplayColumnIds != null) && !nonDisplayColumnIds.isEmpty()) {
			String nonDisplayStringValue = "";
			for (final Iterator iterator = nonDisplayColumnIds.iterator(); iterator.hasNext();) {
				final Integer fieldId = (Integer) iterator.next();
				if (fieldId != null) {
					nonDisplayStringValue = nonDisplayStringValue + fieldId + ",";
				}
			}

			dataSourceHandle.setPrivateDriverProperty(NON_DISPLAY_FIELDS, nonDisplayStringValue);
			chartRenderOptions.setProperty(NON_DISPLAY_FIELDS, nonDisplayStringValue);
		} else {
			dataSourceHandle.setPrivateDriverProperty(NON_DISPLAY_FIELDS, "");
			chartRenderOptions.setProperty(NON_DISPLAY_FIELDS, "");
		}

		dataset.setBeforeOpen(beforeOpenProperty);
		dataset.getPropertyHandle("resultSet");

		TableHandle table = (TableHandle) report.findElement("adhoc_list_table");

		report.setLayoutPreference("auto layout");

		// The template table is removed when no list is wanted, so the rest of the list setup runs
		// only for reports that include a list.
		if ((table != null) && !parameters.isIncludeList() && table.canDrop()) {
			table.dropAndClear();
			table = null;
		}

		final List listFields = parameters.getFields();
		if (table != null) {

			table.setDataSet(dataset);

			final int tableSize = table.getColumnCount();
			int fieldCount = tableSize;
			int index = 0;
			// Adds columns, each with a header, detail and footer cell, until there is one per
			// list field; the template's own columns are kept even when they outnumber the fields.
			while (fieldCount < listFields.size()) {
				final ColumnHandle column = factory.newTableColumn();
				column.setProperty("width", "20%");
				table.getColumns().add(column);
				fieldCount++;
				((RowHandle) table.getHeader().get(0)).getCells().add(factory.newCell());
				((RowHandle) table.getDetail().get(0)).getCells().add(factory.newCell());
				((RowHandle) table.getFooter().get(0)).getCells().add(factory.newCell());
			}

			// Widths are reset evenly with integer division, e.g. 3 columns get 33% each, 99% in
			// total.
			final int colSize = 100 / table.getColumnCount();
			for (final Iterator iterator = table.getColumns().iterator(); iterator.hasNext();) {
				final ColumnHandle columnHandle = (ColumnHandle) iterator.next();
				columnHandle.setProperty("width", colSize + "%");

			}

			for (final Iterator iterator = listFields.iterator(); iterator.hasNext();) {
				final FieldInfo fieldInfo = (FieldInfo) iterator.next();
				if (fieldInfo.getFieldId() == 1) {
					index = 1;
				}
			}

			table.setWidth("100%");

			// Template bindings are cleared so the table binds only the rebuilt data set's
			// columns.
			table.getColumnBindings().clearValue();
			addTableColumnBindings(parameters, dataset, table);
			addTableContent(parameters, factory, table, true, useFormatting);
		}

		// The chart step runs for every style; it removes the template chart itself when no chart
		// is included.
		this.configureChart(context, report, dataset, parameters, useFormatting, useDrilldown);

		// runReport later opens the design from this path.
		report.saveAs(resultName);
		report.close();

	}

	/**
	 * Returns the first series under the first axis associated with the chart's first axis, which
	 * configureChart treats as the value series; for a chart without axes the cast throws
	 * ClassCastException.
	 */
	public Series getValueSeries(Chart cm) {
		return (Series) ((SeriesDefinition) ((Axis) ((Axis) ((ChartWithAxes) cm).getAxes().get(0)).getAssociatedAxes().get(0)).getSeriesDefinitions().get(0))
				.getSeries().get(0);
	}

	/**
	 * Applies a date pattern to the category: on the first axis for charts with axes, or on the
	 * first series definition for charts without.
	 */
	public void setTimeFormat(Chart cm, String pattern) {
		if (cm instanceof ChartWithAxes) {
			((Axis) ((ChartWithAxes) cm).getAxes().get(0)).setFormatSpecifier(JavaDateFormatSpecifierImpl.create(pattern));
		} else if (cm instanceof ChartWithoutAxes) {
			((SeriesDefinition) ((ChartWithoutAxes) cm).getSeriesDefinitions().get(0)).setFormatSpecifier(JavaDateFormatSpecifierImpl.create(pattern));
		}
	}

	/**
	 * Fills the template chart: binds it to the data set, points the category query at the
	 * category field and the value query at the series field, labels axes or series, adds an
	 * optional aggregation grouping, and attaches a hover tooltip plus, when both flags are on, a
	 * click-through link. A currency category shows VALUE and TYPE together, while a currency
	 * series uses VALUE alone so it stays numeric.
	 */
	private void configureChart(ARServerUser context, ReportDesignHandle report, OdaDataSetHandle dataset, ReportParameters parameters, boolean useFormatting,
			boolean useDrilldown) throws SemanticException, ExtendedElementException {

		ExtendedItemHandle chart = (ExtendedItemHandle) report.findElement("adhoc_chart");

		if ((chart != null) && !parameters.isIncludeChart() && chart.canDrop()) {
			chart.dropAndClear();
			chart = null;
		}

		if (chart != null)
		{

			final int seriesFieldId = parameters.getSeriesField();
			// Adds column to chart

			addChartColumnBindings(dataset, chart, parameters.getCategoryField(), seriesFieldId);
			final Chart cm = (Chart) chart.getReportItem().getProperty("chart.instance");

			String legendlabel;
			String categorylabel;
			legendlabel = parameters.getSeriesLabel();
			categorylabel = parameters.getCategoryLabel();

			cm.getTitle().setVisible(false);

			final String categoryFieldName = parameters.getFieldName(parameters.getCategoryField());
			boolean isNumeric = false;
			boolean isDateTime = false;
			boolean isDate = false;
			boolean isTime = false;
			// The category field's data type from the server decides how its value is quoted in
			// the click-through URL; if the lookup fails every flag stays false and the value is
			// quoted as text.
			try {
				final Field categoryField = context.getField(parameters.getForm(), parameters.getCategoryField());
				if ((categoryField.getDataType() == 2) || (categoryField.getDataType() == 3) || (categoryField.getDataType() == 10)) {
					isNumeric = true;
				} else if (categoryField.getDataType() == 7) {
					isDateTime = true;
				} else if (categoryField.getDataType() == 13) {
					isDate = true;
				} else if (categoryField.getDataType() == 14) {
					isTime = true;
				}

			} catch (final ARException e) {
				// the category field type stays unknown
			}

			// The tooltip shows the category value followed by the series value in brackets, e.g.
			// Open (12).
			final Trigger tooltip = TriggerImpl.create(TriggerCondition.ONMOUSEOVER_LITERAL,
					ActionImpl.create(ActionType.SHOW_TOOLTIP_LITERAL, TooltipValueImpl.create(0, "row[\"" + categoryFieldName + "\"] + \" (\" +  valueData + \")\" ")));

			String urlChartValue = "";
			// Builds an encoded 'id'=value condition appended to the chartURL report parameter:
			// numbers stay unquoted ('7'=3), date-times go through Date.parse and dates through a
			// convertDate script function, and other values are wrapped in double quotes
			// ('7'="Open").
			if (isNumeric) {
				urlChartValue = "params[\"chartURL\"].value + encodeURIComponent(\"'" + parameters.getCategoryField() + "'=\" + row[\"" + categoryFieldName + "\"])";

			} else if (isDateTime) {

				urlChartValue = "params[\"chartURL\"].value + encodeURIComponent(\"'" + parameters.getCategoryField() + "'=\\\"\"" + " + Date.parse(row[\""
						+ categoryFieldName + "\"]) + \"\\\"\")";

			} else if (isDate) {
				urlChartValue = "params[\"chartURL\"].value + encodeURIComponent(\"'" + parameters.getCategoryField() + "'=\\\"\"" + " + convertDate(row[\""
						+ categoryFieldName + "\"]) + \"\\\"\")";
			} else if (!isTime) {
				// Non-time types
				urlChartValue = "params[\"chartURL\"].value + encodeURIComponent(\"'" + parameters.getCategoryField() + "'=\\\"\""

				+ " + row[\"" + categoryFieldName + "\"] + \"\\\"\")";
			} else {
				// Time types
				urlChartValue = "params[\"chartURL\"].value + encodeURIComponent(\"'" + parameters.getCategoryField() + "'=\\\"\""

				+ " + row[\"" + categoryFieldName + "\"] + \"\\\"\")";
			}

			// Time-of-day categories are shown as HH:mm:ss.
			if (isTime) {
				setTimeFormat(cm, "HH:mm:ss");
			}

			// The click action is a serialized action structure holding the URL script, with the
			// link opening in a new window (_blank).
			final String uriStructure = "<structure name=\"action\"><property name=\"linkType\">hyperlink</property><expression name=\"uri\" type=\"javascript\">"
					+ urlChartValue + "</expression> <property name=\"targetWindow\">_blank</property>" + "</structure>";

			final Trigger clicktrigger = TriggerImpl.create(TriggerCondition.ONCLICK_LITERAL,
					ActionImpl.create(ActionType.URL_REDIRECT_LITERAL, URLValueImpl.create(uriStructure, null, "", "", "")));

			if (cm instanceof ChartWithAxes) {

				final ChartWithAxes cwa = (ChartWithAxes) cm;
				final Axis xaxis = cwa.getPrimaryBaseAxes()[0];

				// A currency category joins VALUE and TYPE with a space, e.g. row["X.VALUE"] + " "
				// + row["X.TYPE"].
				String xExpr = "row[\"" + categoryFieldName + "\"]";
				if (12 == parameters.getFieldDataType(parameters.getCategoryField())) {
					xExpr = "row[\"" + parameters.getFieldName(parameters.getCategoryField()) + ".VALUE\"]" + " + \" \" + row[\""
							+ parameters.getFieldName(parameters.getCategoryField()) + ".TYPE\"]";
				}

				xaxis.getTitle().getCaption().setValue(categorylabel);

				xaxis.getTitle().getCaption().getFont().setBold(false);
				xaxis.getTitle().setVisible(true);

				final Query xquery = (Query) ((Series) ((SeriesDefinition) xaxis.getSeriesDefinitions().get(0)).getSeries().get(0)).getDataDefinition().get(0);
				xquery.setDefinition(xExpr);

				final ChartType type = parameters.getChartType();
				// Bar, cone, pyramid and tube charts list categories in the legend instead of
				// series.
				switch (type) {
				case BAR:
				case CONE:
				case PYRAMID:
				case TUBE:
					cwa.getLegend().setItemType(LegendItemType.CATEGORIES_LITERAL);
					break;
				default:
					break;
				}

				final Axis yaxis = cwa.getPrimaryOrthogonalAxis(xaxis);
				yaxis.getTitle().getCaption().setValue(legendlabel);
				yaxis.getTitle().getCaption().getFont().setBold(false);
				yaxis.getTitle().setVisible(true);

				// Bind dataset to chart
				chart.setDataSet(dataset);

				// Set value expression
				final String seriesFieldName = parameters.getFieldName(parameters.getSeriesField());
				String yExpr = "row[\"" + seriesFieldName + "\"]";
				if (12 == parameters.getFieldDataType(parameters.getSeriesField())) {
					yExpr = "row[\"" + parameters.getFieldName(parameters.getSeriesField()) + ".VALUE\"]";
				}
				final Query yquery = (Query) ((Series) ((SeriesDefinition) yaxis.getSeriesDefinitions().get(0)).getSeries().get(0)).getDataDefinition().get(0);
				yquery.setDefinition(yExpr);

				// With an aggregation, the value query is grouped by category as text and combined
				// using the function named by getBIRTType.
				if (parameters.getAggregation() != null) {
					final SeriesGrouping grouping = DataFactory.eINSTANCE.createSeriesGrouping();
					grouping.setEnabled(true);
					grouping.setAggregateExpression(parameters.getAggregation().getBIRTType());
					grouping.setGroupType(org.eclipse.birt.chart.model.attribute.DataType.TEXT_LITERAL);

					yquery.setGrouping(grouping);

				}

				this.getValueSeries(cm).getTriggers().add(tooltip);

				// The tooltip is always added; the link only when both formatting and drilldown
				// are on.
				if (useFormatting && useDrilldown) {
					this.getValueSeries(cm).getTriggers().add(clicktrigger);
				}
			} else if (cm instanceof ChartWithoutAxes) {
				// In a chart without axes the value series sits one level deeper, under the
				// category series definition.
				final ChartWithoutAxes cwoa = (ChartWithoutAxes) cm;

				final String seriesFieldName = parameters.getFieldName(parameters.getSeriesField());
				// Set value expression

				String yExpr = "row[\"" + seriesFieldName + "\"]";
				if (12 == parameters.getFieldDataType(parameters.getSeriesField())) {
					yExpr = "row[\"" + parameters.getFieldName(parameters.getSeriesField()) + ".VALUE\"]";
				}
				final Series s1 = (Series) ((SeriesDefinition) ((SeriesDefinition) cwoa.getSeriesDefinitions().get(0)).getSeriesDefinitions().get(0)).getSeries()
						.get(0);
				final Query yquery = (Query) s1.getDataDefinition().get(0);
				yquery.setDefinition(yExpr);

				s1.getLabel().getCaption().setValue(legendlabel);

				s1.getLabel().getCaption().getFont().setBold(false);
				// The series label and identifier both take the series label from the parameters.
				s1.setSeriesIdentifier(legendlabel);

				s1.getTriggers().add(tooltip);
				if (useFormatting && useDrilldown) {
					s1.getTriggers().add(clicktrigger);
				}

				if (parameters.getAggregation() != null) {
					final SeriesGrouping grouping = DataFactory.eINSTANCE.createSeriesGrouping();
					grouping.setEnabled(true);
					grouping.setAggregateExpression(parameters.getAggregation().getBIRTType());
					grouping.setGroupType(org.eclipse.birt.chart.model.attribute.DataType.TEXT_LITERAL);

					yquery.setGrouping(grouping);

				}

				String xExpr = "row[\"" + categoryFieldName + "\"]";
				if (12 == parameters.getFieldDataType(parameters.getCategoryField())) {
					xExpr = "row[\"" + parameters.getFieldName(parameters.getCategoryField()) + ".VALUE\"]" + " + \" \" + row[\""
							+ parameters.getFieldName(parameters.getCategoryField()) + ".TYPE\"]";

				}
				final Query xquery = (Query) ((Series) ((SeriesDefinition) cwoa.getSeriesDefinitions().get(0)).getSeries().get(0)).getDataDefinition().get(0);
				xquery.setDefinition(xExpr);

			}
		}
	}

	/**
	 * Draws a thin solid black border on all four sides of a cell, used in place of the named
	 * styles when formatting is off.
	 */
	private void addCellBorders(CellHandle headerCell) throws SemanticException {
		headerCell.setProperty("borderBottomWidth", "thin");
		headerCell.setProperty("borderBottomStyle", "solid");
		headerCell.setProperty("borderBottomColor", "black");

		headerCell.setProperty("borderLeftWidth", "thin");
		headerCell.setProperty("borderLeftStyle", "solid");
		headerCell.setProperty("borderLeftColor", "black");

		headerCell.setProperty("borderTopWidth", "thin");
		headerCell.setProperty("borderTopStyle", "solid");
		headerCell.setProperty("borderTopColor", "black");

		headerCell.setProperty("borderRightWidth", "thin");
		headerCell.setProperty("borderRightStyle", "solid");
		headerCell.setProperty("borderRightColor", "black");
	}

	/**
	 * Serialises the query as java.util.Properties text: form, qualification or result list,
	 * hideEntryId, the field list with per-field type and name, and sortInfo.
	 * populateParametersFromQueryText and runReport parse the same format.
	 */
	private String createQueryPropertyString(ReportParameters parameters) throws IOException {

		final Properties queryProperties = new Properties();
		queryProperties.setProperty(FORM, parameters.getForm());

		// A null qualification leaves the property out of the query but sets "1 = 1" on the
		// parameters.
		if (parameters.getQualification() != null) {
			queryProperties.setProperty(QUALIFICATION, parameters.getQualification());
		} else {
			parameters.setQualification("1 = 1");
		}

		// A result list replaces the qualification in the query.
		if (parameters.getResultList() != null) {
			queryProperties.setProperty(RESULTLIST, parameters.getResultList());
			queryProperties.remove(QUALIFICATION);
		}

		// hideEntryId stays true unless field 1 is one of the list fields; addFieldProperties
		// still fetches field 1 either way.
		queryProperties.setProperty(HIDE_ENTRY_ID, "true");

		final List listFields = parameters.getFields();
		for (final Iterator iterator = listFields.iterator(); iterator.hasNext();) {
			final FieldInfo fieldInfo = (FieldInfo) iterator.next();
			if (fieldInfo.getFieldId() == 1) {
				queryProperties.setProperty(HIDE_ENTRY_ID, "false");
				break;
			}
		}
		this.addFieldProperties(parameters, queryProperties);

		final StringBuffer group = new StringBuffer();
		final List queryPropertiesGroup = parameters.getGroups();

		if (queryPropertiesGroup != null) {
			for (final Iterator iterator = queryPropertiesGroup.iterator(); iterator.hasNext();) {
				final FieldInfo groupInfo = (FieldInfo) iterator.next();
				// Each group entry becomes id,direction,group; with sortDir 0 written as 2 and any
				// other value as 1, and entries with sortDir -1 skipped; e.g. field 7 with sortDir
				// 0 in group 2 gives "7,2,2;".
				if (groupInfo.getSortDir() != -1) {
					group.append(groupInfo.getFieldId()).append(",").append(groupInfo.getSortDir() == 0 ? 2 : 1).append(",").append(groupInfo.getGroup())
							.append(";");

				}
			}
		}

		if (group.length() > 0) {
			queryProperties.setProperty(SORTINFO, group.toString());
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Properties.store writes escaped text headed by a timestamp comment line, which
		// Properties.load on the reading side ignores.
		queryProperties.store(out, null);

		final String queryPropertiesString = new String(out.toByteArray());
		out.close();

		return queryPropertiesString.toString();
	}

	/**
	 * Writes the fields property as a comma list in fetch order, the same order createDataSet
	 * uses: list fields, group fields not yet present, the category and series fields when
	 * positive, and field 1 if absent; e.g. fields 7, 3 with group 8 and no chart give
	 * fields=7,3,8,1. Each id also gets a Field-<id> entry of the form type::name.
	 */
	private void addFieldProperties(ReportParameters parameters, Properties queryProperties) {

		final StringBuffer fieldProps = new StringBuffer();
		final List listFields = new ArrayList();
		final List fields = parameters.getFields();

		for (int i = 0; i < fields.size(); i++) {
			listFields.add(((FieldInfo) fields.get(i)).getFieldId());
		}

		final List groups = parameters.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			if (!listFields.contains(((FieldInfo) groups.get(i)).getFieldId())) {
				listFields.add(((FieldInfo) groups.get(i)).getFieldId());
			}
		}

		final int aggregate = parameters.getCategoryField();

		if ((aggregate > 0) && !listFields.contains(parameters.getCategoryField())) {
			listFields.add(parameters.getCategoryField());
		}

		final int group = parameters.getSeriesField();

		if ((group > 0) && !listFields.contains(parameters.getSeriesField())) {
			listFields.add(parameters.getSeriesField());
		}

		if (!listFields.contains(1)) {
			listFields.add(1);
		}

		for (int i = 0; i < listFields.size(); i++) {
			if (i != 0) {
				fieldProps.append(",");
			}
			final Integer fieldId = (Integer) listFields.get(i);
			fieldProps.append(fieldId);

			queryProperties.setProperty("Field-" + fieldId, parameters.getFieldDataType(fieldId) + "::" + parameters.getFieldName(fieldId));
		}
		queryProperties.setProperty(FIELDS, fieldProps.toString());

	}

	/**
	 * Joins only the list field ids with commas, e.g. fields 7 and 3 give "7,3".
	 */
	private String getTableFieldString(ReportParameters parameters) {

		final StringBuffer fieldProps = new StringBuffer();
		final List listFields = new ArrayList();
		final List fields = parameters.getFields();

		for (int i = 0; i < fields.size(); i++) {
			listFields.add(((FieldInfo) fields.get(i)).getFieldId());
		}

		for (int i = 0; i < listFields.size(); i++) {
			if (i != 0) {
				fieldProps.append(",");
			}
			final Integer fieldId = (Integer) listFields.get(i);
			fieldProps.append(fieldId);

		}

		return fieldProps.toString();
	}

	/**
	 * Reads ReportParameters from a design file path through the running report engine; I/O and
	 * engine errors become an ARException without a message.
	 */
	public ReportParameters getParameters(String template) throws ARException {
		final ReportParameters parameters = new ReportParameters();
		try {
			final IReportRunnable runnable = reportEngine.openReportDesign(template);

			this.populateParameters(runnable, parameters);
		} catch (final IOException e) {

			throw new ARException();
		} catch (final EngineException e) {
			throw new ARException();
		}

		return parameters;
	}

	/**
	 * Copies each ReportConstants code the data source holds as a driver property, keyed by its
	 * numeric string, plus reportDesigner and nonDisplayFields, into the parameters; then removes
	 * the entries the current style does not use.
	 */
	private void populatePrivateDriverProperties(ReportParameters parameters, IDataSource dataSource) {
		final ReportConstants[] properties = ReportConstants.values();

		for (int i = 0; i < properties.length; i++) {

			if (dataSource.getPrivateDriverProperty(Integer.toString(properties[i].toInt())) != null) {
				parameters.getProperties().setProperty(Integer.toString(properties[i].toInt()),
						dataSource.getPrivateDriverProperty(Integer.toString(properties[i].toInt())));
			}
		}

		if (dataSource.getPrivateDriverProperty("reportDesigner") != null) {
			parameters.getProperties().setProperty("reportDesigner", dataSource.getPrivateDriverProperty("reportDesigner"));
		}

		if (dataSource.getPrivateDriverProperty(NON_DISPLAY_FIELDS) != null) {
			parameters.getProperties().setProperty(NON_DISPLAY_FIELDS, dataSource.getPrivateDriverProperty(NON_DISPLAY_FIELDS));
		}

		this.clearChartProperties(parameters);
		this.clearListProperties(parameters);
	}

	/**
	 * Necessary for the report styles & their transition
	 * 
	 * @param parameters
	 */
	private void clearListProperties(ReportParameters parameters) {
		// Called both when a design is built and when one is read back, so list settings kept with
		// a design do not carry over once its style is CHART.
		if (ReportStyle.CHART.equals(parameters.getStyle())) {
			parameters.getProperties().remove(ReportConstants.DESIGNER_REPORT_FIELDS_ID);

			parameters.getProperties().remove(ReportConstants.DESIGNER_SORTINFO_ID);
		}
	}

	/**
	 * Necessary for the report styles & their transition
	 * 
	 * @param parameters
	 */
	private void clearChartProperties(ReportParameters parameters) {
		// The chart counterpart of clearListProperties, applied when the style is LIST.
		if (ReportStyle.LIST.equals(parameters.getStyle())) {
			parameters.getProperties().remove(ReportConstants.DESIGNER_REPORT_CHART_ID);

			parameters.getProperties().remove(ReportConstants.DESIGNER_CHART_AGGREGATE_BY);

			parameters.getProperties().remove(ReportConstants.DESIGNER_CHART_CATEGORY_ID);

			parameters.getProperties().remove(ReportConstants.DESIGNER_CHART_SERIES_ID);
		}
	}

	/**
	 * Same as the path variant, but reads the design from bytes and marks the result as a BIRT
	 * report type.
	 */
	public ReportParameters getParameters(byte[] template) throws ARException {
		final ReportParameters parameters = new ReportParameters();
		parameters.setType(ReportType.BIRT);
		try {
			final IReportRunnable runnable = reportEngine.openReportDesign(new ByteArrayInputStream(template));

			this.populateParameters(runnable, parameters);

		} catch (final IOException e) {

			throw new ARException();
		} catch (final EngineException e) {
			throw new ARException();
		}

		return parameters;
	}

	/**
	 * Rebuilds fields, groups and qualification from the data set query text; then, for designs
	 * saved by createReportFromTemplate (reportDesigner AR_DESIGNER), restores style, chart type
	 * and list header labels from driver properties and the table, while other designs are tagged
	 * BIRT_DESIGNER. Fields listed as non-display are removed last.
	 */
	private void populateParameters(IReportRunnable runnable, ReportParameters parameters) throws ARException, IOException {

		final IDataSource dataSourceObject = this.getDataSource(runnable);
		final String reportBuilderName = dataSourceObject.getPrivateDriverProperty("reportDesigner");

		final IDataSet datasetObject = this.getDataSet(runnable);

		if (datasetObject != null) {

			this.populateParametersFromQueryText(parameters, datasetObject.getQueryText());
		}

		if ("AR_DESIGNER".equals(reportBuilderName)) {

			parameters.getProperties().setProperty("reportDesigner", "AR_DESIGNER");
			this.populatePrivateDriverProperties(parameters, dataSourceObject);

			final String propGetterValue = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_TEMPLATE_ID.toInt()));
			if ((propGetterValue != null) && (propGetterValue.length() > 0)) {
				parameters.setStyle(ReportStyle.fromInt(Integer.parseInt(propGetterValue)));
			}

			final String chartValue = parameters.getProperties().getProperty(Integer.toString(ReportConstants.DESIGNER_REPORT_CHART_ID.toInt()));
			if ((chartValue != null) && (chartValue.length() > 0)) {
				parameters.setChartType(ChartType.fromInt(Integer.parseInt(chartValue)));
			} else {
				parameters.setChartType(null);
			}

			if (!ReportStyle.CHART.equals(parameters.getStyle())) {
				// Header labels are copied by position; this lines up because the fields property
				// lists the list fields first, in the order addTableContent used for the header
				// cells, with extra fields appended after them.
				final TableHandle table = (TableHandle) ((ReportDesignHandle) runnable.getDesignHandle().getModuleHandle()).findElement("adhoc_list_table");

				if (table != null) {
					final RowHandle row = (RowHandle) table.getHeader().get(0);

					final int cellCount = row.getCells().getCount();
					for (int index = 0; index < cellCount; index++) {
						final CellHandle cell = (CellHandle) row.getCells().get(index);
						final LabelHandle label = (LabelHandle) cell.getContent().get(0);

						if (label != null) {
							((FieldInfo) parameters.getFields().get(index)).setLabel(label.getText());
						}
					}
				}
			} else {
				// A chart-only design has no list, so the fields and groups read from the query
				// text are discarded.
				parameters.clearFields();
				parameters.clearGroups();
			}
		} else {
			parameters.getProperties().setProperty("reportDesigner", "BIRT_DESIGNER");
		}

		final String nonDisplayFieldsValue = parameters.getProperties().getProperty(NON_DISPLAY_FIELDS);

		if ((nonDisplayFieldsValue != null) && (nonDisplayFieldsValue.length() > 0)) {
			// Parses the comma list written by createReportFromTemplate, e.g. "8,1," gives 8 and
			// 1, and removes those fields so only real list columns remain.
			final String[] splitNonDisplayIds = nonDisplayFieldsValue.split(",");
			if ((splitNonDisplayIds != null) && (splitNonDisplayIds.length > 0)) {
				final List nonDisplayFields = new ArrayList();
				for (int index = 0; index < splitNonDisplayIds.length; index++) {

					final String aStringVal = splitNonDisplayIds[index];
					if ((aStringVal != null) && (aStringVal.length() > 0)) {
						final Integer value = Integer.parseInt(aStringVal);
						nonDisplayFields.add(value);
					}

				}

				for (final Iterator iterator = nonDisplayFields.iterator(); iterator.hasNext();) {
					final Integer value = (Integer) iterator.next();
					parameters.removeField(value);

				}

			}

		}

		this.clearChartProperties(parameters);
		this.clearListProperties(parameters);

	}

	/**
	 * Uses the first ODA data source in the design, falling back to one named adhoc_datasource;
	 * fails with a logged ARException if neither is found.
	 */
	private IDataSource getDataSource(IReportRunnable runnable) throws ARException {
		IDataSource dataSourceObject = null;
		for (final Iterator iterator = runnable.getDesignHandle().getModuleHandle().getDataSources().iterator(); iterator.hasNext();) {
			final OdaDataSourceHandle handle = (OdaDataSourceHandle) iterator.next();

			final DesignElement designElement = handle.getElement();

			if (designElement instanceof OdaDataSource) {
				dataSourceObject = runnable.getDesignInstance().getDataSource(((OdaDataSource) designElement).getName());
				break;
			}
		}

		if (dataSourceObject == null) {
			dataSourceObject = runnable.getDesignInstance().getDataSource("adhoc_datasource");
		}

		if (dataSourceObject == null) {
			this.logMessage(2, "Unable to find data source");
			throw new ARException(2, 3356, "Unable to find data source");
		}
		return dataSourceObject;
	}

	/**
	 * Same search as getDataSource but for data sets, with adhoc_dataset as the fallback name.
	 */
	private IDataSet getDataSet(IReportRunnable runnable) throws ARException {
		IDataSet datasetObject = null;
		for (final Iterator iterator = runnable.getDesignHandle().getModuleHandle().getDataSets().iterator(); iterator.hasNext();) {
			final OdaDataSetHandle handle = (OdaDataSetHandle) iterator.next();

			final DesignElement designElement = handle.getElement();

			if (designElement instanceof OdaDataSet) {
				datasetObject = runnable.getDesignInstance().getDataSet(((OdaDataSet) designElement).getName());
				break;
			}
		}

		if (datasetObject == null) {
			datasetObject = runnable.getDesignInstance().getDataSet("adhoc_dataset");
		}

		if (datasetObject == null) {
			this.logMessage(2, "Unable to find data set");
			throw new ARException(2, 3356, "Unable to find data set");
		}
		return datasetObject;
	}

	/**
	 * Parses the properties text written by createQueryPropertyString: each id in the comma list
	 * fields is added with no name or type, field 1 is dropped when hideEntryId is true, and
	 * semicolon-separated sortInfo entries of the form id,direction[,group] become groups. Entries
	 * with fewer than two parts are skipped, and existing groups are cleared only when sortInfo is
	 * present.
	 */
	private void populateParametersFromQueryText(ReportParameters parameters, String queryText) throws IOException {
		final Properties queryProp = new Properties();
		queryProp.load(new ByteArrayInputStream(queryText.getBytes()));
		parameters.setQualification(queryProp.getProperty(QUALIFICATION));
		String fields = queryProp.getProperty(FIELDS);

		final String groups = queryProp.getProperty(SORTINFO);

		final String hideIDString = queryProp.getProperty(HIDE_ENTRY_ID);
		String[] fieldsTokens = null;

		parameters.clearFields();

		if (fieldsTokens == null) {

			// break it down into FieldIDs
			fieldsTokens = fields.split(",");
		}

		for (int i = 0; i < fieldsTokens.length; i++) {
			parameters.addField(new FieldInfo(Integer.parseInt(fieldsTokens[i]), null, null));
		}
		if ("true".equals(hideIDString)) {
			// Field 1 was appended only for fetching, so it is removed from the rebuilt field
			// list.
			parameters.removeField(1);
		}

		if ((groups != null) && (groups.length() > 0)) {
			final String[] groupTokens = groups.split(";");
			parameters.clearGroups();
			for (final String groupString : groupTokens) {
				final String[] groupArray = groupString.split(",");

				if (groupArray.length >= 2) {
					final FieldInfo groupInfo = new FieldInfo(Integer.parseInt(groupArray[0]), null, Integer.parseInt(groupArray[1]), 0);

					if (groupArray.length >= 3) {
						groupInfo.setGroup(Integer.parseInt(groupArray[2]));
					}

					parameters.addGroup(groupInfo);
				}
			}

		}

	}

	/**
	 * Runs a design given as bytes with fresh parameters that carry only the output format; BIRT
	 * exceptions become ARException with the same message.
	 */
	public void runReport(ARServerUser context, byte[] template, OutputFormat format, OutputStream output) throws ARException {
		try {
			final IReportRunnable runnable = reportEngine.openReportDesign(new ByteArrayInputStream(template));

			final ReportParameters parameters = new ReportParameters();
			parameters.setOutputFormat(format);

			this.runReport(context, runnable, parameters, output);
		} catch (final EngineException ex) {
			throw new ARException(2, -1, ex.getMessage());
		} catch (final SemanticException ex) {
			throw new ARException(2, -1, ex.getMessage());
		} catch (final ScriptException ex) {
			throw new ARException(2, -1, ex.getMessage());
		}

	}

	/**
	 * Puts the user's server connection details into the data source driver properties, merges the
	 * caller's qualification or result list into the data set query text, then runs and renders
	 * the design into output in one task.
	 */
	private void runReport(ARServerUser context, IReportRunnable runnable, ReportParameters parameters, OutputStream output) throws EngineException, ARException,
			ScriptException, SemanticException {

		IDataSource dataSourceObject = this.getDataSource(runnable);

		if (dataSourceObject != null) {

			final IDataSource ds = dataSourceObject;

			ds.setPrivateDriverProperty("user", context.getUser());
			ds.setPrivateDriverProperty("server", context.getServer());

			String pass = null;
			if (((context.getPassword() == null) || (context.getPassword().length() == 0))) {
				pass = AR_BIRT_NULL_PASSWORD;
			} else {
				pass = context.getPassword();
			}

			ds.setPrivateDriverProperty("password", pass);
			ds.setPrivateDriverProperty("port", Integer.toString(context.getPort()));
			ds.setPrivateDriverProperty("authentication", context.getAuthentication());

			if (context.getLocale() != null) {
				ds.setPrivateDriverProperty("locale", context.getLocale());
			} else {
				ds.getPrivateDriverProperty("");
			}

			// A missing time zone is passed to the driver as an empty string, and the task's time
			// zone is then left unset.
			if (context.getTimeZone() != null) {
				ds.setPrivateDriverProperty("timezone", context.getTimeZone());
			} else {
				ds.setPrivateDriverProperty("timezone", "");
			}

		}

		// Default to a qualification matching all entries
		if ((parameters.getQualification() == null) || (parameters.getQualification().length() == 0)) {
			parameters.setQualification("1 = 1");
		}

		// The qualification was just defaulted, so this block runs on every call.
		if ((((parameters.getQualification() != null) && (parameters.getQualification().length() > 0)) || ((parameters.getResultList() != null) && (parameters
				.getResultList().length() > 0)))) {
			final IDataSet datasetObject = this.getDataSet(runnable);
			final String queryText = datasetObject.getQueryText();

			final Properties queryProp = new Properties();

			try {
				queryProp.load(new ByteArrayInputStream(queryText.getBytes()));
				String oldQualificationString = null;

				if ((parameters.getQualification() != null) && (parameters.getQualification().length() > 0)) {
					oldQualificationString = queryProp.getProperty(QUALIFICATION);

					// Override replaces the stored qualification; otherwise both must hold, e.g.
					// stored A and caller B give "A AND B".
					if (parameters.isOverrideQualification()) {
						queryProp.setProperty(QUALIFICATION, parameters.getQualification());
					} else {
						if ((oldQualificationString != null) && (oldQualificationString.length() > 0)) {
							queryProp.setProperty(QUALIFICATION, oldQualificationString + " AND " + parameters.getQualification());
						} else {
							queryProp.setProperty(QUALIFICATION, parameters.getQualification());

						}
					}

				}

				// Any stored result list is dropped first; a caller's result list then replaces
				// both it and the qualification.
				queryProp.remove(RESULTLIST);

				if ((parameters.getResultList() != null) && (parameters.getResultList().length() > 0)) {
					queryProp.setProperty(RESULTLIST, parameters.getResultList());
					queryProp.remove(QUALIFICATION);
				}

				final ByteArrayOutputStream outD = new ByteArrayOutputStream();
				queryProp.store(outD, null);

				// The rewritten text goes back into the data set before the run task is created.
				datasetObject.setQueryText(new String(outD.toByteArray()).toString());
				outD.close();
			} catch (final IOException e) {
				// An I/O failure while rewriting is printed, and the design then runs with its
				// stored query text.
				e.printStackTrace();
			}
		}

		// Reloads the query text just written and applies the caller's qualification to it by the
		// same override-or-AND rule.
		if ((parameters.getQualification() != null) && (parameters.getQualification().length() > 0)) {
			final IDataSet datasetObject = this.getDataSet(runnable);
			final String queryText = datasetObject.getQueryText();

			final Properties queryProp = new Properties();

			try {
				queryProp.load(new ByteArrayInputStream(queryText.getBytes()));
				final String oldQualificationString = queryProp.getProperty(QUALIFICATION);

				if (parameters.isOverrideQualification()) {
					queryProp.setProperty(QUALIFICATION, parameters.getQualification());
				} else if ((oldQualificationString != null) && (oldQualificationString.length() > 0)) {
					queryProp.setProperty(QUALIFICATION, oldQualificationString + " AND " + parameters.getQualification());
				} else {
					queryProp.setProperty(QUALIFICATION, parameters.getQualification());
				}

				final ByteArrayOutputStream outD = new ByteArrayOutputStream();
				queryProp.store(outD, null);

				datasetObject.setQueryText(new String(outD.toByteArray()).toString());
				outD.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		final IRunAndRenderTask task = reportEngine.createRunAndRenderTask(runnable);
		// The task locale comes from the user and midTierURL from the parameters; midTierURL feeds
		// the drilldown links that addTableContent writes.
		task.setLocale(LocaleUtil.parseLocale(context.getLocale()));
		task.setParameterValue("midTierURL", parameters.getMidtierUrl());
		if (context.getTimeZone() != null) {
			task.setTimeZone(TimeZone.getTimeZone(context.getTimeZone()));
		}

		RenderOption option = null;

		// HTML and embedded HTML differ only in the embeddable flag; both write chart images
		// through the server image handler into birt.image.dir served under birt.base.image.url,
		// optionally limited to PNG. PDF, XLS, DOC and PPT use plain render options.
		switch (parameters.getOutputFormat()) {
		case HTML: {
			option = new HTMLRenderOption();
			option.setOutputFormat("html");
			option.setImageHandler(new HTMLServerImageHandler());
			final HTMLRenderOption htmlOption = (HTMLRenderOption) option;
			htmlOption.setBaseImageURL(properties.getProperty("birt.base.image.url"));
			htmlOption.setImageDirectory(properties.getProperty("birt.image.dir"));

			if (parameters.isForcePNG()) {
				htmlOption.setSupportedImageFormats("PNG");
			}

			htmlOption.setEmbeddable(false);
			break;
		}

		case EMBEDDED_HTML: {
			option = new HTMLRenderOption();
			option.setOutputFormat(HTML_RENDER_FORMAT);
			option.setImageHandler(new HTMLServerImageHandler());
			final HTMLRenderOption htmlOption = (HTMLRenderOption) option;
			htmlOption.setEmbeddable(true);

			htmlOption.setBaseImageURL(properties.getProperty("birt.base.image.url"));
			htmlOption.setImageDirectory(properties.getProperty("birt.image.dir"));

			if (parameters.isForcePNG()) {
				htmlOption.setSupportedImageFormats("PNG");
			}

			break;
		}
		case PDF: {
			option = new RenderOption();
			option.setOutputFormat(PDF_RENDER_FORMAT);
			break;
		}
		case XLS: {
			option = new RenderOption();
			option.setOutputFormat(EXCEL_RENDER_FORMAT);
			break;
		}

		case DOC: {
			option = new RenderOption();
			option.setOutputFormat(DOC_RENDER_FORMAT);
			break;
		}

		case PPT: {
			option = new RenderOption();
			option.setOutputFormat(PPT_RENDER_FORMAT);
			break;
		}
		default: {
			break;
		}
		}
		option.setOutputStream(output);
		task.setRenderOption(option);
		task.run();
		task.close();
	}

	/**
	 * Runs a design file with the caller's parameters; BIRT exceptions become ARException with the
	 * same message.
	 */
	public void runReport(ARServerUser context, ReportParameters parameters, String template, OutputStream output) throws ARException {
		try {
			final IReportRunnable runnable = reportEngine.openReportDesign(template);

			this.runReport(context, runnable, parameters, output);
		} catch (final EngineException ex) {
			throw new ARException(2, -1, ex.getMessage());
		} catch (final SemanticException ex) {
			throw new ARException(2, -1, ex.getMessage());
		} catch (final ScriptException ex) {
			throw new ARException(2, -1, ex.getMessage());
		}
	}

	/**
	 * Writes a generated design to a temporary .rptdesign file, runs it from that path into memory
	 * and deletes the file; the returned stream holds the finished output.
	 */
	public OutputStream runReport(ARServerUser context, ReportParameters parameters, OutputFormat format) throws SemanticException, URISyntaxException, IOException,
			EngineException, ARException, ScriptException, DesignFileException {

		final File template = File.createTempFile("temp", ".rptdesign");
		final String templatePath = template.getAbsolutePath();

		this.createReport(context, parameters, templatePath);

		final ByteArrayOutputStream result = new ByteArrayOutputStream();
		this.runReport(context, parameters, templatePath, result);
		template.delete();

		return result;
	}

	public void setTemp() {
	}

	public EngineConfig getReportConfig() {
		return reportConfig;
	}

	/**
	 * Replacing engines or configs through these setters bypasses startup, and initialized is left
	 * as it was.
	 */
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

	/**
	 * @return the engineHome
	 */
	public String getEngineHome() {
		return engineHome;
	}

	/**
	 * Forwards to the listener when one was given; this class uses severity 0 for progress and 2
	 * for failures.
	 */
	private void logMessage(int severity, String message) {
		if (logListener != null) {
			logListener.logMessage(severity, message);
		}
	}

	/**
	 * Byte-array design variant that keeps the caller's parameters, unlike runReport(context,
	 * template, format, output).
	 */
	public void runReport(ARServerUser context, ReportParameters parameters, byte[] template, ByteArrayOutputStream output) throws ARException {
		try {
			final IReportRunnable runnable = reportEngine.openReportDesign(new ByteArrayInputStream(template));

			this.runReport(context, runnable, parameters, output);
		} catch (final EngineException ex) {
			throw new ARException(2, -1, ex.getMessage());
		} catch (final SemanticException ex) {
			throw new ARException(2, -1, ex.getMessage());
		} catch (final ScriptException ex) {
			throw new ARException(2, -1, ex.getMessage());
		}
	}

	/**
	 * Returns the Properties held by this engine, including the environment fallbacks the
	 * constructor wrote.
	 */
	public Properties getEngineProperties() {
		return this.properties;
	}

	/**
	 * Checks that each non-null qualification passes isEncodedQualification and throws ARException
	 * naming the one that failed; when both pass it returns null.
	 */
	private String combineQualifications(ARServerUser context, String one, String two) throws ARException {
		this.getAllQualifier();
		this.getAllQualifier();

		if ((one != null) && !this.isEncodedQualification(one)) {
			throw new ARException(2, -1, "Primary qualification is in an unsupported format");
		}

		if ((two != null) && !this.isEncodedQualification(two)) {
			throw new ARException(2, -1, "Secondary qualification is in an unsupported format");
		}

		return null;
	}

	/**
	 * Builds a qualifier of a single relational operation with code 1 whose two operands are both
	 * the value 1.
	 */
	private QualifierInfo getAllQualifier() {

		final ArithmeticOrRelationalOperand leftOperand = new ArithmeticOrRelationalOperand(new Value(1));
		final ArithmeticOrRelationalOperand rightOperand = new ArithmeticOrRelationalOperand(new Value(1));

		return new QualifierInfo(new RelationalOperationInfo(1, leftOperand, rightOperand));
	}

	/**
	 * Accepts strings longer than two characters whose first character is a digit from 0 to 5 and
	 * whose second is a backslash; e.g. "2\abc" passes, while "6\abc", "a\bc" and "2\" fail.
	 * Characters below '0' give a negative code and fail the lower bound.
	 */
	private boolean isEncodedQualification(String qual) {
		if ((qual != null) && (qual.length() > 2)) {
			final char opCode = qual.charAt(0);
			final int opCodeInt = opCode - '0';

			if ((opCodeInt <= MAX_AR_COND_OP_CODE) && (opCodeInt >= MIN_AR_COND_OP_CODE)) {
				final char value = qual.charAt(1);
				if (value == (int) '\\') {
					return true;
				}
			}
		}
		return false;
	}

}
