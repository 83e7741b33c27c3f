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
import com.zaldetra.arsys.domain.form.VuiComparator;
import com.zaldetra.arsys.domain.form.VuiType;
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
import java.util.Locale;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ArchiveField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.archive.ArchiveSourceElement;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.archive.ArchiveTargetElement;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceElementImpl;
import com.zaldetra.arsys.domain.audit.AuditOnlyChange;
import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditTargetDef;
import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.audit.impl.AuditSourceElementImpl;
import com.zaldetra.arsys.domain.audit.impl.AuditTargetElementImpl;
import com.zaldetra.arsys.domain.audit.impl.LikeIdAuditTargetDefImpl;
import com.zaldetra.arsys.domain.audit.impl.LogAuditTargetDefImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import java.util.EnumMap;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import java.util.Arrays;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base of the concrete form kinds; subclasses supply getFormType, and the shadow-field
 * hooks such as addShadowField and addAuditFlagField return 0 or do nothing at this level.
 */
public abstract class FormImpl extends MetadataDefImpl implements Form
{
	/**
	 * Used only for debug messages when a field cannot be cloned and when a column names a table
	 * field that cannot be found.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getLogger(FormImpl.class);

	/** sub-administrator group list */
	private Set<Integer> subAdminGrpList;
	/** sort-info */
	private List<SortInfo> sortInfo;
	/**
	 * Local index list only; getFullIndexInfos combines it with the parent's list, and
	 * removeFieldReference and changeFieldIdInIndexList edit the IndexInfo objects in place.
	 */
	private List<IndexInfo> indexInfo;
	/**
	 * Either a MainFormAuditInfo for a form that is audited or a ShadowFormAuditInfo for an audit
	 * shadow form; the isAudit... and hasAudit... methods branch on which subtype is stored.
	 */
	private AuditInfo auditInfo;
	/**
	 * Set on a form that archives to another form; getArchiveInfo prefers it over archiveTargetDef
	 * when both are set.
	 */
	private ArchiveSourceDef archiveSourceDef;
	/**
	 * Keyed by an association type string, for example "archive"; the constructor starts it as an
	 * empty map, not null.
	 */
	private Map<String, AssociationsToFollow> associationsToFollows;
	/**
	 * A non-null value marks this form as an archive shadow form, as isArchiveShadowForm tests.
	 */
	private ArchiveTargetDef archiveTargetDef;
	/** get-list-fields */
	private List<EntryListFieldInfo> getListFields;
	/**
	 * Stored and returned as given by setFilterCallGuideNames; clone copies the list into a new
	 * ArrayList.
	 */
	private List<String> callGuideNames;
	/** the default view */
	private String defaultVui;
	/**
	 * Next candidate id for a new field or view; the allocation methods start scanning here and
	 * skip every id already held by a field or a view.
	 */
	private int nextFieldId;
	/**
	 * Only stored and returned here; buildShadowForm starts a new shadow form at 1.
	 */
	private long nextEntryId;
	/**
	 * Database view name; setName and setNewName keep it equal to the form name, and
	 * setSQLViewName falls back to the name when given null.
	 */
	private String sqlView;
	/**
	 * Status-history view name; defaults to "SH_" followed by the form name.
	 */
	private String sqlSHView;
	/**
	 * True when the last setSQLSHViewName call received null and fell back to the generated "SH_"
	 * name.
	 */
	private boolean sqlSHViewNameNull;
	/**
	 * Only stored and returned here; it takes part in equals and hashCode.
	 */
	private int ftsScanTime;
	/** A collection containing the permissions of the form object. */
	private Collection<PermissionItem<FormPermissionLevel>> permissions;
	/**
	 * Kept separate from the form's own permissions; getCompletePermissions combines it with the
	 * overlay-aware permission list.
	 */
	private Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions;
	/**
	 * Setting it to zero also removes the app owner from the server-managed properties.
	 */
	private int appOwner;
	/**
	 * Null unless setAppLicensingErrorInfo stores a value.
	 */
	private Integer appLicenseErrorInfo;
	private boolean ftsEnabled;
	/**
	 * Maintained by addField and removeField whenever the field with the APPLICATION_NAME reserved
	 * id comes or goes.
	 */
	private boolean appNameFieldPresent;
	/**
	 * Copied from the source form by modifyDef when the criteria ask for it.
	 */
	private int version;
	
	/**
	 * Defaults to true for a new form.
	 */
	private boolean isCreateEntryAllowed = true;
	/**
	 * Defaults to true for a new form.
	 */
	private boolean isInheritable = true;
	/**
	 * A non-empty map means the form takes fields from other forms, which
	 * isInheritingFieldsFromOtherForms reports and isMyArchiveShadowForm rejects.
	 */
	private Map<String,FieldInheritanceInfo> sourceForms; // key=source form name
	/**
	 * Read through the root of the overlay chain: the getters delegate to the parent, so only the
	 * base form's map is ever returned.
	 */
	private Map<FormLocator,FieldInheritanceInfo> inheritorForms;
	/**
	 * Used with getDataFormName by isRootSharedDataForm.
	 */
	private boolean isDataShared = false;
	/**
	 * Name of the form that core fields are inherited from, or null.
	 */
	private String coreFieldSourceFormName=null;
	/**
	 * Null means getDataFormName returns the form's own name.
	 */
	private String dataFormName=null;
	/**
	 * Cloned into a new ConfidentialDataInfo by clone; modifyDef stores the source's object as is.
	 */
	private ConfidentialDataInfo confidentialDataInfo;

	/** the fields of the form */
	private Map<Integer, Field> fields;

	/**
	 * A map of all Vui's for this form where the key is the Vui id.
	 */
	/** the vuis of the form */
	private Map<Integer, Vui> vuis;

	/**
	 * A List of all the workflow variables for this form.
	 */
	/** the workflow variables of the form */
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
		// TreeMap keeps local fields in ascending id order, which fixes the order of name lookups
		// and of every scan over the local fields.
		fields = new TreeMap<Integer, Field>();
		// Views use a TreeMap too, so getDefaultVuiId and getVui(String) see them in ascending id
		// order.
		vuis = new TreeMap<Integer, Vui>();
		// Starting point for id allocation; getNextUniqueFieldId moves past any id that is already
		// taken.
		nextFieldId = 536870912;
		// Null here means no licensing error has been recorded.
		appLicenseErrorInfo = null;

		// The outer map is a ConcurrentHashMap; the per-event maps created by addToFilterCache are
		// plain EnumMaps.
		filterCache = new ConcurrentHashMap<Integer, Map<Filter.ExecutionEvent, LinkedHashSet<Integer>>>();
		// Starts empty so setAssociationsToFollowForType can add entries without creating the map.
		associationsToFollows = new HashMap<String, AssociationsToFollow>();
	}

	@Override
	public MetadataType getType()
	{
		// Every form reports the FORM metadata type whatever its form kind.
		return MetadataType.FORM;
	}

	@Override
	public void setName(String name)
	{
		// Renaming also resets both SQL view names, for example "HelpDesk" gives "HelpDesk" and
		// "SH_HelpDesk", so a custom view name must be set after the name.
		super.setName(name);
		// A non-null name is passed, so the view name becomes exactly the form name.
		setSQLViewName(name);
		// Passing a non-null value here also clears the sqlSHViewNameNull flag.
		setSQLSHViewName("SH_"+name);
	}
    /**
     * @param newName the newName to set
     */
	@Override
    public void setNewName(String newName)
	{
		// The view names follow the new name only when it is non-empty; null or "" leaves both
		// view names as they were.
		super.setNewName(newName);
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
        // Links each local view and field to the view or field with the same id in the new parent;
        // getVui and getField search the whole parent chain, so the counterpart can come from a
        // deeper ancestor, and an id with no counterpart gets a null parent.
        super.setParentDef(parentFormIn);
        // The parent must be a FormImpl; any other MetadataDefImpl subtype fails this cast.
        FormImpl parentForm = (FormImpl) parentFormIn;
        if (parentForm != null)
        {
            // link each local VUI to its counterpart in the parent form
            Map<Integer, Vui> localVuis = this.getLocalVuis();

            // Only local views are linked; views taken from the parent are not touched.
            for (Map.Entry<Integer, Vui> integerVuiPair : localVuis.entrySet())
            {
                Vui v = integerVuiPair.getValue();
                ((VuiImpl) v).setParentDef((VuiImpl) parentForm.getVui(v.getId()));
            }

            // link each local field to its counterpart in the parent form

            Map<Integer, Field> localFields = this.getLocalFields();

            // Only local fields are linked, with the same id-based matching as the views above.
            for (Map.Entry<Integer, Field> integerFieldPair : localFields.entrySet())
            {
                Field v = integerFieldPair.getValue();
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
		// Returns the live local map, so changes made through it change this form directly.
		return vuis;
	}


	/**
	 * @exclude
	 * Get local fields i.e. child fields belonging to this object alone. Does not get any field
	 * from overlay parent base.
	 * @return
	 */
	public Map<Integer, Field> getLocalFields() {
		// Returns the live local map without any parent fields; puts and removes on it change this
		// form.
		return fields;
	}
	
	/**
	 * @exclude
	 *  @param id
	 */
	@Override
	public void setId(int id)
	{
		// The base class stores the id; the loops below follow it into the child objects.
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
				// Each local view records the owning form id, so it is kept equal to the new id.
				v.setFormId(this.getId());
			}
		}		
	}
	
	/**
	 * Each concrete form class reports its own kind, which the shadow-form checks and excess-field
	 * rules compare against.
	 */
	@Override
	public abstract FormType getFormType();

	/**
	 * @return the permissions
	 */
	@Override
	public Collection<PermissionItem<FormPermissionLevel>> getPermissions()
	{
		// Local permissions only, with no overlay merging; getFullPermissions gives the effective
		// list.
		return permissions;
	}

	/**
	 * @exclude
	 * @return
	 */
	@Override
	public Collection<PermissionItem<FormPermissionLevel>> getFullPermissions()
	{
		// Picks the source by the permission granular overlay type and recurses up the parent
		// chain; for example a parent with {A, B} and local {B, C} gives {A, B, C} for EXTENDED, a
		// copy of {A, B} for INHERITED and a copy of {B, C} for OVERWRITTEN or NONE.
		Collection<PermissionItem<FormPermissionLevel>> perms = null;
		GranularOverlayType gtype = getPermissionGranularOverlayType();
		switch (gtype)
		{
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
					// Skips items already contributed by the parent, so an item present on both
					// levels appears once.
					if (!perms.contains(perm))
					{
						perms.add(perm);
					}
				}
			}
			// An empty merged result becomes null, so callers see the same value as for a form
			// with no permissions.
			if (perms.size() == 0)
			{
				perms = null;
			}
			break;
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
    	// Uses the overlay-aware list, so permissions inherited from the parent count too.
    	Collection<PermissionItem<FormPermissionLevel>> perms = getFullPermissions();

    	if (null != perms) {
    		for (PermissionItem<FormPermissionLevel> permission : perms) {
    			// A stored level at or above the requested one satisfies the check, for example a
    			// stored type value of 2 satisfies a request for 1, but only for the matching
    			// group id.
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
		// Local sub-administrator groups only; getFullSubAdminGroupIds applies the overlay rules.
		return subAdminGrpList;
	}

	@Override
	public Set<Integer> getFullSubAdminGroupIds()
	{
		// Same merging rules as getFullPermissions; for OVERWRITTEN and NONE it returns a
		// read-only view of the live local set rather than a copy.
		Set<Integer> subAdminIds = null;
		GranularOverlayType gtype = getPermissionGranularOverlayType();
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
			// An empty merged set becomes null, matching the no-groups case.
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
		// Stores the caller's set itself; later changes to that set show through this form.
		subAdminGrpList = adminList;
	}

	@Override
	public void setArchiveSourceDef(ArchiveSourceDef archiveSourceDef)
	{
		// The source definition takes this form's name and overlay group at the time of the call;
		// a later rename does not update it.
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
		// The target definition only takes the form name, not the overlay group.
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
		// When both are set the source definition wins; the target is returned only when no source
		// definition exists.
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
		// With local views, a single view is always the default; otherwise the first view in id
		// order whose name equals defaultVui wins, for example views {10:"Default", 20:"Web"} with
		// defaultVui "Web" give 20, and no match gives 0.
		Set<Integer> keyset = vuis.keySet();
		int defaultVuiId = 0;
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
		// Returns the stored list itself; removeFieldReference and changeFieldId edit it in place.
		return getListFields;
	}

	@Override
	public void setEntryListFieldInfos(List<EntryListFieldInfo> entryListFields)
	{
		// Stores the caller's list without copying.
		getListFields = entryListFields;
	}
    
	@Override
	public List<WorkflowVariable> getVariables()
	{
		// Returns the stored list; clone and buildShadowForm clone each variable.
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
		// Local fields override parent fields with the same id; the map is read-only but the Field
		// objects in it are the live ones.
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
		// Without a parent this is the live local map, so puts and removes change the form; with a
		// parent it is a new merged HashMap, so only changes to the Field objects themselves
		// stick.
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
		// Copies parent fields first and local fields second, so a local clone replaces the parent
		// clone with the same id; fields that fail to clone are left out.
		FormImpl parentForm = (FormImpl) parent;
		Map<Integer, Field> copiedFields = new HashMap<Integer, Field>();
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
		// A null source adds nothing, so a missing parent map is tolerated.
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
				// Null keys and null fields are skipped rather than copied.
				if (fieldId != null && field != null)
				{
					returnFields.put(fieldId, (Field) field.clone());
				}
			} catch (CloneNotSupportedException e)
			{
				// A field that cannot be cloned is dropped from the copy and only noted at debug
				// level.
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
		// Every field is cloned before wrapping, so changes to the returned objects do not reach
		// the form.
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
		// A null or empty map is returned unchanged, as the same object; otherwise the copy is a
		// new TreeMap in id order and fields that fail to clone are omitted silently.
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
		// The wrapper blocks puts and removes but does not copy, so later changes to the wrapped
		// map still show through.
		return Collections.unmodifiableMap(returnFields);
	}

	/**
	 * @exclude
	 * @param parentForm
	 * @return
	 */
	protected Map<Integer, Field> getFields(FormImpl parentForm)
	{
		// Builds the merged view with local precedence, for example parent {1:a, 2:b} and local
		// {2:b'} give {1:a, 2:b'}; without a parent the live local map is returned.
		Map<Integer, Field> returnFields;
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
		// Looks in the local map first and falls back to the parent chain only when the id is not
		// local.
		FormImpl parentForm = (FormImpl) parent;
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
		// Scans local fields in ascending id order and returns the first whose name matches
		// exactly, case included; the parent chain is searched only when no local field matches.
		Field returnField = null;
		FormImpl parentForm = (FormImpl) parent;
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
			// When this form holds views of its own, the parent's field is replaced by the result
			// of setOverlayFormReference(this) before it is returned.
			if(returnField !=null && vuis.size() > 0){
				returnField = returnField.setOverlayFormReference(this);
			}
		}
		return returnField;
	}

	@Override
	public Field getField(QueryFieldLocator fieldLocator)
	{
		// Returns null when the locator names a different query source, even if this form has a
		// field with that id.
		if (containsField(fieldLocator))
		{
			return getField(fieldLocator.getFieldId());
		}
		return null;
	}

	/**
	 * Callers must check that a parent exists, since the parent is used without a null check here.
	 */
	private Map<Integer, Field> getFieldsFromOverlayParentForm() {
		FormImpl parentForm = (FormImpl) parent;
		Map<Integer, Field> returnFields;
		// With no local views the parent's read-only map is returned directly; otherwise each
		// parent field is passed through setOverlayFormReference(this) into a new map, and null
		// entries are skipped.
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
	 * Same rule as getFieldsFromOverlayParentForm for a single id: the parent's field is passed
	 * through setOverlayFormReference only when this form has local views.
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
		// The field counts only when the locator refers to the current query source or to a source
		// whose name equals this form's name exactly.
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
		// Searches the whole parent chain through recursive calls.
		return this.fields.containsKey(Integer.valueOf(fieldId)) || (parentForm != null && parentForm.containsField(fieldId));
	}

	
    /* checks if the field id is found in base or any of the overlay forms */
	
	public boolean isFieldIdUsedByBaseOrOverlay(int fieldId, Map<Integer, MetadataInfo> overlays)
    {
		// First checks this form and its parent chain, then walks every overlay form depth-first
		// through each overlay's own overlay map, stopping at the first hit; every map value must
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
		// Same depth-first walk as the id check, but by field name through containsField(String).
		boolean used = false;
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
		// Same depth-first walk for view names, using getVui(String) on each form and its parent
		// chain.
		boolean used = false;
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
		// True when the name lookup, including the parent chain, finds a field.
		return getField(fieldName) != null;
	}

	@Override
	public QueryFieldLocator getRequestId()
	{	
		// Builds a locator for the reserved entry-id field on a query source named after this
		// form.
		QueryFieldLocator requestId =
		    new QueryFieldLocatorImpl(ReservedFieldId.CORE_ENTRY_ID.id(), new QuerySourceFormLocator(super.getName()));
		return requestId;
	}

	@Override
	public Map<FieldAwareDataStore, Form> getForms()
	{
		// A single form answers for itself: the map has this form as both key and value.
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
		// Adds the field and also registers a column field with its table.
		addField(field, mapping, true);
	}
	
	@Override
	public void addField(Field field, FieldMapping mapping, boolean updateTableField) throws ARException {
		// The mapping is attached first, then a column joins its table, the application-name flag
		// is updated, the field points back to this form, and finally it replaces any local field
		// with the same id.
		FieldImpl fd = (FieldImpl) field;
		fd.setFieldMap(mapping);
		if (updateTableField && field instanceof ColumnField) {
	          // If this is a column, add it to its table field
	          ColumnField column = (ColumnField)field;
	          // The table is found through getField, so it can come from the parent chain; a
	          // column whose table is missing is still added.
	          TableField table = (TableField)getField(column.getTableFieldId());
	          if (table != null) {
	              table.addColumn(column, true, false);
	          }
	      }
	      // Adding the reserved APPLICATION_NAME field turns on the flag that removeField turns
	      // off again.
	      if (ReservedFieldId.APPLICATION_NAME.id() == field.getId()) {
	          setAppNameFieldPresent(true);
	      }
	      fd.setForm(this);
	      this.fields.put(Integer.valueOf(field.getId()), field);
	}
	
	@Override
	public int addAuditFlagField(Field origFlagField, String serverName, Date timestamp, int defaultGroupPerm) throws ARException {
		// Returns 0 and adds no field at this level.
		return 0 ;
	}
	
	@Override
	public int addShadowField(Field origFlagField, ShadowForm.Type shadowType, String serverName, Date timestamp, int defaultGroupPerm) throws ARException {
		// Returns 0 and adds no shadow field at this level.
		return 0;
	}
	
	@Override
	public void addShadowFields(Map<Integer, Field> origFields, ShadowForm.Type shadowType, String serverName, Date timestamp) throws ARException {
		
	}

	/**
	 * Returns 0 and adds no shadow field at this level, whatever isMetaDataExternal says.
	 */
	@Override
	public int addShadowField(Field origFlagField, ShadowForm.Type shadowType, String serverName, Date timestamp, int defaultGroupPerm, boolean isMetaDataExternal) throws ARException {
		return 0;
	}
	
	@Override
	public void addShadowFields(Map<Integer, Field> origFields, ShadowForm.Type shadowType, String serverName, Date timestamp,boolean isMetaDataExternal) throws ARException {
		
	}

	/**
	 * Fixed serialization id for the serializable form hierarchy.
	 */
	private static final long serialVersionUID = 5463278790198432165L;

    @Override
    public void addCoreFields(String changedBy, Date changeTime)
    {
        // Forms in an overlay group mark the default view with overlay property 4.
	int overlayGroup = getOverlayGroupId();
        // Views of a form in overlay group 0 get overlay property 0; any other group gets 4, the
        // same rule as getOverlayProp.
        int overlayProp = 0;
        
        // Only a non-zero overlay group switches the property to 4.
        if (overlayGroup != 0) {
            overlayProp = 4;
        }

        // add Default Vui if it does not already exist
        Vui vui = getVui(getDefaultVui());
        // getVui searches the parent chain too, so an overlay whose base already has the default
        // view gets no new one.
        if (vui == null)
        {
            DisplayProperty[] vuiDisp = new DisplayProperty[1];
            // The new view's LABEL display property is set to the default view name.
            DisplayPropertyUtil.addProperty(vuiDisp, DisplayPropertyName.LABEL, new ValueImpl(getDefaultVui()), 0);		
            // The id comes from getNextUniqueFieldId(false), which does not advance nextFieldId;
            // once the view is added, later scans skip that id because it is now in use.
            vui = new VuiImpl(getNextUniqueFieldId(false), getDefaultVui(), VuiType.WINDOWS,
                vuiDisp, getOwner(), changedBy, changeTime);
            vui.setOverlayGroupId(overlayGroup);
            vui.setOverlayProperty(overlayProp);
            // addVui sets the view's form id to this form's id before storing it.
            addVui(vui);
        }
    }
    @Override
    public void removeField(int fieldId) throws ARException
    {
        // Removes the field from this form only, leaving the parent chain alone.
        removeField(fieldId, false);
    }
    @Override
    public void removeField(int fieldId, boolean removeFromParent) throws ARException
    {
        // Only the local map is consulted; when the id is not local the field is null, but the
        // list, sort, index and view references are still cleaned.
        Field field = fields.get(fieldId);

        if (field instanceof ColumnField)
        {
            ColumnField column = (ColumnField) field;
            // The table may come from the parent chain; the column is detached from it before the
            // field disappears.
            TableField table = (TableField) getField(column.getTableFieldId());
            if (table != null)
            {
                table.removeColumn(column.getId());
            }
        }
        // Keeps appNameFieldPresent in step with addField.
        if (ReservedFieldId.APPLICATION_NAME.id() ==  fieldId) {
            setAppNameFieldPresent(false);
        }
        // Clears the entry list, sort list and index references before the field itself goes.
        removeFieldReference(fieldId);
        if (vuis!= null){
	        Collection<Vui> vuiCollection = vuis.values();
	        for(Vui v:vuiCollection)
	        {
	        	// Display properties and overlay change-list entries are removed from local views
	        	// only.
	        	v.removeFieldDisplayProp(fieldId);
	        	v.removeFieldFromVuiOverlayChangedFieldList(fieldId);
	        }
        }
        // and finally remove the field
        fields.remove(Integer.valueOf(fieldId));
        // With removeFromParent true, the removal repeats on each ancestor in turn through the
        // recursive call.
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
        // Removes only the first matching entry-list and sort entry, but the id is taken out of
        // every index; an index left with no fields is dropped. Returns true only when an index
        // changed, for example indexes [[5, 7], [7]] with id 7 become [[5]] and return true.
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
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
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
                // Finds the position of the first occurrence of the id inside this index.
                int fieldIndex = index.getIndexFields().indexOf(fieldId);
                if (fieldIndex != -1)
                {
                    removedReferenceFromIndex = true;
                    // Removes by position, using the int index found above, not by value.
                    index.getIndexFields().remove(fieldIndex);
                    // An index whose field list becomes empty is dropped entirely.
                    if (index.getIndexFields().size() == 0)
                    {
                        itr.remove();
                    }
                }
            }
        }
        return removedReferenceFromIndex;
    }
    
    /**
     * Replaces the first occurrence of the old id in each index that contains it and then
     * regenerates that index's name.
     */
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
                    // Replaces the field id at the same position, keeping the field order of the
                    // index.
                    index.getIndexFields().set(fieldIndex, newFieldId);
                    // the index name is derived from its first field, so recompute it
                    index.setIndexName(this.getUniqueIndexName(index));
                }
            }
        }	
    }
    
    /**
     * Only the first sort entry with the old id is renamed; a second entry for the same field
     * keeps the old id.
     */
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
    
    /**
     * Only the first entry-list item with the old id is renamed, the same rule as the sort list.
     */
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
     * Unlike addOverlayField, which tests the field, this tests the form's own overlay property 2;
     * only local fields are removed.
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
        // The index list is always treated as a whole; OVERWRITTEN is mapped to NONE, which
        // getFullIndexInfos handles the same way.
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
        // Local list only, as the Javadoc says; the granular overlay rules are applied in
        // getFullIndexInfos.
        return indexInfo;
    }
    /**
     * Computes the list of active indexes for this form, accounting for Granular Overlays.
     * @return the final list of active indexes
     */
    @Override
    public List<IndexInfo> getFullIndexInfos()
    {
        // Same three cases as permissions: EXTENDED merges parent and local indexes using
        // IndexInfo equality, INHERITED copies the parent's list, NONE and OVERWRITTEN return a
        // read-only view of the live local list.
        List<IndexInfo> indexList = null;
        GranularOverlayType gtype = getIndexGranularOverlayType();
        switch(gtype)
        {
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
            // An empty merged list becomes null, like a form with no indexes.
            if(indexList.size() == 0)
                indexList = null;
            break;
        case INHERITED:
            if(parent != null) {
                List<IndexInfo> pIndexes = ((Form)parent).getFullIndexInfos();
                if (pIndexes != null) 
                    indexList = new ArrayList<>(pIndexes);
            }
            break;
        case NONE:
        case OVERWRITTEN:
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
        // Stores the caller's list without copying.
        indexInfo = indexes;
    }

    @Override
    public ObjectPropertyMap getFTSNonCumulativeProperties() {
        // Always returns a map, empty when none of the non-cumulative search properties are
        // present.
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
        // The base name is "I", form id, "_", overlay group, "_", first field id, for example form
        // 1234 in group 0 with first field 8 gives "I1234_0_8"; the index must hold at least one
        // field or get(0) throws.
        String indexName =  "I" + this.getId() + "_" + getOverlayGroupId() + "_" + index.getIndexFields().get(0);
        return getUniqueIndexName(index, indexName);
    }

    @Override
    public String getUniqueIndexName(final IndexInfo index, String indexName) {
        // Checks against the overlay-aware index list, so the parent's index names count as taken.
        List<IndexInfo> indexes = getFullIndexInfos();
        if(indexes != null)
        {
            StringBuilder indexBuf = new StringBuilder(indexName);
            for(Iterator<IndexInfo> itr = indexes.iterator(); itr.hasNext();)
            {
                IndexInfo idx = itr.next();
                // A clash is a different index named either the candidate or the candidate
                // followed by "_T" and the form id; the index itself, by equals, never counts as a
                // clash.
                if ((indexName.equals(idx.getIndexName()) || (indexName + "_T" + this.getId()).equals(idx.getIndexName())) && !idx.equals(index))
                {
                    // On a clash "_" and a random non-negative number are appended, so the result
                    // differs from call to call.
                    Random rn = new Random();
                    int rnInt = rn.nextInt();
                    indexBuf.append("_"+(rnInt > 0 ? rnInt : -rnInt));
                    break;
                }
            }
            indexName = indexBuf.toString();
        }
        // Without any indexes the candidate name is returned unchanged.
        return indexName;
    }


    @Override
    public int getAppOwner() {
        return appOwner;
    }
    
    @Override
    public void setAppOwner(int containerId ) {
        // A zero owner also drops the app owner from the server-managed properties when they
        // exist; a non-zero owner is not written there.
        this.appOwner = containerId;
        if(appOwner == 0)
        {
        SMObjectPropertyMap smObjProps=getServerManagedProperties();
        if (smObjProps!=null)
            smObjProps.removeAppOwner();
        }	
     }
    @Override
    public String getAppOwnerName() {
        // The owner name lives in the server-managed properties, so null comes back when there are
        // none.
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
        // Returns an empty string, not null, when the property map or the alias is missing.
        if (objPropMap!=null) {
            Value labelVal = objPropMap.getProperty(ObjectPropertyName.FORM_NAME_WEB_ALIAS);
            if (labelVal != null)
                return (String) labelVal.getValue();
        }
        return "";
    }
    
    @Override
    public int getCacheDisplayPropertySetting()
    {
        // Returns -1 when the property is absent or is not stored as an INTEGER value.
        int cacheDisplayProps = -1;

        if (objPropMap != null)
        {
            Value val = objPropMap.getProperty(ObjectPropertyName.CACHE_DISP_PROP);
            if (val != null)
                if (val.getDataType() ==  DataType.INTEGER) {
                    cacheDisplayProps = val.getIntValue();
                }
        }
        return cacheDisplayProps;
    }
    
    @Override
    public int getNextIdBlockObjectProperty() {
    	// A missing property gives 0; stored values are clamped, for example 20000 gives 15000 and
    	// -5 gives 0.
    	int blockSize = 0;
    	
    	if (objPropMap!=null) {
    	     Value nextIdBlock = objPropMap.getProperty(ObjectPropertyName.NEXT_ID_BLOCK_SIZE);
             if (nextIdBlock != null)
             {
            	  blockSize = nextIdBlock.getIntValue();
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
        // Returns an empty BitSet when the property is missing; otherwise only the bit positions
        // named by CoreFieldOptionBitIndex are copied from the stored int, which must unbox from
        // an Integer.
        BitSet bitset = new BitSet();
        if (objPropMap!=null) {
            Value optMask = objPropMap.getProperty(ObjectPropertyName.CORE_FIELDS_OPTION_MASK);
            if (optMask != null) {
                int mask = (int)optMask.getValue();
                for (int i = 0; i < CoreFieldOptionBitIndex.values().length; i++)
                {
                   int index = CoreFieldOptionBitIndex.values()[i].index();
                   // Tests bit index of the stored int, for example mask 5 with index 2 sets that
                   // bit and with index 1 clears it.
                   bitset.set(index, (((1 << index) & mask) != 0));
                }
            }
        }
        return bitset;
    }

    @Override
    public void setCoreFieldsOptionMask(int bitIndex, boolean val) {
        // Reads the current mask, changes one bit and writes the whole int back.
        BitSet bitset = getCoreFieldsOptionMask();
        bitset.set(bitIndex, val);
        int mask = 0;
        // Rebuilds the int from bit positions 0 through n minus one, where n is the number of
        // CoreFieldOptionBitIndex constants, for example n of 3 with only bit 1 set gives 2.
        for (int i = 0; i < CoreFieldOptionBitIndex.values().length; i++) {
            if (bitset.get(i))
                mask |= (1 << i);
        }
        // Creates the property map on first write so the mask can always be stored.
        if (objPropMap==null) objPropMap=new ObjectPropertyMap();
        objPropMap.setProperty(ObjectPropertyName.CORE_FIELDS_OPTION_MASK, new ValueImpl(mask));
    }

    @Override
    public boolean isStatusHistoryDisabled() {
        // Reads the DISABLE_STATUS_HISTORY bit from the core-field option mask.
        BitSet coreFieldsOptionMask = getCoreFieldsOptionMask();
        return coreFieldsOptionMask.get(CoreFieldOptionBitIndex.DISABLE_STATUS_HISTORY.index());
    }

    @Override
    public boolean isStatisticsEnabled() {
        // Statistics are on by default; a stored value of 0 keeps them on and any other value
        // turns them off.
        boolean ret = true;

        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null)
        {
            final Value value = smObjProps.get(ObjectPropertyName.SMOPROP_NO_APP_STATS_LOGGING);
            if(value !=null) {
            	ret = value.getIntValue() == 0 ? true : false;
            }
        }
        return ret; //return true by default
    }
    
    @Override
    public Vui getMatchVui(String vuiLabel, Locale locale, VuiType type, boolean useMasterVui) throws ARException
    {
        // Searches local and parent views together; the static matcher returns null only when
        // there are no views at all, and that case becomes ARException 388 naming the form and its
        // overlay group.
        Vui v = getMatchVui(getVuis(), defaultVui, vuiLabel, locale, type, useMasterVui);
        if (v == null) {
            throw new ARException(2, 388, String.format("%s (Overlay Group %d, args)", this.getName(), this.getOverlayGroupId()));
        }
        return v;
    }

    private static Vui matchVuiInSet(Collection<Vui> vuiSet, String label, String labelExt,
        Locale locale, VuiType matchVuiType)
    {
        // Chooses the isMatchVui overload by which criteria are null and returns the first
        // matching view in the set's order, or null.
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
        // Returns null for no views and the single view, whatever the criteria, when there is only
        // one.
        if ((vuis == null) || (vuis.size() == 0))
        {
            return null;
        }
        // if only one VUI is defined, return that VUI
        if (vuis.size() == 1)
        {
            return vuis.iterator().next();
        }

        // The requested label is split into a base label and an extension, which the later steps
        // match separately.
        String label = VuiImpl.parseVuiLabelForLabel(vuiLabel);
        String labelExt = VuiImpl.parseVuiLabelForLabelExtension(vuiLabel);

        // see if we have an alternate type for this request
        VuiType altType = VuiType.NONE;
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
            // PROGRESSIVE uses itself as the alternate; every other type has no alternate.
            altType = VuiType.PROGRESSIVE;
        }
        Vui matchedVui = null;

        // The comparator fixes the search order; views that it compares as equal collapse into one
        // entry of the set.
        SortedSet<Vui> vuiSet = new TreeSet<>(new VuiComparator());
        vuiSet.addAll(vuis);

        VuiType matchVuiType = type;
        // Two passes: the first with the requested type, the second with WINDOWS as the type while
        // the alternate type stays as computed.
        for (int i = 0; i <= 1;
                i++, matchVuiType = VuiType.WINDOWS) // not web
        {
            // match locale as a master
            if (useMasterVui)
            {
                // With useMasterVui set, a view matching the locale as a master view wins before
                // any label is compared.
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
            // Label with extension under the main type, then under the alternate type.
            if (matchedVui != null) return matchedVui;

            if (altType != VuiType.NONE)
            {
                matchedVui = matchVuiInSet(vuiSet, label, labelExt, locale, altType);
                if (matchedVui != null) return matchedVui;
            }

            // 2. Match for vui using defaultVui (type) or defaultVui (alternate type)
            matchedVui = matchVuiInSet(vuiSet, defaultVui, labelExt, locale, matchVuiType);
            // Falls back to the default view name with the requested extension.
            if (matchedVui != null) return matchedVui;

            if (altType != VuiType.NONE)
            {
                matchedVui = matchVuiInSet(vuiSet, defaultVui, labelExt, locale, altType);
                if (matchedVui != null) return matchedVui;
            }

            // 3. Match for vui using label (type) or label (alternate type)
            matchedVui = matchVuiInSet(vuiSet, label, null, locale, matchVuiType);
            // Label without the extension, main type then alternate.
            if (matchedVui != null) return matchedVui;

            if (altType != VuiType.NONE)
            {
                matchedVui = matchVuiInSet(vuiSet, label, null, locale, altType);
                if (matchedVui != null) return matchedVui;
            }

            // 4. Match for vui using defaultVui (type)
            matchedVui = matchVuiInSet(vuiSet, defaultVui, null, locale, matchVuiType);
            // Default view name without extension under the main type.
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
        // Returns the counter without checking whether that id is free.
        return nextFieldId;
    }

    // get next available id that is used by neither a field nor a vui
    private int getNextUniqueFieldId(boolean updateNextFieldId)
    {
        // Scans upward from the counter until an id is used by neither a field nor a view in the
        // parent chain, for example counter 100 with 100 and 101 taken returns 102.
        int newFieldId = nextFieldId;
        while (newFieldId <= Integer.MAX_VALUE && !isUniqueFieldVuiId(newFieldId))
        {
            newFieldId++;
        }

        if (updateNextFieldId)
        {
            // With updating on, the counter moves one past the returned id, 103 in the example
            // above.
            this.nextFieldId = newFieldId + 1;
        }

        return newFieldId;
    }

    @Override
    public int getNextUniqueFieldId(int nextFieldIdCandidate, Map<Integer, MetadataInfo> overlays)
    {
        // A candidate below the counter is kept when free across base and overlays; otherwise a
        // fresh id is taken from the counter. A candidate at or above the counter is returned
        // unchecked, for example counter 500 and candidate 600 return 600 and set the counter to
        // 601.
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
        // Every tried id consumes the counter, for example counter 10 with 10 taken returns 11 and
        // leaves the counter at 12.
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
        // Unlike the other allocators, this one works inside a fixed range and never changes
        // nextFieldId; a candidate outside the range is treated as 0, so the scan starts at
        // minRange.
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
       // Running past maxRange means every id in the range is taken, which is reported as 0, for
       // example range 100 to 102 with all three used.
       if (newFieldId > maxRange) {
           newFieldId = 0;
       }
       return newFieldId;
       }

    @Override
    public int getNextUniqueAuditFlagFieldId(int nextFieldIdCandidate)
    {
        // Audit flag fields draw their ids from the reserved range between these two ids.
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
        // Shorthand that also advances the counter past the returned id.
        return getNextUniqueFieldId(true);
    }


    @Override
    public boolean isUniqueFieldVuiId(int id)
    {
        // Field and view ids share one id space, so an id is free only when neither map in the
        // chain uses it.
        return (!containsField(id) && !containsVui(id));
    }
    
    public boolean isUniqueFieldVuiIdAcrossBaseAndOverlays(int id, Map<Integer, MetadataInfo> overlays)
    { 	           
    	// Both checks walk the parent chain and the overlay tree.
    	return !isFieldIdUsedByBaseOrOverlay(id, overlays)
    		   && !isVuiIdUsedByBaseOrOverlay(id, overlays);
    }    

    public boolean isUniqueFieldVuiNameAcrossBaseAndOverlays(String name, Map<Integer, MetadataInfo> overlays)
    { 	           
    	// Names must be unused by both fields and views across the base and all overlays.
    	return !isFieldNameUsedByBaseOrOverlay(name, overlays)
    		   && !isVuiNameUsedByBaseOrOverlay(name, overlays);
    }
	
	// The name must be unique among vui names and field names
	public boolean isUniqueFieldVuiName( int id, String name ) {
		// A name is accepted when it is unused or belongs to the same id, for example field 7
		// named "Status" passes (7, "Status") but fails (8, "Status"); lookups include the parent
		// chain.
		boolean stat = true;

		Field field = getField( name );
		if( null != field )
			if( field.getId() != id )
				stat = false;

		if( stat )
		{
			// The view names are checked only when no field already owns the name.
			Vui v = getVui( name );
			if( null != v )
				if( v.getId() != id )
					stat = false;
		}

		return stat;
	}
	

	public boolean isUniqueFieldVuiNameAcrossOverlays(
			int id, String name, Map<Integer, MetadataInfo> overlays) {
		// Same check as isUniqueFieldVuiName, then repeated in each overlay and its own overlays,
		// stopping at the first conflict.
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
		// First rejects a duplicate label, locale and type, then clears a web alias or
		// process-default flag on newVui that another view of the same locale already holds;
		// newVui is changed in place and its web alias must not be null.
		String newLabel = newVui.getLabel();
		Locale newLocale = newVui.getLocale();
		VuiType newType = newVui.getVuiType();

		// The duplicate check covers the parent's views too.
		Map<Integer, Vui> vuis = getUnmodifiableVuis();
		{
			Collection<Vui> vuiList = vuis.values();
			for (Vui v : vuiList) {
				// Another view conflicts only when its label, locale and type all equal the new
				// view's; a null label or locale on the other view never conflicts.
				if (
						(v.getId() != newVui.getId())
						&& (v.getLabel() != null && v.getLabel().equals(newLabel))
						&& (v.getLocale() != null && v.getLocale().equals(newLocale))
						&& (v.getVuiType().equals(newType))
						) {
					// Error 9052 carries the label, locale and type value of the rejected view.
					throw new ARException(2, 9052, newLabel + ":" + newLocale + ":" + newType.value());
				}
			}
		}

		String webAlias = newVui.getWebAlias();
		boolean procVui = newVui.isProcessDefaultVui();
		// The second phase runs only when the new view claims a web alias or the process-default
		// flag.
		if ((webAlias.length() > 0) || procVui) {
			Set<Integer> keyset = vuis.keySet();
			for (Integer integer : keyset) {
				int id = integer;
				Vui v = vuis.get(id);

                if (v.getId() == newVui.getId()) { //skip
                    continue;
                }
                
                // Only views of the same locale can make the new view give up its alias or flag.
                if (!v.isSameVuiLocale(newLocale))//skip
					continue;
                
                            
				//case 1 - if webAlias found, delete it from new vui .
				if (webAlias.length() > 0) {
					// An alias clashes only with a view of a similar view type that has the same
					// alias; the clash removes the alias property from the new view.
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
						// Another process-default view of the same locale takes precedence, so the
						// flag is removed from the new view.
						DisplayProperty[] modifiedVuiDisplayProps = DisplayPropertyUtil.removeProperty(newVui.getDisplayProperties(), DisplayPropertyName.VUI_DEFAULT_PROCESS);						
					newVui.setDisplayProperties(modifiedVuiDisplayProps);
					procVui = false;
			    }
			    
				// Once neither the alias nor the flag is left there is nothing more to check, so
				// the scan ends early.
				if (webAlias.length() == 0 && !procVui)
					return;
			}
		}
	}
	
	public long getNextEntryId() {
		return nextEntryId;
	}
	
	/**
	 * Holds the explicit name or the generated "SH_" name; isSqlSHViewNameNull tells which.
	 */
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

    /**
     * Local views override parent views with the same id; without a parent this is a read-only
     * view of the live local map.
     */
    public Map<Integer, Vui> getUnmodifiableVuis()
    {
        Map<Integer, Vui> returnVuis;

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

    /**
     * Looks in the local map first and then up the parent chain.
     */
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
     * Returns the first local view whose name matches exactly in id order, then searches the
     * parent chain; unlike getField(String), no overlay reference is applied.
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

    /**
     * True when the id is used by a view anywhere in the parent chain.
     */
    public boolean containsVui(int vuiId)
    {
        FormImpl parentForm = (FormImpl)this.parent;
        
        return ((vuis.containsKey(vuiId)) || ((parentForm != null) && (parentForm.containsVui(vuiId))));
    }

    /**
     * Checks this form's chain, then each overlay and its overlays depth-first, stopping at the
     * first hit.
     */
    public boolean isVuiIdUsedByBaseOrOverlay(int vuiId, Map<Integer, MetadataInfo> overlays) {
		boolean used = false;
		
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
    
    /**
     * Sets the view's form id to this form's id and replaces any local view with the same id; no
     * uniqueness check runs here.
     */
    public void addVui(Vui vui)
    {
        ((VuiImpl)vui).setFormId(getId());

        vuis.put(vui.getId(), vui);
    }
    
    /**
     * A values view of the merged read-only map, so it cannot be used to add or remove views.
     */
    public Collection<Vui> getVuis()
    {
        return getUnmodifiableVuis().values();
    }
    
    
    /**
     * Removes from the local map only; field display data and parent views are left alone.
     */
    public void removeVui(int vuiId)
    {
        vuis.remove(vuiId);
    }

    
    /**
     * Tests the form's own overlay property 2, the same rule as removeOverlayField.
     */
    public void removeOverlayVui(int vuiId)
    {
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
        // Null clears both definitions; otherwise the runtime type picks which one is replaced and
        // the other is kept. Unlike setArchiveSourceDef, no renaming happens.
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
        // The name is passed through StrongStringPoolInterner before it is stored.
        this.defaultVui = StrongStringPoolInterner.getInstance().intern(vui);
    }
    
    public void setNextFieldId(int id)
    {
        // Sets the counter without checking whether the id is used; the scanning allocators still
        // skip used ids.
        this.nextFieldId = id;
    }
    
    
    public void setNextEntryId(long nextId)
    {
    	this.nextEntryId = nextId;
    }
    
    public void setSQLSHViewName(String view)
    {
        // Null yields "SH_" plus the current name and sets the flag, for example name "Orders"
        // gives "SH_Orders"; any non-null name clears the flag.
        if (view == null) {
            view = "SH_" + getName();
            sqlSHViewNameNull = true;
        } else {
            sqlSHViewNameNull = false;
        }
        sqlSHView = StrongStringPoolInterner.getInstance().intern(view);
    }

    public void setSQLViewName(String view)
    {
        // Null falls back to the current form name.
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
        // Copies each part of the source form only when the criteria flag for it is set; the name
        // step runs first because setName also resets both view names.
        if (criteria.shouldSetNewName())
        {
            setName(sourceForm.getName());
            setNewName(sourceForm.getNewName());
            // getName now returns the source's name; if the data form name was that name (or
            // unset, since it then defaults to the name), it follows the new name.
            if (getName().equals(getDataFormName())) {
                setDataFormName(sourceForm.getNewName());
            }
        }

        if (criteria.shouldSetGroupList())
        {
            // The source's collection is stored as returned, not copied.
            setPermissions(sourceForm.getPermissions());
        }

		if (criteria.shouldSetAdminGroupList()) {
            // The source's set is stored as returned, not copied.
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

        // The source diary is merged into this form's diary rather than replacing it.
        if (criteria.shouldSetChangeDiary())
            mergeDiary(sourceForm.getDiary());

	    if( criteria.shouldSetPropertyList() ) {
		    // For a form with overlay property 2, a source with overlay property 1 has its
		    // properties inherited by a separate routine; any other source has its maps copied.
		    if( isOverlayPropertySet( 2 ) ) {
			    if( sourceForm.isOverlayPropertySet( 1 ) )
				    inheritObjectPropertiesFromOverlaid( sourceForm );
			    else {
				    // setProperties from the base form.
				    ObjectPropertyMap thisMap = objPropMap;
				    // The old map is kept in thisMap so its overlay properties can be put back
				    // after the copy.
				    ObjectPropertyMap otherMap = sourceForm.getProperties();
				    setProperties( otherMap );
				    modifySMObjectPropertyMap(sourceForm.getServerManagedProperties());

				    // keep this form's overlay properties when the source form lacks them
				    if( thisMap != null && thisMap.keySet().containsAll( ObjectPropertyMap.OVERLAY_PROPS ) ) {
					    // This form's overlay property values come back only when it held all of
					    // them and the source lacks at least one.
					    if( otherMap == null || !( otherMap.keySet().containsAll( ObjectPropertyMap.OVERLAY_PROPS ) ) ) {
						    for( ObjectPropertyName key : ObjectPropertyMap.OVERLAY_PROPS ) {
						    	if( objPropMap == null )
						    		objPropMap = new ObjectPropertyMap();
							    objPropMap.put( key, thisMap.get( key ) );
						    }
					    }
				    }
			    }
		    }
		    else {
			    // Forms without overlay property 2 take the source's object and server-managed
			    // properties directly.
			    setProperties( sourceForm.getProperties() );
			    modifySMObjectPropertyMap(sourceForm.getServerManagedProperties());
		    }
	    }
	    else {
		    // Without a full property copy, overlay forms still replace the non-cumulative search
		    // properties from their overlaid source.
		    if( criteria.shouldSetNonCumulativeFTSProps() && isOverlayPropertySet( 2 ) && sourceForm.isOverlayPropertySet( 1 ) ) {
			    ObjectPropertyMap ftsProps = sourceForm.getFTSNonCumulativeProperties();
			    // Old values are removed first so a property the source no longer has does not
			    // survive.
			    objPropMap.keySet().removeAll( ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS );
			    objPropMap.putAll( ftsProps );
			    // Only the searchable subset of these properties is also copied into the
			    // server-managed properties.
			    ftsProps.keySet().retainAll( ObjectPropertyMap.getSearchableObjPropertyNames() );
			    getServerManagedProperties().putAll( ftsProps );
		    }
	    }

	    // Propagate overlay restriction properties from the source form
	    OverlayUtil.propagateOverlayRestrictionProperties( sourceForm, this );

	    // The default view name is copied as a string; views themselves are handled in
	    // modifyVuiAndFieldDef.
	    if (criteria.shouldSetDefaultVui())
        {
            setDefaultVui(sourceForm.getDefaultVui());
        }

        if (criteria.shouldSetArchiveInfo())
        {
			// In an overlay with OVERWRITTEN other granular type, this form's archive settings are
			// first written into the source's archive definition, which changes the source form.
			if( isOverlayPropertySet( 2 )
			    && sourceForm.isOverlayPropertySet( 1 )
			    && sourceForm.getArchiveSourceDef() != null && archiveSourceDef != null
			    && getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN )
			{
				// Archive time is always carried over; the other settings only when they are
				// non-zero, true or non-empty.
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
	    	
 			// Whether or not settings were carried over, this form then adopts the source's
 			// archive information object.
 			setArchiveInfo(sourceForm.getArchiveInfo());
        }

        if (criteria.shouldsetAssociationsToFollow())
        {
	        // For an overlay with EXTENDED association granularity, the local association map is
	        // kept and only raised to stricter selection types.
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
	        					// The base form must have an entry for every local key, since its
	        					// selection type is read without a null check.
	        					AssociationSelectionType baseSelType = sourceForm.getAssociationsToFollowForType(key).getSelectionType();
	        					// A higher type value on the base replaces the local selection
	        					// type, for example local 1 and base 2 give 2.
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
                // Forms that are not such an overlay take the source's association map directly.
                setAssociationsToFollows(sourceForm.getAssociationsToFollows());
            }
        }

        if (criteria.shouldSetAuditInfo())
        {
        	// In an overlay with OVERWRITTEN other granular type, an enabled local audit turns on
        	// the source's disabled audit before the source's info is adopted.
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
					
					if (currMainFormAuditInfo.isEnable() && !srcMainFormAuditInfo.isEnable())
						srcMainFormAuditInfo.setEnable(currMainFormAuditInfo.isEnable()); //set the Enable 
				}
			}
        	
        	// This form ends up sharing the source's audit info object.
        	setAuditInfo(sourceForm.getAuditInfo());
        }

        // Views and fields are handled last among the structural parts, after properties, archive,
        // associations and audit.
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
	
	/**
	 * Saves field display properties that would be lost, replaces views, restores the saved
	 * properties, drops excess fields under the keep rules and finally copies or modifies the
	 * source's fields.
	 */
	private void modifyVuiAndFieldDef(FormSetCriteria criteria, Form sourceForm) {


		//Collect field display properties which we need to retain but will otherwise get lost
		Map<Integer, VuiFieldDisplayPropertyMap> existingFieldDispprop = null;			
		Map<Integer, Field> sourceFields = sourceForm.getUnmodifiableFields();
		// A copy, because the local field map changes later in this method.
		Set<Integer> existingFieldIds =new HashSet<Integer>( fields.keySet() );
		//fields of the existing form that are not in the source form
		Set<Integer> excessFieldIds = new HashSet<Integer>(fields.keySet());
		
		if (sourceFields != null)
			excessFieldIds.removeAll(sourceFields.keySet());
		
		if (existingFieldIds.size() > 0) {
			existingFieldDispprop = new HashMap<Integer, VuiFieldDisplayPropertyMap>();

			// Includes views from the source's parent chain as well.
			Collection<Vui> newVuis = sourceForm.getVuis();
			// for each vui of the source form
			for (Vui vui : newVuis ) {				
				VuiFieldDisplayPropertyMap existingFieldProps = new VuiFieldDisplayPropertyMap();			
				VuiFieldDisplayPropertyMap allFieldProps = vui.getFieldDisplayProperties();
				
				if(allFieldProps != null){
					// For each local field id, the source view's properties win; when it has none,
					// this form's view with the same id supplies them.
					for (int field : existingFieldIds) {									
						// find associated display properties in new form
						DisplayProperty[] props = allFieldProps.get(field);				
						// if the display properties are in the new form, we will
						// save them
						if (props != null) {
							existingFieldProps.put(field, props);
						// otherwise, they are in our existing form
						} else {						
							Vui existingVui = vuis.get(vui.getId());
							if (existingVui != null){
								VuiFieldDisplayPropertyMap existingAllFieldProps = existingVui.getFieldDisplayProperties();
								DisplayProperty[] existingProps = existingAllFieldProps.get(field);
								if (existingProps != null) {
									existingFieldProps.put(field, existingProps);
								}
							}
						}
					}			
					// Saved per source view id so they can be put back after the views are
					// replaced.
					existingFieldDispprop.put(vui.getId(), existingFieldProps);
				}
			}		
		}
		// see if we need to manage vuis
		if (criteria.shouldSetVuis()) {
			// find vuis in new definition
			Map<Integer, Vui> sourceVuis = sourceForm.getUnmodifiableVuis();
			if (sourceVuis != null && sourceVuis.size() > 0) {
				for (Map.Entry<Integer,Vui> sourceVui: sourceVuis.entrySet()) {
					// A source view that replaces a local view takes over that view's parent
					// definition, so the overlay link survives; the source view object is changed.
					if (vuis.get(sourceVui.getKey()) != null){
						MetadataDefImpl vui = (MetadataDefImpl)vuis.get(sourceVui.getKey());
						if(vui != null){
							MetadataDefImpl parentVui = vui.getParentDef();
							MetadataDefImpl sourceVuiDef = (MetadataDefImpl)sourceVui.getValue();
							sourceVuiDef.setParentDef(parentVui);
						}
					}
				}
			}
			// Clearing first drops views absent from the source; without it, local-only views
			// remain.
			if (criteria.shouldDeleteExcessVuis()) {
				vuis.clear();
			}
			// add in new vuis
			if (sourceVuis != null && sourceVuis.size() > 0) {
				// The source's view objects are stored directly, not cloned.
				vuis.putAll(sourceVuis);
			}
		}

		// see if we need to manage fields
		if (criteria.shouldSetFields()) {
			
			// need to restore display properties if we have them and aren't
			// changing them
			if (!criteria.shouldSetFieldDisplayProps() && existingFieldDispprop != null) {
				// Unless field display properties are being set, the saved properties are written
				// back into the newly stored views.
				for (int vuiId : existingFieldDispprop.keySet()) {
					// if necessary, will put the display props back in place
					// that were originally there
					Vui v = vuis.get(vuiId);
					if (v != null) {
						VuiFieldDisplayPropertyMap map = v
								.getFieldDisplayProperties();
						if (map != null) {
							map.putAll(existingFieldDispprop.get(vuiId));
						}
					}
				}
			}
			// remove excess fields if we're supposed to; some core fields
			// are retained
			if (criteria.shouldDeleteExcessFields() && excessFieldIds.size() > 0) {
					
					// Each excess field is removed unless one of the keep rules below applies.
					for (int excessFieldId : excessFieldIds) {						
						Field existingField = fields.get(excessFieldId);
						// keep fields with a source schema name, and the record id,
						// schema uuid and notifier fields of regular, join, view
						// and vendor forms
						if(existingField.getSourceSchemaName() != null ||
								
								(getFormType() == FormType.REGULAR
								|| getFormType() == FormType.JOIN
								|| getFormType() == FormType.VIEW
								|| getFormType() == FormType.VENDOR)
							
							&& (excessFieldId == ReservedFieldId.RECORD_ID.id() 
								|| excessFieldId == ReservedFieldId.SCHEMA_UUID.id()
								|| excessFieldId == ReservedFieldId.CORE_NOTIFIER_LISTENING.id()))
						 continue;
						
						// The audit info comes from the source form, so the audit and archive core
						// fields survive only when the source is a regular shadow form.
						AuditInfo auditInfo = sourceForm.getAuditInfo();
						// keep the archive and audit core fields when the source form
						// is a regular shadow form
						if( auditInfo != null
								&& auditInfo instanceof ShadowFormAuditInfo 
								&& ((ShadowFormAuditInfo)auditInfo).getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.REGULAR
								&& (excessFieldId == ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()
								|| excessFieldId == ReservedFieldId.ARCHIVE_CREATE_DATE.id() 
								|| excessFieldId == ReservedFieldId.AUDIT_MOD_DATE.id()
								|| excessFieldId == ReservedFieldId.AUDIT_LAST_CHANGED.id()
								|| excessFieldId == ReservedFieldId.AUDIT_ACTION.id()
								|| excessFieldId == ReservedFieldId.AUDIT_USER.id()
								|| excessFieldId == ReservedFieldId.AUDIT_FIELDS_CHANGED.id()
								|| excessFieldId == ReservedFieldId.AUDIT_FORM_NAME.id()
								|| excessFieldId == ReservedFieldId.AUDIT_GUID_FIELD.id()
								|| excessFieldId == ReservedFieldId.AUDIT_RECORD_ID_FIELD.id())
							)
							continue;
						
						
						/*
						 * Keep a join field (other than Request Id) whose overlay
						 * property 2 is set, if the member form field it maps to
						 * has that overlay property set as well.
						 */
						if((excessFieldId != CoreField.REQUEST_ID.id()) && (existingField != null) && existingField.isOverlayPropertySet(2) && existingField.getFieldMap() instanceof JoinFieldMapping) {
							// The PRIMARY index maps to member A and the other index to member B;
							// this form must be a join form for these casts to succeed.
							JoinFieldMapping jm = (JoinFieldMapping)existingField.getFieldMap();
							Form member = ((jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? ((JoinForm)this).getMemberA() : ((JoinForm)this).getMemberB());
							Field sourceField = member.getField(jm.getFieldId());
							// The field is kept when its member-form counterpart also has overlay
							// property 2.
							if (sourceField != null && sourceField.isOverlayPropertySet(2)) {
								continue;
							}
						}

						// No keep rule applied, so the field is dropped from the local map.
						fields.remove(excessFieldId);
					}
			}
			Map<Integer,FieldSetCriteria> setCriteriaForFields = 
				criteria.getFieldSetCriteria();
			// Source fields include the source's parent chain, through getUnmodifiableFields.
			if (sourceFields != null && sourceFields.size() > 0) {
				for (Field field: sourceFields.values()) {
					Field destinationField = fields.get(field.getId());
					// see if we're dealing with this field	
					
					// if we want to and we have an existing field add field updates				 
					if (destinationField != null
							&& setCriteriaForFields != null) { 
						FieldSetCriteria fieldSetCriteria = 
							setCriteriaForFields.get(field.getId());
						// if we don't have field update criteria just set the 
						// field
						if (fieldSetCriteria == null) {
							// An existing field without its own criteria is replaced by the source
							// field.
							copyField(field);
						} else {
							// With field criteria, only the selected parts of the existing field
							// are updated in place.
							destinationField.modifyDef(field,fieldSetCriteria);
						}
					// if we don't have an existing field just set the field
					// unless it has a source schema name that we should
					// ignore
					} else if (destinationField != null || 
							field.getSourceSchemaName() == null) {
						// Reached when no field criteria map exists or the field is new; a new
						// field with a source schema name is skipped.
						copyField(field);
					}
				}
			}
		}
	}
	
	/**
	 * The source field object itself is re-pointed to this form and stored, so both forms share
	 * it.
	 */
	private void copyField(Field field) {
		((FieldImpl)field).setForm(this);
		fields.put(field.getId(), field);
	}
	
	
	@Override
	public Form clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		// Clones with fields and views included; given both masks, it is an overlay clone.
		return clone(extendMask, inheritMask, true);
	}
	
	@Override
	public Form clone(boolean withFieldsVuis) throws CloneNotSupportedException {
		// With no masks this is a plain copy, not an overlay clone.
		return clone(null, null, withFieldsVuis);
	}
	
	public Form clone(Long extendMask, Long inheritMask, boolean withFieldsVuis) throws CloneNotSupportedException
	{
		// An overlay clone is requested by passing both masks; then the permission granular type
		// for those masks decides whether permissions are dropped.
		boolean forOverlay = false;
		boolean permissionInherited = false;
		if (extendMask != null && inheritMask != null) {
			forOverlay = true;
			GranularOverlayType overlayType = getPermissionGranularOverlayType(extendMask, inheritMask);
			permissionInherited = overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED;
		}
		FormImpl parentForm = (FormImpl) parent;
		FormImpl obj = (FormImpl)super.clone(extendMask, inheritMask);
		
		// Entry-list items are cloned one by one into a new list.
		if (getListFields != null) {
			int len = getListFields.size();
			List<EntryListFieldInfo> list = new ArrayList<EntryListFieldInfo>(len);
			for (int i = 0; i < len; i++) {
				list.add(getListFields.get(i).clone());
			}
			obj.setEntryListFieldInfos(list);
		}
		
		if (subAdminGrpList != null) {
			// An overlay that inherits or extends permissions starts with no sub-admin groups of
			// its own.
			if (permissionInherited) {
				obj.subAdminGrpList = null;
			} else {
				cloneSubAdminPermissions(obj);
			}
		}
		
		if (sortInfo != null) {
			int len = sortInfo.size();
			List<SortInfo> list = new ArrayList<SortInfo>(len);
			for (int i = 0; i < len; i++) {
				list.add(sortInfo.get(i).clone());
			}
			obj.setSortInfos(list);
		}
		
		if (indexInfo != null) {
			// An overlay clone starts without indexes.
			if (forOverlay) {
				obj.indexInfo = null;
			} else {
				cloneIndexInfo(obj);
			}
		}
		
		if(associationsToFollows != null) {
			// An overlay clone starts without association rules.
			if (forOverlay) {
				obj.associationsToFollows = null;
			} else {
				cloneAssociationsToFollows(obj);			
			}
		}	
		
	    // setArchiveSourceDef also stamps the clone's name and overlay group onto the cloned
	    // definition.
	    if (archiveSourceDef != null)
        	obj.setArchiveSourceDef(archiveSourceDef.clone());
        	
        if (archiveTargetDef != null)
        	obj.setArchiveTargetDef(archiveTargetDef.clone());
        	
        if (auditInfo != null)
        	obj.setAuditInfo(auditInfo.clone());
        
        
        // a shadow form clone does not keep the web alias of the form name
        if (isShadowForm() && obj.getProperties() != null) {
        	obj. getProperties().remove(ObjectPropertyName.FORM_NAME_WEB_ALIAS);
        }
		
		if (permissions != null) {
			// An overlay that inherits or extends permissions starts with none of its own.
			if (permissionInherited) {
				obj.permissions = null;
			} else {
				clonePermissions(obj);
			}
		}
		
		// Overlay clones and clones without fields and views start with empty maps and no parent.
		if (!forOverlay && withFieldsVuis) {
			cloneFieldsAndVuis(obj);
		} else {
			obj.fields = new TreeMap<Integer, Field>();
			obj.vuis = new TreeMap<Integer, Vui>();
			obj.parent = null;
		}		
		
		if (workflowVariables != null) {
			List<WorkflowVariable> newVariables = new ArrayList<WorkflowVariable>(workflowVariables.size());
			for (WorkflowVariable v: workflowVariables) {
				newVariables.add(v.clone());
			}
			obj.workflowVariables = newVariables;
		}

		if (callGuideNames != null) {
			obj.callGuideNames = new ArrayList<String>(callGuideNames);
		}

		// A plain clone gets a full copy of the parent chain, which also runs setParentDef to link
		// its views and fields.
		if (!forOverlay && parentForm != null) {
			obj.setParentDef(parentForm.cloneParent());
		}
		
		if(confidentialDataInfo != null) {
			// A new ConfidentialDataInfo with the same flag and the same role-permission object.
			obj.confidentialDataInfo = new ConfidentialDataInfo(confidentialDataInfo.isConfidential(), 
					confidentialDataInfo.getFunctionalRoleIdPermissions());
		}
		
		// Runs for every kind of clone, overlay or not.
		cloneFieldInheritance(obj);
		
		return obj;
	}
	
	private void cloneFieldInheritance(Form obj)
			throws CloneNotSupportedException {
		// The flags and the core-field source name are copied as values.
		obj.setCreateEntryAllowed(isCreateEntryAllowed());
		obj.setInheritable(isInheritable());
		obj.setDataShared(isDataShared());
		obj.setCoreFieldInheritanceSourceForm(getCoreFieldInheritanceSourceForm());
		Map<String, FieldInheritanceInfo> sourceFormMap = getFieldInheritanceSourceForms();
		Map<String, FieldInheritanceInfo> clonedSourceFormMap = null;
		// Each inheritance info is cloned; a null map stays null.
		if (sourceFormMap != null) {
			clonedSourceFormMap = new HashMap<String, FieldInheritanceInfo>();
			for (Map.Entry<String, FieldInheritanceInfo> sourceFormEntry : sourceFormMap
					.entrySet()) {
				clonedSourceFormMap.put(sourceFormEntry.getKey(),
						sourceFormEntry.getValue().clone());
			}
		}
		obj.setFieldInheritanceSourceForms(clonedSourceFormMap);

		// getFieldInheritorForms reads from the root of the overlay chain, so the clone stores the
		// root's inheritors in its own field.
		Map<FormLocator, FieldInheritanceInfo> inheritorFormMap = getFieldInheritorForms();
		Map<FormLocator, FieldInheritanceInfo> clonedInheritFormMap = null;
		if (inheritorFormMap != null) {
			clonedInheritFormMap = new HashMap<FormLocator, FieldInheritanceInfo>();
			for (Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormEntry : inheritorFormMap
					.entrySet()) {
				clonedInheritFormMap.put(inheritorFormEntry.getKey(),
						inheritorFormEntry.getValue().clone());
			}
		}
		((FormImpl) obj).inheritorForms = clonedInheritFormMap;
		((FormImpl) obj).dataFormName = dataFormName;

	}
	/**
	 * Each field is cloned and pointed at the new form; views are cloned too, keeping their id
	 * keys.
	 */
	private void cloneFieldsAndVuis(FormImpl obj) throws CloneNotSupportedException {
		// clone fields
		if (fields != null) {
			Map<Integer, Field> newFields = new TreeMap<Integer, Field>();
			Set<Integer> keys = fields.keySet();
			for (Integer k: keys) {
				Field f = (Field) fields.get(k).clone();
				((FieldImpl)f).setForm(obj);
				newFields.put(k.intValue(), f);
			}
			obj.fields = newFields;
		}
		
		// clone vuis
		if (vuis != null) {
			Map<Integer, Vui> newVuis = new TreeMap<Integer, Vui>();
			Set<Integer> keys = vuis.keySet();
			for (Integer k: keys) {
				newVuis.put(k.intValue(), (Vui)vuis.get(k).clone());
			}
			obj.vuis = newVuis;
		}
	}
	
	
	private void clonePermissions(FormImpl obj)
			throws CloneNotSupportedException {
		// permissions
		if (permissions == null) return;
		
		// The copy is an ArrayList of cloned items, not a PermissionCollection.
		int len = permissions.size();
		Collection<PermissionItem<FormPermissionLevel>> newPerms = 
			new ArrayList<PermissionItem<FormPermissionLevel>>(len);
		for (PermissionItem<FormPermissionLevel> p: permissions) {
			newPerms.add(p.clone());
		}
		obj.setPermissions(newPerms);
	}
	
	private void cloneSubAdminPermissions(FormImpl obj) throws CloneNotSupportedException {
		// The copy is a new HashSet holding the same Integer ids.
		if (subAdminGrpList == null) return;
		
		int len = subAdminGrpList.size();
		Set<Integer> list = 
			new HashSet<Integer>(len);
		list.addAll(subAdminGrpList);
		obj.setAdminGrpList(list);
	}
	
	private void cloneIndexInfo(FormImpl obj) throws CloneNotSupportedException {
		// Each IndexInfo is cloned so edits on the copy do not reach this form.
		if (indexInfo != null) {	
			int len = indexInfo.size();
			List<IndexInfo> list = 
				new ArrayList<IndexInfo>(len);
			for(int i=0; i<len; i++) {
				list.add(indexInfo.get(i).clone());
			}
			obj.setIndexInfos(list);
		}
	}
	
	/**
	 * Each non-null entry is cloned; null entries are kept as null under their key.
	 */
	private void cloneAssociationsToFollows(FormImpl obj)
			throws CloneNotSupportedException {
		Map<String,AssociationsToFollow> tmpAssociationsToFollows = getAssociationsToFollows();
		
		if (tmpAssociationsToFollows != null) {
			Map<String,AssociationsToFollow> newAssociationsToFollows = 
			new HashMap<String,AssociationsToFollow>(tmpAssociationsToFollows.size());
			for(String associationsToFollowType: tmpAssociationsToFollows.keySet()){
				if(tmpAssociationsToFollows.get(associationsToFollowType) != null ) {
					newAssociationsToFollows.put(associationsToFollowType, (AssociationsToFollow) tmpAssociationsToFollows.get(associationsToFollowType).clone());
				}else
					newAssociationsToFollows.put(associationsToFollowType, tmpAssociationsToFollows.get(associationsToFollowType));
			}
			obj.setAssociationsToFollows(newAssociationsToFollows);
		}
	}	
	
	
	@Override
	public FormImpl cloneParent() throws CloneNotSupportedException {
		FormImpl parentForm = (FormImpl)parent;
		FormImpl obj = (FormImpl)super.cloneParent();

		cloneFieldsAndVuis(obj);
		clonePermissions(obj);
		cloneSubAdminPermissions(obj);
		cloneIndexInfo(obj);
		cloneAssociationsToFollows(obj);
		
        if (parentForm != null)
        	obj.setParentDef(parentForm.cloneParent());
		return obj;
	}

	/*
	 * Build an archive or audit shadow form from this form
	 */
	@Override
	public Form buildShadowForm(String shadowFormName, int shadowFormId, ShadowForm.Type type, String changedBy, Date changeTime)
			throws ARException {
		// ARCHIVE shadows are regular forms; AUDIT shadows are join forms for a join form and
		// regular forms otherwise; any other type returns null.
		Form shadow = null;
		if (type == ShadowForm.Type.ARCHIVE) {
			shadow = new RegularFormImpl();
		} else if (type == ShadowForm.Type.AUDIT) {
			if (this instanceof JoinForm) {
				shadow = new JoinFormImpl();
			} else {
				shadow = new RegularFormImpl();
			}
		}

		if (shadow == null) {
			return shadow;
		}

		try {
			// Id and name are set before the lists so the shadow's index names use the new id.
			shadow.setId(shadowFormId);
			shadow.setName(shadowFormName);
			shadow.setDefaultVui(this.defaultVui);
			shadow.setHelpText(this.getHelpText());
			shadow.setOwner(this.getOwner());
			shadow.setScope(this.getScope());
			shadow.setLastChangedBy(changedBy);
			shadow.setLastUpdateTime(changeTime);
			// The shadow's entry numbering starts at 1.
			shadow.setNextEntryId(1L);
			// Entry-list, sort and sub-admin settings are copied as new lists and sets of clones.
			if (getListFields != null) {
				int len = getListFields.size();
				List<EntryListFieldInfo> list = new ArrayList<EntryListFieldInfo>(len);
				for (int i = 0; i < len; i++) {
					list.add(getListFields.get(i).clone());
				}
				shadow.setEntryListFieldInfos(list);
			}

			if (this.subAdminGrpList != null) {
				int len = this.subAdminGrpList.size();
				Set<Integer> list = new HashSet<Integer>(len);
				list.addAll(this.subAdminGrpList);
				shadow.setAdminGrpList(list);
			}

			if (this.sortInfo != null) {
				int len = this.sortInfo.size();
				List<SortInfo> list = new ArrayList<SortInfo>(len);
				for (int i = 0; i < len; i++) {
					list.add(this.sortInfo.get(i).clone());
				}
				shadow.setSortInfos(list);
			}

			if (objPropMap != null) {
				ObjectPropertyMap newProps = new ObjectPropertyMap();
				Set<PropertyName> keys = objPropMap.keySet();
				for (PropertyName key : keys) {
					// The web alias, overlay masks, MFS option mask, row-level security settings
					// and non-cumulative search properties are not copied.
					if (key == ObjectPropertyName.FORM_NAME_WEB_ALIAS 
							|| key == ObjectPropertyName.OVERLAY_EXTEND_MASK
							|| key == ObjectPropertyName.OVERLAY_INHERIT_MASK
							|| key == ObjectPropertyName.MFS_OPTION_MASK
							|| key == ObjectPropertyName.RLS_ENABLE_SECURITY_TABLE
							|| key == ObjectPropertyName.RLS_QUAL_ALGORITHM
							|| ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS.contains(key)) {
						continue;
					}
					newProps.put(key, (Value) objPropMap.get(key).clone());
				}
				shadow.setProperties(newProps);

				// disable status history if the shadow is for audit 
				if (type == ShadowForm.Type.AUDIT) {
					shadow.setCoreFieldsOptionMask(Form.CoreFieldOptionBitIndex.DISABLE_STATUS_HISTORY.index(), true);
				}
			}

			SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
			if (smObjProps != null) {
				SMObjectPropertyMap smObjPropsClone = smObjProps.clone();
				// The copied server-managed properties drop the data-export flag.
				smObjPropsClone.remove(ObjectPropertyName.SMOPROP_RX_SHOULD_EXPORT_DATA);
				shadow.setServerManagedProperties(smObjPropsClone);
			}

			if (this.permissions != null) {
				int len = this.permissions.size();
				// Permissions are copied into a HashSet of clones.
				Collection<PermissionItem<FormPermissionLevel>> newPerms = new HashSet<PermissionItem<FormPermissionLevel>>(len);
				for (PermissionItem<FormPermissionLevel> p : this.permissions) {
					newPerms.add(p.clone());
				}
				shadow.setPermissions(newPerms);
			}

			// workflow variables
			if (this.workflowVariables != null) {
				List<WorkflowVariable> newVariables = new ArrayList<WorkflowVariable>(this.workflowVariables.size());
				for (WorkflowVariable v : this.workflowVariables) {
					newVariables.add(v.clone());
				}
				shadow.setVariables(newVariables);
			}

			if (type == ShadowForm.Type.ARCHIVE) {
				// Archive shadows take indexes derived from the full list for overlay forms and
				// from the local list otherwise.
				shadow.setIndexInfos(getIndexInfoForArchiveForm(isOverlayPropertySet(2)));
				if (shadow.getIndexInfos() != null) {
					for (IndexInfo index : shadow.getIndexInfos()) {
						// Names are generated against the shadow's own index list, and the result
						// is checked a second time before being set.
						String indexName = shadow.getUniqueIndexName(index);
						indexName = shadow.getUniqueIndexName(index, indexName);
						index.setIndexName(indexName);
					}
				}
			}

			Collection<Vui> vuis = this.getVuis();
			if (vuis != null) {
				// Shadow views follow the same overlay property rule as addCoreFields: 0 for group
				// 0 and 4 otherwise.
				int overlayGroup = this.getOverlayGroupId();
				int overlayProp = 0;
				if (overlayGroup != 0) {
					overlayProp = 4;
				}
				for (Vui vui : this.getVuis()) {
					Vui shadowVui = (Vui) vui.clone();
					if (type == ShadowForm.Type.ARCHIVE || type == ShadowForm.Type.AUDIT) {
						// The suffix is "_Archive" or "_Audit" depending on the shadow type.
						String suffix = type == ShadowForm.Type.ARCHIVE ? "_Archive" : (type == ShadowForm.Type.AUDIT ? "_Audit" : "");
						// display properties 206 to 209 with a non-empty value get the shadow suffix
						for (DisplayProperty rel : shadowVui.getDisplayProperties()) {
							// Display properties with ids 206 through 209 that hold a non-empty
							// string get the suffix appended, for example "Main" becomes
							// "Main_Archive".
							if (rel.getId() == 206 || rel.getId() == 207
									|| rel.getId() == 208 || rel.getId() == 209) {
								if(rel.getValue() != null && !rel.getValue().getStringValue().isEmpty()) {
									Value value = rel.getValue();
									value.setValue(new String(rel.getValue().getStringValue() + suffix));
									rel.setValue(value);
								}
							}
						}
					}

					shadowVui.setOverlayGroupId(overlayGroup);
					shadowVui.setOverlayProperty(overlayProp);

					// addVui sets the view's form id to the shadow's id.
					shadow.addVui(shadowVui);
				}
			}

			// Regular forms skip this; other kinds get the default view created if it is missing.
			if (this.getFormType() != Form.FormType.REGULAR) {
				shadow.addCoreFields(changedBy, changeTime);
			}

			// All fields, including those from the parent chain, are offered to the shadow.
			shadow.addShadowFields(getUnmodifiableFields(), type, changedBy, changeTime, false);

			return shadow;
		} catch (CloneNotSupportedException ex) {
			// A clone failure becomes ARException 8992 naming the shadow form.
			throw new ARException(2, 8992, shadowFormName + " : " + ex.toString());
		}
	}

	public List<IndexInfo> getIndexInfoForArchiveForm(boolean isCustomArchive) throws CloneNotSupportedException {
		List<IndexInfo> indexesForArchiveForm = null;
		// Custom archives use the overlay-aware list, others only the local list.
		List<IndexInfo> sourceIndexInfo = isCustomArchive ? this.getFullIndexInfos() : this.getIndexInfos();
		if (sourceIndexInfo != null) {
			int len = sourceIndexInfo.size();
			indexesForArchiveForm = new ArrayList<IndexInfo>(len);
			for (int i = 0; i < len; i++) {
				IndexInfo index = sourceIndexInfo.get(i).clone();
				// Archive indexes are never unique, and their names are cleared for the caller to
				// assign.
				index.setIndexName(null);
				index.setUnique(false);
				indexesForArchiveForm.add(index);
			}

			List<IndexInfo> addedIndexes = new ArrayList<IndexInfo>();

			// indexes on entry id or create date are duplicated onto the archive counterparts
			for (IndexInfo info : indexesForArchiveForm) {
				// An index on the entry id or create date also gets a copy that uses the archive
				// counterparts, for example [entry id, F] adds [archive entry id, F]; the original
				// index is kept.
				if (info.getIndexFields().contains(ReservedFieldId.CORE_ENTRY_ID.id())
						|| info.getIndexFields().contains(ReservedFieldId.CORE_CREATE_DATE.id())) {
					IndexInfo duplicateIndex = info.clone();
					duplicateIndex.setUnique(false);
					List<Integer> newList = new ArrayList<Integer>(duplicateIndex.getIndexFields().size());
					for (Integer fieldId : duplicateIndex.getIndexFields()) {
						if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
							newList.add(Integer.valueOf(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()));
						} else if (fieldId == ReservedFieldId.CORE_CREATE_DATE.id()) {
							newList.add(Integer.valueOf(ReservedFieldId.ARCHIVE_CREATE_DATE.id()));
						} else {
							newList.add(fieldId);
						}
					}
					duplicateIndex.setIndexFields(newList);
					addedIndexes.add(duplicateIndex);
				}

			}

			// Duplicates are appended after all the original indexes.
			indexesForArchiveForm.addAll(addedIndexes);
		}
		return indexesForArchiveForm;
	}

	private boolean isShadowSMObjectProperty(SMObjectPropertyMap shadowSMObjectProps, String shadowFormName, Collection<StatusInfo> messages, boolean checkAppOwner) {
		SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
		String shadowAppOwner = shadowSMObjectProps.getAppOwner();
		// An app owner mismatch fails only when checkAppOwner is set or the shadow names an owner,
		// for example owner "X" against an empty shadow owner passes when checkAppOwner is false.
		if (!smObjProps.getAppOwner().equals(shadowAppOwner)
				&& (checkAppOwner || (shadowAppOwner != null && shadowAppOwner.length() > 0))) {

			messages.add(new StatusInfo(1, 8994, shadowFormName));
			return false;
		} else if (smObjProps.getLicenseVersion() != shadowSMObjectProps.getLicenseVersion()) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (!smObjProps.getLicenseDescriptor().equals(shadowSMObjectProps.getLicenseDescriptor())) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (!smObjProps.getAppPlatformLicenseDescriptor()
				.equals(shadowSMObjectProps.getAppPlatformLicenseDescriptor())) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (smObjProps.getAppAuthorType() != shadowSMObjectProps.getAppAuthorType()) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		} else if (smObjProps.isLicensable() != shadowSMObjectProps.isLicensable()) {
			messages.add(new StatusInfo(1, 8999, shadowFormName));
			return false;
		}

		return true;
	}

	/**
	 * Checks whether the candidate form can serve as the audit shadow form of this form.
	 */
	@Override
	public boolean isMyAuditShadowForm(CallContext context, Form shadowCandidate, String oldShadowFormName, Collection<StatusInfo> messages, boolean checkAppOwner) {
		// Each failed check adds a status message and returns false at once, except the vendor
		// field-name check, which collects messages before deciding.
		if (shadowCandidate == null) {
			messages.add(new StatusInfo(1, 8999, ""));
			return false;
		} else {
			String shadowFormName = shadowCandidate.getName();
			AuditInfo auditInfo = this.getAuditInfo();

			// Only a form with main-form audit info can own an audit shadow.
			if (!(auditInfo instanceof MainFormAuditInfo)) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) auditInfo;
			auditInfo = shadowCandidate.getAuditInfo();

			// A candidate without audit info is allowed; one with a non-shadow audit info is not.
			if (auditInfo != null && !(auditInfo instanceof ShadowFormAuditInfo)) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) auditInfo;
			AuditStyle style = mainFormAuditInfo.getAuditStyle();

			// Form-style auditing checks licensing, the shadow's main-form name, form kind,
			// required fields and field compatibility.
			if (style == AuditStyle.AUDIT_FORM) {
				SMObjectPropertyMap shadowSMObjectProps = shadowCandidate.getServerManagedProperties();

				if (!isShadowSMObjectProperty(shadowSMObjectProps, shadowFormName, messages, checkAppOwner)) {
					return false;
				}

				if (shadowAuditInfo != null && !(shadowAuditInfo instanceof RegularShadowFormAuditInfo)) {
					messages.add(new StatusInfo(1, 8999, shadowFormName));
					return false;
				} else if (shadowAuditInfo != null) {
					String srcFrmName = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();
					// A shadow already tied to another main form fails with 9926; an empty or null
					// name is accepted.
					if (srcFrmName != null && srcFrmName.length() > 0 && !srcFrmName.equals(this.getName())) {
						messages.add(new StatusInfo(2, 9926, shadowFormName));
						return false;
					}
				}

				// A join form needs a join shadow, every other form kind needs a regular shadow.
				if (this.getFormType() == Form.FormType.JOIN) {
					if (shadowCandidate.getFormType() != Form.FormType.JOIN) {
						messages.add(new StatusInfo(1, 8999, shadowFormName));
						return false;
					}
				} else {
					if (shadowCandidate.getFormType() != Form.FormType.REGULAR) {
						messages.add(new StatusInfo(1, 8999, shadowFormName));
						return false;
					}
				}

				// Action, user, audit date and join key fields must exist in every form-style
				// audit shadow.
				if (!shadowCandidate.containsField(AuditField.ACTION.id())
						|| !shadowCandidate.containsField(AuditField.USER.id())
						|| !shadowCandidate.containsField(AuditField.AUDIT_DATE.id())
						|| !shadowCandidate.containsField(AuditField.JOIN_KEY.id())) {
					messages.add(new StatusInfo(2, 9925, shadowFormName));
					return false;
				}

				// Regular shadows also need the original request id and fields-changed fields.
				if (shadowCandidate.getFormType() == Form.FormType.REGULAR) {
					if (!shadowCandidate.containsField(AuditField.ORIG_REQUEST_ID.id())
							|| !shadowCandidate.containsField(AuditField.FIELDS_CHANGED.id())) {
						messages.add(new StatusInfo(1, 9925, shadowFormName));
						return false;
					}
				}

				// Only this form's local fields are checked; the shadow's fields include its
				// parent chain.
				Set<Integer> keyset = this.fields.keySet();
				Map<Integer, Field> shadowFields = shadowCandidate.getUnmodifiableFields();
				boolean fieldNameIdNotMatch = false;

				for (Integer fieldId : keyset) {
					Field f = this.fields.get(fieldId);

					// for vendor forms, a field name must not map to a different reserved core field id in the shadow form
					if (this instanceof VendorForm) {
						String fieldName = f.getName();

						Field shadowField = shadowCandidate.getField(fieldName);
						// A name that maps to a different id, where either id is a reserved core
						// field id, is reported with 392 and remembered.
						if (shadowField != null && (shadowField.getId() != f.getId())
								&& ((CoreField.isReservedCoreFieldId(fieldId) || CoreField.isReservedCoreFieldId(shadowField.getId())))) {
							messages.add(new StatusInfo(1, 392, fieldName));
							fieldNameIdNotMatch = true;
						}
					}

					// Only ids above 536870911 with a shadow data type are compared against the
					// shadow.
					if (f.isShadowDataType() && fieldId.intValue() > 536870911) {
						// In different overlay groups, only fields with overlay property 2 must
						// match, and a missing field is allowed when it is about to be created.
						if (shadowCandidate.getOverlayGroupId() != this.getOverlayGroupId()) {
							// Audit is not overlay then base form may be overlay and shadow form may be part of it.
							// It is ok if user field do not exist in shadow form. But if exist, it must match with base field
							if (f.isOverlayPropertySet(2)) {
								Field shadowFld = shadowFields.get(fieldId);
								if (shadowFld == null) {
									// the field is about to be created in the shadow form
									if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
										continue;
									}
									messages.add(new StatusInfo(1, 9929, shadowFormName));
									return false;
								} else if (shadowFld.getDataType() != f.getDataType()) {
									messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
									return false;
								}
							}
						} else {
							// Base form and audit form are part of same overlay chain.
							// it is not ok if user field do not exist in shadow form.
							Field shadowFld = shadowFields.get(fieldId);
							if (shadowFld == null && context.isAuditOverlayCreated()) {
								// skip the field when the audit overlay was created automatically
								continue;
							} else if (shadowFld == null) {
								// the field is about to be created in the shadow form
								if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
									continue;
								}
								messages.add(new StatusInfo(1, 9929, shadowFormName));
								return false;
							} else if (shadowFld.getDataType() != f.getDataType()
									|| (!(context.getShadowFieldsToModify() != null && context.getShadowFieldsToModify().contains(fieldId))
											// check field limit only if field is not modified but exists
											&& (f instanceof DataField && !((DataField) shadowFld).equalFieldLimit((DataField) f, true)))) {
								messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
								return false;
							}
						}
					}
				}

				// Vendor name mismatches fail only when there is no earlier shadow name or it
				// names another form; blank counts as none.
				if (fieldNameIdNotMatch && (oldShadowFormName == null || oldShadowFormName.isBlank() || !oldShadowFormName.equals(shadowFormName))) {
					return false;
				}

			} else if (style == AuditStyle.AUDIT_LOG) {
				// Log-style auditing needs a regular shadow with log shadow info, or none, and all
				// seven log fields.
				if (shadowAuditInfo != null && !(shadowAuditInfo instanceof LogShadowFormAuditInfo)) {
					messages.add(new StatusInfo(1, 8999, shadowFormName));
					return false;
				}

				if (shadowCandidate.getFormType() != Form.FormType.REGULAR) {
					messages.add(new StatusInfo(1, 8999, shadowFormName));
					return false;
				}

				if (!shadowCandidate.containsField(AuditField.ORIG_REQUEST_ID.id())
						|| !shadowCandidate.containsField(AuditField.ACTION.id())
						|| !shadowCandidate.containsField(AuditField.USER.id())
						|| !shadowCandidate.containsField(AuditField.AUDIT_DATE.id())
						|| !shadowCandidate.containsField(AuditField.FIELDS_CHANGED.id())
						|| !shadowCandidate.containsField(AuditField.FORM_NAME.id())
						|| !shadowCandidate.containsField(AuditField.LOG.id())) {
					messages.add(new StatusInfo(1, 9925, shadowFormName));
					return false;
				}
			}
		}

		// Audit styles other than form and log pass without further checks.
		return true;
	}

	/**
	 * Checks whether the candidate form can serve as the archive shadow form of this form.
	 */
	@Override
	public boolean isMyArchiveShadowForm(CallContext context, Form shadowCandidate, Collection<StatusInfo> messages, boolean checkAppOwner) {
		if (shadowCandidate == null) {
			messages.add(new StatusInfo(1, 8999, ""));
			return false;
		} else {
			String shadowFormName = shadowCandidate.getName();
			// Archive shadows must be regular forms.
			if (shadowCandidate.getFormType() != Form.FormType.REGULAR) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			// A form that inherits fields from other forms cannot be an archive shadow.
			if (shadowCandidate.isInheritingFieldsFromOtherForms()) {
				messages.add(new StatusInfo(1, 8999,
						shadowFormName + " is inheriting fields from other forms and that is not allowed."));
				return false;
			}

			SMObjectPropertyMap shadowSMObjectProps = shadowCandidate.getServerManagedProperties();

			if (!isShadowSMObjectProperty(shadowSMObjectProps, shadowFormName, messages, checkAppOwner)) {
				return false;
			}

			// This form must have an archive source definition.
			if (this.getArchiveSourceDef() == null) {
				messages.add(new StatusInfo(1, 8999, shadowFormName));
				return false;
			}

			ArchiveTargetDef shadowArchiveInfo = shadowCandidate.getArchiveTargetDef();
			if (shadowArchiveInfo != null) {
				String srcFrmName = shadowArchiveInfo.getSourceForm();
				// A shadow already tied to another source form fails with 9926.
				if (srcFrmName != null && srcFrmName.length() > 0 && !srcFrmName.equals(this.getName())) {
					messages.add(new StatusInfo(2, 9926, shadowFormName));
					return false;
				}
			}

			// The original create-date and request-id archive fields must exist.
			if (!shadowCandidate.containsField(ArchiveField.ORIG_CREATE_DATE.id())
					|| !shadowCandidate.containsField(ArchiveField.ORIG_REQUEST_ID.id())) {

				messages.add(new StatusInfo(2, 9925, shadowFormName));
				return false;
			}

			Set<Integer> keyset = this.fields.keySet();
			Map<Integer, Field> shadowFields = shadowCandidate.getUnmodifiableFields();
			for (Integer fieldId : keyset) {
				Field f = this.fields.get(fieldId);
				// Field compatibility follows the same rules as the audit check, using the archive
				// overlay flag.
				if (f.isShadowDataType() && fieldId.intValue() > 536870911) {
					if (shadowCandidate.getOverlayGroupId() != this.getOverlayGroupId()) {
						// Archive form is not overlay then base form may be overlay and shadow form may be part of it.
						// It is ok if user field do not exist in shadow form. But if exist, it must match with base field
						if (f.isOverlayPropertySet(2)) {
							Field shadowFld = shadowFields.get(fieldId);
							if (shadowFld == null) {
								// the field is about to be created in the shadow form
								if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
									continue;
								}
								messages.add(new StatusInfo(1, 9929, shadowFormName));
								return false;
							} else if (shadowFld.getDataType() != f.getDataType()) {
								messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
								return false;
							}
						}
					} else {
						// Base form and archive form are part of same overlay chain.
						// it is not ok if user field do not exist in shadow form.
						Field shadowFld = shadowFields.get(fieldId);
						if (shadowFld == null && context.isArchiveOverlayCreated()) {
							// skip the field when the archive overlay was created automatically
							continue;
						} else if (shadowFld == null) {
							// the field is about to be created in the shadow form
							if (context.getShadowFieldsToCreate() != null && context.getShadowFieldsToCreate().contains(fieldId)) {
								continue;
							}
							messages.add(new StatusInfo(2, 9929, shadowFormName));
							return false;
						} else if (shadowFld.getDataType() != f.getDataType()
								|| (!(context.getShadowFieldsToModify() != null && context.getShadowFieldsToModify().contains(fieldId))
										// check field limit only if field is not modified but exists
										&& (f instanceof DataField && !((DataField) shadowFld).equalFieldLimit((DataField) f, true)))) {
							messages.add(new StatusInfo(1, 9928, shadowFormName + ", field id : " + fieldId));
							return false;
						}
					}
				}
			}
		}

		return true;
	}

    @Override
    public boolean isParentArchiveShadowForm() {
        // Tests the immediate parent only; no parent means false.
        FormImpl parentForm = (FormImpl) parent;
        if (parentForm != null) {
            return parentForm.isArchiveShadowForm();
        }
        return false;
    }

    @Override
    public boolean isParentAuditShadowForm() {
        FormImpl parentForm = (FormImpl) parent;
        if (parentForm != null) {
            return parentForm.isAuditShadowForm();
        }
        return false;
    }

    @Override
    public boolean isArchiveShadowForm() {
        // Having a target definition is what marks an archive shadow.
        return archiveTargetDef != null;
    }

    @Override
    public boolean isAuditShadowForm() {
        // Both regular and log shadow types count as audit shadows.
        if (auditInfo != null && auditInfo instanceof ShadowFormAuditInfo) {
            ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo)auditInfo;
            ShadowFormAuditInfo.ShadowFormType type = shadowAuditInfo.getShadowFormType();
            if (type == ShadowFormAuditInfo.ShadowFormType.REGULAR || type == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLogAuditShadowForm() {
        if (auditInfo != null && auditInfo instanceof ShadowFormAuditInfo) {
            ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo)auditInfo;
            ShadowFormAuditInfo.ShadowFormType type = shadowAuditInfo.getShadowFormType();
            if (type == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRegularAuditShadowForm() {
        if (auditInfo != null && auditInfo instanceof ShadowFormAuditInfo) {
            ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo)auditInfo;
            ShadowFormAuditInfo.ShadowFormType type = shadowAuditInfo.getShadowFormType();
            if (type == ShadowFormAuditInfo.ShadowFormType.REGULAR) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRecordType() {
        // Only the presence of the record-type property matters, not its value.
        SMObjectPropertyMap map = getServerManagedProperties();
        if (map != null) {
            Value value = map.get(ObjectPropertyName.SMOPROP_RECORD_TYPE);
            if (value != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCognitiveSearchEnabled() {
        boolean isCognitiveSearchEnabled = false;
        SMObjectPropertyMap map = getServerManagedProperties();
        if (map != null) {
            Value enableCognitiveSearch = map.get(ObjectPropertyName.SMOPROP_RX_ENABLE_COGNITIVE_SEARCH);
            // Only a stored value of 1 turns cognitive search on.
            if(enableCognitiveSearch != null && enableCognitiveSearch.getIntValue() == 1){
                isCognitiveSearchEnabled = true;
            }
        }
        return isCognitiveSearchEnabled;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isShadowForm() {
        // True for an archive or an audit shadow form.
        return (this.isArchiveShadowForm() || this.isAuditShadowForm());
    }

    @Override
    public boolean hasArchiveShadowForm() {
        // Needs a source definition that archives to a form.
        ArchiveSourceDef archive = getArchiveSourceDef();
        return (archive != null && archive.doesArchiveToForm());
    }

    @Override
    public boolean hasAuditShadowForm() {
        // Needs main-form audit info that audits to a form.
        AuditInfo audit = getAuditInfo();
        return (audit != null && audit instanceof MainFormAuditInfo &&
            ((MainFormAuditInfo) audit).doesAuditToForm());
    }

    @Override
    public boolean hasRegularAuditShadowForm() {
        // Form-style auditing on a main form.
        AuditInfo audit = getAuditInfo();
        return (audit != null && audit instanceof MainFormAuditInfo && 
                ((MainFormAuditInfo) audit).getAuditStyle() == AuditStyle.AUDIT_FORM);
    }

    @Override
    public boolean hasLogAuditShadowForm() {
        // Log-style auditing on a main form.
        AuditInfo audit = getAuditInfo();
        return (audit != null && audit instanceof MainFormAuditInfo && 
                ((MainFormAuditInfo) audit).getAuditStyle() == AuditStyle.AUDIT_LOG);
    }

    @Override
    public List<String> getFilterCallGuideNames() {
        return callGuideNames;
    }

    @Override
    public void setFilterCallGuideNames(List<String> callGuideNames) {
        this.callGuideNames = callGuideNames;
    }

    @Override
    public boolean isAuditEnabled() {
        // Shadow forms and forms without main-form audit info report false.
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo instanceof MainFormAuditInfo) {
            return ((MainFormAuditInfo) auditInfo).isEnable();
        }
        return false;
    }

    @Override
    public AuditStyle getAuditStyle() {
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo instanceof MainFormAuditInfo) {
            return ((MainFormAuditInfo) auditInfo).getAuditStyle();
        }
        return null;
    }

    @Override
    public AuditOnlyChange getAuditMask() {
        // Returns AUDIT_DEFAULT when there is no main-form audit info.
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo instanceof MainFormAuditInfo) {
            return AuditOnlyChange.getEnum(((MainFormAuditInfo) auditInfo).getAuditMask());
        }
        return AuditOnlyChange.AUDIT_DEFAULT;
    }

    @Override
    public AuditTargetDef getAuditTarget() {
        // Log style gives a log target and form style a like-id target, both built with
        // getAuditTargetElements, which is null at this level.
        AuditInfo auditInfo = getAuditInfo();
        if (auditInfo != null && auditInfo instanceof MainFormAuditInfo) {
            if (AuditStyle.AUDIT_LOG.equals(getAuditStyle())) {
                return new LogAuditTargetDefImpl(getAuditTargetElements(),
                    ((MainFormAuditInfo) auditInfo).getAuditDest());
            }
            if (AuditStyle.AUDIT_FORM.equals(getAuditStyle())) {
                return new LikeIdAuditTargetDefImpl(getAuditTargetElements(),
                    ((MainFormAuditInfo) auditInfo).getAuditDest());
            }
        }
        return null;
    }

    @Override
    public List<AuditSourceElement> getAuditableElements() {
        // Uses all fields including the parent chain; only data fields that are not display-only
        // and audit on change are listed, without targets.
        List<AuditSourceElement> auditableElements = new ArrayList<AuditSourceElement>();
        Map<Integer, Field> fields = getUnmodifiableFields();
        Set<Integer> keyset = fields.keySet();
        for (int fid : keyset) {
            Field field = fields.get(fid);
            if ((field instanceof DataField) 
                    && field.getFieldOption() != Field.FieldOption.DISPLAY
                    && field.doesAuditOnChange()) {
                AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), fid, field.getName(), null);
                auditableElements.add(auditSourceElement);
            }
        }

        return auditableElements;
    }

    @Override
    public List<AuditSourceElement> getCopyableElements() {
        // Only form and log audit styles produce entries; other styles give an empty list.
        List<AuditSourceElement> copyableElements = new ArrayList<AuditSourceElement>();
        Map<Integer, Field> fields = getUnmodifiableFields();
        AuditStyle style = getAuditStyle();
        Set<Integer> keyset = fields.keySet();
        for (int fid : keyset) {
            Field field = fields.get(fid);
            BitSet bitSet = field.getAuditOption();

            if (style != null && (style.equals(AuditStyle.AUDIT_FORM) || style.equals(AuditStyle.AUDIT_LOG))) {
                // For form-style audits, submitter, short description, status, assigned-to,
                // dynamic access, GUID and record id fields are always copied without a target.
                if (style.equals(AuditStyle.AUDIT_FORM) && (
                    // copy some fields to audit form regardless of the audit option bits
                    (fid == ReservedFieldId.CORE_SUBMITTER.id()) ||
                    (fid == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) ||
                    (fid == ReservedFieldId.CORE_STATUS.id()) ||
                    (fid == ReservedFieldId.CORE_ASSIGNED_TO.id()) || ReservedFieldId.isDynamicAccessField(fid) ||
                    (ReservedFieldId.GUID.id() == fid) || (ReservedFieldId.RECORD_ID.id() == fid))) {
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       null);
                    copyableElements.add(auditSourceElement);
                }
                // bit flag for audit key overrides default logic
                else if ((bitSet != null) && bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value()) &&
                         bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
                    AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR,
                                                                                       ReservedFieldId.AUDIT_LOG_KEY3.id());
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       auditTargetElement);
                    copyableElements.add(auditSourceElement);
                } else if ((bitSet != null) && bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
                    AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR,
                                                                                       ReservedFieldId.AUDIT_LOG_KEY1.id());
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       auditTargetElement);
                    copyableElements.add(auditSourceElement);
                } else if ((bitSet != null) && bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
                    AuditTargetElement auditTargetElement = new AuditTargetElementImpl(DataType.CHAR,
                                                                                       ReservedFieldId.AUDIT_LOG_KEY2.id());
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(),
                                                                                       fid,
                                                                                       field.getName(),
                                                                                       auditTargetElement);
                    copyableElements.add(auditSourceElement);
                } else if (field.doesAuditAlways()) {
                    AuditSourceElement auditSourceElement = new AuditSourceElementImpl(field.getDataType(), 
                        fid, field.getName(), null);
                    copyableElements.add(auditSourceElement);
                }
            }
        }
        return copyableElements;
    }

    /**
     * Returns null by default.
     */
    @Override
    public List<AuditTargetElement> getAuditTargetElements() {
        // Returns null at this level.
        return null;
    }

    @Override
    public ArchiveTargetDef getArchiveTargetDef() {
        return archiveTargetDef;
    }

    @Override
    public ArchiveSourceDef getArchiveSourceDef() {
        return archiveSourceDef;
    }

    public List<ArchiveTargetElement> getArchiveTargetElements() {
        // Returns null at this level.
        return null;
    }

    @Override
    public List<ArchiveSourceElement> getArchiveSourceElements() {
        // Returns null when there is no source definition or every field is excluded by the
        // archive style.
        ArrayList<ArchiveSourceElement> archiveSourceElements = null;
        ArchiveSourceElement archiveSourceElement = null;

        ArchiveSourceDef mainformArchiveInfo = getArchiveSourceDef();
        if (mainformArchiveInfo != null) {
            ArchiveStyle archiveStyle = mainformArchiveInfo.getArchiveStyle();
            Map<Integer, Field> fields = getUnmodifiableFields();
            Set<Integer> keyset = fields.keySet();
            for (int fid : keyset) {
                Field field = fields.get(fid);

                // Attachment and diary fields are skipped when the archive style excludes them.
                if (archiveStyle.shouldExcludeAttachmentFields() && field.getDataType() == DataType.ATTACHMENT) {
                    continue;
                }

                if (archiveStyle.shouldExcludeDiaryFields() && field.getDataType() == DataType.DIARY) {
                    continue;
                }

                if (archiveSourceElements == null) {
                    archiveSourceElements = new ArrayList<ArchiveSourceElement>();
                }

                // Each element has a null first argument and the field's data type and id.
                archiveSourceElement = new ArchiveSourceElementImpl(null, field.getDataType(), fid);
                archiveSourceElements.add(archiveSourceElement);
            }
        }

        return archiveSourceElements;
    }

    @Override
    public void setInheritedPermissions(Collection<PermissionItem<FormPermissionLevel>> inheritedPermissions) {
        // Stores the caller's collection without copying.
        this.inheritedPermissions = inheritedPermissions;
    }

    @Override
    public Collection<PermissionItem<FormPermissionLevel>> getInheritedPermissions() {
        return inheritedPermissions;
    }

    @Override
    public Collection<PermissionItem<FormPermissionLevel>> getCompletePermissions() {
        // Combines the overlay-aware permissions with the inherited ones.
        return getCompletePermissions(getFullPermissions(), getInheritedPermissions());
    }

    @Override
    public String getDynamicGroupToAncestorProp() {
        // Returns the raw string value, or null when the property map or property is missing.
        if (objPropMap != null) {
            Value dynProp = objPropMap.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_INHERITED);
            if (dynProp != null) {
                return (String) dynProp.getValue();
            }
        }
        return null;
    }

    @Override
    public String getDynamicGroupToDescendantProp() {
        if (objPropMap != null) {
            Value dynProp = objPropMap.getProperty(ObjectPropertyName.DYNAMIC_HG_PERM_DESCENDED);
            if (dynProp != null) {
                return (String) dynProp.getValue();
            }
        }
        return null;
    }

    @Override
    public int getMaxEntriesProp() {
        // Returns -1 when the property is missing or negative, for example a stored -3 gives -1
        // and 500 gives 500.
        int maxEntries = -1;
        ObjectPropertyMap formProperties = getProperties();
        Value property = null;
        if ((formProperties != null)) {
            property = formProperties.getProperty(ObjectPropertyName.MAX_ENTRIES_FORM);
        }
        if ((property != null) && (property.getIntValue() >= 0)) {
            maxEntries = property.getIntValue();
        }
        return maxEntries;
    }

    
    @Override
    public Integer getFormMaxAttachSize() {
        // Returns null when the property is missing or negative.
        Integer maxAttachmentSize = null;
        ObjectPropertyMap formProperties = getProperties();
        Value property = null;
        if ((formProperties != null)) {
            property = formProperties.getProperty(ObjectPropertyName.FORM_MAX_ATTACHMENT_SIZE);
        }
        if ((property != null) && (property.getIntValue() >= 0)) {
            maxAttachmentSize = property.getIntValue();
        }
        return maxAttachmentSize;
    }


    @Override
    public boolean hasMaxEntriesProp() {
        // True when a non-negative max-entries value is stored.
        return getMaxEntriesProp() >= 0;
    }

    @Override
    public boolean getStaticGroupProp() {
        // With a property map, only a stored 1 means true; without a map, the inherited backup
        // flag is returned.
        ObjectPropertyMap objProps = getProperties();
        if (objProps != null) {
            Value dynProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
            if (dynProp != null && dynProp.getIntValue() == 1) {
                return true;
            } else {
                return false;
            }
        }
        return backupStaticPermissionEnabled;
    }
    @Override
    public FormLocator getMetadataDefLocator() {
        // The locator is created on first use from the current name, id and group and reused
        // afterwards; this method does not refresh it.
        if (locator == null) {
            locator = new FormLocatorImpl(getName(), getId(),getOverlayGroupId());            
        }
        return (FormLocator)locator;
    }

    @Override
    public String getLicenseDescriptor() {
        // Null when there are no server-managed properties.
        String licenseDescriptor = null;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            licenseDescriptor = smObjProps.getLicenseDescriptor();
        }
        return licenseDescriptor;
    }
    @Override
    public int getAppAuthorType() {
        // 0 when there are no server-managed properties.
        int appAuthorType = 0;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            appAuthorType = smObjProps.getAppAuthorType();
        }
        return appAuthorType;
    }
    @Override
    public boolean isEndUserLicenseEnforced() {
        // Enforced by default when there are no server-managed properties.
        boolean endUserLicenseEnforced = true;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            endUserLicenseEnforced = smObjProps.isEndUserLicensingEnforced();
        }
        return endUserLicenseEnforced;
    }

    @Override
    public boolean isLicensable() {
        // False when there are no server-managed properties.
        boolean isUserLicensed = false;
        SMObjectPropertyMap smObjProps = getServerManagedProperties();
        if (smObjProps != null) {
            return smObjProps.isLicensable();
        }
        return isUserLicensed;    
    }

    @Override
    public Integer getAppLicensingErrorInfo() {
        return appLicenseErrorInfo;
    }

    @Override
    public void setAppLicensingErrorInfo(Integer info) {
        appLicenseErrorInfo = info;
    }

        /**
         * @param fieldId
         * @return display properties of the field, keyed by vui id
         */
        @Override
        public FieldDisplayPropertyMap getDisplayInstance(int fieldId){
            // Maps each view id, across local and parent views, to the field's display properties;
            // views without properties for the field are left out.
            FieldDisplayPropertyMap dpropMap = null;
            dpropMap = buildFieldDispPropMap(fieldId, getUnmodifiableVuis().values());
            return dpropMap;
        }

        @Override
        public DisplayPropertyMap getDisplayInstance(int vuiId, int fieldId) {
            DisplayPropertyMap dProp = null;

            // View id 0 means the default view.
            if (vuiId == 0) {
                vuiId = getDefaultVuiId();
            }
            // Only local views are looked up, so a view held only by the parent gives null.
            Vui v = vuis.get(vuiId);
            if (v != null) {
                dProp = buildDisplayInstanceMap(v, fieldId);
            }
            return dProp;
        }

        private DisplayPropertyMap buildDisplayInstanceMap(Vui v, int fieldId){
            // validate for runtime modifications
            VuiFieldDisplayPropertyMap fieldDisplayProps = v.getFieldDisplayProperties();
            // Reading can change the view: in an overlay view, a field missing from the view's
            // change list and without overlay property 4 loses its display properties.
            if(v.isOverlayPropertySet(2) && fieldDisplayProps.containsKey(fieldId)){
                // if the field is not part of the runtime change list and is not an overlay itself,
                // drop its display info from the vui
               try {
                    List<Integer> changedFieldIds = v.getVuiOverlayChangedFieldList();
                    if(changedFieldIds != null && !changedFieldIds.contains(fieldId)){
                        Field field = getField(fieldId);
                        if(field!=null && !field.isOverlayPropertySet(4))
                            v.removeFieldDisplayProp(fieldId);
                    }
                } catch (ARException e) {
				}
            }

            DisplayPropertyMap dpropMap = null;     
            // Null when the view holds no display properties for the field.
            DisplayProperty[] fdprop = v.getDisplayPropertyForField(fieldId);
            if (fdprop != null) {
                dpropMap = DisplayPropertyUtil.toMap(fdprop);        
             }
            return dpropMap;
        }

    private FieldDisplayPropertyMap buildFieldDispPropMap(int fieldId, Collection<Vui> vuiValues){
        FieldDisplayPropertyMap dpropMap = new FieldDisplayPropertyMap();
        for (Vui v : vuiValues) {
            int vid = v.getId();
            DisplayPropertyMap fdMap = buildDisplayInstanceMap(v, fieldId);                    
            if(fdMap!=null) 
                dpropMap.put(vid, fdMap);
        }
        return dpropMap;
    }

    @Override
    public void setDisplayInstance(Field field, FieldDisplayPropertyMap fdProps){
        // Updates local views only; an empty property map or no views leaves everything unchanged.
        if (fdProps != null && !vuis.isEmpty()) {
            int fieldId = field.getId();
            for (Vui vui : vuis.values()){
                // overlay vui with a non-overlay field: only update it if the field
                // is in the vui's runtime change list
                if(vui.isOverlayPropertySet(2) && !field.isOverlayPropertySet(4)){
                    try {
                        List<Integer> changedFields = vui.getVuiOverlayChangedFieldList();
                        if(changedFields!=null && !changedFields.contains(fieldId)){
                            continue; // continue to next vui object
                        }    
                    } catch (ARException ex) {
                        continue;
                    }                    
                }
                DisplayPropertyMap dProps = fdProps.get(vui.getId());
                // A view with no entry loses the field's display properties, for example entries
                // {10: map} with views 10 and 20 set view 10 and clear view 20.
                if(dProps==null){
                    vui.removeFieldDisplayProp(fieldId);
                    continue;
                }

                vui.setDisplayPropertyForField(fieldId, DisplayPropertyUtil.toArray(dProps));
            }
        }
    }

	@Override
	public int hashCode() {
		// Accumulates with prime 31 in a long and truncates to int at the end; it uses a subset of
		// what equals compares, so equal forms get equal hashes.
		final int prime = 31;
		long result = super.hashCode();
		result = prime * result + ((appLicenseErrorInfo == null) ? 0 : appLicenseErrorInfo.hashCode());
		result = prime * result + appOwner;
		result = prime * result + ((archiveSourceDef == null) ? 0 : archiveSourceDef.hashCode());
		result = prime * result + ((archiveTargetDef == null) ? 0 : archiveTargetDef.hashCode());
		result = prime * result + ((auditInfo == null) ? 0 : auditInfo.hashCode());
		result = prime * result + ((callGuideNames == null) ? 0 : callGuideNames.hashCode());
		result = prime * result + ((defaultVui == null) ? 0 : defaultVui.hashCode());
		result = prime * result + ((fields == null) ? 0 : fields.hashCode());
		result = prime * result + ftsScanTime;
		result = prime * result + ((getListFields == null) ? 0 : getListFields.hashCode());
		result = prime * result + ((indexInfo == null) ? 0 : indexInfo.hashCode());
		result = prime * result + ((inheritedPermissions == null) ? 0 : inheritedPermissions.hashCode());
		result = prime * result + nextEntryId;
		result = prime * result + nextFieldId;
		result = prime * result + ((objPropMap == null) ? 0 : objPropMap.hashCode());
		result = prime * result + ((permissions == null) ? 0 : permissions.hashCode());
		result = prime * result + ((sortInfo == null) ? 0 : sortInfo.hashCode());
		result = prime * result + ((sqlSHView == null) ? 0 : sqlSHView.hashCode());
		result = prime * result + ((sqlView == null) ? 0 : sqlView.hashCode());
		result = prime * result + ((subAdminGrpList == null) ? 0 : subAdminGrpList.hashCode());
		result = prime * result + version;
		result = prime * result + ((vuis == null) ? 0 : vuis.hashCode());
		result = prime * result + ((workflowVariables == null) ? 0 : workflowVariables.hashCode());
		result = prime * result + (isCreateEntryAllowed ? 1 : 0);
		result = prime * result + (isInheritable ? 1 : 0);
		result = prime * result + (isDataShared ? 1 : 0);
		result = prime * result + ((sourceForms == null) ? 0 : sourceForms.hashCode());
		result = prime * result + ((inheritorForms == null) ? 0 : inheritorForms.hashCode());
		result = prime * result + ((coreFieldSourceFormName == null) ? 0 : coreFieldSourceFormName.hashCode());
		return (int) result;
	}

	@Override
	public boolean equals(Object obj) {
		// Requires the same concrete class and compares only this form's own state, not the
		// parent's.
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FormImpl other = (FormImpl) obj;
		if (appLicenseErrorInfo == null) {
			if (other.appLicenseErrorInfo != null) {
				return false;
			}
		} else if (!appLicenseErrorInfo.equals(other.appLicenseErrorInfo)) {
			return false;
		}
		if (appOwner != other.appOwner) {
			return false;
		}
		if (archiveSourceDef == null) {
			if (other.archiveSourceDef != null) {
				return false;
			}
		} else if (!archiveSourceDef.equals(other.archiveSourceDef)) {
			return false;
		}
		if (archiveTargetDef == null) {
			if (other.archiveTargetDef != null) {
				return false;
			}
		} else if (!archiveTargetDef.equals(other.archiveTargetDef)) {
			return false;
		}
		if (auditInfo == null) {
			if (other.auditInfo != null) {
				return false;
			}
		} else if (!auditInfo.equals(other.auditInfo)) {
			return false;
		}
		if (callGuideNames == null) {
			if (other.callGuideNames != null) {
				return false;
			}
		} else if (!callGuideNames.equals(other.callGuideNames)) {
			return false;
		}
		if (defaultVui == null) {
			if (other.defaultVui != null) {
				return false;
			}
		} else if (!defaultVui.equals(other.defaultVui)) {
			return false;
		}
		if (fields == null) {
			if (other.fields != null) {
				return false;
			}
		} else if (!fields.equals(other.fields)) {
			return false;
		}
		if (ftsScanTime != other.ftsScanTime) {
			return false;
		}
		if (getListFields == null) {
			if (other.getListFields != null) {
				return false;
			}
		} else if (!getListFields.equals(other.getListFields)) {
			return false;
		}
		if (indexInfo == null) {
			if (other.indexInfo != null) {
				return false;
			}
		} else if (!indexInfo.equals(other.indexInfo)) {
			return false;
		}
		if (inheritedPermissions == null) {
			if (other.inheritedPermissions != null) {
				return false;
			}
		} else if (!inheritedPermissions.equals(other.inheritedPermissions)) {
			return false;
		}
		if (nextEntryId != other.nextEntryId) {
			return false;
		}
		if (nextFieldId != other.nextFieldId) {
			return false;
		}
		if (objPropMap == null) {
			if (other.objPropMap != null) {
				return false;
			}
		} else if (!objPropMap.equals(other.objPropMap)) {
			return false;
		}
		if (permissions == null) {
			if (other.permissions != null) {
				return false;
			}
		} else if (!permissions.equals(other.permissions)) {
			return false;
		}
		if (sortInfo == null) {
			if (other.sortInfo != null) {
				return false;
			}
		} else if (!sortInfo.equals(other.sortInfo)) {
			return false;
		}
		if (sqlSHView == null) {
			if (other.sqlSHView != null) {
				return false;
			}
		} else if (!sqlSHView.equals(other.sqlSHView)) {
			return false;
		}
		if (sqlView == null) {
			if (other.sqlView != null) {
				return false;
			}
		} else if (!sqlView.equals(other.sqlView)) {
			return false;
		}
		if (subAdminGrpList == null) {
			if (other.subAdminGrpList != null) {
				return false;
			}
		} else if (!subAdminGrpList.equals(other.subAdminGrpList)) {
			return false;
		}
		if (version != other.version) {
			return false;
		}
		if (vuis == null) {
			if (other.vuis != null) {
				return false;
			}
		} else if (!vuis.equals(other.vuis)) {
			return false;
		}
		if (workflowVariables == null) {
			if (other.workflowVariables != null) {
				return false;
			}
		} else if (!workflowVariables.equals(other.workflowVariables)) {
			return false;
		}
		if (associationsToFollows == null) {
			if (other.getAssociationsToFollows() != null) {
				return false;
			}
		} else if (!associationsToFollows.equals(other.associationsToFollows)) {
			return false;
		}
		if (isCreateEntryAllowed != other.isCreateEntryAllowed) {
			return false;
		}
		if (isInheritable != other.isInheritable) {
			return false;
		}
		if (isDataShared != other.isDataShared) {
			return false;
		}
		if (sourceForms == null) {
			if (other.sourceForms != null) {
				return false;
			}
		} else if (!sourceForms.equals(other.sourceForms)) {
			return false;
		}
		if (inheritorForms == null) {
			if (other.inheritorForms != null) {
				return false;
			}
		} else if (!inheritorForms.equals(other.inheritorForms)) {
			return false;
		}
		if (coreFieldSourceFormName == null) {
			if (other.coreFieldSourceFormName != null) {
				return false;
			}
		} else if (!coreFieldSourceFormName.equals(other.coreFieldSourceFormName)) {
			return false;
		}
		return true;
	}


	@Override
	public void modifyDef(FormGetCriteria criteria) {
		// Clears the local fields and views the criteria do not ask for.
		if (!criteria.shouldGetFieldList())
			fields.clear();
		if (!criteria.shouldGetVuiList())
			vuis.clear();
	}

	@Override
	public void modifyDef(FormGetMultiCriteria criteria) {
		// Same trimming for the multi-form criteria.
		if (!criteria.shouldGetFieldList())
			fields.clear();
		if (!criteria.shouldGetVuiList())
			vuis.clear();
	}

	/**
	 * Sets the flag on local views only.
	 */
	public void setVuiWithDispProps(boolean vuiWithDispProps) {
		Map<Integer, Vui> vuiMap = getLocalVuis();
		Collection<Vui> vuis = vuiMap.values();
		for (Vui v : vuis) {
			((VuiImpl) v).setVuiWithDispProps(vuiWithDispProps);
		}
	}

	/**
	 * True only when every local view has the flag; with no local views the result is true.
	 */
	public boolean isVuiWithDispProps() {
		Map<Integer, Vui> vuiMap = getLocalVuis();
		Collection<Vui> vuis = vuiMap.values();
		for (Vui v : vuis) {
			if (!((VuiImpl) v).isVuiWithDispProps()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setFtsEnabled(boolean ftsEnabled) {
		this.ftsEnabled = ftsEnabled;
	}

	@Override
	public boolean isFTSEnabled() {
		return ftsEnabled;
	}

	public void addToFilterCache(int overlayGroup, Filter.ExecutionEvent event, LinkedHashSet<Integer> filterIds) {
		// The per-group map is created on first use; a later call for the same group and event
		// replaces the stored set.
		Map<Filter.ExecutionEvent, LinkedHashSet<Integer>> eventToIds = filterCache.get(overlayGroup);
		if (eventToIds == null) {
			eventToIds = new EnumMap<>(Filter.ExecutionEvent.class);
			filterCache.put(overlayGroup, eventToIds);
		}
		eventToIds.put(event, filterIds);
	}

	public LinkedHashSet<Integer> getFromFilterCache(int overlayGroup, Filter.ExecutionEvent event) {
		Map<Filter.ExecutionEvent, LinkedHashSet<Integer>> eventToIds = filterCache.get(overlayGroup);
		// Null when either the group or the event has no cached set.
		LinkedHashSet<Integer> filterIds = eventToIds == null ? null : eventToIds.get(event);
		return filterIds;
	}

	public void clearFilterCache() {
		filterCache.clear();
	}

	@Override
	public AssociationsToFollow getAssociationsToFollowForArchive() {
		// Archive associations are stored under the "archive" key.
		return getAssociationsToFollowForType("archive");
	}

	@Override
	public void setAssociationsToFollowForArchive(AssociationsToFollow assocToFollow) {
		setAssociationsToFollowForType("archive", assocToFollow);
	}

	@Override
	public AssociationsToFollow getFullAssociationsToFollow(String associationsToFollowType) {
		// Walks from this form up the overlay chain: NONE and OVERWRITTEN take the form's own rule
		// and stop, EXTENDED takes it and continues, INHERITED skips it and continues.
		AssociationsToFollow fullAssociationsToFollow = null;
		Form current = this;
		AssociationsToFollow associationToAdd = null;
		while (current != null) {
			GranularOverlayType associationListGranularOverlayType = current.getAssociationListGranularOverlayType();
			switch (associationListGranularOverlayType) {
			case NONE:
			case OVERWRITTEN:
				associationToAdd = current.getAssociationsToFollowForType(associationsToFollowType);
				current = null;
				break;
			case EXTENDED:
				associationToAdd = current.getAssociationsToFollowForType(associationsToFollowType);
				current = (Form) ((MetadataDefImpl) current).getParentDef();
				break;
			case INHERITED:
				associationToAdd = null;
				current = (Form) ((MetadataDefImpl) current).getParentDef();
				break;
			default:
				break;
			}

			if (associationToAdd != null) {
				if (fullAssociationsToFollow == null) {
					// The first rule found is copied; later rules raise the selection type and add
					// their specific association names.
					fullAssociationsToFollow = new AssociationsToFollow(associationToAdd);
				} else {
					// For example an overlay with type 1 and names {a} over a base with type 2 and
					// names {b} gives type 2 and names {a, b}.
					if (associationToAdd.getSelectionType().getType() > fullAssociationsToFollow.getSelectionType()
							.getType()) {
						fullAssociationsToFollow.setSelectionType(associationToAdd.getSelectionType());
					}

					Set<String> specificAssociations = associationToAdd.getSpecificAssociationNames();
					if (specificAssociations != null) {
						if (fullAssociationsToFollow.getSpecificAssociationNames() == null) {
							fullAssociationsToFollow.setSpecificAssociationNames(new HashSet<>(specificAssociations));
						} else {
							fullAssociationsToFollow.getSpecificAssociationNames().addAll(specificAssociations);
						}
					}
				}
			}
		}

		// With no rule anywhere, the result is NONE with no names.
		return (fullAssociationsToFollow == null)
				? new AssociationsToFollow(AssociationSelectionType.NONE, null)
				: fullAssociationsToFollow;
	}

	@Override
	public AssociationsToFollow getFullAssociationsToFollowForArchive() {
		return getFullAssociationsToFollow("archive");
	}
	
	@Override
	public void fixTableFieldReferences() {
		// Uses no forced count update.
		fixTableFieldReferences(false);
	}
	
	@Override
	public void fixTableFieldReferences(boolean forceCountUpdate) {
		// Placeholder forms are skipped; every column field in the merged field map is registered
		// with its table.
		if (!(this instanceof PlaceholderForm)) {
			Set<Integer> keyset = this.getUnmodifiableFields().keySet();
			for (int fieldId : keyset) {
				Field field = this.getField(fieldId);
				if ((field != null) && (field.getDataType() == DataType.COLUMN)) {
					ColumnField column = (ColumnField) field;
					TableField table = (TableField) this.getField(column.getTableFieldId());
					if (table != null) {
						// A missing table is logged at debug level and the column is left as is.
						table.addColumn(column, true, forceCountUpdate);
					} else {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("form has invalid table field, id: " + column.getTableFieldId() + " for column " + column.getName());
						}
					}
				}
			}
		}
	}
	
	@Override
	public int getEntryIdCount() {
		// Counts 15-character units in the request id length, rounded up; for example 15 gives 1,
		// 30 gives 2 and 31 gives 3; a missing or non-character field gives 1.
		Field field = getField(CoreField.REQUEST_ID.id());
		if ((field != null) && (field instanceof CharacterField)) {
			CharacterField entryIDField = (CharacterField)field;
			return ((entryIDField.getMaxLength() / 15) + (entryIDField.getMaxLength() % 15 > 0 ? 1 : 0));
		} else {
			return 1;
		}
	}

	@Override
	public void changeFieldId(int oldFieldId, int newFieldId) {
		Field field = this.fields == null ? null : this.fields.get(oldFieldId);
		if (field != null) {
			changeFieldIdInFieldsList(oldFieldId, newFieldId, field);
			if (field instanceof AttachmentPoolField) {
				changeFieldIdInAttachmentFieldDisplayProperties(oldFieldId, newFieldId);
			}
			if (field instanceof TableField)
				changeTableFieldIdForColumnField(oldFieldId, newFieldId);
			if (field instanceof ColumnField)
				changeColumnFieldIdInTableField((ColumnField) field, oldFieldId, newFieldId);
		}
		changeFieldIdInResultListField(oldFieldId, newFieldId);
		changeFieldIdInSortList(oldFieldId, newFieldId);
		changeFieldIdInIndexList(oldFieldId, newFieldId);
		changeFieldIdInVuiFieldDisplayPropertyMap(oldFieldId, newFieldId);
		changeFieldIdInArchiveDefinition(oldFieldId, newFieldId);
		changeFieldIdInAuditDefinition(oldFieldId, newFieldId);
		changeFieldIdInObjectProperties(oldFieldId, newFieldId);
		changeFieldIdInTableField(oldFieldId, newFieldId);
		changeDataFieldIdInColumnField(oldFieldId, newFieldId);
	}

	/**
	 * Columns whose data comes from a display field get the new id.
	 */
	private void changeDataFieldIdInColumnField(int oldFieldId, int newFieldId) {
		if (this.fields != null) {
			for (Integer fieldId : this.fields.keySet()) {
				Field field = this.fields.get(fieldId);
				if (field != null && field instanceof ColumnField) {
					ColumnField columnField = (ColumnField) field;
					if ((columnField.getDataSource() == ColumnField.DataSource.DISPLAY_FIELD) && columnField.getDataField() == oldFieldId)
						columnField.setDataField(newFieldId);
				}
			}
		}
	}

	/**
	 * Updates references to a changed field id inside the table fields: the
	 * form and server names, the data field columns and the qualifier.
	 */
	private void changeFieldIdInTableField(int oldFieldId, int newFieldId) {
		// Every local table field gets its names, data-field columns and qualifier updated.
		if (this.fields != null) {
			for (Integer fieldId : this.fields.keySet()) {
				Field field = this.fields.get(fieldId);
				if (field != null && field instanceof TableField) {
					TableField tableField = (TableField) field;
					// Form and server names are rewritten only when a sample form name is set.
					if (tableField.getSampleFormName() != null) {
						tableField.setFormName(ChangeIdUtil.replacefieldIdValueString(tableField.getFormName(), oldFieldId, newFieldId));
						tableField.setServerName(ChangeIdUtil.replacefieldIdValueString(tableField.getServerName(), oldFieldId, newFieldId));
					}
					tableField.changeDataFieldId(oldFieldId, newFieldId, ColumnField.DataSource.DATA_FIELD);
					updateQualInTableField(tableField, oldFieldId, newFieldId);
				}
			}
		}
	}

	private void updateQualInTableField(TableField tableField, int oldFieldId, int newFieldId) {
		// The qualifier is updated only when the table refers to a form other than its owning
		// form.
		if ((tableField.getSampleFormName() != null
				&& !tableField.getSampleFormName().equals(tableField.getForm().getName()))
				|| (tableField.getFormName() != null && !tableField.getFormName().equals(tableField.getForm().getName()))) {
			ChangeIdUtil.changeIdInQual(tableField.getQualifier(), oldFieldId, newFieldId, true);
		}
	}

	private void changeColumnFieldIdInTableField(ColumnField columnField, int oldFieldId, int newFieldId) {
		// The table may come from the parent chain.
		TableField tableField = (TableField)getField(columnField.getTableFieldId());
		if (tableField != null) {
			tableField.changeColumnFieldId(oldFieldId, newFieldId);
		}
	}

	private void changeTableFieldIdForColumnField(int oldFieldId, int newFieldId) {
		// Columns that pointed at the renamed table now point at the new id.
		if (this.fields != null) {
			for (Integer fieldId : this.fields.keySet()) {
				Field field = this.fields.get(fieldId);
				if (field != null && field instanceof ColumnField) {
					ColumnField columnField = (ColumnField) field;
					if (columnField.getTableFieldId() == oldFieldId)
						columnField.setTableFieldId(newFieldId);
				}
			}
		}
	}

	private void changeFieldIdInAuditDefinition(int oldFieldId, int newFieldId) {
		// The audit qualifier is updated only when auditing is enabled.
		if (isAuditEnabled()) {
			MainFormAuditInfo auditInfo = (MainFormAuditInfo) getAuditInfo();
			ChangeIdUtil.changeIdInQual(auditInfo.getQualifier(), oldFieldId, newFieldId);
		}
	}

	/**
	 * change Display Property of VUI for attachments
	 */
	private void changeFieldIdInAttachmentFieldDisplayProperties(int oldFieldId, int newFieldId) {
		// For each local attachment field in each local view, a DISPLAY_PARENT property equal to
		// the old id is set to the new id.
		for (Integer fieldId : fields.keySet()) {
			Field field = fields.get(fieldId);
			if (field != null && field instanceof AttachmentField && vuis != null) {
				for (Integer vuiId : vuis.keySet()) {
					Vui vui = vuis.get(vuiId);
					DisplayProperty[] dispProperty = vui.getFieldDisplayProperties().get(field.getId());
					if (dispProperty != null) {
						for (DisplayProperty dispProp : dispProperty) {
							if (dispProp.getId() == DisplayPropertyName.DISPLAY_PARENT.id()) {
								Value val = dispProp.getValue();
								if (val != null && val.getIntValue() == oldFieldId) {
									dispProp.setValue(new ValueImpl(newFieldId));
								}
							}
						}
					}

				}
			}
		}
	}

	private void changeFieldIdInFieldsList(int oldFieldId, int newFieldId, Field field) {
		// newFieldId must be unused: the put replaces any field already stored under it.
		field.setId(newFieldId);
		fields.remove(oldFieldId);
		fields.put(newFieldId, field);
	}

	private void changeVuiIdInVuisList(int existingVuiId, int newVuiId, Vui vui) {
		// The same replacement rule applies to views.
		vui.setId(newVuiId);
		vuis.remove(existingVuiId);
		vuis.put(newVuiId, vui);
	}

	private void changeFieldIdInVuiFieldDisplayPropertyMap(int oldFieldId, int newFieldId) {
		if (vuis != null) {
			Collection<Vui> vuiCollection = vuis.values();
			for (Vui v : vuiCollection) {
				// Each local view updates its own display property map.
				v.changeFieldId(oldFieldId, newFieldId);
			}
		}
	}

	private void changeFieldIdInArchiveDefinition(int oldFieldId, int newFieldId) {
		if (archiveSourceDef != null) {
			// The age qualifier field and the qualification are both updated.
			if (archiveSourceDef.getAgeQualifierField() == oldFieldId) {
				archiveSourceDef.setAgeQualifierField(newFieldId);
			}
			if (archiveSourceDef.getQualification() != null) {
				ChangeIdUtil.changeIdInQual(archiveSourceDef.getQualification(), oldFieldId, newFieldId);
			}
		}
	}

	/**
	 * Returns at once when there are no properties.
	 */
	private void changeFieldIdInObjectProperties(int oldFieldId, int newFieldId) {
		ObjectPropertyMap props = getProperties();
		if (null == props || props.isEmpty()) {
			return;
		}
		Value fieldsValue = props.getProperty(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS);
		if (fieldsValue != null && StringUtils.isNotBlank(fieldsValue.getStringValue())) {
			// Replaces each occurrence of the old id's decimal text in the relevancy field string.
			String changedStr = fieldsValue.getStringValue().replace(String.valueOf(oldFieldId), String.valueOf(newFieldId));
			props.setProperty(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS, new ValueImpl(changedStr, fieldsValue.getDataType()));
		}
	}

	@Override
	public void changeVuiId(int vuiId, int newVuiId) {
		// Only the local view map is re-keyed; no other reference to the view id changes.
		Vui vui = vuis == null ? null : vuis.get(vuiId);
		if (vui != null) {
			changeVuiIdInVuisList(vuiId, newVuiId, vui);
		}
	}
	
	@Override
	public List<String> getOrderedRLSFieldIds() {
		List<String> orderedRLSFieldIds = new ArrayList<String>();
		ObjectPropertyMap formProperties = getProperties();
		Value property = null;
		if (formProperties != null)
			property = formProperties.getProperty(ObjectPropertyName.RLS_FIELD_ID_ORDER);
		if (property != null && property.getStringValue() != null) {
			String[] fieldIds = property.getStringValue().split(";");
			// Arrays.asList gives a fixed-size list, so callers cannot add to it.
			if (fieldIds.length > 0)
				orderedRLSFieldIds = Arrays.asList(fieldIds);
		}
		return orderedRLSFieldIds;
	}
	
	@Override
	public Integer getRLSQualAlgorithm() {
		// Null when the property is missing or cannot be read as an int.
		Integer algo = null;
		ObjectPropertyMap formProperties = getProperties();
		Value property = null;
		if (formProperties != null)
			property = formProperties.getProperty(ObjectPropertyName.RLS_QUAL_ALGORITHM);
		if (property != null && property.getValue() != null) {
			try {
				algo = property.getIntValue();
			} catch (NumberFormatException | ClassCastException e) {
			}
		}
		return algo;
	}
	
	@Override
	public boolean isSecurityTableEnabled() {
		// Only a stored value of 1 counts as enabled.
		Integer value = null;
		ObjectPropertyMap formProperties = getProperties();
		Value property = null;
		if (formProperties != null)
			property = formProperties.getProperty(ObjectPropertyName.RLS_ENABLE_SECURITY_TABLE);
		if (property != null && property.getValue() != null) {
			try {
				value = property.getIntValue();
			} catch (NumberFormatException | ClassCastException e) {
			}
		}
		return (value != null && value == 1);
	}
	
	// Checks whether the security table is enabled on the base or on the overlaid form.
	@Override
	public boolean isSecurityTableEnabledOnBaseOrOverlay() {
		// Checks the parent's own flag, then an overlay object with OVERWRITTEN other granular
		// type and the flag set.
		if (this.parent != null && ((Form) this.parent).isSecurityTableEnabled())
			return true;
		
		Form overlayForm = (Form) this.getOverlayObject();
		if (overlayForm != null && overlayForm.getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN && overlayForm.isSecurityTableEnabled()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isSecurityTableEnabledEffective() {
		// Enabled here or on a related base or overlay form.
		return isSecurityTableEnabled() || isSecurityTableEnabledOnBaseOrOverlay();
	}
	
	@Override
	public void fixRLSFieldIdOrderProperty(List<String> orderedRLSFieldIds) {
		if(orderedRLSFieldIds == null || orderedRLSFieldIds.size() == 0) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (String fieldId : orderedRLSFieldIds) {
			int field = 0;
			try {
				// Entries that are not numbers are skipped.
				field = Integer.parseInt(fieldId);
			} catch (NumberFormatException e) {
				continue;
			}
			// Keeps only ids present in the form chain that are dynamic access fields, each
			// followed by ";".
			if (this.containsField(field) && ReservedFieldId.isDynamicAccessField(field)) {
                                builder.append(field).append(";");
			}
		}
		String newRLSFieldIdProperty = builder.toString(); 
		// When nothing is kept the stored order is left as it was.
		if (newRLSFieldIdProperty.length() > 0) {
			ObjectPropertyMap formProperties = getProperties();
			// A missing or empty property map is replaced by a new one before writing.
			if (null == formProperties || formProperties.isEmpty()) {
				formProperties = new ObjectPropertyMap();
				setProperties(formProperties);
			}
			formProperties.put(ObjectPropertyName.RLS_FIELD_ID_ORDER, new ValueImpl(newRLSFieldIdProperty));
		}
	}

	@Override
	public boolean isAppNameFieldPresent() {
		// Updated by addField and removeField.
		return appNameFieldPresent;
	}

	@Override
	public void setAppNameFieldPresent(boolean isAppNameFieldPresent) {
		this.appNameFieldPresent = isAppNameFieldPresent;
	}

	@Override
	public AssociationsToFollow getAssociationsToFollowForType(String associationsToFollowType) {
		// Null when no map exists or the type has no entry.
		AssociationsToFollow assocToFollow = null;
		if (getAssociationsToFollows() != null)
			assocToFollow = getAssociationsToFollows().get(associationsToFollowType);
		return assocToFollow;
	}
	
	@Override
	public void setAssociationsToFollowForType(String associationsToFollowType, AssociationsToFollow assocToFollow) {
		// The map is created on first write.
		if (associationsToFollows == null)
			associationsToFollows = new HashMap<String, AssociationsToFollow>();
		associationsToFollows.put(associationsToFollowType, assocToFollow);
	}
	
	@Override
	public Map<String, AssociationsToFollow> getAssociationsToFollows() {
		// Returns the live map.
		return associationsToFollows;
	}
	
	@Override
	public void setAssociationsToFollows(Map<String, AssociationsToFollow> assocToFollows) {
		// Stores the caller's map without copying.
		this.associationsToFollows = assocToFollows;
	}

	@Override
	public boolean isCreateEntryAllowed() {
		// True unless changed.
		return isCreateEntryAllowed;
	}
	
	@Override
	public void setCreateEntryAllowed(boolean bCreateEntryAllowed) {
		isCreateEntryAllowed = bCreateEntryAllowed;
	}

	@Override
	public boolean isInheritable() {
		// True unless changed.
		return isInheritable;
	}

	@Override
	public void setInheritable(boolean bInheritable) {
		isInheritable = bInheritable;
	}

	@Override
	public Map<String, FieldInheritanceInfo> getFieldInheritanceSourceForms() {
		// Returns the live map.
		return sourceForms;
	}

	@Override
	public void setFieldInheritanceSourceForms(Map<String, FieldInheritanceInfo> sourceForms) {
		// Stores the caller's map without copying.
		this.sourceForms = sourceForms;
	}

	public Map<FormLocator, FieldInheritanceInfo> getFieldInheritorForms() {
		// Always answered by the root of the overlay chain; the result is a read-only view or
		// null.
		if (parent != null) {
			return ((FormImpl)parent).getFieldInheritorForms();
		}
		
		return inheritorForms != null ? Collections.unmodifiableMap(inheritorForms) : inheritorForms;
	}

	public void setFieldInheritorForms(Map<FormLocator, FieldInheritanceInfo> inheritorForms) {
		// Stores on this form even when a parent exists, although the getters then read from the
		// root.
		this.inheritorForms = inheritorForms;
	}

	public void addFieldInheritorForm(FormLocator inheritorFormLocator,
			FieldInheritanceInfo inheritanceInfo) {
		// The map is created on first add.
		if (inheritorForms == null)
		{
			inheritorForms = new HashMap<>();
		}
		inheritorForms.put(inheritorFormLocator, inheritanceInfo);
	}	

	public void removeFieldInheritorForm(FormLocator inheritorFormLocator) {
		// A missing map means nothing to remove.
		if (inheritorForms != null) {
			inheritorForms.remove(inheritorFormLocator);
		}
	}

	@Override
	public boolean isDataShared() {
		return isDataShared;
	}

	@Override
	public void setDataShared(boolean bShared) {
		isDataShared = bShared;
	}

	@Override
	public String getCoreFieldInheritanceSourceForm() {
		return coreFieldSourceFormName;
	}
	
	@Override
	public void setCoreFieldInheritanceSourceForm(String formName) {
		coreFieldSourceFormName = formName;
	}
	
	@Override
	public boolean isInheritingFieldsFromOtherForms() {
		// A non-empty source map means the form takes fields from other forms.
		if (sourceForms != null && sourceForms.size() > 0 )  // means it is part of forms that share fields
		{
			return true;
		}
		return false;
	}
	
	public boolean isFieldInheritedByOtherForms()
	{
		// Answered by the root of the overlay chain.
		if (parent != null) 
		{
		    return ((FormImpl)parent).isFieldInheritedByOtherForms();
		}
		
		if (inheritorForms != null && inheritorForms.size() > 0)
		{
			return true;
		}
		return false;
	}	

	@Override
	public Set<String> getSourceFormNames() {
		// Returns the live key set, or null.
		return sourceForms != null ? sourceForms.keySet() : null;
	}

	public Set<FormLocator> getInheritorForms() {
		if (parent != null) 
		{
		    // Answered by the root; the returned key set is live.
		    return ((FormImpl)parent).getInheritorForms();
		}
		return inheritorForms != null ? inheritorForms.keySet() : null;
	}
	
	@Override
	public Map<Integer, Field> getFieldsForInheritance() {
		// Uses all fields in the chain; reserved core fields and view fields are excluded, and
		// only data fields are kept.
		Map<Integer, Field> fieldsForInheritance = new HashMap<Integer, Field>();

		if (getUnmodifiableFields() != null) {
			for (Map.Entry<Integer, Field> fieldEntry : getUnmodifiableFields()
					.entrySet())
			{
			    // Reserved core fields cannot be inherited, so filter them out
				if (CoreField.isReservedCoreFieldId(fieldEntry.getKey()))
					continue;

				Field field = fieldEntry.getValue();
				// only data fields that are not view fields are inherited
				if ((field instanceof DataField && !(field instanceof ViewField)))
					fieldsForInheritance.put(fieldEntry.getKey(), fieldEntry.getValue());
			}
		}
		return fieldsForInheritance;
	}
	public Map<Integer, Field> getLocalFieldsForInheritance() {
		// Local fields only, filtered by each field's inheritable flag.
		Map<Integer, Field> fieldsForInheritance = new HashMap<Integer, Field>();
		if (fields != null) {
			for (Map.Entry<Integer, Field> fieldEntry : fields.entrySet()) {
				FieldImpl field = (FieldImpl) fieldEntry.getValue();
				if (field.isInheritable()) {
					fieldsForInheritance.put(fieldEntry.getKey(), fieldEntry.getValue());
				}
			}
		}
		return fieldsForInheritance;
	}

	public Map<Integer, Field> getAllFieldsForInheritance() {
		// All fields in the chain, filtered by the inheritable flag.
		Map<Integer, Field> fieldsForInheritance = new HashMap<Integer, Field>();
		for (Field field : getUnmodifiableFields().values()) {
			if (((FieldImpl) field).isInheritable()) {
				fieldsForInheritance.put(field.getId(), field);
			}
		}
		return fieldsForInheritance;
	}

	@Override
	public Map<Integer, Field> getIdentityFields() { 
		// Fields whose isIdentifiable returns true.
		Map<Integer, Field> identityFields = new HashMap<Integer, Field>();
		for (Field field : getUnmodifiableFields().values()) {
			if (field.isIdentifiable()) {
				identityFields.put(field.getId(), field);
			}
		}
		return identityFields;	
	}

	@Override
	public String getDataFormName() {
		// Falls back to the form name when no data form name is set.
		return this.dataFormName != null ? this.dataFormName : this.getName();
	}

	public void setDataFormName(String name) {
		this.dataFormName = name;
	}

	@Override
	public ConfidentialDataInfo getConfidentialDataInfo() {
		return confidentialDataInfo;
	}

	@Override
	public void setConfidentialDataInfo(ConfidentialDataInfo confidentialDataInfo) {
		this.confidentialDataInfo = confidentialDataInfo;
	}

	@Override
	public boolean isInheritingFieldsFrom(String sourceFormName)
	{
		// Null source map means false.
		return sourceForms != null && sourceForms.keySet().contains(sourceFormName);
	}

	@Override
	public boolean isCustomDefOperationRestrictedInOverlay(boolean isField,boolean isDataField, Set<String> sessionAllowedTags) 
	{
		  // Answered by the root of the overlay chain.
		  if (this.parent != null) 
		  {
		      return ((FormImpl)this.parent).isCustomDefOperationRestrictedInOverlay(isField,isDataField,sessionAllowedTags);
		  }
		  return isCustomDefOperationRestricted(isField,isDataField,sessionAllowedTags);
	}	

	@Override
	public boolean isChildDefOperationRestricted(boolean isField, boolean isDataField, Set<String> sessionAllowedTags) {
		// Bit 1 restricts fields, bit 2 data fields and bit 4 views.
		return isFieldOrViewOperationRestricted(isField, isDataField, sessionAllowedTags,
				ObjectPropertyName.RESTRICT_CHILD_DEFINITIONS_OPERATIONS, 1, 2, 4,
				ObjectPropertyName.RESTRICT_OPERATIONS_ALLOWED_TAGS);
	}

	/**
	 * Same bits, read from the custom-definition restriction property.
	 */
	private boolean isCustomDefOperationRestricted(boolean isField, boolean isDataField, Set<String> sessionAllowedTags) {
		return isFieldOrViewOperationRestricted(isField, isDataField, sessionAllowedTags,
				ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS, 1, 2, 4,
				ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS);
	}

	private boolean isFieldOrViewOperationRestricted(boolean isField, boolean isDataField,
			Set<String> sessionAllowedTags, ObjectPropertyName restrictChildDefOperationProp, int restrictFields,
			int restrictDataFields, int restrictViews, ObjectPropertyName allowedTagProp) {
		// No property map means nothing is restricted.
		if (objPropMap == null) //no restriction set to the definition
			return false;

		long childDefnRestrictionProp = getLongObjectPropValue(restrictChildDefOperationProp);
		//check whether for given definition restriction bitmask is set or not
		boolean isOpRestricted;
		if (isField) {
			// A field is restricted by the field bit, and a data field also by the data-field bit,
			// for example mask 2 restricts a data field but not a plain field.
			isOpRestricted = isBitExists(childDefnRestrictionProp, restrictFields);
			if (!isOpRestricted && isDataField) {
				
				isOpRestricted = isBitExists(childDefnRestrictionProp, restrictDataFields);
			}
		} else {
			isOpRestricted = isBitExists(childDefnRestrictionProp, restrictViews);
		}

		//check for restriction tags
		return isOpRestricted && ! (isBypassRestrictions(sessionAllowedTags, allowedTagProp));


	}
	/**
	 * True when every bit of bitToCheck is set, for example mask 6 with bit 4 gives true.
	 */
	private boolean isBitExists(long mask,  int bitToCheck){
		return ((mask & bitToCheck) == bitToCheck )? true: false;
	}

	@Override
	public long getSupportedGranularComponents() {
		// A fixed mask returned for every form.
		return 29L;
	}

	@Override
	public boolean isOverlayRestrictionsSupported() {
		return true;
	}
	
	@Override
	public boolean isOperationRestrictionsSupported() {
		return true;
	}

	@Override
	public boolean isRootSharedDataForm()
	{
		// Answered by the root: a shared regular form whose data form name equals its own name; an
		// unset data form name counts as its own name.
		if (this.parent != null) {
			return ((FormImpl) this.parent).isRootSharedDataForm();
		}

		if (FormType.REGULAR.equals(getFormType()) && isDataShared()) {
			return this.getName().equals(this.getDataFormName());
		}
		return false;
	}

	@Override
	public FieldInheritanceInfo getFieldInheritanceInfo(String sourceFormName)
	{
		// Null when there is no source map.
		return sourceForms != null ? sourceForms.get(sourceFormName) : null;
	}


	public void addAppGuidCoreField(String changedBy, Date changeTime, Collection<PermissionItem<FieldPermissionLevel>> permissions) {
		//override in subclass
	}

	public void addOriginalRecordIdFieldToAuditForm(String changedBy, Date changeTime) {

	}

	protected int getOverlayProp(int overlayGroup) {
		// Overlay group 0 gives property 0, any other group 4.
		int overlayProp = 0;
		if(overlayGroup != 0)
			overlayProp = 4;
		return overlayProp;
	}

	protected CharacterField buildAppGuidCoreField(String changedBy, Date changeTime, Collection<PermissionItem<FieldPermissionLevel>> permissions) {
		// Builds a record-id character field with the core defaults and the given permissions; it
		// is not added to the form.
		int overlayGroup = this.getOverlayGroupId();
		int overlayProp = getOverlayProp(overlayGroup);
		CharacterField field = new CharacterFieldImpl(CoreField.RECORD_ID.id(),
				CoreField.RECORD_ID.fieldName(), CoreField.RECORD_ID.option(),
				CoreField.RECORD_ID.createMode(),
				CoreField.RECORD_ID.defaultValue(), null,
				CoreField.CharFieldLength.RECORD_ID.length(), this.getOwner(), changedBy, changeTime);

		field.setPermissions(permissions);

		field.setOverlayGroupId(overlayGroup);
		field.setOverlayProperty(overlayProp);
		field.setQBEMatch(CharacterField.QBEMatch.EQUAL);
		field.setMenuStyle(CharacterField.MenuStyle.OVERWRITE);
		
		return field;
	}
	
	@Override
	public void checkAndModifyRecordIdFieldLength(Field field) {
		// Only raises a record-id length that is too short; longer lengths stay.
		if(field instanceof CharacterField && field.getId() == CoreField.RECORD_ID.id()) {
			if(((CharacterField) field).getMaxLength() < CoreField.CharFieldLength.RECORD_ID.length()) {
				((CharacterField)field).setMaxLength(CoreField.CharFieldLength.RECORD_ID.length());
			}
		}
	}

	@Override
	public boolean isSqlSHViewNameNull() {
            return sqlSHViewNameNull;
	}

   }
