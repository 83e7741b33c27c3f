package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.utils.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Query Menu
 */
public class QueryMenuImpl extends MenuImpl implements QueryMenu, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = -8255997114916453678L;

    /**
     * The form from which to get the menu items
     */
    private String form;
    
    /**
     * The server it belongs to
     */
    private String server;
    
    /**
     * The qualification to apply when getting the items for the menu
     */
    private Qualification qualifier;

    /**
     * The fields used for display
     */
    private List<Integer> labelField;

    /**
     * The field used for value
     */
    private int valueField;
    
    /**
     * Indicates whether the menu is ordered on label
     */
    private boolean sortOnLabel;
    
    /**
     * The sample form
     */
    private String sampleForm;
    
    /**
     * The sample server
     */
    private String sampleServer;
    
    /**
     * The label list stays null here. Then clone skips copying it and getDynamicLabelFields
     * returns null.
     */
    public QueryMenuImpl() {
    }

    /**
     * @param form                The form from which to get the menu items
     * @param server              The server it belongs to
     * @param qualifier           The qualification to apply when getting the items for the menu
     * @param labelField          The field used for display
     * @param valueField          The field used for value
     * @param sortOnLabel         Indicates whether the menu is ordered on label
     * @param sampleForm          The sample form
     * @param sampleServer        The sample server
     */
    public QueryMenuImpl(String form, String server, Qualification qualifier, int labelField, int valueField, boolean sortOnLabel, String sampleForm, String sampleServer) {
        super();
        this.form = form;
        this.server = server;
        this.qualifier = qualifier;
        // Slot 0 holds the given label field and slots 1 to 4 are filled with 0, so the list
        // always has five entries. For example, 8 gives [8, 0, 0, 0, 0].
        this.labelField = new ArrayList<Integer>(5);
        this.labelField.add(labelField);
        for (int i = 1; i < 5; i++) {
            this.labelField.add(0);
        }
        this.valueField = valueField;
        this.sortOnLabel = sortOnLabel;
        this.sampleServer = sampleServer;
        this.sampleForm = sampleForm;
    }

    /**
     * @param form                The form from which to get the menu items
     * @param server              The server it belongs to
     * @param qualifier           The qualification to apply when getting the items for the menu
     * @param labelField          The fields used for display
     * @param valueField          The field used for value
     * @param sortOnLabel         Indicates whether the menu is ordered on label
     * @param sampleForm          The sample form
     * @param sampleServer        The sample server
     */
    public QueryMenuImpl(String form, String server, Qualification qualifier, List<Integer> labelField, int valueField, boolean sortOnLabel, String sampleForm, String sampleServer) {
        super();
        this.form = form;
        this.server = server;
        this.qualifier = qualifier;
        // The caller's list is stored as given, not copied. processQueryMenuFields later rewrites
        // its entries in place, so the caller sees those changes.
        this.labelField = labelField;
        this.valueField = valueField;
        this.sortOnLabel = sortOnLabel;
        this.sampleServer = sampleServer;
        this.sampleForm = sampleForm;
    }

    @Override
    public String getForm() {
        return this.form;
    }

    @Override
    public List<Integer> getLabelField() {
        return labelField;
    }

    @Override
    public Qualification getQualification() {
        return this.qualifier;
    }

    @Override
    public String getSampleForm() {
        return this.sampleForm;
    }

    @Override
    public String getSampleServer() {
        return this.sampleServer;
    }

    @Override
    public String getServer() {
        return this.server;
    }

    @Override
    public int getValueField() {
        return this.valueField;
    }

    @Override
    public boolean isSortOnLabel() {
        return this.sortOnLabel;
    }

    @Override
    public void setForm(String form) {
        this.form = form;
    }

    @Override
    public void setLabelField(List<Integer> labelFields) {
        this.labelField = labelFields;
    }

    @Override
    public void setQualification(Qualification quaInfo) {
        this.qualifier = quaInfo;

    }

    @Override
    public void setSampleForm(String sampleForm) {
        this.sampleForm = sampleForm;
    }

    @Override
    public void setSampleServer(String sampleServer) {
        this.sampleServer = sampleServer;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public void setSortOnLabel(boolean sortOnLabel) {
        this.sortOnLabel = sortOnLabel;
    }

    @Override
    public void setValueField(int valueField) {
        this.valueField = valueField;
    }

    @Override
    public MenuType getMenuType() {
        return MenuType.Query;
    }

    @Override
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // The qualification and the label list are rebuilt for the copy. Without this,
        // changeFieldId on the clone would also rewrite the label list of the original.
        QueryMenu menu = (QueryMenu) super.clone(extendMask, inheritMask);
        if (this.qualifier != null) {
            menu.setQualification((Qualification) this.qualifier.clone());
        }
        if (this.labelField != null) {
            List<Integer> listObj = new ArrayList<Integer>(this.labelField.size());
            listObj.addAll(this.labelField);
            menu.setLabelField(listObj);
        }
        return menu;
    }

    @Override
    public String toString() {
        // When a name is set, the parent's text is used; form and qualification are shown only for
        // unnamed menus.
        return (getName() != null ? super.toString() : 
            String.format("Query Menu: form %s, qual %s.",
                form, qualifier));
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((form == null) ? 0 : form.hashCode());
        result = prime * result + ((labelField == null) ? 0 : labelField.hashCode());
        result = prime * result + ((qualifier == null) ? 0 : qualifier.hashCode());
        result = prime * result + ((sampleForm == null) ? 0 : sampleForm.hashCode());
        result = prime * result + ((sampleServer == null) ? 0 : sampleServer.hashCode());
        result = prime * result + ((server == null) ? 0 : server.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (sortOnLabel ? 1231 : 1237);
        result = prime * result + valueField;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Checks run in this order: the parent's fields first, then the exact class, then this
        // menu's own definition.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        QueryMenuImpl other = (QueryMenuImpl) obj;
        if (!compareDefinition(other))
            return false;
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#equals(com.zaldetra.arsys.domain.menu.Menu, com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
     */
    @Override
    public boolean equals(Menu other, MenuSetCriteria criteria) {
        if (!super.equals(other, criteria))
            return false;
        if (!(other instanceof QueryMenu))
            return false;
        // The definition is compared only when the criteria asks for it. The test above accepts
        // any QueryMenu, but the cast here requires a QueryMenuImpl.
        if (criteria.shouldSetMenuDefinition() && !compareDefinition((QueryMenuImpl)other))
            return false;
        
        return true;
    }
    
    /**
     * Compare that the other query menu object has the same definition as this one
     * 
     * @param other
     *            the other query menu implementation
     * @return true if all is equal
     */
    private boolean compareDefinition(QueryMenuImpl other)
    {
        // These are the same fields that hashCode mixes in. Keep both methods in step so that
        // equal menus hash alike.
        if (form == null) {
            if (other.form != null)
                return false;
        } else if (!form.equals(other.form))
            return false;
        if (!EqualsUtil.isOrderedIntegerListEqual(labelField, other.labelField))
            return false;
        if (qualifier == null) {
            if (other.qualifier != null)
                return false;
        } else if (!qualifier.equals(other.qualifier))
            return false;
        if (sampleForm == null) {
            if (other.sampleForm != null)
                return false;
        } else if (!sampleForm.equals(other.sampleForm))
            return false;
        if (sampleServer == null) {
            if (other.sampleServer != null)
                return false;
        } else if (!sampleServer.equals(other.sampleServer))
            return false;
        if (server == null) {
            if (other.server != null)
                return false;
        } else if (!server.equals(other.server))
            return false;
        if (sortOnLabel != other.sortOnLabel)
            return false;
        if (valueField != other.valueField)
            return false;
        
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#changeFieldId(com.zaldetra.arsys.domain.criteria.MenuSetCriteria, java.lang.String, int, int)
     */
    @Override
    public void changeFieldId(MenuSetCriteria menuSetCriteria, String formName, int fieldId, int newId) throws ARException {

        // In the first case, equals is called on form and server, so both must be non-null when
        // both sample values are null or empty.
        String sampleForm = getSampleForm();
        String sampleServer = getSampleServer();
        String form = getForm();
        String server = getServer();

        // Case 1: no sample form or server, and the menu reads the given form on the current server "@":
        // only the field references are updated
        if ((sampleServer == null || sampleServer.isEmpty())
                && (sampleForm == null || sampleForm.isEmpty())
                && (form.equals(formName))
                && (server.equals("@"))) {
            // MENU_DEFINITION is raised only when a label field, the value field or the
            // qualification actually changed.
            if (processQueryMenuFields(
                    fieldId, newId)) {
                menuSetCriteria.setParameter(MenuSetCriteria.ParameterIndex.MENU_DEFINITION, true);
            }
            
            // Case 2: the sample form on the current server is the given form:
            // field references, form and server are updated
        } else if (sampleServer != null && sampleForm != null 
                && sampleForm.equals(formName) && sampleServer.equals("@")) {
            if (processQueryMenuFields(
                    fieldId, newId)) {
                menuSetCriteria.setParameter(MenuSetCriteria.ParameterIndex.MENU_DEFINITION, true);
            }

            // replace fieldId with the new Id
            String tmpForm = ChangeIdUtil.replacefieldIdValueString(form, fieldId, newId);
            // setForm runs only when the rewritten text is not contained in the current form. An
            // unchanged result is always contained, so a no-op replacement leaves the form as it
            // is. Form and server changes here do not raise MENU_DEFINITION.
            if (!form.contains(tmpForm)) {
                setForm(tmpForm);

            }
            String tmpServer = ChangeIdUtil.replacefieldIdValueString(server, fieldId, newId);
            if (!server.contains(tmpServer)) {
                setServer(tmpServer);
            }
        }
    }

    /**
     *
     * @param fieldId
     *            field Id to be replace
     * @param newID
     *            the newId used to replace old field Id
     * @return true if a label field, the value field or the qualification was changed
     * @throws ARException
     */
    private Boolean processQueryMenuFields(int fieldId, int newID) throws ARException {
        // The label list is changed in place, so it must be non-null. set on an existing index
        // does not change the list's structure, so the for-each loop keeps going.
        List<Integer> labels = getLabelField();
        boolean isChanged = false;
        for (Integer label : labels) {
            // The Integer is unboxed, so this compares values, not references.
            if (label == fieldId) {
                // Earlier matches have already become newID, so indexOf finds the current entry.
                // For example, [8, 8, 0] with 8 to 9 becomes [9, 9, 0].
                int idx = labels.indexOf(label);
                labels.set(idx, newID);
                isChanged = true;
            }

        }
        if (getValueField() == fieldId) {
            setValueField(newID);

            isChanged = true;
        }

        Qualification qualification = getQualification();

        // The qualification is read through the getter and passed on as is, together with a null
        // fourth argument.
        if (ChangeIdUtil
                .changeIdInQual(qualification, fieldId, newID, null)) {
            isChanged = true;
        }
        return isChanged;

    }


    @Override
    public String getDynamicLabelFields() {
        // With no label fields, the result is null, never an empty string.
        if (this.labelField == null || this.labelField.isEmpty()) {

            return null;

        }

        // All entries are joined with commas, zero slots included. For example, [8, 0, 0, 0, 0]
        // gives "8,0,0,0,0".
        StringBuilder dynamicLabel = new StringBuilder();
        for (Integer field : this.labelField) {

            if (dynamicLabel.length() > 0) {
                dynamicLabel.append(",");
            }

            dynamicLabel.append(field);

        }

        return dynamicLabel.toString();
    }

}
