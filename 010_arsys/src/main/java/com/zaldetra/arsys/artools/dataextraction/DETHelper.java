/*
 * Static helpers for data extraction. They resolve and create the output directory, build the list
 * of forms to process, split delimited parameter values, and strip dirty rows from ARX files that
 * have already been written. Options come from a ParameterMap. getFormList talks to the server
 * through the context it is given, while removeDirtyData takes its context from ARCommandHelper.
 */
package com.zaldetra.arsys.artools.dataextraction;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.Parameter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DETHelper {

	static ARLogger	logger	= ARLogger.getLogger(DETHelper.class);

	/**
	 * Parameter 'd' is replaced either by the normalized path or by "." when it is absent or
	 * empty. The directory is then created; the result of mkdirs is ignored, so an existing
	 * directory causes no error. The same map is returned.
	 */
	public static ParameterMap configureDirectory(ParameterMap paramsList) throws ARToolsException {
		String baseDir = paramsList.getParameterStringValue('d');
		if (baseDir != null && baseDir.length() > 0) {
			baseDir = Validator.configurePath(baseDir); /* check for trailing slash */
			paramsList.addParameter(new Parameter('d', Parameter.ParameterType.STRING, baseDir));

		} else {
			baseDir = ".";
			paramsList.addParameter(new Parameter('d', Parameter.ParameterType.STRING, baseDir));
		}
		/* create the base directory */
		new File(baseDir).mkdirs();
		return paramsList;
	}

	/**
	 * Without 'f', the server's form list filtered by fieldIds is used; with 'f', only that form
	 * is used, under the name the server reports for it. Exclusions in 'e' are applied before
	 * inclusions in 'i', so a form named in both ends up included. For example, e="A,B" and i="B"
	 * gives A removed and B kept. Any failure, including an empty fieldIds array read for logging,
	 * is rethrown as ARToolsException.
	 */
	public static List<String> getFormList(ParameterMap paramsList, int[] fieldIds, ARServerUser ctx) throws ARToolsException {
		List<String> formList = new ArrayList<String>();
		try {
			if (!paramsList.containsParameter('f')) {
				/* Read filtered list of forms */
				logger.debug("Reading forms having field - " + fieldIds[0]);
				formList = ctx.getListForm(0L, 1025, "", fieldIds, null);
				logger.debug("Finished reading forms");
			} else {
				/* Read the selected form */
				logger.debug("Reading forms having field - " + fieldIds[0]);
				formList.add(ctx.getForm(paramsList.getParameterStringValue('f')).getName());
				logger.debug("Reading forms having field - " + fieldIds[0]);
			}

			if (paramsList.containsParameter('e') && paramsList.getParameterStringValue('e') != null
					&& paramsList.getParameterStringValue('e').length() > 0) {
				List<String> exFormList = getParameterList(paramsList.getParameterStringValue('e'), ",");
				for (String formName : exFormList) {
					if (formList.contains(formName)) {
						// List.remove(Object) removes only the first matching entry.
						formList.remove(formName);
						logger.info(formName + "- form is excluded from DET processing");
					}
				}
			}

			// Requested forms are added even when the server lookup for them fails
			if (paramsList.containsParameter('i') && paramsList.getParameterStringValue('i') != null
					&& paramsList.getParameterStringValue('i').length() > 0) {
				List<String> addFormList = getParameterList(paramsList.getParameterStringValue('i'), ",");
				for (String formName : addFormList) {
					if (!formList.contains(formName)) {
						try {
							// The lookup result is discarded; the call only logs a failure, and
							// the form is added either way.
							ctx.getListForm(0L, 1025, formName, fieldIds, null);
						} catch (ARException e) {
							logger.error(formName + " - form does not exist on server, " + e.getMessage());
						}
						formList.add(formName);
						logger.info(formName + "- form is added for DET processing");
					}
				}
			}
		} catch (Exception e) {
			throw new ARToolsException("Unhable to retrieve form objects : " + e.getMessage());
		}
		return formList;
	}

	/**
	 * StringTokenizer treats each character of delimeter as a separator and skips empty tokens,
	 * and each token is trimmed. For example, "A,, B " with "," gives [A, B].
	 */
	public static List<String> getParameterList(String paramList, String delimeter) {
		List<String> paramValues = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(paramList, delimeter);

		while (tokenizer.hasMoreTokens()) {
			paramValues.add(tokenizer.nextToken().trim());
		}

		return paramValues;
	}

	/**
	 * Strips dirty rows from each ARX file using the flag of that file's form; files of other
	 * formats (CSV) are left as written. The collected dirty attachments are then moved into
	 * attachList and the handler's set is cleared.
	 */
	public static boolean removeDirtyData(Map<String, String> attachList, Map<String, String> fileList) throws ARToolsException {
		logger.debug("Removing dirty data from all arx files");
		boolean result = true;
		ARXFileHandler handler = new ARXFileHandler();

		for (String path : fileList.keySet()) {
			// The suffix check is case-sensitive, so a file ending in ".ARX" is left untouched.
			if (!path.endsWith(".arx"))
				continue;
			logger.info("Processing file : " + path);
			LinkedHashMap<String, String> dirtyData = handler.loadARX(path);
			// loadARX runs first and getFormName is then read from the same handler, which selects
			// the dirty flag for that file. Through &= the result stays true only if every file
			// succeeds, and the remaining files are still processed after a failure.
			result &= handler.removeDirtyData(handler.getDirtyFlag(handler.getFormName(), ARCommandHelper.getInstance().getContext()),
					dirtyData, path);
		}

		// Attachments gathered from all files are copied with null values before the handler's set
		// is cleared.
		for (String child : handler.getDirtyAttachments())
			attachList.put(child, null);

		handler.clearDirtyAttachments();
		logger.debug("Dirty data removal ends.");

		return result;
	}
}
