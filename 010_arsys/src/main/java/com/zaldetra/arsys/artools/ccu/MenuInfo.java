/*
 * Builds text summaries of one menu's settings: a "valid" listing of refresh code, type, object
 * properties, type-specific settings and help text, and an "invalid" listing holding only the key.
 * getValidProps assembles the common entries and then adds what getTypeSpecificInfo returns, which
 * picks a branch by the menu type code and casts the menu to the matching subtype. When fileWriter
 * is set, each getter also builds a comma-separated record of server version, object kind, name,
 * an empty column, the valid/invalid tag and the summary passed through validateString, and stores
 * it in an inherited field rather than writing it.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.DataDictionaryMenu;
import com.zaldetra.arsys.api.FieldDataDictionaryMenu;
import com.zaldetra.arsys.api.FileMenu;
import com.zaldetra.arsys.api.FormDataDictionaryMenu;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.QueryMenu;
import com.zaldetra.arsys.api.SqlMenu;

import java.io.BufferedWriter;
import java.util.Set;

@SuppressWarnings("unchecked")
public class MenuInfo extends AbstractObjectInfo {
	/**
	 * Same object handed to the superclass constructor; every builder below reads from it.
	 */
	private Menu menu = null;
	public MenuInfo(Menu abstractObject) {
		super(abstractObject,abstractObject.getProperties());
		menu = abstractObject;
	}
	/**
	 * The record-building branches in the getters run only when fileWriter is non-null.
	 */
	public MenuInfo(Menu abstractObject,BufferedWriter fw) {
		super(abstractObject,abstractObject.getProperties(),fw);
		menu = abstractObject;
	}

	@Override
	public String getValidProps() {
		StringBuilder validProps = new StringBuilder();
		validProps.append("Refresh Code=").append(menu.getRefreshCode()).append(";");
		validProps.append("Type=").append(menu.getMenuType()).append(";");
		// 6: data dictionary menu
		if (menu.getMenuType() == 6) {
			// For type 6, Struct Type is emitted here, before Obj Props, while the other data
			// dictionary settings come later from getTypeSpecificInfo.
			DataDictionaryMenu dataDictonaryMenu = (DataDictionaryMenu) menu;
			validProps.append("Struct Type=").append(dataDictonaryMenu.getStructType()).append(";");
		}
		ObjectPropertyMap objectPropertyMap = menu.getProperties();
		validProps.append("Obj Props=[");
		// A null or empty map still yields "Obj Props=[];".
		if ((objectPropertyMap != null) && (objectPropertyMap.size() > 0)) {
			int i = 0;
			// Tags rejected by skipObjectProperty are neither printed nor counted, so i counts
			// printed entries only and a comma precedes each one after the first; with tags 1, 2,
			// 3 and 2 skipped the output is "[1=a],[3=c]".
			for (Integer tag : (Set<Integer>) (Set) objectPropertyMap.keySet()) {
				if(skipObjectProperty(tag)){
					continue;
				}
				i = i+1;
				if (i >1) {
					validProps.append(",");
				}
				validProps.append("["+tag+"=").append(objectPropertyMap.get(tag)).append("]");
			}	
		}
		validProps.append("];");
		validProps.append(getTypeSpecificInfo());
		// Help text is emitted only when it is present and non-empty.
		if ((menu.getHelpText() != null) && (menu.getHelpText().length() > 0)) {
			validProps.append("Help Text=[").append(menu.getHelpText()).append("];");
		}
		if(fileWriter != null){
			StringBuilder fileData = new StringBuilder();
			fileData.append(serverVersion).append(",");
			fileData.append(ObjectInfoType.MENU).append(",");
			fileData.append(menu.getName()).append(",");
			// Empty fourth column; menus put nothing there.
			fileData.append("").append(",");
			fileData.append("valid").append(",");
			fileData.append(validateString(validProps.toString()));
			// Only stored here; nothing in this class writes it to fileWriter.
			validPropToWriteIntoFile= fileData.toString();
		}
		
		// The caller gets the bare summary, without the record columns.
		return validProps.toString();
	}

	@Override
	public String getInvalidProps() {
		StringBuilder invalidProps = new StringBuilder();
		// The listing uses getKey, while the record below uses getName.
		invalidProps.append("Name=").append(menu.getKey()).append(";");
		if(fileWriter != null){
			StringBuilder fileData = new StringBuilder();
			fileData.append(serverVersion).append(",");
			fileData.append(ObjectInfoType.MENU).append(",");
			fileData.append(menu.getName()).append(",");
			fileData.append("").append(",");
			fileData.append("invalid").append(",");
			fileData.append(validateString(invalidProps.toString()));
			inValidPropToWriteIntoFile= fileData.toString();
		}
		return invalidProps.toString();
	}

	/**
	 * Returns an empty string for type codes with no case, and for a character menu with null or
	 * empty content.
	 */
	private String getTypeSpecificInfo() {
		StringBuilder typeSpecificInfo = new StringBuilder();

		switch (menu.getMenuType()) {
		case 1: // character menu
			if (menu.getContent() != null && menu.getContent().size() > 0) {
				// The content collection is printed through its own toString.
				typeSpecificInfo.append("Content=").append(menu.getContent()).append(";");
			}
			break;
		case 3: // file menu
			FileMenu fileMenu = (FileMenu) menu;
			typeSpecificInfo.append("File Name=").append(fileMenu.getFileName()).append(";");
			typeSpecificInfo.append("Location=").append(fileMenu.getLocation()).append(";");
			break;
		case 2: // query menu
			QueryMenu queryMenu = (QueryMenu) menu;
			typeSpecificInfo.append("Server=").append(queryMenu.getServer()).append(";");
			typeSpecificInfo.append("Form=").append(queryMenu.getForm()).append(";");
			typeSpecificInfo.append("Label Field=").append(queryMenu.getLabelField()).append(";");
			typeSpecificInfo.append("Qualification=").append(queryMenu.getQualification()).append(";");
			typeSpecificInfo.append("Sample Server=").append(queryMenu.getSampleServer()).append(";");
			typeSpecificInfo.append("Sample Form=").append(queryMenu.getSampleForm()).append("];");
			typeSpecificInfo.append("Value Field=").append(queryMenu.getValueField()).append("];");
			typeSpecificInfo.append("Sort on Label=").append(queryMenu.isSortOnLabel()).append("];");
			break;
		case 4: // SQL menu
			SqlMenu sqlMenu = (SqlMenu) menu;
			typeSpecificInfo.append("Server=").append(sqlMenu.getServer()).append(";");
			typeSpecificInfo.append("SQL command=").append(sqlMenu.getSQLCommand()).append(";");
			typeSpecificInfo.append("Label Index=").append(sqlMenu.getLabelIndex()).append(";");
			typeSpecificInfo.append("Value Index=").append(sqlMenu.getValueIndex()).append(";");
			break;
		case 6: // data dictionary menu
			DataDictionaryMenu ddsMenu = (DataDictionaryMenu) menu;
			typeSpecificInfo.append("Server=").append(ddsMenu.getServer()).append(";");
			typeSpecificInfo.append("Name Type=").append(ddsMenu.getNameType()).append(";");
			typeSpecificInfo.append("Value Format=").append(ddsMenu.getValueFormat()).append(";");
			// The field subtype is tested first; a data dictionary menu of neither subtype gets
			// only the three common entries above.
			if (menu instanceof FieldDataDictionaryMenu) {
				FieldDataDictionaryMenu fieldddsMenu = (FieldDataDictionaryMenu) menu;
				typeSpecificInfo.append("Field Type=").append(fieldddsMenu.getFieldType()).append(";");
				typeSpecificInfo.append("Form Name=").append(fieldddsMenu.getForm()).append(";");
			} else if (menu instanceof FormDataDictionaryMenu) {
				FormDataDictionaryMenu formddsMenu = (FormDataDictionaryMenu) menu;
				typeSpecificInfo.append("Form type=").append(formddsMenu.getFormType()).append(";");
				typeSpecificInfo.append("Include Hidden=").append(formddsMenu.isIncludeHidden()).append(";");
				
			}
			break;
		default:
			break;
		}
		return typeSpecificInfo.toString();
	}
}
