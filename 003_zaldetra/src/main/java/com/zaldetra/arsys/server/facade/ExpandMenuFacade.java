package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;

/**
 * This is a Facade Layer used as a bridge for expand menues operations.
 */
public abstract interface ExpandMenuFacade {
	/**
	 * Returns nothing, so any result is seen only through the passed menu.
	 */
	public abstract void expandMenu(final CallContext callContext, Menu menu) throws ARException;

	/**
	 * firstRetrieve and value are passed on along with the menu.
	 */
	public abstract void expandQueryMenu(final CallContext callContext, final Menu menu, final int firstRetrieve,
			final Value value) throws ARException;
}
