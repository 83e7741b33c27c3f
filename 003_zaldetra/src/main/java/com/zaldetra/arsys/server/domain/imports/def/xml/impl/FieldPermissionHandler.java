/*
 * Collects the permission entries of a field and reports them as one collection when its element
 * closes. A MODIFY_PERMISSION start tag creates an entry with group 0 and level NONE, GROUP_ID and
 * MODIFY_RIGHTS end tags fill it in, and the MODIFY_PERMISSION end tag adds it to the collection.
 * stopHandling fires the collection as PERMISSION when the primary element is
 * MODIFY_PERMISSION_LIST, and as ADD_PERMISSION for any other primary element.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldPermissionHandler extends AbstractContentHandler
{
    /**
     * Entries in document order; the same collection object is what gets fired on stop.
     */
    private final Collection<PermissionItem<FieldPermissionLevel>> permissions =
        new ArrayList<PermissionItem<FieldPermissionLevel>>();
    /**
     * The entry being built; null outside a MODIFY_PERMISSION element, so stray GROUP_ID or
     * MODIFY_RIGHTS tags are ignored.
     */
    private PermissionItem<FieldPermissionLevel>                   item;

    public FieldPermissionHandler(final XMLTags primaryElement,
                                  final AbstractContentHandler parent, final Attributes attributes)
    {
        super(primaryElement, parent, attributes);
    }

    @Override
    public void setReturnValue(final Object object)
    {
    }

    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException
    {
        if (getPrimaryElement().getName().equals(qName)) {
            stopHandling();
        } else if (XMLTags.MODIFY_PERMISSION.getName().equals(qName)) {
            // Adds the finished entry and resets it; an entry without group or rights tags keeps
            // group 0 and NONE.
            if (this.item != null) {
                permissions.add(this.item);
            }
            this.item = null;
        } else if (XMLTags.GROUP_ID.getName().equals(qName)) {
            if (this.item != null) {
                this.item.setGroupId(parseInteger(getBuffer().toString()));
            }
        } else if (XMLTags.MODIFY_RIGHTS.getName().equals(qName)) {
            if (this.item != null) {
                this.item.setPermissionLevel(handlePermissionLevel(getBuffer().toString()));
            }
        }
        super.endElement(namespaceURI, localName, qName);
        setBuffer(null);
    }

    /**
     * Read-write text gives CHANGE and read-only gives VIEW; any other text, including null, gives
     * NONE.
     */
    private FieldPermissionLevel handlePermissionLevel(final String permissionLevel)
    {
        if (XMLTags.READ_WRITE.getName().equals(permissionLevel)) {
            return FieldPermissionLevel.CHANGE;
        } else if (XMLTags.READ_ONLY.getName().equals(permissionLevel)) {
            return FieldPermissionLevel.VIEW;
        }
        return FieldPermissionLevel.NONE;
    }

    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts)
        throws SAXException
    {
        if (XMLTags.MODIFY_PERMISSION.getName().equals(qName)) {
            // Defaults are set here so an entry missing child tags still has a group and level.
            this.item = new PermissionItemImpl<FieldPermissionLevel>(0,
                FieldPermissionLevel.NONE);
        }
        super.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void startHandling() throws SAXException
    {
        super.startHandling();
    }

    @Override
    public void stopHandling() throws SAXException
    {
        // The primary element is compared by reference, so one handler class serves both
        // permission lists and only the event label differs.
        if (getPrimaryElement() == XMLTags.MODIFY_PERMISSION_LIST) {
            fireEventHandler(DefItemLabel.PERMISSION, this.permissions);
        }
        else
        {
            fireEventHandler(DefItemLabel.ADD_PERMISSION, this.permissions);
        }
        super.stopHandling();
    }
}
