package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Utility class to hold various usful constants and methods
 * 
 */
public final class Util {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares one file appender setting.
	 */
	private static final Util instance = new Util();
	private static final String fieldPrefix = "Field ";
	public static final String ARIMPORT_FILE_APPENDER = "ARIMPORT_FILE_APPENDER";
	private static final PatternLayout messageLayout = new PatternLayout("%m%n");
	
	private FileAppender fileAppender = null;
	
	private Util() { }
	
	
	/**
	 * Counts the non-overlapping occurrences of a string
	 * 
	 * @param st
	 *            String that should be search
	 * @param sz
	 *            String to search
	 * @return number of occurrences
	 */
	public static int countDelimeters(String st, String sz) {
		// Counts non-overlapping matches: "aaaa" with "aa" gives 2, and "aaa" with "aa" gives 1.
		int count = 0;
		int index = st.indexOf(sz);

		while (index != -1) {
			count++;
			// Cutting past the end of the match means the next search cannot reuse any of its
			// characters.
			st = st.substring(index + sz.length());
			index = st.indexOf(sz);
		}

		return count;
	}

        /**
	 * utility method to find out the seconds sice midnight for a given time
	 * 
	 * @param date
	 * @return
	 */
	public static long secondsSinceMidnight(Calendar date) {
		Calendar now = date;
		
		// A null date means the current wall-clock time in the default time zone.
		if (date == null) {
			now = Calendar.getInstance();
			now.setTime(new Date());
		}
		
		// Example: 01:02:03 gives 3600 + 120 + 3 = 3723. The result is always in 0..86399.
		return ((now.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (now
				.get(Calendar.MINUTE) * 60) + now.get(Calendar.SECOND));
	}
	

	/**
	 * Generates mapping options based on arx form details
	 * 
	 * @param arxForm
	 *            arx form info
	 * @param dbForm
	 *            database form info
	 * @return MappingOptions which can be used to import records
	 */
	public static MappingOptions generateMappingsForARX(FormInformation arxForm, FormInformation dbForm) {
		Logger logger = ThreadLocalStorage.getLogger();

		MappingOptions mapping = new MappingOptions();
		Mapping currentMapping;
		logger.info(ImportErrors.GENERATE_MAPPING_INFO.toDefMsg());
		
		// The result is keyed by ARX field id. The token index comes from the database form field
		// that has the same id.
		for (FieldInformation ff : arxForm.getFields().values()) {
			//skip fields without a data type
			if ((ff.getDataType() == null)) {
				continue;
			}
			currentMapping = new Mapping();
			
			currentMapping.setType(Mapping.Type.FIELDID);
			currentMapping.setFieldId(ff.getFieldId());
			currentMapping.setFieldName(ff.getName());
			FieldInformation tempForm = dbForm.getFields().get(ff.getFieldId());
			
			
			//skip if the field is missing on the database form or the data types differ
			if ((tempForm == null)
					|| !ff.getDataType().equals(tempForm.getDataType())) {
				continue;
			}

			currentMapping.setTokenIndex(tempForm.getTokenIndex());
			mapping.addMapping(ff.getFieldId(), currentMapping);
		}

		return mapping;
	}

	/**
	 * Matches server fields to header names by exact text. The position in textForm becomes both
	 * the mapping's field id and its token index. indexOf takes the first hit, so a repeated
	 * header name always maps to its first column.
	 */
	public static MappingOptions generateMappingsForTextFiles(FormInformation serverForm, List<String> textForm, boolean addHeaderInfo) {
		Logger logger = ThreadLocalStorage.getLogger();
		MappingOptions mapping = new MappingOptions();
		Mapping currentMapping;
		logger.info(ImportErrors.GENERATE_MAPPING_INFO.toDefMsg());
		int index;
		
		for (FieldInformation ff : serverForm.getFields().values()) {
			
			//skip field id 15
			if (ff.getFieldId() == 15) {
				continue;
			}
			
			index = textForm.indexOf(ff.getName());
			
			if (index ==  -1) {
				continue;
			}
		
			currentMapping = new Mapping();
			
			currentMapping.setType(Mapping.Type.FIELDID);
			currentMapping.setFieldId(index);
			currentMapping.setTokenIndex(index);
			
			if (addHeaderInfo) {
				currentMapping.setFieldName(textForm.get(index));	
			} else {
				// Without header info the name is built from the position, for example "Field 3".
				currentMapping.setFieldName(fieldPrefix + index);	
			}
				
			mapping.addMapping(ff.getFieldId(),currentMapping);
		}

		return mapping;
	}
	
	/**
	 * Generates mapping options for text files, uses token index from field information object
	 * 
	 * @param serverForm server form
	 * @param textForm text form
	 * @return MappingOptions which can be used to import records
	 */
	public static MappingOptions generateMappingsForTextFiles(FormInformation serverForm, FormInformation textForm) {
		Logger logger = ThreadLocalStorage.getLogger();
		MappingOptions mapping = new MappingOptions();
		Mapping currentMapping;
		logger.info(ImportErrors.GENERATE_MAPPING_INFO.toDefMsg());
		FieldInformation textFF;
		int index;
		
		for (FieldInformation ff : serverForm.getFields().values()) {
			
			//skip field id 15
			if (ff.getFieldId() == 15) {
				continue;
			}
			
			textFF = null;
			// Linear search by exact name. The first text field with that name wins.
			for (FieldInformation tff: textForm.getFields().values()) {
				if (ff.getName().equals(tff.getName())) {
					textFF = tff;
					break;
				}
			}
			
			if (textFF ==  null ) {
				continue;
			}
			
			index = textFF.getTokenIndex();
			// A token index of -1 means the text field has no column, so it is not mapped.
			if (index == -1) {
				continue;
			}
			
			currentMapping = new Mapping();
			
			currentMapping.setType(Mapping.Type.FIELDID);
			currentMapping.setFieldId(index);
			currentMapping.setTokenIndex(index);
			currentMapping.setFieldName(textFF.getName());
				
			mapping.addMapping(ff.getFieldId(),currentMapping);
		}

		return mapping;
	}
	
	/**
	 * Utility method to return the single object
	 * 
	 * @return
	 */
	public static Util getInstance() {
		return instance;
	}
	
	/**
	 * Gets the <b>FormInformation</b> object containing all basic details of ARSystem
	 * <li>Only some of the important details as below
	 * <li>field id
	 * <li>field name
	 * <li>field datatype
	 * <li>field default value (if any)
	 * <li>field max size
	 * <li>field option values like required, optional, system etc
	 * 
	 * @param formName 
	 * @return <b>FormInformation</b> object containing field details
	 * @throws ARException
	 */
	public static FormInformation getServerForm(ImportOptions options, String formName) throws ARException {
		
		FormInformation form = new FormInformation();
		List<Field> fields = options.getContext().getListFieldObjects(formName, 1);
		// A null field list still yields a form, with no fields but with name and server set.
		if (fields != null) {
			FieldInformation ff;

			for (Field field : fields) {
				ff = new FieldInformation();

				ff.setFieldId(field.getFieldID());
				ff.setDataType(DataType.toDataType(field.getDataType()));
				ff.setDefaultValue(field.getDefaultValue());
				ff.setLimit(field.getFieldLimit());
				ff.setName(field.getName());
				ff.setFieldOption(field.getFieldOption());

				// Keyed by field id, so a repeated id keeps only the last field read.
				form.getFields().put(ff.getFieldId(), ff);
			}
		}
		
		//set form name and server
		form.setName(formName);
		form.setServer(options.getContext().getServer());

		return form;
	}
	
	/**
	 * Finds the mapping file whose first line is equal to the given first field name
	 * 
	 * @param mappingDir
	 *            location where mapping files are present
	 * @param firstFieldName
	 *            first field in data file
	 * @param charSet
	 * @return name of the mapping file whose first line matches with given
	 *         firstFieldName
	 * @throws IOException
	 */
	public static String findMappingFile(String mappingDir, String firstFieldName, String charSet) throws IOException {
		String retVal = null;
		String line;
		BufferedReader fid;
		FileInputStream fileinput;
		String[] estr;

		if (mappingDir == null || mappingDir.length() == 0)
			mappingDir = new File(".").getCanonicalPath();

		File fmapFiles = new File(mappingDir);
		estr = fmapFiles.list();

		estr = fmapFiles.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The extension test ignores case, so "a.arm" and "A.ARM" both match.
				if (name.toUpperCase().endsWith(".ARM")) {
					return true;
				}

				return false;
			} 
	    });  
		
		// File.list returns null when the path is not a readable directory.
		if (estr == null) {
			throw new IOException(ImportErrors.IO_ERROR_ON_MAPPING_DIR_RETRIEVE.toDefMsg() + mappingDir);
		}

		// Every file is read and a later match overwrites an earlier one. The last matching file
		// in listing order wins, and File.list does not fix that order.
		for (String fileName : estr) {
			fileinput = null;
			InputStreamReader reader;
			try {
				fileinput = new FileInputStream(fmapFiles.getCanonicalPath() + System.getProperty("file.separator") + fileName);
				if (charSet != null && charSet.length() > 0) {
					reader = new InputStreamReader(fileinput, charSet);
				} else {
					reader = new InputStreamReader(fileinput);
				}
				
				fid = new BufferedReader(reader);

				line = fid.readLine();
				// Only the first line is compared, exactly and case-sensitively.
				if ((line != null) && line.equals(firstFieldName))
					retVal = fileName;

				fid.close();
			} finally {
				if (fileinput != null) {
					fileinput.close();
				}
			}
		}

		if (retVal == null) {
			return null;
		}

		// Directory and file name are joined with "/".
		return (mappingDir + "/" + retVal);
	}
	
	/**
	 * logs the message with a message-only layout when a file appender is set
	 * 
	 * @param message
	 */
	public static void logEntry(String message) {
		Logger logger = ThreadLocalStorage.getLogger();
		// Nothing is logged when no file appender is set.
		if (Util.getInstance().getFileAppender() != null) {
			Layout layout = Util.getInstance().getFileAppender().getLayout();
			// The appender's layout is swapped for plain "%m%n" for this one call, then put back,
			// so the entry is written without the usual pattern prefix.
			Util.getInstance().getFileAppender().setLayout(messageLayout);
			logger.info(message);
			Util.getInstance().getFileAppender().setLayout(layout);
		}
	}
	
	public static final String dot = ".";

	public void setFileAppender(FileAppender fl) {
		this.fileAppender = fl;
	}
	
	public FileAppender getFileAppender() {
		return this.fileAppender;
	}
}
