/*
 * Contract for applying image criteria. applySetCriteria takes both the target and the original
 * image along with set criteria. The two get methods take an image and return an ImageObject
 * shaped by get or get-multi criteria. Each may throw ARException.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;

public interface ImageCriteriaHandler
{
    public void applySetCriteria(CallContext ctx, ImageObject toImage, ImageObject originalImage,
                                 ImageSetCriteria criteria) throws ARException;

    public ImageObject applyGetCriteria(CallContext ctx, ImageObject toImage,
                                            ImageGetCriteria getCriteria) throws ARException;

    public ImageObject applyGetMultiCriteria(CallContext ctx, ImageObject toImage,
                                                ImageGetMultiCriteria getMultiCriteria) throws ARException;
}
