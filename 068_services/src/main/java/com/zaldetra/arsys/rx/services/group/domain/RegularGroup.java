/*
 * A Group subclass whose only addition is groupCategory, its own class name.
 */
package com.zaldetra.arsys.rx.services.group.domain;

public class RegularGroup extends Group {
	private final String groupCategory = RegularGroup.class.getName();

	public String getGroupCategory() {
		return groupCategory;
	}
}
