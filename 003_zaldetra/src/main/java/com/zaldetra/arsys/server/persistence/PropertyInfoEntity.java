/*
 * Embeddable Short and Long property strings with no @Column, so they use the default names
 * propShort and propLong unless the embedding entity overrides them.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Embeddable;

@Embeddable
public class PropertyInfoEntity {
	
	protected String propShort;
    protected String propLong;

    public String getPropShort() {
        return propShort;
    }

    public void setPropShort(String value) {
        this.propShort = value;
    }

    public String getPropLong() {
        return propLong;
    }

    public void setPropLong(String value) {
        this.propLong = value;
    }

}
