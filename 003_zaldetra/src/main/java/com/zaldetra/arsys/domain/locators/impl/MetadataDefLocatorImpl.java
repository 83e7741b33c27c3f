package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.OverlayGroupAware;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.locators.ServerLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class is an base implementation of the MetadataDefLocator to locate
 * various metadata definitions of the Remedy framework.
 * 
 * @see MetadataDefLocator
 */
public abstract class MetadataDefLocatorImpl extends AbstractLocator implements MetadataDefLocator, OverlayPropertyAware, OverlayGroupAware {

    private static final long serialVersionUID = -8406298571364307797L;
    private final String metadataDefName;
    private final int metadataDefId;
    private int overlayGroup;
    private final ServerLocator serverLocator;
    /**
     * Not part of equals, hashCode or value().
     */
    private int overlayProperty;
    /**
     * Computed from the ID, name and overlay group by the constructors and whenever the overlay group is set.
     */
    private int instanceHashCode = 1;
    /**
     * One server locator for the current server, shared by every constructor except the one taking
     * server and port.
     */
    private static final ServerLocator currentServerLocator = new ServerLocatorImpl();

    /**
     * Default constructor for metadata definitions.
     * 
     * @param metadataDefName
     *            - metadata definition name
     */
    public MetadataDefLocatorImpl(String metadataDefName) {
        this.metadataDefName = metadataDefName;
        this.overlayGroup = 0;
        this.metadataDefId = 0;
        this.serverLocator = currentServerLocator;
        computeHashCode();
    }

    /**
     * Creates locator based on the group and name of a metadata object.
     * 
     * @param metadataDefName
     *            - metadata object name
     * @param overlayGroup
     *            - overlay group
     */
    public MetadataDefLocatorImpl(String metadataDefName, int overlayGroup) {
        this.metadataDefName = metadataDefName;
        this.overlayGroup = overlayGroup;
        this.metadataDefId = 0;
        this.serverLocator = currentServerLocator;
        computeHashCode();
    }

    /**
     * Creates locator based on the group and ID of a metadata object.
     * 
     * @param objectId
     *            - object ID
     * @param overlayGroup
     *            - overlay group
     */
    public MetadataDefLocatorImpl(int objectId, int overlayGroup) {
        // An empty name marks a locator built from the ID alone.
        this.metadataDefName = "";
        this.overlayGroup = overlayGroup;
        this.metadataDefId = objectId;
        this.serverLocator = currentServerLocator;
        computeHashCode();
    }
    
    /**
     * Full constructor for metadata definitions.
     * 
     * @param objectName
     *            - metadata definition name
     * @param objectId
     *            - metadata definition id
     * @param overlayGroup
     *            - overlay group
     */
    public MetadataDefLocatorImpl(String objectName, int objectId, int overlayGroup) {
        this.metadataDefName = objectName;
        this.overlayGroup = overlayGroup;
        this.metadataDefId = objectId;
        this.serverLocator = currentServerLocator;
        computeHashCode();
    }
        
    /**
     * Alternative constructor.
     * 
     * @param objectName
     *            - metadata definition name
     * @param overlayGroup
     *            - metadata definition overlay group
     * @param server
     *            - server name
     * @param port
     *            - server port
     */
    public MetadataDefLocatorImpl(String objectName, int overlayGroup, String server, int port) {
        this.metadataDefName = objectName;
        this.metadataDefId = 0;
        this.overlayGroup = overlayGroup;
        // Equality ignores the server, so this equals a current-server locator with the same name,
        // group and ID 0.
        this.serverLocator = new ServerLocatorImpl(server, port);
        computeHashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.locators.MetadataDefLocator#getMetadataDefName()
     */
    public String getMetadataDefName() {
        return metadataDefName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.locators.MetadataDefLocator#getMetadataDefId()
     */
    public int getMetadataDefId() {
        return metadataDefId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.locators.MetadataDefLocator#getServerLocator()
     */
    public ServerLocator getServerLocator() {
        return serverLocator;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.locators.MetadataDefLocator#getOverlayGroup()
     */
    public int getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(int overlayGroup) {
        this.overlayGroup = overlayGroup;
        computeHashCode();
    }

    public int getOverlayProperty() {
        return overlayProperty;
    }

    public void setOverlayProperty(int property) {
        this.overlayProperty = property;
    }

    public String value() {
        StringBuilder sb = new StringBuilder();
        sb.append(serverLocator.value()).append("/").append(overlayGroup).append("/").append(metadataDefName);
        // E.g. group 2, name "" and ID 5 give "<server>/2/5"; with name "Foo" the result is
        // "<server>/2/Foo" and the ID is left out.
        if (metadataDefId != 0 && metadataDefName.length() == 0) {
            sb.append(metadataDefId);
        }
        return sb.toString();
    }

    private void computeHashCode() {
        final int prime = 31;
        instanceHashCode = 1;
        instanceHashCode = prime * instanceHashCode + metadataDefId;
        instanceHashCode = prime * instanceHashCode + ((metadataDefName == null) ? 0 : metadataDefName.hashCode());
        instanceHashCode = prime * instanceHashCode + overlayGroup;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return instanceHashCode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match: a form and a menu locator with the same name, ID and group are not
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MetadataDefLocatorImpl other = (MetadataDefLocatorImpl) obj;
        if (metadataDefId != other.metadataDefId) {
            return false;
        }
        if (metadataDefName == null) {
            if (other.metadataDefName != null) {
                return false;
            }
        } else if (!metadataDefName.equals(other.metadataDefName)) {
            return false;
        }
        if (overlayGroup != other.overlayGroup) {
            return false;
        }
        return true;
    }
    
    public static List<String> toNamesList(List<? extends MetadataDefLocator> locators) {
    	return toNamesList(locators, false);    	
    }
    
    /**
     * Returns null for a null list. Keeps each name once, in first-seen order. With uniqueIds, a
     * locator whose ID was already seen is skipped; locators built without an ID all carry 0, so
     * only the first of those counts.
     */
    public static List<String> toNamesList(List<? extends MetadataDefLocator> locators, boolean uniqueIds) {
    	List<String> names = null;
    	Set<Integer> defIds = new HashSet<Integer>();
    	if (locators != null) {
    		names = new ArrayList<String>(locators.size());
    		for(MetadataDefLocator locator : locators) {
    			if (uniqueIds) {
    				if (defIds.contains(locator.getMetadataDefId())) {
    					continue;
    				} else {
    					defIds.add(locator.getMetadataDefId());
    				}
    			}
    			String name = locator.getMetadataDefName();
    			if (!names.contains(name)) {
    				names.add(name);
    			}
    		}
    	}
    	return names;
    }
    
    /**
     * Keeps only the partial locators whose name and group also appear in fullLocators, then makes
     * fullLocators hold exactly those, in partial order. Both lists are changed and must be
     * modifiable, and fullLocators must be non-null. A null or empty partial list leaves
     * fullLocators untouched.
     */
    public static <M extends MetadataDefLocator> void retainAll(List<M> fullLocators, List<? extends M> partialLocators) {
    	if (partialLocators != null && !partialLocators.isEmpty()) {
	    	List<Integer> hashValues = new ArrayList<Integer>(fullLocators.size());
	    	for (M element : fullLocators) {
	    		int hash = retainAllHash(element);
	    		hashValues.add(hash);
	    	}
	    	for (Iterator<? extends M> itr = partialLocators.iterator(); itr.hasNext(); ){
	    		M element = itr.next();
	    		//Got to calculate hash code to see if we need to remove it
				int hash = retainAllHash(element);
	    		// Matching compares hash values only, not equals.
	    		if (!hashValues.contains(hash)){
	    			itr.remove();
	    		}
			}
	    	// Passing the same list as both arguments leaves it empty, because clear runs before
	    	// addAll.
	    	fullLocators.clear();
	    	fullLocators.addAll(partialLocators);
    	}
    }

    /**
     * Hash used by retainAll, built from the name and overlay group only;
     * the ID and the {@link com.zaldetra.arsys.domain.locators.ServerLocator} are ignored.
     */
    private static int retainAllHash(com.zaldetra.arsys.domain.locators.MetadataDefLocator locator) {
		String name = locator.getMetadataDefName();   		
		int overlayGroup = locator.getOverlayGroup();		
		final int prime = 31;
		int result = 1;
		// E.g. a null name and group 0 give 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + overlayGroup;
		return result;
	}
}
