package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.artools.ARToolsException;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML filter file, the layout OverlayCreator writes for the objects it could not
 * convert:
 * <pre>
 * &lt;obj-list&gt;
 *   &lt;inclusion-list&gt;
 *     &lt;objs type="Active Link"&gt;&lt;obj key="AL1"/&gt;&lt;/objs&gt;
 *     &lt;objs type="Form"&gt;
 *       &lt;obj key="F1"&gt;&lt;objs type="Field"&gt;&lt;obj key="536870913"/&gt;&lt;/objs&gt;&lt;/obj&gt;
 *     &lt;/objs&gt;
 *   &lt;/inclusion-list&gt;
 *   &lt;exclusion-list&gt;...&lt;/exclusion-list&gt;
 * &lt;/obj-list&gt;
 * </pre>
 * The lists are filled as TxtObjectFilterHandler fills them: object type, then object name
 * (null value), and for fields and views the form name, then the list of ids; a form named for its
 * fields or views is entered under Form as well.
 */
public class XmlObjectFilterHandler implements ObjectFilterHandler {

	private static final String ELEM_INCL_LIST = "inclusion-list";

	private static final String ELEM_EXCL_LIST = "exclusion-list";

	private static final String ELEM_OBJS = "objs";

	private static final String ELEM_OBJ = "obj";

	private static final String ATTRIB_TYPE = "type";

	private static final String ATTRIB_KEY = "key";

	/** The include object list. */
	private Map<String, Map<String, List<String>>> includeObjectList = new HashMap<String, Map<String, List<String>>>();

	/** The exclude object list. */
	private Map<String, Map<String, List<String>>> excludeObjectList = new HashMap<String, Map<String, List<String>>>();

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.ccu.ObjectFilterHandler#parseFile(java.lang.String)
	 */
	@Override
	public void parseFile(String filterFileLocation) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new File(filterFileLocation));

		Element root = doc.getDocumentElement();
		for (Element list : childElements(root, null)) {
			String listName = list.getTagName();
			if (ELEM_INCL_LIST.equals(listName)) {
				parseObjsList(list, includeObjectList);
			} else if (ELEM_EXCL_LIST.equals(listName)) {
				parseObjsList(list, excludeObjectList);
			} else {
				throw new ARToolsException("Syntax error: Invalid element " + listName + " in " + filterFileLocation);
			}
		}
	}

	private void parseObjsList(Element list, Map<String, Map<String, List<String>>> objectList) throws ARToolsException {
		for (Element objs : childElements(list, ELEM_OBJS)) {
			String objType = objs.getAttribute(ATTRIB_TYPE).trim();
			if (!isValidTag(objType)) {
				throw new ARToolsException("Syntax error: Invalid Tag for object " + objType);
			}
			Map<String, List<String>> typeMap = getTypeMap(objectList, objType);
			for (Element obj : childElements(objs, ELEM_OBJ)) {
				String key = obj.getAttribute(ATTRIB_KEY).trim();
				if (key.length() == 0)
					continue;

				List<Element> children = childElements(obj, ELEM_OBJS);
				if (ObjectInfoType.FORM.toString().equals(objType) && !children.isEmpty()) {
					// A form with nested Field or View lists: the form is named under Form, and
					// the ids under the child type, keyed by the form.
					if (!typeMap.containsKey(key)) {
						typeMap.put(key, null);
					}
					for (Element childObjs : children) {
						String childType = childObjs.getAttribute(ATTRIB_TYPE).trim();
						if (!ObjectInfoType.FIELD.toString().equals(childType)
								&& !ObjectInfoType.VIEW.toString().equals(childType)) {
							throw new ARToolsException("Syntax error: Invalid Tag for object " + childType
									+ " of form " + key);
						}
						List<String> ids = new LinkedList<String>();
						for (Element childObj : childElements(childObjs, ELEM_OBJ)) {
							String id = childObj.getAttribute(ATTRIB_KEY).trim();
							if (id.length() > 0)
								ids.add(id);
						}
						Map<String, List<String>> subList = getTypeMap(objectList, childType);
						List<String> temp = subList.get(key);
						if (temp == null) {
							subList.put(key, ids);
						} else {
							temp.addAll(ids);
						}
					}
				} else {
					typeMap.put(key, null);
				}
			}
		}
	}

	private Map<String, List<String>> getTypeMap(Map<String, Map<String, List<String>>> objectList, String objType) {
		Map<String, List<String>> tempMap = objectList.get(objType);
		if (tempMap == null) {
			tempMap = new HashMap<String, List<String>>();
			objectList.put(objType, tempMap);
		}
		return tempMap;
	}

	/**
	 * The element children of a node, all of them or those of one tag name.
	 */
	private static List<Element> childElements(Node parent, String tagName) {
		List<Element> elements = new LinkedList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& (tagName == null || tagName.equals(((Element) node).getTagName()))) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private boolean isValidTag(String objName) {
		for (ObjectInfoType obj : ObjectInfoType.values()) {
			if (obj.toString().equals(objName))
				return true;
		}
		return false;
	}

	@Override
	public Map<String, Map<String, List<String>>> getIncludeObjectList() {
		return includeObjectList;
	}

	@Override
	public Map<String, Map<String, List<String>>> getExcludeObjectList() {
		return excludeObjectList;
	}
}
