package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionCollection;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;

/**
 * Base for all form kinds. Local fields and views are kept here, and lookups fall through to the
 * overlaid parent form when one is set.
 */
public abstract class FormImpl extends MetadataDefImpl implements Form
{
	private static final Logger LOGGER = PlatformLogFactory.getLogger(FormImpl.class);

	private Set<Integer> subAdminGrpList;
	private List<SortInfo> sortInfo;
	private List<IndexInfo> indexInfo;
	private AuditInfo auditInfo;
	private ArchiveSourceDef archiveSourceDef;
	private Map<String, AssociationsToFollow> associationsToFollows;
	private ArchiveTargetDef archiveTargetDef;
	private List<EntryListFieldInfo> getListFields;
	private List<String> callGuideNames;
	private String defaultVui;
	private int nextFieldId;
	private long nextEntryId;
	private String sqlView;
	private String sqlSHView;
	private boolean sqlSHViewNameNull;
	private int ftsScanTime;
	private Collection<PermissionItem<FormPermissionLevel>> permissions;
	private Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions;
	private int appOwner;
	private Integer appLicenseErrorInfo;
	private boolean ftsEnabled;
	private boolean appNameFieldPresent;
	private int version;
	
	private boolean isCreateEntryAllowed = true;
	private boolean isInheritable = true;
	private Map<String,FieldInheritanceInfo> sourceForms;
	private Map<FormLocator,FieldInheritanceInfo> inheritorForms;
	private boolean isDataShared = false;
	private String coreFieldSourceFormName=null;
	private String dataFormName=null;
	private ConfidentialDataInfo confidentialDataInfo;

	private Map<Integer, Field> fields;

	/**
	 * A map of all Vui's for this form where the key is the Vui id.
	 */
	private Map<Integer, Vui> vuis;

	/**
	 * A List of all the workflow variables for this form.
	 */
	private List<WorkflowVariable> workflowVariables;
	
	/**
	 * Cached filter ids per execution event.
	 */
	private transient Map<Integer, Map<Filter.ExecutionEvent, LinkedHashSet<Integer>>> filterCache;
	
    /**
     * Called when the object is created.
	 */
	FormImpl()
	{
		// Both maps are TreeMaps, so local fields and views iterate in ascending id order.
		// getField(String) and getDefaultVuiId depend on that order.
		fields = new TreeMap<Integer, Field>();
		vuis = new TreeMap<Integer, Vui>();
		nextFieldId = 536870912;
		appLicenseErrorInfo = null;

		filterCache = new ConcurrentHashMap<Integer, Map<Filter.ExecutionEvent, LinkedHashSet<Integer>>>();
		associationsToFollows = new HashMap<String, AssociationsToFollow>();
	}

	@Override
	public MetadataType getType()
	{
		return MetadataType.FORM;
	}

	@Override
	public void setName(String name)
	{
		super.setName(name);
		// The SQL view names follow the form name, so a form named "Foo" gets the views "Foo" and
		// "SH_Foo".
		setSQLViewName(name);
		setSQLSHViewName("SH_"+name);
	}
    /**
     * @param newName the newName to set
     */
	@Override
    public void setNewName(String newName)
	{
		super.setNewName(newName);
        // A null or empty new name leaves both SQL view names as they were.
        if (newName != null && newName.length() > 0)
        {
            setSQLViewName(newName);
            setSQLSHViewName("SH_" + newName);
        }
	}
	

	/**
	 * @exclude
	 * @param parentFormIn
	 */
   @Override
    public void setParentDef(MetadataDefImpl parentFormIn)
    {
        super.setParentDef(parentFormIn);
        FormImpl parentForm = (FormImpl) parentFormIn;
        // Each local view and field is linked to the parent's counterpart with the same id.
        if (parentForm != null)
        {
            // link each local VUI to its counterpart in the parent form
            Map<Integer, Vui> localVuis = this.getLocalVuis();

            for (Map.Entry<Integer, Vui> integerVuiPair : localVuis.entrySet())
            {
                Vui v = (Vui) integerVuiPair.getValue();
                ((VuiImpl) v).setParentDef((VuiImpl) parentForm.getVui(v.getId()));
            }

            // link each local field to its counterpart in the parent form

            Map<Integer, Field> localFields = this.getLocalFields();

            for (Map.Entry<Integer, Field> integerFieldPair : localFields.entrySet())
            {
                Field v = (Field) integerFieldPair.getValue();
                ((FieldImpl) v).setParentDef((FieldImpl) parentForm.getField(v.getId()));
            }
        }
    }

	
	/**
	 * @exclude
	 * 
	 * Returns all the local child VUIs belonging to this form without the inheritance from overlay form. 
	 * 
	 * @return
	 */
	public Map<Integer, Vui> getLocalVuis() {
		return vuis;
	}


	/**
	 * @exclude
	 * Get local fields i.e. child fields belonging to this object alone. Does not get any field
	 * from overlay parent base.
	 * @return
	 */
	public Map<Integer, Field> getLocalFields() {
		return fields;
	}
	
	/**
	 * @exclude
	 *  @param id
	 */
	@Override
	public void setId(int id)
	{
		super.setId(id);
		if (fields != null)
		{
			for (Field field : fields.values())
			{
				FieldImpl impl = (FieldImpl) field;
			}
		}
		if (vuis != null)
		{
			for (Vui vui : vuis.values())
			{
				VuiImpl v = (VuiImpl) vui;
				v.setFormId(this.getId());
			}
		}		
	}
	
	@Override
	public abstract FormType getFormType();

	/**
	 * @return the permissions
	 */
	@Override
	public Collection<PermissionItem<FormPermissionLevel>> getPermissions()
	{
		return permissions;
	}

	/**
	 * @exclude
	 * @return
	 */
	@Override
	public Collection<PermissionItem<FormPermissionLevel>> getFullPermissions()
	{
		Collection<PermissionItem<FormPermissionLevel>> perms = null;
		GranularOverlayType gtype = getPermissionGranularOverlayType();
		// The overlay type decides how local permissions combine with the parent's, which are
		// resolved recursively up the parent chain. Each branch builds a new collection, so
		// changing the result never touches the stored permissions.
		switch (gtype)
		{
		// Parent permissions are added first, then local ones not already present. An empty merge
		// returns null rather than an empty collection.
		case EXTENDED:
			perms = new PermissionCollection<FormPermissionLevel>();
			if (parent != null)
			{
				Collection<PermissionItem<FormPermissionLevel>> pPerms =
				    ((Form) parent).getFullPermissions();
				if (pPerms != null)
				{
					perms.addAll(pPerms);
				}
			}
			if (permissions != null)
			{
				for (PermissionItem<FormPermissionLevel> perm : permissions)
				{
					if (!perms.contains(perm))
					{
						perms.add(perm);
					}
				}
			}
			if (perms.size() == 0)
			{
				perms = null;
			}
			break;
		// Only the parent's permissions count here. The result is null with no parent or when the
		// parent has none.
		case INHERITED:
			if (parent != null)
			{
				Collection<PermissionItem<FormPermissionLevel>> pPerms =
				    ((Form) parent).getFullPermissions();
				if (pPerms != null)
				{
					perms = new PermissionCollection<FormPermissionLevel>(pPerms);
				}
			}
			break;
		case OVERWRITTEN:
		case NONE:
			if (permissions != null)
			{
				perms = new PermissionCollection<FormPermissionLevel>(permissions);
			}
			break;
		}
		return perms;
	}

	/**
	 * @param perm the permissions to set
	 */
	@Override
	public void setPermissions(Collection<PermissionItem<FormPermissionLevel>> perm)
	{
		this.permissions = perm;
	}

    /**
     * determine if existing permissions contains given group id and given permission level.  If found return true, if not found return false.
     *
     * @param groupId
     * @param level
     *
     * @return
     */
	@Override
	public boolean isGroupAllowedPermission(int groupId, FormPermissionLevel level) {
    	Collection<PermissionItem<FormPermissionLevel>> perms = getFullPermissions();

    	if (null != perms) {
    		for (PermissionItem<FormPermissionLevel> permission : perms) {
    			// A group is allowed when its level's type value is at least the requested one. A
    			// group holding a level with value 2 passes a check for value 1, but fails a check
    			// for value 3.
    			if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {
    				return true;
    			}
    		}
    	}

    	return false;
    }

	@Override
	public Set<Integer> getSubAdminGroupIds()
	{
		return subAdminGrpList;
	}

	@Override
	public Set<Integer> getFullSubAdminGroupIds()
	{
		Set<Integer> subAdminIds = null;
		GranularOverlayType gtype = getPermissionGranularOverlayType();
		// This follows the same overlay rules as getFullPermissions. EXTENDED and INHERITED return
		// new mutable sets, but OVERWRITTEN and NONE return a read-only view of the stored set, so
		// later changes to it show through.
		switch (gtype)
		{
		case EXTENDED:
			subAdminIds = new HashSet<Integer>();
			if (parent != null)
			{
				Set<Integer> pSubAdminIds = ((Form) parent).getFullSubAdminGroupIds();
				if (pSubAdminIds != null)
				{
					subAdminIds.addAll(pSubAdminIds);
				}
			}
			if (subAdminGrpList != null)
			{
				subAdminIds.addAll(subAdminGrpList);
			}
			// An empty merge returns null, matching getFullPermissions.
			if (subAdminIds.size() == 0)
			{
				subAdminIds = null;
			}
			break;
		case INHERITED:
			if (parent != null)
			{
				Set<Integer> pSubAdminIds = ((Form) parent).getFullSubAdminGroupIds();
				if (pSubAdminIds != null)
				{
					subAdminIds = new HashSet<Integer>(pSubAdminIds);
				}
			}
			break;
		case OVERWRITTEN:
		case NONE:
			if (subAdminGrpList != null)
			{
				subAdminIds = Collections.unmodifiableSet(subAdminGrpList);
			}
			break;
		}
		return subAdminIds;
	}

	@Override
	public void setAdminGrpList(Set<Integer> adminList)
	{
		subAdminGrpList = adminList;
	}

	@Override
	public void setArchiveSourceDef(ArchiveSourceDef archiveSourceDef)
	{
		// The definition takes the form's current name and overlay group id. A later setName does
		// not update it.
		if (archiveSourceDef != null)
		{
			((ArchiveSourceDefImpl) archiveSourceDef).setName(getName());
			archiveSourceDef.setOverlayGroupId(getOverlayGroupId());
		}
		this.archiveSourceDef = archiveSourceDef;
	}

	@Override
	public void setArchiveTargetDef(ArchiveTargetDef archiveTargetDef)
	{
		if (archiveTargetDef != null)
		{
			((ArchiveTargetDefImpl) archiveTargetDef).setName(getName());
		}
		this.archiveTargetDef = archiveTargetDef;
	}

	@Override
	public AuditInfo getAuditInfo()
	{
		return auditInfo;
	}

	/**
	 * Returns the archive source definition if set, otherwise the archive target definition.
	 */
	@Override
	public ArchiveInfo getArchiveInfo()
	{
		return archiveSourceDef != null ? archiveSourceDef : archiveTargetDef;
	}

	@Override
	public String getDefaultVui()
	{
		return defaultVui;
	}

	@Override
	public int getDefaultVuiId()
	{
		Set<Integer> keyset = vuis.keySet();
		int defaultVuiId = 0;
		// If the form has any local views, the parent is never consulted. A single view is the
		// default whatever its name. With several views the default is the one named defaultVui,
		// and if none matches the result is 0.
		if (keyset != null && keyset.size() > 0)
		{
			Iterator<Integer> it = keyset.iterator();
			while (it.hasNext())
			{
				Integer vuiId = it.next();
				if (keyset.size() == 1 || (defaultVui != null && defaultVui.equals(vuis.get(vuiId).getName())))
				{
					defaultVuiId = vuiId;
					return defaultVuiId;
				}
			}
			return defaultVuiId;
		}
		// no local views: fall back to the overlaid form's default view
		FormImpl parentForm = (FormImpl) parent;
		if (parentForm != null)
		{
			defaultVuiId = parentForm.getDefaultVuiId();
		}
		return defaultVuiId;
	}

	@Override
	public List<EntryListFieldInfo> getEntryListFieldInfos()
	{
		return getListFields;
	}

	@Override
	public void setEntryListFieldInfos(List<EntryListFieldInfo> entryListFields)
	{
		getListFields = entryListFields;
	}
    
	@Override
	public List<WorkflowVariable> getVariables()
	{
		return this.workflowVariables;
	}

	@Override
	public void setVariables(List<WorkflowVariable> workflowVariables)
	{
		this.workflowVariables = workflowVariables;
	}

	@Override
	public Map<Integer, Field> getUnmodifiableFields()
	{
		FormImpl parentForm = (FormImpl) parent;
		Map<Integer, Field> returnFields = getFields(parentForm);

		returnFields = getUnmodifiableFields(returnFields);	
		return returnFields;
	}

	/**
	 * @exclude
	 * 
	 *          Use this method for read & write operations on fields. User can modify the FieldImpl objects on
	 *          modifiable FieldsMap .
	 * @return Map<Integer, Field>
	 */
	@Override
	public Map<Integer, Field> getModifiableFields()
	{
		// With no parent this is the live local map, so puts and removes change the form. With a
		// parent it is a merged copy, so only edits to the field objects themselves reach the
		// form.
		FormImpl parentForm = (FormImpl) parent;
		return  getFields(parentForm);
	}

	/**
	 * @exclude
	 * 
	 *          Used for deep clone of the Map. Avoid cloning of entire Map of fields for optimal performance. Use this
	 *          only if you need a deep clone of the Map. Skip using this method unless its required
	 * @return Map<Integer, Field>
	 */
	@Override
	public Map<Integer, Field> getClonedFields()
	{
		FormImpl parentForm = (FormImpl) parent;
		Map<Integer, Field> copiedFields = new HashMap<Integer, Field>();
		// Parent fields are copied first and local ones second, so a local field replaces a parent
		// field with the same id. Fields that fail to clone are left out.
		if(parentForm == null){
			getFieldsCopy(copiedFields,this.fields);
		}
		else{
			Map<Integer, Field> parentFields = getFieldsFromOverlayParentForm();
			getFieldsCopy(copiedFields,parentFields);
			getFieldsCopy(copiedFields,this.fields);
		}
		return copiedFields;
	}

	private void getFieldsCopy(Map<Integer, Field> returnFields, Map<Integer, Field> sourceFields)
	{
		if (sourceFields == null)
		{
			return;
		}
		for (Map.Entry<Integer, Field> entry : sourceFields.entrySet())
		{
			try
			{
				Integer fieldId = entry.getKey();
				Field field = entry.getValue();
				if (fieldId != null && field != null)
				{
					returnFields.put(fieldId, (Field) field.clone());
				}
			} catch (CloneNotSupportedException e)
			{
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug("cloning failed id: " + entry.getKey());
				}
			}
		}
	}
	    
	/**
	 * @exclude
	 * 
	 *          Returns a read-only map holding clones of the fields.
	 * @return
	 */
	@Override
	public Map<Integer, Field> getUnmodifiableCopyOfFields()
	{
		FormImpl parentForm = (FormImpl) parent;
		Map<Integer, Field> returnFields = getFields(parentForm);
		returnFields = cloneFields(returnFields);

		returnFields = getUnmodifiableFields(returnFields);
		return returnFields;
	}

	/**
	 * @exclude clone the fields
	 * @param returnFields
	 * @return
	 */
	public Map<Integer, Field> cloneFields(Map<Integer, Field> returnFields)
	{
		// A null or empty input is returned as is, not copied. Fields that fail to clone are
		// dropped, and the result is ordered by id.
		if (returnFields == null || returnFields.isEmpty())
		{
			return returnFields;
		}
		Map<Integer, Field> clonedFields = new TreeMap<Integer, Field>();
		for (Map.Entry<Integer,Field> fieldIdToField : returnFields.entrySet())
		{
			try
			{
				clonedFields.put(fieldIdToField.getKey(), (Field) fieldIdToField.getValue().clone());
			} catch (CloneNotSupportedException e)
			{
				// Do nothing for field that failed to be cloned.
			}
		}

		return clonedFields;
	}

	/**
	 * @exclude
	 * @param returnFields
	 * @return
	 */
	protected Map<Integer, Field> getUnmodifiableFields(Map<Integer, Field> returnFields)
	{
		return Collections.unmodifiableMap(returnFields);
	}

	/**
	 * @exclude
	 * @param parentForm
	 * @return
	 */
	protected Map<Integer, Field> getFields(FormImpl parentForm)
	{
		Map<Integer, Field> returnFields;
		// Without a parent this returns the form's own map. With a parent it builds a new HashMap:
		// parent fields go in first, then local fields override any with the same id.
		if (parentForm == null)
		{
			returnFields = this.fields;
		} else
		{
			returnFields = new HashMap<Integer, Field>(getFieldsFromOverlayParentForm());
			returnFields.putAll(this.fields);
		}
		return returnFields;
	}

	@Override
	public Field getField(int fieldId)
	{
		FormImpl parentForm = (FormImpl) parent;
		// A local field with this id takes precedence over the parent's.
		Field f = this.fields.get(Integer.valueOf(fieldId));
		if (f == null && parentForm != null)
		{
			f = getFieldFromOverlayParentForm(fieldId);
		}
		return f;
	}
	
	@Override
	public Field getField(String fieldName)
	{
		Field returnField = null;
		FormImpl parentForm = (FormImpl) parent;
		// Local fields are searched in id order and the first name match wins. Only then is the
		// parent chain searched.
		for (Field f : this.fields.values())
		{
			if (f.getName().equals(fieldName))
			{
				returnField = f;
				break;
			}
		}
		if (returnField == null && parentForm != null)
		{
			returnField = parentForm.getField(fieldName);
			// The overlay form reference is applied only when this form has local views, matching
			// getFieldsFromOverlayParentForm.
			if(returnField !=null && vuis.size() > 0){
				returnField = returnField.setOverlayFormReference(this);
			}
		}
		return returnField;
	}

	@Override
	public Field getField(QueryFieldLocator fieldLocator)
	{
		if (containsField(fieldLocator))
		{
			return getField(fieldLocator.getFieldId());
		}
		return null;
	}

	/**
	 * This requires a parent; callers check for one first. With local views, each parent field is
	 * replaced by what setOverlayFormReference returns, keyed by that field's id.
	 */
	private Map<Integer, Field> getFieldsFromOverlayParentForm() {
		FormImpl parentForm = (FormImpl) parent;
		Map<Integer, Field> returnFields;
		if(vuis.size() == 0){
			returnFields = parentForm.getUnmodifiableFields();
		}
		else{
			Map<Integer, Field> fieldMapFromOverlaid = parentForm.getUnmodifiableFields();
			returnFields = new HashMap<Integer, Field>(fieldMapFromOverlaid.size());
			for(Field f : fieldMapFromOverlaid.values()){
				if(f !=null){
					f = f.setOverlayFormReference(this);
					returnFields.put(Integer.valueOf(f.getId()), f);
				}
			}
		}
		return returnFields;
	}

	/**
	 * This requires a parent. The overlay reference is applied only when local views exist.
	 */
	private Field getFieldFromOverlayParentForm(int fieldId) {
		Field returnField = null;
		FormImpl parentForm = (FormImpl) parent;	
		if(vuis.size() == 0){
			returnField = parentForm.getField(fieldId);
		}
		else{
			returnField = parentForm.getField(fieldId);
			if(returnField !=null){
				returnField = returnField.setOverlayFormReference(this);				
			}
		}
		return returnField;
	}


	@Override
	public boolean containsField(QueryFieldLocator fieldLocator)
	{
		// A locator naming another form is never found here. A locator for the current query
		// source is checked by field id alone.
		if(!fieldLocator.isCurrentQuerySource() && !fieldLocator.getQuerySourceLocator().getName().equals(getName()))
		{
			return false;
		}
		 
		return containsField(fieldLocator.getFieldId());
	}

	@Override
	public boolean containsField(int fieldId)
	{
		FormImpl parentForm = (FormImpl) parent;
		// The lookup recurses through the whole parent chain.
		return this.fields.containsKey(Integer.valueOf(fieldId)) || (parentForm != null && parentForm.containsField(fieldId));
	}

	
    /* checks if the field id is found in base or any of the overlay forms */
	
	public boolean isFieldIdUsedByBaseOrOverlay(int fieldId, Map<Integer, MetadataInfo> overlays)
    {
		// This checks the base form and its parent chain first, then walks each overlay and that
		// overlay's own overlays depth first, stopping at the first hit. Every overlay entry must
		// be a FormImpl.
		boolean used = false;
		used = this.containsField(fieldId);
		if (!used && overlays != null)
		{
			Collection<MetadataInfo> overlayForms = overlays.values();
			Iterator iterator = overlayForms.iterator();

			while (iterator.hasNext())
			{
				MetadataInfo o = (MetadataInfo)iterator.next();
				if (((FormImpl)o).isFieldIdUsedByBaseOrOverlay(fieldId, o.getOverlayObjects()))
				{
					used = true;
					break;
				}
			}
		}	
		return used;
    }

    /* checks if the field name is found in base or any of the overlay forms */
	
	public boolean isFieldNameUsedByBaseOrOverlay(String fieldName, Map<Integer, MetadataInfo> overlays)
    {
		boolean used = false;
		// containsField(String) also searches the parent chain.
		used = this.containsField(fieldName);
		if (!used && overlays != null)
		{
			Collection<MetadataInfo> overlayForms = overlays.values();
			Iterator iterator = overlayForms.iterator();

			while (iterator.hasNext())
			{
				MetadataInfo o = (MetadataInfo)iterator.next();
				if (((FormImpl)o).isFieldNameUsedByBaseOrOverlay(fieldName, o.getOverlayObjects()))
				{
					used = true;
					break;
				}
			}
		}	
		return used;
	}
	
	/* checks if the view name is found in base or any of the overlay forms */
  	
	public boolean isVuiNameUsedByBaseOrOverlay(String vuiName, Map<Integer, MetadataInfo> overlays)
    {
		boolean used = false;
		// getVui(String) decides what counts as used for this form before the overlays are
		// checked.
		used = (getVui(vuiName)!=null);
		if (!used && overlays != null)
		{
			Collection<MetadataInfo> overlayForms = overlays.values();
			Iterator iterator = overlayForms.iterator();

			while (iterator.hasNext())
			{
				MetadataInfo o = (MetadataInfo)iterator.next();
				if (((FormImpl)o).isVuiNameUsedByBaseOrOverlay(vuiName, o.getOverlayObjects()))
				{
					used = true;
					break;
				}
			}
		}	
		return used;
    }

	@Override
	public boolean containsField(String fieldName)
	{
		return getField(fieldName) != null;
	}

	@Override
	public QueryFieldLocator getRequestId()
	{	
		QueryFieldLocator requestId =
		    new QueryFieldLocatorImpl(ReservedFieldId.CORE_ENTRY_ID.id(), new QuerySourceFormLocator(super.getName()));
		return requestId;
	}

	@Override
	public Map<FieldAwareDataStore, Form> getForms()
	{
		// The form acts as its own data store, so the map always holds exactly this one pair.
		return Collections.singletonMap((FieldAwareDataStore) this, (Form) this);
	}
	
	@Override
	public void addOverlayField(Field fd)
	{
		// the field is copied only when overlay property 2 is set
		if (fd.isOverlayPropertySet(2))
		{
			copyField(fd);
		}
	}

	@Override
	public void addField(Field field, FieldMapping mapping) throws ARException
    {
		addField(field, mapping, true);
	}
	
	@Override
	public void addField(Field field, FieldMapping mapping, boolean updateTableField) throws ARException {
		FieldImpl fd = (FieldImpl) field;
		// The mapping is set before anything else reads the field.
		fd.setFieldMap(mapping);
		if (updateTableField && field instanceof ColumnField) {
	          // If this is a column, add it to its table field
	          ColumnField column = (ColumnField)field;
	          // The column joins its table only if the table field is already present, here or in
	          // the parent. A column added before its table stays unlinked.
	          TableField table = (TableField)getField(column.getTableFieldId());
	          if (table != null) {
	              table.addColumn(column, true, false);
	          }
	      }
	      // Adding the reserved application-name field sets the flag.
	      if (ReservedFieldId.APPLICATION_NAME.id() == field.getId()) {
	          setAppNameFieldPresent(true);
	      }
	      fd.setForm(this);
	      // A field with an id already present replaces the existing local field.
	      this.fields.put(Integer.valueOf(field.getId()), field);
	}
	
	@Override
	public int addAuditFlagField(Field origFlagField, String serverName, Date timestamp, int defaultGroupPerm) throws ARException {
		return 0 ;
	}
	
	@Override
	public int addShadowField(Field origFlagField, ShadowForm.Type shadowType, String serverName, Date timestamp, int defaultGroupPerm) throws ARException {
		return 0;
	}
	
	@Override
	public void addShadowFields(Map<Integer, Field> origFields, ShadowForm.Type shadowType, String serverName, Date timestamp) throws ARException {
		
	}

	@Override
	public int addShadowField(Field origFlagField, ShadowForm.Type shadowType, String serverName, Date timestamp, int defaultGroupPerm, boolean isMetaDataExternal) throws ARException {
		return 0;
	}
	
	@Override
	public void addShadowFields(Map<Integer, Field> origFields, ShadowForm.Type shadowType, String serverName, Date timestamp,boolean isMetaDataExternal) throws ARException {
		
	}

	private static final long serialVersionUID = 5463278790198432165L;

   }
