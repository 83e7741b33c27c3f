package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ParseListener;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;

import java.util.Collection;
import java.util.Map;

/**
 * Abstract parser implementation.
 *
 */
public abstract class AbstractParser implements Parser {

    /**
     * The parser owns no parsed data. Every getter reads from this listener, so a null listener
     * makes each getter throw NullPointerException.
     */
    protected ParseListener listener;

    /**
     * Creates a parser that uses the given listener.
     */
    AbstractParser(ParseListener aListener) {

            // This constructor is package-private, so concrete subclasses must live in this
            // package.
            listener = aListener;
    }

    /**
     * Sets the listener.
     */
    public void setListener(ParseListener aListener) throws ARException {

            // Replacing the listener changes what all getters return from then on. Results from
            // the old listener are not carried over.
            listener = aListener;
    }

    /**
     * Returns the map of containers.
     */
    public Map<String, Container> getContainers() {

            return listener.getContainers();
    }

    /**
     * Returns the map of escalations.
     */
    public Map<String, Escalation> getEscalations() {

            return listener.getEscalations();
    }

    /**
     * Returns the map of filter objects.
     */
    public Map<String, Filter> getFilters() {

            return listener.getFilters();
    }
    
    public Map<String, ErrorHandlerInfo> getErrorHandlers() {
    	// Returns the listener's map itself, so changes made by callers are visible to the
    	// listener.
    	return listener.getErrorHandlers();
    }

    /**
     * Returns the map of forms.
     */
    public Map<String, Form> getForms() {

            return listener.getForms();
    }

    /**
     * Gets the list of deferred fields.
     */
    public Collection<ImportItemInfo> getDeferredFields() {

            return listener.getDeferredFields();
    }

    /**
     * Returns the map of form vuis.
     */
    public Map<String, Form> getFormVuis() {

            return listener.getFormVuis();
    }

    /**
     * Returns the map of menus.
     */
    public Map<String, Menu> getMenus() {

            return listener.getMenus();
    }

    /**
     * Gets the map of active links.
     */
    public Map<String, ActiveLink> getActiveLinks() {

            return listener.getActiveLinks();
    }

    /**
     * Gets the map of associations.
     */
    public Map<String, Association> getAssociations() {

            return listener.getAssociations();
    }

    /**
     * Get the localizable strings
     *
     * @return the map of localizable strings
     */
    public Map<String, LocalizableString> getLocalizableStrings() {

            return listener.getLocalizableStrings();
    }

    /**
     *  Must be implemented by sub implementation.
     */
    public abstract void parse(ParserContext context) throws ARException;

    

    
    public Map<String, DSOMap> getDSOMaps() {
        return listener.getDSOMaps();
    }
    
    

    public Map<String, DSOPool> getDSOPools() {
        return listener.getDSOPools();
    }

    /**
     * Application is fully qualified here, which pins the type to the imports.def Application.
     */
    @Override
    public Map<String, com.zaldetra.arsys.server.domain.imports.def.Application> getApplications() {
        return listener.getApplications();
    }

    /**
     * Declared in a supertype, but still served by the listener like the others.
     */
    @Override
    public Map<String, ImageObject> getImages() {
        return listener.getImages();
    }
	
    public Map<String, ApplicationData> getFormData() {
        return listener.getFormData();
    }
    /**
     * Returns the listener's two-level map, grouped by item type and then by a string key.
     */
    public Map<StructItemInfo.Type, Map<String, Definition>> getDefinitions() {
        return listener.getDefinitions();
    }

}
