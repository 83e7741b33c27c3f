/*
 * Maps one row of the field table to a JPA entity keyed by schemaId, fieldId and overlayGroup.
 * Single-table inheritance puts every concrete field subtype in that one table, told apart by the
 * integer datatype column. Three optional mapping rows and the permission rows share the same
 * three-part key; they are loaded eagerly and are saved or removed together with the field through
 * cascading. The owning form is reached lazily through schemaId and overlayGroup. Before any
 * update is written, the entity reports itself to MetadataServiceHelper once for each metadata
 * type it declares.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PreUpdate;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.Table;

/**
*
* <p>
* A field is a repository of information. The form provides the "container" for the field. The field contains a value that is set or retrieved by the user.
* <p>
* Fields are identified within a form using the field ID. The field ID must be unique within a form.
* <p>
* The combination of fieldId, schemaId, and overlayGroup uniquely identify a field in a database
*
*/
@Entity
@MappedSuperclass
@Table(name = "field")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "datatype", discriminatorType = DiscriminatorType.INTEGER)
@AttributeOverrides({ @AttributeOverride(name = "name", column = @Column(name = "fieldName")) })
@IdClass(value = SchemaFieldId.class)
public abstract class FieldEntity extends ObjectEntity {

    // Written on insert only; updatable=false leaves it out of every UPDATE statement, so changing
    // it on a managed entity does not reach the database.
    @Column(name = "recordId", updatable = false)
	protected int recordId;

	// One of the three @Id fields that must match SchemaFieldId; the same three columns also key
	// the mapping and permission rows below.
	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Id
	@Column(name = "fieldId")
	protected int fieldId;

	@Column(name = "fieldType")
	protected int fieldType;

	@Column(name = "objProp")
    protected String objProp;

	@Column(name = "resolvedfieldId")
	protected int resolvedFieldId;

	// Third key column; the overridden overlay-group accessors further down read and write this
	// field.
	@Id
	@Column(name = "overlayGroup")
    protected String overlayGroup;

	@Column(name = "fOption")
	protected int foption;

	@Column(name = "fbOption")
	protected int fboption;

	@Column(name = "createMode")
	protected int createMode;

	@Column(name = "defaultValue")
    protected String defaultValue;

    // Boxed so the column can stay null when no source schema is set.
    @Column(name = "sourceSchemaId")
    protected Integer sourceSchemaId;

    // Reuses the field's own primary key columns instead of a separate foreign key, so a join
    // mapping row exists only under the same schemaId, fieldId and overlayGroup; cascade ALL
    // persists, merges and removes it with the field.
    @OneToOne(targetEntity = JoinMappingEntity.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    @PrimaryKeyJoinColumns({
            @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
            @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected JoinMappingEntity joinMapping;

    // Same shared-key, eager, fully cascaded pattern as joinMapping, for the view mapping row.
    @OneToOne(targetEntity = ViewMappingEntity.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    @PrimaryKeyJoinColumns({
            @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
            @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected ViewMappingEntity viewMapping;

    @OneToOne(targetEntity = VendorMappingEntity.class, fetch = FetchType.EAGER, cascade = { CascadeType.ALL })
    @PrimaryKeyJoinColumns({
            @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
            @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
    protected VendorMappingEntity vendorMapping;

    // Inverse side, because FieldPermissionEntity.field owns the link; orphanRemoval deletes a
    // permission row once it is taken out of this list, and cascade ALL carries persist, merge and
    // remove to the rows still in it.
    @OneToMany(targetEntity = FieldPermissionEntity.class, fetch = FetchType.EAGER, mappedBy ="field",
            cascade = { CascadeType.ALL }, orphanRemoval = true)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
            @JoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")  })
    protected List<FieldPermissionEntity> fieldPermission;

    // Read-only link: insertable and updatable are false, so only the schemaId and overlayGroup
    // key fields write these columns, and setForm changes only the in-memory reference.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
    private FormEntity form;

	public FieldEntity() {
		super();
	}

	public String getObjProp() {
        return objProp;
    }

    public void setObjProp(String objProp) {
        this.objProp = objProp;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int value) {
        this.recordId = value;
    }

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int value) {
		this.fieldId = value;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int value) {
		this.fieldType = value;
	}

	public int getFoption() {
		return foption;
	}

	public void setFoption(int value) {
		this.foption = value;
	}

	public int getFboption() {
		return fboption;
	}

	public void setFboption(int value) {
		this.fboption = value;
	}

	public int getCreateMode() {
		return createMode;
	}

	public void setCreateMode(int value) {
		this.createMode = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

	public JoinMappingEntity getJoinMapping() {
		return joinMapping;
	}

	public void setJoinMapping(JoinMappingEntity value) {
		this.joinMapping = value;
	}

	public ViewMappingEntity getViewMapping() {
		return viewMapping;
	}

	public void setViewMapping(ViewMappingEntity value) {
		this.viewMapping = value;
	}

	public VendorMappingEntity getVendorMapping() {
		return vendorMapping;
	}

	public void setVendorMapping(VendorMappingEntity value) {
		this.vendorMapping = value;
	}

    // Creates an empty list on first access, so callers never get null and can add to it directly;
    // this is the mapped collection itself, so a removal from it becomes a delete on flush.
    public List<FieldPermissionEntity> getFieldPermission() {
		if (fieldPermission == null) {
            fieldPermission = new ArrayList<FieldPermissionEntity>();
        }
        return fieldPermission;
    }

    // Requires form to be set or loadable; with a null form this throws NullPointerException, and
    // because the link is lazy the first call may load the form.
    public String getFormName() {
        return form.getName();
    }

    public void setForm(FormEntity form) {
        this.form = form;
    }

    public void setResolvedFieldId(int resolvedFieldId) {
        this.resolvedFieldId = resolvedFieldId;
    }

    public int getResolvedFieldId() {
        return resolvedFieldId;
    }

    // Overrides the supertype accessor so the overlay group read and written is this class's key
    // column.
    @Override
    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    @Override
    public String getOverlayGroup() {
        return this.overlayGroup;
    }

	// Returns a fixed-size single-element list; each entry yields one ancestor notification in the
	// update listener.
	public List<MetadataType> getMetaDataTypes() {
		return Arrays.asList(MetadataType.FIELD);
	}

	// Runs before the provider issues an UPDATE for this row: one general child notification, then
	// one ancestor notification per type from getMetaDataTypes with this field's schemaId,
	// overlayGroup and fieldId; with the default list that is a single call, for FIELD.
	@PreUpdate
	public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
		List<MetadataType> types = this.getMetaDataTypes();
		for (final MetadataType type : types) {
			MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type, this.getSchemaId(),
                    this.getOverlayGroup(), this.getFieldId());
        }
    }

    public Integer getSourceSchemaId() {
        return sourceSchemaId;
    }

    public void setSourceSchemaId(Integer sourceSchemaId) {
        this.sourceSchemaId = sourceSchemaId;
    }

}
