/*
 * Reads a tagged, line-based ARM file into an ImportOptions object and its MappingOptions, and
 * writes import options back out in the same format. populateFromARM reads lines until an end line
 * or end of file. It dispatches each line by its leading tag to a small extract helper that strips
 * the tag, trims the rest and converts it. Mapping and Fallback-Mapping lines go through
 * parseMapping, which classifies a value by how many dollar signs it holds. saveToARM writes the
 * settings and mappings of the first file form as "Tag: value" lines with CRLF endings, the shape
 * the extract helpers read back. The options field, set at construction, lets a data file given on
 * the command line override the ARM file and supplies the file type used to read Field-n names.
 */
package com.zaldetra.arsys.server.domain.imports.data.arm;

import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.Util;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Parses the tags and mappings of an ARM file into the import options
 * and mapping options, and writes them back out to an ARM file.
 * 
 * @see Parser
 * @see FormInformation
 * 
 */
public class ARMParser extends Parser
{
	private static Logger logger = LoggerFactory.getLogger(ARMParser.class);
	/**
	 * Public constant for the mapping delimiter; the parsing code in this class uses the literal
	 * "$" directly.
	 */
	public static final String  DELIMETER       = "$";
	private static final String SPACE           = " ";
	/**
	 * Options supplied at construction. extractImportFileName reads them for a command-line data
	 * file, and parseMapping reads the data file type from them when no form is given.
	 * populateFromARM and saveToARM work on their own options argument instead, which shadows this
	 * field.
	 */
	private ImportOptions       options;
    /**
     * Looked up once in the constructor; only extractServerName uses it.
     */
    private final Configurator configurator;
	/**
	 * Line ending for every line saveToARM writes; BufferedReader.readLine in populateFromARM
	 * removes it again when reading.
	 */
	private static final String LINEFEED        = "\r\n";
	
	
	/**
	 * Constructor
	 * 
	 */
    public ARMParser(ImportOptions options)
    {
        
    	super();
        
        this.options = options;
        // Bean lookup by name, so constructing this parser needs a Spring context that holds a
        // bean named configurator.
        this.configurator = (Configurator) ContextFactory.createSpringBean("configurator");
        
        
        
    }
    
	/**
	 * This routine is used to parse the mapping strings that are used in
	 * the ARM files.  These mapping strings are collection of imbedded
	 * fieldIds and keywords that are used to produce a string value for a 
	 * field value.
	 *  
	 * @param armString
	 * @param schemaInfo This maybe null, if this is the case then assume the schema
	 * 						is absent.  
	 * @return the parsed mapping
	 * 
	 *  */
	public Mapping parseMapping(String armString, FormInformation schemaInfo)
	{

		// The later NONE check relies on a fresh Mapping keeping type NONE until one of the
		// branches below sets a type.
		Mapping result = new Mapping();
	
		// Comparisons use this trimmed copy, while the dollar count and the keyword lookup use the
		// raw input. Surrounding spaces therefore do not change the count but can change the
		// keyword match.
		String parseString = armString.trim();
		// The switch takes this as the number of dollar signs, as the case comments do: "abc"
		// gives 0, "$8$" gives 2, and "$8$-$9$" gives 4.
		int numDelimeters = Util.countDelimeters(armString, "$");


		
		//determine the type. 
		// 0 - constant, or collection of keywords and fields
		// 1 - constant with contents of $, collection of keywords and fields
		// 2 - constant is null, pure keyword, pure field 
		// > 2 - collection of keywords and fields.
		
		switch(numDelimeters){
		
		// With fewer than two dollar signs no reference can be enclosed, so the raw, untrimmed
		// text is kept as the constant, e.g. "Open" or "cost $5".
		case 0:
		case 1:
			//The whole value is either a constant or combination of keywords and fields
			//either way at present this is a constant
			result.setType(Mapping.Type.CONSTANT);
			result.setConstant(armString);
			break;
			
		// Exactly two dollar signs are tried in order as an empty constant "$$", the null keyword
		// "$--1$", a single "$x$" reference, and otherwise a compound such as "Name: $8$".
		case 2:
			//value could be null constant, pure keyword
			if (parseString.length()==2 && parseString.startsWith("$") && parseString.endsWith("$")){
				//null constant found
				result.setType(Mapping.Type.CONSTANT);
				// Input that is "$$" after trimming becomes an empty constant, not a null keyword.
				result.setConstant("");
			}else if ("$--1$".equals(parseString)){
				//pure keyword found, and it is a null value keyword version
				result.setType(Mapping.Type.KEYWORD);
				// Matched before the dollar signs are stripped because "--1" would not parse as an
				// integer below; it is the same form parseCompound gives "$NULL$".
				result.setKeyword(-1);
			}else if (parseString.startsWith("$") && parseString.endsWith("$")) {
				//looks like a formula but with a single reference
				//lets see if this is fieldid, keyword or compound

				//remove the leading and trailing dollar signs
				parseString = parseString.substring(1, parseString.length() - 1);

				// Non-numeric text such as "NULL" or a field name makes parseInt throw, which
				// sends control to the catch block below for name-based matching.
				try{
					//attempt to see if this is a field id reference
					int number =Integer.parseInt(parseString);
					// Positive numbers are field ids, e.g. "$8$" gives FIELDID 8. Zero and
					// negatives are keywords written negated, e.g. "$-5$" looks up keyword 5.
					if (number>0){
						//positive integer value in the expected range for field id
						//so wrap up as a field id.
						result.setType(Mapping.Type.FIELDID);		
						result.setFieldId(number);
					}else{
						//alternate ways to represent a keyword as a negative number 
						result.setType(Mapping.Type.KEYWORD);
						// Negate so the number handed to toKeyword is positive.
						number *= -1;
						result.setKeyword(Keyword.toKeyword(number));

						// A null from toKeyword raises ARImportException, which the
						// catch(Exception) right below also receives.
						if(result.getKeyword() == null) {
                            throw new ARImportException("Unable to convert value to keyword : " + parseString);
                        }
					}

				}catch(Exception e)
				{

					//check to see if the string maps to a keyword value
					//do the reverse of mapping the keywords to a string value
					if ("$NULL$".equals(armString.trim()))
					{
						// The literal "$NULL$" is the named form of the null keyword, stored as -1
						// like "$--1$".
						result.setType(Mapping.Type.KEYWORD);
						result.setKeyword(new Integer(-1));
					}
					else
					{
						// Compares the whole untrimmed input, dollar signs included, with each
						// keyword's toString(); the first equal keyword wins.
						for (Keyword keyword : Mapping.getKeywords())
						{
							if (armString.equals(keyword.toString()))
							{
								//pure keyword found
								result.setType(Mapping.Type.KEYWORD);
								result.setKeyword(keyword);
								break;
							}
						}
					}

					// Taken only if none of the keyword branches set a type, so the text is
					// treated as a field name or id.
					if (result.getType()== Mapping.Type.NONE){

						//ok, the formula is probably an actual field, or a compound of both
						
						if (schemaInfo!=null)
						{
							
							/*
							 * Verify we match either the NAME or FIELD id 
							 */
							for (FieldInformation fieldInfo : schemaInfo.getFields().values()) {
								
							    // A field matches when the text equals either its name or its id
							    // written in decimal. The loop does not stop at a match, so with
							    // several matches the last field visited sets the result.
							    if (parseString.equals(fieldInfo.getName())) {
									result.setType(Mapping.Type.FIELDID);		
									result.setFieldName(fieldInfo.getName());
									result.setFieldId(fieldInfo.getFieldId()); 
								} else if  (parseString.equals(Long.toString(fieldInfo.getFieldId()))) {
									result.setType(Mapping.Type.FIELDID);		
									result.setFieldName(fieldInfo.getName());
									result.setFieldId(fieldInfo.getFieldId()); 
								}
							}
						}
						else
						{
							// Without a form the name cannot be resolved to an id here, so it is
							// kept as a FIELDNAME mapping. extractMapping always takes this path
							// because it passes a null form.
							result.setType(Mapping.Type.FIELDNAME);
							result.setFieldName(parseString);
							
							
							/*
							 * CSV and ASC files without a form use "Field-<n>" names for the n-th token
							 */
							if ((options.getFileOptions().getType().equals("CSV")
									|| options.getFileOptions().getType().equals("ASC")) 
									&& result.getFieldName().startsWith("Field-"))
							{
								// Field-n names are one-based in the ARM file and stored
								// zero-based: "Field-3" gives field id and token index 2. This
								// needs options with file options set, and a suffix that is not an
								// integer makes parseInt throw out of this method.
								String indexString = result.getFieldName().replace("Field-", "").trim();
								Integer index = Integer.parseInt(indexString);
								result.setFieldId(index -1);
								result.setTokenIndex(index -1);
							}
								
							
							
						}
							

					}
				}


				
			}
			else
			{
				// Two dollar signs that do not frame the whole trimmed value, e.g. "Id $8$", form
				// a compound.
				result.setType(Mapping.Type.COMPOUND);
				String strMap = parseCompound(armString, schemaInfo);
				result.setCompound(strMap);	
			}
			
			break;
		default:
			//parse this into a compound mapping object.
			String strMap = parseCompound(armString, schemaInfo);
			result.setType(Mapping.Type.COMPOUND);
			result.setCompound(strMap);
		}	
				
		return result;
	}
	

	/**
	 * Rewrites a compound so every reference is numeric. "$NULL$" becomes "$--1$", each keyword's
	 * text becomes "$-<keyword number>$", and "$<field name>$" becomes "$<field id>$". With a form
	 * field Status whose id is 7, "Was $Status$" becomes "Was $7$". Without a form the text comes
	 * back unchanged.
	 */
	private String parseCompound(String strARMString, FormInformation schemaInfo)
	{

		String strMap = strARMString;
		if (schemaInfo!=null)
		{
			//replace NULL, then keywords, then field names with their ids
			strMap = strMap.replace("$NULL$", "$--1$");
			
			// NULL is replaced before the keyword loop so that it ends in the "$--1$" form
			// parseMapping also accepts.
			for (Keyword keyword : Mapping.getKeywords())
			{
				strMap = strMap.replace(keyword.toString(), "$-" + keyword.toInt() + "$");
			}				

			for (FieldInformation fieldInfo : schemaInfo.getFields().values())
			{
				// Only names wrapped in dollar signs are replaced, so a field name appearing in
				// plain text is left alone.
				strMap = strMap.replace("$" + fieldInfo.getName() + "$", "$" + fieldInfo.getFieldId() + "$");
			}	


			return strMap;
		}

		return strMap;
	}

		
	/**
	 * Needs at least two characters after the tag, as saveToARM's ": 1" provides;
	 * "Allow-Too-Few-Fields:1" is one character short and throws. Only 1 means true. Any other
	 * integer is false, and non-numeric text makes parseInt throw NumberFormatException.
	 */
	private boolean extractAllowTooFew(String strLine) throws ARImportException
	{
		if (strLine.length()>"Allow-Too-Few-Fields:".length() + 1){
			int tooFew = Integer.parseInt(strLine.substring("Allow-Too-Few-Fields:".length()).trim());
			if (tooFew == 1)
			{
				return true;
			} 
			else 
			{
				return false;
			}

		}
		else
		{
			throw new ARImportException("Allow-Too-Few-Fields:is not defined");
		}
	}

	/**
	 * Same rules as the too-few reader: 1 is true, any other integer is false, and fewer than two
	 * characters after the tag throws.
	 */
	private boolean extractAllowTooMany(String strLine) throws ARImportException
	{
		if (strLine.length() > "Allow-Too-Many-Fields:".length() + 1)
		{

			int tooMany = Integer.parseInt(strLine.substring("Allow-Too-Many-Fields:".length()).trim());
			if (tooMany == 1){
				return true;
			}else{
				return false;

			}
		}
		else
		{
			throw new ARImportException("Allow-Too-Many-Fields:is not defined");
		}
	}

	/**
	 * The integer is turned into a BadRecords value by fromARMValue; saveToARM writes it back
	 * through getARMValue.
	 */
	private DataOptions.BadRecords extractBadRecordHandling(String strLine) throws ARImportException
	{
		if (strLine.length() > "Bad-Record-Handling:".length() + 1)
		{
			int badRecordNum = Integer.parseInt(strLine.substring("Bad-Record-Handling:".length()).trim());
			return DataOptions.BadRecords.fromARMValue(badRecordNum);
		}
		else
		{
			throw new ARImportException("Bad-Record-Handling:is not defined");	
		}
	}
	
	/**
	 * Flag reader with the same 1-is-true rule and the same two-character minimum after the tag.
	 */
	private boolean extractDisablePattern(String strLine) throws ARImportException
	{
		if (strLine.length() > "Disable-Pattern:".length() + 1)
		{
			int disPatternNum = Integer.parseInt(strLine.substring("Disable-Pattern:".length()).trim());
			if (disPatternNum == 1)
			{
				return true;
			}
			else
			{
				return false;

			}
		}
		else
		{
			throw new ARImportException("Disable-Pattern:is not defined");
		}
	}
	
	/**
	 * Flag reader with the same 1-is-true rule; fewer than two characters after the tag throws.
	 */
	private boolean extractDisableRequired(String strLine) throws ARImportException
	{
		if (strLine.length() > "Disable-Required-ness:".length() + 1)
		{
			int disRequiredNum = Integer.parseInt(strLine.substring("Disable-Required-ness:".length()).trim());
			if (disRequiredNum == 1)
			{
				return true;
			}
			else
			{
				return false;

			}
		}
		else
		{
			throw new ARImportException("Disable-Required-ness:is not defined");
		}
	}
	
	/**
	 * The integer is turned into a DuplicateHandling value by fromARMValue; saveToARM writes it
	 * back through getARMValue.
	 */
	private  DataOptions.DuplicateHandling extractDuplicateIDHandling(String strLine) throws ARImportException
	{
		if (strLine.length() > "Duplicate-Id-Handling:".length() + 1){
			int duplicateIDNum = Integer.parseInt(strLine.substring("Duplicate-Id-Handling:".length()).trim());
			return  DataOptions.DuplicateHandling.fromARMValue(duplicateIDNum);
			
		}
		else
		{
			throw new ARImportException("Duplicate-Id-Handling:is not defined");
		}
	}
	
	/**
	 * Unlike the other readers, a separator line without a value yields an empty string instead of
	 * throwing. Because of the trim, a separator made only of spaces or tabs also comes back
	 * empty.
	 */
	private String extractFieldSeparator(String strLine) throws ARImportException
	{
		if (strLine.length() > "Import-Field-Separator:".length()  + 1){
			return strLine.substring("Import-Field-Separator:".length()).trim();

		}
		else
		{
			return "";
		}
	}
	
	
	/**
	 * Flag reader for whether the data file has a title row; 1 is true and any other integer is
	 * false.
	 */
	private boolean extractFieldTitles(String strLine) throws ARImportException
	{
		if (strLine.length() > "Import-Field-Titles:".length() + 1)
		{
			int fieldTitleNum = Integer.parseInt(strLine.substring("Import-Field-Titles:".length()).trim());
			if (fieldTitleNum == 1)
			{
				return true;
			}
			else
			{
				return false;

			}
		}
		else
		{
			throw new ARImportException("Import-Field-Titles:is not defined");
		}
	}
	
	
	/**
	 * Translates the numeric format into the type names used elsewhere: 1 is ASC, 2 is CSV, 3 is
	 * ARX and 4 is XML. getDataTypeValue does the reverse when saving, and any other number
	 * throws.
	 */
	private String extractImportFileFormat(String strLine) throws ARImportException
	{
		if (strLine.length() > "Import-File-Format:".length() + 1)
		{
			
			int format = Integer.parseInt(strLine.substring("Import-File-Format:".length()).trim());
			switch (format)
			{
			case 1:
				return "ASC";
				
            case 2:
                return "CSV";
                
            case 3:
                return "ARX";
            
            case 4:
                return "XML";

            default:
            	throw new ARImportException("Import-File-Format: has an unsupported value");
            	
			}
		}
		else
		{
			throw new ARImportException("Import-File-Format:is not defined");
		}
	}
	
	
	/**
	 * A non-empty data file already in the constructor's options wins over the ARM line. It is
	 * checked first, so the line need not hold a value at all in that case.
	 */
	private String extractImportFileName(String strLine) throws ARImportException
	{
		
		   /*
         * Override ARM file values with command line values
         */
        if (getOptions() != null && getOptions().getFileOptions().getDataFile() != null
            && getOptions().getFileOptions().getDataFile().length() > 0)
        {
            if (logger.isInfoEnabled()){
            	logger.info(MessageFormat.format("Using data file as specified on the command line: {0}", getOptions().getFileOptions().getDataFile()));
            }
            return getOptions().getFileOptions().getDataFile();
        }
		
		
		if (strLine.length() > "Import-Filename:".length() + 1)
		{
			return  strLine.substring("Import-Filename:".length()).trim();
			
		}
		else
		{
			throw new ARImportException("Import-Filename:is not defined");
		}
	}
	
	/**
	 * Splits "Mapping: <field id>=<value>" at the first equals sign, so "Mapping: 8=$Status$"
	 * gives field 8 with a FIELDNAME mapping for Status. The id must be an integer, and a line
	 * without "=" makes indexOf return -1 and the substring call throw.
	 */
	private void extractMapping(String line, boolean isFallback, MappingOptions maps) throws ARImportException {
	    String process;
	    if (isFallback) {
	        process = line.substring("Fallback-Mapping:".length()).trim();
	    } else {
            process = line.substring("Mapping:".length()).trim();
        }
        int equalsPos = process.indexOf("=");
        String strFieldId = process.substring(0, equalsPos).trim();
        
        // Only the text after the first equals sign is passed on, so equals signs inside the value
        // are kept.
        Mapping fieldMapping = parseMapping(process.substring(equalsPos + 1), null);
        int fieldId = Integer.parseInt(strFieldId);
        // Fallbacks and regular mappings go into separate collections of the same MappingOptions,
        // keyed by field id.
        if (isFallback) {
            maps.addFallback(fieldId, fieldMapping);
        } else {
            maps.addMapping(fieldId, fieldMapping);
        }
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("Extracted mapping : isFallback {0} : Instance {1}", isFallback, fieldMapping));
        }
	}
	
	
	/**
	 * Returns the trimmed form name; fewer than two characters after the tag throws.
	 */
	private String extractSchemaName(String strLine) throws ARImportException
	{
		if (strLine.length() > "SchemaName:".length() + 1){
			return strLine.substring("SchemaName:".length()).trim();
		}
		else
		{
			throw new ARImportException("SchemaName:is not defined");
		}
	}
	
	
	/**
	 * Takes the server name from the common configuration, not from the line, which appears only
	 * in the log message; saveToARM passes null. On an ARException it logs and returns null, with
	 * the stack trace only at debug level.
	 */
	private String extractServerName(String strLine) throws ARImportException
	{
	    try {
	        final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
	        return commonConfig.getServerName();
	    } catch (ARException e) {
	        if (logger.isDebugEnabled()) {
	            logger.debug("Unable to extract server name from : " + strLine, e);
	        } else {
                logger.error("Unable to extract server name from : " + strLine);
            }
	        return null;	        
	    }
	    
	}
	
	
	/**
	 * One flag drives both leading and trailing stripping in populateFromARM.
	 */
	private boolean extractTrimValues(String strLine) throws ARImportException
	{
		if (strLine.length() > "Strip-White-Space:".length() + 1){
			int trimValues = Integer.parseInt(strLine.substring("Strip-White-Space:".length()).trim());
			if (trimValues == 1)
			{
				return true;
			}
			else
			{
				return false;

			}
		}
		else
		{
			throw new ARImportException("Strip-White-Space:is not defined");
		}	
	}
	
	/**
	 * Flag reader for value truncation with the same 1-is-true rule.
	 */
	private boolean extractTruncateValues(String strLine) throws ARImportException
	{
		if (strLine.length() > "Truncate-Values:".length() + 1)
		{
			int truncateValues = Integer.parseInt(strLine.substring("Truncate-Values:".length()).trim());
			if (truncateValues == 1)
			{
				return true;
			}
			else
			{
				return false;

			}
		}
		else
		{
			throw new ARImportException("Truncate-Values:is not defined");
		}
	}
	
	/** 
	 * Read the ARM file contents and populate the given import 
	 * options.  The data file given on the command line overrides the
	 * one read from the ARM file.
	 * 
	 * @param options
	 * @param fileName
	 * @param charSet
	 * @throws ARImportException
	 * @throws IOException
	 */
	public void populateFromARM(ImportOptions options,String fileName,String charSet) throws ARImportException, IOException
	{
		BufferedReader fileReader;
		// A missing file throws FileNotFoundException from here before anything is read.
		FileInputStream fis = new FileInputStream(fileName);
		InputStreamReader isr = null;
		try {
			// A named charset is used when given; otherwise the platform default is used.
			if (charSet!=null && charSet.length()>0){
				isr = new InputStreamReader(fis, charSet);
			}else{
				isr = new InputStreamReader(fis);
			}
				
		} catch (IOException e) {
			// An unknown charset name lands here. The stream is closed and isr stays null, so the
			// method returns without changing options.
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Exception encountered while parsing ARM file: {0}",e.getMessage()));
	        }

	        if (logger.isDebugEnabled()) {
	        	logger.debug("Exception encountered while parsing ARM file", e);
	        }
	        
			fis.close();
		}
		
		if (isr!=null){
			fileReader = new BufferedReader(isr);
			// Set before any line is read, so it stays true even when reading later fails.
			options.setFromARM(true);
			   
		    // One MappingOptions collects every Mapping and Fallback-Mapping line; the same
		    // instance is registered when the SchemaName line is met.
		    MappingOptions maps = new MappingOptions();
		    
	        boolean firstLine = true;
	        boolean endReached=false;
	        // Echo of the whole file, logged at info level once reading finishes without an error.
	        StringBuilder logBuffer = new StringBuilder();
			logBuffer.append(System.getProperty("line.separator"));
	       
	        try
	        {
	        	String strLine = fileReader.readLine();
	           while ((strLine != null) && (!endReached))
	           {
	        	   if (logger.isTraceEnabled()) {
	        		   logger.trace(MessageFormat.format("Processing : {0}", strLine));
	        	   }
	        	   logBuffer.append(strLine).append(System.getProperty("line.separator"));
	            
	              // The first line is taken as the mapping name and is still matched against the
	              // tags below.
	              if (firstLine) {
	                  maps.setMappingName(strLine);
	                  firstLine = false;
	                }
	              // Tags are matched by prefix in this else-if chain. A line matching none of
	              // them, such as ServerName:, is skipped.
	              if (strLine.startsWith("SchemaName:"))
	              {
	                  String schemaName = extractSchemaName(strLine);
	                  // The mappings are filed under the fixed form key ARImport_Data_Holder
	                  // paired with the schema name, and importing is limited to this one data
	                  // set.
	                  options.addMappingOptions("ARImport_Data_Holder", schemaName, maps);
                      options.setImportAllDataSets(false);
                      options.getFormMap().put("ARImport_Data_Holder", schemaName);
	              }
                  else if (strLine.startsWith("Import-Filename:"))
	              {
                	  options.getFileOptions().setDataFile(extractImportFileName(strLine));
	              }else if (strLine.startsWith("Import-File-Format:"))
	              {
	            	  options.getFileOptions().setType(extractImportFileFormat(strLine));
	              }else if (strLine.startsWith("Import-Field-Titles:"))
	              {
	            	  options.getFileOptions().setHasTitles(extractFieldTitles(strLine));
	              }else if (strLine.startsWith("Import-Field-Separator:"))
	              {
	            	  options.getFileOptions().setSeparator(extractFieldSeparator(strLine));
	              }else if (strLine.startsWith("Bad-Record-Handling:"))
	              {
	            	  options.getDataOptions().setBadRecordHandling(extractBadRecordHandling(strLine));
	              }else if (strLine.startsWith("Duplicate-Id-Handling:"))
	              {
	            	  options.getDataOptions().setDuplicateIdHandling(extractDuplicateIDHandling(strLine));
	              }else if (strLine.startsWith("Strip-White-Space:"))
	              {
	            	  // Strip-White-Space is a single flag in the file, so it sets both the
	            	  // leading and the trailing options.
	            	  boolean strip = extractTrimValues(strLine);
	            	  options.getDataOptions().setStripLeading(strip);
	            	  options.getDataOptions().setStripTrailing(strip);
	            	  
	              }else if (strLine.startsWith("Truncate-Values:"))
	              {
	            	  options.getDataOptions().setTruncate(extractTruncateValues(strLine));
	              }else if (strLine.startsWith("Disable-Required-ness:"))
	              {
	            	  options.getDataOptions().setDisableRequired(extractDisableRequired(strLine));
	              }else if (strLine.startsWith("Disable-Pattern:"))
	              {
	            	  options.getDataOptions().setDisablePattern(extractDisablePattern(strLine));
	              }else if (strLine.startsWith("Allow-Too-Many-Fields:"))
	              {
	            	  options.getDataOptions().setAllowTooMany(extractAllowTooMany(strLine));
	              }else if (strLine.startsWith("Allow-Too-Few-Fields:"))
	              {
	            	  options.getDataOptions().setAllowTooFew(extractAllowTooFew(strLine));
	              }else if (strLine.startsWith("Mapping:"))
	              {
	            	  extractMapping(strLine, false, maps);
	              } else if (strLine.startsWith("Fallback-Mapping:"))
	                {
	                    extractMapping(strLine, true, maps);
	                }else if (strLine.startsWith("end"))
	              {
	                  // Any line starting with end stops the loop, so lines after it are never
	                  // read.
	                  endReached = true;
	              }
	              else if (strLine.startsWith("Import-Log-Filename:"))
	              {
	            	  options.setLogFile(extractLogFile(strLine));
	              }else if (strLine.startsWith("24-Hour-Format:"))
	              {
	            	  options.getDataOptions().setUse24Hour(extract24HourMode(strLine));
	              }else if (strLine.startsWith("Time-Separator:"))
	              {
	            	  options.getDataOptions().setTimeSeperator(extractTimeSeperator(strLine));
	              }else if (strLine.startsWith("Date-Separator:"))
	              {
	            	  options.getDataOptions().setDateSeperator(extractDateSeperator(strLine));
	              }else if (strLine.startsWith("Long-Date-Format:"))
	              {
	            	  options.getDataOptions().setDateTimeFormat(extractLongDateFormat(strLine));
	              }else if (strLine.startsWith("Short-Date-Format:"))
	              {
	            	  options.getDataOptions().setDateFormat(extractShortDateFormat(strLine));
	              }else if (strLine.startsWith("Morning-String:"))
	              {
	            	  options.getDataOptions().setAMString(extractAMString(strLine));
	              }else if (strLine.startsWith("Afternoon-String:"))
	              {
	            	  options.getDataOptions().setPMString(extractPMString(strLine));
	              }
	           
	            // Reading the next line at the bottom keeps the loop test on both null and
	            // endReached.
	            strLine = fileReader.readLine();
	           } /* while strLine != null */
	           
	       
	           logBuffer.append(System.getProperty("line.separator"));
	           if (logger.isInfoEnabled()) {
	               logger.info(fileName + " : " + logBuffer.toString());
	           }
	        }
	        catch (IOException e)
	        {
	        	// A read error is logged and not rethrown. Options stay filled up to the failing
	        	// line, and the file echo is not logged.
	        	if (logger.isErrorEnabled()) {
	        		logger.error(MessageFormat.format("Exception encountered while parsing ARM file: {0}",e.getMessage()));
	            }

	            if (logger.isDebugEnabled()) {
	            	logger.debug("Exception encountered while parsing ARM file", e);
	            }
	        }
	        finally
			{
	        	// Closes in reverse order of opening; closing the reader already closes the
	        	// wrapped streams, and the later closes have no further effect.
	        	fileReader.close();
				isr.close();
				fis.close();
			}   
		}
	}
	

	
	/**
	 * Flag reader for 24-hour time; 1 is true and any other integer is false.
	 */
	private boolean extract24HourMode(String strLine) throws ARImportException
	{
		if (strLine.length() > "24-Hour-Format:".length() + 1)
		{
			int h24Num = Integer.parseInt(strLine.substring("24-Hour-Format:".length()).trim());
			if (h24Num == 1)
			{
				return true;
			}
			else
			{
				return false;

			}
		}
		else
		{
			throw new ARImportException("24-Hour-Format:is not defined");
		}
	}
	
	/**
	 * Returns the trimmed text after the tag. Like the date and time readers below, it throws
	 * unless at least two characters follow the tag.
	 */
	private String extractTimeSeperator(String strLine) throws ARImportException
	{
		if (strLine.length() > "Time-Separator:".length() + 1){
			return strLine.substring("Time-Separator:".length()).trim();
		}
		else
		{
			throw new ARImportException("Time-Separator:is not defined");
		}
	}
	
	
	/**
	 * Returns the trimmed date separator, or throws when fewer than two characters follow the tag.
	 */
	private String extractDateSeperator(String strLine) throws ARImportException
	{
		if (strLine.length() > "Date-Separator:".length() + 1){
			return strLine.substring("Date-Separator:".length()).trim();
		}
		else
		{
			throw new ARImportException("Date-Separator:is not defined");
		}
	}
	
	/**
	 * Value stored as the short date format through DataOptions.setDateFormat.
	 */
	private String extractShortDateFormat(String strLine) throws ARImportException
	{
		if (strLine.length() > "Short-Date-Format:".length() + 1){
			return strLine.substring("Short-Date-Format:".length()).trim();
		}
		else
		{
			throw new ARImportException("Short-Date-Format:is not defined");
		}
	}
	
	/**
	 * Value stored as the combined date and time format through DataOptions.setDateTimeFormat.
	 */
	private String extractLongDateFormat(String strLine) throws ARImportException
	{
		if (strLine.length() > "Long-Date-Format:".length() + 1){
			return strLine.substring("Long-Date-Format:".length()).trim();
		}
		else
		{
			throw new ARImportException("Long-Date-Format:is not defined");
		}
	}
	
	
	/**
	 * Text used for morning times, stored through setAMString.
	 */
	private String extractAMString(String strLine) throws ARImportException
	{
		if (strLine.length() > "Morning-String:".length() + 1){
			return strLine.substring("Morning-String:".length()).trim();
		}
		else
		{
			throw new ARImportException("Morning-String:is not defined");
		}
	}
	
	
	/**
	 * Text used for afternoon times, stored through setPMString.
	 */
	private String extractPMString(String strLine) throws ARImportException
	{
		if (strLine.length() > "Afternoon-String:".length() + 1){
			return strLine.substring("Afternoon-String:".length()).trim();
		}
		else
		{
			throw new ARImportException("Afternoon-String:is not defined");
		}
	}



	/**
	 * This routine takes the importOptions and writes the contents to the file
	 * named by strFileName.
	 * 
	 * <strong>This method requires a populated ImportOptions object in order to
	 * generate the appropriate ARM file.</strong>
	 * 
	 * It writes out the mappings of the first file form from options.getFirstFileForm();
	 * so set up your import options appropriately in the calling routine.
	 *  
	 * @param options
	 * @param strFileName
	 * @param bUnicode write the file as UTF-8 instead of the platform encoding
	 * @throws IOException
	 * @throws ARImportException
	 */
	public void saveToARM(ImportOptions options, String strFileName,boolean bUnicode) throws IOException, ARImportException
	{
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter fileWriter = null;
		try
		{

			// The file is created or truncated before the form checks. With no first file form, or
			// no mappings for it, the result is an empty file.
			fos = new FileOutputStream(strFileName);
			if (bUnicode){
				osw = new OutputStreamWriter(fos, "UTF-8");
			}else{
				osw = new OutputStreamWriter(fos);
			}
				
			fileWriter = new BufferedWriter(osw);

			String formName = null;
			FormInformation firstFileForm = options.getFirstFileForm();
			if (firstFileForm != null)
			{
				formName = firstFileForm.getName();
			}
			
		
			if (formName!=null){
				// Looks up the mappings using the form name as both keys.
				MappingOptions mappings = options.getMappingOptions(formName, formName);
				
				if (mappings!=null){
					//populate and save the header information off
		
					if (mappings.getMappingName() == null || mappings.getMappingName().length() < 1) {
						mappings.setMappingName(strFileName);
					}
		
					// The mapping name is the first line, which populateFromARM reads back as the
					// name.
					fileWriter.write(mappings.getMappingName() + LINEFEED);	
					
					fileWriter.write("SchemaName:" + SPACE + formName + LINEFEED);
					// The server name comes from configuration, not from the options.
					fileWriter.write("ServerName:" + SPACE + extractServerName(null) + LINEFEED);
					fileWriter.write("Import-Filename:" + SPACE + options.getFileOptions().getDataFile() + LINEFEED);
					
                   
					// The type name is turned back into a number. A null or unknown type throws
					// here after the earlier lines were written, and the finally block then closes
					// the partly written file.
					fileWriter.write("Import-File-Format:" + SPACE + Integer.toString(getDataTypeValue(options.getFileOptions().getType())) + LINEFEED);
					
		                   
					fileWriter.write("Import-Field-Titles:" + SPACE + ((options.getFileOptions().isHasTitles()) ? "1" : "0") + LINEFEED);
					fileWriter.write("Import-Field-Separator:" + SPACE + options.getFileOptions().getSeparator() + LINEFEED);
					fileWriter.write("Bad-Record-Handling:" + SPACE + Integer.toString(options.getDataOptions().getBadRecordHandling().getARMValue()) + LINEFEED);
		                   
					fileWriter.write("Duplicate-Id-Handling:" + SPACE + Integer.toString(options.getDataOptions().getDuplicateIdHandling().getARMValue()) + LINEFEED);
					//TODO check the strip of the trailing and leading
					fileWriter.write("Strip-White-Space:" + SPACE + ((!options.getDataOptions().isStripLeading() && !options.getDataOptions().isStripTrailing()) ? "0" : "1") + LINEFEED);
					
					fileWriter.write("Truncate-Values:" + SPACE + ((options.getDataOptions().isTruncate()) ? "1" : "0") + LINEFEED);
		                   
					fileWriter.write("Disable-Required-ness:" + SPACE + ((options.getDataOptions().isDisableRequired()) ? "1" : "0") + LINEFEED);
					fileWriter.write("Disable-Pattern:" + SPACE + ((options.getDataOptions().isDisablePattern()) ? "1" : "0") + LINEFEED);
					fileWriter.write("Allow-Too-Many-Fields:" + SPACE + ((options.getDataOptions().isAllowTooMany()) ? "1" : "0") + LINEFEED);
					fileWriter.write("Allow-Too-Few-Fields:" + SPACE + ((options.getDataOptions().isAllowTooFew()) ? "1" : "0") + LINEFEED);

	          
					// Optional lines are written only for non-empty values. Each such line then
					// has at least two characters after its tag, which the matching reader
					// requires.
					if (options.getLogFile()!=null && options.getLogFile().length()>0){
	                       fileWriter.write("Import-Log-Filename:" + SPACE + options.getLogFile() + LINEFEED);
					}
					
					// Written as 1 or 0, the values extract24HourMode reads back.
					fileWriter.write("24-Hour-Format:" + SPACE + ((options.getDataOptions().is24Hour()) ? "1" : "0") + LINEFEED);					
					if (options.getDataOptions().getTimeSeperator()!=null && options.getDataOptions().getTimeSeperator().length()>0){
						fileWriter.write("Time-Separator:" + SPACE + options.getDataOptions().getTimeSeperator() + LINEFEED);
					}
					
					if (options.getDataOptions().getDateSeperator()!=null && options.getDataOptions().getDateSeperator().length()>0){
                        fileWriter.write("Date-Separator:" + SPACE + options.getDataOptions().getDateSeperator() + LINEFEED);
                    }
					if (options.getDataOptions().getDateTimeFormat()!=null && options.getDataOptions().getDateTimeFormat().length()>0){
                        fileWriter.write("Long-Date-Format:" + SPACE + options.getDataOptions().getDateTimeFormat() + LINEFEED);
                    }					
					
					if (options.getDataOptions().getDateFormat()!=null && options.getDataOptions().getDateFormat().length()>0){
                        fileWriter.write("Short-Date-Format:" + SPACE +options.getDataOptions().getDateFormat() + LINEFEED);
                    }					
					
					if (options.getDataOptions().getAMString()!=null && options.getDataOptions().getAMString().length()>0){
                        fileWriter.write("Morning-String:" + SPACE +options.getDataOptions().getAMString() + LINEFEED);
                    }
					
					if (options.getDataOptions().getPMString()!=null && options.getDataOptions().getPMString().length()>0){
                        fileWriter.write("Afternoon-String:" + SPACE + options.getDataOptions().getPMString() + LINEFEED);
                    }
					
					// Each regular mapping is written as the tag, the field id, and the text from
					// the mapping's toARMString().
					if (mappings.getMappings()!=null){
						Iterator<Integer> mapppingIter = mappings.getMappings().keySet().iterator();
						while (mapppingIter.hasNext()){
							int schemaField = mapppingIter.next();
							fileWriter.write("Mapping:" + SPACE + schemaField + mappings.getMappings().get(schemaField).toARMString() + LINEFEED);
						}
					}
					
					// For fallback lines the equals sign between id and value is written here, and
					// the value comes from fallBackToArmString.
					if (mappings.getFallbacks() != null) {
					    Iterator<Integer> mapppingIter = mappings.getFallbacks().keySet().iterator();
		                while (mapppingIter.hasNext()){
		                    int schemaField = mapppingIter.next();
		                    fileWriter.write("Fallback-Mapping:" + SPACE + schemaField + '=' + mappings.getFallbacks().get(schemaField).fallBackToArmString() + LINEFEED);
		                }
					}
		
					// The end line makes populateFromARM stop reading.
					fileWriter.write("end" + LINEFEED);
					fileWriter.flush();
				}
			}

		}
		finally
		{
			// Each close is tried on its own and its IOException ignored, so a failed close does
			// not replace an exception thrown in the try block.
			if (fileWriter!=null){
				try{
					fileWriter.close();
				}catch(IOException io){
					//nothing todo
				}	
			}

			if (osw!=null){
				try {
					osw.close();
				} catch (IOException e) {
				}
			}
			
			if (fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
				}
			}


		}




	}
	/**
	 * Maps a data file type to its ARM file format number.
	 * 
	 * @param type
	 * @return the ARM file format number
	 * @throws ARImportException
	 */
	private int getDataTypeValue(String type) throws ARImportException
	{
		// Reverse of extractImportFileFormat: ASC is 1, CSV is 2, ARX is 3 and XML is 4. Null and
		// unknown names both throw.
		if (type!=null){
			if (type.equals("ARX"))
			{
				return 3;
			} else if (type.equals("XML")) {
				return 4;
			} else if (type.equals("CSV")) {
				return 2;
			} else if (type.equals("ASC")) {
				return 1;
			} else {
				throw new ARImportException("Unsupported data file type specified");
			}
		}
		
		throw new ARImportException("Unsupported data file type specified");
	}
	
	
	/**
	 * Returns the trimmed log file name; fewer than two characters after the tag throws.
	 */
	private String extractLogFile(String strLine) throws ARImportException
	{
		if (strLine.length() >"Import-Log-Filename:".length() + 1){
			return strLine.substring("Import-Log-Filename:".length()).trim();
		}
		else
		{
			throw new ARImportException("Import-Log-Filename:is not defined");
		}	
		
	}

	
	public final ImportOptions getOptions()
    {
        return options;
    }

    /**
     * Replaces the options consulted by parseMapping and extractImportFileName. The options passed
     * to populateFromARM and saveToARM are separate arguments and are not affected.
     */
    public final void setOptions(ImportOptions options)
    {
        this.options = options;
    }



}
