/*
 * Writes report rows to a CSV file. init opens the file and writes the header line, writeData
 * appends one line per model using its toString, and close releases the file, so calls must follow
 * that order.
 */
package com.zaldetra.arsys.artools.overlayfinder;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class CSVWriter {
	private String fileName = null;
	private BufferedWriter writer = null;
	
	public CSVWriter(String fileName){
		this.fileName = fileName;
	}
	
	public void init() throws IOException{
		// FileOutputStream truncates any existing file at this path, and the writer encodes text
		// in the platform default charset.
		writer = new BufferedWriter(new OutputStreamWriter(new DataOutputStream(new FileOutputStream(fileName))));
		writer.write("Overlay Property, Object Type,Object Name,Object ID,Parent");
		writer.newLine();
	}

	public void writeData(List<ObjectInfoModel> dataList) throws IOException{
		for(ObjectInfoModel objectInfo : dataList){
			writer.write(objectInfo.toString());
			writer.newLine();
		}
	}
	public void close() throws IOException{
		writer.close();
	}
}
