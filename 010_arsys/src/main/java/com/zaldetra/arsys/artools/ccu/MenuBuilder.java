/*
 * Fetches the menus a hash run should cover, picked through the include and exclude maps or the
 * inclusion form list, and wraps each in a MenuInfo. When default value output is on, it opens a
 * CSV writer before wrapping, and each MenuInfo then receives that writer.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MenuBuilder extends AbstractBuilder {

	public MenuBuilder(HashFile hashFile, CCUJaxbHandler jaxbHandler, List<String> inclusionFormList, long changedSince, boolean isNewFile) {
		super(hashFile, jaxbHandler, inclusionFormList, changedSince, isNewFile);
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.MENU;
	}

	@Override
	public List<IObjectInfo> getListObjectsFromServer() throws ARException {
		List<Menu> objectsFromServer = null;
		List<IObjectInfo> listObjectsInfo = null;
		// A MENU entry in the include map takes precedence over the exclude map. A non-empty entry
		// fetches exactly its names, and an empty one fetches all menus for the inclusion forms
		// changed since changedSince.
		if(includeObjectList != null && includeObjectList.get(ObjectInfoType.MENU.toString()) != null){
			if(includeObjectList.get(ObjectInfoType.MENU.toString()).size() > 0)
				objectsFromServer = ARObjectHelper.getMenusOnServer(connection, new ArrayList<String>(includeObjectList.get(ObjectInfoType.MENU.toString()).keySet()));
			else
				objectsFromServer = ARObjectHelper.getMenusOnServer(connection, inclusionFormList, changedSince);
		}
		else if(excludeObjectList != null && excludeObjectList.get(ObjectInfoType.MENU.toString()) != null){
			// If the exclude entry is empty, nothing is fetched and null is returned. Otherwise
			// all menu names are listed with change time 0 and the excluded names removed, so five
			// names with two excluded fetch three menus.
			if(excludeObjectList.get(ObjectInfoType.MENU.toString()).size() > 0){
				List<String> includedMenusList = ARObjectHelper.getMenuNamesOnServer(connection, inclusionFormList, 0);
				includedMenusList.removeAll(excludeObjectList.get(ObjectInfoType.MENU.toString()).keySet());
				objectsFromServer = ARObjectHelper.getMenusOnServer(connection, includedMenusList);
			}
		}
		else
			objectsFromServer = ARObjectHelper.getMenusOnServer(connection, inclusionFormList, changedSince);
		// The result list stays null, and no writer is opened, when no menus were fetched.
		if(objectsFromServer != null){
			listObjectsInfo = new ArrayList<IObjectInfo>(objectsFromServer.size());
			logger.info(MessageFormat.format("{0} menus retrieved from the server", objectsFromServer.size()));
			
			String generateOotbStr =  (String) ARCommandReference.getInstance()
					.getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
			// Only a case-insensitive "true" turns on the writer; a missing reference counts as
			// off.
			Boolean generateOotbValues = generateOotbStr == null ? null : Boolean.valueOf(generateOotbStr);
			if(generateOotbValues != null && generateOotbValues){
				this.openPropertyValueWriter();
			}
			
			// The MenuInfo constructor used depends on whether the inherited fileWriter is set
			// after the open attempt.
			if(fileWriter == null)
				listObjectsInfo = convertObjectToInfoObject(objectsFromServer, listObjectsInfo);
			else
				listObjectsInfo = convertObjectToInfoObject(objectsFromServer, listObjectsInfo, fileWriter);
		}
		return listObjectsInfo;
	}
	
	private List<IObjectInfo> convertObjectToInfoObject(List<Menu> objectsFromServer, List<IObjectInfo> listObjectsInfo, BufferedWriter writer){
		for(Menu object : objectsFromServer)
			listObjectsInfo.add(new MenuInfo(object, writer));
		return listObjectsInfo;
	}
	
	private List<IObjectInfo> convertObjectToInfoObject(List<Menu> objectsFromServer, List<IObjectInfo> listObjectsInfo){
		for(Menu object : objectsFromServer)
			listObjectsInfo.add(new MenuInfo(object));
		return listObjectsInfo;
	}
	
	/**
	 * The path is CCUOUTPATH plus the separator and "Menu-Default-Values.csv", or
	 * "./Menu-Default-Values.csv" when that reference is missing. HashFileGenerator closes the
	 * writer once all builders end.
	 */
	private void openPropertyValueWriter(){
		String ccuOutputPath =  (String) ARCommandReference.getInstance()
				.getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
		String tempFileName = null;
		if(ccuOutputPath != null)
			tempFileName = new StringBuilder()
				.append(ccuOutputPath).append(File.separatorChar)
				.append("Menu").append("-").append("Default-Values")
				.append(".").append("csv").toString();
		else
			tempFileName = new StringBuilder()
				.append(".").append(File.separatorChar)
				.append("Menu").append("-").append("Default-Values")
				.append(".").append("csv").toString();
		
		super.openPropertyValueWriter(tempFileName);
	}

}
