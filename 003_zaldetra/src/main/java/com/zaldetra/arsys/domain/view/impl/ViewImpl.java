/*
 * Holds a view definition: its child component list, layout string, input and output parameter
 * lists, permissions and a few descriptive strings and flags, on top of the inherited metadata
 * fields. Cloning is the one involved path. The inherited state is copied through the parent
 * class, the component list is deep-cloned or dropped depending on the granular overlay type
 * worked out from the two masks, and a non-overlay clone also gets a cloned chain of parent views
 * built through cloneParent. Permission checks scan the stored list, and inherited permissions are
 * not kept.
 */
package com.zaldetra.arsys.domain.view.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.ViewParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Concrete implementation of View object
 */
public class ViewImpl extends MetadataDefImpl implements View {

    private static final long serialVersionUID = 1L;

    /**
     * May be null after a clone that drops components or when a constructor is given null, so code
     * that walks or appends to it must allow for that.
     */
    private List<ViewComponent> components;
    private String layout;
    private List<ViewParameter> inputParams;
    private List<ViewParameter> outputParams;
    private int appOwner;
    private Collection<PermissionItem<ViewPermissionLevel>> permissions;
    private String viewType;
    private String styles;
    private boolean localizableStringsPopulated;
    private String targetViewDefinitionGuid;
    private String targetExtensionContainerGuid;

    public ViewImpl() {
        super();
        // Only this constructor creates a list; the others keep the caller's list by reference.
        components = new ArrayList<ViewComponent>();
    }

    /**
     * Leaves outputParams null; the seven-argument form or setOutputParams supplies them.
     */
    public ViewImpl(String viewName,String helpText,
            String viewGuid, List<ViewComponent> viewComponents, String viewLayout, List<ViewParameter> viewInParams) {
        super();
        super.setName(viewName);
        super.setHelpText(helpText);
        super.setGuid(viewGuid);
        components = viewComponents;
        layout = viewLayout;
        inputParams = viewInParams;
    }

    public ViewImpl(String viewName,String helpText,
            String viewGuid, List<ViewComponent> viewComponents, String viewLayout, List<ViewParameter> viewInParams, List<ViewParameter> viewOutParams) {
        super();
        super.setName(viewName);
        super.setHelpText(helpText);
        super.setGuid(viewGuid);
        components = viewComponents;
        layout = viewLayout;
        inputParams = viewInParams;
        outputParams = viewOutParams;
    }

    public MetadataType getType() {
        return MetadataType.VIEW;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator() {
        // Built once from the GUID and overlay group id current at the first call, then cached, so
        // later changes to either do not reach the locator.
        if (locator == null) {
            locator = new ViewLocatorImpl(getGuid(), getOverlayGroupId());
        }
        return locator;
    }

    public List<ViewComponent> getComponents() {
        return components;
    }

    public void setComponents(List<ViewComponent> components) {
        this.components = components;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Appends to the held list itself, so a list passed to a constructor or setComponents changes
     * too; throws NullPointerException when the list is null.
     */
    public void addComponent(ViewComponent component) {
        components.add(component);
    }

    public View clone() throws CloneNotSupportedException {
        // Both masks null counts as a non-overlay clone, so the parent chain is cloned as well.
        return clone(null, null);
    }

    public View clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // Worked out from this instance and the masks before cloning; it alone decides below
        // whether components are copied.
        GranularOverlayType other = getOtherGranularOverlayType(extendMask, inheritMask);

        boolean forOverlay = false;
        // Overlay mode needs both masks; if either is null the clone is treated as a plain copy
        // and the ancestors are cloned.
        if (extendMask != null && inheritMask != null) {
            forOverlay = true;
        }

        // Throws ClassCastException if the parent definition is not a ViewImpl; null is allowed
        // and means there is no ancestor to clone.
        ViewImpl parentView = (ViewImpl) parent;

        // Clone super
        ViewImpl clonedView = (ViewImpl) super.clone(extendMask, inheritMask);

        // For example, a view with three components and a resulting type of NONE yields a clone
        // with three newly cloned components; any other type leaves the clone with a null list.
        if (other == GranularOverlayType.NONE || other == GranularOverlayType.OVERWRITTEN) {
            clonedView.components = cloneComponents(extendMask,inheritMask);
        } else {
            clonedView.setComponents(null);
        }

        // The cloned view parent must be the cloned parent of the parent view
        if (!forOverlay && parentView != null) {
            // Attaches a freshly cloned ancestor chain to the copy; overlay clones skip this step.
            clonedView.setParentDef(parentView.cloneParent());
        }

        return clonedView;
    }

	private List<ViewComponent> cloneComponents(Long extendMask,
			Long inheritMask) throws CloneNotSupportedException {

		// Keeps null as null, while an empty list becomes a new empty list.
		if(components == null)
			return null;
		
		List<ViewComponent> clonedComponents = new ArrayList<ViewComponent>(components.size());
		for (ViewComponent viewComponent : components) {
			// Each component's clone gets the same masks, so container components clone their own
			// children recursively.
			ViewComponent clonedViewComponent = viewComponent.clone(extendMask, inheritMask);
			clonedComponents.add(clonedViewComponent);
		}
		return clonedComponents;
	}

    @Override
    public ViewImpl cloneParent() throws CloneNotSupportedException {
        // The original ancestor is the next step of the walk, and recursion stops at the first
        // view with no parent, so the chain must end.
        ViewImpl parentView = (ViewImpl) parent;
        ViewImpl cloneParentView = (ViewImpl) super.cloneParent();

        // The components should also be cloned
        cloneParentView.setComponents(cloneComponents(null, null));

        // Continue to walk up the tree
        if (parentView != null) {
            // Recurses once per ancestor, attaching each cloned ancestor to the copy made one
            // level below; components at every level are cloned with null masks.
            cloneParentView.setParentDef(parentView.cloneParent());
        }

        return cloneParentView;
    }

    /**
     * @return the appOwner id
     */
    public int getAppOwner() {
        return appOwner;
    }

    /**
     * @param containerId the appOwner id to set
     */
    public void setAppOwner(int containerId) {
        this.appOwner = containerId;
    }

    @Override
    public boolean isGroupAllowedPermission(int groupId, ViewPermissionLevel level) {
        if (permissions != null) {
            for (PermissionItem<ViewPermissionLevel> permission : permissions) {
                // Grants when a stored item for the group has a type value at or above the
                // requested one: a held 3 satisfies a request for 2, a held 1 does not. A null
                // list grants nothing.
                if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue())
                    return true;
            }
        }
        return false;
    }

    @Override
    public Collection<PermissionItem<ViewPermissionLevel>> getInheritedPermissions() {
        return null;
    }


    @Override
    public Collection<PermissionItem<ViewPermissionLevel>> getPermissions() {
        return permissions;
    }

    /**
     * Discards its argument, and getInheritedPermissions returns null, so only permissions given
     * through setPermissions take part in checks.
     */
    @Override
    public void setInheritedPermissions(Collection<PermissionItem<ViewPermissionLevel>> viewPermissions) {

    }

    @Override
    public Collection<PermissionItem<ViewPermissionLevel>> getCompletePermissions() {
        // getPermissions, getCompletePermissions and getFullPermissions all return the same stored
        // collection, not copies.
        return permissions;
    }

    @Override
    public void setPermissions(Collection<PermissionItem<ViewPermissionLevel>> permissions) {
        this.permissions = permissions;
    }

    @Override
    public Collection<PermissionItem<ViewPermissionLevel>> getFullPermissions() {
        return permissions;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.view.View#getInputParams()
     */
    public List<ViewParameter> getInputParams() {
        return inputParams;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.view.View#setInputParams(java.util.List)
     */
    public void setInputParams(List<ViewParameter> inputParams) {
        this.inputParams = inputParams;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.view.View#getOutputParams()
     */
    public List<ViewParameter> getOutputParams() {
        return outputParams;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.view.View#setOutputParams(java.util.List)
     */
    public void setOutputParams(List<ViewParameter> outputParams) {
        this.outputParams = outputParams;
    }


    @Override
    public long getSupportedGranularComponents() {
        // Returns the same constant for every view, whatever its state.
        return 8L;
    }

    @Override
    public boolean isOverlayRestrictionsSupported() {
        return true;
    }

    /**
     * @return the viewType
     */
    public String getViewType() {
        return viewType;
    }

    /**
     * @param type the viewType to set
     */
    public void setViewType(String type) {
        viewType = type;
    }

    /**
     * @return the styles
     */
    public String getStyles() {
        return styles;
    }

    /**
     * @param styles the styles to set
     */
    public void setStyles(String styles) {
        this.styles = styles;
    }

    /**
     * @return the localizableStringsPopulated
     */
    public boolean isLocalizableStringsPopulated() {
        return localizableStringsPopulated;
    }

    /**
     * @param localizableStringsPopulated the localizableStringsPopulated to set
     */
    public void setLocalizableStringsPopulated(boolean localizableStringsPopulated) {
        this.localizableStringsPopulated = localizableStringsPopulated;
    }

    /**
     * @return the targetViewDefinitionGuid
     */
    public String getTargetViewDefinitionGuid() {
        return targetViewDefinitionGuid;
    }

    /**
     * @param targetViewDefinitionGuid the targetViewDefinitionGuid to set
     */
    public void setTargetViewDefinitionGuid(String targetViewDefinitionGuid) {
        this.targetViewDefinitionGuid = targetViewDefinitionGuid;
    }

    /**
     * @return the targetExtensionContainerGuid
     */
    public String getTargetExtensionContainerGuid() {
        return targetExtensionContainerGuid;
    }

    /**
     * @param targetExtensionContainerGuid the targetExtensionContainerGuid to set
     */
    public void setTargetExtensionContainerGuid(String targetExtensionContainerGuid) {
        this.targetExtensionContainerGuid = targetExtensionContainerGuid;
    }
}
