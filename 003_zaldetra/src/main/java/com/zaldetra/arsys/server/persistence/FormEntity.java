/*
 * Maps rows of the arschema table to an abstract form entity; its concrete subclasses share that
 * one table and are told apart by the integer in the schemaType column. Plain columns hold the
 * scalar form settings. Audit, archive, sort, index, permission, view, field, association and
 * inheritance data are child entities that load eagerly with the form and are cascaded on persist,
 * merge and remove. Each child links back through the attribute named in mappedBy, and that
 * attribute owns the schemaId and overlayGroup link, so a child added to a list must also get its
 * back-reference set. Seven list getters create an empty list on first use, the other three lists
 * start empty at construction, and every list getter hands out the live list.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * An abstract entity under SINGLE_TABLE is never loaded as itself; when a row is read, its
 * schemaType value picks the concrete subclass.
 */
@Entity @Table(name = "arschema")
@AttributeOverrides({
    // The inherited id and guid attributes are renamed onto this table's schemaId and
    // schemaRowIdentifier columns. The composite key class and the entity listener declared here
    // also apply to every subclass.
    @AttributeOverride(name = "id" , column = @Column(name = "schemaId")),
    @AttributeOverride(name = "guid" , column = @Column(name = "schemaRowIdentifier"))
})
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "schemaType", discriminatorType= DiscriminatorType.INTEGER)
@IdClass (ObjectIdOverlayGroupPK.class)
@EntityListeners({ ObjectEntityListener.class })
public abstract class FormEntity extends ManagedObjectEntity {

    @Column(name = "coreVersion")
    protected int coreVersion;

    @Column(name = "numFields")
    protected int numFields;

    @Column(name = "numVuis")
    protected int numVuis;

    @Column(name = "defaultVui")
    protected String defaultVui;

    @Column(name = "nextId")
    protected long nextId;

    @Column(name = "maxStatEnums")
    protected int maxStatEnums;

    @Column(name = "nextFieldId")
    protected int nextFieldId;

    // Boxed, so a NULL column loads as null rather than 0; it is also tagged with QueryField under
    // the same name as its column.
    @QueryField(name = "upgrdVersion")
    @Column(name = "upgrdVersion")
    protected Integer upgrdVersion;

    @Column(name = "viewName")
    protected String viewName;

    @Column(name = "shViewName")
    protected String shViewName;
    
    // The Java attribute is ftsScanTime but the column is ftScanTime; JPQL queries must use the
    // attribute name.
    @Column(name = "ftScanTime")
    protected int ftsScanTime;

    @Column(name="resolvedSchemaId") 
    protected int resolvedSchemaId;

    @Column(name="archiveAssocSelType")
    protected int archiveAssocSelType;
    
    
    // These three flags are boxed, so NULL columns read back as null. Their setters take int, so
    // once a flag is set through its setter it cannot go back to null.
    @Column(name = "isCreateEntryAllowed")
    protected Integer isCreateEntryAllowed;
    
    @Column(name="isInheritable")
    protected Integer isInheritable;

    @Column(name = "isDataShared")
    protected Integer isDataShared;
    
    @Column(name="dataSourceSchemaId")
    protected Integer dataSourceSchemaId;
    
    // Cascade ALL with orphanRemoval: replacing or nulling audit (or archive below) deletes the
    // old child row on flush.
    @OneToOne(fetch = FetchType.EAGER, targetEntity = AuditEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected AuditEntity audit;

    @OneToOne(fetch = FetchType.EAGER, targetEntity = ArchiveEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected ArchiveEntity archive;
    
    // OrderBy sorts the children by ascending listIndex when they load. List order is not written
    // back, so each child's listIndex is what keeps the order.
    @OneToMany(fetch = FetchType.EAGER, targetEntity = SortEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    @OrderBy(value = "listIndex")
    protected List<SortEntity> sort;
    
    @OneToMany(fetch = FetchType.EAGER, targetEntity = IndexEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    @OrderBy(value = "listIndex")
    protected List<IndexEntity> index;
    
    @OneToMany(fetch = FetchType.EAGER, targetEntity = SubadminGroupEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected List<SubadminGroupEntity> subadminGroup;
    
   
	// Unlike most collections here, field and vui have no orphanRemoval. Removing an element from
	// the list only drops it in memory; the row stays until it is removed through the entity
	// manager or by cascade when the whole form is removed.
	@OneToMany(fetch = FetchType.EAGER, targetEntity = FieldEntity.class, mappedBy = "form", cascade = CascadeType.ALL)
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<FieldEntity> field;
    
    @OneToMany(fetch = FetchType.EAGER, targetEntity = ResultListFieldEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    @OrderBy(value = "listIndex")
    protected List<ResultListFieldEntity> resultListField;

    @OneToMany(fetch = FetchType.EAGER, targetEntity = FormPermissionEntity.class, mappedBy = "form", orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected List<FormPermissionEntity> permission;

	@OneToMany(fetch = FetchType.EAGER, targetEntity = VUIEntity.class, mappedBy = "form", cascade = CascadeType.ALL)
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<VUIEntity> vui;

    // Initialized at declaration, so its getter has no null check; passing null to
    // setAssociationList makes getAssociationList return null.
    @OneToMany(fetch = FetchType.EAGER, targetEntity = AssociationsToFollowEntity.class, mappedBy = "form", cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected List<AssociationsToFollowEntity> associationList = new ArrayList<AssociationsToFollowEntity>();

	// Holds the rows in which this form is the source of inherited fields, matched through the
	// child's sourceForm. It has no orphanRemoval, so dropping an entry from the list keeps its
	// row.
	@OneToMany(fetch = FetchType.EAGER, targetEntity = FieldInheritanceEntity.class, mappedBy = "sourceForm", cascade = CascadeType.ALL)
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "sourceSchemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "sourceSchemaOverlayGroup") })
	protected List<FieldInheritanceEntity> inheritorSchemaInfoList = new ArrayList<FieldInheritanceEntity>();

	// Holds the rows in which this form is the inheritor, matched through inheritorForm. Here
	// orphanRemoval deletes any row dropped from the list on flush.
	@OneToMany(fetch = FetchType.EAGER, targetEntity = FieldInheritanceEntity.class, mappedBy = "inheritorForm", cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "inheritorSchemaId"),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "inheritorSchemaOverlayGroup") })
	protected List<FieldInheritanceEntity> sourceSchemaInfoList = new ArrayList<FieldInheritanceEntity>();

	public int getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(int value) {
        this.coreVersion = value;
    }

    public int getNumFields() {
        return numFields;
    }

    public void setNumFields(int value) {
        this.numFields = value;
    }

    public int getNumVuis() {
        return numVuis;
    }

    public void setNumVuis(int value) {
        this.numVuis = value;
    }

    public String getDefaultVui() {
        return defaultVui;
    }

    public void setDefaultVui(String value) {
        this.defaultVui = value;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long value) {
        this.nextId = value;
    }

    public int getMaxStatEnums() {
        return maxStatEnums;
    }

    public void setMaxStatEnums(int value) {
        this.maxStatEnums = value;
    }

    public int getNextFieldId() {
        return nextFieldId;
    }

    public void setNextFieldId(int value) {
        this.nextFieldId = value;
    }

    public Integer getUpgrdVersion() {
        return upgrdVersion;
    }

    public void setUpgrdVersion(Integer value) {
        this.upgrdVersion = value;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String value) {
        this.viewName = value;
    }

    public String getShViewName() {
        return shViewName;
    }

    public void setShViewName(String value) {
        this.shViewName = value;
    }
    
    public int getFtsScanTime() {
        return ftsScanTime;
    }

    public void setFtsScanTime(int ftsScanTime) {
		this.ftsScanTime = ftsScanTime;
	}

    public AuditEntity getAudit() {
        return audit;
    }

    public void setAudit(AuditEntity value) {
        this.audit = value;
    }

    public ArchiveEntity getArchive() {
        return archive;
    }

    public void setArchive(ArchiveEntity value) {
        this.archive = value;
    }
    
    // Creates the list on first call, so even a new, unsaved form never returns null. No setter
    // exists, so callers add to and remove from the returned list directly; the getters below
    // follow the same pattern.
    public List<SortEntity> getSort() {
        if (sort == null) {
        	sort = new ArrayList<SortEntity>();
        }
        return sort;
    }

    public List<IndexEntity> getIndex() {
        if (index == null) {
            index = new ArrayList<IndexEntity>();
        }
        return index;
    }

    public List<SubadminGroupEntity> getSubadminGroup() {
        if (subadminGroup == null) {
        	subadminGroup = new ArrayList<SubadminGroupEntity>();
        }
        return subadminGroup;
    }
    
	public List<FieldEntity> getField() {
		if(this.field == null) {
			this.field = new ArrayList<FieldEntity>();
		}
		return field;
	}

    public List<ResultListFieldEntity> getResultListField() {
        if (resultListField == null) {
            resultListField = new ArrayList<ResultListFieldEntity>();
        }
        return resultListField;
    }

    public List<FormPermissionEntity> getPermission() {
        if (permission == null) {
        	permission = new ArrayList<FormPermissionEntity>();
        }
        return permission;
    }
    
    public List<VUIEntity> getVui() {
        if (vui == null) {
        	vui = new ArrayList<VUIEntity>();
        }
        return vui;
    }

    public void setResolvedSchemaId(int resolvedSchemaId) {
        this.resolvedSchemaId = resolvedSchemaId;
    }

    public int getResolvedSchemaId() {
        return resolvedSchemaId;
    }

    public int getArchiveAssocSelType() {
        return archiveAssocSelType;
    }

    // Returns the field as it stands, with no null check, unlike getSort and the similar getters.
    public List<AssociationsToFollowEntity> getAssociationList() {
        return associationList;
    }

    public void setAssociationList(List<AssociationsToFollowEntity> archiveAssocList) {
        this.associationList = archiveAssocList;
    }

    public void setArchiveAssocSelType(int archiveAssocSelType) {
        this.archiveAssocSelType = archiveAssocSelType;
    }

    // Returns null when the column is NULL; assigning the result straight to an int then throws
    // NullPointerException.
    public Integer getIsCreateEntryAllowed() {
        return isCreateEntryAllowed;
    }

    public void setIsCreateEntryAllowed(int isCreateEntryAllowed) {
        this.isCreateEntryAllowed = isCreateEntryAllowed;
    }

    public Integer getIsInheritable() {
        return isInheritable;
    }

    public void setIsInheritable(int isInheritable) {
        this.isInheritable = isInheritable;
    }

    public Integer getIsDataShared() {
        return isDataShared;
    }

    public void setIsDataShared(int isDataShared) {
        this.isDataShared = isDataShared;
    }
    
    // There is no setter for this list, so callers change it in place; changes are persisted only
    // through the cascade described on the field.
    public List<FieldInheritanceEntity> getInheritorSchemaInfoList() {
		return inheritorSchemaInfoList;
	}

	public List<FieldInheritanceEntity> getSourceSchemaInfoList() {
		return sourceSchemaInfoList;
	}
	
	public void setSourceSchemaInfoList(List<FieldInheritanceEntity> sourceSchemaInfoList) {
		this.sourceSchemaInfoList = sourceSchemaInfoList;
	}
	
	public Integer getDataSourceSchemaId() {
		return dataSourceSchemaId;
	}

	public void setDataSourceSchemaId(Integer dataSourceSchemaId) {
		this.dataSourceSchemaId = dataSourceSchemaId;
	}
}
