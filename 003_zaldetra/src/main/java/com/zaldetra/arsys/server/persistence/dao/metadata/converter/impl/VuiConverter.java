/*
 * Converts view definitions between the domain Vui and its persistence entities, in both
 * directions. On the way in, a Vui becomes a VUIEntity or a VUIEntityForUpdate, plus one view
 * display property row and one row per field. Each display property array is encoded twice, once
 * in full and once as its server-only subset. Each encoded string goes into a short or a long
 * column, chosen by its byte length. On the way out, entityToDomain decodes either the full or the
 * server-only columns, depending on fetchDispProps. Encoders and decoders from shared pools are
 * always checked back in within finally blocks, and decode failures are logged as warnings instead
 * of being thrown.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.decode.DisplayPropertyDecoder;
import com.zaldetra.arsys.server.domain.util.decode.pool.DisplayPropertyDecoderPool;
import com.zaldetra.arsys.server.domain.util.encode.DisplayPropertyEncoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.DisplayPropertyEncoderPool;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntityForUpdate;
import com.zaldetra.arsys.server.persistence.ServerFieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.ServerOnlyDisppropEntity;
import com.zaldetra.arsys.server.persistence.ServerVuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.VUIEntity;
import com.zaldetra.arsys.server.persistence.VUIEntityForUpdate;
import com.zaldetra.arsys.server.persistence.VUIInfoEntity;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntityForUpdate;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the generic metadata converter for Vui, adding update-entity, bulk-decode and
 * info-only conversions beside the interface methods.
 */
public class VuiConverter implements MetadataDefConverter<Vui, VUIEntity> {
	private static final Logger LOGGER = LoggerFactory.getLogger(VuiConverter.class);
	/**
	 * Copies the metadata fields common to all definitions; the same instance serves both
	 * directions, and instances of this class hold no other state.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();

	/**
	 * Builds the update-flavoured entity. Unlike domainToEntity, child rows get no back reference
	 * to the parent entity, and field labels are stored as given rather than having empty strings
	 * turned into null. A null vui yields null.
	 */
	public VUIEntityForUpdate domainToVUIEntityForUpdate(Vui vui) throws ARException {
		if (vui == null)	return null;
		
		VUIEntityForUpdate entity = new VUIEntityForUpdate();
		metadataDefConverterHelper.domainToEntity(vui, entity);
		entity.setRecordId(0);
		entity.setVuiId(vui.getId());
		entity.setResolvedVuiId(vui.getId());
		entity.setSchemaId(vui.getFormId());
		// getVuiType() must not be null here, or value() throws a NullPointerException.
		entity.setVuiType(vui.getVuiType().value());
		
		Locale locale = vui.getLocale();
		// The locale is stored in its toString form, for example "en_US"; a null locale stays
		// null.
		entity.setLocale(locale != null ? locale.toString() : null);

		// The cast means any Vui that is not a VuiImpl throws ClassCastException. When the flag is
		// false, the entity gets neither a view display property row nor field rows.
		if (((VuiImpl)vui).isVuiWithDispProps()) {
			DisplayProperty[] map = vui.getDisplayProperties();
			String dispStr = EncodeDecodeUtil.encodeDisplayPropertiesArray(map,null);
			VuiDisppropEntityForUpdate dispEntity = new VuiDisppropEntityForUpdate();
			if (dispStr!=null) {
                // Encoded strings over 4000 bytes go to the long column and leave the short one
                // null; exactly 4000 bytes still fits the short column. A null string leaves both
                // columns unset.
                if (EncodeDecodeUtil.getStringByteLen(dispStr,null) > 4000) {
                    dispEntity.setPropShort(null);
                    dispEntity.setPropLong(dispStr);
                } else {
                    dispEntity.setPropShort(dispStr);
                    dispEntity.setPropLong(null);
                }
            }
			

			// The server-only subset is encoded on its own and split at a smaller limit of 254
			// bytes, so a 300-byte server string lands in the long column.
			DisplayProperty[] srvMap = ((map == null) ? null : DisplayPropertyUtil
					.getServerOnlyVuiDisplayProperties(map));

			dispStr = EncodeDecodeUtil.encodeDisplayPropertiesArray(srvMap,null);
			if (dispStr!=null) {
			    if (EncodeDecodeUtil.getStringByteLen(dispStr,null) > 254) {
					dispEntity.setSrvPropShort(null);
					dispEntity.setSrvPropLong(dispStr);
				} else {
					dispEntity.setSrvPropShort(dispStr);
					dispEntity.setSrvPropLong(null);
				}
			}
			entity.setFieldDispProp(fromDomainForUpdate(vui.getFieldDisplayProperties(),vui.getId(),vui.getFormId(),vui.getOverlayGroupId()));
			dispEntity.setSchemaId(vui.getFormId());
			dispEntity.setVuiId(vui.getId());
			dispEntity.setListIndex(0);
			// The overlay group is stored as a decimal string, so 5 becomes "5".
			dispEntity.setOverlayGroup(Integer.toString(vui.getOverlayGroupId()));
			dispEntity.setLabel(vui.getLabel());
			entity.setVuiDispPropEntity(dispEntity);
		}
		
		ObjectPropertyMap props = vui.getProperties();
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		// A null property map leaves the object property column null rather than holding an empty
		// string.
		String propStr = props == null ? null : objPropConverter.stringify(props);
		
		entity.setObjProp(propStr);
		
		return entity;
	}

	@Override
	public VUIEntity domainToEntity(Vui vui) throws ARException {
		if (vui == null)	return null;
		
		VUIEntity entity = new VUIEntity();
		metadataDefConverterHelper.domainToEntity(vui, entity);
		entity.setRecordId(0);
		entity.setVuiId(vui.getId());
		entity.setResolvedVuiId(vui.getId());
		entity.setSchemaId(vui.getFormId());
		entity.setVuiType(vui.getVuiType().value());
		
		Locale locale = vui.getLocale();
		entity.setLocale(locale != null ? locale.toString() : null);

		if (((VuiImpl)vui).isVuiWithDispProps()) {
			DisplayProperty[] map = vui.getDisplayProperties();
			String dispStr = EncodeDecodeUtil.encodeDisplayPropertiesArray(map,null);
			VuiDisppropEntity dispEntity = new VuiDisppropEntity();
			dispEntity.setVui(entity);
			if (dispStr!=null) {
                if (EncodeDecodeUtil.getStringByteLen(dispStr,null) > 4000) {
                    dispEntity.setPropShort(null);
                    dispEntity.setPropLong(dispStr);
                } else {
                    dispEntity.setPropShort(dispStr);
                    dispEntity.setPropLong(null);
                }
            }

			DisplayProperty[] srvMap = ((map == null) ? null : DisplayPropertyUtil
					.getServerOnlyVuiDisplayProperties(map));

			dispStr = EncodeDecodeUtil.encodeDisplayPropertiesArray(srvMap,null);
			if (dispStr!=null) {
                if (EncodeDecodeUtil.getStringByteLen(dispStr, null) > 254) {
                    dispEntity.setSrvPropShort(null);
                    dispEntity.setSrvPropLong(dispStr);
                } else {
                    dispEntity.setSrvPropShort(dispStr);
                    dispEntity.setSrvPropLong(null);
                }
            }
			// The parent entity is passed down so that each field row can reference it.
			entity.setFieldDispProp(fromDomain(vui.getFieldDisplayProperties(),vui.getId(),vui.getFormId(),vui.getOverlayGroupId(),entity));
			dispEntity.setSchemaId(vui.getFormId());
			dispEntity.setVuiId(vui.getId());
			dispEntity.setListIndex(0);
			dispEntity.setOverlayGroup(Integer.toString(vui.getOverlayGroupId()));
			dispEntity.setLabel(vui.getLabel());
			entity.setVuiDispPropEntity(dispEntity);
		}
		
		ObjectPropertyMap props = vui.getProperties();
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		String propStr = props == null ? null : objPropConverter.stringify(props);
		
		entity.setObjProp(propStr);
		
		return entity;
	}
	
	/**
	 * Produces the field rows for domainToEntity, one per field id whose property array is not
	 * null. A null map gives an empty list. Labels that are null or empty are stored as null.
	 */
	private List<FieldDisppropEntity> fromDomain(VuiFieldDisplayPropertyMap map,int vuiId, int formId, int overlayGroupId, VUIEntity vuiEntity) throws ARException {
		List<FieldDisppropEntity> dispList = new ArrayList<FieldDisppropEntity>();
		if(map != null)
		{
		Set<Integer> keyset = map.keySet();
		DisplayPropertyEncoder dispPropEncoder = null;
		try {
			// A single encoder is checked out for the whole loop. The finally block returns it
			// even if encoding throws; if checkOut itself fails, the variable stays null and
			// nothing is checked in.
			dispPropEncoder = DisplayPropertyEncoderPool.getPool().checkOut();
			for (int fieldId : keyset) {
				FieldDisppropEntity disp = new FieldDisppropEntity();
				disp.setVui(vuiEntity);
				disp.setRecordId(0);
				disp.setFieldId(fieldId);
				disp.setSchemaId(formId);
				disp.setListIndex(0);
				disp.setVuiId(vuiId);
				disp.setOverlayGroup(Integer.toString(overlayGroupId));
				DisplayProperty[] dProps = map.get(fieldId);
				if(dProps!=null)
				{
				Value labelValue= map.getProperty(fieldId, DisplayPropertyName.LABEL);
				if(labelValue!=null )
					disp.setLabel((labelValue.getStringValue() != null && !labelValue.getStringValue().isEmpty())?labelValue.getStringValue():null);
				else
					disp.setLabel(null);
				

				String dispStr = dispPropEncoder.encodeDisplayProperties(dProps);
				// A null encoded string falls to the else branch, which leaves both columns null.
				if (dispStr!=null && (dispPropEncoder.getStringByteLen(dispStr) > 4000 )) {
					disp.setPropShort(null);
					disp.setPropLong(dispStr);
				} else {
					disp.setPropShort(dispStr);
					disp.setPropLong(null);
				}
				// The field's server-only subset is extracted and encoded separately for the srv
				// columns, which split at 254 bytes.
				dProps = DisplayPropertyUtil.getServerOnlyDisplayProperties(dProps);
				dispStr = dispPropEncoder.encodeDisplayProperties(dProps);

				if (dispStr!=null && (dispPropEncoder.getStringByteLen(dispStr) > 254)) {
					disp.setSrvPropShort(null);
					disp.setSrvPropLong(dispStr);
				} else {
					disp.setSrvPropShort(dispStr);
					disp.setSrvPropLong(null);
				}
				dispList.add(disp);
				}else
				{
					disp.setPropShort(null);
					disp.setPropLong(null);
					disp.setSrvPropShort(null);
					disp.setSrvPropLong(null);
				}
			}
		}
		finally {
			if (dispPropEncoder != null) {
				DisplayPropertyEncoderPool.getPool().checkIn(dispPropEncoder);								
			}
		}
		}
		return dispList;
	}
	
	/**
	 * Same shape as fromDomain but builds update rows without a parent reference. The label is
	 * copied as is, so an empty string label stays empty instead of becoming null.
	 */
	private List<FieldDisppropEntityForUpdate> fromDomainForUpdate(VuiFieldDisplayPropertyMap map,int vuiId, int formId, int overlayGroupId) throws ARException {
		List<FieldDisppropEntityForUpdate> dispList = new ArrayList<FieldDisppropEntityForUpdate>();
		if(map != null)
		{
		Set<Integer> keyset = map.keySet();
		DisplayPropertyEncoder dispPropEncoder = null;
		try {
			dispPropEncoder = DisplayPropertyEncoderPool.getPool().checkOut();
			for (int fieldId : keyset) {
				FieldDisppropEntityForUpdate disp = new FieldDisppropEntityForUpdate();
				disp.setRecordId(0);
				disp.setFieldId(fieldId);
				disp.setSchemaId(formId);
				disp.setListIndex(0);
				disp.setVuiId(vuiId);
				disp.setOverlayGroup(Integer.toString(overlayGroupId));
				DisplayProperty[] dProps = map.get(fieldId);
				if(dProps!=null)
				{
				Value labelValue = map.getProperty(fieldId, DisplayPropertyName.LABEL);
				if(labelValue!=null)
					disp.setLabel(labelValue.getStringValue());
				else
					disp.setLabel(null);

				String dispStr = dispPropEncoder.encodeDisplayProperties(dProps);
				if (dispStr!=null && (dispPropEncoder.getStringByteLen(dispStr) > 4000 )) {
					disp.setPropShort(null);
					disp.setPropLong(dispStr);
				} else {
					disp.setPropShort(dispStr);
					disp.setPropLong(null);
				}
				dProps = DisplayPropertyUtil.getServerOnlyDisplayProperties(dProps);
				dispStr = dispPropEncoder.encodeDisplayProperties(dProps);

				if (dispStr!=null && (dispPropEncoder.getStringByteLen(dispStr) > 254)) {
					disp.setSrvPropShort(null);
					disp.setSrvPropLong(dispStr);
				} else {
					disp.setSrvPropShort(dispStr);
					disp.setSrvPropLong(null);
				}
				dispList.add(disp);
				}else
				{
					disp.setPropShort(null);
					disp.setPropLong(null);
					disp.setSrvPropShort(null);
					disp.setSrvPropLong(null);
				}
			}
		}
		finally {
			if (dispPropEncoder != null) {
				DisplayPropertyEncoderPool.getPool().checkIn(dispPropEncoder);								
			}
		}
		}
		return dispList;
	}

	@Override
	public Vui entityToDomain(VUIEntity entity) throws ARException {
		// The interface form decodes the server-only columns only (fetchDispProps false).
		return entityToDomain(entity, false);
	}

	/**
	 * When fetchDispProps is true, the full columns are read, but only from child entities of the
	 * full types (VuiDisppropEntity, FieldDisppropEntity). When it is false, the server-only
	 * columns are read. A null object property string leaves the Vui's properties unset.
	 */
	public Vui entityToDomain(VUIEntity entity, boolean fetchDispProps) throws ARException {
		Vui vui = new VuiImpl();
		metadataDefConverterHelper.entityToDomain(entity, vui);
		vui.setId(entity.getVuiId());
		vui.setLocale(entity.getLocale());
		VuiType viewType = VuiType.getEnum(entity.getVuiType());

		vui.setVuiType(viewType);

		com.zaldetra.arsys.server.persistence.ServerOnlyDisppropEntity dispProps = null;
		dispProps = entity.getVuiDispPropEntity();
		vui.setDisplayProperties(entityToDomain(entity.getSchemaId(), entity.getVuiId(), dispProps, fetchDispProps));

		
		VuiFieldDisplayPropertyMap dispPropMap = null;
		List<? extends ServerOnlyDisppropEntity > props = null;
		props =  entity.getFieldDispProp();
		// A null field row list yields a null field map, not an empty one.
		dispPropMap = entityToDomain(entity.getSchemaId(), props, fetchDispProps);
		vui.setFieldDisplayProperties(dispPropMap);
		
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		String objProp = entity.getObjProp();
		if (objProp != null)
			vui.setProperties(objPropConverter.destringify(objProp));
		
		return vui;
	}

	/**
	 * Decodes field rows into a map keyed by field id. A null list returns null. An empty list
	 * returns an empty map without touching the decoder pool. Within each row, the short column
	 * wins over the long one.
	 */
	private VuiFieldDisplayPropertyMap entityToDomain(final int schemaId, List<? extends ServerOnlyDisppropEntity> dispProps, boolean fetchDispProps) {
		if (dispProps != null) {

			VuiFieldDisplayPropertyMap dispPropMap = new VuiFieldDisplayPropertyMap();
			DisplayPropertyDecoder dispPropDecoder = null;
			
			if (!dispProps.isEmpty()) {
			try {
				dispPropDecoder = DisplayPropertyDecoderPool.getPool().checkOut();

				for (ServerOnlyDisppropEntity prop : dispProps) {
					// Rows with field id 0 are skipped and never appear in the map.
					if (prop.getFieldId() == 0)
						continue;
					String propStr = null;
					if (fetchDispProps) {
						if (prop instanceof FieldDisppropEntity)
							propStr = ((FieldDisppropEntity) prop).getPropShort() == null ? ((FieldDisppropEntity) prop).getPropLong() : ((FieldDisppropEntity) prop).getPropShort();
					}
					else {
						// The assertion only runs when the JVM has assertions enabled; otherwise
						// any row type reaches the srv column read.
						assert(!(prop instanceof ServerFieldDisppropEntity));
						propStr = prop.getSrvPropShort() == null ? prop.getSrvPropLong() : prop.getSrvPropShort();
					}
					// Each row is decoded in its own try, so one unparsable row is logged and left
					// out while the rest are still decoded.
					try {
						dispPropMap.put(prop.getFieldId(),
								dispPropDecoder.decodeDisplayProperties(propStr));
					} catch (ARException ex) {
						String msg = String
								.format("Failure to parse the display property. [%s] Form=%d; Field=(%d); Vui=(%d); DispProp=(%s)",
										ex.getMessage(), schemaId, prop.getFieldId(), prop.getVuiId(), propStr);
						LOGGER.warn(msg);
					}
				}
				// Returning inside the try still runs the finally block, so the decoder goes back
				// to the pool.
				return dispPropMap;
			} catch (ARException ex) {
				String msg = String
						.format("Failure to obtain a decoder for display properties. [%s] Form=%d",
								ex.getMessage(), schemaId);
				LOGGER.warn(msg);
			}finally {
				if (dispPropDecoder != null) {
					DisplayPropertyDecoderPool.getPool().checkIn(dispPropDecoder);								
				}
			}
		}
		// Reached after a failed decoder checkout, returning the map empty.
		return dispPropMap;
		}
		return null;
	}
	
	/**
	 * Groups full-column field rows by view id, then field id. Rows (view 1, field 10), (view 1,
	 * field 11) and (view 2, field 10) give {1: {10, 11}, 2: {10}}. A null or empty list, or a
	 * failed decoder checkout, returns an empty map.
	 */
	public Map<Integer, VuiFieldDisplayPropertyMap> entityToDomainFieldDisplayProperties(final String formName, List<FieldDisppropEntity> dispProps) {
		Map<Integer, VuiFieldDisplayPropertyMap> map = new HashMap<Integer, VuiFieldDisplayPropertyMap>();
		DisplayPropertyDecoder dispPropDecoder = null;
		
		if (dispProps != null && !dispProps.isEmpty()) {
			try {
				dispPropDecoder = DisplayPropertyDecoderPool.getPool().checkOut();

				for (FieldDisppropEntity prop : dispProps) {
					int vuiId = prop.getVuiId();
					int fieldId = prop.getFieldId();
					if (fieldId == 0)
						continue;
					String propStr = prop.getPropShort() == null ? prop.getPropLong() : prop.getPropShort();
					try {
						// The inner map is created before decoding, so a view whose only row fails
						// to parse still has an entry, with an empty field map.
						VuiFieldDisplayPropertyMap dispPropMap = map.get(vuiId);
						if (dispPropMap == null) {
							dispPropMap = new VuiFieldDisplayPropertyMap();
							map.put(vuiId, dispPropMap);
						}
						dispPropMap.put(fieldId, dispPropDecoder.decodeDisplayProperties(propStr));
					} catch (ARException ex) {
						String msg = String.format("Failure to parse display property. [%s] Form=%s; Field=(%d); VuiId=(%d); DispProp=(%s)",
										ex.getMessage(), formName, fieldId, vuiId, propStr);
						LOGGER.warn(msg);
					}
				}
				
				return map;
				
			} catch (ARException ex) {
				String msg = String.format("Failure to obtain a decoder for display properties. [%s] Form=%s", ex.getMessage(), formName);
				LOGGER.warn(msg);
			}finally {
				if (dispPropDecoder != null) {
					DisplayPropertyDecoderPool.getPool().checkIn(dispPropDecoder);								
				}
			}
		}
		return map;
	}
		

	
	/**
	 * Decodes a single view-level row using the static EncodeDecodeUtil helper instead of the
	 * pooled decoder. A null row, or a parse failure that is logged, yields null.
	 */
	private DisplayProperty[] entityToDomain(final int schemaId, final int vuiId, ServerOnlyDisppropEntity dispProps, boolean fetchDispProps)
			throws ARException {

		DisplayProperty[] dispPropMap = null;
		
		if (dispProps != null) {
			String propStr = null;
			if (fetchDispProps) {
				if (dispProps instanceof VuiDisppropEntity)
					propStr = ((VuiDisppropEntity) dispProps).getPropShort() == null ? ((VuiDisppropEntity) dispProps).getPropLong() : ((VuiDisppropEntity) dispProps).getPropShort();
			}
			else {
				// The assertion only fires when assertions are enabled; the srv columns are read
				// either way.
				assert(!(dispProps instanceof ServerVuiDisppropEntity));
				propStr = dispProps.getSrvPropShort() == null ? dispProps.getSrvPropLong() : dispProps.getSrvPropShort();
			}
			
			try {
				dispPropMap = EncodeDecodeUtil
						.decodeDisplayPropertiesArray(propStr,null);
			} catch (ARException ex) {
				String msg = String.format(
						"Failure to parse the display property. [%s] Form=(%d); Vui=(%d); DispProp=(%s)",
						ex.getMessage(), schemaId, vuiId, propStr);
				LOGGER.warn(msg);
			}
		}

		return dispPropMap;
	}
	
	/**
	 * Maps each view id to its decoded full-column properties. A later row with the same view id
	 * overwrites the earlier one, and a row that fails to parse leaves no entry. Decoder failures
	 * are logged and yield an empty or partial map instead of an exception.
	 */
	public Map<Integer, DisplayProperty[]> entityToDomainVuiDisplayProperties(final String formName, List<VuiDisppropEntity> dispProps) throws ARException {
		Map<Integer, DisplayProperty[]> map = new HashMap<Integer, DisplayProperty[]>();
		DisplayProperty[] dispPropMap = null;
		DisplayPropertyDecoder dispPropDecoder = null;
		
		if (dispProps != null && !dispProps.isEmpty()) {
			try {
				dispPropDecoder = DisplayPropertyDecoderPool.getPool().checkOut();

				for (VuiDisppropEntity prop : dispProps) {
					int vuiId = prop.getVuiId();
					String propStr = prop.getPropShort() == null ? prop.getPropLong() : prop.getPropShort();
					try {
                        dispPropMap = dispPropDecoder.decodeDisplayProperties(propStr);
                        map.put(vuiId, dispPropMap);
					} catch (ARException ex) {
						String msg = String.format(
								"Failure to parse the display property. [%s] Form=%s; Vui=(%d); DispProp=(%s)",
								ex.getMessage(), formName, vuiId, propStr);
						LOGGER.warn(msg);
					}
				}
			} catch (ARException ex) {
				String msg = String
						.format("Failure to obtain a decoder for display properties. [%s] Form=%s",
								ex.getMessage(), formName);
				LOGGER.warn(msg);
			}finally {
				if (dispPropDecoder != null) {
					DisplayPropertyDecoderPool.getPool().checkIn(dispPropDecoder);								
				}
			}
		}
		return map;
	}
	
	/**
	 * Builds a lightweight Vui from the info entity, with id, locale, server-managed properties
	 * and type. Of the display properties it keeps only the searchable ones taken from the
	 * server-only columns. It is static and does not use the helper instance.
	 */
	public static Vui toDomainInfo(VUIInfoEntity entity) throws ARException {

		Vui vui = new VuiImpl();
		vui.setId(entity.getVuiId());
		vui.setLocale(entity.getLocale());

        SMObjectPropertyMap smObjProp = MetadataDefConverterHelper.createSMObjectPropertyMap(entity);
		vui.setServerManagedProperties(smObjProp);

		
		VuiType viewType = VuiType.getEnum(entity.getVuiType());
		vui.setVuiType(viewType);

		com.zaldetra.arsys.server.persistence.ServerOnlyDisppropEntity dispProps = null;
		dispProps = entity.getServerVuiDispPropEntity();
		DisplayProperty[] dispPropMap = null;
		// A missing server VUI display property entity leaves the display properties null. Only its
		// server-only columns are read, and the short column wins over the long one.
		String propStr = dispProps == null ? null : (dispProps.getSrvPropShort() == null ? dispProps.getSrvPropLong() : dispProps.getSrvPropShort());
		try {
			DisplayProperty[] parsingResult = EncodeDecodeUtil.decodeDisplayPropertiesArray(propStr,null);

			// A null or empty decode result leaves the display properties null.
			if (parsingResult != null && parsingResult.length > 0) {
				int i = 0;
				// The array is sized to the full count of searchable names, while values are added
				// only for names present with a non-NULL type, using consecutive indices from 0.
				// With 5 searchable names and 2 present values, indices 0 and 1 are used and the
				// array keeps a length of 5.
				dispPropMap = new DisplayProperty[DisplayPropertyUtil.getSearchableDisplayPropNames().size()];
				for (DisplayPropertyName prop : DisplayPropertyUtil.getSearchableDisplayPropNames()) {
					Value v = DisplayPropertyUtil.getProperty(parsingResult,
							prop);
					if (v != null
							&& !(v.getDataType() == com.zaldetra.arsys.domain.value.DataType.NULL))
						DisplayPropertyUtil
								.addProperty(dispPropMap, prop, v, i++);
				}
			}
		} catch (ARException ex) {
			// A parse failure is logged with the view and form ids, and the Vui is still returned.
			String msg = new StringBuilder().append("Failure to parse the display property for VUI [").append(entity.getVuiId())
					.append("] on form ID [").append(entity.getSchemaId()).append("]: ").append(ex.getMessage()).toString();
			LOGGER.warn(msg);
		}
		vui.setDisplayProperties(dispPropMap);
		
		return vui;
	}
}
