/*
 * Turns query result rows into a nested menu. Each leading label column of a row is one menu
 * level, and the column at the value index supplies the value of the final item. Levels are built
 * one at a time. At each level, a row's item is attached to the first menu from the previous level
 * whose path equals the concatenation of that row's labels above it. Only non-leaf items produce
 * submenus that the next level can attach to.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryMenuHelper
{
	private final static int MAX_MENU_SIZE = 30;
	private final static String SEPARATOR = "\0";

	private final List<List<Value>> valueListList;
	private final int maxLevel;
	private final int valueIndex;

	public QueryMenuHelper( List<Integer> labelFields, Integer valueIndex,
			List<List<Value>> valueListList )
	{
		this.valueListList = valueListList;
		// Levels are counted up to the first null or zero label field, so [5, 7, 0, 9] gives two
		// levels; with none, one flat level is used.
		int numLevels = 0;
		for( Integer label : labelFields ) {
			if( label == null || label == 0 ) {
				break;
			}
			numLevels++;
		}

		maxLevel = numLevels == 0 ? 1 : numLevels;

		if( valueListList != null && valueListList.size() > 0 ) {
			this.valueIndex = valueIndex;
		} else {
			this.valueIndex = 0;
		}
	}

	public List<MenuItem> buildMenuContent()
	{
		ListMenu root = new ListMenuImpl();
		// the top list: the parent path of the first level is empty
		root.setPath( "" );

		List<ListMenu> parentLevelMenuList = Collections.singletonList( root );

		int maxRow = getMaxRow();
		if( maxRow == 0 ) {
			return root.getContent();
		}

		for( int level = 0; level < maxLevel; level++ ) {
			List<ListMenu> currentLevelMenuList = new ArrayList<ListMenu>();
			for( int row = 0; row < maxRow; row++ ) {
				String parentMenuPath = getParentPath( level, row );

				for( ListMenu parentMenu : parentLevelMenuList ) {
					if( !parentMenu.getPath().equals( parentMenuPath ) ) {
						continue;
					}

					String label = getLabel( level, row );
					String menuName = getValue( row );

					// A row with a null label at this level, or a null value, gets no item here,
					// so its deeper levels find no parent unless another row shares the same path.
					if( label == null || menuName == null ) {
						continue;
					}

					MenuItem menuItem;
					if( isLeaf( level ) ) {
						menuItem = new ValueMenuItemImpl( label, menuName );
					} else {
						ListMenu subMenu = new ListMenuImpl();
						subMenu.setPath( getPath( level, row ) );
						menuItem = new SubMenuItemImpl( label, subMenu );
						currentLevelMenuList.add( subMenu );
					}
					parentMenu.addItem( menuItem, false );
					// Stop after the first matching parent so that a row adds at most one item per
					// level.
					break;
				}

			}
			parentLevelMenuList = currentLevelMenuList;
		}

		return root.getCondensedContent( null );
	}

	private boolean isLeaf( int level )
	{
		return level >= maxLevel - 1;
	}

	private int getMaxRow()
	{
		return valueListList != null ? valueListList.size() : 0;
	}

	private String getPath( int level, int row )
	{
		StringBuilder path = new StringBuilder();
		path.append( getParentPath( level, row ) ).append( getLabel( level, row ) );
		return path.toString();
	}

	private String getParentPath( int level, int row )
	{
		StringBuilder path = new StringBuilder();
		for( int i = 0; i < level; i++ ) {
			path.append( getLabel( i, row ) );
		}
		return path.toString();
	}

	private String getLabel( int level, int row )
	{
		List<Value> valueList = valueListList.get( row );
		// Labels are read by column position, so level n uses column n of the row.
		if( valueList == null || valueList.get( level ) == null ) {
			return null;
		} else {
			return valueList.get( level ).getStringValue();
		}
	}

	private String getValue( int row )
	{
		List<Value> valueList = valueListList.get( row );
		Value val = valueList.get( valueIndex );
		String retval = null;
		if( val != null ) {
			retval = val.getStringValue();
		}
		return retval;
	}

	public static int getMaxMenuSize()
	{
		return MAX_MENU_SIZE;
	}

	public static String getSeparator()
	{
		return SEPARATOR;
	}

}
