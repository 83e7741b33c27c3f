/*
 * Stores, reads, renames and deletes record definitions by turning each one into a server form and
 * back, with arFormService doing the persistence. create and update check the definition, pick a
 * regular, join or external converter to build the form, and write it. They then make a second
 * pass to set app owner, licence and audit details, and keep the data-export entry in the
 * application container and the localized selection-option labels in step. get and the data-page
 * queries go the other way, turning forms into definitions through
 * FormToRecordDefinitionConverter. Nearly every step reads the call context from ContextUtils for
 * import mode, overlay group and messages.
 */
package com.zaldetra.arsys.server.rx.services.record.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditTargetDef;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormDataImpl;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.group.GroupImpl;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.OverlayType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.ExternalSecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionAuditDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SearchRelevancyType;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.repository.RecordDefinitionRepository;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EventStatisticsService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.alias.AliasMappingHandler;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.OverlayUtils;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.rx.services.record.converter.ExternalRecordDefinitionToFormConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.FormToRecordDefinitionConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.JoinRecordDefinitionToFormConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.RegularRecordDefinitionToFormConverter;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ArRecordDefinitionRepository extends ArDefinitionRepository implements RecordDefinitionRepository {
    
    protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArRecordDefinitionRepository.class);

	/**
	 * Property names of RecordDefinition. They are used to check the property selections and query
	 * expressions of data-page requests.
	 */
	private static List<String> recordDefinitionQueryProperties = ArRepository.getClassProperties(RecordDefinition.class);
	
	/**
	 * Stored on the form as SMOPROP_APP_LIC_USER_LICENSABLE by setFormToRequireLicense whenever
	 * the bundle container carries a licence descriptor.
	 */
	private static final int USER_LICENCE_REQUIRED = 1;
	/**
	 * validateFieldAuditOption only compares fields whose stored audit mask differs from this
	 * value; fields with this mask are skipped.
	 */
	private static final int NO_AUDIT_OPTION_MASK = 0;
	/**
	 * If any of these properties is among a data-page selection, getRecordDefinitionDataPage
	 * fetches forms with all their parts instead of the lighter shallow fetch.
	 */
	private static final List<String> DEEP_PROPERTIES_IN_DATAPAGE = new ArrayList<>(
		Arrays.asList("fieldDefinitions", "permissions", "fullPermissions", "securityLabels")
	);
	
	/**
	 * Collaborators set through the setters below. No setter checks for null, so a service left
	 * unset fails with a NullPointerException only when a path first uses it.
	 */
	private BundleService bundleService;
	private AccessControlService arAccessControlService;
	private GroupService arGroupService;
	private RoleService arRoleService;
	private ExpressionService expressionService;
	private SQLHelper sqlHelper;
	private TenantService arTenantService;
	private ContainerRepository containerRepository;
	private AliasMappingHandler aliasMappingHandler;
	private EventStatisticsService eventStatisticsService;
	private WebApiService webApiService;
	private DataSourceService dataSourceService;
	/**
	 * Form names a join record definition may use as its primary or secondary source even when
	 * they are not Rx definitions. Filled once in the static block and only read afterwards, by
	 * validateReferencesToGlobalForms.
	 */
	private static final List<String> WHITE_LIST_FORMS = new ArrayList<>();

	// forms that join record definitions may reference even though they are not Rx definitions
	static {
		WHITE_LIST_FORMS.add("AP:Rule Definition");
		WHITE_LIST_FORMS.add("AP:Process Definition");
		WHITE_LIST_FORMS.add("AP:Detail");
		WHITE_LIST_FORMS.add("AP:Detail-Signature");
	}

	public void setEventStatisticsService(EventStatisticsService eventStatisticsService) {
	    this.eventStatisticsService = eventStatisticsService;
	}

	public ContainerRepository getContainerRepository() {
		return containerRepository;
	}

	public void setContainerRepository(ContainerRepository containerRepository) {
		this.containerRepository = containerRepository;
	}

	public SQLHelper getSqlHelper() {
		return sqlHelper;
	}

	public void setSqlHelper(SQLHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	public RoleService getArRoleService() {
		return arRoleService;
	}

	@Override
	public void setArRoleService(RoleService arRoleService) {
		this.arRoleService = arRoleService;
	}

	@Override
	public void setArAssociationService(AssociationService associationService) {
		// arAssociationService is not declared in this class, so it is a field of the superclass.
		// It is passed to every converter built here.
		this.arAssociationService = associationService;
	}
	
	public void setBundleService(BundleService aBundleService) {
		this.bundleService = aBundleService;
	}

	public void setArAccessControlService(AccessControlService arAccessControlService) {
		this.arAccessControlService = arAccessControlService;
	}
	
	public void setArGroupService(GroupService arGroupService) {
		this.arGroupService = arGroupService;
	}

	public void setExpressionService(ExpressionService expressionService) {
		this.expressionService = expressionService;
	}
	
	public void setArTenantService(TenantService arTenantService) {
		this.arTenantService = arTenantService;
	}

	public void setWebApiService(WebApiService webApiService) {
		this.webApiService = webApiService;
	}
	
	public void setAliasMappingHandler(AliasMappingHandler aliasMappingHandler) {
      this.aliasMappingHandler = aliasMappingHandler;
    }

	public void setDataSourceService(DataSourceService dataSourceService) {
		this.dataSourceService = dataSourceService;
	}
	
	/**
	 * Creates the form for a new record definition in several ordered phases. First it fixes the
	 * guid and checks the name, fields, search settings, audit sharing and security labels. Then
	 * it builds the converter and checks join references, scope, permissions and overlay flags. It
	 * converts and creates the form, rewrites it in postCreate, and runs the audit, localization
	 * and alias steps. Any ARException is rethrown as RxFrameworkException, so callers see one
	 * exception type.
	 */
	@Override
	public void create(RecordDefinition recordDefinition) {
		try {
			RecordDefinitionToFormConverter converter = null;
			// Read once; import mode changes the guid rule, makes name checks lenient and skips
			// selection-option localization at the end.
			final boolean isImport = ContextUtils.getContext().isImport();
			final String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinition.getName());
			if (isImport) {
				// An import must bring its own guid, which validateGuidsDefined checks. Outside
				// import a missing or empty guid is replaced with a fresh one, and a guid the
				// caller set is kept.
				validateGuidsDefined(recordDefinition.getGuid(), recordDefinition);
			}
			else if (StringUtils.isEmpty(recordDefinition.getGuid())) {
				recordDefinition.setGuid(generateGuid());
			}

			boolean isValidationErrorDuringImport = false;
			// report data record definitions skip the definition name validation
			if (!recordDefinition.getName().endsWith("_ReportData")) {
				// validateDefinitionName returns true only when the name failed during an import.
				// In that case the name is kept untrimmed instead of failing the whole import.
				isValidationErrorDuringImport = Definition.validateDefinitionName(recordDefinition, isImport);
			}
			if (!isValidationErrorDuringImport) {
				Definition.trimDefinitionName(recordDefinition, isImport);
			}
			// All of these checks run before the form is built or written, so a failing check
			// throws with nothing stored.
			validateFieldIdsAndName(recordDefinition);
			validateWeightedRelevancyFields(recordDefinition);
	        validateSearchDefinitionForFields(recordDefinition);
	        validateSharedDataInheritanceAudit(recordDefinition);
	        validateSecurityLabels(recordDefinition);
			// The converter follows the runtime type of the definition. Anything that is neither
			// regular nor join goes to the external converter, which gets null where the other two
			// get the group service.
			if (recordDefinition instanceof RegularRecordDefinition) {
				converter = new RegularRecordDefinitionToFormConverter(recordDefinition, arGroupService, arRoleService, arContainerService, expressionService, arFormService, arMenuService, arAssociationService, arConfigurator);
			}
			else if (recordDefinition instanceof JoinRecordDefinition) {
				converter = new JoinRecordDefinitionToFormConverter(recordDefinition, arGroupService, arRoleService, arContainerService, expressionService, arFormService, arMenuService, arAssociationService, this, arConfigurator);				
			}
			else {
				converter = new ExternalRecordDefinitionToFormConverter(recordDefinition, null, arContainerService, expressionService, arFormService, arMenuService, arAssociationService, arConfigurator, webApiService, dataSourceService);
			}
			// These run after the converter is built but before convert(). restrictOverlays
			// changes the definition's overlay flags, so it must come before convert() for the
			// form to reflect them.
			validateReferencesToGlobalForms(recordDefinition);
			validateScope(recordDefinition);
			validatePermission(recordDefinition);
			restrictOverlays(recordDefinition);
			// The helper must be set before convert(), because the converter is used only once and
			// right away.
			converter.setSqlHelper(sqlHelper);
		
			// This is the main form to create
			Form form = converter.convert();

			// Groups for dynamic-group fields are created before the form, so the form never
			// refers to a group that does not exist.
			createDynamicGroups(form);
			// required to preserve original Owning app to be set on form post creation.	    	  
			int appOwnerId = form.getAppOwner();
			// Captured before preCreate, which may clear or change the form's audit info.
			// postCreate receives this original object and writes it back after creation.
			AuditInfo auditInfo = form.getAuditInfo();

		    // On import, audit info is dropped unless this is itself an audit definition.
		    // Otherwise only the audit qualifier is cleared. setAuditInfo in postCreate parses and
		    // applies it again against the stored form's fields.
		    preCreate(form, recordDefinition);
		    // Looked up before the main form exists; it is null when the form has no audit target
		    // or the lookup fails. postCreate uses it to decide the app owner property.
		    Form auditForm = getExistingAuditForm(form);
		    // Create main form
		    arFormService.createForm(ContextUtils.getContext(), form);
		    // perform any post creation operations on the form
			postCreate(recordDefinition, form, appOwnerId, auditInfo, auditForm);
			// Turns certain warnings that createForm and postCreate left in the context into an
			// exception, after the form already exists.
			checkForWarningsAndThrowError(ContextUtils.getContext());
			// to handle any operations required on associated records if audit flag is enabled/updated
			verifyAndExecutePostOperationsForAudit(recordDefinition, null, form, null);
		  
			// The developer id comes from the form the converter produced, so the caller's
			// definition shows the value that was stored.
			recordDefinition.setDeveloperId(form.getDeveloperIdProp());

			// Selection-option labels are localized only outside import. The existing strings are
			// read in the caller's locale, and processSelectionFieldLocalization uses them to tell
			// creates from updates and to find stale keys.
			if (!isImport) {
				List<LocalizedString> existingSelectionFieldLocalizedStrings = getSelectionFieldLocalizedStringsForForm(bundleId, form, getUserLocale());
				processSelectionFieldLocalization(recordDefinition, form, existingSelectionFieldLocalizedStrings, null);
			}
			// Alias mappings are made last, when the form and its localization are already in
			// place.
			handleAliasMappings(recordDefinition);
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

    /**
     * Checks a join record definition outside import: both source forms must be Rx definitions or
     * named in WHITE_LIST_FORMS. A failure does not throw; it only adds message 8615 of type 1 to
     * the context. Both forms are fetched even when exempted, so a source that cannot be read
     * still throws RxFrameworkException.
     */
    private void validateReferencesToGlobalForms(RecordDefinition recordDefinition) {
		if(recordDefinition instanceof JoinRecordDefinition && !ContextUtils.getContext().isImport()){
			JoinRecordDefinition joinRecordDef = (JoinRecordDefinition) recordDefinition;
			boolean primaryFormExempted = WHITE_LIST_FORMS.contains(joinRecordDef.getPrimaryRecordDefinitionName());
			boolean secondaryFormExempted = WHITE_LIST_FORMS.contains(joinRecordDef.getSecondaryRecordDefinitionName());
			try {
				FormGetCriteria getCriteria = new FormGetCriteria();
				// Only the property list is asked for; isRxDefinition is the only thing read from
				// the two forms.
				getCriteria.setParameter(FormGetCriteria.ParameterIndex.PROPERTY_LIST, true);
				Form primaryForm = getForm(joinRecordDef.getPrimaryRecordDefinitionName(), getCriteria);
				Form secondaryForm = getForm(joinRecordDef.getSecondaryRecordDefinitionName(), getCriteria);
				if((primaryForm.isRxDefinition() || primaryFormExempted) && (secondaryForm.isRxDefinition() || secondaryFormExempted)) {
					return;
				}
				ContextUtils.getContext().addMessage(1, 8615, "");
			}
			catch (ARException ex) {
				throw new RxFrameworkException(ex);
			}
		}
	}

	/**
	 * Fetches the form named by the source form's audit target. An ARException from the lookup is
	 * swallowed and null is returned, so create goes on as if there were no audit form.
	 */
	private Form getExistingAuditForm(Form sourceForm) {
		Form auditForm = null;
		AuditTargetDef auditTarget = sourceForm.getAuditTarget();
		if (auditTarget != null) {
			try {
				auditForm = arFormService.getForm(ContextUtils.getContext(), auditTarget.getName());
			} catch (ARException e) {
			}
		}
		return auditForm;
	}

	private Container getExistingContainer(Form form) throws ARException {
		// The container is found through the bundle id taken from the form name.
		String bundleId = Definition.getBundleIdFromDefinitionName(form.getName());
		return getExistingContainer(bundleId, true);
	}

	/**
	 * Prepares audit info before createForm. During import, a non-audit definition loses its audit
	 * info entirely. Outside import, only the qualifier of main-form audit info is cleared, for
	 * setAuditInfo to rebuild later.
	 */
	private void preCreate(Form form, RecordDefinition recordDefinition) {
		if (ContextUtils.getContext().isImport()) {
			if(!recordDefinition.getIsAuditRecordDefinition()) {
				form.setAuditInfo(null);
			}
		} else {
			resetAuditCriteria(form);
		}
	}

	/**
	 * Runs only from update. A regular definition marked as an audit definition may not be
	 * abstract, may not be final and may not have an inheritance descriptor. Checks run in that
	 * order, so the first rule broken decides the error number.
	 */
	private void validateAuditRecordDefinition(RecordDefinition recordDefinition) {
		if (recordDefinition instanceof RegularRecordDefinition) {
			RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
			if (regularRecordDefinition.getIsAuditRecordDefinition()) {
				validateAuditRecordDefinitionForAbstract(regularRecordDefinition);
				validateAuditRecordDefinitionForFinal(regularRecordDefinition);
				validateAuditRecordDefinitionForInheritance(regularRecordDefinition);
			}
		}
	}

	/**
	 * A regular definition with shared instance storage may not name an audit record definition. A
	 * descriptor with an empty audit name passes.
	 */
	private void validateSharedDataInheritanceAudit(RecordDefinition recordDefinition) {
		if (recordDefinition instanceof RegularRecordDefinition) {
			RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
			if (regularRecordDefinition.getIsSharedInstanceStorage()) {
				if(regularRecordDefinition.getAuditDescriptor() != null && !StringUtils.isEmpty(regularRecordDefinition.getAuditDescriptor().getAuditRecordDefinitionName())) {
					throw new RxFrameworkException(12100, recordDefinition.getName());
				}
			}
		}
	}

	/**
	 * Expects a RegularRecordDefinition; it is only called after validateAuditRecordDefinition has
	 * checked the type.
	 */
	private void validateAuditRecordDefinitionForAbstract(RecordDefinition recordDefinition) {
		RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
		if (regularRecordDefinition.getIsAbstract()) {
			throw new RxFrameworkException(12104, recordDefinition.getName());
		}
	}

	private void validateAuditRecordDefinitionForFinal(RecordDefinition recordDefinition) {
		RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
		if (regularRecordDefinition.getIsFinal()) {
			throw new RxFrameworkException(13000, recordDefinition.getName());
		}
	}

	private void validateAuditRecordDefinitionForInheritance(RecordDefinition recordDefinition) {
		RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
		if (regularRecordDefinition.getInheritanceDescriptor() != null) {
			throw new RxFrameworkException(13002, recordDefinition.getName());
		}
	}

	/**
	 * Checks audit options when the caller's overlay group differs from the definition's. It
	 * returns early when the context group is 0, the definition has no overlay group, or the two
	 * are equal. For each field whose stored audit mask is not NO_AUDIT_OPTION_MASK, the ordinal
	 * of the requested option must equal that mask. With a stored mask of 2 and a requested option
	 * of ordinal 1, error 9922 names the definition and field. The check relies on AuditOption
	 * ordinals matching the stored masks.
	 */
	private void validateFieldAuditOption(Form existingForm, RecordDefinition recordDefinition){
		int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
		if(userOverlayGroup==0 || recordDefinition.getOverlayGroupId() ==null || recordDefinition.getOverlayGroupId().equals(Integer.toString(userOverlayGroup))){
			return;
		}
		List<FieldDefinition<? extends StorageType>> fieldList = recordDefinition.getFieldDefinitions();
		for(FieldDefinition<? extends StorageType> fieldDefinition:fieldList){
			// Fields that are new in the definition have no stored counterpart and are skipped.
			Field existingFormField=existingForm.getField(fieldDefinition.getId());
			if(existingFormField!=null && existingFormField.getAuditOptionAsMask()!=NO_AUDIT_OPTION_MASK ){
				StorageType.AuditOption auditOption= fieldDefinition.getAuditOption();
				// A field with no audit option is compared as NONE.
				auditOption=auditOption==null ? StorageType.AuditOption.NONE : auditOption;
				if(auditOption.ordinal()!=existingFormField.getAuditOptionAsMask()){
					throw new RxFrameworkException(9922, recordDefinition.getName()+": "+fieldDefinition.getName());
				}
			}
		}
	}
	
	/**
	 * Clears only the qualifier, and only on MainFormAuditInfo; other audit info types are left as
	 * they are.
	 */
	private void resetAuditCriteria(Form form) {
		AuditInfo auditInfo = form.getAuditInfo();
		if(auditInfo instanceof MainFormAuditInfo) {
			MainFormAuditInfo mainFormAuditInfoImpl = (MainFormAuditInfo) auditInfo;
			mainFormAuditInfoImpl.setQualifier(null);
		}
	}

	/**
	 * Puts main-form audit info back on the form. If the descriptor has audit data criteria, the
	 * expression is parsed into a qualification and set as the qualifier. Other audit info types
	 * are not applied to the form.
	 */
	private void setAuditInfo(Form form, RecordDefinitionAuditDescriptor auditDescriptor, AuditInfo auditInfo)
			throws ARException {
		if (auditInfo instanceof MainFormAuditInfo) {
			MainFormAuditInfo mainFormAuditInfoImpl = (MainFormAuditInfo) auditInfo;
			if (auditDescriptor != null && !StringUtils.isEmpty(auditDescriptor.getAuditDataCriteria())) {
				ExpressionContext expressionContext = new ExpressionContext(form.getName(), null, null);
				// The expression is parsed against the stored form's fields, so this must run
				// after the form exists. The context maps the form name to that field list.
				Form existingForm = arFormService.getForm(ContextUtils.getContext(), form.getName(), FormGetCriteria.CRITERIA_GET_FIELDS, null);
				Map<String, List<? extends Object>> formNameToFieldListMap = new HashMap<>();
				formNameToFieldListMap.put(form.getName(), new ArrayList<>(existingForm.getUnmodifiableFields().values()));
				expressionContext.setFormNameToFieldListMap(formNameToFieldListMap);
				Qualification qual = (Qualification) expressionService.parseConditionExpression(expressionContext, auditDescriptor.getAuditDataCriteria());
				mainFormAuditInfoImpl.setQualifier(qual);
				form.setAuditInfo(mainFormAuditInfoImpl);
			} else {
				form.setAuditInfo(mainFormAuditInfoImpl);
			}
		}
	}
	  
	/**
	 * Second write after createForm. It restores the app owner, sets the app owner property,
	 * registers the definition with the deployable application and copies licence properties.
	 * Unless this is an audit definition, it applies audit info, then writes the form with
	 * criteria that set all parameters.
	 */
	private void postCreate(RecordDefinition recordDefinition, Form form, int appOwnerId, AuditInfo auditInfo, Form auditForm) throws ARException{
		// Brings back the owner captured before creation, in case createForm changed it.
		form.setAppOwner(appOwnerId);
		// outside import the app owner is kept only when it matches the one of the existing audit form
		if(!ContextUtils.getContext().isImport()) {
			if(auditForm != null) {
				String auditAppOwner = auditForm.getServerManagedProperties().getAppOwner();	
				String containerName = getExistingContainer(form).getName();
				if(StringUtils.equals(containerName, auditAppOwner)) {
					form.getServerManagedProperties().setAppOwner(containerName);
				}
			} else {
				// With no audit form, the app owner property is removed rather than set.
				form.getServerManagedProperties().remove(ObjectPropertyName.SMOPROP_APP_OWNER);
			}
		} else {
			String bundleId = Definition.getBundleIdFromDefinitionName(form.getName());
			// On import the app owner property is always the bundle id taken from the form name.
			form.getServerManagedProperties().setAppOwner(bundleId);
		}
		addDefinitionToDeployableApplication(recordDefinition, form.getName());
		setFormToRequireLicense(form);
		// The criteria are built before audit info is reapplied, so the audit qualifier is not
		// what decides them.
		FormSetCriteria criteria = generateFormSetCriteria(form);
		
		if(!recordDefinition.getIsAuditRecordDefinition()) {
			// manually setting audit info is required for record defn update.
			setAuditInfo(form, recordDefinition.getAuditDescriptor(),auditInfo);
		}
		arFormService.setForm(ContextUtils.getContext(), form, criteria);

	}

	/**
	 * Used for audit definitions after a source form changes. With no audit form, the app owner
	 * property is removed outside import.
	 */
	private void postCreate(RecordDefinition recordDefinition, Form form, int appOwnerId, AuditInfo auditInfo) throws ARException{
		postCreate(recordDefinition, form, appOwnerId, auditInfo, null);
	}
	
	/**
	 * Writes only the audit info after update's main setForm, since AUDIT_INFO is the only
	 * criteria parameter set. The qualifier cleared by resetAuditCriteria is reparsed here.
	 */
	private void postUpdate(RecordDefinition recordDefinition, Form form) throws ARException{
		FormSetCriteria criteria = new FormSetCriteria();
		criteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, true);
		if(!recordDefinition.getIsAuditRecordDefinition()) {
			// manually setting audit info is required for record defn update.
			setAuditInfo(form, recordDefinition.getAuditDescriptor(), form.getAuditInfo());
		}
		arFormService.setForm(ContextUtils.getContext(), form, criteria);
	}
	
	/**
	 * Copies licence details from the bundle container to the form, but only when the container
	 * has a licence descriptor. The author type is copied as found, possibly null. The form is
	 * marked user-licensable. End-user licence enforcement is copied from the container, or set to
	 * the value "1" when the container lacks that key.
	 */
	private void setFormToRequireLicense(Form form) throws ARException {
		String bundleId = Definition.getBundleIdFromDefinitionName(form.getName());
		Container container = getExistingContainer(bundleId, true);
		if(container != null && container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR) != null) {
			Value applicationLicence = container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
			Value appAuthorType = container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
			Value userLicence = new ValueImpl(USER_LICENCE_REQUIRED);
			Value endUserLicenseEnforced = container.getServerManagedProperties().containsKey(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES) ? container.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES) : new ValueImpl("1");
			form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR, applicationLicence);
			form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE, appAuthorType);
			form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE, userLicence);
			form.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES, endUserLicenseEnforced);
		}
	}

	/**
	 * Finds the selection fields of the definition and hands them, with the existing strings and
	 * any custom strings to delete, to processLocalizableStrings under the definition's bundle id.
	 */
	private void processSelectionFieldLocalization(RecordDefinition recordDefinition, Form form, List<LocalizedString> existingSelectionFieldLocalizedStrings, List<LocalizedString> customLocalizedStringsToDelete) {
		List<SelectionFieldDefinition> selectionFieldDefinitions = getSelectionFields(recordDefinition);
		String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinition.getName());
		processLocalizableStrings(bundleId, selectionFieldDefinitions, form, existingSelectionFieldLocalizedStrings, customLocalizedStringsToDelete);
	}

	/**
	 * Removes, from the map it is given, every entry whose value is null or empty, then returns
	 * that same map. The iterator's remove is used, so the loop does not hit a
	 * ConcurrentModificationException. Example: {1:"Low", 2:"", 3:null} becomes {1:"Low"}. A null
	 * or empty map is returned as is.
	 */
	private Map<Integer, String> getNonNullEntries(Map<Integer, String> optionsById) {
		if (MapUtils.isNotEmpty(optionsById)) {
			Iterator<Integer> keyIterator = optionsById.keySet().iterator();
			while (keyIterator.hasNext()) {
				String optionValue = optionsById.get(keyIterator.next());
				if (StringUtils.isEmpty(optionValue))
					keyIterator.remove();
			}
			return optionsById;
		}
		return optionsById;
	}

	/**
	 * Keeps fields whose class is SelectionFieldDefinition or a subclass. It always returns a
	 * list, which is empty when the definition has no fields.
	 */
	private List<SelectionFieldDefinition> getSelectionFields(RecordDefinition recordDefinition) {
		List<SelectionFieldDefinition> selectionFieldDefinitions = new ArrayList<>();
		List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
		if (CollectionUtils.isNotEmpty(fieldDefinitions)) {
			for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
				if (SelectionFieldDefinition.class.isAssignableFrom(fieldDefinition.getClass())) {
					selectionFieldDefinitions.add((SelectionFieldDefinition) fieldDefinition);
				}
			}
			return selectionFieldDefinitions;
		}
		return selectionFieldDefinitions;
	}

	@Override
	protected void setDefinitionToContainer(String recordDefinitionName, Container container) {
		// Assumes the container is an ApplicationContainer; any other container type fails the
		// cast.
		ApplicationContainer applicationContainer = (ApplicationContainer) container;
		// whenever record definition is added to container, we need to set object version to 2
		applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));
		applicationContainer.addRecordDefinition(recordDefinitionName);
		// addDataForm reads the definition back by name, so it must already be stored when a
		// container reference is added.
		addDataForm(recordDefinitionName, applicationContainer);
	}

	/**
	 * Decides whether the container's data-export list may change for this definition. The context
	 * overlay group must equal the container's, and neither the container nor the definition may
	 * be an overlay. The definition's overlay group id must also equal the container's group as a
	 * string. Example: context 0, container 0 without overlay property 2, definition with no
	 * overlay descriptor and group "0" gives true; group "1" gives false.
	 */
	private boolean qualifyForDataFormUpdate(RecordDefinition recordDefinition, ApplicationContainer applicationContainer) {
		// both the container and the record definition must reside in the root overlay
		boolean containerInRoot = false;
		boolean definitionInRoot = false;
		boolean qualifyForDataFormUpdate = false;

		// the operation must run in the overlay group of the container
		if(ContextUtils.getContext().getOverlayGroup() != applicationContainer.getOverlayGroupId()) {
			return qualifyForDataFormUpdate;
		}

		// A container without overlay property 2 counts as the root object.
		if (!applicationContainer.isOverlayPropertySet(2)) {
			containerInRoot = true;
		}

		// With no overlay descriptor, or one without a parent overlay group, the definition counts
		// as being in the root.
		if ((recordDefinition.getOverlayDescriptor() == null) || 
			(recordDefinition.getOverlayDescriptor() != null && recordDefinition.getOverlayDescriptor().getParentOverlayGroupId() == null )) {
			definitionInRoot = true;
		}

		// This line assumes the definition's overlay group id is set.
		if(definitionInRoot && containerInRoot && recordDefinition.getOverlayGroupId().equals(Integer.toString(applicationContainer.getOverlayGroupId()))) {
			qualifyForDataFormUpdate = true; 
		}

		return qualifyForDataFormUpdate;
	}

	/**
	 * Adds a data-export entry for a newly registered definition, but only when it reads back,
	 * qualifies and asks for data export. The container is changed in memory here; nothing in this
	 * method saves it.
	 */
	private void addDataForm(String recordDefinitionName, ApplicationContainer applicationContainer) {
		List<? extends Object> recordDefinitions = getRecordDefinitions(Arrays.asList(recordDefinitionName), null);
		if(CollectionUtils.isNotEmpty(recordDefinitions)) {
			RecordDefinition recordDefinition= (RecordDefinition) recordDefinitions.get(0);
			if(!qualifyForDataFormUpdate(recordDefinition, applicationContainer)) {
				return;
			}
			// this is required for dynamic export of data
			if(recordDefinition.getShouldExportData()) {
				ApplicationFormData dataForm = getDeployableAppDataform(recordDefinition);
				applicationContainer.addApplicationFormData(dataForm);
			}
		}
	}
	

	/**
	 * Removes the data-export entry for a definition leaving the container. If the definition can
	 * still be read and does not qualify, nothing happens; if it can no longer be read, the check
	 * is skipped. The container is saved with CRITERIA_SET_ALL only when an entry existed and was
	 * removed.
	 */
	private void removeDataForm(String recordDefinitionName, ApplicationContainer applicationContainer) throws ARException {
	
		List<? extends Object> recordDefinitions = getRecordDefinitions(Arrays.asList(recordDefinitionName), null);
		if(CollectionUtils.isNotEmpty(recordDefinitions)) {
			RecordDefinition recordDefinition= (RecordDefinition) recordDefinitions.get(0);
			if(!qualifyForDataFormUpdate(recordDefinition, applicationContainer)) {
				return;
			}
		}
		String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
		if(appDataFormExists(applicationContainer.getFormDatas(),recordDefinitionName) && applicationContainer.removeFormAppData(recordDefinitionName)) {
			ContainerSetCriteria containerSetCriteria = ContainerSetCriteria.CRITERIA_SET_ALL;
			arContainerService.setContainer(ContextUtils.getContext(), bundleId, applicationContainer, containerSetCriteria, true);
		}
	}
	
	/**
	 * During update, makes the container's data-export entries match shouldExportData: it adds a
	 * missing entry when export is on and removes one when export is off. The container is saved
	 * only if something changed. With no container, nothing happens.
	 */
	private void addRemoveDataFormWhileUpdate(RecordDefinition recordDefinition) throws ARException {
	
		boolean dataFlagChanged=false;
		String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinition.getName());
		Container container = super.getExistingContainer(bundleId, true);
			if(container!= null)	{
				ApplicationContainer applicationContainer = (ApplicationContainer)container;
				if(!qualifyForDataFormUpdate(recordDefinition, applicationContainer)) {
					return;
				}
				ApplicationFormData dataForm = getDeployableAppDataform(recordDefinition);
				if (recordDefinition.getShouldExportData() && !appDataFormExists(applicationContainer.getFormDatas(),recordDefinition.getName())) {
					applicationContainer.addApplicationFormData(dataForm);
					dataFlagChanged=true;
				}
				else if(!recordDefinition.getShouldExportData() && appDataFormExists(applicationContainer.getFormDatas(),recordDefinition.getName())) {
					applicationContainer.removeFormAppData(recordDefinition.getName());
					dataFlagChanged=true;
				}
				if(dataFlagChanged) {
					ContainerSetCriteria containerSetCriteria = ContainerSetCriteria.CRITERIA_SET_ALL;
					arContainerService.setContainer(ContextUtils.getContext(), bundleId, applicationContainer, containerSetCriteria, true);
				}
			}
	}
	

	/**
	 * Builds a data-export entry for the definition's name with no import qualification. The match
	 * field id list and merge option are the same fixed values for every record definition.
	 */
	private ApplicationFormData getDeployableAppDataform(RecordDefinition recordDefinition) {
		List<Integer> importMatchFieldIds = Arrays.asList(379);
		int dataImportMergeOption = 128;
		String dataImportQaualification = null;
		ApplicationFormData dataForm = new ApplicationFormDataImpl(recordDefinition.getName(), dataImportQaualification, importMatchFieldIds, dataImportMergeOption);
		return dataForm;
	}
	
	/**
	 * Linear search by form name. Entries that are null or have a null form name are skipped.
	 */
	private boolean appDataFormExists(Collection<ApplicationFormData> applicationFormDatas, String definitionName) {
		boolean dataFormExist=false;
		for(ApplicationFormData appDataform: applicationFormDatas) {
			if(appDataform!=null && appDataform.getFormName()!=null) {
				if(appDataform.getFormName().equals(definitionName)) {
					dataFormExist=true;
					break;
				}
			}
		}
		return dataFormExist;

	}

	/**
	 * Checks every field id and name. A negative id throws 12038. An id from 1 to 99 throws 12039
	 * unless it is a reserved password field id or a core field id. For example, 50 fails unless
	 * it is one of those, while 0 and 100 pass. Each name is then validated and trimmed. A null
	 * field list passes.
	 */
	private void validateFieldIdsAndName(RecordDefinition recordDefinition) {
		boolean isImport = ContextUtils.getContext().isImport();
		Set<Integer> existingCoreFieldIds = CoreField.getCoreFieldIds();
		List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
		if (fieldDefinitions != null) {
			for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
				Integer fieldId = fieldDefinition.getId();
				if (fieldId < 0) {
					throw new RxFrameworkException(12038, new Object[0]);
				}
				else if (fieldId >= 1 && fieldId <= 99 && !ReservedFieldId.isReservedPasswordFieldId(fieldId)
						&& !existingCoreFieldIds.contains(fieldId)) {
					throw new RxFrameworkException(12039, new Object[0]);
				}
				validateAndTrimFieldDefinitionName(isImport, fieldDefinition);
			}
		}
	}

	/**
	 * Trims the field name and stores the trimmed form only when it is valid. " Status " becomes
	 * "Status" if "Status" is a valid name. An invalid name throws 12059 outside import; during
	 * import it is logged and the field keeps its untrimmed name.
	 */
	private void validateAndTrimFieldDefinitionName(boolean isImport, FieldDefinition<? extends StorageType> fieldDefinition) {
		boolean isValidationFailedDuringImport = false;
		String fieldDefinitionName = fieldDefinition.getName();
		fieldDefinitionName = fieldDefinitionName.trim();
		if (!Definition.isValidDefinitionName(fieldDefinitionName)) {
			if (!isImport) {
				throw new RxFrameworkException(12059, fieldDefinitionName);
			} else {
				isValidationFailedDuringImport = true;
				LOGGER.error("During import, definition name validation is failed for field : " + fieldDefinitionName);
			}
		}
		if (!isValidationFailedDuringImport) {
			fieldDefinition.setName(fieldDefinitionName);
		}
	}

	/**
	 * Deletes the record definition's form. Everything that needs the form, such as the Rx check,
	 * event-statistics use, overlay status, the two related name lists and the localized strings
	 * to remove, is gathered before deleteForm. Localized strings are removed only after the
	 * delete succeeds.
	 */
	@Override
	public void delete(String name) {
		try {  	  
			String existingAbsoluteFormName = RecordDefinition.buildAbsoluteName(name);
			// Fields are fetched because the localized strings to delete are found from the stored
			// selection fields.
			Form existingForm = arFormService.getForm(ContextUtils.getContext(), existingAbsoluteFormName, FormGetCriteria.CRITERIA_GET_FIELDS, null);
			checkIsRxDefinition(existingForm);
			checkEventStatisticsRecordDefinition(existingForm);
			DeleteOptions deleteOption = new DeleteOptions(11);
			// Must be read before deleteForm, because it fetches the form.
			boolean isOverlayRecordDefinition = isOverlayObject(name);
			// The two name lists, fetched with codes 13 and 12 for this form's name, let
			// checkInheritorFields and checkSourceFields keep labels that related forms still use.
			List<String> inheritorFormNames = arFormService.getFormNames(ContextUtils.getContext(), 0, 13, existingForm.getName(), null, null);
			List<String> sourceFormNames = arFormService.getFormNames(ContextUtils.getContext(), 0, 12, existingForm.getName(), null, null);
			List<LocalizedString> selectionFieldLocalizedStringsToDelete = null;
			List<LocalizedString> customLocalizedStringsToDelete = null;
			// localized strings are not removed during bundle undeployment
			if (!ContextUtils.getContext().isBundleUndeploymentCall()) {
				String bundleId = Definition.getBundleIdFromDefinitionName(name);
				selectionFieldLocalizedStringsToDelete = getSelectionFieldLocalizedStringsToDelete(bundleId, existingForm, inheritorFormNames, sourceFormNames);
				customLocalizedStringsToDelete = getCustomLocalizedStringsToDelete(existingForm, null);

			}
			arFormService.deleteForm(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(name), deleteOption);
			// overlay record definitions are not removed from the deployable application here
			if (!isOverlayRecordDefinition) {
				removeDefinitionFromDeployableApplication(name);
			}
			// Localized strings are removed only after the form is gone. Custom strings are
			// removed under the same condition as the selection-option strings.
			if(!ContextUtils.getContext().isBundleUndeploymentCall() && CollectionUtils.isNotEmpty(selectionFieldLocalizedStringsToDelete)) {
				deleteLocalizedStrings(selectionFieldLocalizedStringsToDelete);
				deleteCustomLocalizedStrings(customLocalizedStringsToDelete);
			}
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Blocks changes to a record definition that an event statistic refers to by guid, unless the
	 * caller is the internal server user. Every event statistic is fetched one by one until a
	 * match is found. A failure while listing or fetching is logged and counted as no match. A
	 * match throws 5210.
	 */
	private void checkEventStatisticsRecordDefinition(Form existingForm) {
	    CallContext context = ContextUtils.getContext();
	    if(!StringUtils.equals(context.getUser(), InternalUsers.ARSERVER.getName())) {
    	    boolean foundMatch = false;
    	     String recordGuid = existingForm.getGuid();
            // Search through list for Event Statistic with same guid
            EventStatistics eventStatistics = null;
    	     ObjectPropertyMap objProps;
    	     try {
                List<String> eventStatisticsNames = eventStatisticsService.getEventStatisticsNames(context, 0L, null);
                for (String eventStatisticName : eventStatisticsNames) {
                    eventStatistics = eventStatisticsService.getEventStatistics(context, eventStatisticName, null);
                    objProps = eventStatistics.getProperties();
                    if (objProps != null) {
                        String eventStatsRecordGuid = null;
                        Value val = objProps.get(ObjectPropertyName.EVENT_STATISTICS_RECORD);
                        if (val != null) {
                            eventStatsRecordGuid = val.getStringValue();
                        }
                        // The form's guid must be non-null here; an event statistic without the
                        // record property never matches.
                        if (recordGuid.equals(eventStatsRecordGuid)) {
                            foundMatch = true;
                            break;
                        }
                    }
                }
    	     }
    	     catch (ARException e) {
    	         LOGGER.warn("Error retrieving event statistic", e);
    	     }
    	     if(foundMatch) {
                throw new RxFrameworkException(5210, new Object[0]);
    	     }
	    }
	}
    /**
     * Deletes each string in its own overlay group by switching the context's overlay group to the
     * one in the string's id. The finally block restores the original group even when a delete
     * throws. The id's overlay group must parse as an integer.
     */
    private void deleteCustomLocalizedStrings(List<LocalizedString> customLocalizedStringsToDelete) {
		if (CollectionUtils.isNotEmpty(customLocalizedStringsToDelete)) {
			CallContext context = ContextUtils.getContext();
			int originalOverlayGroupInContext = context.getOverlayGroup();
			try {
				for (LocalizedString localizedString : customLocalizedStringsToDelete) {
					LocalizedStringId localizedStringId = localizedString.getId();
					context.setOverlayGroup(Integer.parseInt(localizedStringId.getOverlayGroup()));
					localizationService.deleteString(localizedString.getId());
				}
			} finally {
				context.setOverlayGroup(originalOverlayGroupInContext);
			}
		}
	}

	/**
	 * Collects the option label ids of selection fields whose labels no other form still needs. A
	 * field is skipped if a same-bundle inheritor uses its label, or if it comes from a source
	 * form in the same bundle. The strings for the collected keys are then fetched for every
	 * locale, since null is passed as the locale. Returns an empty list when nothing qualifies.
	 */
	private List<LocalizedString> getSelectionFieldLocalizedStringsToDelete(String bundleId, Form existingForm, List<String> inheritorFormNames, List<String> sourceFormNames) throws ARException {
		List<String> selectionFieldOptionLabelIdsToDelete = new ArrayList<>();
		List<LocalizedString> selectionFieldLocalizedStringsToDelete = Collections.emptyList();
		if (existingForm != null) {
			Map<Integer, Field> idToFieldMap = existingForm.getUnmodifiableFields();
			Collection<Field> fields = idToFieldMap.values();
			for (Field field : fields) {
				if (SelectionField.class.isAssignableFrom((field.getClass()))) {
					boolean deleteLocalizedOptions = true;
					deleteLocalizedOptions = deleteLocalizedOptions && checkInheritorFields(bundleId, inheritorFormNames, (SelectionField) field);
					if (deleteLocalizedOptions) {
						deleteLocalizedOptions = deleteLocalizedOptions && checkSourceFields(bundleId, field.getSourceSchemaName());
					}
					if (deleteLocalizedOptions) {
						Set<EnumItem> options = ((SelectionField) field).getUnmodifiableValues();
						for (EnumItem option : options) {
							if (StringUtils.isNotEmpty(option.getEnumItemLabelId())) {
								selectionFieldOptionLabelIdsToDelete.add(option.getEnumItemLabelId());
							}
						}
					}
				}
			}
		}

		if (CollectionUtils.isNotEmpty(selectionFieldOptionLabelIdsToDelete)) {
			selectionFieldLocalizedStringsToDelete = getLocalizedStringsForKeys(selectionFieldOptionLabelIdsToDelete, bundleId, null);
		}
		return selectionFieldLocalizedStringsToDelete;
	}

	/**
	 * Returns false when the field's source form is in the same bundle, ignoring case, because
	 * that bundle still owns the labels. Examples: bundle "a" with source in "a" gives false,
	 * source in "b" gives true, and no source schema gives true.
	 */
	private boolean checkSourceFields(String bundleId, String sourceSchemaName) {
		boolean canDeleteFieldLocalizedOptions = true;
		if (StringUtils.isNotEmpty(bundleId) && StringUtils.isNotEmpty(sourceSchemaName)) {
			String sourceBundle = Definition.getBundleIdFromDefinitionName(sourceSchemaName);
			canDeleteFieldLocalizedOptions = !StringUtils.equalsIgnoreCase(bundleId, sourceBundle);
		}
		return canDeleteFieldLocalizedOptions;
	}

	/**
	 * Returns false if a same-bundle form in the inheritor list has a selection field with this id
	 * whose label ids include the label of this field's first option. Only the first option's
	 * label is compared. Bundles are compared with case-sensitive equals here. Inheritors in other
	 * bundles are not fetched.
	 */
	private boolean checkInheritorFields(String bundleId, List<String> inheritorFormNames, SelectionField field) throws ARException {
		boolean canDeleteFieldLocalizedOptions = true;
		if (StringUtils.isNotEmpty(bundleId) && CollectionUtils.isNotEmpty(inheritorFormNames)) {
			List<EnumItem> fieldOptions = new ArrayList<>(field.getUnmodifiableValues());
			EnumItem option = fieldOptions.get(0);
			for (String inheritorFormName : inheritorFormNames) {
				String inheritorBundle = Definition.getBundleIdFromDefinitionName(inheritorFormName);
				if (StringUtils.equals(bundleId, inheritorBundle)) {
					Form inheritorForm = arFormService.getForm(ContextUtils.getContext(), inheritorFormName, FormGetCriteria.CRITERIA_GET_FIELDS, null);
					Map<Integer, Field> idToFieldMap = inheritorForm.getUnmodifiableFields();
					// Assumes a field with the same id in the inheritor is a selection field.
					SelectionField inheritorField = (SelectionField) idToFieldMap.get(field.getId());
					if (inheritorField != null) {
						Set<EnumItem> inheritorFieldOptions = inheritorField.getUnmodifiableValues();

						Set<String> inheritorFieldLabelIds = new HashSet<>();
						for (EnumItem inheritorFieldOption : inheritorFieldOptions) {
							if (StringUtils.isNotEmpty(inheritorFieldOption.getEnumItemLabelId())) {
								inheritorFieldLabelIds.add(inheritorFieldOption.getEnumItemLabelId());
							}
						}
						if (inheritorFieldLabelIds.contains(option.getEnumItemLabelId())) {
							canDeleteFieldLocalizedOptions = false;
							break;
						}
					}
				}
			}
		}
		return canDeleteFieldLocalizedOptions;
	}

	/**
	 * Deletes only strings whose overlay group equals the caller's. Strings owned by other overlay
	 * groups are left in place.
	 */
	private void deleteLocalizedStrings(List<LocalizedString> localizedStrings) {
		if(CollectionUtils.isNotEmpty(localizedStrings)) {
			int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
			for(LocalizedString localizedString:localizedStrings) {
				String objectOverlayGroup = localizedString.getId().getOverlayGroup();
				if(objectOverlayGroup.equals(Integer.toString(userOverlayGroup))) {
					localizationService.deleteString(localizedString.getId());
				}
			}
		}
	}
		
	/**
	 * Reads the form with every part except the view list. Returns true when overlay property 2 is
	 * set on it.
	 */
	private boolean isOverlayObject(String definitionName) throws ARException {
			boolean isOverlayObject = false;
			FormGetCriteria formGetCriteria = new FormGetCriteria();
			formGetCriteria.setAllParameters();
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
			CallContext callContext = ContextUtils.getContext();
			Form form = arFormService.getForm(callContext, RecordDefinition.buildAbsoluteName(definitionName), formGetCriteria, null);
			if(form!=null && form.isOverlayPropertySet(2)) {
				isOverlayObject =true;
			}
			return isOverlayObject;
	}

	@Override
	protected void removeDefinitionFromContainer(String recordDefinitionName, Container container) throws ARException {
		ApplicationContainer applicationContainer = (ApplicationContainer) container;
		applicationContainer.removeRecordDefinition(Definition.buildAbsoluteName(recordDefinitionName));
		removeDataForm(recordDefinitionName, applicationContainer);			
	}

	/**
	 * Updates a record definition in place. It reads the stored form, checks security labels,
	 * event statistics, scope and permissions, and builds the modified form. It checks optimistic
	 * locking, validates names, fields and audit rules, and creates a form overlay when the caller
	 * works in another overlay group. It then processes field changes, writes the form, runs audit
	 * post-operations and postUpdate, and syncs localization, data export and aliases.
	 */
	@Override
	public void update(RecordDefinition recordDefinition, boolean shouldOverrideOptimisticLock){
		try {
			// Fails first when the definition's bundle has no container, before anything is read
			// or written.
			validateContainerExist(recordDefinition);
			boolean isImport = ContextUtils.getContext().isImport();
			String existingAbsoluteFormName = RecordDefinition.buildAbsoluteName(recordDefinition.getName());
			String bundleId = Definition.getBundleIdFromDefinitionName(existingAbsoluteFormName);
			FormGetCriteria formGetCriteria = new FormGetCriteria();
			// The same criteria are reused for the audit form, the re-read after an overlay is
			// made, and the last-update-time refresh.
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.FIELD_LIST, true);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, true);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.LAST_UPDATE_TIME, true);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.LAST_MODIFIED_BY, true);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.AUDIT_INFO, true);
			Form existingForm = arFormService.getForm(ContextUtils.getContext(), existingAbsoluteFormName, formGetCriteria, null);
			// Done against the stored form before conversion, so removing a security label still
			// referenced by a field permission is refused.
			validateSecurityLables(recordDefinition,existingForm);
			checkEventStatisticsRecordDefinition(existingForm);
			
			validateScope(recordDefinition,existingForm);
			validatePermission(recordDefinition);
	
			// Built from the form as first read. If an overlay is created below, existingForm is
			// read again but the modified form is not rebuilt.
			Form modifiedForm = getModifiedForm(recordDefinition, existingForm);

			// The optimistic lock is checked only when the caller does not override it and both
			// timestamps are present.
			if(!shouldOverrideOptimisticLock && existingForm.getLastUpdateTime() != null && recordDefinition.getLastUpdateTime() != null) {
				validateModifiedDate(existingForm.getLastUpdateTime(), recordDefinition.getLastUpdateTime(), recordDefinition.getName());
			}
			// Read before any change, so audit post-operations see the audit form that existed
			// before this update.
			Form existingAuditForm = getExistingAuditForm(existingForm, formGetCriteria);

			checkIsRxDefinition(existingForm);
			
			boolean isValidationErrorDuringImport = false;
			// report data record definitions skip the definition name validation
			if (!recordDefinition.getName().endsWith("_ReportData")) {
				// As in create, true means the name failed during import, and the name is then
				// kept untrimmed.
				isValidationErrorDuringImport = Definition.validateDefinitionName(recordDefinition, isImport);
			}
			if (!isValidationErrorDuringImport) {
				Definition.trimDefinitionName(recordDefinition, isImport);
			}
			validateFieldIdsAndName(recordDefinition);
			validateWeightedRelevancyFields(recordDefinition);
	        validateSearchDefinitionForFields(recordDefinition);
	        validateSharedDataInheritanceAudit(recordDefinition);
	        // Audit-definition rules run only on update; create does not call
	        // validateAuditRecordDefinition.
	        validateAuditRecordDefinition(recordDefinition);
	        validateFieldAuditOption(existingForm,recordDefinition);	        	        
			//Handle field type conversions in import
			if (isImport) {
				existingForm = arFormService.handleFieldTypeConversionInImport(existingForm, modifiedForm);
			}
			if (isOverlayOperation(existingForm)) {
				createFormOverlay(existingForm, recordDefinition);
				//The existingForm (gotten above) is invalidated at this point since a new overlay is created so we need to get the new form again
				existingForm = arFormService.getForm(ContextUtils.getContext(), existingAbsoluteFormName, formGetCriteria, null);
				// Adding deployable application mapping to container
				addDefinitionToDeployableApplication(recordDefinition, existingForm.getName());
			}
			
			// Confidential data changes are dropped when the stored form is an overlay.
			ignoreConfidentialDataInfoChangeOnOverlay(existingForm, modifiedForm);
			
			if (isImport) {
				validateGuidsDefined(recordDefinition.getGuid(), recordDefinition);
			}
			// Compares against the guid of the form as now read, which is the re-read overlay when
			// one was just created.
			validateGuidsNotChanged(recordDefinition, recordDefinition.getGuid(), existingForm.getGuid());
			createDynamicGroups(modifiedForm);
			
			validateAuditFieldDeletion(recordDefinition, existingForm, modifiedForm);
			if (isImport) {
				// Only on import: tells later steps which fields are new through the context.
				setAuditFieldsToCreateInContext(existingForm, modifiedForm);
			}

			// Makes field overlays, marks renames and deletes reverted or type-changed fields
			// before the main form write.
			processFields(recordDefinition, existingForm, modifiedForm);

			
			// May set the form's confidential data info to null when it is neither confidential
			// nor has role permissions.
			FormSetCriteria criteria = generateFormSetCriteria(modifiedForm);
			if(!shouldOverrideOptimisticLock) {
				// getting the last modified time of existing form to set it on modified form
				updateLastModifiedTimeOfModifiedForm(existingAbsoluteFormName, formGetCriteria, modifiedForm);
			}
			// The audit qualifier is cleared for the main write and reparsed by postUpdate
			// afterwards.
			resetAuditCriteria(modifiedForm);
			if (ContextUtils.getContext().isImport()) {				
				// On import, whether excess fields are deleted follows the import options, and
				// warnings are not turned into errors.
				setCriteriaForImportOptions(criteria);
				arFormService.setForm(ContextUtils.getContext(), modifiedForm, criteria);
			} 
			else {				
				// Outside import the form is written with DeleteOptions(3), and the last argument
				// passes the lock override on.
				DeleteOptions deleteExcessFieldOptions = new DeleteOptions(3);
				if(shouldOverrideOptimisticLock) {
					arFormService.setForm(ContextUtils.getContext(), modifiedForm, criteria, deleteExcessFieldOptions, true);
				}
				else {
					arFormService.setForm(ContextUtils.getContext(), modifiedForm, criteria, deleteExcessFieldOptions, false);
				}
				checkForWarningsAndThrowError(ContextUtils.getContext());
			}
			
			// Runs after the write so the audit form sees the source form as stored.
			verifyAndExecutePostOperationsForAudit(recordDefinition, existingForm, modifiedForm, existingAuditForm);
			postUpdate(recordDefinition, modifiedForm);
			// The definition is rebuilt from the modified form. The localization and data-export
			// steps below work on what was written, not on the caller's input.
			FormToRecordDefinitionConverter formToRecordDefinitionConverter = new FormToRecordDefinitionConverter(modifiedForm, arAccessControlService, arGroupService
					, bundleService, arRoleService, expressionService, arConfigurator, arAssociationService, arFormService, containerRepository);
			recordDefinition = formToRecordDefinitionConverter.convert();
			// Existing strings are read in the "default" locale here, while create uses the
			// caller's locale.
			List<LocalizedString> existingSelectionFieldLocalizedStrings = getSelectionFieldLocalizedStringsForForm(bundleId, modifiedForm, "default");
			List<LocalizedString> customLocalizedStringsToDelete = getCustomLocalizedStringsToDelete(existingForm, modifiedForm);
			// localization is handled only for regular forms
			if(!isImport && modifiedForm.getFormType() == Form.FormType.REGULAR)
				processSelectionFieldLocalization(recordDefinition, modifiedForm, existingSelectionFieldLocalizedStrings, customLocalizedStringsToDelete);
			// Uses the rebuilt definition, so its shouldExportData value is the one stored.
			addRemoveDataFormWhileUpdate(recordDefinition);
			handleAliasMappings(recordDefinition);
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Tells the context which fields are new on import: the ids in the modified form that the
	 * stored form lacks. The context value is first reset to null and stays null when none are
	 * new. Example: stored {1, 2, 7} and modified {1, 2, 7, 1000} give {1000}.
	 */
	private void setAuditFieldsToCreateInContext(Form existingForm, Form modifiedForm) {
		CallContext context = ContextUtils.getContext();
		context.setShadowFieldsToCreate(null);
		Set<Integer> shadowFieldsToCreate = new HashSet<>();
		Map<Integer, Field> fields = modifiedForm.getUnmodifiableFields();
		for (Integer fieldId : fields.keySet()) {
			Field existingField = existingForm.getField(fieldId);
			if (existingField == null) {
				shadowFieldsToCreate.add(fieldId);
			}
		}
		if (!shadowFieldsToCreate.isEmpty()) {
			context.setShadowFieldsToCreate(shadowFieldsToCreate);
		}
	}
	/**
	 * Refuses an update that drops a dynamic-group field still named as a permission owner by
	 * another field. The request-id field's permissions are not checked. The first such reference
	 * throws ARException(2, 1657).
	 */
	private void validateSecurityLables(RecordDefinition recordDefinition, Form existingForm) throws ARException {
		List<Integer> removedFieldIds = getRemovedDynamicFieldIds(recordDefinition,existingForm);
		if(CollectionUtils.isNotEmpty(removedFieldIds)) {
			List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
			for(FieldDefinition<? extends StorageType> fieldDefinition: fieldDefinitions) {
				List<FieldDefinitionPermission> fieldDefinitionPermissions = fieldDefinition.getPermissions(); 
				if(CollectionUtils.isNotEmpty(fieldDefinitionPermissions) && fieldDefinition.getId()!= CoreField.REQUEST_ID.id() ){
					for(FieldDefinitionPermission permission : fieldDefinitionPermissions) {
						if(permission.getOwnerId() != null) {
							Integer value = permission.getOwnerId().getValue();
							if(removedFieldIds.contains(value)) {
								throw new ARException(2, 1657);
							}
						} 
					}
				}
			}
		}
	}

	/**
	 * Lists the ids of the stored form's dynamic-group fields that have no matching security
	 * label. Null labels give an empty list, while an empty label list counts every dynamic-group
	 * field as removed. Example: with dynamic-group fields x and y and labels holding only x, the
	 * result is [y].
	 */
	private List<Integer> getRemovedDynamicFieldIds(RecordDefinition recordDefinition, Form existingForm) {
		List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
		List<Integer> removedFieldIds = new ArrayList<>(); 
		Map<Integer, Field> fields = existingForm.getUnmodifiableFields();
		if(MapUtils.isNotEmpty(fields) && securityLabels != null) {
			List<Integer> securityLabelIds = securityLabels.stream().map(x->x.getId()).collect(Collectors.toList());
			for(Field field: fields.values()) {
				if( ArSupportedFields.isDynamicGroupField(field.getId())){
					if(securityLabels.isEmpty() || !securityLabelIds.contains(field.getId())) {
						removedFieldIds.add(field.getId());
					}
				}
			}
		}
		return removedFieldIds;
	}
	/**
	 * When the stored form is an overlay, confidential data info is not sent.
	 */
	private void ignoreConfidentialDataInfoChangeOnOverlay(Form existingForm, Form modifiedForm) {
		if(existingForm.isOverlayPropertySet(2)) {
			modifiedForm.setConfidentialDataInfo(null);
		}
	}

	/**
	 * Finds the first message in the context's sorted set numbered 8999, 9926 or 9925. It removes
	 * that message from the context and throws it as RxFrameworkException with its appended text.
	 * Other messages stay in the context.
	 */
	private void checkForWarningsAndThrowError(CallContext context) {
		StatusInfo auditWarningMessage = null;
		SortedSet<StatusInfo> messages = context.getMessages();
		if(!CollectionUtils.isEmpty(messages)){
			for(StatusInfo message : messages){
				if(message.getMessageNum() == 8999 
					|| message.getMessageNum() == 9926 
					|| message.getMessageNum() == 9925){
					auditWarningMessage = message;
					break;
				}
			}
		}
		if ( auditWarningMessage != null){
			context.removeErrorMessage(auditWarningMessage.getMessageType(), auditWarningMessage.getMessageNum());
			throw new RxFrameworkException(auditWarningMessage.getMessageNum(), auditWarningMessage.getAppendedText());
		}
	}

	/**
	 * Reads the form again after the earlier writes of this update. Its last update time is copied
	 * to the modified form only when the caller changed it last (case-insensitive user name) and
	 * in the same overlay group. Otherwise the modified form keeps the time the converter set.
	 */
	private void updateLastModifiedTimeOfModifiedForm(
			String existingAbsoluteFormName, FormGetCriteria formGetCriteria,
			Form modifiedForm) throws ARException {
		Form existingForm = arFormService.getForm(ContextUtils.getContext(), existingAbsoluteFormName, formGetCriteria, null);
		if(existingForm.getLastChangedBy().equalsIgnoreCase(ContextUtils.getContext().getUser()) 
				&& existingForm.getOverlayGroupId() == ContextUtils.getContext().getOverlayGroup()) {
			modifiedForm.setLastUpdateTime(existingForm.getLastUpdateTime());
		}
	}
	
	/**
	 * Unlike the single-argument overload, a failed audit form lookup throws here. It returns null
	 * when the form has no main-form audit info.
	 */
	private Form getExistingAuditForm(Form existingForm, FormGetCriteria formGetCriteria) throws ARException {
		if(existingForm != null && existingForm.getAuditInfo() != null && MainFormAuditInfo.class.isAssignableFrom(existingForm.getAuditInfo().getClass())) {
			MainFormAuditInfo auditInfo = (MainFormAuditInfo) existingForm.getAuditInfo();
			String auditFormName = auditInfo.getAuditDest();
			return arFormService.getForm(ContextUtils.getContext(), auditFormName, formGetCriteria, null);
		}
		return null;
	}

	/**
	 * Outside import, forbids changes that leave an audit pair with missing fields. For an audit
	 * definition, the modified form must keep all local fields of the stored form. For a source
	 * whose audit definition exists, that audit form must contain every local field of the source.
	 * Returns quietly when no audit definition is named or it does not exist.
	 */
	protected void validateAuditFieldDeletion(RecordDefinition recordDefinition, Form existingForm, Form modifiedForm) throws ARException {
		if (recordDefinition.getIsAuditRecordDefinition()) {
			Set<Integer> fields = modifiedForm.getUnmodifiableFields().keySet();
			Set<Integer> oldFields = ((FormImpl) existingForm).getLocalFields().keySet();
			compareRecordDefinitionField(fields, oldFields, recordDefinition);
		} else {
			RecordDefinitionAuditDescriptor auditDescriptor = recordDefinition.getAuditDescriptor();
			if (auditDescriptor != null && !StringUtils.isEmpty(auditDescriptor.getAuditRecordDefinitionName()))
			{
				String auditRecordDefinitionName = auditDescriptor.getAuditRecordDefinitionName();
				if (arFormService.isExist(auditRecordDefinitionName)) {
					// The existence check uses the name as given, while the form is read by its
					// absolute name.
					Form auditForm = arFormService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(auditRecordDefinitionName));
					Set<Integer> auditRecordFields = auditForm.getUnmodifiableFields().keySet();
					Set<Integer> originalFields = ((FormImpl) existingForm).getLocalFields().keySet();
					compareRecordDefinitionField(auditRecordFields, originalFields, recordDefinition);
				}
			}
		}
	}

	/**
	 * Throws 12103 outside import when a field of oldFields is missing from newFields. Example:
	 * new {1, 2, 3} and old {1, 2, 4} fail on 4; on import the check is skipped.
	 */
	private void compareRecordDefinitionField(Set<Integer> newFields, Set<Integer> oldFields, RecordDefinition recordDefinition) {
		if (!ContextUtils.getContext().isImport() && !newFields.containsAll(oldFields)) {
			throw new RxFrameworkException(12103, recordDefinition.getName());
		}
	}

	/**
	 * On create the existing form is null, and audit work runs only when the definition has an
	 * audit descriptor. On update it always runs, and
	 * executePostOperationsForAuditRecordDefinitions checks the descriptor itself.
	 */
	private void verifyAndExecutePostOperationsForAudit(RecordDefinition sourceRecordDefinition, Form existingSourceForm, Form newSourceForm, Form existingAuditForm) throws ARException {
		if(existingSourceForm == null) {
			if(sourceRecordDefinition.getAuditDescriptor() != null && newSourceForm != null) {
				executePostOperationsForAuditRecordDefinitions(sourceRecordDefinition, existingSourceForm, newSourceForm, existingAuditForm);
			}
		} else {
			executePostOperationsForAuditRecordDefinitions(sourceRecordDefinition, existingSourceForm, newSourceForm, existingAuditForm);
		}
	}
	
	/**
	 * True on create, when either form is null. Otherwise true only when the new audit info is
	 * MainFormAuditInfoImpl and either the old one is not, or the audit target changed. A target
	 * "A" staying "A" gives false, "A" to "B" gives true, and new info of another type gives
	 * false.
	 */
	private boolean shouldProcessAuditInfoChange(Form existingForm, Form newForm) {
		boolean returnVal = false;
		if(existingForm == null || newForm == null) {
			returnVal = true;
		} else {
			AuditInfo existingAuditInfo = existingForm.getAuditInfo();
			AuditInfo newAuditInfo = newForm.getAuditInfo();
			if(newAuditInfo instanceof MainFormAuditInfoImpl) {
				if(existingAuditInfo instanceof MainFormAuditInfoImpl) {
					MainFormAuditInfoImpl newMainFormAuditInfoImpl = (MainFormAuditInfoImpl) newAuditInfo;
					MainFormAuditInfoImpl existingMainFormAuditInfoImpl = (MainFormAuditInfoImpl) existingAuditInfo;
					returnVal = !StringUtils.equals(newMainFormAuditInfoImpl.getAuditDest(), existingMainFormAuditInfoImpl.getAuditDest());
				} else {
					returnVal = true;
				}
			}
		}
		return returnVal;
	}
	
	/**
	 * Runs follow-up work on the audit definition named by the source's audit descriptor. It
	 * resolves the name to an absolute one, reads the definition and form, reruns postCreate on
	 * the audit form when the audit target is new or changed, and localizes its selection options.
	 */
	private void executePostOperationsForAuditRecordDefinitions(RecordDefinition sourceRecordDefinition, Form existingSourceForm, Form modifiedSourceForm, Form existingAuditForm) throws ARException { 
		if(sourceRecordDefinition.getAuditDescriptor() != null) {
			String auditRecordDefinitionName = sourceRecordDefinition.getAuditDescriptor().getAuditRecordDefinitionName();
			if(!StringUtils.isEmpty(auditRecordDefinitionName)) {
				// an audit record definition name without bundle is resolved in the bundle of the source record definition
				String bundleId = Definition.getBundleIdFromDefinitionName(auditRecordDefinitionName);
				String auditRecordDefintionAbsoluteName = auditRecordDefinitionName;
				if(StringUtils.isEmpty(bundleId)) {
					bundleId = Definition.getBundleIdFromDefinitionName(sourceRecordDefinition.getName());
					// An audit name with no bundle takes the source's bundle: source bundle x and
					// audit name Log give x:Log.
					auditRecordDefintionAbsoluteName = String.join(":", bundleId, auditRecordDefinitionName);
				}
				RecordDefinition auditRecordDefintion = get(auditRecordDefintionAbsoluteName);
				Form auditForm = arFormService.getForm(ContextUtils.getContext(), auditRecordDefintionAbsoluteName);
				if(shouldProcessAuditInfoChange(existingSourceForm, modifiedSourceForm)) {
					// The audit form takes the source form's app owner id, and since no audit form
					// is passed, its app owner property is removed outside import.
					postCreate(auditRecordDefintion, auditForm, modifiedSourceForm.getAppOwner(), null);
				}
				processAuditSelectionFieldLocalization(bundleId, auditRecordDefintion, auditForm, existingAuditForm);
			}
		}
	}

	/**
	 * Outside import only. The audit form read before the update is used when it has the same name
	 * as the current one, so stale keys are found from the labels it had. Otherwise the current
	 * audit form is used.
	 */
	private void processAuditSelectionFieldLocalization(String bundleId, RecordDefinition auditRecordDefintion, Form newAuditForm, Form existingAuditForm) {
		if(!ContextUtils.getContext().isImport()) {
			Form formToProcess = existingAuditForm != null && StringUtils.equals(existingAuditForm.getName(), newAuditForm.getName()) ? existingAuditForm : newAuditForm; 
			List<LocalizedString> existingSelectionFieldLocalizedStrings = getSelectionFieldLocalizedStringsForForm(bundleId, formToProcess, "default");
			processSelectionFieldLocalization(auditRecordDefintion, formToProcess, existingSelectionFieldLocalizedStrings, null);
		}
	}
	
	/**
	 * Gathers every non-empty option label id of the form's selection fields and fetches their
	 * strings in the given locale. Returns an immutable empty list when there are no label ids;
	 * removeEntry checks for emptiness before removing.
	 */
	private List<LocalizedString> getSelectionFieldLocalizedStringsForForm(String bundleId, Form form, String locale) {
	    List<String> selectionFieldOptionLabelIds =  getSelectionFieldOptionLabelIds(form);
	    List<LocalizedString> existingSelectionFieldLocalizedStrings = Collections.emptyList();
	    if(CollectionUtils.isNotEmpty(selectionFieldOptionLabelIds)) {
	    	existingSelectionFieldLocalizedStrings = getLocalizedStringsForKeys(selectionFieldOptionLabelIds, bundleId,locale);
	    }
	     return existingSelectionFieldLocalizedStrings;
	}

	private List<LocalizedString> getLocalizedStringsForKeys(List<String> selectionFieldOptionLabelIds, String bundleId, String locale) {
		// An empty locale becomes a null list, which is passed on to the localization service
		// instead of a locale filter.
		final List<String> locales = StringUtils.isNotEmpty(locale) ? Collections.singletonList(locale) : null;
		List<LocalizedString> localizedStrings = localizationService.getStringList(Collections.singletonList(bundleId),
				locales, Collections.singletonList("0"), Collections.singletonList(LocalizedStringId.OwnerType.ServerCode), selectionFieldOptionLabelIds);
		return localizedStrings;
	}

	/**
	 * Without import options the criteria keep whatever DELETE_EXCESS_FIELDS setting they had.
	 */
	private void setCriteriaForImportOptions(FormSetCriteria criteria) {
		ImportOption impOption = ContextUtils.getContext().getImportOptions();
		if(impOption != null) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, impOption.deleteExcessFields());
		}
	}

	/**
	 * When a title field is set in the weighted relevancy map, it must be a character or
	 * attachment field of this definition. The labelled block ends the search at the first match.
	 * Example: title id 8 with field 8 a character field passes; if field 8 is a selection field,
	 * or there is no field 8, error 12072 names id 8.
	 */
	private void validateWeightedRelevancyFields(RecordDefinition recordDefinition) {
		if (MapUtils.isNotEmpty(recordDefinition.getWeightedRelevancyFields())) {
			Integer titleFieldId = recordDefinition.getWeightedRelevancyFields().get(SearchRelevancyType.TITLE);
			if (titleFieldId != null) {
				boolean validWeightedRelevancyTitleField = false;
				List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
				findTitleField:
				{
					if (CollectionUtils.isNotEmpty(fieldDefinitions)) {
						for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
							Integer fieldId = fieldDefinition.getId();
							if (titleFieldId.equals(fieldId) && checkForValidDataTypeForTitle(fieldDefinition)) {
								validWeightedRelevancyTitleField = true;
								break findTitleField;
							}
						}
					}
				}
				if (!validWeightedRelevancyTitleField) {
					throw new RxFrameworkException(12072, titleFieldId);
				}
			}
		}
	}

	/**
	 * Checks the search settings of character and attachment fields. With cognitive search on the
	 * definition, no field may turn on full-text search (12138); with it off, no field may turn on
	 * cognitive search (12139). A character field stored encrypted or hashed may not have a search
	 * definition at all (12146). Fields of other types are not checked.
	 */
	protected void validateSearchDefinitionForFields(RecordDefinition recordDefinition) 
	{
		boolean isRecordDefinitionEnabledForCognitiveSearch = recordDefinition.isEnableCognitiveSearch();
		List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
		if (CollectionUtils.isNotEmpty(fieldDefinitions)) {
			for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitions) {
				SearchDefinition searchDefinition = null;
				if (fieldDefinition instanceof CharacterFieldDefinition) {
					searchDefinition = ((CharacterFieldDefinition) fieldDefinition).getSearchDefinition();
				}
				// The cast through Object lets the instanceof test and cast compile whatever the
				// relation of AttachmentFieldDefinition to the declared generic field type.
				if ((Object) fieldDefinition instanceof AttachmentFieldDefinition) {
					searchDefinition = ((AttachmentFieldDefinition) (Object) fieldDefinition).getSearchDefinition();
				}
				
				if (searchDefinition != null) {
					if (isRecordDefinitionEnabledForCognitiveSearch) {
						// if cognitive search is enabled on type, you can't enable FTS on field
						if (searchDefinition.isEnableFTSSearch()) {
							throw new RxFrameworkException(12138, "Field id: " + fieldDefinition.getId());
						}
					}
					else {
						// if cognitive search is not enabled on type, you can't enable cognitive search on field
						if (searchDefinition.isEnableCognitiveSearch()) {
							throw new RxFrameworkException(12139, "Field id: " + fieldDefinition.getId());
						}
					}
					if (fieldDefinition instanceof CharacterFieldDefinition &&
					    	(((CharacterFieldDefinition) fieldDefinition).getShouldPersistEncrypted() || ((CharacterFieldDefinition) fieldDefinition).getShouldPersistHashed())) {
					    throw new RxFrameworkException(12146, "Field id: " + fieldDefinition.getId());
					}
				}
			}
		}
	}
	
	/**
	 * Only attachment and character field definitions, including subclasses, may be the title
	 * field.
	 */
	private boolean checkForValidDataTypeForTitle(FieldDefinition<? extends StorageType> fieldDefinition) {
		if (AttachmentFieldDefinition.class.isAssignableFrom(fieldDefinition.getClass()) || CharacterFieldDefinition.class.isAssignableFrom(fieldDefinition.getClass())) {
			return true;
		}
		return false;
	}

	/**
	 * Syncs the strings for option labels. For each selection field whose cleaned names and labels
	 * are both non-empty and whose every name key has a label, each option is created or updated.
	 * Processed keys are removed from existingSelectionFieldLocalizedStrings as they go, so what
	 * is left is stale. It is deleted in the caller's overlay group and in inheritor bundles.
	 * Custom strings are then deleted. Example: names {1:"Low", 2:"High"} with labels {1:"k1"}
	 * skips the field.
	 */
	private void processLocalizableStrings(String bundleId, List<SelectionFieldDefinition> selectionFieldDefinitions, Form form, List<LocalizedString> existingSelectionFieldLocalizedStrings,
			List<LocalizedString> customLocalizedStringsToDelete) {
		Set<String> inheritorBundlesToUpdate = getInheritorBundlesToUpdate(bundleId, form.getName());
		if (CollectionUtils.isNotEmpty(selectionFieldDefinitions)) {
			int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
			for (SelectionFieldDefinition selectionFieldDefinition : selectionFieldDefinitions) {
				Map<Integer, String> optionNamesById = getNonNullEntries(selectionFieldDefinition.getOptionNamesById());
				Map<Integer, String> optionLabelsById = getNonNullEntries(selectionFieldDefinition.getOptionLabelsById());
				if (MapUtils.isNotEmpty(optionNamesById) && MapUtils.isNotEmpty(optionLabelsById) && CollectionUtils.isEmpty(Sets.difference(optionNamesById.keySet(), optionLabelsById.keySet()))) {
					for (Integer itemNumber : optionNamesById.keySet()) {
						processLocalizedStringCreateOrUpdate(form, existingSelectionFieldLocalizedStrings, bundleId, inheritorBundlesToUpdate, userOverlayGroup, selectionFieldDefinition,
								optionNamesById, optionLabelsById, itemNumber);
					}
				}
			}
		}
		// Deletion must come after the loop, since the loop removes the keys still in use.
		if (CollectionUtils.isNotEmpty(existingSelectionFieldLocalizedStrings)) {
			deleteLocalizedStrings(existingSelectionFieldLocalizedStrings);
			deleteInheritorLocalizedStrings(existingSelectionFieldLocalizedStrings, inheritorBundlesToUpdate);
		}
		if(CollectionUtils.isNotEmpty(customLocalizedStringsToDelete)) {
			deleteCustomLocalizedStrings(customLocalizedStringsToDelete);
		}
	}

	/**
	 * Creates or updates one option string with key = the option's label, text = the option's
	 * name, locale "default" and the caller's overlay group. For a field that is not inherited, a
	 * missing string is created in this bundle and in inheritor bundles. An existing one is
	 * updated, or, if it belongs to another overlay group and is the only match, overlaid first
	 * and then updated when the text differs. An inherited field gets a string only when
	 * shouldCreateLocalizedStringForInheritorSelectionFieldDefinition says so. In every case the
	 * key is removed from the existing list.
	 */
	private void processLocalizedStringCreateOrUpdate(Form form, List<LocalizedString> existingSelectionFieldLocalizedStrings, String bundleId, Set<String> inheritorBundlesToUpdate,
			int userOverlayGroup, SelectionFieldDefinition selectionFieldDefinition, Map<Integer, String> optionNamesById, Map<Integer, String> optionLabelsById, Integer itemNumber) {
		String localizedText = optionNamesById.get(itemNumber);
		String key = optionLabelsById.get(itemNumber);
		LocalizedStringId localizedStringId = new LocalizedStringId(bundleId, "default", key, String.valueOf(0), LocalizedStringId.OwnerType.ServerCode, Integer.toString(userOverlayGroup));
		List<LocalizedString> existingStrings = fetchFromExistingStrings(existingSelectionFieldLocalizedStrings, localizedStringId);
		if (!selectionFieldDefinition.getIsInherited()) {
			if (CollectionUtils.isEmpty(existingStrings)) {
				localizationService.createString(new LocalizedString(localizedStringId, localizedText));
				updateInheritorBundleLocalizedStrings(inheritorBundlesToUpdate, localizedStringId, localizedText, true);

			} else {
				String objectOverlayGroup = existingStrings.get(0).getId().getOverlayGroup();
				// Example: the caller in group 1, a single string in group 0 with text "Low", new
				// text "Lowest": the group-0 string is overlaid and then updated. If the text is
				// unchanged, nothing is written.
				if (!StringUtils.equals(objectOverlayGroup, Integer.toString(userOverlayGroup)) && existingStrings.size() <= 1) {
					if (!StringUtils.equals(localizedText, existingStrings.get(0).getLocalizedString())) {
						createLocalizedStringOverlay(existingStrings.get(0));
						localizationService.updateString(new LocalizedString(localizedStringId, localizedText));
					}
				} else {
					localizationService.updateString(new LocalizedString(localizedStringId, localizedText));
				}
				updateInheritorBundleLocalizedStrings(inheritorBundlesToUpdate, localizedStringId, localizedText, false);
				removeEntry(existingSelectionFieldLocalizedStrings, localizedStringId);
			}
		} else {
			if (shouldCreateLocalizedStringForInheritorSelectionFieldDefinition(bundleId, form, selectionFieldDefinition, localizedStringId)) {
				localizationService.createString(new LocalizedString(localizedStringId, localizedText));
			}
			removeEntry(existingSelectionFieldLocalizedStrings, localizedStringId);
		}
	}

	/**
	 * For each stale string and each inheritor bundle, deletes the same key in that bundle. These
	 * ids are built without an overlay group argument.
	 */
	private void deleteInheritorLocalizedStrings(List<LocalizedString> existingSelectionFieldLocalizedStrings, Set<String> inheritorBundlesToUpdate) {
		if (CollectionUtils.isNotEmpty(existingSelectionFieldLocalizedStrings) && CollectionUtils.isNotEmpty(inheritorBundlesToUpdate)) {
			for (String inheritorBundle : inheritorBundlesToUpdate) {
				for (LocalizedString localizedString : existingSelectionFieldLocalizedStrings) {
					LocalizedStringId localizedStringId = localizedString.getId();
					LocalizedStringId inheritorLocalizedStringId = new LocalizedStringId(inheritorBundle, "default", localizedStringId.getKey(), String.valueOf(0),
							LocalizedStringId.OwnerType.ServerCode);
					localizationService.deleteString(inheritorLocalizedStringId);
				}
			}
		}
	}

	/**
	 * Gathers the bundles of the forms listed for this form with code 13, leaving out the form's
	 * own bundle (case-insensitive). The set removes duplicates. A failed lookup throws
	 * RxFrameworkException.
	 */
	private Set<String> getInheritorBundlesToUpdate(String bundleId, String formName) {
		Set<String> inheritorBundles = new HashSet<>();
		try {
			List<String> inheritorFormNames = arFormService.getFormNames(ContextUtils.getContext(), 0, 13, formName, null, null);
			for (String inheritorFormName : inheritorFormNames) {
				String inheritorBundle = Definition.getBundleIdFromDefinitionName(inheritorFormName);
				if (!StringUtils.equalsIgnoreCase(bundleId, inheritorBundle)) {
					inheritorBundles.add(inheritorBundle);
				}
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return inheritorBundles;
	}

	/**
	 * On create the string is added in every inheritor bundle. On update an inheritor bundle is
	 * changed only if it already holds a non-empty string for the key.
	 */
	private void updateInheritorBundleLocalizedStrings(Set<String> inheritorBundlesToUpdate, LocalizedStringId localizedStringId, String localizedText, boolean isCreate) {
		if (CollectionUtils.isNotEmpty(inheritorBundlesToUpdate)) {
			for (String inheritorBundle : inheritorBundlesToUpdate) {
				LocalizedStringId inheritorLocalizedStringId = new LocalizedStringId(inheritorBundle, "default", localizedStringId.getKey(), String.valueOf(0),
						LocalizedStringId.OwnerType.ServerCode);
				if (isCreate) {
					localizationService.createString(new LocalizedString(inheritorLocalizedStringId, localizedText));
				} else {
					String inheritorLocalizedString = localizationService.getString(inheritorLocalizedStringId);
					if (StringUtils.isNotEmpty(inheritorLocalizedString)) {
						localizationService.updateString(new LocalizedString(inheritorLocalizedStringId, localizedText));
					}
				}
			}
		}
	}

	/**
	 * True only when the form field with the same id has a source form in another bundle and no
	 * string exists yet for this id. Example: bundle a, source in bundle b and no string gives
	 * true; source in a, no source, or an existing string gives false.
	 */
	private boolean shouldCreateLocalizedStringForInheritorSelectionFieldDefinition(String bundle, Form form, SelectionFieldDefinition selectionFieldDefinition,
			LocalizedStringId localizedStringId) {
		boolean shouldCreateInherited = false;
		Map<Integer, Field> idToFieldMapping = form.getUnmodifiableFields();
		Field selectionField = idToFieldMapping.get(selectionFieldDefinition.getId());
		if (selectionField != null) {
			String sourceSchema = selectionField.getSourceSchemaName();
			if (sourceSchema != null) {
				String sourceSchemaBundle = Definition.getBundleIdFromDefinitionName(sourceSchema);
				if (!StringUtils.equals(bundle, sourceSchemaBundle)) {
					shouldCreateInherited = true;
				}
			}

		}
		if (shouldCreateInherited) {
			String localizedString = localizationService.getString(localizedStringId);
			if (StringUtils.isEmpty(localizedString)) {
				shouldCreateInherited = true;
			} else {
				shouldCreateInherited = false;
			}
		}
		return shouldCreateInherited;
	}

	/**
	 * Finds option labels that overlays of a selection field add beyond the field's own options,
	 * for the selection fields being removed. Their strings are fetched across all bundles and
	 * locales for the ServerCode owner type. Returns an empty list when there are none; a failed
	 * overlay lookup throws RxFrameworkException.
	 */
	private List<LocalizedString> getCustomLocalizedStringsToDelete(Form existingForm, Form modifiedForm) {
		List<LocalizedString> selectionFieldOverlayLocalizedStringsToDelete = Collections.emptyList();
		Set<SelectionField> selectionFields = getSelectionFieldsForLocalizedStringDeletion(existingForm, modifiedForm);
		if(CollectionUtils.isNotEmpty(selectionFields)) {
			Set<String> customFieldLabelIds = new HashSet<>();
			for (SelectionField selectionField : selectionFields) {
				Set<EnumItem> fieldOptions = selectionField.getUnmodifiableValues();
				if (CollectionUtils.isNotEmpty(fieldOptions)) {
					Set<String> fieldLabelIds = new HashSet<>();
					for (EnumItem option : fieldOptions) {
						fieldLabelIds.add(option.getEnumItemLabelId());
					}
					try {
						List<Field> fieldOverlays = arFormService.getFieldOfAllOverlays(ContextUtils.getContext(), existingForm, selectionField.getId(), false);
						if (CollectionUtils.isNotEmpty(fieldOverlays)) {
							for (Field overlayField : fieldOverlays) {
								Set<EnumItem> overlayFieldOptions = ((SelectionField) overlayField).getUnmodifiableValues();
								for (EnumItem overlayFieldOption : overlayFieldOptions) {
									if (!fieldLabelIds.contains(overlayFieldOption.getEnumItemLabelId())) {
										customFieldLabelIds.add(overlayFieldOption.getEnumItemLabelId());
									}
								}
							}
						}
					} catch (ARException e) {
						throw new RxFrameworkException(e);
					}
				}
			}
			if(CollectionUtils.isNotEmpty(customFieldLabelIds)) {
				List<LocalizedString> localizedStrings = localizationService.getAllLocalizedStrings(null, null, Collections.singletonList(LocalizedStringId.OwnerType.ServerCode.getId()),
						Collections.singletonList("0"), new ArrayList<>(customFieldLabelIds));
				if(CollectionUtils.isNotEmpty(localizedStrings)) {
					selectionFieldOverlayLocalizedStringsToDelete = localizedStrings;
				}
			}
		}
		return selectionFieldOverlayLocalizedStringsToDelete;
	}

	/**
	 * With no modified form, as on delete, every selection field of the stored form is returned.
	 * Otherwise only those whose id is missing from the modified form are.
	 */
	private Set<SelectionField> getSelectionFieldsForLocalizedStringDeletion(Form existingForm, Form modifiedForm) {
		Set<SelectionField> fields = new HashSet<>();
		if(existingForm != null) {
			Map<Integer, Field> idToExistingFields= existingForm.getUnmodifiableFields();
			for(Field existingField : idToExistingFields.values()) {
				if(SelectionField.class.isAssignableFrom(existingField.getClass())) {
					if(modifiedForm != null) {
						Map<Integer, Field> idToModifiedFormFields = modifiedForm.getUnmodifiableFields();
						if(idToModifiedFormFields.get(existingField.getId()) == null) {
							fields.add((SelectionField) existingField);
						}
					} else {
						fields.add((SelectionField) existingField);
					}
				}
			}
		}
		return fields;
	} 

	/**
	 * Returns every string whose id equals the given id. A new list is made only on the first
	 * match; otherwise the immutable empty list is returned.
	 */
	private List<LocalizedString> fetchFromExistingStrings(List<LocalizedString> existingSelectionFieldLocalizedStrings, LocalizedStringId localizedStringId) {
		List<LocalizedString> existingLocalizedStrings = Collections.emptyList();
		if(CollectionUtils.isNotEmpty(existingSelectionFieldLocalizedStrings)) {
			for(LocalizedString exsitingLocalizedString : existingSelectionFieldLocalizedStrings) {
				if(exsitingLocalizedString.getId().equals(localizedStringId)) {
					if(existingLocalizedStrings.isEmpty()) {
						existingLocalizedStrings = new ArrayList<>();
					}
					existingLocalizedStrings.add(exsitingLocalizedString);
				}
			}
		}
		return existingLocalizedStrings;
	}

	/**
	 * Removes every entry whose id equals the identifier and has the same overlay group. A null
	 * identifier or an empty list does nothing.
	 */
	private void removeEntry(List<LocalizedString> selectionFieldLocalizedStrings, LocalizedStringId identifier) {
		if (CollectionUtils.isNotEmpty(selectionFieldLocalizedStrings) && Objects.nonNull(identifier)) {
			Iterator<LocalizedString> iterator = selectionFieldLocalizedStrings.iterator();
			while (iterator.hasNext()) {
				LocalizedStringId localizedStringId = iterator.next().getId();
				if (localizedStringId.equals(identifier) && StringUtils.equals(localizedStringId.getOverlayGroup(),identifier.getOverlayGroup())) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Returns the non-empty option label ids of every selection field in the form, and an empty
	 * list for a null form or one without fields.
	 */
	private List<String> getSelectionFieldOptionLabelIds(Form existingForm) {
		List<String> existingFieldOptionLabelIds = new ArrayList<>();
		if (existingForm != null && MapUtils.isNotEmpty(existingForm.getUnmodifiableFields())) {
			for (Field field : existingForm.getUnmodifiableFields().values()) {
				if (SelectionField.class.isAssignableFrom((field.getClass()))) {
					populateFieldOptionLabelIds((SelectionField) field, existingFieldOptionLabelIds);
				}
			}
			return existingFieldOptionLabelIds;
		}
		return existingFieldOptionLabelIds;
	}

	/**
	 * Same converter choice as create, but each converter also gets the stored form, so the result
	 * is the stored form changed by the definition.
	 */
	private Form getModifiedForm(RecordDefinition recordDefinition, Form existingForm) {
		RecordDefinitionToFormConverter converter = null;
		if (recordDefinition instanceof RegularRecordDefinition) {
			converter = new RegularRecordDefinitionToFormConverter(recordDefinition, existingForm, arGroupService, arRoleService, arContainerService, expressionService, arFormService,
					arMenuService, arAssociationService, arConfigurator);
		} else if (recordDefinition instanceof JoinRecordDefinition) {
			converter = new JoinRecordDefinitionToFormConverter(recordDefinition, existingForm, arGroupService, arRoleService, arContainerService, expressionService, arFormService,
					arMenuService, arAssociationService, this, arConfigurator);
		} else {
			converter = new ExternalRecordDefinitionToFormConverter(recordDefinition, existingForm, arContainerService, expressionService, arFormService, arMenuService, arAssociationService,
					arConfigurator, webApiService, dataSourceService);
		}
		converter.setSqlHelper(sqlHelper);
		Form modifiedForm = converter.convert();
		return modifiedForm;
	}

	/**
	 * Converts the stored form back to a definition, so field overlay descriptors can be compared
	 * field by field.
	 */
	private RecordDefinition getExistingRecordDefinition(Form existingForm) {
		FormToRecordDefinitionConverter formToRecordDefinitionConverter = new FormToRecordDefinitionConverter(existingForm, arAccessControlService, arGroupService, bundleService, arRoleService,
				expressionService, arConfigurator, arAssociationService, arFormService, containerRepository);
		RecordDefinition existingRecordDefinition = formToRecordDefinitionConverter.convert();
		return existingRecordDefinition;
	}

	/**
	 * Compares each field of the modified form with its stored field and definitions. Fields being
	 * overlaid are checked, and new overlays are made right away; reverted overlays are gathered;
	 * other fields are checked for type and name changes. Renames are then marked on the modified
	 * form, reverted overlays are deleted, and type-changed fields are deleted. All of this
	 * happens before update writes the form.
	 */
	private void processFields(RecordDefinition recordDefinition, Form existingForm, Form modifiedForm) throws ARException {
		SortedSet<Integer> dataTypeChangedfieldIds = new TreeSet<>();
		List<Field> nameChangedFields = new ArrayList<>();
		List<FieldSetCriteria> fieldNameChangeCriteria = new ArrayList<>();
		SortedSet<Integer> customizationsRevertedFieldIds = new TreeSet<>();

		Map<Integer, Field> existingFieldsMap = ((FormImpl) existingForm).getUnmodifiableFields();
		Map<Integer, Field> modifiedFieldsMap = ((FormImpl) modifiedForm).getUnmodifiableFields();

		RecordDefinition existingRecordDefinition = getExistingRecordDefinition(existingForm);	//For Granular Overlays Feature

		for (Map.Entry<Integer, Field> modifiedFieldEntry : modifiedFieldsMap.entrySet()) {
			int modifiedFieldId = modifiedFieldEntry.getKey();
			Field modifiedField = modifiedFieldEntry.getValue();
			Field existingField = existingFieldsMap.get(modifiedFieldId);
			// Either definition may be null when the field is missing on that side, and the
			// overlay checks allow for that.
			FieldDefinition<? extends StorageType> existingFieldDefinition = existingRecordDefinition.getFieldDefinitionById(modifiedFieldId);
			FieldDefinition<? extends StorageType> modifiedFieldDefinition = recordDefinition.getFieldDefinitionById(modifiedFieldId);

			boolean isCreateFieldOverlayOperation = isCreateFieldOverlayOperation(existingFieldDefinition, modifiedFieldDefinition);
			boolean isUpdateFieldOverlayOperation = isUpdateFieldOverlayOperation(existingFieldDefinition, modifiedFieldDefinition);
			boolean isRevertFieldOverlayOperation = isRevertFieldOverlayOperation(existingFieldDefinition, modifiedFieldDefinition);

			if (isRevertFieldOverlayOperation) {
				customizationsRevertedFieldIds.add(modifiedFieldId);
			}

			//VALIDATION for all field overlay operations
			if ((isCreateFieldOverlayOperation || isUpdateFieldOverlayOperation) && !isValidPropertyChangedInFieldOverlay(existingFieldDefinition, modifiedFieldDefinition)) {
				throw new RxFrameworkException(12078, modifiedFieldDefinition.getName());
			}

			if (isCreateFieldOverlayOperation) 
			{
				createFieldOverlay(existingForm, existingField, modifiedFieldDefinition);
			}

			// Fields taking part in any overlay operation are left out of type and name change
			// detection.
			if(!isCreateFieldOverlayOperation && !isUpdateFieldOverlayOperation && ! isRevertFieldOverlayOperation) {
				findDataTypeChangedFieldIds(dataTypeChangedfieldIds, modifiedFieldId, modifiedField, existingField);
				findNameChangedFields(fieldNameChangeCriteria, nameChangedFields, modifiedField, existingField);
			}
		}

		for(Field nameChangedField:nameChangedFields) {
			// The field in the modified form is marked with its new name, so the write renames it
			// instead of treating it as a different field.
			modifiedForm.getField(nameChangedField.getId()).setNewName(nameChangedField.getName());
		}

		revertFieldOverlay(modifiedForm, customizationsRevertedFieldIds);
		performNonOverlayFieldOperations(recordDefinition, dataTypeChangedfieldIds, nameChangedFields, fieldNameChangeCriteria);
	}


	/**
	 * Deletes, with DeleteOptions(1), the field overlays of fields whose overlay descriptor was
	 * dropped. Nothing happens for an empty set.
	 */
	private void revertFieldOverlay(Form modifiedForm, SortedSet<Integer> customizationsRevertedFieldIds) throws ARException {
		if(customizationsRevertedFieldIds != null && !customizationsRevertedFieldIds.isEmpty()) {
			arFormService.deleteFields(ContextUtils.getContext(), modifiedForm.getName(), customizationsRevertedFieldIds, new DeleteOptions(1));
		}		
	}

	/**
	 * Deletes the fields whose data type changed, with DeleteOptions(1), from the form named by
	 * the definition's absolute name. Nothing happens when there are none.
	 */
	private void performNonOverlayFieldOperations(RecordDefinition recordDefinition, SortedSet<Integer> dataTypeChangedfieldIds, List<Field> nameChangedFields,
			List<FieldSetCriteria> fieldNameChangeCriteria) throws ARException {
		String existingAbsoluteFormName = RecordDefinition.buildAbsoluteName(recordDefinition.getName());
		CallContext context = ContextUtils.getContext();

		if (dataTypeChangedfieldIds.size() > 0) {
			arFormService.deleteFields(context, existingAbsoluteFormName, dataTypeChangedfieldIds, new DeleteOptions(1));
		}
	}

	/**
	 * Builds criteria that set every parameter. Confidential data info is left out when the form
	 * has none. It is nulled on the form when it is neither confidential nor has role permissions,
	 * while the parameter stays on. For a regular form, each inherited field except status history
	 * gets field criteria. Permissions are set when they are not inherited and the field is not a
	 * dynamic-group field; audit options are set when they are not inherited. Fields without a
	 * source form get no entry.
	 */
	private FormSetCriteria generateFormSetCriteria(Form modifiedForm) {
		FormSetCriteria formSetCriteria = new FormSetCriteria();
		formSetCriteria.setAllParameters(true);

		if(modifiedForm.getConfidentialDataInfo() == null) {
			formSetCriteria.setParameter(FormSetCriteria.ParameterIndex.CONFIDENTIAL_DATA_INFO, false);
		}
		else if (!modifiedForm.getConfidentialDataInfo().isConfidential() && (modifiedForm.getConfidentialDataInfo().getFunctionalRoleIdPermissions() == null || 
				modifiedForm.getConfidentialDataInfo().getFunctionalRoleIdPermissions().isEmpty())) {
			modifiedForm.setConfidentialDataInfo(null);
		}
		
		if(modifiedForm instanceof RegularForm) {
			Map<Integer, FieldSetCriteria> fieldSetCriteriaById = new HashMap<>();
			for (Field field : modifiedForm.getUnmodifiableFields().values()) {
				String superFormName = ((FieldImpl)field).getSourceSchemaName();

				if(field.getId() != CoreField.STATUS_HISTORY.id()) {
					if(superFormName != null) {
						FieldInheritanceInfo fieldInheritanceInfo = modifiedForm.getFieldInheritanceInfo(superFormName);
	
						FieldSetCriteria fieldSetCriteria = new FieldSetCriteria();
						if(!ArSupportedFields.isDynamicGroupField(field.getId())) {
							if(! fieldInheritanceInfo.isInheritingPermissions()) {
								fieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
							}
						}
						if(! fieldInheritanceInfo.isInheritingFieldAuditOptions()) {
							fieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
						}
						fieldSetCriteriaById.put(field.getId(), fieldSetCriteria);
					}
				}
			}
	        formSetCriteria.setFieldSetCriteria(fieldSetCriteriaById);
		}
        return formSetCriteria;
	}

	/**
	 * True whenever the caller's overlay group differs from the stored form's, which makes update
	 * create a form overlay.
	 */
	private boolean isOverlayOperation(Form existingForm) {
		boolean isOverlayOperation = false;

		int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
		int objectOverlayGroup = existingForm.getOverlayGroupId();

		if (userOverlayGroup != objectOverlayGroup) {
			isOverlayOperation = true;
		}

		return isOverlayOperation;
	}

	/**
	 * Decides whether a new field overlay is needed. On import the stored and incoming field
	 * overlay groups are compared; otherwise the caller's group and the field's group are. They
	 * must differ, and the descriptor must ask for ADDITIVE or OVERWRITE permissions or OVERWRITE
	 * of other properties. Example: caller group 1, field group "0", permissions ADDITIVE gives
	 * true; with both UNMODIFIED it gives false.
	 */
	private boolean isCreateFieldOverlayOperation(FieldDefinition<? extends StorageType> existingFieldDefinition, FieldDefinition<? extends StorageType> modifiedFieldDefinition) {
		CallContext context = ContextUtils.getContext();
		boolean isImport = context.isImport();
		boolean createFieldOverlayOperation = false;

		if (isImport) {
			if (existingFieldDefinition != null && modifiedFieldDefinition != null) {
				OverlayDescriptor modifiedFieldOverlayDescriptor = modifiedFieldDefinition.getOverlayDescriptor();
				if (modifiedFieldOverlayDescriptor != null && !isEqualOverlayGroup(existingFieldDefinition.getOverlayGroupId(), modifiedFieldDefinition.getOverlayGroupId())) {
					OverlayType permissionsOverlayType = modifiedFieldOverlayDescriptor.getPermissionsOverlayType();
					OverlayType otherPropertiesOverlayType = modifiedFieldOverlayDescriptor.getOtherPropertiesOverlayType();
					if (permissionsOverlayType == OverlayType.ADDITIVE || permissionsOverlayType == OverlayType.OVERWRITE || otherPropertiesOverlayType == OverlayType.OVERWRITE) {
						createFieldOverlayOperation = true;
					}
				}
			}
		} else {
			if (modifiedFieldDefinition != null) {
				OverlayDescriptor modifiedFieldOverlayDescriptor = modifiedFieldDefinition.getOverlayDescriptor();
				if (modifiedFieldOverlayDescriptor != null && !isEqualOverlayGroup(Integer.toString(context.getOverlayGroup()), modifiedFieldDefinition.getOverlayGroupId())) {
					OverlayType permissionsOverlayType = modifiedFieldOverlayDescriptor.getPermissionsOverlayType();
					OverlayType otherPropertiesOverlayType = modifiedFieldOverlayDescriptor.getOtherPropertiesOverlayType();
					if (permissionsOverlayType == OverlayType.ADDITIVE || permissionsOverlayType == OverlayType.OVERWRITE || otherPropertiesOverlayType == OverlayType.OVERWRITE) {
						createFieldOverlayOperation = true;
					}
				}
			}
		}
		return createFieldOverlayOperation;
	}

	/**
	 * Decides whether an existing field overlay is changed. Outside import, the field's group must
	 * equal the caller's and the descriptor must have a parent overlay group. On import the stored
	 * and incoming groups must differ and the parent group must be set. Example outside import:
	 * caller 1, field group "1", parent "0" gives true.
	 */
	private boolean isUpdateFieldOverlayOperation(FieldDefinition<? extends StorageType> existingFieldDefinition, FieldDefinition<? extends StorageType> modifiedFieldDefinition) {
		CallContext context = ContextUtils.getContext();
		boolean isImport = context.isImport();
		boolean updateFieldOverlayOperation = false;

		if (isImport) {
			if (isImport && existingFieldDefinition != null && modifiedFieldDefinition != null) {
				OverlayDescriptor modifiedFieldOverlayDescriptor = modifiedFieldDefinition.getOverlayDescriptor();
				if (modifiedFieldOverlayDescriptor != null) {
					String parentFieldOverlayGroupId = modifiedFieldOverlayDescriptor.getParentOverlayGroupId();
					if (!isEqualOverlayGroup(existingFieldDefinition.getOverlayGroupId(), modifiedFieldDefinition.getOverlayGroupId())) {
						if (parentFieldOverlayGroupId != null) {
							updateFieldOverlayOperation = true;
						}
					}
				}
			}
		} else {
			if (modifiedFieldDefinition != null) {
				OverlayDescriptor modifiedFieldOverlayDescriptor = modifiedFieldDefinition.getOverlayDescriptor();
				if (modifiedFieldOverlayDescriptor != null) {
					String fieldOverlayGroupId = modifiedFieldDefinition.getOverlayGroupId();
					String parentFieldOverlayGroupId = modifiedFieldOverlayDescriptor.getParentOverlayGroupId();
					if (isEqualOverlayGroup(Integer.toString(context.getOverlayGroup()), fieldOverlayGroupId)) {
						if (parentFieldOverlayGroupId != null) {
							updateFieldOverlayOperation = true;
						}
					}
				}
			}
		}
		return updateFieldOverlayOperation;
	}

	/**
	 * True when the stored field had an overlay descriptor and the incoming one has none. The
	 * overlay is then deleted in revertFieldOverlay.
	 */
	private boolean isRevertFieldOverlayOperation(FieldDefinition<? extends StorageType> existingFieldDefinition, FieldDefinition<? extends StorageType> modifiedFieldDefinition) {
		boolean revertFieldOverlayOperation = false;
		if (existingFieldDefinition != null && modifiedFieldDefinition != null) {
			FieldDefinitionOverlayDescriptor existingFieldDefinitionOverlayDescriptor = existingFieldDefinition.getOverlayDescriptor();
			FieldDefinitionOverlayDescriptor modifiedFieldDefinitionOverlayDescriptor = modifiedFieldDefinition.getOverlayDescriptor();

			if (existingFieldDefinitionOverlayDescriptor != null && modifiedFieldDefinitionOverlayDescriptor == null) {
				revertFieldOverlayOperation = true;
			}
		}

		return revertFieldOverlayOperation;
	}

	/**
	 * An overlay may not rename a field or change its class to one the stored class cannot hold.
	 * Example: a character field becoming an integer field fails unless the new class extends the
	 * old one. A field with no stored definition is always valid.
	 */
	private boolean isValidPropertyChangedInFieldOverlay(FieldDefinition<? extends StorageType> existingFieldDefinition, FieldDefinition<? extends StorageType> modifiedFieldDefinition) {
		if (existingFieldDefinition != null) {
			if (!(existingFieldDefinition.getName().equals(modifiedFieldDefinition.getName()))) {
				return false;
			}
			if (!(existingFieldDefinition.getClass().isAssignableFrom(modifiedFieldDefinition.getClass()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Type changes are counted only for fields that already exist.
	 */
	private void findDataTypeChangedFieldIds(SortedSet<Integer> dataTypeChangedfieldIds, int modifiedFieldId, Field modifiedField, Field existingField) {
		if (existingField != null && !existingField.getDataType().equals(modifiedField.getDataType())) {
			dataTypeChangedfieldIds.add(modifiedFieldId);
		}
	}

	/**
	 * A renamed field is added with criteria that set only NEWNAME.
	 */
	private void findNameChangedFields(List<FieldSetCriteria> fieldNameChangeCriteria, List<Field> nameChangedFields, Field modifiedField, Field existingField) {
		if (existingField != null && !existingField.getName().equals(modifiedField.getName())) {
			nameChangedFields.add(modifiedField);
			FieldSetCriteria fieldCriteria = new FieldSetCriteria();
			fieldCriteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, true);
			fieldNameChangeCriteria.add(fieldCriteria);
		}
	}

	/**
	 * Creates an overlay of the stored form, in its overlay group, with the two masks worked out
	 * from the definition's overlay descriptor. Missing granular types are first defaulted to
	 * UNMODIFIED. Throws 12040 unless exactly two masks come back, and wraps a failed overlay
	 * creation in RxFrameworkException.
	 */
	public void createFormOverlay(Form existingForm, RecordDefinition recordDefinition) 
	{
		setDefaultGranularProperties(recordDefinition);
		List<Long> masks = OverlayUtils.calculateMaskValues(recordDefinition);
		if (masks != null && masks.size() == 2) {
			MetadataDefLocator locator = new FormLocatorImpl(existingForm.getName(), existingForm.getOverlayGroupId());
			try {
				super.createOverlay(locator, masks.get(0), masks.get(1));
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
		} else {
			throw new RxFrameworkException(12040, new Object[0]);
		}
	}

	/**
	 * Sets each missing overlay type on the descriptor to UNMODIFIED, changing the caller's
	 * descriptor. A definition with no descriptor is left as it is.
	 */
	private void setDefaultGranularProperties(RecordDefinition recordDefinition) {
		RecordDefinitionOverlayDescriptor overlayDescriptor = recordDefinition.getOverlayDescriptor();
		if(overlayDescriptor != null) {
			if(overlayDescriptor.getPermissionsOverlayType() == null) {
				overlayDescriptor.setPermissionsOverlayType(OverlayType.UNMODIFIED);
			}
			if(overlayDescriptor.getOtherPropertiesOverlayType() == null) {
				overlayDescriptor.setOtherPropertiesOverlayType(OverlayType.UNMODIFIED);
			}
			if(overlayDescriptor.getIndexesOverlayType() == null) {
				overlayDescriptor.setIndexesOverlayType(OverlayType.UNMODIFIED);
			}
			recordDefinition.setOverlayDescriptor(overlayDescriptor);
		}
	}

	/**
	 * Same as createFormOverlay but for one field, located by form name, field id and the form's
	 * overlay group. It throws 12041 unless exactly two masks are returned.
	 */
	private void createFieldOverlay(Form existingForm, Field existingField, FieldDefinition<? extends StorageType> modifiedFieldDefinition) {
		List<Long> masks = OverlayUtils.calculateMaskValues(modifiedFieldDefinition);
		if (masks != null && masks.size() == 2) {
			MetadataDefLocator locator = new FieldLocatorImpl(existingForm.getName(), existingField.getId(), existingForm.getOverlayGroupId());
			try {
				super.createOverlay(locator, masks.get(0), masks.get(1));
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
		} else {
			throw new RxFrameworkException(12041, new Object[0]);
		}
	}

	/**
	 * Reads the form with every part except the view list and converts it to a definition. Callers
	 * who are neither admin nor sub-admin do not get the group, admin group or assigned group
	 * lists. Outside export, and when the form name has a bundle id, the option label strings in
	 * the caller's locale are attached by field id.
	 */
	@Override
	public RecordDefinition get(String name) {
		RecordDefinition recordDefinition;
		Form form;
		CallContext callContext = ContextUtils.getContext();
		try {
			FormGetCriteria formGetCriteria = new FormGetCriteria();
			formGetCriteria.setAllParameters();
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
			if(!callContext.isAdminUser() && !callContext.hasSubAdminPrivileges()) {
				formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
				formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
				formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
			}
			form = arFormService.getForm(callContext, RecordDefinition.buildAbsoluteName(name), formGetCriteria, null);
		}
		catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		FormToRecordDefinitionConverter formToRecordDefinitionConverter = new FormToRecordDefinitionConverter(form,  arAccessControlService, arGroupService, bundleService, arRoleService,
				expressionService, arConfigurator, arAssociationService, arFormService, containerRepository);
		recordDefinition = formToRecordDefinitionConverter.convert();
		String bundleId = RecordDefinition.getBundleIdFromDefinitionName(form.getName());
		if(!callContext.isExport() && StringUtils.isNotBlank(bundleId)) {
			Map<Integer, Map<String, String>> selectionFieldLocalizedStringsByFieldId = getSelectionFieldLocalizedStringsByFieldId(bundleId, form, getUserLocale());
			recordDefinition.setLocalizableStringsByFieldId(selectionFieldLocalizedStringsByFieldId);
		}
		return recordDefinition;
	}

	/**
	 * Gives every selection field an entry, even when empty, mapping each option label to its
	 * string in the locale. Labels with no string are left out. Example: field 7 with labels k1
	 * and k2, where only k1 has text "Low", gives {7: {k1: "Low"}}.
	 */
	private Map<Integer, Map<String, String>> getSelectionFieldLocalizedStringsByFieldId(String bundleId, Form form, String locale) {
		Map<Integer, Map<String, String>> localizedStringByFieldId = new HashMap<>();
		Map<Integer, List<String>> selectionFieldOptionLabelIdsByFieldId = getSelectionFieldOptionLabelIdsByFieldId(form);
		if(MapUtils.isNotEmpty(selectionFieldOptionLabelIdsByFieldId)) {
			for(Integer fieldId : selectionFieldOptionLabelIdsByFieldId.keySet()) {
				localizedStringByFieldId.put(fieldId, new HashMap<>());
				List<String> optionLabels = selectionFieldOptionLabelIdsByFieldId.get(fieldId);
				if(CollectionUtils.isNotEmpty(optionLabels)) {
					for(String optionLabel : optionLabels) {
						LocalizedStringId localizedStringId = new LocalizedStringId(bundleId, locale, optionLabel);
						String localizedString = localizationService.getString(localizedStringId);
						if(StringUtils.isNotEmpty(localizedString)) {
							localizedStringByFieldId.get(fieldId).put(optionLabel, localizedString);
						}
					}
				}
			}
		}
		return localizedStringByFieldId;
	}
	
	/**
	 * Maps each selection field's id to its non-empty option label ids. Returns an empty map for a
	 * null form or one without fields.
	 */
	private Map<Integer, List<String>> getSelectionFieldOptionLabelIdsByFieldId(Form form) {
		Map<Integer, List<String>> selectionFieldOptionLabelIdsByFieldId = new HashMap<>();
		if (form != null && MapUtils.isNotEmpty(form.getUnmodifiableFields())) {
			for (Field field : form.getUnmodifiableFields().values()) {
				if (SelectionField.class.isAssignableFrom((field.getClass()))) {
					List<String> fieldOptionLabelIds = new ArrayList<>();
					selectionFieldOptionLabelIdsByFieldId.put(field.getId(), fieldOptionLabelIds);
					populateFieldOptionLabelIds((SelectionField) field, fieldOptionLabelIds);
				}
			}
			return selectionFieldOptionLabelIdsByFieldId;
		}
		return selectionFieldOptionLabelIdsByFieldId;
	}

	private void populateFieldOptionLabelIds(SelectionField field, List<String> fieldOptionLabelIds) {
		Set<EnumItem> options = field.getUnmodifiableValues();
		for (EnumItem option : options) {
			if (StringUtils.isNotEmpty(option.getEnumItemLabelId())) {
				fieldOptionLabelIds.add(option.getEnumItemLabelId());
			}
		}
	}

	/**
	 * Lists record definition names with the record type property set to 1. When the thread-local
	 * default bundle scope is set to anything other than its own key string, the search is limited
	 * to that bundle.
	 */
	@Override
	public List<String> getRecordDefinitionNames() {
		ObjectPropertyMap propertyMap;		
	    try{
	    		propertyMap = new ObjectPropertyMap();
		   		propertyMap.put(ObjectPropertyName.SMOPROP_RECORD_TYPE,new ValueImpl(1));
	        
		   		List<String> absoluteNames = new ArrayList<>();
				String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
			
			if (defaultBundleScope != null && !defaultBundleScope.equals("default-bundle-scope")) {
				propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE,new ValueImpl(defaultBundleScope));
				getRecordDefinitionNames(propertyMap, null,  absoluteNames, false, false, null);
			} else {
				getRecordDefinitionNames(propertyMap, null, absoluteNames, false,false, null);
			}			
			return absoluteNames;
	    } catch (ARException e) {
	    		throw new RxFrameworkException(e);
	    }
	}

	/**
	 * An empty bundle id searches every bundle: the record type filter is added only when
	 * rxDefinitionsOnly is true, and names are then filtered by licensing. Any other bundle id
	 * limits the search to that bundle with the record type filter. Audit definitions are removed
	 * when inheritable definitions are requested or when they are excluded explicitly.
	 */
	private List<String> getRecordDefinitionNamesForBundle(String bundleId, boolean rxDefinitionsOnly, boolean inheritableDefinitionsOnly, String resourceType, Set<String> bundleIdsWithoutRequiredLicenseGrant, boolean excludeAuditRecordDefinitions,
			boolean excludeExternalRecordDefinitions, String queryExpression) {
		ObjectPropertyMap propertyMap = new ObjectPropertyMap();
		try {
			List<String> absoluteNames = new ArrayList<>();
			if (bundleId.equals("")) {
				if(rxDefinitionsOnly){
					propertyMap.put(ObjectPropertyName.SMOPROP_RECORD_TYPE,new ValueImpl(1));
					getRecordDefinitionNames(propertyMap, resourceType, absoluteNames, inheritableDefinitionsOnly, excludeExternalRecordDefinitions, queryExpression);
				} else {
				getRecordDefinitionNames(propertyMap, resourceType, absoluteNames, inheritableDefinitionsOnly, excludeExternalRecordDefinitions, queryExpression);
				}
				absoluteNames = findDefinitionNamesAllowedByLicensing(absoluteNames, bundleIdsWithoutRequiredLicenseGrant);
			} else {
				propertyMap.put(ObjectPropertyName.SMOPROP_RECORD_TYPE,new ValueImpl(1));
				propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE,new ValueImpl(bundleId));
				getRecordDefinitionNames(propertyMap, resourceType, absoluteNames, inheritableDefinitionsOnly, excludeExternalRecordDefinitions, queryExpression);
			}
			if(inheritableDefinitionsOnly || excludeAuditRecordDefinitions) {
				excludeAuditRecordDefinitionNames(absoluteNames);
			 }
			return absoluteNames;
		} catch (ARException e) {
    		throw new RxFrameworkException(e);
    }
	}
	/**
	 * Removes, from the given list, each name whose form has shadow-form audit info. Forms are
	 * read without field and group lists, since only audit info is needed.
	 */
	private void excludeAuditRecordDefinitionNames(List<String> absoluteNames) {
		FormGetMultiCriteria formGetMultiCriteria = new FormGetMultiCriteria();
		formGetMultiCriteria.setAllParameters();
		formGetMultiCriteria.setParameter(FormGetMultiCriteria.ParameterIndex.FIELD_LIST, false);
		formGetMultiCriteria.setParameter(FormGetMultiCriteria.ParameterIndex.GROUP_LIST, false);
		formGetMultiCriteria.setParameter(FormGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
		try {
			List<Form> forms = arFormService.getForms(ContextUtils.getContext(), 0, null, Collections.emptySet(), absoluteNames, formGetMultiCriteria);
			for(Form form:forms) {
				AuditInfo auditInfo = form.getAuditInfo();
				if(auditInfo instanceof RegularShadowFormAuditInfo) {
					absoluteNames.remove(form.getName());
				}
			}
		} catch (ARException e) {
    		throw new RxFrameworkException(e);
    }
	}
	

	/**
	 * Adds names to the given list. A non-blank query expression is turned into a qualification,
	 * checked against the RecordDefinition properties and mapped to form terms first.
	 * Inheritable-only requests use one call with code 14. Otherwise regular, join and external
	 * names are collected in separate calls, each only when resourceType is null or names that
	 * class, and external ones only when not excluded.
	 */
	private void getRecordDefinitionNames(ObjectPropertyMap propertyMap, String resourceType, List<String> absoluteNames, boolean inheritableDefinitionsOnly, boolean excludeExternalRecordDefinitions, String queryExpression) throws ARException {
		Qualification queryQual = null;
		if(StringUtils.isNotBlank(queryExpression)) {
			queryQual = buildQueryExpressionQualification(queryExpression);
			Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(RecordDefinition.class);
			validateQualification(queryQual, recordDefinitionQueryProperties, entityFieldInfoMap);
			queryQual = updateQualification(queryQual, entityFieldInfoMap);
		}
		
		if (inheritableDefinitionsOnly) {
			absoluteNames.addAll(arFormService.getFormNames(ContextUtils.getContext(), 0, 14, null, null,
					propertyMap,queryQual));
		} else {
			if (resourceType == null || resourceType.equals(RegularRecordDefinition.class.getName())) {
				absoluteNames.addAll(arFormService.getFormNames(ContextUtils.getContext(), 0, 1, null, null, propertyMap, queryQual));
			}
			if (resourceType == null || resourceType.equals(JoinRecordDefinition.class.getName())) {
				absoluteNames.addAll(arFormService.getFormNames(ContextUtils.getContext(), 0, 2, null, null, propertyMap, queryQual));
			}
			if ((resourceType == null || resourceType.equals(ExternalRecordDefinition.class.getName())) && !excludeExternalRecordDefinitions) {
				absoluteNames.addAll(arFormService.getFormNames(ContextUtils.getContext(), 0, 8, null, null, propertyMap, queryQual));
			}
		}
	}
	
	
	/**
	 * Turns forms into either full definitions, or maps of the chosen properties when any are
	 * selected. Only regular, join and vendor forms are used. Two selected names are worked out
	 * from the form; all others are read from the converted definition with PropertyUtils. A
	 * property that cannot be read throws 935 with its name.
	 */
	private List<? extends Object> buildRecordDefinitions(List<Form> forms, List<String> propertySelections) {
		List<? extends Object> result = null;
		List<Map<String, Object>> recordPartialDefinitions = null;
		List<RecordDefinition> recordDefinitions = null;
		if (propertySelections != null && !propertySelections.isEmpty()) {
			recordPartialDefinitions = new ArrayList<>();
			result = recordPartialDefinitions;
		} else {
			recordDefinitions = new ArrayList<>();
			result = recordDefinitions;
		}
		for (Form form : forms) {
			if (form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.JOIN || form.getFormType() == Form.FormType.VENDOR) {
				FormToRecordDefinitionConverter formToRecordDefinitionConverter = new FormToRecordDefinitionConverter(form, arAccessControlService, arGroupService, bundleService, arRoleService, expressionService, arConfigurator, arAssociationService, arFormService, containerRepository);	
				RecordDefinition recordDefinition = formToRecordDefinitionConverter.convert();
				if(propertySelections != null && !propertySelections.isEmpty()) {
					Map<String, Object> processAttributesValues = new HashMap<>(); 
					for (String propertyName : propertySelections) {
						try {
							if("customizationPerspective".equals(propertyName)) {
								processCustomizationPerspectiveProperty(processAttributesValues, form);
							} else if("externalDataSourceType".equals(propertyName)) {
								processExternalDataSourceTypeProperty(processAttributesValues, form);
							} else {
								Object value = PropertyUtils.getProperty(recordDefinition, propertyName);
								processAttributesValues.put(propertyName, value);
							}
						} catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
							throw new RxFrameworkException(935, propertyName);
						}
					}
					if(recordPartialDefinitions != null) {
						recordPartialDefinitions.add(processAttributesValues);
					}
				} else if(recordDefinitions != null) {
					recordDefinitions.add(recordDefinition);
				}
			}
		}
		return result;
	}

	/**
	 * Vendor forms with a vendor schema descriptor give "Web Api", others "AR System". Non-vendor
	 * forms get no entry for this property.
	 */
	private void processExternalDataSourceTypeProperty(Map<String, Object> processAttributesValues, Form form) {
		if(form instanceof VendorForm) {
			VendorForm vendorForm = (VendorForm) form;
			if(vendorForm.getVendorSchemaDescriptor() != null) {
				processAttributesValues.put("externalDataSourceType", "Web Api");
			} else {
				processAttributesValues.put("externalDataSourceType", "AR System");
			}
		}
	}

	/**
	 * Reads all the named forms with every part and converts them. An empty name list returns the
	 * immutable empty list without a lookup.
	 */
	private List<? extends Object> getRecordDefinitions(List<String> formNames, List<String> propertySections){
		if (!formNames.isEmpty()) {
			List<Form> forms = new ArrayList<>();
			try {
				forms = arFormService.getForms(ContextUtils.getContext(), 0, null, Collections.EMPTY_SET, formNames, FormGetMultiCriteria.CRITERIA_GET_ALL);
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
			return buildRecordDefinitions(forms, propertySections);
		} 
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Answers a data-page request for record definitions across the given bundles. Predicate
	 * values are parsed with Boolean.valueOf, so a missing value is false and "TRUE" is true.
	 * Names from every bundle are merged and sorted case-insensitively. The page then holds names
	 * only, shallow properties without field lists, or complete definitions, depending on what is
	 * selected.
	 */
	@Override
	public DataPage getRecordDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> dependentBundleIds, Set<String> bundleIdsWithoutRequiredLicenseGrant) {

		DataPage recordDefinitionDataPage = null;

		List<String> propertySelections = dataPageQueryParameters.getPropertySelections();
		try {
			validatePropertySelection(dataPageQueryParameters.getPropertySelections(), recordDefinitionQueryProperties);
			String rxDefinitionsOnly = dataPageQueryParameters.getQueryPredicateValue("rxDefinitionsOnly");
			String inheritableDefinitionsOnly = dataPageQueryParameters.getQueryPredicateValue("inheritableDefinitionsOnly");
			String resourceType = dataPageQueryParameters.getQueryPredicateValue("resourceType");
			
			String excludeAuditRecordDefinitionsQueryParamValue = dataPageQueryParameters.getQueryPredicateValue("excludeAuditRecordDefinitions");
			String excludeExternalRecordDefinitionsQueryParamValue = dataPageQueryParameters.getQueryPredicateValue("excludeExternalRecordDefinitions");
			
			
			boolean excludeAuditRecordDefinitions = StringUtils.isEmpty(excludeAuditRecordDefinitionsQueryParamValue) ? false : Boolean.valueOf(excludeAuditRecordDefinitionsQueryParamValue);
			boolean excludeExternalRecordDefinitions = StringUtils.isEmpty(excludeExternalRecordDefinitionsQueryParamValue) ? false :  Boolean.valueOf(excludeExternalRecordDefinitionsQueryParamValue);
			
			String queryExpression = getQueryExpression(dataPageQueryParameters);	
				
			List<String> recordDefinitionNames = new ArrayList<>();
			for (String dependentBundleId : dependentBundleIds) {
				recordDefinitionNames.addAll(getRecordDefinitionNamesForBundle(dependentBundleId, Boolean.valueOf(rxDefinitionsOnly), Boolean.valueOf(inheritableDefinitionsOnly), resourceType, bundleIdsWithoutRequiredLicenseGrant, excludeAuditRecordDefinitions, excludeExternalRecordDefinitions, queryExpression));
			}
			Collections.sort(recordDefinitionNames, String.CASE_INSENSITIVE_ORDER);
			
			if (isOnlyDefinitionNamePropertySelected(propertySelections)) {
				recordDefinitionDataPage = getRecordDefinitionNamesInDataPage(recordDefinitionNames);
			} else if (areOnlyShallowPropertiesSelected(propertySelections, DEEP_PROPERTIES_IN_DATAPAGE)) {
				recordDefinitionDataPage = getShallowPropertiesInDataPage(dataPageQueryParameters, recordDefinitionNames);
			} else {
				recordDefinitionDataPage = getAllPropertiesInDataPage(dataPageQueryParameters, recordDefinitionNames);
			}

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return recordDefinitionDataPage;
	}

	/**
	 * Lists the names returned with code 12 for the definition named in the "recorddefinition"
	 * predicate, in reversed order. A missing predicate searches with an empty name. The page
	 * count is the number of names.
	 */
	@Override
	public DataPage getRecordDefinitionInheritanceDataPage(DataPageQueryParameters dataPageQueryParameters) 
	{
		DataPage recordDefinitionNameInheritanceAncestorDataPage = null;
		QueryPredicate recordDefinitionPredicate = null;
		String recordDefinitionName = "";

		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

		if (queryPredicatesByName != null) {
			recordDefinitionPredicate = queryPredicatesByName.get("recorddefinition");
		}

		if (recordDefinitionPredicate != null) {
			recordDefinitionName = recordDefinitionPredicate.getRightOperand();
		}

		ObjectPropertyMap propertyMap = new ObjectPropertyMap();
		propertyMap.put(ObjectPropertyName.SMOPROP_RECORD_TYPE,new ValueImpl(1));

		List<String> recordDefinitionNames = new ArrayList<>();

		try {
			recordDefinitionNames = arFormService.getFormNames(ContextUtils.getContext(), 0, 12, recordDefinitionName, null, propertyMap);
			Collections.reverse(recordDefinitionNames);

			recordDefinitionNameInheritanceAncestorDataPage = new DataPage(recordDefinitionNames.size(), recordDefinitionNames);
		} catch (ARException e) {
			LOGGER.debug(e.getMessage(), e);
			throw new RxFrameworkException(e);
		} 
		return recordDefinitionNameInheritanceAncestorDataPage;
	}
	
	
   /**
    * Builds a page from the name-only rows that getDefinitionNamesDataPage returns for the names.
    */
   private DataPage getRecordDefinitionNamesInDataPage(List<String> recordDefinitionNames) {

		List<Map<String, Object>> propertyValueByNames = getDefinitionNamesDataPage(recordDefinitionNames);

		DataPage recordDefinitionNamesDataPage = new DataPage(propertyValueByNames.size(), propertyValueByNames);
		return recordDefinitionNamesDataPage;
   }

	/**
	 * Reads the forms without field and group lists, which is enough when no deep property is
	 * selected. An empty name list gives an empty page without a lookup.
	 */
	private DataPage getShallowPropertiesInDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> recordDefinitionNames) throws ARException {

		DataPage recordDefinitionShallowPropertiesDataPage = null;

		if (recordDefinitionNames.isEmpty()) {

			recordDefinitionShallowPropertiesDataPage = new DataPage(0, Collections.emptyList());
		} else {
		FormGetMultiCriteria formGetMultiCriteria = new FormGetMultiCriteria();
		formGetMultiCriteria.setAllParameters();
		formGetMultiCriteria.setParameter(FormGetMultiCriteria.ParameterIndex.FIELD_LIST, false);
		formGetMultiCriteria.setParameter(FormGetMultiCriteria.ParameterIndex.GROUP_LIST, false);
		formGetMultiCriteria.setParameter(FormGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
				
		List<Form> forms = arFormService.getForms(ContextUtils.getContext(), 0, null, Collections.EMPTY_SET, recordDefinitionNames, formGetMultiCriteria);
		List<? extends Object> propertyValuesByName = buildRecordDefinitions(forms, dataPageQueryParameters.getPropertySelections());
		recordDefinitionShallowPropertiesDataPage = new DataPage(propertyValuesByName.size(), (List) propertyValuesByName);
		}
		return recordDefinitionShallowPropertiesDataPage;
	}

	/**
	 * Reads the forms with every part, so deep properties such as field definitions and
	 * permissions are filled. An empty name list gives an empty page.
	 */
	private DataPage getAllPropertiesInDataPage(DataPageQueryParameters dataPageQueryParameters, List<String> recordDefinitionNames) throws ARException {

		DataPage recordDefinitionAllPropertiesDataPage = null;

		if (recordDefinitionNames.isEmpty()) {

			recordDefinitionAllPropertiesDataPage = new DataPage(0, Collections.emptyList());
		} else {

			List<Form> forms = arFormService.getForms(ContextUtils.getContext(), 0, null, Collections.EMPTY_SET, recordDefinitionNames, FormGetMultiCriteria.CRITERIA_GET_ALL);
			List<? extends Object> propertyValuesByName = buildRecordDefinitions(forms, dataPageQueryParameters.getPropertySelections());
			recordDefinitionAllPropertiesDataPage = new DataPage(propertyValuesByName.size(), (List) propertyValuesByName);
		}

		return recordDefinitionAllPropertiesDataPage;
	}

	/**
	 * Makes a change-type dynamic group for each dynamic-group field of the form whose group does
	 * not exist yet. Field id 112 is always skipped. The group id, name and long name all come
	 * from the field id, so field id n gives a group named "n".
	 */
	private void createDynamicGroups(Form form) throws ARException {
		
		Map<Integer, Field> fields = form.getUnmodifiableFields();
		for (int fieldId : fields.keySet()) {
			if (ArSupportedFields.isDynamicGroupField(fieldId)) {
				if (fieldId == 112 || arGroupService.isGroupExist(ContextUtils.getContext(), fieldId)) 
				{
					continue;
				}			
					GroupImpl group = new GroupImpl();
					group.setGroupId(fieldId);
					group.setGroupName(fieldId+"");
					group.setGroupType(GroupType.CHANGE);
					group.setLongGroupName(fieldId + "");
					group.setComments("Security Label Dynamic Group");
					group.setGroupCategory(GroupCategoryType.DYNAMIC);
					arGroupService.create(ContextUtils.getContext(), group);
			}
		}
	}
	
	
	/**
	 * Renames a definition within its bundle. The new name is validated and trimmed, and the form
	 * is read without extra parts. The rename is refused when event statistics use the form or the
	 * caller's overlay group differs from the form's. Only NEWNAME is written.
	 */
	@Override
	public void rename(String name, String newName) {
		try {			
			validateIsScopedToSameBundle(name, newName);
			String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
			CallContext callContext = ContextUtils.getContext();
			FormGetCriteria formGetCriteria = new FormGetCriteria();
			formGetCriteria.setAllParameters(false);
			Form form = arFormService.getForm(callContext, Definition.buildAbsoluteName(name), formGetCriteria, null);			
			checkEventStatisticsRecordDefinition(form);
			validateIsEqualOverlayGroup(Integer.toString(callContext.getOverlayGroup()), Integer.toString(form.getOverlayGroupId()));
			form.setNewName(Definition.buildAbsoluteName(validNewName));
			FormSetCriteria formSetCriteria = new FormSetCriteria();
			formSetCriteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, true);
			arFormService.setForm(ContextUtils.getContext(), form, formSetCriteria);
		}
		catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}
	
	/**
	 * Returns the ids of the form's fields, leaving out those ArSupportedFields marks as ignored.
	 */
	@Override
	public List<Integer> getRecordDefinitionFieldIds(String recordDefinitionName) {
		List<Integer> fieldIds = new ArrayList<>();
		try {
			FormGetCriteria formGetCriteria = new FormGetCriteria();
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.FIELD_LIST, true);
			Form form = arFormService.getForm(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(recordDefinitionName), formGetCriteria, null);
			Map<Integer, Field> fieldsByFieldId = form.getUnmodifiableFields();
			if(fieldsByFieldId != null) {
				for(Field arField: fieldsByFieldId.values()){					
					if(ArSupportedFields.isFieldIgnored(arField)){
						continue;
					}
					fieldIds.add(arField.getId());
				}
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}			
		return fieldIds;
	}
	
	@Override
	public String getId(String guid) {
	    String id = null;
	    try {
            id = arFormService.getNameByGuid(guid);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
		return id;
	}

	@Override
	public String getGuidByName(String name) {
        String guid = null;
		try {
			guid = arFormService.getGuidByName(name);
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
		return guid;
	}

	@Override
	public void update(RecordDefinition recordDefinition) {
		update(recordDefinition, true);
	}
	
	/**
	 * A definition scoped to its bundle gets all four overlay flags turned off before conversion.
	 * Other scopes keep the flags the caller set.
	 */
	private void restrictOverlays(RecordDefinition definition) {
		if(definition.getScope() == Scope.BUNDLE) {
			definition.setAllowFieldsOverlay(false);
			definition.setAllowIndexesOverlay(false);
			definition.setAllowOtherPropertiesOverlay(false);
			definition.setAllowPermissionsOverlay(false);
		}
	}

	@Override
	protected void restrictAllOverlays(Definition defintion) {
		RecordDefinition recordDef = (RecordDefinition) defintion;
		if (recordDef.getAllowFieldsOverlay() || recordDef.getAllowIndexesOverlay() || recordDef.getAllowOtherPropertiesOverlay() || recordDef.getAllowPermissionsOverlay()) {
			ContextUtils.getContext().addMessage(1, 6131, defintion.getName());
		}
		recordDef.setAllowFieldsOverlay(false);
		recordDef.setAllowIndexesOverlay(false);
		recordDef.setAllowOtherPropertiesOverlay(false);
		recordDef.setAllowPermissionsOverlay(false);
	}

	/**
	 * Only a target storage type whose name contains "LocalizedCharacterField" causes a
	 * conversion, of the one field from character to localized character. Any other type, or null,
	 * does nothing.
	 */
	@Override
	public void convertFieldDataType(String recordDefinitionName, int fieldId, String newStorageType) {
		try {		
			if (newStorageType != null) {
				if (newStorageType.contains("LocalizedCharacterField")) {
					SortedSet<Integer> fieldsToConvert = new TreeSet<>();
					fieldsToConvert.add(fieldId);
					arFormService.convertCharFieldToLocalizedCharField(ContextUtils.getContext(), RecordDefinition.buildAbsoluteName(recordDefinitionName), fieldsToConvert);
				}
			}
		} catch (ARException ex) {
			throw new RxFrameworkException(ex);
		}
	}

	private void handleAliasMappings(RecordDefinition recordDefinition) throws ARException{
      aliasMappingHandler.createAliasMapping(ContextUtils.getContext(), recordDefinition);
	}
	
	/**
	 * For an external definition, no field may map to an external field id that a security label
	 * also maps to. The first clash throws ARException(2, 5154) with that id. No labels, or labels
	 * without mappings, pass.
	 */
	private void validateSecurityLabels(RecordDefinition recordDefinition) throws ARException {
		if(recordDefinition instanceof ExternalRecordDefinition) {
			List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
			if(securityLabels == null) {
				return;
			}
			List<String> securityLabelExternalFieldIds = new ArrayList<>();
			for(SecurityLabel securityLabel: securityLabels) {
				ExternalSecurityLabelMapping securityLabelMapping = (ExternalSecurityLabelMapping) securityLabel.getSecurityLabelMapping();
				if(securityLabelMapping != null) {
					securityLabelExternalFieldIds.add(securityLabelMapping.getExternalFieldId());
				}
			}
			if(!securityLabelExternalFieldIds.isEmpty()) {
				List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
				for(FieldDefinition<? extends StorageType> fieldDefinition: fieldDefinitions) {
					ExternalRecordDefinitionFieldMapping fieldMapping = (ExternalRecordDefinitionFieldMapping) fieldDefinition.getFieldMapping();
					if(fieldMapping != null) {
						String extrenalFieldId = fieldMapping.getExternalFieldId();
						if(StringUtils.isNotBlank(extrenalFieldId) &&securityLabelExternalFieldIds.contains(extrenalFieldId)) {
							throw new ARException(2, 5154, extrenalFieldId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Checks the record permissions and then each field's permissions for duplicate owners, using
	 * validateDuplicatePermission from the superclass.
	 */
	protected void validatePermission(RecordDefinition recordDefinition) {
		validateRecordPermission(recordDefinition);
		validateFieldPermission(recordDefinition);
	}

	/**
	 * Gathers the owner ids of the record permissions, duplicates included, so the duplicate check
	 * can see them.
	 */
	protected void validateRecordPermission(RecordDefinition recordDefinition) {
		List<RecordDefinitionPermission> recordDefinitionPermissions = recordDefinition.getPermissions();
		if(CollectionUtils.isNotEmpty(recordDefinitionPermissions)) {
			List<PermissionOwnerId> permissions = new ArrayList<>();
			for(RecordDefinitionPermission recordPermission:recordDefinitionPermissions) {
				permissions.add(recordPermission.getOwnerId());
			}
			validateDuplicatePermission(permissions);		
		}

	}

	/**
	 * Runs the duplicate-owner check field by field, so the same owner on two different fields is
	 * allowed.
	 */
	protected void validateFieldPermission(RecordDefinition recordDefinition) {
		List<FieldDefinition<? extends StorageType>> fieldDefinitions = recordDefinition.getFieldDefinitions();
		for(FieldDefinition<? extends StorageType> fieldDefinition: fieldDefinitions) {
			List<FieldDefinitionPermission> fieldDefinitionPermissions = fieldDefinition.getPermissions();
			if(CollectionUtils.isNotEmpty(fieldDefinitionPermissions)) {
				List<PermissionOwnerId> permissions = new ArrayList<>();
				for(FieldDefinitionPermission fieldPermission:fieldDefinitionPermissions) {
					permissions.add(fieldPermission.getOwnerId());
				}
				validateDuplicatePermission(permissions);		
			}
		}
	}
	/**
	 * Re-adds the main form to the cache, then the audit target and the archive target forms when
	 * they are named and can be read. Audit and archive info of other types are not followed.
	 */
	@Override
	public void reCacheDefinition(Definition definition) throws ARException {
		String formName = definition.getName();
		Form mainForm = arFormService.getForm(ContextUtils.getContext(), formName);
		if(mainForm != null) {
			arFormService.reAddToCache(formName);
			
			if(mainForm.getAuditInfo() instanceof MainFormAuditInfo) {
				MainFormAuditInfo auditInfo = (MainFormAuditInfo) mainForm.getAuditInfo();
				if(auditInfo != null && StringUtils.isNotBlank(auditInfo.getAuditDest())) {
					String auditFormName = auditInfo.getAuditDest();
					Form auditForm = arFormService.getForm(ContextUtils.getContext(), auditFormName);
					if(auditForm != null) {
						arFormService.reAddToCache(auditFormName);
					}
				}
			}
			
			if(mainForm.getArchiveInfo() instanceof ArchiveSourceDef) {
				ArchiveSourceDef archiveInfo = (ArchiveSourceDef) mainForm.getArchiveInfo();
				if(archiveInfo != null && StringUtils.isNotBlank(archiveInfo.getArchiveDest())) {
					String archiveFormName = archiveInfo.getArchiveDest();
					Form archiveForm = arFormService.getForm(ContextUtils.getContext(), archiveFormName);
					if(archiveForm != null) {
						arFormService.reAddToCache(archiveFormName);
					}
				}
			}
		}
	}
}
