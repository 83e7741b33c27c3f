package com.zaldetra.arsys.artools.arvalidateid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes, per application, a report of the field IDs of all the forms in server and the application ID range they fall in.
 */
public class ValidateId {
	
	private static ARLogger logger = ARLogger.getLogger(ValidateId.class);
	static String directory; 
	private static String APPSCENTRAL_USER = null;
	private static String APPSCENTRAL_PASSWORD = null;
	private static String APPSCENTRAL_AUTHENTICATION = null;
	private static String APPSCENTRAL_LOCALE = null;
	private static String APPSCENTRAL_SERVER = null;
	private static String APPSCENTRAL_SERVERPORT = null;

	/**
	 * This map is static and never cleared, so entries persist across instances and validate
	 * calls. Each range is kept under its application name followed by '#' and its bounds.
	 */
	static Map<String, AppRangeInfo> appObjectMap = new HashMap<String, AppRangeInfo>();
	
	
	/**
	 * Failures are only printed. Fields not yet read keep their previous values, which are null on
	 * first use.
	 */
	public ValidateId() {
		
		logger.debug("Read appscentral server info from property file");
		try {
			APPSCENTRAL_USER = ARCommandHelper.getPropertyValue("appscentral.arserveruser.user");
			APPSCENTRAL_PASSWORD = ARCommandHelper.getPropertyValue("appscentral.arserveruser.password");
			APPSCENTRAL_AUTHENTICATION = ARCommandHelper.getPropertyValue("appscentral.arserveruser.authentication");
			APPSCENTRAL_LOCALE = ARCommandHelper.getPropertyValue("appscentral.arserveruser.locale");
			APPSCENTRAL_SERVER = ARCommandHelper.getPropertyValue("appscentral.arserveruser.server");
			APPSCENTRAL_SERVERPORT = ARCommandHelper.getPropertyValue("appscentral.arserveruser.serverport");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	/**
	 * Load contents of map with entries of appscentral form ABI_FieldIDRanges
	 * @throws ARToolsException 
	 */
	private static void loadMap() throws ARToolsException
	{
		try {
			// A missing port property makes parseInt throw NumberFormatException. That is not an
			// ARException, so it leaves loadMap unwrapped, and validate then wraps it.
			ARServerUser context = new ARServerUser(APPSCENTRAL_USER,APPSCENTRAL_PASSWORD,APPSCENTRAL_AUTHENTICATION,APPSCENTRAL_LOCALE,APPSCENTRAL_SERVER,Integer.parseInt(APPSCENTRAL_SERVERPORT));
			// The qualification "1=1" selects every entry. Only the three listed field IDs are
			// read below.
			List<Entry> entries =  context.getListEntryObjects("ABI_FieldIDRanges", context.parseQualification("ABI_FieldIDRanges","1=1"), 0, 0, null,
					new int[] {536870915,536870917,536870918}, false, null);
			logger.debug("Created entry list from appscentral: "+entries);
			for (Entry entry : entries) 
			{
				Value appName = entry.get(536870915);
				Value minId = entry.get(536870917);
				Value maxId = entry.get(536870918);
				String appNameStr = "";
				int minIdInt = 0;
				int maxIdInt = 0;
				// Missing values fall back to "" and 0, which gives a range of 0 to 0.
				if(appName != null)
					appNameStr = appName.toString();
				if(minId != null)
					minIdInt = minId.getIntValue();
				if(maxId != null)
					maxIdInt = maxId.getIntValue();
				AppRangeInfo appRangeInfo = new AppRangeInfo(appNameStr,minIdInt,maxIdInt,minIdInt,maxIdInt);
				appObjectMap.put(appNameStr+"#"+minIdInt+"-"+maxIdInt,appRangeInfo);
				
			}
		} catch (ARException e) {
			logger.error(e.getMessage(),e);
			throw new ARToolsException(e.getMessage());
		}
	
	}
	/**
	 * Writes one report file per application into the given directory.
	 * @param context
	 * @param directory
	 * @return true when all reports were written
	 * @throws ARToolsException
	 */
	boolean validate(ARServerUser context, String directory) throws ARToolsException 
	{
		// This is static, so createFile sees it. It is shared by all instances.
		ValidateId.directory = directory;

		try {
			loadMap();
		} catch (Exception e1) {
			logger.error(e1.getMessage(),e1);
			throw new ARToolsException(e1.getMessage());
		} 

		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		File file = null;
		// Holds one open writer per key until the finally block. Insertion order makes writers
		// close in the order their files were opened.
		Map<String,BufferedWriter> map = new LinkedHashMap<String,BufferedWriter>();

		try 
		{
			List<String> formList = context.getListForm();
			logger.debug("Created list of all forms from input server");
			for (String form : formList) 
			{
				ObjectPropertyMap props = context.getForm(form).getProperties();
				// forms without property 90002 are reported under "others"
				if(props != null && props.containsKey(90002))
				{
					Value app = props.get(90002);
					// A form whose property is present but null is written to no file.
					if( app != null)
					{
						createFile(map, app.toString(), form,file,fileWriter,bufferedWriter,context);	
					}	
				}
				else
				{
					createFile(map, "others", form,file,fileWriter,bufferedWriter,context);	
				}
				
				
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new ARToolsException(e.getMessage());
		} finally
		{
			
			try {
				// Also runs after a failure, so writers opened before the error are still closed
				// and flushed.
				for (Map.Entry<String, BufferedWriter> entry : map.entrySet()) 
				{
					entry.getValue().close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				throw new ARToolsException(e.getMessage());
			}
		}
		return true;

	}
	
	/**
	 * Opens the report file for the given key on first use and writes the fields of the form into it.
	 * @param map
	 * @param key
	 * @param formName
	 * @param file
	 * @param fileWriter
	 * @param bufferedWriter
	 * @param context
	 * @throws ARToolsException
	 */
	private static void createFile(Map<String, BufferedWriter> map, String key, String formName, File file, FileWriter fileWriter, BufferedWriter bufferedWriter, ARServerUser context) throws ARToolsException
	{
		try {
			if(!map.containsKey(key))
			{
				// The key becomes the file name: key "others" gives directory/others.csv.
				String fileDirectory = (directory == null || directory.isEmpty()) ? key+".csv" : directory+File.separator+key+".csv";
				String outputFile = new File(fileDirectory).getAbsolutePath();
				file = new File(outputFile); 
				// Opened in append mode, so an existing file of the same name keeps its content
				// and gets another header line.
				fileWriter = new FileWriter(outputFile,true);
				bufferedWriter = new BufferedWriter(fileWriter);
				map.put(key, bufferedWriter);
				logger.info(outputFile+" file created");
				// The header is written only when the file is first opened in this run.
				bufferedWriter.write("FORM NAME,FIELD/VUI ID,OBJECT TYPE[field/vui],APPLICATION");
				bufferedWriter.newLine();
						
			}
			if(map.containsKey(key))
			{
				writeOutput(map.get(key), formName, context);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new ARToolsException(e.getMessage());
		} 
	}

	/**
	 * Writes a line per field and matching application range; "???" when no range matches.
	 * @param bufferedWriter
	 * @param formName
	 * @param context
	 * @throws ARToolsException
	 */
	private static void writeOutput(BufferedWriter bufferedWriter, String formName, ARServerUser context) throws ARToolsException
	{
		try {
			List<Integer> field = context.getListField(formName, 511, 0L);
			for (Integer id : field) 
			{
				logger.debug("Processing id: "+id+" of form: "+formName);
				boolean flag = false;
				for (Map.Entry<String, AppRangeInfo> entry : appObjectMap.entrySet()) 
				{
					String appName = entry.getKey().substring(0, entry.getKey().lastIndexOf('#')); 
					AppRangeInfo value = entry.getValue();
					long minId = value.getMinFieldId();
					long maxId = value.getMaxFieldId();
					// Both bounds are inclusive: a range of 1000 to 1999 matches IDs 1000 and
					// 1999. A field inside several overlapping ranges gets one line per matching
					// application, in HashMap iteration order.
					if(id >= minId && id <= maxId)
					{
						bufferedWriter.write(formName+","+id+","+"field"+","+appName);
						bufferedWriter.newLine();
						flag = true;
					}
				}
				// The "???" line is written only when no range matched.
				if(!flag)
				{
					bufferedWriter.write(formName+","+id+","+"field"+","+"???");
					bufferedWriter.newLine();
				}
						
				
				
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new ARToolsException(e);
		}	
	}

}
