package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.PackingList;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedList;
import java.util.List;

/**
 * A packing list container that caches the names of its references grouped by reference type.
 */
public class PackingListImpl extends ContainerImpl implements PackingList {

	private static final long serialVersionUID = 8929078684777820965L;

	/**
	 * Application definition container ID. 0 if no app owns it.
	 */
	private int appOwner;

	/* --- reference names cached by optimize() --- */
	private List<String> filterNames;
	private List<String> activeLinkNames;
	private List<String> escalationNames;
	private List<String> activeLinkGuideNames;
	private List<String> filterGuideNames;
	private List<String> applicationNames;
	private List<String> packingListNames;
	private List<String> menuNames;
	private List<String> imageNames;
	private List<String> webserviceNames;
	private List<String> groupNames;
	private List<String> formNames;
	private List<String> associationNames;

	/**
	 * Constructor.
	 *
	 */
	public PackingListImpl() {
		super(true);
		// Fields start as empty lists, so equals() and hashCode() see empty lists until optimize()
		// fills them.
		initialize();
	}

	/**
	 * Reset the cached name lists to empty lists.
	 */
	private void initialize() {
		filterNames = new LinkedList<String>();
		activeLinkNames = new LinkedList<String>();
		escalationNames = new LinkedList<String>();
		activeLinkGuideNames = new LinkedList<String>();
		filterGuideNames = new LinkedList<String>();
		applicationNames = new LinkedList<String>();
		packingListNames = new LinkedList<String>();
		menuNames = new LinkedList<String>();
		imageNames = new LinkedList<String>();
		webserviceNames = new LinkedList<String>();
		groupNames = new LinkedList<String>();
		formNames = new LinkedList<String>();
		associationNames = new LinkedList<String>();
	}

	/**
	 * Return the type of container referenced.
	 *
	 * @return the container type.
	 */
	@Override
	public ContainerType getContainerType() {
		return ContainerType.PACKINGLIST;
	}

	/**
	 * Returns the application definition container ID that owns this packing list. Returns 0 if no application owns it.
	 *
	 * @return the application definition container ID
	 */
	@Override
	public int getAppOwner() {
		return this.appOwner;
	}
	/**
	 * Set the application definition container ID that owns this PackingList.
	 *
	 * @param containerId A container ID of the application definition that owns the PackingList entry. A value of zero specifies no app owns this PackingList entry.
	 */
	@Override
	public void setAppOwner(
	        int containerId) {
		this.appOwner = containerId;
	}

	/**
	 * Fills the caches on first call and returns the live cached list, not a copy. If optimize()
	 * runs again, initialize() swaps in new lists, and a list returned earlier is no longer
	 * updated.
	 */
	@Override
	public List<String> getFilterNames() {
		optimize();
		return filterNames;
	}

	@Override
	public List<String> getActiveLinkNames() {
		optimize();
		return activeLinkNames;
	}

	@Override
	public List<String> getEscalationNames() {
		optimize();
		return escalationNames;
	}

	@Override
	public List<String> getActiveLinkGuideNames() {
		optimize();
		return activeLinkGuideNames;
	}

	@Override
	public List<String> getFilterGuideNames() {
		optimize();
		return filterGuideNames;
	}

	@Override
	public List<String> getApplicationNames() {
		optimize();
		return applicationNames;
	}

	@Override
	public List<String> getPackingListNames() {
		optimize();
		return packingListNames;
	}

	@Override
	public List<String> getMenuNames() {
		optimize();
		return menuNames;
	}

	@Override
	public List<String> getImageNames() {
		optimize();
		return imageNames;
	}

	@Override
	public List<String> getWebserviceNames() {
		optimize();
		return webserviceNames;
	}

	@Override
	public List<String> getGroupNames() {
		optimize();
		return groupNames;
	}

	@Override
	public List<String> getFormNames() {
		optimize();
		return formNames;
	}

	/**
	 * Go through the references and cache off very common references for faster lookups
	 */
	public void optimize() {
		// The cache is built once. While the inherited flag stays set, the references are not
		// scanned again.
		if (optimized == true) {
			return;
		}
		// Clearing first keeps a rebuild from appending every name a second time.
		initialize();

		// Set after a container-name run. parseContainerNames() has already read the reference
		// that ended the run, so that reference must be handled without calling next() again.
		boolean dontAdvanceCursor = false;
		ReferenceCursor cursor = new ReferenceCursor();
		// Set once a reference left pending at the end of the list has been handled.
		boolean pendingAtEndHandled = false;

		while (cursor.hasNext() || (dontAdvanceCursor && !pendingAtEndHandled)) {
			if (!cursor.hasNext()) {
				pendingAtEndHandled = true;
			}
			Reference r = cursor.getValue();

			// Normally step to the next reference. After a container-name run, the cursor already
			// sits on the reference that ended it, which getValue() supplied above.
			if (!dontAdvanceCursor) {
				r = cursor.next();
			}
			dontAdvanceCursor = false;

            // Each kind of reference lands in its own list in cursor order. Duplicates are kept,
            // and types without a list fall to default and are dropped.
            switch (r.getReferenceType()) {
                case FORM: {
                    addNameToList(r.getValue(), formNames);
                    break;
                }

                case FILTER: {
                    addNameToList(r.getValue(), filterNames);
                    break;
                }

                case ESCALATION: {
                    addNameToList(r.getValue(), escalationNames);
                    break;
                }

                case ACTIVELINK: {
                    addNameToList(r.getValue(), activeLinkNames);
                    break;
                }

                case CHAR_MENU: {
                    addNameToList(r.getValue(), menuNames);
                    break;
                }

                case IMAGE: {
                    addNameToList(r.getValue(), imageNames);
                    break;
                }

                case ASSOCIATION: {
                    addNameToList(r.getValue(), associationNames);
                    break;
                }

                // The container name parsing stops on the first non-container reference,
                // which is then handled by the next iteration without advancing the cursor.
                case PACKINGLIST_PACK: {
                    // The PACKINGLIST_PACK reference only marks the start of a run; the names come
                    // from the CONTAINER references after it. For example, PACK, CONTAINER a,
                    // CONTAINER b, FORM x yields packing list names a and b, then form name x.
                    addNameToList(parseContainerNames(cursor), packingListNames);
                    dontAdvanceCursor = true;
                    // continue skips the reset at the end of the loop, so the flag survives into
                    // the next iteration.
                    continue;
                }

                case PACKINGLIST_WEBSERVICE: {
                    addNameToList(parseContainerNames(cursor), webserviceNames);
                    dontAdvanceCursor = true;
                    continue;
                }

                case PACKINGLIST_GUIDE: {
                    addNameToList(parseContainerNames(cursor), activeLinkGuideNames);
                    dontAdvanceCursor = true;
                    continue;
                }

                case PACKINGLIST_FILTER_GUIDE: {
                    addNameToList(parseContainerNames(cursor), filterGuideNames);
                    dontAdvanceCursor = true;
                    continue;
                }

                case PACKINGLIST_APP: {
                    addNameToList(parseContainerNames(cursor), applicationNames);
                    dontAdvanceCursor = true;
                    continue;
                }

                case GROUP_DATA: {
                    // Groups are listed by label, not by value. A reference without a label adds
                    // nothing.
                    String groupName = r.getLabel();
                    if (groupName != null) {
                        groupNames.add(groupName);
                    }
                    break;
                }

                default:
                    break;
            }

            dontAdvanceCursor = false;
		}

		optimized = true;
	}

	/**
	 * Add a name to given list and report success or failure.
	 * @param value
	 * @param namesList
	 * @return <code>true</code> if the value was added.
	 */
	private boolean addNameToList(Value value, List<String> namesList) {
		// A null value adds nothing. Otherwise the string value is added as returned, so
		// duplicates are kept.
		boolean added = false;
		if (value != null) {
			namesList.add(value.getStringValue());
			added = true;
		}
		return added;
	}

	/**
	 * Add all the values in the value list to the given list and report success or failure.
	 * @param values
	 * @param list
	 * @return <code>true</code> if any value was added.
	 */
	private boolean addNameToList(List<Value> values, List<String> list) {
		// Order follows the parsed references. An empty list adds nothing and returns false.
		for (Value value : values) {
			list.add(value.getStringValue());
		}
		return !values.isEmpty();
	}

	/**
	 * Parse the list of container names that follows the cursor. The cursor is advanced as it is parsing.
	 *
	 * @param cursor
	 * @return The name list parsed. Never <code>null</code>.
	 */
	private List<Value> parseContainerNames(ReferenceCursor cursor) {
		List<Value> ret = new LinkedList<Value>();

		// Consumes references up to and including the first one that is not CONTAINER. That one is
		// left for the caller, which reads it again through the cursor.
		while (cursor.hasNext()) {
			Reference r = cursor.next();

			if (r.getReferenceType() != ReferenceType.CONTAINER) {
				break;
			}

			Value label = r.getValue();
			// CONTAINER references with a null value are skipped, but they do not end the run.
			if (label != null) {
				ret.add(label);
			}
		}

		return ret;
	}

	/**
	 * Clone this object.
	 *
	 * @return cloned object.
	 * @throws CloneNotSupportedException If the clone failed.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Only the superclass copy is made here; no list field is copied in this method.
		return super.clone();
	}

	/**
	 * Return whether this group is static. A packing list never is.
	 *
	 * @return <code>false</code>.
	 */
	@Override
	public boolean getStaticGroupProp() {
		return false;
	}

	@Override
	public MetadataType getType() {
		return MetadataType.PACKING_LIST;
	}

	/**
	 * The cached name lists take part, so the hash, like equals(), differs before and after
	 * optimize() fills them for a packing list that has references.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((activeLinkGuideNames == null) ? 0 : activeLinkGuideNames.hashCode());
		result = prime * result + ((activeLinkNames == null) ? 0 : activeLinkNames.hashCode());
		result = prime * result + appOwner;
		result = prime * result + ((applicationNames == null) ? 0 : applicationNames.hashCode());
		result = prime * result + ((escalationNames == null) ? 0 : escalationNames.hashCode());
		result = prime * result + ((filterGuideNames == null) ? 0 : filterGuideNames.hashCode());
		result = prime * result + ((filterNames == null) ? 0 : filterNames.hashCode());
		result = prime * result + ((formNames == null) ? 0 : formNames.hashCode());
		result = prime * result + ((groupNames == null) ? 0 : groupNames.hashCode());
		result = prime * result + ((imageNames == null) ? 0 : imageNames.hashCode());
		result = prime * result + ((menuNames == null) ? 0 : menuNames.hashCode());
		result = prime * result + ((packingListNames == null) ? 0 : packingListNames.hashCode());
		result = prime * result + ((webserviceNames == null) ? 0 : webserviceNames.hashCode());
		result = prime * result + ((associationNames == null) ? 0 : associationNames.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (!super.equals(obj)) { return false; }
		// Exact class match, so a subclass instance never equals a PackingListImpl.
		if (getClass() != obj.getClass()) { return false; }
		PackingListImpl other = (PackingListImpl) obj;
		if (activeLinkGuideNames == null) {
			if (other.activeLinkGuideNames != null) { return false; }
		} else if (!activeLinkGuideNames.equals(other.activeLinkGuideNames)) { return false; }
		if (activeLinkNames == null) {
			if (other.activeLinkNames != null) { return false; }
		} else if (!activeLinkNames.equals(other.activeLinkNames)) { return false; }
		if (appOwner != other.appOwner) { return false; }
		if (applicationNames == null) {
			if (other.applicationNames != null) { return false; }
		} else if (!applicationNames.equals(other.applicationNames)) { return false; }
		if (escalationNames == null) {
			if (other.escalationNames != null) { return false; }
		} else if (!escalationNames.equals(other.escalationNames)) { return false; }
		if (filterGuideNames == null) {
			if (other.filterGuideNames != null) { return false; }
		} else if (!filterGuideNames.equals(other.filterGuideNames)) { return false; }
		if (filterNames == null) {
			if (other.filterNames != null) { return false; }
		} else if (!filterNames.equals(other.filterNames)) { return false; }
		if (formNames == null) {
			if (other.formNames != null) { return false; }
		} else if (!formNames.equals(other.formNames)) { return false; }
		if (groupNames == null) {
			if (other.groupNames != null) { return false; }
		} else if (!groupNames.equals(other.groupNames)) { return false; }
		if (imageNames == null) {
			if (other.imageNames != null) { return false; }
		} else if (!imageNames.equals(other.imageNames)) { return false; }
		if (menuNames == null) {
			if (other.menuNames != null) { return false; }
		} else if (!menuNames.equals(other.menuNames)) { return false; }
		if (packingListNames == null) {
			if (other.packingListNames != null) { return false; }
		} else if (!packingListNames.equals(other.packingListNames)) { return false; }
		if (webserviceNames == null) {
			if (other.webserviceNames != null) { return false; }
		} else if (!webserviceNames.equals(other.webserviceNames)) { return false; }
		if (associationNames == null) {
			if (other.associationNames != null) { return false; }
		} else if (!associationNames.equals(other.associationNames)) { return false; }
		return true;
	}

	@Override
	public List<String> getAssociationNames() {
		optimize();
		return associationNames;
	}

}
