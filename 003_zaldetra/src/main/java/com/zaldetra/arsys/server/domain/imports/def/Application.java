/*
 * Holds the parsed contents of one application being imported: its name, bundle version and
 * name-keyed maps of forms, workflow, menus, containers, images, associations, data objects and
 * typed definitions. setName derives an owner value through ImportHandlerImpl.resolveObjectName,
 * and the setters for forms, filters, active links, escalations, containers, associations and
 * definitions write that owner onto each object they receive, so setName has to run before them.
 * Most map setters copy the given map into a new one, ignore null, and leave the objects
 * themselves shared with the caller. getCurrentObject then finds the application's own container
 * by the application name.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Application {

    /**
     * Full application name as passed to setName; also the key getCurrentObject looks up in
     * containers.
     */
    private String name;
    /**
     * Owner value derived from name and written into each stamped object; it stays null until
     * setName runs.
     */
    private String appOwnerName;
    private String bundleVersion;
    private Map<String, Form> forms;
    private Map<String, Filter> filters;
    private Map<String, ErrorHandlerInfo> errorHandlers;
    private Map<String, ActiveLink> actLinks;
    private Map<String, Escalation> escalations;
    private Map<String, Menu> menus;
    private Map<String, Container> containers;
    /**
     * Filled by setData as a LinkedHashMap, so iteration keeps the order of the map passed in.
     */
    private Map<String, ApplicationData> data;
    private Map<String, DSOMap> dsoMaps;
    private Map<String, DSOPool> dsoPools;
    private Map<String, ImageObject> images;
    private Map<String, Association> associations;
    /**
     * Definitions grouped first by structure item type, then by definition name.
     */
    private Map<StructItemInfo.Type, Map<String, Definition>> definitions;
    private Map<String, LocalizableString> localizableStrings;

    public Map<String, LocalizableString> getLocalizableStrings() {
        return localizableStrings;
    }

    /**
     * Stores the caller's map itself rather than a copy, and unlike the other map setters accepts
     * null, which clears the field.
     */
    public void setLocalizableStrings(Map<String, LocalizableString> localizableStrings) {
        this.localizableStrings = localizableStrings;
    }

    /**
     * Getters return the internal maps directly, so callers see and can change the stored
     * contents; each map stays null until its setter gets a non-null argument.
     */
    public Map<String, Form> getForms() {
        return forms;
    }

    public Map<String, Filter> getFilters() {
        return filters;
    }

    public Map<String, ErrorHandlerInfo> getErrorHandlers() {
        return errorHandlers;
    }

    public Map<String, ActiveLink> getActLinks() {
        return actLinks;
    }

    public Map<String, Escalation> getEscalations() {
        return escalations;
    }

    public Map<String, Menu> getMenus() {
        return menus;
    }

    public Map<String, Container> getContainers() {
        return containers;
    }

    public Map<String, DSOMap> getDsoMaps() {
        return dsoMaps;
    }

    public Map<String, DSOPool> getDsoPools() {
        return dsoPools;
    }

    public Map<String, ImageObject> getImages() {
        return images;
    }

    public Map<String, Association> getAssociations() {
        return associations;
    }

    public Map<StructItemInfo.Type, Map<String, Definition>> getDefinitions() {
        return definitions;
    }

    /**
     * The owner-stamping setters read appOwnerName when they run, so calling them before this
     * stamps a null owner, and a later call here does not restamp objects already stored.
     */
    public void setName(String parsedObject) {
        this.name = parsedObject;
        this.appOwnerName = ImportHandlerImpl.resolveObjectName(parsedObject);
    }

    public String getName() {
        return this.name;
    }

    /**
     * A null map keeps the previous field value; otherwise the forms are copied into a new HashMap
     * and each gets a server-managed property map whose app owner is set to appOwnerName. The
     * filter, active link, escalation and container setters follow the same pattern.
     */
    public void setForms(Map<String, Form> forms) {
        if (forms != null) {
            this.forms = new HashMap<String, Form>();
            this.forms.putAll(forms);
            for (Form form : this.forms.values()) {
                // Creating the property map when it is missing lets every form carry the owner
                // even if the parser left its properties unset.
                SMObjectPropertyMap smo = form.getServerManagedProperties();
                if (smo == null) {
                    smo = new SMObjectPropertyMap();
                    form.setServerManagedProperties(smo);
                }
                smo.setAppOwner(appOwnerName);
            }
        }
    }

    public void setFilters(Map<String, Filter> filters) {
        if (filters != null) {
            this.filters = new HashMap<String, Filter>();
            this.filters.putAll(filters);
            for (Filter filter : this.filters.values()) {
                SMObjectPropertyMap smo = filter.getServerManagedProperties();
                if (smo == null) {
                    smo = new SMObjectPropertyMap();
                    filter.setServerManagedProperties(smo);
                }
                smo.setAppOwner(appOwnerName);
            }
        }
    }

    /**
     * Error handlers, menus, DSO maps, DSO pools and images are only copied; no owner is written
     * to them.
     */
    public void setErrorHandlers(Map<String, ErrorHandlerInfo> errorHandlers) {
        if (errorHandlers != null) {
            this.errorHandlers = new HashMap<String, ErrorHandlerInfo>();
            this.errorHandlers.putAll(errorHandlers);
        }
    }

    public void setActiveLinks(Map<String, ActiveLink> activeLinks) {
        if (activeLinks != null) {
            this.actLinks = new HashMap<String, ActiveLink>();
            this.actLinks.putAll(activeLinks);
            for (ActiveLink activeLink : this.actLinks.values()) {
                SMObjectPropertyMap smo = activeLink.getServerManagedProperties();
                if (smo == null) {
                    smo = new SMObjectPropertyMap();
                    activeLink.setServerManagedProperties(smo);
                }
                smo.setAppOwner(appOwnerName);
            }
        }
    }

    public void setEscalations(Map<String, Escalation> escalations) {
        if (escalations != null) {
            this.escalations = new HashMap<String, Escalation>();
            this.escalations.putAll(escalations);
            for (Escalation escalation : this.escalations.values()) {
                SMObjectPropertyMap smo = escalation.getServerManagedProperties();
                if (smo == null) {
                    smo = new SMObjectPropertyMap();
                    escalation.setServerManagedProperties(smo);
                }
                smo.setAppOwner(appOwnerName);
            }
        }
    }

    public void setMenus(Map<String, Menu> menus) {
        if (menus != null) {
            this.menus = new HashMap<String, Menu>();
            this.menus.putAll(menus);
        }
    }

    public void setContainers(Map<String, Container> containers) {
        if (containers != null) {
            this.containers = new HashMap<String, Container>();
            this.containers.putAll(containers);
            for (Container container : this.containers.values()) {
                SMObjectPropertyMap smo = container.getServerManagedProperties();
                if (smo == null) {
                    smo = new SMObjectPropertyMap();
                    container.setServerManagedProperties(smo);
                }
                smo.setAppOwner(appOwnerName);
            }
        }
    }

    public void setDsoMaps(Map<String, DSOMap> dsoMaps) {
        if (dsoMaps != null) {
            this.dsoMaps = new HashMap<String, DSOMap>();
            this.dsoMaps.putAll(dsoMaps);
        }
    }

    public void setDsoPools(Map<String, DSOPool> dsoPools) {
        if (dsoPools != null) {
            this.dsoPools = new HashMap<String, DSOPool>();
            this.dsoPools.putAll(dsoPools);
        }
    }

    public void setImages(Map<String, ImageObject> images) {
        if (images != null) {
            this.images = new HashMap<String, ImageObject>();
            this.images.putAll(images);
        }
    }

    /**
     * Unlike the other stamping setters, this one does not create a missing property map, so it
     * relies on each association already having server-managed properties.
     */
    public void setAssociations(Map<String, Association> associations) {
        if (associations != null) {
            this.associations = new HashMap<String, Association>();
            this.associations.putAll(associations);
            for (Association assn : this.associations.values()) {
                assn.getServerManagedProperties().setAppOwner(this.appOwnerName);
            }
        }
    }

    /**
     * Rebuilds each inner map keyed by definition.getName() rather than the incoming key, after
     * setting each definition's owner. If two entries of one type hold definitions with the same
     * name, only the one iterated last survives: keys "a" and "b" both holding a definition named
     * "X" leave a single entry "X".
     */
    public void setDefinitions(Map<StructItemInfo.Type, Map<String, Definition>> definitions) {
        if (definitions != null) {
            this.definitions = new HashMap<StructItemInfo.Type, Map<String, Definition>>();
            for (Map.Entry<StructItemInfo.Type, Map<String, Definition>> definitionMapByType : definitions.entrySet()) {
                Map<String, Definition> updatedDefinitionsByName = new HashMap<String, Definition>();
                for (Map.Entry<String, Definition> definitionsByName : definitionMapByType.getValue().entrySet()) {
                    Definition definition = definitionsByName.getValue();
                    definition.setOwner(appOwnerName);
                    updatedDefinitionsByName.put(definition.getName(), definition);
                }
                this.definitions.put(definitionMapByType.getKey(), updatedDefinitionsByName);
            }
        }
    }

    /**
     * No owner is written here; the LinkedHashMap only preserves the given map's iteration order.
     */
    public void setData(Map<String, ApplicationData> data) {
        if (data != null) {
            this.data = new LinkedHashMap<String, ApplicationData>();
            this.data.putAll(data);
        }
    }

    public Map<String, ApplicationData> getData() {
        return data;
    }

    /**
     * Looks up the container stored under the full application name. It returns null when the name
     * or container map is unset, or when no container has that name. For example, after
     * setName("App1") and setContainers with key "App1", that container is returned.
     */
    public MetadataDef getCurrentObject() {
        if (this.name != null && containers != null) {
            return containers.get(this.name);
        }
        return null;

    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }
}
