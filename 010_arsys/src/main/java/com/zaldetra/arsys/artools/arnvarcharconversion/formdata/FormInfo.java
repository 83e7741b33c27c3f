/*
 * Holds one form's name, numeric id, table name, a list of field entries and a list of related
 * view names, and turns the lists into text for the report. The table name is built once in the
 * constructor from the id, so a later setId leaves it unchanged unless setTableName is also
 * called. Getters hand back the live lists, so callers can add entries in place.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion.formdata;

import java.util.ArrayList;
import java.util.List;

public class FormInfo {
    private final String TABLENAME_PREFIX="T";
    private String name;
    private int id;
    private String tableName;
    private List<FieldInfo> nTextFieldInfo;
    private List<String> relatedViewInfo;

    public FormInfo(String name, int id){
        this.name       = name;
        this.id         = id;
        // The prefix is joined to the id, so id 42 gives table name "T42".
        this.tableName = TABLENAME_PREFIX+id;
        //init lists
        this.nTextFieldInfo = new ArrayList<FieldInfo>();
        // Both lists start empty, so the two join methods return an empty string rather than
        // failing until entries are added or a setter swaps in another list.
        this.relatedViewInfo = new ArrayList<String>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<FieldInfo> getnTextFieldInfo() {
        return nTextFieldInfo;
    }

    public void setnTextFieldInfo(List<FieldInfo> nTextFieldInfo) {
        this.nTextFieldInfo = nTextFieldInfo;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<String> getRelatedViewInfo() {
        return relatedViewInfo;
    }

    public void setRelatedViewInfo(List<String> relatedViewInfo) {
        this.relatedViewInfo = relatedViewInfo;
    }

    @Override
    public String toString() {
        return "Name :"+this.name+", schemaid : "+this.id+", Fields : "+nTextFieldInfo;
    }
    public String toStringTextFields(){
        StringBuffer sBuffer = new StringBuffer();
        for(FieldInfo fInfo : nTextFieldInfo){
            // Only each field's id is written, each followed by a space, so ids 5 and 7 give "5 7
            // " with a trailing space.
            sBuffer.append(fInfo.getId());
            sBuffer.append(" ");
        }
        return  sBuffer.toString();
    }
    public String toStringRelatedViews(){
        StringBuffer sBuffer = new StringBuffer();
        // Same joining rule as the field ids: views "V1" and "V2" give "V1 V2 ".
        for(String vInfo : relatedViewInfo){
            sBuffer.append(vInfo);
            sBuffer.append(" ");
        }
        return  sBuffer.toString();
    }
}
