/*
 * Builds the tool's ParameterMap. When 'F' names a config file, its properties are mapped onto
 * parameter keys and the 'c' value is expanded from a tag file if it names one. initParameters
 * then adds a default for each of its keys that is still absent. File values are added after the
 * command-line ones, and the defaults come last and only fill keys that are missing.
 */
package com.zaldetra.arsys.artools.dataextraction;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Properties;

/**
 * Populates DET parameters from a config file and fills in defaults.
 * 
 */

public class ParameterHandler {

	static ARLogger	logger	= ARLogger.getLogger(ParameterHandler.class);

	/**
	 * @param paramList
	 * @throws ARToolsException
	 */

	public ParameterMap populateCommandParamteres(ParameterMap paramList) throws ARToolsException {
		if (paramList.containsParameter('F') && paramList.getParameterStringValue('F') != null
				&& paramList.getParameterStringValue('F').length() > 0) {
			paramList = readParameterFromFile(paramList);
			String dataTags = getDataTags(paramList.getParameterStringValue('c'));
			paramList.addParameter(new Parameter('c', Parameter.ParameterType.STRING, dataTags));
		}
		return initParameters(paramList);
	}

	/**
	 * Properties keys are visited in hash order, and each recognised key yields exactly one
	 * parameter. All values are trimmed. Integer keys go through Integer.parseInt, so a
	 * non-numeric value throws an unchecked NumberFormatException that is not wrapped.
	 */
	private ParameterMap readParameterFromFile(ParameterMap paramList) throws ARToolsException {
		logger.debug("Strating execution of readParaFromFile()");
		Parameter param = null;
		Properties props = readConfigFile(paramList.getParameterStringValue('F'));

		for (Object property : props.keySet()) {
			// param is reset for each key so that an unrecognised key adds nothing.
			param = null;
			if (property.toString().equals(DETConstants.CONFIG_BASE_DIR)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('d', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_DO_CHECK_IN)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				// An empty value for an integer key adds no parameter, so the default from
				// initParameters applies later.
				if (value != null && value.length() > 0)
					param = new Parameter('M', Parameter.ParameterType.INTEGER, Integer.parseInt(value));
			} else if (property.toString().equals(DETConstants.CONFIG_INSTALL_LOC)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				// When read from the file, 'O' is stored as STRING, while the default in
				// initParameters is INTEGER 1.
				param = new Parameter('O', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_LIST_DESCRIPTION)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('D', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_LOCALE_LIST)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('l', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_P4PASS)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('P', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_P4SERVER)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('S', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_P4USER)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('U', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_DATATAG_FILE)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				// The 'c' value is either a comma-separated tag list or the path of a tag file;
				// getDataTags tells them apart afterwards.
				param = new Parameter('c', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_TICKET_FILE)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('T', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_WORKSPACE_NAME)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('C', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_OUT_FORMAT)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('o', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_TIME_QUAL)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('m', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_SAMPLE_DATA)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('I', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_SUPPORTED_LOCALE_COUNT)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				if (value != null && value.length() > 0)
					param = new Parameter('L', Parameter.ParameterType.INTEGER, Integer.parseInt(value));
			} else if (property.toString().equals(DETConstants.CONFIG_FORMS_TO_BE_ADDED)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('i', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_FORMS_TO_BE_EXCLUDED)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				param = new Parameter('e', Parameter.ParameterType.STRING, value);
			} else if (property.toString().equals(DETConstants.CONFIG_UPDATE_LAST_RUN)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				if (value != null && value.length() > 0)
					param = new Parameter("update", Parameter.ParameterType.INTEGER, Integer.parseInt(value));
			} else if (property.toString().equals(DETConstants.CONFIG_BASE_TIME_QUAL)) {
				String value = props.getProperty(property.toString());
				value = value.trim();
				if (value != null && value.length() > 0)
					param = new Parameter("B", Parameter.ParameterType.STRING, value);
			}

			if (param != null)
				paramList.addParameter(param);
		}
		logger.info("All parameters are populated from config file.");
		logger.debug("Finished up with execution of readParaFromFile()");
		return paramList;
	}

	/**
	 * Any failure, such as a missing file or an unreadable stream, becomes an ARToolsException
	 * that names the path. Properties.load on an InputStream reads the file as ISO 8859-1.
	 */
	private Properties readConfigFile(String configFilePath) throws ARToolsException {
		logger.debug("Starting execution of readConfigFile()");
		File file = null;
		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			logger.info("Reading configuration file...");
			file = new File(configFilePath);
			fis = new FileInputStream(file);
			props.load(fis);
		} catch (Exception e) {
			throw new ARToolsException("Error occured while reading config file from location : '" + configFilePath + "', " + e.getMessage());
		}
		logger.debug("Finished up with execution of readConfigFile()");
		return props;
	}

	/**
	 * A value is treated as a file path only when it is non-empty and contains no comma; otherwise
	 * it is returned unchanged. For example, "a,b" comes back as is, while "tags.txt" is read line
	 * by line. Each non-blank line is trimmed and followed by a comma.
	 */
	private String getDataTags(String dataTagList) throws ARToolsException {
		logger.debug("Starting execution of getDataTags()");
		File dataTagsFile = null;
		FileReader reader = null;
		BufferedReader bufferedReader = null;
		String line = null;
		String response = "";

		if (dataTagList.length() > 0 && dataTagList.indexOf(',') == -1) {
			dataTagsFile = new File(dataTagList);
			// A missing tag file fails before any reading is attempted.
			if (!dataTagsFile.exists())
				throw new ARToolsException("File containing dataTag list doesnot exists..");
			try {
				reader = new FileReader(dataTagsFile);
				bufferedReader = new BufferedReader(reader);

				// The loop reads while the reader reports buffered input, and empty lines are
				// skipped.
				while (bufferedReader.ready()) {
					line = bufferedReader.readLine();
					if (line != null && line.length() > 0)
						response += line.trim() + ",";
				}

				if (response.lastIndexOf(',') == response.length())
					response = response.substring(0, response.lastIndexOf(',') - 1);

			} catch (Exception e) {
				throw new ARToolsException("Error occured during reading data tags from file, " + e.getMessage());
			}
			logger.debug("finished up with execution of getDataTags()");
			return response;
		}
		logger.debug("finished up with execution of getDataTags()");
		return dataTagList;
	}

	/**
	 * Defaults are update 0, o "arx", O 1, I DEFAULT_SAMPLE, L 9 and M 0. Each one is added only
	 * when its key is absent.
	 */
	private ParameterMap initParameters(ParameterMap paramList) {

		if (!paramList.containsParameter("update"))
			paramList.addParameter(new Parameter("update", Parameter.ParameterType.INTEGER, 0));
		if (!paramList.containsParameter('o'))
			paramList.addParameter(new Parameter('o', Parameter.ParameterType.STRING, "arx"));
		if (!paramList.containsParameter('O'))
			paramList.addParameter(new Parameter('O', Parameter.ParameterType.INTEGER, 1));
		if (!paramList.containsParameter('I'))
			paramList.addParameter(new Parameter('I', Parameter.ParameterType.STRING, DETConstants.DEFAULT_SAMPLE));
		if (!paramList.containsParameter('L'))
			paramList.addParameter(new Parameter('L', Parameter.ParameterType.INTEGER, 9));
		if (!paramList.containsParameter('M'))
			paramList.addParameter(new Parameter('M', Parameter.ParameterType.INTEGER, 0));

		return paramList;
	}
}
