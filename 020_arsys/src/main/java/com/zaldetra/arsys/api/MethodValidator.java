package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Validates arguments for each server API call before it is sent. Every public verify method calls
 * verifyUserContext first. That call binds the ServerUser that throwStatusError and
 * warnIfNoPermissions write lastStatus to, and it clears any status left by an earlier call.
 * Because the ServerUser is held in a field, the status always lands on the ServerUser passed most
 * recently, so one instance should serve one call at a time.
 */
public final class MethodValidator extends ParameterValidator
{
	// Logger (uses the ParameterValidator category)
	private static Logger logger = Logger.getLogger(
									ParameterValidator.class );

	/**
	 * Constructs a MethodValidator.
	 */
	public MethodValidator()
	{
		super();
	}

	/**
	 * Constructs a MethodValidator.
	 * 
	 * @param objName Java object name
	 */
	public MethodValidator(String objName)
	{
		super(objName);
	}

	// The ServerUser for any errors
	private ARServerUser serverUser;
	
	/**
	 * Validates the user context (user, password, server and authentication).
	 * 
	 * @param serverUser The ServerUser
	 * @throws ARException for any validation errors
	 */
	public void verifyUserContext(ARServerUser serverUser)
		throws ARException
	{
		// Save serverUser for use by throwStatusError
		this.serverUser = serverUser;

		// Clear lastStatus
		this.serverUser.setLastStatus(null);
		
		// Unlike the password and authentication checks, user and server are passed false as the
		// last argument. That is the same flag value the name checks below use for "cannot be
		// null".
		validateARStringType(
					serverUser.getUser(),
					254,
					149,
					103,
					false);

		// Allow blank password
		validateARStringType(
					serverUser.getPassword(),
					30,
					true);
		
		// The server is required just like the user. The two checks carry different length and
		// message arguments, so reordering them changes which error is reported first.
		validateARStringType(
					serverUser.getServer(),
					64,
					150,
					103,
					false);

		// authentication string can be null
		validateARStringType(
					serverUser.getAuthentication(),
					2047,
					true);
	}

	/**
	 * Validates parameters for ARGetListForm(ServerUser, long, int, String, int [], 
	 * ObjectPropertyMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListForm(ARServerUser serverUser,
									long changedSince,
									int objectType,
									String name,
									int[] propReturnList,
									ObjectPropertyMap typeList)
		throws ARException
	{
		// Only the user context is checked. The name and the other arguments are passed on without
		// validation.
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetListFormWithAlias(ServerUser, long, int,
	 * String, int [], String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListFormWithAlias(ARServerUser serverUser,
									long changedSince,
									int objectType,
									String name,
									int[] propReturnList,
									String alias)
		throws ARException
	{
		verifyUserContext(serverUser);
		// The name may be null here because it is used as a search value, not as the identity of
		// an existing object.
		validateARNameType(
					name,
					true); // value used for searching
	}


	/**
	 * Validates parameters for ARGetListFormObjects(ServerUser, long, int,
	 * String, int [], FormCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListFormObjects(ARServerUser serverUser,
									long changedSince,
									int objectType,
									String name,
									int[] propReturnList,
									FormCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(
					name,
					true); // value used for searching
	}


	/**
	 * Validates parameters for ARCreateForm(ServerUser, Form)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateForm(ARServerUser serverUser,
									Form form)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// Validate the Form for creation
		validateARForm(form, true);
	}


	/**
	 * Validates parameters for ARSetForm(ServerUser, Form)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetForm(ARServerUser serverUser,
									Form form)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// Validate the Form for update
		validateARForm(form, false);

		// The new name is optional, and null means the form keeps its name. The rest of the form
		// has already been checked by validateARForm in update mode.
		validateARNameType(
					form.getNewName(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARGetForm(ServerUser, String, FormCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetForm(ARServerUser serverUser,
									String name,
									FormCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(
					name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARDeleteForm(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteForm(ARServerUser serverUser,
									String name,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetView(ServerUser, String, int, ViewCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetView(ARServerUser serverUser,
									String name,
									int fieldIdType,
									ViewCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARCreateView(ServerUser, View)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateView(ARServerUser serverUser,
									View view)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARView(view);
	}


	/**
	 * Validates parameters for ARSetView(ServerUser, View)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetView(ARServerUser serverUser,
									View view)
		throws ARException
	{
		verifyUserContext(serverUser);

		// At least one value must be set:
		// name
		// locale
		// vui type
		// view display properties
		// help text
		// owner
		// timestamp (diary)
		if (view.getName() == null
		&&  view.getLocale() == null
		&&  view.getVUIType() == 0
		&&  view.getDisplayProperties() == null
		&&  view.getHelpText() == null
		&&  view.getOwner() == null
		&&  view.getDiary() == null)
		{
			// All of these must be unset for the error to fire. A VUI type of 0 counts as unset,
			// so setting only the VUI type to a non-zero value is enough to pass.
			throwStatusError(
						1,
						54);
		}

		// The full view check still runs after the at-least-one check. A change that passes the
		// first test can still fail here.
		validateARView(view);
	}


	/**
	 * Validates parameters for ARDeleteView(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteView(ARServerUser serverUser,
									String name,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetListView(ServerUser, String, long)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListView(ARServerUser serverUser,
									String schemaName,
									long changedSince)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(
					schemaName,
					true); // value used for searching
	}


	/**
	 * Validates parameters for ARGetListViewObjects(ServerUser, String, long,
	 * ViewCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListViewObjects(ARServerUser serverUser,
									String schemaName,
									long changedSince,
									ViewCriteria viewCriteria)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARCreateMenu(ServerUser, Menu)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateMenu(ARServerUser serverUser,
									Menu menuDefn)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// Verify the list of menu items, especially item labels.
		validateMenuInfo(
					menuDefn,
					false);
		
		// verify the name, which is always required
		validateARNameType(menuDefn.getName(),
					false); // cannot be null
		
		// verify menuDefn.refreshCode
		// must be between 1 and 3
		if (menuDefn.getRefreshCode() <= 0
		||  menuDefn.getRefreshCode() > 3)
		{
			// On create there is no "unchanged" value. A refresh code of 0 fails here together
			// with negatives and anything above 3.
			throwStatusError(
						2,
						207);
		}
 
		// Verify the owner
		validateARAccessNameType(
					menuDefn.getOwner(),
					true); // can be null

		validateARPropList(
					menuDefn.getProperties(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARSetMenu(ServerUser, Menu)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetMenu(ARServerUser serverUser,
									Menu menuDefn)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// Verify the list of menu items, especially item labels
		validateMenuInfo(
					menuDefn,
					false);
		
		// check the name
		validateARNameType(
					menuDefn.getName(),
					false); // cannot be null

		// check the new name
		validateARNameType(
					menuDefn.getNewName(),
					true); // can be null

		// Check that there is *something* to change
		if ((menuDefn.getNewName() == null
		      || menuDefn.getNewName().length() == 0
		      || menuDefn.getName().compareTo(menuDefn.getNewName()) == 0)
			&&  menuDefn.getRefreshCode() == 0
			&&	menuDefn.getMenuType() == 0
			&&	menuDefn.getHelpText() == null
			&&	menuDefn.getOwner() == null
			&&  menuDefn.getDiary() == null
			&&  menuDefn.getProperties() == null)
		{
			// Reached only when the new name is absent, empty or equal to the old name, and every
			// other field is still at its unset value (0 or null). The name check above must stay
			// first, because this condition calls compareTo on getName().
			throwStatusError(
						1,
						54);
		}
		
		// verify menuDefn.refreshCode
		// 0 means unchanged, otherwise must be between 1 and 3
		if (menuDefn.getRefreshCode() != 0
		&&  (menuDefn.getRefreshCode() <= 0
		       || menuDefn.getRefreshCode() > 3))
		{
			// Here 0 means "leave unchanged", so only non-zero codes are range-checked. For
			// example, 0 passes, 1 to 3 pass, and -1 or 4 fail with 207.
			throwStatusError(
						2,
						207);
		}
		
		// Verify the owner
		validateARAccessNameType(
					menuDefn.getOwner(),
					true); // can be null

		validateARPropList(
					menuDefn.getProperties(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARGetMenu(ServerUser, String, MenuCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMenu(ARServerUser serverUser,
									String name,
									MenuCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetListMenu(ServerUser, long, List<String>, List<String>,
	 * ObjectPropertyMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListMenu(ARServerUser serverUser,
									long changedSince,
									List<String> formNames,
									List<String> menuNames,
									ObjectPropertyMap outProps)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetListMenuObjects(ServerUser, long, List<String>, List<String>,
	 * MenuCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListMenuObjects(ARServerUser serverUser,
									long changedSince,
									List<String> formNames,
									List<String> menuNames,
									MenuCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARDeleteMenu(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteMenu(ARServerUser serverUser,
									String name,
									int propReturn)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARExpandMenu(ServerUser, Menu)
	 * @throws ARException for any validation errors
	 */
	public void verifyARExpandMenu(ARServerUser serverUser,
									Menu menuDefn)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// Verify the list of menu items, especially item labels
		validateMenuInfo(
					menuDefn,
					false);
	}
	
	// Common checks for creating and updating an image
	private void checkImageArguments(ARServerUser serverUser, Image imageStruct, boolean objectMustBeCreatable ) throws ARException {
		// Shared by create (objectMustBeCreatable true) and update (false). The name is always
		// required, while the owner may be null only on update.
		verifyUserContext( serverUser );
		
		// check the name
		validateARNameType(
				    imageStruct.getName(),
					false); // can not be null
		
		validateARPropList(
				imageStruct.getProperties(),
				true); // can be null
		
		// Verify the owner
		validateARAccessNameType(
				imageStruct.getOwner(),
				!objectMustBeCreatable); // can be null when update 
		
		// The image type and image data are required only on create. An update may leave either
		// one null to keep the stored value.
		if ( imageStruct.getType() == null && objectMustBeCreatable ) {
			throwStatusError(
					2,
					885);
		}
		
		if ( imageStruct.getImageData() == null && objectMustBeCreatable) {
			throwStatusError(
					2,
					884);
		}
	}


	/**
	 * Validates parameters for ARGetImage(ServerUser, String, ImageCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetImage(ARServerUser serverUser,
			String name,
			ImageCriteria criteria)
	throws ARException
	{
		verifyUserContext( serverUser );
		validateARNameType(name,
				false); // cannot be null
	}
	
	/**
	 * Validates parameters for ARGetMultipleImages(ServerUser, long,
	 * List<String>, ImageCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleImages(ARServerUser serverUser, long changedSince,
			List<String> names, ImageCriteria criteria)
	throws ARException
	{
		verifyUserContext( serverUser );
		// A null names list is accepted, so the images are not restricted by name.
		validateARNameList( names, true);
	}

	/**
	 * Validates parameters for ARSetImage(ServerUser, Image)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetImage(ARServerUser serverUser,
			Image imageStruct)
	throws ARException
	{
		// The new name is checked after the shared checks. On update it is optional, and null
		// means no rename.
		checkImageArguments(serverUser,imageStruct,false );
		// check the new name
		validateARNameType(
				imageStruct.getNewName(),
				true); // can be null
	}
	
	/**
	 * Validates parameters for ARCreateImage(ServerUser, Image)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateImage(ARServerUser serverUser,
			Image imageStruct)
	throws ARException
	{
		checkImageArguments(serverUser, imageStruct, true);
	}
	
	/**
	 * Validates parameters for ARDeleteImage(ServerUser, String, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteImage(ARServerUser serverUser,
			String ImageName,
			boolean executeCallbacks)
	throws ARException
	{
		verifyUserContext( serverUser );
		validateARNameType(ImageName,
				false); // cannot be null
	}
	

	/**
	 * Validates parameters for ARGetListImage(ServerUser, List<String>, long, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListImage(ARServerUser serverUser,
			List<String> fromWhereClause,
			long changedSince,
			String propRequestStruct1)
	throws ARException
	{
		verifyUserContext( serverUser );
		// The form-name list may be null, meaning the listing is not restricted to particular
		// forms.
		validateARNameList( fromWhereClause, true );
	}

	/**
	 * Validates parameters for ARGetField(ServerUser, String, int, FieldCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetField(ARServerUser serverUser,
									String schemaName,
									int idOption,
									FieldCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetActiveLink(ServerUser, String, ActiveLinkCriteria, ActiveLink)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetActiveLink(ARServerUser serverUser,
									String schemaName,
									ActiveLinkCriteria criteria,
									ActiveLink newActiveLink)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARCreateEntry(ServerUser, String, Entry)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateEntry(ARServerUser serverUser,
									String schemaName,
									Entry newEntry)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		// Create and set pass true to validateAREntry, while merge passes false.
		validateAREntry(newEntry,
					true);
	}


	/**
	 * Validates parameters for ARGetEntry(ServerUser, String, String, int [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetEntry(ARServerUser serverUser,
									String schemaName,
									String entryId,
									int[] getFieldTable)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateAREntryIdList(entryId,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetListEntry(ServerUser, String, QualifierInfo, int,
	 * int, List<EntryListFieldInfo>, List<SortInfo>, boolean, OutputInteger)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListEntry(ARServerUser serverUser,
									String schemaName,
									QualifierInfo qualifier,
									int firstRetrieve,
									int maxRetrieve,
									List<EntryListFieldInfo> listFieldList,
									List<SortInfo> sortList,
									boolean ignoreCount,
									OutputInteger numMatches)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateARQualifierInfo(qualifier,
					true); // can be null
		// Only this variant checks the entry list fields. The WithFields variants take a field id
		// array that is not validated here.
		validateAREntryListFieldList(listFieldList);
		validateARSortList(sortList);
	}

	/**
	 * Validates parameters for ARGetMultipleEntries(ServerUser, String, List<String>, int [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleEntries(ARServerUser serverUser,
									String schemaName,
									List<String> entryIds,
									int[] getFieldTable)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateAREntryIdListList(entryIds,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetListEntryWithFields(ServerUser, String,
	 * QualifierInfo, int, int, List<SortInfo>, int [], boolean, OutputInteger)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListEntryWithFields(ARServerUser serverUser,
									String schemaName,
									QualifierInfo qualifier,
									int firstRetrieve,
									int maxRetrieve,
									List<SortInfo> sortList,
									int[] getListFields,
									boolean ignoreCount,
									OutputInteger numMatches)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateARQualifierInfo(qualifier,
					true); // can be null
		validateARSortList(sortList);
	}

	/**
	 * Validates parameters for ARGetOneEntryWithFields(ServerUser, String,
	 * QualifierInfo, List<SortInfo>, int [], boolean, OutputInteger)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetOneEntryWithFields(ARServerUser serverUser,
									String schemaName,
									QualifierInfo qualifier,
									List<SortInfo> sortList,
									int[] getListFields,
									boolean ignoreCount,
									OutputInteger numMatches)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateARQualifierInfo(qualifier,
					true); // can be null
		validateARSortList(sortList);
	}


	/**
	 * Validates parameters for ARGetListEntryBlocks(ServerUser, String,
	 * QualifierInfo, int, int, int, List<SortInfo>, int [], boolean,
	 * OutputInteger, OutputInteger, OutputInteger)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListEntryBlocks(ARServerUser serverUser,
									String schemaName,
									QualifierInfo qualifier,
									int firstRetrieve,
									int maxRetrieve,
									int blockSize,
									List<SortInfo> sortList,
									int[] getListFields,
									boolean ignoreCount,
									OutputInteger numMatches,
									OutputInteger blocksRetrieved,
									OutputInteger startCountTime)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Only this block-retrieval variant rejects a firstRetrieve of 0. The other list-entry
		// checks accept it.
		if (firstRetrieve == 0)
		{
			// A firstRetrieve of 0 is rejected before the schema name is looked at. A call with
			// both problems reports 105.
			throwStatusError(2,
						105);
		}
		validateARNameType(schemaName,
					false); // cannot be null
		validateARQualifierInfo(qualifier,
					true); // can be null
		validateARSortList(sortList);
	}


	/**
	 * Validates parameters for ARDeleteEntry(ServerUser, String, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteEntry(ARServerUser serverUser,
									String schemaName,
									String entryId,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateAREntryIdList(entryId,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARSetEntry(ServerUser, String, String, Entry,
	 * Timestamp, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetEntry(ARServerUser serverUser,
									String schemaName,
									String entryId,
									Entry newEntry,
									Timestamp getTime,
									int noAlUserMsgs)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateAREntryIdList(entryId,
					false); // cannot be null
		validateAREntry(newEntry,
					true);
	}

	/**
	 * Validates parameters for ARServiceEntry(ServerUser, String, String, Entry, int [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARServiceEntry(ARServerUser serverUser,
									String schemaName,
									String actionRequest,
									Entry entry,
									int[] getFieldTable)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // can not be null
		validateAREntryIdList(actionRequest,
					true); // can be null
		validateAREntry(entry,
					true);
	}


	/**
	 * Validates parameters for ARXMLServiceEntry
	 * @throws ARException for any validation errors
	 */
	public void verifyARXMLServiceEntry(ARServerUser serverUser,
									String serverName,
									String schemaName,
									String actionRequest,
									String uniqueID,
									String auditInfo,
									String auditStyle)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARMergeEntry(ServerUser, String, Entry, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARMergeEntry(ARServerUser serverUser,
									String schemaName,
									Entry newEntry,
									int mergeType)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		// Merge passes false to validateAREntry, unlike create and set.
		validateAREntry(newEntry,
					false);
	}


	/**
	 * Validates parameters for AREndBulkEntryTransaction(ServerUser, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyAREndBulkEntryTransaction(ARServerUser serverUser,
									int actionType)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARCreateField(ServerUser, Field, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateField(ARServerUser serverUser,
									Field field,
									boolean option)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateOneField(field, true);
		// The warning is set only after the field has passed validation, so an invalid field never
		// leaves a permissions warning behind.
		warnIfNoPermissions(field);
	}


	/**
	 * Validates parameters for ARSetField(ServerUser, Field)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetField(ARServerUser serverUser,
									Field field)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Updates do not check permissions. A field update without permissions leaves lastStatus
		// cleared.
		validateOneField(field, false);
	}


	/**
	 * Validates parameters for ARCreateMultipleFields(ServerUser, List<Field>)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateMultipleFields(ARServerUser serverUser,
									List<Field> fields)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Each field is validated and then warned on in turn. The first invalid field stops the
		// loop, and any warning set for earlier fields is overwritten by the error.
		for (Field field : fields)
		{
			validateOneField(field, true);
			warnIfNoPermissions(field);
		}
	}


	/**
	 * Validates parameters for ARSetMultipleFields(ServerUser, List<Field>)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetMultipleFields(ARServerUser serverUser,
									List<Field> fields)
		throws ARException
	{
		verifyUserContext(serverUser);
		// A null or empty list fails with the same message, 54, that the single-object updates use
		// for "nothing to change".
		if (fields == null || fields.size() == 0)
		{
			throwStatusError(
						1,
						54);
		}
		for (Field field : fields)
		{
			validateOneField(field, false);
		}
	}


	/**
	 * Sets a warning in the ServerUser's lastStatus when a field
	 * (other than data type 32) has no permissions.
	 */
	private void warnIfNoPermissions(Field field)
		throws ARException
	{
		// This check never throws. Fields of data type 32 are exempt, and a field whose permission
		// list is null counts the same as one whose list is empty.
		if (field.getDataType() != 32
		&&  (field.getPermissions() == null || field.getPermissions().size() == 0))
		{
			// The warning replaces lastStatus rather than adding to it. When several fields lack
			// permissions, one warning entry remains, not one per field. Any error thrown
			// afterwards overwrites the warning again.
			List<StatusInfo> statusList = new ArrayList<>();
			statusList.add(new StatusInfo(1, 50L, ""));
			serverUser.setLastStatus(statusList);
		}
	}


	/**
	 * Validates parameters for ARGetListField(ServerUser, String, int, long)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListField(ARServerUser serverUser,
									String schemaName,
									int fieldType,
									long changedSince)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetMultipleFields(ServerUser, String, int [], FieldCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleFields(ARServerUser serverUser,
									String schemaName,
									int[] fieldIds,
									FieldCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARDeleteField(ServerUser, String, int, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteField(ARServerUser serverUser,
									String schemaName,
									int fieldId,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARDeleteMultipleFields(ServerUser, String, int [], int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteMultipleFields(ARServerUser serverUser,
									String schemaName,
									int[] fieldIds,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARCreateFilter(ServerUser, Filter)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateFilter(ARServerUser serverUser,
									Filter filter)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(filter.getName(),
					false); // cannot be null
		validateARNameList(filter.getFormList(),
					false);
		validateARQualifierInfo(filter.getQualifier(),
					true); // can be null
		// Create passes false as the last flag for the action list and true for the else list.
		// Update passes true for both.
		validateARFilterActionList(filter.getActionList(), false, false, false);
		validateARFilterActionList(filter.getElseList(), false, true, true);
		validateARAccessNameType(filter.getOwner(),
					true); // can be null
		validateARPropList(filter.getProperties(),
					true); // can be null
		// The handler name may be null here. Whether it is required is decided by the error-option
		// test that follows.
		validateARStringType(filter.getErrorHandlingFilter(), 254, 0, 8001, true);

		// an error handler name is required when error option bit 1 is set
		if ((filter.getErrorFilterOptions() & 1) != 0
		&&  (filter.getErrorHandlingFilter() == null
		       || filter.getErrorHandlingFilter().length() == 0))
		{
			// Bit 1 is the lowest bit. Options 1 or 3 require a handler name, while 2 does not, so
			// a null or empty name with options 3 fails with 8000.
			throwStatusError(
						2,
						8000);
		}
	}


	/**
	 * Validates parameters for ARGetFilter(ServerUser, String, FilterCriteria, Filter)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetFilter(ARServerUser serverUser,
									String name,
									FilterCriteria criteria,
									Filter filter)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetMultipleFilters(ServerUser, long, List<String>, FilterCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleFilters(ARServerUser serverUser,
									long changedSince,
									List<String> names,
									FilterCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameList(names,
					true); // can be null
	}


	/**
	 * Validates parameters for ARSetFilter(ServerUser, Filter)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetFilter(ARServerUser serverUser,
									Filter filter)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(filter.getName(),
					false); // cannot be null
		validateARNameType(filter.getNewName(),
					true); // can be null

		// Check that there is *something* to change
		if ((filter.getNewName() == null
		      || filter.getNewName().length() == 0
		      || filter.getNewName().compareTo(filter.getName()) == 0)
			&&  filter.getOrder() == 0
			&&  (filter.getFormList() == null || filter.getFormList().size() == 0)
			&&  filter.getOpSet() == 0
			&&  (filter.getActionList() == null || filter.getActionList().isEmpty())
			&&  (filter.getElseList() == null || filter.getElseList().isEmpty())
			&&  filter.getHelpText() == null
			&&  filter.getOwner() == null
			&&  filter.getDiary() == null
			&&  filter.getProperties() == null)
		{
			// Same rule as the menu and container checks: renaming to the current name counts as
			// no change. Here an empty form list or action list also counts as unset, not only a
			// null one.
			throwStatusError(
						1,
						54);
		}

		// Same rule as the active-link order: 0 means unchanged, and anything above 1000 is
		// rejected with 169.
		if (filter.getOrder() != 0 && filter.getOrder() > 1000)
		{
			throwStatusError(
						2,
						169);
		}

		// On update the form list is optional: a null or empty list skips the check, and a
		// non-empty one is validated with true. On create, validateARNameList is always called
		// with false.
		if (filter.getFormList() != null && !filter.getFormList().isEmpty())
		{
			validateARNameList(filter.getFormList(),
						true);
		}
		validateARQualifierInfo(filter.getQualifier(),
					true); // can be null
		// Differs from create only in the last flag, which is true here.
		validateARFilterActionList(filter.getActionList(), false, false, true);
		validateARFilterActionList(filter.getElseList(), false, true, true);
		validateARAccessNameType(filter.getOwner(),
					true); // can be null
		validateARPropList(filter.getProperties(),
					true); // can be null
		// On update the handler name is only length-checked. The bit-1 requirement enforced on
		// create is not repeated here.
		validateARStringType(filter.getErrorHandlingFilter(), 254, 0, 8001, true);
	}


	/**
	 * Validates parameters for ARGetListFilter(ServerUser, String, long, ObjectPropertyMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListFilter(ARServerUser serverUser,
									String schemaName,
									long changedSince,
									ObjectPropertyMap propList)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					true); // value used for searching
	}


	/**
	 * Validates parameters for ARDeleteFilter(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteFilter(ARServerUser serverUser,
									String name,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARCreateEscalation(ServerUser, Escalation)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateEscalation(ARServerUser serverUser,
									Escalation escalation)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(escalation.getName(),
					false); // cannot be null

		// the escalation time is required
		EscalationTimeCriteria escalationTm = escalation.getEscalationTm();
		// The escalation time is mandatory on create. Both a missing time and an invalid one
		// produce message 247.
		if (escalationTm == null)
		{
			throwStatusError(
						2,
						247);
		}
		else
		{
			// Any ARException from validateEscalationTm is replaced by message 247. The caller
			// always sees the same code, whatever the underlying check reported.
			try
			{
				validateEscalationTm(escalationTm);
			}
			catch (ARException e)
			{
				throwStatusError(
							2,
							247);
			}
		}

		validateARNameList(escalation.getFormList(),
					false);
		validateARQualifierInfo(escalation.getQualifier(),
					true); // can be null
		// Escalations pass true as the first flag where filters pass false. The list checks are
		// otherwise the same as for filters.
		validateARFilterActionList(escalation.getActionList(), true, false, false);
		validateARFilterActionList(escalation.getElseList(), true, true, true);
		validateARAccessNameType(escalation.getOwner(),
					true); // can be null
		validateARPropList(escalation.getProperties(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARGetEscalation(ServerUser, String, EscalationCriteria, Escalation)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetEscalation(ARServerUser serverUser,
									String name,
									EscalationCriteria criteria,
									Escalation escalation)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARSetEscalation(ServerUser, Escalation)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetEscalation(ARServerUser serverUser,
									Escalation escalation)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(escalation.getName(),
					false); // cannot be null
		validateARNameType(escalation.getNewName(),
					true); // can be null

		// Check that there is *something* to change
		if ((escalation.getNewName() == null
		      || escalation.getNewName().length() == 0
		      || escalation.getName().compareTo(escalation.getNewName()) == 0)
			&&  escalation.getEscalationTm() == null
			&&  escalation.getFormList() == null
			&&  escalation.getQualifier() == null
			&&  escalation.getActionList() == null
			&&  escalation.getElseList() == null
			&&  escalation.getHelpText() == null
			&&  escalation.getOwner() == null
			&&  escalation.getDiary() == null
			&&  escalation.getProperties() == null)
		{
			throwStatusError(
						1,
						54);
		}

		// Unlike the create path, this runs even when getEscalationTm() is null, meaning the time
		// is left unchanged. Any failure is reported as 247, the same as on create.
		try
		{
			validateEscalationTm(escalation.getEscalationTm());
		}
		catch (ARException e)
		{
			// This overwrites whatever lastStatus validateEscalationTm may have set, so lastStatus
			// always ends on message 247.
			throwStatusError(
						2,
						247);
		}

		// Same handling as the filter form list on update: empty means unchanged and is not
		// validated.
		if (escalation.getFormList() != null && !escalation.getFormList().isEmpty())
		{
			validateARNameList(escalation.getFormList(),
						true);
		}
		validateARQualifierInfo(escalation.getQualifier(),
					true); // can be null
		validateARFilterActionList(escalation.getActionList(), true, false, true);
		validateARFilterActionList(escalation.getElseList(), true, true, true);
		validateARAccessNameType(escalation.getOwner(),
					true); // can be null
		validateARPropList(escalation.getProperties(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARGetListEscalation(ServerUser, String, long, ObjectPropertyMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListEscalation(ARServerUser serverUser,
									String schemaName,
									long changedSince,
									ObjectPropertyMap propList)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					true); // value used for searching
	}


	/**
	 * Validates parameters for ARGetMultipleEscalations(ServerUser, long, List<String>,
	 * EscalationCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleEscalations(ARServerUser serverUser,
									long changedSince,
									List<String> names,
									EscalationCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameList(names,
					true); // can be null
	}


	/**
	 * Validates parameters for ARDeleteEscalation(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteEscalation(ARServerUser serverUser,
									String name,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARCreateActiveLink(ServerUser, ActiveLink)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateActiveLink(ARServerUser serverUser,
									ActiveLink activeLink)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(activeLink.getName(),
					false); // cannot be null
		validateARNameList(activeLink.getFormList(),
					false);
		// 134217727 is 2^27 − 1, so any mask using only bits 0 to 26 passes. A mask of 134217728
		// (bit 27 set) fails with 187.
		if (activeLink.getExecuteMask() > 134217727)
		{
			throwStatusError(
						2,
						187);
		}
		validateARQualifierInfo(activeLink.getQualifier(),
					true); // can be null
		// On create the action list gets false and the else list gets true. On update, below, both
		// lists get true.
		validateARActiveLinkActionList(activeLink.getActionList(), false);
		validateARActiveLinkActionList(activeLink.getElseList(), true);
		validateARAccessNameType(activeLink.getOwner(),
					true); // can be null
		validateARPropList(activeLink.getProperties(),
					true); // can be null
		validateARStringType(activeLink.getErrorActlinkName(), 254, 0, 8001, true);

		// an error handler name is required when error option bit 1 is set
		if ((activeLink.getErrorActlinkOptions() & 1) != 0
		&&  (activeLink.getErrorActlinkName() == null
		       || activeLink.getErrorActlinkName().length() == 0))
		{
			// Same rule as the filter error handler: an odd options value needs a non-empty
			// handler name.
			throwStatusError(
						2,
						8000);
		}
	}


	/**
	 * Validates parameters for ARSetActiveLink(ServerUser, ActiveLink)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetActiveLink(ARServerUser serverUser,
									ActiveLink activeLink)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(activeLink.getName(),
					false); // cannot be null
		validateARNameType(activeLink.getNewName(),
					true); // can be null

		// Check that there is *something* to change
		if ((activeLink.getNewName() == null
		      || activeLink.getNewName().length() == 0
		      || activeLink.getName().compareTo(activeLink.getNewName()) == 0)
			&&  activeLink.getFormList() == null
			&&  activeLink.getGroupList() == null
			&&  activeLink.getQualifier() == null
			&&  activeLink.getActionList() == null
			&&  activeLink.getElseList() == null
			&&  activeLink.getHelpText() == null
			&&  activeLink.getOwner() == null
			&&  activeLink.getLastChangedBy() == null
			&&  activeLink.getProperties() == null)
		{
			throwStatusError(
						1,
						54);
		}

		// 0 is skipped because on update it means the order is unchanged. Values above 1000 fail
		// with 169; for example, 1000 passes and 1001 fails.
		if (activeLink.getOrder() != 0 && activeLink.getOrder() > 1000)
		{
			throwStatusError(
						2,
						169);
		}

		if (activeLink.getFormList() != null && !activeLink.getFormList().isEmpty())
		{
			validateARNameList(activeLink.getFormList(),
						true);
		}

		// Same mask limit as on create. It is checked even when nothing else about the mask
		// changed.
		if (activeLink.getExecuteMask() > 134217727)
		{
			throwStatusError(
						2,
						187);
		}

		validateARQualifierInfo(activeLink.getQualifier(),
					true); // can be null
		validateARActiveLinkActionList(activeLink.getActionList(), true);
		validateARActiveLinkActionList(activeLink.getElseList(), true);
		validateARAccessNameType(activeLink.getOwner(),
					true); // can be null
		validateARPropList(activeLink.getProperties(),
					true); // can be null
		// As with filters, the update path only length-checks the error handler name and does not
		// apply the bit-1 rule.
		validateARStringType(activeLink.getErrorActlinkName(), 254, 0, 8001, true);
	}


	/**
	 * Validates parameters for ARGetListActiveLink(ServerUser, String, long, ObjectPropertyMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListActiveLink(ARServerUser serverUser,
									String schemaName,
									long changedSince,
									ObjectPropertyMap propList)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					true); // value used for searching
	}


	/**
	 * Validates parameters for ARGetMultipleActiveLinks(ServerUser, long, List<String>,
	 * ActiveLinkCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleActiveLinks(ARServerUser serverUser,
									long changedSince,
									List<String> names,
									ActiveLinkCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Null or empty names means no name filter, so nothing beyond the user context is checked.
		if (names != null && !names.isEmpty())
		{
			validateARNameList(names,
						true);
		}
	}


	/**
	 * Validates parameters for ARDeleteActiveLink(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteActiveLink(ARServerUser serverUser,
									String name,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetListContainer(ServerUser, long, int [], boolean,
	 * List<ContainerOwner>, ObjectPropertyMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListContainer(ARServerUser serverUser,
									long changedSince,
									int[] containerTypes,
									boolean attributes,
									List<ContainerOwner> ownerList,
									ObjectPropertyMap propList)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARContainerOwnerObjList(ownerList);
	}


	/**
	 * Validates parameters for ARGetMultipleContainerObjects
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleContainerObjects(ARServerUser serverUser,
									long changedSince,
									List<String> names,
									boolean attributes,
									int[] containerTypes,
									List<ContainerOwner> ownerList,
									int[] refTypes,
									ContainerCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetContainer(ServerUser, String, ContainerCriteria)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetContainer(ARServerUser serverUser,
									String name,
									ContainerCriteria criteria)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARSetContainer(ServerUser, Container, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetContainer(ARServerUser serverUser,
									Container container,
									boolean option)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(container.getName(),
					false); // cannot be null
		validateARNameType(container.getNewName(),
					true); // can be null

		// Check that there is *something* to change
		if ((container.getNewName() == null
		      || container.getNewName().length() == 0
		      || container.getName().compareTo(container.getNewName()) == 0)
			&&  container.getAdminGroupList() == null
			&&  container.getContainerOwner() == null
			&&  container.getLabel() == null
			&&  container.getDescription() == null
			&&  container.getReferences() == null
			&&  container.getHelpText() == null
			&&  container.getOwner() == null
			&&  container.getDiary() == null
			&&  container.getProperties() == null)
		{
			// Containers use a pure null test for the lists. An empty, non-null references list
			// therefore counts as a change.
			throwStatusError(
						1,
						54);
		}

		validateARContainerOwnerObjList(container.getContainerOwner());
		// References and container owners are validated even when null. Their validators decide
		// what an absent list means.
		validateARReferenceList(container.getReferences());
		validateARAccessNameType(container.getOwner(),
					true); // can be null
		validateARPropList(container.getProperties(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARCreateContainer(ServerUser, Container, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateContainer(ARServerUser serverUser,
									Container container,
									boolean option)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(container.getName(),
					false); // cannot be null
		// Only create checks the permission list. Update leaves permissions out of both its
		// validation and its nothing-to-change test.
		validateARPermissionList(container.getPermissions());
		validateARContainerOwnerObjList(container.getContainerOwner());
		validateARReferenceList(container.getReferences());
		validateARAccessNameType(container.getOwner(),
					true); // can be null
		validateARPropList(container.getProperties(),
					true); // can be null
	}


	/**
	 * Validates parameters for ARDeleteContainer(ServerUser, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteContainer(ARServerUser serverUser,
									String name,
									int deleteOption)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARCreateSupportFile(ServerUser, SupportFile)
	 * @throws ARException for any validation errors
	 */
	public void verifyARCreateSupportFile(ARServerUser serverUser,
									SupportFile supportFile)
		throws ARException
	{
		verifyUserContext(serverUser);
		// On create the file path is checked with the name rules and must be present.
		validateSupportFileType(supportFile.getKey().getFileType());
		validateARNameType(supportFile.getFilePath(),
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetSupportFile
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetSupportFile(ARServerUser serverUser,
									String name,
									int objectType,
									int fileType,
									int fileId,
									String filePath)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateSupportFileType(fileType);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARSetSupportFile(ServerUser, SupportFile)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetSupportFile(ARServerUser serverUser,
									SupportFile supportFile)
		throws ARException
	{
		verifyUserContext(serverUser);
		// A null SupportFile or a null key skips every check except the user context.
		if (supportFile != null && supportFile.getKey() != null)
		{
			validateSupportFileType(supportFile.getKey().getFileType());
			validateARNameType(supportFile.getKey().getName(),
						false); // cannot be null
		}
	}


	/**
	 * Validates parameters for ARGetListSupportFile
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListSupportFile(ARServerUser serverUser,
									int fileType,
									String name,
									int fieldId,
									long changedSince)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateSupportFileType(fileType);
		validateARNameType(name,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARDeleteSupportFile(ServerUser, SupportFileKey)
	 * @throws ARException for any validation errors
	 */
	public void verifyARDeleteSupportFile(ARServerUser serverUser,
									SupportFileKey key)
		throws ARException
	{
		verifyUserContext(serverUser);
		// A null key skips the file-type and name checks.
		if (key != null)
		{
			validateSupportFileType(key.getFileType());
			validateARNameType(key.getName(),
						false); // cannot be null
		}
	}


	/**
	 * Validates parameters for ARGetEntryBlob(ServerUser, String, String, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetEntryBlob(ARServerUser serverUser,
									String schemaName,
									String entryId,
									int fieldId)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateAREntryIdList(entryId,
					false); // cannot be null
	}


	/**
	 * Validates parameters for ARGetEntryBlob(ServerUser, String, String, int, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetEntryBlob(ARServerUser serverUser,
									String schemaName,
									String entryId,
									int fieldId,
									String filePath)
		throws ARException
	{
		// The file path is not validated. This overload checks exactly what the four-argument
		// version checks.
		verifyARGetEntryBlob(serverUser, schemaName, entryId, fieldId);
	}


	/**
	 * Validates parameters for ARGetServerInfo(ServerUser, int [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetServerInfo(ARServerUser serverUser,
									int[] requestList)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Server info requests and server statistics requests are checked by different validators:
		// validateARServerInfoRequestList here and validateARServerInfoRequestList2 below.
		validateARServerInfoRequestList(requestList);
	}


	/**
	 * Validates parameters for ARSetServerInfo(ServerUser, ServerInfoMap)
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetServerInfo(ARServerUser serverUser,
									ServerInfoMap serverInfo)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARServerInfoList(serverInfo);
	}


	/**
	 * Validates parameters for ARGetServerStatistics(ServerUser, int [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetServerStatistics(ARServerUser serverUser,
									int[] requestList)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARServerInfoRequestList2(requestList);
	}


	/**
	 * Validates parameters for ARExport(ServerUser, List<StructItemInfo>, String, int,
	 * WorkflowLockInfo)
	 * @throws ARException for any validation errors
	 */
	public void verifyARExport(ARServerUser serverUser,
									List<StructItemInfo> structItems,
									String displayTag,
									int vuiType,
									WorkflowLockInfo lockInfo)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARStructItemList(structItems, false);
	}


	/**
	 * Validates parameters for ARImport(ServerUser, List<StructItemInfo>, int, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARImport(ARServerUser serverUser,
									List<StructItemInfo> structItems,
									int importOption,
									String importBuffer)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Import passes true to the struct item check, while export passes false. The import
		// buffer is validated only here.
		validateARStructItemList(structItems, true);
		validateBuffer(importBuffer);
	}


	/**
	 * Validates parameters for ARGetEntryStatistics(ServerUser, String, 
	 * QualifierInfo, ArithmeticOrRelationalOperand, int, int [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetEntryStatistics(ARServerUser serverUser,
										String schemaName,
										QualifierInfo qualifier,
										ArithmeticOrRelationalOperand arithmeticOrRelationalOperand,
										int enumStatOption,
										int[] displayTagFields )
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARNameType(schemaName,
					false); // cannot be null
		validateARQualifierInfo(qualifier,
					true); // can be null
		validateARFieldValueOrArithInfo(arithmeticOrRelationalOperand,
					true); // can be null
		// The statistic option is range-checked here, after the qualifier and operand checks, so
		// those errors take precedence.
		validateARStatistic(enumStatOption);
	}


	/**
	 * Validates parameters for ARGetListSQL(ServerUser, String, int, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListSQL(ARServerUser serverUser,
									String sqlCommand,
									int maxRetrieve,
									boolean userModeSQL)
		throws ARException
	{
		verifyUserContext(serverUser);
		// The SQL text is validated with its own rule, and maxRetrieve is not checked.
		validateARSqlCommand(sqlCommand);
	}


	/**
	 * Validates parameters for ARExecuteProcess(ServerUser, String, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARExecuteProcess(ARServerUser serverUser,
										String command,
										boolean returnStatus)
		throws ARException
	{
		verifyUserContext(serverUser);
		// The command text has its own validator. The returnStatus flag is not checked.
		validateARCommand(command);
	}


	/**
	 * Validates parameters for ARVerifyUser(ServerUser)
	 * @throws ARException for any validation errors
	 */
	public void verifyARVerifyUser(ARServerUser serverUser)
		throws ARException
	{
		verifyUserContext(serverUser);
	}
	
	/**
	 * Validates parameters for ARGetListGroup(ServerUser, String, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListGroup(ARServerUser serverUser,
									String groupNamePattern,
									String groupCategory)
		throws ARException
	{
		verifyUserContext(serverUser);
		// A null pattern is allowed and means every group is listed. The category is not checked.
		validateARAccessNameType(
					groupNamePattern,
					true); // can be null
	}


	/**
	 * Validates parameters for ARGetListRole(ServerUser, String, String, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListRole(ARServerUser serverUser,
									String roleNamePattern,
									String groupCategory,
									String containerName)
		throws ARException
	{
		verifyUserContext(serverUser);
		validateARAccessNameType(
					roleNamePattern,
					true); // can be null
	}


	/**
	 * Validates parameters for ARGetListUser(ServerUser, int, long)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListUser(ARServerUser serverUser,
									int maxRetrieve,
									long changedSince)
		throws ARException
	{
		verifyUserContext(serverUser);
		// Zero is accepted; only negative values fail, with 235.
		if (maxRetrieve < 0)
		{
			throwStatusError(
						2,
						235);
		}
	}


	/**
	 * Validates parameters for AREndTransaction(ServerUser, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyAREndTransactionOption(ARServerUser serverUser,
									int transOption)
		throws ARException
	{
		verifyUserContext(serverUser);

		// only options 1 and 2 are accepted
		if  ((   transOption != 1) 
				&&  (transOption != 2)) 
		{
			throwStatusError(
						2,
						900); 
		}
	}


	/**
	 * Validates parameters for ARGetLocalizedValue(ServerUser, LocalizedValueCriteria,
	 * LocalizedRequestInfo)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetLocalizedValue(ARServerUser serverUser,
									LocalizedValueCriteria criteria,
									LocalizedRequestInfo requestInfo)
		throws ARException
	{
		verifyUserContext(serverUser);

		// requestInfo is required
		if (requestInfo == null)
		{
			// The detail names the missing parameter, so the error text says which argument was
			// null.
			throwStatusErrorWithDetail(
						2,
						442,
						"requestInfo"  );
		}
	}


	/**
	 * Validates parameters for ARGetMultipleLocalizedValues(ServerUser, LocalizedValueCriteria,
	 * List<LocalizedRequestInfo>)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleLocalizedValues(ARServerUser serverUser,
									LocalizedValueCriteria criteria,
									List<LocalizedRequestInfo> requestInfo)
		throws ARException
	{
		verifyUserContext(serverUser);

		// requestInfo is required
		if (requestInfo == null)
		{
			// Only null is rejected. An empty list passes.
			throwStatusErrorWithDetail(
						2,
						442,
						"requestInfo"  );
		}
	}


	/**
	 * Validates parameters for ARGetListSQLForActiveLink
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListSQLForActiveLink(ARServerUser serverUser,
										String schemaName,
										int fieldId,
										int queryType,
										Timestamp timeoutNs,
										List<Value> vuis,
										List<Value> vuis2,
										int selectMode,
										boolean isHomeServerRequest)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARExecuteProcessForActiveLink(ServerUser, String, int,
	 * int, int, Timestamp, Entry, Entry, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARExecuteProcessForActiveLink(ARServerUser serverUser,
										String schemaName,
										int fieldId,
										int queryType,
										int vuiType,
										Timestamp timeoutNs,
										Entry inOverlay,
										Entry entryInfo,
										boolean isHomeServerRequest)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARExecuteProcessForActiveLink(ServerUser, String, int,
	 * int, int, Timestamp, List<Value>, List<Value>, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARExecuteProcessForActiveLink(ARServerUser serverUser,
										String schemaName,
										int fieldId,
										int queryType,
										int vuiType,
										Timestamp timeoutNs,
										List<Value> inOverlay,
										List<Value> outputValueList,
										boolean isHomeServerRequest)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetMultipleExtFieldCandidates(ServerUser, Object [])
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleExtFieldCandidates(ARServerUser serverUser,
									Object[] objectProps)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// A null array fails with the same message, 233, that an out-of-range maxRetrieve produces
		// in verifyARGetListExtFormCandidates.
		if (objectProps == null)
		{
			throwStatusError(
						2,
						233);
		}
	}


	/**
	 * Validates parameters for ARGetListExtFormCandidates(ServerUser, int)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListExtFormCandidates(ARServerUser serverUser,
									int maxRetrieve)
		throws ARException
	{
		verifyUserContext(serverUser);
		
		// Values above 5 fail with 233. Zero and negative values are not rejected here.
		if (maxRetrieve > 5)
		{
			throwStatusError(
						2,
						233);
		}
	}


	/**
	 * Validates parameters for ARValidateLicense(ServerUser, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARValidateLicense(ARServerUser serverUser,
									String licenseKey)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARValidateMultipleLicenses. Only the user context is checked; the
	 * license keys are not.
	 */
	public void verifyARValidateMultipleLicenses(ARServerUser serverUser,
									List<String> licenseKeys)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetListLicense(ServerUser, String)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListLicense(ARServerUser serverUser,
									String productName)
		throws ARException
	{
		verifyUserContext(serverUser);
	}
	
	/**
	 * Validates parameters for ARXMLCreateEntry
	 * @throws ARException for any validation errors
	 */
	public void verifyARXMLCreateEntry(ARServerUser serverUser,
									String serverName,
									String schemaName,
									String entryXML,
									String uniqueID)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARXMLSetEntry
	 * @throws ARException for any validation errors
	 */
	public void verifyARXMLSetEntry(ARServerUser serverUser,
									String serverName,
									String schemaName,
									String entryXML,
									String entryID,
									String uniqueID,
									String reservedFun)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARXMLGetEntry
	 * @throws ARException for any validation errors
	 */
	public void verifyARXMLGetEntry(ARServerUser serverUser,
									String serverName,
									String schemaName,
									String entryID,
									String uniqueID)
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetMultipleCurrencyRatioSets(ServerUser, List<Timestamp>)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleCurrencyRatioSets(ARServerUser serverUser,
									List<Timestamp> timestampList)
	throws ARException
	{
		verifyUserContext(serverUser);
	}
	

	/**
	 * Validates parameters for ARGetMultipleEntryPoints(ServerUser, long,
	 * List<String>, int [], int, String, boolean)
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetMultipleEntryPoints(ARServerUser serverUser,
									long changedSince,
									List<String> entryPointNames,
									int[] displayTagNameList,
									int maxRetrieve,
									String alias,
									boolean searchCriteria )
		throws ARException
	{
		verifyUserContext(serverUser);
		// Null or empty entry-point names skip validation entirely. Only a non-empty list is
		// checked.
		if (entryPointNames != null && !entryPointNames.isEmpty())
		{
			validateARNameList(
						entryPointNames,
						true); // can be null
		}		
	}


	/**
	 * Validates parameters for ARGetListApplicationState
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListApplicationState(ARServerUser serverUser)
		throws ARException
	{
		verifyUserContext(serverUser);
	}
	

	/**
	 * Validates parameters for ARGetApplicationState
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetApplicationState(ARServerUser serverUser,
									String appStateObjectName )
		throws ARException
	{
		verifyUserContext(serverUser);
	}

	/**
	 * Validates parameters for ARSetApplicationState
	 * @throws ARException for any validation errors
	 */
	public void verifyARSetApplicationState(ARServerUser serverUser,
									String appStateObjectName,
									String stateValue )
		throws ARException
	{
		verifyUserContext(serverUser);
	}


	/**
	 * Validates parameters for ARGetListEntryWithMultiSchemaFields
	 * @throws ARException for any validation errors
	 */
	public void verifyARGetListEntryWithMultiSchemaFields( ARServerUser serverUser,
									RegularQuery qualifier,
									int firstRetrieve,
									int maxRetrieve,
									boolean ignoreCount,
									OutputInteger numMatches )
		throws ARException
	{
		verifyUserContext(serverUser);
		// The qualifier goes through validateRegularQuery, not validateARQualifierInfo, and no
		// null allowance is passed.
		validateRegularQuery(qualifier);
	}
	
	/**
	 * Throws an ARException based on the values provided,
	 * and sets the ServerUser's lastStatus from it.
	 * 
	 * @param msgType The message type
	 * @param messageNum The message number
	 * @throws ARException for any validation errors
	 */
	private void throwStatusError(int msgType, int messageNum)
	throws ARException
	{
		// Passes a null detail, so no appended text is added. The missing-requestInfo checks use
		// the WithDetail form to name the parameter instead.
		throwStatusErrorWithDetail(
				msgType,
				messageNum,
				null); // no detail
	}

	/**
	 * Throws an ARException based on the values provided,
	 * and sets the ServerUser's lastStatus from it.
	 * 
	 * @param msgType The message type
	 * @param messageNum The message number
	 * @param details The details (appendedText)
	 * @throws ARException for any validation errors
	 */
	private void throwStatusErrorWithDetail(int msgType, int messageNum,
			String details) throws ARException {
		// The status is recorded on the ServerUser before the throw, so a caller that reads
		// lastStatus sees the same status the exception carries. The ServerUser written is the one
		// last passed to verifyUserContext. If no verify method has run yet, the field is still
		// unset.
		ARException arex = new ARException(msgType, messageNum, details);
		serverUser.setLastStatus(arex.getLastStatus());
		throw arex;
	}
}
