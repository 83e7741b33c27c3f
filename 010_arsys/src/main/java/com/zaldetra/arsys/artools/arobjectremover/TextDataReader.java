package com.zaldetra.arsys.artools.arobjectremover;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to parse text file to get object names and types.
 * 
 */
public class TextDataReader implements IDataReader {
	
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * inputText is the text itself, not a file name. It holds records of type, name and parent,
	 * each field preceded by the delimiter and the last one followed by it. "~filter~F1~~" yields
	 * type filter, name F1 and an empty parent.
	 */
	@Override
	public List<ARServerObject> parseInput(String inputText, String parameter) throws ARToolsException {
		String field = "";
		String inputField = "";
		List<ARServerObject> list = null;
		
		// Default delimiter is '~' (1 character length)
		if (parameter.equals(""))				
			parameter="~";
		
		// All cuts advance by this length, so a delimiter of several characters works.
		int delimeterSize = parameter.length();

		// Check if the input text has the format correctly
		if (inputText.indexOf(parameter) != 0) {
			// Input not starting with the delimiter yields null, not an empty list.
			logger.error("Incorrect format for text input type.");			
			return null;
		}

		// Create a structure to store list of input object names obtained from the input file
		list = new ArrayList<ARServerObject>();
		if (list == null) {
			logger.error("Cannot allocate space for structure");
			return null;
		}

		// Locate the first occurrence of the delimiter in the input string if any
		if (inputText.indexOf(parameter)>= 0) {
			inputText = inputText.substring(inputText.indexOf(parameter));
		}
		// The loop stops once only the closing delimiter is left. Each pass first drops
		// delimeterSize characters, so a record that throws still shortens the text and the loop
		// ends.
		while (inputText.length() > delimeterSize) {
			try {
				ARServerObject sObj = new ARServerObject();
				inputText = inputText.substring(delimeterSize);
				
				//Retrieve the object type
				field = inputText.substring(0, inputText.indexOf(parameter));				
			
				if( field.equalsIgnoreCase("active link guide")  ||
						field.equalsIgnoreCase("filter guide") ||
						field.equalsIgnoreCase("application") ||
						field.equalsIgnoreCase("packing list")||
						field.equalsIgnoreCase("web service")){
					sObj.objectType = "container";	
				}else{
					sObj.objectType = field;	
				}
				
						
				// An unknown type is only logged; the object is still added.
				if (!sObj.checkObjectType(sObj.objectType.toString())){
						logger.error("Invalid object type in Text input: "+sObj.objectType);
				}

				// Locate the first occurrence of the delimiter in the input string if any
				if (inputText.indexOf(parameter)>= 0) {
					inputText = inputText.substring(inputText.indexOf(parameter));						
				}
				inputText = inputText.substring(delimeterSize);
				//Retrieve the object name
				field = inputText.substring(0, inputText.indexOf(parameter));	
				sObj.objectName = field;
				
			
				// Locate the first occurrence of the delimiter in the input string if any
				if (inputText.indexOf(parameter)>= 0) {
					inputText = inputText.substring(inputText.indexOf(parameter));						
				}
				inputText = inputText.substring(delimeterSize);				
				field = inputText.substring(0, inputText.indexOf(parameter));
				sObj.parentName = field;
								
				// Locate the first occurrence of the delimiter in the input string if any
				if (inputText.indexOf(parameter)>= 0) {
					inputText = inputText.substring(inputText.indexOf(parameter));						
				}					
				
				list.add(sObj);
			} catch (Exception e) {
				// A record missing a delimiter is dropped here, and parsing resumes from wherever
				// the text was cut.
				logger.error("Incorrect format for text input type. "+e);
			}
		}

		
	return list;
	}
	
	@Override
	public List<ARServerObject> parseInput(String inputFile) throws ARToolsException{
		throw new UnsupportedOperationException("This operation is not supported for TextInput");
	}
	
	
}
