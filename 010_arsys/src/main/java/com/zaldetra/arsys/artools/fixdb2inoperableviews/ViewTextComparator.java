package com.zaldetra.arsys.artools.fixdb2inoperableviews;

import java.util.Comparator;

class ViewTextComparator implements Comparator<ViewText> {

	/**
	 * compares the sort keys of the views
	 */
	@Override
	public int compare(ViewText user1, ViewText user2) {

		// Keys end with the view name, so they tie only for equal names.
		return user1.getkey().compareTo(user2.getkey());
	}

}
