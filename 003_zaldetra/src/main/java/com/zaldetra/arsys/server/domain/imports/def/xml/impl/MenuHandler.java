/*
 * Builds one Menu domain object from a SAX stream of a menu definition and passes it on through
 * fireEventHandler. startHandling picks the concrete menu class from the xsi:type attribute.
 * startElement and endElement then route each element's text to a private setter, and each setter
 * acts only when currentMenu is of the matching kind, so tags that do not fit the menu kind are
 * ignored. Menu items are assembled through the shared currentItem, parentItem and parentStack
 * fields, which nest submenus as MENU_ITEMS elements open and close. Qualifier and change-history
 * subtrees go to child handlers, and a value passed back through setReturnValue becomes a query
 * menu's qualification. Closing the primary element fires END with the finished menu.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.menu.impl.FieldDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FileMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FormDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SqlMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MenuHandler extends BaseHandler
{

	/**
	 * The menu under construction. It stays null when xsi:type matches no known kind; every
	 * setter's instanceof check then fails and END carries null. It may also be swapped for a
	 * field data dictionary menu partway through the parse.
	 */
	private Menu currentMenu;
	/**
	 * Item whose label and value are being read. It is replaced by a fresh value item at each
	 * MENU_ITEM start, and by the finished submenu when MENU_ITEMS closes.
	 */
	private MenuItem currentItem;
	/**
	 * Submenu that receives finished items; null means finished items go straight into the
	 * top-level list menu.
	 */
	private MenuItem parentItem;
	/**
	 * Saved parentItem values, one per open MENU_ITEMS element, pushed on start and popped on end
	 * so submenus can nest to any depth.
	 */
	private final List<MenuItem> parentStack = new ArrayList<MenuItem>();
	private final List<MenuItem> itemList = null;

	public MenuHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes)
	{
		super(primaryElement, handler, attributes);
	}

	/**
	 * The menu object is created here, before any child element arrives, because every setter
	 * inspects currentMenu's type.
	 */
	@Override
	public void startHandling() throws SAXException
	{
		fireEventHandler(DefStructLabel.CHAR_MENU, null);
		createMenu();
		super.startHandling();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
	{
		if (XMLTags.FIELD_ITEM.getName().equals(name))
		{
			// a field item turns the form data dictionary menu into a field data dictionary menu
			if (currentMenu instanceof FormDataDictionaryMenu)
			{
				formToFieldDataDictionaryMenu();
			}
		}
		else if (XMLTags.FILE_NAME.getName().equals(name))
		{
			// The file location is taken at this element's start, from the text buffered so far
			// and the element's attribute, while the file name itself is read when the element
			// ends.
			setFileLocation(getBuffer().toString(), attributes);
		}
		else if (XMLTags.MENU_ITEMS.getName().equals(name))
		{
			// Wraps the item whose label was already read into a submenu, so a MENU_ITEM must have
			// started first or currentItem is null. Enclosing parents are kept on a stack.
			parentStack.add(parentItem);
			parentItem = new SubMenuItemImpl(currentItem.getLabel(), new ListMenuImpl());
		}
		else if (XMLTags.MENU_ITEM.getName().equals(name))
		{
			// Label and value start as empty strings, so an item with no ITEM_LABEL or ITEM_VALUE
			// still holds non-null strings.
			currentItem = new ValueMenuItemImpl("", "");
		}
		else if (XMLTags.QUALIFIER.getName().equals(name))
		{
			// Qualifier parsing goes to a child handler built with this handler as its parent; a
			// query menu's qualification is set only through setReturnValue.
			final AbstractContentHandler handler = new QualifierHandler(XMLTags.QUALIFIER, this, attributes);
			handler.startHandling();
		}
		else if (XMLTags.CHANGE_HISTORY.getName().equals(name))
		{
			final AbstractContentHandler handler = new ChangeHistoryHandler(XMLTags.CHANGE_HISTORY, this, attributes);
			handler.startHandling();
		}
		super.startElement(uri, localName, name, attributes);
	}

	/**
	 * Copies the settings both menu kinds share into a new field data dictionary menu and makes it
	 * currentMenu. FIELD_TYPE takes effect only after this swap, and FORM_NAME does so for data
	 * dictionary menus, because their setters test for FieldDataDictionaryMenu. Include-hidden and
	 * form type, set only through the form-menu setters, are not among the values copied.
	 */
	private void formToFieldDataDictionaryMenu()
	{
		final FormDataDictionaryMenu formMenu = (FormDataDictionaryMenu) currentMenu;
		final FieldDataDictionaryMenu fieldMenu = new FieldDataDictionaryMenuImpl();
		fieldMenu.setAppOwner(formMenu.getAppOwner());
		fieldMenu.setContent(formMenu.getContent());
		fieldMenu.setDiary(formMenu.getDiary());
		fieldMenu.setHelpText(formMenu.getHelpText());
		fieldMenu.setId(formMenu.getId());
		fieldMenu.setLastChangedBy(formMenu.getLastChangedBy());
		fieldMenu.setLastUpdateTime(formMenu.getLastUpdateTime());
		fieldMenu.setName(formMenu.getName());
		fieldMenu.setNameType(formMenu.getNameType());
		fieldMenu.setOwner(formMenu.getOwner());
		fieldMenu.setProperties(formMenu.getProperties());
		fieldMenu.setRefreshCode(formMenu.getRefreshCode());
		fieldMenu.setServer(formMenu.getServer());
		fieldMenu.setServerManagedProperties(formMenu.getServerManagedProperties());
		fieldMenu.setValueFormat(formMenu.getValueFormat());
		currentMenu = fieldMenu;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException
	{

		// Text is acted on at each element's end, when the buffer holds the element's full
		// content.
		if (XMLTags.MENU_NAME.getName().equals(name))
		{
			fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
		}
		else if (XMLTags.MENU_GUID.getName().equals(name))
		{
			fireEventHandler(DefItemLabel.GUID, getBuffer().toString());
		}
		else if (XMLTags.REFRESH_TYPE.getName().equals(name))
		{
			fireEventHandler(DefItemLabel.REFRESH_CODE, getRefreshCode(getBuffer().toString()));
		}
		else if (XMLTags.SERVER_NAME.getName().equals(name))
		{
			setServerName();
		}
		else if (name != null && name.startsWith(XMLTags.MENU_LABEL_FIELD_ID_LV.getName()))
		{
			// The level number is the tag-name suffix after the MENU_LABEL_FIELD_ID_LV prefix; for
			// example, a suffix of 3 gives list position 2.
			final String indexStr = name.substring(XMLTags.MENU_LABEL_FIELD_ID_LV.getName().length());
			int index = 0;
			try
			{
				index = Integer.parseInt(indexStr);
			}
			catch (final NumberFormatException e)
			{
			}
			setLabelField(index - 1, this.parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.MENU_VALUE_FIELD_ID.getName().equals(name))
		{
			setValueField(parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.SORT_ON_LABEL.getName().equals(name))
		{
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
			// including empty, gives false.
			setSortOnLabel(Boolean.parseBoolean(getBuffer().toString()));
		}
		else if (XMLTags.MENU_LABEL_DB_COL_INDEX_LV1.getName().equals(name))
		{
			// Database column indexes for the five SQL label levels go into positions 0 to 4 of
			// the label-index list.
			setDatabaseField(0, parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.MENU_LABEL_DB_COL_INDEX_LV2.getName().equals(name))
		{
			setDatabaseField(1, parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.MENU_LABEL_DB_COL_INDEX_LV3.getName().equals(name))
		{
			setDatabaseField(2, parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.MENU_LABEL_DB_COL_INDEX_LV4.getName().equals(name))
		{
			setDatabaseField(3, parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.MENU_LABEL_DB_COL_INDEX_LV5.getName().equals(name))
		{
			setDatabaseField(4, parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.MENU_VALUE_DB_COL_INDEX.getName().equals(name))
		{
			// The SQL value column shares setValueField with the query menu's value field id; the
			// setter chooses the target by menu type.
			setValueField(parseInteger(getBuffer().toString()));
		}
		else if (XMLTags.SQL_COMMAND.getName().equals(name))
		{
			setSQLCommand(getBuffer().toString());
		}
		else if (XMLTags.FILE_NAME.getName().equals(name))
		{
			setFileName(getBuffer().toString());
		}
		else if (XMLTags.NAME_TYPE.getName().equals(name))
		{
			setNameType(getBuffer().toString());
		}
		else if (XMLTags.VALUE_FORMAT.getName().equals(name))
		{
			setValueFormat(getBuffer().toString());
		}
		else if (XMLTags.FORM_TYPE.getName().equals(name))
		{
			setFormType(getBuffer().toString());
		}
		else if (XMLTags.INCLUDE_HIDDEN.getName().equals(name))
		{
			setIncludeHidden(Boolean.parseBoolean(getBuffer().toString()));
		}
		else if (XMLTags.FIELD_TYPE.getName().equals(name))
		{
			setFieldType(getBuffer().toString());
		}
		else if (XMLTags.FORM_NAME.getName().equals(name))
		{
			setFormName(getBuffer().toString());
		}
		else if (XMLTags.MENU_ITEM.getName().equals(name))
		{
			handleMenuItemEnd();
		}
		else if (XMLTags.MENU_ITEMS.getName().equals(name))
		{
			// The finished submenu becomes the current item, so the enclosing MENU_ITEM end adds
			// it. Restoring the enclosing parent sends that add to the outer submenu or the
			// top-level list.
			currentItem = parentItem;
			parentItem = parentStack.remove(parentStack.size() - 1);
		}
		else if (XMLTags.ITEM_LABEL.getName().equals(name))
		{
			// currentItem is non-null here only when ITEM_LABEL sits inside a MENU_ITEM, which
			// creates the item at its start.
			currentItem.setLabel(getBuffer().toString());
		}
		else if (XMLTags.ITEM_VALUE.getName().equals(name))
		{
			((ValueMenuItem) currentItem).setValue(getBuffer().toString());
		}
		else if (getPrimaryElement().getName().equals(name))
		{
			// Closing the primary element fires END and stops handling before the base class sees
			// this end tag.
			stopHandling();
		}
		super.endElement(uri, localName, name);
		// Clearing the buffer after every end tag keeps one element's text from being prefixed to
		// the next element's text.
		setBuffer(null);
	}

	/**
	 * Adds the just-finished currentItem, and only for list menus. Trace: item A gets its label;
	 * MENU_ITEMS opens, so the stack holds [null] and the parent is Sub A. Item B ends and goes
	 * into Sub A's child menu. MENU_ITEMS closes, so the current item becomes Sub A and the parent
	 * becomes null. A's MENU_ITEM end then adds Sub A to the top-level list.
	 */
	private void handleMenuItemEnd()
	{
		if (currentMenu instanceof ListMenu)
		{
			final ListMenu listMenu = (ListMenu) currentMenu;
			// current parent is a SubMenuItem
			if (parentItem != null && parentItem instanceof SubMenuItemImpl)
			{
				final SubMenuItemImpl subMenu = (SubMenuItemImpl) parentItem;
				// Guards against a submenu whose child list is missing, creating one before the
				// add.
				if (subMenu.getChildMenu() == null)
				{
					subMenu.setChildMenu(new ListMenuImpl());
				}
				subMenu.getChildMenu().addItem(currentItem, false);
			}
			// no current parent so add item to the current menu
			else if (parentItem == null)
			{
				// The top-level item list is created on the first item added directly to the menu.
				if (listMenu.getContent() == null)
				{
					listMenu.setContent(new ArrayList<MenuItem>());
				}
				listMenu.addItem(currentItem, false);
			}
		}
	}

	private void setFormName(final String value)
	{
		if (currentMenu instanceof FieldDataDictionaryMenu)
		{
			((FieldDataDictionaryMenu) currentMenu).setForm(value);
		}
		else if (currentMenu instanceof QueryMenu)
		{
			((QueryMenu) currentMenu).setForm(value);
		}
	}

	/**
	 * Builds a bit mask from space-separated tokens, and each recognised token sets one bit from
	 * 0x01 to 0x100. For example, a value holding the DATA and TABLE tag names gives 0x01 | 0x20 =
	 * 0x21. Null or empty text gives 0. Unknown tokens, repeated tokens and the empty tokens left
	 * by doubled spaces add nothing.
	 */
	private void setFieldType(final String value)
	{
		if (currentMenu instanceof FieldDataDictionaryMenu)
		{
			int fieldType = 0;
			// based on the item String, setup the proper value
			if (value != null && value.length() > 0)
			{
				final String[] partSplit = value.split(" ");
				final List<String> parts = Arrays.asList(partSplit);
				if (parts.contains(XMLTags.DATA.getName()))
				{
					fieldType |= 0x01;
				}
				if (parts.contains(XMLTags.TRIM.getName()))
				{
					fieldType |= 0x02;
				}
				if (parts.contains(XMLTags.CONTROL.getName()))
				{
					fieldType |= 0x04;
				}
				if (parts.contains(XMLTags.PAGE.getName()))
				{
					fieldType |= 0x08;
				}
				if (parts.contains(XMLTags.PAGE_HOLDER.getName()))
				{
					fieldType |= 0x10;
				}
				if (parts.contains(XMLTags.TABLE.getName()))
				{
					fieldType |= 0x20;
				}
				if (parts.contains(XMLTags.COLUMN.getName()))
				{
					fieldType |= 0x40;
				}
				if (parts.contains(XMLTags.ATTACHMENT.getName()))
				{
					fieldType |= 0x80;
				}
				if (parts.contains(XMLTags.ATTACHMENT_POOL.getName()))
				{
					fieldType |= 0x100;
				}
			}
			((FieldDataDictionaryMenu) currentMenu).setFieldType(fieldType);
		}
	}

	private void setIncludeHidden(final boolean includeHidden)
	{
		if (currentMenu instanceof FormDataDictionaryMenu)
		{
			((FormDataDictionaryMenu) currentMenu).setIncludeHidden(includeHidden);
		}
	}

	/**
	 * Maps the form type tag to a numeric code, and the codes skip 4, 5 and 7. A value matching no
	 * branch leaves the form type unchanged.
	 */
	private void setFormType(final String value)
	{
		if (currentMenu instanceof FormDataDictionaryMenu)
		{
			final FormDataDictionaryMenu formMenu = (FormDataDictionaryMenu) currentMenu;
			if (XMLTags.ALL.getName().equals(value))
			{
				formMenu.setFormType(0);
			}
			else if (XMLTags.REGULAR.getName().equals(value))
			{
				formMenu.setFormType(1);
			}
			else if (XMLTags.JOIN.getName().equals(value))
			{
				formMenu.setFormType(2);
			}
			else if (XMLTags.VIEW.getName().equals(value))
			{
				formMenu.setFormType(3);
			}
			else if (XMLTags.DIALOG.getName().equals(value))
			{
				formMenu.setFormType(6);
			}
			else if (XMLTags.VENDOR.getName().equals(value))
			{
				formMenu.setFormType(8);
			}
			else if (XMLTags.ALLOWED_IN_MULI_FORM_SEARCH.getName().equals(value))
			{
				formMenu.setFormType(9);
			}
		}
	}

	/**
	 * Maps the name type tag to ordinals 0 to 2, and an unmatched value leaves it unchanged.
	 * IDENTIFIER and LOCAL_NAME map to other ordinals in setValueFormat (1 and 11), because that
	 * setter fills a separate property.
	 */
	private void setNameType(final String value)
	{
		if (currentMenu instanceof DataDictionaryMenu)
		{
			if (XMLTags.DATABASE_NAME.getName().equals(value))
			{
				((DataDictionaryMenu) currentMenu).setNameType(DataDictionaryMenu.DDMenuNameType.fromOrd(0));
			}
			else if (XMLTags.LOCAL_NAME.getName().equals(value))
			{
				((DataDictionaryMenu) currentMenu).setNameType(DataDictionaryMenu.DDMenuNameType.fromOrd(1));
			}
			else if (XMLTags.IDENTIFIER.getName().equals(value))
			{
				((DataDictionaryMenu) currentMenu).setNameType(DataDictionaryMenu.DDMenuNameType.fromOrd(2));
			}
		}
	}

	/**
	 * Maps the value format tag to ordinals 0 to 11 in branch order; an unmatched value leaves the
	 * format unchanged.
	 */
	private void setValueFormat(final String value)
	{
		if (currentMenu instanceof DataDictionaryMenu)
		{
			final DataDictionaryMenu ddMenu = (DataDictionaryMenu) currentMenu;
			if (XMLTags.NONE.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(0));
			}
			else if (XMLTags.IDENTIFIER.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(1));
			}
			else if (XMLTags.NAME.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(2));
			}
			else if (XMLTags.NAME_QUOTES.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(3));
			}
			else if (XMLTags.NAME_DOLLAR_SIGNS.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(4));
			}
			else if (XMLTags.ID_NAME.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(5));
			}
			else if (XMLTags.LOCAL.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(6));
			}
			else if (XMLTags.LOCAL_QUOTES.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(7));
			}
			else if (XMLTags.LOCAL_DOLLAR_SIGNS.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(8));
			}
			else if (XMLTags.ID_LOCAL.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(9));
			}
			else if (XMLTags.NAME_LOCAL.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(10));
			}
			else if (XMLTags.LOCAL_NAME.getName().equals(value))
			{
				ddMenu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(11));
			}
		}
	}

	/**
	 * Location code 1 results when either the element text or the FILE_LOCATION attribute equals
	 * the SERVER name. Otherwise the code is 2, which includes the case where the attribute is
	 * absent and getValue returns null.
	 */
	private void setFileLocation(final String value, final Attributes attributes)
	{
		if (currentMenu instanceof FileMenu)
		{
			final String location = attributes.getValue(XMLTags.FILE_LOCATION.toString());
			if (XMLTags.SERVER.getName().equals(value))
			{
				((FileMenu) currentMenu).setLocation(1);
			}
			else if (XMLTags.SERVER.getName().equals(location))
			{
				((FileMenu) currentMenu).setLocation(1);
			}
			else
			{
				((FileMenu) currentMenu).setLocation(2);
			}
		}
	}

	/**
	 * Surrounding whitespace is trimmed from the file name; the value must be non-null.
	 */
	private void setFileName(final String value)
	{
		if (currentMenu instanceof FileMenu)
		{
			((FileMenu) currentMenu).setFileName(value.trim());
		}
	}

	private void setSQLCommand(final String value)
	{
		if (currentMenu instanceof SqlMenu)
		{
			((SqlMenu) currentMenu).setSQLCommand(value);
		}
	}

	/**
	 * ArrayList.add(index, value) inserts and shifts later entries, and it throws
	 * IndexOutOfBoundsException when the index exceeds the size. The levels must therefore arrive
	 * in ascending order from the first: LV1 then LV2 fill positions 0 and 1.
	 */
	private void setDatabaseField(final int index, final int value)
	{
		if (currentMenu instanceof SqlMenu)
		{
			if (((SqlMenu) currentMenu).getLabelIndex() == null)
			{
				((SqlMenu) currentMenu).setLabelIndex(new ArrayList<Integer>());
			}
			((SqlMenu) currentMenu).getLabelIndex().add(index, value);
		}
	}

	private void setSortOnLabel(final boolean value)
	{
		if (currentMenu instanceof QueryMenu)
		{
			((QueryMenu) currentMenu).setSortOnLabel(value);
		}
	}

	private void setValueField(final int value)
	{
		if (currentMenu instanceof QueryMenu)
		{
			((QueryMenu) currentMenu).setValueField(value);
		}
		else if (currentMenu instanceof SqlMenu)
		{
			((SqlMenu) currentMenu).setValueIndex(value);
		}
	}

	/**
	 * Uses the same positional insert as setDatabaseField, with the same ordering rule, for query
	 * menu label fields.
	 */
	private void setLabelField(final int index, final int value)
	{
		if (currentMenu instanceof QueryMenu)
		{
			if (((QueryMenu) currentMenu).getLabelField() == null)
			{
				((QueryMenu) currentMenu).setLabelField(new ArrayList<Integer>());
			}
			((QueryMenu) currentMenu).getLabelField().add(index, value);
		}
	}

	/**
	 * The first matching menu kind wins, and menus of any other kind ignore the server name.
	 */
	private void setServerName()
	{
		if (currentMenu instanceof DataDictionaryMenu)
		{
			((DataDictionaryMenu) currentMenu).setServer(getBuffer().toString());
		}
		else if (currentMenu instanceof QueryMenu)
		{
			((QueryMenu) currentMenu).setServer(getBuffer().toString());
		}
		else if (currentMenu instanceof SqlMenu)
		{
			((SqlMenu) currentMenu).setServer(getBuffer().toString());
		}
	}

	/**
	 * Compares against the tags' toString rather than getName. Any unrecognised or null value
	 * falls back to 1, the same code as ON_FORM_CONNECT.
	 */
	private Integer getRefreshCode(final String typeString)
	{
		if (XMLTags.ON_FORM_CONNECT.toString().equals(typeString))
		{
			return 1;
		}

		if (XMLTags.ON_FORM_OPEN.toString().equals(typeString))
		{
			return 2;
		}

		if (XMLTags.EVERY_15_MINUTES.toString().equals(typeString))
		{
			return 3;
		}
		return 1;
	}

	/**
	 * A data dictionary menu always starts as the form variant, and a later FIELD_ITEM converts it
	 * to the field variant.
	 */
	private void createMenu()
	{
		final String value = getAttributes().getValue("xsi:type");
		if (XMLTags.QUERY_MENU.getName().equals(value))
		{
			currentMenu = new QueryMenuImpl("", "", null, 0, 0, false, null, null);
		}
		else if (XMLTags.CHARACTER_MENU.getName().equals(value))
		{
			currentMenu = new ListMenuImpl();
		}
		else if (XMLTags.SQL_MENU.getName().equals(value))
		{
			currentMenu = new SqlMenuImpl("", "", 0, 0);
		}
		else if (XMLTags.FILE_MENU.getName().equals(value))
		{
			currentMenu = new FileMenuImpl();
		}
		else if (XMLTags.DATA_DICTIONARY_MENU.getName().equals(value))
		{
			currentMenu = new FormDataDictionaryMenuImpl();
		}
	}

	/**
	 * Only a query menu keeps the value, cast to Qualification; for other menu kinds the value is
	 * dropped without a cast.
	 */
	@Override
	public void setReturnValue(final Object value)
	{
		if (currentMenu instanceof QueryMenu)
		{
			((QueryMenu) currentMenu).setQualification((Qualification) value);
		}
	}

	/**
	 * currentMenu at this point reflects any form-to-field swap made during the parse.
	 */
	@Override
	public void stopHandling() throws SAXException
	{
		fireEventHandler(DefStructLabel.END, currentMenu);
		super.stopHandling();
	}
}
