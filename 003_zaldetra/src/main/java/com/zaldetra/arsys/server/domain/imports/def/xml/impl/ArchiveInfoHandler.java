/*
 * Parses one archive-info element into either an archive source definition or an archive target
 * definition, and reports that object through fireEventHandler when the element closes. The result
 * starts as an ArchiveSourceDefImpl, and endElement copies the text of simple child elements into
 * it. Query-qualification and time elements are handed to QualifierHandler and
 * EscalationTimeHandler. The values they produce are taken in through setReturnValue, the same
 * channel this package's handlers use when they call getParent().setReturnValue. A from-form
 * element swaps the result for an ArchiveTargetDefImpl, and stopHandling picks the event label
 * from the result's final type.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implement content handler interface to parsing archiveInfo xml tree
 * 
 * 
 */
public class ArchiveInfoHandler extends AbstractContentHandler {
    /**
     * Starts as a source definition and may be swapped once for a target definition; its runtime
     * type at the end decides which label is fired.
     */
    private ArchiveInfo result;

    public ArchiveInfoHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes atts) {
        super(primaryElement, parent, atts);
        result = new ArchiveSourceDefImpl();
    }

    /**
     * @throws SAXException
     */
    @Override
    public void setReturnValue(Object returnValue) throws SAXException {
        // Values of any other type are ignored.
        if (returnValue instanceof Qualification) {
            ((ArchiveSourceDef) result).setQualification((Qualification) returnValue);
        } else if (returnValue instanceof EscalationTime) {
            ((ArchiveSourceDef) result).setArchiveTime((EscalationTime) returnValue);
        }
    }

    /**
     * @throws SAXException
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Closing the handler's own element is what fires the event, through the stopHandling
        // override below.
        if (this.getPrimaryElement().getName().equals(qName)) {
            this.stopHandling();
        } else {
            // Text is compared exactly with "true" (Boolean.TRUE.toString()), so "true" enables
            // archiving while "TRUE", " true" or an empty element gives false.
            if (XMLTags.ENABLED.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setArchiveEnabled(Boolean.TRUE.toString().equals(this.getBuffer().toString()));
            } else if (XMLTags.TYPE.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setArchiveType(parseInteger(this.getBuffer().toString()));
            } else if (XMLTags.FORM_NAME.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setArchiveDest(this.getBuffer().toString());
            } else if (XMLTags.FROM_FORM.getName().equals(qName)) {
                // Replaces the whole result object, so source fields set by earlier child elements
                // are dropped from what gets reported.
                result = new ArchiveTargetDefImpl(this.getBuffer().toString());
            } else if (XMLTags.ARCHIVE_MODIFIED_TIME_QUALIFIER.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setAgeQualifierInDays(parseInteger(this.getBuffer().toString()));
            } else if (XMLTags.ARCHIVE_MODIFIED_TIME_QUALIFIER_FIELD.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setAgeQualifierField(parseInteger(this.getBuffer().toString()));
            } else if (XMLTags.ARCHIVE_APPEAR_IN_POLICY.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setAppearInArchivePolicy(Boolean.TRUE.toString().equals(this.getBuffer().toString()));
            } else if (XMLTags.ARCHIVE_DESCRIPTION.getName().equals(qName)) {
                ((ArchiveSourceDef) result).setDescription(this.getBuffer().toString());
            }
        }
        // Runs for every end tag, including the handler's own after stopHandling.
        super.endElement(namespaceURI, localName, qName);
    }

    /**
     * @throws SAXException
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Each nested element gets its own child handler with this handler as its parent, so its
        // value can come back through setReturnValue.
        if (XMLTags.QUERY_QUALIFICATION.getName().equals(qName)) {
            AbstractContentHandler childHandler = new QualifierHandler(XMLTags.QUERY_QUALIFICATION, this, atts);
            childHandler.startHandling();
        } else if (XMLTags.TIME.getName().equals(qName)) {
            AbstractContentHandler childHandler = new EscalationTimeHandler(XMLTags.TIME, this, atts);
            childHandler.startHandling();
        }
        super.startElement(namespaceURI, localName, qName, atts);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler#stopHandling()
     */
    @Override
    public void stopHandling() throws SAXException {
        // A result still of source type is fired as ARCHIVEINFO; one swapped at a from-form
        // element is fired as ARCHIVEINFO_FROM.
        if (result instanceof ArchiveSourceDef) {
            fireEventHandler(DefItemLabel.ARCHIVEINFO, result);
        } else {
            fireEventHandler(DefItemLabel.ARCHIVEINFO_FROM, result);
        }
        super.stopHandling();
    }

}
