/*
 * Keeps the webhook definitions stored in the webhook system form checked and ready for use at
 * runtime. Entry hooks validate each create or update: form name, qualification, field id list,
 * authentication data, events and custom JSON. On create, update and delete, a per-form
 * association cache keyed by form id records which webhook ids listen to create, update, delete
 * and merge events. getWebhookFilters reads that cache to turn a form's webhooks for one event
 * into ordered filters. Cached webhooks carry a decoded qualification, field ids and headers.
 * Password-like fields are masked for non-internal callers, and a form listener deletes or renames
 * webhooks when their form is deleted or renamed.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.DeleteEntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webhook.Webhook;
import com.zaldetra.arsys.domain.webhook.impl.WebhookFilterImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookEboService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class WebhookEboServiceImpl extends EBOServiceImpl<Webhook> implements WebhookEboService {

	/**
	 * Maps a form id to the webhook ids registered for each event on that form. Init,
	 * afterCreateEntry and afterSetEntry fill it, deleteFormWebhookAssociation shrinks it, and
	 * getWebhookFilters reads it.
	 */
	private IdOnlyObjectCache<FormWebhookAssociationInfo> formWebhookAssociationCache;
	/**
	 * Separates the items of both the header string and the field id list, as in
	 * "Accept:text/plain;X-Id:7" or "1;8;536870913".
	 */
	private static final String ITEM_SEPARATOR = ";";
	private static final String KEY_VALUE_SEPARATOR = ":";

	public static final String DEFAULT_IMS_LOGIN_URI = "ims/api/v1/access_keys/login";
	public static final String DEFAULT_IMS_REFRESH_TOKEN_URI = "ims/api/v1/auth/tokens";
	/**
	 * Fields whose values putDummyPasswordValue replaces with asterisks before an entry reaches a
	 * non-internal caller.
	 */
	private static final List<Integer> sensitiveFields = Arrays.asList(new Integer[]{ReservedFieldId.WEBHOOK_USER_PASSWORD.id(), ReservedFieldId.WEBHOOK_ACCESS_SECRET_KEY.id()});

	private Configurator configurator;

	/**
	 * The association cache is supplied from outside. The webhook cache and the WEBHOOK system
	 * form type go to the superclass, which serves getByEntryId and the entry hooks below.
	 */
	public WebhookEboServiceImpl(EBOCache<Webhook> webhookCache, IdOnlyObjectCache<FormWebhookAssociationInfo> formWebhookAssociationCache) {
		super(webhookCache, SystemFormType.WEBHOOK);
		this.formWebhookAssociationCache = formWebhookAssociationCache;
	}

	/**
	 * Runs in one transaction that rolls back on ARException. The "*" listener is registered
	 * before the preload. Each stored webhook is cached and then added to the association cache
	 * with local set to true, so the preload fills only this node's cache and is not pushed
	 * through replication.
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		super.init();
		formServiceListenerRegistrar.registerListener("*", new FormListener());
		// preload webhook-form association data from database into cache
		List<Webhook> webhooks = getObjects(0L);
		for (Webhook webhook : webhooks) {
			addToCacheForGetOperation(webhook);
			addFormWebhookAssociation(webhook, true);
		}
	}


	/**
	 * Create has no stored entry, so validation must rely on the incoming values alone, with no
	 * fallback.
	 */
	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
		validateEntry(entry, null);        
	}

	/**
	 * Checks the form only when the entry carries a form name. An update that leaves the name out
	 * keeps the stored one, which getForm falls back to.
	 */
	private void validateFormName(Entry webhookEntry) throws ARException {
		Value formNameValue = webhookEntry.get(ReservedFieldId.WEBHOOK_FORM_NAME.id());
		if (formNameValue != null) {
			String formName = formNameValue.getStringValue();
			if (!formRepository.isExist(formName)) {
				throw new ARException(2, 9122, "Form does not exist : " + formName);
			}
		}
	}

	/**
	 * Any client-supplied encoded qualification is dropped first, so the encoded field can only
	 * hold what this method derives. A qualification field with a null value clears the encoded
	 * field with an empty value. Otherwise the text is parsed as a filter qualification against
	 * all fields of the target form, and the encoded result is stored. If the qualification field
	 * is absent, the encoded field is simply left out of the entry.
	 */
	private void validateQualification(Entry webhookEntry) throws ARException {
		webhookEntry.remove(ReservedFieldId.WEBHOOK_ENCODED_QUALIFICATION.id());
		Value qualValue = webhookEntry.get(ReservedFieldId.WEBHOOK_QUALIFICATION.id());
		if (qualValue != null) {
			if (qualValue.getValue() == null) {
				webhookEntry.put(ReservedFieldId.WEBHOOK_ENCODED_QUALIFICATION.id(), new ValueImpl());
			}
			else {
				String qualStr = qualValue.getStringValue();
				Form form = getForm(webhookEntry);
				List<Field> fieldList = new ArrayList<>(form.getUnmodifiableFields().values());
				ParseFormatInfo formatInfo = new ParseFormatInfoImpl(fieldList, 0, null, fieldList, 0, "", ParseFormatInfo.Type.FILTER);
				Qualification qualification = ParseFormatHelper.parseQualification(qualStr, formatInfo);
				String encodedQualStr = EncodeDecodeUtil.encodeQualification(qualification, null);
				webhookEntry.put(ReservedFieldId.WEBHOOK_ENCODED_QUALIFICATION.id(), new ValueImpl(encodedQualStr));
			}
		} 
	}

	/**
	 * Prefers the form name in the incoming entry. An update that omits it reads the name from the
	 * cached webhook with the same entry id.
	 */
	private Form getForm(Entry webhookEntry) throws ARException {
		String formName;
		Value formNameValue = webhookEntry.get(ReservedFieldId.WEBHOOK_FORM_NAME.id());
		if (formNameValue == null) {
			Webhook cachedWebhook = getByEntryId(webhookEntry.getEntryId());
			formName = cachedWebhook.getFormName();
		} else {
			formName = formNameValue.getStringValue();  
		}
		return formRepository.get(formName);
	}


	/**
	 * Decodes the stored qualification and parses the field id and header strings before the
	 * superclass caches the webhook, so readers of the cache get these parsed forms instead of
	 * re-parsing the raw strings.
	 */
	@Override
	public void addToCache(Webhook webhook, boolean localCache) throws ARException {
		decodeQualification(webhook);
		parseFieldIdList(webhook);
		parseHeaders(webhook);
		super.addToCache(webhook, localCache);
	}


	/**
	 * Turns the header string into an insertion-ordered map. For example,
	 * "Accept:text/plain;X-Id:a:b;Flag" gives Accept=text/plain, X-Id=a:b and Flag=null. A null
	 * header string leaves the headers map unset.
	 */
	private void parseHeaders(Webhook webhook) {
		String headersStr = webhook.getHeaders();
		if (headersStr != null) {
			String[] headerTokens = headersStr.split(ITEM_SEPARATOR);
			Map<String, String> headers = new LinkedHashMap<>(headerTokens.length);
			for (String headerToken : headerTokens) {
				// split only at the first separator so that values may contain it
				String[] keyValuePair = headerToken.split(KEY_VALUE_SEPARATOR, 2);
				headers.put(keyValuePair[0], keyValuePair.length > 1 ? keyValuePair[1]: null);
			}
			webhook.setHeadersMap(headers);
		}
	}


	/**
	 * Blank tokens are skipped after trimming, and the LinkedHashSet keeps the first-seen order
	 * while collapsing duplicates. For example, " 1; 8 ;;1" gives {1, 8}. A non-numeric token
	 * makes Integer.parseInt throw NumberFormatException here, because this method has no catch.
	 */
	private void parseFieldIdList(Webhook webhook) {
		String fieldIdListStr = webhook.getFieldIdList();
		if (fieldIdListStr != null) {
			String[] fieldIdTokens = fieldIdListStr.split(ITEM_SEPARATOR); 
			Set<Integer> fieldIds = new LinkedHashSet<>(fieldIdTokens.length);
			for (String fieldIdStr : fieldIdTokens) {
				fieldIdStr = fieldIdStr.trim();
				if(!fieldIdStr.isEmpty()) {
					int fieldId = Integer.parseInt(fieldIdStr);
					fieldIds.add(fieldId);
				}
			}
			webhook.setRegisteredFieldIds(fieldIds);
		}
	}

	/**
	 * Reverses the encoding that validateQualification wrote into the encoded field, so the cached
	 * webhook holds a Qualification object.
	 */
	private void decodeQualification(Webhook webhook) throws ARException {
		String encodedQualStr = webhook.getEncodedQualificationStr();
		Qualification qualification =  EncodeDecodeUtil.decodeQualification(encodedQualStr, null);
		webhook.setQualification(qualification);
	}


	/**
	 * Loads the cached stored webhook by entry id so that fields missing from a partial update can
	 * be checked against their stored values.
	 */
	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
		Entry dbEntry = getByEntryId(entry.getEntryId());
		validateEntry(entry, dbEntry); //validate cached entry, as during patch operation the entry to be set may have limited data, 
		                               //not representing the entire entry. 
	}

	/**
	 * this method assumes that dbEntry will always have values for every webhook entry field. 
	 */
	private void validateEntry(Entry entry, Entry dbEntry) throws ARException {
		// The form name is checked first because the qualification and field id checks both look
		// up that form through getForm.
		validateFormName(entry);
		try
		{
			validateQualification(entry);
		}
		catch(ARException ex) {
			// Any parse or encode failure is rethrown as one "Invalid Qualification" error that
			// wraps the original cause.
			throw new ARException(2, 9122, ex, "Invalid Qualification");
		}
		validateFieldIdList(entry);
		validateAuthenticationDetails(entry, dbEntry);
		validateEvents(entry, dbEntry);
		validateCustomJson(entry);
	}
	
	/**
	 * Parsing the text into a Map is used only as a check. The result is discarded, and any
	 * Jackson failure, for example on "[1,2]" or malformed text, becomes an ARException that shows
	 * the offending text.
	 */
	private void validateCustomJson(Entry entry) throws ARException {
		Value customJson = entry.get(ReservedFieldId.WEBHOOK_CUSTOM_JSON.id());
		if(customJson != null && customJson.getValue() != null ) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// convert JSON string to Map
				@SuppressWarnings({ "unchecked", "unused" })
				Map<String, String> map = mapper.readValue(customJson.getStringValue(), Map.class);
			} catch (Exception e) {
				throw new ARException(2, 9122, e, "Invalid Custom Json: " + customJson.getStringValue());
			}
		}
	}

	/**
	 * Each of the four event flags comes from the incoming entry when it contains that field,
	 * otherwise from the stored entry, and on create it defaults to false. For example, a patch
	 * that sends only update=false for a webhook stored with create=true passes, while the same
	 * patch on an update-only webhook is rejected.
	 */
	private void validateEvents(Entry entry, Entry dbEntry) throws ARException {
		Webhook webhook = convertToWebhook(entry);
		Webhook dbWebhook = null;
		if(dbEntry != null) {
			dbWebhook = convertToWebhook(dbEntry);
		}
		boolean createEventRegistered = false;
		if(entry.contains(ReservedFieldId.WEBHOOK_CREATE_EVENT.id())) {
			createEventRegistered = webhook.isCreateEventRegistered();  
		} else if(dbWebhook != null) {
			createEventRegistered = dbWebhook.isCreateEventRegistered();
		}
		boolean updateEventRegistered = false;
		if(entry.contains(ReservedFieldId.WEBHOOK_UPDATE_EVENT.id())) {
			updateEventRegistered =  webhook.isUpdateEventRegistered();
		} else if(dbWebhook != null) {
			updateEventRegistered = dbWebhook.isUpdateEventRegistered();
		}
		boolean deleteEventRegistered = false;
		if(entry.contains(ReservedFieldId.WEBHOOK_DELETE_EVENT.id())) {
			deleteEventRegistered =  webhook.isDeleteEventRegistered();
		} else if(dbWebhook != null) {
			deleteEventRegistered = dbWebhook.isDeleteEventRegistered();
		}
		boolean mergeEventRegistered = false;
		if(entry.contains(ReservedFieldId.WEBHOOK_MERGE_EVENT.id())) {
			mergeEventRegistered =  webhook.isMergeEventRegistered();
		} else if(dbWebhook != null) {
			mergeEventRegistered = dbWebhook.isMergeEventRegistered();
		}
		if (!createEventRegistered && !updateEventRegistered && !deleteEventRegistered && !mergeEventRegistered) {
			throw new ARException(2, 9122, 
					"Missing Event. Webhook should be registered for atleast one event - create/update/delete/merge.");
		}
	}

	/**
	 * The auth type comes from the incoming entry, falling back to the stored one. For type 1 the
	 * user name must be non-empty, taken from the incoming entry or else the stored one. Type 2
	 * delegates to the IMS check, and any other type needs nothing. The change check always runs
	 * at the end.
	 */
	private void validateAuthenticationDetails(Entry webhookEntry, Entry dbWebhookEntry) throws ARException {
		Value authTypeValue = webhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_TYPE.id());
		if (authTypeValue != null) {
			int authType = authTypeValue.getIntValue(); 
			switch (authType) {
			case 1: //Basic Auth
				Value userNameValue = webhookEntry.get(ReservedFieldId.WEBHOOK_USER_NAME.id());
				if (userNameValue == null && dbWebhookEntry != null) {
					userNameValue = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_USER_NAME.id());
				}
				if(userNameValue == null || userNameValue.getStringValue() == null || userNameValue.getStringValue().isEmpty()) {
					throw new ARException(2, 9122, "User name can not be blank for basic authentication type");
				}
				break;
			case 2://IMS Auth    
				validateIMSAuthTypeFields(webhookEntry, dbWebhookEntry);
				break;
			default://No Auth
				break;
			}    		
		} else if (dbWebhookEntry != null) {
			authTypeValue = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_TYPE.id());
			int authType = authTypeValue.getIntValue(); 
			switch (authType) {
			case 1: //Basic Auth
				Value userNameValue = webhookEntry.get(ReservedFieldId.WEBHOOK_USER_NAME.id());
				if (userNameValue == null) {
					userNameValue = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_USER_NAME.id());
				}
				if(userNameValue == null || userNameValue.getStringValue() == null || userNameValue.getStringValue().isEmpty()) {
					throw new ARException(2, 9122, "User name can not be blank for basic authentication type");
				}
				break;
			case 2://IMS Auth    
				validateIMSAuthTypeFields(webhookEntry, dbWebhookEntry);
				break;
			default://No Auth
				break;
			}    		
		}
		validateAuthenticationChange(webhookEntry, dbWebhookEntry);
	}

	/**
	 * If the basic/IMS auth type or WEBHOOK_CALLBACK_URL/WEBHOOK_AUTH_BASE_URL changes, or a combination of them,
	 * the user name and password or the access key and secret key must be supplied again.
	 */
	private void validateAuthenticationChange(Entry webhookEntry, Entry dbWebhookEntry) throws ARException{
		// On create there is no stored entry, so nothing here applies. authType is the effective
		// type: incoming first, stored as fallback. Passing null as the stored entry with
		// isTxValue true yields only what the request itself carries. Passing false yields only
		// the stored value.
		if (dbWebhookEntry != null ) {//This works only in case of modification, if we get dbentry
			Integer authType = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_AUTH_TYPE.id(), Integer.class, true);
			if (authType != null && (1 == authType.intValue() ||
					2 == authType.intValue())) { // Basic or IMS Auth
				Integer txEntryAuthType = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_AUTH_TYPE.id(), Integer.class, true);
				Integer dbEntryAuthType = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_AUTH_TYPE.id(), Integer.class, false);

				String txEntryBasicAuthUsername = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_USER_NAME.id(), String.class, true);
				String dbEntryBasicAuthUsername = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_USER_NAME.id(), String.class, false);
				String txEntryBasicAuthUserPwd = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_USER_PASSWORD.id(), String.class, true);
				String dbEntryBasicAuthUserPwd = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_USER_PASSWORD.id(), String.class, false);

				String txEntryIMSAccessKey = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_ACCESS_KEY.id(), String.class, true);
				String dbEntryIMSAccessKey = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_ACCESS_KEY.id(), String.class, false);
				String txEntryIMSAccessSecretKey = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_ACCESS_SECRET_KEY.id(), String.class, true);
				String dbEntryIMSAccessSecretKey = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_ACCESS_SECRET_KEY.id(), String.class, false);

				String txEntrycallbackURL = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_CALLBACK_URL.id(), String.class, true);
				String dbEntrycallbackURL = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_CALLBACK_URL.id(), String.class, false);

				String txEntryAuthBaseURL = getTransactionalOrDbValue(webhookEntry, null, ReservedFieldId.WEBHOOK_AUTH_BASE_URL.id(), String.class, true);
				String dbEntryAuthBaseURL = getTransactionalOrDbValue(webhookEntry, dbWebhookEntry, ReservedFieldId.WEBHOOK_AUTH_BASE_URL.id(), String.class, false);

				if (1 == authType.intValue()) {
					processBasicAuthParamChange(txEntryAuthType,dbEntryAuthType,txEntrycallbackURL, dbEntrycallbackURL,txEntryBasicAuthUsername,dbEntryBasicAuthUsername, 
							txEntryBasicAuthUserPwd,dbEntryBasicAuthUserPwd);
				} else if (2 == authType.intValue()){
					processIMSAuthParamChange(txEntryAuthType, dbEntryAuthType, txEntrycallbackURL, dbEntrycallbackURL, txEntryIMSAccessKey, dbEntryIMSAccessKey, txEntryIMSAccessSecretKey,
							dbEntryIMSAccessSecretKey,txEntryAuthBaseURL,dbEntryAuthBaseURL);
				}
			}
		}
	}

	/**
	 * A credential check applies only when both auth types are present and differ, or both
	 * callback URLs are present and differ. Then the request must carry a user name and a password
	 * for each one the stored entry has. For example, stored type 2 with a password, incoming type
	 * 1 without one, throws.
	 */
	private void processBasicAuthParamChange(Integer txEntryAuthType,Integer dbEntryAuthType,String txEntrycallbackURL, String dbEntrycallbackURL,String txEntryBasicAuthUsername,String dbEntryBasicAuthUsername, 
			String txEntryBasicAuthUserPwd,String dbEntryBasicAuthUserPwd) throws ARException{
		boolean throwException = false;
		if((txEntryAuthType != null && dbEntryAuthType != null && 
				!dbEntryAuthType.equals(txEntryAuthType)) ||
				((dbEntrycallbackURL != null && txEntrycallbackURL!= null) && !dbEntrycallbackURL.equals(txEntrycallbackURL)
						)) {
			throwException = processAuthParamNonMatch(txEntryBasicAuthUsername, dbEntryBasicAuthUsername) || processAuthParamNonMatch(txEntryBasicAuthUserPwd, dbEntryBasicAuthUserPwd);
			if (throwException) {
				throw new ARException(2, 9122, "Authentication Type Or/And Callback URL Changed Hence User Name and User Password Must be Changed For Basic Auth");
			}
		}
	}

	/**
	 * Same rule as basic auth, with the auth base URL as a third trigger. A differing type,
	 * callback URL or base URL requires the request to carry both the access key and the secret
	 * key whenever the stored entry has them.
	 */
	private void processIMSAuthParamChange(Integer txEntryAuthType,Integer dbEntryAuthType,String txEntrycallbackURL, String dbEntrycallbackURL,String txEntryIMSAccessKey,String dbEntryIMSAccessKey,
			String txEntryIMSAccessSecretKey,String dbEntryIMSAccessSecretKey,String txEntryAuthBaseURL,String dbEntryAuthBaseURL) throws ARException {
		boolean throwException;
		if((txEntryAuthType != null && dbEntryAuthType != null && !dbEntryAuthType.equals(txEntryAuthType)) ||
				((dbEntrycallbackURL != null && txEntrycallbackURL != null) && !dbEntrycallbackURL.equals(txEntrycallbackURL)) ||
				((dbEntryAuthBaseURL != null && txEntryAuthBaseURL != null) && !dbEntryAuthBaseURL.equals(txEntryAuthBaseURL))
				) {
			throwException = processAuthParamNonMatch(txEntryIMSAccessKey, dbEntryIMSAccessKey) || processAuthParamNonMatch(txEntryIMSAccessSecretKey, dbEntryIMSAccessSecretKey);
			if (throwException) {
				throw new ARException(2, 9122, "Authentication Type Or/And Callback URL Or/And Authentication Base URL Changed Hence Access Key and Access Secret Key Must be Changed For IMS Auth");
			}
		}
	}

	/**
	 * True only when the stored entry has a value and the request does not supply one. A null
	 * stored value never forces the field to be sent.
	 */
	private boolean processAuthParamNonMatch(String txVal, String dbVal) {
		return dbVal != null ? (txVal == null) : false;
	}

	/**
	 * With isTxValue true, it reads the incoming value and falls back to the stored entry when
	 * that value is missing or null. With false, it reads only the stored entry. A present value
	 * is returned as an Integer or a String according to dataType. Any other type, or a null
	 * value, gives null.
	 */
	@SuppressWarnings("unchecked")
	private <T> T getTransactionalOrDbValue(Entry webhookEntry, Entry dbWebhookEntry, int fieldId, Class<T> dataType, boolean isTxValue) {
		Value val = null;
		if (isTxValue) {
			val = webhookEntry.get(fieldId);
			if ((val == null || val.getValue() == null) && dbWebhookEntry != null) {
				val = dbWebhookEntry.get(fieldId);
			}
		} else if (dbWebhookEntry != null) {
			val = dbWebhookEntry.get(fieldId);
		}
		if (val != null && val.getValue() != null) {
			if (dataType.isAssignableFrom(Integer.class)) {
				return (T)Integer.valueOf(val.getIntValue());						
			} else if (dataType.isAssignableFrom(String.class)) {
				return (T)val.getStringValue();
			}			
		}
		return null;
	}

	/**
	 * Each IMS setting is taken from the incoming entry when present, otherwise from the stored
	 * entry. Each of the four checks then rejects a missing, null or empty value with its own
	 * message.
	 */
	private void validateIMSAuthTypeFields(Entry webhookEntry, Entry dbWebhookEntry) throws ARException {
		Value accessKeyVal = webhookEntry.get(ReservedFieldId.WEBHOOK_ACCESS_KEY.id());
		if(accessKeyVal == null && dbWebhookEntry != null ) {
			accessKeyVal = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_ACCESS_KEY.id());
		}
		Value accessSecretKeyVal = webhookEntry.get(ReservedFieldId.WEBHOOK_ACCESS_SECRET_KEY.id());
		if(accessSecretKeyVal == null && dbWebhookEntry != null) {
			accessSecretKeyVal = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_ACCESS_SECRET_KEY.id());
		}                    
		Value authAccessTokenPathVal = webhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_ACCESS_TOKEN_PATH.id());
		if(authAccessTokenPathVal == null && dbWebhookEntry != null) {
			authAccessTokenPathVal = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_ACCESS_TOKEN_PATH.id());
		}                    
		Value authRefreshTokenPathVal = webhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_REFRESH_TOKEN_PATH.id());
		if(authRefreshTokenPathVal == null && dbWebhookEntry != null) {
			authRefreshTokenPathVal = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_REFRESH_TOKEN_PATH.id());
		}                    
		if(authRefreshTokenPathVal == null && dbWebhookEntry != null) {
			authRefreshTokenPathVal = dbWebhookEntry.get(ReservedFieldId.WEBHOOK_AUTH_HEADER_TOKEN_NAME.id());
		}                    
		if(accessKeyVal == null || accessKeyVal.getStringValue() == null || accessKeyVal.getStringValue().isEmpty()) {
			throw new ARException(2, 9122, "Access key can not be blank for IMS authentication type");
		}
		if(accessSecretKeyVal == null || accessSecretKeyVal.getStringValue() == null || accessSecretKeyVal.getStringValue().isEmpty()) {
			throw new ARException(2, 9122, "Access Secrete key can not be blank for IMS authentication type");
		}
		if(authAccessTokenPathVal == null || authAccessTokenPathVal.getStringValue() == null || authAccessTokenPathVal.getStringValue().isEmpty()) {
			throw new ARException(2, 9122, "Authentication Access Token Path can not be blank for IMS authentication type.");
		}
		if(authRefreshTokenPathVal == null || authRefreshTokenPathVal.getStringValue() == null || authRefreshTokenPathVal.getStringValue().isEmpty()) {
			throw new ARException(2, 9122, "Authentication Refresh Token Path can not be blank for IMS authentication type.");
		}
	}

	/**
	 * Every non-blank token must parse as an int and name a field on the target form. A
	 * non-numeric token is reported as an invalid fieldId instead of letting NumberFormatException
	 * escape. An empty list string passes, since its only token is blank after trimming.
	 */
	private void validateFieldIdList(Entry webhookEntry) throws ARException {
		Value fieldIdListValue = webhookEntry.get(ReservedFieldId.WEBHOOK_FIELDID_LIST.id());
		if (fieldIdListValue != null) {
			String fieldIdListStr = fieldIdListValue.getStringValue();
			String[] fieldIdTokens = fieldIdListStr.split(ITEM_SEPARATOR); 
			Form form = getForm(webhookEntry);
			for (String fieldIdStr : fieldIdTokens) {
				try {
					fieldIdStr = fieldIdStr.trim();
					if (!fieldIdStr.isEmpty()) {
						int fieldId = Integer.parseInt(fieldIdStr);
						Field field = form.getField(fieldId);
						if (field == null) {
							throw new ARException(2, 9122, "Field Id : " + fieldIdStr +
									" does not exist on form : " + form.getName());
						}
					}
				} catch (NumberFormatException e) {
					throw new ARException(2, 9122, "Invalid fieldId : " + fieldIdStr);
				}
			}
		}
	}


	/**
	 * The association is written with local set to false, so the new webhook's events reach the
	 * cache on other nodes as well before the superclass finishes the create.
	 */
	@Override
	public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
		Webhook webhook = convertToWebhook(entry);
		addFormWebhookAssociation(webhook);
		return super.afterCreateEntry(resp, context, entry);
	}

	/**
	 * Entries that are already Webhook instances are cast directly. Others are adapted through the
	 * system form service using the form name of the entry's parent locator.
	 */
	private Webhook convertToWebhook(Entry entry) throws ARException {
		Webhook webhook;
		if (entry instanceof Webhook) {
			webhook = (Webhook) entry;
		} else {
			webhook = (Webhook) systemFormService.adaptEntryFor(entry.getParentLocator().getFormName(), entry);
		}
		return webhook;
	}

	/**
	 * value is updated in cache (local and replication)
	 * @throws ARException
	 */
	private void addFormWebhookAssociation(Webhook webhook) throws ARException {
		addFormWebhookAssociation(webhook, false);
	}

	/**
	 * local parameter is applicable only to cache. 
	 * @throws ARException
	 */
	private void addFormWebhookAssociation(Webhook webhook, boolean local) throws ARException {
		// Starts from the form's existing association, or a new empty one, and adds the webhook id
		// to every event set it registers for. Writing it back with set is what makes the change
		// visible to getWebhookFilters.
		String formName = webhook.getFormName();
		int formId = formRepository.getIdByName(formName);
		FormWebhookAssociationInfo formWebhookAssociationInfo = formWebhookAssociationCache.get(formId);
		if (formWebhookAssociationInfo == null) {
			formWebhookAssociationInfo = new FormWebhookAssociationInfo(formId);
		}
		if (webhook.isCreateEventRegistered()) {
			formWebhookAssociationInfo.addCreateWebhook(webhook.getEntryId());
		}
		if (webhook.isUpdateEventRegistered()) {
			formWebhookAssociationInfo.addUpdateWebhook(webhook.getEntryId());
		}
		if (webhook.isDeleteEventRegistered()) {
			formWebhookAssociationInfo.addDeleteWebhook(webhook.getEntryId());
		}
		if (webhook.isMergeEventRegistered()) {
			formWebhookAssociationInfo.addMergeWebhook(webhook.getEntryId());
		}
		formWebhookAssociationCache.set(formWebhookAssociationInfo, local);
	}

	/**
	 * The superclass hook runs first, then the webhook is read by entry id. Removing the id from
	 * every form's association before re-adding it covers changed events and a changed target
	 * form, for example a webhook moved from form A to B leaves A's sets.
	 */
	@Override
	public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
		super.afterSetEntry(context, entry, timestamp, origEvent);

		Webhook webhook = getByEntryId(entry.getEntryId());
		deleteFormWebhookAssociation(webhook.getEntryId());
		addFormWebhookAssociation(webhook); 
	}

	/**
	 * value is deleted from cache (local and replication)
	 * @param webhookId
	 * @throws ARException
	 */
	private void deleteFormWebhookAssociation(String webhookId) throws ARException {
		// The |= operators make all four removals run even after one succeeds. A form left with no
		// webhooks for any event is removed from the cache, and otherwise the reduced association
		// is written back.
		for (FormWebhookAssociationInfo info : formWebhookAssociationCache.getAllCached()) {
			boolean removed = info.removeCreateWebhook(webhookId);
			removed |= info.removeUpdateWebhook(webhookId);
			removed |= info.removeDeleteWebhook(webhookId);
			removed |= info.removeMergeWebhook(webhookId);
			if (removed) {
				if (info.getCreateWebhooks().isEmpty() && info.getUpdateWebhooks().isEmpty() && info.getDeleteWebhooks().isEmpty() && info.getMergeWebhooks().isEmpty()) {
					formWebhookAssociationCache.remove(info.getFormId());
				} else {
					formWebhookAssociationCache.set(info);
				}
			}
		}
	}


	/**
	 * Drops the deleted webhook's id from every form's association once the superclass delete hook
	 * has run.
	 */
	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		super.afterDeleteEntry(context, locator);
		deleteFormWebhookAssociation(locator.getEntryId());
	}

	@Override
	public List<Entry> afterGetEntries(List<Entry> respList, CallContext context, String formName, Qualification qual, List<Integer> fieldIds,
			List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException {
		// Only internal-user calls see the stored secrets. Every other caller gets each entry in
		// the list with its sensitive fields masked in place.
		if ( !(context instanceof InternalUserCallContext) ) {
			for (Entry resp : respList) {
				putDummyPasswordValue(resp);
			}
			return respList;
		} else {
			return respList;
		} 
	}

	@Override
	public Entry afterGetEntry(Entry resp, WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException {
		// The single-entry hook reads the caller from the workflow context's call context and
		// applies the same masking rule as afterGetEntries.
		if ( !(context.getCallContext() instanceof InternalUserCallContext) ) {
			putDummyPasswordValue(resp);
		}
		return resp;
	}

	/**
	 * Only fields already in the response are overwritten, so a query that did not ask for a
	 * secret field does not gain it as a masked value.
	 */
	private void putDummyPasswordValue(Entry resp) {
		for (int sensitiveFieldId : sensitiveFields) {
			if (resp.contains(sensitiveFieldId)) {
				resp.put(sensitiveFieldId, new ValueImpl("********"));
			}
		}
	}

	/**
	 * Returns null for events other than create, set, delete and merge, and also when the form has
	 * no association. SET maps to the update set. Each filter takes the next order value, so with
	 * startOrder 500 and two webhooks the filters get 500 and 501, in the set's iteration order.
	 */
	@Override
	public List<Filter> getWebhookFilters(String formName, Filter.ExecutionEvent event, int startOrder) throws ARException {
		if (!isEventSupported(event)) {
			return null;
		}
		int formId = formRepository.getIdByName(formName);
		FormWebhookAssociationInfo formWebhookAssociationInfo = formWebhookAssociationCache.get(formId);
		List<Filter> webhookFilters = null;
		if (formWebhookAssociationInfo != null) {
			Set<String> webhookIds;
			switch (event) {
			case SET:
				webhookIds = formWebhookAssociationInfo.getUpdateWebhooks(); 
				break;
			case CREATE:
				webhookIds = formWebhookAssociationInfo.getCreateWebhooks();
				break;
			case DELETE:
				webhookIds = formWebhookAssociationInfo.getDeleteWebhooks();
				break;
			case MERGE:
				webhookIds = formWebhookAssociationInfo.getMergeWebhooks();
				break;
			default:
				webhookIds = null;
				break;
			}
			if (webhookIds != null) {
				webhookFilters = new ArrayList<>(webhookIds.size());
				for (String webhookId : webhookIds) {
					Webhook webhook = getByEntryId(webhookId);
					webhookFilters.add(new WebhookFilterImpl(webhook, startOrder++));
				}
				return webhookFilters;
			}
		}
		return webhookFilters;
	}


	/**
	 * The cached copy is removed first. The entry is then deleted through the entry service with
	 * an API-sourced delete locator, so the workflow and afterDeleteEntry run for it.
	 */
	@Override
	public void deleteByEntryId(CallContext callContext, String entryId) throws ARException {
		if (cache != null) {
			removeFromCacheByEntryId(entryId);
		}

		WorkflowExecutorContext filterContext = createWorkflowExecutorContext(callContext);
		EntryLocator locator = new DeleteEntryLocatorImpl(getEboFormName(), entryId, DeleteEntryLocatorImpl.CallSource.API);
		entryService.deleteEntry(filterContext, locator, 0);
	}

	/**
	 * These four events are the only ones with an event set in the association cache.
	 */
	private boolean isEventSupported(Filter.ExecutionEvent event) {
		if (event == Filter.ExecutionEvent.CREATE || event == Filter.ExecutionEvent.SET || event == Filter.ExecutionEvent.DELETE || event == Filter.ExecutionEvent.MERGE) {
			return true;
		} 
		return false;
	}

	/**
	 * Deletes every webhook entry whose form name equals the deleted form's name, through the
	 * entry service so that the delete hooks update the association cache.
	 */
	private void handleDeleteForm(CallContext context, String formName) throws ARException {
		Qualification qual = getFormNameQual(formName);
		String webhookFormName = getEboFormName();
		entryService.deleteEntries(new WorkflowExecutorContext(context), webhookFormName, qual, 0);
	}

	/**
	 * Builds the qualification "webhook form name field = formName" used to find the webhooks of
	 * one form.
	 */
	private Qualification getFormNameQual(String formName) {
		ArithmeticOrRelationalOperand leftOperand = new FieldOperand(ReservedFieldId.WEBHOOK_FORM_NAME.id());
		ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(formName));
		Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
		return qual;
	}

	/**
	 * Each pass fetches the webhooks still pointing at the old name and sets the new name through
	 * setEntry, which runs the validation and association hooks. Updated entries no longer match,
	 * so the loop ends when a fetch returns an empty list.
	 */
	private void handleRenameForm(CallContext context, String oldName, String newName) throws ARException {
		Qualification qual = getFormNameQual(oldName);
		String webhookFormName = getEboFormName();
		List<Entry> entryList;
		WorkflowExecutorContext wfContext = new WorkflowExecutorContext(context);
		do {
			entryList = entryService.getEntries(context, webhookFormName, qual, null, null, 0, 0, null);
			for (Entry entry : entryList) {
				entry.put(ReservedFieldId.WEBHOOK_FORM_NAME.id(), new ValueImpl(newName));
				entryService.setEntry(wfContext, entry, new Date());
			}
		} while (!entryList.isEmpty());
	}


	/**
	 * Registered for every form in init. It keeps webhook entries aligned with form deletes and
	 * with renames, and ignores form updates that do not set a new name.
	 */
	private class FormListener extends AbstractFormServiceListenerImpl {
		@Override
		public void afterDeleteForm(CallContext context, Form form) throws ARException {
			handleDeleteForm(context, form.getName());
		}

		@Override
		public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
			if (criteria.shouldSetNewName()) {
				String oldName = form.getName();
				String newName = form.getNewName();
				handleRenameForm(context, oldName, newName);
			}
		}
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

}
