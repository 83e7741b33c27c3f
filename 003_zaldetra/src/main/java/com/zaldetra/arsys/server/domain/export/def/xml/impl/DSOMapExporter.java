/*
 * Builds the XML element for one DSOMap and attaches it under a given application element, using
 * the Document held by the EBOExporter superclass. exportDSOMap creates the distributedMapping
 * object node, then appends its children in a fixed order: name, common metadata, object
 * properties, enabled flag, server and form endpoints, enum-coded settings, boolean and retry
 * settings, and finally the free-text mapping strings. Enum values become tag text through switch
 * statements. A null enum or a null or empty string produces no element, while boolean and int
 * settings always produce one. The finished node is appended to the parent only after all its
 * children are in place.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODefaultMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODuplicateEntryActionType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOTransferModeType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOUpdateType;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Declares no fields of its own; every node is made through the superclass factory methods against
 * the Document passed to the constructor.
 */
public class DSOMapExporter extends EBOExporter {

	/**
	 * The parent element later given to exportDSOMap must belong to this same Document, since DOM
	 * appendChild rejects nodes created by a different document.
	 */
	public DSOMapExporter(Document doc) {
		super(doc);
	}

	/**
	 * Creates and append the new DSOMap XML node to the parent node
	 */
	public void exportDSOMap(Element nodeApplication, DSOMap dsoMap) throws ARException {

    		// Create the nodeDSOLink node <distributedMapping>
        	Element nodeDSOLink = createObjectNode(XMLTags.DISTRIBUTED_MAPPING.getName(), null, XMLTags.DSO_SCHEMA_FILE.getName());

        	// Add the name of the DSOLink
        	Element dsoLinkName = createElement(XMLTags.DISTRIBUTED_MAPPING_NAME);
        	// The name element is appended before anything else, so it is always the first child
        	// of the mapping node.
        	dsoLinkName.appendChild(createTextNode(dsoMap.getName()));
        	
        	nodeDSOLink.appendChild(dsoLinkName);

		// Add common nodes such as helptext, owner, timestamp, by
		this.addCommonNodes(nodeDSOLink, dsoMap);

		// Add object Property Node
		this.addObjectPropertiesNode(nodeDSOLink, dsoMap.getObjectProperties());

		// Add other links-specific nodes to the DSO link
		nodeDSOLink.appendChild(createEnabledNode(dsoMap.isEnabled()));

		// The four endpoint elements are each written only when their string is non-null and
		// non-empty, so a map without a source server simply lacks that element rather than
		// carrying an empty one.
		this.addFromServerNode(nodeDSOLink,dsoMap.getFromServer());
		this.addFromFormNode(nodeDSOLink, dsoMap.getFromForm());
		this.addToServerNode(nodeDSOLink,dsoMap.getToServer());
		this.addToFormNode(nodeDSOLink, dsoMap.getToForm());
		
		// For the enum-coded settings, a constant not listed in the matching switch still yields
		// the element, but with no text child.
		this.addUpdateCodeNode(nodeDSOLink, dsoMap.getWhentoUpdate());
		this.addTransferModeNode(nodeDSOLink, dsoMap.getTransferMode());

		this.addMapTypeNode(nodeDSOLink, dsoMap.getMappingType());
		this.addReturnMapTypeNode(nodeDSOLink, dsoMap.getReturnMappingType());
		this.addDefaultMappingNode(nodeDSOLink, dsoMap.getDefaultMapping());
		this.addDuplicateActionNode(nodeDSOLink, dsoMap.getDuplicateEntryIDAction());
		// These three are unconditional, so false and 0 are written out rather than omitted,
		// unlike the string fields that follow.
		nodeDSOLink.appendChild(this.createPatternMatchNode(dsoMap.isEnforcePatternMatch()));
		nodeDSOLink.appendChild(this.createRequiredFieldsNode(dsoMap.isRequireRequiredFields()));
		nodeDSOLink.appendChild(this.createRetryNode(dsoMap.getMaximumTimeToRetry()));
		this.addMappingNode(nodeDSOLink, dsoMap.getMapping());
		this.addReturnMappingNode(nodeDSOLink, dsoMap.getReturnMapping());
		this.addMatchQualificationNode(nodeDSOLink, dsoMap.getMatchQualification());
		this.addExcludeFieldsNode(nodeDSOLink, dsoMap.getExcludeFields());
		this.addReturnExcludeFieldsNode(nodeDSOLink, dsoMap.getReturnExcludeFields());
		this.addAssocTagListNode(nodeDSOLink, dsoMap.getAssocTagList());

		// Add the DSOLink nodeDSOLink to the parent application node
		nodeApplication.appendChild(nodeDSOLink);
 	}

	
	/**
	 * A null schedule adds nothing; each of the five handled constants writes its matching XMLTags
	 * text.
	 */
	private void addUpdateCodeNode(Element parent, DSOUpdateType updateCode) {
		if(updateCode != null) {
			Element nodeElement = createElement(XMLTags.UPDATE_CODE);

			switch(updateCode) {
				case IMMEDIATELY:
					nodeElement.appendChild(createTextNode(XMLTags.IMMEDIATELY));
					break;
				case HOURLY:
					nodeElement.appendChild(createTextNode(XMLTags.HOURLY));
					break;
					case DAILY:
					nodeElement.appendChild(createTextNode(XMLTags.DAILY));
					break;
					case ON_RETURN:
					nodeElement.appendChild(createTextNode(XMLTags.ON_RETURN));
					break;
					case NO_UPDATE:
					nodeElement.appendChild(createTextNode(XMLTags.NO_UPDATE));
					break;
			// Any other constant falls through here, and the empty element is still appended
			// below.
			default:
			}
			parent.appendChild(nodeElement);
		}
	}

	/**
	 * The exported text does not always echo the enum name: DATA_OWNERSHIP is written as OWNERSHIP
	 * and INDEPENDENT_COPY as COPY.
	 */
	private void addTransferModeNode(Element parent, DSOTransferModeType transferMode) {
		if(transferMode != null) {
			Element nodeElement = createElement(XMLTags.TRANSFER_MODE);

			switch(transferMode) {
				case DATA_ONLY:
					nodeElement.appendChild(createTextNode(XMLTags.DATA_ONLY));
					break;
				case DATA_OWNERSHIP:
					nodeElement.appendChild(createTextNode(XMLTags.OWNERSHIP));
					break;
				case INDEPENDENT_COPY:
					nodeElement.appendChild(createTextNode(XMLTags.COPY));
					break;
				case COPY_DELETE:
					nodeElement.appendChild(createTextNode(XMLTags.COPY_DELETE));
					break;
			default:
			}
			parent.appendChild(nodeElement);
		}
	}

	/**
	 * LIKEIDS is written as the FIELD_IDS text and RESERV1 as FIELD_NAMES; only CUSTOM keeps its
	 * own name.
	 */
	private void addMapTypeNode(Element parent, DSOMappingType mapType) {
		if(mapType != null) {
			Element nodeElement = createElement(XMLTags.MAP_TYPE);

			switch(mapType) {
				case LIKEIDS:
					nodeElement.appendChild(createTextNode(XMLTags.FIELD_IDS));
					break;
				case CUSTOM:
					nodeElement.appendChild(createTextNode(XMLTags.CUSTOM));
					break;
				case RESERV1:
					nodeElement.appendChild(createTextNode(XMLTags.FIELD_NAMES));
					break;
			default:
			}
			parent.appendChild(nodeElement);
		}
	}

	/**
	 * Uses the same translation table as addMapTypeNode under the return-map-type tag, so forward
	 * and return mapping types with the same constant export identical text.
	 */
	private void addReturnMapTypeNode(Element parent, DSOMappingType returnMapType) {
		if(returnMapType != null) {
			Element nodeElement = createElement(XMLTags.RETURN_MAP_TYPE);

			switch(returnMapType) {
				case LIKEIDS:
					nodeElement.appendChild(createTextNode(XMLTags.FIELD_IDS));
					break;
				case CUSTOM:
					nodeElement.appendChild(createTextNode(XMLTags.CUSTOM));
					break;
				case RESERV1:
					nodeElement.appendChild(createTextNode(XMLTags.FIELD_NAMES));
					break;
			default:
			}
			parent.appendChild(nodeElement);
		}
	}

	/**
	 * YES and NO become the literal strings "true" and "false" rather than XMLTags constants, so
	 * this element reads like the boolean settings.
	 */
	private void addDefaultMappingNode(Element parent, DSODefaultMappingType defaultMapping) {
		if(defaultMapping != null) {
			Element nodeElement = createElement(XMLTags.DEFAULT_MAP);
			switch(defaultMapping) {
				case NO:
					nodeElement.appendChild(createTextNode("false"));
					break;
				case YES:
					nodeElement.appendChild(createTextNode("true"));
					break;
			default:
			}
			parent.appendChild(nodeElement);
		}
	}

	/**
	 * CREATENEW is written as the CREATE_NEW tag text; ERROR and OVERWRITE map to their same-named
	 * tags.
	 */
	private void addDuplicateActionNode(Element parent, DSODuplicateEntryActionType dupAction) {
		if(dupAction != null) {
			Element nodeElement = createElement(XMLTags.DUPLICATE_ACTION);

			switch(dupAction) {
				case ERROR:
					nodeElement.appendChild(createTextNode(XMLTags.ERROR));
					break;
				case OVERWRITE:
					nodeElement.appendChild(createTextNode(XMLTags.OVERWRITE));
					break;
				case CREATENEW:
					nodeElement.appendChild(createTextNode(XMLTags.CREATE_NEW));
					break;
			default:
			}
			parent.appendChild(nodeElement);
		}
	}

	/**
	 * The boolean and int helpers return the element instead of appending it, leaving the caller
	 * to place it in the child order.
	 */
	private Element createPatternMatchNode(boolean enforce) {
		Element node = createElement(XMLTags.PATTERN_MATCH);
		node.appendChild(createTextNode((enforce) ? "true" : "false"));
		return node;
	}

	private Element createRequiredFieldsNode(boolean requirefields) {
		Element node = createElement(XMLTags.REQUIRED_FIELDS);
		node.appendChild(createTextNode((requirefields) ? "true" : "false"));
		return node;
	}

	/**
	 * Because exportDSOMap calls this through this, and any superclass call on this instance also
	 * dispatches here, DSO maps always get the plain "true"/"false" text form.
	 */
	@Override
	protected Element createEnabledNode(boolean enable) {
		Element node = createElement(XMLTags.ENABLED);
		node.appendChild(createTextNode((enable) ? "true" : "false"));
		return node;
	}

	/**
	 * Integer.toString keeps the value unchanged, for example 30 gives "30" and -1 gives "-1"; no
	 * range check is applied.
	 */
	private Element createRetryNode(int retry) {
		Element node = createElement(XMLTags.RETRY_TIME);
		node.appendChild(createTextNode(Integer.toString(retry)));
		return node;
	}

	/**
	 * Both null and "" are skipped, but a whitespace-only value such as " " has length 1 and is
	 * written as is.
	 */
	private void addMappingNode(Element parent, String mapping) {
		if(mapping != null && mapping.length() > 0) {
			Element nodeElement = createElement(XMLTags.MAPPING);
			nodeElement.appendChild(createTextNode(mapping));
			parent.appendChild(nodeElement);
		}
	}

	private void addReturnMappingNode(Element parent, String returnmapping) {
		if(returnmapping != null && returnmapping.length() > 0) {
			Element nodeElement = createElement(XMLTags.RETURN_MAPPING);
			nodeElement.appendChild(createTextNode(returnmapping));
			parent.appendChild(nodeElement);
		}
	}

	private void addMatchQualificationNode(Element parent, String searchQual) {
		if(searchQual != null && searchQual.length() > 0) {
			Element nodeElement = createElement(XMLTags.MATCH_QUALIFICATION);
			nodeElement.appendChild(createTextNode(searchQual));
			parent.appendChild(nodeElement);
		}
	}

	private void addExcludeFieldsNode(Element parent, String excludefields) {
		if(excludefields != null && excludefields.length() > 0) {
			Element nodeElement = createElement(XMLTags.EXCLUDE_FIELDS);
			nodeElement.appendChild(createTextNode(excludefields));
			parent.appendChild(nodeElement);
		}
	}

	private void addReturnExcludeFieldsNode(Element parent, String returnexcludefields) {
		if(returnexcludefields != null && returnexcludefields.length() > 0) {
			Element nodeElement = createElement(XMLTags.RETURN_EXCLUDE_FIELDS);
			nodeElement.appendChild(createTextNode(returnexcludefields));
			parent.appendChild(nodeElement);
		}
	}
	
	/**
	 * Same null-or-empty rule as the other string fields, placed last among the children built by
	 * exportDSOMap.
	 */
	private void addAssocTagListNode(Element parent, String assocTagList) {
		if(assocTagList != null && assocTagList.length() > 0) {
			Element nodeElement = createElement(XMLTags.DSO_ASSOC_TAGS);
			nodeElement.appendChild(createTextNode(assocTagList));
			parent.appendChild(nodeElement);
		}
	}	
	
	private void addFromServerNode(Element parent, String fromServer) {
		if(fromServer != null && fromServer.length() > 0) {
			Element nodeElement = createElement(XMLTags.FROM_SERVER);
			nodeElement.appendChild(createTextNode(fromServer));
			parent.appendChild(nodeElement);
		}
	}	
	
	private void addFromFormNode(Element parent, String fromForm) {
		if(fromForm != null && fromForm.length() > 0) {
			Element nodeElement = createElement(XMLTags.FROM_FORM);
			nodeElement.appendChild(createTextNode(fromForm));
			parent.appendChild(nodeElement);
		}
	}	
	
	private void addToServerNode(Element parent, String toServer) {
		if(toServer != null && toServer.length() > 0) {
			Element nodeElement = createElement(XMLTags.TO_SERVER);
			nodeElement.appendChild(createTextNode(toServer));
			parent.appendChild(nodeElement);
		}
	}	
	
	private void addToFormNode(Element parent, String toForm) {
		if(toForm != null && toForm.length() > 0) {
			Element nodeElement = createElement(XMLTags.TO_FORM);
			nodeElement.appendChild(createTextNode(toForm));
			parent.appendChild(nodeElement);
		}
	}	

	
	/**
	 * Writes owner, last modifier, modified date, diary and help text in that order, each only
	 * when present, so the relative order of those present stays fixed for readers of the XML.
	 */
	protected void addCommonNodes(Element entityNode, DSOMap dsoMap) {
		if ((dsoMap.getOwner() != null) && (dsoMap.getOwner().length() > 0)) {
			Element nodeOwner = createElement(XMLTags.OWNER);
			nodeOwner.appendChild(createTextNode(dsoMap.getOwner()));
			entityNode.appendChild(nodeOwner);
		}
		if ((dsoMap.getLastChangedBy() != null) && (dsoMap.getLastChangedBy().length() > 0)) {
			Element nodeLastModifiedBy = createElement(XMLTags.LAST_MODIFIED_BY);
			nodeLastModifiedBy.appendChild(createTextNode(dsoMap.getLastChangedBy()));
			entityNode.appendChild(nodeLastModifiedBy);
		}
		// The timestamp is formatted by the superclass dateToString, so its text format is decided
		// there, not here.
		if (dsoMap.getLastUpdateTime() != null) {
			Element modifiedDate = createElement(XMLTags.MODIFIED_DATE);
			modifiedDate.appendChild(createTextNode(dateToString(dsoMap.getLastUpdateTime())));
			entityNode.appendChild(modifiedDate);
		}
		// A non-null but empty diary list also produces no diary element; the element is built by
		// the superclass addDiaryNode.
		if ((dsoMap.getDiary() != null) && (dsoMap.getDiary().size() > 0)) {
			addDiaryNode(entityNode,dsoMap.getDiary());
		}
		// The help text element is appended after the diary, so help text appears last among the
		// common nodes.
		if ((dsoMap.getHelpText() != null) && (dsoMap.getHelpText().length() > 0)) {
			Element modifiedDate = createElement(XMLTags.HELP_TEXT);
			modifiedDate.appendChild(createTextNode(dsoMap.getHelpText()));
			entityNode.appendChild(modifiedDate);
		}
	}

}
