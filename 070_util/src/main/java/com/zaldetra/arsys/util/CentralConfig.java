/*
 * Static helpers that read and write configuration components and their key/value settings on an
 * AR server through ARServerUser, using a component form and a setting form. A component is
 * created with status 0 when active and 1 when not. Its GUID, read back after creation, is the
 * reference that setting entries store and that later updates use to find the component's entry
 * ID. Queries share buildQualifier, which matches owner, name and a status of 0, and optionally a
 * key. They page through results until the count in nMatch is reached, and return null when
 * nothing matches. Update and delete helpers query first, then act on each entry ID found.
 */
package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 *  AR System Central Configurations
 * 
 */
public class CentralConfig 
{
	public static final String AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM                  = "AR System Configuration Component Setting";
	
    private static final String COMPONENT_FORM           = "AR System Configuration Component";
    
    /**
     * Field IDs written on component entries; NAME_FIELD, OWNER_FIELD and STATUS_FIELD are also
     * used in every qualifier built against the setting form.
     */
    private static final int NAME_FIELD = 3200;
    private static final int OWNER_FIELD = 3201;
    private static final int LABEL_FIELD = 3202;
    /**
     * Status 0 marks an active record and 1 an inactive one, as createComponentEntry,
     * changeComponentStatus and updateComponent write it; buildQualifier always requires 0.
     */
    private static final int STATUS_FIELD = 7;
    /**
     * The GUID is the component reference that setting entries carry in COMPONENT_REF_FIELD and
     * that findComponentEntryId searches by.
     */
    private static final int GUID_FIELD = 179;
    
    
    private static final int KEY_FIELD   = 3204;
    private static final int VALUE_FIELD = 3205;
    private static final int COMPONENT_REF_FIELD = 3207;
    /**
     * OPERATION_EQUALS goes into RelationalOperationInfo and OPERATION_AND into QualifierInfo's
     * operation, so sharing the value 1 does not make them interchangeable.
     */
    private static final int OPERATION_EQUALS = 1;
    private static final int ZERO_VALUE = 0;

    private static final int OPERATION_AND = 1;
 
	/**
	 * Creates a component entry and returns its GUID, which the caller then passes as componentRef
	 * to createSettingEntries or updateOrCreateSetting.
	 */
	public static String createComponentEntry(final ARServerUser user,
			final String name, final String owner, final String description,
			final boolean active) throws ARException
	{
        Entry entry = new Entry();
        String componentRef = null;

        entry.put(NAME_FIELD,    new Value(name));
        entry.put(OWNER_FIELD, new Value(owner));
        entry.put(LABEL_FIELD,    new Value(description));
        if(active) {
        	entry.put(STATUS_FIELD,    new Value(ZERO_VALUE));
	    } else {
        	entry.put(STATUS_FIELD,    new Value(1));
	    }
        
        // The entry sent to createEntry has no GUID, so it is read back by the new entry ID; if
        // getEntry yields no entry the method returns null.
        String entryId  = user.createEntry(COMPONENT_FORM, entry);
        
        entry = user.getEntry(COMPONENT_FORM, entryId, new int[]{GUID_FIELD});
        if (entry != null) {
            componentRef = entry.get(GUID_FIELD).toString();
        }
		return componentRef;
	}
	
	/**
	 * Rewrites every component that getComponentWithPrefix finds for this name and owner, matching
	 * each by GUID.
	 */
	public static void updateOlderComponents(final ARServerUser user, final String name, final String owner,
			final String description, final boolean active) throws ARException 
	{
		List<Entry> components = getComponentWithPrefix(user, name, owner);
		if(components != null && components.size() > 0) {
			for(Entry component: components) {
				if(component.get(GUID_FIELD) != null) {
					String guid = component.get(GUID_FIELD).toString();
					if(guid != null) {
						// name is passed as null so each component keeps its own name while owner,
						// label and status are overwritten; with active false each matched
						// component gets status 1.
						updateComponent(user, guid, null, owner, description, active);
					}
				}				
			}
		}
	}
	
	public static List<Entry> getComponentWithPrefix(final ARServerUser user, final String name, final String owner) throws ARException 
    {
        // Appends % to name and compares it with operation code 7, the same code buildQualifier
        // applies to keys; status 0 is part of the qualifier, so only active components are
        // returned, with field 1 and the GUID.
        QualifierInfo qualifier = buildQualifier(name + "%", owner, null, 7);
        int[] fields = {1, 179};
        OutputInteger nMatch = new OutputInteger(-1);
        List<Entry> entryList = new ArrayList<Entry>();
    
        // Pages until the number of entries gathered equals the count the call writes into nMatch,
        // fetching from offset entryList.size(). For example, nMatch starts at -1 and 0 differs
        // from it, so the first page is fetched; if it brings 100 entries and nMatch becomes 250,
        // the next fetch starts at 100, and so on until 250 equals 250. An empty first page makes
        // the result null.
        do {
            if((entryList == null) || nMatch.intValue() != entryList.size()) { 
                entryList.addAll(user.getListEntryObjects(COMPONENT_FORM, qualifier, entryList.size(), 0, null, fields, false, nMatch));
                if(entryList.size() == 0) {
                    entryList = null;
                    break;
                }
            } else {
            break;
            }
        } while(true);

        return entryList;		
	}

	
	/**
	 * Returns the single active component entry for this exact name and owner, with field 1 and
	 * the GUID, as getOneEntryObject yields it.
	 */
	public static Entry getActiveComponent(final ARServerUser user, final String name, final String owner) throws ARException
	{
		QualifierInfo qualifier = buildQualifier(name, owner, null);
	
		ArithmeticOrRelationalOperand operand3 = new ArithmeticOrRelationalOperand(STATUS_FIELD);
		ArithmeticOrRelationalOperand operand4 = new ArithmeticOrRelationalOperand(new Value(ZERO_VALUE));
		RelationalOperationInfo info3 = new RelationalOperationInfo(OPERATION_EQUALS, operand3, operand4);
		QualifierInfo qualifier3 = new QualifierInfo(info3);
		
		// ANDs a further status 0 test onto the qualifier from buildQualifier, which already
		// requires status 0.
		qualifier = new QualifierInfo(OPERATION_AND, qualifier,qualifier3);
		
		Entry entry = user.getOneEntryObject(COMPONENT_FORM, qualifier, null, new int[]{ 1, GUID_FIELD }, false, null);
		
		return entry;
	}
	
    /**
     * Creates one setting entry per pair, using pair[0] as key and pair[1] as value, so each array
     * needs at least two elements. Returns the number created, which is 0 for an empty list.
     */
    public static int createSettingEntries(final ARServerUser user,
            final String componentRef, final String name,
            final String owner, final List<String[]> settings) throws ARException
    {
        int counter = 0;
        for(String[] pair: settings) {
            Entry entry = new Entry();
            entry.put(NAME_FIELD,    new Value(name));
            entry.put(OWNER_FIELD,    new Value(owner));
            entry.put(COMPONENT_REF_FIELD,    new Value(componentRef));
            entry.put(KEY_FIELD,    new Value(pair[0]));
            entry.put(VALUE_FIELD,    new Value(pair[1]));
            user.createEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, entry);
            counter++;
        }
        return counter;
    }
    
    /**
     * Partial update of one setting entry: only the non-null arguments are written, so a null
     * leaves that field unchanged on the server.
     */
    public static void setSettingEntries(final ARServerUser user,
    			final String entryID, final String componentRef, 
    			final String name, final String owner, 
    			final String key, final String value) throws ARException
    {
    	Entry entry = new Entry();
    	
        if(name != null) {
        	entry.put(NAME_FIELD,    new Value(name));
        }
        if(owner != null) {
            entry.put(OWNER_FIELD,    new Value(owner));
        }
        if(componentRef != null) {
        	entry.put(COMPONENT_REF_FIELD,    new Value(componentRef));
        }
        if(key != null) { 
            entry.put(KEY_FIELD,    new Value(key));
        }
        if(value != null) {
            entry.put(VALUE_FIELD,    new Value(value));        	
        }
        user.setEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, entryID, entry, null, 0);
    }

    
    /**
     * Builds a qualifier for an active component by name and owner,
     * optionally restricted to a key (matched with LIKE).
     * 
     * @param name the name of the component
     * @param owner the owner of the component
     * @param key the key for the setting, or null
     * @param operation the relational operation used to compare the name
     * 
     * @return qualifier for the query
     */
    private static QualifierInfo buildQualifier(final String name, final String owner, final String key, final int operation) 
    {
    	// Builds owner = value AND (name op value AND status = 0), and when key is given ANDs a
    	// key test on the right. For example, name X, owner Y and no key give 3201 = Y AND (3200 =
    	// X AND 7 = 0).
    	QualifierInfo qualifier = new QualifierInfo();      
        QualifierInfo qualifier2 = new QualifierInfo();
        
	    ArithmeticOrRelationalOperand operand1 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, NAME_FIELD);
	    ArithmeticOrRelationalOperand operand2 = new ArithmeticOrRelationalOperand(new Value(name));
	    RelationalOperationInfo info1 = new RelationalOperationInfo(operation, operand1, operand2);
	    QualifierInfo qualifier1 = new QualifierInfo(info1);
	
	    
	    ArithmeticOrRelationalOperand operand5 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, OWNER_FIELD);
	    ArithmeticOrRelationalOperand operand6 = new ArithmeticOrRelationalOperand(new Value(owner));
	    RelationalOperationInfo info5 = new RelationalOperationInfo(OPERATION_EQUALS, operand5, operand6);
	    QualifierInfo qualifier5 = new QualifierInfo(info5);
	    
	    ArithmeticOrRelationalOperand operand8 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, STATUS_FIELD);
	    ArithmeticOrRelationalOperand operand9 = new ArithmeticOrRelationalOperand(new Value(ZERO_VALUE));
	    RelationalOperationInfo info8 = new RelationalOperationInfo(OPERATION_EQUALS, operand8, operand9);
	    QualifierInfo qualifier8 = new QualifierInfo(info8);
	    
		qualifier.setOperation(OPERATION_AND);
		qualifier.setLeftOperand(qualifier1);
		qualifier.setRightOperand(qualifier8);
	    
	
	    if (key == null){
	        qualifier2.setOperation(OPERATION_AND);        
	        qualifier2.setLeftOperand(qualifier5);
	        qualifier2.setRightOperand(qualifier);
	    }else{
		    ArithmeticOrRelationalOperand operand3 = new ArithmeticOrRelationalOperand(OperandType.FIELDID, KEY_FIELD);
		    ArithmeticOrRelationalOperand operand4 = new ArithmeticOrRelationalOperand(new Value(key));
		    // The key is always compared with operation code 7, whatever operation the name uses.
		    RelationalOperationInfo info3 = new RelationalOperationInfo(7, operand3, operand4);
		    QualifierInfo qualifier3 = new QualifierInfo(info3);
	    
	        QualifierInfo qualifier6 = new QualifierInfo();
	        qualifier6.setOperation(OPERATION_AND);
	        qualifier6.setLeftOperand(qualifier5);
	        qualifier6.setRightOperand(qualifier);
	
	        qualifier2.setOperation(OPERATION_AND);
	        qualifier2.setLeftOperand(qualifier6);
	        qualifier2.setRightOperand(qualifier3);
	    }
        
        return qualifier2;
    }
   
    /**
     * Returns the active settings for name, owner and key as [key, value] pairs, or null when none
     * match.
     */
    public static List<String[]> getConfigSettingsAsList(final ARServerUser user, final String name, final String owner, final String key) throws ARException {

        QualifierInfo  qualifier = buildQualifier(name, owner, key);
        ArrayList sortList   = new ArrayList(KEY_FIELD);
        int[]      fields     = {1, KEY_FIELD, VALUE_FIELD};
        OutputInteger nMatch    = new OutputInteger(-1);
        List<Entry> entryList    = new ArrayList<Entry>();
        List<String[]> settings = new ArrayList<String[]>();
        
        // Unlike the component loop, an empty list always forces a fetch, and an empty first page
        // returns null directly instead of an empty list.
        do {
            if(entryList.size() == 0 || nMatch.intValue() != entryList.size()) { 
                entryList.addAll(user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, qualifier, entryList.size(), 0, sortList, fields, false, nMatch));
                if(entryList.size() == 0) {
                    return null;
                }
			} else {
				break;
			}
		} while(true);

        for(Entry entry: entryList) {
		    String[] values = new String[2];
		    
		    Value v = entry.get(KEY_FIELD);
		    Value o = entry.get(VALUE_FIELD);
		    
		    // Entries without a key are dropped; each kept entry becomes a two-element array of
		    // key, then value.
		    if(v != null) {
		    	values[0] = v.toString();
		    	values[1] = o.toString();
		    	settings.add(values);
		    }
		    
		}
        return settings;
    }
    
    private static QualifierInfo buildQualifier(final String name, final String owner, final String key) {
    	// The name is compared with equals when no operation is given.
    	return buildQualifier(name, owner, key, OPERATION_EQUALS);
    }
    
    /**
     * Returns the value field's text only when its type is CHAR; a missing field or any other type
     * gives null, which deleteSetting then compares against.
     */
    public static String getEntryValue(final Entry entry) {
    	String result = null;
    	final Value v = entry.get(VALUE_FIELD);

    	if (v != null && v.getDataType() == DataType.CHAR) {
    		result = v.toString();
    	}
    	return result;
    }
    
    public static List<Entry> getConfigSettingsWithEntryIDs(final ARServerUser user, final String name, final String owner, final String key) throws ARException {
    	// Same as the five-argument overload with the name matched by equals.
    	return getConfigSettingsWithEntryIDs(user, name, owner, key, OPERATION_EQUALS);
    }
    
    /**
     * fetch the matching setting entries
     *
     * @param user the server connection
     * @param name the name of the component
     * @param owner the owner of the component
     * @param key the key for the setting
     * @param operation the relational operation used to compare the name
     * @return the setting entries, or null if none match
     * @throws ARException
     *
     */
    public static List<Entry> getConfigSettingsWithEntryIDs(final ARServerUser user, final String name, final String owner, final String key, final int operation) throws ARException 
    {
    	OutputInteger nMatch    = new OutputInteger(-1);
    	QualifierInfo  qualifier = buildQualifier(name, owner, key, operation);
    	ArrayList sortList   = new ArrayList(KEY_FIELD);
        // Retrieves COMPONENT_REF_FIELD and field 1 as well as key and value; callers take
        // getEntryId from each result to update or delete it.
        int[]      fields     = {1, COMPONENT_REF_FIELD, KEY_FIELD, VALUE_FIELD};
        List<Entry> entryList    = new ArrayList<Entry>();

        // Same paging as getComponentWithPrefix: fetch from offset entryList.size() until it
        // equals nMatch, and give null when the first page is empty.
        do {
            if((entryList == null) || nMatch.intValue() != entryList.size()) { 
                entryList.addAll(user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, qualifier, entryList.size(), 0, sortList, fields, false, nMatch));
                if(entryList.size() == 0) {
                    entryList = null;
                    break;
                }
			} else {
				break;
			}
		} while(true);

        return entryList;
    }
    /**
     * Returns the GUID text only when the field is present and of CHAR type, else null.
     */
    public static String getComponentGUIDFromEntry(final Entry entry) {
        String result = null;
        final Value v = entry.get(GUID_FIELD);

        if (v != null && v.getDataType() == DataType.CHAR) {
            result = v.toString();
        }
        return result;
    }

    
    
    
    /**
     * extract values formated as a Map
     *
     * @param user the server connection
     * @param name the name of the component
     * @param owner the owner of the component
     * @param key the key for the setting
     * @return map with value as List<String> 
     * @throws ARException
     *
     */
	public static Map<String, List<String>> getConfigSettingsAsMap(final ARServerUser user, final String name, final String owner, final String key) throws ARException {

		OutputInteger nMatch    = new OutputInteger(-1);

		QualifierInfo  qualifier = buildQualifier(name, owner, key);
		ArrayList sortList   = new ArrayList(KEY_FIELD);
		int[]      fields     = {1, KEY_FIELD, VALUE_FIELD};
		List<Entry> entryList = new ArrayList<Entry>();

		// Pages like getConfigSettingsAsList and returns null at once when nothing matches.
		do {
			if(entryList.size() == 0 || nMatch.intValue() != entryList.size()) { 
				entryList.addAll(user.getListEntryObjects(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, qualifier, entryList.size(), 0, sortList, fields, false, nMatch));
				if(entryList.size() == 0) {
					return null;
				}
			} else {
				break;
			}
		} while(true);

		Map<String, List<String>> settings = new HashMap<String, List<String>>();
		// Groups values under their key in retrieval order, skipping entries with no key or no
		// value field. For example, rows (a,1), (a,2), (b,3) give {a=[1,2], b=[3]}.
		for(Entry entry: entryList) {
			final Value v = entry.get(KEY_FIELD);
			final Value o = entry.get(VALUE_FIELD);

			if (v != null && v.getValue() != null) {
				if (o != null) {
					if(settings.containsKey(v.getValue())) {
						settings.get(v.getValue()).add(o.toString());
					} else {
						final List<String> values = new ArrayList<String>();
						values.add(o.toString());
						settings.put(v.toString(), values);
					}
				}
			}
		}

		return settings;
	}

    /**
     * Sets a component's status to 0 (active) or 1 by GUID; if no component has that GUID nothing
     * is written.
     */
    public static void changeComponentStatus(final ARServerUser user, final String componentRef, final boolean active) throws ARException {
        String entryID = findComponentEntryId(user, componentRef);
        
        if(entryID != null) {
	        Entry entry = new Entry();
	        int status = active?0:1;
	        entry.put(STATUS_FIELD, new Value(status));
	        entry.put(GUID_FIELD, new Value(componentRef));
	        user.setEntry(COMPONENT_FORM, entryID, entry, new Timestamp(), 0);
        }
    }

    /**
     * Always writes status, and writes name, owner and label only when non-null, so passing null
     * keeps the stored value.
     */
    public static void updateComponent(final ARServerUser user, final String componentRef, final String name, final String owner, final String label, final boolean active) throws ARException {
	    String entryID = findComponentEntryId(user, componentRef);
	    if(entryID != null) {
	    	Entry entry = new Entry();
	        int status = active?0:1;
	        entry.put(STATUS_FIELD, new Value(status));
	        if(name != null) entry.put(NAME_FIELD, new Value(name));
	        if(owner != null) entry.put(OWNER_FIELD, new Value(owner));
	        if(label != null) entry.put(LABEL_FIELD, new Value(label));
	        entry.put(GUID_FIELD, new Value(componentRef));
	        user.setEntry(COMPONENT_FORM, entryID, entry, new Timestamp(), 0);
	    }
    }

    /**
     * Resolves a GUID to the component's entry ID. Only the first entry returned is used; the
     * result is null when nothing matches or the entry-ID field is absent.
     */
    private static String findComponentEntryId(final ARServerUser user, final String componentRef) throws ARException {
        String result = null;
        ArithmeticOrRelationalOperand aor1 = new ArithmeticOrRelationalOperand(GUID_FIELD);
        ArithmeticOrRelationalOperand aor2 = new ArithmeticOrRelationalOperand(new Value(componentRef));
        RelationalOperationInfo info = new RelationalOperationInfo(OPERATION_EQUALS, aor1, aor2);
        QualifierInfo qualifier = new QualifierInfo(info);
        int[] fields = new int[]{GUID_FIELD, CoreFieldId.EntryId.getFieldId()};
        // Only the GUID and the core entry-ID field are retrieved; the entry ID is read from that
        // field rather than from getEntryId.
        List<Entry> entries = user.getListEntryObjects(COMPONENT_FORM, qualifier,0,2, new ArrayList<SortInfo>(), fields, false, null);
        if(entries != null && entries.size() > 0) {
            Iterator<Entry> it = entries.iterator();
            Entry entry = null;
            Value value = null;
            String entryID = null;
            if(it.hasNext()) {
                entry = it.next();
                value = entry.get(CoreFieldId.EntryId.getFieldId());
                if(value != null) {
                    entryID = (String)value.getValue();
                }
            }
            result = entryID;
        }
        return result;
    }

    
	/**
	 * Changes only the key and value of one setting entry, leaving name, owner and component
	 * reference as stored.
	 */
	public static void updateConfigSetting(final ARServerUser user, final String entryId, final String key, final String value) throws ARException
	{
		
		setSettingEntries(user, entryId, null, null, null, key, value);
		
	}
	
	/**
	 * Creates a single setting entry when no active setting matches name, owner and key; otherwise
	 * overwrites every matching entry with all the given fields, so duplicates under one key all
	 * receive the same value.
	 */
	public static void updateOrCreateSetting(final ARServerUser user, final String componentRef, 
				final String name, final String owner, 
				final String key, final String value) throws ARException
	{
		Map<String, List<String>> setting = getConfigSettingsAsMap(user, name, owner, key);
			
		if(setting == null || setting.size() == 0) {
			String[] value1 = { key, value };
			List<String[]> list = new ArrayList<String[]>();
			list.add(value1);
			createSettingEntries(user, componentRef, name, owner, list);
		} else {
			//update the existing entries
			List<Entry> list = getConfigSettingsWithEntryIDs(user, name, owner, key, OPERATION_EQUALS);
			for(Entry entry: list) {
				String entryId = entry.getEntryId();
				setSettingEntries(user, entryId, componentRef, name, owner, key, value);
			}
		}
	}

	/**
	 * Deletes each matching setting whose CHAR value equals value, and returns true if at least
	 * one entry was deleted.
	 */
	public static boolean deleteSetting(final ARServerUser user, final String name, final String owner, final String key, 
										final String value) throws ARException {
		
		boolean result = false;
		
		List<Entry> list = getConfigSettingsWithEntryIDs(user, name, owner, key);
		
		if (list != null){
			for(Entry entry: list) {
				String entryId = entry.getEntryId();
				// StringUtils.equals accepts nulls, so a null value matches entries whose value is
				// missing or not CHAR, since getEntryValue gives null for those.
				if (StringUtils.equals(value, getEntryValue(entry))){
					
					user.deleteEntry(AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM, entryId, 0);
					
					result = true;
				}
			}
		}
		
		return result;
	}

	}
