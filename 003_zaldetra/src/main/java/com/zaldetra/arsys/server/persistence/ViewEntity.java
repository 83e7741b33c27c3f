package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * ViewEntity 
*/
@Entity
@Table(name = "views")
@AttributeOverride(name="id", column=@Column(name="viewMetaDataId"))
public class ViewEntity extends ManagedObjectEntity {
	
	    /**
	     * Components are loaded eagerly with the view, and cascade ALL carries persist and merge
	     * to them. Unlike viewPermissions there is no orphanRemoval, so removing a component from
	     * this list leaves its row in the table. Each component's own viewMetaDataId and
	     * overlayGroup decide which view it belongs to, because its view join is read-only.
	     */
	    @OneToMany(mappedBy = "view", fetch = FetchType.EAGER,
	    		targetEntity = ViewComponentEntity.class,
              cascade = {CascadeType.ALL})
	    @JoinColumns ({ @JoinColumn(name = "viewMetaDataId",
	            referencedColumnName = "viewMetaDataId"),
	    				@JoinColumn(name = "overlayGroup",
	            referencedColumnName = "overlayGroup") })
	    protected List<ViewComponentEntity> components;
	
    @QueryField(name = "layout")
	@Column(name = "layout")
	protected String layout;
	@Column(name = "inputParams")
	protected String inputParams;
	//bidirectional relationship to the view permissions
	@OneToMany(targetEntity = ViewPermissionEntity.class , fetch = FetchType.EAGER, mappedBy = "view", cascade = {CascadeType.ALL}, orphanRemoval = true)
	@JoinColumns ({ @JoinColumn(name = "viewMetaDataId",
            referencedColumnName = "viewMetaDataId"),
			@JoinColumn(name = "overlayGroup",
            referencedColumnName = "overlayGroup") })
	protected List<ViewPermissionEntity> viewPermissions;
	@Column(name = "outputParams")
	protected String outputParams;
    @QueryField(name = "viewType")
	@Column(name = "viewType")
	protected String viewType;


	@QueryField(name = "styles")
	@Column(name = "styles")
	protected String styles;
	@Column (name = "targetViewDefinitionGuid")
	protected String targetViewDefinitionGuid;
	@Column (name = "targetExtensionContainerGuid")
	protected String targetExtensionContainerGuid;
    
	/**
	 * May return null, because this getter, unlike getViewPermissions, never creates the list. The
	 * id of this entity is stored in the viewMetaDataId column.
	 */
	public List<ViewComponentEntity> getComponents() {
		return components;
	}

	/**
	 * Replacing the list cascades to the new components. Components dropped from the old list are
	 * not deleted.
	 */
	public void setComponents(List<ViewComponentEntity> components) {
		this.components = components;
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
	 * Gets the value of the inputParams property.
	 */
	public String getInputParams() {
		return inputParams;
	}

	/**
	 * Sets the value of the inputParams property.
	 */
	public void setInputParams(String inputParams) {
		this.inputParams = inputParams;
	}

	/**
	 * Gets the value of the outputParams property.
	 */
	public String getOutputParams() {
		return outputParams;
	}
	
	/**
	 * Creates the list on demand, and there is no setter, so callers change the returned list.
	 * Cascade ALL with orphanRemoval means an entry removed here is deleted on flush. Each
	 * permission's viewMetaDataId and overlayGroup must equal this view's, since those fields, not
	 * the list, set the stored link.
	 */
	public List<ViewPermissionEntity> getViewPermissions() {
		if (this.viewPermissions == null) {
			this.viewPermissions = new ArrayList<ViewPermissionEntity>();
		}
		return this.viewPermissions;
	}
	

	/**
	 * Sets the value of the outputParams property.
	 */
	public void setOutputParams(String outputParams) {
		this.outputParams = outputParams;
	}

	/**
	 * Gets the value of the viewType property.
	 */
	public String getViewType() {
		return this.viewType;
	}

	/**
	 * Sets the value of the viewType property.
	 */
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	

	/**
	 * Gets the value of the styles property.
	 */
	public String getStyles() {
		return styles;
	}

	/**
	 * Sets the value of the styles property.
	 */
	public void setStyles(String styles) {
		this.styles = styles;
	}
	

	/**
	 * Gets the value of the targetViewDefinitionGuid property.
	 */
	public String getTargetViewDefinitionGuid() {
		return targetViewDefinitionGuid;
	}

	/**
	 * Sets the value of the targetViewDefinitionGuid property.
	 */
	public void setTargetViewDefinitionGuid(String targetViewDefinitionGuid) {
		this.targetViewDefinitionGuid = targetViewDefinitionGuid;
	}
	/**
	 * Gets the value of the targetExtensionContainerGuid property.
	 */
	public String getTargetExtensionContainerGuid() {
		return targetExtensionContainerGuid;
	}

	/**
	 * Sets the value of the targetExtensionContainerGuid property.
	 */
	public void setTargetExtensionContainerGuid(String targetExtensionContainerGuid) {
		this.targetExtensionContainerGuid = targetExtensionContainerGuid;
	}
}
