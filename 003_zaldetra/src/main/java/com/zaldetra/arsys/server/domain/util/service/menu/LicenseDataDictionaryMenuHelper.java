/*
 * Builds a two-level menu from license groups: each key of the license map becomes a submenu, and
 * each license name in its set becomes a value item inside that submenu. The lookup map swaps a
 * license name for a stored value before formatting, and falls back to the name itself when there
 * is no entry. Labels and values follow the name type and value format settings inherited from the
 * menu passed to the constructor.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LicenseDataDictionaryMenuHelper extends DataDictionaryMenuHelper {

	private Map<String, String> licenseLabelValueLookup;
	private Map<String, Set<String>> licenseMap;

	public LicenseDataDictionaryMenuHelper(LicenseDataDictionaryMenu menu,
			Map<String, Set<String>> licenseMap, Map<String, String> licenseLabelValueLookup) {
		super( menu );
		this.licenseLabelValueLookup = licenseLabelValueLookup;
		this.licenseMap = licenseMap;
	}

	@Override
	public List<MenuItem> buildMenuContent()
	{
		ListMenu root = new ListMenuImpl();

		for( Map.Entry<String, Set<String>> licEntry : licenseMap.entrySet() ) {
			ListMenu subMenu = new ListMenuImpl();
			String path = getLabel( licEntry.getKey() );
			subMenu.setPath( path );
			MenuItem menuItem = new SubMenuItemImpl( path, subMenu );

			for( String licName : licEntry.getValue() ) {
				// For example, with lookup {A=X} and the NameSemiColons format, license A yields
				// value ";X;" and B, which is absent from the lookup, yields ";B;"; in both cases
				// the label stays the plain license name.
				String menuItemValue = getValue( licenseLabelValueLookup.getOrDefault(licName, licName) );
				MenuItem val = new ValueMenuItemImpl( getLabel( licName ), menuItemValue );
				subMenu.addItem( val, true );
			}
			root.addItem( menuItem, true );
		}
		return root.getContent();
	}

	private String getLabel( String licenseName )
	{
		String label = null;
		DataDictionaryMenu.DDMenuNameType nameType = getNameType();
		switch( nameType ) {
		case DBName:
			label = licenseName;
			break;
		default:
			label = licenseName;
			break;
		}

		return label;
	}

	private String getValue( String licenseName )
	{
		StringBuilder sb = new StringBuilder();
		DataDictionaryMenu.DDMenuValueFormat valueFormat = getValueFormat();
		switch( valueFormat ) {
		default:
		case None:
		case Name:
			sb.append( licenseName );
			break;
		case NameSemiColons:
			sb.append( ";" ).append( licenseName ).append( ";" );
			break;
		}
		String value = sb.toString();
		// Values are capped at 255 characters, and any added semicolons count toward that limit.
		if( value.length() > 255 ) {
			value = value.substring( 0, 255 );
		}
		return value;
	}
}
