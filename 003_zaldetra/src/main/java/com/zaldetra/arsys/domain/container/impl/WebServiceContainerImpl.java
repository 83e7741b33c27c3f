/*
 * Holds a web service container's properties, operation XMLs, mappings, WSDL and publishing
 * location, all built lazily from the container's references. Each getter, and the properties
 * setter, first calls optimize. Until the optimized flag is set, optimize resets the fields
 * through initialize, walks the references with a ReferenceCursor and sorts each non-empty string
 * value into a field by reference type. Cloning copies the two lists. Outside an overlay clone it
 * also rebuilds the parent chain through cloneParent, which each level applies to its own parent
 * in turn.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * WebServiceContainerImpl is an internal implementation of a WebService container.
 * 
 */
public class WebServiceContainerImpl extends WorkflowContainerImpl implements WebServiceContainer {

	private static final long serialVersionUID = -8218640866740108386L;

	private String webServiceProperties;

	/**
	 * Starts as an empty list from initialize and is filled in cursor order from WS_OPERATION
	 * references.
	 */
	private List<String> operationXMLs;

	private String xmlSchemaLocation;

	/**
	 * Starts empty from initialize and collects WS_ARXML_MAPPING values in cursor order.
	 */
	private List<String> mappings;

	private String wsdl;

	private String publishLocation;

	/**
	 * Calls initialize so both lists exist before any reference is read; the first getter call
	 * then fills them through optimize.
	 */
	public WebServiceContainerImpl() {
		initialize();
	}

	/**
	 * 
	 * @return ContainerType.WEBSERVICE
	 */
	@Override
	public ContainerType getContainerType() {
		return ContainerType.WEBSERVICE;
	}

	@Override
	public String getWebServiceProperties() {
		this.optimize();

		return webServiceProperties;
	}

	/**
	 * Runs optimize before assigning, because a later first build would call initialize, reset
	 * this field to null and then overwrite it from WS_PROPERTIES, losing the value set here.
	 */
	public void setWebServiceProperties(final String webServiceProperties) {
		this.optimize();

		this.webServiceProperties = webServiceProperties;
	}

	/**
	 * Returns the list held by this instance itself, so changes made by the caller show up in
	 * later calls and in equals.
	 */
	@Override
	public List<String> getOperations() {
		this.optimize();

		return operationXMLs;
	}

	@Override
	public String getXmlSchemaLocation() {
		this.optimize();

		return xmlSchemaLocation;
	}

	@Override
	public List<String> getMappings() {
		this.optimize();

		return mappings;
	}

	@Override
	public String getWsdl() {
		this.optimize();

		return wsdl;
	}
	
	@Override
	public String getPublishLocation() {
		this.optimize();

		return publishLocation;
	}

	@Override
	public WebServiceContainer clone(final Long extendMask, final Long inheritMask) throws CloneNotSupportedException {
		// Overlay mode needs both masks; with only one of them set, the clone is treated as a
		// plain copy.
		boolean forOverlay = false;
		if(inheritMask != null && extendMask != null) {
			forOverlay = true;
		}
		final WebServiceContainerImpl parentWebService = (WebServiceContainerImpl)parent;
		// The superclass clone runs first, then the two lists are replaced by new ArrayLists
		// holding the same strings, so adding to the copy's lists leaves this instance's lists
		// untouched.
		final WebServiceContainerImpl obj = (WebServiceContainerImpl)super.clone(extendMask, inheritMask);
		if (this.operationXMLs != null) {
			final List<String> listObj = new ArrayList<String>(this.operationXMLs.size());
			listObj.addAll(this.operationXMLs);
			obj.operationXMLs = listObj;
		}
		if (this.mappings != null) {
			final List<String> listObj = new ArrayList<String>(this.mappings.size());
			listObj.addAll(this.mappings);
			obj.mappings = listObj;
		}
		// Only a plain copy gets its own cloned parent chain; an overlay clone keeps the parent
		// left by the superclass clone.
		if(!forOverlay && parentWebService != null) {
			obj.setParentDef(parentWebService.cloneParent());
		}
		return obj;
	}

	@Override
	public WorkflowContainerImpl cloneParent() throws CloneNotSupportedException {

		final WebServiceContainerImpl parentWebService = (WebServiceContainerImpl)parent;
		// Each level clones itself and then its own parent, so the recursion copies the whole
		// chain up to the first level whose parent is null.
		final WebServiceContainerImpl obj = (WebServiceContainerImpl)super.cloneParent();

		if(parentWebService != null) {
			obj.setParentDef(parentWebService.cloneParent());
		}
		return obj;
	}

	@Override
	public boolean getStaticGroupProp() {
		// Returns true only when the property map holds STATIC_HG_PERM with integer value 1; a
		// value of 0 or 2, or a missing entry, gives false. Only when there is no property map at
		// all does it fall back to backupStaticPermissionEnabled.
		final ObjectPropertyMap objProps = this.getProperties();
		if (null != objProps) {
			final Value dynProp = objProps.getProperty(ObjectPropertyName.STATIC_HG_PERM);
			if ((null != dynProp) && (1 == dynProp.getIntValue())) {
				return true;
			} else {
				return false;
			}
		}
		return this.backupStaticPermissionEnabled;
	}

	@Override
	public MetadataType getType() {
		return MetadataType.WEB_SERVICE;
	}

	// -----------------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------------

	/**
	 * The optimize method take the ReferenceList fields and creates the public fields
	 */
	public void optimize() {

		// Once the build has run, later getters return the fields as they stand, including a value
		// set through setWebServiceProperties.
		if (this.optimized) {
			return;
		}
		// Resetting first means a rerun starts from empty lists instead of appending duplicates to
		// the old ones.
		this.initialize();
		
		final ContainerImpl.ReferenceCursor cursor = new ContainerImpl.ReferenceCursor();
		while (cursor.hasNext()) {
			Reference reference = cursor.getValue();
			// The reference acted on is the one returned by next; null entries are skipped.
			reference = cursor.next();  // advance to the next Reference
			//skipping all null references
			if (reference == null)
			{
				continue;
			}
			Value value = null;

			// Operation and mapping values accumulate, while WSDL, publishing location and
			// properties keep the last non-empty value, so two WS_WSDL references holding "a" then
			// "b" leave the field as "b". Values that are null, typed NULL or empty strings are
			// ignored, and other reference types match no case and are dropped.
			switch (reference.getReferenceType()) {
				case WS_OPERATION:
					value = reference.getValue();
					if (value != null && value.getDataType() != DataType.NULL) {
						final String operationXML = value.getStringValue();
						if (operationXML.length() > 0) {
							this.operationXMLs.add(operationXML);
						}
					}


					break;


				case WS_ARXML_MAPPING:
					value = reference.getValue();
					if (value != null && value.getDataType() != DataType.NULL) {
						final String mappingXML = value.getStringValue();
						if (mappingXML.length() > 0) {
							this.mappings.add(mappingXML);
						}
					}


					break;


				case WS_WSDL:
					value = reference.getValue();
					if (value != null && value.getDataType() != DataType.NULL) {
						final String wsdlXML = value.getStringValue();
						if (wsdlXML.length() > 0) {
							this.wsdl = wsdlXML;
						}
					}


					break;


				case WS_PUBLISHING_LOC:

					value = reference.getValue();
					if (value != null && value.getDataType() != DataType.NULL) {
						final String pubLoc = value.getStringValue();
						if (pubLoc.length() > 0) {
							this.publishLocation = pubLoc;
						}
					}


					break;
				case WS_PROPERTIES:
					value = reference.getValue();
					if (value != null && value.getDataType() != DataType.NULL) {
						final String properties = value.getStringValue();
						if (properties.length() > 0) {
							this.webServiceProperties = properties;
						}
					}


					break;
			}
		}
		// Set only after the whole walk, so if the walk ends early on an exception the build runs
		// again on the next call.
		this.optimized = true;
	}

	// -----------------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------------

	/**
	 * Private method to initialize the fields before they are filled in by the optimize method
	 */
	private void initialize() {
		this.webServiceProperties = null;
		this.operationXMLs = new LinkedList<String>();
		this.xmlSchemaLocation = null;
		this.mappings = new LinkedList<String>();
		this.wsdl = null;
		this.publishLocation = null;
	}

	/**
	 * Reads the fields directly without optimize, so an instance that has not been built hashes
	 * its empty lists and null strings.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.mappings == null) ? 0 : this.mappings.hashCode());
		result = prime * result + ((this.operationXMLs == null) ? 0 : this.operationXMLs.hashCode());
		result = prime * result + ((this.publishLocation == null) ? 0 : this.publishLocation.hashCode());
		result = prime * result + ((this.webServiceProperties == null) ? 0 : this.webServiceProperties.hashCode());
		result = prime * result + ((this.wsdl == null) ? 0 : this.wsdl.hashCode());
		result = prime * result + ((this.xmlSchemaLocation == null) ? 0 : this.xmlSchemaLocation.hashCode());
		return result;
	}

	/**
	 * Compares the six fields directly without optimize, so a built instance and an unbuilt one
	 * with the same references can compare unequal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final WebServiceContainerImpl other = (WebServiceContainerImpl) obj;
		if (this.mappings == null) {
			if (other.mappings != null) {
				return false;
			}
		} else if (!this.mappings.equals(other.mappings)) {
			return false;
		}
		if (this.operationXMLs == null) {
			if (other.operationXMLs != null) {
				return false;
			}
		} else if (!this.operationXMLs.equals(other.operationXMLs)) {
			return false;
		}
		if (this.publishLocation == null) {
			if (other.publishLocation != null) {
				return false;
			}
		} else if (!this.publishLocation.equals(other.publishLocation)) {
			return false;
		}
		if (this.webServiceProperties == null) {
			if (other.webServiceProperties != null) {
				return false;
			}
		} else if (!this.webServiceProperties.equals(other.webServiceProperties)) {
			return false;
		}
		if (this.wsdl == null) {
			if (other.wsdl != null) {
				return false;
			}
		} else if (!this.wsdl.equals(other.wsdl)) {
			return false;
		}
		if (this.xmlSchemaLocation == null) {
			if (other.xmlSchemaLocation != null) {
				return false;
			}
		} else if (!this.xmlSchemaLocation.equals(other.xmlSchemaLocation)) {
			return false;
		}
		return true;
	}

}
