/*
 * Represents an active link guide container whose guide items, entry point order and starting
 * active link are derived from the inherited reference list rather than stored directly. Every
 * getter first calls optimize, which walks the references once with a ReferenceCursor and fills
 * the three parsed fields. The inherited optimized flag keeps later calls from parsing again. The
 * parse helpers share that cursor with the loop, so the start-active-link helper can consume the
 * reference that follows its marker. Cloning copies the parent guide chain unless the clone is
 * made for an overlay.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.container.ActiveLinkGuideItem;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.EntryPointData;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.EntryPointType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedList;
import java.util.List;

/**
 * Active link guide container. Its items, entry point and starting active link
 * are parsed lazily from the container references.
 */
public class ActiveLinkGuideImpl extends WorkflowContainerImpl implements ActiveLinkGuide
{
    private static final long        serialVersionUID = 167357857195405266L;
    /**
     * Set only when an ENTRYPOINT_START_ACTLINK reference is directly followed by an ACTIVELINK
     * reference with a non-NULL value; stays null otherwise.
     */
    private String                   startActiveLinkName;
    /**
     * Non-null only after optimize meets an ENTRYPOINT_ORDER reference carrying an order number;
     * its name is filled in later by parseActiveLink.
     */
    private EntryPointData           entryPointData;
    /**
     * Guide items in reference order; optimize appends to this list without clearing it and relies
     * on the optimized flag to run only once.
     */
    private final List<ActiveLinkGuideItem> activeLinkItems  = new LinkedList<ActiveLinkGuideItem>();

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.Container#getContainerType()
     */
    @Override
    public ContainerType getContainerType()
    {
        return ContainerType.ACTIVELINK_GUIDE;
    }

    /**
     * Returns the entry point data, or null if this guide is not an entry point.
     * 
     * @return the entry point data
     */
    public EntryPointData getEntryPointData()
    {
        optimize();
        return entryPointData;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.ActiveLinkGuide#getItems()
     */
    @Override
    public List<ActiveLinkGuideItem> getItems()
    {
        optimize();
        // The field itself is returned, so changes made by the caller change this guide's items.
        return activeLinkItems;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.ActiveLinkGuide#isEntryPoint()
     */
    @Override
    public boolean isEntryPoint()
    {
        optimize();
        return (entryPointData != null);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.ActiveLinkGuide#getEntryPointOrder()
     */
    @Override
    public int getEntryPointOrder()
    {
        optimize();
        // Stays 0 when there is no entry point data, so an order of 0 only means something
        // together with isEntryPoint.
        int entryPointOrder = 0;
        if (entryPointData != null)
        {
            entryPointOrder = entryPointData.getOrder();
        }
        return entryPointOrder;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.ActiveLinkGuide#hasStartingActiveLink()
     */
    @Override
    public boolean hasStartingActiveLink()
    {
        optimize();
        return (startActiveLinkName != null);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.container.ActiveLinkGuide#getStartingActiveLinkName()
     */
    @Override
    public String getStartingActiveLinkName()
    {
        optimize();
        return startActiveLinkName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.container.impl.WorkflowContainerImpl#clone(java.lang.Long, java.lang.Long)
     */
    @Override
    public ActiveLinkGuide clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
    {
        // The parent is read before super.clone so that the copy's parent can then be replaced by
        // a copy of this parent.
        ActiveLinkGuideImpl parentActiveLinkGuide = (ActiveLinkGuideImpl) parent;
        boolean forOverlay = false;
        // Overlay mode needs both masks; with either one null the clone is a plain copy and gets
        // its own parent chain.
        if (extendMask != null && inheritMask != null)
            forOverlay = true;

        ActiveLinkGuideImpl copy = (ActiveLinkGuideImpl) super.clone(extendMask, inheritMask);
        if (!forOverlay && parentActiveLinkGuide != null)
            copy.setParentDef(parentActiveLinkGuide.cloneParent());
        return copy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.container.impl.WorkflowContainerImpl#cloneParent()
     */
    @Override
    public ActiveLinkGuideImpl cloneParent() throws CloneNotSupportedException
    {
        ActiveLinkGuideImpl parentActiveLinkGuide = (ActiveLinkGuideImpl) parent;
        ActiveLinkGuideImpl copy = (ActiveLinkGuideImpl) super.cloneParent();
        if (parentActiveLinkGuide != null)
            copy.setParentDef(parentActiveLinkGuide.cloneParent());
        return copy;
    }

    @Override
    public boolean getStaticGroupProp()
    {
        ObjectPropertyMap objProps = this.getProperties();
        if (objProps != null)
        {
            // Only the integer 1 means enabled; a value of 0 or 2, or a missing property, gives
            // false.
            Value dynProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
            if (dynProp != null && dynProp.getIntValue() == 1)
                return true;
            else
                return false;
        }
        else
        {
            // Without a property map, the inherited backup flag decides the result.
            return backupStaticPermissionEnabled;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.container.impl.ContainerImpl#getType()
     */
    @Override
    public MetadataType getType()
    {
        return MetadataType.ACTIVE_LINK_GUIDE;
    }

    /**
     * Parses the container references into entry point data and guide items,
     * once.
     */
    public void optimize()
    {
        if (optimized)
            return;

        // The cursor is shared with the parse helpers, which read its current reference through
        // getValue and may advance it.
        ReferenceCursor cursor = new ReferenceCursor();
        entryPointData = null;
        while (cursor.hasNext())
        {
            Reference reference = cursor.getValue();
            // next both advances the cursor and returns the reference that the switch works on;
            // null entries are skipped.
            reference = cursor.next();
            if (reference == null)
                continue;

            // Parse the reference
            switch (reference.getReferenceType())
            {
                case ENTRYPOINT_ORDER:
                    parseEntryPoint(cursor);
                    break;
                case NULL_STRING:
                    // External null-string references become guide-label items that carry the
                    // reference label instead of an active link name.
                    if (reference.isExternalReference() == true)
                        activeLinkItems.add(new ActiveLinkGuideItemImpl(reference.getLabel(), reference
                                .getReferenceType(), true, false));
                    break;
                // Both cases go to one helper, which tells them apart by the type of the cursor's
                // current reference.
                case ENTRYPOINT_START_ACTLINK:
                case ACTIVELINK:
                    parseActiveLink(cursor);
                    break;
                default:
                    break;
            }// end switch
        }// end while loop
        // Set only after the loop finishes, so an exception thrown while parsing leaves the guide
        // unmarked and the next getter walks the references again.
        optimized = true;
    }// end optimize

    /**
     * Parses the active link reference at the cursor and adds it as a guide item.
     * 
     * @param cursor the cursor
     */
    private void parseActiveLink(ReferenceCursor cursor)
    {
        Reference reference = cursor.getValue();
        boolean startActiveLink = false;
        String activeLinkName = null;

        // A start marker takes the reference after it as its name; that reference is consumed
        // here, so the main loop does not see it again.
        if (reference.getReferenceType() == ReferenceType.ENTRYPOINT_START_ACTLINK)
        {
            startActiveLink = true;
            if (cursor.hasNext())
            {
                reference = cursor.next();
                // If the following reference is not an ACTIVELINK or its value is NULL, no name is
                // set and no item is added, though both references are used up.
                if (reference != null && reference.getReferenceType() == ReferenceType.ACTIVELINK)
                {
                    Value value = reference.getValue();
                    if (value != null && value.getDataType() != DataType.NULL)
                    {
                        activeLinkName = value.getStringValue();
                        startActiveLinkName = activeLinkName;
                        // This only matters if this container is an application active links guide.
                        if (entryPointData != null)
                        {
                            entryPointData.setName(activeLinkName);
                        }
                    }
                }
            }
        }
        else if (reference.getReferenceType() == ReferenceType.ACTIVELINK)
        {
            Value value = reference.getValue();
            if (value != null && value.getDataType() != DataType.NULL)
                activeLinkName = value.getStringValue();
        }
        // Example: an ACTIVELINK reference with the value A adds the item (A, start false); a
        // start marker followed by that same reference adds (A, start true).
        if (activeLinkName != null)
            activeLinkItems.add(new ActiveLinkGuideItemImpl(activeLinkName, startActiveLink));
    }

    /**
     * Parses the entry point order reference at the cursor.
     * 
     * @param cursor the cursor
     */
    private void parseEntryPoint(ReferenceCursor cursor)
    {
        Integer orderNum = null;
        Reference reference = cursor.getValue();
        Value value = reference.getValue();
        if (value != null)
        {
            // The reference value must hold an Integer; any other object type fails this cast.
            orderNum = (Integer) value.getValue();
        }
        // A reference without a value leaves entryPointData null, so the guide does not count as
        // an entry point.
        if (orderNum != null)
        {
            // "name" is set when Application Active Links name is parsed.
            entryPointData = new EntryPointDataImpl(orderNum, EntryPointType.ACTIVELINK_GUIDE);
        }
    }// end parseEntryPoint

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.container.impl.ContainerImpl#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        // optimize is not called here, so the parsed fields hash in their current state: an empty
        // list and nulls until a getter has run.
        int result = super.hashCode();
        result = prime * result + ((activeLinkItems == null) ? 0 : activeLinkItems.hashCode());
        result = prime * result + ((entryPointData == null) ? 0 : entryPointData.hashCode());
        result = prime * result + ((startActiveLinkName == null) ? 0 : startActiveLinkName.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.container.impl.ContainerImpl#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals an
        // ActiveLinkGuideImpl.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ActiveLinkGuideImpl other = (ActiveLinkGuideImpl) obj;
        // The parsed fields are compared as they stand, without calling optimize, so two guides
        // that have not been parsed yet can compare equal on them.
        if (activeLinkItems == null)
        {
            if (other.activeLinkItems != null)
            {
                return false;
            }
        }
        else if (!activeLinkItems.equals(other.activeLinkItems))
        {
            return false;
        }
        if (entryPointData == null)
        {
            if (other.entryPointData != null)
            {
                return false;
            }
        }
        else if (!entryPointData.equals(other.entryPointData))
        {
            return false;
        }
        if (startActiveLinkName == null)
        {
            if (other.startActiveLinkName != null)
            {
                return false;
            }
        }
        else if (!startActiveLinkName.equals(other.startActiveLinkName))
        {
            return false;
        }
        return true;
    }
}
