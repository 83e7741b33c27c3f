/*
 * Converts form definitions in both directions between the domain model (Form and its regular,
 * join, view, vendor, display-only and placeholder kinds) and the persistence entities (FormEntity
 * and its subclasses). Writing builds the entity subclass that matches the form type, copies the
 * shared metadata, and turns properties into a string. It then appends child rows for fields,
 * VUIs, sort, result list, permissions, subadmin groups, indexes and associations to follow, and
 * links each row back to the parent entity. Reading picks a domain class from the entity subclass
 * and rebuilds the same children. When a granular overlay type is EXTENDED or INHERITED, it keeps
 * only rows flagged overlay-extended 1, because writing stores the parent's copies with flag 0.
 * Names and ids of other forms are resolved through a form repository that is looked up lazily
 * from the Spring context.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.audit.AuditTargetDef;
import com.zaldetra.arsys.domain.audit.impl.AuditSourceDefImpl;
import com.zaldetra.arsys.domain.audit.impl.LikeIdAuditTargetDefImpl;
import com.zaldetra.arsys.domain.audit.impl.LogAuditTargetDefImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.DisplayOnlyForm;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.DisplayOnlyFormImpl;
import com.zaldetra.arsys.domain.form.impl.EntryListFieldInfoImpl;
import com.zaldetra.arsys.domain.form.impl.FieldInheritanceInfoImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ArchiveEntity;
import com.zaldetra.arsys.server.persistence.AssociationsToFollowEntity;
import com.zaldetra.arsys.server.persistence.AuditEntity;
import com.zaldetra.arsys.server.persistence.DialogFormEntity;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.FormPermissionEntity;
import com.zaldetra.arsys.server.persistence.IndexEntity;
import com.zaldetra.arsys.server.persistence.IndexFieldEntity;
import com.zaldetra.arsys.server.persistence.JoinFormEntity;
import com.zaldetra.arsys.server.persistence.JoinMappingEntity;
import com.zaldetra.arsys.server.persistence.PlaceholderFormEntity;
import com.zaldetra.arsys.server.persistence.QualificationEntity;
import com.zaldetra.arsys.server.persistence.RegularFormEntity;
import com.zaldetra.arsys.server.persistence.ResultListFieldEntity;
import com.zaldetra.arsys.server.persistence.SortEntity;
import com.zaldetra.arsys.server.persistence.SubadminGroupEntity;
import com.zaldetra.arsys.server.persistence.VUIEntity;
import com.zaldetra.arsys.server.persistence.VendorFormEntity;
import com.zaldetra.arsys.server.persistence.VendorMappingEntity;
import com.zaldetra.arsys.server.persistence.ViewFormEntity;
import com.zaldetra.arsys.server.persistence.ViewMappingEntity;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.FilterDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.FormDefConverter;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class FormConverter implements FormDefConverter<Form, FormEntity> {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(FormConverter.class);

	/**
	 * Copies the metadata shared by all definition kinds, in both directions, before the
	 * form-specific steps run.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();
	private final VuiConverter vuiConverter;
	/**
	 * Decodes stored qualifications back into domain objects; the writing direction encodes them
	 * through EncodeDecodeUtil instead.
	 */
	private final QualificationConverter qualificationConverter = new QualificationConverter();

	/**
	 * Filled on first use by getFormRepository, so it is not final and must always be read through
	 * that getter.
	 */
	private FormRepository formRepository;
	private AssociationRepository associationRepository;
	private final FilterDAO filterDAO;
	private final FieldConverter fieldConverter;
	private final SQLHelper sqlHelper;
	/**
	 * Stays null when the cache configuration could not be loaded; every reader treats null as
	 * "fetch display properties".
	 */
	private CacheConfiguration cacheConfig;

	public FormConverter(final FilterDAO filterDao, final FieldConverter converter, final VuiConverter vuiConverter,
						 final Configurator configurator, final SQLHelper sqlHelper) {
		this.filterDAO = filterDao;
		this.fieldConverter = converter;
		this.vuiConverter = vuiConverter;
		this.sqlHelper = sqlHelper;
		// A failed configuration lookup is not fatal: the converter is still usable, and display
		// properties are then always fetched.
		try {
			cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
		} catch (ARException e) {
			cacheConfig = null;
		}
	}

	/**
	 * Looks up the Spring bean only on the first call and reuses it afterwards, so construction
	 * needs no repository.
	 */
	FormRepository getFormRepository() {
		if (formRepository == null) {
			formRepository = (FormRepository) ContextFactory.createSpringBean("formRepository");
		}
		return formRepository;
	}

	/**
	 * Same lazy lookup as the form repository, for the association repository.
	 */
	private AssociationRepository getAssociationRepository() {
		if (associationRepository == null) {
			associationRepository = (AssociationRepository) ContextFactory.createSpringBean("associationRepository");
		}
		return associationRepository;
	}

	@Override
	public FormEntity domainToEntity(final Form form) throws ARException {
		if (form == null) {
			return null;
		}
		FormEntity entity = null;

		//Pick up the max number of status enums
		int numStatEnums = 0;

		// numStatEnums stays 0 unless this is a regular form with a status field; for example, a
		// status field with five values gives maxStatEnums 5.
		switch (form.getFormType()) {
		case REGULAR:
			entity = new RegularFormEntity();
			// The cast assumes the core status field of a regular form is a SelectionFieldImpl;
			// any other field type throws ClassCastException.
			SelectionFieldImpl statusField = (SelectionFieldImpl)form.getField(ReservedFieldId.CORE_STATUS.id());
			if (statusField != null){
				numStatEnums = statusField.getUnmodifiableValues().size();
			}
			break;
		case JOIN:
			// Join, view and vendor forms get an entity that already holds their type-specific
			// columns; the other kinds start empty.
			entity = fromDomain((JoinForm) form);
			break;
		case VIEW:
			entity = fromDomain((ViewForm) form);
			break;
		case DISPLAY_ONLY:
			entity = new DialogFormEntity();
			break;
		case VENDOR:
			entity = fromDomain((VendorForm) form);
			break;
		case PLACEHOLDER:
			entity = new PlaceholderFormEntity();
			break;
		default:
			break;
		}
		// The default branch leaves entity null; the assert only catches that when assertions are
		// enabled, otherwise the next use throws NullPointerException.
		assert entity != null;
		// Captured once so every child row below is written with the same overlay group.
		int overlayGroupId = form.getOverlayGroupId();
		// Runs before the explicit setters below, so those setters win for any column the helper
		// also sets.
		metadataDefConverterHelper.domainToEntity(form, entity);

		entity.setId(form.getId());
		entity.setGuid(form.getGuid());
		entity.setScope(form.getScope().ordinal());
		entity.setDefaultVui(form.getDefaultVui());
		entity.setNextFieldId(form.getNextFieldId());
		entity.setNextId(form.getNextEntryId());
		entity.setCoreVersion(2);
		// Stays 0 for forms other than regular ones.
		entity.setMaxStatEnums(numStatEnums);

		// Counts only local fields and VUIs, so inherited ones are not included in these totals.
		entity.setNumFields(((FormImpl) form).getLocalFields().size());
		entity.setNumVuis(((FormImpl) form).getLocalVuis().size());
		ObjectPropertyMap props = form.getProperties();
		// A property map is created only when the form has none, so confidential-data info can
		// still be stored on forms without other properties.
		if(form.getConfidentialDataInfo() != null) {
			String confidentialDataInfo = fromDomain(form.getConfidentialDataInfo());
			if (props == null) {
				props = new ObjectPropertyMap();
			}
			props.put(ObjectPropertyName.CONFIDENTIIAL_DATA_INFO, new ValueImpl(confidentialDataInfo));
		}
		// Only join forms carry a second confidential-data entry, written under its own property
		// name.
		if(form instanceof JoinForm && ((JoinForm)form).getSecondaryConfidentialDataInfo() != null) {
			String confidentialDataInfo = fromDomain(((JoinForm) form).getSecondaryConfidentialDataInfo());
			if (props == null) {
				props = new ObjectPropertyMap();
			}
			props.put(ObjectPropertyName.SECONDARY_CONFIDENTIIAL_DATA_INFO, new ValueImpl(confidentialDataInfo));
		}
		ObjectPropertiesConverter objPropConverter = createObjectPropertiesConverter();
		// With no properties at all the objProp column is written as null rather than an empty
		// string.
		String propStr = props == null ? null : objPropConverter.stringify(props);
		entity.setObjProp(propStr);

		entity.setViewName(form.getSQLViewName());
		entity.setShViewName(form.getSQLSHViewName());
		entity.setFtsScanTime(form.getFtsScanTime());
		entity.setUpgrdVersion(form.getVersion());
		entity.setVersion(null);
		// The archive row is linked back to this entity only when the form has archive info.
		entity.setArchive(fromDomain(form.getId(), overlayGroupId, form.getArchiveInfo()));
		if (entity.getArchive() != null) {
			entity.getArchive().setForm(entity);
		}
		// Unlike archive, the audit row gets its parent link inside the helper, which receives the
		// entity directly.
		entity.setAudit(fromDomain(form.getId(), overlayGroupId, form.getAuditInfo(), entity));
		entity.setResolvedSchemaId(form.getId());
		// Falls back to the full archive association set when the form has none of its own; that
		// fallback must be non-null here, or this line throws.
		if(form.getAssociationsToFollowForArchive() != null){
			entity.setArchiveAssocSelType(form.getAssociationsToFollowForArchive().getSelectionType().getType());
		}else{
			entity.setArchiveAssocSelType(form.getFullAssociationsToFollowForArchive().getSelectionType().getType());
		}

		// Only regular and display-only forms persist the create-entry, data-shared and
		// inheritable flags, the data source and the field-inheritance rows.
		if (form instanceof RegularForm || form instanceof DisplayOnlyForm) {
			entity.setIsCreateEntryAllowed(form.isCreateEntryAllowed()?1:0);
			entity.setIsDataShared(form.isDataShared()?1:0);
			entity.setIsInheritable(form.isInheritable()?1:0);

			//set the dataSourceSchemaId
			if (form.getDataFormName() != null && !form.getDataFormName().equals(form.getName())) {
				// A data form with a different name is stored by id; an unset data form, or one
				// equal to the form's own name, is stored as null. For example, form "A" with data
				// form "A" writes null.
				entity.setDataSourceSchemaId(getFormRepository().getIdByName(form.getDataFormName()));
			} else {
				entity.setDataSourceSchemaId(null);
			}

			Map<String, FieldInheritanceInfo> sourceForms = form.getFieldInheritanceSourceForms();
			// One FieldInheritanceEntity is written per source form; an empty or null map leaves
			// the list untouched.
			if(sourceForms != null && !sourceForms.isEmpty()){
				List<FieldInheritanceEntity> fiEntityList = new ArrayList<FieldInheritanceEntity>();
				for(Map.Entry<String, FieldInheritanceInfo> sourceFormEntry : sourceForms.entrySet()){
					fiEntityList.add(fromDomain(form, sourceFormEntry.getKey(),sourceFormEntry.getValue()));
				}
				entity.setSourceSchemaInfoList(fiEntityList);
			}
		}

		List<FieldEntity> entityFields = entity.getField();
		Map<Integer, Field> fields = ((FormImpl) form).getLocalFields();
		if (fields != null) {
			Map<String, String> viewFieldTypes = null;
			// Only view forms need column types, read from the external table; every other kind
			// passes an empty map.
			if (form instanceof ViewForm) {
				viewFieldTypes = createViewFieldTypeMap(fields.values(), ((ViewForm) form).getTableName());
			}
			// createViewFieldTypeMap returns null when no field has a view mapping, so the empty
			// map keeps the field converter from seeing null.
			if (viewFieldTypes == null) {
				viewFieldTypes = Collections.emptyMap();
			}
			for (Map.Entry<Integer, Field> mapEntry : fields.entrySet()) {
				entityFields.add(fieldConverter.domainToEntity(mapEntry.getValue(), viewFieldTypes, entity));
			}
		}
		List<VUIEntity> entityVuis = entity.getVui();

		Map<Integer, Vui> vuis = ((FormImpl) form).getLocalVuis();
		// VUIs are converted and appended first; the loop below then sets the parent link on every
		// element of the entity's VUI list.
		if (vuis != null && vuis.size() > 0) {
			Set<Integer> keyset = vuis.keySet();
			for (int vid : keyset) {
				entityVuis.add(vuiConverter.domainToEntity(vuis.get(vid)));
			}
			if (entityVuis != null && !entityVuis.isEmpty()) {
				for (VUIEntity vuiEntity : entityVuis) {
					vuiEntity.setForm(entity);
				}
			}
		}

		if (form.getSortInfos() != null) {
			List<SortEntity> entitySort = entity.getSort();
			List<SortInfo> sorts = form.getSortInfos();
			// The counter becomes listIndex, so the sort order of the list survives the round
			// trip.
			int i=0;
			for (SortInfo s : sorts) {
				entitySort.add(fromDomain(form.getId(), overlayGroupId,  s, i, entity));
				i++;
			}
		}
		if (form.getEntryListFieldInfos() != null) {
			List<ResultListFieldEntity> entityResultList = entity.getResultListField();
			List<EntryListFieldInfo> resultList = form.getEntryListFieldInfos();
			// Same indexing as sort, giving the result-list columns their stored positions.
			int i=0;
			for (EntryListFieldInfo r : resultList) {
				entityResultList.add(fromDomain(form.getId(), overlayGroupId, r, i, entity));
				i++;
			}
		}
		// Each of these helpers may also append the parent definition's rows when the matching
		// granular overlay type is EXTENDED or INHERITED.
		fromDomainPermissions(form, entity.getPermission(), entity);
		fromDomainSubAdminGroups(form, entity.getSubadminGroup(), entity);
		fromDomainIndexes(form, entity.getIndex(), entity);
		fromDomainAssociationsToFollowsList(form, entity.getAssociationList(), entity);

		return entity;
	}

	/**
	 * Writes the flag first, then each role id after a comma; a null flag is written as "false",
	 * and a null id list gives just "true" or "false".
	 */
	private String fromDomain(ConfidentialDataInfo confidentialDataInfo) {
		Boolean isConfidential = confidentialDataInfo.isConfidential();
		List<String> ids = confidentialDataInfo.getFunctionalRoleIdPermissions();
		StringBuilder sb = new StringBuilder();
		sb.append(isConfidential!=null && isConfidential?"true":"false");
		if(ids!=null){
			for(String id:ids){
				sb.append(",").append(id);
			}
		}
		return sb.toString();
	}

	/**
	 * Parses the string made by fromDomain(ConfidentialDataInfo); a missing, non-CHAR or blank
	 * value gives null.
	 */
	private ConfidentialDataInfo toDomainConfidentialDataInfo(Value value) {
		String confidentialDataString = value !=null && DataType.CHAR.equals(value.getDataType())?value.getStringValue():null;
		if(!StringUtils.isBlank(confidentialDataString)){
			// Java's split drops trailing empty strings, so "true," parses as true with a null id
			// list, and "," gives an empty array that the length check turns into null.
			String[] propertyAray = confidentialDataString.split(",");
			if(propertyAray!=null && propertyAray.length>0){
				List<String> idList = null;
				// Case-insensitive, so "TRUE" also counts as confidential; any other first token
				// counts as not confidential.
				Boolean isConfidential = "true".equalsIgnoreCase(propertyAray[0]);
				if(propertyAray.length>1){
					idList = new ArrayList<>();
					for(int i=1;i<propertyAray.length;i++){
						idList.add(propertyAray[i]);
					}
				}
				return new ConfidentialDataInfo(isConfidential, idList);
			}
		}
		return null;
	}

	/**
	 * Returns a new converter on each call; it is package-private so tests in the same package can
	 * override it.
	 */
	ObjectPropertiesConverter createObjectPropertiesConverter() {
		return new ObjectPropertiesConverter();
	}

	/**
	 * Gathers the distinct external column names of view-mapped fields and reads their database
	 * types with one SQL query against the given table. Returns null when no field has a view
	 * mapping.
	 */
	private Map<String, String> createViewFieldTypeMap(final Collection<Field> fields, final String tableName) throws ARException {
		Set<String> colNames = new HashSet<String>();
		for (Field f : fields) {
			FieldMapping fm = f.getFieldMap();
			if (fm instanceof ViewFieldMapping) {
				// The set removes duplicates, so two fields mapped to the same column add one name
				// to the query.
				colNames.add(((ViewFieldMapping) fm).getExternalFieldName());
			}
		}
		Map<String, String> fieldTypeMap = null;
		if (!colNames.isEmpty()) {
			SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();

			String sqlStatement = selectSqlBuilder.generateSQLForExtFieldDataType(tableName, colNames);

			fieldTypeMap = sqlHelper.getExtFieldDataTypes(sqlStatement);
		}
		return fieldTypeMap;
	}

	@Override
	public Form entityToDomain(final FormEntity entity) throws ARException {
		// Converts with script generation enabled; entityToDomainNoFilterScripts is the variant
		// with the flag set.
		return entityToDomainWithJSGenerationOption(entity, false);
	}

	private Form entityToDomainWithJSGenerationOption(final FormEntity entity, boolean skipJSGeneration) throws ARException {
		// Asked with a null form here because no form exists yet; entityToDomain asks again later
		// for the built form.
		boolean cacheDispProperties = cacheConfig == null ? true : cacheConfig.shouldCacheDisplayProperties(null);
		return entityToDomain(entity, cacheDispProperties, skipJSGeneration);
	}

	@Override
	public Form entityToDomain(final FormEntity entity, final boolean fetchDispProps) throws ARException
	{
		return entityToDomain(entity, fetchDispProps, false);
	}

	/**
	 * Builds the domain form for the entity subclass, fills its fields, applies the shared
	 * metadata and properties, then rebuilds children. Rows tied to overlays are filtered by their
	 * granular overlay types. Returns null for a null entity.
	 */
	public Form entityToDomain(final FormEntity entity, boolean fetchDispProps, final boolean skipJSGeneration) throws ARException {
		if (entity == null) {
			return null;
		}
		Form form = null;

		// Only the regular and display-only branches use this list; the join, view and vendor
		// converters read the fields themselves.
		List<FieldEntity> efields = entity.getField();

		if (entity instanceof RegularFormEntity) {
			form = new RegularFormImpl();
			form.setId(entity.getId());
			form.setGuid(entity.getGuid());
			form.setScope(Scope.get(entity.getScope()));

			for (FieldEntity f : efields) {

				Field field = fieldConverter.entityToDomain(f);
				FieldMapping mapping = null;
				// Regular forms attach a RegularFieldMappingImpl only to REGULAR-typed fields; all
				// others are added with a null mapping.
				FieldMapping.MappingType type = FieldMapping.MappingType.getEnum(f.getFieldType());
				if (type == FieldMapping.MappingType.REGULAR) {
					mapping = new RegularFieldMappingImpl();
				}
				((RegularForm) form).addField(field, mapping, false);
			}
		} else if (entity instanceof JoinFormEntity) {
			form = toDomain((JoinFormEntity) entity);
		} else if (entity instanceof ViewFormEntity) {
			form = toDomain((ViewFormEntity) entity);
		} else if (entity instanceof VendorFormEntity) {
			form = toDomain((VendorFormEntity) entity);
		} else if (entity instanceof DialogFormEntity) {
			// Unlike regular forms, the scope is not copied here, so a display-only form keeps
			// whatever scope the helper or the default gives it.
			form = new DisplayOnlyFormImpl();
			form.setId(entity.getId());
			form.setGuid(entity.getGuid());

			for (FieldEntity f : efields) {
				Field field = fieldConverter.entityToDomain(f);
				FieldMapping mapping = null;
				FieldMapping.MappingType type = FieldMapping.MappingType.getEnum(f.getFieldType());
				// Both DISPLAY and REGULAR field types get a display mapping on display-only
				// forms; other types get null.
				if (type == FieldMapping.MappingType.DISPLAY || type == FieldMapping.MappingType.REGULAR) {
					mapping = new DisplayFieldMappingImpl();
				}
				((DisplayOnlyForm) form).addField(field, mapping, false);
			}

		} else if (entity instanceof PlaceholderFormEntity) {
			// A placeholder only gets its id; it has no GUID, fields or scope set in this branch.
			form = new PlaceholderFormImpl();
			form.setId(entity.getId());
		}

		assert form != null;
		// Copies the shared metadata before the remaining steps, which read values such as the
		// form name and granular overlay types from the form.
		metadataDefConverterHelper.entityToDomain(entity, form);
		form.setDefaultVui(entity.getDefaultVui());
		form.setNextFieldId(entity.getNextFieldId());
		form.setNextEntryId(entity.getNextId());
		form.setSQLViewName(entity.getViewName());
		form.setSQLSHViewName(entity.getShViewName());
		form.setFtsScanTime(entity.getFtsScanTime());
		// A missing upgrade version reads as 0.
		form.setVersion(entity.getUpgrdVersion() == null ? 0 : entity.getUpgrdVersion());
		ObjectPropertiesConverter objPropConverter = createObjectPropertiesConverter();
		// Confidential-data entries remain in the property map as well as being parsed into their
		// own objects below.
		ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());
		form.setProperties(objProps);
		if(objProps!=null && objProps.containsKey(ObjectPropertyName.CONFIDENTIIAL_DATA_INFO)) {
			form.setConfidentialDataInfo(toDomainConfidentialDataInfo(objProps.get(ObjectPropertyName.CONFIDENTIIAL_DATA_INFO)));
		}
		if(form instanceof JoinForm && objProps!=null && objProps.containsKey(ObjectPropertyName.SECONDARY_CONFIDENTIIAL_DATA_INFO)) {
			((JoinForm)form).setSecondaryConfidentialDataInfo(
					toDomainConfidentialDataInfo(
							objProps.get(ObjectPropertyName.SECONDARY_CONFIDENTIIAL_DATA_INFO)));
		}
		// Copy the searchable object properties into the server managed properties
		mergeSearchableObjPropsToSmProps(objProps, form.getServerManagedProperties());
		form.setSortInfos(toDomainSortInfo(entity.getSort()));
		// Indexes are filtered by the index overlay type, while subadmin groups and permissions
		// below share the permission overlay type.
		form.setIndexInfos(toDomainIndexInfo(entity.getIndex(), form.getIndexGranularOverlayType()));
		form.setEntryListFieldInfos(toDomainEntryListFieldInfo(entity.getResultListField()));
		GranularOverlayType gType = form.getPermissionGranularOverlayType();
		form.setAdminGrpList(toDomainSubAdminList(entity.getSubadminGroup(), gType));
		form.setPermissions(toDomainFormPermission(entity.getPermission(), gType));
		// Both the archive source and archive target definitions are read from the same archive
		// row.
		form.setArchiveSourceDef(toDomainArchiveSourceDef(entity.getArchive(), form.getName(), form.getAssociationListGranularOverlayType()));
		form.setArchiveTargetDef(toDomainArchiveTargetDef(entity.getArchive(), form.getName()));
		form.setAuditInfo(toDomain(entity.getAudit(), form.getName(), objProps));
		// The stored integer selection type applies to every association group rebuilt from the
		// rows.
		form.setAssociationsToFollows(toDomain(entity.getAssociationList(), AssociationSelectionType.getEnumValue(entity.getArchiveAssocSelType()), form.getAssociationListGranularOverlayType()));
		// Decided per form, so the cache configuration can choose by form before the VUIs are
		// converted.
		fetchDispProps = cacheConfig == null ? true : cacheConfig.shouldCacheDisplayProperties(form);
		toDomain(entity.getVui(), form, fetchDispProps);


		if(!form.isOverlayPropertySet(2)) // then fix the table field references
		{
			form.fixTableFieldReferences();
		}

		if (entity instanceof RegularFormEntity || entity instanceof DialogFormEntity) {
			// A missing create-entry flag means allowed; missing data-shared and inheritable flags
			// mean false, and any non-zero value means true.
			form.setCreateEntryAllowed(entity.getIsCreateEntryAllowed()==null || entity.getIsCreateEntryAllowed()==1);
			form.setDataShared(entity.getIsDataShared()==null? false:entity.getIsDataShared()!=0);
			form.setInheritable(entity.getIsInheritable()==null? false:entity.getIsInheritable()!=0);

			FormRepository formRepo = getFormRepository();

			// Three cases: null id means no data form, the form's own id gives its own name, and
			// any other id is resolved in the entity's overlay group. Integer.parseInt throws
			// NumberFormatException if that group is not numeric.
			if (entity.getDataSourceSchemaId() == null) {
				((FormImpl)form).setDataFormName(null);
			} else if (entity.getDataSourceSchemaId().intValue() == entity.getId()) {
				((FormImpl)form).setDataFormName(entity.getName());
			} else {
				((FormImpl)form).setDataFormName(formRepo.getNameById(entity.getDataSourceSchemaId().intValue(),
						Integer.parseInt(entity.getOverlayGroup())));
			}

			// Source forms are keyed by name; a source flagged as giving core fields becomes the
			// core inheritance source, and if several are flagged, the last one wins.
			List<FieldInheritanceEntity> fiEntityList = entity.getSourceSchemaInfoList();
			if(fiEntityList != null && !fiEntityList.isEmpty()){
				Map<String, FieldInheritanceInfo> sourceForms = new HashMap<String, FieldInheritanceInfo>();
				for(FieldInheritanceEntity fiEntity : fiEntityList){
					String sourceFormName = formRepo.getNameById(fiEntity.getSourceSchemaId(), Integer.parseInt(fiEntity.getSourceSchemaOverlayGroup()));
					FieldInheritanceInfo inheritInfo = toDomain(fiEntity);
					sourceForms.put(sourceFormName,inheritInfo);

					// Set the source form name if the form is inheriting core fields
					if (fiEntity.getIsInheritingCoreFields() == 1) {
						form.setCoreFieldInheritanceSourceForm(sourceFormName);
					}
				}
				form.setFieldInheritanceSourceForms(sourceForms);
			}
			// The repository decides which inheritor rows remain; the rest are keyed by name plus
			// overlay group, so the same name in two groups stays separate.
			fiEntityList = formRepo.removeOverlaidForms(entity.getInheritorSchemaInfoList());
			Map<FormLocator, FieldInheritanceInfo> inheritorForms = new HashMap<FormLocator, FieldInheritanceInfo>();
			for(FieldInheritanceEntity fiEntity : fiEntityList) {
				String inheritorFormName = formRepo.getNameById(fiEntity.getInheritorSchemaId(), Integer.parseInt(fiEntity.getInheritorSchemaOverlayGroup()));
				FieldInheritanceInfo inheritInfo = toDomain(fiEntity);
				inheritorForms.put(new FormLocatorImpl(inheritorFormName, Integer.parseInt(fiEntity.getInheritorSchemaOverlayGroup())), inheritInfo);
			}
			((FormImpl)form).setFieldInheritorForms(inheritorForms);
		}

		return form;
	}

	/**
	 * Null flags default to false, except audit options, which default to true. Permissions,
	 * associations and workflow count any non-zero value as set, while audit options need exactly
	 * 1; for example, a stored 2 is true for workflow but false for audit.
	 */
	private FieldInheritanceInfo toDomain(FieldInheritanceEntity fiEntity){
		boolean isInheritPermissions = fiEntity.getIsInheritingPermissions()==null? false:fiEntity.getIsInheritingPermissions()!=0;
		boolean isInheritAssociations = fiEntity.getIsInheritingAssociations()==null? false:fiEntity.getIsInheritingAssociations()!=0;
		boolean isInheritingWorkflow = fiEntity.getIsInheritingWorkflow()==null? false:fiEntity.getIsInheritingWorkflow()!=0;
		boolean isInheritingAuditOptions = fiEntity.getIsInheritingAuditOptions()==null? true :fiEntity.getIsInheritingAuditOptions()==1;


		String sourceOverlayGroup = fiEntity.getInheritanceOverlayGroup();
		Integer overlayGroup = null;
		// A null or empty overlay group string leaves the inheritance overlay group null; any
		// other value must parse as an integer.
		if(sourceOverlayGroup != null && !sourceOverlayGroup.isEmpty()){
			overlayGroup = Integer.parseInt(sourceOverlayGroup);
		}

		FieldInheritanceInfoImpl fInfo = new FieldInheritanceInfoImpl(isInheritPermissions, isInheritingWorkflow, isInheritAssociations, isInheritingAuditOptions, overlayGroup);
		fInfo.setGuid(fiEntity.getGuid());
		return fInfo;
	}


	/**
	 * Builds a map from the properties, keeps only the searchable property names via retainAll on
	 * its key set, and adds the result to the server-managed properties. Does nothing when no
	 * searchable property is present.
	 */
	private void mergeSearchableObjPropsToSmProps(final ObjectPropertyMap props, final SMObjectPropertyMap smProps) {
		if (props != null && props.hasSearchableObjProp()) {
			ObjectPropertyMap searchableObjProps = new ObjectPropertyMap(props);
			searchableObjProps.keySet().retainAll(ObjectPropertyMap.getSearchableObjPropertyNames());
			smProps.putAll(searchableObjProps);
		}
	}

	/**
	 * The join qualification is encoded through the same helper as archive and audit
	 * qualifications, so long ones go to the long column.
	 */
	private JoinFormEntity fromDomain(final JoinForm form) throws ARException {
		JoinFormEntity entity = new JoinFormEntity();
		entity.setMemberA(form.getMemberAName());
		entity.setMemberB(form.getMemberBName());
		entity.setOptions(form.getJoinOption().value());
		entity.setQualification(fromDomain(form.getJoinQualification()));
		entity.setId(form.getId());
		return entity;
	}

	private ViewFormEntity fromDomain(final ViewForm form) {
		ViewFormEntity entity = new ViewFormEntity();
		entity.setTableName(form.getTableName());
		entity.setKeyField(form.getKeyField());
		// View forms never persist a qualification.
		entity.setQualification(null);
		entity.setId(form.getId());
		return entity;
	}

	private VendorFormEntity fromDomain(final VendorForm form)
	{
		VendorFormEntity entity = new VendorFormEntity();
		entity.setTableName(form.getTableName());
		entity.setVendorName(form.getVendorName());
		entity.setVendorSchemaDescriptor(form.getVendorSchemaDescriptor());
		entity.setId(form.getId());
		return entity;
	}

	/**
	 * Writes the form's own group ids, flagged 1 only when the permission overlay type is
	 * EXTENDED. For EXTENDED or INHERITED forms it then adds the parent's full list flagged 0. For
	 * example, EXTENDED with own {10} and parent {20} gives rows (10,1) and (20,0).
	 */
	private void fromDomainSubAdminGroups(final Form form,
                                          final List<SubadminGroupEntity> entitySubAdmin, final FormEntity formEntity) {
		int overlayGroupId = form.getOverlayGroupId();
		GranularOverlayType gType = form.getPermissionGranularOverlayType();
		Set<Integer> subAdminList = form.getSubAdminGroupIds();
		if (subAdminList != null) {
			// get the overlay extended flag
			int overlayExt = (gType == GranularOverlayType.EXTENDED) ? 1 : 0;
			for (int s : subAdminList) {
				entitySubAdmin.add(fromDomain(form.getId(), overlayGroupId, s, overlayExt, formEntity));
			}
		}

		// if the container has extended or inherited granular overlay,
		// then pick the parent's subadmin list
		if (gType == GranularOverlayType.EXTENDED ||
				gType == GranularOverlayType.INHERITED) {
			// The cast assumes the form is a FormImpl; a form with no parent writes only its own
			// groups.
			Form parent = (Form) ((FormImpl) form).getParentDef();

			if (parent != null) {

				subAdminList = parent.getFullSubAdminGroupIds();
				if (subAdminList != null) {
					for (int s : subAdminList) {
						entitySubAdmin.add(fromDomain(form.getId(), overlayGroupId, s, 0, formEntity));
					}
				}
			}
		}
	}

	/**
	 * Same two-pass scheme as subadmin groups: own permissions are flagged 1 only under EXTENDED,
	 * and the parent's full permissions are appended with flag 0 for EXTENDED or INHERITED forms.
	 */
	private void fromDomainPermissions(final Form form,
                                       final List<FormPermissionEntity> entityPermList, FormEntity formEntity) {
		int overlayGroupId = form.getOverlayGroupId();
		GranularOverlayType gType = form.getPermissionGranularOverlayType();
		Collection<PermissionItem<FormPermissionLevel>> permList = form.getPermissions();
		if (permList != null) {
			int overlayExt = (gType == GranularOverlayType.EXTENDED) ? 1 : 0;
			for (PermissionItem<FormPermissionLevel> p : permList) {
				entityPermList.add(fromDomain(form.getId(), overlayGroupId, p, overlayExt, formEntity));
			}
		}

		if (gType == GranularOverlayType.EXTENDED ||
				gType == GranularOverlayType.INHERITED) {
			Form parent = (Form) ((FormImpl) form).getParentDef();
			if (parent != null) {
				permList = parent.getFullPermissions();
				if (permList != null) {
					for (PermissionItem<FormPermissionLevel> p : permList) {
						entityPermList.add(fromDomain(form.getId(), overlayGroupId, p, 0, formEntity));
					}
				}
			}
		}
	}

	/**
	 * Writes the parent's indexes first with flag 0, then the form's own. One counter runs through
	 * both passes, so listIndex stays continuous; for example, two parent indexes and one own
	 * index get positions 0, 1 and 2.
	 */
	private void fromDomainIndexes(final Form form, final List<IndexEntity> entityIndex, FormEntity formEntity) {
		int overlayGroupId = form.getOverlayGroupId();
		GranularOverlayType gType = form.getIndexGranularOverlayType();
		int i = 0;

		if (gType == GranularOverlayType.EXTENDED ||
				gType == GranularOverlayType.INHERITED) {
			Form parent = (Form) ((FormImpl) form).getParentDef();
			if (parent != null) {
				List<IndexInfo> indexes = parent.getFullIndexInfos();
				if (indexes != null) {
					for (IndexInfo indx : indexes) {
						entityIndex.add(fromDomain(form.getId(), overlayGroupId, indx, i, 0, formEntity));
						i++;
					}
				}
			}
		}

		List<IndexInfo> indexes = form.getIndexInfos();
		if (indexes != null) {
			int overlayExt = (gType == GranularOverlayType.EXTENDED) ? 1 : 0;
			for (IndexInfo indx : indexes) {
				entityIndex.add(fromDomain(form.getId(), overlayGroupId, indx, i, overlayExt, formEntity));
				i++;
			}
		}
	}

	@Override
	public ArchiveEntity fromDomain(final int formId, final int overlayGroupId, final ArchiveInfo archive) throws ARException {
		if (archive == null) {
			return null;
		}

		ArchiveEntity entity = new ArchiveEntity();
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));
		if (archive instanceof ArchiveSourceDef) {
			ArchiveSourceDef mainFormArchive = (ArchiveSourceDef) archive;
			entity.setArchiveType(mainFormArchive.getArchiveTypeAsMask());
			// A destination is stored either as a file name or as a form id, decided by the
			// archive type; with neither flag set it is not stored.
			if (mainFormArchive.getArchiveDest() != null) {
				String destName = mainFormArchive.getArchiveDest();
				if (mainFormArchive.doesArchiveToFile()) {
					entity.setArchiveToFile(destName);
				} else if (mainFormArchive.doesArchiveToForm()) {
					// Resolves the destination form name to its id now, so the named form must
					// already exist in the repository.
					entity.setArchiveToForm(getFormRepository().getIdByName(destName));
				}
			}
			// The schedule is stored as separate day-of-month, weekday and hour masks plus one
			// minute value.
			EscalationTime tm = mainFormArchive.getArchiveTime();
			entity.setMonthday(tm.getMonthDayMask());
			entity.setWeekday(tm.getWeekDayMask());
			entity.setHourmask(tm.getHourMask());
			entity.setMinute(tm.getMinute());
			entity.setEnable(mainFormArchive.isArchiveEnabled());
			entity.setQualification(fromDomain(mainFormArchive.getQualification()));
			entity.setAgeQualifierInDays(((ArchiveSourceDef) archive).getAgeQualifierInDays());
			entity.setAgeQualifierField(((ArchiveSourceDef) archive).getAgeQualifierField());
			entity.setAppearInArchivePolicy(((ArchiveSourceDef) archive).isAppearInArchivePolicy());
			entity.setDescription(((ArchiveSourceDef) archive).getDescription());
		} else if (archive instanceof ArchiveTargetDef) {
			// The source form name is stored as its id, looked up in the repository.
			String sourceForm = ((ArchiveTargetDef) archive).getSourceForm();
			entity.setArchiveFromForm(getFormRepository().getIdByName(sourceForm));
		}
		return entity;
	}

	/**
	 * Writes one row per association name for each follow type with a non-empty name set. Under
	 * EXTENDED own rows get flag 1, and EXTENDED or INHERITED forms also copy the parent's named
	 * associations with flag 0.
	 */
	private void fromDomainAssociationsToFollowsList(final Form form, final List<AssociationsToFollowEntity> archiveAssociationList, FormEntity formEntity) {
		if (form != null) {
			int overlayGroupId = form.getOverlayGroupId();
			GranularOverlayType gType = form.getAssociationListGranularOverlayType();
			Map<String, AssociationsToFollow> associationsToFollows = form.getAssociationsToFollows();
			if (associationsToFollows != null) {
				for (String followType : associationsToFollows.keySet()) {
					AssociationsToFollow assocToFollow = associationsToFollows.get(followType);
					if(assocToFollow != null
							&& assocToFollow.getSpecificAssociationNames() != null
							&& !assocToFollow.getSpecificAssociationNames().isEmpty()) {
						Set<String> associationList = assocToFollow.getSpecificAssociationNames() != null ? assocToFollow.getSpecificAssociationNames() : new HashSet<String>();
						int overlayExt = (gType == GranularOverlayType.EXTENDED) ? 1 : 0;
						// A missing selection type is passed as NONE.
						archiveAssociationList.addAll(fromDomain(form.getId(), overlayGroupId, associationList, overlayExt, followType,
								assocToFollow.getSelectionType() == null ? AssociationSelectionType.NONE.getType() : assocToFollow.getSelectionType().getType()));
					}
				}
			}
			if (gType == GranularOverlayType.EXTENDED ||
					gType == GranularOverlayType.INHERITED) {
				Form parentForm = (Form) ((FormImpl) form).getParentDef();
				if (parentForm != null) {
					associationsToFollows = parentForm.getAssociationsToFollows();
					// Stops the whole method when the parent has no association map; the form's
					// own rows are already added.
					if (associationsToFollows == null) {
						return;
					}

					for (String followType : associationsToFollows.keySet()) {
						AssociationsToFollow parentAssocToFollow = associationsToFollows.get(followType);
						if(parentAssocToFollow != null
								&& parentAssocToFollow.getSpecificAssociationNames() != null
								&& !parentAssocToFollow.getSpecificAssociationNames().isEmpty()) {
							Set<String> associationList = parentAssocToFollow.getSpecificAssociationNames() != null ? parentAssocToFollow.getSpecificAssociationNames() : new HashSet<String>();
							archiveAssociationList.addAll(fromDomain(form.getId(), overlayGroupId, associationList, 0, followType,
									parentAssocToFollow.getSelectionType() == null ? AssociationSelectionType.NONE.getType() : parentAssocToFollow.getSelectionType().getType()));
						}
					}
				}
			}
		}
	}

	/**
	 * Main-form audit stores style, enable flag, qualification, mask and the shadow form id.
	 * Shadow-form audit stores its type as the style plus a type-specific number. Returns null for
	 * null input.
	 */
	private AuditEntity fromDomain(final int formId, final int overlayGroupId, final AuditInfo audit, FormEntity formEntity) throws ARException {
		if (audit == null) {
			return null;
		}
		AuditEntity entity = new AuditEntity();
		entity.setForm(formEntity);
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));

		if (audit instanceof MainFormAuditInfo) {
			MainFormAuditInfo mainFormAudit = (MainFormAuditInfo) audit;
			entity.setStyle(mainFormAudit.getAuditStyle().value());
			entity.setEnable(mainFormAudit.isEnable());
			entity.setQualification(fromDomain(mainFormAudit.getQualifier()));
			entity.setAuditMask(mainFormAudit.getAuditMask());
			if (mainFormAudit.getAuditDest() != null) {
				String shadowForm = mainFormAudit.getAuditDest();
				// The shadow form name is resolved to its id; without a destination the audit form
				// column is left unset.
				entity.setAuditForm(getFormRepository().getIdByName(shadowForm));
			}
		} else if (audit instanceof ShadowFormAuditInfo) {
			// For a regular shadow the audit form column holds the main form's id; for a log
			// shadow it holds the number of main forms; any other type writes 0.
			ShadowFormAuditInfo.ShadowFormType type = ((ShadowFormAuditInfo) audit).getShadowFormType();
			int formInfo = 0;
			switch (type) {
			case REGULAR:
				if (audit instanceof RegularShadowFormAuditInfo) {
					formInfo = getFormRepository().getIdByName(((RegularShadowFormAuditInfo) audit).getMainForm());
				}
				break;
			case LOG_SHADOW:
				if (audit instanceof LogShadowFormAuditInfo) {
					formInfo = ((LogShadowFormAuditInfo) audit).getNumberOfMainForm();
				}
				break;
			default:
				break;
			}
			entity.setStyle(type.value());
			entity.setAuditForm(formInfo);
			entity.setAuditMask(((ShadowFormAuditInfo) audit).getAuditMask());
		}
		return entity;
	}

	/**
	 * Encodes the qualification to a string and puts it in the short column when it fits in 254
	 * bytes, or the long column otherwise. For example, a 300-byte encoding goes to queryLong with
	 * queryShort null.
	 */
	private QualificationEntity fromDomain(final Qualification qualInfo) throws ARException {
		if (qualInfo == null) {
			return null;
		}
		QualificationEntity entity = new QualificationEntity();
		String strQual = qualInfo != null ?
				EncodeDecodeUtil.encodeQualification(qualInfo, null) : null;
		if (strQual != null && EncodeDecodeUtil.getStringByteLen(strQual, null) > 254) {
			entity.setQueryShort(null);
			entity.setQueryLong(strQual);
		} else {
			entity.setQueryShort(strQual);
			entity.setQueryLong(null);
		}
		return entity;
	}

	/**
	 * listIndex is the position given by the caller, which keeps the original order of the sort
	 * list.
	 */
	private SortEntity fromDomain(final int formId, final int overlayGroupId, final SortInfo sort, final int index, FormEntity formEntity) {
		SortEntity entity = new SortEntity();
		entity.setFieldId(sort.getFieldId());
		entity.setListIndex(index);
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));

		entity.setSortOrder(sort.getSortOrder().value());
		entity.setForm(formEntity);
		return entity;
	}

	private IndexEntity fromDomain(final int formId, final int overlayGroupId,
								   final IndexInfo indexInfo, final int index, final int overlayExtended, FormEntity formEntity) {
		IndexEntity entity = new IndexEntity();
		entity.setForm(formEntity);
		entity.setRecordId(0);
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));

		entity.setIndexName(indexInfo.getIndexName());
		entity.setListIndex(index);
		List<Integer> indexFields = indexInfo.getIndexFields();
		entity.setIndexFields(fromDomain(indexFields));
		// The count is the full list size, while fromDomain(List) stores at most sixteen field
		// ids.
		entity.setNumFields(indexFields.size());
		entity.setUniqueFlag(indexInfo.isUnique());
		entity.setOverlayExtended(overlayExtended);
		return entity;
	}

	private SubadminGroupEntity fromDomain(final int formId, final int overlayGroupId,
										   final int adminId, final int overlayExtended, FormEntity formEntity) {
		SubadminGroupEntity entity = new SubadminGroupEntity();
		entity.setForm(formEntity);
		entity.setRecordId(0);
		entity.setGroupId(adminId);
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));
		entity.setOverlayExtended(overlayExtended);
		return entity;
	}


	/**
	 * Makes one row per association name, all sharing the follow type, flag and form keys. Returns
	 * null for a null or empty set; both callers pass only non-empty sets, so addAll never
	 * receives null.
	 */
	private List<AssociationsToFollowEntity> fromDomain(final int formId, final int overlayGroupId,
														 final Set<String> associationNames, final int overlayExtended, String followType, final int associationSelectionType) {
		List<AssociationsToFollowEntity> assocToFollowEnties = null;

		if(associationNames != null && !associationNames.isEmpty()) {
			assocToFollowEnties = new ArrayList<AssociationsToFollowEntity>();
			for (String associationName : associationNames ) {
				AssociationsToFollowEntity assocEntity = new AssociationsToFollowEntity();
				assocEntity.setAssociationName(associationName);
				assocEntity.setFollowType(followType);
				assocEntity.setOverlayExtended(overlayExtended);
				assocEntity.setRecordId(0);
				assocEntity.setSchemaId(formId);
				assocEntity.setOverlayGroup(Integer.toString(overlayGroupId));
				assocToFollowEnties.add(assocEntity);
			}
			return assocToFollowEnties;
		}
		return assocToFollowEnties;

	}

	/**
	 * Stores the column's position, width, field id and separator; a null separator is stored as
	 * an empty string with length 0.
	 */
	private ResultListFieldEntity fromDomain(final int formId, final int overlayGroupId,
											 final EntryListFieldInfo entryList, final int index, FormEntity formEntity) {
		ResultListFieldEntity entity = new ResultListFieldEntity();
		entity.setRecordId(0);
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));
		entity.setListIndex(index);
		entity.setColumnWidth(entryList.getColumnWidth());
		entity.setFieldId(entryList.getFieldId());
		String seperator = entryList.getSeparator();
		if (seperator == null) {
			seperator = "";
		}
		entity.setSeparator(seperator);
		entity.setSeparatorLen(seperator == null ? 0 : seperator.length());
		entity.setForm(formEntity);
		return entity;
	}

	/**
	 * The permission level is stored as its numeric type value, and FormPermissionLevel.getEnum
	 * maps it back on read.
	 */
	private FormPermissionEntity fromDomain(final int formId, final int overlayGroupId,
											final PermissionItem<FormPermissionLevel> p, final int overlayExtended, FormEntity formEntity) {
		FormPermissionEntity entity = new FormPermissionEntity();
		entity.setForm(formEntity);
		entity.setRecordId(0);
		entity.setSchemaId(formId);
		entity.setOverlayGroup(Integer.toString(overlayGroupId));
		entity.setGroupId(p.getGroupId());
		entity.setPermission(p.getPermissionLevel().getTypeValue());
		entity.setOverlayExtended(overlayExtended);
		return entity;
	}

	/**
	 * Builds the inheritance row by reading the source form from the inheritor's overlay group,
	 * storing both forms' ids and overlay groups, and turning each flag into 1 or 0.
	 */
	private FieldInheritanceEntity fromDomain(final Form inheritorForm, final String sourceFormName, final FieldInheritanceInfo inheritanceInfo) throws ARException {
		FieldInheritanceEntity entity = new FieldInheritanceEntity();
		Form sourceForm = getFormRepository().get(sourceFormName, inheritorForm.getOverlayGroupId());
		entity.setSourceSchemaId(sourceForm.getId());
		if (inheritorForm.isOverlayPropertySet(4) && sourceForm.isOverlayPropertySet(2)) {
			Form rootSourceForm = getFormRepository().get(sourceFormName, -2);
			entity.setSourceSchemaOverlayGroup(Integer.toString(rootSourceForm.getOverlayGroupId()));
		}
		entity.setSourceSchemaOverlayGroup(Integer.toString(sourceForm.getOverlayGroupId()));
		entity.setInheritorSchemaId(inheritorForm.getId());
		entity.setInheritorSchemaOverlayGroup(Integer.toString(inheritorForm.getOverlayGroupId()));

		// check if the source form is the one giving core fields to the inheritor
		boolean isInheritingCoreFields = false;
		// The core-fields flag is set only when this source is the inheritor's named core
		// inheritance source.
		if (sourceFormName.equals(inheritorForm.getCoreFieldInheritanceSourceForm())) {
			isInheritingCoreFields = true;
		}
		entity.setIsInheritingCoreFields(isInheritingCoreFields?1:0);
		entity.setIsInheritingPermissions(inheritanceInfo.isInheritingPermissions()?1:0);
		entity.setIsInheritingAssociations(inheritanceInfo.isInheritingAssociations()?1:0);
		entity.setIsInhertingWorkflow(inheritanceInfo.isInheritingWorkflow()?1:0);
		if(inheritanceInfo.getInheritanceOverlayGroup() != null){
			entity.setInheritanceOverlayGroup(Integer.toString(inheritanceInfo.getInheritanceOverlayGroup()));
		}
		entity.setIsInheritingAuditOptions(inheritanceInfo.isInheritingFieldAuditOptions()?1:0);
		// The cast assumes the info is a FieldInheritanceInfoImpl, the only type that carries the
		// GUID.
		entity.setGuid(((FieldInheritanceInfoImpl)inheritanceInfo).getGuid());
		return entity;
	}

	/**
	 * Stores the field ids in fixed positional columns F1 to F16 in list order; ids past the
	 * sixteenth are not stored, and an empty list leaves all columns unset.
	 */
	private IndexFieldEntity fromDomain(final List<Integer> indexFields) {
		IndexFieldEntity entity = new IndexFieldEntity();
		int size = indexFields.size();
		int i=0;
		if (size >= 1) {
			entity.setF1(indexFields.get(i++));
		}
		if (size >= 2) {
			entity.setF2(indexFields.get(i++));
		}
		if (size >= 3) {
			entity.setF3(indexFields.get(i++));
		}
		if (size >= 4) {
			entity.setF4(indexFields.get(i++));
		}
		if (size >= 5) {
			entity.setF5(indexFields.get(i++));
		}
		if (size >= 6) {
			entity.setF6(indexFields.get(i++));
		}
		if (size >= 7) {
			entity.setF7(indexFields.get(i++));
		}
		if (size >= 8) {
			entity.setF8(indexFields.get(i++));
		}
		if (size >= 9) {
			entity.setF9(indexFields.get(i++));
		}
		if (size >= 10) {
			entity.setF10(indexFields.get(i++));
		}
		if (size >= 11) {
			entity.setF11(indexFields.get(i++));
		}
		if (size >= 12) {
			entity.setF12(indexFields.get(i++));
		}
		if (size >= 13) {
			entity.setF13(indexFields.get(i++));
		}
		if (size >= 14) {
			entity.setF14(indexFields.get(i++));
		}
		if (size >= 15) {
			entity.setF15(indexFields.get(i++));
		}
		if (size >= 16) {
			entity.setF16(indexFields.get(i++));
		}
		return entity;
	}

	/**
	 * Rebuilds a join form from its two member names, decoded qualification and join option. A
	 * field gets a join mapping only when its type is JOIN and a join mapping row exists;
	 * otherwise it is added with a null mapping.
	 */
	private JoinForm toDomain(final JoinFormEntity entity) throws ARException {
		JoinForm.JoinOption joinOpt = JoinForm.JoinOption.getEnum(entity.getOptions());
		String memberA = entity.getMemberA();
		String memberB = entity.getMemberB();
		JoinForm form = new JoinFormImpl(memberA, memberB, qualificationConverter.entityToDomain(entity.getQualification()),joinOpt);
		form.setId(entity.getId());
		form.setGuid(entity.getGuid());
		form.setScope(Scope.get(entity.getScope()));

		List<FieldEntity> efields = entity.getField();
		for (FieldEntity f : efields) {
			JoinFieldMapping mapping = null;
			FieldMapping.MappingType type = FieldMapping.MappingType.getEnum(f.getFieldType());
			if (type == FieldMapping.MappingType.JOIN) {
				JoinMappingEntity joinMapping = f.getJoinMapping();
				if (joinMapping != null) {
					JoinFieldMapping.JoinMapIndex joinIndex = JoinFieldMapping.JoinMapIndex.getEnum(joinMapping.getMemberIndex());
					mapping = new JoinFieldMappingImpl(joinIndex, joinMapping.getMfieldId());
				}
			}
			form.addField(fieldConverter.entityToDomain(f), mapping,false);
		}
		return form;
	}

	/**
	 * Rebuilds a view form from table name and key field. VIEW-typed fields with a mapping row get
	 * the external column name and its stored data type.
	 */
	private ViewForm toDomain(final ViewFormEntity entity) throws ARException {
		ViewForm form = new ViewFormImpl(entity.getTableName(), entity.getKeyField());
		form.setId(entity.getId());
		form.setGuid(entity.getGuid());
		form.setScope(Scope.get(entity.getScope()));

		List<FieldEntity> efields = entity.getField();
		for (FieldEntity f : efields) {
			ViewFieldMapping mapping = null;
			FieldMapping.MappingType type = FieldMapping.MappingType.getEnum(f.getFieldType());
			if (type == FieldMapping.MappingType.VIEW) {
				ViewMappingEntity viewMapping = f.getViewMapping();
				if (viewMapping != null) {
					mapping = new ViewFieldMappingImpl(viewMapping.getExtField());
					mapping.setExtFieldDataType(viewMapping.getExtFieldDataType());
				}
			}
			form.addField(fieldConverter.entityToDomain(f), mapping, false);
		}
		return form;
	}
	/**
	 * Rebuilds a vendor form from vendor and table names plus the schema descriptor. Only
	 * VENDOR-typed fields with a mapping row get a vendor mapping.
	 */
	private VendorForm toDomain(final VendorFormEntity entity)
			throws ARException
	{
		VendorForm form = new VendorFormImpl(entity.getVendorName(), entity.getTableName());
		form.setVendorSchemaDescriptor(entity.getVendorSchemaDescriptor());
		form.setId(entity.getId());
		form.setGuid(entity.getGuid());

		List<FieldEntity> efields = entity.getField();
		for (FieldEntity f : efields) {
			VendorFieldMapping mapping = null;
			FieldMapping.MappingType type = FieldMapping.MappingType.getEnum(f.getFieldType());
			if (type == FieldMapping.MappingType.VENDOR) {
				VendorMappingEntity vendorMapping = f.getVendorMapping();
				if (vendorMapping != null)
				{
					mapping = new VendorFieldMappingImpl(vendorMapping.getExtField());
				}
			}
			form.addField(fieldConverter.entityToDomain(f), mapping, false);
		}
		return form;
	}

	/**
	 * Keeps list order and skips null rows; a null list stays null rather than empty.
	 */
	private List<SortInfo> toDomainSortInfo(final List<SortEntity> entity) {
		if (entity == null) {
			return null;
		}
		List<SortInfo> sortInfo = new ArrayList<>();
		for (SortEntity item : entity) {
			if (item == null) {
				continue;
			}
			SortInfo.SortOrder order = SortInfo.SortOrder.getEnum(item.getSortOrder());
			sortInfo.add(new SortInfoImpl(item.getFieldId(), order));
		}
		return sortInfo;
	}

	/**
	 * Skips null rows and, under EXTENDED or INHERITED, rows with flag 0, which hold the parent's
	 * copies. numFields decides how many positional columns are read; for example, numFields 2
	 * reads F1 and F2 only.
	 */
	private List<IndexInfo> toDomainIndexInfo(final List<IndexEntity> entity, GranularOverlayType gType) {
		if (entity == null) {
			return null;
		}
		List<IndexInfo> indexInfo = new ArrayList<>();
		for (IndexEntity item : entity) {
			if (item == null) {
				continue;
			}
			if ((item.getOverlayExtended() == 1)
					|| (gType !=GranularOverlayType.EXTENDED  && gType != GranularOverlayType.INHERITED)) {
				int numItems = item.getNumFields();
				List<Integer> indexFieldIds = new ArrayList<Integer>(numItems);
				IndexFieldEntity fieldIds = item.getIndexFields();
				// A row without field columns still produces an index, with an empty field list.
				if (fieldIds != null) {
					if (numItems >= 1) {
						indexFieldIds.add(fieldIds.getF1());
					}
					if (numItems >= 2) {
						indexFieldIds.add(fieldIds.getF2());
					}
					if (numItems >= 3) {
						indexFieldIds.add(fieldIds.getF3());
					}
					if (numItems >= 4) {
						indexFieldIds.add(fieldIds.getF4());
					}
					if (numItems >= 5) {
						indexFieldIds.add(fieldIds.getF5());
					}
					if (numItems >= 6) {
						indexFieldIds.add(fieldIds.getF6());
					}
					if (numItems >= 7) {
						indexFieldIds.add(fieldIds.getF7());
					}
					if (numItems >= 8) {
						indexFieldIds.add(fieldIds.getF8());
					}
					if (numItems >= 9) {
						indexFieldIds.add(fieldIds.getF9());
					}
					if (numItems >= 10) {
						indexFieldIds.add(fieldIds.getF10());
					}
					if (numItems >= 11) {
						indexFieldIds.add(fieldIds.getF11());
					}
					if (numItems >= 12) {
						indexFieldIds.add(fieldIds.getF12());
					}
					if (numItems >= 13) {
						indexFieldIds.add(fieldIds.getF13());
					}
					if (numItems >= 14) {
						indexFieldIds.add(fieldIds.getF14());
					}
					if (numItems >= 15) {
						indexFieldIds.add(fieldIds.getF15());
					}
					if (numItems >= 16) {
						indexFieldIds.add(fieldIds.getF16());
					}
				}
				indexInfo.add(new IndexInfoImpl(item.getIndexName(),
						indexFieldIds, item.isUniqueFlag()));

			}
		}
		return indexInfo;
	}

	/**
	 * Null rows are skipped and order is kept; a null list stays null.
	 */
	private List<EntryListFieldInfo> toDomainEntryListFieldInfo(final List<ResultListFieldEntity> entity) {
		if (entity == null) {
			return null;
		}
		List<EntryListFieldInfo> entyListFieldInfo = new ArrayList<>();
		for (ResultListFieldEntity item : entity) {
			if (item != null) {
				entyListFieldInfo.add(new EntryListFieldInfoImpl(item.getFieldId(),
						item.getColumnWidth(), item.getSeparator()));
			}
		}
		return entyListFieldInfo;
	}

	/**
	 * Collects group ids into a set, so duplicate rows give one entry; rows flagged 0 are dropped
	 * under EXTENDED or INHERITED.
	 */
	private Set<Integer> toDomainSubAdminList(final List<SubadminGroupEntity> entity, GranularOverlayType gType) {
		if (entity == null) {
			return null;
		}
		Set<Integer> subAdminGrp = new HashSet<>();
		for (SubadminGroupEntity item : entity) {
			// if the overlayextended field is 1 or the container doesnt have extended granular overlay
			// then include it in the list
			if ((item.getOverlayExtended() == 1)
					|| (gType != GranularOverlayType.EXTENDED && gType != GranularOverlayType.INHERITED)) {
				subAdminGrp.add(item.getGroupId());
			}
		}
		return subAdminGrp;
	}

	@Override
	public ArchiveSourceDef toDomainArchiveSourceDef(final ArchiveEntity entity, final String formName,
													 GranularOverlayType assocGranularOverlayType) throws ARException {
		if (entity == null || entity.getArchiveType() == 0) {
			return null;
		}
		int overlayGroupId = Integer.parseInt(entity.getOverlayGroup());
		ArchiveSourceDef arSrcDef = null;
		ArchiveStyle archiveStyle = new ArchiveStyle(entity.getArchiveType());
		try {
			String destForm = null;
			// The destination form name is looked up only for form targets; file targets keep
			// destForm null.
			if (archiveStyle.isFormTarget()) {
				destForm = getFormRepository().getNameById(entity.getArchiveToForm(), overlayGroupId);
			}
			EscalationTime tm = new EscalationTimeImpl(entity.getMonthday(),
					entity.getWeekday(), entity.getHourmask(),
					entity.getMinute());
			arSrcDef = new ArchiveSourceDefImpl(entity.isEnable(), formName, destForm, archiveStyle,
					tm,
					qualificationConverter.entityToDomain(entity.getQualification()),  entity.getAgeQualifierInDays(), entity.getAgeQualifierField(), entity.isAppearInArchivePolicy(), entity.getDescription());
			arSrcDef.setOverlayGroupId(overlayGroupId);

		} catch (ARException e) {
			// The message reports the stored destination id so the unresolved form can be found.
			LOGGER.warn("Form " + formName + " has an invalid archive shadow form - id: " + entity.getArchiveToForm());
		}
		return arSrcDef;
	}

	private Map<String, AssociationsToFollow> toDomain(final List<AssociationsToFollowEntity> entity,
										final AssociationSelectionType associationSelectionType, GranularOverlayType assocGranularOverlayType) {
		Map<String, AssociationsToFollow > associationsToFollows = new HashMap<String, AssociationsToFollow>();

		if(entity == null || entity.isEmpty()) {
			AssociationsToFollow assocToFollow = new AssociationsToFollow();
			Set<String> assocNames = null;

			assocToFollow.setSelectionType(associationSelectionType);
			assocToFollow.setSpecificAssociationNames(assocNames);
			associationsToFollows.put("archive", assocToFollow);

		}
		if (entity == null) {
			return associationsToFollows;
		}
		for (AssociationsToFollowEntity item : entity) {

			// if the overlayextended field is 1 or the container doesnt have extended granular overlay
			// then include it in the list
			if(( item.getOverlayExtended() == 1)
					|| (assocGranularOverlayType != GranularOverlayType.EXTENDED && assocGranularOverlayType != GranularOverlayType.INHERITED)) {

				// The first row of a follow type creates its group; later rows of the same type
				// add names to it. For example, two "archive" rows named x and y give one group
				// {x, y}.
				String followType = item.getFollowType();
				AssociationsToFollow assocToFollow = associationsToFollows.get(followType);
				boolean addAssocToMap = false;
				if(assocToFollow == null) {
					assocToFollow = new AssociationsToFollow();
					addAssocToMap = true;
				}
				assocToFollow.setSelectionType(associationSelectionType);
				if( item.getAssociationName() != null
						&& !StringUtils.isEmpty( item.getAssociationName() )) {
					Set<String> assocNames = new HashSet<String>(1);
					assocNames.add( item.getAssociationName() );
					assocToFollow.addSpecificAssociationNames(assocNames);
				}

				if(addAssocToMap){
					associationsToFollows.put(followType, assocToFollow);
				}
				addAssocToMap = false;
				assocToFollow = null;
			}
		}

		return associationsToFollows;
	}

	@Override
	public ArchiveTargetDef toDomainArchiveTargetDef(final ArchiveEntity entity, final String formName) throws ARException {
		if (entity == null) {
			return null;
		}
		int overlayGroupId = Integer.parseInt(entity.getOverlayGroup());
		int sourceId = 0;
		ArchiveTargetDef arTargetDef = null;
		sourceId = entity.getArchiveFromForm();
		if (sourceId != 0) {
			try {
				String srcForm = getFormRepository().getNameById(sourceId, overlayGroupId);
				arTargetDef = new ArchiveTargetDefImpl(srcForm);
			} catch (ARException e) {
				LOGGER.warn("Form " + formName + " has an invalid archive source form - id: "
						+ entity.getArchiveFromForm());
				return null;
			}
		}
		return arTargetDef;
	}

	@Override
	public AuditSourceDef toDomainAuditSourceDef(final AuditEntity entity, final String formName) throws ARException {
		if (entity == null)
		{
			return null;
		}

		AuditStyle style = AuditStyle.getEnum(entity.getStyle());

		if (style == null || (style != AuditStyle.AUDIT_FORM && style != AuditStyle.AUDIT_LOG))
		{
			return null;
		}

		int overlayGroupId = Integer.parseInt(entity.getOverlayGroup());
		AuditSourceDef arSrcDef = null;
		AuditTargetDef destDef = null;
		try
		{
			String destForm = null;
			if (entity.getAuditForm() > 0)
			{
				if (AuditStyle.AUDIT_FORM.equals(style))
				{
					destForm = getFormRepository().getNameById(entity.getAuditForm(), overlayGroupId);
					destDef = new LikeIdAuditTargetDefImpl(null, destForm);
				}
				else if (AuditStyle.AUDIT_LOG.equals(style))
				{
					destForm = getFormRepository().getNameById(entity.getAuditForm(), overlayGroupId);
					destDef = new LogAuditTargetDefImpl(null, destForm);
				}
			}
			arSrcDef = new AuditSourceDefImpl(entity.isEnable(), formName, overlayGroupId, destDef, null, null, style);
		}
		catch (ARException ex)
		{
			LOGGER.warn(
				"Form " + formName + " has an invalid audit shadow form" + " - id: " + entity.getAuditForm(), ex);
		}
		return arSrcDef;
	}

	/**
	 * A known style other than NONE or SHADOW, with a positive audit form id, gives main-form
	 * audit info. Every other style is read as a shadow form type. Returns null for a null row or
	 * when no shadow type matches.
	 */
	private AuditInfo toDomain(final AuditEntity entity, final String formName, final ObjectPropertyMap objProps) throws ARException {
		if (entity == null) {
			return null;
		}

		AuditInfo audit = null;
		int overlayGroupId = Integer.parseInt(entity.getOverlayGroup());
		int entityStyle = entity.getStyle();
		AuditStyle style = AuditStyle.getEnum(entityStyle);
		if (style != null && style != AuditStyle.AUDIT_NONE && style != AuditStyle.AUDIT_SHADOW
				&& entity.getAuditForm() > 0) {
			MainFormAuditInfo mainFormAudit = new MainFormAuditInfoImpl();
			audit = mainFormAudit;
			mainFormAudit.setAuditStyle(style);
			mainFormAudit.setAuditMask(entity.getAuditMask());
			try {
				// A failed destination lookup makes the whole result null, after logging; nothing
				// is thrown.
				String destForm = getFormRepository().getNameById(entity.getAuditForm(), overlayGroupId);
				mainFormAudit.setAuditDest(destForm);
				mainFormAudit.setEnable(entity.isEnable());

				// Associated audit fields are stored as JSON in the form properties, as a map from
				// association GUID to a set of field infos.
				if(objProps != null && objProps.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO) != null){
					String jsonFormat = objProps.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO).getStringValue();
					ObjectMapper objectMapper = new ObjectMapper();
					Map<String, Set<AssociatedAuditFieldInfo>> associatedFieldInfo =
							objectMapper.readValue(jsonFormat, new TypeReference<Map<String, Set<AssociatedAuditFieldInfo>>>(){});
					mainFormAudit.setAssociatedAuditFieldsByAssociationGuid(associatedFieldInfo);
				}
			}
			catch (ARException ex) {
				LOGGER.warn("Form " + formName + " has an invalid audit shadow form" + " - id: "
						+ entity.getAuditForm(), ex);
				audit = null;
			} catch (IOException ex) {
				// Bad JSON is logged only at debug level, and the audit info is kept without
				// associated fields.
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Error converting the json format of Associated field info : " + entity.getAuditForm(), ex);
				}
			}
			mainFormAudit.setQualifier(qualificationConverter.entityToDomain(entity
					.getQualification()));
		} else {
			// The same stored style number is read as a shadow form type when the main-form case
			// did not apply.
			ShadowFormAuditInfo.ShadowFormType type = ShadowFormAuditInfo.ShadowFormType.getEnum(entityStyle);
			if (type != null) {
				ShadowFormAuditInfo shadowFormAudit = null;
				switch (type) {
					case REGULAR:
						// A regular shadow needs a positive id naming its main form; a zero id or
						// a failed lookup leaves the result null.
						if (entity.getAuditForm() > 0) {
							try {
								String srcForm = getFormRepository().getNameById(entity.getAuditForm(), overlayGroupId);
								shadowFormAudit = new RegularShadowFormAuditInfoImpl(srcForm);
							} catch (ARException e) {
								LOGGER.warn("Form " + formName + " has an invalid audit source form - id: " + entity.getAuditForm());
								break;
							}
						}
						break;
					case LOG_SHADOW:
						int numForm = entity.getAuditForm();
						// For a log shadow the stored number is the count of main forms, not a
						// form id, so no lookup happens.
						shadowFormAudit = new LogShadowFormAuditInfoImpl(numForm);
						break;
					default:
						break;
				}
				if (shadowFormAudit != null) {
					shadowFormAudit.setAuditMask(entity.getAuditMask());
				}
				audit = shadowFormAudit;
			}
		}
		return audit;
	}

	/**
	 * Builds permission items from stored group ids and numeric levels. Under EXTENDED or
	 * INHERITED, rows flagged 0 are dropped. A null list gives null.
	 */
	private Collection<PermissionItem<FormPermissionLevel>> toDomainFormPermission(final List<FormPermissionEntity> perms, GranularOverlayType gType) {
		Collection<PermissionItem<FormPermissionLevel>> listObj = new ArrayList<>();
		if (perms == null) {
			return null;
		}
		for (FormPermissionEntity p : perms) {
			// if the overlayextended field is 1 or the container doesnt have extended granular overlay
			// then include it in the list
			if ((p.getOverlayExtended() == 1)
					|| (gType != GranularOverlayType.EXTENDED && gType != GranularOverlayType.INHERITED)) {
				PermissionItem<FormPermissionLevel> item = new PermissionItemImpl<>();
				item.setGroupId(p.getGroupId());
				int arPermLevel = p.getPermission();
				item.setPermissionLevel(FormPermissionLevel.getEnum(arPermLevel));
				listObj.add(item);
			}
		}
		return listObj;
	}


	/**
	 * VUIs are added in row order, with display properties fetched or not as the caller decides.
	 */
	private void toDomain(final List<VUIEntity> entity, Form form, final boolean fetchDispProps) throws ARException {
		if (entity == null) {
			return;
		}
		for (VUIEntity item : entity) {
			form.addVui(vuiConverter.entityToDomain(item, fetchDispProps));
		}
	}
	@Override
	public Map<Integer, VuiFieldDisplayPropertyMap> entityToDomainFieldDisplayProperties(
														 final String formName,
													     final List<FieldDisppropEntity> fieldDispProp)
														throws ARException
														{
		return vuiConverter.entityToDomainFieldDisplayProperties(formName, fieldDispProp);
	}
	@Override
	public Map<Integer, DisplayProperty[]> entityToDomainVuiDisplayProperties(
														 final String formName,
														 final List<VuiDisppropEntity> entities)
														throws ARException
														{
		return vuiConverter.entityToDomainVuiDisplayProperties(formName, entities);
	}
	@Override
	public Form entityToDomainNoFilterScripts(final FormEntity entity) throws ARException {
		return entityToDomainWithJSGenerationOption(entity, true);
	}
	@Override
	public VuiConverter getVuiConverter() {
		return vuiConverter;
	}
}
