/*
 * Marker interface that adds no members beyond those of NamedQuerySource.
 */
package com.zaldetra.arsys.domain.query;

public interface NestedQuerySource extends NamedQuerySource {

}
