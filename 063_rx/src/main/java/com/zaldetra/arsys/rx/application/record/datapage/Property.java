package com.zaldetra.arsys.rx.application.record.datapage;

import java.util.List;

/**
 * One bean property of a field value type, as listed in the field type data page: its name,
 * whether it holds a collection, the simple name of its type and, for nested bean types, the
 * properties of that type (null for simple types).
 */
public class Property {

	private final String name;
	private final boolean collection;
	private final String type;
	private final List<Property> typeDetail;

	public Property(String name, boolean collection, String type, List<Property> typeDetail) {
		this.name = name;
		this.collection = collection;
		this.type = type;
		this.typeDetail = typeDetail;
	}

	public String getName() {
		return name;
	}

	public boolean isCollection() {
		return collection;
	}

	public String getType() {
		return type;
	}

	public List<Property> getTypeDetail() {
		return typeDetail;
	}
}
