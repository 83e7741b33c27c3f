package com.zaldetra.arsys.server.domain.xml.data.mapping;

/**
 * This class serves as wrapper over SOAPHeader element
 * - represent metadata about SOAP document itself
 *
 */
public class SOAPHeaderElement extends ElementTag {

    /**
     * Hides the base name, which stays empty; lookups through getName, such as getElement, match
     * this value.
     */
    private final String name;

    public SOAPHeaderElement(String name) {
        this.name = name;
    }

    public SOAPHeaderElement(String name, String form) {
        super(form);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

}
