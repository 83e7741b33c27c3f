package com.zaldetra.arsys.artools.ccu;

/**
 * The JXPath expressions CCUJaxbHandler compiles once and the builders run over the hash file
 * beans (HashFile, Objects, ServerObject). JXPath walks bean properties, so the steps are the
 * property names of the JAXB classes: a HashFile or a ServerObject holds "objects", an Objects
 * node holds "type" and "serverObject", a ServerObject holds "validHashList" and "invalidHashList".
 * Forms hold their fields and views; view fields sit at the top level, keyed
 * "form+|+vuiId+|+fieldId".
 */
public enum XPathExpressions {

	/** From a HashFile or a form's ServerObject: each Objects node. */
	OBJS_PATH("objects"),
	/** From a HashFile: the Objects node of the view fields. */
	VIEWFIELDS_PATH("objects[type='" + ObjectInfoType.VIEWFIELD + "']"),
	/** From an Objects node: each ServerObject. */
	SVROBJ_PATH("serverObject"),
	/** From a ServerObject: each hash of its valid hash list. */
	VALID_HLIST_PATH("validHashList/hash"),
	/** From a ServerObject: each hash of its invalid hash list. */
	INVALID_HLIST_PATH("invalidHashList/hash"),
	/** From a HashFile: each App of the environment information. */
	ENV_INFO_PATH("envInfo/app"),

	COUNT_OF_FORM(countOfTopLevel(ObjectInfoType.FORM)),
	COUNT_OF_FIELD(countOfFormChild(ObjectInfoType.FIELD)),
	COUNT_OF_VIEW(countOfFormChild(ObjectInfoType.VIEW)),
	COUNT_OF_ACTIVE_LINK(countOfTopLevel(ObjectInfoType.ACTIVE_LINK)),
	COUNT_OF_FILTER(countOfTopLevel(ObjectInfoType.FILTER)),
	COUNT_OF_ESCALATION(countOfTopLevel(ObjectInfoType.ESCALATION)),
	COUNT_OF_ACTIVE_LINK_GUIDE(countOfTopLevel(ObjectInfoType.ACTIVE_LINK_GUIDE)),
	COUNT_OF_FILTER_GUIDE(countOfTopLevel(ObjectInfoType.FILTER_GUIDE)),
	COUNT_OF_MENU(countOfTopLevel(ObjectInfoType.MENU)),
	COUNT_OF_IMAGE(countOfTopLevel(ObjectInfoType.IMAGE)),
	COUNT_OF_PACKING_LIST(countOfTopLevel(ObjectInfoType.PACKING_LIST)),
	COUNT_OF_APPLICATION(countOfTopLevel(ObjectInfoType.APPLICATION)),
	COUNT_OF_WEB_SERVICE(countOfTopLevel(ObjectInfoType.WEB_SERVICE));

	private final String expression;

	XPathExpressions(String expression) {
		this.expression = expression;
	}

	/** count() yields one Double, the number of server objects of that type in the file. */
	private static String countOfTopLevel(ObjectInfoType type) {
		return "count(objects[type='" + type + "']/serverObject)";
	}

	private static String countOfFormChild(ObjectInfoType type) {
		return "count(objects[type='" + ObjectInfoType.FORM + "']/serverObject/objects[type='" + type + "']/serverObject)";
	}

	/**
	 * The expression text, as JXPathContext.compile takes it.
	 */
	@Override
	public String toString() {
		return expression;
	}
}
