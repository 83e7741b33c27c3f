/*
 * Merges freshly extracted files with their Perforce copies and sorts each file into a pending
 * update list or a pending add list. executeMerge passes the paths in linksList to
 * performFileMerging, which calls mergeOperation for each path. When a form file yields no
 * unmerged forms, performFileMerging also merges every file in the folder that shares the form
 * file's name. A single shared instance holds filesToUpdate, filesToAdd and affectedFiles, and
 * they grow across calls because nothing in this class resets them. mergeOperation rewrites
 * existing output-format files in place after merging, queues other existing files as updates, and
 * queues files that have no Perforce copy as adds.
 */
package com.zaldetra.arsys.artools.dataextraction;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.dataextraction.perforce.P4Helper;
import com.zaldetra.arsys.logger.ARLogger;
import com.perforce.p4java.core.file.IFileSpec;
import com.perforce.p4java.impl.generic.core.file.FileSpec;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges extracted files with their Perforce versions and collects the files to add or update.
 * 
 */

public class DETFileMerger {

	static ARLogger				logger			= ARLogger.getLogger(DETFileMerger.class);
	/**
	 * The singleton is created lazily on the first getFileMerger call.
	 */
	private static DETFileMerger	merger			= null;
	private List<IFileSpec>			filesToUpdate	= null;
	private List<IFileSpec>			filesToAdd		= null;
	/**
	 * Only the keys matter here; every value is null. LinkedHashMap keeps the paths in the order
	 * they were processed.
	 */
	private Map<String, String>		affectedFiles	= null;

	public List<IFileSpec> getFilesToUpdate() {
		return filesToUpdate;
	}

	public List<IFileSpec> getFilesToAdd() {
		return filesToAdd;
	}

	private DETFileMerger() {
		filesToUpdate = new ArrayList<IFileSpec>();
		filesToAdd = new ArrayList<IFileSpec>();
		affectedFiles = new LinkedHashMap<String, String>();
	}

	public static DETFileMerger getFileMerger() {
		if (merger == null)
			merger = new DETFileMerger();

		return merger;
	}

	/**
	 * Returns the forms whose merge produced no content. The caller's linksList is emptied
	 * afterwards, and every path that was processed is recorded in affectedFiles.
	 */
	public Map<String, String> executeMerge(ParameterMap paramsList, P4Helper helper, Map<String, String> linksList,
			Map<String, String> attachs, boolean useOldLogic) {
		logger.debug("Starting execution of executeMerge()");

		ARXFileHandler handler = new ARXFileHandler();
		String outFormat = paramsList.getParameterStringValue('o');

		List<String> processedFiles = new ArrayList<String>();
		Map<String, String> fileList = new HashMap<String, String>();

		// processedFiles collects every existing path visited, including the folder children, so
		// all of them end up in affectedFiles.
		performFileMerging(fileList, outFormat, processedFiles, linksList, handler, filesToUpdate, filesToAdd, helper, attachs, useOldLogic);

		linksList.clear();
		for (String filePath : processedFiles) {
			affectedFiles.put(filePath, null);
		}
		logger.debug("Finished up with execution of executeMerge()");
		return fileList;
	}

	public void performFileMerging(Map<String, String> fileList, String outFormat, List<String> files,
			Map<String, String> linksList, ARXFileHandler handler, List<IFileSpec> updateFiles, List<IFileSpec> addFiles, P4Helper helper,
			Map<String, String> attachs, boolean useOldLogic) {
		Map<String, String> tempList = null;
		String filePath = "";
		for (String path : linksList.keySet()) {
			try {
				filePath = path;
				File file = new File(path);
				// Paths that are not on disk are skipped without a log entry and are not recorded
				// as processed.
				if (file.exists()) {
					files.add(path);
					tempList = mergeOperation(path, outFormat, handler, updateFiles, addFiles, helper, useOldLogic);

					// An empty map means no form in this file merged to nothing. In that case the
					// sibling folder is scanned: the path with its ".outFormat" part cut off, for
					// example /base/Form.arx becomes /base/Form. A path that lacks ".outFormat"
					// makes substring throw, and the catch below logs it.
					if (tempList.size() == 0) {
						File dir = new File(path.substring(0, path.indexOf("." + outFormat)));
						if (dir.exists() && dir.listFiles().length > 0) {
							List<String> dirFiles = new ArrayList<String>();
							dirFiles = ARXFileHandler.getAllFiles(dir.getAbsolutePath(), dirFiles, "");
							for (String child : dirFiles) {
								// Children listed in attachs are skipped. The merge results of the
								// children are discarded, so only their update or add entries
								// count.
								if (!attachs.containsKey(child)) {
									files.add(child);
									mergeOperation(child, outFormat, handler, updateFiles, addFiles, helper, useOldLogic);
								}
							}
						}
					} else
						fileList.putAll(tempList);
				}
			} catch (Exception e) {
				// A failure affects only the current path; the loop goes on with the next one.
				logger.error("Error Occured while merging file : " + filePath + ", " + e.getMessage());
			} finally {
				// flushAll runs after every path, including paths that failed or were skipped.
				handler.flushAll();
			}
		}
	}

	/**
	 * helper.getStreamFromPerforce returns a map keyed by readers, and a null key means the file
	 * has no Perforce copy, so the path is queued for adding. The suffix test ignores case, so
	 * Form.ARX matches outFormat "arx". A non-empty merge is written back to the same file. An
	 * empty merge records the form: WEB_REPORT if the path contains xWeb_Report, otherwise the
	 * handler's current form name.
	 */
	public Map<String, String> mergeOperation(String path, String outFormat, ARXFileHandler handler, List<IFileSpec> updateFiles,
			List<IFileSpec> addFiles, P4Helper helper, boolean useOldLogic) throws ARToolsException {
		BufferedReader reader;
		Map<String, String> unmergedForms = new HashMap<String, String>();
		Map<BufferedReader, ?> result = helper.getStreamFromPerforce(path);

		for (BufferedReader rd : result.keySet()) {
			reader = rd;
			if (reader != null) {
				if (path.toLowerCase().endsWith(outFormat.toLowerCase())) {
					logger.info("Merging file : " + path);
					LinkedHashMap<String, String> file = handler.getMergedARX(path, reader, useOldLogic);

					if (!file.isEmpty()) {
						handler.writeARX(new File(path), file);
					} else {
						if (path.indexOf(DETConstants.WEB_REPORT.replaceAll(":", "_")) != -1)
							unmergedForms.put(DETConstants.WEB_REPORT, null);
						else
							unmergedForms.put(handler.getFormName(), null);
					}
				} else
					updateFiles.add(new FileSpec(path));
			} else
				addFiles.add(new FileSpec(path));
		}
		return unmergedForms;
	}

	public Map<String, String> getAffectedFiles() {
		return affectedFiles;
	}

}
