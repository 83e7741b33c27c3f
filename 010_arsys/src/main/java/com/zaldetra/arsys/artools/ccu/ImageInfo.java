/*
 * Wraps one Image and renders its valid and invalid property strings for hashing. When built with
 * a writer, each render also stores a CSV row for later dumping. The row holds the server version,
 * type, name, an empty column, the validity and the validated property string.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.ObjectPropertyMap;

import java.io.BufferedWriter;
import java.util.Set;

public class ImageInfo extends AbstractObjectInfo {

	private Image image = null;
	
	public ImageInfo(Image image) {
		super(image, image.getProperties());
		this.image = image;
	}
	
	public ImageInfo(Image image, BufferedWriter fileWriter){
		super(image, image.getProperties(), fileWriter);
		this.image = image;
	}

	@Override
	public String getValidProps() {
		StringBuilder propertyListString = new StringBuilder();
		
		// Description and type are added only when non-empty, but the checksum is always present.
		if(image.getDescription() != null && image.getDescription().length() > 0)
			propertyListString.append("Description=").append(image.getDescription()).append(";");
		propertyListString.append("Checksum=").append(image.getCheckSum()).append(";");
		if(image.getType() != null && image.getType().length() > 0)
			propertyListString.append("Type=").append(image.getType()).append(";");
		
		ObjectPropertyMap propertyMap = image.getProperties();
		propertyListString.append("Obj Props=[");
		if(propertyMap != null && propertyMap.size() > 0){
			int jIndex = 0;
			for(Integer id : propertyMap.keySet()){
				if(skipObjectProperty(id))
					continue;
				
				// jIndex counts only ids that skipObjectProperty keeps, so commas go only between
				// entries. Ids 1=a and 5=b give "Obj Props=[[1=a],[5=b]];", and an empty or null
				// map gives "Obj Props=[];".
				if(++jIndex > 1)
					propertyListString.append(",");
				propertyListString.append("[").append(id).append("=").append(propertyMap.get(id)).append("]");
			}
		}
		propertyListString.append("];");

		if(image.getHelpText() != null && image.getHelpText().length() > 0)
			propertyListString.append("Help Text=[").append(image.getHelpText()).append("];");
				
		// The row is stored only when a writer exists; otherwise validPropToWriteIntoFile is not
		// touched.
		if(fileWriter != null){
			StringBuilder tempStrValue = new StringBuilder();
			tempStrValue = tempStrValue.append(serverVersion).append(",")
								.append(ObjectInfoType.IMAGE).append(",")
								.append(image.getName()).append(",")
								.append("").append(",")
								.append("valid").append(",")
								.append(this.validateString(propertyListString.toString()));
			validPropToWriteIntoFile = tempStrValue.toString();
		}
		
		return propertyListString.toString();
	}
	
	@Override
	public String getInvalidProps() {

		StringBuilder propertyListString = new StringBuilder();
		// Only the image key goes into the invalid string, for example "Name=logo;" for the key
		// logo.
		propertyListString.append("Name=").append(image.getKey()).append(";");
		
		// As in the valid case, the invalid row is kept only when a writer was supplied.
		if(fileWriter != null){
			StringBuilder tempStrValue = new StringBuilder();
			tempStrValue = tempStrValue.append(serverVersion).append(",")
								.append(ObjectInfoType.IMAGE).append(",")
								.append(image.getName()).append(",")
								.append("").append(",")
								.append("invalid").append(",")
								.append(this.validateString(propertyListString.toString()));
			inValidPropToWriteIntoFile = tempStrValue.toString();
		}
		

		return propertyListString.toString();
	}
	
}
