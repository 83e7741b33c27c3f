/*
 * Binds a vhl element, a plain list of hash strings, which ServerObject holds as its validHashList
 * child.
 */
package com.zaldetra.arsys.artools.ccu.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hash"
})
@XmlRootElement(name = "vhl")
public class ValidHashList {

    @XmlElement(required = true)
    protected List<String> hash;

    // Created on first call, so a vhl element with no hashes reads as an empty list; add entries
    // through the result.
    public List<String> getHash() {
        if (hash == null) {
            hash = new ArrayList<String>();
        }
        return this.hash;
    }

}
