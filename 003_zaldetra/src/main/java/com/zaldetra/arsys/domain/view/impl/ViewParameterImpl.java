package com.zaldetra.arsys.domain.view.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.view.ViewParameter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Concrete implementation of ViewParameter: an input or output parameter of a view, known by its
 * name. An output parameter also names the source its value comes from. The parameters of a view
 * are stored as JSON, so this class is also the type the JSON is read into.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewParameterImpl extends MetadataDefImpl implements ViewParameter {

    private static final long serialVersionUID = 1L;

    private String source;

    public ViewParameterImpl() {
        super();
    }

    public ViewParameterImpl(String name, String source) {
        super();
        setName(name);
        this.source = source;
    }

    @Override
    @JsonIgnore
    public MetadataType getType() {
        return MetadataType.VIEWPARAMETER;
    }

    /**
     * A parameter is located by its name in its overlay group; built on first use and dropped by
     * the superclass whenever the name or overlay group changes.
     */
    @Override
    @JsonIgnore
    public MetadataDefLocator getMetadataDefLocator() {
        if (locator == null) {
            locator = new ViewParameterLocator(getName(), getOverlayGroupId());
        }
        return locator;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "ViewParameterImpl [name=" + getName() + ", source=" + source + "]";
    }

    /**
     * Locator of a view parameter, by name and overlay group.
     */
    private static final class ViewParameterLocator extends MetadataDefLocatorImpl {

        private static final long serialVersionUID = 1L;

        ViewParameterLocator(String name, int overlayGroup) {
            super(name, overlayGroup);
        }
    }
}
