/*
 * Selects reference types through include and exclude sets, with flags for all or none, and uses
 * isIncluded to test a single type.
 */
package com.zaldetra.arsys.domain.container;

import java.util.Set;

public interface ReferenceTypeCriteria
{
	Set<ReferenceType> getIncludeTypes();

	Set<ReferenceType> getExcludeTypes();

	boolean isAllReferences();

	boolean isReferenceNone();

	void addIncludeReference(ReferenceType reference);

	void addExcludeReference(ReferenceType reference);

	boolean isIncluded(ReferenceType reference);
}
