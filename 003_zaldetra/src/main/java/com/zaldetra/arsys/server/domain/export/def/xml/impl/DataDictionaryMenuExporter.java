/*
 * Turns a data dictionary menu into XML under a given parent element. exportMenu writes the shared
 * menu nodes and the server name, then the name type and value format, then one item block chosen
 * by the menu's runtime subtype: a form item, a field item, or otherwise a license item. Private
 * helpers turn integer codes and enum values into tag text. Field types are a bit mask that can
 * yield several words, while form types and both enums yield one word each. A helper that finds no
 * match leaves its tag out instead of writing an empty one.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DataDictionaryMenuExporter extends MenuExporter
{
    public DataDictionaryMenuExporter(Document document)
    {
		super(document);
	}

    /**
     * Generate an DataDictionaryMenu node in the document and add to the parent element.
     * @param parentElement Element to contain this DataDictionaryMenu node
     * @param menu DataDictionaryMenu to generate document node for
     */
    public void exportMenu(Element parentElement, DataDictionaryMenu menu) {
        // createMenu from MenuExporter builds the root, and everything below is appended to it
        // before it joins the parent.
        Element menuElement = createMenu(XMLTags.DATA_DICTIONARY_MENU);

        addCommonNodes(menuElement, menu);

        // The server name is written for every subtype, ahead of the name type and value format.
        menuElement.appendChild(createServerName(menu.getServer()));

        addDDNameType(menuElement, menu.getNameType());
        addDDValueFormat(menuElement, menu.getValueFormat());
        
        // The subtype tests pick the item block. A menu that is neither a form nor a field menu is
        // cast to LicenseDataDictionaryMenu.
        if (menu instanceof FormDataDictionaryMenu) {
            FormDataDictionaryMenu formMenu = (FormDataDictionaryMenu) menu;

            // The form item holds an optional FORM_TYPE, left out for unknown codes, followed by
            // INCLUDE_HIDDEN, which is always written as true or false.
            Element formElement = createElement(XMLTags.FORM_ITEM);
            addFormTypeNode(formElement, formMenu.getFormType());
            Element includeHiddenElement = createElement(XMLTags.INCLUDE_HIDDEN);
            if (formMenu.isIncludeHidden()) {
                includeHiddenElement.appendChild(createTextNode("true"));
            }
            else {
                includeHiddenElement.appendChild(createTextNode("false"));
            }
            formElement.appendChild(includeHiddenElement);
            menuElement.appendChild(formElement);
        } 
        else if (menu instanceof FieldDataDictionaryMenu) {
            FieldDataDictionaryMenu fieldMenu = (FieldDataDictionaryMenu) menu;

            // The field item lists the field type words first, then the form name, which is
            // written as given with no empty check.
            Element fieldElement = createElement(XMLTags.FIELD_ITEM);
            addFieldTypeNode(fieldElement, fieldMenu.getFieldType());
            
            Element formElement = createElement(XMLTags.FORM_NAME);
            formElement.appendChild(createTextNode(fieldMenu.getForm()));            
            fieldElement.appendChild(formElement);            
            menuElement.appendChild(fieldElement);
        }
        else {
            LicenseDataDictionaryMenu licenseMenu = (LicenseDataDictionaryMenu) menu;
            
            Element licenseElement = createElement(XMLTags.LICENSE_ITEM);
            addLicenseTypeNode(licenseElement, licenseMenu.getLicenseType());            
            menuElement.appendChild(licenseElement);
        }
        
        parentElement.appendChild(menuElement);
    }

    /**
     * Builds a space-separated list of words, one for each set bit among the low nine bits of
     * fieldType, in rising bit order, using each tag's string form. For example, fieldType 0x05
     * sets bits 0 and 2, which gives DATA followed by CONTROL. Bits above 0x100 are ignored. A
     * value with none of these bits set still adds a FIELD_TYPE element, but its text is empty.
     */
    private void addFieldTypeNode(Element fieldElement, int fieldType) {
        StringBuilder buffer = new StringBuilder();

        // Each test compares the masked value with that bit's own value, so it passes only when
        // that single bit is set.
        if ((fieldType & 0x01) == 1) {
            buffer.append(XMLTags.DATA).append(" ");
        }

        if ((fieldType & 0x02) == 2) {
            buffer.append(XMLTags.TRIM).append(" ");
        }

        if ((fieldType & 0x04) == 4) {
            buffer.append(XMLTags.CONTROL).append(" ");
        }

        if ((fieldType & 0x08) == 8) {
            buffer.append(XMLTags.PAGE).append(" ");
        }
        
        if ((fieldType & 0x10) == 16) {
            buffer.append(XMLTags.PAGE_HOLDER).append(" ");
        }
            
        if ((fieldType & 0x20) == 32) {
            buffer.append(XMLTags.TABLE).append(" ");
        }
            
        if ((fieldType & 0x40) == 64) {
            buffer.append(XMLTags.COLUMN).append(" ");
        }
            
        if ((fieldType & 0x80) == 128) {
            buffer.append(XMLTags.ATTACHMENT).append(" ");
        }
            
        if ((fieldType & 0x100) == 256) {
            buffer.append(XMLTags.ATTACHMENT_POOL).append(" ");
        }
            
        Element fieldTypeElement = createElement(XMLTags.FIELD_TYPE);
        // trim removes the space left after the last word, and the words stay in bit order.
        fieldTypeElement.appendChild(createTextNode(buffer.toString().trim()));
        fieldElement.appendChild(fieldTypeElement);
    }
    
    /**
     * Maps a form type code to one word, so code 3 writes VIEW. Codes 4, 5 and 7, negative codes
     * and codes above 9 match no case and leave textNode null, so no FORM_TYPE element is added.
     */
    private void addFormTypeNode(Element formElement, int formType) {
        Element formTypeElement = createElement(XMLTags.FORM_TYPE);
        Text textNode = null;

        // Form type codes; unknown codes produce no node
        switch (formType) {
            case 0: {
                textNode = createTextNode(XMLTags.ALL);
                break;
            }
            case 1: {
                textNode = createTextNode(XMLTags.REGULAR);
                break;
            }
            case 2: {
                textNode = createTextNode(XMLTags.JOIN);
                break;
            }
            case 3: {
                textNode = createTextNode(XMLTags.VIEW);
                break;
            }
            case 6: {
                textNode = createTextNode(XMLTags.DIALOG);
                break;
            }
            case 8: {
                textNode = createTextNode(XMLTags.VENDOR);
                break;
            }
            case 9: {
                textNode = createTextNode(XMLTags.ALLOWED_IN_MULI_FORM_SEARCH);
                break;
            }
        }

        if (textNode != null) {
            formTypeElement.appendChild(textNode);
            formElement.appendChild(formTypeElement);
        }            
    }
    
    /**
     * Writes licenseType as decimal text, so 3 becomes "3" and -1 becomes "-1". StringBuilder
     * always yields at least one character here, so the LICENSE_TYPE element is added for every
     * value.
     */
    private void addLicenseTypeNode(Element licenseElement, int licenseType) {
        Element licenseTypeElement = createElement(XMLTags.LICENSE_TYPE);
        Text textNode = null;
        StringBuilder buffer = new StringBuilder();
        buffer.append(licenseType);
        String licTypeStr = buffer.toString();
        if (licTypeStr.length() > 0) {
            textNode = createTextNode(licTypeStr);
            if (textNode != null) {
                licenseTypeElement.appendChild(textNode);
                licenseElement.appendChild(licenseTypeElement);
            }            
        }
    }

    /**
     * Maps the value format enum to one tag word. None and Id share the NONE text. A null
     * valueFormat makes the switch throw NullPointerException, and a constant with no case leaves
     * textNode null, so the VALUE_FORMAT tag is left out.
     */
    private void addDDValueFormat(Element menuElement, DataDictionaryMenu.DDMenuValueFormat valueFormat) {
        Element nameElement = createElement(XMLTags.VALUE_FORMAT);
        Text textNode = null;

        switch (valueFormat) {
            case None:
            case Id: {
                textNode = createTextNode(XMLTags.NONE);
                break;
            }
            case Name: {
                textNode = createTextNode(XMLTags.NAME);
                break;
            }
            case Quotes: {
                textNode = createTextNode(XMLTags.NAME_QUOTES);
                break;
            }
            case Dollars: {
                textNode = createTextNode(XMLTags.NAME_DOLLAR_SIGNS);
                break;
            }
            case IdName: {
                textNode = createTextNode(XMLTags.ID_NAME);
                break;
            }
            case LocalizedName: {
                textNode = createTextNode(XMLTags.LOCAL);
                break;
            }
            case LocalizedQuotes: {
                textNode = createTextNode(XMLTags.LOCAL_QUOTES);
                break;
            }
            case LocalizedDollars: {
                textNode = createTextNode(XMLTags.LOCAL_DOLLAR_SIGNS);
                break;
            }
            case LocalizedId: {
                textNode = createTextNode(XMLTags.ID_LOCAL);
                break;
            }
            case NameAndLocalizedName: {
                textNode = createTextNode(XMLTags.NAME_LOCAL);
                break;
            }
            // AliasName shares the LOCAL_NAME text that addDDNameType writes for LocalName.
            case AliasName: {
                textNode = createTextNode(XMLTags.LOCAL_NAME);
                break;
            }
        }

        if (textNode != null) {
            nameElement.appendChild(textNode);
            menuElement.appendChild(nameElement);
        }
    }

    /**
     * Maps the name type to one word each for DBName, LocalName and Id. A null nameType throws
     * NullPointerException at the switch, and a constant with no case here leaves the NAME_TYPE
     * tag out.
     */
    private void addDDNameType(Element menuElement, DataDictionaryMenu.DDMenuNameType nameType) {
        Element nameElement = createElement(XMLTags.NAME_TYPE);
        Text textNode = null;

        switch (nameType) {
            case DBName: {
                textNode = createTextNode(XMLTags.DATABASE_NAME);
                break;
            }
            case LocalName: {
                textNode = createTextNode(XMLTags.LOCAL_NAME);
                break;
            }
            case Id: {
                textNode = createTextNode(XMLTags.IDENTIFIER);
                break;
            }
        }

        if (textNode != null) {
            nameElement.appendChild(textNode);
            menuElement.appendChild(nameElement);
        }
    }
}
