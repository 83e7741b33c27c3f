/*
 * Turns the child elements of a field's limit section into labelled events, usually firing on the
 * closing tag with the text gathered in the buffer and mapping tag text to numeric codes through
 * small helpers. The data type given at construction decides which events fire for length units,
 * maximum length, form name, server name and returned qualifications. Enum values and enum items
 * are tracked across start and end callbacks with two flags and a partly built item. A data
 * qualification is handed to a nested QualifierHandler that has this handler as its parent, and
 * each endElement clears the buffer after the superclass has run.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.impl.DefParserHelper;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldLimitHandler extends AbstractContentHandler
{
    /**
     * Set between the start and end of VALUE_LIST; VALUE end tags produce ENUM_VALUE events only
     * while it is true.
     */
    private boolean   parsingEnumValueList;             // enum values
    /**
     * Starts true, so ITEM elements and their children are handled even before any ITEM_LIST
     * opens, until the first ITEM_LIST end tag clears it.
     */
    private boolean   parsingEnumItemList = true;       // enum items
    /**
     * Built from the ITEM start tag and filled by the name, number and label-id children; set back
     * to null once the ITEM end tag has been handled.
     */
    private EnumItem  currentItem;                      // enum item within the enumItemlist
    /**
     * Two slots, name then label; each VALUE gets a new array, so an array already fired is never
     * changed by later values.
     */
    private String [] currentEnumNameLabel;             // enum name and label of the enum value

    // data type needed for proper handling of attachment, character, enum, &
    // table field
    private final DataType dataType;

    public FieldLimitHandler(final XMLTags tag, final AbstractContentHandler parent, final Attributes attributes,
                             final DataType dataType)
    {
        super(tag, parent, attributes);
        this.dataType = dataType;
    }

    @Override
    public void setReturnValue(final Object object) throws SAXException
    {
        // Only a Qualification received while the field is a table field becomes TBLFLD_QUERY; any
        // other object, or the same object for another data type, is ignored.
        if (object instanceof Qualification && DataType.TABLE.equals(this.dataType)) {
            fireEventHandler(DefItemLabel.TBLFLD_QUERY, object);
        }
    }

    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts)
        throws SAXException
    {
        // The two list tags only set flags here; their contents are read on the matching end tags.
        if (XMLTags.VALUE_LIST.getName().equals(qName)) {
            this.parsingEnumValueList = true;
        } else if (XMLTags.ITEM_LIST.getName().equals(qName)) {
            this.parsingEnumItemList = true;
        } else if (this.parsingEnumItemList && XMLTags.ITEM.getName().equals(qName)) {
            this.currentItem = new EnumItem();
        } else if (XMLTags.DATA_QUALIFICATION.getName().equals(qName)) {
            // The nested handler takes over the DATA_QUALIFICATION subtree; a Qualification it
            // passes back to this handler is handled by setReturnValue above.
            AbstractContentHandler handler =
                new QualifierHandler(XMLTags.DATA_QUALIFICATION, this, atts);
            handler.startHandling();
        }
        super.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException
    {
        // The branches form one if-else chain, so each end tag fires at most one event, and the
        // handler's own element stops handling before any other check.
        if (getPrimaryElement().getName().equals(qName)) {
            stopHandling();
        } else if (XMLTags.LOW_RANGE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.RANGE_LOW, getBuffer().toString());
        } else if (XMLTags.HIGH_RANGE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.RANGE_HIGH, getBuffer().toString());
        } else if (XMLTags.PRECISION.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.PRECISION, getBuffer().toString());
        } else if (XMLTags.FULL_TEXT_OPTION.getName().equals(qName)) {
            // Full-text, QBE, CLOB storage and menu style text is converted to a numeric code as a
            // string; text the helpers do not recognise gets their default code.
            fireEventHandler(DefItemLabel.FULLTEXTOPTNS, getFullTextOption(getBuffer().toString()));
        } else if (XMLTags.LITERAL_INDEXED.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.LITERAL_INDEXED, getBuffer().toString());
        } else if (XMLTags.QUERY_BY_EXAMPLE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.QBE_MATCH_OP, getQBEOption(getBuffer().toString()));
        } else if (XMLTags.CLOB_STORAGE_OPTION.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.CLOB_STORE_OPT, getCLOBStorageOption(getBuffer().toString()));
        } else if (XMLTags.PATTERN.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.PATTERN, getBuffer().toString());
        } else if (XMLTags.MENU_STYLE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.MENU_STYLE, getMenuStyle(getBuffer().toString()));
        } else if (XMLTags.MENU_NAME_REFERENCE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.CHAR_MENU, getBuffer().toString());
        } else if (XMLTags.VALUE_LIST.getName().equals(qName)) {
            this.parsingEnumValueList = false;
        } else if (this.parsingEnumValueList && XMLTags.VALUE.getName().equals(qName)) {
            // The text is split with the separator pattern from DefParserHelper: the first token
            // is the name and the second, if any, the label. Without a separator the label slot
            // stays null, and tokens after the second are ignored.
            currentEnumNameLabel = new String[2];
            String value = getBuffer().toString();
            if (value != null) {
                String[] tokens = value.split(DefParserHelper.getRegExpressionForSeparator());
                currentEnumNameLabel[0] = tokens[0];
                if (tokens.length > 1) {
                    currentEnumNameLabel[1] = tokens[1];
                }
            }
            // Fired for every VALUE inside a value list, even when only the name was present.
            fireEventHandler(DefItemLabel.ENUM_VALUE, currentEnumNameLabel);
        } else if (XMLTags.ITEM_LIST.getName().equals(qName)) {
            this.parsingEnumItemList = false;
        } else if (this.parsingEnumItemList && XMLTags.ITEM.getName().equals(qName)) {
            // The item is fired only if one exists and is then reset, so the next item's children
            // start a new EnumItem.
            if (this.currentItem != null) {
                fireEventHandler(DefItemLabel.ENUM_VALUE_NUM, this.currentItem);
            }
            this.currentItem = null;
        } else if (this.parsingEnumItemList && XMLTags.ITEM_NAME.getName().equals(qName)) {
            // Children create the item on demand when no ITEM start tag came first; such an item
            // is fired only at a later ITEM end tag.
            if (this.currentItem == null) {
                this.currentItem = new EnumItem();
            }
            this.currentItem.setEnumItemName(getBuffer().toString());
        } else if (this.parsingEnumItemList && XMLTags.ITEM_NUMBER.getName().equals(qName)) {
            if (this.currentItem == null) {
                this.currentItem = new EnumItem();
            }
            this.currentItem.setEnumItemNumber(parseInteger(getBuffer().toString()));
        } else if (this.parsingEnumItemList && XMLTags.ITEM_LABELID.getName().equals(qName)) {
            if (this.currentItem == null) {
                this.currentItem = new EnumItem();
            }
            this.currentItem.setEnumItemLabelId(getBuffer().toString());
        } else if (XMLTags.LENGTH_UNITS.getName().equals(qName)) {
            // Length units are forwarded only for character and display fields and dropped for
            // every other type.
            handleLengthUnits(getBuffer().toString());
        } else if (XMLTags.MAXIMUM_LENGTH.getName().equals(qName)) {
            // The same tag gives MAXSIZE for attachment fields and MAX_LENGTH for all other types.
            handleMaximumLength(getBuffer().toString());
        } else if (XMLTags.ATTACHMENT_TYPE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.ATTACH_TYPE, getAttachmentType(getBuffer().toString()));
        } else if (XMLTags.SERVER_NAME.getName().equals(qName)) {
            // Server and form names count only for table fields; for other types the text is
            // discarded.
            handleServerName(getBuffer().toString());
        } else if (XMLTags.FORM_NAME.getName().equals(qName)) {
            handleFormName(getBuffer().toString());
        } else if (XMLTags.MAXIMUM_ROWS.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.TBLFLD_MAXRET, getBuffer().toString());
        } else if (XMLTags.SAMPLE_FORM.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.SAMPLE_SCHEMA, getBuffer().toString());
        } else if (XMLTags.SAMPLE_SERVER.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.SAMPLE_SERVER, getBuffer().toString());
        } else if (XMLTags.PARENT_ID.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.COLFLD_PARENT, getBuffer().toString());
        } else if (XMLTags.DATA_FIELD_ID.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.COLFLD_DATAFIELD, getBuffer().toString());
        } else if (XMLTags.DATA_SOURCE.getName().equals(qName)) {
            // Data-source text is mapped to a ColumnField code, with DATA_FIELD as the fallback.
            fireEventHandler(DefItemLabel.COLFLD_DATASOURCE, getColumnDataSource(getBuffer()
                    .toString()));
        } else if (XMLTags.COLUMN_LENGTH.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.COLFLD_COLLENGTH, getBuffer().toString());
        } else if (XMLTags.MINIMUM_DATE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.MIN_DATE, getBuffer().toString());
        } else if (XMLTags.MAXIMUM_DATE.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.MAX_DATE, getBuffer().toString());
        }
        else if (XMLTags.ALLOWABLE_CURRENCIES.getName().equals(qName)) {
            // A new helper decodes the currency list for each element; an ARException is rethrown
            // as a SAXException carrying it as the cause, since endElement may only throw
            // SAXException.
            DefParserHelper helper = new DefParserHelper();
            try {
                List<CurrencyField.CurrencyDetail> currencyDetail = helper.decodeCurrencyDetail(getBuffer().toString(), null);
                fireEventHandler(DefItemLabel.ALLOW_CODES, currencyDetail);
            } catch (ARException e) {
                throw new SAXException(e);
            }
        }
        else if (XMLTags.FUNCTIONAL_CURRENCIES.getName().equals(qName)) {
            // Same decoding as the allowable currencies, but the list is reported as FUNC_CODES.
            DefParserHelper helper = new DefParserHelper();
            try {
                List<CurrencyField.CurrencyDetail> currencyDetail = helper.decodeCurrencyDetail(getBuffer().toString(), null);
                fireEventHandler(DefItemLabel.FUNC_CODES, currencyDetail);
            } catch (ARException e) {
                throw new SAXException(e);
            }
        }

        super.endElement(namespaceURI, localName, qName);
        // Clears the buffer after every end tag, matched or not, so the text read for this element
        // is not reused by the next one.
        setBuffer(null);
    }

    /**
     * Fires LENGTH_UNITS only for character and display fields.
     */
    private void handleLengthUnits(final String unit) throws SAXException
    {
        if (DataType.CHAR.equals(this.dataType) || DataType.DISPLAY.equals(this.dataType)) {
            fireEventHandler(DefItemLabel.LENGTH_UNITS, unit);
        }
    }

    /**
     * Picks the label by data type: MAXSIZE for attachments, MAX_LENGTH otherwise.
     */
    private void handleMaximumLength(final String maxAllowed) throws SAXException
    {
        if (DataType.ATTACHMENT.equals(this.dataType)) {
            fireEventHandler(DefItemLabel.MAXSIZE, maxAllowed);
        } else {
            fireEventHandler(DefItemLabel.MAX_LENGTH, maxAllowed);
        }
    }

    /**
     * Control, display and trim tags map to their codes; any other text, including null, since
     * equals returns false for it, gives the DATA_FIELD code.
     */
    private String getColumnDataSource(final String dataSource)
    {
        if (XMLTags.CONTROL_FIELD.getName().equals(dataSource)) {
            return Integer.toString(ColumnField.DataSource.CONTROL_FIELD.value());
        } else if (XMLTags.DISPLAY_FIELD.getName().equals(dataSource)) {
            return Integer.toString(ColumnField.DataSource.DISPLAY_FIELD.value());
        } else if (XMLTags.TRIM_FIELD.getName().equals(dataSource)) {
            return Integer.toString(ColumnField.DataSource.TRIM_FIELD.value());
        }
        return Integer.toString(ColumnField.DataSource.DATA_FIELD.value());
    }

    private void handleFormName(String name) throws SAXException
    {
        if (DataType.TABLE.equals(this.dataType))
        {
            fireEventHandler(DefItemLabel.TBLFLD_SCHEMA, name);
        }
    }

    private void handleServerName(String name) throws SAXException
    {
        if (DataType.TABLE.equals(this.dataType))
        {
            fireEventHandler(DefItemLabel.TBLFLD_SERVER, name);
        }
    }

    /**
     * Only the EMBEDED tag text gives the EMBED code; any other text falls back to LINK.
     */
    private String getAttachmentType(final String type)
    {
        if (XMLTags.EMBEDED.getName().equals(type)) {
            return Integer.toString(AttachmentField.AttachmentType.EMBED.value());
        }
        return Integer.toString(AttachmentField.AttachmentType.LINK.value());
    }

    /**
     * Append and overwrite tags map to their codes; anything else gives NONE.
     */
    private String getMenuStyle(final String style)
    {
        if (XMLTags.APPEND.getName().equals(style)) {
            return Integer.toString(CharacterField.MenuStyle.APPEND.value());
        } else if (XMLTags.OVERWRITE.getName().equals(style)) {
            return Integer.toString(CharacterField.MenuStyle.OVERWRITE.value());
        }
        return Integer.toString(CharacterField.MenuStyle.NONE.value());
    }

    /**
     * Default-option text gives "0" and in-row text gives "1"; any other text, including null,
     * gives "2".
     */
    private String getCLOBStorageOption(String storageOption)
    {
        if (XMLTags.CLOB_STORAGE_OPTION_DEF.getName().equals(storageOption)) {
            return Integer.toString(0);
        } else if (XMLTags.CLOB_STORAGE_OPTION_INROW.getName().equals(storageOption)) {
            return Integer.toString(1);
        }
        return Integer.toString(2);
    }

    /**
     * Leading, equality and anywhere match tags map to QBEMatch codes; unmatched text gives NONE.
     */
    private String getQBEOption(final String qbeOption)
    {
        if (XMLTags.LEADING_MATCH.getName().equals(qbeOption)) {
            return Integer.toString(CharacterField.QBEMatch.LEADING.value());
        } else if (XMLTags.EQUALITY_MATCH.getName().equals(qbeOption)) {
            return Integer.toString(CharacterField.QBEMatch.EQUAL.value());
        } else if (XMLTags.ANY_MATCH.getName().equals(qbeOption)) {
            return Integer.toString(CharacterField.QBEMatch.ANYWHERE.value());
        }
        return Integer.toString(CharacterField.QBEMatch.NONE.value());
    }

    /**
     * Looks up the option by its tag text; when the lookup returns null the result is "0".
     */
    private String getFullTextOption(final String fullTextOption)
    {
        FullTextOptionBitIndex fullTextOptionBitIndex = FullTextOptionBitIndex.getEnumByTag(fullTextOption);
        if (fullTextOptionBitIndex != null)
            return String.valueOf(fullTextOptionBitIndex.value());

        return String.valueOf(0);
    }

    @Override
    public void startHandling() throws SAXException
    {
        super.startHandling();
    }

    @Override
    public void stopHandling() throws SAXException
    {
        super.stopHandling();
    }
}
