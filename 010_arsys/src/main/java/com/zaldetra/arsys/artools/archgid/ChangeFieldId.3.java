package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.ExternalReference;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryMenu;
import com.zaldetra.arsys.api.Reference;
import com.zaldetra.arsys.api.ReferenceType;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SqlMenu;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites references to a field ID on one form, from the old ID to the new ID, in message catalog
 * rows, application definitions, menus and web services. Each Update method returns false only
 * when a list or lookup fails with a status of type 2 or higher. Errors on single objects are
 * printed, and processing moves on to the next object.
 */
public class ChangeFieldId extends AbstractChangeId
{
	private static ARLogger logger=ARLogger.getLogger(ChangeFieldId.class);


	/**
	 * Shared by the Update methods. It is reset before each container or menu and decides whether
	 * that object is saved back, so it must be cleared per object.
	 */
	private boolean changed				= false;

	//This function will search and change message catalog entries
	//if there are any
	private boolean UpdateInMessageCatalog(ChangeIdData changeIdData)
	{
		String appCatalogForm = null;


		ServerInfoMap serverInfoMap= null;
		SQLResult sqlResult=null;
		int[] AppCatParam =new int[1];

		//server info entry 138 holds the name of the message catalog form
		AppCatParam[0]=138;
		try 
		{
			// Only a single CHAR entry counts as a catalog form name. Anything else leaves the
			// name empty, and the method then returns true with nothing to update.
			serverInfoMap = serverUser.getServerInfo(AppCatParam);

			if((serverInfoMap.size() == 1) && 
					((Value)(serverInfoMap.get(138))).getDataType().equals(DataType.CHAR) &&
					((Value)(serverInfoMap.get(138))).getValue().toString() != null)
				appCatalogForm = new String (((Value)(serverInfoMap.get(Integer.valueOf(138)))).getValue().toString());
			else
				appCatalogForm ="";

		} catch (ARException e) 
		{
			// Status entries below type 2 are not failures here and are ignored.
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					appCatalogForm =""; 
				}
			}
		}
		// An empty name means no catalog form is available. This is success, not an error.
		if(appCatalogForm.equals("")) 
		{
			return true; 
		} 

		logger.info(" **   Updating fieldId in Message Catalog entries");

		//GET THE INTERNAL ID OF THE CATALOG FORM
		String getFormIDSql="SELECT schemaId FROM arschema WHERE name='"; 
		// Quotes are doubled so the name can sit inside an SQL literal, e.g. A'B becomes 'A''B'.
		if(appCatalogForm.contains("'"))
			getFormIDSql+=appCatalogForm.replace("'", "''");
		else
			getFormIDSql+=appCatalogForm;
		getFormIDSql+="'"; 

		//Execute the SQL statement to get the internal ID of the catalog form
		try {
			// Only row 0 of the result is read below, so one row is enough.
			sqlResult = serverUser.getListSQL(getFormIDSql, 1, true);
		}
		catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					logger.error("  **** Cannot get internal ID for the catalog form, cannot update catalog");
					return false; 
				}
			}
		} 

		// The catalog name from server info has no arschema row.
		if(sqlResult.getTotalNumberOfMatches() ==0)
		{
			logger.error("  **** No such catalog form (unexpected)");
			return false; 
		}
		else
		{
			Integer appCatalogFormIntId=null;

			//get the value for the internal ID of the catalog
			if(((Value)(sqlResult.getContents().get(0)).get(0)).getDataType().equals(DataType.INTEGER))
				appCatalogFormIntId=Integer.parseInt(((Value)(sqlResult.getContents().get(0)).get(0)).getValue().toString()); 
			else if(((Value)(sqlResult.getContents().get(0)).get(0)).getDataType().equals(DataType.CHAR)
					&& ((Value)(sqlResult.getContents().get(0)).get(0)).getValue().toString() != null)
				appCatalogFormIntId=Integer.parseInt(((Value)(sqlResult.getContents().get(0)).get(0)).getValue().toString()); 
			else
			{
				logger.error(" **** Value from database is not in the correct format");
				return false; 
			}

			//SEE IF WE HAVE ANY ROWS TO CHANGE 
			String getMsgCatEntriesColVal = "SELECT count(*) FROM T%d WHERE C%d=%d AND C%d=5 AND C%d='";
			// For example, with schemaId 512 and old ID 536870913 this gives "SELECT count(*) FROM
			// T512 WHERE C151=536870913 AND C150=5 AND C8='", and the quoted form name is
			// appended.
			getMsgCatEntriesColVal=String.format(getMsgCatEntriesColVal, appCatalogFormIntId, 151, changeIdData.getOldId(), 150, 8);

			if(changeIdData.getFormName().contains("'"))
				getMsgCatEntriesColVal+=changeIdData.getFormName().replace("'", "''");
			else 
				getMsgCatEntriesColVal+=changeIdData.getFormName();
			getMsgCatEntriesColVal+="'"; 

			try {
				sqlResult = serverUser.getListSQL(getMsgCatEntriesColVal, 1, true);
			} 
			catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();
				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.error("  **** Error processing catalog form, cannot update catalog");
						return false; 
					}
				}
			}

			// An empty or non-numeric count is taken as 0, which skips the direct update.
			int MsgCatEntriesCount=0;
			if(sqlResult.getTotalNumberOfMatches() == 0)
				MsgCatEntriesCount=0;
			else
			{
				if(((Value)(sqlResult.getContents().get(0)).get(0)).getDataType().equals(DataType.INTEGER))
					MsgCatEntriesCount=Integer.parseInt(((Value)(sqlResult.getContents().get(0)).get(0)).getValue().toString()); 
				else if(((Value)(sqlResult.getContents().get(0)).get(0)).getDataType().equals(DataType.CHAR)
						&& ((Value)(sqlResult.getContents().get(0)).get(0)).getValue().toString() != null)
					MsgCatEntriesCount=Integer.parseInt(((Value)(sqlResult.getContents().get(0)).get(0)).getValue().toString()); 
				else
					MsgCatEntriesCount=0; 
			}

			//CHANGE ROWS (IF ANY EXIST)
			int count =MsgCatEntriesCount; 

			// count starts with the direct rows; the loop below adds the rows updated through
			// active links.
			if(MsgCatEntriesCount > 0)
			{
				// The WHERE clause matches the count query exactly, so the same rows move to the
				// new ID. C6 gets the server timestamp and C5 the current user, with its quotes
				// doubled.
				Timestamp ts = getServerTimestamp();
				String updateMsgCatEntries = "UPDATE T%d SET C%d=%d,C%d=%d,C%d='";
				updateMsgCatEntries=String.format(updateMsgCatEntries, appCatalogFormIntId, 151, changeIdData.getNewId(),
						6, ts, 5);

				if(serverUser.getUser().contains("'"))
					updateMsgCatEntries+=serverUser.getUser().replace("'", "''");
				else 
					updateMsgCatEntries+=serverUser.getUser();
				updateMsgCatEntries+="'";

				updateMsgCatEntries += String.format(" WHERE C%d=%d AND C%d=5 AND C%d='", 151, 
						changeIdData.getOldId(), 150, 8);

				if(changeIdData.getFormName().contains("'"))
					updateMsgCatEntries+=changeIdData.getFormName().replace("'", "''");
				else 
					updateMsgCatEntries+=changeIdData.getFormName();
				updateMsgCatEntries+="'";


				try {
					// The UPDATE runs through getListSQL, and its result is not used.
					sqlResult = serverUser.getListSQL(updateMsgCatEntries, 1, true);
				} catch (ARException e) {
					List<StatusInfo> statusInfoList=e.getLastStatus();
					if((statusInfoList != null) && (statusInfoList.size() > 0))
					{
						if((statusInfoList.get(0)).getMessageType() >= 2)
						{
							ARSystemInfo.printStatusInfo(statusInfoList);
							logger.error("  **** Error processing catalog form, cannot update catalog");
							return false; 
						}
					}
				}
			}

			// Each pass fetches up to 20 matching rows and rewrites their C151 to the new ID. The
			// loop ends only because rewritten rows no longer match the old ID, so the UPDATE must
			// keep changing C151.
			while(true)
			{

				String getFilterFieldID="SELECT C%d FROM T%d,actlink_mapping y,actlink z WHERE (C%d=%d OR C%d=-%d) AND C%d=16 AND C%d=z.name AND z.actlinkId=y.actlinkId AND y.schemaId=%d AND y.objIndex=0";
				getFilterFieldID= String.format(getFilterFieldID, 1, appCatalogFormIntId, 151, changeIdData.getOldId(),
						151, changeIdData.getOldId(), 150, 8, changeIdData.getOldId());

				try {
					sqlResult = serverUser.getListSQL(getFilterFieldID, 20, true);
				} catch (ARException e) {
					List<StatusInfo> statusInfoList=e.getLastStatus();
					// Type-1 warnings numbered 66 or 72 are not printed. Only type 2 or higher
					// aborts.
					if((statusInfoList.size() <= 0) || ((statusInfoList.get(0)).getMessageType() != 1) 
							|| (statusInfoList.size() < 1) || ((statusInfoList.get(0)).getMessageNum() != 66 && (statusInfoList.get(0)).getMessageNum() != 72))
						ARSystemInfo.printStatusInfo(statusInfoList);
					if((statusInfoList != null) && (statusInfoList.size() > 0))
					{
						if((statusInfoList.get(0)).getMessageType() >= 2)
						{
							logger.error("  **** Error processing catalog form, cannot update catalog");
							return false; 
						}
					}
				}

				if(sqlResult.getTotalNumberOfMatches() == 0)
					break; // there are no more filters

				int countFilters = 0;

				Timestamp ts = getServerTimestamp();
				String updateMsgCatFilters = "UPDATE T%d SET C%d=%d,C%d=%d,C%d='";
				updateMsgCatFilters=String.format(updateMsgCatFilters, appCatalogFormIntId, 151, changeIdData.getNewId(),
						6, ts, 5);

				if(serverUser.getUser().contains("'"))
					updateMsgCatFilters+=serverUser.getUser().replace("'", "''");
				else 
					updateMsgCatFilters+=serverUser.getUser();
				updateMsgCatFilters+="' WHERE ";

				// Only CHAR values become conditions. Each is added as C1='id', joined with OR,
				// with its quotes doubled.
				for (int i=0;i<sqlResult.getTotalNumberOfMatches();i++)
				{
					if(((Value)(sqlResult.getContents().get(i)).get(0)).getDataType().equals(DataType.CHAR)
							&& ((Value)(sqlResult.getContents().get(i)).get(0)).getValue().toString() != null)
					{
						countFilters += 1; //increment the count of filters
						if(countFilters > 1)
							updateMsgCatFilters += " OR ";
						updateMsgCatFilters += String.format("C%d='%s'", 1, ((Value)(sqlResult.getContents().get(i)).get(0)).getValue().toString().replace("'", "''")); 
					} 
				}

				// If no usable ID was found the loop must stop; otherwise the same rows would be
				// fetched again forever.
				if (countFilters > 0)
				{
					try {
						sqlResult = serverUser.getListSQL(updateMsgCatFilters, 1, true);
					} catch (ARException e) {
						List<StatusInfo> statusInfoList=e.getLastStatus();
						if((statusInfoList != null) && (statusInfoList.size() > 0))
						{
							if((statusInfoList.get(0)).getMessageType() >= 2)
							{
								ARSystemInfo.printStatusInfo(statusInfoList);
								logger.error("  **** Error processing catalog form, cannot update catalog");
								return false; 
							}
						}
					}

					count = count + countFilters; //Increase the totals
				}
				else
					break; //there were 0 matches and that's it.
			} 

			if(count == 1)
				logger.debug("      * Updated 1 entry in catalog form " + appCatalogForm);
			else
				logger.debug("      * Updated " + count + " entries in catalog form " + appCatalogForm);

		}//end else for the count number of match of sql statement
		logger.debug("       Successful");
		return true;
	}

	private boolean UpdateInApplications(ChangeIdData changeIdData)
	{
		//Variables for the update application definition section
		int appDefCounter=0;
		List<Container> appDefList=null;
		Container container=null;

		List<Reference> appRefList=null;
		// Reset so a flag left by an earlier method cannot cause a save.
		changed=false;

		logger.debug(" **   Updating FieldId in application definitions");

		// Get list of all applications
		int[] applicationType = new int[1];
		applicationType[0] = 2;
		try {  
			appDefList= serverUser.getListContainerObjects(0L, applicationType, true, null, null, null);
		} 
		catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();

			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					return false;
				}
			}
		}

		for(appDefCounter=0;appDefCounter<appDefList.size();appDefCounter++)
		{
			// Get reference to application container
			try {
				container=serverUser.getContainer((appDefList.get(appDefCounter).getName()));
				appRefList=container.getReferences();
			} 
			catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();

				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.debug("      -   skipping " + (appDefList.get(appDefCounter).getName()) + " due to retrieval error");
						continue;
					}
				}
			}
			// Cleared per container so only containers that were actually modified are saved.
			changed=false;
			for (int appRefCounter=0;appRefCounter<appRefList.size();appRefCounter++)
			{
				// Positions in appRefList; -1 means not found in the current group.
				int encapsAppPosition=-1;
				int mergePosition=-1;
				int schemaPosition=-1;
				// An encapsulated app data reference with a CHAR or NULL value opens a group. The
				// following references belong to it up to the next encapsulated marker or the
				// first SCHEMA reference.
				if(((Reference)appRefList.get(appRefCounter)).getReferenceType().equals(ReferenceType.ARREF_ENCAPSULATED_APP_DATA) &&  appRefList.get(appRefCounter) instanceof ExternalReference &&  
						(((DataType)((ExternalReference)appRefList.get(appRefCounter)).getValue().getDataType()).equals(DataType.CHAR)
								|| ((DataType)((ExternalReference)appRefList.get(appRefCounter)).getValue().getDataType()).equals(DataType.NULL)))
				{
					encapsAppPosition=appRefCounter;
					for(appRefCounter++;appRefCounter<appRefList.size();appRefCounter++)
					{					
						if(((Reference)appRefList.get(appRefCounter)).getReferenceType().equals(ReferenceType.ARREF_ENCAPSULATED_APP_DATA))
						{
							// Step back so the outer loop's increment lands on the next group's
							// marker.
							appRefCounter--; 
							break; 
						}
						if(((Reference)appRefList.get(appRefCounter)).getReferenceType().equals(ReferenceType.ARREF_APP_DATA_MERGE_IMP_QUAL) && (appRefList.get(appRefCounter) instanceof ExternalReference)  
								&&	(((Value)((ExternalReference)appRefList.get(appRefCounter)).getValue()).getDataType().equals(DataType.CHAR))
								&& ((((Value)((ExternalReference)appRefList.get(appRefCounter)).getValue()).getValue().toString())!= null) )
							mergePosition=appRefCounter;
						else if(((Reference) (appRefList.get(appRefCounter))).getReferenceType().equals(ReferenceType.SCHEMA))
						{
							if(appRefList.get(appRefCounter) instanceof Reference)
							{
								// remember the form reference only when it is the form being changed
								if(((Reference) appRefList.get(appRefCounter)).getName().compareTo(changeIdData.getFormName()) == 0 )
								{
									schemaPosition=appRefCounter;
								}
							}
							// The scan stops at the first SCHEMA reference whether or not it names
							// the form, so a later SCHEMA reference in the same group is never
							// examined.
							break;
						}
					}
					// Groups whose form is not the changed form are left untouched.
					if(schemaPosition > 0) // and we have a name for the form matching the criteria
					{
						if(appRefList.get(encapsAppPosition) instanceof ExternalReference)
						{
							if( ((((ExternalReference)appRefList.get(encapsAppPosition)).getValue().getDataType())!= DataType.NULL)
									&& (((ExternalReference)appRefList.get(encapsAppPosition)).getValue().getValue().toString()!="" ))
							{

								try {
									QualifierInfo qualification;
									String encodedString;
									int list=0;
									qualification = serverUser.decodeQualification(((ExternalReference)appRefList.get(encapsAppPosition)).getValue().getValue().toString());
									// Success is read from the static ProcessingTasks.changed
									// right after the call, so nothing may run in between.
									QualifierInfo returnedQual = ProcessingTasks.ProcessQualifierStruct(true,true,changeIdData.getFormName(),changeIdData.getOldId(),changeIdData.getNewId(),qualification,changed);
									if(ProcessingTasks.changed == true)
									{
										try {
											encodedString=serverUser.encodeQualification(returnedQual);
											// The flag is set only after encoding succeeds. An
											// encoding error leaves the reference unchanged.
											changed=true;

											((ExternalReference)appRefList.get(encapsAppPosition)).setValue(new Value(encodedString));

										} catch (ARException e) {
											ARSystemInfo.printStatusInfo(e.getLastStatus());
										}

									}
								} catch (ARException e) 
								{
									ARSystemInfo.printStatusInfo(e.getLastStatus());
								}

							}
						}
						//does the reference for merge exist and we're able to read data from it?
						if((mergePosition > 0) && 
								(((((ExternalReference)appRefList.get(mergePosition)).getValue().getDataType()) != DataType.NULL) 
										&& (((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString()!="")))
						{
							// The merge string may begin with "<oldId>;". For old ID 10 and new ID
							// 20, "10;7;10" first becomes "20;7;10", and remaining occurrences
							// separated by ';' are then replaced below.
							int stringLength=0;
							String searchString="";
							searchString+=changeIdData.getOldId();
							searchString+=';';
							stringLength=searchString.length();
							if ( (((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString().substring(0,stringLength)).compareTo(searchString) == 0 )
							{
								searchString="";
								searchString+=changeIdData.getNewId();
								searchString+=';';
								searchString+=((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString().substring(stringLength);
								((ExternalReference)appRefList.get(mergePosition)).setValue(new Value(searchString));
								searchString=null;
							}
							searchString=((ExternalReference)appRefList.get(mergePosition)).getValue().getValue().toString();
							String filterQualifStr;
							filterQualifStr=ReplacementTasks.ReplaceFieldIDReferenceInString(changeIdData.getOldId(),changeIdData.getNewId(),';',searchString,changed);
							changed=ReplacementTasks.changed;
							((ExternalReference)appRefList.get(mergePosition)).setValue(new Value(filterQualifStr));
							filterQualifStr=null;
						}
					}
				}
			}
			if(changed==true)
			{
				logger.debug("      *   " + (appDefList.get(appDefCounter).getName()));
				// References are written back before saving. A save error is printed but does not
				// fail the method.
				container.setReferences(appRefList);
				try {
					serverUser.setContainer(container);
				} catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				}
			}
		}
		logger.debug("       Successful");
		return true;
	}

	//SEARCH MENU DEFINITIONS FOR FIELD IDS IN QUALIFICATIONS AND INDEXES
	private boolean UpdateInMenus(ChangeIdData changeIdData)
	{	

		List<String> menuDefList = null;

		Menu menu=null;//menu definition
		changed = false;
		String encodedQualification = null;

		logger.debug(" **   Updating fieldId in menu definitions");
		//RETRIEVE LIST OF ALL MENU DEFINITIONS 
		try {
			menuDefList = serverUser.getListMenu(0L, null, null);			
		} catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					return false;
				}
			}
		} 

		//PROCESS EACH MENU DEFINITION
		for (int counter=0;counter<menuDefList.size();counter++)
		{
			//TRY TO RETRIEVE MENU DEFINITION
			try {
				menu =serverUser.getMenu(menuDefList.get(counter), null);
			} catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();
				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.error("      -   skipping " + menuDefList.get(counter) + " due to retrieval error");
						continue;
					}
				}
			}
			changed=false;	

			//CHECK THE MENU DEFINITION TYPE AND TAKE NECESSARY ACTION
			switch(menu.getMenuType())
			{
			// Only query menus are rewritten. SQL menus are only reported, and other types are
			// left alone.
			case 2: //QUERY MENU 
				QueryMenu queryMenu=(QueryMenu)menu; 

				//CHANGE QUALIFICATION
				String keyForm=null;
				boolean processQual=false;
				// When the form is a $field$ placeholder and a sample form is set, the sample form
				// decides whether this menu belongs to the changed form.
				if((queryMenu.getSampleForm() != "") && (queryMenu.getForm().contains("$")))
					keyForm=queryMenu.getSampleForm();
				else
					keyForm=queryMenu.getForm();
				if((keyForm.compareTo(changeIdData.getFormName()) == 0 ))
					processQual=true;
				else
					processQual=false;

				QualifierInfo qualification=queryMenu.getQualification();

				// processQual tells the processor whether this menu's form is the changed form.
				QualifierInfo resultQualification=ProcessingTasks.ProcessQualifierStruct(false,processQual,changeIdData.getFormName(),changeIdData.getOldId(),changeIdData.getNewId(),qualification,changed);
				changed=ProcessingTasks.changed;
				queryMenu.setQualification(resultQualification);
				if(processQual==true)
				{
					//TAKE CARE OF NON-QUALIFICATION FIELD IDS
					for(int i=0;i<5;i++)
					{
						// The label field list is read as five slots, and a 0 ends the used
						// entries.
						if(((queryMenu.getLabelField())).get(i).equals(changeIdData.getOldId()))
						{
							(queryMenu.getLabelField()).set(i, changeIdData.getNewId());
							changed=true;
						}
						else if((queryMenu.getLabelField()).get(i) == 0)
							break;
					}

					if(queryMenu.getValueField() == changeIdData.getOldId())
					{	
						queryMenu.setValueField(changeIdData.getNewId());
						changed=true;
					} 

					//CHANGE THE FIELDID WHEN $FIELDID$ NOTATION IS USED IN THE SERVER AND FORM NAME FIELDS
					if(keyForm.equals(queryMenu.getSampleForm()))
					{
						String keySearchText="$";
						keySearchText+=changeIdData.getOldId();
						keySearchText+="$";
						if((queryMenu.getForm().compareTo(keySearchText) == 0))
						{
							queryMenu.setForm("$".concat(changeIdData.getNewId().toString().concat("$"))); 
							changed=true;
						}
						if( queryMenu.getServer().compareTo(keySearchText) == 0 )
						{
							queryMenu.setServer("$".concat(changeIdData.getNewId().toString().concat("$"))); 
							changed=true;
						}
					}
				}

				//Encode the qualification so that you can determine the need to notify the user of a reference	
				try {
					// Encoding is used only to search for references below, not to save anything.
					encodedQualification = serverUser.encodeQualification(resultQualification);
				} catch (ARException e) {

					List<StatusInfo> statusInfoList=e.getLastStatus();

					if((statusInfoList != null) && (statusInfoList.size() > 0))
					{
						if((statusInfoList.get(0)).getMessageType() >= 2)
						{
							ARSystemInfo.printStatusInfo(statusInfoList);
							// This break leaves the switch, which skips the note, but a menu
							// already marked changed is still saved.
							break;
						}
					}
				}

				//CHECK FOR REFERENCES IN QUALIFICATION
				String searchVarTemp=null;
				// For old ID 536870913 the search text is \99\536870913\.
				searchVarTemp="\\";
				searchVarTemp+=99;
				searchVarTemp+="\\";
				searchVarTemp+=changeIdData.getOldId();
				searchVarTemp+="\\";
				// Only reported, because the reference carries no form and the right ID cannot be
				// known.
				if(encodedQualification != null &&encodedQualification.contains(searchVarTemp))
				{
					logger.debug("NOTE - Menu " + menuDefList.get(counter) + " references field ID " + changeIdData.getOldId());
					logger.debug("       since menus reference a current field by ID without a form, the");
					logger.debug("       program cannot tell whether to change the ID, you must check");
					logger.debug("       this definition and make the change manually if needed.");
				}

				break;
			case 4:
				SqlMenu sqlMenu=(SqlMenu)menu;
				String keySearchText="$";
				keySearchText+=changeIdData.getOldId();
				keySearchText+="$";
				// The SQL command is never rewritten, only reported for manual checking.
				if((sqlMenu.getSQLCommand().contains(keySearchText)))
				{
					logger.debug("NOTE - Menu " + menuDefList.get(counter) + " references field ID " + changeIdData.getOldId());
					logger.debug("       since menus reference a current field by ID without a form, the");
					logger.debug("       program cannot tell whether to change the ID, you must check");
					logger.debug("       this definition and make the change manually if needed.");
				}
				break;
			} //END CHECK FOR MENU TYPE

			if(changed==true)
			{
				logger.debug("      *   " + menuDefList.get(counter));
				try {
					serverUser.setMenu(menu);
				} catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				} 
			} 
		}
		logger.debug("       Successful");
		return true;
	}

	//SEARCH WEBSERVICES DEFINITIONS AND CHANGE FIELD IDS WHERE ARE REFERENCED
	private boolean UpdateInWebServices(ChangeIdData changeIdData)
	{
		Container wsForm=null;
		List<Container> wsDefList=null;
		List<Reference> wsFormRefList=null;
		changed = false;

		logger.debug(" **   Updating fieldId in web services definitions");

		//declare vars
		int serviceType[] = new int[1];
		serviceType[0]=5;

		// Restricts the listing to web services owned by the changed form.
		ContainerOwner wsMatchingContainer= new ContainerOwner(2,changeIdData.getFormName());

		List<ContainerOwner> wsOwningContainer = new ArrayList<ContainerOwner>();
		wsOwningContainer.add(wsMatchingContainer);


		try {  
			wsDefList= serverUser.getListContainerObjects(0L, serviceType, true, wsOwningContainer, null, null);
		} 
		catch (ARException e) {
			List<StatusInfo> statusInfoList=e.getLastStatus();
			if((statusInfoList != null) && (statusInfoList.size() > 0))
			{
				if((statusInfoList.get(0)).getMessageType() >= 2)
				{
					ARSystemInfo.printStatusInfo(statusInfoList);
					return false;
				}
			}
		}

		for (int counter=0;counter<wsDefList.size();counter++)
		{
			// Get reference to web service container
			try {
				wsForm=serverUser.getContainer((wsDefList.get(counter).getName()));
				wsFormRefList=wsForm.getReferences();
			} 
			catch (ARException e) {
				List<StatusInfo> statusInfoList=e.getLastStatus();
				if((statusInfoList != null) && (statusInfoList.size() > 0))
				{
					if((statusInfoList.get(0)).getMessageType() >= 2)
					{
						ARSystemInfo.printStatusInfo(statusInfoList);
						logger.error("      -   skipping " + wsDefList.get(counter).getName() + " due to retrieval error");
						continue;
					}
				}
			}
			changed=false;
			//check for web service section
			for (int refCounter=0;refCounter<wsFormRefList.size();refCounter++)
			{
				if((((Reference)wsFormRefList.get(refCounter)).getReferenceType().equals(ReferenceType.WS_ARXML_MAPPING)) 
						&&  ((wsFormRefList.get(refCounter)) instanceof ExternalReference)  
						&&	((((ExternalReference)wsFormRefList.get(refCounter)).getValue().getDataType()).equals(DataType.CHAR))
						&& ((((ExternalReference)wsFormRefList.get(refCounter)).getValue().getValue().toString())!= null))
				{
					// The mapping is rewritten as a whole string, and changed takes the replacer's
					// static flag.
					String arxmlMapping=((ExternalReference)wsFormRefList.get(refCounter)).getValue().toString();
					arxmlMapping=ReplacementTasks.ReplaceFieldIDReferenceInWebServiceString(changeIdData.getOldId(),changeIdData.getNewId(),arxmlMapping,changed);
					changed=ReplacementTasks.changed;
					((ExternalReference)wsFormRefList.get(refCounter)).setValue(new Value(arxmlMapping));
					arxmlMapping=null;
				}
			}
			if(changed==true)
			{
				logger.debug("      *   " + wsDefList.get(counter).getName());
				wsForm.setReferences(wsFormRefList);
				try {
					serverUser.setContainer(wsForm);
				} catch (ARException e) {
					ARSystemInfo.printStatusInfo(e.getLastStatus());
				}
			}
		}
		logger.debug("       Successful");
		return true;

	}

}
