/*
 * Label service that also takes part in caching and resolves a label's text to its label ID,
 * throwing ARException when that fails.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public abstract interface LabelService extends EBOService<Label>, Cachable
{
  public abstract String retrieveLabelId(String label)
    throws ARException;
}
