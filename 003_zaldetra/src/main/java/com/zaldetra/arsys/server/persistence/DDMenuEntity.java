/*
 * A MenuEntity subtype chosen by discriminator value 6, with its own columns in char_menu_dd. The
 * strings path, server and arschema and a set of integer settings are plain mapped values, and
 * nothing in this class validates or interprets them.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_dd")
@DiscriminatorValue(value = "6")
public class DDMenuEntity extends MenuEntity {
    /**
     * path, server and arschema are nullable strings that are stored as given.
     */
    @Column(name = "path")
    protected String path;

    @Column(name = "server")
    protected String server;

    @Column(name = "arschema")
    protected String arschema;

    /**
     * structType, nameType and valueFormat are primitive ints, so they load as numbers and cannot
     * represent NULL.
     */
    @Column(name = "structType")
    protected int structType;

    @Column(name = "nameType")
    protected int nameType;

    @Column(name = "valueFormat")
    protected int valueFormat;

    /**
     * structSubtype and hiddenToo are Integer, so a NULL column stays null in Java.
     */
    @Column(name = "structSubtype")
    protected Integer structSubtype;

    @Column(name = "hiddenToo")
    protected Integer hiddenToo;

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        path = value;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String value) {
        server = value;
    }

    public String getArschema() {
        return arschema;
    }

    public void setArschema(String value) {
        arschema = value;
    }

    public int getStructType() {
        return structType;
    }

    public void setStructType(int value) {
        structType = value;
    }

    public int getNameType() {
        return nameType;
    }

    public void setNameType(int value) {
        nameType = value;
    }

    public int getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(int value) {
        valueFormat = value;
    }

    public Integer getStructSubtype() {
        return structSubtype;
    }

    public void setStructSubtype(Integer value) {
        structSubtype = value;
    }

    public Integer getHiddenToo() {
        return hiddenToo;
    }

    public void setHiddenToo(Integer value) {
        hiddenToo = value;
    }
}
