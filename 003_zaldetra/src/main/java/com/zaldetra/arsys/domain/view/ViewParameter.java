package com.zaldetra.arsys.domain.view;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

/**
 * A view parameter object as defined in the AR System metadata definition
 * framework.
 */
public interface ViewParameter extends MetadataDef {
	/**
	 * Sets the source of this view parameter
	 * 
	 * @param source the source
	 */
	void setSource(String source);

	/**
	 * Retrieves the source from which this view parameter is getting input
	 * @return the source
	 */
	public String getSource();
}
