/*
 * Builds a RecordDefinition from one Form and chooses a regular, join or external definition from
 * the form type. convert() creates the subtype, and updateRecordDefition then fills the shared
 * attributes in a fixed order: metadata, permissions, field definitions, security labels,
 * overlays, audit, sorting and similar settings. Type-specific parts such as indexes, inheritance,
 * join criteria, vendor table details and confidentiality are added after that. Each form field
 * goes through a storage-type converter and becomes a field definition, with its own permissions,
 * overlay settings and source mapping. The thread's call context decides whether permissions are
 * filled (admin users only), whether audit associations are resolved or kept as exported keys, and
 * whether field failures go to the migration validation log.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.domain.AssociatedAuditField;
import com.zaldetra.arsys.rx.services.record.domain.ConfidentialDataDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.ExternalSecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.record.domain.IndexDefinition;
import com.zaldetra.arsys.rx.services.record.domain.InheritanceDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.JoinSecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionAuditDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermission;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RxSortInfo;
import com.zaldetra.arsys.rx.services.record.domain.SearchRelevancyType;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.record.domain.VendorSchemaDescriptor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.bundle.migration.BundleValidationLog;
import com.zaldetra.arsys.server.rx.services.bundle.migration.ObjectValidationLog;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.OverlayUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Wraps a single form given at construction. The only mutable state is the customization flag
 * below, so one instance is meant to be used for one form.
 */
public final class FormToRecordDefinitionConverter extends ArConverter implements Converter<RecordDefinition>
{

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FormToRecordDefinitionConverter.class);
	private final Form form;
	private final BundleService bundleService;
	private final ExpressionService expressionService;
	/**
	 * Starts false. Becomes true as soon as any converted field definition allows other-property
	 * or permission overlays. It is never reset, so repeated convert() calls keep the value.
	 */
	private boolean allowFieldDefinitionsCustomizations;
	private final AssociationService associationService;
	private final FormService formService;
	private final ContainerRepository containerRepository;

	public FormToRecordDefinitionConverter(Form form, AccessControlService arAccessControlService,
										   GroupService arGroupService, BundleService bundleService, RoleService arRoleService,
										   ExpressionService expressionService, Configurator configurator,
		AssociationService arAssociationService, FormService formService, ContainerRepository containerRepository)
	{
		// The base class receives the configurator and the group and role services. The
		// getGroupName and getRoleName calls below run on it.
		super(configurator, arGroupService, arRoleService);
		this.form = form;
		this.bundleService = bundleService;
		this.expressionService = expressionService;
		this.associationService = arAssociationService;
		this.formService = formService;
		this.containerRepository = containerRepository;
	}

	/**
	 * Returns a new definition on every call. A form type that is not REGULAR, JOIN or VENDOR gets
	 * the empty regular definition created first, so the result is never null. Indexes and
	 * inheritance apply only to regular forms. Confidential data applies to regular and join
	 * forms, never to vendor forms.
	 */
	public RecordDefinition convert()
	{
		// This default is returned unchanged for any unmatched form type. It has no name, fields
		// or permissions.
		RecordDefinition recordDefinition = new RegularRecordDefinition();
		if (form.getFormType() == Form.FormType.REGULAR)
		{
			RegularRecordDefinition regularRecordDefinition = new RegularRecordDefinition();
			// Common attributes are set before the subtype-specific ones. An ARException in any
			// common step comes out of convert() as an RxFrameworkException, and the partly built
			// definition is discarded.
			updateRecordDefition(regularRecordDefinition);
			setIndexDefinitions(regularRecordDefinition);
			setInheritanceInfo(regularRecordDefinition);

			// set ConfidentialDataDescriptor
			setConfidentialDataDescriptor(regularRecordDefinition);
			
			recordDefinition = regularRecordDefinition;

		}
		else if (form.getFormType() == Form.FormType.JOIN)
		{
			JoinForm joinForm = (JoinForm) form;
			JoinRecordDefinition joinRecordDefinition = new JoinRecordDefinition();
			updateRecordDefition(joinRecordDefinition);
			joinRecordDefinition.setPrimaryRecordDefinitionName(joinForm.getMemberAName());
			joinRecordDefinition.setSecondaryRecordDefinitionName(joinForm.getMemberBName());

			// JoinOption NONE maps to an inner join. Every other join option maps to an outer
			// join.
			joinRecordDefinition.setJoinType(
				joinForm.getJoinOption() == JoinForm.JoinOption.NONE ? JoinRecordDefinition.JoinType.INNER
					: JoinRecordDefinition.JoinType.OUTER);

			// Gives the expression service both member form names, so that field references in the
			// join qualification can be rendered as text against the two joined definitions.
			ExpressionContext expressionContext = new ExpressionContext(joinForm.getMemberBName(), null,
				joinForm.getMemberAName());

			// The returned text, not the Qualification object, is stored as the join criteria.
			String strQual = expressionService.formatConditionExpression(expressionContext,
				joinForm.getJoinQualification());
			joinRecordDefinition.setJoinCriteria(strQual);

			// set ConfidentialDataDescriptor
			setConfidentialDataDescriptor(joinRecordDefinition); 
			
			recordDefinition = joinRecordDefinition;
		}
		else if (form.getFormType() == Form.FormType.VENDOR)
		{
			VendorForm vendorForm = (VendorForm) form;

			ExternalRecordDefinition externalRecordDefinition = new ExternalRecordDefinition();
			updateRecordDefition(externalRecordDefinition);

			// The vendor name becomes the data source name, and the vendor table name is copied as
			// is.
			externalRecordDefinition.setDataSourceName(((VendorForm) form).getVendorName());
			externalRecordDefinition.setTableName(vendorForm.getTableName());
			// A blank descriptor is skipped and leaves the descriptor unset. Otherwise the JSON
			// text is deserialized with Jackson into VendorSchemaDescriptor.
			if (StringUtils.isNotBlank(vendorForm.getVendorSchemaDescriptor()))
			{
				try
				{
					externalRecordDefinition.setVendorSchemaDescriptor(new ObjectMapper()
						.readValue(vendorForm.getVendorSchemaDescriptor(), VendorSchemaDescriptor.class));
				}
				catch (IOException e)
				{
					// A parse failure only logs this message, without the exception. Conversion
					// goes on and the descriptor stays unset.
					LOGGER.error("Error in deserialize to VendorSchemaDescriptor");
				}
			}
			recordDefinition = externalRecordDefinition;
		}

		return recordDefinition;
	}

	/**
	 * Runs the shared population steps in a set order. Every step after
	 * setRecordDefinitionMetadata reads only the form and writes only the given definition. The
	 * one exception is the customization flag changed during field conversion. Each checked
	 * ARException becomes the unchecked RxFrameworkException, so convert() declares no checked
	 * exceptions.
	 */
	private void updateRecordDefition(RecordDefinition recordDefinition)
	{
		try
		{
			recordDefinition.setName(form.getName());
			recordDefinition.setGuid(form.getGuid());
			recordDefinition.setDeveloperId(form.getDeveloperIdProp());
			// Maps the form's scope enum by ordinal position. Reordering constants in either enum
			// silently changes which Scope is chosen.
			recordDefinition.setScope(Scope.get(form.getScope().ordinal()));
			recordDefinition.setInternal(form.isInternal());

			// Metadata is set first. Later steps do not overwrite owner, description or the record
			// type name.
			setRecordDefinitionMetadata(recordDefinition);

			setDefaultValueOfCoreField(recordDefinition);

			setRecordDefinitionPermissions(recordDefinition);

			setRecordDefinitionFullPermissions(recordDefinition);

			// Field definitions are built before security labels. Dynamic group fields are skipped
			// here and handled by setRecordDefinitionSecurityLabels.
			setFieldDefinitionsOfRecordDefinition(recordDefinition);

			setRecordDefinitionSecurityLabels(recordDefinition);

			setSearchRelevancyFields(recordDefinition);

			setRowSecurityPropagation(recordDefinition);

			setRecordDefinitionOverlayDescriptor(recordDefinition);

			setRecordDefinitionAuditDescriptor(recordDefinition);

			setSortInfo(recordDefinition);

			setDisplayFieldIdInAssociation(recordDefinition);

			setSaaSAdminOnly(recordDefinition);
		}
		catch (ARException ex)
		{
			throw new RxFrameworkException(ex);
		}
	}

	/**
	 * The global-scope flag is taken from the form only when no bundle id can be read from the
	 * form name. For a bundle-qualified name the setter still runs, with null.
	 */
	private void setSaaSAdminOnly(RecordDefinition recordDefinition)
	{
		Boolean saasAdminOnly = null;
		String bundleId = Definition.getBundleIdFromDefinitionName(form.getName());
		if (StringUtils.isEmpty(bundleId))
		{
			saasAdminOnly = form.isSaaSAdminOnly();
		}
		recordDefinition.setGlobalScope(saasAdminOnly);
	}

	/**
	 * Main-form audit info yields a full audit descriptor. A regular shadow (audit) form instead
	 * records the name of the form it audits. A null or other kind of audit info leaves both
	 * unset.
	 */
	private void setRecordDefinitionAuditDescriptor(RecordDefinition recordDefinition) throws ARException
	{
		AuditInfo auditInfo = form.getAuditInfo();
		if (auditInfo != null)
		{
			if (auditInfo instanceof MainFormAuditInfoImpl)
			{
				MainFormAuditInfoImpl mainFormAuditInfoImpl = (MainFormAuditInfoImpl) auditInfo;
				RecordDefinitionAuditDescriptor recordDefinitionAuditDescriptor =
					new RecordDefinitionAuditDescriptor();
				recordDefinitionAuditDescriptor
					.setAuditRecordDefinitionName(mainFormAuditInfoImpl.getAuditDest());
				// The destination form name and the enabled flag come from the audit info.
				// Associated audit fields are resolved next through the association service.
				recordDefinitionAuditDescriptor.setIsEnabled(mainFormAuditInfoImpl.isEnable());
				setAssociatedAuditFieldsByAssociationGuid(mainFormAuditInfoImpl,
					recordDefinitionAuditDescriptor);

				// The descriptor is attached before its criteria are set. The later setter works
				// on the same object, so the attached descriptor still gets the criteria.
				recordDefinition.setAuditDescriptor(recordDefinitionAuditDescriptor);
				Qualification qual = mainFormAuditInfoImpl.getQualifier();
				if (qual != null)
				{
					// The qualifier is formatted with only this form's name as context, because
					// audit criteria refer to fields of this form.
					ExpressionContext expressionContext =
						new ExpressionContext(form.getName(), null, null);

					String strQual =
						expressionService.formatConditionExpression(expressionContext, qual);
					recordDefinitionAuditDescriptor.setAuditDataCriteria(strQual);
				}
				else
				{
					// Explicitly clears the criteria when the audit info has no qualifier.
					recordDefinitionAuditDescriptor.setAuditDataCriteria(null);
				}
			}
			else if (auditInfo instanceof RegularShadowFormAuditInfoImpl)
			{
				String sourceFormName = ((RegularShadowFormAuditInfoImpl) auditInfo).getMainForm();
				recordDefinition.setAuditSourceRecordDefinitionName(sourceFormName);
			}
		}
	}

	/**
	 * Rebuilds the audit info's map of field sets, keying it by association name instead of the
	 * stored key. If the source map is null, the descriptor's map is left untouched. Entries whose
	 * association cannot be resolved outside export mode are dropped, together with their fields.
	 */
	private void setAssociatedAuditFieldsByAssociationGuid(MainFormAuditInfo mainFormAuditInfo,
														   RecordDefinitionAuditDescriptor recordDefinitionAuditDescriptor)
		throws ARException
	{
		if (mainFormAuditInfo.getAssociatedAuditFieldsByAssociationGuid() != null)
		{
			Map<String, Set<AssociatedAuditField>> associatedAuditFieldsByAssociationGuid =
				new HashMap<String, Set<AssociatedAuditField>>();
			for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> entry : mainFormAuditInfo
				.getAssociatedAuditFieldsByAssociationGuid().entrySet())
			{
				Set<AssociatedAuditField> associatedAuditFields =
					new HashSet<AssociatedAuditField>();

				String associationFQN = null;
				Association association = null;
				// In export mode the stored key is kept as the name and no lookup is made.
				// Otherwise the key is looked up, and the association's name becomes the key.
				if (ContextUtils.getContext().isExport())
				{
					associationFQN = entry.getKey();
				}
				else
				{
					association = getAssociationByGuid(entry.getKey());
					if (association != null)
					{
						associationFQN = association.getName();
					}
				}

				if (associationFQN != null)
				{
					// Recomputed with a null check on the context. It stays false when there is no
					// context.
					boolean isExport = false;

					if (ContextUtils.getContext() != null)
					{
						isExport = ContextUtils.getContext().isExport();
					}

					for (AssociatedAuditFieldInfo associatedAuditFieldInfo : entry.getValue())
					{
						// Every field gets the form's last update time, along with the source
						// field id, field id, field name and source node.
						AssociatedAuditField associatedAuditField =
							new AssociatedAuditField(associatedAuditFieldInfo.getSourceFieldId(),
								associatedAuditFieldInfo.getFieldId(),
								associatedAuditFieldInfo.getFieldName(),
								associatedAuditFieldInfo.getSourceNode(), form.getLastUpdateTime());

						/**
						 * Now need to set the mapped Field IDs for AssociatedAuditField
						 */
						if (!isExport && association != null
							&& association.getAssociationType() == AssociationType.DIRECT)
						{
							DirectAssociation directAssociation = (DirectAssociation) association;
							List<Integer> keys = null;
							// A source node of exactly "nodeA" takes the association's foreign
							// keys. Any other value takes its primary keys.
							if (associatedAuditField.getSourceNode().equals("nodeA"))
							{
								keys = directAssociation.getForeignKeys();

							}
							else
							{
								keys = directAssociation.getPrimaryKeys();
							}

							associatedAuditField.setMappedFieldIds(keys);
						}

						associatedAuditFields.add(associatedAuditField);
					}
					// Two stored keys that resolve to the same association name overwrite each
					// other. The set processed later wins.
					associatedAuditFieldsByAssociationGuid.put(associationFQN,
						associatedAuditFields);
				}
			}
			recordDefinitionAuditDescriptor
				.setAssociatedAuditFieldsByAssociationName(associatedAuditFieldsByAssociationGuid);
		}
	}

	/**
	 * Returns null instead of throwing when the association does not exist, and logs a warning.
	 */
	private Association getAssociationByGuid(String associationGuid)
	{
		try
		{
			Association association = associationService.getAssociationByGuid(associationGuid);
			return association;
		}
		catch (ARException ex)
		{
			LOGGER.warn(new StringBuilder("Association does not exist: ").append(associationGuid).toString());
			final CallContext context = ContextUtils.getContext();
			// The lookup failure's status is added to the context messages only on the
			// record-definition REST endpoint with the "get" API short name. Other callers get the
			// null result and nothing more.
			if (context.getRestUrl() != null && context.getRestUrl().contains("rx/application/record/recorddefinition")
				&& context.getApiShortName().equals("get"))
			{
				context.addMessages(ex.getLastStatus());
			}
			return null;
		}
	}

	/**
	 * Copies the specific association names followed for "rowSecurity" into a new list. If there
	 * is no such entry, or it has no names, propagations stay unset.
	 */
	private void setRowSecurityPropagation(RecordDefinition recordDefinition)
	{
		AssociationsToFollow assocToFollow =
			form.getAssociationsToFollowForType("rowSecurity");

		if (assocToFollow != null && assocToFollow.getSpecificAssociationNames() != null)
		{
			List<String> rowPropagations = new ArrayList<String>(assocToFollow.getSpecificAssociationNames());
			recordDefinition.setRowSecurityPropagations(rowPropagations);
		}
	}

	/**
	 * Non-admin users never get permissions, and the property stays unset. Admin users always get
	 * a list, which is empty when the form has no permission items.
	 */
	private void setRecordDefinitionPermissions(RecordDefinition recordDefinition)
	{
		if (ContextUtils.getContext().isAdminUser())
		{
			List<RecordDefinitionPermission> resultPermissionList = new ArrayList<>();
			// The empty list is attached before filling. getArFormPermissions adds to this same
			// list, so the definition sees the entries.
			recordDefinition.setPermissions(resultPermissionList);

			// get all the group permission list
			Collection<PermissionItem<FormPermissionLevel>> permissionList = form.getPermissions();
			if (permissionList == null)
			{
				return;
			}

			getArFormPermissions(resultPermissionList, permissionList);
		}

	}

	/**
	 * Turns each form permission item into an owner and a type, adding them to the list passed in.
	 * A negative group id means a role and any other id (zero included) a group. For example, id
	 * -5 on a non-Rx form whose application owner is 0 gives a ROLE owner with value -5 and no
	 * name. Items whose permission level does not map to a RecordDefinitionPermissionType are
	 * dropped.
	 */
	private void getArFormPermissions(List<RecordDefinitionPermission> resultPermissionList,
									  Collection<PermissionItem<FormPermissionLevel>> permissionList)
	{

		// iterate over the permission list
		for (PermissionItem<FormPermissionLevel> permissionItem : permissionList)
		{
			RecordDefinitionPermission permissionItemToAdd = new RecordDefinitionPermission();

			PermissionOwnerId permissionOwnerId = new PermissionOwnerId();
			permissionOwnerId.setValue(permissionItem.getGroupId());

			if (permissionItem.getGroupId() < 0)
			{
				// ROLE
				permissionOwnerId.setType(PermissionObjectType.ROLE);

				// The application name decides how a role id is resolved to a role name. It stays
				// empty when none can be found.
				String applicationName = StringUtils.EMPTY;
				// Rx definitions take the bundle id from their own name. Other forms use the
				// application owner, if one is set (non-zero).
				if (form.isRxDefinition())
				{
					applicationName = Definition.getBundleIdFromDefinitionName(form.getName());
				}
				else if (form.getAppOwner() != 0)
				{
					applicationName = form.getAppOwnerName();
					try
					{
						// The owner name stored on the form is used when present. Only a blank
						// name triggers the container lookup.
						if (StringUtils.isBlank(applicationName))
						{
							Container c = containerRepository.get(form.getAppOwner());
							applicationName = c.getAppOwnerName();
						}
					}
					catch (ARException ex)
					{
						// A failed container lookup is logged at debug level only. The role keeps
						// its id but gets no name.
						LOGGER.debug(
							new StringBuilder("Exception in resolving application name for ").append(form.getName())
								.toString(),
							ex);
					}
				}

				// get permission Object name
				if (StringUtils.isNotBlank(applicationName))
				{
					String roleName = getRoleName(permissionItem.getGroupId(), applicationName);
					permissionOwnerId.setName(roleName);
				}
			}
			else
			{
				// GROUP
				permissionOwnerId.setType(PermissionObjectType.GROUP);

				// get permission Object name
				String groupName = getGroupName(permissionItem.getGroupId());
				permissionOwnerId.setName(groupName);
			}

			permissionItemToAdd.setOwnerId(permissionOwnerId);

			// add permission type
			final RecordDefinitionPermissionType permissionType =
				RecordDefinitionPermissionType.getEnum(permissionItem.getPermissionLevel().getTypeValue());

			// An unknown permission level drops the whole item, so the result can be shorter than
			// the form's permission list.
			if (permissionType != null)
			{
				permissionItemToAdd.setType(permissionType);
				resultPermissionList.add(permissionItemToAdd);
			}
		}
	}

	/**
	 * Same flow as setRecordDefinitionPermissions, but it reads the form's full permission list
	 * and stores the result as full permissions.
	 */
	private void setRecordDefinitionFullPermissions(RecordDefinition recordDefinition)
	{
		if (ContextUtils.getContext().isAdminUser())
		{
			List<RecordDefinitionPermission> resultPermissionList = new ArrayList<>();
			recordDefinition.setFullPermissions(resultPermissionList);

			// get all the group permission list
			Collection<PermissionItem<FormPermissionLevel>> permissionList = form.getFullPermissions();
			if (permissionList == null)
			{
				return;
			}

			getArFormPermissions(resultPermissionList, permissionList);

		}
	}

	/**
	 * Builds one field definition per form field, in the iteration order of the form's field map.
	 * Failures are per field. A field whose conversion throws is left out and recorded for
	 * migration, and the other fields still convert. For audit shadow forms, the source form is
	 * loaded first so that its associated audit field ids can grant permission editing.
	 */
	private void setFieldDefinitionsOfRecordDefinition(RecordDefinition recordDefinition) throws ARException
	{
		Form sourceForm = null;
		List<Integer> associatedFieldsFromSource = new ArrayList<Integer>();
		if (form.isAuditShadowForm())
		{
			AuditInfo auditInfo = form.getAuditInfo();
			if (auditInfo instanceof RegularShadowFormAuditInfoImpl)
			{
				String sourceFormName = ((RegularShadowFormAuditInfoImpl) form.getAuditInfo()).getMainForm();
				// An ARException from this lookup is not caught here. It ends the whole conversion
				// through updateRecordDefition's wrapper.
				sourceForm = this.formService.getForm(ContextUtils.getContext(), sourceFormName);
				associatedFieldsFromSource = getAssociatedFields(sourceForm);
			}
		}
		Map<Integer, com.zaldetra.arsys.domain.field.Field> fieldsByFieldId = form.getUnmodifiableFields();
		if (fieldsByFieldId != null)
		{
			for (com.zaldetra.arsys.domain.field.Field arField : fieldsByFieldId.values())
			{
				// exclude the fields which should not be visible to the user.
				if (ArSupportedFields.isDynamicGroupField(arField.getId()) || ArSupportedFields.isFieldIgnored(arField))
				{
					// dynamic field are migrated to security label
					continue;
				}
				// Fields whose data type has no storage-type converter are skipped with only a
				// debug message. They do not count as failures.
				final ArFieldToStorageTypeConverter converter = ArFieldToStorageTypeConverter.create(arField);
				if (converter == null)
				{
					LOGGER.debug(String.format("Missing convertor for field '%s (%d)' with data type '%s'.",
						arField.getName(), arField.getId(), arField.getDataType()));
				}
				else
				{
					// Every step inside this try is guarded, including the casts to join or vendor
					// mappings. Any exception skips this field only.
					try
					{
						final StorageType storageType = converter.convert();
						final FieldDefinition<? extends StorageType> fieldDefinition =
							FieldConverterUtil.buildFieldDefinition(bundleService, storageType);

						// The field's full permissions become the definition's permissions, and
						// its plain permissions become the explicit permissions. Both are filled
						// only for admin users.
						addFieldDefinitionPermissions(arField, fieldDefinition);
						addFieldDefinitionExplicitPermissions(arField, fieldDefinition);

						fieldDefinition.setFieldTypeName(getFieldTypeName(arField));

						// The server-managed JSON metadata value, if present, is applied as the
						// field's custom properties from its string form.
						SMObjectPropertyMap smObjectPropertyMap = arField.getServerManagedProperties();
						com.zaldetra.arsys.domain.value.Value properties =
							smObjectPropertyMap.get(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA);

						if (properties != null)
						{
							fieldDefinition.setCustomPropertiesFromString(properties.toString());
						}

						setIdentityFieldProperty(fieldDefinition, arField);
						setFieldDefinitionOverlayDescriptor(fieldDefinition, arField);

						// Runs after the overlay step, which hands the field definition to
						// OverlayUtils. Overlay flags set there are therefore visible to this
						// check.
						setAllowFieldDefinitionsCustomizationProperty(fieldDefinition);

						// Only matters for audit shadow forms. The list comes from the source
						// form, and it is empty for other forms.
						setAllowPermissionsEditProperty(associatedFieldsFromSource, fieldDefinition, arField);
						// set developer id of field
						fieldDefinition.setDeveloperId(arField.getDeveloperIdProp());

						// The form's type decides the mapping. Regular forms get no field mapping.
						if (form instanceof JoinForm)
						{

							final JoinFieldMapping fieldMapping = (JoinFieldMapping) arField.getFieldMap();
							final JoinRecordDefinitionFieldMapping recordDefFieldMapping =
								new JoinRecordDefinitionFieldMapping();
							// A join map index value of 0 means the primary definition. Every
							// other value means the secondary one.
							recordDefFieldMapping.setSource(
								fieldMapping.getIndex().value() == 0
									? JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION
									: JoinRecordDefinitionFieldMapping.SourceType.SECONDARY_RECORD_DEFINITION);
							recordDefFieldMapping.setSourceFieldId(fieldMapping.getFieldId());

							fieldDefinition.setFieldMapping(recordDefFieldMapping);

						}
						else if (form instanceof VendorForm)
						{
							// Vendor fields map to a column by their external field name only.
							final VendorFieldMapping vendorFieldMapping =
								(VendorFieldMapping) arField.getFieldMap();
							final ExternalRecordDefinitionFieldMapping recordDefFieldMapping =
								new ExternalRecordDefinitionFieldMapping(
									vendorFieldMapping.getExternalFieldName());

							fieldDefinition.setFieldMapping(recordDefFieldMapping);

						}
						// Adds to the list the definition already holds. The field is added only
						// after every setter above has succeeded.
						recordDefinition.getFieldDefinitions().add(fieldDefinition);
					} catch (Exception e) {
						recordErrorForMigration(e, arField);
					}
				}
			}
		}
	}

	/**
	 * Records a field that failed to convert, but only when the context has a non-blank migration
	 * mode. Outside migration mode the failure leaves no trace. Any error while recording is
	 * swallowed, so reporting can never stop the conversion.
	 */
	private void recordErrorForMigration(Exception e, com.zaldetra.arsys.domain.field.Field arField)
	{
		try {
			if (StringUtils.isNotBlank(ContextUtils.getContext().getMigrationMode())) {
				LOGGER.error("Exception in setFieldDefinitionsOfRecordDefinition for field {} {}",
					arField.getName(), arField.getId(), e);
				// The validation log is read from a thread-local under this key. If the key is
				// absent, only the error log line is written.
				BundleValidationLog bvl = (BundleValidationLog) ThreadLocalContext
					.getValue("bundle-migration-validation-details");
				if (bvl != null) {
					ObjectValidationLog ovl = new ObjectValidationLog(form.getName(), StructItemInfo.Type.RECORD_DEFINITION,
						String.format("Field Not imported %s-[%s]", String.valueOf(arField.getId()), arField.getName()),
						"Re-Create the Field.");
					bvl.getMigrationValidationLogs().add(ovl);
				}
			}
		}catch (Exception e1){
			// Continue
		}

	}

	/**
	 * Allows permission editing on an audit shadow form's field in three cases: the field carries
	 * the audit-association property, it is one of the five core audit fields, or it appears among
	 * the source form's associated audit field ids. In every other case the property is not
	 * touched. It is not set to false.
	 */
	private void setAllowPermissionsEditProperty(List<Integer> associatedFieldsFromSource,
												 FieldDefinition<? extends StorageType> fieldDefinition,
												 Field arField)
	{
		if (arField != null && form.isAuditShadowForm())
		{
			// Additional fields added during shadow creation or system fields
			Integer[] coreAuditFieldIDs = {AuditField.AUDIT_DATE.id(), AuditField.ACTION.id(),
				AuditField.USER.id(), AuditField.FIELDS_CHANGED.id(),
				AuditField.JOIN_KEY.id()};

			// The five fixed ids are the date, action, user, fields-changed and join-key audit
			// fields.
			List<Integer> coreAuditFields = new ArrayList<Integer>(Arrays.asList(coreAuditFieldIDs));

			// check whether the AssociationAuditFieldInfo object property is set
			if (isAuditAssociationFieldInfoObjectPropertySet(arField)
				|| coreAuditFields.contains(arField.getId())
				|| (!associatedFieldsFromSource.isEmpty() && associatedFieldsFromSource.contains(arField.getId())))
			{
				fieldDefinition.setAllowPermissionsEdit(true);
			}
		}
	}

	/**
	 * Collects the field ids of every associated audit field in the source form, across all
	 * association entries. Duplicates are kept. A null source form, missing audit info or a
	 * missing association map gives an empty list.
	 */
	private List<Integer> getAssociatedFields(Form sourceForm)
	{
		List<Integer> associatedAuditFields = new ArrayList<Integer>();
		if (sourceForm != null)
		{
			MainFormAuditInfoImpl mainFormAuditInfoImpl = (MainFormAuditInfoImpl) sourceForm.getAuditInfo();
			if (mainFormAuditInfoImpl != null
				&& mainFormAuditInfoImpl.getAssociatedAuditFieldsByAssociationGuid() != null)
			{
				for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> entry : mainFormAuditInfoImpl
					.getAssociatedAuditFieldsByAssociationGuid().entrySet())
				{
					for (AssociatedAuditFieldInfo associatedAuditFieldInfo : entry.getValue())
					{
						Integer assocFieldId = associatedAuditFieldInfo.getFieldId();
						associatedAuditFields.add(assocFieldId);
					}
				}
				return associatedAuditFields;
			}
		}
		return associatedAuditFields;
	}

	/**
	 * Only the presence of the audit-association property counts. Its value is not read.
	 */
	private boolean isAuditAssociationFieldInfoObjectPropertySet(Field arField)
	{
		boolean isObjectPropertySet = false;

		if (arField != null)
		{
			FieldImpl field = (FieldImpl) arField;
			com.zaldetra.arsys.domain.value.Value propertyValue = null;
			ObjectPropertyMap properties = field.getProperties();
			if (properties != null)
			{
				propertyValue = properties.get(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO);

				if (propertyValue != null)
				{
					isObjectPropertySet = true;
				}
			}
		}
		return isObjectPropertySet;
	}

	/**
	 * The flag only ever moves from false to true. A field that allows no overlays leaves an
	 * earlier true in place.
	 */
	private void setAllowFieldDefinitionsCustomizationProperty(
		FieldDefinition<? extends StorageType> fieldDefinition)
	{
		if (!allowFieldDefinitionsCustomizations
			&& (fieldDefinition.getAllowOtherPropertiesOverlay() || fieldDefinition.getAllowPermissionsOverlay()))
		{
			allowFieldDefinitionsCustomizations = true;
		}
	}

	/**
	 * Returns the field's composite type name, but only when the server-managed property holds a
	 * CHAR value. A missing property or any other data type gives null.
	 */
	protected static String getFieldTypeName(final Field arField)
	{
		com.zaldetra.arsys.domain.value.Value value =
			arField.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
		if (value != null && value.getDataType() == DataType.CHAR)
		{
			return value.toString();
		}
		return null;
	}

	/**
	 * Unlike the form-level version, a null permission list for an admin leaves the field's
	 * permissions unset instead of empty. Non-admin users also leave them unset.
	 */
	private void addFieldDefinitionPermissions(Field arField,
											   FieldDefinition<? extends StorageType> fieldDefinition)
	{
		// prepare arPermission object.
		if (ContextUtils.getContext().isAdminUser())
		{
			// get all the group permission list
			Collection<PermissionItem<FieldPermissionLevel>> permissionList = arField.getFullPermissions();
			if (permissionList == null)
			{
				return;
			}

			// iterate over the permission list
			final List<FieldDefinitionPermission> resultPermissionList = getArPermissions(permissionList);

			fieldDefinition.setPermissions(resultPermissionList);
		}
	}

	/**
	 * Builds a new list with the same role/group and application-name rules as
	 * getArFormPermissions, using FieldDefinitionPermissionType for the level. Both copies need
	 * the same change if the owner rules change.
	 */
	private List<FieldDefinitionPermission> getArPermissions(
		Collection<PermissionItem<FieldPermissionLevel>> permissionList)
	{
		final List<FieldDefinitionPermission> resultPermissionList = new ArrayList<>();
		for (PermissionItem<FieldPermissionLevel> permissionItem : permissionList)
		{
			FieldDefinitionPermission permissionItemToAdd = new FieldDefinitionPermission();
			// The sign of the id decides the owner kind. For example, -3 resolves as a role and 3
			// as a group.
			int groupId = permissionItem.getGroupId();

			PermissionOwnerId permissionOwnerId = new PermissionOwnerId();
			permissionOwnerId.setValue(groupId);

			if (permissionItem.getGroupId() < 0)
			{
				// ROLE
				permissionOwnerId.setType(PermissionObjectType.ROLE);

				String applicationName = StringUtils.EMPTY;
				if (form.isRxDefinition())
				{
					applicationName = Definition.getBundleIdFromDefinitionName(form.getName());
				}
				else if (form.getAppOwner() != 0)
				{
					applicationName = form.getAppOwnerName();
					try
					{
						if (StringUtils.isBlank(applicationName))
						{
							Container c = containerRepository.get(form.getAppOwner());
							applicationName = c.getAppOwnerName();
						}
					}
					catch (ARException ex)
					{
						LOGGER.debug(
							new StringBuilder("Exception in resolving application name for ").append(form.getName())
								.toString(),
							ex);
					}
				}

				// get permission Object name
				if (!StringUtils.isBlank(applicationName))
				{
					String roleName = getRoleName(permissionItem.getGroupId(), applicationName);
					permissionOwnerId.setName(roleName);
				}
			}
			else
			{
				// GROUP
				permissionOwnerId.setType(PermissionObjectType.GROUP);

				// get permission Object name
				String groupName = getGroupName(permissionItem.getGroupId());
				permissionOwnerId.setName(groupName);
			}

			permissionItemToAdd.setOwnerId(permissionOwnerId);

			// add permission type
			final FieldDefinitionPermissionType permissionType = FieldDefinitionPermissionType
				.getEnum(permissionItem.getPermissionLevel().getTypeValue());

			// Levels without a matching field permission type are skipped.
			if (permissionType != null)
			{
				permissionItemToAdd.setType(permissionType);

				// add the PermissionItem in the list.
				resultPermissionList.add(permissionItemToAdd);
			}
		}
		return resultPermissionList;
	}

	/**
	 * Mirrors addFieldDefinitionPermissions, but reads the field's plain permission list and
	 * stores it as the explicit permissions.
	 */
	private void addFieldDefinitionExplicitPermissions(Field arField,
													   FieldDefinition<? extends StorageType> fieldDefinition)
	{
		// prepare arPermission object.
		if (ContextUtils.getContext().isAdminUser())
		{
			// get all the group permission list
			Collection<PermissionItem<FieldPermissionLevel>> permissionList = arField.getPermissions();
			if (permissionList == null)
			{
				return;
			}

			// iterate over the permission list
			final List<FieldDefinitionPermission> resultPermissionList = getArPermissions(permissionList);

			fieldDefinition.setExplicitPermissions(resultPermissionList);

		}
	}

	/**
	 * The default value of the core entry-id field becomes the prefix of record instances. The
	 * setter is not called when the field or its default is missing.
	 */
	private void setDefaultValueOfCoreField(RecordDefinition recordDefinition)
	{
		CharacterFieldImpl entryIdField =
			(CharacterFieldImpl) form.getField(ReservedFieldId.CORE_ENTRY_ID.id());
		if (entryIdField != null)
		{
			com.zaldetra.arsys.domain.value.Value entryIdFieldValue = entryIdField.getDefaultValue();
			if (entryIdFieldValue != null)
			{
				recordDefinition.setRecordInstancePrefix(entryIdFieldValue.getStringValue());
			}

		}
	}

	/**
	 * Owner, last-changed-by, update time and description (from help text) are always copied. The
	 * record type name and the three boolean flags are set only when server-managed properties
	 * exist, so a null map leaves them at their defaults.
	 */
	private void setRecordDefinitionMetadata(RecordDefinition recordDefinition)
	{
		recordDefinition.setOwner(form.getOwner());
		recordDefinition.setLastChangedBy(form.getLastChangedBy());
		recordDefinition.setLastUpdateTime(form.getLastUpdateTime());
		recordDefinition.setDescription(form.getHelpText());

		SMObjectPropertyMap smObjProperties = form.getServerManagedProperties();
		if (smObjProperties != null)
		{
			com.zaldetra.arsys.domain.value.Value recordTypeName =
				smObjProperties.get(ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME);
			// The record type name is set only when the composite type name property is present.
			if (recordTypeName != null)
				recordDefinition.setRecordTypeName(recordTypeName.getStringValue());

			// Each flag below is true only for an int value of exactly 1. A missing property or
			// any other value sets false.
			final com.zaldetra.arsys.domain.value.Value exportingData =
				smObjProperties.get(ObjectPropertyName.SMOPROP_RX_SHOULD_EXPORT_DATA);

			boolean isExportingData = false;
			if (exportingData != null && exportingData.getIntValue() == 1)
			{
				isExportingData = true;
			}
			recordDefinition.setShouldExportData(isExportingData);

			final com.zaldetra.arsys.domain.value.Value enableCognitiveSearch =
				smObjProperties.get(ObjectPropertyName.SMOPROP_RX_ENABLE_COGNITIVE_SEARCH);

			boolean isEnableCognitiveSearch = false;
			if (enableCognitiveSearch != null && enableCognitiveSearch.getIntValue() == 1)
			{
				isEnableCognitiveSearch = true;
			}
			recordDefinition.setEnableCognitiveSearch(isEnableCognitiveSearch);
			
			final com.zaldetra.arsys.domain.value.Value formAllowDelete =
					smObjProperties.get(ObjectPropertyName.FORM_ALLOW_DELETE);

				boolean allowNonAdminToDeleteRecordInstances = false;
				if (formAllowDelete != null && formAllowDelete.getIntValue() == 1)
				{
					allowNonAdminToDeleteRecordInstances = true;
				}
				recordDefinition.setAllowNonAdminToDeleteRecordInstances(allowNonAdminToDeleteRecordInstances);
		}
	}

	/**
	 * This method converts the dynamic fields in the record definition to Security Labels
	 */
	private void setRecordDefinitionSecurityLabels(RecordDefinition recordDefinition) throws ARException
	{
		// Each dynamic group field becomes a security label with its id, name and source mapping.
		// A label is marked inherited when the field has a source schema name. The list is always
		// set on the definition, even when empty.
		List<SecurityLabel> securityLabels = new ArrayList<>();
		Map<Integer, Field> fields = form.getUnmodifiableFields();

		if (fields != null)
		{
			for (Field field : fields.values())
			{
				if (ArSupportedFields.isDynamicGroupField(field.getId()))
				{
					SecurityLabel securityLabel = new SecurityLabel();
					securityLabel.setId(field.getId());
					securityLabel.setName(field.getName());
					// A non-null source schema name marks the label as inherited from another
					// form.
					securityLabel.setInherited(field.getSourceSchemaName() != null);
					setSecurityLabelMapping(field, securityLabel);

					securityLabels.add(securityLabel);
				}
			}
		}

		// Parent links are applied before child links. Both read the same label list and change
		// its labels in place.
		setParentSecurityLabels(securityLabels);
		setChildSecurityLabels(securityLabels);

		recordDefinition.setSecurityLabels(securityLabels);
	}

	/**
	 * Join-mapped fields record which member they come from, plus the source field id. A join
	 * index that is neither PRIMARY nor SECONDARY still sets the id but no source. Vendor-mapped
	 * fields record the external column name. Any other mapping type leaves the label without a
	 * mapping.
	 */
	private void setSecurityLabelMapping(Field field, SecurityLabel securityLabel)
	{
		if (field != null)
		{
			FieldMapping fieldMapping = field.getFieldMap();

			if (fieldMapping != null)
			{
				if (fieldMapping.getMappingType() == FieldMapping.MappingType.JOIN)
				{
					JoinSecurityLabelMapping securityLabelMapping = new JoinSecurityLabelMapping();

					if (JoinFieldMapping.JoinMapIndex.PRIMARY == ((JoinFieldMapping) fieldMapping).getIndex())
					{
						securityLabelMapping
							.setSource(JoinSecurityLabelMapping.SecurityLabelSourceType.PRIMARY_RECORD_DEFINITION);
					}
					else if (JoinFieldMapping.JoinMapIndex.SECONDARY == ((JoinFieldMapping) fieldMapping)
						.getIndex())
					{
						securityLabelMapping
							.setSource(JoinSecurityLabelMapping.SecurityLabelSourceType.SECONDARY_RECORD_DEFINITION);
					}

					securityLabelMapping.setSourceId(((JoinFieldMapping) fieldMapping).getFieldId());

					securityLabel.setSecurityLabelMapping(securityLabelMapping);
				}
				else if (fieldMapping.getMappingType() == FieldMapping.MappingType.VENDOR)
				{
					final VendorFieldMapping vendorFieldMapping = (VendorFieldMapping) fieldMapping;
					final ExternalSecurityLabelMapping securityLabelMapping =
						new ExternalSecurityLabelMapping(vendorFieldMapping.getExternalFieldName());
					securityLabel.setSecurityLabelMapping(securityLabelMapping);
				}
			}
		}
	}

	private void setParentSecurityLabels(List<SecurityLabel> securityLabels)
	{
		setParentOrChildSecurityLabels(securityLabels, true);
	}

	private void setChildSecurityLabels(List<SecurityLabel> securityLabels)
	{
		setParentOrChildSecurityLabels(securityLabels, false);
	}

	/**
	 * Reads space-separated "source:target" id pairs from the form's inherited or descended
	 * dynamic-group property. Each pair sets the source label's parent or child to the target
	 * label's name. For example, "10:20" with isParent gives label 10 the parent name of label 20.
	 * Pairs that do not split into exactly two parts, or that name an id with no label, are
	 * skipped.
	 */
	private void setParentOrChildSecurityLabels(List<SecurityLabel> securityLabels, boolean isParent)
	{
		if (securityLabels.isEmpty())
			return;

		String[] dynamicGroupList = null;

		if (form.getProperties() != null)
		{
			ObjectPropertyName propertyName =
				isParent ? ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED
					: ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED;
			com.zaldetra.arsys.domain.value.Value value = form.getProperties().get(propertyName);

			String dynamicGroups = "";
			if (value != null)
			{
				dynamicGroups = value.getStringValue();
			}

			// A missing property turns into the empty string here, which ends processing with no
			// links.
			if (dynamicGroups.isEmpty())
				return;
			else
				dynamicGroupList = dynamicGroups.split(" ");
		}

		// Reached as null only when the form has no property map at all.
		if (dynamicGroupList == null)
			return;

		// Labels are looked up by field id. If two labels share an id, the later one wins.
		Map<Integer, SecurityLabel> securityLabelById = new HashMap<Integer, SecurityLabel>();
		for (SecurityLabel securityLabel : securityLabels)
		{
			securityLabelById.put(securityLabel.getId(), securityLabel);
		}

		for (String dynamicGroupPair : dynamicGroupList)
		{
			String dynamicGroupItem[] = dynamicGroupPair.split(":");
			if (dynamicGroupItem != null && dynamicGroupItem.length == 2)
			{
				String sourceId = dynamicGroupItem[0];
				String parentOrChildId = dynamicGroupItem[1];

				SecurityLabel parentOrChild = securityLabelById.get(Integer.valueOf(parentOrChildId));
				SecurityLabel source = securityLabelById.get(Integer.valueOf(sourceId));

				if (parentOrChild != null && source != null)
				{
					if (isParent)
					{
						source.setParent(parentOrChild.getName());
					}
					else
					{
						source.setChild(parentOrChild.getName());
					}
				}
			}
		}
	}

	/**
	 * Turns each full index info into an index definition, keeping the order. With no index infos
	 * the definition's index list is not set at all.
	 */
	private void setIndexDefinitions(RegularRecordDefinition recordDefinition)
	{
		List<IndexInfo> indexInfos = form.getFullIndexInfos();
		if (indexInfos == null || indexInfos.isEmpty())
			return;

		List<IndexDefinition> indexDefinitions = new ArrayList<>();
		for (IndexInfo indexInfo : indexInfos)
		{
			IndexDefinition indexDefinition = createIndexDefinition(indexInfo);

			indexDefinitions.add(indexDefinition);
		}
		recordDefinition.setIndexDefinitions(indexDefinitions);
	}

	private IndexDefinition createIndexDefinition(IndexInfo indexInfo)
	{
		IndexDefinition indexDefinition = new IndexDefinition();

		indexDefinition.setIndexName(indexInfo.getIndexName());
		indexDefinition.setUnique(indexInfo.isUnique());
		indexDefinition.setIgnoreBlankValues(indexInfo.isIgnoreBlankValues());
		// The field id list is passed through unchanged.
		indexDefinition.setIndexFieldIds(indexInfo.getIndexFields());

		return indexDefinition;
	}

	/**
	 * Weighted relevancy is decoded only from a CHAR property value. The setter is always called,
	 * with null when the property is missing or of another type.
	 */
	private void setSearchRelevancyFields(RecordDefinition recordDefinition)
	{
		Map<SearchRelevancyType, Integer> weightedRelevancyFields = null;
		String encodedString = null;
		com.zaldetra.arsys.domain.value.Value propertyValue = null;
		if (form.getProperties() != null)
		{
			propertyValue = form.getProperties().get(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS);

			if (propertyValue != null)
			{

				if (propertyValue.getDataType() == DataType.CHAR)
				{
					encodedString = propertyValue.getStringValue();
					weightedRelevancyFields = decodeWeightedRelevancyFields(encodedString);
				}
			}

		}
		recordDefinition.setWeightedRelevancyFields(weightedRelevancyFields);

	}

	/**
	 * Decodes encoded string for Weighted Relevancy. After the first token, the string holds
	 * alternating relevancy type and field id tokens separated by ';'.
	 */
	private Map<SearchRelevancyType, Integer> decodeWeightedRelevancyFields(String encodedString)
	{
		// A null or empty string yields an empty map, not null.
		Map<SearchRelevancyType, Integer> relevancyFieldIDMap = new HashMap<SearchRelevancyType, Integer>();
		if (encodedString != null && !encodedString.isEmpty())
		{
			String[] tokens = encodedString.split(";");
			SearchRelevancyType relevancyType = null;
			boolean ignoreNextToken = false;
			// Starts at index 1, so the first token is never read. After that, odd indexes hold
			// relevancy type codes and even indexes hold field ids. For example, "0;1;100;2;200"
			// maps the type for code 1 to 100 and the type for code 2 to 200. A repeated type
			// keeps the last field id.
			for (int i = 1; i < tokens.length; i++)
			{
				if (ignoreNextToken)
				{
					ignoreNextToken = false;
					continue;
				}
				else
				{
					try
					{
						int intValue = Integer.parseInt(tokens[i]);
						if (relevancyType == null)
						{
							// An unknown type code skips the field id that follows, which keeps
							// the pairs aligned.
							relevancyType = SearchRelevancyType.get(intValue);
							if (relevancyType == null)
								ignoreNextToken = true; // ignore next token !
						}
						else
						{
							// The pair is stored, and the type is cleared so that the next token
							// is read as a type again.
							relevancyFieldIDMap.put(relevancyType, intValue);
							relevancyType = null;
						}
					}
					catch (NumberFormatException e)
					{
						if (i % 2 != 0) // relevancy type token, skip its field id
							ignoreNextToken = true;

						// A non-numeric field-id token (at an even index) only clears the pending
						// type, so that pair is dropped.
						relevancyType = null;
						continue;
					}
				}
			}
		}
		return relevancyFieldIDMap;
	}

	/**
	 * The overlay group id is always copied to the field definition. The descriptor, with its
	 * parent overlay group id, is kept only when the field has properties with both overlay masks.
	 * Otherwise it is set to null. The additive and overwrite restrictions are still applied
	 * whenever properties exist, even when the descriptor is dropped.
	 */
	private void setFieldDefinitionOverlayDescriptor(FieldDefinition<? extends StorageType> fieldDefinition,
													 com.zaldetra.arsys.domain.field.Field arField)
	{
		if (arField != null)
		{
			FieldImpl field = (FieldImpl) arField;
			FieldDefinitionOverlayDescriptor fieldDefinitionOverlayDescriptor =
				new FieldDefinitionOverlayDescriptor();
			String fieldOverlayGroupId = field.getOverlayGroupIdStr();
			// The parent group id comes from the field's parent definition, and is null when there
			// is none.
			String parentOverlayGroupId =
				field.getParentDef() == null ? null : field.getParentDef().getOverlayGroupIdStr();

			fieldDefinition.setOverlayGroupId(fieldOverlayGroupId);
			fieldDefinitionOverlayDescriptor.setParentOverlayGroupId(parentOverlayGroupId);

			ObjectPropertyMap fieldObjectPropertyMap = field.getProperties();
			if (fieldObjectPropertyMap == null || fieldObjectPropertyMap.size() == 0)
			{
				fieldDefinitionOverlayDescriptor = null;
			}
			else
			{
				com.zaldetra.arsys.domain.value.Value extendMask =
					fieldObjectPropertyMap.get(ObjectPropertyName.OVERLAY_EXTEND_MASK);
				com.zaldetra.arsys.domain.value.Value inheritMask =
					fieldObjectPropertyMap.get(ObjectPropertyName.OVERLAY_INHERIT_MASK);
				if (extendMask != null && inheritMask != null)
				{
					// Both masks are needed to work out the granular overlay type. OverlayUtils
					// may update both the descriptor and the field definition.
					OverlayUtils.setGranularOverlayType(extendMask, inheritMask,
						fieldDefinitionOverlayDescriptor, fieldDefinition);
				}
				else
				{
					fieldDefinitionOverlayDescriptor = null;
				}

				com.zaldetra.arsys.domain.value.Value allowAdditiveValue =
					fieldObjectPropertyMap.get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
				com.zaldetra.arsys.domain.value.Value allowOverwriteValue =
					fieldObjectPropertyMap.get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);

				// Field definitions pass null for the third restriction value, which the
				// record-level version fills from the custom-definition property.
				OverlayUtils.setGranularOverlayRestrictionsForFieldDefinition(allowAdditiveValue,
					allowOverwriteValue, null, fieldDefinition);
			}
			fieldDefinition.setOverlayDescriptor(fieldDefinitionOverlayDescriptor);
		}
	}

	/**
	 * Follows the same rules as the field version. It uses the form's own parent overlay group id
	 * and also passes the restrict-custom-definitions property to the restriction step.
	 */
	private void setRecordDefinitionOverlayDescriptor(RecordDefinition recordDefinition)
	{
		RecordDefinitionOverlayDescriptor overlayDescriptor = new RecordDefinitionOverlayDescriptor();
		String formOverlayGroupId = form.getOverlayGroupIdStr();
		String parentOverlayGroupId = form.getParentOverlayGroupIdStr();

		recordDefinition.setOverlayGroupId(formOverlayGroupId);
		overlayDescriptor.setParentOverlayGroupId(parentOverlayGroupId);

		ObjectPropertyMap formObjectPropertyMap = form.getProperties();
		if (formObjectPropertyMap == null || formObjectPropertyMap.size() == 0)
		{
			overlayDescriptor = null;
		}
		else
		{
			com.zaldetra.arsys.domain.value.Value extendMask =
				form.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			com.zaldetra.arsys.domain.value.Value inheritMask =
				form.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			if (extendMask != null && inheritMask != null)
			{
				OverlayUtils.setGranularOverlayType(extendMask, inheritMask, overlayDescriptor,
					recordDefinition);
			}
			else
			{
				overlayDescriptor = null;
			}

			com.zaldetra.arsys.domain.value.Value allowAdditiveValue =
				form.getProperties().get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
			com.zaldetra.arsys.domain.value.Value allowOverwriteValue =
				form.getProperties().get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
			com.zaldetra.arsys.domain.value.Value customDefinitionValue =
				form.getProperties().get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

			OverlayUtils.setGranularOverlayRestrictionsForRecordDefinition(allowAdditiveValue,
				allowOverwriteValue, customDefinitionValue, recordDefinition);
		}

		recordDefinition.setOverlayDescriptor(overlayDescriptor);
	}

	/**
	 * An inheritance descriptor is built only when the form inherits fields from exactly one
	 * source form. None or several leaves it unset. The abstract, final and shared-storage flags
	 * are always set: abstract when entry creation is not allowed, final when the form is not
	 * inheritable.
	 */
	private void setInheritanceInfo(RegularRecordDefinition recordDefinition)
	{
		Map<String, FieldInheritanceInfo> fieldInheritanceByFormName =
			form.getFieldInheritanceSourceForms();
		if (fieldInheritanceByFormName != null && fieldInheritanceByFormName.size() == 1)
		{
			Map.Entry<String, FieldInheritanceInfo> mapEntry = fieldInheritanceByFormName.entrySet().iterator()
				.next();
			String inheritingFrom = mapEntry.getKey();
			FieldInheritanceInfo fieldInheritanceInfo = mapEntry.getValue();

			InheritanceDescriptor inheritanceDescriptor = new InheritanceDescriptor();
			inheritanceDescriptor
				.setIsInheritingFieldPermissions(fieldInheritanceInfo.isInheritingPermissions());
			inheritanceDescriptor.setInheritingFrom(inheritingFrom);
			inheritanceDescriptor.setIsInheritingRules(fieldInheritanceInfo.isInheritingWorkflow());
			inheritanceDescriptor.setIsInheritingAssociations(fieldInheritanceInfo.isInheritingAssociations());
			inheritanceDescriptor
				.setIsInheritingFieldAuditOptions(fieldInheritanceInfo.isInheritingFieldAuditOptions());
			recordDefinition.setInheritanceDescriptor(inheritanceDescriptor);
		}

		boolean isAbstract = !form.isCreateEntryAllowed();
		recordDefinition.setIsAbstract(isAbstract);

		boolean isFinal = !form.isInheritable();
		recordDefinition.setIsFinal(isFinal);

		boolean isSharedInstanceStorage = form.isDataShared();
		recordDefinition.setIsSharedInstanceStorage(isSharedInstanceStorage);
	}

	/**
	 * This method sets the ConfidentialDataDescriptor of the record definition from the form's
	 * ConfidentialDataInfo (combined with the secondary one for join forms).
	 */
	private void setConfidentialDataDescriptor(RecordDefinition recordDefinition)
	{
		ConfidentialDataInfo confidentialDataInfo = form.getConfidentialDataInfo();
		ConfidentialDataDescriptor confidentialDataDescriptor = null;
		// The Boolean can be null, so every check below tests for null before unboxing.
		Boolean confidential = false;
		List<String> functionalRoleIds = null;

		if (confidentialDataInfo != null)
		{
			confidential = confidentialDataInfo.isConfidential();
			functionalRoleIds = confidentialDataInfo.getFunctionalRoleIdPermissions();

			// A descriptor is created only when the form is confidential or has at least one
			// functional role id. Otherwise nothing is set from the primary info.
			if ((confidential != null && confidential) || (functionalRoleIds != null && functionalRoleIds.size() > 0))
			{
				confidentialDataDescriptor = new ConfidentialDataDescriptor(confidential, functionalRoleIds);
				recordDefinition.setConfidentialDataDescriptor(confidentialDataDescriptor);
			}
		}

		// Only join forms carry secondary confidential info. It is merged into, or replaces, the
		// primary result.
		if (form instanceof JoinForm && (((JoinForm)(form)).getSecondaryConfidentialDataInfo() != null))
		{

			ConfidentialDataInfo secondaryConfidentialDataInfo = ((JoinForm)(form)).getSecondaryConfidentialDataInfo();
			Boolean secondaryConfidential = secondaryConfidentialDataInfo.isConfidential();
			List<String> secondaryFunctionalRoleIds = secondaryConfidentialDataInfo.getFunctionalRoleIdPermissions();

			if ((secondaryConfidential != null && secondaryConfidential)
					|| (secondaryFunctionalRoleIds != null && secondaryFunctionalRoleIds.size() > 0))
			{
				// When only the secondary info qualifies, its values are used directly.
				if (confidentialDataDescriptor == null)
				{
					confidentialDataDescriptor = new ConfidentialDataDescriptor(secondaryConfidential,
							secondaryFunctionalRoleIds);
				}
				else // Need to combine both
				{
					// When both qualify, the result is confidential if either side is. Role ids
					// are merged with primary ids first and secondary ids added only when new. For
					// example, [a, b] and [b, c] give [a, b, c].
					confidentialDataDescriptor.setConfidential(((confidential != null && confidential)
							|| (secondaryConfidential != null && secondaryConfidential)) ? Boolean.TRUE : Boolean.FALSE);
					List<String> combinedList = new ArrayList<>();
					if(functionalRoleIds != null){
						combinedList.addAll(functionalRoleIds);
					}
					if(secondaryFunctionalRoleIds !=null){
						for (String id: secondaryFunctionalRoleIds){
							if(! combinedList.contains(id)){
								combinedList.add(id);
							}
						}
					}
					confidentialDataDescriptor.setFunctionalRoleIdPermissions(combinedList);
				}
				// Re-set even in the merge case, where the descriptor object is already attached.
				recordDefinition.setConfidentialDataDescriptor(confidentialDataDescriptor);
			}
		}
	}

	/**
	 * Set only when the form property holds an INTEGER value. Otherwise the display field id is
	 * left unset.
	 */
	private void setDisplayFieldIdInAssociation(RecordDefinition recordDefinition)
	{
		com.zaldetra.arsys.domain.value.Value propertyValue = null;
		if (form.getProperties() != null)
		{
			propertyValue = form.getProperties().get(ObjectPropertyName.DISPLAY_FIELD_ID_IN_ASSOCIATION);

			if (propertyValue != null)
			{
				if (propertyValue.getDataType() == DataType.INTEGER)
				{
					recordDefinition.setDisplayFieldIdInAssociation(propertyValue.getIntValue());
				}
			}
		}
	}

	/**
	 * An IS_IDENTITY_FIELD value of int 1 gives TRUE and any other value gives FALSE. If the
	 * property or the property map is missing, the identity flag is left unset.
	 */
	private void setIdentityFieldProperty(FieldDefinition<? extends StorageType> fieldDefinition,
										  com.zaldetra.arsys.domain.field.Field arField)
	{
		if (arField != null)
		{
			FieldImpl field = (FieldImpl) arField;
			com.zaldetra.arsys.domain.value.Value propertyValue = null;
			ObjectPropertyMap properties = field.getProperties();
			if (properties != null)
			{
				propertyValue = properties.get(ObjectPropertyName.IS_IDENTITY_FIELD);
				if (propertyValue != null)
				{
					if (propertyValue.getIntValue() == 1)
					{
						fieldDefinition.setIdentityField(Boolean.TRUE);
					}
					else
					{
						fieldDefinition.setIdentityField(Boolean.FALSE);
					}
				}
			}
		}
	}

	/**
	 * Converts each form sort entry to a field id and an order, found through the sort order's
	 * numeric value, keeping the list order. A null or empty sort list leaves the definition's
	 * sort info unset.
	 */
	private void setSortInfo(RecordDefinition recordDefinition)
	{
		List<SortInfo> formSortInfos = form.getSortInfos();
		List<RxSortInfo> rxSortInfos = new ArrayList<>();
		if (formSortInfos == null || formSortInfos.isEmpty())
			return;

		for (SortInfo formSortInfo : formSortInfos)
		{
			SortInfo.SortOrder formSortOrder = formSortInfo.getSortOrder();
			int fieldId = formSortInfo.getFieldId();

			RxSortInfo rxSortInfo = new RxSortInfo();
			rxSortInfo.setFieldId(fieldId);
			rxSortInfo.setSortOrder(RxSortInfo.RxSortOrder.getEnum(formSortOrder.value()));
			rxSortInfos.add(rxSortInfo);
		}
		recordDefinition.setSortInfo(rxSortInfos);
	}
}
