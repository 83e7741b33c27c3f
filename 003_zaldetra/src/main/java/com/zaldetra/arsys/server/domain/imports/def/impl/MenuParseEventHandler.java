/*
 * Builds menu objects from a stream of definition parse events and collects them by name. Item
 * events store header values such as name, GUID, owner, timestamp, properties and diary in fields.
 * A CHAR_MENU string creates the concrete menu from the type number in its backslash-separated
 * content, then hands that content to a pooled decoder chosen by menu type. A STRUCT END event
 * copies the stored values onto the menu, records it in an insertion-ordered map and clears the
 * per-menu state, so the next definition starts empty.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.ServerSideMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.impl.FieldDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FileMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FormDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.LicenseDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ServerSideMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SqlMenuImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.util.decode.MenuPropertyDecoder;
import com.zaldetra.arsys.server.domain.util.decode.pool.MenuPropertyDecoderPool;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MenuParseEventHandler extends AbstractParseEventHandler {
	/**
	 * Keeps menus in the order their END events arrived; a later menu with the same name replaces
	 * the earlier entry but keeps its original position.
	 */
	private final Map<String, Menu> menus;

	protected Menu currentMenu;

	/**
	 * This and the following fields hold per-menu values gathered from item events until END
	 * applies them; clear() resets them between menus.
	 */
	protected String name;
	protected String guid;
	protected Object timeStamp;
	protected String owner;
	protected String lastChanged;
	protected int refreshCode;
	protected List<MenuItem> items;
	protected ObjectPropertyMap properties;
	protected DiaryListValue diary;
	protected String sampleServer;
	protected String sampleSchema;
	protected String helpText;
	/**
	 * Unlike the other per-menu fields, bundleVersion is not touched by clear() or reset(), so it
	 * keeps its last value across menus.
	 */
	protected String bundleVersion;

	/**
	 * @return the bundleVersion
	 */
	public String getBundleVersion() {
		return bundleVersion;
	}

	/**
	 * @param bundleVersion the bundleVersion to set
	 */
	public void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	static final String FILE_DELIMITER = DefItemLabel.FILE_SEPARATOR.toString();

	/**
	 * Passed to the list menu decoder to track sub menu nesting, and emptied by clear() so nesting
	 * from one menu cannot carry into the next.
	 */
	private final Stack<SubMenuWrapper> subMenuStack = new Stack<SubMenuWrapper>();

	public MenuParseEventHandler() {
		menus = new LinkedHashMap<String, Menu>();

		// Starts with all per-menu fields null and refreshCode at 0.
		clear();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.imports.def.impl.AbstractParseEventHandler#handleEvent(com.zaldetra.arsys.server.domain.imports.def.ParseEvent, java.lang.Object)
	 */
	@Override
	public void handleEvent(ParseEvent event, Object parsedObject)
			throws ARException {
		if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
			DefStructLabel label = (DefStructLabel) event;
			switch (label) {
			case END:
				// A menu created earlier from CHAR_MENU content takes precedence; the END payload
				// is used only when no such menu exists.
				if (currentMenu == null && parsedObject instanceof Menu) {
					currentMenu = (Menu) parsedObject;
				}
				if (currentMenu != null) {
					currentMenu.setName(name);
					currentMenu.setGuid(guid);
					currentMenu.setLastChangedBy(lastChanged);
					currentMenu.setOwner(owner);
					// A string timestamp is converted by ParseUtil and a Date is used as is; any
					// other type leaves the update time unset.
					if (timeStamp instanceof String)
						currentMenu
								.setLastUpdateTime(ParseUtil
										.getLastUpdateTime((String) timeStamp));
					else if (timeStamp instanceof Date)
						currentMenu.setLastUpdateTime((Date) timeStamp);

					// The same parsed property map is passed to two inherited helpers, one
					// building the regular properties and one the server-managed properties.
					currentMenu.setProperties(getObjectPropertyMap(properties));
					currentMenu.setServerManagedProperties(getSMObjectPropertyMap(properties));
					currentMenu.setRefreshCode(refreshCode);
					// A missing diary becomes an empty DiaryListValueImpl, so the menu always
					// receives a non-null diary.
					if (diary == null) {
						diary = new com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl();
					}
					currentMenu.setDiary(diary);
					currentMenu.setHelpText(helpText);
					// The sample form and server are applied only to query menus; for other types
					// these parsed values are discarded.
					if (currentMenu.getMenuType() == Menu.MenuType.Query) {
						((QueryMenu) currentMenu).setSampleForm(sampleSchema);
						((QueryMenu) currentMenu).setSampleServer(sampleServer);
					}
					// overlay property 2
					if (currentMenu.isOverlayPropertySet(2)) {
						setDefaultGranularOverlayPropertiesIfNeeded(currentMenu);
					}
					// Keyed by the name set above; without a NAME item the key is null.
					menus.put(currentMenu.getName(), currentMenu);
				}
				// Runs even when no menu was built, so values from an incomplete definition do not
				// leak into the next one.
				clear();
				break;
			default:
				break;
			}

		} else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
			DefItemLabel label = (DefItemLabel) event;
			switch (label) {
			case NAME:
				this.name = (String) parsedObject;
				break;
			case GUID:
				this.guid = (String) parsedObject;
				break;
			case OBJECT_PROP:
				this.properties = (ObjectPropertyMap) parsedObject;
				break;
			case OWNER:
				this.owner = (String) parsedObject;
				break;
			case LAST_CHANGED:
				this.lastChanged = (String) parsedObject;
				break;
			case SAMPLE_SERVER:
				this.sampleServer = (String) parsedObject;
				break;
			case SAMPLE_SCHEMA:
				this.sampleSchema = (String) parsedObject;
				break;
			case TIMESTAMP:
				this.timeStamp = parsedObject;
				break;
			case REFRESH_CODE:
				if (parsedObject instanceof String) {
					// Accepts a decimal string or an Integer; a non-numeric string throws
					// NumberFormatException, and any other type leaves the current value, which is
					// 0 after clear().
					this.refreshCode = Integer.parseInt((String) parsedObject);
				} else if (parsedObject instanceof Integer) {
					this.refreshCode = (Integer) parsedObject;
				}
				break;
			case CHAR_MENU:
				if (parsedObject instanceof String) {
					// Only the first CHAR_MENU item creates the menu; a repeated one is decoded
					// into the same menu.
					if (this.currentMenu == null) {
						this.currentMenu = createMenu((String) parsedObject);
					}
					
					// createMenu returns null for unrecognised type numbers, and the content is
					// then ignored.
					if (this.currentMenu != null) {
						parseContent(currentMenu, (String) parsedObject);
					}
				}
				break;
			case CHANGE_DIARY:
				this.diary = (DiaryListValue) parsedObject;
				break;
			case HELP:
				this.helpText = (String) parsedObject;
				break;
			case BUNDLE_VERSION:
			    bundleVersion = (String) parsedObject;
			    break;
			default:
				break;
			}
		} else {
			// Any event that is neither a struct nor an item tag is rejected.
			throw new ARException(2, 402);
		}
	}

	private void clear() {
		this.currentMenu = null;
		this.name = null;
		this.guid = null;
		this.timeStamp = null;
		this.owner = null;
		this.lastChanged = null;
		this.refreshCode = 0;
		this.items = null;
		this.properties = null;
		this.diary = null;
		this.currentMenu = null;
		this.sampleServer = null;
		this.sampleSchema = null;
		this.helpText = null;
		clearMenuStack();
	}

	/**
	 * Returns the live map, so callers see menus added later, and reset() empties it.
	 */
	public Map<String, Menu> getMenus() {
		return menus;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.imports.def.impl.AbstractParseEventHandler#getCurrentObject()
	 */
	@Override
	public MetadataDef getCurrentObject() {
		// Null before a CHAR_MENU item has created a menu and again after each END.
		return currentMenu;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.imports.def.impl.AbstractParseEventHandler#reset()
	 */
	@Override
	public void reset() {
		// Unlike clear(), this also drops every menu collected so far.
		menus.clear();
		currentMenu = null;
		clear();
	}

	private void clearMenuStack() {
		if (!subMenuStack.isEmpty()) {
			subMenuStack.clear();
		}
	}

	/**
	 * Dispatches on the type the menu reports. Each cast relies on that type matching the
	 * interface, as the classes chosen in createMenu are expected to. Server-side menus have
	 * nothing to decode.
	 */
	private void parseContent(Menu menu, String content) throws ARException {
		Menu.MenuType type = menu.getMenuType();
		switch (type) {
		case Query:
			parseQueryMenu((QueryMenu) menu, content);
			break;
		case File:
			parseFileMenu((FileMenu) menu, content);
			break;
		case List:
			parseListMenu((ListMenu)menu, content);
			break;
		case Sql:
			parseSqlMenu((SqlMenu)menu, content);
			break;
		case ServerSide:
			parseServerSideMenu((ServerSideMenu)menu, content);
			break;
		case DataDictionary:
			parseDataDictionaryMenu((DataDictionaryMenu)menu,content);
			break;
		default:
			break;
		}
	}

	/**
	 * Like the other decoder-based parse methods, this checks a decoder out of the shared pool,
	 * applies the inherited charset when one is set, and returns the decoder in finally so it goes
	 * back even if decoding throws.
	 */
	private void parseDataDictionaryMenu(DataDictionaryMenu menu,String content) throws ARException {
		MenuPropertyDecoder converter = null;
		try {
			converter = MenuPropertyDecoderPool.getPool().checkOut();
			Charset charSet = this.getCharSet();
			if(charSet != null){
				converter.setCharSet(charSet);
			}
			converter.decodeDataDictionaryMenuProperties(menu, content);
		} finally {
			if (converter != null) {
				MenuPropertyDecoderPool.getPool().checkIn(converter);
			}
		}
	}

	private void parseServerSideMenu(ServerSideMenu menu,String content) {
		// no properties to decode for server side menus
	}

	private void parseSqlMenu(SqlMenu menu, String content) throws ARException {
		MenuPropertyDecoder converter = null;
		try {
			converter = MenuPropertyDecoderPool.getPool().checkOut();
			Charset charSet = this.getCharSet();
			if(charSet != null){
				converter.setCharSet(charSet);
			}
			converter.decodeSqlMenuProperties(menu, content);
		} finally {
			if (converter != null) {
				MenuPropertyDecoderPool.getPool().checkIn(converter);
			}
		}
	}

	private void parseFileMenu(FileMenu menu, String content) throws ARException {
		MenuPropertyDecoder converter = null;
		try {
			converter = MenuPropertyDecoderPool.getPool().checkOut();
			Charset charSet = this.getCharSet();
			if(charSet != null){
				converter.setCharSet(charSet);
			}
			converter.decodeFileMenuProperties(menu, content);
		} finally {
			if (converter != null) {
				MenuPropertyDecoderPool.getPool().checkIn(converter);
			}
		}
	}

	private void parseQueryMenu(QueryMenu menu, String content)
			throws ARException {
		MenuPropertyDecoder converter = null;
		try {
			converter = MenuPropertyDecoderPool.getPool().checkOut();
			Charset charSet = this.getCharSet();
			if(charSet != null){
				converter.setCharSet(charSet);
			}
			converter.decodeQueryMenuProperties(menu, content);
		} finally {
			if (converter != null) {
				MenuPropertyDecoderPool.getPool().checkIn(converter);
			}
		}
	}

	private void parseListMenu(ListMenu menu, String content) throws ARException {
		MenuPropertyDecoder converter = null;
		try {
			converter = MenuPropertyDecoderPool.getPool().checkOut();
			Charset charSet = this.getCharSet();
			if(charSet != null){
				converter.setCharSet(charSet);
			}
			// Only the list decoder receives the sub menu stack, because list content can describe
			// nested sub menus.
			converter.decodeListMenuProperties(menu, content, subMenuStack);
		} finally {
			if (converter != null) {
				MenuPropertyDecoderPool.getPool().checkIn(converter);
			}
		}
	}

	/**
	 * Reads the second backslash-separated field. With fewer than two fields this throws
	 * ArrayIndexOutOfBoundsException, and with a non-numeric field it throws
	 * NumberFormatException.
	 */
	private int extractMenuType(String[] content) {
		return Integer.parseInt(content[1]);
	}

	/**
	 * Only type 6 reads the seventh field (index 6) as a sub type; every other type gets -1.
	 */
	private int extractMenuSubType(int menuType, String[] content) {
		switch (menuType) {
		case 6: // data dictionary menu carries its sub type
			return Integer.parseInt(content[6]);
		}
		return -1;
	}

	public Menu createMenu(String content) {
		// The regex "\\\\" matches one literal backslash. For content a\6\b\c\d\e\2, split[1] is 6
		// and split[6] is 2, which selects FieldDataDictionaryMenuImpl.
		String[] split = content.split("\\\\");
		int type = extractMenuType(split);
		int subType = extractMenuSubType(type, split);

		Menu menu = null;
		// Types 1 to 5 map to list, query, file, SQL and server-side menus, and type 6 branches on
		// its sub type. Any other number, or a type-6 sub type outside 1 to 3, leaves the menu
		// null.
		switch (type) {
		case 1:
			menu = new ListMenuImpl();
			break;
		case 2:
			menu = new QueryMenuImpl();
			break;
		case 3:
			menu = new FileMenuImpl();
			break;
		case 4:
			menu = new SqlMenuImpl();
			break;
		case 5:
			menu = new ServerSideMenuImpl();
			break;
		case 6:
			switch (subType) {
			case 1:
				menu = new FormDataDictionaryMenuImpl();
				break;
			case 2:
				menu = new FieldDataDictionaryMenuImpl();
				break;
			case 3:
				menu = new LicenseDataDictionaryMenuImpl();
				break;
			}
			
			return menu;
		}
		return menu;
	}


}
