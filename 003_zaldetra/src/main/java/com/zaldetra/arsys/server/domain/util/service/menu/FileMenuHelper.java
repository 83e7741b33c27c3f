/*
 * Contract for building menu items from content found at a URL, failing with ARException.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.MenuItem;

import java.net.URL;
import java.util.List;

public interface FileMenuHelper {
	
	public List<MenuItem> buildMenuContent(URL url) throws ARException;
	
}
