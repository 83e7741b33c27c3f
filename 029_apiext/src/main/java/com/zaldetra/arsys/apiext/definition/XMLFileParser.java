/*
 * Reads definition export XML files through a SAX parser and collects what it finds into a
 * FileContent. Each public parse method clears the shared state, starts a fresh FileContent, sets
 * one mode flag, registers this object as content handler and parses the file. startElement opens
 * a text buffer or creates an item, characters fills the open buffer, and endElement reads the
 * buffer into names, types, owners, timestamps or view fields. The mode flags decide which
 * elements are acted on: application names, object items and locked objects, the objects of one
 * named application, or form views. All progress lives in instance fields, so one instance can run
 * only one parse at a time.
 */
package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.Timestamp;
import org.apache.xerces.parsers.SAXParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLFileParser extends DefaultHandler implements ContentHandler,
		IFileParser {
	/**
	 * Result being filled by the current parse; replaced with a new FileContent at the start of
	 * each parse method and returned at its end.
	 */
	private FileContent content = null;
	private BaseItemData currentItem = null;
	/**
	 * Last formName text read in views mode; each view opened afterwards is assigned to this form.
	 */
	private String formName = null;
	/**
	 * Latest characterValue text; when a tag with id 20 closes, this value becomes the view label,
	 * so the characterValue has to close before its tag for it to apply.
	 */
	private String characterValue = null;
	/**
	 * Text collector for the element being read; null means nothing is being collected, and
	 * characters then drops text unless a tag is open.
	 */
	private StringBuffer textBuffer = null;
	private ViewItemData currentView = null;
	/**
	 * True between a lockBlock start and end; only then do object elements produce locked items.
	 */
	private boolean inLockBlock = false;
	/**
	 * True inside limits or audit; stops a formName there from renaming a form item.
	 */
	private boolean inLimitsOrAudit = false;
	/**
	 * Set when any item element opens and cleared only when a form element closes.
	 */
	private boolean inItem = false;
	private boolean inTag = false;
	private boolean inView = false;
	private boolean inViews = false;
	private XMLReader xmlReader = null;
	private boolean parsingApplications = false;
	private boolean parsingObjects = false;
	private boolean parsingViews = false;
	private boolean parsingObjectsInApplication = false;
	/**
	 * In parseObjectsInApplication mode, becomes true when an application element whose name
	 * attribute matches applicationName opens, and false again only when an application with
	 * another name opens.
	 */
	private boolean inTargetApplication = false;
	private String applicationName = null;
	/**
	 * Collects the text of a tag element, kept apart from textBuffer so a tag number does not mix
	 * with other values.
	 */
	private StringBuffer tagBuffer = null;
	private int tagId = -1;
	boolean addName = false;

	/**
	 * Builds a Xerces SAXParser directly and turns off validation and external entity and DTD
	 * loading on it; this reader is reused by every parse call.
	 */
	public XMLFileParser() throws SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		xmlReader = new SAXParser();
        xmlReader.setFeature("http://xml.org/sax/features/validation", false);
		// do not resolve external entities or DTDs
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node across several calls, so text is appended. Text inside an
		// open tag goes to tagBuffer; other text goes to textBuffer only while a buffer is open,
		// so text between collected elements is dropped.
		if (!inTag && (textBuffer != null)) {
			textBuffer.append(ch, start, length);
		} else if (inTag) {
			tagBuffer.append(ch, start, length);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Closing formName, view or views is handled first, so when a view closes inView is
		// already false and the inner block below is skipped for that element.
		if (parsingViews) {
			if ("formName".equals(localName)) {
				formName = textBuffer.toString();
				textBuffer = null;
			} else if ("view".equals(localName)) {
				// parseViews creates this list up front; the check keeps the add from failing if
				// it is absent.
				if (content.get(DefinitionItemType.VIEW) == null) {
					content.put(DefinitionItemType.VIEW,
							new ArrayList<BaseItemData>());
				}
				content.get(DefinitionItemType.VIEW)
						.add(currentView);
				inView = false;
				textBuffer = null;
			} else if ("views".equals(localName)) {
				inViews = false;
				textBuffer = null;
			}
			if (inView) {
				if ("viewName".equals(localName)) {
					currentView.setName(textBuffer.toString());
					textBuffer = null;
				} else if ("viewID".equals(localName)) {
					try {
						// A non-numeric viewID is ignored and the view keeps its previous id; the
						// buffer is not cleared here and is replaced when the next collected
						// element opens.
						int viewId = Integer.parseInt(textBuffer.toString());
						currentView.setViewId(viewId);
					} catch (NumberFormatException e) {
					// ignore
					}
				} else if ("vuiType".equals(localName)) {
					// Any text other than the five listed values leaves the view type as it was.
					if ("windows".equals(textBuffer.toString())) {
						currentView.setVuiType(1);
					} else if ("none".equals(textBuffer.toString())) {
						currentView.setVuiType(0);
					} else if ("web".equals(textBuffer.toString())) {
						currentView.setVuiType(2);
					} else if ("webFixedPosition".equals(textBuffer.toString())) {
						currentView.setVuiType(3);
					} else if ("wireless".equals(textBuffer.toString())) {
						currentView.setVuiType(4);
					}
					textBuffer = null;
				} else if ("characterValue".equals(localName)) {
						characterValue = textBuffer.toString();
						textBuffer = null;
				} else if ("tag".equals(localName)) {
						// The tag number comes from tagBuffer, not textBuffer; only tag 20 is
						// acted on, copying the most recent characterValue into the label. Unlike
						// viewID, a non-numeric tag is not caught, so NumberFormatException leaves
						// the parse call unwrapped.
						inTag = false;
						tagId = Integer.parseInt(tagBuffer.toString());
						switch (tagId) {
						case 20:
							currentView.setLabel(characterValue);
							break;
						}
						textBuffer = null;
				}
			}
		}
		// Object handling runs in parseObjects mode or, in parseObjectsInApplication mode, only
		// while inside the target application.
		if (parsingObjects || inTargetApplication) {
			if ("lockBlock".equals(localName)) {
				inLockBlock = false;
			}
			if ("limits".equals(localName) || "audit".equals(localName)) {
				inLimitsOrAudit = false;
			}
			if (inItem) {
				if ("formName".equals(localName)) {
					// Only a form item takes its name from formName, and not inside limits or
					// audit, because formName elements also occur inside other item types and
					// inside those blocks.
					if ((currentItem.getType() == DefinitionItemType.FORM)
							&& !inLimitsOrAudit) {
						currentItem.setName(textBuffer.toString());
					}
					addName = false;
				} else if ("activeLinkName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						addName = false;
				} else if ("menuName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						addName = false;
				} else if ("filterName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						addName = false;
				} else if ("escalationName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						addName = false;
				} else if ("containerName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
				} else if ("imageName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						addName = false;
				} else if ("containerType".equals(localName)) {
						// A container starts as CONTAINER; its containerType text moves it to a
						// more specific type through updateItemType, which receives both the old
						// and the new type. Other containerType values leave it as CONTAINER.
						if ("activeLinkGuide".equals(textBuffer.toString())) {
							content.updateItemType(currentItem, currentItem
									.getType(),
									DefinitionItemType.ACTIVE_LINK_GUIDE);
							addName = false;
						} else if ("filterGuide".equals(textBuffer.toString())) {
							content.updateItemType(currentItem, currentItem
									.getType(), DefinitionItemType.FILTER_GUIDE);
							addName = false;
						} else if ("application".equals(textBuffer.toString())) {
							content.updateItemType(currentItem, currentItem
									.getType(), DefinitionItemType.APPLICATION);
							addName = false;
						} else if ("packingList".equals(textBuffer.toString())) {
							content.updateItemType(currentItem, currentItem
									.getType(), DefinitionItemType.PACKING_LIST);
							addName = false;
						} else if ("webService".equals(textBuffer.toString())) {
							content.updateItemType(currentItem, currentItem
									.getType(), DefinitionItemType.WEB_SERVICE);
							addName = false;
						}
				} else if ("distributedMappingName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						content.updateItemType(currentItem, currentItem
								.getType(), DefinitionItemType.DISTRIBUTED_MAPPING);
						addName = false;
				} else if ("distributedPoolName".equals(localName)) {
						currentItem.setName(textBuffer.toString());
						content.updateItemType(currentItem, currentItem
								.getType(), DefinitionItemType.DISTRIBUTED_POOL);
						addName = false;
				} else if ("owner".equals(localName)) {
						currentItem.setOwner(textBuffer.toString());
						textBuffer = new StringBuffer();
				} else if ("lastModifiedBy".equals(localName)) {
						currentItem.setLastChanged(textBuffer.toString());
						textBuffer = new StringBuffer();
				} else if ("modifiedDate".equals(localName)) {
					// The pattern expects a space between date and time and a zone such as
					// GMT-05:00, so the text is rewritten before parsing.
					final SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ssz");
					try {
						String time = textBuffer.toString();
						int i = time.lastIndexOf("-");

						// For a value ending in an offset like -05:00, the sign sits six
						// characters from the end, so GMT is inserted before it giving
						// ...GMT-05:00; lastIndexOf finds the offset sign rather than the date
						// hyphens. If neither sign sits there, the text is parsed unchanged.
						if (i == (time.length() - 6)) {
							textBuffer.insert(i, "GMT");
							time = textBuffer.toString();
						} else {
							int k = time.lastIndexOf("+");
							if (k == (time.length() - 6)) {
								textBuffer.insert(k, "GMT");
								time = textBuffer.toString();
							}
						}
						// Replacing the first T with a space turns the date and time separator
						// into the space the pattern expects.
						Date parsedDate = sdf.parse(time.replaceFirst("T", " "));
						if (parsedDate != null) {
							currentItem.setTimestamp(new Timestamp(parsedDate));
						}
					} catch (ParseException e) {
						// An unparsable date clears the timestamp instead of stopping the parse.
						e.printStackTrace();
						currentItem.setTimestamp(null);
					}
					textBuffer = new StringBuffer();
				}
			}
			// Only the end of a form clears inItem.
			if ("form".equals(localName)) {
				inItem = false;
			}
		}

	}

	public FileContent parseApplications(final String fileName)
			throws DefinitionException, IOException {
		// resetState must run before the mode flag is set, since it clears every mode flag; a flag
		// left from an earlier call would otherwise mix modes.
		resetState();
		content = new FileContent();
		parsingApplications = true;
		xmlReader.setContentHandler(this);
		try {
			xmlReader.parse(new InputSource(toFileUrl(fileName)));
		} catch (final SAXException e) {
			// Only SAXException is wrapped; an IOException from reading the file passes through as
			// is.
			throw new DefinitionException("Error encountered during parsing", e);
		}

		return content;
	}

	/**
	 * applicationName must be non-null, because startElement calls equals on it for every
	 * application element.
	 */
	public FileContent parseObjectsInApplication(final String fileName,
			final String applicationName) throws DefinitionException,
			IOException {
		resetState();
		content = new FileContent();
		parsingObjectsInApplication = true;
		this.applicationName = applicationName;
		xmlReader.setContentHandler(this);
		try {
			xmlReader.parse(new InputSource(toFileUrl(fileName)));
		} catch (final SAXException e) {
			throw new DefinitionException("Error encountered during parsing", e);
		}

		return content;
	}

	public FileContent parseObjects(final String fileName)
			throws DefinitionException, IOException {
		resetState();
		content = new FileContent();
		parsingObjects = true;
		xmlReader.setContentHandler(this);
		try {
			xmlReader.parse(new InputSource(toFileUrl(fileName)));
		} catch (final SAXException e) {
			throw new DefinitionException("Error encountered during parsing", e);
		}

		return content;
	}

	public FileContent parseViews(final String fileName)
			throws DefinitionException, IOException {
		resetState();
		content = new FileContent();
		// Creating the view list first means a file with no views still yields an empty VIEW list;
		// tagBuffer is set because resetState nulls it.
		content.put(DefinitionItemType.VIEW, new ArrayList<BaseItemData>());
		parsingViews = true;
		tagBuffer = new StringBuffer();
		xmlReader.setContentHandler(this);
		try {
			xmlReader.parse(new InputSource(toFileUrl(fileName)));
		} catch (final SAXException e) {
			throw new DefinitionException("Error encountered during parsing", e);
		}

		return content;
	}

	/**
	 * Formats the file path as a file URL.
	 * 
	 * @param fileName
	 *            The file path to be formatted.
	 * @return A file URL.
	 */
	private String toFileUrl(final String fileName) {
		// No escaping is applied; the path is appended after three slashes exactly as given.
		return "file:///" + fileName;
	}

	/**
	 * Returns every field except content and xmlReader to its initial value so the same instance
	 * can be reused; the parse methods set content and the mode after calling it.
	 */
	private void resetState() {
		currentItem = null;
		formName = null;
		characterValue = null;
		textBuffer = null;
		currentView = null;
		inLockBlock = false;
		inLimitsOrAudit = false;
		inItem = false;
		inTag = false;
		inView = false;
		inViews = false;
		parsingApplications = false;
		parsingObjects = false;
		parsingViews = false;
		parsingObjectsInApplication = false;
		inTargetApplication = false;
		applicationName = null;
		tagBuffer = null;
		tagId = -1;
		addName = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Applications mode records each application by its name attribute; objects-in-application
		// mode only tracks whether the target application is open.
		if (parsingApplications || parsingObjectsInApplication) {
			if ("application".equals(localName)) {
				if (parsingObjectsInApplication) {
					// A different name first ends the target application, then a matching name
					// starts it. inTargetApplication is not cleared when an application element
					// ends, so elements after the target's end stay included until another
					// application opens.
					if (inTargetApplication
							&& !applicationName.equals(attributes
									.getValue("name"))) {
						inTargetApplication = false;
					}
					if (!inTargetApplication
							&& applicationName.equals(attributes
									.getValue("name"))) {
						inTargetApplication = true;
					}
				} else {
					content.addItem(new DefinitionItemData(
							DefinitionItemType.APPLICATION, attributes
									.getValue("name"), RelatedType.FULL));
				}
			}
		}
		if (parsingViews) {
			// A formName opens the views section, so views are recognized only after a formName
			// has opened, and each takes the formName read before it.
			if ("formName".equals(localName)) {
				inViews = true;
				textBuffer = new StringBuffer();
			} else if (inViews && "view".equals(localName)) {
				inView = true;
				currentView = new ViewItemData();
				currentView.setForm(formName);
			} else if (inView) {
				if ("viewName".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("viewID".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("vuiType".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("characterValue".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("tag".equals(localName)) {
					inTag = true;
					tagBuffer = new StringBuffer();
				}
			}
		}
		if (parsingObjects || inTargetApplication) {
			if ("lockBlock".equals(localName)) {
				inLockBlock = true;
			}
			if ("limits".equals(localName) || "audit".equals(localName)) {
				inLimitsOrAudit = true;
			}
			// Objects inside a lockBlock become locked items built from their attributes alone.
			if (inLockBlock && "object".equals(localName)) {
				String name = attributes.getValue("name");
				// The type attribute is reduced by 1073741824 before lookup, so an attribute of
				// 1073741829 looks up constant 5. A missing or non-numeric type attribute throws
				// NumberFormatException from Integer.parseInt.
				DefinitionItemType type = DefinitionItemType.fromConstant(Integer
						.parseInt(attributes.getValue("type"))
						- 1073741824);
				if (type == DefinitionItemType.CONTAINER) {
					String subType = attributes.getValue("subType");
					// subType picks a specific container type only for a named object; subType
					// values outside 1 to 5 keep CONTAINER.
					if ((name != null) && (name.length() > 0)) {
						if ("1".equals(subType)) {
							type = DefinitionItemType.ACTIVE_LINK_GUIDE;
						} else if ("2".equals(subType)) {
							type = DefinitionItemType.APPLICATION;
						} else if ("3".equals(subType)) {
							type = DefinitionItemType.PACKING_LIST;
						} else if ("4".equals(subType)) {
							type = DefinitionItemType.FILTER_GUIDE;
						} else if ("5".equals(subType)) {
							type = DefinitionItemType.WEB_SERVICE;
						}
					}
				} 
				// An object is added only when the lookup gave a type and the name is non-empty.
				if ((type != null) && (name != null) && (name.length() > 0)) {
					DefinitionItemData item = new DefinitionItemData();
					item.setType(type);
					item.setName(name);
					item.setLocked(true);
					content.addItem(item);
				}
			}
			// Each item element creates an unnamed item with RelatedType.NONE and adds it to
			// content at once; its name is set on currentItem later, when the matching name
			// element closes in endElement.
			if ("form".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(DefinitionItemType.FORM,
						null, RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("activeLink".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(
						DefinitionItemType.ACTIVE_LINK, null, RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("menu".equals(localName)) {
				currentItem = new DefinitionItemData(DefinitionItemType.MENU,
						null, RelatedType.NONE);
				addName = true;
				inItem = true;
				content.addItem(currentItem);
			} else if ("filter".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(DefinitionItemType.FILTER,
						null, RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("escalation".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(
						DefinitionItemType.ESCALATION, null, RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("container".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(
						DefinitionItemType.CONTAINER, null, RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("image".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(DefinitionItemType.IMAGE,
						null, RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("distributedMapping".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(
						DefinitionItemType.DISTRIBUTED_MAPPING, null,
						RelatedType.NONE);
				content.addItem(currentItem);
			} else if ("distributedPool".equals(localName)) {
				addName = true;
				inItem = true;
				currentItem = new DefinitionItemData(
						DefinitionItemType.DISTRIBUTED_POOL, null,
						RelatedType.NONE);
				content.addItem(currentItem);
			} 
			// Opening any of these elements starts a fresh buffer, so each value begins empty
			// instead of carrying text from earlier elements.
			if (inItem) {
				if ("formName".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("activeLinkName".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("escalationName".equals(localName)) {
					textBuffer = new StringBuffer();
				} else if ("containerName".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("containerType".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("imageName".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("filterName".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("menuName".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("distributedMappingName".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("distributedPoolName".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("owner".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("lastModifiedBy".equals(localName)) {
					 textBuffer = new StringBuffer();
				} else if ("modifiedDate".equals(localName)) {
					 textBuffer = new StringBuffer();
				}
			}
		}
	}

}
