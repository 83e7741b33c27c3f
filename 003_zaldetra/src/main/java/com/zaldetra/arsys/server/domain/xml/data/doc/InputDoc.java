/*
 * Represents one parsed XML request element as a recursive tree. Simple child values are kept in
 * an ordered name-to-string map, and repeated complex children in an ordered name-to-list map of
 * inner documents. verifyXMLDoc walks the tree against the ElementTag mapping and throws
 * ARException when a required element or attribute is missing. buildEntryList walks the same tree
 * with the mapping and fills entries through EntryBuilder. Each time it meets a child mapped as a
 * FormMapping, it starts a new Entry and EntryTree node and records that node by form name. Choice
 * nodes are resolved first, and the values of the alternatives that were not chosen are dropped.
 */
package com.zaldetra.arsys.server.domain.xml.data.doc;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.xml.builders.EntryBuilder;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ChoiceMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * XML request document tree.
 * 
 * Holds simple elements with String values and inner documents in recursive manner, and splits
 * this information among the entries that should be affected.
 */

public class InputDoc {

    private final Map<String, String> fieldsValueMap;
    private final Map<String, List<InputDoc>> innerInputDocsMap;

    /**
     * Name of the value that isNillableElement reads.
     */
    private final static String NIL_ATTRIBUTE = "nil";

    public InputDoc() {
        fieldsValueMap = new LinkedHashMap<String, String>();
        innerInputDocsMap = new LinkedHashMap<String, List<InputDoc>>();
    }

    /**
     * A second value under the same name replaces the first, unlike addInnerInputDoc, which keeps
     * all documents.
     */
    public void addFieldValue(String fieldName, String fieldValue) {
        fieldsValueMap.put(fieldName, fieldValue);
    }

    public void putAllFieldValues(Map<String, String> fieldsValues) {
        fieldsValueMap.putAll(fieldsValues);
    }

    public String getFieldValue(String fieldName) {
        return fieldsValueMap.get(fieldName);
    }

    public Map<String, String> getFieldsValueMap() {
        return fieldsValueMap;
    }

    /**
     * Keeps every document added under one name in arrival order, so repeated XML elements become
     * a list; the list is created on first use.
     */
    public void addInnerInputDoc(String fieldName, InputDoc innerInputDoc) {
        List<InputDoc> inputDocList = innerInputDocsMap.get(fieldName);
        if (inputDocList == null) {
            inputDocList = new LinkedList<InputDoc>();
            innerInputDocsMap.put(fieldName, inputDocList);
        }
        inputDocList.add(innerInputDoc);
    }

    /**
     * Returns null when no inner document exists under this name.
     */
    public List<InputDoc> getValueForElement(String element) {
        return innerInputDocsMap.get(element);
    }

    public boolean existsDocsForElement(String elementName) {
        return innerInputDocsMap.containsKey(elementName);
    }

    /**
     * True when the name is present either as a simple value or as inner documents, even if the
     * stored value is null.
     */
    public boolean isValueExistsForElement(String elementName) {
        boolean isValueExists = false;
        if (fieldsValueMap.containsKey(elementName)) {
            isValueExists = true;
        } else if (existsDocsForElement(elementName)) {
            isValueExists = true;
        }
        return isValueExists;
    }

    public void removeValueForElement(String elementName) {
        fieldsValueMap.remove(elementName);
        innerInputDocsMap.remove(elementName);
    }

    /**
     * Counts as empty when there are no inner documents and the value map is either empty or holds
     * only the ROOT key. Example: {ROOT=x} with no inner documents is empty; {ROOT=x, a=1} is not.
     */
    public boolean isEmpty() {
        if (!(fieldsValueMap.size() == 0 || (fieldsValueMap.size() == 1 && fieldsValueMap.containsKey("ROOT")))
                || innerInputDocsMap.size() != 0)
            return false;

        return true;
    }

    /**
     * True only when the nil value equals "true" ignoring case, for example "TRUE"; an absent or
     * null value gives false.
     */
    public boolean isNillableElement() {
        if (fieldsValueMap.containsKey(NIL_ATTRIBUTE)) {
            String value = fieldsValueMap.get(NIL_ATTRIBUTE);
            if (value != null && value.equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create the entry based on this document and, recursively, its inner documents.
     *
     * @param entryBuilder The builder for entry creation.
     * @param parentEntry Parent form's entry which should be used to resolve relations.
     * @return A entry to be created or updated.
     * @throws ARException If something goes wrong.
     */
    public Entry buildEntryList(EntryBuilder entryBuilder, Map<String, List<EntryTree>> formToInputEntries,
            FormMapping formMapping, ElementTag element, Entry curEntry, Entry parentEntry, boolean createEntry,
            EntryTree parentTree)
                    throws ARException {
        // A null mapping gives null rather than curEntry.
        if (element == null)
            return null;

        // Simple values are mapped only when present; a document holding only inner documents
        // passes curEntry to its children unchanged.
        if (!fieldsValueMap.isEmpty()) {
            ElementTag choiceElement = element.getElement("choiceNode");
            if (choiceElement != null) {
                // getChoice casts this node to ChoiceMapping, so a choiceNode must be of that
                // type.
                ElementTag choice = getChoice(choiceElement);
                if (choice != null) {
                    // Removes the values and inner documents of every alternative except the
                    // chosen one, so only one branch of the choice reaches the builder and the
                    // loop below.
                    for (ElementTag tempChoice : choiceElement.getElements()) {
                        String name = tempChoice.getName();
                        if (!name.equals(choice.getName())) {
                            fieldsValueMap.remove(name);
                            innerInputDocsMap.remove(name);
                        }
                    }
                    // The chosen alternative is built with createEntry forced to true.
                    if (!fieldsValueMap.isEmpty())
                        curEntry = entryBuilder.buildEntry(fieldsValueMap, formMapping, choice, curEntry, parentEntry,
                                true);
                }
            }

            // The element itself is then built from the same values with the caller's createEntry
            // flag, and the result replaces curEntry.
            curEntry = entryBuilder.buildEntry(fieldsValueMap, formMapping, element, curEntry, parentEntry,
                    createEntry);
        }

        // Each group of inner documents is matched to a mapping by name: first a direct child of
        // element, then element itself when the name repeats it, then an alternative under
        // choiceNode. Names that match nothing are skipped without error.
        Set<String> elementsName = innerInputDocsMap.keySet();
        for (String elementName : elementsName) {
            List<InputDoc> innerInputDocs = innerInputDocsMap.get(elementName);
            if (element != null && element.getElements() != null) {

                ElementTag elementTag = element.getElement(elementName);
                if (elementTag == null) {
                    if (elementName.equals(element.getName())) {
                        elementTag = element;
                    } else {
                        ElementTag choiceElement = element.getElement("choiceNode");
                        if (choiceElement != null) {
                            elementTag = choiceElement.getElement(elementName);
                        }
                    }
                }
                if (elementTag != null) {
                    String complexType = elementTag.getComplexType();
                    // For a ParameterType, every child mapping of element is tried in turn.
                    // findInputDoc picks the inner document whose value equals that mapping's
                    // default, and curEntry is passed from one build to the next, so later builds
                    // see earlier results.
                    if (complexType != null && complexType.equals("ParameterType")) {
                        InputDoc parameterInputDoc;
                        List<ElementTag> elements = element.getElements();
                        for (ElementTag subElement : elements) {
                            elementTag = subElement;
                            parameterInputDoc = findInputDoc(elementTag, innerInputDocs);
                            if (parameterInputDoc != null) {
                                curEntry = parameterInputDoc.buildEntryList(entryBuilder, formToInputEntries,
                                        formMapping, elementTag, curEntry, parentEntry, createEntry, parentTree);
                            }
                        }
                    } else if (elementTag instanceof FormMapping) {
                        // Each inner document of a related form gets a new, empty Entry of that
                        // form and its own tree node carrying the form's foreign key id and the
                        // parent's primary key id.
                        FormMapping innerFormMapping = (FormMapping) elementTag;
                        for (InputDoc inputDoc : innerInputDocs) {
                            Entry entry = new EntryImpl(innerFormMapping.getFormName(), null);
                            EntryTree currEntryTree = new EntryTree();
                            currEntryTree.setParentEntry(entry);
                            currEntryTree.setForeignKeyId(innerFormMapping.getFormForeignKeyId());
                            currEntryTree.setParentKeyId(innerFormMapping.getParentPrimaryKeyId());
                            // If the parent tree has no entry yet, the first related entry fills
                            // it instead of becoming a child. Example: an empty parent tree and
                            // two documents of form F: the first fills the root and the second
                            // becomes its child.
                            if (parentTree != null) {
                                if (parentTree.getParentEntry() == null) {
                                    parentTree.setParentEntry(entry);
                                    currEntryTree = parentTree;
                                } else {
                                    parentTree.addSubEntries(currEntryTree);
                                }
                            }
                            // Every node, including a reused root, is also registered under its
                            // form name, so formToInputEntries lists all related-form nodes flat
                            // whatever their depth.
                            addEntryToMap(formToInputEntries, innerFormMapping.getFormName(), currEntryTree);
                            // The recursion uses the new entry as curEntry and the current
                            // curEntry as parentEntry, so this form's children resolve relations
                            // against the entry that holds them; the returned entry is not kept.
                            inputDoc.buildEntryList(entryBuilder, formToInputEntries, innerFormMapping, elementTag,
                                    entry, curEntry, createEntry, currEntryTree);
                        }
                    } else {
                        // Other nested elements stay on the same form, passing the same curEntry
                        // and parent; their return values are discarded.
                        for (InputDoc inputDoc : innerInputDocs) {
                            inputDoc.buildEntryList(entryBuilder, formToInputEntries, formMapping, elementTag, curEntry,
                                    parentEntry, createEntry, parentTree);
                        }
                    }
                }
            }
        }

        return curEntry;
    }

    /**
     * Scans every value of every candidate document and keeps the last document holding a value
     * equal to the default of the child of elementTag that has the same name; returns null when
     * none match. Example: a child "kind" with default "B" and documents {kind=A}, {kind=B}
     * selects the second.
     */
    private InputDoc findInputDoc(ElementTag elementTag, List<InputDoc> innerInputDocs) {
        InputDoc inputDocOfParameter = null;
        for (InputDoc inputDoc : innerInputDocs) {
            Map<String, String> localFieldsValueMap = inputDoc.getFieldsValueMap();
            Set<String> keySet = localFieldsValueMap.keySet();
            for (String name : keySet) {
                String val = localFieldsValueMap.get(name);
                ElementTag nameElement = elementTag.getElement(name);
                String defaultValue = null;
                if (nameElement != null) {
                    defaultValue = nameElement.getDefaultValue();
                }
                if (defaultValue != null && val != null && val.equals(defaultValue)) {
                    inputDocOfParameter = inputDoc;
                }
            }
        }
        return inputDocOfParameter;
    }

    /**
     * Throws for the first descendant, taken depth first, whose minOccurs is above zero; used when
     * an element arrived as a plain value, so none of its required children can be present.
     */
    public void checkRequiredSubElements(ElementTag element, int errorCode) throws ARException {
        for (ElementTag subElement : element.getElements()) {
            if (subElement.getMinOccurs() > 0)
                throw new ARException(2, errorCode, subElement.getName());
            checkRequiredSubElements(subElement, errorCode);
        }
    }

    /**
     * For a FieldMapping missing as a simple value but present as inner documents, each document
     * is checked for the field itself (8961) and its attributes (8969). If it is missing as both
     * and minOccurs is above zero, errorCode is thrown. If it is present as a simple value, only
     * its attributes are checked, against this same document.
     */
    public void verifyRequiredElements(List<ElementTag> elements, int errorCode) throws ARException {
        for (ElementTag elementTag : elements) {
            if (elementTag instanceof FieldMapping) {
                if (!fieldsValueMap.containsKey(elementTag.getName()) && elementTag.getMinOccurs() > 0) {
                    if (innerInputDocsMap.containsKey(elementTag.getName())) {
                        for (InputDoc doc : innerInputDocsMap.get(elementTag.getName())) {
                            doc.verifyRequiredElements(Collections.singletonList(elementTag), 8961);
                            doc.verifyRequiredElements(elementTag.getAttributes(), 8969);
                        }
                    } else {
                        throw new ARException(2, errorCode, elementTag.getName());
                    }
                } else {
                    if (fieldsValueMap.containsKey(elementTag.getName()))
                        verifyRequiredElements(elementTag.getAttributes(), 8969);
                }
            } else {
                // Other mappings with no inner documents and minOccurs above zero: when given as a
                // plain value, their required descendants are reported unless the mapping is a
                // choice. When absent, a FormMapping raises 8964 and any other mapping raises
                // errorCode. Inner documents that are present are verified recursively.
                if (!(innerInputDocsMap.containsKey(elementTag.getName()))) {
                    if (elementTag.getMinOccurs() > 0) {
                        if (fieldsValueMap.containsKey(elementTag.getName())) {
                            if (!(elementTag instanceof ChoiceMapping))
                                checkRequiredSubElements(elementTag, errorCode);
                        } else {
                            if (!(elementTag instanceof FormMapping)) {
                                throw new ARException(2, errorCode, elementTag.getName());
                            } else {
                                throw new ARException(2, 8964, elementTag.getName());
                            }
                        }
                    }
                } else {

                    for (InputDoc doc : innerInputDocsMap.get(elementTag.getName())) {
                        doc.verifyXMLDoc(elementTag);
                    }
                }
            }
        }
    }

    /**
     * Choice mappings are skipped entirely; for the others, child elements are checked with code
     * 8961 and attributes with 8969.
     */
    public void verifyXMLDoc(ElementTag element) throws ARException {
        if (!(element instanceof ChoiceMapping)) {
            verifyRequiredElements(element.getElements(), 8961);
            verifyRequiredElements(element.getAttributes(), 8969);
        }
    }

    /**
     * Prefers the choice's default alternative when this document holds it, otherwise takes the
     * first alternative it holds. Example: default "b" and alternatives a, b, c: if the input
     * holds only c, c is returned; if it holds none, b is returned.
     */
    protected ElementTag getChoice(ElementTag elementTag) throws ARException {
        ElementTag choiceTag = null;
        ChoiceMapping innerChoiceMapping = null;
        String defaultValue = null;
        innerChoiceMapping = (ChoiceMapping) elementTag;
        defaultValue = innerChoiceMapping.getDefaultValue();
        boolean foundChoice = false;

        if (defaultValue != null && !defaultValue.isEmpty()) {
            choiceTag = innerChoiceMapping.getElement(defaultValue);

            if (choiceTag != null) {
                foundChoice = isInputChoice(choiceTag);
            }
        }
        if (!foundChoice) {
            // Fall back to the first choice present in the input; otherwise keep the default one
            Iterator<ElementTag> iterator = innerChoiceMapping.getElements().iterator();
            while (iterator.hasNext()) {
                ElementTag tempChoice = iterator.next();
                if (isInputChoice(tempChoice)) {
                    choiceTag = tempChoice;
                    break;
                }
            }
        }

        return choiceTag;
    }

    private boolean isInputChoice(ElementTag choiceTag) {

        boolean isInputChoice = false;
        // An alternative counts as given when its name appears as a simple value or as inner
        // documents.
        if (fieldsValueMap.containsKey(choiceTag.getName())) {
            isInputChoice = true;
        } else if (!innerInputDocsMap.isEmpty() && innerInputDocsMap.containsKey(choiceTag.getName())) {
            isInputChoice = true;
        }
        return isInputChoice;
    }

    private void addEntryToMap(Map<String, List<EntryTree>> formToInputEntries, String formName, EntryTree entryTree) {
        List<EntryTree> entries = formToInputEntries.get(formName);
        if (entries == null) {
            entries = new ArrayList<EntryTree>();
            formToInputEntries.put(formName, entries);
        }
        entries.add(entryTree);
    }

    @Override
    public String toString() {
        return toString(0, "ROOT");
    }

    /**
     * Each level starts its lines with a newline plus four spaces per level, and inner documents
     * are printed recursively, labelled with their element name.
     */
    public String toString(int level, String key) {
        String indentation = getIndentation(level);
        StringBuilder sb = new StringBuilder();
        sb.append(indentation);
        sb.append(("InputDoc ->" + key));
        sb.append(indentation).append("fieldsValueMap:=").append(fieldsValueMap).append("");

        Set<String> subElementsKeys = innerInputDocsMap.keySet();
        if (!subElementsKeys.isEmpty()) {
            sb.append(indentation).append("innerInputDocsMap:=");
            for (String string : subElementsKeys) {
                sb.append((indentation + "  " + string + " = "));
                List<InputDoc> list = innerInputDocsMap.get(string);
                for (InputDoc inputDoc : list) {
                    sb.append((indentation + "    " + inputDoc.toString(level + 1, string)));
                }
            }
        }

        return sb.toString();
    }

    /**
     * Example: level 2 gives a newline followed by eight spaces; level 0 gives only the newline.
     */
    protected String getIndentation(int level) {
        StringBuilder sb = new StringBuilder("\n");
        for (int i = 0; i < level; i++) {
            sb.append("    ");
        }
        return sb.toString();
    }
}
