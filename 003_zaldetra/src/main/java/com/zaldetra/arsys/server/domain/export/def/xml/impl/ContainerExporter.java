/*
 * Builds the XML DOM element for one container object and appends it under a given parent element.
 * exportContainer creates the container node and has addCommonNodes fill it. addCommonNodes
 * appends children in a fixed order: name, the base class's common nodes and properties, view
 * permissions, sub-admin groups, owner forms for workflow definitions, label, description,
 * container type and references. View permissions and owner forms are written from the full list
 * under one tag, and again from the container's own list under an "add" tag when its overlay type
 * is EXTENDED. Nodes are built through helpers inherited from BaseExporter, which receives the
 * Document in the constructor.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class exports a container object to the xml document objectNode
 */
public class ContainerExporter extends BaseExporter {

    /**
     * The constructor for the container class
     * 
     * @param xdoc
     */
    public ContainerExporter(Document xdoc) {
        // The document goes to the base class, whose create helpers build every node this exporter
        // appends.
        super(xdoc);
    }

    /**
     * Exports the container to the given parentNode
     * 
     * @param parentNode
     * @param container
     * @throws ARException 
     */
    public void exportContainer(Element parentNode, Container container) throws ARException {
        Element containerNode = createObjectNode(XMLTags.CONTAINER.getName(), null, XMLTags.CONTAINER_SCHEMA_FILE
                .getName());
        // The node is filled before it is attached. If an unknown container type makes
        // addCommonNodes throw, the parent is left without a partial container node.
        addCommonNodes(containerNode, container);
        parentNode.appendChild(containerNode);
    }

    /**
     * Add nodes that are common to all container type objects
     * 
     * @param containerNode
     * @throws ARException 
     */
    protected void addCommonNodes(Element containerNode, Container container) throws ARException {
        // The name element is appended first, so it precedes the nodes added by the base class's
        // addCommonNodes.
        Element nameElement = createElement(XMLTags.CONTAINER_NAME);
        nameElement.appendChild(createTextNode(container.getName()));
        containerNode.appendChild(nameElement);
        super.addCommonNodes(containerNode, container);
        // Properties go through the base class together with the server-managed properties, right
        // after the shared common nodes and before any permission data.
        super.addObjectPropertiesNode(containerNode, container.getProperties(),
                container.getServerManagedProperties());
        addViewPermissionNode(containerNode, container);
        addSubAdminGroupNode(containerNode, container);
        // process workflow def
        if (container instanceof WorkflowDef) {
            // Only workflow definitions carry owner form lists, and the instanceof check guards
            // the cast.
            addOwnerObjListNode(containerNode, ((WorkflowDef) container));
        }
        // Add label and description
        if (container.getLabel() != null && container.getLabel().length() > 0) {
            containerNode.appendChild(createLabelElement(container.getLabel()));
        }
        if (container.getDescription() != null && container.getDescription().length() > 0) {
            containerNode.appendChild(createDescriptionElement(container.getDescription()));
        }
        // A null container type writes no type element. A type other than the five listed aborts
        // the whole export through the default branch.
        if (container.getContainerType() != null) {
            Element containerTypeNode = createElement(XMLTags.CONTAINER_TYPE);
            switch (container.getContainerType()) {
            case ACTIVELINK_GUIDE:
                containerTypeNode.appendChild(createTextNode(XMLTags.ACTIVE_LINK_GUIDE));
                break;
            case APPLICATION:
                containerTypeNode.appendChild(createTextNode(XMLTags.APPLICATION));
                break;
            case PACKINGLIST:
                containerTypeNode.appendChild(createTextNode(XMLTags.PACKING_LIST));
                break;
            case FILTER_GUIDE:
                containerTypeNode.appendChild(createTextNode(XMLTags.FILTER_GUIDE));
                break;
            case WEBSERVICE:
                containerTypeNode.appendChild(createTextNode(XMLTags.WEB_SERVICE));
                break;
            default:
                // The exception carries the container name so that the failing container can be
                // identified.
                throw new ARException(2, 8809, container.getName());
            }
            containerNode.appendChild(containerTypeNode);
        }
        // References are appended last, after the container type.
        addReferenceListNode(containerNode, container.getReferences());
    }

    /**
     * References call this without the empty checks used in addCommonNodes, so every reference
     * element carries a label and a description element.
     */
    private Element createLabelElement(String label) {
        Element result = createElement(XMLTags.LABEL);
        result.appendChild(createTextNode(label));
        return result;
    }

    private Element createDescriptionElement(String description) {
        Element result = createElement(XMLTags.DESCRIPTION);
        result.appendChild(createTextNode(description));
        return result;
    }

    /**
     * A null or empty list adds no REFERENCE_LIST element, and null entries are skipped. For
     * example, [a, null, b] yields a list with two REFERENCE children.
     */
    private void addReferenceListNode(Element containerNode, List<Reference> references) {
        if ((references != null) && (!references.isEmpty())) {
            Element referenceListNode = createElement(XMLTags.REFERENCE_LIST);
            for (Reference current : references) {
                if (current != null) {
                    Element referenceNode = createElement(XMLTags.REFERENCE);
                    // The external flag decides which layout the reference gets: external
                    // references store a numeric type plus an access list and value, and internal
                    // ones store a type name and an object name.
                    if (current.isExternalReference()) {
                        referenceNode.appendChild(createExternalReference(current));
                    } else {
                        referenceNode.appendChild(createInternalReference(current));
                    }
                    referenceListNode.appendChild(referenceNode);
                }
            }
            containerNode.appendChild(referenceListNode);
        }
    }

    private Element createExternalReference(Reference reference) {
        Element result = createElement(XMLTags.EXTERNAL_REFERENCE);
        result.appendChild(createLabelElement(reference.getLabel()));
        result.appendChild(createDescriptionElement(reference.getDescription()));
        // Reference type
        Element referenceTypeNode = createElement(XMLTags.REFERENCE_TYPE);
        // External references write the type as its integer value, whereas internal references
        // write the tag name chosen by the switch below.
        referenceTypeNode.appendChild(createTextNode(Integer.toString(reference.getReferenceType().intValue())));
        result.appendChild(referenceTypeNode);
        // Access List
        addAccessListWithXMLTag(result, reference.getAdminGroupIDs(), XMLTags.ACCESS_LIST);
        // Reference value node
        Element referenceValueNode = createElement(XMLTags.REFERENCE_VALUE);
        // The reference value is serialized by the base class, which decides the node's inner
        // layout from the value.
        super.populateValueNodeContent(referenceValueNode, reference.getValue());
        result.appendChild(referenceValueNode);
        return result;
    }

    private Element createInternalReference(Reference reference) {
        Element result = createElement(XMLTags.INTERNAL_REFERENCE);
        result.appendChild(createLabelElement(reference.getLabel()));
        result.appendChild(createDescriptionElement(reference.getDescription()));
        // Reference Type node
        Element referenceTypeNode = createElement(XMLTags.REFERENCE_TYPE);
        // A type outside the listed cases falls to the default branch, which leaves REFERENCE_TYPE
        // empty but still appends it.
        switch (reference.getReferenceType()) {
        case NONE:
            referenceTypeNode.appendChild(createTextNode(XMLTags.NONE));
            break;
        case ALL:
            referenceTypeNode.appendChild(createTextNode(XMLTags.ALL));
            break;
        case FORM:
            referenceTypeNode.appendChild(createTextNode(XMLTags.FORM));
            break;
        case FILTER:
            referenceTypeNode.appendChild(createTextNode(XMLTags.FILTER));
            break;
        case ESCALATION:
            referenceTypeNode.appendChild(createTextNode(XMLTags.ESCALATION));
            break;
        case ACTIVELINK:
            referenceTypeNode.appendChild(createTextNode(XMLTags.ACTIVE_LINK));
            break;
        case CONTAINER:
            referenceTypeNode.appendChild(createTextNode(XMLTags.CONTAINER));
            break;
        case CHAR_MENU:
            referenceTypeNode.appendChild(createTextNode(XMLTags.MENU));
            break;
        default:
            break;
        }
        result.appendChild(referenceTypeNode);
        Element referenceNameNode = createElement(XMLTags.REFERENCE_NAME);
        // The referenced object's name is read from the string form of the reference value.
        referenceNameNode.appendChild(createTextNode(reference.getValue().getStringValue()));
        result.appendChild(referenceNameNode);
        return result;
    }

    /**
     * Each non-null name becomes an OWNER_OBJECT whose type is always FORM. A null or empty list
     * writes no list element at all.
     */
    private void addOwnerObjListNodeWithXMLTag(Element containerNode, List<String> formList, XMLTags xmlTag) {
        if ((formList != null) && (!formList.isEmpty())) {
            Element formListNode = createElement(xmlTag);
            for (String current : formList) {
                if (current != null) {
                    Element formNode = createElement(XMLTags.OWNER_OBJECT);
                    // Type
                    Element typeNode = createElement(XMLTags.OWNER_TYPE);
                    typeNode.appendChild(createTextNode(XMLTags.FORM));
                    formNode.appendChild(typeNode);
                    // name
                    Element nameNode = createElement(XMLTags.OWNER_NAME);
                    nameNode.appendChild(createTextNode(current));
                    formNode.appendChild(nameNode);
                    formListNode.appendChild(formNode);
                }
            }
            containerNode.appendChild(formListNode);
        }
    }

    /**
     * The full form list is always written under OWNER_OBJECT_LIST. For EXTENDED overlays, the
     * container's own list is also written under ADD_OWNER_OBJECT_LIST, so both elements appear.
     */
    private void addOwnerObjListNode(Element containerNode, WorkflowDef workflow) {
        addOwnerObjListNodeWithXMLTag(containerNode, workflow.getFullFormList(), XMLTags.OWNER_OBJECT_LIST);
        if (workflow.getFormListGranularOverlayType() == GranularOverlayType.EXTENDED) {
            addOwnerObjListNodeWithXMLTag(containerNode, workflow.getFormList(), XMLTags.ADD_OWNER_OBJECT_LIST);
        }
    }

    /**
     * Add the view permission item node
     * 
     * @param containerNode
     */
    protected void addViewPermissionNodeWithXMLTag(Element containerNode,
            Collection<PermissionItem<ContainerPermissionLevel>> collection, XMLTags xmlTag) {
        // A null or empty collection adds nothing, so a container without permissions gets no
        // permission list element.
        if ((collection != null) && (!collection.isEmpty())) {
            Element viewListNode = createElement(xmlTag);
            for (PermissionItem<ContainerPermissionLevel> current : collection) {
                Element viewPermissionNode = createElement(XMLTags.VIEW_PERMISSION);
                Element groupIDNode = createElement(XMLTags.GROUP_ID);
                // The group ID is written as decimal text, for example 12 becomes "12".
                groupIDNode.appendChild(createTextNode(Integer.toString(current.getGroupId())));
                viewPermissionNode.appendChild(groupIDNode);
                // Process view rights
                Element viewRightsNode = createElement(XMLTags.VIEW_RIGHTS);
                // VISIBLE and HIDDEN map to their own tags. Every other permission level is
                // written as NONE rather than being rejected.
                switch (current.getPermissionLevel()) {
                case VISIBLE:
                    viewRightsNode.appendChild(createTextNode(XMLTags.VISIBLE));
                    break;
                case HIDDEN:
                    viewRightsNode.appendChild(createTextNode(XMLTags.HIDDEN));
                    break;
                default:
                    viewRightsNode.appendChild(createTextNode(XMLTags.NONE));
                    break;
                }
                viewPermissionNode.appendChild(viewRightsNode);
                viewListNode.appendChild(viewPermissionNode);
            }
            containerNode.appendChild(viewListNode);
        }
    }

    /**
     * Add the view permission item node
     * 
     * @param containerNode
     */
    protected void addViewPermissionNode(Element containerNode, Container container) {
        // This mirrors addOwnerObjListNode: the full permissions are always written, and the
        // container's own permissions are added under ADD_VIEW_PERMISSION_LIST only for EXTENDED
        // overlays.
        addViewPermissionNodeWithXMLTag(containerNode, container.getFullPermissions(), XMLTags.VIEW_PERMISSION_LIST);
        if (container.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED) {
            addViewPermissionNodeWithXMLTag(containerNode, container.getPermissions(), XMLTags.ADD_VIEW_PERMISSION_LIST);
        }
    }
}
