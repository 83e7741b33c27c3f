/*
 * Keeps DSO mapping entries consistent when a field id on a form is renumbered, and normalizes two
 * text fields before mapping entries are created or modified. setFieldId searches the mapping form
 * twice: once by source form and once by target form, each limited to this server's name. For each
 * hit it decodes the mapping and return-mapping assignment text, rewrites the old id to the new
 * one on one side of each pair, and re-encodes it. It also rewrites the match qualification and
 * writes only the changed fields back to that one entry, found by request id. The create and set
 * hooks both use the same empty-string reset, so new and modified entries are treated alike.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMappingType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service for the DSO mapping form. Rewrites the field ids referenced in
 * mapping data and match qualifications when a field id of a form changes.
 */

public class DSOMapServiceImpl extends EBOServiceImpl<DSOMap> implements DSOMapService {
	/**
	 * Supplies CommonConfiguration, whose server name narrows both mapping searches in setFieldId.
	 */
	private final Configurator configurator;
	/**
	 * Line-break regex for stored assignment text; it matches a bare LF or a CRLF pair, so text
	 * saved with either ending splits into the same lines.
	 */
	private static final String PATTERN = "\\r?\\n";

	/**
	 * The cache goes to the base service together with the DISTRIB_MAPPING system form type, which
	 * also names the form that setFieldId resolves and updates.
	 */
	public DSOMapServiceImpl(final EBOCache<DSOMap> cache, final Configurator configurator) {
		super(cache, SystemFormType.DISTRIB_MAPPING);
		this.configurator = configurator;
	}

	@Override
	public void beforeCreateEntry(final WorkflowExecutorContext context, final Entry entry)throws ARException {
		resetEmptyValuesWithDataTypeNull(entry);
	}

	@Override
	public void beforeSetEntry(final WorkflowExecutorContext context, final Entry entry, final Date timestamp, final Filter.ExecutionEvent origEvent) throws ARException {
		resetEmptyValuesWithDataTypeNull(entry);
	}

	/**
	 * Applies the reset to fields 215 and 181 of the entry's own form; field 215 is also where
	 * setFieldId writes the rewritten match qualification.
	 */
	private void resetEmptyValuesWithDataTypeNull(Entry entry) {
		FieldLocator fieldLocator = new FieldLocatorImpl(entry.getParentLocator().getFormName(),
				215);
		resetEmptyValueToDataTypeNull(fieldLocator, entry.getFieldValues());
		fieldLocator = new FieldLocatorImpl(entry.getParentLocator().getFormName(),
				181);
		resetEmptyValueToDataTypeNull(fieldLocator, entry.getFieldValues());
	}

	/**
	 * Replaces a CHAR value whose string is empty with a value from the no-argument ValueImpl
	 * constructor, directly in the entry's map; a missing field, a non-CHAR value or a non-empty
	 * string is left as it is.
	 */
	private void resetEmptyValueToDataTypeNull(final FieldLocator fieldLocator, final Map<FieldLocator, Value> fieldValues) {
		final Value value = fieldValues.get(fieldLocator);
		if (value != null && value.getDataType()==DataType.CHAR && value.getStringValue().length() == 0) {
			fieldValues.put(fieldLocator, new ValueImpl());
		}
	}
	
	
	/**
	 * Rewrites oldFieldId to newFieldId in two passes. The first covers mappings whose source form
	 * (200) is form; the second covers those whose target form (202) is form. Each pass also
	 * requires the server field to LIKE-match "%" + this server's name + "%". Each matching mapping
	 * gets its own changes, applied to its own entry.
	 */
	@Override
	public void setFieldId(CallContext context, final String form, final int oldFieldId, final int newFieldId) throws ARException{
		// A null form name leaves nothing to search, so the method then does nothing at all.
		String mappingFormName = systemFormService.getFormName(SystemFormType.DISTRIB_MAPPING);
		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
		if (mappingFormName != null) {
			// Stays false; the from pass passes it as is and the to pass passes its negation,
			// which picks the side of each assignment pair that gets the new id.
			boolean  isQualFrom = false ;
			//From Search
			Qualification qualFrom = new RelationalQualificationImpl(new FieldOperand(200), RelationalQualification.OPERATOR.Equal,
					new ValueOperand(new ValueImpl(form)));
		    // Wrapping the server name in % makes LIKE match any server field containing the name
		    // anywhere; for example, "srv1" also matches "srv10".
		    Qualification serverQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.DISTRIB_FROM_SERVER.id()), RelationalQualification.OPERATOR.Like,
					new ValueOperand(new ValueImpl(new StringBuilder("%").append(commonConfig.getServerName()).append("%").toString())));
			Qualification qual = new BinaryLogicalQualificationImpl( qualFrom, BinaryLogicalQualification.OPERATOR.And, serverQual);
			// Reused across mappings; it is cleared after each write, so one mapping's values
			// never leak into the next mapping's update.
			final Map<FieldLocator, Value>  fromFieldValues = new HashMap<>();
			final List<DSOMap> dsoFromMap = getObjects(qual);
			for (DSOMap mapping  : dsoFromMap){
				// Re-checks the source form on each returned object, so only mappings whose from
				// form exactly equals form are changed.
				if(form.equals(mapping.getFromForm())) {
					getDSOChangeIds(mapping, fromFieldValues, oldFieldId, newFieldId,form,isQualFrom);
					String qualStr = mapping.getMatchQualification();
					if(qualStr!= null){
						// Only this pass uses replacefieldIdValueString; the to pass uses
						// replacefieldIdString.
						qualStr = ChangeIdUtil.replacefieldIdValueString(qualStr, oldFieldId, newFieldId);
						// This is a substring test: the qualification is queued only if the new
						// id's digits appear somewhere in the rewritten text.
						if(qualStr.contains(String.valueOf(newFieldId))){
							fromFieldValues.put(new FieldLocatorImpl(215), new ValueImpl(qualStr));	
						}
					}	
					// An empty map means nothing in this mapping was queued, so no update is sent
					// for it.
					if (!fromFieldValues.isEmpty()) {
						// Each mapping is updated on its own entry with its own values.
						entryRepository.setEntries(context, mappingFormName, new RelationalQualificationImpl(new FieldOperand(CoreField.REQUEST_ID.id()),
								RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(mapping.getEntryId()))), fromFieldValues);	
						fromFieldValues.clear();
					}
				}
			}
			// To Search
			Qualification qualTo = new RelationalQualificationImpl(new FieldOperand(202), RelationalQualification.OPERATOR.Equal,
					new ValueOperand(new ValueImpl(form)));
			 // Same as the from search, but on the to-server field and the target form field 202.
			 serverQual = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.DISTRIB_TO_SERVER.id()), RelationalQualification.OPERATOR.Like,
					new ValueOperand(new ValueImpl(new StringBuilder("%").append(commonConfig.getServerName()).append("%").toString())));
			qual = new BinaryLogicalQualificationImpl( qualTo, BinaryLogicalQualification.OPERATOR.And, serverQual);
			final Map<FieldLocator, Value>  toFieldValues = new HashMap<>();
			final List<DSOMap> dsoToMap = getObjects(qual);
			for (DSOMap mapping  : dsoToMap){
				if(form.equals(mapping.getToForm())){
					// Passes true here, so the mapping rewrites assign[0] and the return mapping
					// rewrites assign[1], the reverse of the from pass.
					getDSOChangeIds(mapping, toFieldValues, oldFieldId, newFieldId,form,!isQualFrom);
					String qualStr = mapping.getMatchQualification();
					if(qualStr!= null){
						qualStr = ChangeIdUtil.replacefieldIdString(qualStr, oldFieldId, newFieldId);
						if(qualStr.contains(String.valueOf(newFieldId))){
							toFieldValues.put(new FieldLocatorImpl(215), new ValueImpl(qualStr));	
						}
					}	
					if (!toFieldValues.isEmpty()) {
						entryRepository.setEntries(context, mappingFormName, new RelationalQualificationImpl(new FieldOperand(CoreField.REQUEST_ID.id()),
								RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(mapping.getEntryId()))), toFieldValues);						
						toFieldValues.clear();
					}
				}
			}
		}
	}
	
	
	/**
	 * Queues the rewritten mapping into field 207 and the rewritten return mapping into field 209.
	 * Each is queued only if its type equals DSOMappingType.get(1), its text is non-null and the
	 * re-encoded text contains the new id. The flag is negated for the mapping but not for the
	 * return mapping: the from pass passes false, so its mapping rewrites assign[1] and its return
	 * mapping rewrites assign[0]. Returns the same map it filled.
	 */
	private Map<FieldLocator, Value> getDSOChangeIds(final DSOMap mapping, final Map<FieldLocator, Value> fieldValues, final int oldFieldId, final int newFieldId,final String form, final boolean isQualFrom) throws ARException {
		String encodedString = null;
		if(mapping.getMappingType() == DSOMappingType.get(1)){
		 String  mappingType = mapping.getMapping();
		   if(mappingType!=null){
			 encodedString = getDSOEncoded(mappingType,oldFieldId,newFieldId,!isQualFrom);
			 if(encodedString.contains(String.valueOf(newFieldId))){
				 fieldValues.put(new FieldLocatorImpl(207), new ValueImpl(encodedString));	
			 }			
		  }
		}
		if(mapping.getReturnMappingType() == DSOMappingType.get(1)){
			String returnMapping = mapping.getReturnMapping();	 
			if(returnMapping!=null){
				encodedString = getDSOEncoded(returnMapping,oldFieldId,newFieldId,isQualFrom);
				if(encodedString.contains(String.valueOf(newFieldId))){
					fieldValues.put(new FieldLocatorImpl(209), new ValueImpl(encodedString));	
				}				
			}
		}		
		return fieldValues;
	}


	/**
	 * Decodes the text into assignment pairs, rewrites the id on the side chosen by the flag, and
	 * re-encodes the result; clearing the list afterwards only empties this local list.
	 */
	private String getDSOEncoded(final String mappingType, final int oldFieldId, final int newFieldId, final boolean isQualFrom) throws ARException{	
		List<Assignment[]>  assignList = getAssignment(mappingType);
		final String mType = getDSOEncodedAssignemnt(assignList,isQualFrom,oldFieldId,newFieldId);
		assignList.clear();
		return mType;
	}

	private List<Assignment[]> getAssignment(final String mappingType) throws ARException{
		String[] map = mappingType.split(PATTERN);
		final List<Assignment[]> assignList = new ArrayList<>();
		for(String s : map){
			// Each line loses its first character before decoding; for example, the line "Xabc" is
			// decoded from "abc".
			final String tmp = s.substring(1,s.length());
			Assignment[] assign = EncodeDecodeUtil.decodeDSOAssignment(tmp,null);	
			assignList.add(assign);
		}
		return assignList;
	}

	/**
	 * When the flag is true the id change goes to assign[1], otherwise to assign[0]; the other
	 * element is re-encoded unchanged.
	 */
	private String getDSOEncodedAssignemnt(final List<Assignment[]>  assignList, final boolean isQualFrom, final int oldFieldId, final int newFieldId) throws ARException{
		final StringBuilder sb = new StringBuilder();
		for(Assignment[] assign : assignList){
			if(isQualFrom){
				ChangeIdUtil.changeIdInAssignment(assign[1],oldFieldId,newFieldId);	
			}
			else{
				ChangeIdUtil.changeIdInAssignment(assign[0],oldFieldId,newFieldId);	
			}
			// Every re-encoded pair is followed by the platform line separator, including the
			// last, so the result always ends with one.
			sb.append(EncodeDecodeUtil.encodeDSOAssignment(assign, null)).append(System.lineSeparator());
		}
		return sb.toString();	
	}
}
