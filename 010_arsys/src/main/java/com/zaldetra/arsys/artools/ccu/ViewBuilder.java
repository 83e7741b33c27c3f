/*
 * Builds hash entries for the views of one form on the server. getListObjectsFromServer chooses
 * which views to fetch from the View entry for formName in the inclusion or exclusion lists. It
 * fetches the form's fields once and sorts them by ID, and can open a CSV writer for default
 * values. It then wraps each view in a ViewInfo. formObjectNode is handed to the base class as the
 * parent node. insertChildObjectNodes adds view-field entries through a ViewFieldBuilder unless a
 * flag disables them.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;

import java.io.BufferedWriter;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ViewBuilder extends AbstractBuilder {
	
	private String formName;
	private ServerObject formObjectNode; // The parent form object in the hash-file 
	/**
	 * Stored apart from the inherited connection, which does the queries here. This one is
	 * returned by getParentConnection and passed on to ViewFieldBuilder.
	 */
	private ARServerUser parentConnection;

	public ViewBuilder(ARServerUser refConnection, HashFile snapshotFile, CCUJaxbHandler jaxbHandler, List<String> forms, long timeStamp, String formName, ServerObject formObjectNode, boolean isBaseline) {
		super(snapshotFile, jaxbHandler, forms, timeStamp, isBaseline);
		this.formName = formName;
		this.formObjectNode = formObjectNode;
		this.parentConnection = refConnection;
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.VIEW;
	}

	@Override
	public List<IObjectInfo> getListObjectsFromServer() throws Exception {
		
		List<View> listView = null;
		List<IObjectInfo> infoList = null;
		
		// Inclusion takes priority. When the form has an inclusion entry, its exclusion entry is
		// never consulted.
		if(includeObjectList !=null && includeObjectList.get(ObjectInfoType.VIEW.toString()) != null && includeObjectList.get(ObjectInfoType.VIEW.toString()).get(formName) != null){
			// A non-empty inclusion list holds view IDs as strings and fetches exactly those. An
			// empty one fetches every view changed since changedSince.
			if(includeObjectList.get(ObjectInfoType.VIEW.toString()).get(formName).size() > 0){
				int[] viewIds = stringListTointArray(includeObjectList.get(ObjectInfoType.VIEW.toString()).get(formName));
				listView = ARObjectHelper.getViewsOfSchema(connection, formName, viewIds);
			}else{
				listView = ARObjectHelper.getViewsOfSchema(connection,formName,changedSince);
			}
		} else if (excludeObjectList !=null && excludeObjectList.get(ObjectInfoType.VIEW.toString()) != null
				&& excludeObjectList.get(ObjectInfoType.VIEW.toString()).get(formName) != null) {
			if (excludeObjectList.get(ObjectInfoType.VIEW.toString()).get(formName).size() > 0) {
				// The exclusion path lists all the form's view IDs with a 0L timestamp instead of
				// changedSince. It then removes the excluded IDs by string equality, so an entry
				// must match the ID's decimal text exactly.
				List<String> listViewId = integerToStringList(ARObjectHelper.getViewIdsOfSchema(connection, formName, 0L));
				listViewId.removeAll(excludeObjectList.get(ObjectInfoType.VIEW.toString()).get(formName));
				int[] viewIds = stringListTointArray(listViewId);
				listView = ARObjectHelper.getViewsOfSchema(connection, formName, viewIds);
			}
		} else {
			// With no inclusion or exclusion entry for this form, only views changed since
			// changedSince are fetched.
			listView = ARObjectHelper.getViewsOfSchema(connection,formName,changedSince);
		}
		
		if(listView != null) {
			infoList = new LinkedList<IObjectInfo>();
			if (logger.isTraceEnabled()) logger.trace(MessageFormat.format("{0} views on form {1} retrieved from the server",listView.size(),formName));
			
			// Get Field Objects from server
			List<Field> listField = ARObjectHelper.getFieldsOnSchema(connection, formName,0L);
			Collections.sort(listField, new FieldComparator());
        	//Check whether to generate Default values for OOTB Workflow Objects
            String genOOTBValues = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
            // Boolean.valueOf yields true only for "true", ignoring case. Any other text, or a
            // missing setting, leaves the writer closed.
            Boolean generateDefaults = (genOOTBValues == null) ? null : Boolean.valueOf(genOOTBValues);
			//open writer for OOTB values
            if(generateDefaults != null && generateDefaults) {
            	openPropertyValueWriter();
            }
			
			// When no property-value writer is open, the ViewInfo objects are built without one.
			if (this.fileWriter == null) {
				infoList = convertObjectToInfoObject(listView, infoList, listField);
		    } else {
		    	infoList = convertObjectToInfoObject(listView, infoList, listField, fileWriter);
		    }
		}
		return infoList;
	}
	
	private List<IObjectInfo> convertObjectToInfoObject(List<View> listObj, List<IObjectInfo> infoList, List<Field> listField, BufferedWriter fileWriter) {
	    for (View view : listObj) {
	      infoList.add(new ViewInfo(view, listField, fileWriter));
	    }
	    return infoList;
	}

	private List<IObjectInfo> convertObjectToInfoObject(List<View> listObj, List<IObjectInfo> infoList, List<Field> listField) {
	    for (View view : listObj) {
	      infoList.add(new ViewInfo(view, listField));
	    }
	    return infoList;
	}

  /**
   * {@inheritDoc}
   * 
   * @see com.zaldetra.arsys.artools.ccu.AbstractBuilder#getParentNode()
   */
  @Override
  protected Object getParentNode() {
    return this.formObjectNode;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.zaldetra.arsys.artools.ccu.AbstractBuilder#isLogCompletion()
   */
  @Override
  protected boolean isLogCompletion() {
    return false;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.zaldetra.arsys.artools.ccu.AbstractBuilder#getParentConnection()
   */
  @Override
  protected ARServerUser getParentConnection() {
    return parentConnection;
  }
  
  private class FieldComparator implements Comparator<Field> {

		@Override
		public int compare(Field field1, Field field2) {
			// Orders fields by ascending ID. Comparing the values directly cannot overflow, unlike
			// subtracting one int from the other.
			int fieldId1 = field1.getFieldID();
			int fieldId2 = field2.getFieldID();
			if (fieldId1 > fieldId2)
				return 1;
			if (fieldId1 < fieldId2)
				return -1;
			return 0;
		}
  }
  
  /**
   * open property value writer.   
   */
  private void openPropertyValueWriter() {
  	   	
      String outputPath = (String) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());
      
      if (outputPath != null) {
    	  // The CSV goes into the configured output path, or into the working directory when no
    	  // path is set.
    	  outputPath = outputPath + File.separatorChar + "View-Default-Values" + "." + "csv";
      } else {
    	  outputPath = "." + File.separatorChar + "View-Default-Values" + "." + "csv";
      }
      
      super.openPropertyValueWriter(outputPath);
  }

	@Override
	protected void insertChildObjectNodes(ServerObject parentObjectNode,IObjectInfo objInfo) {
		// The cast requires the flag to be stored as an Integer; a value of another type would
		// throw ClassCastException here.
		Integer rfsHashFlag = (Integer) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.VIEW_FIELDS_HASH_GENERATION_FLAG.toString());
		
		// Generate View Fields nodes unless the view fields hash generation flag is set to 1
		if((rfsHashFlag != null && rfsHashFlag != 1) || (rfsHashFlag == null)) {
			// The child builder reuses this builder's hash file, form list, timestamp and baseline
			// flag, and runs on the current thread through call().
			new ViewFieldBuilder(parentConnection, this.hashFile, this.jaxbHandler, this.inclusionFormList, this.changedSince, this.isNewHashFile).call();
		}
	}
}
