package com.zaldetra.arsys.domain.entry;

/**
 * <code>EBOPropertiesProvider</code> defines the
 * {@link EBOPropertiesProvider#getEBOProperties()} method. Implementing this
 * interface provides a class the ability to support the entry API operations
 * and the EBO concept.
 */
public interface EBOPropertiesProvider {
    /**
     * @return an object encapsulating EBO properties
     */
    public EBOProperties getEBOProperties();
}
