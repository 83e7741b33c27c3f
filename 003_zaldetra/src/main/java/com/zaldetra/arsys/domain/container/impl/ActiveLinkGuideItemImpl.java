package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ActiveLinkGuideItem;
import com.zaldetra.arsys.domain.container.ReferenceType;

/**
 * ActiveLinkGuideItemImpl
 *
 * An item of an active link guide.
 */
public class ActiveLinkGuideItemImpl extends GuideItemImpl implements ActiveLinkGuideItem
{
    private boolean startActiveLink;

    /**
     * Constructs an ActiveLinkGuideItemImpl object
     * 
     * @param activeLinkName the active link name
     * @param startActiveLink the start active link
     */
    public ActiveLinkGuideItemImpl(String activeLinkName, boolean startActiveLink)
    {
        // Public items always use the ACTIVELINK reference type and are never guide labels.
        this(activeLinkName, ReferenceType.ACTIVELINK, false, startActiveLink);
    }

    /**
     * Internal constructor
     * 
     * @param value the value
     * @param referenceType the reference type
     * @param isGuideLabel whether the item is a guide label
     * @param startActiveLink the start active link
     */
    public ActiveLinkGuideItemImpl(String value, ReferenceType referenceType, boolean isGuideLabel, boolean startActiveLink)
    {
        super(value, referenceType, isGuideLabel);
        this.startActiveLink = startActiveLink;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.container.impl.GuideItemImpl#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.ActiveLinkGuideItem#isStartActiveLink()
     */
    @Override
    public boolean isStartActiveLink()
    {
        return startActiveLink;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. The start flag
        // is the only field hashed, so every item with the same flag, whatever its name, gets the
        // same hash.
        result = prime * result + (startActiveLink ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        ActiveLinkGuideItemImpl other = (ActiveLinkGuideItemImpl) obj;
        // The inherited fields are compared first, then the start flag.
        if (startActiveLink != other.startActiveLink)
        {
            return false;
        }
        return true;
    }
}
