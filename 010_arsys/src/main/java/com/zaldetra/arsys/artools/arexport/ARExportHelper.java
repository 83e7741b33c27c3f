package com.zaldetra.arsys.artools.arexport;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.util.ARUtilEgcp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

public class ARExportHelper {

	private static ARLogger logger = ARLogger.getLogger("artools");


	

	public static String fixTextValue(String textValue) {
		
		StringBuilder sb = new StringBuilder(textValue);

		replaceAll(sb, "\\", "\\\\");
		replaceAll(sb, "\r\n", "\\r\\n");
		replaceAll(sb, "\r", "\\r");
		replaceAll(sb, "\n", "\\r\\n");
		replaceAll(sb, "\"", "\\\"");
		replaceAll(sb, "\b", "\\b");
		replaceAll(sb, "\f", "\\f");

		return sb.toString();
	}

	public static void replaceAll(StringBuilder sb, String oldText, String newText) {

		int pos = sb.indexOf(oldText);
		while (pos != -1) {
			sb.replace(pos, pos + oldText.length(), newText);
			pos = sb.indexOf(oldText, pos + newText.length());
		}
	}

	public static String fixCurrencyValue(CurrencyValue currValue) {
		String currencyData = "";
		// unicode character: \u0004 is used to separate destination value, conversion date and currency codes
		currencyData = currValue.getValue() + "" + '\u0004' + currValue.getCurrencyCode() + '\u0004' + currValue.getConversionDate().getValue() + '\u0004';
		List funFields = currValue.getFuncCurrencyList();
		currencyData = currencyData + funFields.size() + '\u0004';
		for (Object o : funFields) {
			FuncCurrencyInfo fci = (FuncCurrencyInfo)o;
			currencyData += fci.getValue() + "" + '\u0004' + fci.getCurrencyCode() + '\u0004';
		}
		return currencyData;
	}

	public static String fixDiaryValue(DiaryListValue diaryData) {
		String dData = "";
		for (int index = 0; index < diaryData.size(); index++) {
			DiaryItem di = diaryData.get(index);
			// using unicode character \u0004 for separate date,user and text and \u0003 for diary entries
			dData += di.getTimestamp().getValue() + "" + '\u0004' + di.getUser() + '\u0004' + fixTextValue(di.getText()) + '\u0003';
		}
		return dData;
	}

	public static String fixAttachValue(AttachmentValue attachValue, String attachDir, int counter, Set<String> attachmentNames) {

		String filePath = attachValue.getName();
		String separator = (String)ARCommandReference.getInstance().getCommandReference("file.separator");
		int lastSlashPosition = -1;
		int lastBackSlashPosition = -1;
		if (filePath == null || filePath.length() == 0)
			return "";
		if (filePath.indexOf("/") > -1)
			lastSlashPosition = filePath.lastIndexOf("/");
		if (filePath.indexOf("\\") > -1)
			lastBackSlashPosition = filePath.lastIndexOf("\\");
		if (lastBackSlashPosition != -1 || lastSlashPosition != -1)
			if (lastBackSlashPosition > lastSlashPosition)
				filePath = filePath.substring(filePath.lastIndexOf("\\") + 1, filePath.length());
			else
				filePath = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
		String fileName = null;
		if (filePath.indexOf(".") > -1)
			fileName = filePath.substring(0, filePath.lastIndexOf(".")) + "_" + counter + "." + filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
		else
			fileName = filePath + "_" + counter;

		String tempFileName = fileName;
		int nameCounter = 0;
		for (File tempFile = new File(attachDir + separator + fileName); tempFile.exists() || attachmentNames.contains(tempFile.getName()); tempFile = new File(attachDir + separator + fileName)) {
			if (tempFileName.indexOf(".") > -1)
				fileName = tempFileName.substring(0, tempFileName.lastIndexOf(".")) + nameCounter + "." + tempFileName.substring(tempFileName.lastIndexOf(".") + 1, tempFileName.length());
			else
				fileName = tempFileName + nameCounter;
			nameCounter++;
		}

		if (attachDir.indexOf(separator) > -1) {
			return (attachDir.substring(attachDir.lastIndexOf(separator) + 1, attachDir.length())) + separator + separator + fileName;
		}
		return attachDir + separator + separator + fileName;
	}

	public static String repairFilePath(String filePath) {
		ARCommandReference reference = ARCommandReference.getInstance();
		String separator = (String)reference.getCommandReference("file.separator");
		if (separator == null || separator.length() == 0) {
			separator = System.getProperty("file.separator");
			reference.setCommandReference("file.separator", separator);
		}
		logger.debug(MessageFormat.format(ExportMessages.EXPORT_DEBUG_REPAIRE_PATH.toDefMsg(), separator));

		StringBuilder sb = new StringBuilder(filePath);

		if (separator.equals("/")) {
			replaceAll(sb, "\\", "/");
		} else {
			replaceAll(sb, "/", "\\");
		}

		String pathAfterReplaceSeparator = sb.toString();
		sb = null;
		return pathAfterReplaceSeparator;
	}

	public static boolean clearDir(String file) {
		boolean result = true;
		File f = new File(file);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file2 : files) {
				result &= clearDir(file2.getAbsolutePath());
			}
			result &= f.delete();
		} else {
			result &= f.delete();
		}

		return result;
	}

	public static void rollbackExportedFormData(String formName, String dataFilePath, Set<String> attachmts) throws ARToolsException {

		String separator = (String)ARCommandReference.getInstance().getCommandReference("file.separator");
		String tempFilePath = "";
		if (dataFilePath.indexOf(separator) != -1) {
			String folderPath = dataFilePath.substring(0, dataFilePath.lastIndexOf(separator));
			tempFilePath = folderPath + separator + "temp_" + dataFilePath.substring(dataFilePath.lastIndexOf(separator) + 1);
		} else {
			tempFilePath = "temp_" + dataFilePath;
		}

		boolean schemaFound = false;
		FileOutputStream fos = null;
		OutputStreamWriter ows = null;
		BufferedWriter bw = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		String schemaPart = "SCHEMA \"" + formName + "\"";

		File oldFile = new File(dataFilePath);
		File tempFile = new File(tempFilePath);
		try {
			fos = new FileOutputStream(tempFile);
			ows = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(ows);

			fis = new FileInputStream(oldFile);
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);

			String charSet = "";
			while ( (br.ready())) {
				String line = br.readLine();
				if (line != null && line.trim().length() > 0) {
					line = line.trim();
					if (line.startsWith("CHAR-SET")) {
						charSet = line;
						continue;
					}
					if (line.startsWith("SCHEMA")) {
						if (line.startsWith(schemaPart)) {
							schemaFound = true;
						} else {
							bw.write(charSet);
							bw.newLine();
							bw.flush();
							schemaFound = false;
						}
					}
					if (!schemaFound) {
						bw.write(line);
						bw.newLine();
						bw.flush();
					}
				}
			}
			bw.close();
			ows.close();
			fos.close();

			br.close();
			isr.close();
			fis.close();

			if (!oldFile.delete()) {
				throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_ERROR_ROLLBACK_DATAFILE_DEL_FAIL.toDefMsg(), dataFilePath));
			}

			if (!tempFile.renameTo(oldFile)) {
				throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_ERROR_ROLLBACK_TEMPFILE_RENAME_FAIL.toDefMsg(), dataFilePath));
			}
			File f = new File(tempFilePath);
			f.delete();
			deleteAttachMents(attachmts, formName);

			logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_ROLLBACK_SUCCESS.toDefMsg(), formName, dataFilePath));
		} catch (Exception e) {
			throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_ERROR_REVERT_FAIL.toDefMsg(), formName), e);
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (ows != null)
					ows.close();
				if (bw != null)
					bw.close();
				fos = null;
				ows = null;
				bw = null;

				if (fis != null)
					fis.close();
				if (isr != null)
					isr.close();
				if (br != null)
					br.close();
				fis = null;
				isr = null;
				br = null;
			} catch (IOException ioe) {
			}

		}
	}

	private static void deleteAttachMents(Set<String> set, String formName) {
		for (String attach : set) {
			File f = new File(attach);
			if (!f.delete())
				logger.warn(MessageFormat.format(ExportMessages.EXPORT_WARN_ATTACH_DEL_FAIL.toDefMsg(), attach, formName));
		}
	}

	private static boolean isTimedout = false;

	public static boolean isTimedout(ARException are) {
		boolean val = false;
		List ls = are.getLastStatus();
		StatusInfo[] si = (StatusInfo[])ls.toArray(new StatusInfo[0]);
		for (int i = 0; i < si.length; i++) {
			long l = si[i].getMessageNum();
			// message numbers 90 to 94 are treated as a timeout
			if (l == 90 || l == 91 || l == 92 || l == 93 || l == 94) {
				val = true;
				break;
			}
		}
		return val;
	}

	public static boolean isTimedout() {
		return isTimedout;
	}

	public static void setTimedout(boolean timedout) {
		isTimedout = timedout;
	}

	public static String fixEncryptionValue(String encValue) {
		return new ARUtilEgcp().GCXEUtil((new ARUtilEgcp()).GCEUtil(encValue));
	}

}
