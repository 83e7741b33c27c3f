/*
 * Builds one FieldAssignmentPair from a field-assignment element and gives it to the parent
 * handler when that element closes. startHandling creates the pair with id 0 and no assignment. A
 * FIELD_ID end tag fills in the id. A FIELD_VALUE start tag hands parsing to a child
 * AssignmentHandler, whose result comes back through setReturnValue. stopHandling passes the
 * finished pair upward.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldAssignmentHandler extends AbstractContentHandler
{

    // fieldId fieldValue
    private FieldAssignmentPair pair;

    public FieldAssignmentHandler( XMLTags primaryElement, AbstractContentHandler parent,
                                   Attributes attributes )
    {
        super( primaryElement, parent, attributes );
    }

    @Override
    public void setReturnValue( Object value ) throws SAXException
    {
        // Before startHandling the pair is null, so values are dropped; values that are not an
        // Assignment are ignored as well.
        if ( pair != null && value instanceof Assignment )
        {
            pair.setAssignment( (Assignment) value );
        }
    }

    @Override
    public void endElement( String uri, String localName, String qName ) throws SAXException
    {

        if ( getPrimaryElement().getName().equals( qName ) )
        {
            stopHandling();
        }
        else if ( XMLTags.FIELD_ID.getName().equals( qName ) )
        {
            if ( pair != null )
            {
                // If no FIELD_ID element appears, the field id stays at the 0 set in
                // startHandling.
                pair.setFieldId( parseInteger( getBuffer().toString() ) );
            }
        }

        super.endElement( uri, localName, qName );
        setBuffer( null );
    }

    @Override
    public void startHandling() throws SAXException
    {
        // A new pair for each element being handled, so one handler instance never mixes two
        // assignments.
        pair = new FieldAssignmentPair( 0, null );
        super.startHandling();
    }

    @Override
    public void stopHandling() throws SAXException
    {
        // The pair is sent even if no FIELD_ID or FIELD_VALUE was seen, in which case it carries
        // id 0 and a null assignment.
        getParent().setReturnValue( pair );
        super.stopHandling();
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes )
        throws SAXException
    {
        if ( XMLTags.FIELD_VALUE.getName().equals( qName ) )
        {
            // The child handler is created with this as parent, so its Assignment arrives in
            // setReturnValue above.
            AssignmentHandler handler = new AssignmentHandler( XMLTags.FIELD_VALUE, this,
                attributes );
            handler.startHandling();
        }

        super.startElement( uri, localName, qName, attributes );
    }
}
