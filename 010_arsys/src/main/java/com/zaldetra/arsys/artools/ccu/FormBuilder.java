/*
 * Picks which forms to fetch from the server, loads each one, and wraps it in a FormInfo; for each
 * form it then runs view and field builders as children. The form name list comes from the first
 * of these that applies: an include map, an exclude map, the inclusion form list, or every form
 * changed since the cutoff. Join form names collected by FormInfo land in the list passed to the
 * constructor. When the GENERATE_DEFAULT_OOTB_VALUES command reference is "true", a CSV writer for
 * default form property values is opened before the forms are wrapped.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * FormBuilder takes the form list and populates FormInfo 
 *
 */
public class FormBuilder extends AbstractBuilder 
{
	/**
	 * Shared with the caller; each FormInfo built here appends the names of join forms to it.
	 */
	private List<String> joinFormList;
	public FormBuilder(HashFile hashFile, CCUJaxbHandler jaxbHandler,
			List<String> inclusionFormList, long changedSince, boolean isNewHashFile,List<String> jollist) 
	{
		super(hashFile, jaxbHandler, inclusionFormList, changedSince,isNewHashFile);
		this.joinFormList=jollist;
	}
	
	/**
	 * append information for elements under current object
	 */
	@Override
	protected void insertChildObjectNodes(ServerObject parentServerObject, IObjectInfo object){
		// Views are built before fields for each form, both keyed by the form's unique key and
		// attached under the same parent server object.
		new ViewBuilder(connection, hashFile, jaxbHandler, inclusionFormList, changedSince, object.getUniqueKey(), parentServerObject, isNewHashFile).call();
		new FieldBuilder(connection, hashFile, jaxbHandler, inclusionFormList, changedSince, object.getUniqueKey(), parentServerObject, isNewHashFile).call();
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.FORM;
	}
	
	@Override
	public List<IObjectInfo> getListObjectsFromServer() throws Exception {
		List<IObjectInfo> listObjects = null;
		List<String> listName = null;
		// An include map entry for FORM wins over everything else, even when it is empty.
		if (includeObjectList != null && includeObjectList.get(ObjectInfoType.FORM.toString()) != null) 
		{
			// A non-empty include map supplies exactly its keys; an empty one means all forms
			// changed since changedSince.
			if (includeObjectList.get(ObjectInfoType.FORM.toString())
					.size() > 0) 
			{
				listName = new LinkedList<String>(includeObjectList.get(
						ObjectInfoType.FORM.toString()).keySet());
			} 
			else {
				listName = ARObjectHelper.getSchemaNamesOnServer(connection, changedSince, null);
			}
		} 
		else if (excludeObjectList != null && excludeObjectList.get(ObjectInfoType.FORM.toString()) != null) 
		{
			// When the exclude entry for FORM exists but is empty, listName stays null, so null is
			// published and returned and no forms are retrieved.
			if (excludeObjectList.get(ObjectInfoType.FORM.toString()).size() > 0) 
			{
				
				// Passes 0 rather than changedSince, so the exclusion is applied against every
				// form on the server.
				List<String> allformlist = ARObjectHelper.getSchemaNamesOnServer(connection, 0, null);
				// A form's exclude entry survives only when it has neither a field nor a view
				// exclusion list, or both lists exist and are empty; any other case (for instance
				// an empty field list and no view list) removes it from the shared exclude map, so
				// that form is still fetched for its remaining fields and views.
				Iterator<Map.Entry<String, List<String>>> iterator = excludeObjectList.get(ObjectInfoType.FORM.toString()).entrySet().iterator();
				/** Forms with excluded fields or views are not excluded themselves */
				while(iterator.hasNext())
				{
					String formname = iterator.next().getKey();
					List<String> fieldlist = null;
					List<String> viewlist = null;
					if (excludeObjectList.get(ObjectInfoType.FIELD.toString()) != null)
						fieldlist = excludeObjectList.get(ObjectInfoType.FIELD.toString()).get(formname);
					if (excludeObjectList.get(ObjectInfoType.VIEW.toString()) != null)
						viewlist = excludeObjectList.get(ObjectInfoType.VIEW.toString()).get(formname);
					boolean isremove = false;
					if(fieldlist == null && viewlist == null)
					{
						
					}
					else if(fieldlist != null && fieldlist.isEmpty() && viewlist != null && viewlist.isEmpty())
					{
						
					}
					else
						isremove = true;
						
					if(isremove)
					{
						iterator.remove() ;
					}
				}
				// With FORM excludes {A, B} where A has field exclusions, A was dropped above, so
				// only B is removed and A stays in the list.
				allformlist.removeAll(excludeObjectList.get(ObjectInfoType.FORM.toString()).keySet());
				listName = allformlist;
			}
		}
		else if (inclusionFormList != null && !inclusionFormList.isEmpty())
		{
			listName = new LinkedList<String>(inclusionFormList);
		}
		else 
		{
			listName = ARObjectHelper.getSchemaNamesOnServer(connection, changedSince, null);
		}
		
	  	// Published even when null, so later readers of "schemasOnServer" see the same list used
	  	// here.
	  	ARCommandReference.getInstance().setCommandReference("schemasOnServer", listName);

		if (listName != null) 
		{
			listObjects = new LinkedList<IObjectInfo>();
			// Boolean.valueOf accepts "true" in any case; any other text or a missing reference
			// leaves the CSV writer closed.
			String ifParseDefaultValue = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
			//we need to parse default properties and write them into a file.
			Boolean shouldParsePropertyValues = (ifParseDefaultValue == null ? null : Boolean.valueOf(ifParseDefaultValue));
			if( shouldParsePropertyValues != null && shouldParsePropertyValues) {
				openPropertyValueWriter();
			}
			
			// fileWriter is non-null only if a writer is open, which selects the overload that
			// hands it to each FormInfo.
			if( fileWriter == null) {
				convertObjectToInfoObject(listName,listObjects);
			} else {
				convertObjectToInfoObject(listName,listObjects,fileWriter);
			}
		
			logger.info(MessageFormat.format("{0} forms retrieved from the server", listObjects.size()));
		}
		return listObjects;
	}
	
	/**
	 * convert form into forminfo object.
	 * @param listForm
	 * @param listobjects
	 * @param fileWriter
	 * @return
	 * @throws ARToolsException
	 */
	private List<IObjectInfo> convertObjectToInfoObject(List<String> listForm, List<IObjectInfo> listobjects, BufferedWriter fileWriter)throws ARToolsException
	{
		// Message number 303 in the first status entry causes the form to be skipped with a
		// warning; any other failure, or a cause that is not an ARException, is rethrown and stops
		// the whole list.
		for (String formName : listForm) {
			
			Form form = null;
			try {
						form = ARObjectHelper.getFormOnServer(connection, formName);						
					 
				} catch (ARToolsException are) {
					Throwable cause = are.getCause();

					if ((cause instanceof ARException)) {
						 long errorNo = ((((ARException) cause)
								.getLastStatus().get(0))).getMessageNum();
						
						/** 303: form does not exist on the server */
						if (errorNo == 303L)
						{
							logger.warn("Skipping form '" + formName +"' as not found on the server");
						} 
						else 
						{
							throw are;
						}
					}
					else
						throw are;
				}
				
				if (form != null)	
					listobjects.add(new FormInfo(form, joinFormList, fileWriter));
			
		}
		return listobjects;
		
	}
	
	/**
	 * convert form into forminfo object.
	 * @param listForm
	 * @param listobjects
	 * @return
	 * @throws ARToolsException
	 */
	private List<IObjectInfo> convertObjectToInfoObject(List<String> listForm, List<IObjectInfo> listobjects)throws ARToolsException
	{
		// Same lookup and skip rule as the writer overload; only the FormInfo constructor differs.
		for (String formName : listForm) {
			
			Form form = null;
			try {
						form = ARObjectHelper.getFormOnServer(connection, formName);						
					 
				} catch (ARToolsException are) {
					Throwable cause = are.getCause();

					if ((cause instanceof ARException)) {
						 long errorNo = ((((ARException) cause)
								.getLastStatus().get(0))).getMessageNum();
						
						/** 303: form does not exist on the server */
						if (errorNo == 303L)
						{
							logger.warn("Skipping form '" + formName +"' as not found on the server");
						} 
						else 
						{
							throw are;
						}
					}
					else
						throw are;
				}
				
				if (form != null)	
					listobjects.add(new FormInfo(form, joinFormList));
			
		}
		return listobjects;
		
	}


	/**
	 * Following function is responsible to open the csv file
	 * for the default property values of forms.
	 */
	private void openPropertyValueWriter() {
		/** Get the output path passed . If not available consider the
		 * current directory.
		 */
		String outputPath = (String) ARCommandReference.getInstance().
											getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
		// With output path "/out" on a Unix system this gives "/out/Form-Default-Values.csv";
		// without one it gives "./Form-Default-Values.csv".
		String filePath = null;
		if(outputPath != null) {
			filePath  = outputPath + File.separatorChar + "Form-Default-Values" + "." + "csv";
		}
		else {
			filePath = "." + File.separatorChar + "Form-Default-Values" + "." + "csv";
		}
		
		super.openPropertyValueWriter(filePath);
		
	}
}
