package com.zaldetra.arsys.artools.arccsrecon;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A helper class to validate the parameter values which are provided as input
 * by the user.
 *
 */
public class ParameterHandler {
	/**
	 * Logging used for this class to log messages.
	 */
	private static ARLogger LOGGER = ARLogger.getLogger("artools");

	/**
	 * Process "mode" parameter which helps to decide whether it should perform in
	 * report generation mode or auto fixing mode.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return execution mode.
	 */
	public String verifyAndGetExecutionMode(ParameterMap params) {
		String value = "report";
		value = params.getParameterStringValue("mode");
		if (value == null || value.trim().isEmpty()) {
			LOGGER.warn(ARCCSReconMessages.CCS_TOOL_WARN_MISSING_MODE_MSG.toDefMsg());
			value = "report";
			// The default is written back into the parameter map, creating "mode" when absent, so
			// later reads of "mode" return "report".
			Parameter mode = params.getParameter("mode");
			if (mode == null) {
				mode = new Parameter("mode", Parameter.ParameterType.STRING, "");
				params.addParameter(mode);
			}
			mode.setValue(value);
		}

		LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_EXECUTION_MODE_MSG.toDefMsg(),
				value));

		return value;
	}

	/**
	 * Verify the report file passed for the tool. Default location is the
	 * ccs_reports directory below the directory where the tool is started. Write
	 * permission is only checked on the parent when the path is an existing
	 * directory. If the location is not valid then it ends up with runtime error
	 * when the tool try to write the data into the report.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return report file path with timestamp.
	 * @throws ARToolsException
	 *             If the value is not valid.
	 */
	public String verifyAndGetReportFile(ParameterMap params) throws ARToolsException, IOException {
		String fileName = params.getParameterStringValue("reportPath");
		if (fileName == null || fileName.trim().isEmpty()) {
			LOGGER.warn(ARCCSReconMessages.CCS_TOOL_WARN_MISSING_REPORT_DIR_MSG.toDefMsg());
			// The default path is stored back into "reportPath" so later readers see the same
			// value.
			fileName = "./ccs_reports" + File.separator + "CCSReport" + ".csv";

			Parameter reportParam = params.getParameter("reportPath");
			if (reportParam == null) {
				// Update parameter for help option.
				reportParam = new Parameter("reportPath", Parameter.ParameterType.STRING, "");
				params.addParameter(reportParam);
			}
			reportParam.setValue(fileName);
		}

		File file = new File(fileName);
		if (file.exists() && file.isDirectory()) {
			if (file.getParentFile() != null && file.getParentFile().isDirectory()) {
				if (!file.getParentFile().canWrite()) {
					throw new ARToolsException(MessageFormat.format(
							ARCCSReconMessages.CCS_TOOL_ERROR_INSUFFICIENT_PERMISSION_REPORT_DIR_ERROR.toDefMsg(),
							file.getParentFile().getAbsolutePath()));
				}

			}
		}

		// A bare name such as "report.csv" has no parent, so it is placed under ./ccs_reports. A
		// path with any directory part is kept as given.
		if (file.getParentFile() == null) {
			fileName = "./ccs_reports" + File.separator + fileName;
		}

		// The timestamp is added after the directory prefix, so "report.csv" becomes
		// "./ccs_reports/report_<millis>.csv", with separators fixed for the platform.
		fileName = ReportHandler.generateFileName(fileName);
		LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_REPORT_DIR_MSG.toDefMsg(),
				fileName));

		return fileName;
	}

	/**
	 * This method verifies the d flag. The parameter validates whether the local
	 * configuration should be deleted or not from the server.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return true if delete flag is "1" else false.
	 */
	public boolean verifyAndGetDeleteflag(ParameterMap params) {
		int dflag = params.getParameterIntValue("d");

		// Parameter value is valid then display the message
		if (dflag == 0) {
			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_DELETE_LOCAL_CONFIG_MSG.toDefMsg(), "not"));
		} else if (dflag == 1) {
			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_DELETE_LOCAL_CONFIG_MSG.toDefMsg(), ""));
		} else {
			LOGGER.warn(
					MessageFormat.format(ARCCSReconMessages.CCS_TOOL_WARN_INVALID_DELETE_FLAG_MSG.toDefMsg(), dflag));
			// Any value other than 0 or 1 is treated as 0 and written back, so deleting local
			// settings needs an explicit 1. A newly created parameter gets a default of 1 but is
			// set to 0 at once.
			dflag = 0;
			Parameter delParam = params.getParameter("d");
			if (delParam == null) {
				// Update parameter for help option.
				delParam = new Parameter("d", Parameter.ParameterType.INTEGER, 1);
				params.addParameter(delParam);
			}
			delParam.setValue(dflag);

			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_DELETE_LOCAL_CONFIG_MSG.toDefMsg(), "not"));
		}

		return dflag == 1 ? true : false;
	}

	/**
	 * This method verifies the setting type. Parameter value should be either 0 or
	 * 1.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return int which represents the setting type.
	 */
	public int verifyAndGetSettingType(ParameterMap params) {
		int dflag = params.getParameterIntValue("type");

		if (dflag == 0) {
			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_SETTING_TYPE_MSG.toDefMsg(), "Non-Local-Only"));
		} else if (dflag == 1) {
			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_SETTING_TYPE_MSG.toDefMsg(), "Global-Only"));
		} else {
			LOGGER.warn(
					MessageFormat.format(ARCCSReconMessages.CCS_TOOL_WARN_INVALID_SETTING_TYPE_MSG.toDefMsg(), dflag));
			// An out-of-range type falls back to 0, and the corrected value is written back to the
			// map.
			dflag = 0;
			Parameter delParam = params.getParameter("type");
			if (delParam == null) {
				// Update parameter for help option.
				delParam = new Parameter("type", Parameter.ParameterType.INTEGER, 0);
				params.addParameter(delParam);
			}
			delParam.setValue(0);

			LOGGER.info(MessageFormat.format(ARCCSReconMessages.CCS_TOOL_INFO_SETTING_TYPE_MSG.toDefMsg(), "Non-Local-Only"));
		}

		return dflag;
	}

	/**
	 * Verify and set the component type list from the command line parameters. If
	 * the parameter is not entered through the command line then it returns null.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return Set of component type.
	 */
	public Set<String> verifyAndGetComponentTypes(ParameterMap params) {
		String value = params.getParameterStringValue("c");

		return getComponentTypes(value);
	}

	/**
	 * Verify and set the list of component type which are not considered for this
	 * tool. If the parameter is not entered through the command line then it
	 * returns null.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return Set of component type.
	 */
	public Set<String> verifyAndGetExcludedComponentTypes(ParameterMap params) {
		String value = params.getParameterStringValue("e");

		if (value != null && !value.isEmpty()) {
			LOGGER.info(MessageFormat.format(
					ARCCSReconMessages.CCS_TOOL_INFO_PARAMETER_COMPONENT_TYPE_EXCLUSION_LIST_MSG.toDefMsg(), value));
		} else {
			LOGGER.info(ARCCSReconMessages.CCS_TOOL_INFO_NO_PARAMETER_COMPONENT_TYPE_EXCLUSION_LIST_MSG.toDefMsg());
		}

		return getComponentTypes(value);
	}

	/**
	 * Get the force parameter specified by the user. A value of 0 means the force
	 * option is disabled.
	 * 
	 * @param params
	 *            Parameter map.
	 * @return false if force flag is 0 else true.
	 */
	public boolean verifyAndGetForceParameter(ParameterMap params) {
		int force = params.getParameterIntValue("F");
		// Any non-zero value, negative included, enables force.
		if (force == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Splits the comma separated list of component types. Returns null if the
	 * value is null or empty.
	 *
	 * @param value
	 *            String which contains the list of component type.
	 * @return Set of component type.
	 */
	public Set<String> getComponentTypes(String value) {
		Set<String> componentList = null;
		// Null or empty input returns null, not an empty set, so callers must handle null.
		if (value != null && !value.isEmpty()) {
			componentList = new HashSet<String>();
			// StringTokenizer skips empty tokens, so "A,,B" gives {A, B}. Tokens are not trimmed,
			// so "A, B" keeps " B" with its space. Duplicates collapse in the set.
			StringTokenizer tokens = new StringTokenizer(value, ",");
			while (tokens.hasMoreTokens()) {
				String type = tokens.nextToken();
				componentList.add(type);
			}
		}

		return componentList;
	}

}
