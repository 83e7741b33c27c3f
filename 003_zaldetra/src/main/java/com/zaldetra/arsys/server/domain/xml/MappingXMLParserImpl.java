/*
 * Turns a mapping XML string into a tree of ElementTag objects rooted at a RootElement. parse
 * builds a StAX reader with DTD and external-entity support turned off, loads it into an XmlBeans
 * document and walks it with one XmlCursor that is handed down through every helper. parseMapping
 * follows nested element entries until it meets a formMapping; parseFormMapping and the recursive
 * parseFieldsMapping then dispatch each child by its name to build elements, field mappings,
 * choices, attributes and nested form mappings. The helpers that descend step the cursor back up
 * with toParent or push/pop, so each caller's sibling loop resumes from the node it was on.
 */
package com.zaldetra.arsys.server.domain.xml;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ChoiceMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.RootElement;
import com.zaldetra.arsys.server.domain.xml.data.mapping.SOAPHeaderElement;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingXMLParserImpl implements XMLParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(MappingXMLParserImpl.class);

    /**
     * Local names of the mapping document's elements, matched through QName.valueOf, so they carry
     * no namespace.
     */
    private static final String ROOT = "arDocMapping";
    private static final String ELEMENT_ELEMENT = "element";
    private static final String FORM_MAPPING_ELEMENT = "formMapping";
    private static final String FORM_ELEMENT = "form";
    private static final String FIELD_MAPPING_ELEMENT = "fieldMapping";
    private static final String ATTRIBUTE_ELEMENT = "attribute";
    private static final String CHOICE_ELEMENT = "choice";

    /**
     * Attributes read from the arDocMapping root to build the RootElement.
     */
    private static final String SCHEMA_NAME = "name";
    private static final String SCHEMA_VERSION = "arDocVersion";
    private static final String SCHEMA_SOURCE = "schemaSource";
    private static final String GENERATE_XSI_TYPE = "generateXsiType";

    /**
     * Attributes of the form child of a formMapping, which give the form name and its key field
     * ids.
     */
    private static final String FORM_NAME_ATT = "formName";
    private static final String FORM_FOREIGN_KEY_ID_ATT = "foreignKeyId";
    private static final String FORM_PRIMARY_KEY_ID_ATT = "primaryKeyId";
    private static final String FORM_DISTIN_KEY_ID_ATT = "distinguishingKeyId";

    /**
     * Attributes shared by element and attribute entries; Type is read only when arPassword is
     * true.
     */
    private static final String FORM_ATT = "form";
    private static final String NAME_ATT = "name";
    private static final String DATA_TYPE_ATT = "dataType";
    private static final String NILLABLE_ATT = "nillable";
    private static final String MAX_OCCURS_ATT = "maxOccurs";
    private static final String MIN_OCCURS_ATT = "minOccurs";
    private static final String COMPLEX_TYPE_ATT = "complexType";
    private static final String TARGET_NAMESPACE_ATT = "targetNamespace";
    private static final String ENUM_VALUES_ATT = "enumValues";
    private static final String USER_ATT = "arUsername";
    private static final String PASSWORD_ATT = "arPassword";
    private static final String TYPE_ATT = "Type";

    private static final String DEFAULT_ATT = "default";

    /**
     * Values of an attribute entry's use attribute, which parseAttributeElement maps to min/max
     * occurrence counts.
     */
    private static final String USE_ATT = "use";
    private static final String USE_OPTIONAL = "optional";
    private static final String USE_REQUIRED = "required";
    private static final String USE_PROHIBITED = "prohibited";

    /**
     * Attributes of a fieldMapping entry, read by parseField.
     */
    private static final String FIELD_ID = "arFieldId";
    private static final String FIELD_PART = "arFieldPart";
    private static final String DEFAULT_ATTACH_NAME = "defaultAttachName";

    /**
     * Registry of every parsed FormMapping keyed by its foreignKeyId; a repeated or missing (null)
     * key overwrites the earlier entry, and nothing in this class clears it, so entries persist
     * across calls to parse on the same instance.
     */
    private final Map<String, FormMapping> foreignKeyToFormMapping = new HashMap<>();

    @Override
    public ElementTag parse(String xmlInputMap) throws ARException {

        LOGGER.info("Start parsing Mapping xml");

        RootElement rootElement = null;

        try {

            final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            final XMLStreamReader xmlStreamReader = xmlInputFactory
                    .createXMLStreamReader(new StringReader(xmlInputMap));
            final XmlObject xmlObject = XmlObject.Factory.parse(xmlStreamReader);
            final XmlCursor cursor = xmlObject.newCursor();

            // The encoding comes from the document's XML declaration.
            final String encoding = xmlObject.documentProperties().getEncoding();

            // toChild from the document start reaches the top element only if it is named
            // arDocMapping; otherwise rootElement stays null.
            if (cursor.toChild(QName.valueOf(ROOT))) {
                final String schemaName = cursor.getAttributeText(QName.valueOf(SCHEMA_NAME));
                final String docVersion = cursor.getAttributeText(QName.valueOf(SCHEMA_VERSION));
                final String schemaSource = cursor.getAttributeText(QName.valueOf(SCHEMA_SOURCE));
                final String generateXSIType = cursor.getAttributeText(QName.valueOf(GENERATE_XSI_TYPE));

                rootElement = new RootElement( encoding, schemaName,
                                                        docVersion, schemaSource,
                                                        getBooleanValue(generateXSIType));

                parseMapping(cursor, rootElement);
            }
        } catch (final Exception e) {
            throw new ARException(2, 8940, e.getMessage());
        }

        LOGGER.info("Finish parsing Mapping xml");

        return rootElement;
    }

    /**
     * Handles the layer above the first formMapping: if the current node has a formMapping child,
     * that whole subtree is handed to parseFormMapping with no parent form; otherwise every
     * element child becomes a sub-element and is searched the same way. Example: arDocMapping >
     * element A > element B > formMapping gives RootElement > A > B > FormMapping.
     */
    private void parseMapping(XmlCursor cursor, ElementTag element) throws Exception {

        if (cursor.toChild(QName.valueOf(FORM_MAPPING_ELEMENT))) {
            // A null result means the formMapping lacked a form child or an element sibling after
            // it, and nothing is added.
            final FormMapping formMapping = parseFormMapping(cursor, null);

            if (formMapping != null) {
                element.addElement(formMapping);
            }

        } else {
            if (cursor.toChild(QName.valueOf(ELEMENT_ELEMENT))) {
                do {
                    final ElementTag subElement = parseElement(cursor,
                            (element instanceof FormMapping ? (FormMapping) element : null));

                    element.addElement(subElement);
                    // push saves the cursor on this element so that after the recursion moves it
                    // deeper, pop restores it and toNextSibling continues from the right place.
                    cursor.push();
                    parseMapping(cursor, subElement);
                    cursor.pop();
                } while (cursor.toNextSibling((QName.valueOf(ELEMENT_ELEMENT))));
            }
        }

    }

    /**
     * Expects the cursor on a formMapping element. Its form child supplies the keys, and the first
     * element sibling after the form becomes the FormMapping's wrapped element, whose children are
     * then parsed as fields. Returns null if either child is missing.
     */
    private FormMapping parseFormMapping(XmlCursor cursor, FormMapping parentFormMapping) throws Exception {

        FormMapping formMapping = null;

        if (cursor.toChild(QName.valueOf(FORM_ELEMENT))) {
            final String formName = cursor.getAttributeText(QName.valueOf(FORM_NAME_ATT));
            final String primaryKeyId = cursor.getAttributeText(QName.valueOf(FORM_PRIMARY_KEY_ID_ATT));
            final String foreignKeyId = cursor.getAttributeText(QName.valueOf(FORM_FOREIGN_KEY_ID_ATT));
            final String distinguishingKeyId = cursor.getAttributeText(QName.valueOf(FORM_DISTIN_KEY_ID_ATT));

            if (cursor.toNextSibling((QName.valueOf(ELEMENT_ELEMENT)))) {
                final ElementTag element = parseElement(cursor, parentFormMapping);
                formMapping = new FormMapping( element, formName,
                                                        primaryKeyId, foreignKeyId, distinguishingKeyId);

                if (parentFormMapping != null) {
                    // A nested form records its enclosing form's primary key id, linking child
                    // rows to the parent.
                    formMapping.setParentPrimaryKeyId(parentFormMapping.getFormPrimaryKeyId());
                }

                foreignKeyToFormMapping.put(foreignKeyId, formMapping);

                // The new form is both the owning form and the container, so its fields are added
                // directly to it.
                parseFieldsMapping(cursor, formMapping, formMapping);
            }

            // From either the form or the element node this returns to the formMapping element,
            // which parseFieldsMapping relies on to resume its sibling loop.
            cursor.toParent();
        }

        return formMapping;
    }

    /**
     * Walks every child of the node under the cursor, adding what it builds to element, while
     * formMapping stays the form that owns these fields for attachment ids and nested forms.
     * element is marked as a leaf when nothing was added to it, and the cursor ends back on the
     * node it started from.
     */
    private void parseFieldsMapping(XmlCursor cursor, FormMapping formMapping, ElementTag element) throws Exception {
        if (cursor.toFirstChild()) {

            do {
                if (cursor.getName().equals(QName.valueOf(ELEMENT_ELEMENT))) {
                    final ElementTag subElement = parseElement(cursor, formMapping);

                    final String enumValues = cursor.getAttributeText(QName.valueOf(ENUM_VALUES_ATT));

                    cursor.push();

                    // An element with a fieldMapping child is added as a FieldMapping that wraps
                    // it rather than as a bare element; the recursion below still visits that
                    // fieldMapping child with subElement as the container.
                    if (cursor.toChild(QName.valueOf(FIELD_MAPPING_ELEMENT))) {
                        final FieldMapping fieldMapping = parseField(cursor, subElement, enumValues, formMapping);
                        element.addElement(fieldMapping);

                        cursor.pop();
                    } else {
                        element.addElement(subElement);
                    }

                    parseFieldsMapping(cursor, formMapping, subElement);
                } else {

                    if (cursor.getName().equals(QName.valueOf(CHOICE_ELEMENT))) {

                        final ElementTag subChoiceElement = parseElement(cursor, formMapping);
                        // parseChoice reads the same cursor node again and builds the
                        // ChoiceMapping from its own parseElement result.
                        final ChoiceMapping subChoiceMapping = parseChoice(cursor, subChoiceElement, formMapping);

                        element.addElement(subChoiceMapping);
                        // Recursing with the choice as container lets a fieldMapping child reach
                        // the branch that sets the choice field.
                        parseFieldsMapping(cursor, formMapping, subChoiceMapping);
                    } else {
                        if (cursor.getName().equals(QName.valueOf(FORM_MAPPING_ELEMENT))) {

                            final FormMapping innerFormMapping = parseFormMapping(cursor, formMapping);
                            element.addElement(innerFormMapping);

                        } else {

                            if (cursor.getName().equals(QName.valueOf(FIELD_MAPPING_ELEMENT))) {
                                final String enumValues = cursor.getAttributeText(QName.valueOf(ENUM_VALUES_ATT));
                                // The FieldMapping wraps the current container; it is kept only
                                // when that container is a ChoiceMapping, and the recursion then
                                // reads the fieldMapping's own children into the same container.
                                final FieldMapping fieldMapping = parseField(cursor, element, enumValues, formMapping);

                                if (element instanceof ChoiceMapping) {
                                    ((ChoiceMapping) element).setChoiceField(fieldMapping);
                                }

                                parseFieldsMapping(cursor, formMapping, element);
                            } else {
                                if (cursor.getName().equals(QName.valueOf(ATTRIBUTE_ELEMENT))) {
                                    parseAttributeElement(cursor, element, formMapping);
                                }
                            }

                        }
                    }
                }

            } while (cursor.toNextSibling());

            // Leaf status depends only on getElements, so a node that received only attributes is
            // still marked a leaf.
            if (element.getElements() == null || element.getElements().size() == 0) {
                element.setLeafElement(true);
            } else {
                element.setLeafElement(false);
            }

            // Undoes toFirstChild, returning the cursor to the node whose children were iterated.
            cursor.toParent();

        } else {
            element.setLeafElement(true);
        }
    }

    /**
     * arFieldId defaults to 0 when absent; a non-numeric value throws NumberFormatException. A
     * non-empty defaultAttachName also registers the field id as an attachment field on the owning
     * form.
     */
    private FieldMapping parseField(XmlCursor cursor, ElementTag subElement, String enumValues, FormMapping formMapping) {
        final String fieldIdStr = cursor.getAttributeText(QName.valueOf(FIELD_ID));
        int fieldId = 0;

        if (fieldIdStr != null) {
            fieldId = Integer.parseInt(fieldIdStr);
        }

        final String fieldPart = cursor.getAttributeText(QName.valueOf(FIELD_PART));
        final String defaultAttachName =
                cursor.getAttributeText(QName.valueOf(DEFAULT_ATTACH_NAME));

        if (defaultAttachName != null && !defaultAttachName.isEmpty()) {
            formMapping.addAttachmentFieldId(fieldId);
        }

        final FieldMapping fieldMapping = new FieldMapping(subElement, fieldId,
                                                            fieldPart, defaultAttachName, enumValues);

        return fieldMapping;
    }

    /**
     * The returned ChoiceMapping holds only a fresh element built from the current node; its
     * choice field is set later, when parseFieldsMapping meets a fieldMapping child.
     */
    private ChoiceMapping parseChoice(XmlCursor cursor, ElementTag subElement, FormMapping formMapping) throws Exception {

        final ElementTag choiceFieldElement = parseElement(cursor, formMapping);

        final ChoiceMapping choiceMapping = new ChoiceMapping(choiceFieldElement);

        final String enumValues = cursor.getAttributeText(QName.valueOf(ENUM_VALUES_ATT));

        return choiceMapping;
    }

    /**
     * Builds an ElementTag from the current node's attributes without moving the cursor.
     * Occurrence counts default to 1; maxOccurs "unbounded" becomes 0 and other values must parse
     * as integers.
     */
    private  ElementTag parseElement(XmlCursor cursor, FormMapping formMapping) {
        final String elementForm = cursor.getAttributeText(QName.valueOf(FORM_ATT));
        final String elementName = cursor.getAttributeText(QName.valueOf(NAME_ATT));
        final String elementDataType = cursor.getAttributeText(QName.valueOf(DATA_TYPE_ATT));
        final String elementNillable = cursor.getAttributeText(QName.valueOf(NILLABLE_ATT));
        final String defaultVal = cursor.getAttributeText(QName.valueOf(DEFAULT_ATT));

        final String elementMaxOccurs = cursor.getAttributeText(QName.valueOf(MAX_OCCURS_ATT));
        int maxOccurs = 1;
        if (elementMaxOccurs != null) {
            // 0 stands for an unbounded number of occurrences
            if (elementMaxOccurs.equals("unbounded")) {
                maxOccurs = 0;
            } else {
                maxOccurs = Integer.parseInt(elementMaxOccurs);
            }
        }

        final String elementMinOccurs = cursor.getAttributeText(QName.valueOf(MIN_OCCURS_ATT));
        int minOccurs = 1;

        if (elementMinOccurs != null) {
            minOccurs = Integer.parseInt(elementMinOccurs);
        }

        final String elementComplexType = cursor.getAttributeText(QName.valueOf(COMPLEX_TYPE_ATT));
        final String elementTargetNamespace = cursor.getAttributeText(QName.valueOf(TARGET_NAMESPACE_ATT));

        ElementTag element = null;

        // An element named SOAPHeader becomes a SOAPHeaderElement built from only its name and
        // form, so its type, occurrence, nillable and namespace attributes are not kept.
        if (elementName.equals("SOAPHeader")) {
            element = new SOAPHeaderElement(elementName, elementForm);
        } else {
            element = new ElementTag( elementForm, elementName, elementDataType, maxOccurs, minOccurs,
                    elementComplexType, getBooleanValue(elementNillable), elementTargetNamespace, defaultVal);
        }

        final String arUserName = cursor.getAttributeText(QName.valueOf(USER_ATT));
        element.setArUserName( getBooleanValue(arUserName));

        final String arPassword = cursor.getAttributeText(QName.valueOf(PASSWORD_ATT));
        element.setArPassword(getBooleanValue(arPassword));

        if (element.isArPassword()) {
            final String arPasswordType = cursor.getAttributeText(QName.valueOf(TYPE_ATT));
            element.setArPasswordType(arPasswordType);
        }

        return element;
    }

    /**
     * Adds an attribute entry to element as an attribute. The use attribute decides occurrences:
     * absent, empty or required gives min 1/max 1, optional gives 0/1, and any other value, such
     * as prohibited, leaves 0/0.
     */
    private void parseAttributeElement(XmlCursor cursor, ElementTag element, FormMapping formMapping) {
        final String elementForm = cursor.getAttributeText(QName.valueOf(FORM_ATT));
        final String elementName = cursor.getAttributeText(QName.valueOf(NAME_ATT));
        final String elementDataType = cursor.getAttributeText(QName.valueOf(DATA_TYPE_ATT));
        final String elementUse = cursor.getAttributeText(QName.valueOf(USE_ATT));
        final String elementDefaultVal = cursor.getAttributeText(QName.valueOf(DEFAULT_ATT));
        final String elementTargetNamespace = cursor.getAttributeText(QName.valueOf(TARGET_NAMESPACE_ATT));

        int minOccurs = 0;
        int maxOccurs = 0;

        if (elementUse == null || elementUse.isEmpty() || elementUse.equals(USE_REQUIRED)) {
            minOccurs = 1;
            maxOccurs = 1;

        } else {
            if (elementUse.equals(USE_OPTIONAL)) {
                minOccurs = 0;
                maxOccurs = 1;
            }
        }

        final ElementTag subElement = new ElementTag(   elementForm, elementName, elementDataType, maxOccurs, minOccurs, null,
                false, elementTargetNamespace, elementDefaultVal);

        final String enumValues = cursor.getAttributeText(QName.valueOf(ENUM_VALUES_ATT));
        if (cursor.toChild(QName.valueOf(FIELD_MAPPING_ELEMENT))) {
            final FieldMapping fieldMapping = parseField(cursor, subElement, enumValues, formMapping);
            element.addAttribute(fieldMapping);
            // Only reached when toChild moved into the fieldMapping, so this returns the cursor to
            // the attribute node; in the other branch the cursor never moved.
            cursor.toParent();
        } else {
            element.addAttribute(subElement);
        }
    }

    /**
     * Case-sensitive: only the exact text "true" yields true, so null, "TRUE" or "1" give false.
     */
    private boolean getBooleanValue (String strValue) {
        if (strValue != null && strValue.equals("true")) {
            return true;
        } else {
            return false;
        }
    }
}
