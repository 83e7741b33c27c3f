package com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * <p>Java class for the Component element, the root of a component definition file (cdf_*.xml):
 * its import option, its packing list and its data file lists (Config and Sample). The tool
 * rewrites these files, so elements and attributes it does not model are kept as they were read.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "any",
    "importoption",
    "packingListSection",
    "dataFileList"
})
@XmlRootElement(name = "Component")
public class Component {

    @XmlAnyElement
    protected List<Element> any;
    protected String importoption;
    @XmlElement(name = "Packing_List_Section")
    protected PackingListSectionType packingListSection;
    @XmlElement(name = "Data_File_List")
    protected List<DataFileListType> dataFileList;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * The elements of the file that no other property binds, in document order.
     * 
     */
    public List<Element> getAny() {
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }

    /**
     * Gets the value of the importoption property.
     * 
     */
    public String getImportoption() {
        return importoption;
    }

    /**
     * Sets the value of the importoption property; null leaves the element out.
     * 
     */
    public void setImportoption(String value) {
        this.importoption = value;
    }

    /**
     * Gets the value of the packingListSection property.
     * 
     */
    public PackingListSectionType getPackingListSection() {
        return packingListSection;
    }

    /**
     * Sets the value of the packingListSection property.
     * 
     */
    public void setPackingListSection(PackingListSectionType value) {
        this.packingListSection = value;
    }

    /**
     * Gets the value of the dataFileList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. To add a new item, do as follows:
     * <pre>
     *    getDataFileList().add(newItem);
     * </pre>
     * 
     */
    public List<DataFileListType> getDataFileList() {
        if (dataFileList == null) {
            dataFileList = new ArrayList<DataFileListType>();
        }
        return this.dataFileList;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * 
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
