package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.export.data.DataExporter;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Root of the hierarchy for those classes responsible for performing a guided
 * export in to various formats.
 *
 */
public abstract class DataExporterImpl implements DataExporter {

	protected static final char VDELIM = '"';
	protected static final char LSEP = '\n';

	protected static final int MAX_CHUNK_SIZE = 1000;

	private final DataExportType exportType;
	private EntryExportContext entryExportContext;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataExporterImpl.class);

	protected BufferedWriter dataWriter;
        
	protected String mEntryIdAttach;
	private final EntryService entryService;

	public DataExporterImpl(DataExportType exportType, EntryExportContext entryExportContext, EntryService entryService) {
		this.entryExportContext = entryExportContext;
		this.entryService = entryService;
		this.exportType = exportType;
	}

	/**
	 * Performs the actual writing out of export data to the file named by
	 * the filename of the passed <code>entryExportContext</code>.
	 *
	 * @param entryExportContext
	 * @return the raw bytes of the export (will always return null, because the data will be fetched
	 *         from a file)
	 * @throws ARException
	 */
	public byte[] export(EntryExportContext entryExportContext) throws ARException {
		byte[] ret = null;

		LOGGER.info("Start of the export " + getExportType().toString());

		// The context passed here replaces the one given to the constructor, so later helpers such
		// as formatHistoryText and saveAttachment read this export's context.
		setEntryExportContext(entryExportContext);

		try {
			// A missing or unwritable target surfaces as FileNotFoundException and is rethrown
			// below as ARException 8954 carrying the filename.
			FileOutputStream fos = new FileOutputStream(entryExportContext.getFilename());
			// Charset.forName throws an unchecked exception for an unknown charset name; it is not
			// caught here and propagates to the caller.
			dataWriter = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName(entryExportContext
					.getCharSet())));

			List<Entry> entries = null;

			int startEntry = 0;

			// push data header...
			writeHeader();

			// Paging: each chunk starts at the running total. For example, 2500 matches are
			// fetched at 0, 1000 and 2000, and the empty fetch at 2500 ends the loop.
			do {
				entries = getNextChunkOfEntries(entryExportContext, startEntry);

				if ((entries != null) && (entries.size() != 0)) {
					writeData(entries);
					startEntry += entries.size();
				}

			} while ((entries != null) && (entries.size() != 0));

			// push data footer...
			writeFooter();

			LOGGER.info("End of the export " + getExportType().toString());
		} catch (FileNotFoundException e) {
			throw new ARException(2, 8954, getEntryExportContext().getFilename());
		} finally {
			// Errors while closing are swallowed so they cannot hide an exception already thrown
			// from the try block.
			try {
				if (dataWriter != null) {
					dataWriter.close();
				}
			} catch (Throwable e) {
			}
		}

		// Always null; the export is read back from the file.
		return ret;
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private List<Entry> getNextChunkOfEntries(EntryExportContext entryExportContext, int startEntry) throws ARException {
		return entryService.getEntries(entryExportContext.getCallContext(),
						entryExportContext.getForm().getName(),
						entryExportContext.getQual(),
						entryExportContext.getFieldIds(),
						entryExportContext.getSortInfo(),
						startEntry,
						MAX_CHUNK_SIZE,
						null);
	}

	public DataExportType getExportType() {
		return exportType;
	}

	/**
	 * Produces "<base>_<recId><ext>", URL-encoded so it can be used as a file name. For example,
	 * "C:\docs\my report.txt" with recId 7 gives "my+report_7.txt". An empty filename yields ""
	 * with no recId.
	 */
	protected String makeAttachmentFilename(String filename, String attachDir, int recId) {
		if (filename.length() == 0) {
			return "";
		}

		File fn = new File(filename);
		String fileStr = fn.getName();
		// File.getName splits only on the platform separator, so on Unix a Windows-style path
		// would keep its directories without this step.
		int dirSepLoc = fileStr.lastIndexOf("\\");
		if (dirSepLoc != -1) {
			fileStr = fileStr.substring(dirSepLoc + 1);
		}

		String encodedAttachName = "";
		try {
			String encodedFilename;
			int extIndex = fileStr.lastIndexOf('.');
			if (extIndex != -1) {
				encodedFilename = new StringBuilder(fileStr.substring(0, extIndex)).append("_")
						.append(Integer.toString(recId)).append(fileStr.substring(extIndex)).toString();
			} else {
				encodedFilename = new StringBuilder(fileStr).append("_").append(Integer.toString(recId)).toString();
			}

			encodedAttachName = URLEncoder.encode(encodedFilename, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Error encountered while calculating attachment file name", uee);
			} else {
				LOGGER.error("Error encountered while calculating attachment file name");
			}
		}
		// If encoding fails, the error is logged and "" is returned.
		return encodedAttachName;
	}

	/**
	 * Replaces a NULL value of a reserved password field or of the encrypted
	 * string field with an empty string value; any other value is returned
	 * unchanged.
	 *
	 * @param inVal
	 * @param fieldId
	 * @return
	 */
	protected Value fixPwdEncryptStr(Value inVal, long fieldId) {

		if (inVal == null)
			return inVal;

		// The reserved-password check takes an int, so fieldId is narrowed here.
		if (ReservedFieldId.isReservedPasswordFieldId((int) fieldId) || (fieldId == ReservedFieldId.ENCRYPTED_STRING.id())) {
			if (inVal.getDataType().toInt() == DataType.NULL.toInt()) {
				return new ValueImpl("");
			}
		}

		return inVal; // return val as-is
	}

	/**
	 * Each name carries a leading space. An unrecognised type yields "".
	 */
	protected String getDataType(int dt) {
		String retStr = "";

		if (dt == DataType.INTEGER.toInt())
			retStr = " INTEGER";
		if (dt == DataType.REAL.toInt())
			retStr = " REAL";
		if (dt == DataType.CHAR.toInt())
			retStr = " CHAR";
		if (dt == DataType.DIARY.toInt())
			retStr = " DIARY";
		if (dt == DataType.ATTACHMENT.toInt())
			retStr = " ATTACH";
		if (dt == DataType.ENUM.toInt())
			retStr = " ENUM";
		if (dt == DataType.TIME.toInt())
			retStr = " TIME";
		if (dt == DataType.DATE.toInt())
			retStr = " DATE";
		if (dt == DataType.DECIMAL.toInt())
			retStr = " DECIMAL";
		if (dt == DataType.TIME_OF_DAY.toInt())
			retStr = " TIMEOFDAY";
		if (dt == DataType.CURRENCY.toInt())
			retStr = " CURRENCY";

		return retStr;
	}

	abstract void writeHeader() throws ARException;

	abstract void writeFooter() throws ARException;

	abstract void writeData(List<Entry> entries) throws ARException;

	public EntryExportContext getEntryExportContext() {
		return entryExportContext;
	}

	public void setEntryExportContext(EntryExportContext entryExportContext) {
		this.entryExportContext = entryExportContext;
	}

	/**
	 * Format the status history, for a given form, as one line per status value
	 * holding the status name, the user and the time of the change.
	 *
	 * @param form The form whose status field supplies the status values
	 * @param statusHistoryValueList The incoming status history that will be formatted and then inserted into the
	 *                     data ultimately written out by this exporter.
	 * @return The formatted status history text
	 */
	public String formatHistoryText(Form form, StatusHistoryValueList statusHistoryValueList) {

		StringBuilder builder = new StringBuilder();

		int maxLength = 0;
		final int MAX_USER_LENGTH = 254;

		SelectionField statusField = (SelectionField) form.getField(ReservedFieldId.CORE_STATUS.id());

		Set<EnumItem> statusItems = statusField.getUnmodifiableValues();
		Map<Integer, StatusHistoryValue> historyValueMap = new HashMap<Integer, StatusHistoryValue>();

		for (StatusHistoryValue historyValue : statusHistoryValueList.getStatusList()) {
			// If the history holds several records for the same status number, the last one wins.
			historyValueMap.put(historyValue.getEnumItem().getEnumItemNumber(), historyValue);
		}

		for (EnumItem enumItem : statusItems) {
			maxLength = Math.max(enumItem.getEnumItemName().length(), maxLength);
		}

		// The name column is padded to the longest status name and the user column to 254. For
		// example, with "New" and "Assigned", maxLength is 8 and the format is "%-8s   %-254s
		// %s".
		String historyFormatStr = "%-" + maxLength + "s   %-" + MAX_USER_LENGTH + "s   %s";
		boolean firstItem = true;
		for (EnumItem enumItem : statusItems) {
			if (!firstItem) {
				builder.append("\n");
			}

			StatusHistoryValue historyValue = historyValueMap.get(enumItem.getEnumItemNumber());

			String historyUserStr = "";
			String historyTimeStr = "";

			// Statuses with no history record still get a line, with an empty user and time.
			if (historyValue != null) {
				historyUserStr = historyValue.getUser();
				historyTimeStr = DateTimeUtil.formatDateTime(historyValue.getDate(), entryExportContext.getCallContext()
						.getLocalizationInfo().getLocale());
			}

			builder.append(String.format(historyFormatStr, enumItem.getEnumItemName(), historyUserStr, historyTimeStr));

			firstItem = false;
		}

		return builder.toString();
	}

	/**
	 * Obtains the attachment with the <code>fid</code> field id of the entry
	 * located by <code>locator</code> and saves it to the attachment directory
	 * of the export context with filename <code>attachFileName</code>.
	 *
	 * @param locator The locator of the entry that contains the attachment to be saved to disk.
	 * @param fid The field id of the attachment attribute that the attachment is located in
	 * @param attachFileName The attachment file name to use when saving the attachment.
	 * @returns a string reference that can be used to retrieve a specific attachment
	 * @throws ARException if the attachment save process fails for any reason.
	 */
	protected String saveAttachment(EntryLocator locator, int fid, String attachFileName) throws ARException {
                
		String attachmentDir = getEntryExportContext().getAttachmentDir();
		String attachmentFileNameFullPath = new StringBuilder(attachmentDir)
				.append(System.getProperty("file.separator")).append(attachFileName).toString();
		CallContext context = getEntryExportContext().getCallContext();

		AttachmentValue val = entryService.getAttachment(context, locator, fid);
		FileOutputStream fileOutputStream = null;
		try {
			// The file is created even when the attachment or its content is null, which leaves an
			// empty file.
			fileOutputStream = new FileOutputStream(attachmentFileNameFullPath);
			if ((val != null) && (val.getContent() != null)) {
				// A non-zero compressed size marks the stored content as compressed.
				if (val.getCompressedSize() != 0) {
					fileOutputStream.write(CompressionUtils.decompressBytes(val.getContent()));
				} else {
					fileOutputStream.write(val.getContent());
				}
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			throw new ARException(2, 8954, attachmentFileNameFullPath);
		} catch (IOException e) {
			throw new ARException(2, 301, attachmentFileNameFullPath);
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}

		// The returned reference is "1 " plus the last directory name and the file name. For
		// example, "/tmp/exp/att" with "a_7.txt" gives "1 att/a_7.txt" on Unix. With a trailing
		// separator the directory part is empty.
		return new StringBuilder().append(1).append(' ').append(FilenameUtils.getName(attachmentDir))
				.append(System.getProperty("file.separator")).append(attachFileName).toString();
	}

	/**
	 * Valid only while export holds dataWriter open. Each call flushes, and an IOException is
	 * logged and rethrown as ARException 301.
	 */
	protected void writeString(String data) throws ARException {
		try {
			dataWriter.write(data);
			dataWriter.flush();
		} catch (IOException e) {
			LOGGER.error("error writing data", e);
			throw new ARException(2, 301, e.getLocalizedMessage());
		}
	}

	public EntryService getEntryService() {
		return entryService;
	}

}
