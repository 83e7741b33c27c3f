package com.zaldetra.arsys.artools.arobjectremover;

import com.zaldetra.arsys.artools.ARToolsException;

import java.util.List;

/**
 *
 * Interface for data readers (xml,txt or csv)
 * 
 */
public interface IDataReader {

	/**
	 * Parses the inputFile depending on the state type and returns the name of
	 * objects.
	 * 
	 * @param inputFile
	 *            Name of input file.
	 * @param state
	 *            Type of input exclusion (for XML type only).
	 * @return Object list that can be used for deletion.
	 * @throws ARToolsException
	 *             If error occurs during parsing.
	 */
	public List<ARServerObject> parseInput(String inputFile, String state) throws ARToolsException;
	
	/**
	 * Parses the inputFile and returns the objects.
	 * 
	 * @param fileName
	 *            Name of input file.
	 * @return List of ARServerObjects that can be used for deletion.
	 * @throws ARToolsException
	 *             If error occurs during parsing.
	 */
	public List<ARServerObject> parseInput(String fileName) throws ARToolsException;
		
		/**
		 * Input kind codes 1 to 4. The text and XML readers implement the two-argument parseInput
		 * and the CSV reader the one-argument one; each reader's other overload throws
		 * UnsupportedOperationException.
		 */
		public final static int TEXT_INPUT = 1;
		public final static int XML_INPUT = 2;
		public final static int CSV_INPUT = 3;
		public final static int SINGLE_OBJECT = 4;

	
}
