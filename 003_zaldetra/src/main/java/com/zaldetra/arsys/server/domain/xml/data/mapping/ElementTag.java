/*
 * Models one node of a mapping tree built over an XML structure. Each node carries schema-like
 * properties (form, name, data type, occurrence bounds, nillable, namespace, default value) and
 * two ordered child lists, sub-elements and attributes, which hold further ElementTag nodes.
 * Subclasses such as FormMapping sit in the sub-element list, and the recursive lookups walk that
 * list to collect the form mappings nested below a node. Lookups by name return the first child
 * whose name matches. toString(int) renders the whole tree recursively, one indentation step per
 * level.
 */
package com.zaldetra.arsys.server.domain.xml.data.mapping;

import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class holds all information about one element. It knows recursively all tag's
 * sub elements. One ElementTag can represent one field from a form or can represent
 * choice wrapper about its fields or 'just' a wrapper over some fields
 *
 */
public class ElementTag {

    private static final FilterLogger LOGGER = new FilterLogger(ElementTag.class);

    private final String form;
    private final String name;
    private final String dataType;
    private final boolean nillable;
    private final int maxOccurs;
    private final int minOccurs;
    private final String complexType;
    private final String targetNamespace;
    private boolean leafElement;
    private boolean arUserName;
    private boolean arPassword;
    private String arPasswordType;

    private String defaultVal;

    /**
     * Package-visible, unlike the other fields; after the copy constructor runs, two nodes can
     * hold this same list.
     */
    final List<ElementTag> subElements;
    private final List<ElementTag> attributes;

    /**
     * Default state for nodes that are not built from parsed properties: empty strings, at most
     * one occurrence, zero minimum, nillable and no default value, with the AR flags false and the
     * password type null.
     */
    public ElementTag() {
        this.form = "";
        this.name = "";
        this.dataType = "";
        this.maxOccurs = 1;
        this.minOccurs = 0;
        this.complexType = "";
        this.nillable = true;
        this.targetNamespace = "";
        this.defaultVal = null;

        this.subElements = new LinkedList<ElementTag>();
        this.attributes = new LinkedList<ElementTag>();
    }

    public ElementTag(String elementForm) {
        this.form = elementForm;
        this.name = "";
        this.dataType = "";
        this.maxOccurs = 1;
        this.minOccurs = 0;
        this.complexType = "";
        this.nillable = true;
        this.targetNamespace = "";
        this.defaultVal = null;

        this.subElements = new LinkedList<ElementTag>();
        this.attributes = new LinkedList<ElementTag>();
    }

    /**
     * Copies every property of the given node, but takes the two child lists by reference through
     * getElements and getAttributes, which return the fields themselves. Children added to either
     * node afterwards therefore appear in both.
     */
    public ElementTag(ElementTag element) {
        this.form = element.getForm();
        this.name = element.getName();
        this.dataType = element.getDataType();
        this.maxOccurs = element.getMaxOccurs();
        this.minOccurs = element.getMinOccurs();
        this.complexType = element.getComplexType();
        this.nillable = element.isNillable();
        this.targetNamespace = element.getTargetNamespace();

        this.leafElement = element.isLeafElement();
        this.arUserName = element.isArUserName();
        this.arPassword = element.isArPassword();
        this.arPasswordType = element.getArPasswordType();
        this.defaultVal = element.getDefaultValue();

        this.subElements = element.getElements();
        this.attributes = element.getAttributes();
    }

    public ElementTag(String form,
                      String name,
                      String dataType,
                      int maxOccurs,
                      int minOccurs,
                      String complexType,
                      boolean nillable,
                      String targetNamespace,
                      String defaultVal) {
        this.form = form;
        this.name = name;
        this.dataType = dataType;
        this.maxOccurs = maxOccurs;
        this.minOccurs = minOccurs;
        this.complexType = complexType;
        this.nillable = nillable;
        this.targetNamespace = targetNamespace;
        this.defaultVal = defaultVal;

        this.subElements = new LinkedList<ElementTag>();
        this.attributes = new LinkedList<ElementTag>();
    }

    public String getForm() {
        return form;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean isNillable() {
        return nillable;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public String getComplexType() {
        return complexType;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public String getDefaultValue() {
        return defaultVal;
    }

    public List<ElementTag> getElements() {
        return subElements;
    }

    public ElementTag getElement(String elementName) {
        return findElement(getElements(), elementName);
    }

    public List<ElementTag> getAttributes() {
        return attributes;
    }

    public ElementTag getAttribute(String attrName) {
        return findElement(getAttributes(), attrName);
    }

    /**
     * Linear search that returns the first child with an equal name, or null when the name is null
     * or no child matches; when two children share a name, the later one is never found.
     */
    private ElementTag findElement(List<ElementTag> elements, String elementName) {
        ElementTag element = null;

        if (elementName == null) {
            return element;
        }

        for (ElementTag iTag : elements) {
            if (iTag.getName().equals(elementName)) {
                element = iTag;
                break;
            }
        }

        return element;
    }

    /**
     * Returns a fresh list, sub-elements first and then attributes, so callers can change it
     * without touching this node, although the child nodes themselves are shared.
     */
    public List<ElementTag> getFieldMappingMap() {
        List<ElementTag> fieldMappingMap = new LinkedList<ElementTag>();
        fieldMappingMap.addAll(subElements);
        fieldMappingMap.addAll(attributes);
        return fieldMappingMap;
    }

    public void addAttribute(ElementTag elementTag) {
        this.attributes.add(elementTag);
    }

    public void addElement(ElementTag element) {
        this.subElements.add(element);
    }

    public ElementTag getFirstElement() {
        if (this.subElements.size() > 0) {
            return this.subElements.get(0);
        }

        return null;
    }

    /**
     * Follows first sub-elements downwards until one is a FormMapping. Example: if the first child
     * is a wrapper whose own first child is a FormMapping, that form is returned; if the first
     * child is a childless FieldMapping, the result is null even when a later sibling is a
     * FormMapping.
     */
    public FormMapping getPrimaryFormMapping() {

        // only the first sub element is inspected
        for (ElementTag e : this.subElements) {

            if (e instanceof FormMapping) {
                return (FormMapping) e;
            }

            return e.getPrimaryFormMapping();
        }

        return null;
    }

    /**
     * Fills the caller's map with the nearest FormMapping nodes below this one, grouped by form
     * name. The walk does not descend into a FormMapping, so forms nested inside a found form are
     * left out. The sets rely on FormMapping equality, so two mappings with the same form name and
     * key ids are kept once.
     */
    public void getInnersFormsMapping(Map<String, Set<FormMapping>> innerFormMapping) {

        for (ElementTag e : getElements()) {

            if (e instanceof FormMapping) {
                FormMapping formMapping = (FormMapping) e;
                Set<FormMapping> formMappings = innerFormMapping.get(formMapping.getFormName());
                // First form seen with this name: its set must be created and registered before
                // the add below.
                if (formMappings == null) {
                    formMappings = new HashSet<FormMapping>();
                    innerFormMapping.put(formMapping.getFormName(), formMappings);
                }
                formMappings.add(formMapping);
            } else {
                e.getInnersFormsMapping(innerFormMapping);
            }
        }
    }

    /**
     * Unlike getInnersFormsMapping, descends into every node including forms and keeps one mapping
     * per form name. A form is stored before its children are visited, so a nested or later form
     * with the same name replaces the one stored earlier.
     */
    public void getAllInnersFormsMapping(Map<String, FormMapping> innerFormMapping) {

        for (ElementTag e : getElements()) {

            if (e instanceof FormMapping) {
                FormMapping f = (FormMapping) e;
                innerFormMapping.put(f.getFormName(), f);
            }

            e.getAllInnersFormsMapping(innerFormMapping);
        }
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
    }

    public boolean isLeafElement() {
        return leafElement;
    }

    public void setLeafElement(boolean leafElement) {
        this.leafElement = leafElement;
    }

    public boolean isArUserName() {
        return arUserName;
    }

    public void setArUserName(boolean arUserName) {
        this.arUserName = arUserName;
    }

    public boolean isArPassword() {
        return arPassword;
    }

    public void setArPassword(boolean arPassword) {
        this.arPassword = arPassword;
    }

    public String getArPasswordType() {
        return arPasswordType;
    }

    public void setArPasswordType(String arPasswordType) {
        this.arPasswordType = arPasswordType;
    }

    /**
     * Matches by name only, and only among direct sub-elements, not attributes or deeper levels.
     */
    public boolean hasElement(ElementTag element) {
        boolean result = false;
        for (ElementTag tag : subElements) {
            if (tag.getName().equals(element.getName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    /**
     * Each child is rendered one level deeper; the sub-element header has a fixed indentation, and
     * attributes are listed with no header.
     */
    public String toString(int level) {
        String indentation = getIndentation(level);

        StringBuilder sb = new StringBuilder();
        sb.append(indentation);
        sb.append("ElementTag -->");
        sb.append("name:=").append(name);

        if (!subElements.isEmpty()) {
            sb.append("\n   subElements:=");
            for (ElementTag e : subElements) {
                sb.append(indentation);
                sb.append("   " + e.getName() + " = ");
                sb.append(e.toString(level + 1));
            }
        }

        for (ElementTag e : attributes) {
            sb.append(indentation);
            sb.append("   " + e.getName() + " = ");
            sb.append(e.toString(level + 1));
        }

        return sb.toString();
    }

    /**
     * Returns a line break followed by three spaces per level, so level 2 gives a newline and six
     * spaces; level 0 or below gives just the newline.
     */
    protected String getIndentation(int level) {
        StringBuilder sb = new StringBuilder("\n");
        for (int i = 0; i < level; i++) {
            sb.append("   ");
        }

        return sb.toString();
    }

}
