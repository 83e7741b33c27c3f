package com.zaldetra.arsys.query.result;

import java.util.List;

/**
 * <pre>
 * Interface for SelectResult. Implementations vary their own 
 * implementation based on the need.
 * </pre>
 * 
 */
public interface SelectResult {
		
	/**
	 * The only method every implementation shares; other accessors belong to each class alone.
	 */
	public List getFormNameList();
}
