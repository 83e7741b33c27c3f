package com.zaldetra.arsys.server.domain.xml.data.mapping;

/**
 * This class wraps an array element: a wrapper tag whose sub elements are the items of the array.
 * The output builder always writes the wrapper, even when every item is empty, and then writes
 * each item with its own mappings.
 */
public class ArrayElement extends ElementTag {

    /**
     * Copies the wrapped tag's properties; the items are the wrapped tag's sub elements, shared
     * with it.
     */
    public ArrayElement(ElementTag element) {
        super(element);
    }

    public ArrayElement(String form,
                        String name,
                        String dataType,
                        int maxOccurs,
                        int minOccurs,
                        String complexType,
                        boolean nillable,
                        String targetNamespace,
                        String defaultVal) {
        super(form, name, dataType, maxOccurs, minOccurs, complexType, nillable, targetNamespace, defaultVal);
    }

    /**
     * Adds one item of the array.
     */
    public void addItem(ElementTag item) {
        addElement(item);
    }
}
