package com.zaldetra.arsys.domain.form.impl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiComparator;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class FormImpl extends MetadataDefImpl implements Form
{
    private List<SortInfo> sortInfo;
    private List<IndexInfo> indexInfo;
    private List<EntryListFieldInfo> getListFields;

    private String defaultVui;
    private int nextFieldId;

    private int appOwner;
 
    private Map<Integer, Field> fields;
    private Map<Integer, Vui> vuis;

    @Override
    public void addCoreFields(String changedBy, Date changeTime)
    {
        // Forms in an overlay group mark the default view with overlay property 4.
	int overlayGroup = getOverlayGroupId();
        // Forms outside any overlay group keep overlay property 0.
        int overlayProp = 0;
        
        if (overlayGroup != 0) {
            overlayProp = 4;
        }

        // add Default Vui if it does not already exist
        Vui vui = getVui(getDefaultVui());
        if (vui == null)
        {
            DisplayProperty[] vuiDisp = new DisplayProperty[1];
            DisplayPropertyUtil.addProperty(vuiDisp, DisplayPropertyName.LABEL, new ValueImpl(getDefaultVui()), 0);		
            // The VUI id is taken without advancing nextFieldId. Once the VUI is added, later
            // scans skip that id because isUniqueFieldVuiId sees it as used.
            vui = new VuiImpl(getNextUniqueFieldId(false), getDefaultVui(), VuiType.WINDOWS,
                vuiDisp, getOwner(), changedBy, changeTime);
            vui.setOverlayGroupId(overlayGroup);
            vui.setOverlayProperty(overlayProp);
            addVui(vui);
        }
    }
    @Override
    public void removeField(int fieldId) throws ARException
    {
        removeField(fieldId, false);
    }
    @Override
    public void removeField(int fieldId, boolean removeFromParent) throws ARException
    {
        // Cleanup below still runs when no field with this id exists, so stale references are
        // cleared either way.
        Field field = fields.get(fieldId);

        // A column is detached from its table before it is removed from the form.
        if (field instanceof ColumnField)
        {
            ColumnField column = (ColumnField) field;
            TableField table = (TableField) getField(column.getTableFieldId());
            if (table != null)
            {
                table.removeColumn(column.getId());
            }
        }
        if (ReservedFieldId.APPLICATION_NAME.id() ==  fieldId) {
            setAppNameFieldPresent(false);
        }
        removeFieldReference(fieldId);
        if (vuis!= null){
	        Collection<Vui> vuiCollection = vuis.values();
	        for(Vui v:vuiCollection)
	        {
	        	v.removeFieldDisplayProp(fieldId);
	        	v.removeFieldFromVuiOverlayChangedFieldList(fieldId);
	        }
        }
        // and finally remove the field
        fields.remove(Integer.valueOf(fieldId));
        // The parent receives the same flag, so the removal walks up the whole parent chain.
        if (removeFromParent == true)
        {
            Form parentForm = (Form) this.getParentDef();
            if(parentForm != null)
            {
                parentForm.removeField(fieldId, removeFromParent);
            }
        }
    }

    @Override
    public boolean removeFieldReference(int fieldId)
    {
        // The get list and sort list lose only their first entry for the field. Every index loses
        // the field. The return value reports only index changes.
        boolean removedReferenceFromIndex = false;
        // remove the field id from get list, sort list, and index list
       //remove get list for field id.
        if (getListFields != null)
        {
            for (Iterator<EntryListFieldInfo> itr = getListFields.iterator(); itr.hasNext();)
            {
                EntryListFieldInfo getListField = itr.next();
                if (getListField.getFieldId() == fieldId)
                {
                    itr.remove();
                    break;
                }
            }
        }

        // remove sort order for field id.
        if (sortInfo != null)
        {
            for (Iterator<SortInfo> itr = sortInfo.iterator(); itr.hasNext();)
            {
                SortInfo sort = itr.next();
                if (sort.getFieldId() == fieldId)
                {
                    itr.remove();
                    break;
                }
            }
        }

        // remove index info for field id.
        // remove IndexInfo if indexFields is empty
        if (indexInfo != null)
        {
            for (Iterator<IndexInfo> itr = indexInfo.iterator(); itr.hasNext();)
            {
                IndexInfo index = itr.next();
                // fieldIndex is an int, so remove(fieldIndex) removes by position, not by value.
                // An index left with no fields is dropped altogether.
                int fieldIndex = index.getIndexFields().indexOf(fieldId);
                if (fieldIndex != -1)
                {
                    removedReferenceFromIndex = true;
                    index.getIndexFields().remove(fieldIndex);
                    if (index.getIndexFields().size() == 0)
                    {
                        itr.remove();
                    }
                }
            }
        }
        return removedReferenceFromIndex;
    }
    
    private void changeFieldIdInIndexList(int oldFieldId, int newFieldId)
    {
        if (indexInfo != null)
        {
            for (Iterator<IndexInfo> itr = indexInfo.iterator(); itr.hasNext();)
            {
                IndexInfo index = itr.next();
                int fieldIndex = index.getIndexFields().indexOf(oldFieldId);
                if (fieldIndex != -1)
                {
                    // This updates only the first position of the old id within each index.
                    index.getIndexFields().set(fieldIndex, newFieldId);
                    // the index name is derived from its first field, so recompute it
                    index.setIndexName(this.getUniqueIndexName(index));
                }
            }
        }	
    }
    
    private void changeFieldIdInSortList(int oldFieldId, int newFieldId)
    {
        // change the field id of the first matching sort entry.
        if (sortInfo != null)
        {
            for (Iterator<SortInfo> itr = sortInfo.iterator(); itr.hasNext();)
            {
                SortInfo sort = itr.next();
                if (sort.getFieldId() == oldFieldId)
                {
                    sort.setFieldId(newFieldId);
                    break;
                }
            }
        }
    }
    
    private void changeFieldIdInResultListField(int oldFieldId, int newFieldId)
    {
        if (getListFields != null)
        {
            for (Iterator<EntryListFieldInfo> itr = getListFields.iterator(); itr.hasNext();)
            {
                EntryListFieldInfo getListField = itr.next();
                if (getListField.getFieldId() == oldFieldId)
                {
                    getListField.setFieldId(newFieldId);
                    break;
                }
            }
        }
    }

    /**
     * This removes only the map entry. Sort, get-list, index and VUI references are not cleaned up
     * here.
     */
    @Override
    public void removeOverlayField(int fieldId)
    {
        // remove field only if overlay property 2 is set
        if (!isOverlayPropertySet(2))
        {
            return;
        }
        Field f = fields.get(fieldId);
        if (f != null)
        {
            fields.remove(Integer.valueOf(fieldId));
        }
    }

    @Override
    public GranularOverlayType getIndexGranularOverlayType()
    {
        GranularOverlayType gIndexType = super.getIndexGranularOverlayType();
        // Index GoT can't be "Overwritten". Index itself is a complex structure not a single value.
        if (gIndexType == GranularOverlayType.OVERWRITTEN) {
            gIndexType = GranularOverlayType.NONE;
        }
        return gIndexType;
    }
    /**
     * Gets the list of indexes for this form.  Does not account for Granular Overlays.
     * @see #getFullIndexInfos()
     * @return the list of indexes
     */
    @Override
    public List<IndexInfo> getIndexInfos()
    {
        return indexInfo;
    }
    /**
     * Computes the list of active indexes for this form, accounting for Granular Overlays.
     * @return the final list of active indexes
     */
    @Override
    public List<IndexInfo> getFullIndexInfos()
    {
        List<IndexInfo> indexList = null;
        GranularOverlayType gtype = getIndexGranularOverlayType();
        switch(gtype)
        {
        // Parent indexes come first. Own indexes are added only if not already present by equals.
        // An empty result becomes null.
        case EXTENDED: //cumulative
            indexList = new ArrayList<>();
            if(parent != null) {
                List<IndexInfo> pIndexes = ((Form) parent).getFullIndexInfos();
                if (pIndexes != null)  {
                    indexList.addAll(pIndexes);
                }
            }
            if(indexInfo != null) {
                for (IndexInfo index : indexInfo) {
                    if (indexList.contains(index) == false) 
                        indexList.add(index);
                }
            }
            if(indexList.size() == 0)
                indexList = null;
            break;
        case INHERITED:
            // This returns a copy of the parent's list, so changes to it do not reach the parent.
            if(parent != null) {
                List<IndexInfo> pIndexes = ((Form)parent).getFullIndexInfos();
                if (pIndexes != null) 
                    indexList = new ArrayList<>(pIndexes);
            }
            break;
        case NONE:
        case OVERWRITTEN:
            // This is a read-only view of this form's own list, so later changes to indexInfo's
            // contents show through it.
            if(indexInfo != null)
                indexList = Collections.unmodifiableList(indexInfo);
            break;
        default:
            break;
        }
        return indexList;
    }

    /**
     * Changes the active list of indexes for this form.  This is the master list of indexes for the form,
     * even if Granular Overlays are configured.  
     * @see #getFullIndexInfos()
     * @param indexes the new list of indexes
     */
    @Override
    public void setIndexInfos(List<IndexInfo> indexes)
    {
        // The list is stored as given, not copied, so later changes by the caller show up here.
        indexInfo = indexes;
    }

    @Override
    public ObjectPropertyMap getFTSNonCumulativeProperties() {
        // Always a new map, never null, holding only the properties listed in
        // FTS_NON_CUMULATIVE_PROPS.
        ObjectPropertyMap ftsProps = new ObjectPropertyMap();
        if(objPropMap != null && objPropMap.size() > 0) {
            for(PropertyName n : ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS) {
                Value v = objPropMap.get(n);
                if(v != null) {
                    ftsProps.put(n , v);
                }
            }
        }
        return ftsProps;
    }

    @Override
    public String getUniqueIndexName(final IndexInfo index) {
        // Requires the index to have at least one field. For example, form id 7, overlay group 0
        // and first field 536870913 give "I7_0_536870913".
        String indexName =  "I" + this.getId() + "_" + getOverlayGroupId() + "_" + index.getIndexFields().get(0);
        return getUniqueIndexName(index, indexName);
    }

    @Override
    public String getUniqueIndexName(final IndexInfo index, String indexName) {
        // Names are compared against the full index list, which includes parent indexes when the
        // overlay type is EXTENDED or INHERITED.
        List<IndexInfo> indexes = getFullIndexInfos();
        if(indexes != null)
        {
            StringBuilder indexBuf = new StringBuilder(indexName);
            for(Iterator<IndexInfo> itr = indexes.iterator(); itr.hasNext();)
            {
                IndexInfo idx = itr.next();
                // A clash also counts when an existing name carries the "_T" plus form id suffix.
                // The index being named is excluded, so an index keeps its own name.
                if ((indexName.equals(idx.getIndexName()) || (indexName + "_T" + this.getId()).equals(idx.getIndexName())) && !idx.equals(index))
                {
                    Random rn = new Random();
                    int rnInt = rn.nextInt();
                    // A random non-negative suffix is appended once, at the first clash found.
                    indexBuf.append("_"+(rnInt > 0 ? rnInt : -rnInt));
                    break;
                }
            }
            indexName = indexBuf.toString();
        }
        return indexName;
    }


    @Override
    public int getAppOwner() {
        return appOwner;
    }
    
    @Override
    public void setAppOwner(int containerId ) {
        this.appOwner = containerId;
        // An owner of 0 also clears the owner name held in the server-managed properties.
        if(appOwner == 0)
        {
        SMObjectPropertyMap smObjProps=getServerManagedProperties();
        if (smObjProps!=null)
            smObjProps.removeAppOwner();
        }	
     }
    @Override
    public String getAppOwnerName() {
        SMObjectPropertyMap smObjProps=getServerManagedProperties();
        if (smObjProps != null)
        {
            return smObjProps.getAppOwner();
        }
        return null;
    }
    
    @Override
    public String getWebAlias()
    {
        if (objPropMap!=null) {
            Value labelVal = objPropMap.getProperty(ObjectPropertyName.FORM_NAME_WEB_ALIAS);
            if (labelVal != null)
                return (String) labelVal.getValue();
        }
        // An unset alias gives an empty string, not null.
        return "";
    }
    
    @Override
    public int getCacheDisplayPropertySetting()
    {
        // Stays -1 when the property is absent or is not an integer.
        int cacheDisplayProps = -1;

        if (objPropMap != null)
        {
            Value val = objPropMap.getProperty(ObjectPropertyName.CACHE_DISP_PROP);
            if (val != null)
                if (val.getDataType() ==  DataType.INTEGER) {
                    cacheDisplayProps = (int) val.getIntValue();
                }
        }
        return cacheDisplayProps;
    }
    
    @Override
    public int getNextIdBlockObjectProperty() {
    	// Stays 0 when the property is absent. For example, -5 becomes 0 and 20000 becomes 15000.
    	int blockSize = 0;
    	
    	if (objPropMap!=null) {
    	     Value nextIdBlock = objPropMap.getProperty(ObjectPropertyName.NEXT_ID_BLOCK_SIZE);
             if (nextIdBlock != null)
             {
            	  blockSize = (int) nextIdBlock.getIntValue();
            	  // clamp the block size to 0..15000
            	  if (blockSize < 0) {
            		  blockSize = 0;
            	  } else if (blockSize > 15000) {
            		  blockSize = 15000;
            	  }
             }
         }
         return blockSize;
    }

    @Override
    public BitSet  getCoreFieldsOptionMask()
    {
        BitSet bitset = new BitSet();
        if (objPropMap!=null) {
            Value optMask = objPropMap.getProperty(ObjectPropertyName.CORE_FIELDS_OPTION_MASK);
            if (optMask != null) {
                // Bit i of the stored int maps to BitSet index i, but only for indexes listed in
                // CoreFieldOptionBitIndex. For example, mask 5 sets indexes 0 and 2 if both are
                // listed. An absent property yields an empty set.
                int mask = (int)optMask.getValue();
                for (int i = 0; i < CoreFieldOptionBitIndex.values().length; i++)
                {
                   int index = CoreFieldOptionBitIndex.values()[i].index();
                   bitset.set(index, (((1 << index) & mask) != 0));
                }
            }
        }
        return bitset;
    }

    @Override
    public void setCoreFieldsOptionMask(int bitIndex, boolean val) {
        BitSet bitset = getCoreFieldsOptionMask();
        bitset.set(bitIndex, val);
        // Only bits 0 through count-1 are written back, so a bitIndex outside that range is not
        // stored.
        int mask = 0;
        for (int i = 0; i < CoreFieldOptionBitIndex.values().length; i++) {
            if (bitset.get(i))
                mask |= (1 << i);
        }
        if (objPropMap==null) objPropMap=new ObjectPropertyMap();
        objPropMap.setProperty(ObjectPropertyName.CORE_FIELDS_OPTION_MASK, new ValueImpl(mask));
    }

    @Override
    public boolean isStatusHistoryDisabled() {
        BitSet coreFieldsOptionMask = getCoreFieldsOptionMask();
        return coreFieldsOptionMask.get(CoreFieldOptionBitIndex.DISABLE_STATUS_HISTORY.index());
    }

    @Override
    public boolean isStatisticsEnabled() {
        boolean ret = true;

        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null)
        {
            final Value value = smObjProps.get(ObjectPropertyName.SMOPROP_NO_APP_STATS_LOGGING);
            if(value !=null) {
            	// Statistics are enabled unless the server-managed property holds a non-zero
            	// value.
            	ret = value.getIntValue() == 0 ? true : false;
            }
        }
        return ret; //return true by default
    }
    
    @Override
    public Vui getMatchVui(String vuiLabel, Locale locale, VuiType type, boolean useMasterVui) throws ARException
    {
        Vui v = getMatchVui(getVuis(), defaultVui, vuiLabel, locale, type, useMasterVui);
        if (v == null) {
            // This is reached only when the form has no VUIs, because the static lookup returns
            // some VUI whenever at least one exists.
            throw new ARException(2, 388, String.format("%s (Overlay Group %d, args)", this.getName(), this.getOverlayGroupId()));
        }
        return v;
    }

    /**
     * A null label matches on type, plus locale when one is given. A non-null labelExt selects the
     * stricter four-argument match. The first hit in iteration order wins.
     */
    private static Vui matchVuiInSet(Collection<Vui> vuiSet, String label, String labelExt,
        Locale locale, VuiType matchVuiType)
    {
        Iterator<Vui> itr = vuiSet.iterator();
        while (itr.hasNext())
        {
            Vui v = itr.next();

            if (label == null)
            {
                if (locale == null)
                {
                    if (v.isMatchVui(matchVuiType)) return v;
                }
                else
                {
                    if (v.isMatchVui(locale, matchVuiType)) return v;
                }
            }
            else
            {
                if (labelExt == null)
                {
                    if (v.isMatchVui(label, locale, matchVuiType)) return v;
                }
                else
                {
                    if (v.isMatchVui(label, labelExt, locale, matchVuiType)) return v;
                }
            }
        }

        return null;
    }

    /**
       Match the VUI
    */
    public static Vui getMatchVui(Collection<Vui> vuis, String defaultVui,
        String vuiLabel, Locale locale, VuiType type, boolean useMasterVui) throws ARException
    {
        if ((vuis == null) || (vuis.size() == 0))
        {
            return null;
        }
        // if only one VUI is defined, return that VUI
        if (vuis.size() == 1)
        {
            return vuis.iterator().next();
        }

        String label = VuiImpl.parseVuiLabelForLabel(vuiLabel);
        String labelExt = VuiImpl.parseVuiLabelForLabelExtension(vuiLabel);

        // see if we have an alternate type for this request
        VuiType altType = VuiType.NONE;
        // Web and absolute-position web types serve as each other's alternate. Autogen variants
        // are normalized to their base type, so every later comparison uses the base type.
        if((type == VuiType.WEB) || (type == VuiType.WEB_AUTOGEN))
        {
            altType = VuiType.WEB_ABS_POS;
            if(type == VuiType.WEB_AUTOGEN)
            {
                type = VuiType.WEB;
            }
        }
        else if((type == VuiType.WEB_ABS_POS) || (type == VuiType.WEB_ABS_POS_AUTOGEN))
        {
            altType = VuiType.WEB;
            if(type == VuiType.WEB_ABS_POS_AUTOGEN)
            {
                type = VuiType.WEB_ABS_POS;
            }
        }
        else if (type == VuiType.PROGRESSIVE)
        {
            altType = VuiType.PROGRESSIVE;
        }
        Vui matchedVui = null;

        // Sorting with VuiComparator makes the order of matching, and the final first() fallback,
        // independent of the caller's collection order.
        SortedSet<Vui> vuiSet = new TreeSet<>(new VuiComparator());
        vuiSet.addAll(vuis);

        VuiType matchVuiType = type;
        for (int i = 0; i <= 1;
                i++, matchVuiType = VuiType.WINDOWS) // not web
        {
            // match locale as a master
            if (useMasterVui)
            {
                Iterator<Vui> itr = vuiSet.iterator();
                while (itr.hasNext())
                {
                    Vui v = itr.next();
                    if ((v.isMatchVui(locale, matchVuiType, useMasterVui)))
                    {
                        return v;
                    }
                }
            }

            // 1. Match for vui using label (type) or label (alternate type)
            matchedVui = matchVuiInSet(vuiSet, label, labelExt, locale, matchVuiType);
            if (matchedVui != null) return matchedVui;

            if (altType != VuiType.NONE)
            {
                matchedVui = matchVuiInSet(vuiSet, label, labelExt, locale, altType);
                if (matchedVui != null) return matchedVui;
            }

            // 2. Match for vui using defaultVui (type) or defaultVui (alternate type)
            matchedVui = matchVuiInSet(vuiSet, defaultVui, labelExt, locale, matchVuiType);
            if (matchedVui != null) return matchedVui;

            if (altType != VuiType.NONE)
            {
                matchedVui = matchVuiInSet(vuiSet, defaultVui, labelExt, locale, altType);
                if (matchedVui != null) return matchedVui;
            }

            // 3. Match for vui using label (type) or label (alternate type)
            matchedVui = matchVuiInSet(vuiSet, label, null, locale, matchVuiType);
            if (matchedVui != null) return matchedVui;

            if (altType != VuiType.NONE)
            {
                matchedVui = matchVuiInSet(vuiSet, label, null, locale, altType);
                if (matchedVui != null) return matchedVui;
            }

            // 4. Match for vui using defaultVui (type)
            matchedVui = matchVuiInSet(vuiSet, defaultVui, null, locale, matchVuiType);
            if (matchedVui != null) return matchedVui;
            // 4. Match for vui using defaultVui (alternate type)
            matchedVui = matchVuiInSet(vuiSet, defaultVui, null, locale, altType);
            if (matchedVui != null) return matchedVui;
        }

        // match on labelExt using only the type
        matchedVui = matchVuiInSet(vuiSet, labelExt, null, locale, type);
        if (matchedVui != null) return matchedVui;

        if (altType != VuiType.NONE)
        {
            matchedVui = matchVuiInSet(vuiSet, labelExt, null, locale, altType);
            if (matchedVui != null) return matchedVui;
        }

        // match using the type and the locale
        matchedVui = matchVuiInSet(vuiSet, null, null, locale, type);
        if (matchedVui != null) return matchedVui;

        if (altType != VuiType.NONE)
        {
            matchedVui = matchVuiInSet(vuiSet, null, null, locale, altType);
            if (matchedVui != null) return matchedVui;
        }

        // match using the type, use first vui that matches type;
        matchedVui = matchVuiInSet(vuiSet, null, null, null, type);
        if (matchedVui != null) return matchedVui;

        if (altType != VuiType.NONE)
        {
            matchedVui = matchVuiInSet(vuiSet, null, null, null, altType);
            if (matchedVui != null) return matchedVui;
        }

        // nothing found: send back first item in set
        return vuiSet.first();
    }
    @Override
    public int getNextFieldId()
    {
        return nextFieldId;
    }

    // get next available id that is used by neither a field nor a vui
    private int getNextUniqueFieldId(boolean updateNextFieldId)
    {
        int newFieldId = nextFieldId;
        while (newFieldId <= Integer.MAX_VALUE && !isUniqueFieldVuiId(newFieldId))
        {
            newFieldId++;
        }

        if (updateNextFieldId)
        {
            this.nextFieldId = newFieldId + 1;
        }

        return newFieldId;
    }

    /**
     * A candidate below nextFieldId is kept if neither the base form nor any overlay uses it.
     * Otherwise the next free id is taken, checked against this form only. A candidate at or above
     * nextFieldId is accepted without a check, and the counter moves past it. For example, with
     * nextFieldId 100, candidate 150 returns 150 and nextFieldId becomes 151.
     */
    @Override
    public int getNextUniqueFieldId(int nextFieldIdCandidate, Map<Integer, MetadataInfo> overlays)
    {
        int ret;
        
        ret = nextFieldIdCandidate;
        if (ret < nextFieldId)
        {
            if ( !isUniqueFieldVuiIdAcrossBaseAndOverlays(ret, overlays) ) {
                
                //the candidate has been used, take the next free id
                ret = getNextUniqueFieldId();
            }

        }
        else {
            nextFieldId = nextFieldIdCandidate + 1;
        }
        return ret;
    }

    public int getNextUniqueFieldIdAcrossOverlays(Map<Integer, MetadataInfo> overlays)
    {
        // Every probed id is consumed, even a used one. For example, with nextFieldId 10 and ids
        // 10 and 11 taken, this returns 12 and leaves nextFieldId at 13.
        int ret = nextFieldId++; // get first unused id;
        while (!isUniqueFieldVuiIdAcrossBaseAndOverlays(ret, overlays)) {
            ret = nextFieldId++; // get next unused id;
        }
        return ret;
    }

    /**
     * Finds the next id in the given range that is used by neither a field nor a vui.
     *
     * @param minRange lowest id of the range
     * @param maxRange highest id of the range
     * @param nextFieldIdCandidate id to start from; ignored when outside the range or 0
     * @return the found id, or 0 if the range has no free id
     */
    @Override
    public int getNextUniqueFieldId(int minRange, int maxRange, int nextFieldIdCandidate)
    {
        // For example, with range 1000..1002 and candidate 5, the scan starts at 1000. If 1000 to
        // 1002 are all taken, the result is 0. This variant never changes nextFieldId.
        if (nextFieldIdCandidate < minRange ||  nextFieldIdCandidate > maxRange)
            nextFieldIdCandidate = 0;

        int  newFieldId;
        if (nextFieldIdCandidate == 0) {
            newFieldId = minRange;
        } else {
            newFieldId = nextFieldIdCandidate;
        }

       while (newFieldId <= maxRange  && !isUniqueFieldVuiId(newFieldId)) {
            newFieldId++;
        }
       if (newFieldId > maxRange) {
           newFieldId = 0;
       }
       return newFieldId;
       }

    @Override
    public int getNextUniqueAuditFlagFieldId(int nextFieldIdCandidate)
    {
        int minFieldId = ReservedFieldId.AUDIT_FIELD_CHANGED_MIN.id();
        int maxFieldId = ReservedFieldId.AUDIT_FIELD_CHANGED_MAX.id();
        return getNextUniqueFieldId(minFieldId, maxFieldId, nextFieldIdCandidate);
    }

    /*
     * get next available unique field id, field id must be unique in field ids and vui ids.  The next
     *  field integer id is updated
     */
    @Override
    public int getNextUniqueFieldId()
    {
        return getNextUniqueFieldId(true);
    }


    @Override
    public boolean isUniqueFieldVuiId(int id)
    {
        return (!containsField(id) && !containsVui(id));
    }
    
    public boolean isUniqueFieldVuiIdAcrossBaseAndOverlays(int id, Map<Integer, MetadataInfo> overlays)
    { 	           
    	return !isFieldIdUsedByBaseOrOverlay(id, overlays)
    		   && !isVuiIdUsedByBaseOrOverlay(id, overlays);
    }    

    public boolean isUniqueFieldVuiNameAcrossBaseAndOverlays(String name, Map<Integer, MetadataInfo> overlays)
    { 	           
    	return !isFieldNameUsedByBaseOrOverlay(name, overlays)
    		   && !isVuiNameUsedByBaseOrOverlay(name, overlays);
    }
}
