/*
 * Resolves where the comparison report goes. It falls back to a default path and writes it back
 * into the parameter map, rejects an existing directory whose parent is not writable, and places a
 * bare file name under the default directory before passing the path to
 * ReportHandler.generateFileName.
 */
package com.zaldetra.arsys.artools.arconfigcomparator;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;

/**
 *	This class will handle input parameters to ARConfigComparator utility and verify them.
 */
public class ParameterHandler {
	private static ARLogger LOGGER = ARLogger.getLogger("artools");
	
	/**
	 * Validate report path supplied at input.
	 * 
	 * @param parameterMap
	 * @return report file path
	 * @throws ARToolsException
	 * @throws IOException
	 */
	public String verifyAndGetReportFile(ParameterMap parameterMap) throws ARToolsException, IOException{
		String reportPath = parameterMap.getParameterStringValue(ConfigComparatorConstants.PARAMETER_REPORT_PATH);
		// A missing or blank option gives the default
		// "./comparision_report/CCSComparisionReport.csv" where the separator is "/".
		if(reportPath == null || reportPath.trim().isEmpty()){
			LOGGER.warn("Report directory is not specified.");
			reportPath = ConfigComparatorConstants.DEFAULT_REPORT_DIR + File.separator + ConfigComparatorConstants.DEFAULT_REPORT_NAME +
					ConfigComparatorConstants.REPORT_EXTENSION;
			Parameter p = parameterMap.getParameter(ConfigComparatorConstants.PARAMETER_REPORT_PATH);
			if(p == null){
				p = new Parameter(ConfigComparatorConstants.PARAMETER_REPORT_PATH, Parameter.ParameterType.STRING, "");
				parameterMap.addParameter(p);
			}
			// Stored back into the map, creating the parameter if it is absent, so later reads of
			// reportPath see the default.
			p.setValue(reportPath);
		}
		File dir = new File(reportPath);
		// Checked only when the path already exists and is a directory. The write test is on that
		// directory's parent.
		if (dir.exists() && dir.isDirectory() && dir.getParentFile() != null && dir.getParentFile().isDirectory()
				&& !dir.getParentFile().canWrite()) {
			throw new ARToolsException(String.format("Report dir %s, does not have write permissions.",
					dir.getParentFile().getAbsolutePath()));
		}
		// A path with no parent, such as "report.csv", becomes "./comparision_report/report.csv".
		if(dir.getParentFile() == null){
			reportPath = ConfigComparatorConstants.DEFAULT_REPORT_DIR + File.separator + reportPath;
		}
		reportPath = ReportHandler.generateFileName(reportPath);
		LOGGER.info(String.format("Utility will generate report in %s directory.", reportPath));
		return reportPath;
	}
}
