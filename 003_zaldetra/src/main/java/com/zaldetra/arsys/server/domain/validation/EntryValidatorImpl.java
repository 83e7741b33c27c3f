/*
 * Checks entry requests before they run: get, create, set, merge, delete, service, attachment
 * fetch, statistics and list queries, plus multi-form and value-set queries, on top of the
 * inherited qualification checks. Public validators reject overlay group -2, record the current
 * form and event on the CallContext, load the form, then run form-type, license, system-form and
 * field checks. Field problems go onto the context as messages plus a fatal flag, and the caller
 * throws once every value is seen. Query checks walk sources recursively, register named sources
 * as data stores on the context, and push fields and rewritten qualifications into vendor-source
 * queries of join forms. Entries, options and queries are changed in place along the way.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.HashGenerator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.TrimField;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.Locator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.CaseOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.SwitchCaseOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.LocalVariableOperand;
import com.zaldetra.arsys.domain.qual.impl.QueryInfoOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.Query;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AttachmentSecurityConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Also overrides several operand checks of the base validator, so qualification checks started
 * from the base class call back into this class for query-info, local-variable, keyword, field,
 * value-set, top-query and alias operands.
 */
public class EntryValidatorImpl extends ValidatorImpl implements EntryValidator
{
	
	private final EntryRepository entryRepository;
	private final Configurator configurator;
	private final CurrencyCodesService currencyCodesService;
	private final ApplicationStateService applicationStateService;
	private final LicenseService licenseService;
	private final RoleService roleService;
	private final EntryService entryService;
	private final SystemFormService systemFormService;
	private final AccessControlUtil accessControlUtil;
	private final ExtensionFactory extensionFactory;
	private final ProcessContextManager processContextManager;
	private static final Logger LOGGER = PlatformLogFactory.getLogger(EntryValidatorImpl.class);
	/**
	 * Initial capacity of the map that collects converted field values during field-value
	 * validation, sized so a typical form needs no rehash.
	 */
	private static final int AVG_NUM_OF_FIELDS_ON_FORM = 200;
	/**
	 * Together with MEDIA_TYPE this forms the marker ",MediaType:" that can follow the file name
	 * in an attachment name; extension parsing stops at that marker.
	 */
	private static final String MEDIA_TYPE_SEPARATOR = ",";
	private static final String MEDIA_TYPE = "MediaType:";

	public EntryValidatorImpl(FormRepository formRepository, EntryRepository entryRepository, Configurator configurator,
			GroupService groupService, RoleService roleService, ApplicationStateService applicationStateService,
			LicenseService licenseService,FTSService ftsService,
			CurrencyCodesService currencyCodesService, EntryService entryService, SystemFormService systemFormService,
			AccessControlUtil accessControlUtil, KeywordEvaluator keywordEvaluator, ExtensionFactory extensionFactory,
			JDBCService jdbcService, ProcessContextManager processContextManager)
	{
		// formRepository, keywordEvaluator, ftsService and jdbcService are held by the base class;
		// the methods here read formRepository and keywordEvaluator from there.
		super(formRepository, configurator, keywordEvaluator, ftsService, jdbcService);
		this.entryRepository = entryRepository;
		this.configurator = configurator;
		this.roleService = roleService;
		this.applicationStateService = applicationStateService;
		this.licenseService = licenseService;
		this.currencyCodesService = currencyCodesService;
		this.entryService = entryService;
		this.systemFormService = systemFormService;
		this.accessControlUtil = accessControlUtil;
		this.extensionFactory = extensionFactory;
		this.jdbcService = jdbcService;
		this.processContextManager = processContextManager;
	}

	/**
	 * <p>Overriding the verifyArithmeticOrRelationalOperand
	 * method for handling the Query:* Operands in Qualifications</p>
	 * 
	 * @param validationContext Validation context is passed so that 
	 * any messages generated during the validation can be added to it.
	 * @param operand Source of the <code>ARRequestInfo</code>fields.
	 * @throws ARException if an error occurs.
	 */
	@Override
	protected DataType verifyArithmeticOrRelationalOperand(QualificationValidationContext validationContext,
			ArithmeticOrRelationalOperand operand) throws ARException {

		// Query-info operands (code 226) and local-variable operands (code 220) are refused here
		// before the base class sees them; every other operand type falls through to the inherited
		// check.
		if (operand instanceof QueryInfoOperand) {
			throw new ARException(2, 226);
		}

		if (operand instanceof LocalVariableOperand) {
			throw new ARException(2, 220);
		}
		return super.verifyArithmeticOrRelationalOperand(validationContext, operand);
	}

	/* @param operand Source of the {@link ValueOperand} field.
	 * @param validationContext
	 *  validation context is passed so that 
	 * any messages generated during the validation can be added to it.
	 * @throws ARException if an error occurs. */
	@Override
	protected DataType verifyValueOperand(ValueOperand operand, QualificationValidationContext validationContext) throws ARException
	{
		Value val = operand.getValue();
		// Only keyword values get special handling; any other data type goes straight to the base
		// check unchanged.
		switch (val.getDataType())
		{
			case KEYWORD:
				Form form = formRepository.get(validationContext.getCurrentForm());
				Keyword key = (Keyword) val.getValue();
				// The DEFAULT keyword has no value in a qualification and fails with code 198; any
				// other keyword is evaluated against the current form.
				if (key == Keyword.DEFAULT)
				{
					throw new ARException(2, 198);
				}
				else
				{
					// The operand is overwritten with the evaluated value, so the base check
					// below, and anything that later runs the qualification, sees a concrete value
					// instead of the keyword.
					Value keyVal = keywordEvaluator.evaluate((CallContext) validationContext, key, form, null);					
					operand.setValue(keyVal);				
				}
				break;
		}
		return super.verifyValueOperand(operand, validationContext);
	}

	/**
	 * Verifies the provided {@link FieldOperand} for the provided qualification context.
	 * Populates the filed operand with correct field informaiton, if field is found.
	 *
	 * @param validationContext  Validation context is passed so that 
	 * any messages generated during the validation can be added to it.
	 * @param operand Source of the field.
	 * @return Datatype of the FieldOperand
	 * @throws ARException if an error occurs.
	 */
	@Override
	protected DataType verifyFieldOperand(QualificationValidationContext validationContext, FieldOperand operand) throws ARException
	{
		DataType ret;
		// Resolution runs in three stages: find the data store that owns the locator, find the
		// field in that store, then reject field kinds that cannot be compared, before the base
		// class types the operand.
		final QueryFieldLocator operandFieldLocator = operand.getFieldLocator();
		//find the ds for which this field locator is defined
		FieldAwareDataStore store = operandFieldLocator.getDataStoreForFieldLocator(validationContext.getDataStores());
		// No owning store: the outcome depends on the qualification category. Query menu criteria
		// yield NULL and go on; multi-form join criteria and all other categories throw.
		if (store == null)
		{
			if (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.QUERY_MENU_CRITERION)
			{
				// a query menu criterion may reference a source that is not among the data stores
				return DataType.NULL;
			}
			else if (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.MULTI_FORM_SEARCH_JOIN_CRITERION)
			{
				// Within a join criterion, code 314 is kept when the locator's source alias names
				// a form source that is among the data stores, and changed to 9991 when it does
				// not. Example: with stores aliased "A" and "B", a locator on alias "C" gives
				// 9991.
				int errorCode = 314;
				boolean unusedForm = true;
				String formAlias = operandFieldLocator.getQuerySourceLocator().getName();
				for (FieldAwareDataStore fldStore : validationContext.getDataStores())
				{
					if (fldStore instanceof FormQuerySource)
					{
						if (formAlias.equals(((FormQuerySource) fldStore).getAlias()))
						{
							unusedForm = false;
							break;
						}
					}
				}
				if (unusedForm)
				{
					errorCode = 9991;
				}
				throw new ARException(2,
						errorCode, operandFieldLocator.toString());
			}
			else
			{
				throw new ARException(2,
						314,
						createFormAndFieldLocatorErrMsg(validationContext.getCurrentForm(), operandFieldLocator));
			}
		}

		Field field = store.getField(operandFieldLocator);

		// A missing field is only a warning (type 1, code 311); the operand is marked invalid and
		// NULL is returned, so validation continues instead of stopping here.
		if (field == null)
		{
			String formName = operandFieldLocator.getQuerySourceLocator().getName();
			// "@" in a locator stands for the current form, so the message names the real form
			// instead.
			formName = formName.equals("@") ? validationContext.getCurrentForm() : formName;
			validationContext.addMessage(1,
					311,
					ARMessageFormatter.createFormAndFieldIdErrMsg(formName, operandFieldLocator.getFieldId()));
			operand.setValid(false);
			return DataType.NULL;
		}

		// Layout and container fields (pages, page holders, tables, columns, controls, trim) hold
		// no data and fail with code 285.
		if ((field instanceof PageField) || (field instanceof PageHolderField) || (field instanceof TableField) || (field instanceof ColumnField) || (field instanceof ControlField) || (field instanceof TrimField))
		{ // todo Figure out all invalid field types
			throw new ARException(2, 285, operandFieldLocator.toString());
		}

		// Display-only fields have no stored value and fail with code 286; the FTS form-search
		// field is the one display-only field let through.
		if ((field.getFieldOption() == Field.FieldOption.DISPLAY) && (field.getId() != ReservedFieldId.FTS_FORM_SEARCH.id()))
		{

			throw new ARException(2, 286, operandFieldLocator.toString());
		}
		else
		{
			ret = super.verifyFieldOperand(validationContext, operand);
			// Runs after the base check so the overlay group is copied only onto operands that
			// passed.
			populateFieldOverlayGroup(operand, field);
		}
		return ret;
	}
	
	/**
	 * Populate the field operand OverlayGroupId 
	 * @param fieldOperand
	 * @param field
	 */
	protected void populateFieldOverlayGroup(FieldOperand fieldOperand, Field field)
	{
		// Only fields whose implementation is MetadataDefImpl carry an overlay group id; for other
		// fields, or when either argument is null, the operand is left unchanged.
		if (field != null && fieldOperand != null)
		{
			if (field instanceof MetadataDefImpl)
				fieldOperand.setOverlayGroupId(((MetadataDefImpl)field).getOverlayGroupId());
		}
	}
	/**
	 * validateGetEntry
	 *
	 * @param context
	 * @param formName
	 * @param fieldIds
	 * @param locator
	 * @throws ARException
	 */
	@Override
	public void validateGetEntry(CallContext context, String formName, List<Integer> fieldIds, EntryLocator locator) throws ARException
	{
		// Order matters: the overlay group check and context set-up come first so later checks and
		// messages refer to the right form and event.
		validateOverlayGroup(context);
		
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.GET);
		// Check that the form is not a dispaly only form or placeholder
		Form form = formRepository.get(formName);
		// Display-only and placeholder forms store no entries, so fetching one fails with code
		// 302.
		if ((form.getFormType() == Form.FormType.DISPLAY_ONLY) || (form.getFormType() == Form.FormType.PLACEHOLDER))
		{
			throw new ARException(2, 302);
		}

		validateEntryId(locator.getEntryId(), formName);
		validateFieldsInFormForGet(context, form, fieldIds);
		validateSchemaApplicationLicense(context, form);
		
		// For a join form with vendor members this seeds each vendor query with the requested
		// fields and a filter for this one entry; other forms are not changed.
		processVendorsInJoin(form, null, fieldIds, false, null, Collections.singletonList(locator));
	}

	/**
	 * An entry id is required: null or empty ends in code 100, with "form: " and the form name
	 * appended.
	 */
	private void validateEntryId(String entryId, String formName) throws ARException{		
		if (entryId != null && !entryId.isEmpty()){
			return;
		}
		throw new ARException(2, 100, "form: " + formName);
	}

	/**
	 * Validate the entry passed in by the user.
	 *<ul><li>Checks for shadow form and throws an exception or generates new ID.</li>
	 *<li>Checks for format type.</li>
	 *<li>Validate the field values</ul>
	 * @param context Context of the call
	 * @param entry Entry that is being created
	 * @throws ARException if validation fails
	 */
	@Override
	public void validateCreateEntry(CallContext context, Entry entry) throws ARException
	{
		// Sets the context, handles shadow forms first, then runs form-type, system-form and field
		// checks with operation type 4, which marks a create throughout the field checks.
		validateOverlayGroup(context);
		
		String formName = entry.getLocator().getFormLocator().getFormName();

		// set the context
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.CREATE);
		
		Form form = formRepository.get(formName);
		
		/* If the current form is an audit shadow Form and this operation is not internal, then the operation should fail. 
			For internal calls the missing IDs are generated. */
		if (form.isShadowForm())
		{
			// Internal calls on non-Rx shadow forms only get their GUID and Record ID filled in
			// and return at once, skipping form-type, system-form and field-value checks.
			if (!form.isRxDefinition() && context.isInternal())	
			{
				generateGuidForGuidField(context, form, entry); //set the GUID value only if it does not contain a value
				generateGuidForRecordIDField(context, form, entry); //set the Record_ID value only if it does not contain a value
				return;
			}			
			else if(!context.isInternal() && form.isAuditShadowForm()){
					throw new ARException(2, 8998, ARMessageFormatter.createFormErrMsg(formName));
			}
			else if (entry instanceof FilterExecutorImpl.LazyEntryImpl && 
					(entry.getEntryId() == null || entry.getEntryId().isEmpty() || entry.getEntryId().equalsIgnoreCase("null"))){
				entry.get(ReservedFieldId.RECORD_ID.id());
			}

		}


		// Check that the form is not a dispaly only form or placeholder
		validateFormTypeForCreateSetDelete(form);
		validateEntryOnSystemForm(context, form, false);
		
		

		// Validate the fields in the entry
		validateFieldValues(context, form, entry, 4, null, null);

		// All the checks are done.  Now see if there are any fatal errors
		if (context.hasFatalError())
		{
			throw new ARException(context.getMessages());
		}
	}

	/**
	 * Verifies the new entry creation is allowed or not for the given form.
	 *
	 * @param form form which will be checked for new entry creation.
	 * @throws ARException if an error occurrs.
	 */
	@Override
	public void validateCreateEntryAllowedForForm(Form form) throws ARException{
		final String formName = form.getName();
		// Throws code 1725 with the form name when the form does not allow new entries; otherwise
		// it returns with no effect.
		if(!form.isCreateEntryAllowed()){
			throw new ARException(2, 1725, formName);
		}
	}
	
	/**
	 * Validate the filed values for a given entry and form.  This function is used by the set, create, merge and service functions.  Some validation is dependent on
	 * the action order - For example, check for required fields while creating and merging entries.
	 * @param context - Context of the call
	 * @param form - Form where the entry will be created, obtained or set.
	 * @param entry - entry that needs to be validated.
	 * @param opType - FUnction Execution - passed as int.  This has to be an integer instead of the enum because the management functions use a bit map to denote the execution event.
	 * @param oldEntry merge entry if entry already exists
	 * @param options mergeEntryOptions object
	 * @throws ARException validation fails.  
	 */
	private void validateFieldValues(CallContext context, Form form, Entry entry, int opType, Entry oldEntry, MergeEntryOptions options) throws ARException
	{
		// For merges (type 16) the application license check is skipped when the form is
		// licensable and the merge is DupError or DupNewId, and always for GenNewId. Example: a
		// GenNewId merge on a non-licensable form still skips it. Options must be non-null for
		// type 16, as they are read before the null default below.
		boolean skipAppLicenseCheck = false ;
		if ( 16 == opType ) {
			boolean userLicensable = form.isLicensable();
			MergeType mergeType = options.getMergeType();
			if( ( userLicensable && ( mergeType.equals(MergeType.DupError) || mergeType.equals(MergeType.DupNewId)) )
			|| mergeType.equals(MergeType.GenNewId) ) {
				skipAppLicenseCheck = true;
			}						
		}

		if ( !skipAppLicenseCheck ) {
			licenseService.validateSchemaApplicationLicensing(context, form);
		}

		// Field definitions keyed by field id; each entry value is matched to its field through
		// the id in its locator.
		Map<Integer, Field> fieldMap = form.getUnmodifiableFields();
		Collection<Field> fields = fieldMap.values();
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		// An entry without a field-value map skips every per-field check; only the license check
		// above has run.
		if (fieldValues != null)
		{
			// Later checks read options without null checks, so a default instance is put in place
			// here.
			if (options == null)
			{
				options = new MergeEntryOptions();
			}
		
			// Create checks required fields against the whole form, then fills GUID and Record ID
			// when the form has those fields and no value was given.
			if (opType == 4)
			{
				validateFieldValueListForRequiredFields(context, form, fields, fieldValues);
				// generates GUID only if the field exists and no value is set
				generateGuidForGuidField(context, form, entry);
				generateGuidForRecordIDField(context, form, entry);
			}
			else if ((opType == 16) && (options.isCoreFieldsRequired() || oldEntry == null)) {
				if (!options.ignoreRequired()) {
					validateFieldValueListForRequiredFields(context, form, fields, fieldValues);
				} else {
					validateFieldValueListForRequiredCoreFields(context, form, fields, fieldValues);
				}
			}
			// Status history is normalized and the password field converted before the per-field
			// loop, so the loop validates the adjusted values.
			fixHistoryValuesForStatusField(form, fieldValues);
			processPasswordFieldValue(context, form, entry);

			validateDataVisualizationPermissionFields(context, form, entry, opType, true);
						
			// Converted values are gathered here and written back after the loop, so during
			// iteration the map is changed only through the iterator's remove.
			Map<FieldLocator, Value> fieldsToUpdate = new HashMap<FieldLocator, Value>(AVG_NUM_OF_FIELDS_ON_FORM);

			//get the set of keys
			Set<FieldLocator> fieldIds = fieldValues.keySet();
			//get the iterator for allowing modification of entries during iteration.
			Iterator<FieldLocator> iterator = fieldIds.iterator();

			// Ids with no field on the form are handled after the loop, where the operation type
			// and form decide whether to drop them silently or report them.
			List<Integer> invalidFieldIds = new ArrayList<Integer>();
			//loop through field locator in the field values
			while (iterator.hasNext())
			{
				final FieldLocator locator = iterator.next();
				Value value = fieldValues.get(locator);
				
				//get the field Id from the locator 
				final int fieldId = locator.getFieldId();

				//Get field associated with the field ID
				Field field = fieldMap.get(fieldId);

				if (field == null)
				{
					invalidFieldIds.add(fieldId);
				}
				else
				{
					if(value != null){
						// a keyword value (like '$DEFAULT$') is converted to the value it stands for
						if(value.getDataType() == DataType.KEYWORD){
							// The keyword is replaced inside the value object itself; the return
							// value is not used.
							convertKeywordToValue(context, form, field, value);							
						}else if(value.getDataType() == DataType.ATTACHMENT)
						{
							final String fileName = ((AttachmentValue) value.getValue()).getName();
							String svrCharSet = null;
							// The file name length is measured in the context's charset when it
							// has a non-blank name, otherwise in UTF-8.
							if(context.getLocalizationInfo().getCharset() != null && 
									(context.getLocalizationInfo().getCharset() == null || ! StringUtils.isBlank(context.getLocalizationInfo().getCharset().name())) ){
								svrCharSet = context.getLocalizationInfo().getCharset().name();
							}else{
								svrCharSet = "UTF-8";
							}
							int maxFileNameLength = 0;
							try {
								// An empty or missing file name gives warning 102; a name longer
								// than 255 bytes in that charset gives error 109. Example: 100
								// characters that each take 3 bytes in UTF-8 come to 300 bytes and
								// trigger 109.
								if( fileName == null || fileName.length() == 0 ){
									context.addMessage(1, 102, null);
								}else{
									maxFileNameLength = fileName.getBytes(svrCharSet).length;
								}
							} catch (UnsupportedEncodingException e) {
								LOGGER.error("Charset not supported", e);
							}
							if( maxFileNameLength > 255 ){								
								context.addMessage(2, 109, null);
							}
						}
					}

					//Converts given  value to field datatype if locator and field data type are not equal.
					Value newValue = DatatypeConversionUtil.convertValuesToFieldDatatype(context, field, value, false);

					// Identity, not equality, tells whether a conversion happened; only a new
					// object is written back.
					if (newValue != null && newValue != value)
					{
						value = newValue;
						//Update the new value if converted.
						fieldsToUpdate.put(locator, newValue);
					}
					
					/* Any consumer of this call context should check for the call context messages to determine whether there was a fatal error.
					 * This was the only way to pass the status out of the function.
					 */
					if (!validateFieldValue(context, form, field, value, opType, oldEntry, options))
					{
						iterator.remove();
						fieldsToUpdate.remove(locator);
						// When the Request ID value fails, the entry id is cleared as well, since
						// it would still carry the rejected value.
						if (field.getId() == CoreField.REQUEST_ID.id()) {
							entry.setEntryId(null);
						}
					}
					else
					{
						// The security check returns a value only when a validation plugin
						// replaced the attachment; that value then goes through the same
						// write-back.
						newValue = validateAttachmentFieldForSecurity(context, opType, form, field, value);
						if (newValue != null)
						{
							value = newValue;
							//Update the new value if converted.
							fieldsToUpdate.put(locator, newValue);
						}
					}
				}
			}
			for (Integer invalidFieldId : invalidFieldIds)
			{
				// Unknown ids are removed without a message for service calls (type 64), for id 0
				// and for the two process-context forms; the WEIGHT id is neither removed nor
				// reported; any other unknown id gives fatal error 311.
				if (opType == 64 || invalidFieldId == 0 || (processContextManager != null &&  (form.getName().equals(processContextManager.getProcessContextFormName()) ||
				        form.getName().equals(processContextManager.getHistoricProcessContextFormName()) ) ) )
				{
					entry.remove(invalidFieldId.intValue());
					continue;
				}
				else if(invalidFieldId != ReservedFieldId.WEIGHT.id()){
					context.addMessage(2, 311, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), invalidFieldId));
					context.setFatalError(true);
				}
			}

			// add/overwrite the updated values
			for (Map.Entry<FieldLocator, Value> fieldEntry : fieldsToUpdate.entrySet())
			{
				fieldValues.put(fieldEntry.getKey(), fieldEntry.getValue());
			}
		}
	}

	private void fixHistoryValuesForStatusField(Form form, Map<FieldLocator, Value> fieldValues) throws ARException
	{
		// The form's Status field is cast to SelectionField; forms without a Status field skip the
		// whole step.
		SelectionField statusField = (SelectionField) form.getField(CoreField.STATUS.id());
		if (statusField != null)
		{
			// The history value is looked up under a locator built from the form name and the
			// Status History id, so it must be keyed the same way in the entry.
			final Value historyFieldValue = fieldValues.get(new FieldLocatorImpl(form.getName(), CoreField.STATUS_HISTORY.id()));
			StatusHistoryValueList shValueList = null;
			if (historyFieldValue != null)
			{
				try
				{
					shValueList = historyFieldValue.getStatusHistoryValueList();
				}
				catch (ARException e)
				{
					// A history value that cannot be decoded is left as it is and only logged at
					// debug level.
					LOGGER.debug("failed to decode status history value list");
				}
			}
			if (shValueList != null)
			{
				final List<StatusHistoryValue> historyValueList = shValueList.getStatusList();
				Iterator<StatusHistoryValue> historyIterator = historyValueList.iterator();
				while (historyIterator.hasNext())
				{
					final StatusHistoryValue val = historyIterator.next();
					// Each history item is keyed by its enum index; the index is looked up in the
					// current Status field definition.
					final int index = val.getEnumItem().getEnumItemNumber();
					final EnumItem enumItemByIndex = statusField.getEnumItemByIndex(index);
					//overwrite the history item if field is custom style and item names may have changed
					if (enumItemByIndex != null)
					{
						// For custom-style lists the stored item is replaced by the current
						// definition, so renamed items carry their current names; an index no
						// longer defined is removed from the list in place.
						if (statusField.getListStyle() == SelectionField.EnumStyle.CUSTOM)
						{
							val.setEnumItem(enumItemByIndex);
						}
					}
					else
					{
						//remove the invalid history value
						historyIterator.remove();
					}
				}
			}
		}
	}

	
	/**
	 * Used by merges with ignoreRequired set: only required Submitter, Status and Short
	 * Description are checked, so the entry can still be created while other required fields stay
	 * empty.
	 */
	private void validateFieldValueListForRequiredCoreFields(CallContext context, Form form, Collection<Field> fields, Map<FieldLocator, Value> fieldValues) throws ARException {
		for (Field field : fields)
		{
			final int fieldId = field.getId();
			// generate entry even at the cost of violating the "required" property of default fields
			if (field.getFieldOption() == Field.FieldOption.REQUIRED &&
				(fieldId == CoreField.SUBMITTER.id() || fieldId == CoreField.STATUS.id() || fieldId == CoreField.SHORT_DESCRIPTION.id())) {
				FieldLocator locator = new FieldLocatorImpl(form.getName(), fieldId);
				Value value = fieldValues.get(locator);
				Value defVal = field.getDefaultValue();
				boolean setDefaultValueForRequiredField = false;
				// Passed he list, so check for null and None types
				if (value == null || value.getDataType() == DataType.NULL || value.getValue() == null)
				{
					if (defVal ==
							null || defVal.getValue() == null)
					{
						context.addMessage(2, 307, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
						context.setFatalError(true);
						continue;
					}
					else
					{
						value = defVal;
						setDefaultValueForRequiredField = true;
					}
				}
				// A DEFAULT keyword on a field without a default gives fatal error 363; an empty
				// character value gives fatal error 326.
				if (value.getDataType() == DataType.KEYWORD && ((Keyword) value.getValue() == Keyword.DEFAULT) && ((defVal == null) || (defVal.getValue() == null)))
				{ // todo test
					context.addMessage(2, 363, field.getName());
					context.setFatalError(true);
				}
				if (value != null && value.getDataType() == DataType.CHAR && value.getStringValue().length() == 0)
				{
					context.addMessage(2, 326, field.getName());
					context.setFatalError(true);
				}
				// Only a default taken because the value was missing is written into the field
				// values, through the entry repository.
				if (setDefaultValueForRequiredField)
				{
					entryRepository.addFieldWithDefaultValue(context, form, field, fieldValues);
				}
			}
		}
	}

	private void validateFieldValueListForRequiredFields(CallContext context, Form form, Collection<Field> fields, Map<FieldLocator, Value> fieldValues) throws ARException
	{
		// Internal calls on non-Rx shadow forms skip required-field checks entirely, matching the
		// early return in create validation.
		if (!form.isRxDefinition() && context.isInternal() && form.isShadowForm()) {
			return;
		}
		for (Field field : fields)
		{
			FieldLocator locator = new FieldLocatorImpl(form.getName(), field.getId());
			Value value = fieldValues.get(locator);
			Value defVal = null;
			// Localized character fields take their default from the per-locale defaults for the
			// current user's locale, not from the single field default.
			if (field instanceof LocalizedCharacterFieldImpl) {
				LocalizedCharacterFieldImpl localeCharField = (LocalizedCharacterFieldImpl) field;
				String userLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(context);
				if ((value != null) && (value.getValue() instanceof LocalizedFieldValueImpl)) {
					LocalizedFieldValue localizedFieldValue =  (LocalizedFieldValueImpl)value.getValue();
					String val = localizedFieldValue.getValue();
					// If the localized value has no plain text, the text for the user's locale is
					// copied into it, so the checks below see a value. Example: locale "fr" with a
					// map entry for "fr" fills the value with that text.
					if (val == null && localizedFieldValue != null) {
						Map<String, String> localeValueMap = localizedFieldValue.getValueByLocale();
						String localeValue = localeValueMap.get(userLocale);
						if (localeValue != null) {
							localizedFieldValue.setValue(localeValue);
						}
					}
				}					
				Map<String,Value> defLocaleValues = localeCharField.getDefaultValueByLocale();
				if (defLocaleValues != null) {
					defVal = defLocaleValues.get(userLocale);
				}
			} else {
				defVal = field.getDefaultValue();
			}
			boolean setDefaultValueForField = false;
			// A missing value takes the default when the field is required or the form is an Rx
			// definition; only Rx forms also write the default into the field values. Example: on
			// a non-Rx form a required field with a default passes here, but the default is not
			// added.
			if ((value == null) && ((field.getFieldOption() == Field.FieldOption.REQUIRED) || (form.isRxDefinition())) && (defVal != null) && (defVal.getValue() != null))
			{
				value = defVal;
				if(form.isRxDefinition()){
					setDefaultValueForField = true;
				}
			}

			// Rx forms enter this block for every field, but the checks inside apply only to
			// fields marked REQUIRED.
			if (field.getFieldOption() == Field.FieldOption.REQUIRED || form.isRxDefinition())
			{
				if (field.getFieldOption() == Field.FieldOption.REQUIRED) {
					// Passed he list, so check for null, Keyword default, & None types
					if (value == null)
					{
						// Missing required value: fatal error 307, and the default write-back
						// below is skipped.
						context.addMessage(2, 307, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
						context.setFatalError(true);
						continue;
					}
					else if ((value.getDataType() == DataType.KEYWORD) && ((Keyword) value.getValue() == Keyword.DEFAULT) && ((defVal == null) || (defVal.getValue() == null)))
					{
						context.addMessage(2, 363, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
						context.setFatalError(true);
						continue;
					}
					else if ((value.getDataType() == DataType.CHAR) && (value.getStringValue().length() == 0)) {
						context.addMessage(2, 326, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
						context.setFatalError(true);
					} else if (value.getDataType() == DataType.LOCALIZED_CHAR) {
						LocalizedFieldValue localeValue = (LocalizedFieldValue)value.getValue();
						// A localized value fails with fatal error 326 when it has no plain text,
						// no "en-US" or "en" entry, and the field has no default.
						if (localeValue != null && localeValue.getValue() == null && localeValue.getValueByLocale().get("en-US") == null
								&& localeValue.getValueByLocale().get("en") == null && defVal == null) {
							context.addMessage(2, 326, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
							context.setFatalError(true);
						}
					}
				}
			}
			if(setDefaultValueForField){
				entryRepository.addFieldWithDefaultValue(context, form, field, fieldValues);
			}
		}

	}

	private boolean validateFieldValue(CallContext context, Form form, Field field, Value value, int opType, Entry oldEntry, MergeEntryOptions options) throws ARException
	{		
		// Four checks run in order and the first failure stops the rest; special-field checks are
		// skipped for audit and archive shadow forms.
		if (!validateFieldValueForRequiredField(context, form, field, value, opType, options))
		{
			return false;
		}

		if (!form.isAuditShadowForm() && !form.isArchiveShadowForm() && !validateValuesForSpecialFields(context, form, field, value, opType, oldEntry))
		{
			return false;
		}

		if (!validateFieldValueDatatype(context, form, field, value, opType))
		{
			return false;
		}

		// The limit check only adds messages to the context, so the fatal flag is set here for it.
		if (!validateValueAgainstLimits(context,form,field,value,opType, options, false))
		{
		   /*  If any of the validate*LimitsCheck functions return false update the calling context.
		    *  validateValueAgainstLimits should also update the calling context
			*/
			context.setFatalError(true);
			return false;
		}

		return true;
	}
	
	/**
	 * Validate the field value limitation
	 * @param context
	 * @param form
	 * @param field
	 * @param value
	 * @param opType
	 * @return
	 * @throws ARException  ARException only thrown when validateForMerge is true.
	 */
	private boolean validateValueAgainstLimits(CallContext context,Form form,Field field,Value value,int opType, MergeEntryOptions options,boolean validateForMerge) throws ARException
	{	
		// Skipped for service calls, missing or NULL values, non-data fields and when the options
		// ignore field limits; options must be non-null.
		if ( opType != 64 && value != null &&  value.getDataType() != DataType.NULL && (field instanceof DataField) && !options.isIgnoreFieldLimit())
		{
			DataField dataField = (DataField) field;
			try {
				// if character field
				if (field instanceof CharacterField) {
					validateCharValueAgainstLimits(context, (CharacterField)field, value, options, form, false);
				}// if currency field
				 else if (field instanceof CurrencyField) {
					validateCurrencyFieldAgainstLimit(context, (CurrencyField)field, value, options, form);
				} else if(field instanceof AttachmentField){ // if attachment field. Need to check attachment for both new entry and merge
					// Attachments on the email message system form and on the form named "AR
					// System Email Error Messages" are not checked against size limits.
					final String emailMessageFormName = getFormName(SystemFormType.EMAIL_MESSAGE);
					if(!form.getName().equals(emailMessageFormName) && !form.getName().equals("AR System Email Error Messages")){
						validateAttachmentFieldAgainstLimit(context, (AttachmentField)field, value, options);
					}
				}else { /* By default as far as datatype is not character type, just validate field value against limit */
					// Selection fields on Rx definitions use the field's own limit check with code
					// 306 passed in; every other kind uses the default check.
					if (form.isRxDefinition() && dataField instanceof SelectionFieldImpl) {
						SelectionFieldImpl selectionFieldImpl = (SelectionFieldImpl)dataField;
						selectionFieldImpl.checkValueAgainstFieldLimit(value, 306);
					} else {
						dataField.checkValueAgainstFieldLimit(value);
					}
				}
			} catch (ARException ex) {
				// Every call in this class passes false, so limit failures become context messages
				// and a false result rather than an exception.
				if (validateForMerge) {
					throw ex;
				} else {
					context.addMessages(ex.getLastStatus());
					return false;
				}
			}
		}
		return true;
	}
	private String getFormName(SystemFormType schemaTye) throws ARException{
		String emailMessageFormName;
		try{
			// Errors 9801 and 303 from the lookup are tolerated and give an empty name; any other
			// error is rethrown.
			emailMessageFormName = systemFormService.getFormName(schemaTye, true);
		}catch(ARException ex){
			if(!ExceptionUtil.isExceptionIgnorable(ex, Arrays.asList(9801, 303)) ){
				throw ex;
			}
			emailMessageFormName = "";	
		}
		return emailMessageFormName;
	}
	/**
	 * Validate the Attachment Value against the limit. As a part of limit checking it also checks
	 * that the attachment size is within the form or server size limit.
	 * @param context
	 * @param field
	 * @param value
	 * @throws ARException
	 */
	private void validateAttachmentFieldAgainstLimit(CallContext context,
			AttachmentField  field, Value value, MergeEntryOptions options) throws ARException {
		// D2P clients skip attachment size checks.
		if (context.getClientType() != null && context.getClientType().equals(PredefinedClientType.D2P))
		{
			return;
		}
		final CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
		// A non-zero operating mode counts as upgrading, and upgrades skip the size check below
		// but not the field limit check.
		boolean isUpgrading = (configuration.getOperatingMode() != 0);
		//check that there is a value
		if (value != null)
		{
			AttachmentValue attachValue = (AttachmentValue)value.getValue();
			Form form = field.getForm();
			// The form's own size limit wins; the server setting is used only when the form has
			// none.
			Integer maxAttachSize = form.getFormMaxAttachSize();
			if(maxAttachSize==null) maxAttachSize = configuration.getMaxAttachSize();
			/* if maxAttachSize is set to default value then limit should not be applied here. */
			if (!isUpgrading && (maxAttachSize != ServerConfigKey.MaxAttachSize.getIntDefaultValue())
						     &&	(value.getAttachmentValue() != null) && 
						     (((value.getAttachmentValue().getCompressedSize() > maxAttachSize) ) 
						     || ( (value.getAttachmentValue().getCompressedSize() == 0) && (value.getAttachmentValue().getOriginalSize() > maxAttachSize) )) )
			{
				throw new ARException(2, 8703,attachValue.getName());
			}

			// The field's own limit check runs even when the size check above was skipped.
			field.checkValueAgainstFieldLimit(value);
		}		
	}
	/**
	 * Validates the attachment value with validation extension plugin and security config setting. Attachment Security setting
	 * is applicable on AttachmentFields of the types Attachment or ImageField.Attachment security setting is configured using the
	 * attachment extension-list and configuration parameters (ArServerSetting: "Attachment-Ext-Filter"); If the "Attachment Security"
	 * is set to EXCLUSIVE, an attachement with any extension is valid unless the extension is in the extension-list. If the "Attachment
	 * Security" is set to INCLUSIVE, an attachment with no extension is invalid unless the extension is in the extension-list. 
	 * 
	 * @param context context.
	 * @param opType operation type  
	 * @param form form for attachment validation.
	 * @param field attachment filed
	 * @param value attachment value.
	 * @return null if there isn't any AttachementValidation plugin else object of attachment value.
	 * @throws ARException if an error occurred.
	 * 
	 */
	protected Value validateAttachmentFieldForSecurity(CallContext context,
			int opType, Form form, Field field, Value value) throws ARException
	{
		//todo to find out the exact error Message 
		boolean validAttachment = true;
		String attachmentName = "";
		
		Value returnValue = null;

		// don't do attachment validation if D2P is the client, for archive contexts or bundle deployment calls.
		if (( context.getClientType() != null && context.getClientType().equals(PredefinedClientType.D2P)) || context.isArchiveContext() || context.isBundleDeploymentCall() ) 
		{
			return returnValue;
		}
		//check that there is a value and Attachement Field
		if ( value != null && field != null && value.getDataType() != DataType.NULL && (field instanceof AttachmentField) && !field.getFieldOption().equals(Field.FieldOption.DISPLAY)) 
		{
			final CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
			boolean isUpgrading = (commonConfiguration.getOperatingMode() != 0);		
			// Upgrades skip these checks, like the size check.
			if(isUpgrading){
				return returnValue;
			}
			final AttachmentValue attachmentValue = value.getAttachmentValue();
			attachmentName = attachmentValue.getName();
			AttachmentSecurityConfiguration configuration = configurator.getConfiguration(AttachmentSecurityConfiguration.class);
			String validationPlugin = configuration.getAttachValidationPluginName();

			if (validAttachment) {
				// Extension rules from the configuration run first; the plugin is consulted only
				// if they accept the attachment.
				validAttachment = validateExtensionPerConfig(context, field, form,
						opType, configuration, validationPlugin, value );
			}

			// plugin has higher precedence than configuration 
			if(validAttachment && extensionFactory != null && validationPlugin.length() > 0)
			{
				List<Value> inputValues = new ArrayList<Value>(1);
				inputValues.add(value);
				FilterExtension extension = (FilterExtension)extensionFactory.getExtension(validationPlugin,FilterExtension.class);
				InternalCallContext internalContext = extensionFactory.getInternalCallContext(context);
				try
				{
					List<Value> out = extension.invoke(internalContext, null, validationPlugin, inputValues);
					// Only a first output value of attachment type replaces the input; the
					// plugin's messages are copied over and warning 526 names the attachment.
					if (out != null && out.size() > 0 && out.get(0).getDataType() == DataType.ATTACHMENT)
					{
						final String appendedMessage = attachmentName;
						returnValue = out.get(0);
						context.addMessages(internalContext.getMessages());
						context.addMessage(1, 526, appendedMessage);						
					}
				}
				catch(ARException e)
				{
					// A plugin error is re-added as an error built from its first status, and the
					// attachment is rejected.
					context.addMessage(2, e.getLastStatus().first().getMessageNum(), e.getLastStatus().first().getMessageText()+e.getLastStatus().first().getAppendedText());
					validAttachment = false;
				}

			}
			if (!validAttachment){
				// Rejection throws 525 naming the form, field and attachment.
				throw new ARException(2, 525,ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()) +" : "+ attachmentName );
			}		
		}

		return returnValue;
	}
	
	/**
	 * Verify the extension per Administrator configuration values.
	 * @param context  Call Context
	 * @param field Field of the form.
	 * @param form Form of the entry.
	 * @param opType operation type
	 * @param configuration AttachmentSecurityConfiguration object
	 * @param validationPlugin validationPlugin
	 * @param value value of this attachment field
	 * @return  validity or not of extension.
	 * @throws ARException
	 */
	private boolean validateExtensionPerConfig(CallContext context,
			Field field, Form form, int opType,
			AttachmentSecurityConfiguration configuration,
			String validationPlugin, Value value ) throws ARException {
		boolean validAttachment =true;
		String attachmentName = "";
		// Filter value 1 allows only listed extensions, 2 blocks listed extensions, and 0 turns
		// off the extension check.
		int attachExtFilter = configuration.getAttachmentExtFilter();
		//check for the setting of "Attachment Security" 
		if(attachExtFilter == 0 && validationPlugin.isEmpty())
		{
			return validAttachment; 
		}
		//Exclude these checking for JOIN form (with base form) during entry create 
		if(form.getFormType() == Form.FormType.JOIN && opType == 4)
		{
			return validAttachment;
		}
		
		//check with extension exception list
		Map<String,List<Integer>> attachExceptionFormFieldMap = configuration.getAttachmentExceptionListMap();
		Map<String,List<Integer>> attachSystemExceptionFormFieldMap = configuration.getAttachmentSystemExceptionListMap();
		// Form-to-field exception lists from both settings are combined into one map keyed by form
		// name.
		attachExceptionFormFieldMap.putAll(attachSystemExceptionFormFieldMap);
		Form bForm = form;
		Field bField = field;
		// On a join form the field is traced to its regular base field and form, so exceptions
		// listed for the base form apply; if no base field is found the join field is used.
		if(form.getFormType() == Form.FormType.JOIN){
			bField = formRepository.getJoinFieldDownLinkRegularField((JoinForm) form, bField);
			if( bField == null) {
				bField = field;
			}else{
				bForm = bField.getForm();
			}
		}
		final List<Integer> fieldList = attachExceptionFormFieldMap.get(bForm.getName());
		// A field on an exception list is accepted without checking its extension.
		if(fieldList!=null && fieldList.contains(bField.getId())){
			return validAttachment;
		}
		
		//check validate extension list if "Attachment Security is set.
		if ( attachExtFilter != 0){
			List<String> attachList = configuration.getAttachmentExtListList();
			final AttachmentValue attachValue = (AttachmentValue) value.getValue();
			attachmentName = attachValue.getName();
			int index = -1;
			if(attachmentName != null){
				index = attachmentName.lastIndexOf('.');
			}
			String ext = "";
			if( index != -1)
			{
				// The extension is the text after the last dot before the ",MediaType:" marker, or
				// after the last dot when there is no marker. Example:
				// "report.pdf,MediaType:application/pdf" gives "pdf", "a.tar.gz" gives "gz", and a
				// name with no dot gives "".
				int endIndex =attachmentName.indexOf(MEDIA_TYPE_SEPARATOR + MEDIA_TYPE); 
				if(endIndex != -1){
					int dotIndex = attachmentName.lastIndexOf('.', endIndex);
					ext = dotIndex == -1 ? "" : attachmentName.substring(dotIndex + 1, endIndex);
				}else{
					ext = attachmentName.substring(attachmentName.lastIndexOf('.')+ 1);
				}
			}
			// Filter 1 rejects any extension not in the list, and always rejects an empty
			// extension.
			if( attachExtFilter == 1 && (!isExtMatched(attachList, ext) || ext.isEmpty()))
			{
				validAttachment = false;
			}
			else if( attachExtFilter == 2 && isExtMatched(attachList, ext)){
				//do not allow APP_USER except the attachments that are sent from the email engine, the installer account or bundle deployment
				if(context != null && context.getUser() != null ) {
					if((InternalUsers.APP_USER.getName().equals(context.getUser()) && (context.getClientType() != PredefinedClientType.EmailEngine || form.getName().equals(SystemFormType.EMAIL_MESSAGE.getDefaultName()) )  ) || 
							"Action Request Installer Account".equals(context.getUser()) || context.isBundleDeploymentCall()){
						 validAttachment = true;
					}else{
						validAttachment = false;
					}
				}else{
					validAttachment = false;
				}
			}
		}
		return validAttachment;
	}
	
	private boolean isExtMatched(List<String> extList, String currentExt){
		// Comparison ignores case; a null list matches nothing, and an empty extension matches
		// only an empty list entry.
		if(extList!=null){
			for(final String ext: extList){
				if(ext.equalsIgnoreCase(currentExt)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * validate currency field value and converted time field values.
	 * @param context
	 * @param field
	 * @param value
	 * @param options
	 * @param form
	 * @throws ARException
	 */
	private void validateCurrencyFieldAgainstLimit(CallContext context,CurrencyField field,Value value,MergeEntryOptions options,Form form) throws ARException{
		// Only currency values of the field's own data type with a non-null amount are checked.
		if ( value != null && value.getValue() != null && value.getDataType() == field.getDataType() && ((CurrencyValue)value.getValue()).getValue() != null)
		{
			CurrencyValue currencyValue = (CurrencyValue)value.getValue();
			List<CurrencyField.CurrencyDetail> allowableInfos = field.getAllowableInfos();
			// With no allowed currencies set on the field, the code must be one of the server's
			// currency codes, else error 985 with the field id; a null code passes.
			if(allowableInfos == null || allowableInfos.isEmpty()){				
				Collection<String> serverCodes = currencyCodesService.getServerCurrencyCodes();
				if (currencyValue.getCurrencyCode() != null && !serverCodes.contains(currencyValue.getCurrencyCode())){					
					throw new ARException(2, 985, String.valueOf(field.getId()));
				}				
			}
			
			//check if Date  of currencyValue is less than 2038, convert to Date Integer and check if it is in limits			
			Date conversionDate = currencyValue.getConversionDate();
			if(conversionDate != null) {
				// The conversion date must fit a signed 32-bit count of seconds since the epoch.
				// Example: a date in 2040 is about 2.2 billion seconds, above Integer.MAX_VALUE,
				// and throws 306.
				long conversionDateToInt = conversionDate.getTime()/1000;
				if( conversionDateToInt > Integer.MAX_VALUE || conversionDateToInt < Integer.MIN_VALUE){
					String errMsg = "";
					if (form != null && field != null) {
						errMsg = "(Field ID and Name - " + form.getName() +" <"+ field.getId() + " : " + field.getName() + ">)" ;
					} 
					throw new ARException(2, 306, errMsg);					
				}
			}
			
			field.checkValueAgainstFieldLimit(value);
		}
	}
	/**
	 * Validate specific values for system, DSO and group fields.
	 * @param context Call's context
	 * @param form forms that has fields we are validating
	 * @param field field that we are validating for special values in it.
	 * @param value value of the field.
	 * @param opType the operation type of the session
	 * @throws ARException validation fails.
	 */
	private boolean validateValuesForSpecialFields(CallContext context, Form form, Field field, Value value, int opType ,Entry entry) throws ARException
	{
		// Service calls (type 64) skip special-field checks.
		if (opType == 64)
			return true;

		int fieldId = field.getId();		
		// Merges skip the read-only and DSO checks, so merges can load values into system fields.
		if(opType != 16) {
            // System fields with ids up to 99 are dropped with warning 52, except Request ID and
            // Notifier Listening; DSO core fields from clients other than DSO are dropped with
            // warning 81.
            if ((field.getFieldOption() == Field.FieldOption.SYSTEM) && fieldId <= 99 && fieldId != CoreField.REQUEST_ID.id() && fieldId != CoreField.NOTIFIER_LISTENING.id())
            {
                    //System fields (ID < 100) are read only.
                    context.addMessage(1, 52, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                    return false;
            } else if (ReservedFieldId.isDSOCoreField(fieldId) && !PredefinedClientType.DSO.equals(context.getClientType())) {
				context.addMessage(1, 81, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
				return false;
			}
		}		

		/* The computed group list can only be set by DSO; group fields are validated by the base class. */		
		if(fieldId == ReservedFieldId.COMPUTED_GROUP_LIST.id() && !PredefinedClientType.DSO.equals(context.getClientType()))
		{		
			return false;
		}else if (fieldId == ReservedFieldId.GROUP_LIST.id() || ReservedFieldId.isDynamicAccessField(fieldId) || ReservedFieldId.isAppGroupField(fieldId)){
			// The base class checks the values of group-list, dynamic access and application group
			// fields and may throw.
			super.validateValuesForGroupFields(context, form, fieldId, value);
		}
		return true;
	}

	/**
	 * Compare the DataType of field and Value.
	 * @param context Call's context
	 * @param form forms that has fields we are validating
	 * @param field field that we are validating for special values in it.
	 * @param value value of the field.
	 * @param opType the operation type of the session
	 */
	private boolean validateFieldValueDatatype(CallContext context, Form form, Field field, Value value, int opType) {

		// Service calls skip data type checks.
		if (opType == 64){
			return true;
		}
		if (field == null) return false;
		// Only keyword values of a different type are checked here, through the keyword-to-type
		// compatibility rule; any other mismatch was already handled by the conversion step before
		// this runs.
		if (value != null && field.getDataType() != value.getDataType() && value.getDataType() != DataType.NULL)
		{
			// if the value.datatype is keyword
			if ( value.getDataType() == DataType.KEYWORD)
			{
				if ( !isCompatibleKeywordDataType((Keyword) value.getValue(), field.getDataType() ) )
				{
					context.addMessage(2, 310, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
					context.setFatalError(true);
					return false;
				}
			}
		}
		
		// A NULL value for a diary field is retyped as diary so later steps treat it as that
		// field's type.
		if (value != null && value.getDataType() == DataType.NULL && field.getDataType() == DataType.DIARY) {
			value.setDataType(DataType.DIARY);
		}
		return true;
	}

	/**
	 * Check for required fields and sets fatal error if the field is missing
	 *
	 * @param context - Call's context
	 * @param form    - forms that has fields we are validating
	 * @param field   - field that we are validating for special values in it.
	 * @param value   - value of the field.
	 * @param opType  - the operation type of the session
	 * @return Result of the validation.
	 */
	private boolean validateFieldValueForRequiredField(CallContext context, Form form, Field field, Value value, int opType, MergeEntryOptions options)
	{
		// Service calls skip required-field checks.
		if (opType == 64){
			return true;
		}
		int fieldid = field.getId();				

		// Check if Request Id is missing on create and actually passed in as default
		if ((opType == 4) && (fieldid == CoreField.REQUEST_ID.id()))
		{
			final Value defaultValue = field.getDefaultValue();
			if (defaultValue != null) {
				final String defaultStr = defaultValue.getStringValue();
				final String stringValue = value != null ? value.getStringValue() : null;
				if (defaultStr != null && stringValue != null && defaultStr.equals(stringValue)) {
					return true;
				}
			}
			if (!context.isBundleDeploymentCall()){
				context.addMessage(1, 52, Integer.toString(field.getId()));				
			}
			return false;

		}

		//Don't validate required field for join form.
		if(form.getFormType() == Form.FormType.JOIN && opType!=2 ){
			return true;
		}
		final Field.FieldOption fieldOpt = field.getFieldOption();
		// Required is enforced when options do not say to ignore it, or always for core fields
		// with ids up to 99; null options leave only the core fields checked.
		if (  (fieldOpt == Field.FieldOption.REQUIRED) && ( (options !=null && !options.ignoreRequired()) || fieldid <= 99 ) ) {
			// Missing, NULL-typed, null-content or empty character values count as absent and give
			// fatal error 326.
			boolean errorInRequiredField = (value == null || value.getDataType() == DataType.NULL || value.getValue() == null) ;
			if (!errorInRequiredField && value.getDataType() == DataType.CHAR){
				errorInRequiredField = (value.getStringValue().length() == 0); 
			}
			if (errorInRequiredField) { 
				context.addMessage(2, 326, ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(), field.getName()));
				context.setFatalError(true);
				return false;
			}
		}
		return true;
	}

	/**
	 * convert password to it's internal representation
	 *
	 * @param context
	 * @param form
	 * @param entry the entry whose password field value is changed to an internal representation
	 */
	private void processPasswordFieldValue(CallContext context, Form form, Entry entry)
	{
		int encryptedFieldId = ReservedFieldId.ENCRYPTED_STRING.id();
		// Only forms with the encrypted-string field are affected, and only values that look
		// encrypted are converted.
		Field field = form.getField(encryptedFieldId);
		if (field == null)
		{
			return;
		}

		Value value = entry.get(encryptedFieldId);
		if (value != null && value.getStringValue() != null)
		{
			String password = value.getStringValue();
			if (EncryptionHelper.isEncrypted(password))
			{
				// Mode 4 is tried first and mode 0 is the fallback; if both fail, fatal error 8785
				// names the form. The value object is changed in place.
				try
				{
					//already hashed password, sent from config
					password = EncryptionUtil.toPswdString(password, 4);
					value.setValue(password);
				}
				catch (ARException e)
				{
					try
					{
						//plain, old password, sent from an active link
						password = EncryptionUtil.toPswdString(password, 0);
						value.setValue(password);
					}
					catch (ARException e1)
					{
						context.addMessage(2, 8785, ARMessageFormatter.createFormErrMsg(form.getName()));
						context.setFatalError(true);
					}
				}
			}
		}
	}

	/**
	 * validateDataVisualizationPermissionFields
	 *
	 * @param context
	 * @param form
	 * @param entry
	 * @param opType
	 * @throws ARException
	 */
	@Override
	public void validateDataVisualizationPermissionFields(CallContext context, Form form, Entry entry, int opType, boolean getMissingValuesFromDb) throws ARException
	{
		
		// Data import mode skips this check entirely.
		if (dataImportMode) {
			return;
		}
		
		validateOverlayGroup(context);	
			
		int groupRolesFieldId = ReservedFieldId.DVD_GROUPS_ROLES.id();
		int applicationFieldId = ReservedFieldId.APPLICATION_NAME.id();
		int assignedGroupFieldId = ReservedFieldId.ASSIGNED_GROUP.id();

		Value groupRolesValue;
		Value applicationValue;

		if (form != null)
		{
			Field groupRolesField = form.getField(groupRolesFieldId);
			Field applicationField = form.getField(applicationFieldId);
			Field assignedGroupField = form.getField(assignedGroupFieldId);

			// The assigned group is computed only for forms that have all three fields
			// (groups/roles, application name, assigned group); with a null form this check is
			// skipped.
			if ((groupRolesField == null) || (applicationField == null) || (assignedGroupField == null))
			{
				//not a group schema, return
				return;
			}
		}

		groupRolesValue = entry.get(groupRolesFieldId);
		applicationValue = entry.get(applicationFieldId);

		String grpString = groupRolesValue == null ? null : groupRolesValue.getStringValue();
		String appString = applicationValue == null ? null : applicationValue.getStringValue();

		EntryLocator locator;
		List<Integer> fieldList;

		// On create an empty groups/roles value leaves the assigned group untouched.
		if (opType == 4)
		{
			if (grpString == null || grpString.length() == 0)
			{
				//todo is ok if missing
				return;
			}
		}
		else if(getMissingValuesFromDb)
		{
			locator = entry.getLocator();
			fieldList = new ArrayList<Integer>();
			if (grpString == null || grpString.length() == 0)
			{
				fieldList.add( groupRolesFieldId );				 
			}
			if (appString == null || appString.length() == 0)
			{
				fieldList.add( applicationFieldId );
			}
			if (fieldList.size() > 0 && locator.getEntryId() != null && context != null){
				try
				{
					Entry savedEntry = entryRepository.getEntry(context, locator, fieldList);
					if ( savedEntry != null)
					{
						if (fieldList.contains(groupRolesFieldId)) {
							groupRolesValue = savedEntry.get( groupRolesFieldId);
							grpString = groupRolesValue == null ? null :  groupRolesValue.getStringValue();
						}
						if (fieldList.contains(applicationFieldId)) {
							applicationValue = savedEntry.get( applicationFieldId );
							appString = applicationValue == null ? null : applicationValue.getStringValue();
						}
					}					
				}				
				catch ( ARException arEx)
				{
					//ignore exceptions
				}
			}
		}
		
		// The groups/roles text is split into a set of group ids, role ids and names; iteration
		// order decides which entry counts as first below.
		Set<String> groupList = accessControlUtil.collectRolesAndGroups(grpString);
		StringBuilder groupString;
		String applicationState;

		// Builds a ";"-delimited list such as ";1000;2000;". Negative numbers are roles mapped to
		// a group for the application's state, names that are not numbers are kept as text, and a
		// role with no mapping keeps its negative id.
		if (!groupList.isEmpty())
		{
			groupString = new StringBuilder(";");
			// get the compaignState for later use 	
			applicationState = applicationStateService.getApplicationState(appString);
			for (String groupOrName : groupList)
			{
				try
				{
					int id = Integer.parseInt(groupOrName);
					if (id < 0 && applicationState != null)
					{
						Integer mappedGroup = roleService.getMappedGroupForRoleAndApplication(id, appString, applicationState);

						if(mappedGroup != null )
						{
							id = mappedGroup;
						}
					}
					groupString.append(id + ";");
				}
				catch (java.lang.NumberFormatException ex)
				{
					groupString.append(groupOrName + ";");
				}
				/* only the first group is assigned unless multiple assign groups are allowed */
				AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
				// Unless multiple assigned groups are allowed, the loop stops after the first
				// entry. Example: "1000;-5" with role -5 mapped to 2000 gives ";1000;2000;" when
				// allowed and ";1000;" when not.
				if (!authConfig.isAllowMultAssignGroups())
				{
					break;
				}
			}

			entry.put(assignedGroupFieldId, (new ValueImpl(groupString.toString())));			
		}
		else
		{
   			// With no groups or roles the assigned group is set to an empty value.
   			entry.put(assignedGroupFieldId, (new ValueImpl() ) );
		}

	}

	/**
	 * Validate the delete entry call
	 * @param context  Context of the call
	 * @param locator locator for thge entru, currently only the entry ID is used
	 * @param deleteOption DeleteType passed into the API to change the treatment of base and extension (Only applicable in Join forms).
	 * @throws ARException Combined exception of all messages that came up during the validation.
	 *      Each exception has its own ErrorCode and Message that come as a FATAl error
	 */
	@Override
	public void validateDeleteEntry(CallContext context, EntryLocator locator, int deleteOption) throws ARException
	{
		validateOverlayGroup(context);
		
		final String formName = locator.getFormLocator().getFormName();
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.DELETE);
		// check that this is not a view form
		licenseService.validateProperLicenseType(context, context.getExecutionEvent());
		Form form = formRepository.get(formName);
		validateFormTypeForCreateSetDelete(form);
		validateEntryId(locator.getEntryId(), formName);
		validateSchemaApplicationLicense(context, form);
		validateEntryOnSystemForm(context, form, false);
		
		//check if the base entry for the JOIN exists as he delete option for the extention is default which will throw the exception if it doesn't exist.
		if(form.getFormType() == Form.FormType.JOIN && deleteOption == 0)
		{			
			try
			{				
				final List<Integer> fieldList = Collections.singletonList(Integer.valueOf(CoreField.REQUEST_ID.id()));
				entryRepository.getEntry(context, locator, fieldList);			
			}
			catch (ARException ex)
			{
				// Join form requires default delete option
				List<StatusInfo> messages = new ArrayList<StatusInfo>();
				messages.add(new StatusInfo(2,387,""));
				messages.addAll(ex.getLastStatus());
				throw new ARException(messages);
			}
		}
	}

	/**
	 * validateGetAttachment
	 *
	 * @param context
	 * @param locator
	 * @param fieldId
	 * @throws ARException
	 */
	@Override
	public List<Locator> validateGetAttachment(CallContext context, EntryLocator locator, int fieldId) throws ARException
	{
		validateOverlayGroup(context);
		
		final String formName = locator.getFormLocator().getFormName();
		// Returns an empty list, or for join forms with vendor members the vendor entry's locator
		// followed by the field locator inside that vendor form.
		final List<Locator> locators = new ArrayList<Locator>(2);
		// set the context
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.GET);
		// Get the form
		Form form = formRepository.get(formName);
		// check that the field ID is valid
		if (!form.containsField(fieldId))
		{
			// A field id not on the form fails with 314 naming the form and field id.
			throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
		}

		validateSchemaApplicationLicense(context, form);

		if (form instanceof JoinForm)
		{
			JoinForm joinForm = (JoinForm) form;
			processVendorsInJoin(joinForm);
			if (joinForm.getVendorSourcesCount() > 0)
			{
				// Null when the field does not trace down to a vendor member; then no locators are
				// added.
				QueryFieldLocator fieldLocator = buildFieldLocator(fieldId, joinForm); //get the locator of the bottom level field
				if(fieldLocator != null){
					// The join entry is split into its member entries and the one from the vendor
					// form holding the field is picked.
					final List<Entry> entries =  entryService.splitJoinEntry(joinForm, new EntryImpl(locator), false, null);	

					final String vendorFormName = fieldLocator.getQuerySourceLocator().getName();
					for(Entry entry: entries){
						if(entry.getLocator().getFormLocator().getFormName().equals(vendorFormName)){
							locators.add(entry.getLocator());
							locators.add(new FieldLocatorImpl(fieldLocator.getFieldId()));
							break;
						}
					}
				}
			}
		}
		return locators;
	}

	@Override
	public void validateGetEntries(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries,
								   Value numMatches) throws ARException
	{
		// Shorthand for the variant below with no workflow context.
		validateGetEntries(context, null, formName, qual, fieldIds, sortInfo, startEntry, maxEntries, numMatches);
	}	
	
	@Override
	public void validateGetEntries(CallContext context, WorkflowExecutorContext workflowContext, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries,
								   Value numMatches) throws ARException
	{		
		validateOverlayGroup(context);
		
		context.setCurrentForm(formName);

		Form form = formRepository.get(formName);

		validateFieldsInFormForGet(context, form, fieldIds);

		validateSchemaApplicationLicense(context, form);

		// The form becomes the qualification context before the qualifier is checked, so field
		// operands resolve against it.
		context.set(form);

		// validate qualification against metadata, check for trap errors etc.
		verifyQualification(context, workflowContext, qual);

		List<SortInfo> tempSortInfo = sortInfo;
		if (tempSortInfo == null || (tempSortInfo.size() == 0))
		{
			tempSortInfo = form.getSortInfos();
		}

		boolean sendNewForm = false;
		// A sort on the core entry id field selects the sort-check overload that takes the form
		// twice; other sorts use the plain overload.
		if (sortInfo != null)
		{
			for (SortInfo sort : sortInfo)
			{
				if (ReservedFieldId.CORE_ENTRY_ID.id() == sort.getFieldId())
				{
					sendNewForm = true;
					break;
				}
			}
		}



		if (sendNewForm)
		{
			verifySortList(context, sortInfo, form, form, true);
		}
		else
		{
			verifySortList(context, sortInfo, form, true);
		}

		// For join forms with vendor members, pushes the selected fields, sort fields and
		// qualification down into each vendor query.
		processVendorsInJoin(form, qual, fieldIds, false, sortInfo, null);
	}

	/**
	 * True when some unique index has all its fields in the sort list. Example: sort [1, 7, 8]
	 * with a unique index on [7, 8] gives true; a non-unique index never counts.
	 */
	private static boolean isUniqueSortInfoColumnList(List<Integer> sortFieldIds, List<IndexInfo> indexInfoList)
	{
		boolean uniqueIndexPresent = false;
		if (sortFieldIds != null && indexInfoList != null)
		{
			for (IndexInfo indexInfo : indexInfoList)
			{
				if (indexInfo.isUnique())
				{
					List<Integer> indexedFields = indexInfo.getIndexFields();
					if (sortFieldIds.containsAll(indexedFields))
					{
						uniqueIndexPresent = true;
						break;
					}
				}
			}
		}
		return uniqueIndexPresent;
	}

	private void validateSchemaApplicationLicense(CallContext context, Form form) throws ARException
	{
		// Any fatal flag on the context, including ones set before this call, turns into an
		// exception here carrying every message so far.
		licenseService.validateSchemaApplicationLicensing(context, form);
		if (context.hasFatalError())
		{
			throw new ARException(context.getMessages());
		}
	}


	@Override
	public void validateGetEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException
	{
		// A null id list returns before any other check, the overlay group check included.
		if(entryIds == null)
		{
			return;
		}
		// The "GME" API may fetch at most 100 ids per call; more gives 294.
		if (context != null && "GME".equalsIgnoreCase(context.getApiShortName()) && entryIds.size() > 100)
		{
			throw new ARException(2,294);
		}
		
		validateOverlayGroup(context);
		
		context.setCurrentForm(formName);

		final Form form = formRepository.get(formName);
		validateFieldsInFormForGet(context, form, fieldIds);
		
		validateSchemaApplicationLicense(context, form);

		List<EntryLocator> locators = new ArrayList<EntryLocator>();
		// Null ids are skipped; any other id must match the entry id pattern or the call fails
		// with 121.
		for (String entryId : entryIds)
		{
			if(entryId != null){
			if (!ARRegexPattern.arEntryIdPattern.matcher(entryId).matches()){
				throw new ARException(2, 121);}
			EntryLocator locator = new EntryLocatorImpl(formName, entryId);
				locators.add(locator);
			}
		}
		
		// Passing true adds the Request ID field to every vendor query so vendor results can be
		// matched to entry ids.
		processVendorsInJoin(form, null, fieldIds, true, null, locators);
	}

	@Override
	public void validateGetEntryStatistics(CallContext context, String formName, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException
	{
		validateOverlayGroup(context);
		
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.GET);

		if (statistic == null)
		{
			// A missing statistic fails with 126 before the form is loaded.
			throw new ARException(2, 126);
		}

		Form form = formRepository.get(formName);

		validateFieldsInFormForGet(context, form, groupByList);

		if (groupByList != null)
		{
			// Status history is removed from the caller's group-by list after the field check;
			// remove with an Integer object removes that element, not a position.
			groupByList.remove(new Integer(ReservedFieldId.CORE_STATUS_HISTORY.id()));
		}
		
		context.set(form);

		verifyQualification(context, qual);

		DataType dataType = verifyArithmeticOrRelationalOperand(context, operand);
		// Time-typed arithmetic expressions are converted after validation so the statistic
		// computes over converted values.
		if(DataType.isTimeDataType(dataType) && (operand instanceof BinaryArithmeticExpressionForQual)){
			convertTimeArithmeticExpression(operand, dataType);
		}
	}

	@Override
	public Entry validateMergeEntry(CallContext context, Entry entry, MergeEntryOptions options, Qualification qual) throws ARException
	{

		validateOverlayGroup(context);
		
		final String formName = entry.getLocator().getFormLocator().getFormName();
		Entry oldEntry = null;
		// set the context
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.MERGE);
		licenseService.validateProperLicenseType(context, context.getExecutionEvent());

		Form form = formRepository.get(formName);

		validateFormTypeForCreateSetDelete(form);
		validateEntryOnSystemForm(context, form, true);

		if(qual != null)
		{
			context.set(form);
			verifyQualification(context, qual);
			// With a qualification, the multi-match option must be 0 or 1, else 233.
			if (options.getMultimatchOption() < 0 || options.getMultimatchOption() > 1)
			{
				throw new ARException(2, 233);
			}
		}


		// get the existing old entry (if it exists)
		MergeType mergeType = options.getMergeType();

		EntryLocator locator = entry.getLocator();
		
		List<Integer> fieldIds = new ArrayList<Integer>(1);
		fieldIds.add(Integer.valueOf(CoreField.REQUEST_ID.id()));

		if(qual != null)
		{
			// With a qualification the existing entry is found by query; if none matches but the
			// entry's own id exists, that id is cleared so it cannot overwrite the stored entry.
			oldEntry = getEntryForMergeQual(context, entry, options, qual, formName);
			
			if(oldEntry == null && locator != null && locator.getEntryId() != null && !locator.getEntryId().isEmpty())
			{
				try{
					Entry entryById = entryRepository.getEntry(context, locator, fieldIds);
					if(entryById != null)
					{
						entry.setEntryId(null);
					}
				}catch(ARException e){
					// Should continue setting entry, if error is "Record Not Found"
					if(e.getLastStatus() == null || e.getLastStatus().last().getMessageNum() != 302){
						throw e;
					}
				}
			}
			
		}
		else if( locator != null)
		{
			// Without a qualification the existing entry is fetched by id, and any fetch error
			// leaves it null.
			if (StringUtils.isNotEmpty(locator.getEntryId())){
				try
				{			
					oldEntry = entryRepository.getEntry(context, entry.getLocator(), fieldIds);
				}
				catch (ARException ex)
				{
					// a missing entry is not an error here
				}
			}
		}	
		boolean newEntry = false;
		// Decides whether the merge creates an entry. Audit shadow forms return null early unless
		// the caller qualifies as GDPR, and the overwrite and merge types on those forms throw
		// 8998 when an existing entry was found, outside data import mode.
		switch (mergeType)
		{		
			case DupError :
				if (oldEntry == null){
					if(form.isAuditShadowForm() && !isGDPR(context)){
						return null;
					}
					newEntry = true;
				}
				break;
			case DupNewId :
			case GenNewId :
				newEntry = true;
				if(form.isAuditShadowForm() && !isGDPR(context)){
					return null;
				}
				break;
			case DupOverwrite :
			case DupMerge :
			case DupMergeErrorOnIdMismatch :								
				if(!dataImportMode && form.isAuditShadowForm() && !isGDPR(context)){
					if(oldEntry == null){
						return null;
					}			
					throw new ARException(2, 8998, ARMessageFormatter.createFormErrMsg(formName));
				}	
				if (oldEntry == null){
					newEntry = true;
				}
				break;
		}

		// Field values are checked as a merge (type 16) with the existing entry, so required-field
		// checks depend on whether one was found.
		validateFieldValues(context, form, entry, 16, oldEntry, options);		

		// Only new entries get a generated GUID and Record ID, and only where those fields are
		// empty.
		if (newEntry)
		{//new entry
			generateGuidForGuidField(context, form, entry); //set the GUID value only if it does not contain a value

			generateGuidForRecordIDField(context, form, entry); //set the Record_ID value only if it does not contain a value
		}
		// All the checks are done.  Now see if there are any fatal errors
		if (context.hasFatalError())
		{
			throw new ARException(context.getMessages());
		}

		// When merging into or overwriting an existing entry, the incoming Record ID is dropped so
		// the stored one is kept.
		if (oldEntry != null && (mergeType == MergeType.DupMerge || mergeType == MergeType.DupOverwrite)) {
			entry.remove(ReservedFieldId.RECORD_ID.id()); //remove REcord Id field if existing entry with this key is found and DUP_OPTION=update/merge
		}

		// The returned entry holds only the Request ID, as only that field was fetched.
		return oldEntry;
	}

	private Entry getEntryForMergeQual(CallContext context, Entry entry,
									   MergeEntryOptions options, Qualification qual, final String formName)
			throws ARException {
		Entry oldEntry = null;
		final List<Integer> fieldIds = new ArrayList<Integer>(1);
		fieldIds.add(Integer.valueOf(CoreField.REQUEST_ID.id()));
		List<Entry> entries;
		try
		{
			// With multi-match 0 at most two entries are fetched, enough to detect more than one
			// match; otherwise 0 is passed as the maximum.
			entries = entryRepository.getEntries(context, formName, qual, fieldIds, null, 0, (options.getMultimatchOption() == 0 ? 2 : 0), null);
		}
		catch (ARException ex)
		{
			// a failed lookup is treated as no matching entry
			return null;
		}

		// More than one match with multi-match 0 fails with 9719.
		if (entries.size() > 1 && options.getMultimatchOption() == 0)
		{
			throw new ARException(2, 9719);
		}
		else if (entries.size() > 0)
		{
			oldEntry = entries.get(0);
			// The first match supplies the entry id so the merge writes into it; with no match,
			// GenNewId clears the id so a new one is made.
			entry.setEntryId(oldEntry.getEntryId()); //the old id needs to be the new id of this entry
		}
		else if (options.getMergeType() == MergeType.GenNewId) {
			entry.setEntryId(null);
		}
		return oldEntry;
	}

	private void generateGuidForGuidField(CallContext context, Form form, Entry entry) throws ARException
	{
		Field field = form.getField(ReservedFieldId.GUID.id());
		if (field != null)
		{
			Value value = entry.get(ReservedFieldId.GUID.id());
			// Values are regenerated when absent, NULL, an empty string or the text "NO ID
			// GENERATED"; the generated value is a 32-byte GUID with prefix "AG", and the entry is
			// flagged as having a generated value.
			if ((value == null || value.getDataType() == DataType.NULL)
					|| (value.getDataType() == DataType.CHAR
					&& (StringUtils.isEmpty(value.getStringValue()) || "NO ID GENERATED".equals(value.getStringValue()))))
			{
				new Uuid32Generator(configurator);
				String guid = Uuid32Generator.generate32ByteGuiD("AG");
				value = new ValueImpl(guid, DataType.CHAR);
				entry.put(ReservedFieldId.GUID.id(), value);
				entry.setGuidValueGenerated(true);
			}
		}
	}

	private void generateGuidForRecordIDField(CallContext context, Form form, Entry entry) throws ARException
	{
		Field field = form.getField(ReservedFieldId.RECORD_ID.id());
		if (field != null)
		{
			Value value = entry.get(ReservedFieldId.RECORD_ID.id());
			// Same emptiness test as for the GUID field; a Record ID already given is kept.
			if ((value == null || value.getDataType() == DataType.NULL)
					|| (value.getDataType() == DataType.CHAR
					&& (StringUtils.isEmpty(value.getStringValue()) || "NO ID GENERATED".equals(value.getStringValue()))))
			{
				String guid = null;
				Field guidField = form.getField(ReservedFieldId.GUID.id());
				if (guidField != null) {
					Value guidValue = entry.get(ReservedFieldId.GUID.id());
					// A form without identity fields reuses the entry's GUID value as Record ID,
					// so both ids match.
					if (guidValue != null) { // without identity fields, use guid field value as recordid
						if (MapUtils.isEmpty(form.getIdentityFields())) {
							entry.put(ReservedFieldId.RECORD_ID.id(), guidValue);
							return;
						}
					}
				}

				// Otherwise the Record ID is a hash of the identity field values, falling back to
				// a generated GUID when there are no identity fields.
				guid = createHashFromIdentityFields(form, entry);
				if (StringUtils.isEmpty(guid)) {
					guid = generateGuid(context, form);
				}
				value = new ValueImpl(guid, DataType.CHAR);
				entry.put(ReservedFieldId.RECORD_ID.id(), value);
				entry.setGuidValueGenerated(true);
			}
		}
	}

	private String createHashFromIdentityFields(Form form, Entry entry)
			throws ARException
	{
		String result = null;
		Map<Integer, Field> identityFields = form.getIdentityFields();
		String fieldValue = null;
		// An empty identity map returns null, which makes the caller generate a GUID.
		if (!identityFields.isEmpty()) {
			List<Integer> sortedIds = new ArrayList<Integer>();
			sortedIds.addAll(identityFields.keySet());
			// Ids are sorted ascending so the same values always concatenate in the same order.
			// Example: fields 536870913 = "A" and 536870914 = "B" give "AB" before hashing.
			Collections.sort(sortedIds);
			for (Integer fieldId : sortedIds) {
				Field field = identityFields.get(fieldId);
				if (field instanceof LocalizedCharacterFieldImpl) {
					// Localized identity fields use their plain text, or the first locale entry
					// when the plain text is null.
					Value value = entry.getFieldValues().get(new FieldLocatorImpl(form.getName(), field.getId()));
					if (value != null && value.getDataType() == DataType.LOCALIZED_CHAR) {
						fieldValue = value.getStringValue();
						if (fieldValue == null) {
							Map<String, String> defaultLocaleValues = ((LocalizedFieldValue)value.getValue()).getValueByLocale();
							if (defaultLocaleValues != null) {
								fieldValue = defaultLocaleValues.entrySet().stream().findFirst().get().getValue();
							}
						}
					}
				} else {
					fieldValue = entry.getAsString(field.getId());
				}
				// Empty values are skipped; if every identity field is empty, error 8970 is
				// thrown, which the catch below does not handle.
				if (fieldValue != null && !StringUtils.isEmpty(fieldValue)) {
					if (result == null) {
						result = fieldValue;
					} else {
						result = result + fieldValue;
					}
				}
			}
			try {
				if(result == null){
					throw new ARException(2, 8970, "Record defines identity field, but no values provided for any identity field");
				}
				result = HashGenerator.createDigestForString(result);
			} catch (NoSuchAlgorithmException e1) {
				LOGGER.debug("Failed to generate hash for the given value. SHA3-512 algorithm not available in this Java installation.", e1);
			}
		}
		return result;
	}
	/**
	 * Get the EBO GUID prefix of the Form and prefix it to the generated GUID.
	 * @param context
	 * @param form
	 * @return
	 */
	private String generateGuid (CallContext context, Form form) {
		// The prefix comes from the EBO properties of the matching system form type, and "AG" is
		// used when the form is not one or has no prefix.
		String guidPrefix = getEboGuidPrefix(form);
		if(guidPrefix == null){
			guidPrefix = "AG";
		}
		new Uuid32Generator(configurator);
		return Uuid32Generator.generate32ByteGuiD(guidPrefix);
	}
	
	private String getEboGuidPrefix(Form form) {
		String eboGuidPrefix = null;
		final SystemFormType systemFormType = systemFormService.checkIfSystemFormCandidate(form.getName());
		if (systemFormType != null){
			final EBOProperties eboProps = systemFormType.getEboProperties();
			if (eboProps != null){
				eboGuidPrefix = eboProps.getGuidPrefix();
			}
		}
		return eboGuidPrefix;
	}

	@Override
	public void validateSetEntry(CallContext context, Entry entry) throws ARException
	{
		 
		validateOverlayGroup(context);
		
		final String formName = entry.getLocator().getFormLocator().getFormName();
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.SET);

		final Form form = formRepository.get(formName);

		// Display-only and placeholder forms fail with 302, and audit shadow forms with 8998 on
		// every set, internal or not.
		if ((form.getFormType() == Form.FormType.DISPLAY_ONLY) || (form.getFormType() == Form.FormType.PLACEHOLDER))
		{
			throw new ARException(2, 302);
		}else if(form.isAuditShadowForm()){
			throw new ARException(2, 8998, ARMessageFormatter.createFormErrMsg(formName));
		}
		validateEntryId(entry.getLocator().getEntryId(), formName);		
		licenseService.validateProperLicenseType(context, context.getExecutionEvent());
		validateEntryOnSystemForm(context, form, false);		
		// validate the fields in the entry
		validateFieldValues(context, form, entry, 2, null, null);

		if (context.hasFatalError())
		{
			throw new ARException(context.getMessages());
		}
	}

	
	@Override
	public void validateServiceEntry(CallContext context, Entry entry) throws ARException
	{		
		validateOverlayGroup(context);
		
		final String formName = entry.getLocator().getFormLocator().getFormName();
		context.setCurrentForm(formName);
		context.setExecutionEvent(Filter.ExecutionEvent.SERVICE);

		final Form form = formRepository.get(formName);
		// A Request ID value on a form without that field is removed instead of being reported.
		if(entry.contains(CoreField.REQUEST_ID.id()) && !form.containsField(CoreField.REQUEST_ID.id()))
		{
			entry.remove(Integer.valueOf(CoreField.REQUEST_ID.id()).intValue()); 
		}

		// validate the fields in the entry
		validateFieldValues(context, form, entry, 64, null, null);

		if (context.hasFatalError())
		{
			throw new ARException(context.getMessages());
		}
	}

	@Override
	public void validateGetEntriesSummary(CallContext context, String formName, Qualification qual, List<EntryListFieldInfo> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries,
										  Value numMatches) throws ARException
	{
		final Form form = formRepository.get(formName);
		// Checks only the entry list field info against the form; no overlay group check runs and
		// the current form is not set.
		validateEntryListFieldInfo(context, form, fieldIds);
	}

	@Override
	public List<FieldAwareDataStore> validateGetEntriesFromMultipleForms(CallContext context, TopQuery query, int startEntry,
																		 int maxEntries, Value numMatches) throws ARException
	{		
		validateOverlayGroup(context);
		
		final List<FieldAwareDataStore> dataStores = new ArrayList<FieldAwareDataStore>();
		final List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();

		// sources verification
		validateQuerySources(context, query.getSources(), dataStores, vendors, query);

		// An empty select list is filled with the query's default field list before validation.
		if (query.getFields().size() == 0)
		{
			List<QueryFieldLocator> defaultFields = TopQuery.getDefaultFieldList(query);
			query.getFields().addAll(defaultFields);
		}

		// select list verification
		boolean hasAggregateFunctionField = verifyAggregateFunctionFieldExists(query.getFields(), query.getSortBy(), query.getGroupBy());
		// Returns only the data fields fit to select; the query's field list is replaced when at
		// least one is left.
		final List<QueryFieldLocator> regularFields = validateQueryFields(query.getFields(), dataStores, query.getGroupBy(), hasAggregateFunctionField);
		if (regularFields != null && regularFields.size() > 0)
		{
			query.setFields(regularFields);
		}
		
		// if the current form is not set, get it from the field list
		// column get generation needs to know the forms form access table
		// todo this should only be really support for groups and should be tested for that
		if (StringUtils.isEmpty(context.getCurrentForm()))
		{
			for (QueryFieldLocator fieldLocator : regularFields)
			{
				if (fieldLocator.getFieldId() == CoreField.RECORD_ID.id() && fieldLocator.getQuerySourceLocator() != null)
				{
					context.setCurrentForm(fieldLocator.getQuerySourceLocator().getName());
					break;
				}
			}
		}

		// where clause verification
		context.set(dataStores);
		verifyQualification(context, query.getQualifier());

		// Value-set subqueries checked within the where clause leave their vendor sources on the
		// context; they are added here so they also get vendor queries.
		if (context.getVendorSources() != null)
		{
			vendors.addAll(context.getVendorSources());
		}

		// having clause verification
		verifyQualification(context, query.getHaving());

		// group by list verification
		List<QueryFieldLocator> groupByFields = validateGroupBy(query.getGroupBy(), dataStores);
		if (groupByFields != null && groupByFields.size() > 0)
		{
			query.setGroupBy(groupByFields);
		}

		
		// sortlist verification
		verifySortList(context, query.getSortBy(), dataStores, query.getGroupBy(), null, hasAggregateFunctionField, true);

		// Each vendor source gets its vendor query here, after all clauses are checked.
		processVendorSources(context, query, vendors);

		return context.getDataStores();
	}

	private void validateQuerySources(CallContext context, List<QuerySource> sources, List<FieldAwareDataStore> dataStores,
									  List<VendorQuerySource> vendorSources, Query query) throws ARException
	{
		validateQuerySources(context, sources, dataStores, vendorSources, query, true, true,false, null);
	}

	private void validateQuerySources(CallContext context, List<QuerySource> sources, List<FieldAwareDataStore> dataStores,
									  List<VendorQuerySource> vendorSources, Query query, boolean allowVendorForm,
									  boolean allowMFSForm, boolean distinct,List<List<FieldAwareDataStore>> datastoreListList) throws ARException
	{
		// A query needs at least one source, else 9985.
		if (sources == null || sources.size() == 0)
		{
			throw new ARException(2, 9985);
		}

		boolean foundJoinSource = false;
		boolean foundQuerySetSource = false;
		for (QuerySource source : sources)
		{
			// A join or query-set source must be the last one: any source after a join fails with
			// 9997, and any after a query set with 9046. Example: sources [join, form] fail on the
			// form.
			if (foundJoinSource)
			{
				throw new ARException(2, 9997);
			}

			if (foundQuerySetSource)
			{
				throw new ARException(2, 9046);
			}

			if (source instanceof JoinQuerySource)
			{
				foundJoinSource = true;
			}
			else if (source instanceof QuerySet)
			{
				foundQuerySetSource = true;
			}

			QuerySource newSource = validateQuerySource(context, source, dataStores, vendorSources, query, allowVendorForm, allowMFSForm,distinct, datastoreListList);
			// A validated source may come back as a new object, such as a vendor source made for a
			// vendor form; it replaces the original in the list unless a query set has been seen.
			if (! newSource.equals(source))
			{
				/* The source has been replaced; the replacement is stored unless a query set source was found */
				if (! foundQuerySetSource)
				{
					sources.set(sources.indexOf(source), newSource);
				}
			}
		}
	}

	private QuerySource validateQuerySource(CallContext context, QuerySource source, List<FieldAwareDataStore> dataStores,
											List<VendorQuerySource> vendorSources, Query query) throws ARException
	{
		return validateQuerySource(context, source, dataStores, vendorSources, query, true, true,false, null);
	}

	private QuerySource validateQuerySource(CallContext context, QuerySource source, List<FieldAwareDataStore> dataStores,
											List<VendorQuerySource> vendorSources, Query query, boolean allowVendorForm,
											boolean allowMFSForm, boolean bDistinct,List<List<FieldAwareDataStore>> datastoreListList) throws ARException
	{
		if ((source instanceof FormQuerySource) || (source instanceof VendorQuerySource))
		{
			// The multi-form search form is refused as a source when not allowed, with 891.
			if (!allowMFSForm && MFSServiceImpl.getMFSformName().equals(((FormQuerySource) source).getFormName()))
			{
				//MFSForm is not supported as a query source   
				throw new ARException(2, 891, MFSServiceImpl.getMFSformName());
			}
			// The source form is loaded, checked for type and license, and attached to the source
			// for later field lookups.
			Form sourceForm = formRepository.get(((FormQuerySource) source).getFormName());

			if (sourceForm.getFormType() == Form.FormType.PLACEHOLDER || sourceForm.getFormType() == Form.FormType.DISPLAY_ONLY)
			{
				throw new ARException(2, 9992);
			}

			validateSchemaApplicationLicense(context, sourceForm);
			((FormQuerySource) source).setForm(sourceForm);

			String alias = ((FormQuerySource) source).getAlias();
			// Aliases must be 1 to 254 characters, else 9983.
			if (alias == null || alias.length() == 0 || alias.length() > 254)
			{
				throw new ARException(2, 9983);
			}

			// When vendor forms are not allowed, vendor forms and joins with a vendor member fail
			// with 890.
			if (!allowVendorForm)
			{
				validateFormType(sourceForm);
			}
			else if (sourceForm instanceof VendorForm)
			{
				// A vendor form is swapped for a vendor source and recorded once in the vendor
				// list.
				source = new VendorQuerySource((VendorForm) sourceForm, alias, null);
				if (vendorSources != null && !vendorSources.contains(source))
				{
					vendorSources.add((VendorQuerySource) source);
				}
			}
			else if (sourceForm instanceof JoinForm)
			{
				// Vendor members of a join form are resolved and added to the vendor list.
				processVendorsInJoin(sourceForm); //recursively removes vendor sources
				if (((JoinForm) sourceForm).getVendorSourcesCount() > 0)
				{
					vendorSources.addAll(((JoinForm) sourceForm).getVendorSources());
				}
			}
		}
		else if (source instanceof RecursiveQuerySource)
		{
			// Recursive sources are refused inside value-set subqueries, with 9982; an unknown
			// source type also gives 9982.
			if (context.getQualificationCategory() == QualificationValidationContext.QualificationCategory.MULTI_FORM_SEARCH_VALUE_SET_CRITERION)
			{
				throw new ARException(2, 9982);
			}
			validateRecursiveQuerySource(context, (RecursiveQuerySource) source, vendorSources);
		}
		else if (source instanceof JoinQuerySource)
		{
			validateJoinQuerySource(context, (JoinQuerySource) source, dataStores, vendorSources, query);
		}
		else if (source instanceof QuerySet)
		{
			validateQuerySetSource(context, (QuerySet) source, dataStores, vendorSources, query, allowVendorForm, allowMFSForm,bDistinct, datastoreListList);
		}
		else if (source instanceof TopQuery){
            TopQuery subQuery = (TopQuery)source;
            validateTopQuery(context, subQuery, subQuery.isDistinct(), datastoreListList);
		}
		else
		{
			throw new ARException(2, 9982);
		}

		// Named sources become data stores, each added only once.
		if (source instanceof NamedQuerySource)
		{
			if (!dataStores.contains(source)){
			dataStores.add(source);
		}
		}

		return source;

	}

	private void validateJoinQuerySource(CallContext context, JoinQuerySource joinSource, List<FieldAwareDataStore> dataStores, List<VendorQuerySource> vendorSources, Query query) throws ARException
	{
		// Both sides of a join are required, else 9986.
		if (joinSource.getLeftSource() == null || joinSource.getRightSource() == null)
		{
			throw new ARException(2, 9986);
		}

		// Each side is validated as a source on its own and replaced when validation returns a new
		// object.
		QuerySource newLeftSource = validateJoinQuerySourceMember(context, joinSource.getLeftSource(), dataStores, vendorSources, query);
		if (!newLeftSource.equals(joinSource.getLeftSource()))
		{
			joinSource.setLeftSource(newLeftSource);
		}

		QuerySource newRightSource = validateJoinQuerySourceMember(context, joinSource.getRightSource(), dataStores, vendorSources, query);
		if (!newRightSource.equals(joinSource.getRightSource()))
		{
			joinSource.setRightSource(newRightSource);
		}

		// The join qualifier is checked with the join source as context, so it can refer to fields
		// on either side.
		context.set(joinSource, dataStores);
		verifyQualification(context, joinSource.getJoinQualifier());
	}

	private void validateQuerySetSource(CallContext context, QuerySet querySetSource,
										List<FieldAwareDataStore> dataStores,
										List<VendorQuerySource> vendorSources,
										Query query,
										boolean allowVendorForm,
										boolean allowMFSForm,
										boolean bDistinct,List<List<FieldAwareDataStore>> datastoreListList) throws ARException
	{
		QueryBase leftQuery = querySetSource.getLeftQuery();
		QueryBase rightQuery = querySetSource.getRightQuery();
		// A query set needs both queries, else 9047.
		if (leftQuery == null || rightQuery == null)
		{
			throw new ARException(2, 9047);
		}

		// Each side is checked according to its kind: top queries with their own distinct flag,
		// nested query sets recursively.
		if (leftQuery instanceof TopQuery){
			validateTopQuery(context, (TopQuery)leftQuery, ((TopQuery)leftQuery).isDistinct(), datastoreListList);
		}
		if (leftQuery instanceof QuerySet){
			validateQuerySetSource(context, (QuerySet)leftQuery, dataStores, vendorSources, query, allowVendorForm,
					allowMFSForm,bDistinct,datastoreListList);		
		}

		if (rightQuery instanceof TopQuery){
			validateTopQuery(context, (TopQuery)rightQuery, ((TopQuery)rightQuery).isDistinct(), datastoreListList);
		}

		if (rightQuery instanceof QuerySet){
			validateQuerySetSource(context, (QuerySet)rightQuery, dataStores, vendorSources, query, allowVendorForm,
					allowMFSForm,bDistinct,datastoreListList);		
		}
	}

	// Validates the field that is used in group by, Validates if
	// Diary Field, Attachment Field and Status History Field are not used
	// in group by and Currency field can be used in group By only when
	// its aprt is mentioned, for example currencyF$AR_CURRENCY_PART_TYPE$
	/**
	 * validateGroupByField
	 *
	 * @param fieldLocator
	 * @param dataStores
	 * @param partType
	 * @throws ARException
	 */
	private void validateGroupByField(QueryFieldLocator fieldLocator,
									  List<FieldAwareDataStore> dataStores,
									  CurrencyPartType partType) throws ARException
	{
		// Diary, attachment and status history fields cannot be grouped (262); currency fields
		// need a value, type or date part (987); a locator with no owning store fails with 314.
		FieldAwareDataStore fieldStore = fieldLocator.getDataStoreForFieldLocator(dataStores);
		if (fieldStore != null)
		{
			Field field = fieldStore.getField(fieldLocator);

			if ((field instanceof DiaryField) || (field instanceof AttachmentField) || (field != null && field.getId() == CoreField.STATUS_HISTORY.id()))
			{
				throw new ARException(2, 262, fieldLocator.toString());
			}
			else if (field instanceof CurrencyField)
			{
				if (partType == null || (partType != CurrencyPartType.AR_CURRENCY_PART_VALUE && partType != CurrencyPartType.AR_CURRENCY_PART_TYPE && partType != CurrencyPartType.AR_CURRENCY_PART_DATE))
				{
					throw new ARException(2, 987, fieldLocator.toString());
				}
			}
		}
		else
		{
			throw new ARException(2, 314, createFormAndFieldLocatorErrMsg("@", fieldLocator));
		}
	}


	private boolean validateQueryField(QueryFieldLocator fieldLocator, List<FieldAwareDataStore> dataStores) throws ARException
	{

		// An aggregate over a diary, attachment or status history field fails with 262, over a
		// currency field with 987.
		FieldAwareDataStore fieldStore = fieldLocator.getDataStoreForFieldLocator(dataStores);
		if (fieldStore != null)
		{
			Field field = fieldStore.getField(fieldLocator);

			// aggregate functions cannot be used on DIARY/ATTACHMENT/Status History/Currency Fields.
			if(isAggregateFunctionField(fieldLocator)){
				if (field instanceof DiaryField || (field instanceof AttachmentField) || (field != null && field.getId() == CoreField.STATUS_HISTORY.id())){
					throw new ARException(2, 262, fieldLocator.toString());
				}else if(field instanceof CurrencyField){
					throw new ARException(2, 987, fieldLocator.toString());
				}
			}		
			// Returns true only for stored data fields that are not view, display or display-only;
			// false leaves the field out of the select list.
			if (field instanceof DataField && !(field instanceof ViewField) && !(field instanceof DisplayField)
					&& ! field.getFieldOption().equals(Field.FieldOption.DISPLAY))
			{
				return true;
			}
		}
		else
		{
			throw new ARException(2, 314, createFormAndFieldLocatorErrMsg("@", fieldLocator));
		}

		return false;
	}

	private QuerySource validateJoinQuerySourceMember(CallContext context, QuerySource joinMember, List<FieldAwareDataStore> dataStores, List<VendorQuerySource> vendorSources, Query query) throws ARException
	{
		return validateQuerySource(context, joinMember, dataStores, vendorSources, query);
	}

	private List<QueryFieldLocator> validateQueryFields(List<QueryFieldLocator> fields, List<FieldAwareDataStore> dataStores, List<QueryFieldLocator> groupBy, boolean hasAggregateFunctionField) throws ARException
	{

		// Null or empty gives null, and the caller then keeps its list.
		if (fields == null || fields.size() == 0)
		{
			return null;
		}

		List<QueryFieldLocator> regularFields = new ArrayList<QueryFieldLocator>();
		for (QueryFieldLocator fieldLocator : fields)
		{

			// Ids of 0 or less fail with 214; id 99 fails with 214 and "fieldId99".
			if (fieldLocator.getFieldId() <= 0){
				throw new ARException(2, 214);
			}
			//reserved field 99 is not allowed
			if (fieldLocator.getFieldId() == 99){
				throw new ARException(2, 214, "fieldId99");
			}

			// With aggregates or grouping, every field that is not an aggregate must appear in the
			// group-by list, else 9999.
			if (hasAggregateFunctionField)
				// check that all fields used in the select list are in the group by list
			{
				if (!isAggregateFunctionField(fieldLocator) && (groupBy == null || groupBy.size() == 0 || !groupBy.contains(fieldLocator)))
				{
					throw new ARException(2, 9999, "fieldId " + fieldLocator.toString());
				}
				verifyAggregateFunctionField(fieldLocator);
			}

			if (validateQueryField(fieldLocator, dataStores))
			{
				regularFields.add(fieldLocator);
			}
		}

		// If no selectable field is left, the call fails with 9989. Example: [1, a display-only
		// field] returns [1]; [a display-only field] alone fails.
		if (regularFields.size() == 0)
		{
			throw new ARException(2, 9989);
		}

		return regularFields;
	}

	private List<QueryFieldLocator> validateGroupBy(List<QueryFieldLocator> groupByList, List<FieldAwareDataStore> dataStores) throws ARException
	{

		if (groupByList == null)
		{
			return groupByList;
		}

		for (QueryFieldLocator fieldLocator : groupByList)
		{
			validateGroupByField(dataStores, fieldLocator, null);
		}

		return groupByList;
	}

	private void validateGroupByField(List<FieldAwareDataStore> dataStores, QueryFieldLocator fieldLocator, CurrencyPartType partType) throws ARException
	{
		// Aggregate functions cannot be used as group-by items, else 9998.
		if (isAggregateFunctionField(fieldLocator))
		{
			throw new ARException(2, 9998, "fieldId " + fieldLocator.toString());
		}

		validateGroupByField(fieldLocator, dataStores, partType);
	}

	/**
	 * validateRecursiveQuerySource
	 *
	 * @param context
	 * @param recQuerySource
	 * @param vendorSources
	 * @throws ARException
	 */
	private void validateRecursiveQuerySource(CallContext context, RecursiveQuerySource recQuerySource, List<VendorQuerySource> vendorSources
	) throws ARException
	{
		final RecursiveQuery recursiveQuery = (RecursiveQuery) recQuerySource;
		final DBConfiguration dbConf = configurator.getConfiguration(DBConfiguration.class);
		int cfgLevels = dbConf.getMaxRecursiveQueryLimit();
		// Levels above the configured maximum, or 0 and below, are set to the maximum. Example:
		// with maximum 10, a request of 25 or 0 becomes 10, and 5 stays 5.
		if (recursiveQuery.getLevelsToRetrieve() > cfgLevels)
		{
			recursiveQuery.setLevelsToRetrieve(cfgLevels);
		}
		else if (recursiveQuery.getLevelsToRetrieve() <= 0)
		{
			recursiveQuery.setLevelsToRetrieve(cfgLevels);
		}

		// check for invalid sources in the sub-list & populate datasources
		for (QuerySource source : recursiveQuery.getSources())
		{
			// Only form and join sources may appear in a recursive query, else 9976.
			if (source instanceof FormQuerySource) {
				continue;
			}
			if (source instanceof JoinQuerySource) {
				continue;
			}
			throw new ARException(2, 9976);
		}

		FormQuerySource recursiveFormSource = null;
		boolean recursiveFormValid = false;
		
		// find a valid form in our subList
		recursiveFormSource = recursiveQuery.getRecursiveForm();
		// The declared recursive form must be one of the forms behind the sources, else 9980.
		for (QuerySource source : recursiveQuery.getSources())
		{
			Map<FieldAwareDataStore,Form> formMap = source.getForms();
			for(FieldAwareDataStore formStore : formMap.keySet()){
				if (((FormQuerySource)formStore).equals(recursiveFormSource) ){
					recursiveFormValid = true;
					break;
				}
			}
		}
		if(!recursiveFormValid){
			throw new ARException(2, 9980);
		}

		// validate the sub-list
		List<FieldAwareDataStore> dataStores = new ArrayList<FieldAwareDataStore>();
		dataStores.addAll(recursiveQuery.getSources());

		// The recursive form is validated against a private store list, and the list of sources is
		// checked after it.
		QuerySource recursiveSource = validateQuerySource(context, recursiveFormSource, dataStores, null, recursiveQuery);
		if (!recursiveSource.equals(recursiveFormSource))
		{
			recursiveQuery.setRecursiveFormSource((FormQuerySource)recursiveSource);
		}

		// sourcess verification
		validateQuerySources(context, recursiveQuery.getSources(), dataStores, vendorSources, recursiveQuery);

		// An empty select list takes the source's entry list fields.
		if (recursiveQuery.getFields().size() == 0)
		{
			recursiveQuery.getFields().addAll(recQuerySource.getEntryListFields());
		}

		// select list verification
		boolean hasAggregateFunctionField = verifyAggregateFunctionFieldExists(recursiveQuery.getFields(), recursiveQuery.getGroupBy());
		final List<QueryFieldLocator> regularFields = validateQueryFields(recursiveQuery.getFields(), dataStores, recursiveQuery.getGroupBy(), hasAggregateFunctionField);
		if (regularFields != null && regularFields.size() > 0)
		{
			recursiveQuery.setFields(regularFields);
		}

		// every requested field must belong to the declared recursive form
		for (QueryFieldLocator fieldLocator : recursiveQuery.getFields())
		{
			if (!recursiveFormSource.containsField(fieldLocator))
			{
				throw new ARException(2, 9979);
			}
		}

		// A second source on the recursive form, aliased "parent", lets the recursion qualifier
		// refer to the parent row.
		dataStores.add(new FormQuerySource(recursiveFormSource.getForm(), "parent"));

		// where, recursion, and having verification
		List<FieldAwareDataStore> originalStores = new ArrayList<FieldAwareDataStore>();
		// The context's stores and category are saved, replaced for the qualifier checks, then
		// restored with this query's stores merged in.
		originalStores.addAll(context.getDataStores());
		QualificationValidationContext.QualificationCategory originalCategory = context.getQualificationCategory();
		context.set(recQuerySource, dataStores);

		verifyQualification(context, recursiveQuery.getQualifier());
		verifyQualification(context, recursiveQuery.getRecursionQualifier());
		verifyQualification(context, recursiveQuery.getHaving());

		// group by list verification
		List<QueryFieldLocator> groupByFields = validateGroupBy(recursiveQuery.getGroupBy(), dataStores);
		if (groupByFields != null && groupByFields.size() > 0)
		{
			recursiveQuery.setGroupBy(groupByFields);
		}

		for (FieldAwareDataStore localStore : dataStores)
		{
			if (! originalStores.contains(localStore)){
				originalStores.add(localStore);
			}
		}
		context.set(originalCategory, originalStores);
	}

	/**
	 * verifyValueSetQueryOperand
	 *
	 * @param operand           Source of the {@link ValueSetQueryOperand} field.
	 * @param validationContext Validation context is passed so that
	 *                          any messages generated during the validation can be added to it.
	 * @return the datatype for ValueSetQueryOperand after verifying datatypes for the same
	 * @throws ARException if an error occurs.
	 */
	@Override
	protected DataType verifyValueSetQueryOperand(ValueSetQueryOperand operand, QualificationValidationContext validationContext)
			throws ARException
	{
		// make copy of data stores so that one can be merged to the other and not loose the main ones
		List<FieldAwareDataStore> localStores = new ArrayList<FieldAwareDataStore>();
		List<FieldAwareDataStore> qualStores = new ArrayList<FieldAwareDataStore>();
		// A copy of the context's stores collects the subquery's stores without touching the outer
		// list directly.
		qualStores.addAll(validationContext.getDataStores());
		QualificationValidationContext.QualificationCategory qualCategory = validationContext.getQualificationCategory();

		try
		{

			// Sources are checked under the value-set category, which forbids recursive sources.
			validationContext.set(QualificationValidationContext.QualificationCategory.MULTI_FORM_SEARCH_VALUE_SET_CRITERION,
					validationContext.getDataStores());
			List<VendorQuerySource> vendorSources = new ArrayList<VendorQuerySource>();

			// sources verification
			validateQuerySources((CallContext) validationContext, operand.getSources(), qualStores, vendorSources, operand);
			validationContext.setVendorSources(vendorSources);

			// select list verification
			boolean hasAggregateFunctionField = verifyAggregateFunctionFieldExists(operand.getFields(), operand.getGroupBy());
			final List<QueryFieldLocator> regularFields = validateQueryFields(operand.getFields(), qualStores, operand.getGroupBy(), hasAggregateFunctionField);

			if (regularFields != null && regularFields.size() > 0)
			{
				operand.setFields(regularFields);
			}

			// A value-set subquery must select exactly one field, else 9990.
			if (operand.getFields().size() != 1)
			{
				throw new ARException(2, 9990);
			}

			// where and having verification
			localStores.addAll(operand.getSources());
			// The where clause is checked against the subquery's own sources, which are then
			// merged into the outer stores.
			validationContext.set(operand, localStores);
			verifyQualification(validationContext, operand.getQualifier());
			for (FieldAwareDataStore localStore : localStores)
			{
				if (! qualStores.contains(localStore)){
					qualStores.add(localStore);
				}
			}
			verifyQualification(validationContext, operand.getHaving());

			// group by list verification
			List<QueryFieldLocator> groupByFields = validateGroupBy(operand.getGroupBy(), qualStores);
			if (groupByFields != null && groupByFields.size() > 0)
			{
				operand.setGroupBy(groupByFields);
			}
			// The context category and stores are restored only when every check passed.
			validationContext.set(qualCategory, qualStores);
		}
		catch (ARException ex)
		{
			// Any failure is reported as 313, with the first status of the cause added to the
			// context.
			final ARException exNew = new ARException(2, 313);
			validationContext.addMessage(ex.getLastStatus().first().getMessageType(),
					ex.getLastStatus().first().getMessageNum());

			throw exNew;
		}
		// The result type is that of the single selected field, resolved against the subquery's
		// sources.
		final QueryFieldLocator fieldLocator = operand.getFields().get(0);
		final FieldAwareDataStore fieldStore = fieldLocator.getDataStoreForFieldLocator(localStores);
		final Field field = fieldStore.getField(fieldLocator);
		return field.getDataType();
	}
	
	/**
	 * @param operand - TopQuery definition that needs to be validated
	 * @param validationContext - validation context of the call
	 * @return datatype of the first selected item
	 * @throws ARException if an error occurs
	 */
	@Override
	protected DataType verifyTopQueryOperand(TopQuery operand, QualificationValidationContext validationContext) throws ARException {
	    DataType	selectionFieldDataType					= null;
	    final List<FieldAwareDataStore> dataStores = new ArrayList<FieldAwareDataStore>();
	    final List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
	    List<List<FieldAwareDataStore>> datastoreListList = new ArrayList<>();

	    // sources verification
	    validateQuerySources((CallContext)validationContext, operand.getSources(), dataStores, vendors, operand, true, false,false, datastoreListList);

	    // An empty selection list is filled with the default selection list.
	    if (operand.getSelectionList().size() == 0) {
	        final List<ArithmeticOrRelationalOperand> defaultSelectFields = TopQuery.getDefaultSelectionFieldList(operand);
	        operand.getSelectionList().addAll(defaultSelectFields);
	    }

	    final boolean hasAggregateFunction = verifyAggregateFunctionExists(operand.getSelectionList(), operand.getSortBy(), operand.getGroupByOperands());    	
	    final List<FieldAwareDataStore> contextDataStores = validationContext.getDataStores();    	
	    // The subquery's stores are added to the context's list for good, so later operands can
	    // also resolve them.
	    contextDataStores.addAll(dataStores);    	
	    validationContext.set(contextDataStores);

	    // select list verification
	    selectionFieldDataType = verifySelectionListInTopQueryOperand((CallContext)validationContext, operand.getSelectionList(), hasAggregateFunction, operand.getGroupByOperands());

	    // where clause verification
	    verifyQualification(validationContext, operand.getQualifier());

	    // having clause verification
	    verifyQualification(validationContext, operand.getHaving());
	    verifyGroupByList((CallContext)validationContext, operand.getGroupByOperands(), dataStores);

	    processVendorSources((CallContext)validationContext, operand, vendors);
	    validationContext.setVendorSources(vendors);

	    return selectionFieldDataType;
	}

	
	/**
	 * verifyAggregateFunctionFieldExists
	 *
	 * @param fields
	 * @param groupBy
	 * @return
	 */
	private boolean verifyAggregateFunctionFieldExists(List<QueryFieldLocator> fields, List<QueryFieldLocator> groupBy)
	{
		// True when any selected field is an aggregate, or when a group-by list is present even
		// without aggregates.
		for (QueryFieldLocator fieldLocator : fields)
		{
			if (isAggregateFunctionField(fieldLocator))
			{
				return true;
			}
		}
		if (groupBy != null && groupBy.size() > 0){
			return true;
		}		
		return false;
	}

	
	/**
	 * verifyAggregateFunctionFieldExists
	 *
	 * @param fields  select field list of the query
	 * @param sortList sort info of thw query
	 * @param groupBy group by of the query
	 * @return true if any of the aggregate function is used.
	 */
	protected boolean verifyAggregateFunctionFieldExists(List<QueryFieldLocator> fields, List<SortInfo> sortList, List<QueryFieldLocator> groupBy)
	{	
		// Also true when a sort item is an aggregate function.
		if(verifyAggregateFunctionFieldExists(fields, groupBy)){
			return true;
		}else if(sortList == null){
			return false;
		}
		// check sort info in case of aggregate function on group by
		for (SortInfo s : sortList)
		{
			QueryFieldLocator sortFieldLocator = s.getFieldLocator();
			if (isAggregateFunctionField(sortFieldLocator)){
				return true;
			}
			//TODO check if the not rop entries in group by need to be checked
		}
		return false;
	}

	@Override
	protected void verifySpecialCasesForRelOp(QualificationValidationContext validationContext, DataType leftType, DataType rightType, ArithmeticOrRelationalOperand leftOperand, ArithmeticOrRelationalOperand rightOperand)
			throws ARException
	{
		boolean isLeftRequestId = leftOperand instanceof FieldOperand && ((FieldOperand)leftOperand).getFieldId() == CoreField.REQUEST_ID.id();
		boolean isRightRequestId = rightOperand instanceof FieldOperand && ((FieldOperand)rightOperand).getFieldId() == CoreField.REQUEST_ID.id();
		boolean isGLEWMSFCall = (validationContext instanceof CallContext) ?
				"GLEWMSF".equals(((CallContext) validationContext).getApiShortName()) : false;

		// Integer comparisons are allowed only against the Request ID field or NULL operands, else
		// 313.
		if ((rightType == DataType.INTEGER
				&& !isLeftRequestId
				&& leftType != DataType.NULL)
				|| (
				leftType == DataType.INTEGER && !isRightRequestId && rightType != DataType.NULL))
		{
			throw new ARException(2, 313);
		}

		// The "GLEWMSF" API refuses any integer compared with Request ID, with 313.
		if (  (rightType == DataType.INTEGER && isLeftRequestId && isGLEWMSFCall)
				|| (leftType == DataType.INTEGER  && isRightRequestId && isGLEWMSFCall)
				){
			throw new ARException(2, 313);
		}

		// Check if the operand types are comparable?
		if( (isLeftRequestId && rightType == DataType.INTEGER && rightOperand.getOperandType() != ArithmeticOrRelationalOperand.OperandType.Value ) ||
				(isRightRequestId &&  leftType == DataType.INTEGER && leftOperand.getOperandType() != ArithmeticOrRelationalOperand.OperandType.Value )){
			throw new ARException(2, 313);
		}


		if (!isLeftRequestId && !isRightRequestId)
		{
			return;
		}

		String formName = validationContext.getCurrentForm();
		if (formName == null)
		{
			return;
		}

		Form form = formRepository.get(formName);
		Field requestField = form.getField(CoreField.REQUEST_ID.id());
		if (!(requestField instanceof CharacterField))
		{
			return;
		}
		// The literal is padded to the Request ID field's length, using its default value as
		// prefix, so it matches stored ids.
		int maxLength = ((CharacterField) requestField).getMaxLength();

		ValueOperand valOperand = null;
		if (isLeftRequestId && rightOperand instanceof ValueOperand)
		{
			valOperand = (ValueOperand) rightOperand;
		}
		else if (isRightRequestId && leftOperand instanceof ValueOperand)
		{
			valOperand = (ValueOperand) leftOperand;
		}

		if (valOperand == null)
		{
			return;
		}

		String prefix = "";
		if (requestField.getDefaultValue() != null)
		{
			prefix = requestField.getDefaultValue().getStringValue();
		}

		formatEntryId(prefix, valOperand.getValue(), maxLength);
	}

	private void processVendorSources(CallContext context, TopQuery query, List<VendorQuerySource> vendors)
	{
		final List<FieldAwareDataStore> dataStores = context.getDataStores();
		// Nothing to do without vendors or data stores on the context.
		if (vendors == null || vendors.size() == 0 || dataStores == null || dataStores.size() == 0)
		{
			return;
		}

		for (int i = 0; i < vendors.size(); i++)
		{
			VendorQuerySource vendorSource = vendors.get(i);
			VendorQuery vendorQuery = null;
			// A vendor form appearing more than once shares one vendor query. Example: [X, Y, X]:
			// the first X gets a new query flagged as shared, Y gets an unshared one, and the
			// second X reuses the first X's query.
			for (int j = 0; j < vendors.size(); j++)
			{
				if (vendors.get(j).getFormName().equals(vendorSource.getFormName()))
				{
					if (j != i)
					{
						if (j < i)
						{
							vendorQuery = vendors.get(j).getVendorQuery();
						}
						else
						{
							vendorQuery = new VendorQuery(vendorSource.getFormName(), query, dataStores, true);
						}
						break;
					}
				}
			}
			if (vendorQuery != null)
			{
				vendorSource.setVendorQuery(vendorQuery);
			}
			else
			{
				vendorSource.setVendorQuery(new VendorQuery(vendorSource.getFormName(), query, dataStores, false));
			}
			// The "GLVFMSE" API clears the qualifier of each vendor query, so vendors return
			// unfiltered rows.
			if ("GLVFMSE".equals(context.getApiShortName())) {
				vendorSource.getVendorQuery().setQualifier(null); //the query filter is not passed to the vendor forms for this API
			}
		}
	}

	private void processVendorsInJoin(Form form, Qualification qual, List<Integer> fieldIds, boolean includeEntryIds, List<SortInfo> sortInfo, List<EntryLocator> locators) throws ARException
	{
		if (form instanceof JoinForm)
		{
			JoinForm joinForm = (JoinForm) form;
			// Resolves the join's vendor members first; nothing below runs for joins without
			// vendor members.
			processVendorsInJoin(form); //recursively removes vendor sources and updates the "regularFields" to the select list of the select, 
			if (joinForm.getVendorSourcesCount() > 0)
			{
				//select fields
				getFieldsForVendorsInJoin(fieldIds, joinForm); //get the field locator for the fields in the select
				if (includeEntryIds)
				{
					for (VendorQuerySource vendor : joinForm.getVendorSources())
					{
						vendor.getVendorQuery().addField(new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id()));
					}
				}

				//Add all fields of the join form
				getFieldsForVendorsInJoin(new ArrayList<Integer>(joinForm.getUnmodifiableFields().keySet()), joinForm);

				//join criteria
				getFieldsFromJoinQuals(joinForm);

				//where criteria
				getFieldsFromQual(qual, joinForm, false);

				if (sortInfo != null)
				{
					for (SortInfo si : sortInfo)
					{
						getFieldsForVendorsInJoin(Collections.singletonList(si.getFieldId()), joinForm);
					}
				}
				
				// Each entry locator turns into an OR'd id filter on every vendor query.
				if(locators != null){
					for(EntryLocator locator : locators){
						getVendorQualFromEntry(locator, joinForm, CoreField.REQUEST_ID.id());
					}
				}

				// A relational qualification on Record ID against a literal becomes an entry
				// filter; qual is then cleared for any relational qualification, so only compound
				// ones reach the rewrite below.
				if (qual instanceof  RelationalQualification)
				{
					EntryLocator locator = getEntryLocator((RelationalQualification) qual, joinForm, CoreField.RECORD_ID.id());
					if (locator != null)
					{
						getVendorQualFromEntry(locator, joinForm, CoreField.RECORD_ID.id());
					}

					qual = null;
				}

				Qualification massagedQual = null;
				Qualification massagedQueryQual = massageQualification(qual, joinForm, false); //change the relation qual from the query to reference the fields from the vendor
				// The join's own criteria are ANDed in when member B is a vendor form or the join
				// is not outer.
				if (joinForm.getJoinQualification() != null && (joinForm.getMemberB() instanceof VendorForm || joinForm.getJoinOption() != JoinForm.JoinOption.OUTER))
				{ //ignore non matching join data in case of an intra join
					//join qualification, change the fieldId on the relational qualification of the base to the NQS (this is the way the join is built, the relational cannot reference itself in the NQS)
					massagedQual = massageQualification(joinForm.getJoinQualification(), joinForm, true);
					massagedQual = BinaryLogicalQualificationImpl.merge(massagedQual, massagedQueryQual, BinaryLogicalQualification.OPERATOR.And);
				}
				else
				{
					massagedQual = massagedQueryQual;
				}

				//merge the resulting qualification into the query of each vendor source
				for (VendorQuerySource vendorSource : joinForm.getVendorSources())
				{
					// Each vendor source gets the parts of the rewritten qualification that apply
					// to it, ANDed onto its query.
					Qualification optimizedVendorQual = VendorQuery.processQualifier(massagedQual, Collections.singletonList(vendorSource));
					if(optimizedVendorQual != null){
						Qualification vendorQual = vendorSource.getVendorQuery().getQualifier();
						vendorQual = BinaryLogicalQualificationImpl.merge(vendorQual, optimizedVendorQual, BinaryLogicalQualification.OPERATOR.And);
						vendorSource.getVendorQuery().setQualifier(vendorQual);
					}
				}
			}
		}
	}

	private EntryLocator getEntryLocator(RelationalQualification qual, JoinForm joinForm, int idField) {
		EntryLocator locator = null;
		// Recognizes only "field = value" with the field on the left and the id field given; the
		// operator is not checked.
		if (qual.getRightOperand() instanceof ValueOperand) {
			ArithmeticOrRelationalOperand leftOperand = qual.getLeftOperand();
			if (leftOperand instanceof FieldOperand) {
				int fieldId = ((FieldOperand) leftOperand).getFieldId();
				if (fieldId == idField) {
					//joinForm, entry_id
					ValueOperand rightValue = (ValueOperand) qual.getRightOperand();
					locator = new EntryLocatorImpl(joinForm.getName(), rightValue.getValue().getStringValue());
				}
			}
		}
		return locator;
	}

	private void getVendorQualFromEntry(EntryLocator locator, JoinForm joinForm, int idField) throws ARException {
		if(locator != null){
			// The join entry is split into member entries; each vendor source gets an OR'd
			// equality on the id field for its member's entry id. Example: two locators give id =
			// A OR id = B.
			List<Entry> entries =  entryService.splitJoinEntry(joinForm, new EntryImpl(locator), true, Filter.ExecutionEvent.GET);
			for (VendorQuerySource vendorSource : joinForm.getVendorSources())
			{
				for(Entry entry : entries){
					final EntryLocator entryLocator = entry.getLocator();
					final String entryFormName = entryLocator.getFormLocator().getFormName();

					if(vendorSource.getFormName().equals(entryFormName))
					{
						RelationalQualification entryQual = constructEntryQualification(entryLocator.getEntryId(), idField);
						Qualification vendorQual = vendorSource.getVendorQuery().getQualifier();
						vendorQual = BinaryLogicalQualificationImpl.merge(vendorQual, entryQual, BinaryLogicalQualification.OPERATOR.Or);
						vendorSource.getVendorQuery().setQualifier(vendorQual);
					}
				}
			}
		}
	}
	private RelationalQualification constructEntryQualification(String entryId, int idField) {
		final RelationalQualification entryQual = new RelationalQualificationImpl();
		final Value value =  new ValueImpl(entryId);
		final ArithmeticOrRelationalOperand leftOperand =  new FieldOperand(idField);
		final ArithmeticOrRelationalOperand rightOperand =  new ValueOperand(value);
		entryQual.setLeftOperand(leftOperand);
		entryQual.setRightOperand(rightOperand);
		entryQual.setOperator(RelationalQualification.OPERATOR.Equal);
		return entryQual;
	}

	private void getFieldsFromJoinQuals(JoinForm joinForm) throws ARException
	{
		FormInfo memberAInfo = formRepository.getInfo(joinForm.getMemberAName());
		// Nested join members are walked first, so fields from every level of join criteria are
		// added to vendor queries.
		if (memberAInfo.getFormType() == Form.FormType.JOIN)
		{
			JoinForm form = (JoinForm) formRepository.get(memberAInfo.getId());
			getFieldsFromQual(form.getJoinQualification(), form, true);
			getFieldsFromJoinQuals(form);
		}

		FormInfo memberBInfo = formRepository.getInfo(joinForm.getMemberBName());
		if (memberBInfo.getFormType() == Form.FormType.JOIN)
		{
			JoinForm form = (JoinForm) formRepository.get(memberBInfo.getId());
			getFieldsFromQual(form.getJoinQualification(), form, true);
			getFieldsFromJoinQuals(form);
		}

		getFieldsFromQual(joinForm.getJoinQualification(), joinForm, true);
	}

	private void getFieldsFromQual(
			Qualification qual,
			JoinForm form,
			boolean joinCriteria
	) throws ARException
	{
		// The rewritten qualification is discarded; this walk runs only for the side effect of
		// adding referenced fields to vendor queries.
		if (qual != null)
		{
			if (qual instanceof RelationalQualification)
			{
				processRelationQualification((RelationalQualification) qual, form, joinCriteria);
			}
			else if (qual instanceof BinaryLogicalQualification)
			{
				getFieldsFromQual(((BinaryLogicalQualification) qual).getLeftOperand(), form, joinCriteria);
				getFieldsFromQual(((BinaryLogicalQualification) qual).getRightOperand(), form, joinCriteria);
			}
			else if (qual instanceof NegateQualification)
			{
				getFieldsFromQual(((NegateQualification) qual).getOperand(), form, joinCriteria);
			}
		}
	}


	private Qualification massageQualification(
			Qualification qual,
			JoinForm form,
			boolean joinCriteria
	) throws ARException
	{
		if (qual != null)
		{
			if (qual instanceof RelationalQualification)
			{
				return processRelationQualification((RelationalQualification) qual, form, joinCriteria);
			}
			else if (qual instanceof BinaryLogicalQualification)
			{
				BinaryLogicalQualification binaryQual = (BinaryLogicalQualification) qual;
				Qualification leftOp = massageQualification(binaryQual.getLeftOperand(), form, joinCriteria);
				Qualification rightOp = massageQualification(binaryQual.getRightOperand(), form, joinCriteria);
				Qualification retuQualification = null;

				// If either side rewrites to null, the whole binary qualification becomes null.
				if (leftOp != null && rightOp != null)
				{
					retuQualification = new BinaryLogicalQualificationImpl(leftOp, binaryQual.getOperator(), rightOp);
				}
				return retuQualification;

			}
			else if (qual instanceof NegateQualification)
			{
				return massageQualification(((NegateQualification) qual).getOperand(), form, joinCriteria);
			}
		}
		return qual;
	}

	private RelationalQualification processRelationQualification(RelationalQualification relationalQual, JoinForm form, boolean joinCriteria) throws ARException
	{
		ArithmeticOrRelationalOperand leftOp = processArithmeticOrRelationalOperand(relationalQual.getLeftOperand(), form, joinCriteria);
		ArithmeticOrRelationalOperand rightOp = processArithmeticOrRelationalOperand(relationalQual.getRightOperand(), form, joinCriteria);
		RelationalQualification relationalQualification = null;
		if (leftOp != null && rightOp != null)
		{
			relationalQualification = new RelationalQualificationImpl(leftOp, relationalQual.getOperator(), rightOp);
		}
		return relationalQualification;
	}

	private ArithmeticOrRelationalOperand processArithmeticOrRelationalOperand(ArithmeticOrRelationalOperand operand, JoinForm form, boolean joinCriteria) throws ARException
	{
		int operandFieldId = -1;
		if (operand instanceof FieldOperand)
		{
			operandFieldId = ((FieldOperand) operand).getFieldId();
		}
		else if (operand instanceof CurrencyFieldOperand)
		{
			operandFieldId = ((CurrencyFieldOperand) operand).getFieldId();
		}

		// Operands that are not fields come back unchanged.
		if (operandFieldId == -1)
		{
			return operand;
		}

		Field field = null;
		Form memberForm = form;

		// In join criteria, current-entry operands resolve on member A and other field operands on
		// member B.
		if (joinCriteria)
		{
			if (operand instanceof FieldCurrentOperand || operand instanceof CurrencyFieldCurrentOperand)
			{
				memberForm = formRepository.get(form.getMemberAName());
			}
			else
			{
				memberForm = formRepository.get(form.getMemberBName());
			}
			field = memberForm.getField(operandFieldId);
		}
		else if (operand instanceof FieldOperand)
		{
			// Outside join criteria, plain field operands become null, which drops the relation
			// holding them.
			return null;
		}

		if (field == null)
		{
			return operand;
		}

		QueryFieldLocator fieldLocator = null;
		FieldMapping fMapping = field.getFieldMap();
		if (fMapping != null)
		{
			// Join-mapped fields point to the base field in the member form, or to the fully
			// traced field when the member is itself a join; vendor-mapped fields keep their id.
			if (fMapping.getMappingType() == FieldMapping.MappingType.JOIN)
			{
				if (memberForm.getFormType() == Form.FormType.JOIN)
				{ //memberB is a join form and the fieldId is from the nested join base entry
					fieldLocator = buildFieldLocator(operandFieldId, (JoinForm) memberForm);
				}
				else
				{
					int baseFieldId = ((JoinFieldMapping) fMapping).getFieldId();
					fieldLocator = new QueryFieldLocatorImpl(baseFieldId, new QuerySourceNamedQueryLocator(memberForm.getName()));
				}
			}
			else if (fMapping.getMappingType() == FieldMapping.MappingType.VENDOR)
			{
				fieldLocator = new QueryFieldLocatorImpl(field.getId(), new QuerySourceNamedQueryLocator(memberForm.getName()));
			}
			// The traced field is added to the matching vendor query; untraced fields fall back to
			// the original id on the member form.
			if (fieldLocator != null)
			{
				addFieldToVendorSource(fieldLocator, form.getVendorSources());
			}
			else
			{
				fieldLocator = new QueryFieldLocatorImpl(operandFieldId, new QuerySourceNamedQueryLocator(memberForm.getName()));
			}
			return new FieldOperand(fieldLocator);
		}
		return operand;
	}

	private void getFieldsForVendorsInJoin(List<Integer> fieldIds, JoinForm form) throws ARException
	{
		for (Integer fieldId : fieldIds)
		{
			QueryFieldLocator fieldLocator = buildFieldLocator(fieldId, form);
			addFieldToVendorSource(fieldLocator, form.getVendorSources());
		}
	}

	private QueryFieldLocator buildFieldLocator(final int fieldId, JoinForm joinForm) throws ARException
	{
		Field f = joinForm.getField(fieldId);
		QueryFieldLocator fieldLocator = null;
		if (f != null)
		{
			FieldMapping fmapping = f.getFieldMap();
			// Primary mappings follow member A and others member B; nested joins recurse with the
			// base field id, vendor members yield a locator, and regular forms give null. Example:
			// join field 600 maps to B field 7, B is a join mapping 7 to a vendor field 3, giving
			// locator (3, vendor).
			if (fmapping != null && fmapping.getMappingType() == FieldMapping.MappingType.JOIN)
			{
				JoinFieldMapping joinFieldMapping = (JoinFieldMapping) fmapping;
				int baseFieldId = joinFieldMapping.getFieldId();
				if (joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY)
				{
					FormInfo memberAInfo = formRepository.getInfo(joinForm.getMemberAName());
					if (memberAInfo.getFormType() == Form.FormType.JOIN)
					{
						return buildFieldLocator(baseFieldId, (JoinForm) formRepository.get(memberAInfo.getId()));
					}
					else if (memberAInfo.getFormType() == Form.FormType.VENDOR)
					{
						fieldLocator = new QueryFieldLocatorImpl(baseFieldId, new QuerySourceNamedQueryLocator(memberAInfo.getName()));
					}
				}
				else
				{
					FormInfo memberBInfo = formRepository.getInfo(joinForm.getMemberBName());
					if (memberBInfo.getFormType() == Form.FormType.JOIN)
					{
						return buildFieldLocator(baseFieldId, (JoinForm) formRepository.get(memberBInfo.getId()));
					}
					else if (memberBInfo.getFormType() == Form.FormType.VENDOR)
					{
						fieldLocator = new QueryFieldLocatorImpl(baseFieldId, new QuerySourceNamedQueryLocator(memberBInfo.getName()));
					}
				}
			}
		}
		return fieldLocator;
	}

	private void addFieldToVendorSource(QueryFieldLocator fieldLocator, List<VendorQuerySource> vendorSources)
	{
		if (fieldLocator != null)
		{
			for (VendorQuerySource vendor : vendorSources)
			{
				// The field goes to the first vendor source with the same form name; locators
				// matching no vendor are ignored.
				if (fieldLocator.getQuerySourceLocator().getName().equals(vendor.getFormName()))
				{
					vendor.getVendorQuery().addField(fieldLocator);
					break;
				}
			}
		}
	}
	
	private void validateEntryOnSystemForm(CallContext context,  Form form, boolean isMergeEntry) throws ARException {
		final SystemFormType systemForm = systemFormService.checkIfSystemFormCandidate(form.getName());
		if(systemForm != null){
			final SystemFormType.SystemFormCategory formCategory = systemForm.getCategory();
			//entries in relationship forms can NOT be loaded/removed/set
			if(formCategory.equals(SystemFormType.SystemFormCategory.RELATIONSHIPS)){
				throw new ARException(2, 9720);
			}
			//entries in metadata forms can NOT be loaded/removed/set, except if via admin call for gdpr entries
			if(formCategory.equals(SystemFormType.SystemFormCategory.METADATA) && (!isMergeEntry || !isGDPR(context))){
				throw new ARException(2, 9720);
			}
		}
		
	}
	
	private boolean isGDPR(CallContext context) {
		// GDPR here means an admin user whose client type is the GDPR utility.
		if(context.isAdminUser() && PredefinedClientType.GDPRUtility.equals(context.getClientType())) {
			return true;	
		}
		return false;
	}
	
	private void validateOverlayGroup(CallContext context) throws ARException
	{
		// Overlay group -2 is refused with 8887; a null context passes.
		if (context!= null && context.getOverlayGroup() == -2) {
			throw new ARException(2, 8887);
		}
	}

	private void formatEntryId(String prefix, Value entryIdvalue, int length)
	{
	
		if (entryIdvalue == null || entryIdvalue.getStringValue() == null ||entryIdvalue.getStringValue().length() == 0){
			return;
		}

		StringBuilder formattedEntryId = new StringBuilder();
		final String entryId = entryIdvalue.getStringValue();

		// The width is the field length capped at 15.
		int maxLength = Math.min(length, 15);
		// With width 1 leading zeros are stripped; an id of only zeros leaves just the prefix.
		// Example: "0042" becomes "42".
		if (maxLength == 1)
		{
			for (int j = 0; j < entryId.length(); j++)
			{
				if (entryId.charAt(j) != '0')
				{
					formattedEntryId.append(entryId.substring(j));
					break;
				}
			}
		}
		else
		{
			// Zeros pad the id so prefix, zeros and id fill the width; nothing is added when
			// already longer. Example: prefix "REQ", id "42", width 15 gives "REQ" plus ten zeros
			// plus "42".
			int numberOfLeadingZero = maxLength - entryId.length() - prefix.length();

			for (int i = 0; i < numberOfLeadingZero; i++)
			{
				formattedEntryId.append("0");
			}

			formattedEntryId.append(entryId);
		}
		entryIdvalue.setValue(prefix + formattedEntryId.toString());
		entryIdvalue.setDataType(DataType.CHAR);
	}

	@Override
	public void validateGetValuesFromEntries(CallContext context, String formName, Qualification qual, List<ArithmeticOrRelationalOperand> selectionList,
			List<SortInfo> sortInfo, List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries, boolean distinct, Value numMatches)
			throws ARException {
		validateOverlayGroup(context);
		
		context.setCurrentForm(formName);

		Form form = formRepository.get(formName);
		context.set(form);

		// Vendor forms and joins with a vendor member fail with 890.
		validateFormType(form);

		// With distinct, every sort item must be in the selection list, else 895.
		if(distinct)
		{
			verifySortItemExistInSelectList(context, selectionList, sortInfo);
		}

		verifySelectionList(context, selectionList);

		validateSchemaApplicationLicense(context, form);

		// validate qualification against metadata, check for trap errors etc.
		verifyQualification(context, qual);
		
		verifySortList(context, sortInfo, distinct, form, groupByList);

		verifyQualification(context, having);
		
		//group by verification
		List<FieldAwareDataStore> stores = Collections.singletonList((FieldAwareDataStore)form);
		// Group-by items are checked against this single form.
		verifyGroupByList(context, groupByList, stores);
	}

	private void validateFormType(Form form) throws ARException {
		// && binds tighter than ||: vendor forms, or joins with a vendor member, are refused.
		if(form.getFormType() == Form.FormType.VENDOR || form.getFormType() == Form.FormType.JOIN && ((JoinForm)form).hasMemberOfType(Form.FormType.VENDOR)){
			throw new ARException(2, 890);
		}
		
	}

	private void verifyGroupByList(CallContext context, List<ArithmeticOrRelationalOperand> groupByList, List<FieldAwareDataStore> stores) throws ARException {
		if(groupByList == null){
			return;
		}
		//check for unresolved functions , fields etc
		validateArithmeticOrRelationalOperandList(context, groupByList, true);
		
		for(ArithmeticOrRelationalOperand operand : groupByList){
			verifyGroupByOperand(operand, stores);
		}
		
	}

	private void verifyGroupByOperand(ArithmeticOrRelationalOperand operand, List<FieldAwareDataStore> stores) throws ARException {		
		// Walks expressions, functions and case operands recursively; other operand kinds, and
		// null, are accepted.
		if(operand instanceof BinaryArithmeticExpressionForQual){
			verifyGroupByBinaryArithmeticExpressionForQual((BinaryArithmeticExpressionForQual)operand, stores);
		} else if(operand instanceof UnaryArithmeticExpressionForQual){
			verifyGroupByUnaryArithmeticExpressionForQual((UnaryArithmeticExpressionForQual)operand, stores);
		}else if(operand instanceof FieldOperand){
			validateGroupByField(stores, ((FieldOperand)operand).getFieldLocator(), null);
		} else if(operand instanceof CurrencyFieldOperand){
			validateGroupByField(stores, ((CurrencyFieldOperand)operand).getFieldLocator(), ((CurrencyFieldOperand)operand).getCurrencyPart().getPartTag());
		}else if(operand instanceof StatusHistoryOperand){
			validateGroupByField(stores, ((StatusHistoryOperand)operand).getFieldLocator(), null);
		}else if(operand instanceof FunctionOperand) {
			validateGroupByFunction((FunctionOperand)operand);
		}else if(operand instanceof CaseOperand) {
			verifyGroupByCase((CaseOperand)operand, stores);
		}
	}
	
	/**
	 * verifyGroupByCase
	 * @param operand
	 * @param stores
	 * @throws ARException
	 */
	private void verifyGroupByCase(CaseOperand operand, List<FieldAwareDataStore> stores) throws ARException {
		// The else branch is checked first; a null else does nothing.
		verifyGroupByOperand(operand.getElse(), stores);
		if(operand instanceof SwitchCaseOperand){
			verifyGroupBySwitchCase((SwitchCaseOperand) operand, stores);			
		}else if(operand instanceof QualifiedCaseOperand){
			verifyGroupByQualifiedCase((QualifiedCaseOperand)operand, stores);			
		}
		
	}
	
	/**
	 * verifyGroupByQualifiedCase
	 * @param operand
	 * @param stores
	 * @throws ARException
	 */
	private void verifyGroupByQualifiedCase(QualifiedCaseOperand operand, List<FieldAwareDataStore> stores)
			throws ARException {
		for(Map.Entry<Qualification, ArithmeticOrRelationalOperand> whenThen : operand.getWhenThenList().entrySet()){
			verifyGroupByQualification(whenThen.getKey(), stores);
			verifyGroupByOperand(whenThen.getValue(), stores);
		}
		
	}
	
	/**
	 * verifyGroupByQualification
	 * @param qualification
	 * @param stores
	 * @throws ARException
	 */
	private void verifyGroupByQualification(Qualification qualification, List<FieldAwareDataStore> stores) throws ARException {
		if(qualification instanceof RelationalQualification){
			RelationalQualification relationalQual = (RelationalQualification)qualification;
			verifyGroupByOperand(relationalQual.getLeftOperand(), stores);
			verifyGroupByOperand(relationalQual.getRightOperand(), stores);
		}else if(qualification instanceof NegateQualification){
			verifyGroupByQualification(((NegateQualification)qualification).getOperand(), stores);
		} else if (qualification instanceof BinaryLogicalQualification){
			BinaryLogicalQualification binaryQual  = (BinaryLogicalQualification) qualification;
			verifyGroupByQualification(binaryQual.getLeftOperand(), stores);
			verifyGroupByQualification(binaryQual.getRightOperand(), stores);			
		}		
	}
	
	/**
	 * verifyGroupBySwitchCase
	 * @param operand
	 * @param stores
	 * @throws ARException
	 */
	private void verifyGroupBySwitchCase(SwitchCaseOperand operand, List<FieldAwareDataStore> stores) throws ARException {
		verifyGroupByOperand(operand.getSwitch(), stores);
		for(Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThen : operand.getWhenThenList().entrySet()){
			verifyGroupByOperand(whenThen.getKey(), stores);
			verifyGroupByOperand(whenThen.getValue(), stores);
		}
		
	}
	
	private void validateGroupByFunction(FunctionOperand operand) throws ARException {	
		final FunctionCode code = operand.getFunctionCode();		
		// Database aggregate functions in a group-by fail with 9998, naming the function.
		if (FunctionCode.isDbAggregateFunction(code)){
			throw new ARException(2, 9998, code.getFunctionName());
		}		
	}

	
	/**
	 * verifyGroupByUnaryArithmeticExpressionForQual
	 * @param operand
	 * @param stores
	 * @throws ARException
	 */
	private void verifyGroupByUnaryArithmeticExpressionForQual(UnaryArithmeticExpressionForQual operand,
			List<FieldAwareDataStore> stores) throws ARException{
		verifyGroupByOperand(operand.getOperand(), stores);		
	}
	
	/**
	 * verifyGroupByBinaryArithmeticExpressionForQual
	 * @param operand
	 * @param stores
	 * @throws ARException
	 */
	private void verifyGroupByBinaryArithmeticExpressionForQual(BinaryArithmeticExpressionForQual operand,
			List<FieldAwareDataStore> stores) throws ARException {
		
		verifyGroupByOperand(operand.getLeft(), stores);
		verifyGroupByOperand(operand.getRight(), stores);
		
	}

	private void verifySelectionList(CallContext context, List<ArithmeticOrRelationalOperand> selectionList)
			throws ARException {		
		validateArithmeticOrRelationalOperandList(context, selectionList, true);			
	}

	@Override
    public List<List<FieldAwareDataStore>> validateGetListValuesFromMultiSchemaEntries(CallContext context, TopQuery query, boolean distinct) throws ARException {
	    // Gathers one store list per checked top query; nested queries are added before the
	    // queries that contain them.
	    List<List<FieldAwareDataStore>> datastoreListList = new ArrayList<>();
        validateOverlayGroup(context);
        validateTopQuery(context, query, distinct, datastoreListList);
        return datastoreListList;
    }

    private List<FieldAwareDataStore> validateTopQuery(CallContext context, TopQuery query, boolean distinct, List<List<FieldAwareDataStore>> datastoreListList) throws ARException {

	        final List<FieldAwareDataStore> dataStores = new ArrayList<FieldAwareDataStore>();
	        final List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
	
	        // sources verification
	        validateQuerySources(context, query.getSources(), dataStores, vendors, query, true, false,distinct, datastoreListList);
	
	        if (query.getSelectionList().size() == 0) {
	            final List<ArithmeticOrRelationalOperand> defaultSelectFields = TopQuery.getDefaultSelectionFieldList(query);
	            query.getSelectionList().addAll(defaultSelectFields);
	        }
	
	        final boolean hasAggregateFunction = verifyAggregateFunctionExists(query.getSelectionList(), query.getSortBy(), query.getGroupByOperands());
	
	        final List<FieldAwareDataStore> contextDataStores = context.getDataStores();
	        contextDataStores.addAll(dataStores);
	        context.set(contextDataStores);
	
			// Distinct queries that are not set queries must sort only on selected items.
			if(distinct && !isSetQuery(query)){
				verifySortItemExistInSelectList(context, query.getSelectionList(), query.getSortBy());
			}			

	        List<ArithmeticOrRelationalOperand> groupByOperands = query.getGroupByOperands();
	        Set<FieldOperand> groupFields = new HashSet<>();
	        if (groupByOperands != null && !groupByOperands.isEmpty()) {
	            for (ArithmeticOrRelationalOperand groupAor : groupByOperands) {
	                retrieveUsedFields(groupAor, groupFields);
	            }
	        }
	
	        // select list verification
	        verifySelectionList(context, query.getSelectionList(), hasAggregateFunction, groupByOperands);
	
	        // where clause verification
	        verifyQualification(context, query.getQualifier());
	
	        // having clause verification
	        verifyQualification(context, query.getHaving());
	        
	        // Sort checks get !distinct, so the distinct setting changes which sort rules apply.
	        verifySortList(context, query.getSortBy(), dataStores, groupByOperands, hasAggregateFunction, !distinct);
	
	        // group by list verification
			verifyGroupByList(context, query.getGroupByOperands(), dataStores);
	
	        processVendorSources(context, query, vendors);
			// This query's stores are added after its sources, so inner queries come first in the
			// list.
			if(datastoreListList != null) {
				datastoreListList.add(dataStores);
			}
			return context.getDataStores();
    }

	/**
	 * We need to validate the Sort item exist in selection list, in case of disctinct = true.
	 * @param context
	 * @param selectionList
	 * @param sortList
	 * @throws ARException 
	 */
	private void verifySortItemExistInSelectList(CallContext context,
			List<ArithmeticOrRelationalOperand> selectionList,
			List<SortInfo> sortList) throws ARException {
		if (sortList == null){
			return;
		}
		for (final SortInfo sortInfo : sortList) {
			final ArithmeticOrRelationalOperand sortOperand = sortInfo.getSortOperand();
			// Membership uses the operand's equals, so the sort item must match a selection item
			// by value.
			if(! selectionList.contains(sortOperand)){
				throw new ARException(2, 895);	
			}
		}
		
	}

	/**
	 * verifySelectionList
	 * @param context
	 * @param selectionList
	 * @param hasAggregateFunction
	 * @param groupBy
	 * @throws ARException
	 */
	private void verifySelectionList(CallContext context,
			List<ArithmeticOrRelationalOperand> selectionList,
			boolean hasAggregateFunction,
			List<ArithmeticOrRelationalOperand> groupBy) throws ARException
	{
		
		for (ArithmeticOrRelationalOperand operand : selectionList)
		{
			verifyForAggregateFunction(hasAggregateFunction, groupBy, operand);
			// Each item's resolved type is stored on it for later use.
			DataType returnDataType = validateArithmeticOrRelationalOperand(context, true, operand);
			operand.setDataType(returnDataType);
		}
	}

	
	
	private boolean verifyAggregateFunctionExists(List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortByList, List<ArithmeticOrRelationalOperand> groupBy) {
		// Any group-by list counts as aggregation even without aggregate functions.
		if (groupBy != null && groupBy.size() > 0){
			return true;
		}
		
		for (ArithmeticOrRelationalOperand operand : selectionList){
			if(isAggregateFunctionExists(operand)){
				return true;
			}		
		}
		
		if(sortByList != null){
			for(SortInfo sortInfo : sortByList){
				if(isAggregateFunctionExists(sortInfo.getSortOperand())){
					return true;
				}
			}
		}
		return false;
	}

	
	
	private boolean isSetQuery(TopQuery query) {
		// A set query has exactly one source, and that source is a query set.
		if(query != null && query.getSources().size() == 1 && query.getSources().get(0) instanceof QuerySet){
			return true;
		}
		return false;
	}

	/**
	 * Test for the existence of a unique index with the same fields
	 * @param form
	 * @return
	 */
	private boolean isUniqueSortInfoColumnListForJoinForm(JoinForm form, List<Integer> sortFieldIds) throws ARException
	{
		// Sort fields are split per member, then unique indexes are checked on member A first and
		// then B, recursing into nested joins.
		entryService.setJoinFormWithBaseFormInfoIfNotSet(form);
		boolean uniqueIndexPresent = false;
		List<Integer>[] result = separateJoinFormSortFieldsAsPerBase(form, sortFieldIds);
		if (result[0].size() > 0)
		{
			Form baseFormA = form.getMemberA();
			if (baseFormA != null)
			{
				if (baseFormA.getFormType() != Form.FormType.JOIN)
				{
					if ((uniqueIndexPresent = isUniqueSortInfoColumnList(result[0], baseFormA.getIndexInfos())))
					{
						return uniqueIndexPresent;
					}
				}
				else
				{
					uniqueIndexPresent = isUniqueSortInfoColumnListForJoinForm((JoinForm) baseFormA, result[0]);
					if (uniqueIndexPresent)
					{
						return uniqueIndexPresent;
					}
				}
			}
		}
		if (result[1].size() > 0)
		{
			Form baseFormB = form.getMemberB();
			if (baseFormB != null)
			{
				if (baseFormB.getFormType() != Form.FormType.JOIN)
				{
					if ((uniqueIndexPresent = isUniqueSortInfoColumnList(result[1], baseFormB.getIndexInfos())))
					{
						return uniqueIndexPresent;
					}
				}
				else
				{//todo this will have a side effect of setting both base forms for the next level since we need 
					// to determine which fields are used as they show up in the name field A and B
					uniqueIndexPresent = isUniqueSortInfoColumnListForJoinForm((JoinForm) baseFormB, result[1]);
					if (uniqueIndexPresent)
					{
						return uniqueIndexPresent;
					}
				}
			}
		}
		return uniqueIndexPresent;
	}

	private static List<Integer> getFieldIdsFromSortInfoList(List<SortInfo> sortInfoList)
	{
		// A null list gives an empty list.
		List<Integer> sortInfoColumnIds = null;
		if (sortInfoList != null)
		{
			sortInfoColumnIds = new ArrayList<Integer>(sortInfoList.size());
			for (SortInfo sortInfo : sortInfoList)
			{
				sortInfoColumnIds.add(sortInfo.getFieldId());
			}
			return sortInfoColumnIds;
		}
		else
		{
			sortInfoColumnIds = new ArrayList<Integer>();
			return sortInfoColumnIds;
		}
	}

	private static List<Integer>[] separateJoinFormSortFieldsAsPerBase(JoinForm form, List<Integer> sortFieldIds)
	{
		List<Integer>[] result = new List[2];
		result[0] = new ArrayList<Integer>();
		result[1] = new ArrayList<Integer>();
		for (Integer sortFieldId : sortFieldIds)
		{
			Field formField = form.getField(sortFieldId);
			if (formField != null)
			{
				// Each sort field must carry a join mapping; primary base ids go to result[0],
				// others to result[1], and ids not on the form are skipped. Example: [600 primary
				// to 3, 601 to 7] gives [[3], [7]].
				JoinFieldMapping mapping = (JoinFieldMapping) formField.getFieldMap();
				int baseFieldId = mapping.getFieldId();
				JoinFieldMapping.JoinMapIndex index = mapping.getIndex();
				if (index == JoinFieldMapping.JoinMapIndex.PRIMARY)
				{
					result[0].add(baseFieldId);
					continue;
				}
				else
				{
					result[1].add(baseFieldId);

				}
			}
		}
		return result;
	}
	
	private DataType verifySelectionListInTopQueryOperand(CallContext context, List<ArithmeticOrRelationalOperand> selectionList
		, boolean hasAggregateFunction, List<ArithmeticOrRelationalOperand> groupBy) throws ARException{
		
		// Aggregate rules are checked on every item, but only the first item's type is returned;
		// the list must not be empty.
		for (ArithmeticOrRelationalOperand aorOperand : selectionList)
		{
			verifyForAggregateFunction(hasAggregateFunction, groupBy, aorOperand);
		}
		
		final ArithmeticOrRelationalOperand operand = selectionList.get(0);
		return validateArithmeticOrRelationalOperand(context, true, operand);
	}

	@Override
protected DataType verifyFieldAliasOperand(FieldAliasOperand operand, QualificationValidationContext validationContext) throws ARException
	{
				
		// Only top-query and query-set sources with alias lookups (field id -1) resolve a type;
		// any other match or no match returns NULL.
		DataType dataType = DataType.NULL;	
		boolean sourceMatched = false;
		final List<FieldAwareDataStore> dataSources = validationContext.getDataStores();	
		for (FieldAwareDataStore dataSource : dataSources){						
			if(dataSource instanceof TopQuery){				
				if (operand.getQuerySourceLocator().equals(((TopQuery) dataSource).getAlias())) {
					sourceMatched = true;
					if(operand.getFieldId() == -1){
						// get the alias in the select list of the sub query
						dataType = getAliasDataTypeFromSubQuery(operand, ((TopQuery) dataSource), validationContext);
					}
					break;
				}				
			}else if(dataSource instanceof FormQuerySource){		
				if (operand.getQuerySourceLocator().equals(((FormQuerySource) dataSource).getAlias())) {
					sourceMatched = true;
					break;
				}
			}
			else if(dataSource instanceof QuerySet){		
				if (operand.getQuerySourceLocator().equals(((QuerySet) dataSource).getAlias())) {
					sourceMatched = true;
					if(operand.getFieldId() == -1){
						// get he alias dtype from the subquery definition
						dataType = getAliasDataTypeFromSubQuery(operand, ((QuerySet) dataSource).getFirstQuery(),validationContext);
					}
					break;
				}
			}
		}
		
		return dataType;
	}

	/**
	 * @param operand
	 * @param dataSource
	 * @return datatype of the field in the subquery.
	 * @throws ARException
	 */
	DataType getAliasDataTypeFromSubQuery(
			FieldAliasOperand operand,
			TopQuery dataSource,
			QualificationValidationContext validationContext
	) throws ARException {
		DataType dataType = DataType.NULL;	
		boolean aliasMatched = false;
		TopQuery query = dataSource;
		List<ArithmeticOrRelationalOperand> selectionList = query.getSelectionList();
		for(ArithmeticOrRelationalOperand selectionOperand : selectionList )
		{		
			
			// Matches a field by its name or alias, a function by its alias, or a field alias by
			// its alias or inner alias name.
			if(selectionOperand instanceof FieldOperand){
				final String fieldAlias = ((FieldOperand) selectionOperand).getAlias();
				final String fieldName = ((FieldOperand) selectionOperand).getFieldName();
				if(operand.getAlias().equals(fieldName) || operand.getAlias().equals(fieldAlias)){
					aliasMatched = true;
					dataType = ((FieldOperand) selectionOperand).getOperandFieldDataType();
					break;
				}				
			}else if(selectionOperand instanceof FunctionOperandImpl){
				final String funcAlias = ((FunctionOperandImpl) selectionOperand).getAlias();
				if(operand.getAlias().equals(funcAlias)){						
					aliasMatched = true;
					// A function's type is its declared type, else the type of its first
					// parameter, following nested subqueries for alias parameters.
					if(selectionOperand.getDataType() != null){
						dataType = selectionOperand.getDataType();
					}else{
						final List<ArithmeticOrRelationalOperand> paramList = ((FunctionOperandImpl) selectionOperand).getParameterList();
						if(!paramList.isEmpty() && paramList.get(0) instanceof FieldOperand ){
							dataType = ((FieldOperand) paramList.get(0)).getOperandFieldDataType();
						}else if(!paramList.isEmpty() && paramList.get(0) instanceof FieldAliasOperand){
							final FieldAliasOperand fieldAliasOperand = (FieldAliasOperand) paramList.get(0) ;
							final List<QuerySource> subQuerySources = query.getSources();
							for(QuerySource subQuerySource : subQuerySources)
							{
								if(subQuerySource instanceof TopQuery){
									dataType = getAliasDataTypeFromSubQuery(fieldAliasOperand, (TopQuery) subQuerySource, validationContext);
								}
							}							
						}
					}
					break;
				}	
			}else if(selectionOperand instanceof FieldAliasOperand){
				final String fieldAliasName = ((FieldAliasOperand) selectionOperand).getAlias();
				final String aliasNameOfFieldAlias = ((FieldAliasOperand) selectionOperand).getAliasNameOfFieldAlias();
				if(operand.getAlias().equals(fieldAliasName) || operand.getAlias().equals(aliasNameOfFieldAlias)){
					aliasMatched = true;
					final List<QuerySource> subQuerySources = query.getSources();
					for(QuerySource subQuerySource : subQuerySources)
					{
						// Each source overwrites the result, so the last source decides the type.
						dataType = getAliasDataTypeFromQuerySource(validationContext,selectionOperand, subQuerySource);
					}
					break;
				}
			}			
		}
		
		return dataType;
	}

	/**
	 * getAliasDataTypeFromQuerySource
	 * @param validationContext
	 * @param selectionOperand
	 * @param subQuerySource
	 * @return
	 * @throws ARException
	 */
	private DataType getAliasDataTypeFromQuerySource(QualificationValidationContext validationContext,
			ArithmeticOrRelationalOperand selectionOperand, QuerySource subQuerySource) throws ARException {
		DataType dataType = DataType.NULL;
		// Form sources yield NULL; for joins the left side is tried first and the right side only
		// when the left gives NULL.
		if(subQuerySource instanceof TopQuery){
			dataType = getAliasDataTypeFromSubQuery((FieldAliasOperand)selectionOperand, (TopQuery) subQuerySource, validationContext);
		}else if(subQuerySource instanceof QuerySet){
			dataType = getAliasDataTypeFromSubQuery((FieldAliasOperand)selectionOperand, ((QuerySet) subQuerySource).getFirstQuery(), validationContext);
		}
		else if(subQuerySource instanceof JoinQuerySource){
			dataType = getAliasDataTypeFromQuerySource(validationContext,selectionOperand,((JoinQuerySource) subQuerySource).getLeftSource());
			if(dataType == DataType.NULL)
				dataType=getAliasDataTypeFromQuerySource(validationContext,selectionOperand,((JoinQuerySource) subQuerySource).getRightSource());
		}
		return dataType;
	}
}
