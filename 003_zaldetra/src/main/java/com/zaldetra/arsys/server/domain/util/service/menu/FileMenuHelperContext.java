package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.MenuItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegates to the FileMenuHelper that was set. It must be set before buildMenuContent is called.
 */
public class FileMenuHelperContext {

	private FileMenuHelper fileMenuHelper;
	
	public List<MenuItem> buildMenuContent(String filePath) throws ARException {
		// create a list of menu items
		List<MenuItem> menuItems = new ArrayList<MenuItem>();

		// create the url
		URL url = buildURL(filePath);

		// url is null when the path could not be made into a URL either way.
		List<MenuItem> results = fileMenuHelper.buildMenuContent(url);

		// add the menuitem to the list
		menuItems.addAll(results);

		// The caller gets a new list, separate from the list the helper returned.
		return menuItems;
	}

	public FileMenuHelper getFileMenuHelper() {
		return fileMenuHelper;
	}

	public void setFileMenuHelper(FileMenuHelper fileMenuHelper) {
		this.fileMenuHelper = fileMenuHelper;
	}

	private URL buildURL(String filePath) {
		URL url = null;

		// determine if a valid url was passed
		try {
			url = new URL(filePath);
		} catch (MalformedURLException e1) {
			// wasn't a valid url, assume it was a path
			try {
				url = new URL("file:///" + filePath);
			} catch (MalformedURLException e2) {
				// could not be made into a url
				// do nothing
			}
		}

		return url;
	}

}
