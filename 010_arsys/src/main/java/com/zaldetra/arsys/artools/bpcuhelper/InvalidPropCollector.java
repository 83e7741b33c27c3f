/*
 * Collects a short, fixed set of identifying properties for server objects that have overlay state
 * -1 and are not marked as dependant changes, and appends them to a caller-supplied writer as
 * comma-separated records. processInvalidObj filters the objects, getInvalidProerties sends each
 * one to a type-specific method, and the records are written once at the end. Each type method
 * reads the "srcServer", "dstServer" and "singleServer" entries from the shared ARCommandReference
 * registry. When "singleServer" is true, it emits a second record fetched from the destination
 * server. getObjInfo builds the common record header, and removeInvalidChar escapes the property
 * text so it cannot split a record.
 */
package com.zaldetra.arsys.artools.bpcuhelper;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.api.ViewForm;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.ObjectInfoType;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class gathers invalid properties for invalid objects and logs them to a file.
 * 
 */
public class InvalidPropCollector
{
	/**
	 * Static, so every instance shares the same "artools" logger.
	 */
	static ARLogger logger = ARLogger.getLogger("artools");
	/**
	 * Supplied by the caller and only written to here; nothing in this class flushes or closes it,
	 * so the caller keeps ownership and must flush or close it after processing.
	 */
	private BufferedWriter fileWriter = null;

	/**
	 * This constructor of class initializes the BufferedWriter object.
	 * @param writer
	 * @throws ARToolsException 
	 */
	public InvalidPropCollector(BufferedWriter writer) throws ARToolsException
	{
		// A null writer is accepted; writeToFile then logs an error instead of writing, while
		// processInvalidObj still returns the collected records.
		this.fileWriter = writer;
	}

	/**
	 * This method invokes method getInvalidProerties() to get invalid properties for invalid object and adds to list, also invokes 
	 * writeToFile() to log properties to file.
	 * @param serverObjList
	 * @param objType
	 * @return List<String>
	 * @throws ARToolsException
	 */
	public List<String> processInvalidObj(List<ServerObject> serverObjList, String objType) throws ARToolsException
	{
		// Entry point: filters the objects, collects a record list for each one that qualifies,
		// then writes everything in a single writeToFile call.
		logger.debug("Starting execution of method processInvalidObj() for - " + objType);
		// Accumulates the records of all objects in input order; each qualifying object
		// contributes one source record and, in single-server mode, a destination record after it.
		List<String> allInvalidObjList = new ArrayList<String>();
		// Only objects with overlay state -1 that are not dependant changes are queried on the
		// server. All others keep the empty list created below, so they add nothing to the result
		// or the file. An empty input list still reaches writeToFile, which then writes nothing.
		for(ServerObject serverObject : serverObjList)
		{
			// A fresh empty list for each object, so a skipped object contributes nothing and no
			// records carry over from the previous iteration.
			List<String> invalidObjList = new ArrayList<String>();
			/*
			 * only objects with overlay state -1 are processed, objects with overlay state 0 & 1 are skipped.
			 */
			if(String.valueOf(serverObject.getOverlayState()).equals("-1"))
			{
				/*
				 * if dependency flag is true, the object's properties are not collected.
				 */
				if(!serverObject.isDependantChange())
				{
					/*
					 * invalid property collector method is invoked and invalid properties are collected in invalidObjList
					 */
					invalidObjList = getInvalidProerties(serverObject, objType);
				}
			}
			//added invalid properties of inavlid objects in list
			allInvalidObjList.addAll(invalidObjList);
		}		
		//writing invalid object properties into file
		logger.info("Logging invalid properties of invalid objects - " + objType + " to file");
		// Writing happens only after the loop finishes, so a failure while fetching one object
		// never interrupts the records already gathered for the others.
		writeToFile(allInvalidObjList);
		logger.debug("Finished up with execution of method processInvalidObj() for - " + objType + "...");
		// The returned list holds the same records as those sent to the writer, whether or not
		// writing succeeded.
		return allInvalidObjList;
	}

	/**
	 * This method gather invalid properties for invalid objects and returns list.
	 * @param serverObject
	 * @param objType
	 * @return List<String>
	 * @throws ARToolsException
	 */
	public List<String> getInvalidProerties(ServerObject serverObject, String objType) throws ARToolsException
	{
		// Chooses the type-specific collector by comparing objType with the string form of the
		// ObjectInfoType constants; a null objType fails at the first equals call with a
		// NullPointerException.
		logger.debug("Starting execution of method getInvalidProerties() for - " + objType);
		// Stays empty when objType matches none of the listed types, so an unknown type produces
		// no records and no error.
		List<String> invalidList = new ArrayList<String>();
		// The four container kinds (active link guide, filter guide, web service, packing list)
		// all go to processContainer, which receives objType so that each record's header shows
		// the actual kind.
		if(objType.equals(ObjectInfoType.ACTIVE_LINK.toString()))
			invalidList = processActiveLink(serverObject);
		else if(objType.equals(ObjectInfoType.ESCALATION.toString()))
			invalidList = processEscalation(serverObject);
		else if(objType.equals(ObjectInfoType.FILTER.toString()))
			invalidList = processFilter(serverObject);
		else if(objType.equals(ObjectInfoType.FORM.toString()))
			invalidList = processForm(serverObject);
		else if(objType.equals(ObjectInfoType.FIELD.toString()))
			invalidList = processField(serverObject);
		else if(objType.equals(ObjectInfoType.VIEW.toString()))
			invalidList = processView(serverObject);
		else if(objType.equals(ObjectInfoType.ACTIVE_LINK_GUIDE.toString()))
			invalidList = processContainer(serverObject, objType);
		else if(objType.equals(ObjectInfoType.FILTER_GUIDE.toString()))
			invalidList = processContainer(serverObject, objType);
		else if(objType.equals(ObjectInfoType.WEB_SERVICE.toString()))
			invalidList = processContainer(serverObject, objType);
		else if(objType.equals(ObjectInfoType.PACKING_LIST.toString()))
			invalidList = processContainer(serverObject, objType);
		else if(objType.equals(ObjectInfoType.MENU.toString()))
			invalidList = processMenu(serverObject);
		else if(objType.equals(ObjectInfoType.IMAGE.toString()))
			invalidList = processImage(serverObject);
		// Each collector catches its own exceptions, so this method normally returns whatever that
		// collector gathered, possibly an empty list.
		logger.debug("Finished up with execution of method getInvalidProerties() for - " + objType + "...");
		return invalidList;
	}

	/**
	 * This method for logging invalid object properties to file.
	 * @param invalidProps
	 */
	public void writeToFile(List<String> invalidProps)
	{
		// Writes each record on its own line; newLine uses the platform line separator, which is
		// why removeInvalidChar must remove embedded line breaks from the property text first.
		logger.debug("Starting execution of writeToFile()");
		try {
			// With no writer, nothing is written and the records are only returned by
			// processInvalidObj.
			if(fileWriter != null)
			{
				// A null list would throw here, and that exception is caught below like any write
				// error.
				for (String invalidPropLogStr : invalidProps) 
				{
					// Records are written in list order, so in single-server mode each destination
					// record follows its source record.
					fileWriter.write(invalidPropLogStr);
					fileWriter.newLine();
				}
			}
			else
			{
				logger.error("Failed to log properties - file connection not available");
			}
		} catch (Exception e) {
			// Any exception, including an IOException from the writer, is logged and swallowed.
			// Records written before the failure stay written, and the rest of the list is
			// skipped.
			logger.error("Unable to write data to file - " + e);
		}
		logger.debug("Finished up with execution of writeToFile()");
	}

	/**
	 * This method retrieves all invalid properties for Active Link and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processActiveLink(ServerObject serverObject) throws ARToolsException
	{
		// Builds at most two records, one from the source server and one from the destination
		// server, containing only the active link's name.
		logger.debug("Starting execution of method processActiveLink()");
		List<String> invalidProps = new ArrayList<String>();
		// The connections come from the shared singleton registry and are cast to ARServerUser.
		// The destination entry is read even when single-server mode is off and it goes unused.
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser  = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidAL = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			ActiveLink activeLink = serverUser.getActiveLink(serverObject.getKey());
			// The header is built once from the key and reused for the destination record, so both
			// records share type, key and an empty parent and differ only in server name and
			// properties.
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.ACTIVE_LINK.toString(), "", serverObject.getKey()).append(",");
			invalidAL.append("Name=" + activeLink.getName() + ";");
			// Record layout is server,type,key,parent,Invalid,properties. Only the properties part
			// passes through removeInvalidChar, so only that part has its commas and line breaks
			// escaped.
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidAL.toString()));
			// Unboxing a missing "singleServer" entry throws a NullPointerException inside the
			// try. The source record is already in the list at that point, so it is still
			// returned.
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				// A separate builder keeps the source properties out of the destination record.
				StringBuilder invalidTAL = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				activeLink = targetServerUser.getActiveLink(serverObject.getKey());
				invalidTAL.append("Name=" + activeLink.getName() + ";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTAL.toString()));
			}
		}
		catch(Exception exception)
		{
			// Any failure is logged and not rethrown, so the caller receives whatever records were
			// added before the failure, possibly none.
			logger.error("Failed to get invalid properties for active Link - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processActiveLink()...");
		return invalidProps;
	}

	/**
	 * This method retrieves all invalid properties for Escalations and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processEscalation(ServerObject serverObject) throws ARToolsException
	{
		// Follows the same two-record pattern as processActiveLink, fetching escalations by key
		// and recording only their names.
		logger.debug("Starting execution of method processEscalation()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser  = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidEsc = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			Escalation escalation = serverUser.getEscalation(serverObject.getKey());
			// The header is shared by both records, just as in processActiveLink.
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.ESCALATION.toString(), "", serverObject.getKey()).append(",");
			invalidEsc.append("Name=" + escalation.getName() + ";");
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidEsc.toString()));

			// Destination lookup happens only in single-server mode; a failure there leaves the
			// source record in place.
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTEsc = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				escalation = targetServerUser.getEscalation(serverObject.getKey());
				invalidTEsc.append("Name=" + escalation.getName() + ";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTEsc.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for Escalation - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processEscalation()...");
		return invalidProps;
	}

	/**
	 * This method retrieves all invalid properties for Filters and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processFilter(ServerObject serverObject) throws ARToolsException
	{
		// Follows the same two-record pattern as processActiveLink, fetching filters by key and
		// recording only their names.
		logger.debug("Starting execution of method processFilter()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser  = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidFil = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			Filter filter = serverUser.getFilter(serverObject.getKey());
			// The header is shared by the source and destination records.
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.FILTER.toString(), "", serverObject.getKey()).append(",");
			invalidFil.append("Name=" + filter.getName() + ";");
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidFil.toString()));

			// The destination record is added only when the "singleServer" flag is true.
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTFil = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				filter = targetServerUser.getFilter(serverObject.getKey());
				invalidTFil.append("Name=" + filter.getName() + ";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTFil.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for Filter - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processFilter()...");
		return invalidProps;
	}

	/**
	 * This method retrieves all invalid properties for Forms and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processForm(ServerObject serverObject) throws ARToolsException
	{
		// Form records carry the name, form-type details, unique indexes and object property 90002
		// when present, gathered in the same order for the source and destination servers.
		logger.debug("Starting execution of method processForm()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser  = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidForm = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			logger.debug("Gathering invalid properties from source server");
			// The form is fetched by key; getFormTypeInfo is then passed the matching server
			// connection, because a join qualification is formatted on that same server.
			Form form = serverUser.getForm(serverObject.getKey());
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.FORM.toString(), "", serverObject.getKey()).append(",");
			invalidForm.append("Name=" + form.getName() + ";");
			//get form type info
			invalidForm.append(getFormTypeInfo(form, serverUser));
			//collect unique indexes for form
			invalidForm.append(getFormIndexes(form));
			//adding object property 90002
			ObjectPropertyMap commMap = form.getProperties();
			// Property 90002 is included only when the properties map exists and contains that
			// key; otherwise the record simply lacks the Obj Props part.
			if(commMap!=null && commMap.containsKey(90002)) 
				invalidForm.append("Obj Props=[").append(90002).append("=").append((Object) (commMap.get(90002))).append("];");
			// Example: a plain form named F with no unique indexes yields properties
			// "Name=F;FormType=[Type=1];Unique indexes=[];".
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidForm.toString()));

			// Single-server mode repeats the same three property groups against the destination
			// server so the two records can be compared part by part.
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTForm = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				logger.debug("Gathering invalid properties from destination server");
				// A failure here leaves only the source record, because the catch below does not
				// remove entries already added.
				form = targetServerUser.getForm(serverObject.getKey());
				invalidTForm.append("Name=" + form.getName() + ";");
				//get form type info
				invalidTForm.append(getFormTypeInfo(form, targetServerUser));
				//get form indexes 
				invalidTForm.append(getFormIndexes(form));
				//adding object property 90002
				ObjectPropertyMap objectMap = form.getProperties();
				if(objectMap!=null && objectMap.containsKey(90002)) 
					invalidTForm.append("Obj Props=[").append(90002).append("=").append((Object) (objectMap.get(90002))).append("];");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTForm.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for Form - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processForm()...");
		return invalidProps;
	}

	/**
	 * This method get form type information and returns string   
	 * @param form
	 * @param serverUser
	 * @return String
	 */
	private String getFormTypeInfo(Form form, ARServerUser serverUser)
	{
		// Returns an empty string for any form type other than 1 to 5, so the record then has no
		// FormType part.
		StringBuilder formTypeInfo = new StringBuilder();
		int formType = form.getFormType();
		// Types 1 and 4 record only the type number. Types 2, 3 and 5 cast the form to the
		// matching subclass; a mismatch throws ClassCastException, which is caught in processForm
		// and loses that whole record.
		switch(formType)
		{
		case 1:
			formTypeInfo.append("FormType=[Type=").append(formType).append("];");
			break;
		case 2: //join form
			JoinForm join = (JoinForm) form;
			// Sub-parts are separated by "|" rather than "," so that each bracketed group stays
			// within the single properties column of the record.
			formTypeInfo.append("FormType=[Type=").append(formType).append("]|");
			formTypeInfo.append("[JoinOption=").append(join.getJoinOption()).append("]|");
			formTypeInfo.append("[MemberA=").append(join.getMemberA()).append("]|");
			formTypeInfo.append("[MemberB=").append(join.getMemberB()).append("]|");
			// Stays empty unless a qualification exists and formatting succeeds, so the
			// QualifierInfo part is always present but may be blank.
			String joinQualifierString = "";
			QualifierInfo joinQualifier = join.getJoinQualification();
			if(joinQualifier!=null)
			{
				try {
					// The command quotes member B and then member A, followed by the encoded
					// qualification; executeProcess runs it on the server, and the process output
					// becomes the formatted text.
					StringBuilder cmdLineCmd = new StringBuilder("Application-Format-Qual-SField \"");
					cmdLineCmd.append(join.getMemberB()).append("\" \"").append(join.getMemberA()).append("\" ");
					cmdLineCmd.append(serverUser.encodeQualification(joinQualifier));
					//format the join qualification on the server
					joinQualifierString = serverUser.executeProcess(cmdLineCmd.toString()).getOutput();
				} catch (ARException e) {
					// Only ARException is caught here, leaving the qualifier empty while the rest
					// of the form record survives. Other exceptions reach processForm's catch and
					// drop the record.
					logger.error("Error occured while processing join info for Form - " + form.getName() + " - " + e.getMessage());
				}
			}
			formTypeInfo.append("[QualifierInfo=").append(joinQualifierString).append("];");
			break; 
		case 3: //view form
			ViewForm viewform = (ViewForm) form;
			// No "|" follows the type bracket here, so a view form reads
			// FormType=[Type=3][TableName=T]|[KeyField=K];.
			formTypeInfo.append("FormType=[Type=").append(formType).append("]");
			formTypeInfo.append("[TableName=").append(viewform.getTableName()).append("]|");
			formTypeInfo.append("[KeyField=").append(viewform.getKeyField()).append("];");
			break; 
		case 4:
			formTypeInfo.append("FormType=[Type=").append(formType).append("];");
			break; 
		case 5: //vendor form
			VendorForm vendorform = (VendorForm) form;
			// Example: a vendor form yields FormType=[Type=5]|[TableName=T]|[VendorName=V];.
			formTypeInfo.append("FormType=[Type=").append(formType).append("]|");
			formTypeInfo.append("[TableName=").append(vendorform.getTableName()).append("]|");
			formTypeInfo.append("[VendorName=").append(vendorform.getVendorName()).append("];");
			break; 
		}
		return formTypeInfo.toString();
	}

	/**
	 * This method get form unique indexes and returns string    
	 * @param form
	 * @return String
	 */
	private String getFormIndexes(Form form)
	{
		// Lists only unique indexes and ignores the others; a null index list or one without
		// unique indexes gives "Unique indexes=[];".
		StringBuilder formIndexes = new StringBuilder();
		formIndexes.append("Unique indexes=[");
		if(form.getIndexInfo()!=null)
		{
			// Counts the unique indexes seen so far so that "|" goes only between entries: with
			// indexes unique, non-unique, unique the result is Unique indexes=[[Field
			// Ids=a]|[Field Ids=b]]; with a and b the lists' own string forms.
			int i = 0;
			for(IndexInfo indexInfo : form.getIndexInfo())
			{
				if(indexInfo.isUnique())
				{
					i++;
					if(i>1) formIndexes.append("|");
					formIndexes.append("[Field Ids=").append(indexInfo.getIndexFields()).append("]");
				}
			}
		}
		formIndexes.append("];");
		return formIndexes.toString();
	}

	/**
	 * This method retrieves all invalid properties for Fields and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processField(ServerObject serverObject) throws ARToolsException
	{
		// Field records carry name, data type, field type, an optional field map, the field option
		// only when it equals 4, and column limit details.
		logger.debug("Starting execution of method processField()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser  = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidFld = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			logger.debug("Gathering invalid properties from source server");
			// The key is parsed as the numeric field ID and the object's parent is used as the
			// form name. A non-numeric key throws NumberFormatException, which is caught below, so
			// no record is produced.
			Field field = serverUser.getField(serverObject.getParent(), Integer.parseInt(serverObject.getKey()));
			// The header's parent column uses the form name reported by the fetched field rather
			// than the object's parent, and the same header is reused for the destination record.
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.FIELD.toString(), field.getForm(), serverObject.getKey()).append(",");
			invalidFld.append("Field Name=").append(field.getName()).append(";");
			invalidFld.append("Data Type=").append(field.getDataType()).append(";");
			invalidFld.append("Field Type=").append(field.getFieldType()).append(";");
			// The field map is included only when it is non-null, and it is written using its own
			// string form.
			if(field.getFieldMap() != null)
				invalidFld.append("Field Map=").append(field.getFieldMap()).append(";");
			// Any field option value other than 4 is omitted, so the Field Option part appears
			// only for that one value.
			if(field.getFieldOption() == 4)
				invalidFld.append("Field Option=").append(field.getFieldOption()).append(";");
			invalidFld.append(getFieldLimitProps(field));
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidFld.toString()));
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTFld = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				logger.debug("Gathering invalid properties from destination server");
				// Same form name and field ID as the source lookup, so both records describe the
				// same field on the two servers.
				field = targetServerUser.getField(serverObject.getParent(), Integer.parseInt(serverObject.getKey()));
				invalidTFld.append("Field Name=").append(field.getName()).append(";");
				invalidTFld.append("Data Type=").append(field.getDataType()).append(";");
				invalidTFld.append("Field Type=").append(field.getFieldType()).append(";");
				if(field.getFieldMap() != null)
					invalidTFld.append("Field Map=").append(field.getFieldMap()).append(";");
				if(field.getFieldOption() == 4)
					invalidTFld.append("Field Option=").append(field.getFieldOption()).append(";");
				invalidTFld.append(getFieldLimitProps(field));
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTFld.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for field - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processField()...");
		return invalidProps;
	}

	/**
	 * This method used to gather Field Limit properties and returns string 
	 * @param field
	 * @return String
	 */
	private String getFieldLimitProps(Field field)
	{
		// Returns an empty string unless the field is a ColumnField with a non-null limit, which
		// is then cast to ColumnFieldLimit.
		StringBuilder fieldLimit = new StringBuilder();
		if((field.getFieldLimit() != null) && (field instanceof ColumnField))
		{
			ColumnFieldLimit fieldLimitObj = (ColumnFieldLimit) field.getFieldLimit();
			// The commas written here are later turned into "|" by removeInvalidChar, so "Field
			// Limit=[Parent=P,Data Field=D,Data Source=S];" ends up as "Field Limit=[Parent=P|Data
			// Field=D|Data Source=S];".
			fieldLimit.append("Field Limit=[");
			fieldLimit.append("Parent=").append(fieldLimitObj.getParent());
			fieldLimit.append(",");
			fieldLimit.append("Data Field=").append(fieldLimitObj.getDataField());
			fieldLimit.append(",");
			fieldLimit.append("Data Source=").append(fieldLimitObj.getDataSource());
			fieldLimit.append("];");
		}
		return fieldLimit.toString();
	}

	/**
	 * This method retrieves all invalid properties for Views and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processView(ServerObject serverObject) throws ARToolsException
	{
		// View records carry the VUI name, a locale when it is non-empty, display property 20 when
		// present, and the VUI type.
		logger.debug("Starting execution of method processView()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser  = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidView = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			logger.debug("Gathering invalid properties from source server");
			// As with fields, the key is parsed as a numeric view ID within the parent form, and a
			// non-numeric key ends in the catch with no record.
			View view = serverUser.getView(serverObject.getParent(), Integer.parseInt(serverObject.getKey()));
			// The header's parent column takes the form name reported by the fetched view.
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.VIEW.toString(), view.getFormName(), serverObject.getKey()).append(",");
			invalidView.append("VUI Name=").append(view.getName()).append(";");
			// An empty or null locale is left out, so a view without a locale has no Locale part.
			if((view.getLocale() != null) && (view.getLocale().length() > 0))
				invalidView.append("Locale=").append(view.getLocale()).append(";");
			ViewDisplayPropertyMap dispProps = view.getDisplayProperties();
			// Only display property 20 is reported, and only when the map exists and contains it;
			// the Object cast selects StringBuilder's append(Object).
			if(dispProps != null && dispProps.containsKey(20))
				invalidView.append("VUI DispProps=[").append(20).append("=").append((Object) dispProps.get(20)).append("];");
			invalidView.append("Type=").append(view.getVUIType()).append(";");
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidView.toString()));
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTView = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				logger.debug("Gathering invalid properties from destination server");
				// Same form and view ID on the destination server; a failure leaves only the
				// source record.
				view = targetServerUser.getView(serverObject.getParent(), Integer.parseInt(serverObject.getKey()));
				invalidTView.append("VUI Name=").append(view.getName()).append(";");
				if((view.getLocale() != null) && (view.getLocale().length() > 0))
					invalidTView.append("Locale=").append(view.getLocale()).append(";");
				dispProps = view.getDisplayProperties();
				if(dispProps != null && dispProps.containsKey(20))
					invalidTView.append("VUI DispProps=[").append(20).append("=").append((Object) dispProps.get(20)).append("];");
				invalidTView.append("Type=").append(view.getVUIType()).append(";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTView.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for view - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processView()...");
		return invalidProps;
	}


	/**
	 * This method retrieves all invalid properties for Containers and returns list.
	 * @param serverObject
	 * @param objType
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processContainer(ServerObject serverObject, String objType) throws ARToolsException 
	{
		// Serves every container kind and records the container's key as its name together with
		// its type.
		logger.debug("Starting execution of method processContainer()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidCont = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			logger.debug("Gathering invalid properties from source server");
			Container container = serverUser.getContainer(serverObject.getKey());
			// Uses the caller's objType rather than a fixed constant, so the type column shows
			// which container kind was requested.
			StringBuilder invalidObjInfo = getObjInfo(objType, "", serverObject.getKey()).append(",");
			// The name comes from the fetched container's key, not from the object's key.
			invalidCont.append("Name=").append(container.getKey()).append(";");
			invalidCont.append("Type=").append(container.getType()).append(";");
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidCont.toString()));
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTCont = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				logger.debug("Gathering invalid properties from destination server");
				// Same key on the destination server; a failure there is logged with the container
				// kind and leaves only the source record.
				container = targetServerUser.getContainer(serverObject.getKey());
				invalidTCont.append("Name=").append(container.getKey()).append(";");
				invalidTCont.append("Type=").append(container.getType()).append(";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTCont.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for container[" + objType + "] - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processContainer()...");
		return invalidProps;	
	}

	/**
	 * This method retrieves all invalid properties for Menus and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processMenu(ServerObject serverObject) throws ARToolsException 
	{
		// Follows the two-record pattern, fetching menus by key and recording only the name.
		logger.debug("Starting execution of method processMenu()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidMenu = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			logger.debug("Gathering invalid properties from source server");
			// The menu is fetched with null as the second argument; the record uses only its name.
			Menu menu = serverUser.getMenu(serverObject.getKey(), null);
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.MENU.toString(), "", serverObject.getKey()).append(",");
			invalidMenu.append("Name=" + menu.getName() + ";");
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidMenu.toString()));
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTMenu = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				logger.debug("Gathering invalid properties from destination server");
				// The destination lookup passes the same null second argument.
				menu = targetServerUser.getMenu(serverObject.getKey(), null);
				invalidTMenu.append("Name=" + menu.getName() + ";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTMenu.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for menu - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processMenu()...");
		return invalidProps;	
	}

	/**
	 * This method retrieves all invalid properties for Images and returns list.
	 * @param serverObject
	 * @return List<String>
	 * @throws ARToolsException
	 */
	private List<String> processImage(ServerObject serverObject) throws ARToolsException 
	{
		// Follows the two-record pattern, fetching images by key and recording only the name.
		logger.debug("Starting execution of method processImage()");
		List<String> invalidProps = new ArrayList<String>();
		ARCommandReference commandReference = ARCommandReference.getInstance();
		ARServerUser serverUser = (ARServerUser) commandReference.getCommandReference("srcServer");
		ARServerUser targetServerUser = (ARServerUser) commandReference.getCommandReference("dstServer");
		try
		{
			StringBuilder invalidImg = new StringBuilder();
			logger.info("Gathering invalid properties for object - " + serverObject.getKey());
			//to gather invalid properties from source server
			logger.debug("Gathering invalid properties from source server");
			Image image = serverUser.getImage(serverObject.getKey());
			// The image header has an empty parent, just like the other top-level objects.
			StringBuilder invalidObjInfo = getObjInfo(ObjectInfoType.IMAGE.toString(), "", serverObject.getKey()).append(",");
			invalidImg.append("Name=" + image.getName() + ";");
			invalidProps.add(serverUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidImg.toString()));

			// The destination image record is produced only when the "singleServer" flag is true.
			if((Boolean) commandReference.getCommandReference("singleServer"))
			{
				StringBuilder invalidTImg = new StringBuilder();
				//to gather invalid properties from taget server, if single server
				logger.debug("Gathering invalid properties from destination server");
				image = targetServerUser.getImage(serverObject.getKey());
				invalidTImg.append("Name=" + image.getName() + ";");
				invalidProps.add(targetServerUser.getServer() + "," + invalidObjInfo.toString() + removeInvalidChar(invalidTImg.toString()));
			}
		}
		catch(Exception exception)
		{
			logger.error("Failed to get invalid properties for image - " + serverObject.getKey() + ", " + exception.getMessage());
		}
		logger.debug("Finished up with execution of method processImage()...");
		return invalidProps;	
	}

	/**
	 * This method get object information and returns string builder.
	 * @param objType
	 * @param parent
	 * @param key
	 * @return StringBuilder
	 */
	private StringBuilder getObjInfo(String objType, String parent, String key) 
	{
		// The column order is type, key, parent, not the parameter order. Example: getObjInfo("T",
		// "", "K") gives "T,K,,Invalid", and callers append one more "," before the properties.
		StringBuilder invalidObjInfo = new StringBuilder();
		// These header values are not escaped, so a comma inside a key or parent name would add
		// extra columns to the record.
		invalidObjInfo.append(objType + ",");
		invalidObjInfo.append(key + ",");
		invalidObjInfo.append(parent + ",");
		invalidObjInfo.append("Invalid");
		return invalidObjInfo;
	}

	/**
	 * This method removes invalid characters and returns updated string.
	 * @param invalidPropList
	 * @return String
	 */
	private String removeInvalidChar(String invalidPropList) 
	{
		// A null input is returned unchanged; callers then concatenate it as the text "null".
		if(invalidPropList != null)
		{
			// "\r\n" is replaced before "\n" so each Windows line break becomes one marker. If the
			// order were reversed, "\r\n" would become "\r#NEWLINE#". A lone "\r" is left in
			// place.
			invalidPropList = invalidPropList.replaceAll("\r\n", "#NEWLINE#").replaceAll("\n", "#NEWLINE#");
			// Commas become "|" so the properties stay in one column: "a,b\r\nc" becomes
			// "a|b#NEWLINE#c".
			invalidPropList = invalidPropList.replaceAll(",", "|");	
		}
		return invalidPropList;
	}

}
