/*
 * Holds what is known about one form for an import: its name, field information keyed by integer,
 * a server name, a record count, a form type and an extract time string. clone gives the copy its
 * own field map, so adding, removing or replacing entries in one map leaves the other untouched.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.form.Form;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class FormInformation implements Cloneable {

    public FormInformation() {

    }

    public FormInformation(String name) {

        this.name = name;
    }

    private String name = "";
    /**
     * LinkedHashMap keeps fields in the order they were put, and both clone and toString follow
     * that order; setFields may swap in a map of another kind.
     */
    private Map<Integer, FieldInformation> fields = new LinkedHashMap<Integer, FieldInformation>();
    private String server = "";
    private int fileRecords;
    private Form.FormType formType = Form.FormType.REGULAR;

    private String extractTime = "0";

    public Map<Integer, FieldInformation> getFields() {

        return this.fields;
    }

    public void setFields(Map<Integer, FieldInformation> fieldList) {

        this.fields = fieldList;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    @Override
    public String toString() {

        // Only name, server and fields appear in the text; form type, record count and extract
        // time are left out.
        ToStringBuilder builder = new ToStringBuilder(this,
                ToStringStyle.SHORT_PREFIX_STYLE).append("Name", name);
        builder.append("Server", server);
        builder.append("Fields", fields);
        return builder.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        FormInformation theClone;
        theClone = (FormInformation) super.clone();

        // super.clone copies only the reference to the original map, so a fresh map is built here.
        // Each non-null field is cloned into it under the same key, and null values stay null.
        theClone.fields = new LinkedHashMap<Integer, FieldInformation>();
        for (Integer key : fields.keySet()) {
            FieldInformation field = fields.get(key);
            if (field != null) {
                theClone.fields.put(key, (FieldInformation) field.clone());
            } else {
                theClone.fields.put(key, null);
            }
        }

        return theClone;
    }

    public void setFormType(Form.FormType formType) {

        this.formType = formType;
    }

    public Form.FormType getFormType() {

        return formType;
    }

    public void setFileRecords(int fileRecords) {

        this.fileRecords = fileRecords;
    }

    public int getFileRecords() {

        return fileRecords;
    }

    public String getExtractTime() {

        return extractTime;
    }

    public void setExtractTime(String extractTime) {

        this.extractTime = extractTime;
    }

}
