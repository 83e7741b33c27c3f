/*
 * A Group subclass that adds a free specification string; getGroupCategory returns this class's
 * fully qualified name.
 */
package com.zaldetra.arsys.rx.services.group.domain;

public class ComputedGroup extends Group {
	private final String groupCategory = ComputedGroup.class.getName();
	private String specification;

	public String getGroupCategory() {
		return groupCategory;
	}

	/**
	 * @return the specification
	 */
	public String getSpecification() {
		return specification;
	}

	/**
	 * @param specification the specification to set
	 */
	public void setSpecification(String specification) {
		this.specification = specification;
	}
}
