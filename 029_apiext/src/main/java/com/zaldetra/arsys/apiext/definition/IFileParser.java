package com.zaldetra.arsys.apiext.definition;

import java.io.IOException;

/**
 * All four methods return a FileContent, so items come back grouped by DefinitionItemType in enum
 * declaration order. Each fileName is the definition file to read.
 */
public interface IFileParser
{
	/**
	 * Parse the file and return the applications it contains.
	 * 
	 * @param fileName definition file used for parsing.
	 * @return the applications found
	 * @throws DefinitionException
	 * @throws IOException
	 */
	FileContent parseApplications(String fileName) throws DefinitionException, IOException;
	
	/**
	 * Parse the file for all objects in the application.
	 * 
	 * @param fileName source file name
	 * @param appName source application
	 * @return the objects in the application
	 * @throws DefinitionException
	 * @throws IOException
	 */
	FileContent parseObjectsInApplication(String fileName, String appName) throws DefinitionException, IOException;
	
	/**
	 * Parse the file and return the objects it contains.
	 * 
	 * @param fileName definition filename
	 * @return the objects in the given file
	 * @throws DefinitionException
	 * @throws IOException
	 */
	FileContent parseObjects(String fileName) throws DefinitionException, IOException;
	
	/**
	 * Parse the file and return a list of views.
	 * 
	 * @param fileName definition filename
	 * @return the views in the given file
	 * @throws DefinitionException
	 * @throws IOException
	 */
	FileContent parseViews(String fileName) throws DefinitionException, IOException;	
}
