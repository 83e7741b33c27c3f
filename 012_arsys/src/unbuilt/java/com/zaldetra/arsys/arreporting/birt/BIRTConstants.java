package com.zaldetra.arsys.arreporting.birt;

/**
 * Interface containing constants for BIRT generator
 *
 */
public interface BIRTConstants {

	//Server properties for default directories for BIRT Reports templates, logs etc...
	static final String BIRT_HOME = "birt.home";
	/**
	 * Server property keys; the ENV_ constants below are the matching environment variable names.
	 */
	static final String BIRT_ENGINE = "birt.engine";
	static final String TEMPLATE_HOME = "birt.template.dir";
	static final String LOG_DIR = "birt.log.dir";
	static final String REPORTS_DIR = "birt.reports.dir";
	
	//Server properties related to chart generation
	static final String IMAGE_BASE_URL = "birt.base.image.url";
	static final String IMAGE_DIR = 	"birt.image.dir";
	
	//Environment variables for BIRT templates, log dir etc...
	static final String ENV_BIRT_HOME = "BIRT_HOME";
	/**
	 * These are environment variable names, as opposed to the property keys above.
	 */
	static final String ENV_BIRT_ENGINE = "BIRT_ENGINE";
	static final String ENV_BIRT_TEMPLATES = "BIRT_TEMPLATES";
	static final String ENV_BIRT_LOG_DIR = "BIRT_LOGDIR";
	
	//The names of a data source plugin  
	static final String DATA_SOURCE_NAME = "adhoc_datasource";
	/**
	 * Names given to the data source and data set; the _ID constants below are the plugin
	 * identifiers they are bound to.
	 */
	static final String DATA_SET_NAME = "adhoc_dataset";   
	
	static final String DATA_SET_ID = "com.zaldetra.arsys.oda.runtime.dataSet";
	static final String DATA_SOURCE_ID = "com.zaldetra.arsys.oda.runtime";
	
	// Template file names
	static final String LIST_TEMPLATE = "list.rptdesign";
	/**
	 * Plain file names, one per chart type; the directory they are resolved against is not part of
	 * these constants.
	 */
	static final String PIE_TEMPLATE = "piechart.rptdesign";   
	static final String BAR_TEMPLATE = "barchart.rptdesign";
	static final String TUBE_TEMPLATE = "tubechart.rptdesign";
	static final String AREA_TEMPLATE = "areachart.rptdesign";
	static final String BUBBLE_TEMPLATE = "bubblechart.rptdesign";
	static final String CONE_TEMPLATE = "conechart.rptdesign";
	static final String DIFFERENCE_TEMPLATE = "diffchart.rptdesign";
	static final String LINE_TEMPLATE = "linechart.rptdesign";
	static final String METER_TEMPLATE = "meterchart.rptdesign";
	static final String PYRAMID_TEMPLATE = "pyramidchart.rptdesign";
	static final String SCATTER_TEMPLATE = "scatterchart.rptdesign";
	static final String STOCK_TEMPLATE = "stockchart.rptdesign"; 
}
