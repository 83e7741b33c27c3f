package com.zaldetra.arsys.artools.ardatadeletion.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the generated package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace URI makes qual an unqualified element, matching the {}qual references in
     * the schema fragments.
     */
    private final static QName _Qual_QNAME = new QName("", "qual");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.zaldetra.arsys.artools.ardatadeletion
     * .jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Qualifications }
     * 
     */
    public Qualifications createQualifications() {
        return new Qualifications();
    }

    /**
     * Create an instance of {@link DeleteQualifications }
     * 
     */
    public DeleteQualifications createDeleteQualifications() {
        return new DeleteQualifications();
    }
    
    /**
     * Create an instance of {@link JAXBElement <String> }
     * 
     */
    @XmlElementDecl(namespace = "", name = "qual")
    public JAXBElement<String> createQual(String value) {
        // A null scope makes this a global element declaration rather than one local to a
        // containing type.
        return new JAXBElement<String>(_Qual_QNAME, String.class, null, value);
    }

    

}
