package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * ViewComponentEntity 
*/
@Entity
@Table(name = "viewcomponent")
@IdClass(ComponentIdOverlayGroupPK.class)
public class ViewComponentEntity extends ObjectEntity {
    
    /**
     * The key is guid together with overlayGroup, as in ComponentIdOverlayGroupPK. Both must be
     * set before persisting, and changing either one afterwards makes it a different row.
     * overlayGroup is also a join column for the view and the permissions, so it ties all three
     * together.
     */
    @Id
    @Column(name = "guid")
    protected String guid;
    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;
    @Column(name = "componentType")
    protected String componentType;
    @Column(name = "layout")
    protected String layout;
    @Column(name = "propertiesByName")
    protected String propertiesByName;
    /**
     * This is the writable column that links the component to its view. The view association below
     * reads the same column with insertable and updatable false, so only this field decides which
     * view owns the row.
     */
    @Column(name = "viewMetaDataId")
    protected int viewMetaDataId;
    /**
     * Stored as an int, not a boolean.
     */
    @Column(name = "isContainer")
    protected int isContainer;
    @Column(name = "parentId" )
    protected String parentId;
    @Column(name = "viewComponentMetaDataId")
    protected int viewComponentMetaDataId;
    //bidirectional relationship to the component permissions
    @OneToMany(targetEntity = ViewComponentPermissionEntity.class , 
               fetch = FetchType.EAGER, 
               mappedBy = "viewComponent", 
    		   cascade = {CascadeType.ALL}, orphanRemoval = true)
    @JoinColumns ({ @JoinColumn(name = "guid",
            referencedColumnName = "guid"),
    				@JoinColumn(name = "overlayGroup",
            referencedColumnName = "overlayGroup") })
    protected List<ViewComponentPermissionEntity> viewComponentPermissions;
    //back pointer to the owning view.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns(value = { 
				    		@JoinColumn(name = "viewMetaDataId", 
				             referencedColumnName = "viewMetaDataId", updatable = false, insertable = false),
				    		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup",
					                    updatable = false, insertable = false)
				    	 })
       private ViewEntity view;


    /**
     * Gets the value of the guid property.
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Sets the value of the guid property.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Gets the value of the overlayGroup property.
     *
     */
    @Override
    public String getOverlayGroup() {
        return overlayGroup;
    }

    /**
     * Sets the value of the overlayGroup property.
     *
     */
    @Override
    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    /**
     * Gets the value of the componentType property.
     */
    public String getComponentType() {
        return componentType;
    }

    /**
     * Sets the value of the componentType property.
     */
    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    /**
     * Gets the value of the layout property.
     */
    public String getLayout() {
        return layout;
    }

    /**
     * Sets the value of the layout property.
     */
    public void setLayout(String layout) {
        this.layout = layout;
    }


    /**
     * Gets the value of the propertiesByName property.
     */
    public String getPropertiesByName() {
        return propertiesByName;
    }

    /**
     * Sets the value of the propertiesByName property.
     */
    public void setPropertiesByName(String propertiesByName) {
        this.propertiesByName = propertiesByName;
    }

    /**
     * Gets the value of the viewMetaDataId property.
     */
    public int getViewMetaDataId () {
        return viewMetaDataId;
    }

    /**
     * Sets the value of the viewMetaDataId property.
     */
    public void setViewMetaDataId (int viewMetaDataId ) {
        this.viewMetaDataId  = viewMetaDataId ;
    }
    /**
     * Gets the value of the isContainer property.
     *
     */
    public int getIsContainer() {
        return isContainer;
    }

    /**
     * Sets the value of the isContainer property.
     *
     */
    public void setIsContainer(int isContainer) {
        this.isContainer = isContainer;
    }

     /**
      * Returns the owning view, loaded lazily on first access.
      */
     public ViewEntity getView() {
        return view;
    }

    /**
     * Setting the view does not write viewMetaDataId or overlayGroup, because those join columns
     * are read-only. Set viewMetaDataId and overlayGroup to match, or the stored link will not
     * follow.
     */
    public void setView(ViewEntity view) {
        this.view = view;
    }

    /**
     * Gets the value of the parentId property.
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Sets the value of the parentId property.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Gets the value of the viewComponentMetaDataId property.
     */
    public int getViewComponentMetaDataId () {
        return viewComponentMetaDataId;
    }

    /**
     * Sets the value of the viewComponentMetaDataId property.
     */
    public void setViewComponentMetaDataId (int viewComponentMetaDataId ) {
        this.viewComponentMetaDataId  = viewComponentMetaDataId ;
    }
    /**
     * Gets the component permissions. Creates the list
     * if it does not exist.
     */
    public List<ViewComponentPermissionEntity> getViewComponentPermissions() {
		// The list is created on demand so callers can add to it without a null check. There is no
		// setter, so the returned list is the one to change. Cascade ALL with orphanRemoval means
		// entries added here are persisted, and entries removed are deleted on flush. A
		// permission's own guid and overlayGroup decide which component it belongs to, so they
		// must equal this component's.
		if (this.viewComponentPermissions == null) {
        	this.viewComponentPermissions = new ArrayList<ViewComponentPermissionEntity>();
		}
		return this.viewComponentPermissions;
	}
}
