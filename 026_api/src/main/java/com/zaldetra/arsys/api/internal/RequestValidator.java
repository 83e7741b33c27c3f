/*
 * Checks the arguments of server API requests before they are sent, throwing ARException with a
 * message number when a value is empty, out of range or too long. The public check methods start
 * by calling checkUser, directly or through validateForm, validateView or checkNameTypeRequest,
 * which stores the ARServerUser in the serverUser field and clears its last status. Every later
 * error goes through throwErrorWithMessage, which writes the status onto that stored user before
 * throwing, so checkUser must run before any other check on an instance. The public methods hand
 * the request's parts to private validators that walk nested structures (qualifiers, operands,
 * actions, assignments, menus, field limits), often catching an inner ARException and rethrowing
 * it under a more specific number. String limits are byte counts in the configured encoding, and a
 * few validators also rewrite their input, such as replacing null strings with empty ones.
 */
package com.zaldetra.arsys.api.internal;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.ActiveLinkCriteria;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignFilterApiInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.AssignSQLInfo;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.COMMethodInfo;
import com.zaldetra.arsys.api.COMMethodParmInfo;
import com.zaldetra.arsys.api.COMValueInfo;
import com.zaldetra.arsys.api.CallGuideAction;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.CloseWindowAction;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.CommitChangesAction;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerCriteria;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.DataDictionaryMenu;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateOnlyFieldLimit;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.DirectSqlAction;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationCriteria;
import com.zaldetra.arsys.api.EscalationInterval;
import com.zaldetra.arsys.api.EscalationTime;
import com.zaldetra.arsys.api.EscalationTimeCriteria;
import com.zaldetra.arsys.api.ExitGuideAction;
import com.zaldetra.arsys.api.ExternalReference;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.FieldDataDictionaryMenu;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.FileMenu;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.FilterCriteria;
import com.zaldetra.arsys.api.FilterMessageAction;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.GotoAction;
import com.zaldetra.arsys.api.GotoGuideLabelAction;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.JoinFieldMapping;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.ListMenu;
import com.zaldetra.arsys.api.LocalizedRequestInfo;
import com.zaldetra.arsys.api.LocalizedValueCriteria;
import com.zaldetra.arsys.api.LogAction;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.MenuCriteria;
import com.zaldetra.arsys.api.MenuItem;
import com.zaldetra.arsys.api.MessageAction;
import com.zaldetra.arsys.api.NotifyAction;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OleAutomationAction;
import com.zaldetra.arsys.api.OpenWindowAction;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.PropertyMap;
import com.zaldetra.arsys.api.PushFieldsAction;
import com.zaldetra.arsys.api.PushFieldsInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryInfo;
import com.zaldetra.arsys.api.QueryMenu;
import com.zaldetra.arsys.api.RealFieldLimit;
import com.zaldetra.arsys.api.Reference;
import com.zaldetra.arsys.api.RunMacroAction;
import com.zaldetra.arsys.api.RunProcessAction;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SetFieldsAction;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.SqlMenu;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.StructItemInfo;
import com.zaldetra.arsys.api.SupportFile;
import com.zaldetra.arsys.api.SupportFileKey;
import com.zaldetra.arsys.api.TableFieldLimit;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorFieldMapping;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.api.ViewFieldMapping;
import com.zaldetra.arsys.api.WaitAction;
import com.zaldetra.arsys.api.WorkflowLockInfo;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The serverUser field is overwritten by each checkUser call, and any later error reports to
 * whichever user it holds at that moment, so checks for one request must not interleave with
 * checkUser for another on the same instance.
 */
public class RequestValidator 
{
	/**
	 * Only used when the configured encoding name is unknown to the platform; that failure is
	 * logged and then reported as message 9062.
	 */
	private static Logger logger = Logger.getLogger(RequestValidator.class);
	/**
	 * Target of every reported status: set by checkUser and read by throwErrorWithMessage, so a
	 * validator that throws before checkUser has run on this instance has no user to write to.
	 */
	private ARServerUser serverUser;
	/**
	 * Charset name used by validateStringBytes to turn strings into bytes, so each length limit in
	 * this class is a byte count; in UTF-8 a 200-character string made of two-byte letters such as
	 * é counts as 400 bytes and fails a 254-byte limit.
	 */
	private String encoding;

	/**
	 * Measures lengths in UTF-8.
	 */
	public RequestValidator()
	{
		this("utf-8");	
	}
	
	public RequestValidator(String enc)
	{
		// Only a non-null name is stored; an unknown charset name is not detected here but on the
		// first byte-length check, which then reports message 9062.
		if (enc != null)
			encoding = enc;
	}

	// check user
	public void checkUser(ARServerUser server_user)
	throws ARException
	{
		// Storing the user first is what lets the checks below report their failure through
		// throwErrorWithMessage; clearing the status right after drops whatever an earlier request
		// left on the user.
		this.serverUser = server_user;
		//clean java status
		serverUser.setLastStatus(null);
	    // validate ServerUser
	    validateStringBytes(server_user.getUser(), 254, 149, 103, false);
	    // The user name on the previous line reports 149 when empty and 103 when over 254 bytes;
	    // the password may be empty but must fit in 30 bytes, otherwise 103.
	    validateStringLength(server_user.getPassword(), 30, true);
	    // The server name is required: empty gives 150, more than 64 bytes gives 103.
	    validateStringBytes(server_user.getServer(), 64, 150, 103, false);
	    // The authentication string may be empty; only its 2047-byte limit applies.
	    validateStringLength(server_user.getAuthentication(), 2047, true);
	}
	
	/**
	 * Only the user is checked; the name, tags and map pass through untouched.
	 */
	public void checkObjectPropertyRequest(ARServerUser server_user, long serverMajorVersion, int serverMinorVersion, String name, int[] propTag, ObjectPropertyMap objectPropertyMap)
	throws ARException
	{
		checkUser(server_user);
	}

	public void checkStringRequest(ARServerUser server_user, long serverMajorVersion, int serverMinorVersion, String name, int[] propTag, String strName)
	throws ARException
	{
		checkUser(server_user);
		// The name may be empty here; only the 254-byte limit applies.
		validateStringFlag(name, true);
	}


	public void checkFormCriteriaRequest(ARServerUser server_user, long serverMajorVersion, int serverMinorVersion, String name, int[] propTag, FormCriteria fCri)
	throws ARException
	{
		checkUser(server_user);
		// As in checkStringRequest, an empty name is allowed and only length is checked.
		validateStringFlag(name, true);
	}

	public void checkFormCreate(ARServerUser server_user, Form form)
	throws ARException
	{
		// Passing true makes validateForm strict about the join part and the owner: a form type of
		// 0 gives 265 and an empty owner gives 102.
		validateForm(server_user, form, true);
	}

	public void checkFormUpdate(ARServerUser server_user, Form form)
	throws ARException
	{
		// With false, join member names and the owner may be empty, so a partial form describing
		// only changes passes.
		validateForm(server_user, form, false);
		// The new name is optional; when given it must fit in 254 bytes.
		validateStringFlag(form.getNewName(), true);
	}

	public void checkFormQuery(ARServerUser server_user, String name, FormCriteria fc)
	throws ARException
	{
		checkUser(server_user);
		// The form name is required here, so an empty name reports 102.
		validateStringFlag(name, false);
	}

	public void checkNamedFormRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public void checkViewQuery(ARServerUser server_user,  String schema, int numMatches, ViewCriteria cri)
	throws ARException
	{
		checkUser(server_user);
		// The schema name is required and limited to 254 bytes.
		validateStringFlag(schema, false);
	}

	public void checkViewUpdate(ARServerUser server_user, View view)
	throws ARException
	{
		// validateView performs the user check itself before the view checks.
		validateView(server_user, view);
	}

	public void checkViewCreate(ARServerUser server_user, View view)
	throws ARException
	{
		checkUser(server_user);
		// A view carrying none of these attributes, with a VUI type of 0, has nothing to create
		// and is rejected with 54 before any attribute is checked.
		if (view.getName() == null && view.getLocale() == null && view.getVUIType() == 0
				&& view.getDisplayProperties() == null && view.getHelpText() == null
				&& view.getOwner() == null && view.getDiary() == null)
		{
			throwError(1, 54);
		}
		validateView(server_user, view);
	}

	public void checkViewNamedRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public void checkNamedLongRequest(ARServerUser server_user, String schema, long arg)
	throws ARException
	{
		checkUser(server_user);
		// The schema may be empty here; only its length is checked.
		validateStringFlag(schema, true);
	}

	public void checkViewLongQuery(ARServerUser server_user, String name, long arg1, ViewCriteria cri)
	throws ARException
	{
		// Only the user is checked; the name and criteria are not examined.
		checkUser(server_user);
	}

	public void checkMenuCreate(ARServerUser server_user, Menu menu)
	throws ARException
	{
		checkUser(server_user);
		// The menu body is validated before the name, so a bad body is reported ahead of an empty
		// name.
		validateMenu(menu, false);
		validateStringFlag(menu.getName(), false);
		// On create the refresh code must be 1, 2 or 3; 0 is rejected with 207 here, while
		// checkMenuUpdate treats 0 as unchanged.
		if (menu.getRefreshCode() < 1 || menu.getRefreshCode() > 3)
		{
			throwError(2, 207);
		}

		// Owner and properties are optional; each property value still goes through validateValue.
		validateOwner(menu.getOwner(), true);
		validatePropertyMap(menu.getProperties(), true);
	}

	public void checkMenuUpdate(ARServerUser server_user, Menu menu)
	throws ARException
	{
		checkUser(server_user);
		// The same body checks as on create run first, so an update must still carry a valid menu
		// of its declared type.
		validateMenu(menu, false);
		validateStringFlag(menu.getName(), false);

		// Validate the new name field
		validateStringFlag(menu.getNewName(), true);

		// If all the fields are null along with the new name then raise an error
		if( (menu.getNewName() == null|| menu.getNewName().length() ==0|| menu.getName().compareTo( menu.getNewName()) ==0 ) && menu.getRefreshCode() == 0
				&& menu.getMenuType() ==0 && menu.getHelpText() == null && menu.getOwner() == null
				&& menu.getDiary() == null && menu.getProperties() == null)
		{
			// Reached when the new name is missing or equal to the current one and every other
			// attribute is zero or null, that is when the update would change nothing.
			throwError(1, 54);
		}
		// A refresh code of 0 skips the range check; any other value outside 1 to 3, such as 4,
		// gives 207.
		if ((menu.getRefreshCode() != 0) && (menu.getRefreshCode() < 1 || menu.getRefreshCode() > 3))
		{
			throwError(2, 207);
		}

		validateOwner(menu.getOwner(), true);
		validatePropertyMap(menu.getProperties(), true);
	}

	public void checkMenuQuery(ARServerUser server_user, String schema, MenuCriteria criteria)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public void checkMenuListRequest(ARServerUser server_user, long listType, List<String> outMenuNameList, List<String> outMenuLabelList, ObjectPropertyMap objectPropertyMap)
	throws ARException
	{
		// List requests only check the user; the output lists are not inspected.
		checkUser(server_user);
	}

	public void checkMenuListQuery(ARServerUser server_user, long serverMajor, List<String> outMenuNameList, List<String> outMenuLabelList, MenuCriteria mc)
	throws ARException
	{
		checkUser(server_user);
	}

	public void checkMenuNamedRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public void checkMenuDelete(ARServerUser server_user, Menu menu)
	throws ARException
	{
		checkUser(server_user);
		// Deleting still validates the whole menu body by its type, not only the name.
		validateMenu(menu, false);
	}

	public void checkFieldQuery(ARServerUser server_user, String schema, int fieldType, FieldCriteria cri)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public void checkActiveLinkRequest(ARServerUser server_user, String schema, ActiveLinkCriteria cri, ActiveLink activeLink)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public void checkEntryRequest(ARServerUser server_user, String schema, Entry rowIn)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		// The entry may be null or empty here; when present each value is checked by
		// validateValue.
		validateEntry(rowIn, true);
	}

	public void checkEntryIdRequest(ARServerUser server_user, String name, String requestId, int[] charEncoding)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
		// The request id is required and split into its parts by validateEntryIdString.
		validateEntryIdString(requestId, false);
	}

	public void checkEntryListQuery(ARServerUser server_user,  String schema, QualifierInfo qualifier, int chunkSize, int query1, List<EntryListFieldInfo> getListFields,
			List<SortInfo> sortInfoList, boolean true_value, OutputInteger out)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		// A null qualifier passes; otherwise the whole qualifier tree is walked recursively.
		validateQualifier(qualifier, true);
		// List fields with id 99 are skipped; the others need a non-zero id and width and a short
		// separator.
		validateEntryListFields(getListFields);
		validateSortOrders(sortInfoList);
	}

	public void checkStringListRequest(ARServerUser server_user, String name, List<String> stringListIn, int[] charEncoding)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
		// The list must be non-empty (106) and every element is checked as an entry id.
		validateStringList(stringListIn, false);
	}

	public  void checkSortedQuery(ARServerUser server_user,  String schema, QualifierInfo qualifier, int chunkSize, int query1, List<SortInfo> sortInfoList, int[] fieldlist, boolean true_value,	OutputInteger out)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		validateQualifier(qualifier, true);
		// Same as checkEntryListQuery without the list-field check; the field id array is not
		// inspected.
		validateSortOrders(sortInfoList);
	}

	public  void checkSortedQueryWithCount(ARServerUser server_user,  String schema,QualifierInfo qualifier,int chunkSize,int query1,int multiSchema,List<SortInfo> sortInfoList,int[] fieldlist,boolean true_value,OutputInteger out, OutputInteger getStart,OutputInteger matches)
	throws ARException
	{
		checkUser(server_user);
		// A chunk size of 0 is rejected with 105 before any other argument; every other value
		// passes this test.
		if (chunkSize == 0)
		{
			throwError(2, 105);
		}
	  	validateStringFlag(schema, false);
		validateQualifier(qualifier, true);
		validateSortOrders(sortInfoList);
	}

	public  void checkEntryIdIndexRequest(ARServerUser server_user, String schema, String entryGUID, int index)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		// The entry GUID is required and checked part by part like any entry id.
		validateEntryIdString(entryGUID, false);
	}

	public  void checkEntryTimestampRequest(ARServerUser server_user,  String schema, String entryGUID, Entry fields, Timestamp oldTimestamp, int check)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		validateEntryIdString(entryGUID, false);
		// The replacement fields may be empty, but every value present is validated.
		validateEntry(fields, true);
	}

	public  void checkEntryUpdateRequest(ARServerUser server_user,  String schema, String entryGUID, Entry rowIn, int[] fieldlist)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		// Unlike the other entry requests the entry id may be empty here; when present each part
		// is still limited to 15 bytes.
		validateEntryIdString(entryGUID, true);
		// The entry may be empty; values present are checked.
		validateEntry(rowIn, true);
	}

	public  void checkSixStringRequest(ARServerUser server_user, String s1, String s2, String s3, String s4, String s5, String s6)
	throws ARException
	{
		// Only the user is checked; the six strings pass unchecked.
		checkUser(server_user);
	}

	public  void checkEntryIndexRequest(ARServerUser server_user, String schema, Entry keyFields, int charEncoding)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		// Key fields are required: a null or empty entry gives 104.
		validateEntry(keyFields, false);
	}

	public  void checkIntRequest(ARServerUser server_user, int arg)
	throws ARException
	{
		checkUser(server_user);
	}

	public void checkFieldCreate(ARServerUser server_user, Field fieldIn, boolean b)
	throws ARException
	{
		checkUser(server_user);
		// true lets validateField insist on a data type from 2 to 43, which updates do not
		// require.
		validateField(fieldIn, true);
	}

	public  void checkFieldRequest(ARServerUser server_user, Field field)
	throws ARException
	{
		checkUser(server_user);
		// false skips the data type range check, as for other updates.
		validateField(field, false);
	}

	public void checkFieldListCreate(ARServerUser server_user, List<Field> fieldList)
	throws ARException
	{
		checkUser(server_user);
		// Fields are checked in order and the first invalid one stops the loop with its own error.
		for (Field fld : fieldList)
			validateField(fld, true);
	}

	public void checkFieldListUpdate(ARServerUser server_user, List<Field> fieldList)
	throws ARException
	{
		checkUser(server_user);
		// An empty list would update nothing and is rejected with 54 before any field is looked
		// at.
		if (fieldList == null || fieldList.size() == 0)
		{
			throwError(1, 54);
		}
		for (Field fld : fieldList)
		{
			validateField(fld, false);
		}
	}

	public  void checkStringIntLongRequest(ARServerUser server_user, String schema, int arrayFlag, long fieldId)
	throws ARException
	{
		// Only the schema name is checked; the flag and field id pass unchecked.
		checkUser(server_user);
		// validate schema
		validateStringFlag(schema, false);
	}

	public  void checkFieldIdsQuery(ARServerUser server_user,  String schema, int[] fieldType, FieldCriteria criteria)
	throws ARException
	{
		// Only the schema name is checked; the field type array is not inspected.
		checkUser(server_user);
		// validate schema
		validateStringFlag(schema, false);
	}

	public void checkStringIntPairRequest(ARServerUser server_user, String name, int type, int fieldId)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public void checkStringIdsIntRequest(ARServerUser server_user, String schema, int[] fId, int numMatches)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public void checkFilterCreate(ARServerUser server_user, Filter filter)
	throws ARException
	{
		checkUser(server_user);
		// The filter name is required, and at least one form name must follow (113 when none).
		validateStringFlag(filter.getName(), false);
		validateNameList(filter.getFormList(), false);
		validateQualifier(filter.getQualifier(), true);
		// The action list must hold 1 to 25 actions (116 when empty, 182 above 25), while the else
		// list may be empty; only the else list passes isElse, which matters for log actions
		// inside escalations.
		validateFilterActions(filter.getActionList(), false, false, false);
		validateFilterActions(filter.getElseList(), false, true, true);
		// Owner and property map are optional on create.
		validateOwner(filter.getOwner(), true);
		validatePropertyMap(filter.getProperties(), true);
	}

	public void checkFilterQuery(ARServerUser server_user,  String schema, FilterCriteria filterCriteria, Filter filter)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public void checkFilterListQuery(ARServerUser server_user, long listType, List<String> filterNameList, FilterCriteria criteria)
	throws ARException
	{
		checkUser(server_user);
		// An empty or null name list is accepted; each name present must be non-empty and within
		// 254 bytes, else 114.
		validateNameList(filterNameList, true);
	}

	public void checkFilterUpdate(ARServerUser server_user, Filter oldFilter)
	throws ARException
	{
		checkUser(server_user);

		validateStringFlag(oldFilter.getName(), false);
		// The new name is optional and only checked for length.
		validateStringFlag(oldFilter.getNewName(), true);

		// If all the fields are null along with the new name then raise an error
		if( (oldFilter.getNewName() == null|| oldFilter.getNewName().length() ==0 || oldFilter.getNewName().compareTo( oldFilter.getName()) ==0) && oldFilter.getOrder() == 0
				&& (oldFilter.getFormList() == null || oldFilter.getFormList().size() == 0) && oldFilter.getOpSet() == 0
				&& oldFilter.getActionList().isEmpty() && oldFilter.getElseList().isEmpty() && oldFilter.getHelpText() == null
				&& oldFilter.getOwner() == null && oldFilter.getDiary() == null && oldFilter.getProperties() == null
				&& oldFilter.getErrorFilterOptions() ==0 && oldFilter.getErrorHandlingFilter() == null)
		{
			// Reached when nothing would change; the test calls isEmpty on the action and else
			// lists, so a filter passed here must carry non-null lists.
			throwError(1, 54);
		}

		// An order of 0 means unchanged; otherwise a value above 1000 gives 169, so 1000 itself
		// passes.
		if (oldFilter.getOrder() != 0 && oldFilter.getOrder() > 1000)
			throwError(2, 169);

		if (oldFilter.getFormList() != null && !oldFilter.getFormList().isEmpty())
		{
			// Form names are checked only when some are given, since an update may leave the form
			// list unchanged.
			validateNameList(oldFilter.getFormList(), true);
		}

		validateQualifier(oldFilter.getQualifier(), true);

		// isUpdate is true for both lists here, so an update may omit its actions; any actions
		// given are still checked one by one.
		validateFilterActions(oldFilter.getActionList(), false ,false, true);
		validateFilterActions(oldFilter.getElseList(), false, true, true);
		validateOwner(oldFilter.getOwner(), true);
		validatePropertyMap(oldFilter.getProperties(), true);
	}

	public void checkFilterPropertyRequest(ARServerUser server_user, String schema, long arg, ObjectPropertyMap objectPropertyMap)
	throws ARException
	{
		checkUser(server_user);
		// The schema name may be empty; only its length is checked.
		validateStringFlag(schema, true);
	}

	public  void checkFilterNamedRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public void checkEscalationCreate(ARServerUser server_user, Escalation escalation)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(escalation.getName(), false);

		// The time criterion is required on create; both a missing one and any failure inside
		// validateEscalationTime surface as 247, hiding its more specific 248 to 250.
		EscalationTimeCriteria escEtmIn = escalation.getEscalationTm();
		if (escEtmIn == null)
		{
			throwError(2, 247);
		}
		else
		{
			try
			{
				validateEscalationTime(escEtmIn);
			}
			catch (ARException e)
			{
				throwError(2, 247);
			}
		}
		// Escalations need at least one form (113), and each name must fit 254 bytes.
		validateNameList(escalation.getFormList(), false);
		validateQualifier(escalation.getQualifier(), true);
		// The escalation flag makes an empty action list report 284 instead of 116 and rejects
		// message, guide and unknown actions.
		validateFilterActions(escalation.getActionList(), true, false, false);
		validateFilterActions(escalation.getElseList(), true, true, true);
		validateOwner(escalation.getOwner(), true);
		// Owner and properties are optional.
		validatePropertyMap(escalation.getProperties(), true);
	}

	public  void checkEscalationQuery(ARServerUser server_user, String schema, EscalationCriteria criteria, Escalation escalation)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public void checkEscalationUpdate(ARServerUser server_user, Escalation escalation)
	throws ARException
	{
		checkUser(server_user );
		validateStringFlag(escalation.getName(), false);

		// Validate the new name field
		validateStringFlag(escalation.getNewName(), true);

		// If all the fields are null along with the new name then raise an error
		if( (escalation.getNewName() ==null|| escalation.getNewName().length() ==0|| escalation.getName().compareTo( escalation.getNewName()) ==0) 
				&& escalation.getEscalationTm() == null && escalation.getFormList() == null
				&& escalation.getQualifier() == null && escalation.getActionList() == null
				&& escalation.getElseList() == null && escalation.getHelpText() == null
				&& escalation.getOwner() == null && escalation.getDiary() == null
				&& escalation.getProperties() ==  null )
		{
			// Rejects an update where the name does not change and every other attribute is null.
			throwError(1, 54);
		}

		try
		{
			// A null criterion passes, because validateEscalationTime only checks objects of its
			// two subclasses; any inner error is re-reported as 247.
			validateEscalationTime(escalation.getEscalationTm());
		}
		catch (ARException e)
		{
			 throwError(2, 247);
		}

		// Form names are checked only when given, so an unchanged form list is allowed.
		if (escalation.getFormList() != null && !escalation.getFormList().isEmpty())
			validateNameList(escalation.getFormList(),true);

		if (escalation .getQualifier() != null)
		{
		   validateQualifier(escalation.getQualifier(), true);
		}
		// On update both lists may be empty, but each action present is checked with the
		// escalation rules.
		validateFilterActions(escalation.getActionList(), true, false, true);
		validateFilterActions(escalation.getElseList(), true, true, true);

		validateOwner(escalation.getOwner(), true);
		validatePropertyMap(escalation.getProperties(), true);
	}

	public  void checkEscalationPropertyRequest(ARServerUser server_user, String schema, long arg, ObjectPropertyMap objectPropertyMap)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, true);
	}

	public void checkEscalationListQuery(ARServerUser server_user, long listType, List<String> escNameList, EscalationCriteria criteria)
	throws ARException
	{
		checkUser(server_user);
		// The name list may be empty; each entry present is checked.
		validateNameList(escNameList, true);
	}

	public  void checkEscalationNamedRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public  void checkActiveLinkCreate(ARServerUser server_user, ActiveLink activeLink)
	throws ARException
	{
		checkUser(server_user);
		// Active link creation needs a name and at least one form name.
		validateStringFlag(activeLink.getName(), false);
		validateNameList(activeLink.getFormList(), false);
		validateQualifier(activeLink.getQualifier(), true);
		// The flag means an empty list is accepted, so the action list must be non-empty (189)
		// while the else list may be empty; each list holds at most 25 actions.
		validateActiveLinkActions(activeLink.getActionList(), false);
		validateActiveLinkActions(activeLink.getElseList(), true);
		validateOwner(activeLink.getOwner(), true);
		validatePropertyMap(activeLink.getProperties(), true);
	}

	public  void checkActiveLinkUpdate(ARServerUser server_user, ActiveLink activeLink)
	throws ARException
	{
		checkUser(server_user);
		// The current name is required; the new name below is optional.
		validateStringFlag(activeLink.getName(), false);

		// Validate the new name field
		validateStringFlag(activeLink.getNewName(), true);

		// If all the fields are null along with the new name then raise an error
		if( (activeLink.getNewName() == null|| activeLink.getNewName().length()==0|| activeLink.getName().compareTo( activeLink.getNewName()) ==0) && activeLink.getFormList() == null
				&& activeLink.getGroupList() == null && activeLink.getQualifier() == null
				&& activeLink.getActionList() == null && activeLink.getElseList() == null
				&& activeLink.getHelpText() == null && activeLink.getOwner() == null
				&& activeLink.getLastChangedBy() == null && activeLink.getProperties() == null)
		{
			// Rejects an update that changes nothing: no new name or the same name, and every
			// other attribute null.
			throwError(1, 54);
		}

		// 0 means no change; above 1000 gives 169.
		if (activeLink.getOrder() != 0 && activeLink.getOrder() > 1000)
			throwError(2, 169);

		if (activeLink.getFormList() != null && !activeLink.getFormList().isEmpty())
			validateNameList(activeLink.getFormList(), true );
		// Execute masks of 2097152 (two to the twenty-first power) and above are rejected with
		// 187.
		if (activeLink.getExecuteMask() >= 2097152)
			throwError(2, 187);
		validateQualifier(activeLink.getQualifier(), true);
		// On update both the action and else lists may be empty.
		validateActiveLinkActions(activeLink.getActionList(), true);
		validateActiveLinkActions(activeLink.getElseList(), true);
		validateOwner(activeLink.getOwner(), true);
		validatePropertyMap(activeLink.getProperties(), true);
	}

	public  void checkActiveLinkPropertyRequest(ARServerUser server_user, String schema, long arg, ObjectPropertyMap objectPropertyMap)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, true);
	}

	public  void checkActiveLinkListQuery(ARServerUser server_user, long listType, List<String> activeLinkNameList, ActiveLinkCriteria criteria)
	throws ARException
	{
		checkUser(server_user);
		// The name list is checked only when it has entries.
		if (activeLinkNameList != null && !activeLinkNameList.isEmpty())
			validateNameList(activeLinkNameList, true);
	}

	public  void checkActiveLinkNamedRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public  void checkContainerOwnerRequest(ARServerUser server_user, long getHidden, int[] supportFileExtractInfo, boolean true_value, List<ContainerOwner> ourList, ObjectPropertyMap objectPropertyMap)
	throws ARException
	{
		checkUser(server_user);
		// Null or empty owner lists pass; each owner of type 0 or 1 skips the name check.
		validateContainerOwners( ourList);
	}

	public void checkContainerListQuery(ARServerUser server_user, long fileType, List<String> owner, boolean true_value, int[] supportFileExtractInfo, List<ContainerOwner> names, int[] fileInfo, ContainerCriteria container)
	throws ARException
	{
		// Only the user is checked; the criteria and lists pass through.
		checkUser(server_user);
	}

	public  void checkSixStringsRequest(ARServerUser server_user, String s1, String s2, String s3, String s4, String s5, String s6)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkContainerQuery(ARServerUser server_user, String schema, ContainerCriteria criteria)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
	}

	public  void checkFourStringsRequest(ARServerUser server_user, String s1, String s2, String s3, String s4)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkStringOnlyRequest(ARServerUser server_user, String s1)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkContainerCreate(ARServerUser server_user, Container cont, boolean true_value)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(cont.getName(), false);
		// The new name is optional and length-checked only.
		validateStringFlag(cont.getNewName(), true);

		// If all the fields are null along with the new name then raise an error
		if ( (cont.getNewName() == null || cont.getNewName().length() ==0 ||  cont.getName().compareTo( cont.getNewName()) ==0) && cont.getAdminGroupList() == null
			&& cont.getContainerOwner() == null && cont.getLabel() == null
			&& cont.getDescription() == null && cont.getReferences() == null
			&& cont.getHelpText() == null && cont.getOwner() == null
			&& cont.getDiary() == null && cont.getProperties() == null)
		{
			// Rejects a container whose name would not change and which carries no other
			// attribute.
			throwError(1, 54);
		}

		// Owners, references, owner name and properties are each checked only when present.
		validateContainerOwners(cont.getContainerOwner());
		validateReferences(cont.getReferences());
		validateOwner(cont.getOwner(), true);
		validatePropertyMap(cont.getProperties(), true);
	}

	public void checkContainerUpdate(ARServerUser server_user, Container cont, boolean true_value)
	throws ARException
	{
		checkUser( server_user);
		validateStringFlag(cont.getName(), false);
		// Permission values above 2 give 128; a null permission list passes.
		validatePermissions(cont.getPermissions());
		validateContainerOwners( cont.getContainerOwner());
		validateReferences(cont.getReferences());
		validateOwner(cont.getOwner(), true);
		validatePropertyMap(cont.getProperties(), true);
	}

	public  void checkContainerNamedRequest(ARServerUser server_user, String name, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
	}

	public  void checkStringBoolRequest(ARServerUser server_user, String s1, boolean true_value)
	throws ARException
	{
		checkUser(server_user);
		// The string must be non-empty, otherwise 117; no length limit applies.
		validateNonEmptyString(s1);
	}

	public  void checkTwoStringsRequest(ARServerUser server_user, String s1, String s2)
	throws ARException
	{
		checkUser(server_user);
		// Only the first string is checked, against the 254-byte owner limit; it may be empty.
		validateOwner(s1, true);
	}

	public  void checkThreeStringsRequest(ARServerUser server_user, String s1, String s2, String s3)
	throws ARException
	{
		checkUser(server_user);
		validateOwner(s1, true);
	}

	public  void checkIntLongRequest(ARServerUser server_user, int arg, long arg2)
	throws ARException
	{
		checkUser(server_user);
		// A negative first argument gives 235; zero and positive values pass, and the long is not
		// checked.
		if (arg < 0)
		{
			throwError(2, 235);
		}
	}

	public  void checkLongListRequest(ARServerUser server_user, long listType, List<String> outNameList, int[] adminOnly, int excludeType, String excludePattern, boolean useLocale)
	throws ARException
	{
		checkUser(server_user);
		// Checks the names only when the list is non-null and empty, with empty lists accepted.
		if (outNameList != null && outNameList.isEmpty())
		{
			validateNameList(outNameList,true);
		}
	}

	public  void checkUserRequest(ARServerUser server_user)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkUserOnlyRequest(ARServerUser server_user)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkStringFlagRequest(ARServerUser server_user, String s1, int arrayFlag, boolean true_value)
	throws ARException
	{
		checkUser(server_user);
		// The string must be non-empty (261) but has no length limit.
		validateString(s1);
	}

	public  void checkNameTypeRequest(ARServerUser server_user, String name, String supportFileInfo, int type)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(name, false);
		// The support file info is checked with the entry-id rules: required, split into parts of
		// at most 15 bytes.
		validateEntryIdString(supportFileInfo, false);
	}

	public  void checkNameTypeDelegate(ARServerUser server_user, String name, String supportFileInfo, int type, String arPath)
	throws ARException
	{
		// Same checks as checkNameTypeRequest; the path argument is not examined.
		checkNameTypeRequest(server_user, name, supportFileInfo, type);
	}

	public  void checkSupportFileCreate(ARServerUser server_user, SupportFile supportFile)
	throws ARException
	{
		checkUser(server_user);
		// The file type must be 0 or 1, otherwise 296; the file path is required within 254 bytes.
		validateFlag(supportFile.getKey().getFileType());
		validateStringFlag(supportFile.getFilePath(), false);
	}

	public  void checkSupportFileRequest(ARServerUser server_user, String name, int type, int arrayFlag, int fieldId, String item, SupportFile supportFile)
	throws ARException
	{
		checkUser(server_user);
		// Only the array flag and name are checked; the other ids and the item pass through.
		validateFlag(arrayFlag);
		validateStringFlag(name, false);
	}

	public  void checkSupportFileUpdate(ARServerUser server_user, SupportFile supportFile)
	throws ARException
	{
		checkUser(server_user);
		// A missing support file or key leaves nothing further to check after the user.
		if (supportFile == null || supportFile.getKey() == null)
		{
			return;
		}
		validateFlag(supportFile.getKey().getFileType());
		validateStringFlag(supportFile.getKey().getName(), false);
	}

	public  void checkSupportFileIdRequest(ARServerUser server_user, int fieldId, String item, int arrayFlag, long entryId)
	throws ARException
	{
		checkUser(server_user);
		// The field id is held to 0 or 1 by validateFlag, and the item must be a non-empty name.
		validateFlag(fieldId);
		validateStringFlag(item, false);
	}

	public  void checkFourStringsNamed(ARServerUser server_user, String s1, String s2, String s3, String s4)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkSupportFileKeyRequest(ARServerUser server_user, SupportFileKey supportFileKey)
	throws ARException
	{
		checkUser(server_user);
		// A null key passes after the user check.
		if (supportFileKey == null )return;

		validateFlag(supportFileKey.getFileType());
		validateStringFlag(supportFileKey.getName(), false);
	}

	public  void checkTimestampListRequest(ARServerUser server_user, List<Timestamp> getSince)
	throws ARException
	{
		checkUser(server_user);
	}

	public void checkServerInfoRequest(ARServerUser server_user, ServerInfoMap serverInfoList)
	throws ARException
	{
		checkUser(server_user);
		// The map must be non-empty (216) and its keys must carry values of the type each key
		// expects.
		validateServerInfoMap(serverInfoList);
	}

	public  void checkIdsUpdate(ARServerUser server_user, int[] propertyList)
	throws ARException
	{
		checkUser(server_user);
		// The id array must be non-empty; ids of 0 give 123 and ids of 10 give 218.
		validateIdArray(propertyList);
	}

	public  void checkIdsRequest(ARServerUser server_user, int[] propertyList)
	throws ARException
	{
		checkUser(server_user);
		// Unlike checkIdsUpdate, a null array is also rejected with 122, and each id must be
		// non-zero and at most 63 (256).
		validateIds(propertyList);
	}

	public  void checkStructItemLockRequest(ARServerUser server_user, List<StructItemInfo> structItemList, String schema, int objType, WorkflowLockInfo lockInfo)
	throws ARException
	{
		checkUser(server_user);
		// Lock requests need at least one struct item (132); list requests below accept an empty
		// list but forbid some tags.
		validateStructItems(structItemList,false);
	}

	public  void checkStructItemListRequest(ARServerUser server_user, List<StructItemInfo> structItemList, int structLoadType, String timestamp)
	throws ARException
	{
		checkUser(server_user);
		validateStructItems(structItemList, true);
		// The timestamp string is required (156) but not parsed here.
		validateValueString(timestamp);
	}

	public void checkQualifiedOperandRequest(ARServerUser server_user, String schema, QualifierInfo qualifier, ArithmeticOrRelationalOperand operand, int connectOp, int[] fieldlist)
	throws ARException
	{
		checkUser(server_user);
		validateStringFlag(schema, false);
		validateQualifier(qualifier, true);
		// The operand may be null or of type 0 here.
		validateOperand(operand, true);
		// The connect operation must be between 1 and 5, otherwise 126.
		validateOperandIndex(connectOp);
	}

	public void checkLocalizedRequest(ARServerUser server_user, LocalizedValueCriteria criteria, LocalizedRequestInfo requestInfo)
	throws ARException
	{
		checkUser(server_user);
		if (requestInfo == null)
		{
			// A null request info is reported as 442 with the parameter name as message text.
			throwErrorWithMessage(2, 442, "requestInfo");
		}
	}

	public void checkLocalizedListRequest(ARServerUser server_user, LocalizedValueCriteria criteria, List<LocalizedRequestInfo> requestInfo)
	throws ARException
	{
		checkUser(server_user);
		if (requestInfo == null)
		{
			// Only null is rejected; an empty list passes.
			throwErrorWithMessage(2, 442, "requestInfo");
		}
	}

	public  void checkValueListsRequest(ARServerUser server_user,  String schema, int arrayFlag, int numMatches, Timestamp timestamp, List<Value> keyFields, List<Value> out, int connectOp, boolean true_value)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkEntryPairRequest(ARServerUser server_user, String name, int boolVal1, int boolVal2, int integer, Timestamp timestamp, Entry retrunMap, Entry entryInfoMap, boolean bo)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkValueListPairRequest(ARServerUser server_user, String schema2, int maxRetrieve, int contentTime, int restVal, Timestamp listType, List<Value> in, List<Value> listFieldInfo, boolean value)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkObjectArrayRequest(ARServerUser server_user, Object[] activeLink)
	throws ARException
	{
		checkUser(server_user);
		if (activeLink == null)
		{
			// A null array gives 233; its elements are not checked.
			throwError(2, 233);
		}
	}

	public  void checkIntValueRequest(ARServerUser server_user, int refresh_code1)
	throws ARException
	{
		checkUser(server_user);
		// Values above 5 give 233; zero and negatives pass.
		if (refresh_code1 > 5)
		{
			throwError(2, 233);
		}
	}

	public  void checkSimpleRequest(ARServerUser server_user, String propertyName)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkListRequest(ARServerUser server_user, List<String> propertyList)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkNameOnlyRequest(ARServerUser server_user, String propertyList)
	throws ARException
	{
		checkUser(server_user);
	}

	public  void checkStringPairRequest(ARServerUser server_user, String s1, String s2)
	throws ARException
	{
		checkUser(server_user);
	}

	/**
	 * allowNullName is true from checkFormCreate, and its negation is passed to the join-form and
	 * owner checks, so creation requires a form type and owner while updates do not; the checks
	 * run in a fixed order, so the first failing part decides the reported error.
	 */
	private void validateForm(ARServerUser server_user, Form form, boolean allowNullName)
	throws ARException
	{
		// Calling checkUser here is what lets form create and update skip their own user check.
		checkUser(server_user);
		// validate name
		validateStringFlag(form.getName(), false);
		// validate join form
		validateJoinForm(form, !allowNullName);
		// permission validation
		validatePermissions(form.getPermissions());
		// validate inverted list of items
		validateEntryListSeparators(form.getEntryListFieldInfo());
		//validate inverted list sort list
		validateSortOrders(form.getSortInfo());
		//validate indexes
		validateIndexes(form.getIndexInfo());
		//validate owner
		validateOwner(form.getOwner(), !allowNullName);
		// property validations
		validatePropertyMap(form.getProperties(), true);
	}

	/**
	 * The form name is required, while the view name, locale, display properties and owner may be
	 * empty; the locale is limited to 254 bytes.
	 */
	private void validateView(ARServerUser server_user, View viewIn)
	throws ARException
	{
		checkUser(server_user);
		// validate name
		validateStringFlag(viewIn.getFormName(), false);
		validateStringFlag(viewIn.getName(), true);
		validateNameWithLimit(viewIn.getLocale(), true);
		validatePropertyMap(viewIn.getDisplayProperties(), true);
		validateOwner(viewIn.getOwner(), true);
	}

	 /**
	  * Used for property id lists that must be non-empty; any zero or any id above 63 gives 256.
	  */
	 private void validateIds(int[] inList)
	 throws ARException
	 {
		 if (inList == null || inList.length == 0)
		 {
			 throwError(2, 122);
		 }
		 for (int i =0 ; i <inList.length; i++)
		 {
			 if (inList[i] == 0 || inList[i] > 63 )
			 {
				 throwError(2, 256);
			 }
		 }
	 }

	 /**
	  * Fields with id 99 are exempt; every other field needs a non-zero id and column width and a
	  * separator of at most 10 characters, all failing with 214. The separator is measured in
	  * characters here, unlike validateEntryListSeparators, which counts bytes.
	  */
	 private void validateEntryListFields(List<EntryListFieldInfo> getListFields)
	 throws ARException
	 {
		 if (getListFields== null || getListFields.isEmpty())
		 {
			 return ;
		 }
		 for (int i = 0; i < getListFields.size(); i++)
		 {
			if (getListFields.get(i).getFieldId() != 99L) {
				if (getListFields.get(i).getFieldId() == 0 || getListFields.get(i).getColumnWidth() == 0 || getListFields.get(i).getSeparator().length() > 10 ) {
					throwError(2, 214);
				}
			}
		 }
	 }

	 /**
	  * acceptNull allows a null or empty list; otherwise 106. Each element must be a valid entry
	  * id.
	  */
	 private void validateStringList(List<String> list ,boolean acceptNull)
	 throws ARException
	 {
		 if (list == null || list.isEmpty())
		 {
			 if (!acceptNull)
			 {
				 throwError(2, 106);
			 }
		 }
		 else
		 {
			 for (int i = 0; i < list.size(); i++)
			 {
				 validateEntryIdString(list.get(i), false);
			 }
		 }
	 }

	 /**
	  * An entry id may consist of several parts; each non-empty part must fit in 15 bytes, and at
	  * least one part must be non-empty.
	  */
	 private void validateEntryIdString(String id, boolean acceptNull)
	 throws ARException
	 {
		 if (id == null || id.length() == 0)
		 {
			if (!acceptNull)
			{
				throwError(2, 106);
			}
		 }
		 else
		 {
			 // record id is composed of several ids: validate each one
			 String[] strArray = Entry.splitEntryId(id);
			 // Counts non-empty valid parts; empty parts do not count.
			 int found = 0;
			 for (int i = 0; i < strArray.length; i++ )
			 {
				 try {
					 validateStringLength(strArray[i], 15, false);
				 }
				 catch (ARException e) {
					 List<StatusInfo> StInfoList = e.getLastStatus();
					  // empty parts are skipped
					  if(StInfoList.size() == 1 && ( StInfoList.get(0)).getMessageNum() == 102L) {
						   continue;  
					  }
					// Any other part failure, such as a 16-byte part giving 103, is re-reported as
					// 121.
					throwError(2, 121);				 
				 }
				 // count how many valid one we've found
				 found++;
			 }
			 // Example: an id whose parts are all empty ends with found at 0 and reports 100,
			 // while parts "" and "000000000000001" give found 1 and pass.
			 if (found == 0)
			 {
				 throwError(2, 100);
			 }
		 }
	 }

	 /**
	  * isNullEntry true lets a null or empty entry pass; otherwise 104. Each value present goes
	  * through validateValue, so only keyword and attachment values are actually constrained.
	  */
	 private void validateEntry(Entry currentEntry,boolean isNullEntry)
	 throws ARException
	 {
		 if (currentEntry == null || currentEntry.isEmpty())
		 {
			 if (!isNullEntry)
			 {
				 throwError(2, 104);
			 }
		 }
		 else
		 {
			 Set<Integer> set = currentEntry.keySet();
			 Iterator<Integer> it = set.iterator();
			 while (it.hasNext())
			 {
				 validateValue(currentEntry.get(it.next()));
			 }
		 }
	 }

	 private void validateNonEmptyString(String str)
	 throws ARException
	 {
		 // A length of 0 disables the byte limit, leaving only the non-empty check with message
		 // 117.
		 validateStringWithError(str, 0, 117);

	 }

	 private void validateString(String str)
	 throws ARException
	 {
		 // Same as validateNonEmptyString but reports 261.
		 validateStringWithError(str, 0, 261 );
	 }

	 /**
	  * Dispatches on the operand's type number to check its payload, recursing through arithmetic
	  * operations and query infos; isNullOperand allows a null operand or one of type 0.
	  */
	 private void validateOperand(ArithmeticOrRelationalOperand operandIn, boolean isNullOperand)
	 throws ARException
	 {
		 // A null operand is handled together with type 0, which keeps getType from being called
		 // on null.
		 if (operandIn == null || operandIn.getType().toInt() == 0)
		 {
			 if (isNullOperand)
			 {
				 return;
			 }
			 else
			 {
				 throwError(2, 147);
			 }
		 }
		 int type = operandIn.getType().toInt();
		 switch (type)
		 {
			// These types carry nothing this method checks.
			case 1:
			case 50:
			case 51:
			case 99:
				break;
			case 2:
				validateValue((Value) operandIn.getValue());
				break;
			case 3:
				validateArithmeticOperation((ArithmeticOperationInfo) operandIn.getValue());
				break;
			case 4:
				// A status history operand must select the user, the time or both; otherwise 170.
				StatusHistoryValueIndicator tip = (StatusHistoryValueIndicator) operandIn.getValue();
				if (!tip.isUser() && !tip.isTime()) {
					throwError(2, 170);
				}
				break;
			case 5:
				validateValueList((List<Value>) operandIn.getValue());
				break;
			case 6:
			case 54:
			case 55:
			case 56:
				// Currency part tags must be 0 to 4 (8733), and tag 4 requires a currency code of
				// exactly 3 characters (8734).
				CurrencyPartInfo cpi = (CurrencyPartInfo) operandIn.getValue();
				if (cpi.getPartTag() != 0 &&
					cpi.getPartTag() != 1 &&
					cpi.getPartTag() != 2 &&
					cpi.getPartTag() != 3 &&
					cpi.getPartTag() != 4)
				{
					throwError(2, 8733);
				}
				if (cpi.getPartTag() == 4 && cpi.getCurrencyCode().length() != 3)
				{
					throwError(2, 8734);
				}
				break;
			// The integer payload must not exceed 10, otherwise 220.
			case 52:
				if (((Integer)operandIn.getValue()).intValue() > 10)
					throwError(2, 220);
				break;
			case 53:
				validateQueryInfo((QueryInfo)operandIn.getValue());
				break;
			default:
				// Types 13 through 26 are accepted without payload checks; every other unlisted
				// type gives 148.
				if (type >= 13 && type <= 26)
					break;
				throwError(2, 148);
		}
	 }

	 /**
	  * A null query info gives 221; form id and server name failures, qualifier errors and a field
	  * id of 0 all collapse into 222, and the match mode must be 1 to 3 (223).
	  */
	 private void validateQueryInfo(QueryInfo queryInfo)
	 throws ARException
	 {
		 if (queryInfo == null)
		 {
			 throwError(2, 221);     
		 }
		 else
		 {
			 // The form id is required within 254 bytes and the server name within 64, both
			 // reporting 222 for empty and too long.
			 validateStringWithError(queryInfo.getFormID(), 254, 222);
			 validateStringWithError(queryInfo.getServerName(), 64, 222);
			 try 
			 {
				 validateQualifier(queryInfo.getQualifierInfo(), true);
			 }
			 catch (ARException e)
			 {
				 throwError(2, 222);				 
			 }
			 if (queryInfo.getFieldID() == 0)
			 {
				 throwError(2, 222);
			 }
			 if (queryInfo.getMatchMode() < 1 || queryInfo.getMatchMode() > 3)
			 {
				 throwError(2, 223);
			 }
		 }
	 }

	 /**
	  * Operations must be 1 to 6 (146); operation 6 skips both operands, while the others require
	  * both operands non-null and of a non-zero type, each checked by validateOperand in turn.
	  */
	 private void validateArithmeticOperation(ArithmeticOperationInfo arithInfo)
	 throws ARException
	 {
		 if (arithInfo == null )
		 {
			 throwError(2, 145);
		 }
		 else if (arithInfo.getOperation() < 1 || arithInfo.getOperation() > 6) // 1-6
		 {
			 throwError(2, 146);
		 }
		 else if(6 != arithInfo.getOperation())
		 {
			 validateOperand(arithInfo.getLeftOperand(), false);
			 validateOperand(arithInfo.getRightOperand(), false);
		 }
	 }

	 private void validateOperandIndex(int index)
	 throws ARException
	 {
		 // Accepts 1 to 5; anything else, including 0, gives 126.
		 if (index < 1 || index > 5)
		 {
			 throwError(2, 126);
		 }
	 }

	 private void validateValueString(String valStr)
	 throws ARException
	 {
		 // Only a non-empty check with 156; no length limit.
		 validateStringWithError(valStr, 0, 156);
	 }

	 /**
	  * acceptNull true is the list-request mode: an empty list is fine but tags 2, 4 and 103 are
	  * rejected; in lock mode the list must be non-empty (132).
	  */
	 private void validateStructItems(List<StructItemInfo> structItems, boolean acceptNull)
	 throws ARException
	 {
		 if (structItems== null ||  structItems.size() == 0)
		 {
			 if (acceptNull)
			 {
				 return;
			 }
			 else
			 {
				 throwError(2, 132);
			 }
		 }
		 for (int i = 0; i < structItems.size(); i++)
		 {
			 // check tag
			 int tag = structItems.get(i).getType();
			 // strip the two high flag bits if any
			 if ((tag & 0x20000000) != 0)
			 {
			 	// The two flag bits are cleared before the range test so that a flagged tag is
			 	// judged by its base value; for example 0x20000005 becomes 5 and passes.
			 	tag &= ~0x20000000;
			 }
			 if ((tag & 0x40000000) != 0)
			 {
			 	tag &= ~0x40000000;
			 }
			 // Accepted base tags are 1 to 16, 30 and 103; for example 17 or 0 gives 133.
			 if (tag < 1 || tag > 16 && tag != 103 && tag != 30)
			 {
				throwError(2, 133);
			 }
			 if (acceptNull)
			 {
				 if (tag == 2 || tag == 4 || tag == 103)
				 {
					 throwError(2, 133);
				 }
			 }
			 // check name
			 try
			 {
			 	// Each item's name is required within 254 bytes; any failure is re-reported as
			 	// 134.
			 	validateStringFlag(structItems.get(i).getName(),false);
			 }
			 catch (ARException rv)
			 {
				throwError(2, 134);
			 }
		 }
	 }

	 /**
	  * Collects every key that is unknown, listed as always reported, or whose value has the wrong
	  * data type, then throws one 123 error listing them all.
	  */
	 private void validateServerInfoMap(ServerInfoMap  serverMap)
	 throws ARException
	 {
		 if (serverMap == null|| serverMap.size() == 0)
		 {
				throwError(2, 216);
		 }
		 else
		 {
			 // Offending keys are appended with a trailing comma each; the last comma is dropped
			 // before the error is raised.
			 StringBuilder missings = new StringBuilder();
			 Set<Integer> found = serverMap.keySet();
			 Iterator<Integer> it = found.iterator();
			 Value val = null;
			 DataType va = null;
			 while (it.hasNext())
			 {
				 int key = it.next();
				 // A null value is treated as DataType.NULL, which the integer and character
				 // groups accept.
				 val = serverMap.get(key);
				 if (val != null)
				 {
					 va = val.getDataType();
				 }
				 else
				 {
					 va = DataType.NULL;
				 }
				 switch (key)
				 {
					// these keys are always reported
					case 1: case 2: case 3: case 4: case 9: case 11: case 12: case 13: case 14: case 18:
					case 23: case 24: case 25: case 26: case 27: case 35: case 36: case 38: case 39: case 40:
					case 41: case 42: case 43: case 44: case 48: case 49: case 51: case 52: case 53: case 54:
					case 55: case 67: case 68: case 69: case 70: case 71: case 72: case 73: case 74: case 75:
					case 76: case 77: case 91: case 101: case 116: case 127: case 138: case 139: case 149: case 150:
					case 177: case 178: case 185: case 186: case 187: case 188: case 198: case 200: case 201: case 203:
					case 205: case 206: case 209: case 222:
						missings.append(Integer.toString(key));
						missings.append(",");
						break;
					// keys that take an integer value
					case 5: case 6: case 7: case 8: case 15: case 19: case 20: case 28: case 29: case 30:
					case 32: case 33: case 37: case 45: case 50: case 56: case 58: case 60: case 61: case 62:
					case 63: case 64: case 65: case 66: case 78: case 79: case 80: case 81: case 82: case 83:
					case 84: case 88: case 92: case 94: case 95: case 96: case 99: case 100: case 102: case 103:
					case 106: case 107: case 108: case 109: case 110: case 111: case 112: case 113: case 115: case 117:
					case 118: case 119: case 120: case 121: case 122: case 124: case 125: case 128: case 129: case 130:
					case 131: case 132: case 133: case 134: case 136: case 137: case 140: case 142: case 143: case 145:
					case 146: case 147: case 148: case 156: case 157: case 159: case 166: case 168: case 170: case 171:
					case 172: case 173: case 175: case 180: case 181: case 182: case 183: case 184: case 190: case 191:
					case 192: case 194: case 195: case 197: case 199: case 204: case 207: case 208: case 210: case 211:
					case 212: case 213: case 214: case 215: case 216: case 218: case 220: case 221: case 223: case 224:
					case 226: case 227: case 228: case 230: case 234: case 235: case 236: case 237: case 239: case 240:
					case 241: case 242: case 243: case 244: case 245: case 246: case 247: case 248: case 249: case 250:
					case 252: case 253: case 254: case 255: case 333:
						 // Integer keys accept INTEGER or NULL values; anything else is listed.
						 if (!DataType.INTEGER.equals(va) && !DataType.NULL.equals(va)) {
							 missings.append(Integer.toString(key));
							 missings.append(",");
						 }
						 break;
					// keys that take a character value
					case 10: case 16: case 17: case 21: case 22: case 31: case 34: case 46: case 47: case 57:
					case 59: case 85: case 86: case 87: case 89: case 90: case 93: case 97: case 98: case 104:
					case 105: case 114: case 123: case 126: case 135: case 141: case 144: case 151: case 152: case 153:
					case 154: case 155: case 158: case 160: case 161: case 162: case 163: case 164: case 165: case 167:
					case 169: case 174: case 176: case 179: case 189: case 193: case 196: case 202: case 217: case 219:
					case 225: case 229: case 231: case 232: case 233: case 238: case 251:
						 // Character keys accept CHAR or NULL values.
						 if (!DataType.CHAR.equals(va) && !DataType.NULL.equals(va)) {
							 missings.append(Integer.toString(key));
							 missings.append(",");
						 }
						 break;
					// Keys outside all groups are always listed.
					default:
						missings.append(Integer.toString(key));
						missings.append(",");
						break;
				 }
			 }
			 String miss = missings.toString();
			 if (miss.length() > 0)
			 {
				 // Example: a map holding key 1 with any value and key 5 with a character value
				 // produces a message listing 1 and 5, in the map's iteration order, such as
				 // "1,5".
				 throwErrorWithMessage(2, 123, miss.substring(0, miss.length() - 1));
			 }
		 }
	 }

	 /**
	  * Used by checkIdsUpdate: an empty array gives 122, and the first id of 0 or 10 stops the
	  * loop with 123 or 218.
	  */
	 private void validateIdArray(int[] idList)
	 throws ARException
	 {
		 if (idList.length == 0)
		 {
			 throwError(2, 122);
		 }
		 else
		 {
			 for (int i = 0; i < idList.length; i++)
			 {
				 if (idList[i] == 0)
				 {
					 throwError(2, 123);
				 }
				 else if (idList[i] == 10)
				 {
					 throwError(2, 218);
				 }
			 }
		 }
	 }

	 private void validateContainerOwners(List<ContainerOwner> owners)
	 throws ARException
	 {
		 // An absent owner list is accepted.
		 if (owners== null || owners.isEmpty()) return;

		 for (int i = 0; i < owners.size(); i++)
		 {
			 validateContainerOwner(owners.get(i));
		 }
	 }

	 private void validateContainerOwner(ContainerOwner contOwner)
	 throws ARException
	 {
		 // Owners of type 0 or 1 need no name; any other type requires a name within 254 bytes,
		 // and a failure is re-reported as 8800.
		 if (contOwner == null || contOwner.getType() == 0 || contOwner.getType() == 1)
		 {
			 return;
		 }
		 try
		 {
			 validateStringFlag(contOwner.getName(), false);
		 }
		 catch (ARException e)
		 {
			 throwError(2, 8800);
		 }
	 }

	 private void validateReferences(List<Reference> refList)
	 throws ARException
	 {
		 if (refList== null || refList.isEmpty()) return;

		 for (int i = 0; i < refList.size(); i++)
		 {
			 validateReference(refList.get(i));
		 }
	 }

	 /**
	  * A reference needs a label (8802) and description (8803); type 0 references also need a name
	  * within 254 bytes, type 1 references have their value checked, and other types get no
	  * further checks.
	  */
	 private void validateReference(Reference ref)
	 throws ARException
	 {
		 if (ref == null)
		 {
			 throwError(2, 8801);
		 }
		 else if (ref.getLabel() == null)
		 {
			 throwError(2, 8802);
		 }
		 else if (ref.getDescription() == null)
		 {
			 throwError(2, 8803);
		 }
		 else
		 {
			 if (ref.getReferenceType().toInt() == 0)
			 {
				 validateStringFlag(ref.getName(), false);
			 }
			 else if (ref.getReferenceType().toInt() == 1)
			 {
				 // Type 1 references are cast to ExternalReference, so objects of that type number
				 // must be of that class.
				 validateExternalReference((ExternalReference) ref);
			 }
		 }
	 }

	 private void validateExternalReference(ExternalReference extRef)
	 throws ARException
	 {
		if (extRef == null)
		{
			throwError(2, 8801);
		}
		else
		{
			validateValue(extRef.getValue());
		}
	 }

	 /**
	  * Objects that are neither an interval nor a time, null included, pass without checks.
	  */
	 private void validateEscalationTime(EscalationTimeCriteria escEtm)
	 throws ARException
	 {
		 if (escEtm instanceof EscalationInterval)
		 {
			 EscalationInterval escEtmIn = (EscalationInterval) escEtm;
			 // An interval must be positive: 0 or negative gives 247.
			 if (escEtmIn.getValue() <= 0)
			 {
					throwError(2, 247);
			 }
		 }
		 else if (escEtm instanceof EscalationTime)
		 {
			 EscalationTime escEtmIn = (EscalationTime) escEtm ;
			 // At least one day mask must be set (248), an hour mask is required (249) and the
			 // minute must be 0 to 59; for example minute 60 gives 250.
			 if (escEtmIn.getMonthDayMask() == 0 && escEtmIn.getWeekDayMask() == 0)
			 {
					throwError(2, 248);
			 }
			 if (escEtmIn.getHourMask() == 0)
			 {
				 throwError(2, 249);
			 }
			 if (escEtmIn.getMinute() < 0 || escEtmIn.getMinute() > 59)
			 {
					throwError(2, 250);
			 }
		 }
	 }

	 /**
	  * isUpdate lets the list be empty; otherwise an empty list gives 284 for escalations and 116
	  * for filters. More than 25 actions give 182 before any action is checked.
	  */
	 private void validateFilterActions(List<FilterAction> actions, boolean isEscal, boolean isElse, boolean isUpdate)
	 throws ARException
	 {
		 if (actions== null || actions.size() == 0)
		 {
			 if (!isUpdate) {
				 throwError(2, isEscal ? 284 : 116); 															 
			 }
		 }
		 else if (actions.size() > 25)
		 {
			 throwError(2, 182);
		 }
		 else
		 {
			 for (int i = 0; i < actions.size(); i++)
			 {
				 // Each action is checked in order; isEscal and isElse decide which action kinds
				 // are allowed.
				 validateFilterAction(actions.get(i), isEscal, isElse);
			 }
		 }
	 }

	 /**
	  * The flag is named isUpdate but callers also pass true for else lists on create, so an empty
	  * list is accepted whenever it is true; 189 when empty and not allowed, 182 above 25.
	  */
	 private void validateActiveLinkActions(List<ActiveLinkAction> actions, boolean isUpdate)
	 throws ARException
	 {
		 if (actions== null || actions.size() == 0)
		 {
			 if (!isUpdate)
			 {
				 throwError(2, 189);
			 }
		 }
		 else if (actions.size() > 25)
		 {
			 throwError(2, 182);
		 }
		 else
		 {
			 for (int i = 0; i < actions.size(); i++)
			 {
				 validateActiveLinkAction(actions.get(i));
			 }
		 }
	 }

	 /**
	  * Dispatches on the action's class; the first matching instanceof branch wins, and classes
	  * matching no branch pass without error, unlike validateFilterAction.
	  */
	 private void validateActiveLinkAction(ActiveLinkAction action)
	 throws ARException
	 {
		 if (action == null)
		 {
			 throwError(2, 189);
		 }
		 else if (action instanceof RunMacroAction)
		 {
			 RunMacroAction item = (RunMacroAction) action;
			 // Macro name and text are both required and report 196 when empty; no length limit
			 // applies.
			 validateStringWithError(item.getMacroName(), 0, 196);
			 validateStringWithError(item.getMacroText(), 0, 196);
			 Iterator<Map.Entry<String, String>> it = item.getMacroParms().entrySet().iterator();
			 while (it.hasNext()) {
				 Map.Entry<String, String> entry = it.next();
				 // Each macro parameter value must be non-empty (199) and at most 255 bytes (200).
				 validateStringBytes(entry.getValue(), 255, 199, 200, false);		 
			 }
		 }
		 else if (action instanceof SetFieldsAction)
		 {
			 validateSetFieldsAction((SetFieldsAction) action);
		 }
		 else if (action instanceof RunProcessAction)
		 {
			 try {
				 // Both an empty command line and one over 255 bytes are re-reported as 117.
				 validateStringLength(((RunProcessAction) action).getCommandLine(), 255, false);
			 }
			 catch (ARException e) {
				 throwError(2, 117);				 
			 }
		 }
		 else if (action instanceof MessageAction) {
			 MessageAction item = (MessageAction) action;
			 // Message types 0, 1, 2, 5 and 6 pass this test; others give 137.
			 if (item.getMessageType() > 2 && item.getMessageType() != 5 && item.getMessageType() != 6) {
				 throwError(2, 137);			 
			 } else {
				 if (item.getMessageNum() >= 0 && item.getMessageNum() <= 9999) {
					 throwError(2, 138);			 
				 }
			 }
			 // The message text is required within 4095 bytes, reporting 291 either way.
			 validateStringWithError(item.getMessageText(), 4095, 291);
		 }
		 else if (action instanceof DDEAction)
		 {
			 validateDdeAction((DDEAction) action);
		 }
		 else if (action instanceof PushFieldsAction)
		 {
			 validatePushFieldsAction((PushFieldsAction) action);
		 }
		 else if (action instanceof DirectSqlAction)
		 {
			 validateDirectSqlAction((DirectSqlAction)action);
	 	 }
		 else if (action instanceof OleAutomationAction)
		 {
			 validateOleAutomationAction((OleAutomationAction)action);
	 	 }
		 else if (action instanceof OpenWindowAction)
		 {
	 		 validateOpenWindowAction((OpenWindowAction)action);
	 	 }
	 	 else if (action instanceof CommitChangesAction ||
	 			  action instanceof CloseWindowAction)
	 	 {
	 		 // ignore
	 	 }
		 else if (action instanceof CallGuideAction)
		 {
			 // Type 6 makes the call-guide server name mandatory.
			 validateCallGuideAction((CallGuideAction)action, 6);
		 }
		 else if (action instanceof ExitGuideAction)
		 {
			 // ignore
		 }
		 else if (action instanceof GotoGuideLabelAction)
		 {
			 validateGotoGuideLabel((GotoGuideLabelAction)action);
		 }
		 else if (action instanceof WaitAction)
		 {
			 validateWaitAction((WaitAction)action);
		 }
		 else if (action instanceof GotoAction)
		 {
			 validateGotoAction((GotoAction)action);
		 }
	 }

	 /**
	  * The continue button title is required within 64 bytes; any failure becomes 8725.
	  */
	 private void validateWaitAction(WaitAction action)
	 throws ARException
	 {
		 try {
			 validateStringLength(action.getContinueButtonTitle(), 64, false);
		 }
		 catch (ARException e) {
			 throwError(2, 8725);				 
		 }
	 }

	 /**
	  * Server (64 bytes) and form name (254 bytes) are required and report the default 102 or 103;
	  * the qualifier, input and output assignments and sort list are optional.
	  */
	 private void validateOpenWindowAction(OpenWindowAction action)
	 throws ARException
	 {
		 if (action == null)
		 {
			 throwError(2, 8720);
		 }
		 validateServerName(action.getServerName(), false);
		 validateStringFlag(action.getFormName(), false);
		 validateQualifier(action.getQuery(), true);
		 validateFieldAssignments(action.getInputValueFieldPairs(), true);
		 validateFieldAssignments(action.getOutputValueFieldPairs(), true);
		 validateSortOrders(action.getSortOrderList());
		 MessageAction msg = action.getMsg();
		 if (msg != null ) {
			 // An attached message may have type 0 to 5 (137 above) and an optional text of up to
			 // 255 bytes, whose failure also reports 137.
			 if (msg.getMessageType() > 5) {
				 throwError(2, 137);			 				 
			 }
			 try {
				 validateStringLength(msg.getMessageText(), 255, true);
			 }
			 catch (ARException e) {
				 throwError(2, 137);				 
			 }
		 }
		 // Only one of these two errors can be reported: a negative polling interval gives 110,
		 // otherwise a window mode outside 0 to 11 gives 118.
		 if (action.getPollinginterval() < 0) {
			 throwError(2, 110);				 
		 } else if (action.getWindowMode() < 0  || action.getWindowMode() > 11) {
			 throwError(2, 118);				 
		 }
		 
	 }

	 /**
	  * Each string is optional but bounded, and its length error is remapped: server name 64 bytes
	  * to 8707, action 2000 bytes to 8715, class id 128 bytes to 8708.
	  */
	 private void validateOleAutomationAction(OleAutomationAction action)
	 throws ARException
	 {
		 if (action == null)
		 {
			 throwError(2, 8704);
		 }
		 try {
			 validateStringLength(action.getAutoServerName(), 64, true);		 
		 }
		 catch (ARException e) {
			 throwError(2, 8707);					 
		 }
		 try {
			 validateStringLength(action.getAction(), 2000, true);		 
		 }
		 catch (ARException e) {
			 throwError(2, 8715);					 
		 }
		 try {
			 validateStringLength(action.getClsId(), 128, true);		 
		 }
		 catch (ARException e) {
			 throwError(2, 8708);					 
		 }
		 // At least one COM method is required (8705).
		 validateComMethods(action.getMethodList(), false);
	 }

	 /**
	  * Checks one filter or escalation action by its class; unlike active links, unknown classes
	  * are rejected, with 422 for escalations and 135 for filters.
	  */
	 private void validateFilterAction(FilterAction action, boolean isEscal, boolean isElse)
	 throws ARException
	 {
		 if (action == null)
		 {
			throwError(2, isEscal ? 284 : 116);
		 }
		 else if (action instanceof NotifyAction)
		 {
			NotifyAction item = (NotifyAction) action;
			// These checks form an else-if chain, so only the first failing one is reported:
			// mechanism 1 to 99 (136), priority up to 10 (204), field-id list type up to 3 (163).
			if (item.getNotifyMechanism() < 1 || item.getNotifyMechanism() > 99)
			{
				throwError(2, 136);					 
			}
			else if (item.getNotifyPriority() > 10 )
			{
				throwError(2, 204);					 
			}
			else if (item.getFieldIdListType() > 3)
			{
				throwError(2, 163);					 
			}
			else if (item.getFieldIdListType() == 0 && item.getFieldIdList() != null)
			{
				// A list type of 0 empties the action's field-id list in place, so the caller's
				// action object is changed by validation.
				item.getFieldIdList().clear();
			}
			// The user may be empty but must fit in 255 bytes (202); the notify text is required
			// (162); the subject is optional up to 255 bytes (254).
			validateStringBytes(item.getUser(), 255, 0, 202, true);
			validateStringWithError(item.getNotifyText(), 0, 162);
			validateStringBytes(item.getSubjectText(), 255, 0, 254, true);
		}
		 else if (action instanceof FilterMessageAction)
		 {
			FilterMessageAction item = (FilterMessageAction) action;
			// Message actions are not allowed in escalations (46); for filters the type must be 0
			// to 2 (137).
			if (isEscal) {
				throwError(2, 46);										 
			} else {
				if (item.getMessageType() > 2) {
					throwError(2, 137);			 				 
				} else {
					if (item.getMessageNum() >= 0 && item.getMessageNum() <= 9999) {
						throwError(2, 138);			 
					}
				}
			}
			// The message text is required within 255 bytes, 291 either way; this runs after the
			// type checks, so their error takes precedence.
			validateStringWithError(item.getMessageText(), 255, 291);
		}
		 else if (action instanceof LogAction)
		 {
			LogAction item = (LogAction) action;
			// Log actions are rejected only in escalation else lists; the file path is optional up
			// to 255 bytes (109).
			if (isEscal && isElse)
		 	{
		 		 throwError(2, 46);										 				 
		 	}
			validateStringBytes(item.getFilePath(), 255, 0, 109, true);
		}
		 else if (action instanceof SetFieldsAction)
		 {
			validateSetFieldsAction((SetFieldsAction) action);
		 }
		 else if (action instanceof RunProcessAction)
		 {
		 	// The command line is required within 255 bytes; 117 either way.
		 	validateStringWithError(((RunProcessAction) action).getCommandLine(), 255, 117);
		 }
		 else if (action instanceof PushFieldsAction)
		 {
		 	validatePushFieldsAction((PushFieldsAction)action);
		 }
		 else if (action instanceof DirectSqlAction)
		 {
		 	validateDirectSqlAction((DirectSqlAction)action);
	 	 }
		 else if (action instanceof GotoAction)
		 {
		 	validateGotoAction((GotoAction)action);
	 	 }
		 else if (action instanceof CallGuideAction)
		 {
			 // Guide actions are not allowed in escalations (422); filters pass type 5, which
			 // fills an empty server name with "@".
			 if(isEscal)
			 {
				 throwError(2, 422);										 				 
			 }
			 else
			 {
				validateCallGuideAction((CallGuideAction)action, 5);
			 }
		 }
		 else if (action instanceof ExitGuideAction)
		 {
			 if (isEscal)
			 {
				 throwError(2, 422);										 				 
			 }
		 }
		 else if (action instanceof GotoGuideLabelAction)
		 {
			 if (isEscal)
			 {
				 throwError(2, 422);										 								 
			 }
			 else
			 {
				 validateGotoGuideLabel((GotoGuideLabelAction)action);
			 }
		 }
		 else
		 {
			 // Any class not handled above ends here.
			 throwError(2, isEscal ? 422 : 135);
		 }
	 }

	 /**
	  * zeroAccepted false makes an empty method list an error (8705); any failure inside a method,
	  * whatever its own number, is re-reported as 8709.
	  */
	 private void validateComMethods(List<COMMethodInfo> methods, boolean zeroAccepted)
	 throws ARException
	 {
		 if (methods == null || methods.isEmpty())
		 {
			if (!zeroAccepted) {
				throwError(2, 8705);
			}
		 }		
		 else
		 {
			 for (int i = 0; i < methods.size(); i++)
			 {
				 try {
					 validateComMethod(methods.get(i), false);					 
				 }
				 catch (ARException e) {
					 throwError(2, 8709);
				 }
	
			 }
		 }		
	 }

	 /**
	  * Method name is required within 128 bytes (8710) and the interface id the same (8708),
	  * though validateComMethods replaces both with 8709; parameters are optional.
	  */
	 private void validateComMethod(COMMethodInfo method, boolean zeroAccepted)
	 throws ARException
	 {
		 if (method == null )
		 {
			 if (!zeroAccepted) {
				 throwError(2, 8711);				 
			 }
		 } else {
			 validateStringWithError(method.getMethodName(), 128, 8710);
			 validateStringWithError(method.getMethodIId(), 128, 8708);
			 try {
			 // Any problem with the method's return value is reported as 8706.
			 validateComValue(method.getMethodValue(), false);
			 }
			 catch (ARException e) {
				 throwError(2, 8706);				 				 
			 }
			 validateComParameters(method.getParameterList(), true);
		 }
	 }

	 /**
	  * An empty parameter list is accepted when zeroAccepted is true, as from validateComMethod;
	  * each parameter failure becomes 8714.
	  */
	 private void validateComParameters(List<COMMethodParmInfo> parms, boolean zeroAccepted)
	 throws ARException
	 {
		 if (parms == null || parms.isEmpty())
		 {
			 if (!zeroAccepted) {
				 throwError(2, 8712);	
			 }
		 }		
		 else
		 {
			 for (int i = 0; i < parms.size(); i++)
			 {
				 try {
					 validateComParameter(parms.get(i), false);
				 }
				 catch (ARException e) {
						 throwError(2, 8714);
				 }
			 }
		 }	
	 }

	 private void validateComParameter(COMMethodParmInfo parm, boolean zeroAccepted)
	 throws ARException
	 {		 
		 if (parm == null )
		 {
			 if (!zeroAccepted) {
				 throwError(2, 8713);	
			 }
		 } else {
			 // The parameter name is required within 64 bytes (8707), and value failures become
			 // 8706.
			 validateStringWithError(parm.getParmName(), 64, 8707);			 
			 try {
				 validateComValue(parm.getParmValue(), false);
			 }
			 catch (ARException e) {
				 throwError(2, 8706);					 				 
			 }
		 }
	 }

	 /**
	  * The interface id is optional up to 128 bytes (8708); value types 0 and 1 need no check,
	  * type 2 validates the contained Value, and any other type gives 8706.
	  */
	 private void validateComValue(COMValueInfo value, boolean zeroAccepted)
	 throws ARException
	 {
		 validateStringBytes(value.getValueIId(), 128, 0, 8708, true);
		 switch (value.getValueType()) {
		 	case 0:
		 	case 1:
		 		break;
		 	case 2:
		 		validateValue(value.getValue());
		 		break;
		 	default:
				 throwError(2, 8706);					 				 				
		 }
	 }

	 private void validateGotoGuideLabel(GotoGuideLabelAction gotoAction)
	 throws ARException
	 {
		 // The label is required within 128 bytes; 8723 either way.
		 validateStringWithError(gotoAction.getLabel(), 128, 8723 );
	 }

	 /**
	  * type is 6 from active links and 5 from filters; it decides whether the server name is
	  * required or defaulted.
	  */
	 private void validateCallGuideAction(CallGuideAction callAction, int type)
	 throws ARException
	 {
		 if (callAction == null )
		 {
			 throwError(2, 8721 );
		 }
		 boolean ok = true;
		 if (type == 6)
		 {
			// For active links the server name must be present, since ok false makes
			// validateServerName reject an empty name with 102.
			ok = false; 
		 } else if (type == 5) {
			 if (callAction.getServerName() == null || callAction.getServerName().length() == 0) {
				 callAction.setServerName("@"); // empty server name defaults to "@"
			 }
		 }
 		 // For filters the server was filled above if empty, so it always passes the empty check;
 		 // only its 64-byte limit matters.
 		 validateServerName(callAction.getServerName(), ok);
 		 // The guide name is required: empty gives 8722, more than 254 bytes gives the default
 		 // 103.
 		 validateStringBytes(callAction.getGuideName(), 254, 8722, 0, false);
 		 // Sample server, sample guide and both assignment lists are optional.
 		 validateServerName(callAction.getSampleServer(), true);
 		 validateStringFlag(callAction.getSampleGuide(), true);
 		 validateFieldAssignments(callAction.getInputValueFieldPairs(), true);
 		 validateFieldAssignments(callAction.getOutputValueFieldPairs(), true);
	 }

	 /**
	  * The tag must be 1 to 4 (8724), and tag 1 needs a non-zero field id or value (195).
	  */
	 private void validateGotoAction(GotoAction gotoAction)
	 throws ARException
	 {
		 if (gotoAction == null )
		 {
			 throwError(2, 195 );
		 }
		 if (gotoAction.getTag() < 1 || gotoAction.getTag() > 4)
		 {
			 throwError(2, 8724 );
		 }
		 if (gotoAction.getTag() == 1 && gotoAction.getFieldIdOrValue() == 0)
		 {
			 throwError(2, 195 );
		 }
	 }

	 private void validateDirectSqlAction(DirectSqlAction directSql)
	 throws ARException
	 {
		 if (directSql == null )
		 {
			 throwError(2, 195 );
		 }
		 // The SQL command is required but has no length limit here.
		 validateStringWithError(directSql.getCommand(), 0, 261);
	 }

	 private void validatePushFieldsAction(PushFieldsAction pushFields)
	 throws ARException
	 {
		 // Push actions must carry at least one push entry, while the sample form and server are
		 // optional.
		 validatePushFieldsList(pushFields.getPushFieldsList());
		 validateStringFlag(pushFields.getSampleForm(), true);
		 validateServerName(pushFields.getSampleServer(), true);
	 }

	 /**
	  * An empty list gives 192; for each entry, errors from the target field or its assignment
	  * both become 193.
	  */
	 private void validatePushFieldsList(List<PushFieldsInfo> pushFields)
	 throws ARException
	 {
		 if (pushFields== null || pushFields.size() == 0)
		 {
			 throwError(2, 192 );
		 }
		 else
		 {
			 for (int i = 0; i < pushFields.size(); i++)
			 {
				 try {
					 validateAssignField(pushFields.get(i).getField());
				 }
				 catch (ARException e) {
					 throwError(2, 193 );					 
				 }
				 try {
					 validateAssignInfo(pushFields.get(i).getAssignment());
				 }
				 catch (ARException e) {
					 throwError(2, 193 );					 
				 }
			 }
		 }
	 }

	 private void validateSetFieldsAction(SetFieldsAction setFields)
	 throws ARException
	 {
		 // Set-fields actions need at least one assignment (192); sample form and server are
		 // optional.
		 validateFieldAssignments(setFields.getSetFieldsList(), false);
		 validateStringFlag(setFields.getSampleForm(), true);
		 validateServerName(setFields.getSampleServer(), true);
	 }

	 /**
	  * zeroAccepted decides whether an empty list is allowed; errors inside any assignment are
	  * reported as 193.
	  */
	 private void validateFieldAssignments(List<FieldAssignInfo> assignList, boolean zeroAccepted)
	 throws ARException
	 {
		 if (assignList== null || assignList.size() == 0)
		 {
			 if (!zeroAccepted) {
				 throwError(2, 192 );
			 }
		 }
		 else
		 {
			 for (int i = 0; i < assignList.size(); i++)
			 {
				 try {
					 validateAssignInfo(assignList.get(i).getAssignment());
				 }
				 catch (ARException e) {
					 throwError(2, 193 );					 
				 }
			 }
		 }
	 }

	 /**
	  * Dispatches on the assignment type 1 to 8, recursing through arithmetic, function and filter
	  * API assignments; every other type, including 0, gives 191.
	  */
	 private void validateAssignInfo(AssignInfo assignInfo)
	 throws ARException
	 {
		 switch (assignInfo.getAssignType()) {
		 	case 1:
		 		validateValue(assignInfo.getValue());
		 		break;
		 	case 2:
		 		validateAssignField(assignInfo.getField());
		 		break;
		 	case 3:
		 		// Process assignments need a command within 255 bytes (117).
		 		validateStringWithError(assignInfo.getProcess(), 255, 117);
		 		break;
		 	case 4:
		 		validateArithOpAssign(assignInfo.getArithOp());
		 		break;
		 	case 5:
		 		validateFunctionAssign(assignInfo.getFunction());
		 		break;
		 	case 6:
		 		validateDdeAction(assignInfo.getDde());
		 		break;
		 	case 7:
		 		validateAssignSql(assignInfo.getSql());
		 		break;
		 	case 8:
		 		validateAssignFilterApi(assignInfo.getFilterApi());
		 		break;
		 	default:
			 throwError(2, 191 );					 
		 }
	 }

	 /**
	  * Operations must be 1 to 6; operation 6 takes only the right operand.
	  */
	 private void validateArithOpAssign(ArithOpAssignInfo arithInfo)
	 throws ARException
	 {
		 if (arithInfo== null)
		 {
			 throwError(2, 145 );
		 }
		 else if (arithInfo.getOperation() < 1 || arithInfo.getOperation() > 6) // 1-6
		 {
			 throwError(2, 146 );
		 } else {
			 // Setting the left operand's type to 0 marks it unused and changes the caller's
			 // object; since validateAssignInfo rejects type 0 with 191, the left operand is then
			 // not validated.
			 if (6 == arithInfo.getOperation()) {
		                     // this operator has a single operand
	    	     arithInfo.getOperandLeft().setAssignType(0);
	         } else {
			 	 validateAssignInfo(arithInfo.getOperandLeft());
			 }
	 		 // The right operand is always required and validated.
	 		 validateAssignInfo(arithInfo.getOperandRight());
		 }
	 }

	 /**
	  * A null function gives 229; codes must be 1 to 48, for example 49 gives 230. A non-zero item
	  * count with no parameter list gives 231, and the loop reads getNumItems entries, so the list
	  * must hold at least that many.
	  */
	 private void validateFunctionAssign(FunctionAssignInfo functionInfo)
	 throws ARException
	 {
		 if (functionInfo== null)
		 {
			 throwError(2, 229 );
		 }
		 else 
 	     if (functionInfo.getFunctionCode() == 0 || functionInfo.getFunctionCode() > 48)
	     {
	    	 throwError(2, 230 );
	     }
	 	 else 
	 	 {
		 	 if (functionInfo.getNumItems() != 0 && functionInfo.getParameterList() == null) {
				 throwError(2, 231 );		 		 		 
		 	 } else {
			 	 for (int i = 0; i < functionInfo.getNumItems(); i++)
			 	 {
			 	 	validateAssignInfo(functionInfo.getParameterList().get(i));
			 	 }
		 	 }
	 	 }
	 }

	 /**
	  * Service and topic are required within 64 bytes (237); item up to 32767 bytes (238) and
	  * program path up to 255 bytes (109) are optional; the action code must be 1 to 3 (239).
	  */
	 private void validateDdeAction(DDEAction ddeAction)
	 throws ARException
	 {
		 if (ddeAction == null)
		 {
			 throwError(2, 243);			 
		 }
		 validateStringWithError(ddeAction.getServiceName(), 64, 237);
		 validateStringWithError(ddeAction.getTopic(), 64, 237);
		 validateStringBytes(ddeAction.getItem(), 32767, 0, 238, true);
		 validateStringBytes(ddeAction.getPathToProgram(), 255, 0, 109, true);
		 if (ddeAction.getAction() < 1 || ddeAction.getAction() > 3) {
			 throwError(2, 239);			 
		 }
		 // A null command is allowed only for action 3; otherwise a null command gives 117, and a
		 // present command must fit 255 bytes.
		 if (ddeAction.getCommand() == null && ddeAction.getAction() != 3L) {
			 throwError(2, 117);
		 } else {
			 validateStringBytes(ddeAction.getCommand(), 255, 0, 117, true);			 
		 }
		 // After the checks, null item and command are replaced with empty strings, so later code
		 // sees no nulls there.
		 if (ddeAction.getItem() == null) ddeAction.setItem("");
		 if (ddeAction.getCommand() == null) ddeAction.setCommand("");
	 }

	 private void validateAssignSql(AssignSQLInfo sql)
	 throws ARException
	 {
		 if (sql== null)
		 {
			 throwError(2, 195 );
		 }
		 validateStringWithError(sql.getSqlCommand(), 0, 261);
		 // The no-match option must be 1 or 2 and the multi-match option 1 to 4;
		 // validateAssignField allows wider ranges.
		 if ( sql.getNoMatchOption() < 1  || sql.getNoMatchOption() > 2 ) {
			 throwError(2, 259 );			 			 
		 }
	     if ( sql.getMultiMatchOption() < 1  || sql.getMultiMatchOption() > 4 ) {
			 throwError(2, 260 );			 		 
	     }
	 }

	 private void validateAssignFilterApi(AssignFilterApiInfo filterApi)
	 throws ARException
	 {
		 // The service name is required within 254 bytes and is not remapped; failures inside the
		 // input values become 8757.
		 validateStringFlag(filterApi.getService(), false);
		 for (int i = 0; i < filterApi.getInputValues().size(); i++)
		 {
			 try {
				 validateAssignInfo(filterApi.getInputValues().get(i));
			 }
			 catch (ARException e) {
				 throwError(2, 8757);					 
			 }
		 }
	 }

	 /**
	  * The qualifier is optional; the tag must be 1, 4 or 6 (194). Tag 4 requires a status history
	  * value of 1 or 2 (170); the no-match option must be 1 to 4 (259) and the multi-match option
	  * 1 to 7 (260).
	  */
	 private void validateAssignField(AssignFieldInfo assignField)
	 throws ARException
	 {
		 if (assignField== null)
		 {
			 throwError(2, 195 );
		 }
		 validateQualifier(assignField.getQualifier(), true);
		 if (assignField.getTag() != 1 && assignField.getTag() != 4 && assignField.getTag() != 6) {
			 throwError(2, 194);
		 } else {
			 if (assignField.getTag() == 4 &&
			 	 (assignField.getStatHistory().getEnumValue() != 1 &&
			 	  assignField.getStatHistory().getEnumValue() != 2)) {
			 	 throwError(2, 170);					 
			 }
			 if (assignField.getNoMatchOption() < 1  || assignField.getNoMatchOption() > 4) {
				 throwError(2, 259);			 			 				 
			 }
		     if ( assignField.getMultiMatchOption() < 1  || assignField.getMultiMatchOption() > 7 ) {
				 throwError(2, 260 );			 		 
		     }
		 }
	 }

	 /**
	  * zeroAccepted allows an empty list; otherwise 113. Each name must be non-empty within 254
	  * bytes, any failure becoming 114.
	  */
	 private void validateNameList(List<String> names, boolean zeroAccepted)
	 throws ARException
	 {
		 if (names== null || names.size() == 0)
		 {
			 if (!zeroAccepted)
			 {
				 throwError(2, 113 );
			 }
		 }
		 else
		 {
			 for (int i = 0; i < names.size(); i++) {
				 try {
					 validateStringFlag(names.get(i), false);
				 }
				 catch (ARException e) {
					 throwError(2, 114 );
				 }
			 }
		 }
	 }

	 /**
	  * Each display instance's property map must itself be non-empty, so an instance with no
	  * properties gives 212.
	  */
	 private void validateDisplayInstances(DisplayInstanceMap dispInst, boolean zeroOK)
	 throws ARException
	 {
		 if (dispInst== null || dispInst.size() == 0)
		 {
			 if (!zeroOK) {
				 throwError(2, 212 );				 
			 }
		 }
		 else
		 {
			 for (Map.Entry<?, ?> ite : dispInst.entrySet()) {
				 if (ite != null) {
					 validatePropertyMap((DisplayPropertyMap) ite.getValue(), false);	 
				 }
			 }
		 }
	 }

	 /**
	  * Checks run in a fixed order, so the first failing part decides the error; the option,
	  * create mode and data type errors carry the field name as message text.
	  */
	 private void validateField(Field field, boolean dataNullOk)
	 throws ARException
	 {
		 validateStringFlag(field.getForm(), false);
		 validateStringFlag(field.getName(), false);
		 validateFieldDefault(field);
		 validateFieldMap(field, true);
		 validatePermissions(field.getPermissions());
		 validateFieldLimit(field);
		 validateDisplayInstances(field.getDisplayInstance(), true);
		 validateOwner(field.getOwner(), true);
		 int opt = field.getFieldOption();
		 // Field options 1 to 4 are accepted; others give 118.
		 if (opt < 1 || opt > 4) 
		 {
			 throwErrorWithMessage(2, 118, field.getName());				 
		 }
		 // Create mode must be 1 or 2, otherwise 119.
		 if (field.getCreateMode() != 1 && field.getCreateMode() != 2) 
		 {
			 throwErrorWithMessage(2, 119, field.getName());				 			 
		 }
		 // Only on create, the data type must be 2 to 43; for example 1 or 44 gives 110.
		 if (dataNullOk && (field.getDataType() < 2 || field.getDataType() > 43)) 
		 {
			 throwErrorWithMessage(2, 110, field.getName());				 			 			 
		 }
	 }

	 /**
	  * A missing default value is always fine; otherwise the default must suit the field's data
	  * type.
	  */
	 private void validateFieldDefault(Field field)
	 throws ARException
	 {
		 Value vi = field.getDefaultValue();
		 if (vi == null) {
			 return;
		 }
		 int dataType = field.getDataType();
		 // For data types other than 11, 33, 34 and 42 the default is checked by validateValue,
		 // and any failure becomes 111 with the field name.
		 if( dataType != 11 
				&& dataType != 33
				&& dataType != 34
				&& dataType != 42 )
		 	{
			 	try 
		 		{
			 		validateValue(field.getDefaultValue());
		 		}
			 	catch (ARException e) {
					 throwErrorWithMessage(2, 111, field.getName());	 		
			 	}				 
		 	}
		 else if (vi.getDataType() != DataType.NULL)
		 {
			 throwErrorWithMessage(2, 111, field.getName());				 
		 }
		 // A character default may be empty but must fit in 255 bytes (180).
		 if (field.getDefaultValue().getDataType() == DataType.CHAR) {
			 validateStringBytes((String) field.getDefaultValue().getValue(), 255, 0, 180, true);			
		 }
		 // The default's data type must match the field's, except NULL and keyword defaults; for
		 // example a type-4 field whose default's type number is 2 gives 166.
		 if (vi.getDataType().toInt() != dataType && 
			 vi.getDataType() != DataType.NULL &&
			 vi.getDataType() != DataType.KEYWORD)
		 {
			 throwErrorWithMessage(2, 166, field.getName());										 
		 }
	 }

	 /**
	  * Dispatches on the limit's data type and casts the limit to the matching class; every
	  * failure reports 129 with the field name, except the string and server checks that keep
	  * their own numbers.
	  */
	 private void validateFieldLimit(Field field)
	 throws ARException
	 {
		 FieldLimit fieldLimit = field.getFieldLimit();
		 if (fieldLimit == null) return;
		 switch (fieldLimit.getDataType()) {
		 	// These data types carry no limit checks.
		 	case 0:
		 	case 6:
		 	case 7:
		 	case 14:
		 	case 42:
		 	case 43:
		 		break;
		 		
		 	case 2:
		 	{
		 		IntegerFieldLimit item = (IntegerFieldLimit) fieldLimit;
		 		// A low range above the high range gives 129; equal ranges pass.
		 		if ((item.getLowRange() > item.getHighRange()) ) {
					 throwErrorWithMessage(2, 129, field.getName());				 								
		 		}
		 		break;
		 	}
		 	
		 	case 3:
		 	{
		 		RealFieldLimit item = (RealFieldLimit) fieldLimit;
		 		// Besides the range order, the precision must be 0 or more or exactly -1; for
		 		// example -1 passes and -2 fails.
		 		if ( ( item.getLowRange() > item.getHighRange() ) || 
	 				 ( item.getPrecision() < 0 && !(item.getPrecision() == -1)) ) {
					 throwErrorWithMessage(2, 129, field.getName());				 								
		 		}
		 		break;
		 	}
		 	
		 	case 4: 
		 	{
		 		CharacterFieldLimit item = (CharacterFieldLimit) fieldLimit;
		 		// Menu style must be 1 or 2, QBE match 1 to 3, and the full-text option may only
		 		// use its two low bits, so values 0 to 3 pass and 4 fails.
		 		if (!(item.getMenuStyle() >= 1 &&
		 			(item.getFullTextOption() & ~3) == 0 &&
		 			item.getMenuStyle() <= 2 &&
		 			item.getQBEMatch() >= 1 &&
		 			item.getQBEMatch() <= 3	)) {
					 throwErrorWithMessage(2, 129, field.getName());					 
		 		}
				// an unset pattern defaults to empty
				if (item.getPattern() == null) {
					// The pattern is set to an empty string on the caller's object so later code
					// never sees null.
					item.setPattern("");
				}
		 		// Character menu (254 bytes) and pattern (255 bytes) are optional, and their
		 		// length errors report 129 without the field name.
		 		validateStringBytes(item.getCharMenu(), 254, 0, 129, true);
	 			validateStringBytes(item.getPattern(), 255, 0, 129, true);
			    break;
		 	}

		 	case 5:
		 	{
		 		 DiaryFieldLimit item = (DiaryFieldLimit) fieldLimit;
		 		 // Only the lowest full-text bit may be set, so 0 and 1 pass and 2 fails.
		 		 if( (item.getFullTextOption() & ~1) != 0 ) {
					 throwErrorWithMessage(2, 129, field.getName());				 
		 		 }
		 		 break;
		 	}
		 		 
		 	case 10:
		 	{
		 		DecimalFieldLimit item = (DecimalFieldLimit) fieldLimit;
		 		// Both range bounds must be present with non-empty text, and the precision must
		 		// not be negative.
		 		if (item.getHighRange() == null || item.getHighRange().toString().length() == 0 ||
	 				item.getLowRange() == null || item.getLowRange().toString().length() == 0 ||
		 			item.getPrecision() < 0 ) {
					 throwErrorWithMessage(2, 129, field.getName());				 
		 		}
		 	 	break;
		 	}
		 	
		 	case 11:
		 	{
		 		AttachmentFieldLimit item = (AttachmentFieldLimit) fieldLimit;
		 		// The maximum size must fit in a Java int, the attach type must be 1 and the
		 		// full-text option 0 or 1.
		 		if (item.getMaxSize() > Integer.MAX_VALUE ) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 			
		 		} 
		 		if (item.getAttachType() != 1 ) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 			
		 		}
		 		if( (item.getFullTextOption() & ~1) != 0 ) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 			
		 		}
		 		break;
		 	}
		 	
		 	case 12:
		 	{
		 		CurrencyFieldLimit item = (CurrencyFieldLimit) fieldLimit;
		 		// Same rules as the decimal limit: non-empty range texts and non-negative
		 		// precision.
		 		if (item.getHighRange() == null || item.getHighRange().toString().length() == 0 ||
		 			item.getLowRange() == null || item.getLowRange().toString().length() == 0 ||
		 			item.getPrecision() < 0 ) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 			
		 		}
		 		break;
		 	}
		 	
		 	case 13:
		 	{
		 		DateOnlyFieldLimit item = (DateOnlyFieldLimit) fieldLimit;
		 		// The minimum date must not be after the maximum.
		 		if ((item.getMinDate() > item.getMaxDate()) ) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 			
		 		}
		 		break;
		 	}
		 	
		 	case 33:
		 	{
		 		TableFieldLimit item = (TableFieldLimit) fieldLimit;
				try {
					// The table's form is required within 254 bytes; a failure becomes 129.
					validateStringFlag(item.getForm(), false);
				}
				catch (ARException e) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 							
				}
				// The server is required within 64 bytes and reports the default 102 or 103, not
				// 129.
				validateServerName(item.getServer(), false);
				validateQualifier(item.getQualifier(), true);
				// Maximum retrieve must be 0 to 9999; sample form and server are optional.
				if(item.getMaxRetrieve() > 9999 ||
					item.getMaxRetrieve() < 0) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 				
				}
			 	validateStringFlag(item.getSampleForm(), true);
				validateServerName(item.getSampleServer(), true);
				break;
		 	}

		 	case 34:
		 	{
		 		ColumnFieldLimit item = (ColumnFieldLimit) fieldLimit;
		 		// Column length must be 0 to 255.
		 		if ((item.getColumnLength() > 255) ||
		 				(item.getColumnLength() < 0) ) {
					 throwErrorWithMessage(2, 129, field.getName());				 		 							
		 		}
		 		break;
		 	}
		 	
		 	default:
				// Any other limit data type gives 129.
				throwErrorWithMessage(2, 129, field.getName());				 							
		}
	}
	 	 
	 /**
	  * Dispatches on the menu type and casts to the matching subclass; types 0 and 5 need no
	  * checks, and every other unlisted type reaches 206, since type 0 is handled by its own case.
	  */
	 private void validateMenu(Menu menu, boolean zeroAccepted)
	 throws ARException
	 {
		 if (menu == null && !zeroAccepted) {
			 throwError(2, 112);
		 }
		 switch (menu.getMenuType()) {
		 	case 0:
		 	case 5: 
		 		break;

		 	case 1:
		 		// List menus start at depth 0; nesting is counted from there.
		 		validateListMenu((ListMenu) menu, 0);
		 		break;

		 	case 2:
		 	{
		 		QueryMenu qMenu = (QueryMenu) menu;
		 		// Each failure in a query menu is re-reported as 130.
		 		try {
		 			validateStringFlag(qMenu.getForm(), false);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
		 		try {
		 			validateServerName(qMenu.getServer(), false);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
		 		try {
		 			validateQualifier(qMenu.getQualification(), true);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
		 		// The first label field id and the value field id must be non-zero; the label list
		 		// must hold at least one entry.
		 		if (qMenu.getLabelField().get(0).intValue() == 0) {
				 throwError(2, 130);		 			
		 		} else if (qMenu.getValueField() == 0) {
				 throwError(2, 130);		 			
		 		}
		 		try {
		 			validateStringFlag(qMenu.getSampleForm(), true);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
		 		try {
		 			validateServerName(qMenu.getSampleServer(), true);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
		 		break;
		 	}
		 		
		 	case 3:
		 		FileMenu fMenu = (FileMenu) menu;
		 		// File location must be 1 or 2 (208), and the file name is required within 255
		 		// bytes (209).
		 		if (fMenu.getLocation() != 1 &&
		 			fMenu.getLocation() != 2) {
		 			throwError(2, 208);		 			
		 		}
				validateStringWithError(fMenu.getFileName(), 255, 209);
		 		break;
		 		
		 	case 4:
		 		SqlMenu sMenu = (SqlMenu) menu;
		 		// Server and name failures both become 130.
		 		try {
		 			validateServerName(sMenu.getServer(), false);
		 			validateStringFlag(sMenu.getName(), false);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
				break;
				
		 	case 6:
				DataDictionaryMenu item = (DataDictionaryMenu) menu;
		 		try {
		 			validateServerName(item.getServer(), false);
		 		}
		 		catch (ARException e) {
				 throwError(2, 130);		 			
		 		}
		 		// The struct type must be 1 or 2; type 2 needs a form name within 254 bytes and
		 		// casts the menu to FieldDataDictionaryMenu.
		 		if (item.getStructType() != 1 &&
		 			item.getStructType() != 2 ) {
			 		throwError(2, 130);		 			
		 		}
		 		if (item.getStructType() == 2) {
		 			validateStringWithError(((FieldDataDictionaryMenu) item).getForm(), 254, 130);
		 		}
		 		break;
			 default:
				 if (!zeroAccepted || menu.getMenuType() != 0) {
					 throwError(2, 206);									 				 					 
				 }
		 }
	 }
	 
	 /**
	  * A missing mapping or type 0 is allowed when zeroAccepted is true, which is how
	  * validateField calls it; otherwise 270.
	  */
	 private void validateFieldMap(Field field, boolean zeroAccepted)
	 throws ARException
	 {
		 FieldMapping fMap = field.getFieldMap();
		 if (fMap == null || fMap.getMappingType() == 0 ) {
			 if (!zeroAccepted) {
				 throwErrorWithMessage(2, 270, field.getName());				 				 
			 }
		 } else {
			   switch (fMap.getMappingType())
			   {
			      case 1:
			    	  // nothing to check for this mapping type
			    	  break;

			      // View mappings need a field name within 254 bytes, else 272.
			      case 3:
					    ViewFieldMapping viewFieldMap = (ViewFieldMapping)fMap;
			    	  	try {
			    	  		validateStringFlag(viewFieldMap.getFieldName(), false);
			    	  	}
			    	  	catch (ARException e) {
							 throwErrorWithMessage(2, 272, field.getName());				 				 			    	  		
			    	  	}
			      	    break;
			      	    
			      case 2:
			    	  JoinFieldMapping joinFieldMap = (JoinFieldMapping)fMap;
			    	  // Join mappings must point at member index 0 or 1, else 271.
			    	  if (joinFieldMap.getIndex() != 0 &&
			    		  joinFieldMap.getIndex() != 1 ) {
							 throwErrorWithMessage(2, 271, field.getName());				 				 			    		    		  
			    	  }
			         break;

			      case 4:
			    	  // Vendor mappings need a field name, else 8727.
			    	  VendorFieldMapping vendorFieldMap = (VendorFieldMapping)fMap;
			    	  try {
						  	validateStringFlag(vendorFieldMap.getFieldName(), false);
			    	  	}
			    	  	catch (ARException e) {
							 throwErrorWithMessage(2, 8727, field.getName());				 				 			    	  		
			    	  	}
			         break;

			      default:
					 // Unknown mapping types give 273.
					 throwErrorWithMessage(2, 273, field.getName());				 			    	  
			   }
		  }
	 }
		
	 private void validateJoinForm(Form form, boolean zeroAccepted)
	 throws ARException
	 {
		 // In strict mode a missing form or form type 0 gives 265; otherwise only join forms, type
		 // 2, get further checks.
		 if ( (form == null ||
			   form.getFormType() == 0 ) && !zeroAccepted )
		 {
			 throwError(2, 265);
		 } else {
			 if (form.getFormType() == 2) {
				 JoinForm join = (JoinForm) form;
				 String memberA = join.getMemberA();
				 String memberB = join.getMemberB();				 
				 try {
					 // Member names may be empty only in lenient mode; failures become 266.
					 validateStringFlag(memberA, zeroAccepted);
				 }
				 catch (ARException e) {
					 throwError(2, 266);				 					 
				 }
				 try {
					 validateStringFlag(memberB, zeroAccepted);
				 }
				 catch (ARException e) {
					 throwError(2, 266);				 					 
				 }
				 QualifierInfo qual = join.getJoinQualification();
				 try {
					 // The join qualification must not be an empty type-0 qualifier; its errors
					 // become 267.
					 validateQualifier(qual, false);
				}
				 catch (ARException e) {
					 throwError(2, 267);				 					 					 
				}
			}
		 }
	 }
	 
	 private void validateNameWithLimit(String name, boolean zeroAccepted)
	 throws ARException
	 {
		 // Locale-style names may be empty when zeroAccepted is true and otherwise use the default
		 // 102 and 103 errors at 254 bytes.
		 validateStringBytes(name, 254, 0, 0, zeroAccepted);
	 }

	 private void validatePropertyMap(PropertyMap propertyMap, boolean zeroAccepted)
	 throws ARException
	 {
		 // zeroAccepted allows an empty map; otherwise 212. Each entry's value is checked by
		 // validateValue.
		 if (propertyMap == null || propertyMap.size() == 0) {
			 if (!zeroAccepted) {
				 throwError(2, 212);
			 }		 
		 } else {
			 for (Map.Entry<?, ?> ite : propertyMap.entrySet()) {
				 if (ite != null) {
					 validateValue((Value) ite.getValue());	 
				 }
			 }
		 }
	 }
	 
	 /**
	  * Each value is checked; a null list is not handled here, so operands of type 5 must carry a
	  * list.
	  */
	 private void validateValueList(List<Value> values)
	 throws ARException
	 {
		 for (int i = 0; i < values.size(); i++) {
			 validateValue(values.get(i));
		 }
	 }

	 /**
	  * Null values pass; only keyword and attachment values are constrained.
	  */
	 private void validateValue(Value value)
	 throws ARException
	 {
		 if (value == null) return; 
		 Object valInfo = value.getValue();
		 int tag = value.getDataType().toInt();
	     if (tag == 1) {
	    	 // Keyword values with a number above 45 give 197.
	    	 if ( valInfo != null && ((Keyword)valInfo).toInt() > 45)    {
	    		 throwError(2, 197);		 
	    	 }
	     }
	     if (tag == 11 && valInfo != null) {  	
	    	 // Attachment names are required, 102 when empty, and must fit 255 bytes (109).
	    	 validateStringBytes(((AttachmentValue) valInfo).getName(), 255, 0, 109, false);
	     }
	 }
	 
	 private void validateIndexes(List<IndexInfo> indexes)
	 throws ARException
	 {
		 if (indexes == null || indexes.size() == 0) {
			 return;
		 }
		 for (int i = 0; i < indexes.size(); i++) {
			// Each index needs 1 to 16 fields; for example 17 fields give 211.
			if (indexes.get(i).getIndexFields().size() == 0 || 
				indexes.get(i).getIndexFields().size() > 16) {
	    		 throwError(2, 211);		 				
			}
		 }
	 }
	 
	 /**
	  * A list menu needs 1 to 199 items (112 empty, 357 above); it iterates up to the size of
	  * getItems but reads each item from getContent by position.
	  */
	 private void validateListMenu(ListMenu menu, int depth)
	 throws ARException
	 {
		 if (menu == null || menu.getItems().size() == 0) {
			 throwError(2, 112);
		 } else {
			 if (menu.getItems().size() > 199) {
	    		 throwError(2, 357);		 							 
			 } else {
				 for (int i = 0; i < menu.getItems().size(); i++) {
	    			 validateMenuItem(menu.getContent().get(i), depth);
				 }
			 }
		 }
	 }
	 
	 private void validateMenuItem(MenuItem item, int depth)
	 throws ARException
	 {
		 if (item == null) {
			 throwError(2, 112);
		 }
		 // Depth 0 is the top level and each submenu adds 1, so items at depth 16, the seventeenth
		 // level, give 321.
		 if (depth > 15) {
			 throwError(2, 321);		 			
		 }
		 String name = item.getLabel();
		 int tag = item.getType();
		 String value = item.getValue();
		 try {
			 // Every item needs a label within 254 bytes; a failure becomes 130.
			 validateStringFlag(name, false);
		 }
		 catch (ARException e) {
			 throwError(2, 130);		 							
		 }
		 switch (tag) {
		 	case 1:
				// Type 1 items need a value within 255 bytes (130); type 2 items recurse into
				// their submenu one level deeper; other types give 131.
				validateStringWithError(value, 255, 130);
				break;
		 	case 2:
				List<MenuItem> items = item.getSubMenu();
		 		for (int i = 0; i < items.size(); i++) {
		 			validateMenuItem(items.get(i), depth + 1);
		 		}
		 		break;
			default:
				throwError(2, 131);		 							
		 }
	 }

	 private void validateSortOrders(List<SortInfo> sortList)
	 throws ARException
	 {
		 // An absent sort list is accepted; each present entry must have sort order 1 or 2, else
		 // 152.
		 if (sortList == null || sortList.size() == 0) {
			 return;
		 }
		 for (int i = 0; i < sortList.size(); i++) {
			 if (sortList.get(i).getSortOrder() != 1 && 
				 sortList.get(i).getSortOrder() != 2) {
				 throwError(2, 152);		 							
			 }
		 }
	 }

	 /**
	  * Like validateEntryListFields, id 99 is exempt, but here the separator may be null and is
	  * limited to 10 bytes rather than characters.
	  */
	 private void validateEntryListSeparators(List<EntryListFieldInfo> getListField)
	 throws ARException
	 {
		 if (getListField == null || getListField.size() == 0) {
			 return;
		 }
		 for (int i = 0; i < getListField.size(); i++) {
			if (getListField.get(i).getFieldId() != 99L) {
				if (getListField.get(i).getFieldId() == 0 || getListField.get(i).getColumnWidth() == 0) {
					throwError(2, 214);
				}
				validateStringBytes(getListField.get(i).getSeparator(), 10, 0, 214, true);
			}
		 } 
	 }
	 
	 private void validatePermissions(List<PermissionInfo> permList)
	 throws ARException
	 {
		 // A null list passes; permission values above 2 give 128.
		 if (permList == null) return;
		 for (int i = 0; i < permList.size(); i++) {
			 if (permList.get(i).getPermissionValue() > 2) {
				 throwError(2, 128);		 											 
			 }
		 }
	 }

	 /**
	  * Walks the qualifier tree recursively; a null qualifier passes even when nullLegal is false,
	  * since only type 0 is affected by that flag.
	  */
	 private void validateQualifier(QualifierInfo qual, boolean nullLegal)
	 throws ARException
	 {
		 if (qual == null) return;
		 switch (qual.getOperation())
		 {
		 	// Type 0 is an empty qualifier, allowed only at places that pass nullLegal true;
		 	// sub-qualifiers always pass false.
		 	case 0:
		 		if (!nullLegal) {
			 		throwError(2, 141);
		 		}
		 		break;
		 		
		 	case 1:
		 	case 2:
		 		if (qual.getLeftOperand() == null || qual.getRightOperand() == null) {
		 			throwError(2, 141);
		 		}
		 		// AND and OR join two qualifications, each checked as a whole.
		 		validateQualifier(qual.getLeftOperand(), false);
		 		validateQualifier(qual.getRightOperand(), false);
		 		break;
		 		
		 	case 3:
		 		if (qual.getNotOperand() == null) {
		 			throwError(2, 141);		 			
		 		} else {
		 			validateQualifier(qual.getNotOperand(), false);
		 		}
		 		break;

		 	case 4:
		 		// A relational operation compares two operands, each checked with null not allowed.
		 		if (qual.getRelationalOperationInfo() == null) {
		 			// A relational operation must be present before its operands are read.
		 			throwError(2, 141);
		 		}
		 		validateOperand(qual.getRelationalOperationInfo().getLeftOperand(), false);
		 		validateOperand(qual.getRelationalOperationInfo().getRightOperand(), false);
		 		break;

		 	// Type 5 has no checked parts.
		 	case 5:
		 		break;
		 		
		 	default:
		 		// Any operation above 5 or below 0 gives 142.
		 		throwError(2, 142);		 			
		 }
	 }
	 
	 private void validateFlag(int flag)
	 throws ARException
	 {
		 // Only 0 and 1 pass; for example 2 or -1 gives 296.
		 if (flag < 0 || flag > 1) {
			 throwError(2, 296);
		 }
	 }
	 
	 private void validateStringFlag(String value, boolean zeroAccepted)
	 throws ARException
	 {
		 // Names use the 254-byte limit with default errors 102 and 103.
		 validateStringLength(value, 254, zeroAccepted);
	 }
	 
	 private void validateOwner(String value, boolean zeroAccepted)
	 throws ARException
	 {
		 // owner name can be between 0-254 bytes
		 validateStringLength(value, 254, zeroAccepted);
	 }
	 
	 private void validateServerName(String value, boolean zeroAccepted)
	 throws ARException
	 {
		 // Server names are limited to 64 bytes.
		 validateStringLength(value, 64, zeroAccepted);
	 }
	 
	 private void validateStringLength(String value, int len, boolean zeroAccepted)
	 throws ARException
	 {
		 // Keeps the default message numbers 102 for empty and 103 for too long.
		 validateStringBytes(value, len, 0, 0, zeroAccepted);
	 }
	 
	 private void validateStringWithError(String value, int len, int errorId)
	 throws ARException
	 {
		 // The same message is used for both empty and too long; a len of 0 means no length limit.
		 validateStringBytes(value, len, errorId, errorId, false);
	 }
	 
	 /**
	  * Zero message numbers select the defaults 102 and 103; an empty string fails only if
	  * zeroAccepted is false, and a len of 0 skips the byte count. Example: "abc" with len 2 in
	  * UTF-8 has 3 bytes and gives 103.
	  */
	 private void validateStringBytes(String value, int len, int emptyMsgNum, int lengthMsgNum, boolean zeroAccepted)
	 throws ARException
	 {
		 if (emptyMsgNum == 0) {
			 emptyMsgNum = 102;
		 }
		 if (lengthMsgNum == 0) {
			 lengthMsgNum = 103;
		 }
		 if (value == null || value.length() == 0) {
			 if (!zeroAccepted) {
				 throwError(2, emptyMsgNum);		 											 				 
			 }
		 } else {
			 if (len == 0) {
				 return;
			 }
			try {
				// Converting with the configured charset makes the limit a byte count, so
				// multibyte characters use more of it.
				if (value.getBytes(encoding).length > len) {
					throwError(2, lengthMsgNum);		 											 				 
				}			
			} catch (
					UnsupportedEncodingException e) {
				logger.error(e);
				// An unknown charset becomes error 9062 with the exception's text.
				throwErrorWithMessage(2, 9062, e.getLocalizedMessage());
			}
		 }
	 }
	
	private void throwError(int messageType, int messageNum)
	throws ARException
	{
		// The error has no message text.
		throwErrorWithMessage(messageType, messageNum, null);
	}
	
	private void throwErrorWithMessage(int messageType, int messageNum, String messageText)
	throws ARException
	{
		// The status is written to the stored user before throwing, so catch blocks that rethrow
		// under another number overwrite it with their own throwError, and the user ends up with
		// the number that reached the caller.
		ARException e = new ARException(messageType, messageNum, messageText);
		serverUser.setLastStatus(e.getLastStatus());
		throw e;		
	}

}
