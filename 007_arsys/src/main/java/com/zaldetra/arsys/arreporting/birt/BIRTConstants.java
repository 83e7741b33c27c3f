/*
 * Shared string constants for the BIRT reporting code, grouped as configuration property keys,
 * environment variable names, identifiers for the ad hoc data source and data set, and report
 * design template file names. Being interface fields, they are implicitly static and final, and
 * any implementing class can use them unqualified.
 */
package com.zaldetra.arsys.arreporting.birt;

public interface BIRTConstants {
    /**
     * Property keys are dotted lower-case names, all prefixed with "birt.".
     */
    public static final String BIRT_HOME = "birt.home";
    public static final String BIRT_ENGINE = "birt.engine";
    public static final String TEMPLATE_HOME = "birt.template.dir";
    public static final String LOG_DIR = "birt.log.dir";
    public static final String REPORTS_DIR = "birt.reports.dir";
    public static final String LIBRARIES_DIR = "birt.libraries.dir";
    public static final String IMAGE_BASE_URL = "birt.base.image.url";
    public static final String IMAGE_DIR = "birt.image.dir";
    /**
     * Environment variable counterparts exist only for home, engine, templates and log directory;
     * the reports, libraries and image settings have none here.
     */
    public static final String ENV_BIRT_HOME = "BIRT_HOME";
    public static final String ENV_BIRT_ENGINE = "BIRT_ENGINE";
    public static final String ENV_BIRT_TEMPLATES = "BIRT_TEMPLATES";
    public static final String ENV_BIRT_LOG_DIR = "BIRT_LOGDIR";
    /**
     * Element names given to the generated data source and data set.
     */
    public static final String DATA_SOURCE_NAME = "adhoc_datasource";
    public static final String DATA_SET_NAME = "adhoc_dataset";
    /**
     * The data set identifier is the data source identifier extended with ".dataSet".
     */
    public static final String DATA_SET_ID = "com.zaldetra.arsys.oda.runtime.dataSet";
    public static final String DATA_SOURCE_ID = "com.zaldetra.arsys.oda.runtime";
    /**
     * One tabular list template followed by one design file per chart type.
     */
    public static final String LIST_TEMPLATE = "list.rptdesign";
    public static final String PIE_TEMPLATE = "piechart.rptdesign";
    public static final String BAR_TEMPLATE = "barchart.rptdesign";
    public static final String TUBE_TEMPLATE = "tubechart.rptdesign";
    public static final String AREA_TEMPLATE = "areachart.rptdesign";
    public static final String BUBBLE_TEMPLATE = "bubblechart.rptdesign";
    public static final String CONE_TEMPLATE = "conechart.rptdesign";
    public static final String DIFFERENCE_TEMPLATE = "diffchart.rptdesign";
    public static final String LINE_TEMPLATE = "linechart.rptdesign";
    public static final String METER_TEMPLATE = "meterchart.rptdesign";
    public static final String PYRAMID_TEMPLATE = "pyramidchart.rptdesign";
    public static final String SCATTER_TEMPLATE = "scatterchart.rptdesign";
    public static final String STOCK_TEMPLATE = "stockchart.rptdesign";
}
