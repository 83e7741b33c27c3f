package com.zaldetra.arsys.domain.form.impl;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class FormImpl extends MetadataDefImpl implements Form
{
	private List<SortInfo>sortInfo;
	private AuditInfo auditInfo;
	private ArchiveSourceDef archiveSourceDef;
	private Map<String, AssociationsToFollow> associationsToFollows;
	private ArchiveTargetDef archiveTargetDef;
	private String defaultVui;
	private int nextFieldId;
	private long nextEntryId;
	private String sqlView;
	private String sqlSHView;
	private boolean sqlSHViewNameNull;
	private int ftsScanTime;
	private int version;
	private Map<Integer, Vui> vuis;
	
	// The name must be unique among vui names and field names
	public boolean isUniqueFieldVuiName( int id, String name ) {
		// A field or vui that carries the given id may keep its own name. Only another id holding
		// the name fails the check.
		boolean stat = true;

		Field field = getField( name );
		if( null != field )
			if( field.getId() != id )
				stat = false;

		if( stat )
		{
			Vui v = getVui( name );
			if( null != v )
				if( v.getId() != id )
					stat = false;
		}

		return stat;
	}
	

	public boolean isUniqueFieldVuiNameAcrossOverlays(
			int id, String name, Map<Integer, MetadataInfo> overlays) {
		boolean stat = true;

		Field field = getField( name );
		if( field != null )
			if( field.getId() != id )
				stat = false;

		if( stat )
		{
			Vui v = getVui( name );
			if( v != null )
				if( v.getId() != id )
					stat = false;
		}
		if( stat && overlays != null )
		{
			//recursively check all overlays.
			Collection<MetadataInfo> overlayForms = overlays.values();
			for (MetadataInfo o : overlayForms) {
				// Each overlay value must be a FormImpl. Its own overlays are searched as well,
				// and the first conflict ends the search.
				if (!((FormImpl)o).isUniqueFieldVuiNameAcrossOverlays(id, name, o.getOverlayObjects())) {
					return false;
				}				
			}
		}
		return stat;
	}

	// Throws if another vui has the same label, locale and type; otherwise removes
	// a conflicting web alias or default process flag from newVui.
	public void checkVuiUnique(Vui newVui) throws ARException
	{
		String newLabel = newVui.getLabel();
		Locale newLocale = newVui.getLocale();
		VuiType newType = newVui.getVuiType();

		Map<Integer, Vui> vuis = getUnmodifiableVuis();
		{
			Collection<Vui> vuiList = vuis.values();
			for (Vui v : vuiList) {
				if (
						(v.getId() != newVui.getId())
						&& (v.getLabel() != null && v.getLabel().equals(newLabel))
						&& (v.getLocale() != null && v.getLocale().equals(newLocale))
						&& (v.getVuiType().equals(newType))
						) {
					// Only label, locale and type together make a clash. A vui whose label or
					// locale is null never clashes, and the vui being checked is skipped by its
					// id.
					throw new ARException(2, 9052, newLabel + ":" + newLocale + ":" + newType.value());
				}
			}
		}

		String webAlias = newVui.getWebAlias();
		boolean procVui = newVui.isProcessDefaultVui();
		// getWebAlias must not return null here. From this point on, nothing is thrown: a clash
		// only strips the web alias or default process flag from newVui, and the other vuis are
		// left as they are.
		if ((webAlias.length() > 0) || procVui) {
			Set<Integer> keyset = vuis.keySet();
			for (Integer integer : keyset) {
				int id = integer;
				Vui v = vuis.get(id);

                if (v.getId() == newVui.getId()) { //skip
                    continue;
                }
                
                if (!v.isSameVuiLocale(newLocale))//skip
					continue;
                
                            
				//case 1 - if webAlias found, delete it from new vui .
				if (webAlias.length() > 0) {
					if (//only check webAlias of a similar vui type
					    v.getWebAlias().equals(webAlias)
					    && v.isSimilarVuiType(newType)
					    ) {
						DisplayProperty[] modifiedVuiDisplayProps = DisplayPropertyUtil.removeProperty(newVui.getDisplayProperties(), DisplayPropertyName.VIEW_LABEL_WEB_ALIAS);
						webAlias = "";
						newVui.setDisplayProperties(modifiedVuiDisplayProps);
					}
				}
					
				//case 2 - if defaultProcVui, then reset it to false in newVui.
			    if (procVui
						&& v.isProcessDefaultVui()
					) {					
						DisplayProperty[] modifiedVuiDisplayProps = DisplayPropertyUtil.removeProperty(newVui.getDisplayProperties(), DisplayPropertyName.VUI_DEFAULT_PROCESS);						
					newVui.setDisplayProperties(modifiedVuiDisplayProps);
					procVui = false;
			    }
			    
				// Both properties have already been stripped, so the remaining vuis cannot change
				// newVui any further.
				if (webAlias.length() == 0 && !procVui)
					return;
			}
		}
	}
	
	public long getNextEntryId() {
		return nextEntryId;
	}
	
	public String getSQLSHViewName() {
		return this.sqlSHView;
	}

	public String getSQLViewName() {
		return this.sqlView;
	}
	
	public int getFtsScanTime() {
		return this.ftsScanTime;
	}
	
	public List<SortInfo> getSortInfos()
	{
		return this.sortInfo;
	}
	
	public void setSortInfos(List<SortInfo>sort)
	{
		this.sortInfo = sort;
	}

	public int getVersion()
	{
        return this.version;
    }

    public Map<Integer, Vui> getUnmodifiableVuis()
    {
        Map<Integer, Vui> returnVuis;

        // When there is a parent, a copy of the parent's vuis is filled first and this form's own
        // vuis are put over it, so an own vui replaces a parent vui with the same id. Without a
        // parent, the returned map is a read-only view of this form's own map, so later addVui or
        // removeVui calls show through it.
        FormImpl parentForm = (FormImpl)this.parent;
        if (parentForm == null)
            returnVuis = vuis;
        else {
            returnVuis = new HashMap<Integer, Vui>(parentForm.getUnmodifiableVuis());
            returnVuis.putAll(vuis);
        }
        
        // Making the map unmodifiable
        returnVuis = Collections.unmodifiableMap(returnVuis);
        
        return returnVuis;
    }

    public Vui getVui(int vuiId)
    {
        FormImpl parentForm = (FormImpl)this.parent;

        Vui v = vuis.get(vuiId);
        if ((v == null) && (parentForm != null))
            return parentForm.getVui(vuiId);
        else
            return v;
    }

    /**
     * This form's vuis are searched first and the parent's only on a miss, so an own vui hides a
     * parent vui of the same name.
     */
    public Vui getVui(String vuiName)
    {
        FormImpl parentForm = (FormImpl)this.parent;
        
        Vui v = null;
        Collection<Vui> vuiList = vuis.values();
        for (Vui vui : vuiList) {
            if (vui.getName().equals(vuiName))	{
                v = vui;
                break;
            }
        }
        if ((v == null) && (parentForm != null))
            return parentForm.getVui(vuiName);
        else
            return v;
    }

    public boolean containsVui(int vuiId)
    {
        FormImpl parentForm = (FormImpl)this.parent;
        
        // The parent chain is searched as well, but removeVui only ever removes from this form's
        // own map.
        return ((vuis.containsKey(vuiId)) || ((parentForm != null) && (parentForm.containsVui(vuiId))));
    }

    public boolean isVuiIdUsedByBaseOrOverlay(int vuiId, Map<Integer, MetadataInfo> overlays) {
		boolean used = false;
		
		// Overlays are searched only when the base and its parents do not hold the id. The search
		// stops at the first overlay that uses it.
		used = containsVui( vuiId );
		if( !used && overlays != null )
		{
			//recursively check all overlays.
			Collection<MetadataInfo> overlayForms = overlays.values();
			for (MetadataInfo o : overlayForms) {
				if (((FormImpl)o).isVuiIdUsedByBaseOrOverlay(vuiId, o.getOverlayObjects())) {
					used = true;
					break;
				}				
			}
		}
		return used;
    }
    
    public void addVui(Vui vui)
    {
        ((VuiImpl)vui).setFormId(getId());

        vuis.put(vui.getId(), vui);
    }
    
    public Collection<Vui> getVuis()
    {
        return getUnmodifiableVuis().values();
    }
    
    
    public void removeVui(int vuiId)
    {
        vuis.remove(vuiId);
    }

    
    public void removeOverlayVui(int vuiId)
    {
        // Only forms with overlay property 2 remove anything here.
        if( !isOverlayPropertySet( 2 ) )
        	return;
        
        //only a vui held by this form itself is removed.
        Vui v = vuis.get(vuiId);
        if (v != null) {
            vuis.remove(vuiId);
        }
    }
    
    public void setArchiveInfo(ArchiveInfo archive)
    {
        if (archive == null){
            this.archiveSourceDef = null;
            this.archiveTargetDef = null;
        } else if (archive instanceof ArchiveSourceDef) {
            this.archiveSourceDef = (ArchiveSourceDef)archive;
        } else {
            this.archiveTargetDef = (ArchiveTargetDef)archive;
        }
    }

    public void setAuditInfo(AuditInfo audit)
    {
        this.auditInfo = audit;
    }
    
    public void setDefaultVui(String vui)
    {
        this.defaultVui = StrongStringPoolInterner.getInstance().intern(vui);
    }
    
    public void setNextFieldId(int id)
    {
        this.nextFieldId = id;
    }
    
    
    public void setNextEntryId(long nextId)
    {
    	this.nextEntryId = nextId;
    }
    
    public void setSQLSHViewName(String view)
    {
        if (view == null) {
            // A null view falls back to "SH_" plus the current name. For example, a form named
            // Sample gets "SH_Sample". The name is read once, so a later rename does not change
            // it.
            view = "SH_" + getName();
            sqlSHViewNameNull = true;
        } else {
            sqlSHViewNameNull = false;
        }
        sqlSHView = StrongStringPoolInterner.getInstance().intern(view);
    }

    public void setSQLViewName(String view)
    {
        // A null view falls back to the form name as it is at this call.
        if (view == null)
            view = getName();

        sqlView = StrongStringPoolInterner.getInstance().intern(view);
    }

    public void setFtsScanTime(int fullTextUpdateTimePass)
    {
        this.ftsScanTime = fullTextUpdateTimePass;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * Copies the parts of the source form selected by the criteria onto this form.
     */
    public void modifyDef(Form sourceForm, FormSetCriteria criteria)
    {
        if (criteria.shouldSetNewName())
        {
            setName(sourceForm.getName());
            setNewName(sourceForm.getNewName());
            // This compares after the rename. A data form name that equals the form name follows
            // the new name.
            if (getName().equals(getDataFormName())) {
                setDataFormName(sourceForm.getNewName());
            }
        }

        if (criteria.shouldSetGroupList())
        {
            setPermissions(sourceForm.getPermissions());
        }

		if (criteria.shouldSetAdminGroupList()) {
            setAdminGrpList(sourceForm.getSubAdminGroupIds());
	    }


        if (criteria.shouldSetEntryListFieldList())
        {
            setEntryListFieldInfos(sourceForm.getEntryListFieldInfos());
        }

        if (criteria.shouldSetIndexList())
        {
            setIndexInfos(sourceForm.getIndexInfos());
        }

        if (criteria.shouldSetSortList())
        {
            setSortInfos(sourceForm.getSortInfos());
        }

        if (criteria.shouldSetHelpText()) {
            setHelpText(sourceForm.getHelpText());
        }

        if (criteria.shouldSetOwner()) {
            setOwner(sourceForm.getOwner());
        }

        if (criteria.shouldSetChangeDiary())
            mergeDiary(sourceForm.getDiary());

	    if( criteria.shouldSetPropertyList() ) {
		    if( isOverlayPropertySet( 2 ) ) {
			    if( sourceForm.isOverlayPropertySet( 1 ) )
				    inheritObjectPropertiesFromOverlaid( sourceForm );
			    else {
				    // setProperties from the base form.
				    ObjectPropertyMap thisMap = objPropMap;
				    ObjectPropertyMap otherMap = sourceForm.getProperties();
				    setProperties( otherMap );
				    modifySMObjectPropertyMap(sourceForm.getServerManagedProperties());

				    // keep this form's overlay properties when the source form lacks them
				    if( thisMap != null && thisMap.keySet().containsAll( ObjectPropertyMap.OVERLAY_PROPS ) ) {
					    if( otherMap == null || !( otherMap.keySet().containsAll( ObjectPropertyMap.OVERLAY_PROPS ) ) ) {
						    for( ObjectPropertyName key : ObjectPropertyMap.OVERLAY_PROPS ) {
						    	if( objPropMap == null )
						    		objPropMap = new ObjectPropertyMap();
							    objPropMap.put( key, (Value) thisMap.get( key ) );
						    }
					    }
				    }
			    }
		    }
		    else {
			    setProperties( sourceForm.getProperties() );
			    modifySMObjectPropertyMap(sourceForm.getServerManagedProperties());
		    }
	    }
	    else {
		    if( criteria.shouldSetNonCumulativeFTSProps() && isOverlayPropertySet( 2 ) && sourceForm.isOverlayPropertySet( 1 ) ) {
			    ObjectPropertyMap ftsProps = sourceForm.getFTSNonCumulativeProperties();
			    // This branch expects objPropMap to be non-null. The non-cumulative FTS properties
			    // are put into objPropMap first. Only after that is ftsProps narrowed, so the
			    // server-managed map receives only the searchable ones.
			    objPropMap.keySet().removeAll( ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS );
			    objPropMap.putAll( ftsProps );
			    ftsProps.keySet().retainAll( ObjectPropertyMap.getSearchableObjPropertyNames() );
			    getServerManagedProperties().putAll( ftsProps );
		    }
	    }

	    // Propagate overlay restriction properties from the source form
	    OverlayUtil.propagateOverlayRestrictionProperties( sourceForm, this );

	    if (criteria.shouldSetDefaultVui())
        {
            setDefaultVui(sourceForm.getDefaultVui());
        }

        if (criteria.shouldSetArchiveInfo())
        {
			if( isOverlayPropertySet( 2 )
			    && sourceForm.isOverlayPropertySet( 1 )
			    && sourceForm.getArchiveSourceDef() != null && archiveSourceDef != null
			    && getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN )
			{
				// For an overwritten overlay, this form's archive values are written into the
				// source's archive def before that def is adopted below. The archive time is
				// always kept. The other values are kept only when nonzero, true or non-empty;
				// otherwise the source's value stays.
				EscalationTime tm = archiveSourceDef.getArchiveTime();
				sourceForm.getArchiveSourceDef().setArchiveTime(tm);
				if (archiveSourceDef.getAgeQualifierField()!=0)
					sourceForm.getArchiveSourceDef().setAgeQualifierField(archiveSourceDef.getAgeQualifierField());
				if (archiveSourceDef.getAgeQualifierInDays()!=0)
					sourceForm.getArchiveSourceDef().setAgeQualifierInDays(archiveSourceDef.getAgeQualifierInDays());
				if (archiveSourceDef.isAppearInArchivePolicy())
					sourceForm.getArchiveSourceDef().setAppearInArchivePolicy(archiveSourceDef.isAppearInArchivePolicy());
				if (archiveSourceDef.isArchiveEnabled())
					sourceForm.getArchiveSourceDef().setArchiveEnabled(archiveSourceDef.isArchiveEnabled());
				if(archiveSourceDef.getDescription()!= null && !archiveSourceDef.getDescription().isEmpty())
					sourceForm.getArchiveSourceDef().setDescription(archiveSourceDef.getDescription());
			}
	    	
 			setArchiveInfo(sourceForm.getArchiveInfo());
        }

        if (criteria.shouldsetAssociationsToFollow())
        {
	        // Overlay properties 2 and 1 mark this form as the overlay and the source as the
	        // overlaid form. For that pair, association lists are merged only when extended and
	        // never replaced; any other granular type leaves them unchanged.
	        if ((isOverlayPropertySet( 2 )) && 
            		(sourceForm.isOverlayPropertySet( 1 )))
	        {
            	if(this.getAssociationListGranularOverlayType() == GranularOverlayType.EXTENDED )
            	{
            		Map<String, AssociationsToFollow> associationsToFollows = this.getAssociationsToFollows();
            		if (associationsToFollows != null)
            		{
            			Set<String> keys = associationsToFollows.keySet();
    	        		
            			for (String key : keys) {
            				AssociationsToFollow associationsToFollow = this.getAssociationsToFollowForType(key);
            				if (associationsToFollow != null)
            				{
	        					AssociationSelectionType overlaySelType = associationsToFollow.getSelectionType();
	        					AssociationSelectionType baseSelType = sourceForm.getAssociationsToFollowForType(key).getSelectionType();
	        					// The selection type is only ever raised to the base form's type,
	        					// never lowered. The base form must hold an entry for every key
	        					// that this overlay holds.
	        					if (overlaySelType.getType() < baseSelType.getType())
	        					{
	        						associationsToFollow.setSelectionType(baseSelType);
	        					}        						
            				}		        			
            			}
            		}
            	}
            }
            else
            {
                setAssociationsToFollows(sourceForm.getAssociationsToFollows());
            }
        }

        if (criteria.shouldSetAuditInfo())
        {
        	if( isOverlayPropertySet( 2 )
			    && sourceForm.isOverlayPropertySet( 1 )
			    && sourceForm.getAuditInfo() != null && this.auditInfo != null 
			    && getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN )
			{
        		if( sourceForm.getAuditInfo() instanceof MainFormAuditInfo
        			&& this.auditInfo instanceof MainFormAuditInfo )
				{
					MainFormAuditInfo srcMainFormAuditInfo = (MainFormAuditInfo)sourceForm.getAuditInfo();
					MainFormAuditInfo currMainFormAuditInfo = (MainFormAuditInfo)this.auditInfo;
					
					// An enable flag that is on in this form survives when the source's flag is
					// off. This is done by changing the source's object, which is then adopted
					// below.
					if (currMainFormAuditInfo.isEnable() && !srcMainFormAuditInfo.isEnable())
						srcMainFormAuditInfo.setEnable(currMainFormAuditInfo.isEnable()); //set the Enable 
				}
			}
        	
        	setAuditInfo(sourceForm.getAuditInfo());
        }

        // This runs on every modify, whatever the criteria.
        modifyVuiAndFieldDef( criteria, sourceForm );

        if (criteria.shouldSetVersion())
        {
            setVersion(sourceForm.getVersion());
        }

        if (criteria.shouldSetNextFieldId())
        {
            setNextFieldId(sourceForm.getNextFieldId());
        }

        if (criteria.shouldSetEntryOperationInfo())
        {
        	setCreateEntryAllowed(sourceForm.isCreateEntryAllowed());
        }
        
        if (criteria.shouldSetInheritanceInfo())
        {
        	setInheritable(sourceForm.isInheritable());
        	setDataShared(sourceForm.isDataShared());
        	setCoreFieldInheritanceSourceForm(sourceForm.getCoreFieldInheritanceSourceForm());
        	
        	Map<String, FieldInheritanceInfo> sourceFormMap = sourceForm.getFieldInheritanceSourceForms();
        	setFieldInheritanceSourceForms(sourceFormMap);
        }

        if (criteria.shouldSetConfidentialDataInfo())
        {
            setConfidentialDataInfo(sourceForm.getConfidentialDataInfo());
        }

    }

}
