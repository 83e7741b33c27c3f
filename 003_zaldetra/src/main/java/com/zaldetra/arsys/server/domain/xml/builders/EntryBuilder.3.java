package com.zaldetra.arsys.server.domain.xml.builders;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.doc.InputDoc;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ChoiceMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntryBuilder {

    // Builds entries for the given mapping element; this is a recursive function. A null element is ignored.
    // A required element (minOccurs > 0, not a choice) that has no value in the input doc fails the validation:
    // a missing element throws, a missing attribute field throws, any other missing attribute is skipped.
    // After the validation it processes the element:
    // 1. Processes ParameterType if the complex type is 'ParameterType'
    // 2. Processes FormMapping
    // 3. Processes ChoiceMapping
    // 4. Processes FieldMapping
    // 5. Processes NormalElement
    public void buildEntryList(FormMapping formMapping, ElementTag element, InputDoc inputDocObj,
                               Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                               EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        if (element == null) {
            return;
        }
        // A null doc counts as missing, which is how required children under an absent parent get
        // reported. Choices are exempt here because their own required check runs after the
        // alternatives are tried.
        if ((inputDocObj == null || !inputDocObj.isValueExistsForElement(element.getName()))
                && element.getMinOccurs() > 0 && !(element instanceof ChoiceMapping)) {
            // A missing required field attribute throws 8969. Other missing attributes are
            // skipped, and missing elements throw 8961.
            if (isAttributeMapping && element instanceof FieldMapping) {
                throw new ARException(2, 8969, element.getName());
            } else if (isAttributeMapping) {
                return;
            }
            throw new ARException(2, 8961, element.getName());
        }
        // Past the validation, a null doc means the element is optional and absent.
        if (inputDocObj == null) {
            return;
        }
        // Process parameters if they exist for the input doc.
        String complexType = element.getComplexType();
        if (complexType != null && complexType.equals("ParameterType")) {
            List<InputDoc> inputDocsForElement = inputDocObj.getValueForElement(element.getName());
            if ((inputDocsForElement == null) || (inputDocsForElement.isEmpty())) {
                return;
            } else {
                InputDoc parameterInputDoc = findInputDoc(element, inputDocsForElement);
                if (parameterInputDoc == null) {
                    return;
                } else {
                    List<ElementTag> elements = element.getElements();
                    for (ElementTag innerElement : elements) {
                        // Parameter children write into the same form and entry tree as the
                        // parameter element itself.
                        buildEntryList(formMapping, innerElement, parameterInputDoc, formToInputEntries,
                                unmodifiableFields, parentTree, isAttributeMapping);
                    }
                }
            }
        } else if (element instanceof FormMapping) {
            FormMapping innerFormMapping = (FormMapping) element;
            // The inner form's own unmodifiable fields replace the caller's map for this whole
            // subtree.
            Map<Integer, Field> fields = getUnmodifiableFields(innerFormMapping.getFormName());
            processFormMapping(formMapping, innerFormMapping, inputDocObj, formToInputEntries, fields, parentTree,
                    isAttributeMapping);
        } else if (element instanceof ChoiceMapping) {
            ChoiceMapping choiceMapping = (ChoiceMapping) element;
            processChoiceElement(formMapping, choiceMapping, inputDocObj, formToInputEntries, unmodifiableFields,
                    parentTree, isAttributeMapping);
        } else if (element instanceof FieldMapping) {
            FieldMapping fieldMapping = (FieldMapping) element;
            processFieldMapping(formMapping, fieldMapping, inputDocObj, formToInputEntries, unmodifiableFields,
                    parentTree, isAttributeMapping);
        } else {
            processNormalElement(formMapping, element, inputDocObj, formToInputEntries, unmodifiableFields, parentTree,
                    isAttributeMapping);
        }
    }

    // Processes a choice element: it uses the first alternative present in the input, drops the other
    // alternatives and records the chosen element name in the choice field.
    private void processChoiceElement(FormMapping formMapping, ChoiceMapping choiceMapping, InputDoc inputDocObj,
                                      Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                      EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        ElementTag choiceTag = null;
        // Choice Elements independent of minOccurs it processes only the first encountered element. It don't process
        // multiple choice elements
        for (ElementTag element : choiceMapping.getElements()) {
            // The winner is the first alternative in mapping order that has a value, not the first
            // one in input order.
            if (choiceTag == null) {
                if (inputDocObj.isValueExistsForElement(element.getName())) {
                    choiceTag = element;
                }
            } else {
                // Removing the remaining alternatives changes the caller's input doc, so later
                // lookups on it no longer see them even when they were present.
                inputDocObj.removeValueForElement(element.getName());
            }
        }
        if (choiceTag != null) {
            FieldMapping choiceField = choiceMapping.getChoiceField();
            String defaultValue = choiceMapping.getDefaultValue();
            // The chosen element name is recorded only when the choice has no default value. With
            // a default, the choice field is left untouched.
            if ((defaultValue == null || defaultValue.isEmpty()) && (choiceField != null)) {
                parentTree.getParentEntry().put(choiceField.getFieldId(), new ValueImpl(choiceTag.getName()));
            }
            buildEntryList(formMapping, choiceTag, inputDocObj, formToInputEntries, unmodifiableFields, parentTree,
                    isAttributeMapping);
        } else {
            // No alternative was present. A required choice throws with the literal tag name,
            // because it has no element name of its own.
            if (choiceMapping.getMinOccurs() > 0) {
                throw new ARException(2, 8961, "<choice>");
            }
        }
    }

    public void processNormalElement(FormMapping formMapping, ElementTag element, InputDoc inputDocObj,
                                     Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                     EntryTree parentTree, boolean isAttributeMapping) throws ARException {

        // With no child docs but a value for the element, the current doc stands in for it, so the
        // element's children are read from the same level.
        List<InputDoc> inputDocsForElement = inputDocObj.getValueForElement(element.getName());
        if (inputDocsForElement == null || inputDocsForElement.isEmpty()) {
            if (inputDocObj.isValueExistsForElement(element.getName())) {
                inputDocsForElement = new ArrayList<>();
                inputDocsForElement.add(inputDocObj);
            }
        }
        // The name exists only as a plain field value, with no child doc. Children are recursed
        // with a null doc, so required ones throw in the validation and optional ones return
        // without building anything.
        if (inputDocsForElement == null || inputDocsForElement.isEmpty()) {
            if (inputDocObj.getFieldsValueMap().containsKey(element.getName())) {
                for (ElementTag innerElement : element.getElements()) {
                    buildEntryList(formMapping, innerElement, null, formToInputEntries, unmodifiableFields, parentTree,
                            false);
                }
                for (ElementTag innerElement : element.getAttributes()) {
                    buildEntryList(formMapping, innerElement, null, formToInputEntries, unmodifiableFields, parentTree,
                            true);
                }
            }
        } else {
            // Only the first doc that is not nil is processed.
            for (InputDoc doc : inputDocsForElement) {
                // Nil docs are skipped. The return below stops after the first doc that is not
                // nil, so later occurrences are never read.
                if (doc.isNillableElement())
                    continue;
                for (ElementTag innerElement : element.getElements()) {
                    buildEntryList(formMapping, innerElement, doc, formToInputEntries, unmodifiableFields, parentTree,
                            false);
                }
                for (ElementTag innerElement : element.getAttributes()) {
                    buildEntryList(formMapping, innerElement, doc, formToInputEntries, unmodifiableFields, parentTree,
                            true);
                }
                return;
            }
        }
    }

    // It finds the input which has the specified elementTag (which have enumeration type) its each child is eligible
    // for choosing the correct input doc for the parameter type.
    private InputDoc findInputDoc(ElementTag elementTag, List<InputDoc> innerInputDocs) {
        InputDoc inputDocOfParameter = null;
        for (InputDoc inputDoc : innerInputDocs) {
            Map<String, String> localFieldsValueMap = inputDoc.getFieldsValueMap();
            Set<String> keySet = localFieldsValueMap.keySet();
            for (String name : keySet) {
                String val = localFieldsValueMap.get(name);
                // The field name is looked up among the children first and then falls back to the
                // element itself when the names are equal.
                ElementTag nameElement = elementTag.getElement(name);
                if (nameElement == null && elementTag.getName().equals(name))
                    nameElement = elementTag;
                String defaultValue = null;
                if (nameElement != null) {
                    defaultValue = nameElement.getDefaultValue();
                }
                // A later match overwrites an earlier one, so the last doc holding a matching
                // default value is chosen, and null is returned when none matches.
                if (defaultValue != null && val != null && val.equals(defaultValue)) {
                    inputDocOfParameter = inputDoc;
                }
            }
        }
        return inputDocOfParameter;
    }

    // Builds an entry for each input doc of the inner form mapping; a required form without input gets an empty entry.
    public void processFormMapping(FormMapping formMapping, FormMapping innerFormMapping, InputDoc inputDocObj,
                                   Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                   EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        List<InputDoc> inputDocsForForm = inputDocObj.getValueForElement(innerFormMapping.getName());
        if (inputDocsForForm == null || inputDocsForForm.isEmpty()) {
            // A required form with no input still gets one entry built from an empty doc, so the
            // required checks of its children still run.
            if (innerFormMapping.getMinOccurs() > 0) {
                buildEntry(formMapping, innerFormMapping, new InputDoc(), formToInputEntries, unmodifiableFields,
                        parentTree, isAttributeMapping);
            }
        } else {
            for (InputDoc doc : inputDocsForForm) {
                buildEntry(formMapping, innerFormMapping, doc, formToInputEntries, unmodifiableFields, parentTree,
                        isAttributeMapping);
            }
        }
    }

    // Creates an entry tree for the given inner form mapping, puts that entry tree in the map of form to
    // input entries, then it builds entries for the elements and attributes of that form mapping.
    private void buildEntry(FormMapping formMapping, FormMapping innerFormMapping, InputDoc inputDocObj,
                            Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                            EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        // When the parent tree has no entry yet, this entry becomes its root and the parent tree
        // itself is reused, so nothing is nested. Otherwise the new tree is added as a sub entry.
        // Either way the tree that holds the entry is what gets registered in the map.
        EntryTree currentTree = new EntryTree();
        Entry entry = new EntryImpl(innerFormMapping.getFormName(), null);
        currentTree.setParentEntry(entry);
        currentTree.setForeignKeyId(innerFormMapping.getFormForeignKeyId());
        currentTree.setParentKeyId(innerFormMapping.getParentPrimaryKeyId());
        if (parentTree != null) {
            if (parentTree.getParentEntry() == null) {
                parentTree.setParentEntry(entry);
                currentTree = parentTree;
            } else {
                parentTree.addSubEntries(currentTree);
            }
        }
        addEntryToMap(formToInputEntries, innerFormMapping.getFormName(), currentTree);
        for (ElementTag innerElement : innerFormMapping.getElements()) {
            // The inner form becomes the owning form here, so field values below it go into its
            // own entry rather than the caller's entry.
            buildEntryList(innerFormMapping, innerElement, inputDocObj, formToInputEntries, unmodifiableFields,
                    currentTree, false);
        }
        for (ElementTag innerElement : innerFormMapping.getAttributes()) {
            buildEntryList(innerFormMapping, innerElement, inputDocObj, formToInputEntries, unmodifiableFields,
                    currentTree, true);
        }
    }

    // It processes simple types. It directly adds that value for the field and then build the entry for its attributes.

    public void processFieldMapping(FormMapping formMapping, FieldMapping fieldMapping, InputDoc inputDocObj,
                                    Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                    EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        String xmlValue = null;
        boolean isNilValue = false;
        InputDoc inputDocToBeUsed = inputDocObj;
        // A direct value takes precedence over a nested doc. Of the nested docs, only the first is
        // read and the rest are ignored.
        if (inputDocToBeUsed.getFieldsValueMap().containsKey(fieldMapping.getName())) {
            // Add the field to the entry
            xmlValue = inputDocToBeUsed.getFieldValue(fieldMapping.getName());
        } else if (inputDocToBeUsed.existsDocsForElement(fieldMapping.getName())) {
            List<InputDoc> innerDocs = inputDocToBeUsed.getValueForElement(fieldMapping.getName());
            if (innerDocs != null && !innerDocs.isEmpty()) {
                inputDocToBeUsed = innerDocs.get(0);
                xmlValue = inputDocToBeUsed.getFieldValue(fieldMapping.getName());
                isNilValue = inputDocToBeUsed.isNillableElement();
            }
        }
        // Nil is only detected on a nested doc, never on a direct field value.
        if (isNilValue && !fieldMapping.isNillable()) {
            throw new ARException(2, 8942, fieldMapping.getName()
                    + " : nil");
        }
        addFieldValue(formMapping.getFormName(), fieldMapping, xmlValue, unmodifiableFields,
                parentTree.getParentEntry(), isNilValue, isAttributeMapping);
        // A nil value that is allowed ends the processing, and its attributes are neither checked
        // nor built.
        if (isNilValue && fieldMapping.isNillable()) {
            // No attributes check required.
            return;
        }
        // Processing for attributes of the Fieldmapping
        if (fieldMapping.getAttributes() != null && !fieldMapping.getAttributes().isEmpty()) {
            for (ElementTag attributeElement : fieldMapping.getAttributes()) {
                // Attributes are looked up on the nested doc when the value came from one, so they
                // resolve against the field's own element.
                buildEntryList(formMapping, attributeElement, inputDocToBeUsed, formToInputEntries, unmodifiableFields,
                        parentTree, true);
            }
        }
    }

    // It adds entry to the map.
    private void addEntryToMap(Map<String, List<EntryTree>> formToInputEntries, String formName, EntryTree entryTree) {
        // Trees are grouped per form name in the order they are built.
        List<EntryTree> entries = formToInputEntries.get(formName);
        if (entries == null) {
            entries = new ArrayList<>();
            formToInputEntries.put(formName, entries);
        }
        entries.add(entryTree);
    }

    // It validates currency fields, if it doesn't contain the value it throws error (nullable attribute in the xsd)

    private void validateCurrency(FieldMapping fieldMapping, String xmlValue) throws ARException {
        if ((xmlValue == null || xmlValue.length() == 0))
            if (!fieldMapping.isNillable() && fieldMapping.getFieldPart().equals("currencyCode")) {
                throw new ARException(2, 985, xmlValue);
            }
    }
}
