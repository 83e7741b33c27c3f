package com.zaldetra.arsys.artools.arnvarcharconversion.formdata;

/**
 * One text column of a form's table that the conversion changes, known by its column name as the
 * database catalog gives it (for example "C536870913").
 */
public class FieldInfo {
    private String id;

    public FieldInfo(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
