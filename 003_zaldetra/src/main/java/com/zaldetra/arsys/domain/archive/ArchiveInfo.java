/*
 * Marker type for archive definitions: cloneable and serializable, with no methods.
 */
package com.zaldetra.arsys.domain.archive;

import java.io.Serializable;

public interface ArchiveInfo extends Cloneable, Serializable
{

}
