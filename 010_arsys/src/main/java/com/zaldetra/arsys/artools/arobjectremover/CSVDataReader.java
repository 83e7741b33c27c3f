/*
 * Reads a comma-separated file into ARServerObject entries, one per line: type in the first
 * column, name in the second and, for field and VUI types, parent in the third. Container-like
 * type names are folded into "container". Only the one-argument parseInput works.
 */
package com.zaldetra.arsys.artools.arobjectremover;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to parse CSV file to get object names and types.
 * 
 */
public class CSVDataReader implements IDataReader {

	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Reads the CSV file line by line (type,name[,parent]) and
	 * returns the list of objects found in it.
	 */	
	
	@Override
	public List<ARServerObject> parseInput(String inputFile) throws ARToolsException {
		
		FileInputStream fstream;
		DataInputStream in;
		File f = new File(inputFile);
		List<ARServerObject> list= null;
		String tempObjectType="", tempObjectParentName=""; 
		String strLine;

		try {

			fstream = new FileInputStream(f);
			in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			list= new ArrayList<ARServerObject>();

			while ((strLine = br.readLine()) != null) {
				// No quoting is handled; a blank line or a line with one column makes field[1]
				// throw and fails the whole read through the catch below.
				String field[] = strLine.split(",");

				ARServerObject sObject = new ARServerObject();
				String objectType = field[0];
				// These five names all map to "container"; for example "filter guide,FG1" gives
				// type container and name FG1.
				if( objectType.equalsIgnoreCase("active link guide")  ||
						objectType.equalsIgnoreCase("filter guide") ||
						objectType.equalsIgnoreCase("application") ||
						objectType.equalsIgnoreCase("packing list")	||
						objectType.equalsIgnoreCase("web service")){
					sObject.setObjectType("container");	
				}else{
					sObject.setObjectType(objectType);	
				}

				sObject.setObjectName(field[1]);			

				// The type check is case-insensitive against the ARObjectType names; only these
				// rows read a third column.
				if(sObject.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) ||
						sObject.objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName())){
					sObject.setParentName(field[2]);		
				}
				list.add(sObject);

				logger.info("Object="+sObject.objectName+" "+sObject.objectType);			

			}

			in.close();
			fstream.close();
			return list;
		} catch (Exception e) {
			// Any failure, including a short row, becomes an ARToolsException with the underlying
			// message, and no partial list is returned.
			logger.error("File not found or wrong file format :" + inputFile);
			throw new ARToolsException(e.getMessage());
		}

	}
	
	@Override
	public List<ARServerObject> parseInput(String inputFile, String parameter) throws ARToolsException{
		throw new UnsupportedOperationException("This operation is not supported for CSVInput");
	}
	
	
}
