/*
 * Fetches the images a hash run should cover, chosen by the include and exclude maps or by the
 * inclusion form list, and wraps each in an ImageInfo. When default value output is on, it opens a
 * CSV writer first, so every ImageInfo is built with that writer and can record its properties.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageBuilder extends AbstractBuilder {

	public ImageBuilder(HashFile hashFile, CCUJaxbHandler jaxbHandler, List<String> inclusionFormList, long changedSince, boolean isNewFile) {
		super(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.IMAGE;
	}

	@Override
	public List<IObjectInfo> getListObjectsFromServer() throws ARException {
		List<Image> objectsFromServer = null;
		List<IObjectInfo> listObjectsInfo = null;
		// An IMAGE entry in the include map wins over the exclude map. A non-empty entry fetches
		// exactly its names, and an empty one falls back to all images for the inclusion forms
		// changed since changedSince.
		if(includeObjectList != null && includeObjectList.get(ObjectInfoType.IMAGE.toString()) != null){
			if(includeObjectList.get(ObjectInfoType.IMAGE.toString()).size() > 0)
				objectsFromServer = ARObjectHelper.getImagesOnServer(connection, new ArrayList<String>(includeObjectList.get(ObjectInfoType.IMAGE.toString()).keySet()));
			else
				objectsFromServer = ARObjectHelper.getImagesOnServer(connection, inclusionFormList, changedSince);
		}
		else if(excludeObjectList != null && excludeObjectList.get(ObjectInfoType.IMAGE.toString()) != null){
			
			// With an empty exclude entry nothing is fetched, so the method returns null.
			// Otherwise all names are listed with 0 as the change time and the excluded ones
			// removed, so three names with one excluded fetches two images.
			if(excludeObjectList.get(ObjectInfoType.IMAGE.toString()).size() > 0){
				List<String> includedImagesList = ARObjectHelper.getImageNamesOnServer(connection, inclusionFormList, 0);
				includedImagesList.removeAll(excludeObjectList.get(ObjectInfoType.IMAGE.toString()).keySet());
				objectsFromServer = ARObjectHelper.getImagesOnServer(connection, includedImagesList);
			}
		}
		else
			objectsFromServer = ARObjectHelper.getImagesOnServer(connection, inclusionFormList, changedSince);
		// The result list and the writer are set up only when images were fetched.
		if(objectsFromServer != null){
			listObjectsInfo = new ArrayList<IObjectInfo>(objectsFromServer.size());
			logger.info(MessageFormat.format("{0} images retrieved from the server", objectsFromServer.size()));
			
			String generateOotbStr =  (String) ARCommandReference.getInstance()
				.getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
			Boolean generateOotbValues = generateOotbStr == null ? null : Boolean.valueOf(generateOotbStr);
			// Only a case-insensitive "true" turns on the writer; a missing reference counts as
			// off.
			if(generateOotbValues != null && generateOotbValues){
				this.openPropertyValueWriter();
			}
			
			// fileWriter is the inherited writer opened just above. When it is null, each
			// ImageInfo is built without one.
			if(fileWriter == null)
				listObjectsInfo = convertObjectToInfoObject(objectsFromServer, listObjectsInfo);
			else
				listObjectsInfo = convertObjectToInfoObject(objectsFromServer, listObjectsInfo, fileWriter);
		}
		return listObjectsInfo;
	}
	
	private List<IObjectInfo> convertObjectToInfoObject(List<Image> objectsFromServer, List<IObjectInfo> listObjectsInfo, BufferedWriter writer){
		for(Image object : objectsFromServer)
			listObjectsInfo.add(new ImageInfo(object, writer));
		return listObjectsInfo;
	}
	
	private List<IObjectInfo> convertObjectToInfoObject(List<Image> objectsFromServer, List<IObjectInfo> listObjectsInfo){
		for(Image object : objectsFromServer)
			listObjectsInfo.add(new ImageInfo(object));
		return listObjectsInfo;
	}
	
	/**
	 * Builds the CSV path from the CCUOUTPATH reference: "/out" gives
	 * "/out/Image-Default-Values.csv" where the separator is '/', and a missing path gives
	 * "./Image-Default-Values.csv". HashFileGenerator closes this writer after its pool has
	 * terminated.
	 */
	private void openPropertyValueWriter(){
		String ccuOutputPath =  (String) ARCommandReference.getInstance()
				.getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
		String tempFileName = null;
		if(ccuOutputPath != null)
			tempFileName = new StringBuilder()
				.append(ccuOutputPath).append(File.separatorChar)
				.append("Image").append("-").append("Default-Values")
				.append(".").append("csv").toString();
		else
			tempFileName = new StringBuilder()
				.append(".").append(File.separatorChar)
				.append("Image").append("-").append("Default-Values")
				.append(".").append("csv").toString();
		
		super.openPropertyValueWriter(tempFileName);
	}

}
