/*
 * Holds a view component that owns an ordered list of child view components and a layout string,
 * on top of the state kept by ViewComponentImpl. Constructors that take a child list store it by
 * reference, and the others keep a fresh empty list. Cloning copies the inherited state through
 * the parent class, then gives the copy a new list holding each child's own clone, with the same
 * masks passed down the whole subtree.
 */
package com.zaldetra.arsys.domain.view.impl;

import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.ViewComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContainerViewComponentImpl extends ViewComponentImpl implements ContainerViewComponent {

    private static final long serialVersionUID = -7262348582982169738L;

    /**
     * Starts as an empty list so addComponent works after the default or layout-only constructors;
     * the setter and other constructors may replace it, even with null.
     */
    private List<ViewComponent> components = new ArrayList<ViewComponent>();

    private String layout;

    public ContainerViewComponentImpl() {
        super();
    }

    public ContainerViewComponentImpl(String guid, String componentType,
    		Map<String, String> propertiesByName, String layout, boolean isContainer) {
        super(guid, componentType, propertiesByName, isContainer);
        this.layout = layout;
    }

    public ContainerViewComponentImpl(String guid, String componentType,
    		Map<String, String> propertiesByName, List<ViewComponent> components,
    		String layout, boolean isContainer) {
        super(guid, componentType, propertiesByName, isContainer);
        this.components = components;
        this.layout = layout;
    }

        public ContainerViewComponentImpl(String metadataDefName,String metadataDefHelpText,String guid, String componentType,
            Map<String, String> propertiesByName, List<ViewComponent> components, String layout,
            boolean isContainer) {
        super(metadataDefName,metadataDefHelpText,guid, componentType, propertiesByName, isContainer);
        this.components = components;
        this.layout = layout;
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
     * Appends to the list currently held, so a list handed to a constructor or setComponents is
     * changed as well; throws NullPointerException when that list is null.
     */
    public void addComponent(ViewComponent component) {
        components.add(component);
    }

    @Override
    public ContainerViewComponent clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        ContainerViewComponentImpl clonedContainerViewComponentImpl = (ContainerViewComponentImpl)super.clone(extendMask, inheritMask);

        // Assigns a newly built list of cloned children, so the copy and this instance hold
        // separate child objects.
        clonedContainerViewComponentImpl.components = cloneViewComponents(extendMask, inheritMask);
        return clonedContainerViewComponentImpl;
    }

	private List<ViewComponent> cloneViewComponents(Long extendMask,
			Long inheritMask) throws CloneNotSupportedException {
		// A null child list stays null in the clone, while an empty list yields a new empty list.
		if (components == null)
			return null;

		List<ViewComponent> clonedComponents
					= new ArrayList<ViewComponent>(components.size());
		

		for (ViewComponent viewComponent : components) {
			ViewComponent clonedViewComponent;
			// Each child runs its own clone, so a nested container recurses through this method
			// with the same masks.
			clonedViewComponent = viewComponent.clone(extendMask, inheritMask);
			clonedComponents.add(clonedViewComponent);
		}
		return clonedComponents;
	}


}
