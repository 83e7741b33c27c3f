/*
 * Translates one field definition element into a stream of label/value events through
 * fireEventHandler. The stream opens with a FIELD clause in startHandling and closes with END in
 * stopHandling. Simple children become events when they close. Default values, permission lists,
 * display instances, limits and change history go to child handlers, whose results return through
 * setReturnValue. The data type read from DEFINITION is kept and passed to the limits handler. The
 * parsingFieldMapping flag changes how FIELD_NAME and FIELD_ID are read, and a FieldMapping object
 * is built while the FIELD_MAPPING element is open.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.BitSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldHandler extends BaseHandler
{

    /**
     * Only set inside FIELD_MAPPING. JOIN, VENDOR and VIEW create it at their start tag; REGULAR
     * creates it at its end tag.
     */
    private FieldMapping fieldMap;
    /**
     * True from the FIELD_MAPPING start tag to its end tag. While true, FIELD_NAME and FIELD_ID
     * describe the mapping rather than the field itself.
     */
    private boolean parsingFieldMapping;
    /**
     * Reset to false in startHandling and set once a FIELD_MAPPING element is seen. It is reported
     * under MAPPING when the field element closes.
     */
    private boolean includeFieldMapping;

    /**
     * Stays NULL until a DEFINITION element is read. A LIMITS element that comes before DEFINITION
     * is therefore given NULL.
     */
    private DataType dataType = DataType.NULL;

    public FieldHandler( XMLTags primaryElement, AbstractContentHandler parent,
                         Attributes attributes )
    {
        super( primaryElement, parent, attributes );
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes )
        throws SAXException
    {
        if ( XMLTags.DEFINITION.getName().equals( qName ) )
        {
            // A missing xsi:type attribute yields null, which matches no tag name, so getDataType
            // throws just as it does for an unknown type.
            dataType = getDataType( attributes.getValue( XMLTags.XSI_TYPE.getName() ) );
            fireEventHandler( DefItemLabel.DATA_TYPE, Integer.toString( dataType.toInt() ) );
        }
        else if ( XMLTags.DEFAULT_VALUE.getName().equals( qName ) )
        {
            // The ValueHandler's result comes back as a Value in setReturnValue and is fired as
            // DEFAULT.
            AbstractContentHandler handler = new ValueHandler( XMLTags.DEFAULT_VALUE, this, attributes );
            handler.startHandling();
        }
        else if ( XMLTags.FIELD_MAPPING.getName().equals( qName ) )
        {
            parsingFieldMapping = true;
            // Marks that the definition carries a mapping, even if no mapping kind follows.
            includeFieldMapping = true;
        }
        else if ( parsingFieldMapping && XMLTags.JOIN.getName().equals( qName ) )
        {
            // The JOIN, VENDOR and VIEW tags are treated as mapping kinds only inside
            // FIELD_MAPPING; elsewhere they fall through to the base class.
            fieldMap = new JoinFieldMappingImpl();
        }
        else if ( parsingFieldMapping && XMLTags.VENDOR.getName().equals( qName ) )
        {
            fieldMap = new VendorFieldMappingImpl();
        }
        else if ( parsingFieldMapping && XMLTags.VIEW.getName().equals( qName ) )
        {
            fieldMap = new ViewFieldMappingImpl();
        }
        else if ( XMLTags.MODIFY_PERMISSION_LIST.getName().equals( qName ) )
        {
            AbstractContentHandler handler =
                    new FieldPermissionHandler( XMLTags.MODIFY_PERMISSION_LIST, this, attributes );
            handler.startHandling();
        }
        else if ( XMLTags.ADD_MODIFY_PERM_LIST.getName().equals( qName ) )
        {
            AbstractContentHandler handler =
                    new FieldPermissionHandler( XMLTags.ADD_MODIFY_PERM_LIST, this, attributes );
            handler.startHandling();
        }
        else if ( XMLTags.DISPLAY_INSTANCE_LIST.getName().equals( qName ) )
        {
            AbstractContentHandler handler =
                    new DisplayInstanceListHandler( XMLTags.DISPLAY_INSTANCE_LIST, this,
                        attributes );
            handler.startHandling();
        }
        else if ( XMLTags.LIMITS.getName().equals( qName ) )
        {
            AbstractContentHandler fieldLimitHandler =
                    new FieldLimitHandler( XMLTags.LIMITS, this, attributes, dataType );
            fieldLimitHandler.startHandling();
        }
        else if ( XMLTags.CHANGE_HISTORY.getName().equals( qName ) )
        {
            AbstractContentHandler changeHistoryHandler =
                    new ChangeHistoryHandler( XMLTags.CHANGE_HISTORY, this, attributes );
            changeHistoryHandler.startHandling();
        }
        // The base class sees every start tag, including those that just started a child handler.
        super.startElement( uri, localName, qName, attributes );
    }

    @Override
    public void endElement( String uri, String localName, String qName ) throws SAXException
    {
        if ( getPrimaryElement().getName().equals( qName ) )
        {
            // Sends the boolean flag under MAPPING before END is fired in stopHandling. When a
            // mapping was present, MAPPING was already fired once with the mapping object.
            fireEventHandler( DefItemLabel.MAPPING, includeFieldMapping );
            stopHandling();
        }
        else if ( XMLTags.FIELD_NAME.getName().equals( qName ) )
        {
            if ( parsingFieldMapping )
            {
                // A FIELD_NAME inside the mapping becomes the external name for vendor and view
                // mappings. For join or regular mappings it is dropped.
                if ( fieldMap instanceof VendorFieldMappingImpl )
                {
                    VendorFieldMappingImpl vendor = (VendorFieldMappingImpl) fieldMap;
                    vendor.setExternalFieldName( getBuffer().toString() );
                }

                if ( fieldMap instanceof ViewFieldMapping )
                {
                    ViewFieldMapping view = (ViewFieldMapping) fieldMap;
                    view.setExternalFieldName( getBuffer().toString() );
                }
            }
            else
            {
                // Outside a mapping, FIELD_NAME is the field's own name.
                fireEventHandler( DefItemLabel.NAME, getBuffer().toString() );
            }
        }
        else if ( !parsingFieldMapping && XMLTags.FIELD_ID.getName().equals( qName ) )
        {
            fireEventHandler( DefItemLabel.ID, getBuffer().toString() );
        }
        else if ( XMLTags.ENTRY_MODE.getName().equals( qName ) )
        {
            // The entry mode text is mapped by getFieldOption, and the option value is sent as a
            // decimal string.
            fireEventHandler( DefItemLabel.OPTION,
                              Integer.toString( getFieldOption( getBuffer().toString() ) ) );
        }
        else if ( XMLTags.CREATE_MODE.getName().equals( qName ) )
        {
            fireEventHandler( DefItemLabel.CREATE_MODE,
                              Integer.toString( getCreateMode( getBuffer().toString() ) ) );
        }
        else if ( XMLTags.FIELDOPTION.getName().equals( qName ) )
        {
            fireEventHandler( DefItemLabel.FIELDOPTION,
                              Integer.toString( getAuditOption( getBuffer().toString() ) ) );
        }
        else if ( XMLTags.FIELD_MAPPING.getName().equals( qName ) )
        {
            // Clearing the flag here makes any later FIELD_NAME or FIELD_ID apply to the field
            // again. fieldMap is still null if no mapping-kind element appeared.
            parsingFieldMapping = false;
            fireEventHandler( DefItemLabel.MAPPING, fieldMap );
        }
        else if ( parsingFieldMapping && XMLTags.REGULAR.getName().equals( qName ) )
        {
            // Unlike the other mapping kinds, REGULAR has no nested data to fill in, so it is
            // created when it closes.
            fieldMap = new RegularFieldMappingImpl();
        }
        else if ( parsingFieldMapping && XMLTags.FORM_INDEX.getName().equals( qName ) )
        {
            if ( fieldMap instanceof JoinFieldMapping )
            {
                JoinFieldMapping jfm = (JoinFieldMapping) fieldMap;
                // The numeric form index is turned into a JoinMapIndex. Non-join mappings ignore
                // FORM_INDEX.
                jfm.setIndex( JoinFieldMapping.JoinMapIndex.getEnum( parseInteger( getBuffer().toString() ) ) );
            }
        }
        else if ( parsingFieldMapping && XMLTags.FIELD_ID.getName().equals( qName ) )
        {
            if ( fieldMap instanceof JoinFieldMapping )
            {
                JoinFieldMapping jfm = (JoinFieldMapping) fieldMap;
                jfm.setFieldId( parseInteger( getBuffer().toString() ) );
            }
        }
        else if ( XMLTags.FIELD_SOURCE_SCHEMA.getName().equals( qName ) )
        {
            fireEventHandler( DefItemLabel.FIELD_INHERITANCE_FIELD_SOURCE_SCHEMA, getBuffer().toString() );
        }

        super.endElement( uri, localName, qName );
        // Clears collected text after every end tag, so each element's value starts empty.
        setBuffer( null );
    }

    @Override
    public void setReturnValue( Object value ) throws SAXException
    {
        // Only default values are taken here. Objects returned by the permission, display, limit
        // and change-history handlers are not forwarded.
        if ( value instanceof Value )
        {
            fireEventHandler( DefItemLabel.DEFAULT, value );
        }
    }

    private int getAuditOption( String auditStr )
    {
        // Each recognised audit tag sets a fixed group of bits. A KEY3 tag sets both LOGKEY1 and
        // LOGKEY2, while KEY1 and KEY2 set one each. Text that matches no tag leaves the set
        // empty, so the result is 0.
        BitSet bs = new BitSet();

        if ( XMLTags.FIELDAUDITCOPYLOGKEY3.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.COPY.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY1.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY2.value() );

        }
        else if ( XMLTags.FIELDAUDITCOPYLOGKEY2.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.COPY.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY2.value() );

        }
        else if ( XMLTags.FIELDAUDITCOPYLOGKEY1.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.COPY.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY1.value() );

        }
        else if ( XMLTags.FIELDAUDITCOPY.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.COPY.value() );

        }
        else if ( XMLTags.FIELDCOPYLOGKEY3.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.COPY.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY1.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY2.value() );

        }
        else if ( XMLTags.FIELDCOPYLOGKEY2.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.COPY.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY2.value() );

        }
        else if ( XMLTags.FIELDCOPYLOGKEY1.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.COPY.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY1.value() );

        }
        else if ( XMLTags.FIELDCOPY.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.COPY.value() );

        }
        else if ( XMLTags.FIELDAUDITLOGKEY3.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY1.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY2.value() );

        }
        else if ( XMLTags.FIELDAUDITLOGKEY2.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY2.value() );

        }
        else if ( XMLTags.FIELDAUDITLOGKEY1.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );
            bs.set( Field.AuditOptionBitIndex.LOGKEY1.value() );

        }
        else if ( XMLTags.FIELDAUDIT.getName().equals( auditStr ) )
        {

            bs.set( Field.AuditOptionBitIndex.AUDIT.value() );

        }

        // Packs the BitSet into an int: bit i of the result is set when bit i of the set is set,
        // for i below the number of AuditOptionBitIndex constants. For example, FIELDCOPY sets
        // only the COPY index, so the result is 1 shifted left by that index.
        int option = 0;

        if ( bs != null )
        {
            for ( int i = 0; i < Field.AuditOptionBitIndex.values().length; ++i )
            {
                if ( bs.get( i ) )
                {
                    option |= 1 << i;
                }
            }
            return option;
        }
        else
        {
            return option;
        }

    }

    private int getCreateMode( String create )
    {
        // Anything other than the PROTECTED tag, including null, yields OPEN_AT_CREATE.
        if ( XMLTags.PROTECTED.getName().equals( create ) )
        {
            return Field.CreateMode.PROTECTED_AT_CREATE.value();
        }
        else
        {
            return Field.CreateMode.OPEN_AT_CREATE.value();
        }
    }

    private int getFieldOption( String option )
    {
        // Unrecognised or missing text falls back to OPTIONAL.
        if ( XMLTags.DISPLAY_ONLY.getName().equals( option ) )
        {
            return Field.FieldOption.DISPLAY.value();
        }
        else if ( XMLTags.SYSTEM.getName().equals( option ) )
        {
            return Field.FieldOption.SYSTEM.value();
        }
        else if ( XMLTags.REQUIRED.getName().equals( option ) )
        {
            return Field.FieldOption.REQUIRED.value();
        }
        else
        {
            return Field.FieldOption.OPTIONAL.value();
        }
    }

    /**
     * Maps an xsi:type tag name to a DataType. Any name not listed, including null, is rejected
     * with a SAXException that wraps an ARException.
     */
    private DataType getDataType( String typeStr ) throws SAXException
    {
        if ( XMLTags.INTEGER.getName().equals( typeStr ) )
        {
            return DataType.INTEGER;
        }
        else if ( XMLTags.REAL.getName().equals( typeStr ) )
        {
            return DataType.REAL;
        }
        else if ( XMLTags.CHARACTER.getName().equals( typeStr ) )
        {
            return DataType.CHAR;
        }
        else if ( XMLTags.DIARY.getName().equals( typeStr ) )
        {
            return DataType.DIARY;
        }
        else if ( XMLTags.ENUMERATION.getName().equals( typeStr ) )
        {
            return DataType.ENUM;
        }
        else if ( XMLTags.DATE_TIME.getName().equals( typeStr ) )
        {
            return DataType.TIME;
        }
        else if ( XMLTags.DECIMAL.getName().equals( typeStr ) )
        {
            return DataType.DECIMAL;
        }
        else if ( XMLTags.ATTACHMENT.getName().equals( typeStr ) )
        {
            return DataType.ATTACHMENT;
        }
        else if ( XMLTags.JOIN_FIELD.getName().equals( typeStr ) )
        {
            return DataType.JOIN;
        }
        else if ( XMLTags.TRIM.getName().equals( typeStr ) )
        {
            return DataType.TRIM;
        }
        else if ( XMLTags.CONTROL.getName().equals( typeStr ) )
        {
            return DataType.CONTROL;
        }
        else if ( XMLTags.TABLE.getName().equals( typeStr ) )
        {
            return DataType.TABLE;
        }
        else if ( XMLTags.COLUMN.getName().equals( typeStr ) )
        {
            return DataType.COLUMN;
        }
        else if ( XMLTags.PAGE.getName().equals( typeStr ) )
        {
            return DataType.PAGE;
        }
        else if ( XMLTags.PAGE_HOLDER.getName().equals( typeStr ) )
        {
            return DataType.PAGE_HOLDER;
        }
        else if ( XMLTags.ATTACHMENT_POOL.getName().equals( typeStr ) )
        {
            return DataType.ATTACHMENT_POOL;
        }
        else if ( XMLTags.VIEW_FIELD.getName().equals( typeStr ) )
        {
            return DataType.VIEW;
        }
        else if ( XMLTags.DISPLAY_FIELD.getName().equals( typeStr ) )
        {
            return DataType.DISPLAY;
        }
        else if ( XMLTags.BITMASK.getName().equals( typeStr ) )
        {
            return DataType.BITMASK;
        }
        else if ( XMLTags.DATE.getName().equals( typeStr ) )
        {
            return DataType.DATE;
        }
        else if ( XMLTags.TIME_OF_DAY_VALUE.getName().equals( typeStr ) )
        {
            return DataType.TIME_OF_DAY;
        }
        else if ( XMLTags.CURRENCY.getName().equals( typeStr ) )
        {
            return DataType.CURRENCY;
        }
        else
        {
            throw new SAXException( new ARException( 2, 110 ) );
        }
    }

    @Override
    public void startHandling() throws SAXException
    {
        // Reset before the FIELD clause is fired, so a reused handler does not report a mapping
        // from an earlier field.
        includeFieldMapping = false;
        fireEventHandler( DefClauseLabel.FIELD, null );
        super.startHandling();
    }

    @Override
    public void stopHandling() throws SAXException
    {
        // END is fired before the base class stops handling, so it closes the clause opened in
        // startHandling.
        fireEventHandler( DefClauseLabel.END, null );
        super.stopHandling();
    }
}
