/*
 * Builds a tree of entries in which each node holds one Entry, the foreign key id and parent key
 * id that link it to its parent node, attachment field ids and a form name. setParentEntry takes
 * the form name from the entry's parent locator when there is one, and setFormName can override it
 * afterwards. getSubEntriesByFormName groups the direct children by the form of their entry.
 * getClonedTree makes a recursive copy of the whole tree.
 */
package com.zaldetra.arsys.server.domain.xml.data;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EntryTree {

    private Entry            parentEntry;
    private final List<EntryTree> subEntries;
    private String           foreignKeyId;
    private String           parentKeyId;
    private List<Integer>    attachFieldIds = new ArrayList<Integer>();
    private String           formName       = null;

    public EntryTree() {
        subEntries = new ArrayList<EntryTree>();
    }

    public Entry getParentEntry() {
        return parentEntry;
    }

    /**
     * The form name is only overwritten when the entry has a locator, so a null entry or one
     * without a locator keeps the previous form name.
     */
    public void setParentEntry(Entry parentEntry) {
        this.parentEntry = parentEntry;
        if (parentEntry != null && parentEntry.getParentLocator() != null)
            this.formName = parentEntry.getParentLocator().getFormName();
    }

    public List<EntryTree> getSubEntries() {
        return subEntries;
    }

    public void addSubEntries(EntryTree entry) {
        subEntries.add(entry);
    }

    public String getForeignKeyId() {
        return foreignKeyId;
    }

    public void setForeignKeyId(String foreignKeyId) {
        this.foreignKeyId = foreignKeyId;
    }

    public String getParentKeyId() {
        return parentKeyId;
    }

    public void setParentKeyId(String parentKeyId) {
        this.parentKeyId = parentKeyId;
    }

    /**
     * Looks only at direct children, in list order, and puts them in a LinkedHashMap so forms keep
     * the order of their first appearance. Children with no entry, no locator or a null form name
     * are left out. Example: children of forms A, B, A give {A=[first, third], B=[second]}.
     */
    public Map<String, List<EntryTree>> getSubEntriesByFormName() {
        Map<String, List<EntryTree>> subEntriesByFormName = new LinkedHashMap<String, List<EntryTree>>();

        for (EntryTree entryTree : this.getSubEntries()) {
            if (entryTree.getParentEntry() != null) {
                if (null != entryTree.getParentEntry().getParentLocator()
                        && null != entryTree.getParentEntry().getParentLocator().getFormName())
                    addEntryToMap(subEntriesByFormName, entryTree.getParentEntry().getParentLocator().getFormName(),
                            entryTree);
            }
        }
        return subEntriesByFormName;
    }

    private void addEntryToMap(Map<String, List<EntryTree>> formToInputEntries, String formName, EntryTree entryTree) {
        List<EntryTree> entries = formToInputEntries.get(formName);
        if (entries == null) {
            entries = new ArrayList<EntryTree>();
            formToInputEntries.put(formName, entries);
        }
        entries.add(entryTree);
    }

    /**
     * Appends rather than replaces, so two calls keep the ids of both lists, duplicates included.
     */
    public void addAttachmentFields(List<Integer> attachFieldIds) {
        this.attachFieldIds.addAll(attachFieldIds);
    }

    public List<Integer> getAttachmentFields() {
        return attachFieldIds;
    }

    /**
     * Each child is copied by recursion, so the copy shares no EntryTree nodes with this tree. If
     * clone is unsupported, the entry is rebuilt from its form name and field values, which needs
     * a non-null parent locator.
     */
    public EntryTree getClonedTree() {
        Entry entry = null;
        if (this.getParentEntry() != null) {
            try {
                entry = this.getParentEntry().clone();
            } catch (CloneNotSupportedException e) {
                entry = new EntryImpl(this.getParentEntry().getParentLocator().getFormName(),
                        this.getParentEntry().getFieldValues());
            }

        }
        EntryTree tree = new EntryTree();
        tree.setParentEntry(entry);
        tree.setForeignKeyId(this.getForeignKeyId());
        tree.setParentKeyId(this.getParentKeyId());
        // Runs after setParentEntry, so this node's form name overrides the one derived from the
        // cloned entry.
        tree.setFormName(this.getFormName());
        tree.addAttachmentFields(this.getAttachmentFields());
        List<EntryTree> subEntries = new LinkedList<EntryTree>();
        if (this.getSubEntries() != null) {
            for (EntryTree entryTree : this.getSubEntries()) {
                subEntries.add(entryTree.getClonedTree());
            }
        }
        tree.getSubEntries().addAll(subEntries);
        return tree;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}
