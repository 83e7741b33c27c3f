/*
 * Carries the server API calls over the JRpc protocol rather than through the native layer. Most
 * methods follow one path. The validator checks the arguments, loadRpcControlStruct builds the
 * control block for a procedure number, and an ArXxxIn request wraps that block with arguments
 * that converter turns into RPC types. arCall sends the request under the same number and fills an
 * ArXxxOut reply, which converter turns back into API objects. Per-connection state lives on the
 * ARServerUser context: impersonation, session options, last status, a queue of bulk-entry
 * requests and one internal object slot. When the JNI load mode is 2, a few settings also go to
 * the native base implementation first.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.apitransport.ApiValueBase;
import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.api.internal.HostIdentity;
import com.zaldetra.arsys.api.session.ServerVersion;
import com.zaldetra.arsys.arrpc.ArAddObjects14In;
import com.zaldetra.arsys.arrpc.ArBeginTransaction14Out;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArBulkEntry12In;
import com.zaldetra.arsys.arrpc.ArBulkEntry12Out;
import com.zaldetra.arsys.arrpc.ArBulkEntryArgList12;
import com.zaldetra.arsys.arrpc.ArChangeId14In;
import com.zaldetra.arsys.arrpc.ArChangeId14Out;
import com.zaldetra.arsys.arrpc.ArCommitTask14In;
import com.zaldetra.arsys.arrpc.ArControlOnly14In;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateActiveLink14In;
import com.zaldetra.arsys.arrpc.ArCreateCharMenu12In;
import com.zaldetra.arsys.arrpc.ArCreateCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArCreateContainer12In;
import com.zaldetra.arsys.arrpc.ArCreateEntry12In;
import com.zaldetra.arsys.arrpc.ArCreateEntry12Out;
import com.zaldetra.arsys.arrpc.ArCreateEscalation14In;
import com.zaldetra.arsys.arrpc.ArCreateField12Out;
import com.zaldetra.arsys.arrpc.ArCreateField14In;
import com.zaldetra.arsys.arrpc.ArCreateFilter14In;
import com.zaldetra.arsys.arrpc.ArCreateMultipleFields13Out;
import com.zaldetra.arsys.arrpc.ArCreateMultipleFields14In;
import com.zaldetra.arsys.arrpc.ArCreateOverlay14In;
import com.zaldetra.arsys.arrpc.ArCreateOverlay14Out;
import com.zaldetra.arsys.arrpc.ArCreateOverlayFromObject14In;
import com.zaldetra.arsys.arrpc.ArCreateSchema14In;
import com.zaldetra.arsys.arrpc.ArCreateTask14In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12In;
import com.zaldetra.arsys.arrpc.ArCreateVUI12Out;
import com.zaldetra.arsys.arrpc.ArDeleteCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArDeleteEntry12In;
import com.zaldetra.arsys.arrpc.ArDeleteField12In;
import com.zaldetra.arsys.arrpc.ArDeleteImage14In;
import com.zaldetra.arsys.arrpc.ArDeleteMultipleFields12In;
import com.zaldetra.arsys.arrpc.ArDeleteObject12In;
import com.zaldetra.arsys.arrpc.ArDeleteSupportFile12In;
import com.zaldetra.arsys.arrpc.ArDeleteTask14In;
import com.zaldetra.arsys.arrpc.ArDeleteVUI12In;
import com.zaldetra.arsys.arrpc.ArEndTransaction14In;
import com.zaldetra.arsys.arrpc.ArExecuteProcess12In;
import com.zaldetra.arsys.arrpc.ArExecuteProcess12Out;
import com.zaldetra.arsys.arrpc.ArExecuteProcessForActiveLink12In;
import com.zaldetra.arsys.arrpc.ArExecuteProcessForActiveLink12Out;
import com.zaldetra.arsys.arrpc.ArExpandMenuOnly12In;
import com.zaldetra.arsys.arrpc.ArExpandMenuOnly12Out;
import com.zaldetra.arsys.arrpc.ArExpandQueryMenu12In;
import com.zaldetra.arsys.arrpc.ArExpandQueryMenu12Out;
import com.zaldetra.arsys.arrpc.ArExpandSSMenu12In;
import com.zaldetra.arsys.arrpc.ArExpandSSMenu12Out;
import com.zaldetra.arsys.arrpc.ArExport12In;
import com.zaldetra.arsys.arrpc.ArExportFile12In;
import com.zaldetra.arsys.arrpc.ArGetActiveLink14Out;
import com.zaldetra.arsys.arrpc.ArGetApplicationState12In;
import com.zaldetra.arsys.arrpc.ArGetApplicationState12Out;
import com.zaldetra.arsys.arrpc.ArGetCacheEvent14In;
import com.zaldetra.arsys.arrpc.ArGetCacheEvent14Out;
import com.zaldetra.arsys.arrpc.ArGetCharMenu12In;
import com.zaldetra.arsys.arrpc.ArGetCharMenu12Out;
import com.zaldetra.arsys.arrpc.ArGetContainer12In;
import com.zaldetra.arsys.arrpc.ArGetContainer12Out;
import com.zaldetra.arsys.arrpc.ArGetEntry12In;
import com.zaldetra.arsys.arrpc.ArGetEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetEntryBLOB12In;
import com.zaldetra.arsys.arrpc.ArGetEntryStatistics12In;
import com.zaldetra.arsys.arrpc.ArGetEntryStatistics12Out;
import com.zaldetra.arsys.arrpc.ArGetEscalation14Out;
import com.zaldetra.arsys.arrpc.ArGetField12In;
import com.zaldetra.arsys.arrpc.ArGetField14Out;
import com.zaldetra.arsys.arrpc.ArGetFilter14Out;
import com.zaldetra.arsys.arrpc.ArGetImage14Out;
import com.zaldetra.arsys.arrpc.ArGetListApplicationState12In;
import com.zaldetra.arsys.arrpc.ArGetListApplicationState12Out;
import com.zaldetra.arsys.arrpc.ArGetListByName12In;
import com.zaldetra.arsys.arrpc.ArGetListByNameAndProps12In;
import com.zaldetra.arsys.arrpc.ArGetListCharMenu12In;
import com.zaldetra.arsys.arrpc.ArGetListCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArGetListCheckpoint14Out;
import com.zaldetra.arsys.arrpc.ArGetListContainer12In;
import com.zaldetra.arsys.arrpc.ArGetListContainer12Out;
import com.zaldetra.arsys.arrpc.ArGetListEntry12In;
import com.zaldetra.arsys.arrpc.ArGetListEntry12Out;
import com.zaldetra.arsys.arrpc.ArGetListEntryWithMultiSchemaFields14In;
import com.zaldetra.arsys.arrpc.ArGetListExtSchemaCandidates12In;
import com.zaldetra.arsys.arrpc.ArGetListExtSchemaCandidates12Out;
import com.zaldetra.arsys.arrpc.ArGetListField12In;
import com.zaldetra.arsys.arrpc.ArGetListField12Out;
import com.zaldetra.arsys.arrpc.ArGetListGroup12In;
import com.zaldetra.arsys.arrpc.ArGetListGroup12Out;
import com.zaldetra.arsys.arrpc.ArGetListId12Out;
import com.zaldetra.arsys.arrpc.ArGetListImage14In;
import com.zaldetra.arsys.arrpc.ArGetListLicense12In;
import com.zaldetra.arsys.arrpc.ArGetListLicense12Out;
import com.zaldetra.arsys.arrpc.ArGetListNotificationUser12In;
import com.zaldetra.arsys.arrpc.ArGetListOfNames12Out;
import com.zaldetra.arsys.arrpc.ArGetListRole12In;
import com.zaldetra.arsys.arrpc.ArGetListRole12Out;
import com.zaldetra.arsys.arrpc.ArGetListSQL12In;
import com.zaldetra.arsys.arrpc.ArGetListSQL12Out;
import com.zaldetra.arsys.arrpc.ArGetListSQLForActiveLink12In;
import com.zaldetra.arsys.arrpc.ArGetListSQLForActiveLink12Out;
import com.zaldetra.arsys.arrpc.ArGetListSchema12In;
import com.zaldetra.arsys.arrpc.ArGetListSchemaWithAlias12In;
import com.zaldetra.arsys.arrpc.ArGetListSchemaWithAlias12Out;
import com.zaldetra.arsys.arrpc.ArGetListSupportFile12In;
import com.zaldetra.arsys.arrpc.ArGetListTask14In;
import com.zaldetra.arsys.arrpc.ArGetListTask14Out;
import com.zaldetra.arsys.arrpc.ArGetListUser12In;
import com.zaldetra.arsys.arrpc.ArGetListUser12Out;
import com.zaldetra.arsys.arrpc.ArGetLocalizedValue12In;
import com.zaldetra.arsys.arrpc.ArGetLocalizedValue12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleActiveLinks14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleAssociations14In;
import com.zaldetra.arsys.arrpc.ArGetMultipleAssociations14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleCharMenus12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleContainers12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleContainers12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleCurrencyRatioSets12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleCurrencyRatioSets12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntries12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntryPoints12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleEntryPoints12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleEscalations14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleExtFieldCandidates12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleExtFieldCandidates14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleFields12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleFields14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleFilters14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleImages14In;
import com.zaldetra.arsys.arrpc.ArGetMultipleImages14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleLocalizedValues12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleLocalizedValues12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleSchemas12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleSchemas14Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleVUIs12In;
import com.zaldetra.arsys.arrpc.ArGetMultipleVUIs12Out;
import com.zaldetra.arsys.arrpc.ArGetNotificationCount12In;
import com.zaldetra.arsys.arrpc.ArGetNotificationCount12Out;
import com.zaldetra.arsys.arrpc.ArGetObjectChangeTimesOut;
import com.zaldetra.arsys.arrpc.ArGetOneEntryWithFields14In;
import com.zaldetra.arsys.arrpc.ArGetOneEntryWithFields14Out;
import com.zaldetra.arsys.arrpc.ArGetSchema14Out;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.ArGetSupportFile12In;
import com.zaldetra.arsys.arrpc.ArGetSupportFile12Out;
import com.zaldetra.arsys.arrpc.ArGetTask14In;
import com.zaldetra.arsys.arrpc.ArGetTask14Out;
import com.zaldetra.arsys.arrpc.ArGetVUI12In;
import com.zaldetra.arsys.arrpc.ArGetVUI12Out;
import com.zaldetra.arsys.arrpc.ArImport14In;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArMergeEntry12In;
import com.zaldetra.arsys.arrpc.ArNameList8;
import com.zaldetra.arsys.arrpc.ArNameListAndTime12In;
import com.zaldetra.arsys.arrpc.ArNameMask12In;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArQualifierList8;
import com.zaldetra.arsys.arrpc.ArReferenceTypeList;
import com.zaldetra.arsys.arrpc.ArRegisterForNotifications12In;
import com.zaldetra.arsys.arrpc.ArReleaseCurrentUser12In;
import com.zaldetra.arsys.arrpc.ArRemoveObjects14In;
import com.zaldetra.arsys.arrpc.ArRollbackTask14In;
import com.zaldetra.arsys.arrpc.ArRollbackToCheckpoint14In;
import com.zaldetra.arsys.arrpc.ArRunEscalation14In;
import com.zaldetra.arsys.arrpc.ArSchemaInheritanceList;
import com.zaldetra.arsys.arrpc.ArServerInfoRequestList;
import com.zaldetra.arsys.arrpc.ArServiceEntry12In;
import com.zaldetra.arsys.arrpc.ArServiceEntry12Out;
import com.zaldetra.arsys.arrpc.ArSetActiveLink14In;
import com.zaldetra.arsys.arrpc.ArSetApplicationState12In;
import com.zaldetra.arsys.arrpc.ArSetCharMenu12In;
import com.zaldetra.arsys.arrpc.ArSetContainer12In;
import com.zaldetra.arsys.arrpc.ArSetCreateImage14In;
import com.zaldetra.arsys.arrpc.ArSetCreateSupportFile12In;
import com.zaldetra.arsys.arrpc.ArSetEntry12In;
import com.zaldetra.arsys.arrpc.ArSetEscalation14In;
import com.zaldetra.arsys.arrpc.ArSetField14In;
import com.zaldetra.arsys.arrpc.ArSetFilter14In;
import com.zaldetra.arsys.arrpc.ArSetMultipleFields13Out;
import com.zaldetra.arsys.arrpc.ArSetMultipleFields14In;
import com.zaldetra.arsys.arrpc.ArSetSchema14In;
import com.zaldetra.arsys.arrpc.ArSetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArSetTask14In;
import com.zaldetra.arsys.arrpc.ArSetVUI12In;
import com.zaldetra.arsys.arrpc.ArSignal12In;
import com.zaldetra.arsys.arrpc.ArStatusBuffer12Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusListList6;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValidateFormCache12In;
import com.zaldetra.arsys.arrpc.ArValidateFormCache12Out;
import com.zaldetra.arsys.arrpc.ArValidateLicense12In;
import com.zaldetra.arsys.arrpc.ArValidateLicense12Out;
import com.zaldetra.arsys.arrpc.ArValidateMultipleLicenses12In;
import com.zaldetra.arsys.arrpc.ArValidateMultipleLicenses12Out;
import com.zaldetra.arsys.arrpc.ArVerifyUser12In;
import com.zaldetra.arsys.arrpc.ArVerifyUser12Out;
import com.zaldetra.arsys.arrpc.ArWfdBreakpoint;
import com.zaldetra.arsys.arrpc.ArWfdClearBreakpoint14In;
import com.zaldetra.arsys.arrpc.ArWfdExecute14In;
import com.zaldetra.arsys.arrpc.ArWfdExecute14Out;
import com.zaldetra.arsys.arrpc.ArWfdGetCurrentLocation14In;
import com.zaldetra.arsys.arrpc.ArWfdGetCurrentLocation14Out;
import com.zaldetra.arsys.arrpc.ArWfdGetDebugMode14Out;
import com.zaldetra.arsys.arrpc.ArWfdGetFieldValues14In;
import com.zaldetra.arsys.arrpc.ArWfdGetFieldValues14Out;
import com.zaldetra.arsys.arrpc.ArWfdGetFilterQual14Out;
import com.zaldetra.arsys.arrpc.ArWfdGetKeywordValue14In;
import com.zaldetra.arsys.arrpc.ArWfdGetKeywordValue14Out;
import com.zaldetra.arsys.arrpc.ArWfdGetUserContext14In;
import com.zaldetra.arsys.arrpc.ArWfdGetUserContext14Out;
import com.zaldetra.arsys.arrpc.ArWfdListBreakpoints14Out;
import com.zaldetra.arsys.arrpc.ArWfdSetBreakpoint14In;
import com.zaldetra.arsys.arrpc.ArWfdSetDebugMode14In;
import com.zaldetra.arsys.arrpc.ArWfdSetFieldValues14In;
import com.zaldetra.arsys.arrpc.ArWfdSetQualifierResult14In;
import com.zaldetra.arsys.arrpc.ArWfdTerminateAPI14In;
import com.zaldetra.arsys.arrpc.ArXmlCreateEntry12In;
import com.zaldetra.arsys.arrpc.ArXmlCreateEntry12Out;
import com.zaldetra.arsys.arrpc.ArXmlGetEntry12In;
import com.zaldetra.arsys.arrpc.ArXmlGetEntry12Out;
import com.zaldetra.arsys.arrpc.ArXmlServiceEntry13In;
import com.zaldetra.arsys.arrpc.ArXmlServiceEntry13Out;
import com.zaldetra.arsys.arrpc.ArXmlSetEntry12In;
import com.zaldetra.arsys.arrpc.ArXmlSetEntry12Out;
import com.zaldetra.arsys.utils.ARFileHandler;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Overrides the ProxyJRpcBase calls and adds some protected ones of its own. The validator,
 * converter, arCall, getRpcClient, setInternalObj and getInternalObj it relies on are not declared
 * here, so they come from the base class. Most methods are stateless wrappers around one RPC. The
 * exceptions are impersonation, bulk transactions, block listing and menu expansion, which read or
 * change state held on the context.
 */
class ProxyJRpc extends ProxyJRpcBase {
	/**
	 * Used only for failures of the optional native forwarding, logged at debug level, and for
	 * failures to release a previously impersonated user, logged at error level.
	 */
	private static final Logger logger = Logger.getLogger(ProxyJRpc.class);
	
	/**
	 * Calls getRpcClient once at construction and discards its result. Any failure to obtain the
	 * client for this context therefore surfaces as an ARException from the constructor, before
	 * any API call is made.
	 */
	protected ProxyJRpc(ARServerUser context) throws ARException {
		getRpcClient(context);
	}
	
	/**
	 * Builds the control block that every request in this class carries as its first argument. The
	 * procNum given here must equal the number later passed to arCall for the same request. A
	 * request built for procedure 36, for example, is sent with arCall(context, 36, ...). The
	 * client session is looked up again through getRpcClient on each call, not cached.
	 */
	protected ArControlStruct12 loadRpcControlStruct(ARServerUser context, int procNum) throws ARException {
		return getRpcClient(context).getClientSession().createControlStruct(context, procNum);
	}

	/**
	 * When the JNI load mode is 2, the port is first handed to the native implementation, and a
	 * failure there is only logged. In every mode the value of for_new_connections is then stored
	 * as session option 5 through ARSetSessionConfiguration. serverPort itself reaches only the
	 * native call.
	 */
	@Override
	public void ARSetServerPort(ApiUserContextI context, int serverPort, int for_new_connections) throws ARException {
		if(Config.getInstance().getJniLoadMode()==2){
			try{
				super.ARSetServerPort(context, serverPort, for_new_connections);
			} catch(ARException ex) {
				logger.debug("called native ssp", ex);
			}
		}
		// ARSetSessionConfiguration also forwards to native code in mode 2, so in that mode the
		// native side receives both the port call and the option call.
		ARSetSessionConfiguration(context, 5, new Value((long) for_new_connections));
	}
	
	/**
	 * Looks the message text up locally in CatalogReader by error number and the context's locale;
	 * no server call is made.
	 */
	@Override
	protected String ARGetTextForErrorMessage(ARServerUser context, int err_number) throws ARException
	{
		return CatalogReader.getInstance().getMessage(err_number, context.getLocale());
	}
	
	/**
	 * Sends procedure 32 with only the control block, so the server checks the credentials already
	 * held in the session. The three reply flags are stored on the context for later permission
	 * decisions.
	 */
	@Override
	protected void ARVerifyUser(ARServerUser context) throws ARException
	{
		validator.verifyARVerifyUser(context);
		
		ArVerifyUser12In requestIn = new ArVerifyUser12In(loadRpcControlStruct(context, 32));
		ArVerifyUser12Out out = new ArVerifyUser12Out();
		arCall(context, 32, requestIn, out);
		
		// Each flag comes back as a numeric value; any nonzero value counts as true. For example,
		// 0 gives false and 1 gives true.
		context.setAdminFlag(0 != out.getAdminFlag().value);
		context.setSubAdminFlag(0 != out.getSubadminFlag().value);
		context.setCustomFlag(0 != out.getCustomFlag().value);
	}

	/**
	 * Reuses the character-set name that the base class resolves for this connection instead of
	 * asking the server again here.
	 */
	@Override
	protected String ARGetServerCharSet(ARServerUser context) throws ARException
	{   	
		return getServerCharSetName(context);
	}
	
	/**
	 * The client character set is always reported as UTF-8.
	 */
	@Override
	protected String ARGetClientCharSet(ARServerUser context) throws ARException
	{
		return "utf-8";
	}
	
	/**
	 * Reads the option from the local client session without any server round trip. The value
	 * reflects whatever ARSetSessionConfiguration last stored there.
	 */
	@Override
	protected Value ARGetSessionConfiguration(ARServerUser context, int option) throws ARException {
		return getRpcClient(context).getClientSession().getSessionConfiguration(option);
	}
	
	/**
	 * Order matters here. The native layer is told first in mode 2, with failures only logged. The
	 * JRpc client session is updated next, and the context's userSession map records the option
	 * last, so a failure in setSessionConfiguration leaves the map unchanged.
	 */
	@Override
	protected void ARSetSessionConfiguration(ARServerUser context, int option, ApiValueBase value) throws ARException {
		if(Config.getInstance().getJniLoadMode()==2){
			try{
				super.ARSetSessionConfiguration(context, option, value);
			} catch(ARException ex) {
				logger.debug("called native ssc", ex);
			}
		}
		// The client session stores only Value objects. Any other ApiValueBase is wrapped in a new
		// Value, while an argument that already is a Value is passed through as it is.
		getRpcClient(context).getClientSession().setSessionConfiguration(option, value instanceof Value ? (Value) value : new Value(value));
		
		// The map keeps the argument as given, not the wrapped copy, keyed by the option number.
		context.userSession.put(option, value);
	}

	/**
	 * Switches the impersonated user. When the new user equals the current one, or both are null,
	 * nothing happens. Otherwise the previous user, if any, is released on the server, the cache
	 * id is reset to 0, and the new name is recorded. Setting null clears impersonation.
	 * ARTermination relies on that case.
	 */
	@Override
	protected void ARSetImpersonatedUser(ARServerUser context, String user) throws ARException {
		// check if the <user> is not same as current impersonated user
		String prevUser = context.getImpersonatedUser();
		// Uses equals, so names must match exactly, including case. For example, "Demo" and "Demo"
		// return at once, while a previous null and a new "Demo" go on to switch.
		if ((prevUser == null && user == null) ||
				(prevUser != null && prevUser.equals(user)))
		{
			return;
		}
		
		// A release failure is logged and swallowed so that the switch still completes; the caller
		// never sees that error.
		if (prevUser != null) {
			// release the previous user
			try {
				ARReleaseCurrentUser(context, prevUser, context.getImpersonatedCacheId());
			} catch (ARException ex) {
				logger.error("Error releasing the previous user " + prevUser, ex);
			}
		}
		// The cache id is reset even when the release failed. A later release for the new user
		// then sees 0 and skips the server call until a new id is set.
		context.setImpersonatedCacheId(0);
		
		// set the impersonated user of the context
		context.setImpersonatedUser(user);
	}
	
	/**
	 * Tells the server, through procedure 47, to drop the cached session of the given user. The
	 * call is skipped, and returns quietly, when the user is null or empty or the cache id is 0.
	 * The long id is narrowed to int for the RPC field.
	 */
	protected void ARReleaseCurrentUser(ARServerUser context, String user,
			long impersonatedCachedId) throws ARException
	{
		// Check parameters
		if ((user == null) || (user.length() == 0) || (impersonatedCachedId == 0)) {
			return;
		}

		//verify context
		validator.verifyUserContext(context);
		
		// RPC
		arCall(context, 47,
				new ArReleaseCurrentUser12In(loadRpcControlStruct(context, 47), converter.toRpcArAccessNameType(user), (int)impersonatedCachedId),
				new ArStatusOnly12Out());
	}
	
	/**
	 * A null context is ignored. If session option 6 reads 1, only the context's own user is
	 * released and the connection stays open. In any other case the native release runs first in
	 * mode 2, and ARTermination then releases the users and closes the connection.
	 */
	@Override
	protected void releaseARServerUser(ARServerUser context) throws ARException {
		if (null == context) {
			return;
		}
		
		// getIntValue is applied directly to the returned option Value, so this branch expects the
		// option to have been set to an integer-valued Value.
		if (ARGetSessionConfiguration(context, 6) .getIntValue() == 1) {
			// Remove Impersonation
			ARReleaseCurrentUser(context, context.getUser(), context.getCacheId());
		} else {
			// The native side throws when it has no such user, which is expected when the user was
			// only used over JRpc. The exception is therefore logged at debug level and ignored.
			if(Config.getInstance().getJniLoadMode()==2){
				//if native side don't exist that user, a exception will throw
				try {
					super.releaseARServerUser(context);
				} catch (ARException ex) {
					logger.debug("called native releaseARServerUser", ex);
				}
			}
			
			ARTermination(context);
		}
	}
	
	/**
	 * Shuts the connection down in three steps. Impersonation is cleared first, so a previously
	 * impersonated user is released. The context's own user is released by its cache id next, and
	 * the connection is closed last. A null context returns 0 without doing anything, and the
	 * normal path also returns 0.
	 */
	@Override
	protected long ARTermination(ARServerUser context) throws ARException
	{
		if (null == context) {
			return 0;
		}

		// release Impersonation if have
		ARSetImpersonatedUser(context, null);
		
		// Remove Impersonation
		ARReleaseCurrentUser(context, context.getUser(), context.getCacheId());

		closeConnection();

		return 0;
	}

	/**
	 * Only the native layer receives the logging settings, and only in JNI load mode 2. In every
	 * other mode this override does nothing over JRpc.
	 */
	@Override
	protected void ARSetLogging(ARServerUser context, LoggingInfo info) throws ARException {
		if(Config.getInstance().getJniLoadMode()==2){
			try{
				super.ARSetLogging(context, info);
			} catch (ARException ex) { 
				logger.debug("called native sl", ex);
			}
		}
	}
	
	/**
	 * Procedure 36. The requested info ids are sent as given, and the reply list becomes a
	 * ServerInfoMap keyed by those ids.
	 */
	@Override
	protected ServerInfoMap ARGetServerInfo(ARServerUser context, int[] info) throws ARException{
		validator.verifyARGetServerInfo(context, info);
		
		ArGetServerInfo12In rpcIn = new ArGetServerInfo12In(loadRpcControlStruct(context, 36),
				new ArServerInfoRequestList(info));
		ArGetServerInfo12Out out = new ArGetServerInfo12Out();
		arCall(context, 36, rpcIn, out);
		return converter.fromRpcArServerInfoListToServerInfoMap(context, out.getServerInfoList());
	}

	/**
	 * Same request and reply types as ARGetServerInfo, but under procedure 57, so the server
	 * returns statistics for the requested ids instead of configuration values.
	 */
	@Override
	protected ServerInfoMap ARGetServerStatistics(ARServerUser context, int[] info) throws ARException {
		validator.verifyARGetServerStatistics(context, info);

		ArGetServerInfo12In rpcIn = new ArGetServerInfo12In(loadRpcControlStruct(context, 57),
				new ArServerInfoRequestList(info));
		ArGetServerInfo12Out out = new ArGetServerInfo12Out();
		arCall(context, 57, rpcIn, out);
		return converter.fromRpcArServerInfoListToServerInfoMap(context, out.getServerInfoList());
	}

	/**
	 * Procedure 44. Only the entries present in the map are converted and sent; the reply carries
	 * only status.
	 */
	@Override
	protected void ARSetServerInfo(ARServerUser context, ServerInfoMap currentServerInfo) throws ARException {
		validator.verifyARSetServerInfo(context, currentServerInfo);
		
		arCall(context, 44,
				new ArSetServerInfo12In(loadRpcControlStruct(context, 44), converter.toRpcArServerInfoList(currentServerInfo)),
				new ArStatusOnly12Out());
	}	
	
	/**
	 * Procedure 11, which returns form names. The long change time is cast to int for ArTimestamp.
	 * The cast keeps the low 32 bits, so values up to 2147483647 pass through unchanged. That cast
	 * is repeated wherever a timestamp is sent in this class.
	 */
	@Override
	protected List<String> ARGetListForm(ARServerUser context, long changetime, int objType, String server, int[] inheritance,
			ObjectPropertyMap propQual) throws ARException {
		validator.verifyARGetListForm(context, changetime, objType, server, inheritance, propQual);

		// RPC
		ArGetListSchema12In requestIn = new ArGetListSchema12In(
				loadRpcControlStruct(context, 11),
				new ArTimestamp((int) changetime),
				server, objType, converter.toRpcArInternalIdList(inheritance),
				converter.toRpcArPropList(propQual));
		ArGetListOfNames12Out out = new ArGetListOfNames12Out();
		arCall(context, 11, requestIn, out);
		
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}

	/**
	 * Procedure 101. An empty property list is always sent, so no property qualification reaches
	 * the server. The converter reads the names and aliases from the whole reply.
	 */
	@Override
	protected List<FormAliasInfo> ARGetListFormWithAlias(ARServerUser context, long tag, int objType, String server,
			int[] inheritanceList, String multiSegmentedForm) throws ARException {
		validator.verifyARGetListFormWithAlias(context, tag, objType, server, inheritanceList, multiSegmentedForm);
		
		ArGetListSchemaWithAlias12In in = new ArGetListSchemaWithAlias12In(
				loadRpcControlStruct(context, 101),
				new ArTimestamp((int) tag),
				server, objType,
				converter.toRpcArInternalIdList(inheritanceList),
				multiSegmentedForm, new ArPropList());
		
		ArGetListSchemaWithAlias12Out out = new ArGetListSchemaWithAlias12Out();
		arCall(context, 101, in, out);
		
		return converter.fromRpcArGetListSchemaWithAlias12Out(context, out);
		
	}

	/**
	 * Procedure 86 with an empty name list. Which forms come back is set by the time, type and
	 * inheritance arguments together with the criteria mask. The converter receives the query
	 * arguments too, so it can shape the returned Form objects.
	 */
	@Override
	protected List<Form> ARGetListFormObjects(ARServerUser context, long changedSince, 
			int objType, String server, 
			int[] inheritanceList, FormCriteria criteria) throws ARException {
		
		validator.verifyARGetListFormObjects(context, changedSince, objType, server, inheritanceList, criteria);
		
		ArGetMultipleSchemas12In in = new ArGetMultipleSchemas12In(
			loadRpcControlStruct(context, 86),
			new ArNameList8(),
			converter.toRpcGetMultSchemaMask(criteria),
			new ArTimestamp((int) changedSince),
			converter.toRpcArUnsignedIntList(objType),
			converter.toRpcArInternalIdList(inheritanceList));
		
		ArGetMultipleSchemas14Out out = new ArGetMultipleSchemas14Out();
		arCall(context, 86, in, out);
		
		return converter.fromRpcArGetMultipleSchemas14Out(context, out, 
				changedSince, objType, server, inheritanceList, criteria);
	}

	/**
	 * Procedure 7. The converter builds the Form subclass from the compound schema, and every
	 * other part of the reply is copied onto it by a setter. The name comes from the argument
	 * rather than the reply.
	 */
	@Override
	protected Form ARGetForm(ARServerUser context, String formName, FormCriteria criteria) throws ARException {
		validator.verifyARGetForm(context, formName, criteria);
		
		ArNameMask12In requestIn = new ArNameMask12In(
				loadRpcControlStruct(context, 7), formName, converter.toRpcGetSchemaMask(criteria));

		// RPC
		ArGetSchema14Out rpcReply = new ArGetSchema14Out();
		arCall(context, 7, requestIn, rpcReply);

		// Converting Result
		Form result = converter.fromRpcArCompoundSchema12(context, rpcReply.getSchema());

		// Byte fields in the reply are turned into Strings with converter.byteArrayToString.
		// Timestamps, lists and property maps each go through their own converter method.
		result.setName(formName);
		result.setPermissions(converter.fromRpcArPermissionListToList(context, rpcReply.getGroupList()));
		result.setAdminGrpList(converter.fromRpcArInternalIdListToList(context, rpcReply.getAdmingrpList()));
		result.setEntryListFieldInfo(converter.fromRpcArEntryListFieldListToList(context, rpcReply.getGetListFields()));
		result.setSortInfo(converter.fromRpcArSortListToList(context, rpcReply.getSortList()));
		result.setIndexInfo(converter.fromRpcArIndexList10ToList(context, rpcReply.getIndexList()));
		result.setArchiveInfo(converter.fromRpcArArchiveInfoStructToArchiveInfo(context, rpcReply.getArchiveInfo()));
		result.setAuditInfo(converter.fromRpcArAuditInfoStruct14ToAuditInfo(context, rpcReply.getAuditInfo()));
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, rpcReply.getTimestamp()));
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, rpcReply.getObjPropList()));		
		result.setLastChangedBy(converter.byteArrayToString(rpcReply.getLastChanged().getValue()));
		result.setDefaultVUI(converter.byteArrayToString(rpcReply.getDefaultVui().getValue()));
		result.setHelpText(converter.byteArrayToString(rpcReply.getHelpText()));
		result.setOwner(converter.byteArrayToString(rpcReply.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(rpcReply.getChangeDiary()));

		return result;
	}
	
	/**
	 * Procedure 9. An empty inheritance list is always sent. For the change diary, only its
	 * appended text is sent, or null when the form has no diary.
	 */
	@Override
	protected void ARCreateForm(ARServerUser context, Form form) throws ARException {
		validator.verifyARCreateForm(context, form);
		
		arCall(context, 9,
				new ArCreateSchema14In(loadRpcControlStruct(context, 9),
						form.getName(), 
						converter.toRpcArCompoundSchema12(form),
						new ArSchemaInheritanceList(),
						converter.toRpcArPermissionList(form.getPermissions()),
						converter.toRpcArInternalIdList(form.getAdminGrpList()),
						converter.toRpcArEntryListFieldList(form.getEntryListFieldInfo()),
						converter.toRpcArSortList(form.getSortInfo()),
						converter.toRpcArIndexList10(form.getIndexInfo()),
						converter.toRpcArArchiveInfoStruct(form.getArchiveInfo()),
						converter.toRpcArAuditInfoStruct14(form.getAuditInfo()),
						form.getDefaultVUI(),
						form.getHelpText(),
						form.getOwner(),
						form.getDiary() == null ? null : form.getDiary().getAppendedText(),
						converter.toRpcArPropList(form.getProperties())),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 8. The change flags become a mask that tells the server which of the following
	 * parts to apply; the other arguments are still sent. A non-null new name renames the form.
	 */
	@Override
	protected void ARSetForm(ARServerUser context, Form form) throws ARException {
		validator.verifyARSetForm(context, form);

		arCall(context, 8,
				new ArSetSchema14In(loadRpcControlStruct(context, 8),
						form.getName(),
						converter.toRpcSetSchemaMask(form.getChangeFlags()), // change flags
						form.getNewName(),
						converter.toRpcArCompoundSchema12(form),
						new ArSchemaInheritanceList(),
						converter.toRpcArPermissionList(form.getPermissions()),
						converter.toRpcArInternalIdList(form.getAdminGrpList()),
						converter.toRpcArEntryListFieldList(form.getEntryListFieldInfo()),
						converter.toRpcArSortList(form.getSortInfo()),
						converter.toRpcArIndexList10(form.getIndexInfo()),
						converter.toRpcArArchiveInfoStruct(form.getArchiveInfo()),
						converter.toRpcArAuditInfoStruct14(form.getAuditInfo()),
						form.getDefaultVUI(),
						form.getHelpText(),
						form.getOwner(),
						form.getDiary() == null ? null : form.getDiary().getAppendedText(),
						converter.toRpcArPropList(form.getProperties()),
						0),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 10. The propQual value is passed through unchanged to the server.
	 */
	@Override
	protected void ARDeleteForm(ARServerUser context, String name, int propQual) throws ARException {
		validator.verifyARDeleteForm(context, name, propQual);

		arCall(context, 10,
				new ArDeleteObject12In(loadRpcControlStruct(context, 10),
						name, propQual),
				new ArStatusOnly12Out());
	}

	/**
	 * Procedure 62. The class registered through the context's extended class registry is
	 * instantiated when there is one, otherwise a plain View. That choice repeats for several
	 * result types below. The server argument is the form name, as the setFormName call shows.
	 */
	@Override
	protected View ARGetView(ARServerUser context, String server, int vuiID, ViewCriteria criteria) throws ARException {
		validator.verifyARGetView(context, server, vuiID, criteria);
		ArGetVUI12In in = new ArGetVUI12In(loadRpcControlStruct(context, 62),
				server, new ArInternalId(vuiID), converter.toRpcGetVuiMask(criteria));
		
		ArGetVUI12Out out = new ArGetVUI12Out();
		arCall(context, 62, in, out);

		View result = null;
		if (converter.isExtendingClassRegistered(context, View.class)) {
			result = context.getExtendedClassRegistry().newInstance(View.class);
		} else {
			result = new View();
		}
		
		result.setFormName(server);
		result.setVUIId(vuiID);
		result.setDisplayProperties(
			converter.fromRpcArPropListToViewDisplayPropertyMap(context, out.getDPropList()));
		result.setLocale(converter.byteArrayToString(out.getLocale().getValue()));
		result.setVUIType(out.getVuiType());
		result.setName(converter.byteArrayToString(out.getVuiName().getValue()));
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		result.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));
		result.setHelpText(converter.byteArrayToString(out.getHelpText()));
		result.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(out.getChangeDiary()));
		return result;
	}

	/**
	 * Procedure 66. It returns the view ids of the form as Integers.
	 */
	@Override
	protected List<Integer> ARGetListView(ARServerUser context, String server, long timestamp) throws ARException {
		validator.verifyARGetListView(context, server, timestamp);
		
		ArGetListByName12In in = new ArGetListByName12In(loadRpcControlStruct(context, 66),
				server, new ArTimestamp((int) timestamp));
		
		ArGetListId12Out out = new ArGetListId12Out();
		arCall(context, 66, in, out);
		
		return converter.fromRpcArInternalIdListToList(context, out.getIdList());
	}
	
	/**
	 * Forwards with null view ids, which the overload's comment describes as asking for all views.
	 */
	@Override
	protected List<View> ARGetListViewObjects(ARServerUser context,
			String server, long timestamp, ViewCriteria criteria) throws ARException 
	{
		return ARGetListViewObjects(context, server, timestamp, null, criteria);
	}

	/** As above, limited to the views with the ids vuiIds; null or empty asks for all. */
	protected List<View> ARGetListViewObjects(ARServerUser context,
			String server, long timestamp, int[] vuiIds, ViewCriteria criteria) throws ARException 
	{
		// Procedure 88. vuiIds are not checked by the validator call above, only converted into
		// the id list sent to the server.
		validator.verifyARGetListViewObjects(context, server, timestamp, criteria);
		
		ArGetMultipleVUIs12In in = new ArGetMultipleVUIs12In(
			loadRpcControlStruct(context, 88),
			server,
			converter.toRpcArInternalIdList(vuiIds),
			converter.toRpcGetMultipleVuiMask(criteria),
			new ArTimestamp((int) timestamp));
		
		ArGetMultipleVUIs12Out out = new ArGetMultipleVUIs12Out();
		arCall(context, 88, in, out);
		
		return converter.fromRpcArGetMultipleVUIs12Out(context, out, 
				server, timestamp, criteria);
	}
	
	/**
	 * Procedure 64. It returns the id from the reply, which can differ from the id the caller set
	 * on vui.
	 */
	@Override
	protected int ARCreateView(ARServerUser context, View vui) throws ARException {
		validator.verifyARCreateView(context, vui);
		
		ArCreateVUI12In in = new ArCreateVUI12In(loadRpcControlStruct(context, 64),
				vui.getFormName(), new ArInternalId(vui.getVUIId()), vui.getName(), vui.getLocale(), vui.getVUIType(),
				converter.toRpcArPropList(vui.getDisplayProperties()),
				vui.getHelpText(),
				vui.getOwner(),
				vui.getDiary() == null ? null : vui.getDiary().getAppendedText());
		
		ArCreateVUI12Out out = new ArCreateVUI12Out();
		arCall(context, 64, in, out);
		return out.getVuiId().value;
	}
	
	/**
	 * Procedure 63. The change-flag mask chooses which of the sent parts the server applies; the
	 * form name and view id identify the view.
	 */
	@Override
	protected void ARSetView(ARServerUser context, View vui) throws ARException {
		validator.verifyARSetView(context, vui);
		
		arCall(context, 63,
				new ArSetVUI12In(loadRpcControlStruct(context, 63),
					vui.getFormName(),
					new ArInternalId(vui.getVUIId()),
					vui.getName(),
					vui.getLocale(),
					vui.getVUIType(),
					converter.toRpcSetVuiMask(vui.getChangeFlags()),
					converter.toRpcArPropList(vui.getDisplayProperties()),
					vui.getHelpText(),
					vui.getOwner(),
					vui.getDiary() == null ? null : vui.getDiary().getAppendedText()),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 65. The view is identified by form name and view id.
	 */
	@Override
	protected void ARDeleteView(ARServerUser context, String schema, int vuiID) throws ARException {
		validator.verifyARDeleteView(context, schema, vuiID);
		
		arCall(context, 65,
				new ArDeleteVUI12In(loadRpcControlStruct(context, 65),
						schema, new ArInternalId(vuiID)),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 14. frToDB is sent as a one-byte ArBoolean, with true as 1 and false as 0. The
	 * returned id is the one from the reply, so a caller that passed an id should use the returned
	 * value.
	 */
	@Override
	protected int ARCreateField(ARServerUser context, Field field, boolean frToDB) throws ARException {
		validator.verifyARCreateField(context, field, frToDB);
		
		ArCreateField14In in = new ArCreateField14In(
				loadRpcControlStruct(context, 14),
				field.getForm(),
				new ArInternalId(field.getFieldID()),
				new ArBoolean(frToDB ? (byte) 1 : (byte) 0),
				field.getName(),
				converter.toRpcArFieldMappingStruct10(field.getFieldMap()),
				field.getDataType(),
				field.getFieldOption(),
				field.getCreateMode(),
				field.getAuditOption(),
				converter.toRpcArValueStruct(field.getDefaultValue()),
				converter.toRpcArPermissionList(field.getPermissions()),
				converter.toRpcArFieldLimitStruct14(field.getFieldLimit()),
				converter.toRpcArDisplayInstanceList(field.getDisplayInstance()),
				field.getHelpText(),
				field.getOwner(),
				field.getDiary() == null ? null : field.getDiary().getAppendedText());
		
		ArCreateField12Out out = new ArCreateField12Out();
		arCall(context, 14, in, out);
		return out.getFieldId().value;
	}
	
	/**
	 * Procedure 13. The field is identified by form and id, and the change-flag mask limits which
	 * sent parts the server applies. The data type is not sent.
	 */
	@Override
	protected void ARSetField(ARServerUser context, Field field) throws ARException {
		validator.verifyARSetField(context, field);
		
		arCall(context, 13,
				new ArSetField14In(loadRpcControlStruct(context, 13),
						field.getForm(),
						new ArInternalId(field.getFieldID()),
						field.getNewName(),
						converter.toRpcSetFieldMask(field.getChangeFlags()), // change flags
						converter.toRpcArFieldMappingStruct10(field.getFieldMap()),
						field.getFieldOption(),
						field.getCreateMode(),
						field.getAuditOption(),
						converter.toRpcArValueStruct(field.getDefaultValue()),
						converter.toRpcArPermissionList(field.getPermissions()),
						converter.toRpcArFieldLimitStruct14(field.getFieldLimit()),
						converter.toRpcArDisplayInstanceList(field.getDisplayInstance()),
						field.getHelpText(),
						field.getOwner(),
						field.getDiary() == null ? null : field.getDiary().getAppendedText()),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 151. The converter builds the whole request from the field list. The returned ids
	 * follow the order of the reply.
	 */
	@Override
	protected List<Integer> ARCreateMultipleFields(ARServerUser context, List<Field> fields) throws ARException {
		validator.verifyARCreateMultipleFields(context, fields);

		ArCreateMultipleFields14In in = converter.toRpcArCreateMultipleFields14In(loadRpcControlStruct(context, 151), fields);
		
		ArCreateMultipleFields13Out out = new ArCreateMultipleFields13Out();
		arCall(context, 151, in, out);
		
		return converter.fromRpcArInternalIdListToList(context, out.getFieldIdList());
	}
	
	/**
	 * Procedure 152. A per-field status list comes back. It is kept on the context as the multi
	 * last status instead of being returned.
	 */
	@Override
	protected void ARSetMultipleFields(ARServerUser context, List<Field> fields) throws ARException {
		validator.verifyARSetMultipleFields(context, fields);
		
		ArSetMultipleFields14In in = converter.toRpcArSetMultipleFields14In(loadRpcControlStruct(context, 152), fields);
		
		ArSetMultipleFields13Out out = new ArSetMultipleFields13Out();
		arCall(context, 152, in, out);
		
		// collect the status of every single field
		List lastStatus = new ArrayList<>();
		// Null status entries are skipped. The stored list can therefore be shorter than the field
		// list and its positions need not match. For example, statuses [a, null, c] are stored as
		// [a, c].
		ArStatusListList6 statusList = out.getSetFieldStatusList();
		for(int index=0; index < statusList.getValue().length; index++) {			
			if (statusList.getValue()[index] != null) {
			   lastStatus.add(new ArStatusInfo(statusList.getValue()[index]));
			}
		}
		context.setMultiLastStatus(lastStatus);
	}
	
	/**
	 * Procedure 15. objType filters which fields are listed, and timestamp limits them to fields
	 * changed since then.
	 */
	@Override
	protected List<Integer> ARGetListField(ARServerUser context, String schema, int objType, long timestamp) throws ARException {
		validator.verifyARGetListField(context, schema, objType, timestamp);
		
		ArGetListField12In in = new ArGetListField12In(
				loadRpcControlStruct(context, 15),
				schema, objType, new ArTimestamp((int) timestamp));
		
		ArGetListField12Out out = new ArGetListField12Out();
		arCall(context, 15, in, out);
		
		return converter.fromRpcArInternalIdListToList(context, out.getIdList());
	}
	
	/**
	 * Procedure 12. The converter picks the Field subclass from the data type in the reply, and
	 * the remaining reply parts are copied onto it. The form name and id come from the arguments.
	 */
	@Override
	protected Field ARGetField(ARServerUser context, String schema, int fieldID, FieldCriteria propSel) throws ARException {
		validator.verifyARGetField(context, schema, fieldID, propSel);
		
		ArGetField12In in = new ArGetField12In(
				loadRpcControlStruct(context, 12),
				schema, new ArInternalId(fieldID), converter.toRpcGetFieldMask(propSel));
		
		ArGetField14Out out = new ArGetField14Out();
		arCall(context, 12, in, out);
		
		Field result = converter.fromRpcArFieldType(context, out.getDataType());
		result.setForm(schema);
		result.setFieldID(fieldID);
		result.setName(converter.byteArrayToString(out.getFieldName().getValue()));
		result.setPermissions(converter.fromRpcArPermissionListToList(context, out.getPermissions()));
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		result.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));
		result.setHelpText(converter.byteArrayToString(out.getHelpText()));
		result.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(out.getChangeDiary()));
		result.setFieldMap(converter.fromRpcArFieldMappingStruct10(context, out.getFieldMap()));
		result.setFieldOption(out.getOption());
		result.setCreateMode(out.getCreateMode());
		result.setAuditOption(out.getFieldOption());
		result.setDefaultValue(converter.fromRpcArValueStruct(context, out.getDefaultVal()));
		result.setFieldLimit(converter.fromRpcArFieldLimitStruct14(context, out.getLimit()));
		result.setDisplayInstance(converter.fromRpcArDisplayInstanceList(context, out.getDInstanceList()));
		// this reply carries no property list: the field's properties are an empty map
		result.setObjectProperty(converter.fromRpcArPropListToObjectPropertyMap(context, null));
		return result;
	}
	
	/**
	 * Makes two round trips: procedure 15 lists the ids, and procedure 79 fetches them all. An
	 * empty id list still leads to the second call, with an empty id array.
	 */
	@Override
	protected List<Field> ARGetListFieldObjects(ARServerUser context, String schema, 
			int objType, long timestamp, FieldCriteria criteria) throws ARException {
		
		List<Integer> fieldIDs = ARGetListField(context, schema, objType, timestamp);
		
		// Unboxes the ids into the int[] that ARGetMultipleFields takes, keeping their order.
		int[] fieldIDArray = new int[fieldIDs.size()];
		for (int i = 0; i < fieldIDs.size(); i++) {
			fieldIDArray[i] = fieldIDs.get(i);
		}
		
		return ARGetMultipleFields(context, schema, fieldIDArray, criteria);
	}
	
	/**
	 * Procedure 79. A default ArTimestamp is sent rather than a caller value, and the converter is
	 * also given the asked-for ids and criteria.
	 */
	@Override
	protected List<Field> ARGetMultipleFields(ARServerUser context, String schema,
			int[] fieldIDs, FieldCriteria criteria) throws ARException {
		
		validator.verifyARGetMultipleFields(context, schema, fieldIDs, criteria);
		
		ArGetMultipleFields12In in = new ArGetMultipleFields12In(
			loadRpcControlStruct(context, 79),
			schema,
			converter.toRpcArInternalIdList(fieldIDs),
			converter.toRpcGetMultipleFieldMask(criteria),
			new ArTimestamp());
		
		ArGetMultipleFields14Out out = new ArGetMultipleFields14Out();
		arCall(context, 79, in, out);
		return converter.fromRpcArGetMultipleFields14Out(context, out, schema, fieldIDs, criteria);
	}
	
	
	/**
	 * Procedure 43. The option value is passed through unchanged.
	 */
	@Override
	protected void ARDeleteField(ARServerUser context, String schema, int fieldID, int option) throws ARException {
		validator.verifyARDeleteField(context, schema, fieldID, option);

		arCall(context, 43,
			new ArDeleteField12In(loadRpcControlStruct(context, 43),
				schema, new ArInternalId(fieldID), option),
			new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 56. It deletes several fields of one form in a single call; propQual is passed
	 * unchanged.
	 */
	@Override
	protected void ARDeleteMultipleFields(ARServerUser context, String schema,
			int[] fieldIDs, int propQual) throws ARException {
		
		validator.verifyARDeleteMultipleFields(context, schema, fieldIDs, propQual);
		
		arCall(context, 56,
			new ArDeleteMultipleFields12In(
				loadRpcControlStruct(context, 56),
				schema, converter.toRpcArInternalIdList(fieldIDs), propQual),
			new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 18. The converter builds the menu definition part from the whole Menu object, and
	 * the refresh code, texts and properties are sent separately.
	 */
	@Override
	protected void ARCreateMenu(ARServerUser context, Menu menu) throws ARException {
		validator.verifyARCreateMenu(context, menu);
		
		arCall(context, 18,
			new ArCreateCharMenu12In(
				loadRpcControlStruct(context, 18),
				menu.getName(),
				menu.getRefreshCode(),
				converter.toRpcArCharMenuStruct10(menu),
				menu.getHelpText(),
				menu.getOwner(),
				menu.getDiary() == null ? null : menu.getDiary().getAppendedText(),
				converter.toRpcArPropList(menu.getProperties())),
			new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 17. The change-flag mask decides which parts apply, and getNewName gives the
	 * rename target when one is set.
	 */
	@Override
	protected void ARSetMenu(ARServerUser context, Menu menu) throws ARException {
		validator.verifyARSetMenu(context, menu);
		
		arCall(context, 17,
				new ArSetCharMenu12In(
						loadRpcControlStruct(context, 17),
						menu.getName(),
						converter.toRpcSetMenuMask(menu.getChangeFlags()),
						menu.getNewName(),
						menu.getRefreshCode(),
						converter.toRpcArCharMenuStruct10(menu),
						menu.getHelpText(),
						menu.getOwner(),
						menu.getDiary() == null ? null : menu.getDiary().getAppendedText(),
						converter.toRpcArPropList(menu.getProperties())),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 16. The converter builds the Menu subclass from the menu definition; refresh code,
	 * properties, texts and times are set on it afterwards, and the name comes from the argument.
	 */
	@Override
	protected Menu ARGetMenu(ARServerUser context, String name, MenuCriteria criteria) throws ARException {
		validator.verifyARGetMenu(context, name, criteria);
		
		ArGetCharMenu12In in = new ArGetCharMenu12In(
				loadRpcControlStruct(context, 16),
				name, converter.toRpcGetMenuMask(criteria));
		
		ArGetCharMenu12Out out = new ArGetCharMenu12Out();
		arCall(context, 16, in, out);
		
		Menu result = converter.fromRpcArCharMenuStruct10(context, out.getMenuDefn());
		result.setRefreshCode(out.getRefreshCode());
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, out.getObjPropList()));
		result.setName(name);
		result.setHelpText(converter.byteArrayToString(out.getHelpText()));
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		result.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		result.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));		
		result.setDiary(converter.byteArrayToString(out.getChangeDiary()));
		
		return result;
	}
	
	/**
	 * Procedure 20. The allow and disallow lists of server names are each converted to a name
	 * list, and it returns menu names.
	 */
	@Override
	protected List<String> ARGetListMenu(ARServerUser context,
			long changedSince, List<String> menuServerAllowList,
			List<String> menuServerDisallowList, ObjectPropertyMap propQual) throws ARException {
		
		 validator.verifyARGetListMenu(context, changedSince, menuServerAllowList, menuServerDisallowList, propQual);
		 
		ArGetListCharMenu12In in = new ArGetListCharMenu12In(
				loadRpcControlStruct(context, 20),
				new ArTimestamp((int) changedSince),
				converter.toRpcArNameList8(menuServerAllowList),
				converter.toRpcArNameList8(menuServerDisallowList),
				converter.toRpcArPropList(propQual));
		
		ArGetListOfNames12Out out = new ArGetListOfNames12Out();
		arCall(context, 20, in, out);
		
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}
	
	/**
	 * Lists names first, with no property qualification, and fetches objects only when some names
	 * come back. An empty listing returns a new empty list without a second call.
	 */
	@Override
	protected List<Menu> ARGetListMenuObjects(ARServerUser context,
			long timestamp, List<String> serverAllowList,
			List<String> serverDisallowList, MenuCriteria criteria) throws ARException {
		
		List<String> names = ARGetListMenu(context, timestamp, serverAllowList, serverDisallowList, null);
		
		if (names.isEmpty()) {
			return new ArrayList<Menu>();
		} else {
			return ARGetListMenuObjects(context, timestamp, names, criteria);
		}
	}
	
	/**
	 * Procedure 87. The converter is given the time, the names and the criteria. The null passed
	 * in place of a second name list matches the validator call above.
	 */
	@Override
	protected List<Menu> ARGetListMenuObjects(ARServerUser context,
			long timestamp, List<String> names, MenuCriteria criteria) throws ARException {
		
		validator.verifyARGetListMenuObjects(context, timestamp, names, null, criteria);
		
		ArNameListAndTime12In in = new ArNameListAndTime12In(
			loadRpcControlStruct(context, 87),
			converter.toRpcArNameList8(names),
			converter.toRpcGetMultipleMenuMask(criteria),
			new ArTimestamp((int) timestamp));
		
		ArGetMultipleCharMenus12Out out = new ArGetMultipleCharMenus12Out();
		arCall(context, 87, in, out);
		return converter.fromRpcArGetMultipleCharMenus12Out(context, out, 
				timestamp, names, null, criteria);
	}
	
	/**
	 * Procedure 19. The menu is deleted by name, and propQual is passed unchanged.
	 */
	@Override
	protected void ARDeleteMenu(ARServerUser context, String name, int propQual) throws ARException {
		validator.verifyARDeleteMenu(context, name, propQual);
		
		arCall(context, 19,
				new ArDeleteObject12In(
						loadRpcControlStruct(context, 19),
						name,
						propQual),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Expands a menu into its items according to its menu type. Case 1 returns the stored content.
	 * Case 2 runs a query menu, possibly on another server's context. Case 3 reads a file menu
	 * locally, and cases 4 and 5 go through server-side expansion. Case 6 handles data-dictionary
	 * menus, and any other type gives an empty list. The casts assume the menu's class matches its
	 * type number.
	 */
	@Override
	protected List<MenuItem> ARExpandMenu(ARServerUser context, Menu menu, Entry entrySource, Entry entryDest) throws ARException {
		validator.verifyARExpandMenu(context, menu);
		
		ARServerUser context2 = null;
		ProxyJRpc proxy = null;
		switch (menu.getMenuType()) {
		case 1:
			return menu.getContent();
		case 2:
			try {
				// The menu is cloned so that the resolved qualification can be set without
				// changing the caller's menu. If cloning is unsupported, an empty list is
				// returned.
				QueryMenu lcltQueryMenu = (QueryMenu) menu.clone();
				QualifierInfo tmpQualifier = lcltQueryMenu.getQualification();

				QualifierProcessor qualProcessor;
				// The qualifier processor fills the qualification with values from the source and
				// destination entries before the query is sent.
				qualProcessor = new QualifierProcessor(tmpQualifier, entrySource, entryDest);
				lcltQueryMenu.setQualification(qualProcessor.getQualInfo());
				
				// ServerSideMenu decides which context should run the query from the menu's
				// server. It may return this same context or another one.
				context2 = new ServerSideMenu(((QueryMenu)menu).getServer(), ((QueryMenu)menu).getName(), entrySource, entryDest).getContextToUse(context);

				// Compared by identity: only a different context object leads to a separate proxy
				// from ProxyManager.
				if (context2 != context) {
					proxy = (ProxyJRpc) ProxyManager.getProxyManager().getProxy(context2);
					return proxy.ARExpandQueryMenu(context2, lcltQueryMenu);
				}
				return ARExpandQueryMenu(context, lcltQueryMenu);
			} catch (CloneNotSupportedException e) {
				return new ArrayList<MenuItem>();
			} finally {
				// Runs on every exit of case 2. On the local path, proxy is still null when it is
				// handed to releaseProxy.
				ProxyManager.getProxyManager().releaseProxy(proxy, context2);
			}
		case 3:
			FileMenu fileMenu = (FileMenu) menu;
			// File menus are expanded locally against the file-menu context of the client session,
			// with no RPC in this method.
			return fileMenu.expandMenu(context, getRpcClient(context).getClientSession().getFileMenuContext());
		case 4:
			SqlMenu sqlMenu = (SqlMenu) menu;
			// An SQL menu is wrapped as a server-side menu with its server, name and the two
			// entries, so it shares the ARExpandSSMenu path.
			ServerSideMenu ssm = new ServerSideMenu(sqlMenu.getServer(), sqlMenu.getName(), entrySource, entryDest);
			return ARExpandSSMenu(context, ssm);
		case 5:
			ServerSideMenu ssmenu = (ServerSideMenu) menu;
			return ARExpandSSMenu(context, ssmenu);
		case 6:
			DataDictionaryMenu ddMenu = (DataDictionaryMenu) menu;
			return ARExpandDDMenu(context, ddMenu);
		default:
			return new ArrayList<MenuItem>();
		}
	}
	
	/**
	 * Procedure 55. The menu's query part is converted and sent, and the reply rows become menu
	 * items. ARExpandMenu calls this on the chosen context's proxy.
	 */
	protected List<MenuItem> ARExpandQueryMenu(ARServerUser context, QueryMenu menu) throws ARException{
		// RPC
		ArExpandQueryMenu12In rpcIn = new ArExpandQueryMenu12In(
				loadRpcControlStruct(context, 55),
				converter.toRpcArCharMenuQueryStruct10(menu));

		ArExpandQueryMenu12Out rpcOut = new ArExpandQueryMenu12Out();
		arCall(context, 55, rpcIn, rpcOut);

		return converter.fromRpcArExpandQueryMenu12Out(context, rpcOut);
	}
	
	/**
	 * Procedure 118. The whole menu definition is sent with an empty status list, and the server
	 * returns the expanded items.
	 */
	protected List<MenuItem> ARExpandDDMenu(ARServerUser context, DataDictionaryMenu ddMenu) throws ARException {
		ArExpandMenuOnly12In in = new ArExpandMenuOnly12In(loadRpcControlStruct(context, 118),
				converter.toRpcArCharMenuStruct10(ddMenu), new ArStatusList6());
		ArExpandMenuOnly12Out out = new ArExpandMenuOnly12Out();
		arCall(context, 118, in, out);
		return converter.fromRpcArExpandMenuOnly12Out(context, out);
	}
	
	/**
	 * When the menu names another context, the expansion is delegated to that context's expandMenu
	 * with the menu's keyword and parameter lists. Otherwise procedure 108 runs here with an empty
	 * qualifier list.
	 */
	protected List<MenuItem> ARExpandSSMenu(ARServerUser context, ServerSideMenu menu) throws ARException {
		ARServerUser context2 = menu.getContextToUse(context);
		if (context2 != context) {
			return context2.expandMenu(menu, menu.getKeywordList(), menu.getParameterList());
		}
		ArExpandSSMenu12In in = new ArExpandSSMenu12In(
				loadRpcControlStruct(context, 108),
				converter.toRpcArNameType8(menu.getMenuName()),
				converter.toRpcArFieldValueList(menu.getKeywordList()),
				converter.toRpcArFieldValueList(menu.getParameterList()),
				new ArQualifierList8());
		ArExpandSSMenu12Out out = new ArExpandSSMenu12Out();
		// Here context2 is the same object as context, since the other case has already returned.
		arCall(context2, 108, in, out);
		return converter.fromRpcArExpandSSMenu12Out(context, out).getContent();
	}
	
	/**
	 * Procedure 40. The enable flag is sent as 1 or 0, and the action and else lists share one
	 * converter. The control and focus field ids are wrapped as ArInternalId.
	 */
	@Override
	protected void ARCreateActiveLink(ARServerUser context, ActiveLink activeLink) throws ARException {
		validator.verifyARCreateActiveLink(context, activeLink);
		
		arCall(context, 40,
				new ArCreateActiveLink14In(
						loadRpcControlStruct(context, 40),
						activeLink.getKey(),
						activeLink.getOrder(),
						converter.toRpcArWorkflowConnectStruct8(activeLink.getFormList()),
						converter.toRpcArInternalIdList(activeLink.getGroupList()),
						activeLink.getExecuteMask(),
						new ArInternalId(activeLink.getControlField()),
						new ArInternalId(activeLink.getFocusField()),
						activeLink.isEnable() ? 1 : 0,
						converter.toRpcArQualifierStruct8(activeLink.getQualifier()),
						converter.toRpcArActiveLinkActionList14(activeLink.getActionList()),
						converter.toRpcArActiveLinkActionList14(activeLink.getElseList()),
						activeLink.getHelpText(),
						activeLink.getOwner(),
						activeLink.getDiary() == null ? null : activeLink.getDiary().getAppendedText(),
						converter.toRpcArPropList(activeLink.getProperties()),
						activeLink.getErrorActlinkOptions(),
						activeLink.getErrorActlinkName()),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 39. It has the same arguments as creation plus the change-flag mask and the new
	 * name, which decide what the server updates.
	 */
	@Override
	protected void ARSetActiveLink(ARServerUser context, ActiveLink activeLink) throws ARException {
		validator.verifyARSetActiveLink(context, activeLink);
		
		arCall(context, 39,
				new ArSetActiveLink14In(
						loadRpcControlStruct(context, 39),
						activeLink.getKey(),
						converter.toRpcSetActiveLinkMask(activeLink.getChangeFlags()),
						activeLink.getNewName(),
						activeLink.getOrder(),
						converter.toRpcArWorkflowConnectStruct8(activeLink.getFormList()),
						converter.toRpcArInternalIdList(activeLink.getGroupList()),
						activeLink.getExecuteMask(),
						new ArInternalId(activeLink.getControlField()),
						new ArInternalId(activeLink.getFocusField()),
						activeLink.isEnable() ? 1 : 0,
						converter.toRpcArQualifierStruct8(activeLink.getQualifier()),
						converter.toRpcArActiveLinkActionList14(activeLink.getActionList()),
						converter.toRpcArActiveLinkActionList14(activeLink.getElseList()),
						activeLink.getHelpText(),
						activeLink.getOwner(),
						activeLink.getDiary() == null ? null : activeLink.getDiary().getAppendedText(),
						converter.toRpcArPropList(activeLink.getProperties()),
						activeLink.getErrorActlinkOptions(),
						activeLink.getErrorActlinkName()),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 38. The result object is built from the reply. The active link argument is only
	 * passed to the validator.
	 */
	@Override
	protected ActiveLink ARGetActiveLink(ARServerUser context, String key,
			ActiveLinkCriteria criteria,
			ActiveLink activeLink) throws ARException {
		
		validator.verifyARGetActiveLink(context, key, criteria, activeLink);
		
		// RPC
		ArNameMask12In rpcIn = new ArNameMask12In(
				loadRpcControlStruct(context, 38),
				key, converter.toRpcGetActlinkMask(criteria));
		ArGetActiveLink14Out rpcOut = new ArGetActiveLink14Out();
		arCall(context, 38, rpcIn, rpcOut);

		// Converting Result
		ActiveLink result = null;
		
		if (converter.isExtendingClassRegistered(context, ActiveLink.class)) {
			result = context.getExtendedClassRegistry().newInstance(ActiveLink.class);
		}
		else {
			result = new ActiveLink();
		}
		
		result.setName(key);
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, rpcOut.getTimestamp()));
		result.setLastChangedBy(converter.byteArrayToString(rpcOut.getLastChanged().getValue()));
		result.setHelpText(converter.byteArrayToString(rpcOut.getHelpText()));
		result.setOwner(converter.byteArrayToString(rpcOut.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(rpcOut.getChangeDiary()));
		result.setOrder(rpcOut.getOrder());
		// The form list must be set before the session lines below, because getPrimaryForm reads
		// it.
		result.setFormList(converter.fromRpcArWorkflowConnectStruct8(context, rpcOut.getWorkflowConnect()));

		// Writes the active link's context into the shared Session: object type 6, this server and
		// port, the primary form as both local and remote form, and field id 8. Later session
		// users see these values until the next Get call changes them.
		Session session = context.getSession();
		
		session.setCurrentObjectType(6);
		session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
		session.setCurrentLocalForm(result.getPrimaryForm());
		session.setCurrentRemoteForm(result.getPrimaryForm());
		session.setCurrentFieldId(8);

		result.setGroupList(converter.fromRpcArInternalIdListToList(context, rpcOut.getGroupList()));
		result.setExecuteMask(rpcOut.getExecuteMask());
		result.setControlField(rpcOut.getControlField().value);
		result.setFocusField(rpcOut.getFocusField().value);
		result.setEnable(0 != rpcOut.getEnable());
		result.setQualifier(converter.fromRpcArQualifierStruct8(context, rpcOut.getQuery()));
		result.setActionList(converter.fromRpcArActiveLinkActionList14ToList(context, rpcOut.getActionList()));
		result.setElseList(converter.fromRpcArActiveLinkActionList14ToList(context, rpcOut.getElseList()));
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, rpcOut.getObjPropList()));
		result.setErrorActlinkOptions(rpcOut.getErrorActlinkOptions());
		result.setErrorActlinkName(converter.byteArrayToString(rpcOut.getErrorActlinkName().value));
		
		return result;
	}
	
	/**
	 * Procedure 42. It lists active-link names for the form changed since the time, optionally
	 * filtered by properties.
	 */
	@Override
	protected List<String> ARGetListActiveLink(ARServerUser context,
			String schema, long changedSince, ObjectPropertyMap propQual) throws ARException {
		
		validator.verifyARGetListActiveLink(context, schema, changedSince, propQual);
		
		ArGetListByNameAndProps12In in = new ArGetListByNameAndProps12In(
				loadRpcControlStruct(context, 42),
				schema, new ArTimestamp((int) changedSince), converter.toRpcArPropList(propQual));
		
		ArGetListOfNames12Out out = new ArGetListOfNames12Out();
		arCall(context, 42, in, out);
		
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}
	
	
	/**
	 * Procedure 82. It fetches all named active links in one call; the converter also receives the
	 * query arguments.
	 */
	@Override
	protected List<ActiveLink> ARGetMultipleActiveLinks(ARServerUser context,
			long changedSince, List<String> nameList, ActiveLinkCriteria criteria) throws ARException {
		
		validator.verifyARGetMultipleActiveLinks(context, changedSince, nameList, criteria);
		
		ArNameListAndTime12In in = new ArNameListAndTime12In(
			loadRpcControlStruct(context, 82),
			converter.toRpcArNameList8(nameList),
			converter.toRpcGetMultipleActlinkMask(criteria),
			new ArTimestamp((int) changedSince));
		
		ArGetMultipleActiveLinks14Out out = new ArGetMultipleActiveLinks14Out();
		arCall(context, 82, in, out);
		
		return converter.fromRpcArGetMultipleActiveLinks14Out(context, out, changedSince, nameList, criteria);
	}
	
	/**
	 * Lists names with no property filter first. Only a non-empty list leads to
	 * ARGetMultipleActiveLinks; otherwise a new empty list comes back without a second call.
	 */
	@Override
	protected List<ActiveLink> ARGetListActiveLinkObjects(ARServerUser context,
			String schema, long changedSince,
			ActiveLinkCriteria criteria) throws ARException {
		
		List<String> names = ARGetListActiveLink(context, schema, changedSince, null);
		if (names.size() != 0) {
			return ARGetMultipleActiveLinks(context, changedSince, names, criteria);
		}
		return new ArrayList<ActiveLink>();
	}
	
	/**
	 * Procedure 41. The active link is deleted by name, and propQual is passed unchanged.
	 */
	@Override
	protected void ARDeleteActiveLink(ARServerUser context, String key, int propQual) throws ARException {
		validator.verifyARDeleteActiveLink(context, key, propQual);
		
		arCall(context, 41,
				new ArDeleteObject12In(loadRpcControlStruct(context, 41), key, propQual),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 1. The entry id string is split by Entry.splitEntryId into its parts for the id
	 * list. The id set on the result is the caller's string, not one read from the reply.
	 */
	@Override
	protected Entry ARGetEntry(ARServerUser context, String schema,
			String entryIdList, int[] fieldLists) throws ARException {
		// get entry with the given IDs
		
		validator.verifyARGetEntry(context, schema, entryIdList, fieldLists);
		
		ArGetEntry12In in = new ArGetEntry12In(
				loadRpcControlStruct(context, 1),
				schema, converter.toRpcArEntryIdList(Entry.splitEntryId(entryIdList)),
				converter.toRpcArInternalIdList(fieldLists), 1);
		ArGetEntry12Out out = new ArGetEntry12Out();
		arCall(context, 1, in, out);
		
		Entry result = converter.fromRpcArFieldValueListToEntry(context, out.getFieldList());
		result.setEntryId(entryIdList);
		return result;
	}
	
	
	/**
	 * Procedure 136. It returns the output field values of the service call as an Entry.
	 */
	@Override
	protected Entry ARServiceEntry(ARServerUser context, String callUrl,
			String url, Entry inDoc, int[] inIds) throws ARException {
		
		validator.verifyARServiceEntry(context, callUrl, url, inDoc, inIds);
		
		// Picks the entry id: url when given, else the id of inDoc, else none. For example, url
		// null with inDoc id "000000000000001" sends that id split into parts.
		String inEntry = url != null ? url : inDoc != null ? inDoc.getEntryId() : null;
		
		ArServiceEntry12In in = new ArServiceEntry12In(
				loadRpcControlStruct(context, 136),
				callUrl,
				converter.toRpcArEntryIdList(inEntry != null ? Entry.splitEntryId(inEntry) : null),
				converter.toRpcArFieldValueList(inDoc),
				converter.toRpcArInternalIdList(inIds), 1);
		ArServiceEntry12Out out = new ArServiceEntry12Out();
		arCall(context, 136, in, out);
		
		return converter.fromRpcArFieldValueListToEntry(context, out.getOutputFieldList());
	}
		
	
	/**
	 * Procedure 153. It sends the documents and format names as strings and returns the output
	 * document as a String.
	 */
	@Override
	protected String ARXMLServiceEntry(ARServerUser context,
			String returnType, String callUrl, String url, String inDoc,
			String dataFormat, String schema) throws ARException {
		
		validator.verifyARXMLServiceEntry(context, returnType, callUrl, url, inDoc, dataFormat, schema);
		
		ArXmlServiceEntry13In in = new ArXmlServiceEntry13In(loadRpcControlStruct(context, 153),
				returnType, callUrl, url, inDoc, dataFormat, schema);
		
		ArXmlServiceEntry13Out out = new ArXmlServiceEntry13Out();
		arCall(context, 153, in, out); 
		return converter.byteArrayToString(out.getOutputDoc());
	}	
		
	/**
	 * Procedure 2, or deferred: while a bulk transaction is active, the request is queued on the
	 * context and the last status cleared. Nothing reaches the server until
	 * AREndBulkEntryTransaction.
	 */
	@Override
	protected void ARSetEntry(ARServerUser context, String schema,
			String entryIdList, Entry entry, Timestamp GetTime,
			int checkConflict) throws ARException {
		// set an entry with the given IDs
		
		validator.verifyARSetEntry(context, schema, entryIdList, entry, GetTime, checkConflict);
		
		ArSetEntry12In in = new ArSetEntry12In(
				loadRpcControlStruct(context, 2),
				schema,
				converter.toRpcArEntryIdList(Entry.splitEntryId(entryIdList)),
				converter.toRpcArFieldValueList(entry),
				converter.toRpcArTimestamp(GetTime),
				checkConflict);
		
		if (context.isBulkEntryTxnActive()) {
			context.setLastStatus(null);
			context.addBulkEntryTxnArgs(in);
		}
		else {
			arCall(context, 2, in, new ArStatusOnly12Out());
		}
	}

	/** Sets the entry, then reads it back: the RPC protocol has no call doing both. */
	@Override
	protected Entry ARSetGetEntry(ARServerUser context, String schema, String entryIdList, Entry entry,
			Timestamp getTime, int checkConflict, int[] fieldLists) throws ARException {
		// When entryIdList is null, the entry's own id is used for both the set and the read. A
		// bulk transaction queues only the set, while ARGetEntry calls the server at once.
		String entryId = entryIdList != null ? entryIdList : entry.getEntryId();
		ARSetEntry(context, schema, entryId, entry, getTime, checkConflict);
		return ARGetEntry(context, schema, entryId, fieldLists);
	}
	
	/**
	 * Procedure 3. It returns the new entry id from the reply. In bulk mode the request is only
	 * queued and the empty string is returned, since the id is not known until the transaction
	 * ends.
	 */
	@Override
	protected String ARCreateEntry(ARServerUser context, String schema, Entry entry)
			throws ARException {
		// create an entry
		
		validator.verifyARCreateEntry(context, schema, entry);
		
		ArCreateEntry12In in = new ArCreateEntry12In(
				loadRpcControlStruct(context, 3),
				schema,
				converter.toRpcArFieldValueList(entry));
		
		String entryId = "";
		if (context.isBulkEntryTxnActive()) {
			context.setLastStatus(null);
			context.addBulkEntryTxnArgs(in);
		}
		else {
			ArCreateEntry12Out out = new ArCreateEntry12Out();
			arCall(context, 3, in, out);
			entryId = converter.byteArrayToString(out.getEntryId().getValue());
		}
		
		return entryId;
	}
	
	/**
	 * Procedure 37. Bulk handling is as for create entry, and the reply type is the create-entry
	 * reply that carries the resulting id.
	 */
	@Override
	protected String ARMergeEntry(ARServerUser context, String schema,
			Entry entry, int multiMatchCode) throws ARException {
		
		validator.verifyARMergeEntry(context, schema, entry, multiMatchCode);
		
		// diary values are sent with their encoded text as the appended text
		Iterator<Value> valueIter = entry.values().iterator();
		// Changes the caller's entry in place: each value with data type 5 gets its encoded text
		// set as its appended text before conversion.
		while (valueIter.hasNext()) {
			Value value = valueIter.next();
			if (value.getDataType().toInt() == 5) {
				((DiaryListValue)value.getValue()).setAppendedText(((DiaryListValue)value.getValue()).encode());
			}
		}
		
		String entryId = "";
		
		ArMergeEntry12In in = new ArMergeEntry12In(
				loadRpcControlStruct(context, 37),
				schema,
				converter.toRpcArFieldValueList(entry),
				multiMatchCode);
		
		if (context.isBulkEntryTxnActive()) {
			context.setLastStatus(null);
			context.addBulkEntryTxnArgs(in);
		}
		else {
			ArCreateEntry12Out out = new ArCreateEntry12Out();
			arCall(context, 37, in, out);
			entryId = converter.byteArrayToString(out.getEntryId().getValue());
		}
		
		return entryId;
	}
	
	/**
	 * Procedure 4, or queued while a bulk transaction is active. The id string is split into parts
	 * as in ARGetEntry.
	 */
	@Override
	protected void ARDeleteEntry(ARServerUser context, String schema,
			String entryId, int checkConflict) throws ARException {
		
		validator.verifyARDeleteEntry(context, schema, entryId, checkConflict);
		
		ArDeleteEntry12In in = new ArDeleteEntry12In(
				loadRpcControlStruct(context, 4),
				schema,
				converter.toRpcArEntryIdList(Entry.splitEntryId(entryId)),
				checkConflict);
		if (context.isBulkEntryTxnActive()) {
			context.setLastStatus(null);
			context.addBulkEntryTxnArgs(in);
		}
		else {
			arCall(context, 4, in, new ArStatusOnly12Out());
		}
	}
	
	/**
	 * Procedure 80. The converter writes the returned buffer to path, and nothing is returned.
	 */
	@Override
	protected void ARGetEntryBlob(ARServerUser context, String schema,
			String entryId, int field, String path) throws ARException {
		
		validator.verifyARGetEntryBlob(context, schema, entryId, field, path);
		
		
		ArGetEntryBLOB12In in = new ArGetEntryBLOB12In(loadRpcControlStruct(context, 80),
				schema, converter.toRpcArEntryIdList(Entry.splitEntryId(entryId)), new ArInternalId(field));
		ArStatusBuffer12Out out = new ArStatusBuffer12Out();
		
		arCall(context, 80, in, out);
		
		converter.fromRpcGetEntryBlobOut(out, path);
	}
	
	/**
	 * Procedure 80 again, the same request as the file variant. Here the raw buffer from the reply
	 * is returned unchanged.
	 */
	@Override
	protected byte[] ARGetEntryBlob(ARServerUser context, String schema,
			String entryId, int field) throws ARException {
		
		validator.verifyARGetEntryBlob(context, schema, entryId, field);
		
		
		ArGetEntryBLOB12In in = new ArGetEntryBLOB12In(loadRpcControlStruct(context, 80),
				schema, converter.toRpcArEntryIdList(Entry.splitEntryId(entryId)), new ArInternalId(field));
		ArStatusBuffer12Out out = new ArStatusBuffer12Out();
		
		arCall(context, 80, in, out);
		return out.getOutputBuf();
	}
	
	/**
	 * Procedure 5. numMatches decides both the flag sent and whether the count is written back:
	 * null sends 0 and skips it, while non-null sends 1 and stores the reply's count.
	 */
	@Override
	protected List<EntryListInfo> ARGetListEntry(ARServerUser context,
			String schema, QualifierInfo qualifier, int firstRetrieve,
			int maxRetrieve, List<EntryListFieldInfo> fieldList,
			List<SortInfo> sortList, boolean useLocale,
			OutputInteger numMatches) throws ARException {
		
		validator.verifyARGetListEntry(context, schema, qualifier, firstRetrieve,
				maxRetrieve, fieldList, sortList, useLocale, numMatches);
		
		ArGetListEntry12In in = new ArGetListEntry12In(loadRpcControlStruct(context, 5),
				schema, converter.toRpcArQualifierStruct8(qualifier),
				converter.toRpcArEntryListFieldList(fieldList),
				converter.toRpcArSortList(sortList),
				firstRetrieve,
				maxRetrieve,
				new ArBoolean(useLocale ? (byte) 1 : (byte) 0),
				numMatches != null ? 1 : 0);
		
		ArGetListEntry12Out out = new ArGetListEntry12Out();
		arCall(context, 5, in, out);
		
		if (numMatches != null) {
			numMatches.setValue(out.getNumMatches());
		}
		return converter.fromRpcArEntryListList8ToList(context, out.getEntryList());
	}
	
	/**
	 * Procedure 67. The exist list from the reply is passed to the converter together with the
	 * values, so that entries the server did not find can be told apart.
	 */
	@Override
	protected List<Entry> ARGetMultipleEntries(ARServerUser context,
			String schema, List<String> entryIdList, int[] fieldIdList) throws ARException {
		
		validator.verifyARGetMultipleEntries(context, schema, entryIdList, fieldIdList);
		
		ArGetMultipleEntries12In in = new ArGetMultipleEntries12In(
				loadRpcControlStruct(context, 67),
				schema, converter.toRpcArEntryIdListList(entryIdList),
				converter.toRpcGetMultipleArInternalIdList(fieldIdList), 1);
		
		ArGetMultipleEntries12Out out = new ArGetMultipleEntries12Out();
		arCall(context, 67, in, out);
		
		return converter.fromRpcArFieldValueListListToEntryList(context, out.getExistList().getValue(), out.getFieldList());
	}

	/**
	 * Procedure 73. The request type is the same as for ARGetListEntry, but the reply is a raw
	 * status buffer that the converter parses into entries and the match count.
	 */
	@Override
	protected List<Entry> ARGetListEntryWithFields(ARServerUser context,
			String schema, QualifierInfo qualifier, int firstRetrieve,
			int maxRetrieve, List<SortInfo> sortList,
			int[] fieldIdList, boolean useLocale, OutputInteger numMatches) throws ARException {
		
		validator.verifyARGetListEntryWithFields(context, schema, qualifier,
				firstRetrieve, maxRetrieve, sortList, fieldIdList, useLocale, numMatches);
		
		ArGetListEntry12In in = new ArGetListEntry12In(
				loadRpcControlStruct(context, 73),
				schema, converter.toRpcArQualifierStruct8(qualifier),
				converter.toRpcArEntryListFieldList(fieldIdList),
				converter.toRpcArSortList(sortList),
				firstRetrieve,
				maxRetrieve,
				new ArBoolean(useLocale ? (byte) 1 : (byte) 0),
				numMatches != null ? 1 : 0);
		
		ArStatusBuffer12Out out = new ArStatusBuffer12Out();
		
		arCall(context, 73, in, out);
		return converter.fromRpcGetListEntryWithField(context, out, numMatches);
	}
	
	/**
	 * Procedure 181. It has no first or max retrieve. The converter returns one Entry and fills
	 * numMatches when one is given.
	 */
	protected Entry ARGetOneEntryWithFields (ARServerUser context, String schema,
			QualifierInfo qualifier, List<SortInfo> sortList, int[] fieldList,
			boolean useLocale, OutputInteger numMatches) throws ARException
	{
		validator.verifyARGetOneEntryWithFields(context, schema, qualifier,
				sortList, fieldList, useLocale, numMatches);
		
		ArGetOneEntryWithFields14In in = new ArGetOneEntryWithFields14In(loadRpcControlStruct(context, 181),
				schema, converter.toRpcArQualifierStruct8(qualifier), 
				converter.toRpcArEntryListFieldList(fieldList),
				converter.toRpcArSortList(sortList),
				new ArBoolean(useLocale ? (byte) 1 : (byte) 0),
				numMatches != null ? 1 : 0);
		ArGetOneEntryWithFields14Out out = new ArGetOneEntryWithFields14Out();
		arCall(context, 181, in, out);
		return converter.fromRpcGetOneEntryWithFields(context, out, numMatches);
	}
	
	/**
	 * Emulates block retrieval. All matching entries are read at once and kept as one block in the
	 * context's internal object slot. chunkSize is not used. The total block count and rc are set
	 * to 1 when given, and 0 is returned.
	 */
	@Override
	protected int ARGetListEntryBlocks(ARServerUser context, String schema,
			QualifierInfo qualifier, int chunkSize, int firstRetrieve, 
			int maxRetrieve, List<SortInfo> sortList, int[] fieldIdList, 
			boolean useLocale, OutputInteger rc, OutputInteger totalNumBlocks,
			OutputInteger totalNumEntries) throws ARException {
		
		// all entries are fetched at once and kept as a single block
		List<Entry> entries = ARGetListEntryWithFields(context, schema, qualifier, firstRetrieve,
				maxRetrieve, sortList, fieldIdList, useLocale, totalNumEntries);
		if (totalNumBlocks != null) {
			totalNumBlocks.setValue(ConversionUtil.getIntValue(1));
		}
		
		if (rc != null) {
			rc.setValue(ConversionUtil.getIntValue(1));
		}
		// ARGetEntryBlock reads this slot later. Another call that stores something else in the
		// slot, such as the support-file methods, replaces the list.
		setInternalObj(context, entries);

		return 0;
	}
	
	/**
	 * Serves only block 0, the single block that ARGetListEntryBlocks stored. rc is not used.
	 */
	@Override
	protected List<Entry> ARGetEntryBlock(ARServerUser context, int rc,
			int blockNumber) throws ARException {
		
		if (blockNumber != 0) {
			// The message counts blocks from 1. For example, blockNumber 2 reports "the requested
			// block number is 3".
			String errMsg = "The total number of blocks are 1, but the requested block number is " + (blockNumber + 1);
			throw new ARException(2, 441, errMsg);
		}
		// Returns the object last stored for this context without checking its type. It must
		// follow ARGetListEntryBlocks on the same context.
		return (List<Entry>)getInternalObj(context);
	}
	
	/**
	 * Procedure 119. In bulk mode it is queued and returns the empty string; otherwise it returns
	 * the output document.
	 */
	@Override
	protected String ARXMLCreateEntry(ARServerUser context, String outputFmt,
			String schema, String entryOpt, String inDoc) throws ARException {
		
		validator.verifyARXMLCreateEntry(context, outputFmt, schema, entryOpt, inDoc);
		
		ArXmlCreateEntry12In in = new ArXmlCreateEntry12In(
				loadRpcControlStruct(context, 119),
				outputFmt,
				schema,
				entryOpt,
				inDoc);
		String entryId = "";
		if (context.isBulkEntryTxnActive()) {
			context.setLastStatus(null);
			context.addBulkEntryTxnArgs(in);
		}
		else {
			ArXmlCreateEntry12Out out = new ArXmlCreateEntry12Out();
			arCall(context, 119, in, out);
			entryId = converter.byteArrayToString(out.getOutputDoc());
		}
		return entryId;
	}
	
	/**
	 * Procedure 120. In bulk mode it is queued and returns the empty string; otherwise it returns
	 * the server's output document.
	 */
	@Override
	protected String ARXMLSetEntry(ARServerUser context, String dataFormat,
			String outputFmt, String schema, String url, String checkConflic,
			String inDoc) throws ARException {
		
		validator.verifyARXMLSetEntry(context, dataFormat, outputFmt, schema, url, checkConflic, inDoc);
		
		ArXmlSetEntry12In in = new ArXmlSetEntry12In(
				loadRpcControlStruct(context, 120),
				dataFormat,
				outputFmt,
				schema,
				url,
				checkConflic,
				inDoc);
		String entryId = "";		
		if (context.isBulkEntryTxnActive()) {
			context.setLastStatus(null);
			context.addBulkEntryTxnArgs(in);
		}
		else {
			ArXmlSetEntry12Out out = new ArXmlSetEntry12Out();
			arCall(context, 120, in, out);
			entryId = converter.byteArrayToString(out.getOutputDoc());
		}
		return entryId;
	}
	
	/**
	 * Procedure 121. It is never queued, even inside a bulk transaction.
	 */
	@Override
	protected String ARXMLGetEntry(ARServerUser context, String outputFmt,
			String schema, String url, String entryOpt) throws ARException {
		
		validator.verifyARXMLGetEntry(context, outputFmt, schema, url, entryOpt);
		
		ArXmlGetEntry12In in = new ArXmlGetEntry12In(
				loadRpcControlStruct(context, 121),
				outputFmt,
				schema,
				url,
				entryOpt);
		ArXmlGetEntry12Out out = new ArXmlGetEntry12Out();
		arCall(context, 121, in, out);
		return converter.byteArrayToString(out.getOutputDoc());
	}
	
	/**
	 * Starts queuing entry changes on the context. The last status is cleared first. A second
	 * begin while one is active throws error 9710 and leaves the running transaction as it is.
	 */
	@Override
	protected void ARBeginBulkEntryTransaction(ARServerUser context) throws ARException {
		context.setLastStatus(null);
		if (context.isBulkEntryTxnActive()) {
			throw new ARException(2, 9710);
		}
		else {
			context.activateBulkEntryTxn(true);
		}
	}
	
	/**
	 * Validation runs first. If no bulk transaction is active, error 9711 is thrown. With
	 * transactionStatus 1, every queued request is sent in a single call and the results come back
	 * one per request. With any other status nothing is sent, bulk mode is switched off, the last
	 * status is cleared, and null is returned.
	 */
	@Override
	protected List<BulkEntryReturn> AREndBulkEntryTransaction(ARServerUser context, int transactionStatus) throws ARException {
		
		// Validation comes before the active check, so invalid arguments are reported even when no
		// transaction is running.
		validator.verifyAREndBulkEntryTransaction(context, transactionStatus);
		
		List<BulkEntryReturn> results = null;
		List org = context.getBulkEntryTxnArgs();
		if (!context.isBulkEntryTxnActive()) {
			throw new ARException(2, 9711);
		}
		if( transactionStatus == 1
				&& org.size() >= 0 ) {
			ArBulkEntry12In in;
			ArBulkEntry12Out out;
			// All queued requests are converted into one argument list and sent as procedure 134.
			ArBulkEntryArgList12 bulkArgs = converter.toRpcArBulkEntryArgList12(org);
			in = new ArBulkEntry12In(loadRpcControlStruct(context, 134),
					bulkArgs);
			out = new ArBulkEntry12Out();

			// When the call fails, the reply can still hold results for the requests that ran.
			// They are converted and thrown inside an ARBulkException together with the server's
			// status.
			try {
				arCall(context, 134, in, out);
				results = converter.fromRpcArBulkEntryReturnList12ToList(context, out.getResults());
			}
			catch (ARException e) {
				results = converter.fromRpcArBulkEntryReturnList12ToList(context, out.getResults());
				throw new ARBulkException(e.getLastStatus(), results);
			}
			finally {
				// Bulk mode is switched off on success and on failure alike, so later set, create,
				// merge and delete calls go to the server directly.
				context.activateBulkEntryTxn(false);
			}
		}
		else {
			context.activateBulkEntryTxn(false);
			// Reset status info
			context.setLastStatus(null);
		}
		return results;
	}
	
	/**
	 * Procedure 6. It sends the qualifier, the operand to aggregate, aliasCount and the group-by
	 * field ids, and returns one result per group.
	 */
	@Override
	protected List<StatisticsResultInfo> ARGetEntryStatistics(ARServerUser context,
			String schema, QualifierInfo qualifier,
			ArithmeticOrRelationalOperand operand, int aliasCount,
			int[] statisticsFields) throws ARException {
		
		validator.verifyARGetEntryStatistics(context, schema, qualifier, operand, aliasCount, statisticsFields);
		
		ArGetEntryStatistics12In in = new ArGetEntryStatistics12In(loadRpcControlStruct(context, 6),
				schema, converter.toRpcArQualifierStruct8(qualifier),
				converter.toRpcArFieldValueOrArithStruct8(operand),
				aliasCount, converter.toRpcArInternalIdList(statisticsFields));
		ArGetEntryStatistics12Out out = new ArGetEntryStatistics12Out();
		arCall(context, 6, in, out);
		
		return converter.fromRpcArStatisticsResultListToList(context, out.getResults());
	}

	/**
	 * Creation goes through ARSetSupportFile, which sends procedure 69. It returns the file id
	 * from the caller's key, not from the server.
	 */
	@Override
	protected int ARCreateSupportFile(ARServerUser context, SupportFile supportFile) throws ARException {
		ARSetSupportFile(context, supportFile);
		return supportFile.getKey().getFileId();
	}
	
	/**
	 * Procedure 68. It resolves the local file path first, stores it as the context's internal
	 * object, sends the request, and returns a SupportFile that carries only that path.
	 */
	@Override
	protected SupportFile ARGetSupportFile(ARServerUser context,
			String schema, int fieldId, int getOption,
			int revision, String filePath) throws ARException {
		
		if (filePath != null || "".equals(filePath)) {
			// When filePath names a directory, the sanitized form name is appended. For example,
			// "/tmp" with form "HR:Main" becomes "/tmp/HR_Main" where the separator is "/".
			filePath = new File(filePath).isDirectory() ? filePath
					+ File.separator
					+ sanitizeFileName(schema, "_") : filePath;
		}
		
		filePath = SupportFile.checkAndFillFilePath(context, fieldId, filePath);
		validator.verifyARGetSupportFile(context, schema, fieldId, getOption, revision, filePath);
		
		ArGetSupportFile12In in = new ArGetSupportFile12In(loadRpcControlStruct(context, 68),
				getOption, schema, new ArInternalId(revision), new ArInternalId(fieldId),
				converter.toRpcGetSupportFileMask(getOption));
		ArGetSupportFile12Out out = new ArGetSupportFile12Out();
		// The path is stored before the call so that it is in place while the reply is handled.
		setInternalObj(context, filePath);
		arCall(context, 68, in, out);
		
		SupportFile result = null;
		if (converter.isExtendingClassRegistered(context, SupportFile.class)) {
			result = context.getExtendedClassRegistry().newInstance(SupportFile.class);
		}
		else {
			result = new SupportFile();
		}
		
		result.setFilePath(filePath);
		return result;
	}
	
	/**
	 * Procedure 69. It reads the whole local file into memory and sends it with the key's type,
	 * name, field id and file id. The path is also stored in the context's internal object slot.
	 */
	@Override
	protected void ARSetSupportFile(ARServerUser context,
			SupportFile supportFile) throws ARException {
		
		validator.verifyARSetSupportFile(context, supportFile);
		
		byte[] inputBuf = null;
		File srcFile = new File(supportFile.getFilePath());
		try {
			inputBuf = ARFileHandler.readBytesFromFile(srcFile);
		} catch (IOException e) {
			// A read failure becomes ARException 450 carrying the I/O message, and no request is
			// sent.
			throw new ARException(2, 450, e.getLocalizedMessage());
		}
		
		ArSetCreateSupportFile12In setIn = new ArSetCreateSupportFile12In(
				loadRpcControlStruct(context, 69),
				supportFile.getKey().getFileType(), supportFile.getKey().getName(),
				new ArInternalId(supportFile.getKey().getFieldId()),
				new ArInternalId(supportFile.getKey().getFileId()), inputBuf);
		
		ArStatusOnly12Out setOut = new ArStatusOnly12Out();
		setInternalObj(context, supportFile.getFilePath());
		arCall(context, 69, setIn, setOut);
	}

	/**
	 * Procedure 72. It returns the ids of the support files that match option, form, field and
	 * time.
	 */
	@Override
	protected List<Integer> ARGetListSupportFile(ARServerUser context, int option,
			String schema, int fieldId, long timestamp) throws ARException {
		
		validator.verifyARGetListSupportFile(context, option, schema, fieldId, timestamp);
		
		ArGetListSupportFile12In in = new ArGetListSupportFile12In(loadRpcControlStruct(context, 72),
				option, schema, new ArInternalId(fieldId), new ArTimestamp((int) timestamp));
		ArGetListId12Out out = new ArGetListId12Out();
		arCall(context, 72, in, out);
		
		return converter.fromRpcArInternalIdListToList(context, out.getIdList());
	}

	/**
	 * Lists the ids and then fetches each file with its own ARGetSupportFile call, so n ids cost
	 * n+1 round trips. A null path is passed each time, and the list keeps the order of the ids.
	 */
	@Override
	protected List<SupportFile> ARGetListSupportFileObjects(ARServerUser context,
			int mode, String schema, int fieldId, long timestamp) throws ARException {
		
		List<Integer> fileIds = ARGetListSupportFile(context, mode, schema,
				fieldId, timestamp);
		List<SupportFile> result = new ArrayList<SupportFile>(fileIds.size());
		for (int fileId : fileIds) {
			result.add(ARGetSupportFile(context, schema, fileId, mode, fieldId, null));
		}
		return result;
	}
	
	/**
	 * Procedure 71. The file is identified by the key's type, name, field id and file id.
	 */
	@Override
	protected void ARDeleteSupportFile(ARServerUser context,
			SupportFileKey supportFileKey) throws ARException {
		
		validator.verifyARDeleteSupportFile(context, supportFileKey);
		
		arCall(
				context,
				71,
				new ArDeleteSupportFile12In(loadRpcControlStruct(context, 71),
						supportFileKey.getFileType(), supportFileKey.getName(), new ArInternalId(supportFileKey.getFieldId()),
						new ArInternalId(supportFileKey.getFileId())),
						new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 172. It returns the transaction handle bytes decoded with the platform's default
	 * charset.
	 */
	protected String ARBeginClientManagedTransaction(ARServerUser context) throws ARException {
		
		validator.verifyUserContext(context);
		
		ArControlOnly14In in = new ArControlOnly14In(loadRpcControlStruct(context, 172));
		ArBeginTransaction14Out out = new ArBeginTransaction14Out();
		arCall(context, 172, in, out);
		return new String(out.getDbTransactionHandle());
	}
	
	/**
	 * Procedure 173. The commit value is checked by the validator and then sent unchanged.
	 */
	protected void AREndClientManagedTransaction(ARServerUser context, int commit) throws ARException {
		
		validator.verifyAREndTransactionOption(context, commit);
		
		arCall(context, 173, 
				new ArEndTransaction14In(loadRpcControlStruct(context, 173), commit),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 74. It sends an empty reference-type list. The converter builds the Container
	 * subclass from the reply's type, and the other reply parts are copied onto it.
	 */
	@Override
	protected Container ARGetContainer(ARServerUser context,
			String containerName, ContainerCriteria criteria) throws ARException {
		
		validator.verifyARGetContainer(context, containerName, criteria);

		ArGetContainer12In in = new ArGetContainer12In(
				loadRpcControlStruct(context, 74),
				containerName,
				converter.toRpcGetContainerMask(criteria),
				new ArReferenceTypeList());
		ArGetContainer12Out out = new ArGetContainer12Out();
		arCall(context, 74, in, out);
		
		Container container = converter.fromRpcArGetContainer12Out(context, out.getType());
		container.setPermissions(converter.fromRpcArPermissionListToList(context, out.getGroupList()));
		container.setAdminGroupList(converter.fromRpcArInternalIdListToList(context, out.getAdmingrpList()));
		container.setLabel(converter.byteArrayToString(out.getLabel()));
		container.setDescription(converter.byteArrayToString(out.getDescription()));
		container.setReferences(converter.fromRpcArReferenceList8ToList(context, out.getReferences()));
		container.setContainerOwner(converter.fromRpcArContainerOwnerObjList8ToList(context, out.getOwnerObjList()));
		container.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, out.getObjPropList()));
		container.setName(containerName);
		container.setHelpText(converter.byteArrayToString(out.getHelpText()));
		container.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		container.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		container.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));
		container.setDiary(converter.byteArrayToString(out.getChangeDiary()));
		
		return container;
	}
	
	/**
	 * Procedure 78. The boolean getHidden is sent as 1 or 0, and owner and property filters narrow
	 * the listing.
	 */
	@Override
	protected List<ContainerListInfo> ARGetListContainer(ARServerUser context,
			long changedSince, int[] containerTypes, boolean getHidden,
			List<ContainerOwner> ownerList, ObjectPropertyMap propQual) throws ARException {
		
		validator.verifyARGetListContainer(context, changedSince, containerTypes, getHidden, ownerList, propQual);
		
		ArGetListContainer12In in = new ArGetListContainer12In(
			loadRpcControlStruct(context, 78),
			new ArTimestamp((int) changedSince),
			converter.toRpcArContainerTypeList(containerTypes),
			getHidden ? 1 : 0,
			converter.toRpcArContainerOwnerObjList8(ownerList),
			converter.toRpcArPropList(propQual));
		
		ArGetListContainer12Out out = new ArGetListContainer12Out();
		arCall(context, 78, in, out);
		return converter.fromRpcArContainerInfoList8ToList(context, out.getConList());
	}
	
	/**
	 * Procedure 85. It fetches the named containers with optional type, owner and
	 * reserved-reference filters; the converter also receives every query argument.
	 */
	@Override
	protected List<Container> ARGetMultipleContainerObjects(ARServerUser context,
			long timestamp, List<String> containerNames, boolean getHidden,
			int[] containerTypes, List<ContainerOwner> ownerList,
			int[] includeReserved, ContainerCriteria criteria) throws ARException {
		
		validator.verifyARGetMultipleContainerObjects(context, timestamp, containerNames,
				getHidden,	containerTypes, ownerList, includeReserved,	criteria);
		
		ArGetMultipleContainers12In in = new ArGetMultipleContainers12In(
			loadRpcControlStruct(context, 85),
			converter.toRpcArNameList8(containerNames),
			converter.toRpcGetMultContainerMask(criteria),
			new ArTimestamp((int) timestamp),
			converter.toRpcArContainerTypeList(containerTypes),
			getHidden ? 1 : 0,
			converter.toRpcArContainerOwnerObjList8(ownerList),
			converter.toRpcArReferenceTypeList(includeReserved));
		
		ArGetMultipleContainers12Out out = new ArGetMultipleContainers12Out();
		arCall(context, 85, in, out);

		return converter.fromRpcArGetMultipleContainers12Out(context, out, 
				timestamp, containerNames, getHidden,  containerTypes, ownerList, includeReserved, criteria);
	}    
	
	@Override
	protected List<Container> ARGetListContainerObjects(ARServerUser context, long changedSince,
			int[] containerTypes, boolean getHidden, List<ContainerOwner> ownerList,
			ObjectPropertyMap propQual, ContainerCriteria criteria) throws ARException { 

		// The first call applies the caller's filters. The second is then sent with getHidden true
		// and no owner or reserved-type list, since the names are already filtered.
		List<ContainerListInfo> listInfo = ARGetListContainer(
				context, changedSince, containerTypes, getHidden, ownerList, propQual);
		
		List<String> containerNames = new ArrayList<String>(listInfo.size());
		for (ContainerListInfo info : listInfo) {
			containerNames.add(info.getKey());
		}
		return ARGetMultipleContainerObjects(context, changedSince, containerNames,
				true, containerTypes, null, null, criteria);
	}

	/**
	 * Procedure 76. containerHidden is sent as a one-byte ArBoolean, and a change-flag mask is
	 * sent on creation too.
	 */
	@Override
	protected void ARCreateContainer(ARServerUser context, Container container, boolean containerHidden) throws ARException {
		validator.verifyARCreateContainer(context, container, containerHidden);
		
		arCall(context, 76,
				new ArCreateContainer12In(loadRpcControlStruct(context, 76),
						container.getName(),
						converter.toRpcSetContainerMask(container.getChangeFlags()),
						converter.toRpcArPermissionList(container.getPermissions()),
						converter.toRpcArInternalIdList(container.getAdminGroupList()),
						converter.toRpcArContainerOwnerObjList8(container.getContainerOwner()),
						container.getLabel(),
						container.getDescription(),
						container.getType(),
						converter.toRpcArReferenceList8(container.getReferences()),
						new ArBoolean(containerHidden ? (byte) 1 : (byte) 0),
						container.getHelpText(),
						container.getOwner(),
						container.getDiary() == null ? null : container.getDiary().getAppendedText(),
						converter.toRpcArPropList(container.getProperties())),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 75. It has the arguments of creation plus the new name.
	 */
	@Override
	protected void ARSetContainer(ARServerUser context, Container container, boolean containerHidden) throws ARException {
		validator.verifyARSetContainer(context, container, containerHidden);
		
		arCall(context, 75,
				new ArSetContainer12In(loadRpcControlStruct(context, 75),
						container.getName(),
						converter.toRpcSetContainerMask(container.getChangeFlags()),
						container.getNewName(),
						converter.toRpcArPermissionList(container.getPermissions()),
						converter.toRpcArInternalIdList(container.getAdminGroupList()),
						converter.toRpcArContainerOwnerObjList8(container.getContainerOwner()),
						container.getLabel(),
						container.getDescription(),
						container.getType(),
						converter.toRpcArReferenceList8(container.getReferences()),
						new ArBoolean(containerHidden ? (byte) 1 : (byte) 0),
						container.getHelpText(),
						container.getOwner(),
						container.getDiary() == null ? null : container.getDiary().getAppendedText(),
						converter.toRpcArPropList(container.getProperties())),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 77. The container is deleted by name, and propSel is passed unchanged.
	 */
	@Override
	protected void ARDeleteContainer(ARServerUser context, String containerName,
			int propSel) throws ARException {
		
		validator.verifyARDeleteContainer(context, containerName, propSel);
		
		arCall(context, 77,
				new ArDeleteObject12In(loadRpcControlStruct(context, 77),
						containerName, propSel),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 123. Each timestamp key picks one ratio set, and each set comes back as one
	 * string.
	 */
	@Override
	protected List<String> ARGetMultipleCurrencyRatioSets(ARServerUser context,
			List<Timestamp> ratioKeyList) throws ARException {
		
		validator.verifyARGetMultipleCurrencyRatioSets(context, ratioKeyList);
		
		ArGetMultipleCurrencyRatioSets12In in = new ArGetMultipleCurrencyRatioSets12In(
				loadRpcControlStruct(context, 123),
				converter.toRpcArTimestampList(ratioKeyList));
		ArGetMultipleCurrencyRatioSets12Out out = new ArGetMultipleCurrencyRatioSets12Out();
		arCall(context, 123, in, out);
		return converter.fromRpcArTextStringListToList(context, out.getCurrencyRatiosList());
	}
	
	/**
	 * Procedure 125. The mask is built without caller input, and regExp is sent as 1 or 0.
	 */
	@Override
	protected List<EntryPointInfo> ARGetMultipleEntryPoints(ARServerUser context, 
			long timestampCache, List<String> entryPointsCachedList, int[] cacheRefTypes, 
			int cacheId, String tagPattern, boolean regExp) throws ARException {
		
		validator.verifyARGetMultipleEntryPoints(context, timestampCache, entryPointsCachedList, 
				cacheRefTypes, cacheId, tagPattern, regExp);
		
		ArGetMultipleEntryPoints12In in = new ArGetMultipleEntryPoints12In(
				loadRpcControlStruct(context, 125),
				converter.toRpcGetMultEntryPointsMask(),
				new ArTimestamp((int) timestampCache),
				converter.toRpcArNameList8(entryPointsCachedList),
				converter.toRpcArReferenceTypeList(cacheRefTypes),
				converter.toRpcArNameType8(tagPattern),
				cacheId,
				regExp ? 1 : 0);
		ArGetMultipleEntryPoints12Out out = new ArGetMultipleEntryPoints12Out();
		arCall(context, 125, in, out);
		return converter.fromRpcArGetMultipleEntryPoints12Out(context, out);
	}
	
	/**
	 * Procedure 59. The rows come back as a list of value lists, and the total number of matches
	 * is copied onto the result.
	 */
	@Override
	protected SQLResult ARGetListSQL(ARServerUser context, String sqlCmd,
			int maxRetrieve, boolean useLocale) throws ARException {
		
		validator.verifyARGetListSQL(context, sqlCmd, maxRetrieve, useLocale);
		
		ArGetListSQL12In in = new ArGetListSQL12In(loadRpcControlStruct(context, 59),
				sqlCmd, maxRetrieve, useLocale ? 1 : 0);
		
		ArGetListSQL12Out out = new ArGetListSQL12Out();
		arCall(context, 59, in, out);
		SQLResult result = null;
		
		if (converter.isExtendingClassRegistered(context, SQLResult.class)) {
			result = context.getExtendedClassRegistry().newInstance(SQLResult.class, new Class[]{List.class}, 
					converter.fromRpcArValueListListToList(context, out.getValueListList()));
		}
		else {
			result = new SQLResult(converter.fromRpcArValueListListToList(context, out.getValueListList()));
		}

		result.setTotalNumberOfMatches(out.getNumMatches());
		return result;
	}
	
	/**
	 * Procedure 61. It returns the exit status and output string of the command.
	 */
	@Override
	protected ProcessResult ARExecuteProcess(ARServerUser context, String command,
			boolean localized) throws ARException {
		
		validator.verifyARExecuteProcess(context, command, localized);
		
		ArExecuteProcess12In  in  = new ArExecuteProcess12In(loadRpcControlStruct(context, 61), command, localized ? 1 : 0);
		ArExecuteProcess12Out out = new ArExecuteProcess12Out();
		arCall(context, 61, in, out);
		
		ProcessResult result = null;
		if (converter.isExtendingClassRegistered(context, ProcessResult.class)) {
			result = context.getExtendedClassRegistry().newInstance(ProcessResult.class, 
					new Class[]{int.class, String.class}, out.getReturnStatus(),
					converter.byteArrayToString(out.getReturnString()));
	  	  
		}
		else {
			result = new ProcessResult(out.getReturnStatus(), converter.byteArrayToString(out.getReturnString()));
	  	}   
		return result;
	}
	
	/**
	 * Procedure 116. A normal reply is handled as in ARGetListSQL. If the call fails with status
	 * 9100 anywhere in the status list, the reply's first value names the context and command to
	 * run instead. The last status is cleared, and that result is returned, or null when the reply
	 * has no rows. Any other error is rethrown.
	 */
	@Override
	protected SQLResult ARGetListSQLForActiveLink(ARServerUser context, String schema, int actionIndex,
					   					  int maxRetrieve, Timestamp timeToExecute, List<Value> valueList,
					   					  List<Value> permittedField, int forcePermission, boolean useLocale)
					   					  throws ARException {
		
		validator.verifyARGetListSQLForActiveLink(context, schema, actionIndex, maxRetrieve, timeToExecute,
												  valueList, permittedField, forcePermission, useLocale);
		
		ArGetListSQLForActiveLink12In in = new ArGetListSQLForActiveLink12In(
				loadRpcControlStruct(context, 116),
				converter.toRpcArNameType8(schema),
				actionIndex, maxRetrieve, 
				converter.toRpcArTimestamp(timeToExecute),
				converter.toRpcArFieldValueList(valueList),
				converter.toRpcArFieldValueList(permittedField), 
				forcePermission, useLocale ? 1 : 0);
		ArGetListSQLForActiveLink12Out out = new ArGetListSQLForActiveLink12Out();
		SQLResult result = null;
		
		try{
			arCall(context, 116, in, out);
			
			if (converter.isExtendingClassRegistered(context, SQLResult.class)) {
				result = context.getExtendedClassRegistry().newInstance(SQLResult.class, new Class[]{List.class}, 
						converter.fromRpcArValueListListToList(context, out.getValueListList()));
			}
			else {
				result = new SQLResult(converter.fromRpcArValueListListToList(context, out.getValueListList()));
			}
			
			result.setTotalNumberOfMatches(out.getNumMatches());
		}catch(ARException e){
			List<StatusInfo> statusList = e.getLastStatus();
			if(statusList != null && statusList.size()>0 ){
				Iterator<StatusInfo> statusIter = statusList.iterator();
				while(statusIter.hasNext()){
					StatusInfo status = statusIter.next();
					// message 9100: run the returned SQL command through the context it names
					if(status.getMessageNum() == 9100){
						context.setLastStatus(null);
						List<List<Value>> valueListList = converter.fromRpcArValueListListToList(context, out.getValueListList());
						if(valueListList != null && valueListList.size() != 0) {
							// Only the first value of the first row is read. It is turned to
							// bytes, from which the converter derives both the context and the
							// command.
							byte[] outputString = converter.stringToByteArray(((valueListList.get(0)).get(0)).getValue().toString());
							if(outputString != null){
								ARServerUser contextProxy = converter.getContextToUse(context, outputString);
								return contextProxy.getListSQL(converter.getCommandToUse(context, outputString), maxRetrieve, useLocale);
							}
						}
						return null;
					}
				}
			}
			throw e;
		}
		return result;
	}
	
	/**
	 * Procedure 117. It follows the same 9100 pattern as the SQL variant, but reads the reply's
	 * return string and hands the derived command to executeProcess on the derived context.
	 */
	@Override
	protected ProcessResult ARExecuteProcessForActiveLink(ARServerUser context, String schema,
			int actionIndex, int actionType, int workflowConnectType,
			Timestamp timeToExecute, List<Value> valueList,
			List<Value> permittedField, boolean localized)
			throws ARException {
		validator.verifyARExecuteProcessForActiveLink(context, schema, actionIndex, actionType, workflowConnectType,
				  									  timeToExecute, valueList, permittedField, localized);
		
		ArExecuteProcessForActiveLink12In in = new ArExecuteProcessForActiveLink12In(
													loadRpcControlStruct(context, 117),
													converter.toRpcArNameType8(schema),
													actionIndex, actionType, workflowConnectType, 
													converter.toRpcArTimestamp(timeToExecute),
													converter.toRpcArFieldValueList(valueList), 
													converter.toRpcArFieldValueList(permittedField), 
													localized ? 1 : 0);
		ArExecuteProcessForActiveLink12Out out = new ArExecuteProcessForActiveLink12Out();
		
		ProcessResult result = null;
		try{
			arCall(context, 117, in, out);
			
			if (converter.isExtendingClassRegistered(context, ProcessResult.class)) {
				result = context.getExtendedClassRegistry().newInstance(ProcessResult.class, 
						new Class[]{int.class, String.class}, out.getReturnStatus(),
						converter.byteArrayToString(out.getReturnString()));
	
			}
			else {
				result = new ProcessResult(out.getReturnStatus(), converter.byteArrayToString(out.getReturnString()));
			}
		} catch(ARException e) {
			List<StatusInfo> statusList = e.getLastStatus();
			if ((statusList != null) && (statusList.size() > 0)) {
				Iterator<StatusInfo> statusIter = statusList.iterator();
				while (statusIter.hasNext()) {
					StatusInfo status = statusIter.next();
					// message 9100: run the returned command through the context it names
					if (status.getMessageNum() == 9100) {
						context.setLastStatus(null);
						byte[] returnString = out.getReturnString();
						if(returnString != null){
							ARServerUser contextProxy = converter.getContextToUse(context, out.getReturnString());
							return contextProxy.executeProcess(converter.getCommandToUse(context, out.getReturnString()));
						}
						return null;
					}
				}
			}
			throw e;
		}
		return result;
	}
	
	/**
	 * Procedure 33. The user name and password are converted to their RPC types, and it returns
	 * that user's groups.
	 */
	@Override
	protected List<GroupInfo> ARGetListGroup(ARServerUser context, String user,
			String password) throws ARException {
		
		validator.verifyARGetListGroup(context, user, password);
		
		ArGetListGroup12In in = new ArGetListGroup12In(loadRpcControlStruct(context, 33),
				converter.toRpcArAccessNameType(user),
				converter.toRpcPassword(password));
		ArGetListGroup12Out out = new ArGetListGroup12Out();
		arCall(context, 33, in, out);
		
		return converter.fromRpcArGroupInfoList12ToList(context, out.getGroupList());
	}
		
	/**
	 * Procedure 126. It returns the roles of the user within the named application.
	 */
	@Override
	protected List<RoleInfo> ARGetListRole(ARServerUser context,
			String application, String user, String password) throws ARException{ 
		validator.verifyARGetListRole(context, application, user, password);
		
		ArGetListRole12In in = new ArGetListRole12In(loadRpcControlStruct(context, 126),
				converter.toRpcArNameType8(application),
				converter.toRpcArAccessNameType(user),
				converter.toRpcPassword(password));
		ArGetListRole12Out out = new ArGetListRole12Out();
		arCall(context, 126, in, out);
		
		return converter.fromRpcArRoleInfoListToList(context, out.getRoleList());
	}
	
	/**
	 * Procedure 46. The key and the time (cast to int) select which users are listed.
	 */
	@Override
	protected List<UserInfo> ARGetListUser(ARServerUser context, 
			int key, long timestamp) throws ARException{
		
		validator.verifyARGetListUser(context, key, timestamp);
		
		ArGetListUser12In in = new ArGetListUser12In(loadRpcControlStruct(context, 46),
				key, new ArTimestamp((int) timestamp));
		ArGetListUser12Out out = new ArGetListUser12Out();
		arCall(context, 46, in, out);
		
		return converter.fromRpcArUserInfoList12ToList(context, out.getUserList());
	}
	
	/**
	 * Procedure 23. The enable flag is sent as 1 or 0, the error-handling options and name are
	 * passed through, and the diary is handled as elsewhere.
	 */
	@Override
	protected void ARCreateFilter(ARServerUser context, Filter filter) throws ARException {
		validator.verifyARCreateFilter(context, filter);
		
		arCall(context, 23,
			new ArCreateFilter14In(loadRpcControlStruct(context, 23),
					filter.getName(),
					filter.getOrder(),
					converter.toRpcArWorkflowConnectStruct8(filter.getFormList()),
					filter.getOpSet(),
					filter.isEnable() ? 1 : 0,
					converter.toRpcArQualifierStruct8(filter.getQualifier()),
					converter.toRpcArFilterActionList14(filter.getActionList()),
					converter.toRpcArFilterActionList14(filter.getElseList()),
					filter.getHelpText(),
					filter.getOwner(),
					filter.getDiary() == null ? null : filter.getDiary().getAppendedText(),
					converter.toRpcArPropList(filter.getProperties()),
					filter.getErrorFilterOptions(),
					filter.getErrorHandlingFilter()),
			new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 22. Fields are sent as for creation, with the change-flag mask and new name added.
	 */
	@Override
	protected void ARSetFilter(ARServerUser context, Filter filter) throws ARException{
		validator.verifyARSetFilter(context, filter);
		
		arCall(context, 22,
			new ArSetFilter14In(loadRpcControlStruct(context, 22),
					filter.getName(),
					converter.toRpcSetFilterMask(filter.getChangeFlags()), // change flags
					filter.getNewName(),
					filter.getOrder(),
					converter.toRpcArWorkflowConnectStruct8(filter.getFormList()),
					filter.getOpSet(),
					filter.isEnable() ? 1 : 0,
					converter.toRpcArQualifierStruct8(filter.getQualifier()),
					converter.toRpcArFilterActionList14(filter.getActionList()),
					converter.toRpcArFilterActionList14(filter.getElseList()),
					filter.getHelpText(),
					filter.getOwner(),
					filter.getDiary() == null ? null : filter.getDiary().getAppendedText(),
					converter.toRpcArPropList(filter.getProperties()),
					filter.getErrorFilterOptions(),
					filter.getErrorHandlingFilter()),
			new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 21. It builds the result as ActiveLink does, and the filter argument is only
	 * validated.
	 */
	@Override
	protected Filter ARGetFilter(ARServerUser context, String filterName, FilterCriteria criteria, Filter filter) throws ARException{
		validator.verifyARGetFilter(context, filterName, criteria, filter);
		
		ArNameMask12In in = new ArNameMask12In(
				loadRpcControlStruct(context, 21),
				filterName, converter.toRpcGetFilterMask(criteria));
		ArGetFilter14Out out = new ArGetFilter14Out();
		arCall(context, 21, in, out);
		
		// RPC return value to Filter object
		Filter result  = null;
		if (converter.isExtendingClassRegistered(context, Filter.class)) {
			result = context.getExtendedClassRegistry().newInstance(Filter.class);
		}
		else {
			result = new Filter();
		}
		
		result.setName(filterName);
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		result.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));
		result.setHelpText(converter.byteArrayToString(out.getHelpText()));
		result.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(out.getChangeDiary()));		
		result.setOrder(out.getOrder());
		result.setFormList(converter.fromRpcArWorkflowConnectStruct8(context, out.getWorkflowConnect()));

		// As in ARGetActiveLink, but the session object type is 5. It runs after the form list is
		// set so that the primary form is known.
		Session session = context.getSession();
		session.setCurrentObjectType(5);
		session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
		session.setCurrentLocalForm(result.getPrimaryForm());
		session.setCurrentRemoteForm(result.getPrimaryForm());
		session.setCurrentFieldId(8);

		result.setOpSet(out.getOpSet());
		result.setEnable(0 != out.getEnable());
		result.setQualifier(converter.fromRpcArQualifierStruct8(context, out.getQuery()));
		result.setActionList(converter.fromRpcArFilterActionList14ToList(context, out.getActionList()));
		result.setElseList(converter.fromRpcArFilterActionList14ToList(context, out.getElseList()));
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, out.getObjPropList()));
		result.setErrorFilterOptions(out.getErrorFilterOptions());
		result.setErrorHandlingFilter(
				converter.byteArrayToString(out.getErrorFilterName().value));

		return result ;
	}
	
	/**
	 * Procedure 25. It returns filter names for the form changed since the time.
	 */
	@Override
	protected List<String> ARGetListFilter(ARServerUser context, String schema, long changedSince, ObjectPropertyMap propQual) throws ARException{
		
		validator.verifyARGetListFilter(context, schema, changedSince, propQual);
		
		ArGetListByNameAndProps12In in = new ArGetListByNameAndProps12In(
				loadRpcControlStruct(context, 25),
				schema, new ArTimestamp((int) changedSince), converter.toRpcArPropList(propQual));
		ArGetListOfNames12Out out = new ArGetListOfNames12Out();
		arCall(context, 25, in, out);
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}
	
	/**
	 * An empty or null listing returns a new empty list; otherwise all names go to
	 * ARGetMultipleFilters in one call.
	 */
	@Override
	protected List<Filter> ARGetListFilterObjects(ARServerUser context, String name, long timestamp, FilterCriteria propQual) throws ARException{ 
		
		List<String> filterNames = ARGetListFilter(context, name, timestamp, null);
		if ((filterNames == null) || (filterNames.size() == 0)) 
			return new ArrayList<Filter>();

		return ARGetMultipleFilters(context, timestamp, filterNames, propQual);
	} 
	
	/**
	 * Procedure 83. It fetches all named filters at once under the criteria mask.
	 */
	@Override
	protected List<Filter> ARGetMultipleFilters(ARServerUser context,
			long timestamp, List<String> filterList, FilterCriteria criteria) throws ARException{
		
		validator.verifyARGetMultipleFilters(context, timestamp, filterList, criteria);
		
		ArNameListAndTime12In in = new ArNameListAndTime12In(
				loadRpcControlStruct(context, 83),
				converter.toRpcArNameList8(filterList),
				converter.toRpcGetMultipleFilterMask(criteria),
				new ArTimestamp((int) timestamp));
		
		ArGetMultipleFilters14Out out = new ArGetMultipleFilters14Out();
		arCall(context, 83, in, out); 
		return converter.fromRpcArGetMultipleFilters14Out(context, out, timestamp, filterList, criteria);
	}
	
	/**
	 * Procedure 24. The filter is deleted by name, and propQual is passed unchanged.
	 */
	@Override
	protected void ARDeleteFilter(ARServerUser context, String name, int propQual) throws ARException{
		validator.verifyARDeleteFilter(context, name, propQual);
		
		arCall(context, 24,
				new ArDeleteObject12In(loadRpcControlStruct(context, 24), 
						name, propQual),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 50. The escalation timing is converted to its RPC struct, and the actions use the
	 * filter action converter.
	 */
	@Override
	protected void ARCreateEscalation(ARServerUser context, Escalation escalation) throws ARException{
		validator.verifyARCreateEscalation(context, escalation);
		
		arCall(context, 50,
				new ArCreateEscalation14In(
						loadRpcControlStruct(context, 50),
						escalation.getName(),
						converter.toRpcArEscalationTmStruct(escalation.getEscalationTm()),
						converter.toRpcArWorkflowConnectStruct8(escalation.getFormList()),
						escalation.isEnable() ? 1 : 0,
						converter.toRpcArQualifierStruct8(escalation.getQualifier()),
						converter.toRpcArFilterActionList14(escalation.getActionList()),
						converter.toRpcArFilterActionList14(escalation.getElseList()),
						escalation.getHelpText(),
						escalation.getOwner(),
						escalation.getDiary() == null ? null : escalation.getDiary().getAppendedText(),
						converter.toRpcArPropList(escalation.getProperties())),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 49. The change-flag mask and new name control the update.
	 */
	@Override
	protected void ARSetEscalation(ARServerUser context, Escalation escalation) throws ARException{
		validator.verifyARSetEscalation(context, escalation);
		
		arCall(context, 49,
				new ArSetEscalation14In(
						loadRpcControlStruct(context, 49),
						escalation.getName(),
						converter.toRpcSetEscalationMask(escalation.getChangeFlags()),
						escalation.getNewName(),
						converter.toRpcArEscalationTmStruct(escalation.getEscalationTm()),
						converter.toRpcArWorkflowConnectStruct8(escalation.getFormList()),
						escalation.isEnable() ? 1 : 0,
						converter.toRpcArQualifierStruct8(escalation.getQualifier()),
						converter.toRpcArFilterActionList14(escalation.getActionList()),
						converter.toRpcArFilterActionList14(escalation.getElseList()),
						escalation.getHelpText(),
						escalation.getOwner(),
						escalation.getDiary() == null ? null : escalation.getDiary().getAppendedText(),
						converter.toRpcArPropList(escalation.getProperties())),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 48. The session object type is set to 9 after the form list, as for filters and
	 * active links.
	 */
	@Override
	protected Escalation ARGetEscalation(ARServerUser context, 
			String escalationName, EscalationCriteria criteria, Escalation escalation) throws ARException{
		validator.verifyARGetEscalation(context, escalationName, criteria, escalation);
		
		ArNameMask12In in = new ArNameMask12In(
				loadRpcControlStruct(context, 48),
				escalationName, converter.toRpcGetEscalationMask(criteria));
		ArGetEscalation14Out out = new ArGetEscalation14Out();
		arCall(context, 48, in, out);
		
		Escalation result  = null;
		if (converter.isExtendingClassRegistered(context, Escalation.class)) {
			result = context.getExtendedClassRegistry().newInstance(Escalation.class);
		}
		else {
			result = new Escalation();
		}
		
		result.setName(escalationName);
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		result.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));
		result.setHelpText(converter.byteArrayToString(out.getHelpText()));
		result.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(out.getChangeDiary()));		
		
		result.setEscalationTm(
				converter.fromRpcArEscalationTmStructToEscalationTimeCriteria(
						context, out.getEscalationTm()));
		result.setFormList(converter.fromRpcArWorkflowConnectStruct8(context, out.getWorkflowConnect()));

		Session session = context.getSession();
		session.setCurrentObjectType(9);
		session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
		session.setCurrentLocalForm(result.getPrimaryForm());
		session.setCurrentRemoteForm(result.getPrimaryForm());
		session.setCurrentFieldId(8);

		result.setEnable(0 != out.getEnable());
		result.setQualifier(converter.fromRpcArQualifierStruct8(context, out.getQuery()));
		result.setActionList(converter.fromRpcArFilterActionList14ToList(context, out.getActionList()));
		result.setElseList(converter.fromRpcArFilterActionList14ToList(context, out.getElseList()));
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, out.getObjPropList()));
		
		return result ;
	}
	
	/**
	 * Procedure 52. It returns escalation names for the form changed since the time.
	 */
	@Override
	protected List<String> ARGetListEscalation(ARServerUser context,
			String schema, long changedSince, ObjectPropertyMap propQual) throws ARException{
		validator.verifyARGetListEscalation(context, schema, changedSince, propQual);
		
		ArGetListByNameAndProps12In in = new ArGetListByNameAndProps12In(
				loadRpcControlStruct(context, 52),
				schema,	new ArTimestamp((int) changedSince), converter.toRpcArPropList(propQual));
		ArGetListOfNames12Out out = new ArGetListOfNames12Out();
		arCall(context, 52, in, out);
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}
	
	@Override
	protected List<Escalation> ARGetListEscalationObjects(ARServerUser context,
			String schema, long changedSince, EscalationCriteria criteria) throws ARException{
		// Unlike the filter and active-link versions, the list is passed on even when empty, so
		// procedure 84 is sent in every case.
		List<String> escalationNames = ARGetListEscalation(context, schema, changedSince, null);
		return ARGetMultipleEscalations(context, changedSince, escalationNames, criteria);
	}
	
	/**
	 * Procedure 84. It fetches all named escalations under the criteria mask.
	 */
	protected List<Escalation> ARGetMultipleEscalations(ARServerUser context,
			long changedSince, List<String> escalationNameList, EscalationCriteria criteria) throws ARException{
		validator.verifyARGetMultipleEscalations(context, changedSince, escalationNameList, criteria);
		
		ArNameListAndTime12In in = new ArNameListAndTime12In(
				loadRpcControlStruct(context, 84),
				converter.toRpcArNameList8(escalationNameList),
				converter.toRpcGetMultipleEscalationMask(criteria),
				new ArTimestamp((int) changedSince));
		
		ArGetMultipleEscalations14Out out = new ArGetMultipleEscalations14Out();
		arCall(context, 84, in, out); 
		return converter.fromRpcArGetMultipleEscalations14Out(context, out, 
				changedSince, escalationNameList, criteria);
	} 
	
	/**
	 * Procedure 51. The escalation is deleted by name, and propSel is passed unchanged.
	 */
	@Override
	protected void ARDeleteEscalation(ARServerUser context, String name, int propSel) throws ARException{
		validator.verifyARDeleteEscalation(context, name, propSel);
		
		arCall(context, 51,
				new ArDeleteObject12In(loadRpcControlStruct(context, 51),
						name, propSel),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 99. It returns the localized value together with its timestamp.
	 */
	@Override
	protected LocalizedValueInfo ARGetLocalizedValue(ARServerUser context, LocalizedValueCriteria mask, LocalizedRequestInfo request) throws ARException{
		validator.verifyARGetLocalizedValue(context, mask, request);
		
		ArGetLocalizedValue12In in = new ArGetLocalizedValue12In(
				loadRpcControlStruct(context, 99),
				converter.toRpcArLocalizedRequestStruct(request),
				converter.toRpcGetLocalizedValMask(mask));
		ArGetLocalizedValue12Out out = new ArGetLocalizedValue12Out();
		arCall(context, 99, in, out);
		
		LocalizedValueInfo result  = null;
		if (converter.isExtendingClassRegistered(context, LocalizedValueInfo.class)) {
			result = context.getExtendedClassRegistry().newInstance(LocalizedValueInfo.class, 
					new Class[]{Value.class, Timestamp.class}, 
					converter.fromRpcArValueStruct(context, out.getLocalizedValue()), 
					converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		}
		else {
			result = new LocalizedValueInfo(
					converter.fromRpcArValueStruct(context, out.getLocalizedValue()),
					converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		}		
		return result;
	}
	
	/**
	 * Procedure 114. It builds one LocalizedValueInfo per position in the reply.
	 */
	@Override
	protected List<LocalizedValueInfo> ARGetMultipleLocalizedValues(ARServerUser context, LocalizedValueCriteria mask, List<LocalizedRequestInfo> requestList) throws ARException{
		validator.verifyARGetMultipleLocalizedValues(context, mask, requestList);
		
		ArGetMultipleLocalizedValues12In in = new ArGetMultipleLocalizedValues12In(loadRpcControlStruct(context, 114),
				converter.toRpcArLocalizedRequestList(requestList), converter.toRpcGetLocalizedValMask(mask));
		ArGetMultipleLocalizedValues12Out out = new ArGetMultipleLocalizedValues12Out();
		arCall(context, 114 , in, out);
		
		List<LocalizedValueInfo> result = new ArrayList<LocalizedValueInfo>();
		
		// The count is the timestamp count when there are any timestamps, else the value count.
		// For example, 0 timestamps and 3 values give 3 items whose time is null, while 2
		// timestamps and 2 values give 2 items.
		int n = (out.timestampList.value.length != 0) ? out.timestampList.value.length : out.localizedValueList.value.length;
		for (int i = 0; i < n; i++) {
			Timestamp t = null;
			Value v = null;
			
			// Each index is checked against its own array, so when one list is shorter, the
			// missing timestamp or value stays null rather than raising an index error.
			if (i < out.timestampList.value.length) {
				t = converter.fromRpcArTimestampToTimestamp(context, out.timestampList.value[i]);
			}
			
			if (i < out.localizedValueList.value.length) {
				v = converter.fromRpcArValueStruct(context, out.localizedValueList.value[i]);
			}
			
			if (converter.isExtendingClassRegistered(context, LocalizedValueInfo.class)) {
				result.add(context.getExtendedClassRegistry().newInstance(LocalizedValueInfo.class, 
						new Class[] {Value.class, Timestamp.class},
						v, t));
			}
			else {
				result.add(new LocalizedValueInfo(v, t));
			} 
		}
		return result;
	}
	
	/**
	 * Procedure 107. The case options are converted by the converter, and it returns the candidate
	 * fields per case.
	 */
	@Override
	protected List<ExtFieldCandidatesInfo> ARGetMultipleExtFieldCandidates(ARServerUser context, Object[] caseOptions) throws ARException{
			validator.verifyARGetMultipleExtFieldCandidates(context, caseOptions);
			
			ArGetMultipleExtFieldCandidates12In in = new ArGetMultipleExtFieldCandidates12In(
					loadRpcControlStruct(context, 107),
					converter.toRpcArGetMultipleExtField(caseOptions));
			ArGetMultipleExtFieldCandidates14Out out = new ArGetMultipleExtFieldCandidates14Out();
			arCall(context, 107, in, out);
			
			return converter.fromRpcArGetMultipleExtFieldCandidates14Out(context, out); 
	}
	
	/**
	 * Procedure 106. loc is sent as given, and the reply's schema list becomes candidate forms.
	 */
	@Override
	protected List<ExtFormCandidatesInfo> ARGetListExtFormCandidates(ARServerUser context, int loc) throws ARException{
		validator.verifyARGetListExtFormCandidates(context, loc);
		
		ArGetListExtSchemaCandidates12In in = new ArGetListExtSchemaCandidates12In(
				loadRpcControlStruct(context, 106), loc);
		ArGetListExtSchemaCandidates12Out out = new ArGetListExtSchemaCandidates12Out();
		arCall(context, 106, in, out);
		
		return converter.fromRpcArCompoundSchemaList12ToList(context, out.getSchema());
	}
	
	/**
	 * Procedure 35. The definition text is converted into the import buffer, and only status comes
	 * back.
	 */
	@Override
	protected void ARImport(ARServerUser context, List<StructItemInfo> structItems, String objectDefs, int options) throws ARException{
		validator.verifyARImport(context, structItems, options, objectDefs);
		
		ArImport14In in = new ArImport14In(
				loadRpcControlStruct(context, 35),
				converter.toRpcArStructItemList8(structItems),
				converter.toRpcArImportBuf(objectDefs),
				options);
		arCall(context, 35, in, new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 34. It returns the exported definitions as a String converted from the output
	 * buffer.
	 */
	@Override
	protected String ARExport(ARServerUser context, List<StructItemInfo> structItems, String server, int options, WorkflowLockInfo wfLockInfo) throws ARException{
		validator.verifyARExport(context, structItems, server, options, wfLockInfo);
		
		ArExport12In in = new ArExport12In(
				loadRpcControlStruct(context, 34),
				converter.toRpcArStructItemList8(structItems),
				server,	options, converter.toRpcArWorkflowLockStruct12(wfLockInfo));
		ArStatusBuffer12Out out = new ArStatusBuffer12Out();
		arCall(context, 34, in, out);
		return converter.fromRpcArExportBuf(out.getOutputBuf());
	}

	/**
	 * Writes an export to a file. The buffer is decoded with the server charset (utf-8 when none)
	 * in chunks of 2048 chars. The charset name is stamped into the first chunk, and the file is
	 * written with the charset found on its first line. On Windows, "\n" becomes the line
	 * separator. An empty export writes nothing and opens no file.
	 */
	@Override
	protected void ARExport(ARServerUser context,
			List<StructItemInfo> structItems, String server, int options,
			WorkflowLockInfo wfLockInfo, String filePath,
			boolean isAppend) throws ARException, IOException {
		
		final boolean isWindows=System.getProperty("os.name").contains("Win");
		final String lineSep=System.getProperty("line.separator");
		final byte[] buf=exportBytes(context, structItems, server, options, wfLockInfo);
		String serverCharSet=getServerCharSetName(null);
		
		if (null==serverCharSet){
			serverCharSet="utf-8";
		}
		boolean isJapaneseLocale=false;
		// Only the exact name "EUC_JP" sets the flag that makes decodeChunk re-read each chunk
		// through SJIS bytes.
		if (serverCharSet.equals("EUC_JP")){
			isJapaneseLocale=true;
		}
		BufferedReader bufRead=null;
		BufferedWriter bufWr=null;
		
		try {
			bufRead=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf),serverCharSet));
			final char[] readBuf=new char[2048];
			String result=null;
			int i=bufRead.read(readBuf);
			if (i!=-1) result= decodeChunk(i, readBuf, isWindows, isJapaneseLocale, lineSep);
			if (result!=null){
				// The charset name is added to the first chunk only. The writer's charset is then
				// parsed back from that chunk's first line, so later chunks are written in the
				// same encoding.
				result=ARFileHandler.addCharSetNameToDef(result, "UTF-8");
				final String charSet=ARFileHandler.parseForCharsetName(ARFileHandler.getFirstLine(result));
				bufWr=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath,!isAppend),charSet));
				bufWr.write(result);
				while ((i=bufRead.read(readBuf))!=-1) {
					result= decodeChunk(i, readBuf, isWindows, isJapaneseLocale, lineSep);
					bufWr.write(result);
				}
			}
		} finally {
			// The writer is flushed and closed before the reader, also when writing failed.
			if (bufWr!=null){
				bufWr.flush();
				bufWr.close();
			}
			if (bufRead!=null){
				bufRead.close();
			}
		}
	}
	
	/**
	 * Makes a String of the chars read into the buffer. When i is less than the buffer length,
	 * only the first i chars are used: with 2048-char buffers, a final read of 300 chars yields
	 * 300 chars. With cnvtSJIS, the text is encoded as SJIS and decoded as windows-31j. With
	 * replaceNLs, each "\n" becomes lineSep, for example "\r\n".
	 */
	private String decodeChunk(final int i,final char[] c,final boolean replaceNLs,final boolean cnvtSJIS,final String lineSep) throws UnsupportedEncodingException{
		String newStr=null;
		if (i<c.length){
			newStr=new String(c, 0, i);
		} else {
			newStr=new String(c);
		}
		if (cnvtSJIS) newStr=new String(newStr.getBytes("SJIS"),"windows-31j");
		if (replaceNLs){
			newStr=newStr.replace("\n", lineSep);
		}
		return newStr;
	}
	
	/**
	 * Procedure 34, as in ARExport, but it returns the raw output bytes without decoding so that
	 * the caller can choose the charset.
	 */
	private byte[] exportBytes(ARServerUser context,
			List<StructItemInfo> structItems, String server, int options,
			WorkflowLockInfo wfLockInfo) throws ARException{
		validator.verifyARExport(context, structItems, server, options, wfLockInfo);
		
		ArExport12In in = new ArExport12In(
				loadRpcControlStruct(context, 34),
				converter.toRpcArStructItemList8(structItems),
				server,	options, converter.toRpcArWorkflowLockStruct12(wfLockInfo));
		ArStatusBuffer12Out out = new ArStatusBuffer12Out();
		arCall(context, 34, in, out);
		return out.getOutputBuf();
	}


	
	/**
	 * Procedure 45. It returns the output buffer as a String and skips the validator.
	 */
	@Override
	protected String ARExportFile(ARServerUser context, String name) throws ARException{
		ArExportFile12In in = new ArExportFile12In(
				loadRpcControlStruct(context, 45),
				name);
		ArStatusBuffer12Out out = new ArStatusBuffer12Out(); 
		arCall(context, 45, in, out);
		return converter.byteArrayToString(out.getOutputBuf());
	}
	
	/**
	 * Procedure 109. It returns whether the named license type is valid, as a LicenseValidInfo.
	 */
	@Override
	protected LicenseValidInfo ARValidateLicense(ARServerUser context, String type) throws ARException{
		validator.verifyARValidateLicense(context, type);
		
		ArValidateLicense12In in = new ArValidateLicense12In(
				loadRpcControlStruct(context, 109),
				converter.toRpcArLicenseNameType(type));
		ArValidateLicense12Out out = new ArValidateLicense12Out();
		arCall(context, 109, in, out);
		
		return converter.fromRpcArLicenseValidStructToLicenseValidInfo(context, out.getLicenseValid());
	}
	
	/**
	 * Procedure 110. It returns one validity result per name in the list.
	 */
	@Override
	protected List<LicenseValidInfo> ARValidateMultipleLicenses(ARServerUser context, List<String> nameList) throws ARException{
		validator.verifyARValidateMultipleLicenses(context, nameList);
		
		ArValidateMultipleLicenses12In in = new ArValidateMultipleLicenses12In(
				loadRpcControlStruct(context, 110),
				converter.toRpcArLicenseNameList(nameList));
		ArValidateMultipleLicenses12Out out = new ArValidateMultipleLicenses12Out();
		arCall(context, 110, in, out);
		
		return converter.fromRpcArValidateMultipleLicenses12Out(context, out);
	}

	
	/**
	 * Procedure 111. It returns the license entries for the product name.
	 */
	@Override
	protected List<LicenseInfo> ARGetListLicense(ARServerUser context, String productName) throws ARException{
		validator.verifyARGetListLicense(context, productName);
		
		ArGetListLicense12In in = new ArGetListLicense12In(
				loadRpcControlStruct(context, 111),
				converter.toRpcArLicenseNameType(productName));
		ArGetListLicense12Out out = new ArGetListLicense12Out();
		arCall(context, 111, in, out);
		
		return converter.fromRpcArLicenseInfoListToList(context, out.getLicenseInfoList());
	}
	
	/**
	 * Procedure 127. It returns the state names the server defines.
	 */
	@Override
	protected List<String> ARGetListApplicationState(ARServerUser context) throws ARException{
		validator.verifyARGetListApplicationState(context);
		
		ArGetListApplicationState12In in = new ArGetListApplicationState12In(
				loadRpcControlStruct(context, 127));
		
		ArGetListApplicationState12Out out = new ArGetListApplicationState12Out();
		arCall(context, 127, in, out);

		return converter.fromRpcArNameList8ToList(context, out.getStateNameList());
	}
	
	/**
	 * Procedure 128. It returns the current state name of the named application.
	 */
	@Override
	protected String ARGetApplicationState(ARServerUser context, String aRSName) throws ARException{
		
		validator.verifyARGetApplicationState(context, aRSName);
		
		ArGetApplicationState12In in = new ArGetApplicationState12In(
				loadRpcControlStruct(context, 128),
				converter.toRpcArNameType8(aRSName));	
		
		ArGetApplicationState12Out out = new ArGetApplicationState12Out();
		arCall(context, 128, in, out);
		
		return converter.byteArrayToString(out.getCurrentStateName().getValue());
	}
	
	/**
	 * Procedure 129. It sets the named application to the given state.
	 */
	@Override
	protected void ARSetApplicationState(ARServerUser context, String aRSName, String stateName) throws ARException{
		validator.verifyARSetApplicationState(context, aRSName, stateName);
		
		arCall(context, 129,
				new ArSetApplicationState12In(
						loadRpcControlStruct(context, 129),
						converter.toRpcArNameType8(aRSName),
						converter.toRpcArNameType8(stateName)), 
						new ArStatusOnly12Out());
	}

	/**
	 * Procedure 163. It takes no arguments beyond the control block and returns change times keyed
	 * by Integer.
	 */
	protected HashMap<Integer, ObjectOperationTimes> ARGetObjectChangeTimes(ARServerUser context) throws ARException {
		ArControlOnly14In in = new ArControlOnly14In(loadRpcControlStruct(context, 163));
		ArGetObjectChangeTimesOut out = new ArGetObjectChangeTimesOut();
		arCall(context, 163, in, out);
		return converter.fromRpcArGetObjectChangeTimesToHashMap(out);
	}


	
	/**
	 * Procedure 155. Image data is built from the reply buffer. The session records object type 17
	 * and this server, but no form or field.
	 */
	protected Image ARGetImage(ARServerUser context, String name, ImageCriteria criteria) throws ARException{
		validator.verifyARGetImage(context, name, criteria);
		
		ArNameMask12In in = new ArNameMask12In(
				loadRpcControlStruct(context, 155),
				name, converter.toRpcGetImageMask(criteria));
		ArGetImage14Out out = new ArGetImage14Out();
		arCall(context, 155, in, out);
		
		Image result  = null;
		if (converter.isExtendingClassRegistered(context, Image.class)) {
			result = context.getExtendedClassRegistry().newInstance(Image.class);
		}
		else {
			result = new Image();
		}
		
		result.setName(name);
		result.setType(converter.byteArrayToString(out.getImageType()));
		result.setCheckSum(converter.byteArrayToString(out.getCheckSum()));
		result.setDescription(converter.byteArrayToString(out.getDescription()));
		result.setLastUpdateTime(converter.fromRpcArTimestampToTimestamp(context, out.getTimestamp()));
		result.setLastChangedBy(converter.byteArrayToString(out.getLastChanged().getValue()));
		result.setHelpText(converter.byteArrayToString(out.getHelpText()));
		result.setOwner(converter.byteArrayToString(out.getOwner().getValue()));
		result.setDiary(converter.byteArrayToString(out.getChangeDiary()));		
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, out.getObjPropList()));		
		result.setProperties(converter.fromRpcArPropListToObjectPropertyMap(context, out.getObjPropList()));		
		result.setImageData(new ImageData(out.buf.getContent()));
		
		Session session = context.getSession();
		session.setCurrentObjectType(17);
		session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
		
		return result;
	}
	
	/**
	 * Procedure 166. It fetches the named images changed since the time under the mask.
	 */
	protected List<Image> ARGetMultipleImages(ARServerUser context, long timestamp, List<String> nameList, ImageCriteria mask) throws ARException{
		validator.verifyARGetMultipleImages(context, timestamp, nameList, mask);
		
		ArGetMultipleImages14In in = new ArGetMultipleImages14In(loadRpcControlStruct(context, 166),
				converter.toRpcArNameList8(nameList),
				new ArTimestamp((int) timestamp),
				converter.toRpcGetMultipleImageMask(mask));
		
		ArGetMultipleImages14Out out = new ArGetMultipleImages14Out(); 
		arCall(context, 166, in, out);
		
		return converter.fromRpcArGetMultipleImages14Out(context, out);
	}
	
	/**
	 * Lists images by wrapping the one name in a list and passing no charset. Only a non-empty
	 * result is fetched with ARGetMultipleImages; otherwise a new empty list is returned.
	 */
	protected List<Image> ARGetListImageObjects(ARServerUser context, String name, long timestamp, ImageCriteria propQual) throws ARException{
		List<Image> result = null;
		
		List<String> imageNameList = new ArrayList<String>();
		imageNameList.add(name);
		
		List<String> l = ARGetListImage(context, imageNameList, timestamp, null);
		if (l.size() != 0) {
			result = ARGetMultipleImages(context, timestamp, l, propQual);
		}
		else {
			result = new ArrayList<Image>();
		}
		return result;
	}
	
	/**
	 * Procedure 156. It uses the same request type as creation, and the change-flag mask and new
	 * name drive the update.
	 */
	protected void ARSetImage(ARServerUser context, Image image) throws ARException{
		validator.verifyARSetImage(context, image);
		
		arCall(context, 156,
				new ArSetCreateImage14In(loadRpcControlStruct(context, 156),
						image.getName(),
						converter.toRpcSetCreateImageMask(image.getChangeFlags()),
						image.getNewName(),
						image.getType(),
						image.getDescription(),
						image.getHelpText(),
						image.getOwner(),
						image.getDiary() == null ? null : image.getDiary().getAppendedText(),
						converter.toRpcArPropList(image.getProperties()),
						converter.toRpcArImageDataStruct(image.getImageData())),
						new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 157. It sends the same fields as ARSetImage, under the create procedure.
	 */
	protected void ARCreateImage(ARServerUser context, Image image) throws ARException{
		validator.verifyARCreateImage(context, image);
		
		arCall(context, 157,
				new ArSetCreateImage14In(loadRpcControlStruct(context, 157),
						image.getName(),
						converter.toRpcSetCreateImageMask(image.getChangeFlags()),
						image.getNewName(),
						image.getType(),
						image.getDescription(),
						image.getHelpText(),
						image.getOwner(),
						image.getDiary() == null ? null : image.getDiary().getAppendedText(),
						converter.toRpcArPropList(image.getProperties()),
						converter.toRpcArImageDataStruct(image.getImageData())), 
						new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 158. force is sent as a one-byte ArBoolean, with true as 1 and false as 0.
	 */
	protected void ARDeleteImage(ARServerUser context, String name, boolean force) throws ARException{
		validator.verifyARDeleteImage(context, name, force);
		
		ArBoolean ar_b = new ArBoolean(force ? (byte) 1 : (byte) 0);
		arCall(context, 158,
				new ArDeleteImage14In(loadRpcControlStruct(context, 158),
						name, ar_b),
				new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 154. The names, time and charSet are sent as given, and it returns matching image
	 * names.
	 */
	protected List<String> ARGetListImage(ARServerUser context, List<String> nameList, long timestamp, String charSet) throws ARException{
		validator.verifyARGetListImage(context, nameList, timestamp, charSet);
		
		ArGetListImage14In in = new ArGetListImage14In(
				loadRpcControlStruct(context, 154),
				new ArTimestamp((int) timestamp),
				converter.toRpcArNameList8(nameList),
				charSet);
		ArGetListOfNames12Out out = new ArGetListOfNames12Out();
		arCall(context, 154, in, out);
		
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}
	
	/**
	 * Procedure 102. It registers this machine's local address and the server's resolved address.
	 * A lookup failure for either host becomes ARException 9085 before anything is sent.
	 */
	@Override
	protected void ARRegisterForAlerts(ARServerUser context, int arrsAlert, int temporary) throws ARException{
		
		validator.verifyUserContext(context);
		
		InetAddress host;
		try {
			host = InetAddress.getLocalHost();
			InetAddress server = InetAddress.getByName(context.getServer());
		
			arCall(context, 102,
					new ArRegisterForNotifications12In(
							loadRpcControlStruct(context, 102),
							host.getHostAddress(),
							arrsAlert,
							temporary,
							server.getHostAddress()),
					new ArStatusOnly12Out());
		} catch (UnknownHostException e) {
			throw new ARException(2, 9085, e.getLocalizedMessage());
		}		
	}
	
	/**
	 * Procedure 103. It uses the same request type as registration, with the temporary argument
	 * fixed at 0; lookup failures map to 9085 as well.
	 */
	@Override
	protected void ARDeregisterForAlerts(ARServerUser context, int arrsAlert) throws ARException{
		
		
		validator.verifyUserContext(context);
		
		InetAddress host;
		try {
			host = InetAddress.getLocalHost();
			InetAddress server = InetAddress.getByName(context.getServer());
		
			arCall(context, 103,
					new ArRegisterForNotifications12In(
							loadRpcControlStruct(context, 103),
							host.getHostAddress(),
							arrsAlert,
							0,
							server.getHostAddress()),
					new ArStatusOnly12Out());
		} catch (UnknownHostException e) {
			throw new ARException(2, 9085, e.getLocalizedMessage());
		}		
		
	}
	
	/**
	 * Procedure 115. The qualification is converted with toRpcArQualifierStruct, not the version-8
	 * converter used elsewhere, and the reply's count is returned.
	 */
	@Override
	protected int ARGetAlertCount(ARServerUser context, QualifierInfo qualification) throws ARException{
		
		validator.verifyUserContext(context);
		
		ArGetNotificationCount12In in = new ArGetNotificationCount12In(
				loadRpcControlStruct(context, 115),
				converter.toRpcArQualifierStruct(qualification));
		
		ArGetNotificationCount12Out out = new ArGetNotificationCount12Out();
		arCall(context, 115, in, out);
		return out.getNotifCount();
		
	}
	
	/**
	 * Procedure 104. It returns the names of users registered for alerts.
	 */
	@Override
	protected List<String> ARGetListAlertUser(ARServerUser context) throws ARException{
		
		validator.verifyUserContext(context);
		
		ArGetListNotificationUser12In in = new ArGetListNotificationUser12In(
				loadRpcControlStruct(context, 104));
	
		ArGetListOfNames12Out out = new ArGetListOfNames12Out(
				loadRpcControlStruct(context, 104), 
				null, 
				null);
		
		arCall(context, 104, in, out);
		
		return converter.fromRpcArTextStringListToList(context, out.getNameList());
	}
	
	/**
	 * Creates an alert event as an entry whose field ids each carry one argument. The entry is
	 * sent through procedure 3, the create-entry call, and the new entry id is returned.
	 */
	@Override
	protected String ARCreateAlertEvent(ARServerUser context, String alertUser, String alertPassword,
			int alertEventTemp, String sender, String subject, String serverName, String eventList)
					throws ARException
	{
		validator.verifyUserContext(context);
		
		Entry alertEntry = new Entry();
		
		alertEntry.put(Integer.valueOf(2), new Value(alertUser));
		alertEntry.put(Integer.valueOf(704), new Value(alertPassword)); 
		alertEntry.put(Integer.valueOf(705), new Value(alertEventTemp)); 
		alertEntry.put(Integer.valueOf(4), new Value(sender)); 
		alertEntry.put(Integer.valueOf(703), new Value(subject)); 
		alertEntry.put(Integer.valueOf(701), new Value(serverName)); 
		alertEntry.put(Integer.valueOf(702), new Value(eventList)); 
	
		
		// The value from ProxyManager's ServerVersion for this server and port is what goes into
		// the form-name slot of the request.
		ServerVersion sver = ProxyManager.getARServerContext(context.getServer(), context.getPort());
		ArCreateEntry12In in = new ArCreateEntry12In(
				loadRpcControlStruct(context, 3),
				sver.getVersion(),
				converter.toRpcArFieldValueList(alertEntry));
		
		ArCreateEntry12Out out = new ArCreateEntry12Out();
		arCall(context, 3, in, out);
		
		return converter.byteArrayToString(out.getEntryId().getValue());
	}
	
	/**
	 * Sends the delete command through ARExecuteProcessForActiveLink, with the guid as the only
	 * permitted-field value and an empty value list. The ProcessResult is discarded, so only an
	 * exception reports failure.
	 */
	protected void ARDeleteAlert(ARServerUser context, String guid) throws ARException
	{
		validator.verifyUserContext(context);
		
		List<Value> valueList = new ArrayList<Value>();
		List<Value> permittedField = new ArrayList<Value>();
		permittedField.add(new Value(guid));
		
		ARExecuteProcessForActiveLink(context, "@RemedyDeleteAlert",
				9999, // actionIndex
				ARServerUser.ExecuteProcessActionType.Unknown.intValue(), // actionType
				0, // workflowConnectType
				new Timestamp(0L), // timeToExecute
				valueList, //valueList,
				permittedField, // permittedField
				false); // localized
	}

	/**
	 * Decodes the opaque alert data locally through AlertMessageInfo; no server call is made.
	 */
	@Override
	protected AlertMessageInfo ARDecodeAlertMessage(
			ARServerUser context, 
			AlertMessageCriteria criteria, 
			Object inOpaque, 
			int inOpaqueSize) 
			throws ARException{
		
		return AlertMessageInfo.DecodeAlertMessage(criteria, inOpaque, inOpaqueSize);
	}
	
	/**
	 * Procedure 159. It returns three ints in a fixed order: the result, then the two extra info
	 * values.
	 */
	protected int[] ARWfdExecute(ARServerUser context, int debugMode) throws ARException{
		validator.verifyUserContext(context);
		ArWfdExecute14In in = new ArWfdExecute14In(loadRpcControlStruct(context, 159), debugMode);
		ArWfdExecute14Out out = new ArWfdExecute14Out();
		arCall(context, 159, in, out);
		return new int[] { out.result, out.extraInfo1, out.extraInfo2 };
	}

	/**
	 * Procedure 160. Each reply part is copied into a new WfdDebugLocation, and the two numeric
	 * flags become booleans, true when nonzero.
	 */
	protected WfdDebugLocation ARWfdGetDebugLocation(ARServerUser context, int resetFlag) throws ARException{
		validator.verifyUserContext(context);
		ArWfdGetCurrentLocation14In in = new ArWfdGetCurrentLocation14In(loadRpcControlStruct(context, 160), resetFlag);
		ArWfdGetCurrentLocation14Out out = new ArWfdGetCurrentLocation14Out();
		arCall(context, 160, in, out);
		WfdDebugLocation location = new WfdDebugLocation();
		location.ApiCall = out.getApiCall();
		location.SchemaName = out.getSchemaName();
		location.Filter = out.getFilter();
		location.Stage = out.getStage();
		location.ElsePath = out.getElsePath().getValue() != 0;
		location.ActionNo = out.getActionNo();
		location.ActionStr = out.getActionStr();
		location.ActionDeferred = out.getActionDeferred().getValue() != 0;
		return location;
	}

	/**
	 * Procedure 164. It returns the reply's mode value unchanged.
	 */
	protected int ARWfdGetDebugMode(ARServerUser context) throws ARException{
		validator.verifyUserContext(context);	
		ArControlOnly14In in = new ArControlOnly14In(loadRpcControlStruct(context, 164));
		ArWfdGetDebugMode14Out out = new ArWfdGetDebugMode14Out();
		arCall(context, 164, in, out);
		return out.mode;
	}

	/**
	 * Procedure 165. The action value is sent as given.
	 */
	protected void ARWfdSetDebugMode(ARServerUser context, int action) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 165, new ArWfdSetDebugMode14In(loadRpcControlStruct(context, 165), action), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 161. The returned list always has two entries, in this order: index 0 holds the
	 * transaction field values and index 1 the database values.
	 */
	protected List<Entry> ARWfdGetFieldValues(ARServerUser context, int mode) throws ARException{
		validator.verifyUserContext(context);
		ArWfdGetFieldValues14In in = new ArWfdGetFieldValues14In(loadRpcControlStruct(context, 161), mode);
		ArWfdGetFieldValues14Out out = new ArWfdGetFieldValues14Out();
		arCall(context, 161, in, out);
		List<Entry> l = new ArrayList<Entry>(2);
		l.add(0, converter.fromRpcArFieldValueListToEntry(context, out.trFieldList));
		l.add(1, converter.fromRpcArFieldValueListToEntry(context, out.dbFieldList));
		return l;
	}

	/**
	 * Procedure 162. It expects the same two-entry layout that ARWfdGetFieldValues returns:
	 * transaction values at index 0 and database values at index 1.
	 */
	protected void ARWfdSetFieldValues(ARServerUser context, List<Entry> e) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 162, new ArWfdSetFieldValues14In(loadRpcControlStruct(context, 162),
				converter.toRpcArFieldValueList(e.get(0)), converter.toRpcArFieldValueList(e.get(1))), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 167. It returns the current filter qualification.
	 */
	protected QualifierInfo ARWfdGetFilterQual(ARServerUser context) throws ARException{
		validator.verifyUserContext(context);
		ArControlOnly14In in = new ArControlOnly14In(loadRpcControlStruct(context, 167));
		ArWfdGetFilterQual14Out out = new ArWfdGetFilterQual14Out();
		arCall(context, 167, in, out);
		return converter.fromRpcArQualifierStruct8(context, out.outputQualifier);
	}

	/**
	 * Procedure 168. The boolean result is sent as a one-byte ArBoolean.
	 */
	protected void ARWfdSetQualifierResult(ARServerUser context, boolean newResult) throws ARException{
		validator.verifyUserContext(context);
		ArBoolean ar_b = new ArBoolean(newResult ? (byte) 1 : (byte) 0);
		arCall(context, 168, new ArWfdSetQualifierResult14In(loadRpcControlStruct(context, 168), ar_b), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 170. The reason code is passed unchanged.
	 */
	protected void ARWfdTerminateAPI(ARServerUser context, int reason) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 170, new ArWfdTerminateAPI14In(loadRpcControlStruct(context, 170), reason), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 174. It returns the keyword's value converted to a Value.
	 */
	protected Value ARWfdGetKeywordValue(ARServerUser context, int keyword) throws ARException{
		validator.verifyUserContext(context);
		ArWfdGetKeywordValue14In in = new ArWfdGetKeywordValue14In(loadRpcControlStruct(context, 174), keyword);
		ArWfdGetKeywordValue14Out out = new ArWfdGetKeywordValue14Out();
		arCall(context, 174, in, out);
		return converter.fromRpcArValueStruct(context, out.value);
	}

	/**
	 * Procedure 179. The reply's user info is copied into a WfdUserContext, and the admin and
	 * subadmin flags become booleans.
	 */
	protected WfdUserContext ARWfdGetUserContext(ARServerUser context, int flag) throws ARException{
		validator.verifyUserContext(context);
		ArWfdGetUserContext14In in = new ArWfdGetUserContext14In(loadRpcControlStruct(context, 179), flag);
		ArWfdGetUserContext14Out out = new ArWfdGetUserContext14Out();
		arCall(context, 179, in, out);
		WfdUserContext contxt = new WfdUserContext();
		contxt.user = converter.byteArrayToString(out.userInfo.user.getValue());
		contxt.notifyMech = out.userInfo.notifyMech;
		contxt.licenseList = converter.fromRpcArUserLicenseList10ToList(context, out.userInfo.licenseList);
		contxt.licenseType = out.userInfo.licenseType;
		contxt.currentLicenseType = out.userInfo.currentLicenseType;
		contxt.fullLicType = out.userInfo.fullLicType;
		contxt.currentFullLicType = out.userInfo.currentFullLicType;
		contxt.groupList = converter.fromRpcArInternalIdListToList(context, out.userInfo.groupList);
		contxt.adminFlag = out.userInfo.adminFlag.value != 0;
		contxt.subadminFlag = out.userInfo.subadminFlag.value != 0;
		return contxt;
	}

	/**
	 * Procedure 175. An empty breakpoint struct goes into the request, and its fields are then
	 * filled through in.bp. The booleans become one-byte ArBooleans and the qualifier is
	 * converted.
	 */
	protected void ARWfdSetBreakpoint(ARServerUser context, WfdBreakpoint bp) throws ARException{
		validator.verifyUserContext(context);
		ArWfdBreakpoint bp1 = new ArWfdBreakpoint();
		ArWfdSetBreakpoint14In in = new ArWfdSetBreakpoint14In(loadRpcControlStruct(context, 175), bp1);
		in.bp.id = bp.id;
		in.bp.disable = new ArBoolean(bp.disable ? (byte) 1 : (byte) 0);
		in.bp.passcount = bp.passcount;
		in.bp.bpQualifier = converter.toRpcArQualifierStruct8(bp.bpQualifier);
		in.bp.filter = bp.filter;
		in.bp.schema = bp.schema;
		in.bp.stage = bp.stage;
		in.bp.actioNo = bp.actionNo;
		in.bp.elsePath = new ArBoolean(bp.elsePath ? (byte) 1 : (byte) 0);
		arCall(context, 175, in, new ArStatusOnly12Out());
	}

	/**
	 * Procedure 176. The breakpoint is cleared by id.
	 */
	protected void ARWfdClearBreakpoint(ARServerUser context, int id) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 176, new ArWfdClearBreakpoint14In(loadRpcControlStruct(context, 176), id), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 177. Each returned breakpoint is copied into a new WfdBreakpoint in reply order,
	 * and the ArBoolean fields count as true when nonzero.
	 */
	protected List<WfdBreakpoint> ARWfdListBreakpoints(ARServerUser context) throws ARException{
		validator.verifyUserContext(context);
		ArControlOnly14In in = new ArControlOnly14In(loadRpcControlStruct(context, 177));
		ArWfdListBreakpoints14Out out = new ArWfdListBreakpoints14Out();
		List<WfdBreakpoint> result = new ArrayList<WfdBreakpoint>();
		arCall(context, 177, in, out);
		WfdBreakpoint bp;
		for (ArWfdBreakpoint b : out.bpList.value) {
			bp = new WfdBreakpoint();
			bp.id = b.id;
			bp.disable = b.disable.value != 0;
			bp.passcount = b.passcount;
			bp.bpQualifier = converter.fromRpcArQualifierStruct8(context, b.bpQualifier);
			bp.filter = b.filter;
			bp.schema = b.schema;
			bp.stage = b.stage;
			bp.actionNo = b.actioNo;
			bp.elsePath = b.elsePath.value != 0;
			result.add(bp);
		}
		return result;
	}

	/**
	 * Procedure 178. It takes no arguments beyond the control block.
	 */
	protected void ARWfdClearAllBreakpoints(ARServerUser context) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 178, new ArControlOnly14In(loadRpcControlStruct(context, 178)), new ArStatusOnly12Out());
	}

	
	/**
	 * Procedure 169. It runs the named escalation.
	 */
	protected void ARRunEscalation(ARServerUser context, String escName) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 169, new ArRunEscalation14In(loadRpcControlStruct(context, 169), escName), new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 171. The sources, fields, qualifier and sort of the query are converted. The
	 * function list and group-by are set on the request after construction because the constructor
	 * has no slot for them.
	 */
	protected List<QuerySourceValues> ARGetListEntryWithMultiSchemaFields(ARServerUser context, RegularQuery query,
			int firstRetrieve, int maxRetrieve, boolean useLocale, OutputInteger numMatches) throws ARException {
		
		validator.verifyARGetListEntryWithMultiSchemaFields(context, query, firstRetrieve, maxRetrieve, useLocale, numMatches);
		ArGetListEntryWithMultiSchemaFields14In in = new ArGetListEntryWithMultiSchemaFields14In(
		loadRpcControlStruct(context, 171),
		converter.toRpcArMultiSchemaQueryFromList(query.getFromSources()),
		converter.toRpcArMultiSchemaFieldIdList(query.getFromFields()),
		converter.toRpcArMultiSchemaQualifierStruct(query.getQualifier()),
		converter.toRpcArMultiSchemaSortList(query.getSortBy()),
		firstRetrieve,
		maxRetrieve,
		new ArBoolean(useLocale ? (byte) 1 : (byte) 0),
		numMatches != null ? 1 : 0);
		in.funcList = converter.toRpcArMultiSchemaFuncList(query.getFromFields());
		in.groupBy = converter.toRpcArMultiSchemaFieldIdList(query.getGroupBy());
		ArStatusBuffer12Out out = new ArStatusBuffer12Out();
		arCall(context, 171, in, out);
		return converter.fromRpcGetListEntryWithMultiSchemaField(context, query, out, numMatches);
	}
	
	/**
	 * Procedure 100. The signal map is converted into the signal list sent to the server.
	 */
	@Override
	protected void ARSignal(ARServerUser context, Map<SignalType, String> signals) throws ARException{
		validator.verifyUserContext(context);
		arCall(context, 100, new ArSignal12In(loadRpcControlStruct(context, 100), converter.toRpcArSignalList9(signals)), new ArStatusOnly12Out());
	}
	
	/**
	 * Procedure 182. The cache count is stored in numEntries when given, and it returns the event
	 * ids.
	 */
	protected List<Integer> ARGetCacheEvent(ARServerUser context, int[] formInternalIDs, int listSize, OutputInteger numEntries) throws ARException{
		validator.verifyUserContext(context);
		ArGetCacheEvent14In in = new ArGetCacheEvent14In(loadRpcControlStruct(context, 182), converter.toRpcArInternalIdList(formInternalIDs), listSize);
		ArGetCacheEvent14Out out = new ArGetCacheEvent14Out();
		arCall(context, 182, in, out);
		if(numEntries != null){
			numEntries.setValue(out.getCacheCount());
		}
		return converter.fromRpcArInternalIdListToList(context, out.getEventIdList());
		
	}

	/**
	 * Returns the identifier that HostIdentity computes for this machine; no server call is made.
	 */
	@Override
	protected String ARGetLocalHostID(ARServerUser context) throws ARException{
		String hID=null;
		hID=HostIdentity.getHostId();
		return hID;
	}

	/*
	 * The forms of the calls that newer callers (ARServerUser) use. The procedures of this RPC
	 * version have no slot for the arguments the older forms lack (file name and license key,
	 * inheritance form, target server, options, property name and value, language and locale,
	 * image revision history, mappings type), so each sends the object through the call above,
	 * as the native Proxy does.
	 */

	protected void ARCreateForm(ARServerUser context, Form form, String fileName, String appLicenseKey) throws ARException {
		// The file name and license key have no slot in procedure 9, so only the form is sent.
		ARCreateForm(context, form);
	}

	protected void ARSetForm(ARServerUser context, Form form, String inheritanceForm, String options) throws ARException {
		// inheritanceForm and options are not sent; the change flags on the form still control the
		// update.
		ARSetForm(context, form);
	}

	protected void ARDeleteForm(ARServerUser context, String name, int propQual, String inheritanceForm, String options) throws ARException {
		ARDeleteForm(context, name, propQual);
	}

	protected void ARCreateContainer(ARServerUser context, Container container, boolean containerHidden, String targetServer, String options) throws ARException {
		ARCreateContainer(context, container, containerHidden);
	}

	protected void ARSetContainer(ARServerUser context, Container container, boolean containerHidden, String targetServer, String options) throws ARException {
		ARSetContainer(context, container, containerHidden);
	}

	protected void ARDeleteContainer(ARServerUser context, String name, int propSel, String targetServer, String options) throws ARException {
		ARDeleteContainer(context, name, propSel);
	}

	protected void ARCreateMenu(ARServerUser context, Menu menu, String targetServer, String options) throws ARException {
		ARCreateMenu(context, menu);
	}

	protected void ARSetMenu(ARServerUser context, Menu menu, String targetServer, String options) throws ARException {
		ARSetMenu(context, menu);
	}

	protected void ARDeleteMenu(ARServerUser context, String name, int propQual, String targetServer, String options) throws ARException {
		ARDeleteMenu(context, name, propQual);
	}

	protected List<Integer> ARGetListField(ARServerUser context, String schema, int objType, long timestamp, ObjectPropertyMap getListControl) throws ARException {
		// getListControl has no slot in procedure 15 and is not sent.
		return ARGetListField(context, schema, objType, timestamp);
	}

	protected List<Integer> ARGetListView(ARServerUser context, String schema, long timestamp, ObjectPropertyMap getListControl) throws ARException {
		return ARGetListView(context, schema, timestamp);
	}

	protected void ARCreateActiveLink(ARServerUser context, ActiveLink activeLink, String propName, String propVal) throws ARException {
		ARCreateActiveLink(context, activeLink);
	}

	protected void ARSetActiveLink(ARServerUser context, ActiveLink activeLink, String propName, String propVal) throws ARException {
		ARSetActiveLink(context, activeLink);
	}

	protected void ARDeleteActiveLink(ARServerUser context, String name, int propQual, String propName, String propVal) throws ARException {
		ARDeleteActiveLink(context, name, propQual);
	}

	protected void ARCreateFilter(ARServerUser context, Filter filter, String propName, String propVal) throws ARException {
		ARCreateFilter(context, filter);
	}

	protected void ARSetFilter(ARServerUser context, Filter filter, String propName, String propVal) throws ARException {
		ARSetFilter(context, filter);
	}

	protected void ARDeleteFilter(ARServerUser context, String name, int propQual, String propName, String propVal) throws ARException {
		ARDeleteFilter(context, name, propQual);
	}

	protected void ARCreateEscalation(ARServerUser context, Escalation escalation, String newLanguage, String locale) throws ARException {
		ARCreateEscalation(context, escalation);
	}

	protected void ARSetEscalation(ARServerUser context, Escalation escalation, String newLanguage, String locale) throws ARException {
		ARSetEscalation(context, escalation);
	}

	protected void ARDeleteEscalation(ARServerUser context, String name, int propSel, String newLanguage, String locale) throws ARException {
		ARDeleteEscalation(context, name, propSel);
	}

	protected void ARExport(ARServerUser context, List<StructItemInfo> structItems, String server, int options,
			WorkflowLockInfo wfLockInfo, String filePath, boolean isAppend, int mappingsType) throws ARException, IOException {
		// mappingsType is not sent; the export still writes the file as ARExport does.
		ARExport(context, structItems, server, options, wfLockInfo, filePath, isAppend);
	}

	protected void ARImport(ARServerUser context, List<StructItemInfo> structItems, String objectDefs, int options,
			String defn, String schemaName) throws ARException {
		// defn and schemaName are not sent; only the object definitions and options go to
		// procedure 35.
		ARImport(context, structItems, objectDefs, options);
	}

	/** A new name given here renames the image, as Image.setNewName does. */
	protected void ARSetImage(ARServerUser context, Image image, String newImageName, String imageRevHistory) throws ARException {
		// A null name keeps the image's existing new name, if any, rather than clearing it.
		if (newImageName != null)
			image.setNewName(newImageName);
		ARSetImage(context, image);
	}

	protected void ARCreateImage(ARServerUser context, Image image, String oldImageName, String imageRevHistory) throws ARException {
		// oldImageName and imageRevHistory are not sent; creation uses only the image object.
		ARCreateImage(context, image);
	}

	protected void ARDeleteImage(ARServerUser context, String name, boolean force, String imageRevHistory, String extraRefText) throws ARException {
		ARDeleteImage(context, name, force);
	}

	/**
	 * Asks the server (procedure 94) what changed for the form's cached definitions since the
	 * client's times of its newest active link, menu and guide.
	 */
	protected ValidateFormCacheInfo ARValidateFormCache(ARServerUser context, String schema,
			Timestamp mostRecentActLink, Timestamp mostRecentMenu, Timestamp mostRecentGuide) throws ARException {
		// Sends the three client times so that the server can compare them. The reply gives the
		// form's modification time, active link counts, menu and guide name lists, and group and
		// user change times, each converted for ValidateFormCacheInfo.
		validator.verifyUserContext(context);
		ArValidateFormCache12In in = new ArValidateFormCache12In(loadRpcControlStruct(context, 94), schema,
				converter.toRpcArTimestamp(mostRecentActLink), converter.toRpcArTimestamp(mostRecentMenu),
				converter.toRpcArTimestamp(mostRecentGuide));
		ArValidateFormCache12Out out = new ArValidateFormCache12Out();
		arCall(context, 94, in, out);
		return new ValidateFormCacheInfo(converter.fromRpcArTimestampToTimestamp(context, out.getFormLastModified()),
				out.getNumActLinkOnForm(), out.getNumActLinkSince(),
				converter.fromRpcArNameList8ToList(context, out.getMenuSinceList()),
				converter.fromRpcArTimestampToTimestamp(context, out.getGroupsLastChanged()),
				converter.fromRpcArTimestampToTimestamp(context, out.getUserLastChanged()),
				converter.fromRpcArNameList8ToList(context, out.getGuideSinceList()));
	}

	/*
	 * Id changes, version control tasks and checkpoints, overlays and associations: procedures
	 * 183 to 199, after the highest one sent before them (182), at version 14 (the arrpc
	 * constants ArChangeId to ArGetMultipleAssociations, in the order below).
	 */

	/**
	 * Procedure 183. The reply carries one status list per change, in the order given; an error
	 * of the call as a whole is thrown as for every call.
	 */
	protected List<List<StatusInfo>> ARChangeId(ARServerUser context, List<ChangeIdInfo> changeIdInfoList) throws ARException {
		validator.verifyUserContext(context);
		// Each change is converted into the change-id list, and the reply's statuses keep that
		// order.
		ArChangeId14In in = new ArChangeId14In(loadRpcControlStruct(context, 183), converter.toRpcArChangeIdInfoList(changeIdInfoList));
		ArChangeId14Out out = new ArChangeId14Out();
		arCall(context, 183, in, out);
		return converter.fromRpcArStatusListList6ToList(out.getStatusListList());
	}

	/** Procedure 184. The property map and the object list may be null. */
	protected void ARCreateTask(ARServerUser context, String taskName, String scmURL, ObjectPropertyMap objPropMap, List<ARVercntlObject> objectList) throws ARException {
		// A null property map or object list is passed to the converter as is.
		validator.verifyUserContext(context);
		arCall(context, 184,
				new ArCreateTask14In(loadRpcControlStruct(context, 184), taskName, scmURL,
						converter.toRpcArPropList(objPropMap), converter.toRpcArVercntlObjectList(objectList)),
				new ArStatusOnly12Out());
	}

	/** Procedure 185. The given task is filled with what the server returns. */
	protected void ARGetTask(ARServerUser context, String taskId, Task task, TaskFilter taskFilter) throws ARException {
		validator.verifyUserContext(context);
		ArGetTask14In in = new ArGetTask14In(loadRpcControlStruct(context, 185), taskId, converter.toRpcArTaskFilterStruct(taskFilter));
		ArGetTask14Out out = new ArGetTask14Out();
		arCall(context, 185, in, out);
		// Fills the given task in place through the converter. The filter sent to the server is
		// also used to decide which parts are copied.
		converter.fromRpcArTaskStruct(context, out.getTask(), task, taskFilter);
	}

	/** Procedure 186. The mask names the parts of the task changed since it was read or sent. */
	protected void ARSetTask(ARServerUser context, Task task) throws ARException {
		validator.verifyUserContext(context);
		// The task id and change-flag mask identify what to update, and the whole task struct is
		// sent.
		arCall(context, 186,
				new ArSetTask14In(loadRpcControlStruct(context, 186), task.getTaskId(),
						converter.toRpcSetTaskMask(task.getChangeFlags()), converter.toRpcArTaskStruct(task)),
				new ArStatusOnly12Out());
	}

	/** Procedure 187. */
	protected void ARDeleteTask(ARServerUser context, String taskName) throws ARException {
		validator.verifyUserContext(context);
		// The task is deleted by name.
		arCall(context, 187, new ArDeleteTask14In(loadRpcControlStruct(context, 187), taskName), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 188. The tasks are added to retList when one is given, else to a new list, which is
	 * returned.
	 */
	protected List<Task> ARGetListTask(ARServerUser context, String taskId, int numMatches, int maxRetrieve, List<Task> retList, TaskFilter taskFilter) throws ARException {
		validator.verifyUserContext(context);
		ArGetListTask14In in = new ArGetListTask14In(loadRpcControlStruct(context, 188), taskId, numMatches, maxRetrieve,
				converter.toRpcArTaskFilterStruct(taskFilter));
		ArGetListTask14Out out = new ArGetListTask14Out();
		arCall(context, 188, in, out);
		// When a list is given, results are appended to it and that same list is returned, so
		// earlier contents stay in front.
		List<Task> result = (retList == null) ? new ArrayList<Task>() : retList;
		result.addAll(converter.fromRpcArTaskListToList(context, out.getTaskList(), taskFilter));
		return result;
	}

	/** Procedure 189. */
	protected void ARCommitTask(ARServerUser context, String taskId, String comment) throws ARException {
		validator.verifyUserContext(context);
		// The comment text is sent with the commit.
		arCall(context, 189, new ArCommitTask14In(loadRpcControlStruct(context, 189), taskId, comment), new ArStatusOnly12Out());
	}

	/** Procedure 190. */
	protected void ARRollbackTask(ARServerUser context, String taskId, String comment) throws ARException {
		validator.verifyUserContext(context);
		// The comment text is sent with the rollback.
		arCall(context, 190, new ArRollbackTask14In(loadRpcControlStruct(context, 190), taskId, comment), new ArStatusOnly12Out());
	}

	/** Procedure 191. The property map may be null. */
	protected void ARCreateCheckpoint(ARServerUser context, String taskId, String ckptId, String scmURL, ObjectPropertyMap objPropMap) throws ARException {
		validator.verifyUserContext(context);
		// The checkpoint is created inside the given task, with an optional SCM URL and
		// properties.
		arCall(context, 191,
				new ArCreateCheckpoint14In(loadRpcControlStruct(context, 191), taskId, ckptId, scmURL, converter.toRpcArPropList(objPropMap)),
				new ArStatusOnly12Out());
	}

	/** Procedure 192. */
	protected void ARDeleteCheckpoint(ARServerUser context, String taskId, String ckptId) throws ARException {
		validator.verifyUserContext(context);
		// The checkpoint is deleted by task id and checkpoint id.
		arCall(context, 192, new ArDeleteCheckpoint14In(loadRpcControlStruct(context, 192), taskId, ckptId), new ArStatusOnly12Out());
	}

	/**
	 * Procedure 193. The checkpoints are added to retList when one is given, else to a new list,
	 * which is returned.
	 */
	protected List<TaskCheckpoint> ARGetListCheckpoint(ARServerUser context, String taskId, int maxRetrieve, List<TaskCheckpoint> retList, CheckpointFilter checkpointFilter) throws ARException {
		validator.verifyUserContext(context);
		ArGetListCheckpoint14In in = new ArGetListCheckpoint14In(loadRpcControlStruct(context, 193), taskId, maxRetrieve,
				converter.toRpcArCheckpointFilterStruct(checkpointFilter));
		ArGetListCheckpoint14Out out = new ArGetListCheckpoint14Out();
		arCall(context, 193, in, out);
		// The same reuse rule as ARGetListTask applies: a given list is appended to and returned.
		List<TaskCheckpoint> result = (retList == null) ? new ArrayList<TaskCheckpoint>() : retList;
		result.addAll(converter.fromRpcArTaskCheckpointListToList(context, out.getCheckpointList(), checkpointFilter));
		return result;
	}

	/** Procedure 194. */
	protected void ARRollbackToCheckpoint(ARServerUser context, String taskId, String ckptId, String scmURL) throws ARException {
		validator.verifyUserContext(context);
		// The task is rolled back to the named checkpoint, with an optional SCM URL.
		arCall(context, 194, new ArRollbackToCheckpoint14In(loadRpcControlStruct(context, 194), taskId, ckptId, scmURL), new ArStatusOnly12Out());
	}

	/** Procedure 195. */
	protected OverlayPropInfo ARCreateOverlay(ARServerUser context, OverlaidInfo overlaidInfo) throws ARException {
		validator.verifyUserContext(context);
		// The reply's overlay properties are converted and returned.
		ArCreateOverlay14In in = new ArCreateOverlay14In(loadRpcControlStruct(context, 195), converter.toRpcArOverlaidInfoStruct(overlaidInfo));
		ArCreateOverlay14Out out = new ArCreateOverlay14Out();
		arCall(context, 195, in, out);
		return converter.fromRpcArOverlayPropInfoStruct(out.getOverlayPropInfo());
	}

	/** Procedure 196: the existing object overlayInfo becomes an overlay of baseOverlaidInfo. */
	protected OverlayPropInfo ARCreateOverlayFromObject(ARServerUser context, OverlaidInfo overlayInfo, OverlaidInfo baseOverlaidInfo) throws ARException {
		validator.verifyUserContext(context);
		ArCreateOverlayFromObject14In in = new ArCreateOverlayFromObject14In(loadRpcControlStruct(context, 196),
				converter.toRpcArOverlaidInfoStruct(overlayInfo), converter.toRpcArOverlaidInfoStruct(baseOverlaidInfo));
		ArCreateOverlay14Out out = new ArCreateOverlay14Out();
		arCall(context, 196, in, out);
		return converter.fromRpcArOverlayPropInfoStruct(out.getOverlayPropInfo());
	}

	/** Procedure 197. */
	protected void ARAddObjects(ARServerUser context, String taskId, List<ARVercntlObject> objectList) throws ARException {
		validator.verifyUserContext(context);
		// The objects are added to the task as a version-control object list.
		arCall(context, 197,
				new ArAddObjects14In(loadRpcControlStruct(context, 197), taskId, converter.toRpcArVercntlObjectList(objectList)),
				new ArStatusOnly12Out());
	}

	/** Procedure 198. */
	protected void ARRemoveObjects(ARServerUser context, String taskId, List<ARVercntlObject> objectList) throws ARException {
		validator.verifyUserContext(context);
		// The objects are removed from the task as a version-control object list.
		arCall(context, 198,
				new ArRemoveObjects14In(loadRpcControlStruct(context, 198), taskId, converter.toRpcArVercntlObjectList(objectList)),
				new ArStatusOnly12Out());
	}

	/**
	 * Procedure 199. A null or empty name list asks for every association changed since the given
	 * time (0 any time).
	 */
	protected List<Association> ARGetMultipleAssociations(ARServerUser context, long changedSince, List<String> associationNames, AssociationCriteria criteria) throws ARException {
		validator.verifyUserContext(context);
		// The change time is cast to int like every other timestamp in this class.
		ArGetMultipleAssociations14In in = new ArGetMultipleAssociations14In(loadRpcControlStruct(context, 199),
				converter.toRpcArNameList8(associationNames),
				new ArTimestamp((int) changedSince),
				converter.toRpcGetMultipleAssociationMask(criteria));
		ArGetMultipleAssociations14Out out = new ArGetMultipleAssociations14Out();
		arCall(context, 199, in, out);
		return converter.fromRpcArGetMultipleAssociations14Out(context, out);
	}

	/**
	 * Replaces each character that the pattern lists (backslash, slash, colon, star, question
	 * mark, double quote, angle brackets, pipe, CR and LF) with alternateChar. For example,
	 * "a/b:c" with "_" gives "a_b_c". A null s throws a NullPointerException.
	 */
	private static String sanitizeFileName(String s, String alternateChar) {
		String sp = s;
		String nv = new String("[\\\\/:*?\"<>|\r\n]");
		sp =sp.replaceAll(nv, alternateChar);
		return sp;
	}

}
