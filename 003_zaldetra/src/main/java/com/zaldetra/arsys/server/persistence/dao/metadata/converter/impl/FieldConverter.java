/*
 * Converts field metadata between domain objects and persistence entities, in both directions.
 * domainToEntity switches on the field's data type to a private per-type fromDomain builder. It
 * then fills the columns every field shares, the default value, the serialized properties, the
 * permission rows and at most one join, view or vendor mapping entity. entityToDomain reverses
 * this by testing the entity's runtime class, then copying shared attributes and decoding the
 * default value, permissions, source form name and properties. Type limits such as ranges and
 * precision are written only when the domain field reports a limit, and a precision of -1 is
 * stored as a null column and read back as -1.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.AttachmentPoolFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ColumnFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ControlFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DiaryFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.PageFieldImpl;
import com.zaldetra.arsys.domain.field.impl.PageHolderFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TrimFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.persistence.AttachFieldEntity;
import com.zaldetra.arsys.server.persistence.AttachPoolFieldEntity;
import com.zaldetra.arsys.server.persistence.CharFieldEntity;
import com.zaldetra.arsys.server.persistence.ColumnFieldEntity;
import com.zaldetra.arsys.server.persistence.ControlFieldEntity;
import com.zaldetra.arsys.server.persistence.CurrencyFieldEntity;
import com.zaldetra.arsys.server.persistence.DateFieldEntity;
import com.zaldetra.arsys.server.persistence.DecimalFieldEntity;
import com.zaldetra.arsys.server.persistence.DiaryFieldEntity;
import com.zaldetra.arsys.server.persistence.DisplayFieldEntity;
import com.zaldetra.arsys.server.persistence.EnumFieldEntity;
import com.zaldetra.arsys.server.persistence.EnumFieldValuesEntity;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.FieldPermissionEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.IntFieldEntity;
import com.zaldetra.arsys.server.persistence.JoinMappingEntity;
import com.zaldetra.arsys.server.persistence.LocalizedCharFieldEntity;
import com.zaldetra.arsys.server.persistence.PageFieldEntity;
import com.zaldetra.arsys.server.persistence.PageHolderFieldEntity;
import com.zaldetra.arsys.server.persistence.RealFieldEntity;
import com.zaldetra.arsys.server.persistence.TableFieldEntity;
import com.zaldetra.arsys.server.persistence.TimeFieldEntity;
import com.zaldetra.arsys.server.persistence.TimeofdayFieldEntity;
import com.zaldetra.arsys.server.persistence.TrimFieldEntity;
import com.zaldetra.arsys.server.persistence.VendorMappingEntity;
import com.zaldetra.arsys.server.persistence.ViewFieldEntity;
import com.zaldetra.arsys.server.persistence.ViewMappingEntity;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converter for field entities and domains
 *
 */
public class FieldConverter
{

	/**
	 * Used for the two warnings raised when per-locale default values of a localized character
	 * field fail to encode or decode.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(FieldConverter.class);

	/**
	 * Copies the general metadata attributes shared by definition objects; it runs before the
	 * field-specific columns are set in both directions.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper;

	/**
	 * Converts a table field's qualification to and from its entity form.
	 */
	private final QualificationConverter qualificationConverter;

	/**
	 * Not final and not set by the constructor: getFormRepository fills it on first use, so the
	 * Spring lookup happens only when a source form name or id must be translated.
	 */
	private FormRepository formRepository;
	
	/**
	 * Returns the cached repository, fetching the bean named "formRepository" from the Spring
	 * context on the first call and reusing it afterwards.
	 */
	private FormRepository getFormRepository(){
		if (formRepository == null) {
			formRepository = (FormRepository) ContextFactory.createSpringBean("formRepository");
		}
		return formRepository;
	}

	/**
	 * Builds its own helper and qualification converter, so construction needs no Spring context.
	 */
	public FieldConverter()
	{
		metadataDefConverterHelper = new MetadataDefConverterHelper();
		qualificationConverter = new QualificationConverter();
	}

	/**
	 * transform Field domain to Entity
	 *
	 * @param field
	 *            the field domain
	 * @param viewFieldTypes
	 *            the map between a view field (db column) and its type
	 * @param formEntity
	 *            the schema the field will belong to
	 * @return the corresponding entity object
	 */

	@SuppressWarnings("incomplete-switch")
	public FieldEntity domainToEntity(Field field, Map<String, String> viewFieldTypes, FormEntity formEntity) throws ARException
	{
		// A null field yields a null entity rather than an exception.
		if (field == null) {
			return null;
		}

		FieldEntity entity = null;

		// The data type picks both the entity subclass and the cast, so the domain object's class
		// must match it or a ClassCastException follows. Types without type-specific limits (TIME,
		// TIME_OF_DAY, TRIM, CONTROL, PAGE, PAGE_HOLDER, ATTACHMENT_POOL) get a bare entity, and
		// any data type not listed leaves the entity null.
		switch (field.getDataType()) {
			case INTEGER:
				entity = fromDomain((IntegerField) field);
				break;
			case REAL:
				entity = fromDomain((RealField) field);
				break;
			case CHAR:
				entity = fromDomain((CharacterFieldImpl) field);
				break;
			// This builder also writes the encoded per-locale defaults into the entity, which
			// makes the generic default-value step further down skip this field.
			case LOCALIZED_CHAR: {
				entity = fromDomain((LocalizedCharacterFieldImpl) field);
				break;
			}
			case DIARY:
				entity = fromDomain((DiaryField) field);
				break;
			case ENUM:
				entity = fromDomain((SelectionField) field);
				break;
			case TIME:
				entity = new TimeFieldEntity();
				break;

			case DECIMAL:
				entity = fromDomain((DecimalField) field);
				break;
			case ATTACHMENT:
				entity = fromDomain((AttachmentField) field);
				break;
			case CURRENCY:
				entity = fromDomain((CurrencyField) field);
				break;
			case DATE:
				entity = fromDomain((DateOnlyField) field);
				break;
			case TIME_OF_DAY:
				entity = new TimeofdayFieldEntity();
				break;
			case TRIM:
				entity = new TrimFieldEntity();
				break;
			case CONTROL:
				entity = new ControlFieldEntity();
				break;
			case TABLE:
				entity = fromDomain((TableField) field);
				break;
			case COLUMN:
				entity = fromDomain((ColumnField) field);
				break;
			case PAGE:
				entity = new PageFieldEntity();
				break;
			case PAGE_HOLDER:
				entity = new PageHolderFieldEntity();
				break;
			case ATTACHMENT_POOL:
				entity = new AttachPoolFieldEntity();
				break;
			case VIEW:
				entity = fromDomain((ViewField) field);
				break;
			case DISPLAY:
				entity = fromDomain((DisplayField) field);
				break;

		}

		// The assert is checked only when assertions are enabled; without them an unhandled data
		// type reaches the helper call below with a null entity and fails there with a
		// NullPointerException.
		assert entity != null;

		// set general information
		metadataDefConverterHelper.domainToEntity(field, entity);

		// set field-specific information
		entity.setRecordId(0);
		// The field id is written as both the field id and the resolved field id; here both always
		// get the same value.
		entity.setFieldId(field.getId());
		entity.setResolvedFieldId(field.getId());
		// The schema id comes from the domain field's form id, not from the formEntity argument,
		// which is only linked further down.
		entity.setSchemaId(field.getFormId());

		// set the sourceSchema id
		if (field.getSourceSchemaName() != null) {
			// The source form name is translated to its numeric id through the repository; a null
			// name leaves the column unset.
			entity.setSourceSchemaId(getFormRepository().getIdByName(field.getSourceSchemaName()));
		}

		// Enums are stored by their numeric value here and for the field option and mapping type
		// below.
		entity.setCreateMode(field.getCreateMode().value());

		// set the default value
		if (entity.getDefaultValue() == null) {
			// Filled only when the type builder has not set it already; of the builders here only
			// the localized character one does. Its encoding failure leaves the column null, so
			// that field then falls back to its generic default value.
			entity.setDefaultValue(this.fromDomain(field.getDefaultValue(), field));
		}
		
		// Set the audit option value
		entity.setFboption(field.getAuditOptionAsMask());
		
		// Set the foption value (View, Submit, and Display)
		entity.setFoption(field.getFieldOption().value());

		// Set the object properties
		ObjectPropertyMap props = field.getProperties();
		// A null property map leaves the column null; otherwise the map is serialized into a
		// single string that entityToDomain destringifies.
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		String propStr = ((props == null) ? null : objPropConverter.stringify(props));
		entity.setObjProp(propStr);


		// Back-reference to the owning form entity, required for the entity relationship.
		entity.setForm(formEntity);

		// Add field permission list
		GranularOverlayType gType = field.getPermissionGranularOverlayType();
		// New permission rows are appended to the list the entity already holds, so that list must
		// exist once the entity is constructed.
		List<FieldPermissionEntity> entityPermList = entity.getFieldPermission();
		if (field.getPermissions() != null) {
			// The field's own rows are flagged 1 only for an EXTENDED overlay and 0 otherwise. For
			// example, an EXTENDED overlay with two own items whose parent has three full
			// permission items stores five rows: two flagged 1 and three flagged 0.
			int overlayExt = (gType == GranularOverlayType.EXTENDED ? 1 : 0);
			Collection<PermissionItem<FieldPermissionLevel>> permList = field.getPermissions();

			for (PermissionItem<FieldPermissionLevel> p : permList) {
				// Each row takes the overlay group the entity holds at this point, that is, after
				// the general helper has run.
				entityPermList.add(fromDomain(field, p, overlayExt, entity.getOverlayGroup(), entity));
			}
		}

		// if the field is an extended or inherited overlay, also add the parent's
		// full permissions to the entity (marked as not extended)

		if (gType == GranularOverlayType.EXTENDED ||
				gType == GranularOverlayType.INHERITED) {

			// For these two overlay types the field must be a FieldImpl, because the parent
			// definition is reached through that class; a missing parent adds no rows.
			Field parent = (Field) ((FieldImpl) field).getParentDef();

			if (parent != null) {
				Collection<PermissionItem<FieldPermissionLevel>> permList = parent.getFullPermissions();

				if (permList != null) {
					for (PermissionItem<FieldPermissionLevel> p : permList) {
						entityPermList.add(fromDomain(field, p, 0, entity.getOverlayGroup(), entity));
					}
				}
			}
		}

		// transform mapping
		FieldMapping fm = field.getFieldMap();
		// At most one mapping entity is attached, chosen by the mapping's runtime class; any other
		// mapping class attaches none but still sets the field type below.
		if (fm instanceof JoinFieldMapping) {
			JoinMappingEntity joinEntity = new JoinMappingEntity();
			// The join mapping records which member form it reads from (the index value) and the
			// field id in that member.
			joinEntity.setMemberIndex(((JoinFieldMapping) fm).getIndex().value());
			joinEntity.setMfieldId(((JoinFieldMapping) fm).getFieldId());
			joinEntity.setSchemaId(field.getFormId());
			joinEntity.setFieldId(field.getId());
			joinEntity.setOverlayGroup(entity.getOverlayGroup());
			entity.setJoinMapping(joinEntity);
		} else if (fm instanceof ViewFieldMapping) {
			ViewMappingEntity viewEntity = new ViewMappingEntity();
			viewEntity.setRecordId(0);
			viewEntity.setExtField(((ViewFieldMapping) fm).getExternalFieldName());
			viewEntity.setSchemaId(field.getFormId());
			viewEntity.setFieldId(field.getId());
			viewEntity.setOverlayGroup(entity.getOverlayGroup());

			// display-only fields get no view mapping
			if (field.getFieldOption() != Field.FieldOption.DISPLAY) {
				String extFieldName = ((ViewFieldMapping) fm).getExternalFieldName();
				// View column types are looked up by the upper-cased external name, so
				// viewFieldTypes must be keyed in upper case. A null name or missing key yields a
				// null data type.
				String extFieldDataType = viewFieldTypes.get(extFieldName != null ? extFieldName.toUpperCase() : null);
				viewEntity.setExtFieldDataType(extFieldDataType);

				entity.setViewMapping(viewEntity);
				// need to update the domain value as well
				((ViewFieldMapping) fm).setExtFieldDataType(extFieldDataType);
			}
		} else if (fm instanceof VendorFieldMapping) {
			// Vendor mappings carry only the external field name; unlike view mappings, no data
			// type is looked up.
			VendorMappingEntity vendorEntity = new VendorMappingEntity();
			vendorEntity.setRecordId(0);
			vendorEntity.setExtField(((VendorFieldMapping) fm).getExternalFieldName());
			vendorEntity.setSchemaId(field.getFormId());
			vendorEntity.setFieldId(field.getId());
			vendorEntity.setOverlayGroup(entity.getOverlayGroup());
			entity.setVendorMapping(vendorEntity);
		}

		if (fm == null) {
			// A field without any mapping stores field type 0; otherwise the mapping type's
			// numeric value is stored.
			entity.setFieldType(0);
		} else {
			entity.setFieldType(fm.getMappingType().value());
		}

		return entity;
	}

	/**
	 * transform Field Entity to domain
	 *
	 * @param entity
	 *            field entity
	 * @return the corresponding domain object
	 */

	@SuppressWarnings("incomplete-switch")
	public Field entityToDomain(FieldEntity entity) throws ARException
	{
		// The class tests run in order, and LocalizedCharFieldEntity is a subtype of
		// CharFieldEntity (the localized builder assigns one to the other), so it must stay ahead
		// of the plain character test or localized fields would come back as plain ones.
		Field field = null;
		if (entity instanceof IntFieldEntity) {
			IntFieldEntity intLimit = (IntFieldEntity) entity;
			IntegerField intField = new IntegerFieldImpl();

			// Null range columns leave the new field's own defaults in place, matching the integer
			// builder, which writes ranges only when a limit exists.
			if (intLimit.getRangeLow() != null) {
				intField.setLowRange(intLimit.getRangeLow());
			}
			if (intLimit.getRangeHigh() != null) {
				intField.setHighRange(intLimit.getRangeHigh());
			}
			field = intField;

		} else if (entity instanceof RealFieldEntity) {
			RealFieldEntity realLimit = (RealFieldEntity) entity;
			RealField realField = new RealFieldImpl();

			if (realLimit.getRangeLow() != null) {
				realField.setLowRange(realLimit.getRangeLow());
			}
			if (realLimit.getRangeHigh() != null) {
				realField.setHighRange(realLimit.getRangeHigh());
			}
			// A null precision becomes -1 only if the new field reports a limit, the inverse of
			// the real-number builder writing null for -1. For example, low 0, high 100 and a null
			// precision column give precision -1.
			if (realLimit.getArprecision() != null) {
				realField.setPrecision(realLimit.getArprecision());
			} else {
				if (realField.isLimitExist()) {
					realField.setPrecision(-1);
				}
			}
			field = realField;
		} else if (entity instanceof LocalizedCharFieldEntity) {
			field = toDomain((LocalizedCharFieldEntity) entity);
		} else if (entity instanceof CharFieldEntity) {
			field = toDomain((CharFieldEntity) entity);
		} else if (entity instanceof DiaryFieldEntity) {
			DiaryFieldEntity diaryLimit = (DiaryFieldEntity) entity;
			DiaryField diaryField = new DiaryFieldImpl();

			if (diaryLimit.getFullTextOptions() != null) {
				// The stored full-text options are reduced to an int mask; a null column leaves
				// the default.
				diaryField.setFullTextOption(diaryLimit.getFullTextOptions().intValue());
			}
			field = diaryField;
		} else if (entity instanceof EnumFieldEntity) {
			field = toDomain((EnumFieldEntity) entity);
		} else if (entity instanceof TimeFieldEntity) {
			// Date-time and time-of-day entities carry no limit columns, so only the bare domain
			// object is created.
			field = new DateTimeFieldImpl();
		} else if (entity instanceof TimeofdayFieldEntity) {
			field = new TimeOnlyFieldImpl();
		} else if (entity instanceof DateFieldEntity) {
			DateFieldEntity dateLimit = (DateFieldEntity) entity;
			DateOnlyField dateField = new DateOnlyFieldImpl();
			if (dateLimit.getMinDate() != null) {
				// Dates are stored as integers and rewrapped in DateInfo; the date builder writes
				// DateInfo.getValue, so a stored bound round-trips unchanged.
				dateField.setMinDate(new DateInfo(dateLimit.getMinDate().intValue()));
			}
			if (dateLimit.getMaxDate() != null) {
				dateField.setMaxDate(new DateInfo(dateLimit.getMaxDate().intValue()));
			}
			field = dateField;
		} else if (entity instanceof DecimalFieldEntity) {
			field = toDomain((DecimalFieldEntity) entity);
		} else if (entity instanceof AttachFieldEntity) {
			field = toDomain((AttachFieldEntity) entity);
		} else if (entity instanceof CurrencyFieldEntity) {
			field = toDomain((CurrencyFieldEntity) entity);
		} else if (entity instanceof TableFieldEntity) {
			field = toDomain((TableFieldEntity) entity);
		} else if (entity instanceof ColumnFieldEntity) {
			field = toDomain((ColumnFieldEntity) entity);
		} else if (entity instanceof ViewFieldEntity) {
			ViewFieldEntity viewLimit = (ViewFieldEntity) entity;
			ViewField viewField = new ViewFieldImpl();
			if (viewLimit.getMaxLength() != null) {
				viewField.setMaxLength(viewLimit.getMaxLength());
			}
			field = viewField;
		} else if (entity instanceof DisplayFieldEntity) {
			DisplayFieldEntity dispLimit = (DisplayFieldEntity) entity;
			DisplayField displayField = new DisplayFieldImpl();
			if (dispLimit.getMaxLength() != null) {
				displayField.setMaxLength(dispLimit.getMaxLength());
			}
			// Length units are passed through as stored, without a null check.
			displayField.setLengthUnits(dispLimit.getLengthUnits());
			field = displayField;
		} else if (entity instanceof ControlFieldEntity) {
			field = new ControlFieldImpl();
		} else if (entity instanceof PageFieldEntity) {
			field = new PageFieldImpl();
		} else if (entity instanceof PageHolderFieldEntity) {
			field = new PageHolderFieldImpl();
		} else if (entity instanceof TrimFieldEntity) {
			field = new TrimFieldImpl();
		} else if (entity instanceof AttachPoolFieldEntity) {
			field = new AttachmentPoolFieldImpl();
		}

		// As in domainToEntity, an unrecognised entity class leaves field null and, without
		// assertions, fails at the helper call with a NullPointerException.
		assert field != null;

		metadataDefConverterHelper.entityToDomain(entity, field);
		field.setId(entity.getFieldId());

		// The audit option is restored from the same mask column that domainToEntity fills from
		// getAuditOptionAsMask.
		field.setAuditOption(entity.getFboption());

		Field.CreateMode cm = Field.CreateMode.getEnum(entity.getCreateMode());
		field.setCreateMode(cm);

		// The default string is parsed according to the data type implied by the concrete class
		// chosen above, so that choice must come first.
		field.setDefaultValue(this.toDomain(entity.getDefaultValue(), field.getDataType()));

		Field.FieldOption option = Field.FieldOption.getEnum(entity.getFoption());
		field.setFieldOption(option);

		//permissions
		field.setPermissions(toDomainFieldPermission(entity.getFieldPermission(),
				field.getPermissionGranularOverlayType()));

		// The source form id is turned back into a name for this overlay group, which must be a
		// numeric string here or Integer.parseInt throws NumberFormatException.
		if (entity.getSourceSchemaId() != null)
			((FieldImpl) field).setSourceSchemaName(
				getFormRepository().getNameById(entity.getSourceSchemaId().intValue(),
						Integer.parseInt(entity.getOverlayGroup())));

		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		String objProp = entity.getObjProp();
		// A null properties column leaves the field's properties untouched rather than clearing
		// them.
		if (objProp != null) {
			field.setProperties(objPropConverter.destringify(objProp));
		}

		return field;
	}

	/**
	 * transform FieldPermission domain to Entity
	 *
	 * @param field
	 *            the field for which the permission is being created
	 * @param p
	 *            the permission item
	 * @param overlayExt
	 *            flag to indicate that this permission is an extension to
	 *            parent's permissions
	 * @param overlayGroup
	 *            overlay group for the permission
	 * @param fieldEntity
	 *            the field entity the permission belongs to
	 * @return the corresponding entity object
	 */
	private FieldPermissionEntity fromDomain(Field field, PermissionItem<FieldPermissionLevel> p, int overlayExt, String overlayGroup, FieldEntity fieldEntity)
	{
		// Builds one permission row: record id 0, the field's id and form id, the group, the level
		// as its numeric type value, the overlay group and extension flag as passed, and a
		// back-reference to the owning field entity.
		FieldPermissionEntity entityPerm = new FieldPermissionEntity();
		entityPerm.setRecordId(0);

		entityPerm.setFieldId(field.getId());
		entityPerm.setSchemaId(field.getFormId());

		entityPerm.setGroupId(p.getGroupId());
		entityPerm.setPermission(p.getPermissionLevel().getTypeValue()); // perm level
		entityPerm.setOverlayGroup(overlayGroup);
		entityPerm.setOverlayExtended(overlayExt);
		entityPerm.setField(fieldEntity);
		return entityPerm;
	}

	/**
	 * Ranges are written only when a limit exists; otherwise they stay unset, which entityToDomain
	 * reads as keeping the domain defaults.
	 */
	private IntFieldEntity fromDomain(IntegerField intField)
	{

		IntFieldEntity entity = new IntFieldEntity();

		if (intField.isLimitExist()) {
			entity.setRangeLow(intField.getLowRange());
			entity.setRangeHigh(intField.getHighRange());
		}

		return entity;
	}

	/**
	 * Precision -1 is stored as null and any other value as is, so precision 2 is written as 2;
	 * without a limit neither ranges nor precision are written.
	 */
	private RealFieldEntity fromDomain(RealField realField)
	{

		RealFieldEntity entity = new RealFieldEntity();

		if (realField.isLimitExist()) {
			entity.setRangeHigh(realField.getHighRange());
			entity.setRangeLow(realField.getLowRange());

			int precision = realField.getPrecision();
			if (precision == -1) {
				entity.setArprecision(null);
			} else {
				entity.setArprecision(precision);
			}
		}

		return entity;
	}

	private CharFieldEntity fromDomain(CharacterField charField)
	{
		CharFieldEntity entity = new CharFieldEntity();
		fromCommonCharAttributes(charField, entity);

		return entity;
	}
	/**
	 * Shared by the plain and localized character builders. Without a limit, the max length and
	 * full-text options are forced to 0 and menu, QBE, menu name and pattern stay unset. Length
	 * units and the CLOB storage option are always written, so their getters must not return null.
	 */
	private void fromCommonCharAttributes(CharacterField charField, CharFieldEntity entity)
	{

		entity.setCharFieldRecordId(0);

		if (charField.isLimitExist()) {

			entity.setMaxLength(charField.getMaxLength());

			// Each optional attribute is written only when present, leaving the column null
			// otherwise; toCommonCharAttributes applies the same null rule when reading back.
			if (charField.getQBEMatch() != null) {
				entity.setQbeMatchOp(charField.getQBEMatch().value());
			}

			if (charField.getMenuStyle() != null) {
				entity.setMenuStyle(charField.getMenuStyle().value());
			}

			if (charField.getCharMenuName() != null) {
				entity.setCharMenu(charField.getCharMenuName());
			}

			if (charField.getPattern() != null) {
				entity.setPattern(charField.getPattern());
			}

			entity.setFullTextOptions(charField.getFullTextOptionAsMask());
		} else {
			entity.setMaxLength(0);
			entity.setFullTextOptions(0);
		}
		entity.setLengthUnits(charField.getLengthUnits().value());

		entity.setStorageOptionForCLOB(charField
				.getStorageOptionForCLOB().value());

		return;
	}

	/**
	 * Builds a LocalizedCharFieldEntity through the shared character attributes, then puts the
	 * encoded map of per-locale defaults into the default-value column.
	 */
	private CharFieldEntity fromDomain(LocalizedCharacterFieldImpl charField) {
		CharFieldEntity entity = new LocalizedCharFieldEntity();
		fromCommonCharAttributes(charField, entity);

		Map<String, Value> defaultValuesForLocale = charField.getDefaultValueByLocale();
		// default value
		try {
		entity.setDefaultValue(EncodeDecodeUtil.encodeLocalizedCharDefaultValues(defaultValuesForLocale));
		} catch (ARException e) {
			// On an encoding failure the column stays null, so domainToEntity later stores the
			// field's generic default value instead.
			LOGGER.warn("Localized default values could not be decoded", e);
		}

		return entity;
	}
	/**
	 * Diary entities carry only full-text options, written as a mask when a limit exists.
	 */
	private DiaryFieldEntity fromDomain(DiaryField field)
	{
		DiaryFieldEntity entity = new DiaryFieldEntity();

		if (field.isLimitExist()) {
			entity.setFullTextOptions(field.getFullTextOptionAsMask());
		}

		return entity;
	}

	private EnumFieldEntity fromDomain(SelectionField field)
	{
		EnumFieldEntity entity = new EnumFieldEntity();

		entity.setEnumFieldRecordId(0);

		SelectionField.EnumStyle style = field.getListStyle();
		if (field.isLimitExist()) {
			entity.setEnumStyle(style.value());

			if (style.equals(SelectionField.EnumStyle.REGULAR)) {
				entity.setMaxEnum(field.getUnmodifiableValues().size() - 1);
			} else if (style.equals(SelectionField.EnumStyle.CUSTOM)) {
				entity.setMaxEnum(field.getUnmodifiableValues().size());
			}
		}

		// The overlay group for value rows comes from the domain field's overlay group id, not
		// from the entity.
		String overlayGroup = Integer.toString(field.getOverlayGroupId());
		Set<EnumItem> enumItemList = field.getUnmodifiableValues();
		List<EnumFieldValuesEntity> enumValsEntity = new ArrayList<>();

		for (EnumItem enumItem : enumItemList) {
			EnumFieldValuesEntity entityItem = new EnumFieldValuesEntity();
			entityItem.setRecordId(0);
			entityItem.setFieldId(field.getId());
			entityItem.setSchemaId(field.getFormId());
			entityItem.setValue(enumItem.getEnumItemName());
			entityItem.setEnumId(enumItem.getEnumItemNumber());
			entityItem.setStringId(enumItem.getEnumItemLabelId());
			entityItem.setOverlayGroup(overlayGroup);
			entityItem.setEnumField(entity);
			enumValsEntity.add(entityItem);
		}
		entity.setEnumFieldVals(enumValsEntity);
		return entity;
	}

	/**
	 * Only the bounds that are present are written, and only when a limit exists.
	 */
	private DateFieldEntity fromDomain(DateOnlyField field)
	{

		DateFieldEntity entity = new DateFieldEntity();

		if (field.isLimitExist()) {
			DateInfo maxDate = field.getMaxDate();
			DateInfo minDate = field.getMinDate();

			if (maxDate != null) {
				entity.setMaxDate(maxDate.getValue());
			}

			if (minDate != null) {
				entity.setMinDate(minDate.getValue());
			}
		}
		return entity;
	}

	/**
	 * Decimal bounds are stored as strings from BigDecimal.toString, so both must be non-null when
	 * a limit exists; precision follows the same -1-to-null rule as real numbers.
	 */
	private DecimalFieldEntity fromDomain(DecimalField field)
	{

		DecimalFieldEntity entity = new DecimalFieldEntity();

		if (field.isLimitExist()) {

			entity.setRangeHigh(field.getHighRange().toString());
			entity.setRangeLow(field.getLowRange().toString());

			int precision = field.getPrecision();
			if (precision == -1) {
				entity.setArprecision(null);
			} else {
				entity.setArprecision(precision);
			}
		}

		return entity;
	}

	/**
	 * The attachment type is always written; a negative max size is rejected with an ARException
	 * before any limit is read, while zero is accepted.
	 */
	private AttachFieldEntity fromDomain(AttachmentField field) throws ARException
	{

		AttachFieldEntity entity = new AttachFieldEntity();

		entity.setAttachType(field.getAttachType().value());
		if (field.getMaxSize() >= 0) {
			entity.setMaxSize(field.getMaxSize());
		} else {
			// invalid attachment size limit
			throw new ARException(2, 129);
		}

		if (field.isLimitExist()) {
			entity.setFullTextOptions(field.getFullTextOptionAsMask());
		}
		return entity;
	}

	/**
	 * Bounds and precision follow the decimal rules; the functional and allowable currency lists
	 * are each encoded into one string column by the Encoder.
	 */
	private CurrencyFieldEntity fromDomain(CurrencyField field)
	{

		CurrencyFieldEntity entity = new CurrencyFieldEntity();

		entity.setCurrFieldRecordId(0);

		if (field.isLimitExist()) {
			entity.setRangeHigh(field.getHighRange().toString());
			entity.setRangeLow(field.getLowRange().toString());

			int precision = field.getPrecision();
			if (precision == -1) {
				entity.setArprecision(null);
			} else {
				entity.setArprecision(precision);
			}

			List<CurrencyField.CurrencyDetail> funcInfo = field.getFunctionalInfos();
			entity.setFuncCurr(Encoder.encodeCurrencyDetailForDB(funcInfo));

			List<CurrencyField.CurrencyDetail> allowInfo = field.getAllowableInfos();
			entity.setAllowCurr(Encoder.encodeCurrencyDetailForDB(allowInfo));
		}

		return entity;
	}

	/**
	 * The full-text option comes from the table's property as read by FTSUtil, not from a field
	 * mask, and is written whenever that value is non-null regardless of limits. The sample form,
	 * sample server and qualification are written only when a limit exists.
	 */
	private TableFieldEntity fromDomain(TableField field) throws ARException
	{
		TableFieldEntity entity = new TableFieldEntity();
		/* table field limits */
		entity.setTableFieldRecordId(0);

		entity.setMaxRetrieve(field.getMaxRetrieve());

		entity.setNumColumns(field.getColumnCount());

		// form name
		entity.setTfSchema(field.getFormName());

		// server name
		entity.setTfServer(field.getServerName());

		Value fullTextOptionValue = FTSUtil.getTableMFSProperty(field);
		if (fullTextOptionValue != null) {
			entity.setFullTextOptions(fullTextOptionValue.getIntValue());
		}

		if (field.isLimitExist()) {
			// sample schema name
			entity.setSampleSchema(field.getSampleFormName());

			// sample server name
			entity.setSampleServer(field.getSampleServerName());

			if (field.getQualifier() != null)
				entity.setQualification(qualificationConverter.domainToEntity(field.getQualifier()));

		}

		return entity;
	}

	/**
	 * A missing data source defaults to DATA_FIELD, so a column entity always has a data source
	 * value.
	 */
	private ColumnFieldEntity fromDomain(ColumnField field)
	{
		ColumnFieldEntity entity = new ColumnFieldEntity();

		entity.setColumnFieldRecordId(0);
		/* column field limits */
		entity.setParent(field.getTableFieldId());

		entity.setDataField(field.getDataField());

		if (field.getDataSource() != null) {
			entity.setDataSource(field.getDataSource().value());
		} else {
			entity.setDataSource(ColumnField.DataSource.DATA_FIELD.value());
		}

		entity.setColLength(field.getColumnLength());
		return entity;
	}

	/**
	 * View entities carry only a max length, written when a limit exists.
	 */
	private ViewFieldEntity fromDomain(ViewField field)
	{
		ViewFieldEntity entity = new ViewFieldEntity();

		if (field.isLimitExist()) {
			entity.setMaxLength(field.getMaxLength());
		}
		return entity;
	}

	/**
	 * The max length depends on a limit, but length units are always written and must not be null.
	 */
	private DisplayFieldEntity fromDomain(DisplayField field)
	{
		DisplayFieldEntity entity = new DisplayFieldEntity();

		if (field.isLimitExist()) {
			entity.setMaxLength(field.getMaxLength());
		}
		entity.setLengthUnits(field.getLengthUnits().value());
		return entity;
	}

	public String fromDomain(Value defaultVal, Field field) throws ARException
	{
		if (defaultVal == null || defaultVal.getDataType().equals(DataType.NULL)) {
			return null;
		}

		switch (defaultVal.getDataType()) {
			case KEYWORD:
				return defaultVal.getKeywordValue().toString2();

			case CHAR:
			case DISPLAY:
				String stringValue = Optional.ofNullable(defaultVal).map(Value::getStringValue).orElse(null);
				// default values are limited to 255 characters
				if (stringValue != null && stringValue.length() > 255) {
					// The error message names the field's form and field id, so field.getForm()
					// must be non-null when an overlong value is rejected.
					ARException arException = new ARException(2, 180,
							ARMessageFormatter.createFormAndFieldIdErrMsg(field.getForm().getName(), field.getId()));

					throw arException;
				}

				return stringValue;
			case DIARY:
				if (defaultVal.getDiaryValue() != null) {
					return defaultVal.getDiaryValue().getAppendedText();
				}
				return null;
			case TIME:
				return defaultVal.getTimestampValue() + "";
			case CURRENCY:
				return (new Encoder().encodeValue(defaultVal));
			case DATE:
				return defaultVal.getDateValue() + "";
			case TIME_OF_DAY:
				return defaultVal.getTimeValue() + "";
			default:
				return defaultVal.getStringValue();
		}
	}

	/***************************************************************************
	 * Following section deals with conversion of Entities to Domains
	 **************************************************************************/

	private CurrencyField toDomain(CurrencyFieldEntity entity) throws ARException
	{

		// One decoder serves both lists: it first decodes the allowable currencies, then its input
		// is switched to the functional ones, so the order of these calls fixes which list is
		// which.
		final Decoder decoder = new Decoder(entity.getAllowCurr());
		final List<CurrencyField.CurrencyDetail> allowable = decoder.decodeCurrencyDetail();
		decoder.setEncodedString(entity.getFuncCurr());
		final List<CurrencyField.CurrencyDetail> functional = decoder.decodeCurrencyDetail();

		String rangeLow = entity.getRangeLow();
		String rangeHigh = entity.getRangeHigh();

		// Missing or empty bounds become the widest default range, 26 nines with two decimals on
		// either side, before BigDecimal parsing, which would reject an empty string.
		if (rangeLow == null || rangeLow.length() == 0) {
			rangeLow = "-99999999999999999999999999.99";
		}

		if (rangeHigh == null || rangeHigh.length() == 0) {
			rangeHigh = "99999999999999999999999999.99";
		}

		CurrencyFieldImpl currencyField = new CurrencyFieldImpl();

		currencyField.setLowRange(new BigDecimal(rangeLow));
		currencyField.setHighRange( new BigDecimal(rangeHigh));

		// A null precision column becomes -1, the inverse of the builder's -1-to-null rule.
		int precision = entity.getArprecision() == null ? -1 : entity.getArprecision().intValue();

		currencyField.setPrecision(precision);

		// Null decoded lists leave the field's own currency lists in place.
		if (allowable != null) {
			currencyField.setAllowableInfos(allowable);
		}

		if (functional != null) {
			currencyField.setFunctionalInfos(functional);
		}

		return currencyField;
	}

	private DecimalField toDomain(DecimalFieldEntity entity)
	{
		String rangeLow = entity.getRangeLow();
		String rangeHigh = entity.getRangeHigh();

		if (rangeLow == null || rangeLow.length() == 0) {
			rangeLow = "-99999999999999999999999999.99";
		}

		// Same fallback bounds and precision rule as for currency fields.
		if (rangeHigh == null || rangeHigh.length() == 0) {
			rangeHigh = "99999999999999999999999999.99";
		}

		DecimalField decimalField = new DecimalFieldImpl();

		decimalField.setLowRange(new BigDecimal(rangeLow));
		decimalField.setHighRange(new BigDecimal(rangeHigh));

		int precision = entity.getArprecision() == null ? -1 : entity.getArprecision().intValue();

		decimalField.setPrecision(precision);

		return decimalField;
	}

	private SelectionField toDomain(EnumFieldEntity entity) throws ARException
	{
		SelectionField field = null;
		Integer enumStyle = entity.getEnumStyle();
		// A missing style is treated as REGULAR.
		if (enumStyle == null) {
			enumStyle = SelectionField.EnumStyle.REGULAR.value();
		}
		List<EnumFieldValuesEntity> enumVals = entity.getEnumVals();

		// For REGULAR, max enum plus one slots are allocated and each row is placed at its enum
		// id, so rows may arrive in any order but each id must be below the slot count. For
		// example, max enum 2 gives three slots and a row with id 1 lands in slot 1; ids never
		// seen leave null slots. The loop also stops at the row count.
		if (enumStyle == SelectionField.EnumStyle.REGULAR.value()) {
      int numItems =  entity.getMaxEnum()+1;
      String[] enumItems = new String[numItems];
		  String[] enumLabelIds = new String[numItems];
			for (int i = 0; i < numItems && i < enumVals.size(); i++) {
        int enumIndex = enumVals.get(i).getEnumId();
        enumItems[enumIndex] = enumVals.get(i).getValue();
        enumLabelIds[enumIndex] = enumVals.get(i).getStringId();
			}
			field = new SelectionFieldImpl(enumItems, enumLabelIds);

		} else if (enumStyle == SelectionField.EnumStyle.CUSTOM.value()) {
			// For CUSTOM, max enum is the item count, and items keep the row order along with
			// their own numbers and label ids, for example three rows numbered 10, 20 and 30.
			int numItems =  entity.getMaxEnum();
			List<EnumItem> enums = new ArrayList<>();
			for (int i = 0; i < numItems && i < enumVals.size(); i++) {
				enums.add(new EnumItem(enumVals.get(i).getValue(), enumVals.get(i).getEnumId(), enumVals.get(i).getStringId()));
			}
			field = new SelectionFieldImpl(enums);
		} else {
			// Any other style gives an empty selection field.
			field = new SelectionFieldImpl();
		}

		return field;
	}

	/**
	 * The attachment type is mapped back through getEnum and the max size is copied; full-text
	 * options are set only when stored.
	 */
	private AttachmentField toDomain(AttachFieldEntity entity)
	{
		AttachFieldEntity attLimit = entity;
		AttachmentField attachField = new AttachmentFieldImpl();
					AttachmentField.AttachmentType type = AttachmentField.AttachmentType.getEnum(
						attLimit.getAttachType());
					attachField.setAttachType(type);
					attachField.setMaxSize(attLimit.getMaxSize());

					if (attLimit.getFullTextOptions() != null) {
						attachField.setFullTextOption(attLimit.getFullTextOptions().intValue());
					}
					
					return attachField;
	}

	/**
	 * The qualification is converted first and set on the new table field, followed by the
	 * retrieval limit, form, server, sample form and sample server.
	 */
	private TableField toDomain(TableFieldEntity entity) throws ARException
	{
		Qualification qual = qualificationConverter.entityToDomain(entity.getQualification());
		
		TableField tableField = new TableFieldImpl();
		
		tableField.setQualifier(qual);

		tableField.setMaxRetrieve(entity.getMaxRetrieve());
		tableField.setFormName(entity.getTfSchema());
		tableField.setServerName(entity.getTfServer());

		// sample form and sample server
		tableField.setSampleFormName(entity.getSampleSchema());
		tableField.setSampleServerName(entity.getSampleServer());


				return tableField;
	}

	/**
	 * The stored data source number is mapped back through getEnum; the column builder always
	 * writes one.
	 */
	private ColumnField toDomain(ColumnFieldEntity entity)
	{
		ColumnField.DataSource source = ColumnField.DataSource.getEnum(entity.getDataSource());
		ColumnField columnField = new ColumnFieldImpl();

		columnField.setTableFieldId(entity.getParent());

		columnField.setDataField(entity.getDataField());

		columnField.setDataSource(source);

		columnField.setColumnLength(entity.getColLength());
		return columnField;
	}

	/**
	 * Plain character fields carry only the shared attributes; their default value comes from the
	 * generic step in entityToDomain.
	 */
	private CharacterField toDomain(CharFieldEntity entity)
	{
		CharacterField charField = new CharacterFieldImpl();
		toCommonCharAttributes(entity, charField);

		return charField;
	}

	/**
	 * Each nullable column is copied only when present, so the domain defaults stay otherwise;
	 * length units and the CLOB storage option are passed through as stored.
	 */
	private void toCommonCharAttributes( CharFieldEntity entity, CharacterField charField)
	{

		if (entity.getMaxLength() != null) {
			charField.setMaxLength(entity.getMaxLength());
		}

		if (entity.getMenuStyle() != null) {
			CharacterField.MenuStyle menuStyle = CharacterField.MenuStyle.getEnum(entity.getMenuStyle());
			charField.setMenuStyle(menuStyle);
		}

		if (entity.getQbeMatchOp() != null) {
			CharacterField.QBEMatch qbe = CharacterField.QBEMatch.getEnum(entity.getQbeMatchOp());
			charField.setQBEMatch(qbe);
		}

		if (entity.getCharMenu() != null) {
			charField.setCharMenuName(entity.getCharMenu());
		}

		if (entity.getPattern() != null) {
			charField.setPattern(entity.getPattern());
		}

		if (entity.getFullTextOptions() != null) {
			charField.setFullTextOption(entity.getFullTextOptions().intValue());
		}

		charField.setLengthUnits(entity.getLengthUnits());

		charField.setStorageOptionForCLOB(entity
				.getStorageOptionForCLOB());

		return;
	}
	/**
	 * Builds a LocalizedCharacterFieldImpl through the shared attributes, then decodes the
	 * default-value column into per-locale defaults.
	 */
	private CharacterField toDomain(LocalizedCharFieldEntity entity) {

		LocalizedCharacterFieldImpl charField = new LocalizedCharacterFieldImpl();

		toCommonCharAttributes(entity, charField);
		String encodedDefaultValue = entity.getDefaultValue();
		// default value
		try {
			charField.setDefaultValueByLocale(EncodeDecodeUtil.decodeLocalizedCharDefaultValues(encodedDefaultValue));
		} catch (ARException e) {
			// On a decoding failure the per-locale defaults stay unset. entityToDomain still sets
			// a generic default afterwards, which for LOCALIZED_CHAR is null unless the stored
			// string is a keyword.
			LOGGER.warn("Localized default values could not be decoded", e);
		}

		return charField;
	}

	/**
	 * Parses a stored default string: null gives null, a keyword is tried first for every data
	 * type, and only then is type-specific parsing used.
	 */
	public Value toDomain(String defaultValStr, DataType dataType) throws ARException
	{
		if (defaultValStr == null) {
			return null;
		}

		Value defaultVal = null;
		try {
			// Any exception or error from the keyword parse is swallowed, so the value falls
			// through to data-type parsing.
			Keyword keyword = Keyword.toKeyword(defaultValStr);
			if (keyword != null) {
				defaultVal = new ValueImpl(keyword);
			}
		} catch (Throwable t) {
			// not a keyword; fall back to data type specific parsing
		}

		if (defaultVal == null) {
			switch (dataType) {
				// Localized character fields keep their defaults per locale, so no generic value
				// is built and null is returned.
				case LOCALIZED_CHAR: {
					break;
				}
				case DIARY:
					// The whole stored string becomes the diary's appended text, matching how
					// fromDomain saves only that text.
					DiaryListValue diary = new DiaryListValueImpl();
					diary.setAppendedText(defaultValStr);
					defaultVal = new ValueImpl(diary);
					break;

				case CURRENCY:
					Decoder decoder = new Decoder(defaultValStr);
					defaultVal = decoder.decodeValue();
					break;
				default:
					defaultVal = new ValueImpl(defaultValStr, dataType);
			}
		}
		return defaultVal;
	}

	private Collection<PermissionItem<FieldPermissionLevel>> toDomainFieldPermission(List<FieldPermissionEntity> perms, 
			GranularOverlayType gType) {
		Collection<PermissionItem<FieldPermissionLevel>> listObj =  new ArrayList<>();
		// A null row list gives null rather than an empty collection, which setPermissions then
		// receives.
		if(perms == null) return null;

		for (FieldPermissionEntity p : perms) {
			// For EXTENDED and INHERITED overlays only rows flagged 1 count as the field's own;
			// for example, rows flagged 1, 0 and 0 give one item. Other overlay types keep every
			// row.
			if (p.getOverlayExtended() != 1 && (gType == GranularOverlayType.EXTENDED || gType == GranularOverlayType.INHERITED))
				continue;
			
			PermissionItem<FieldPermissionLevel> item = new PermissionItemImpl<>();
			item.setGroupId(p.getGroupId());
			int arPermLevel = p.getPermission();
			// The stored numeric level is mapped back through FieldPermissionLevel.getEnum,
			// reversing getTypeValue in the permission builder.
			item.setPermissionLevel(FieldPermissionLevel.getEnum(arPermLevel));
			listObj.add(item);
		}
		return listObj;
	}


}
