/*
 * Holds the common state of a metadata definition: identity fields, a lazily created diary, a
 * server-managed property map, an object property map and overlay bookkeeping. Overlay group id
 * and overlay property come from the server-managed map. When that map is cleared they fall back
 * to backup fields, and the overlay masks are backed up the same way when the object property map
 * is cleared. Per-component granular overlay types are derived from the extend and inherit masks.
 * Overlay restriction checks climb the parent chain to the root def before reading its restriction
 * and allowed-mask properties. Cloning copies dates, diary and both property maps and drops
 * overlay objects, and a per-thread set collects form ids.
 */
package com.zaldetra.arsys.domain.metadata.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionCollection;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.InheritableDef;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.util.string.StrongStringPoolInterner;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstract and Cloneable, so Object.clone in clone(Long, Long) yields a field-by-field copy of the
 * concrete subclass. getType and getSupportedGranularComponents are called here but not defined in
 * this class.
 */
public abstract class MetadataDefImpl implements MetadataDef, Cloneable,
        InheritableDef<MetadataDefImpl> {

    /**
     * Each thread gets its own empty HashSet on its first get. Ids added stay for that thread
     * until removeFormIdsToRecomputeForEnumFields clears the set.
     */
    private static ThreadLocal<Set<Integer>> FormIdTL = new ThreadLocal<Set<Integer>>() {
        @Override
        protected Set<Integer> initialValue() {
            return new HashSet<>();
        }
    };
	private static final long serialVersionUID = -7835616043257591530L;
	/**
	 * Cached result of calculateSaaSAdminOnly. It is refreshed by setProperties, setSaaSAdminOnly
	 * and every isSaaSAdminOnly call, so direct edits to objPropMap are picked up on the next
	 * read.
	 */
	private boolean saasAdminOnly = false;
	private int id;
	private String guid;
	private String name;
	private String newName;
	private String helpText;
	private Date lastUpdateTime;
	private String owner;
	private String lastChangedBy;
    /**
     * Null until getDiary creates it, setDiary sets it or mergeDiary adopts a passed list.
     */
    private DiaryListValue diaryList;
    /**
     * The constructor starts it as an empty map. setServerManagedProperties(null) can make it
     * null, after which the overlay getters answer from the backup fields.
     */
    private SMObjectPropertyMap smObjPropMap;
    /**
     * May be null. The getInt, getLong and getString ObjectPropValue helpers read it without a
     * null test, so each caller checks for null first.
     */
    protected ObjectPropertyMap objPropMap;
	/**
	 * Starts as PUBLIC and never becomes null afterwards, because setScope ignores null.
	 */
	private Scope scope;
    /**
     * Dropped whenever the id, name or overlay group id changes; nothing in this class assigns it
     * again.
     */
    protected transient MetadataDefLocator locator;
	/* Need to maintain the ID even if prop is removed */
	private int backupOverlayGroupId = 0;
	/* Need to maintain the property value even if prop is removed */
	private int backupOverlayProperty = 1;
	/**
	 * Filled only by setProperties(null) from OVERLAY_EXTEND_MASK, and read by the instance
	 * granular helper while objPropMap is null. While it stays null the static helper reports
	 * OVERWRITTEN for every component.
	 */
	private Long backupOverlayExtendMask;
	private Long backupOverlayInheritMask;
	/**
	 * Set from STATIC_HG_PERM when the object property map is cleared. It becomes true only when
	 * that property's int value is 1, and false otherwise, including when the property is absent.
	 */
	protected boolean backupStaticPermissionEnabled = false;
	/* Overlay group id of the base object this overlay was added to */
    protected transient Integer parentOverlayGroupId;
	/* Overlaid objects */
    private transient Map<Integer, MetadataInfo> overlayObjects;
	/* This maintains the pointer to object from where it is cloned */
    protected transient MetadataDefImpl parent;
    /* Holds information about which parts of the object have changed */
    protected transient ChangeableAttributeHolder changeableAttributeHolder;
    /**
     * Transient like the locator, parent, overlay and attribute holder fields, so Java
     * serialization does not write it.
     */
    private transient List<String> tags;

	/**
	 * Create an instance of <code>MetadataDefImpl</code>.
	 */
	public MetadataDefImpl() {
        smObjPropMap = new SMObjectPropertyMap();
		scope = Scope.PUBLIC;
	}
	
    @Override
    public int getId() {
        return id;
    }

	/**
	 * Changing the id also discards the cached locator.
	 */
	@Override
	public void setId(int id) {
		this.id = id;
		this.locator = null;
	}

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

	/**
	 * getDiary creates an empty diary on demand, so appending never meets a null list.
	 */
	@Override
	public void appendDiaryText(String appendedText) {
        this.getDiary().setAppendedText(appendedText);
	}

	@Override
    @JsonIgnore
	public DiaryListValue getDiary() {
        if (diaryList == null) {
            diaryList = new DiaryListValueImpl();
        }
        return diaryList;
    }

	@Override
    @JsonIgnore
    public void setDiary(DiaryListValue diary) {
        this.diaryList = diary;
    }

	/**
	 * A null or empty argument changes nothing. With no diary yet, the passed list itself is
	 * adopted, not copied. Otherwise each item the current list does not already contain is
	 * appended, so repeated merges of the same diary add no duplicates.
	 */
	@Override
    public void mergeDiary(DiaryListValue diary) {
        if (diary != null && !diary.isEmpty()) {
            if (diaryList == null) {
                diaryList = diary;
            } else {
                for (DiaryItem diaryItem : diary) {
                    if (!diaryList.contains(diaryItem)) {
                        diaryList.add(diaryItem);
                    }
                }
            }
        }
    }

    @Override
	public String getHelpText() {
		return helpText;
	}

    @Override
	public String getLastChangedBy() {
		return lastChangedBy;
	}

	@Override
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNewName() {
		return newName;
	}

	@Override
	public String getOwner() {
		return owner;
	}

	@Override
	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	/**
	 * Each string setter stores the pooled instance from StrongStringPoolInterner, so equal names
	 * and user names across many defs share one string object.
	 */
	@Override
	public void setLastChangedBy(String changedBy) {
		this.lastChangedBy = StrongStringPoolInterner.getInstance().intern(changedBy);
	}

	@Override
	public void setName(String name) {
		this.name = StrongStringPoolInterner.getInstance().intern(name);
		// Renaming also discards the cached locator.
		this.locator = null;
	}

	@Override
	public void setNewName(String newName) {
		this.newName = StrongStringPoolInterner.getInstance().intern(newName);
	}

	@Override
	public void setOwner(String owner) {
		this.owner = StrongStringPoolInterner.getInstance().intern(owner);
	}

	@Override
	public void setLastUpdateTime(Date date) {
		this.lastUpdateTime = date;
	}

    @Override
    @JsonIgnore
    public SMObjectPropertyMap getServerManagedProperties() {
        return smObjPropMap;
    }

    /**
     * @return returns the backed-up (earlier stored) overlay group id
     * <br>
     * Example: If the server managed properties are removed, the overlay group id is remembered for further use
     */
    @Override
    public int getBackupOverlayGroupId() {
        return backupOverlayGroupId;
    }

    /**
     * Clearing the map first saves its overlay group id and overlay property into the backups, so
     * getOverlayGroupId and getOverlayProperty keep answering. Replacing one map with another
     * leaves the backups untouched.
     */
    @Override
    @JsonIgnore
    public void setServerManagedProperties(SMObjectPropertyMap props) {
        if(props == null && smObjPropMap != null) {
            backupOverlayGroupId = smObjPropMap.getOverlayGroupId();
            backupOverlayProperty = smObjPropMap.getOverlayProperty();
        }
        smObjPropMap = props;
    }

    /**
     * Returns null when the server-managed map is absent; otherwise the pooled copy of the map's
     * app owner value.
     */
    @Override
    public String getAppOwnerName() {
        if (smObjPropMap != null) {
            String appOwnerName = smObjPropMap.getAppOwner();
            return StrongStringPoolInterner.getInstance().intern(appOwnerName);
        }
        return null;
    }

    /**
     * Falls back to backupOverlayGroupId, which is 0 until a server-managed map has been cleared.
     */
    @Override
    public int getOverlayGroupId() {
        if (smObjPropMap == null) {
            return backupOverlayGroupId;
        }
        return smObjPropMap.getOverlayGroupId();
    }

    /**
	 * 
	 * @param groupId - groupId of the object
	 */
	@Override
	public void setOverlayGroupId(int groupId) {
		// Requires a non-null server-managed map; after setServerManagedProperties(null) this line
		// throws NullPointerException.
		smObjPropMap.setOverlayGroupId(groupId);
		this.locator = null;
    }

    /**
     * 
     * @param groupId - groupId of the object, can be Null if property is not set
     */
    @Override
    public void setOverlayGroupId(String groupId) {
        // Null and empty strings are skipped before parsing. "12" is passed to the int overload,
        // which also drops the locator.
        if (groupId != null && !groupId.isEmpty()) {

            try {
                int overlayGroup = Integer.parseInt(groupId);
                setOverlayGroupId(overlayGroup);
            } catch (NumberFormatException e) {
                // non-numeric group ids are ignored
            }
        }
    }

    /**
     * Falls back to backupOverlayProperty, which starts at 1 before any map has been cleared.
     */
    @Override
    public int getOverlayProperty() {
        if (smObjPropMap == null) {
            return backupOverlayProperty;
        }
        return smObjPropMap.getOverlayProperty();
    }

    /**
     * 
     * @return returns {@link java.lang.String} representation of groupId
     */
    @Override
    public String getOverlayGroupIdStr() {
        // Gives the decimal text of getOverlayGroupId, such as 5 giving "5", including the backup
        // value when the server-managed map is absent.
        Integer overlayGroup = this.getOverlayGroupId();
        return overlayGroup == null ? null : Integer.toString(this.getOverlayGroupId());
    }

    /**
     * 
     * @param prop - overlay property bit to check
     * @return <code>true</code> if the bit is set in the overlay property
     */
    @Override
    public boolean isOverlayPropertySet(int prop) {
        // Both branches test the same number that getOverlayProperty would return; the bit test
        // itself is done by SMObjectPropertyMap.
        if (smObjPropMap == null) {
            return SMObjectPropertyMap.isOverlayPropertySet(backupOverlayProperty, prop);
        } else {
            return SMObjectPropertyMap.isOverlayPropertySet(getOverlayProperty(), prop);
        }
    }

    @Override
    public void setOverlayProperty(int overlayProperty) {
        // Needs a non-null server-managed map, and does not update backupOverlayProperty.
        smObjPropMap.setOverlayProperty(overlayProperty);
    }

	/**
	 * Sets bits without clearing any. With an overlay property of 2, adding 1 stores 3; adding a
	 * bit that is already set leaves the value as it was.
	 */
	@Override
	public void addOverlayProperty(int prop) {
		int existingProp = getOverlayProperty();
		setOverlayProperty(existingProp | prop);
    }

    @Override
    public Integer getParentOverlayGroupId() {
        return parentOverlayGroupId;
    }

    @Override
    public String getParentOverlayGroupIdStr() {
        Integer parentoverlayGroup = this.getParentOverlayGroupId();
        return parentoverlayGroup == null ? null : Integer.toString(this.getParentOverlayGroupId().intValue());
    }

    /**
	 * 
	 * @return the first overlay object in the pool of others. One can use this
	 *         method to get hold of a def just to have an idea about it.
	 */
    @Override
    public MetadataInfo getOverlayObject() {
		// Returns whichever entry the map's iterator yields first. With the HashMap built by
		// addOverlayObject, which entry that is remains unspecified.
		if (overlayObjects != null && !overlayObjects.isEmpty()) {
			return overlayObjects.values().iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @return the overlay group id's of child overlays. Null if there are no
	 *         overlays.
	 */
    @Override
    public Collection<Integer> getChildOverlayGroupIds() {
		// Returns the map's live key set view, not a copy.
		if (overlayObjects != null && !overlayObjects.isEmpty()) {
			return overlayObjects.keySet();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @return the overlaid objects from base def.
	 */
    @Override
    public Map<Integer, MetadataInfo> getOverlayObjects() {
		return overlayObjects;
	}

	/**
     * @param overlays Overlaid objects
	 */
    @Override
    public void setOverlayObjects(Map<Integer, MetadataInfo> overlays) {
		overlayObjects = overlays;
	}

    @Override
    public void removeOverlayObject(int overlayGroup) {
		// Removing an unknown group id leaves the map as it is. Only when the last overlay goes is
		// the map set to null and bit 1 flipped with XOR: a property of 3 becomes 2.
		if (overlayObjects != null) {
			overlayObjects.remove(Integer.valueOf(overlayGroup));
			if (overlayObjects.isEmpty()) {
				overlayObjects = null;
				/* Since there are no overlays, turn the bit for base off */
				int newOverlayProp = (getOverlayProperty() ^ 1);
				setOverlayProperty(newOverlayProp);
			}
		}
	}

	/**
	 * The first overlay creates the map and ORs bit 1 into this def's overlay property. Entries
	 * are keyed by the overlay's own group id, so a second overlay in the same group replaces the
	 * first. Each added overlay then records this def's group id as its parentOverlayGroupId.
	 */
	@Override
	public void addOverlayObject(MetadataInfo overlay) {
		if (overlayObjects == null) {
			overlayObjects = new HashMap<>();
			addOverlayProperty(1);
		}
		overlayObjects.put(overlay.getOverlayGroupId(), overlay);
		if (overlay instanceof MetadataDefImpl) {
			((MetadataDefImpl) overlay).parentOverlayGroupId = this.getOverlayGroupId();
		} else {
			((MetadataInfoImpl) overlay).parentOverlayGroupId = this.getOverlayGroupId();
        }
    }

    /**
     * Always returns a new PermissionCollection. A null permissions argument starts it empty, and
     * a null inherited collection adds nothing.
     */
    protected static <L extends PermissionLevel> Collection<PermissionItem<L>> getCompletePermissions(
        Collection<PermissionItem<L>> permissions, Collection<PermissionItem<L>> inheritedPermissions) {
        PermissionCollection<L> perm;
        if (permissions == null) {
            perm = new PermissionCollection<>();
        } else {
            perm = new PermissionCollection<>(permissions);
        }
        if (inheritedPermissions != null) {
            perm.addAll(inheritedPermissions);
        }
		return perm;
	}

	/**
	 * Writes this def's fields into another def through its setters, cloning the diary, date and
	 * server-managed map. The target's overlay objects are set to null. Only the fields listed
	 * here are copied; the object property map, scope and tags are left as they are in the target.
	 */
	protected void copy(MetadataDef other) {
		if (this.diaryList != null) {
            other.setDiary((DiaryListValue) this.diaryList.clone());
        }
		other.setHelpText(this.helpText);
		other.setId(this.id);
        other.setGuid(this.guid);
		other.setLastChangedBy(this.lastChangedBy);
		if (this.lastUpdateTime != null) {
			other.setLastUpdateTime((Date) this.lastUpdateTime.clone());
		}
		other.setName(this.name);
		other.setNewName(this.newName);
		other.setOverlayObjects(null);
		other.setOwner(this.owner);
        if (this.smObjPropMap != null) {
            other.setServerManagedProperties(this.smObjPropMap.clone());
        }
    }
	
	@Override
	public String toString() {
		// For example, name "Foo", id 7 and overlay group 0 give "Foo(7,0)".
		return String.format("%s(%d,%d)", this.name, this.id, this.getOverlayGroupId());
    }

	/**
	 * Passes no masks, so the clone is never prepared as an overlay.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
        return this.clone(null, null);
    }

    /**
     * 
     * @param extendMask - null is base overlay -- only used when inheriting from overlaid def
     * @param inheritMask - null is base overlay -- only used when inheriting from overlaid def
     * @return object clone
     * @throws CloneNotSupportedException
     */
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		boolean forOverlay = false;

        // Both masks must be non-null and the type must not be VUI; otherwise no granular overlay
        // properties are added.
        if (this.getType() != MetadataType.VUI && extendMask != null && inheritMask != null) {
            forOverlay = true;
		}

        // Object.clone copies every field by reference, including parent, locator, tags and
        // overlay objects; the steps below replace the mutable parts with copies.
        MetadataDef obj = (MetadataDef) super.clone();
        if (this.lastUpdateTime != null) {
            obj.setLastUpdateTime((Date) this.lastUpdateTime.clone());
        }
        if (this.diaryList != null) {
            obj.setDiary((DiaryListValue) this.diaryList.clone());
        }
        if (this.smObjPropMap != null) {
            obj.setServerManagedProperties(this.smObjPropMap.clone());
		}

        // Builds a fresh map holding clones of each non-null value, so edits to the clone's
        // properties do not reach this def. Null values are dropped. When preparing an overlay, a
        // map is created even if this def had none, and the granular overlay properties derived
        // from the two masks are added to it.
        if (this.objPropMap != null || forOverlay) {
            ObjectPropertyMap newProps = new ObjectPropertyMap();
            if (objPropMap != null) {
                Set<PropertyName> keys = objPropMap.keySet();
                for (PropertyName key : keys) {
                    Value propVal = objPropMap.get(key);
                    if (propVal != null) {
                        newProps.put(key, (Value) propVal.clone());
                    }
                }
            }
            
            if(forOverlay) {
                newProps.addGranularOveralyProperties(extendMask, inheritMask);
            }
            
            // Goes through setProperties, so the clone's cached SaaS-admin-only flag is recomputed
            // from the new map.
            obj.setProperties(newProps);
        }
        // Overlay objects are never carried into a clone.
        obj.setOverlayObjects(null);
        return obj;
    }
	
	/**
	 * Delegates to clone(), so a subclass override of clone() also applies here.
	 */
	public Object cloneParent() throws CloneNotSupportedException {
		return this.clone();
	}

	/**
	 * Uses exactly the fields that equals compares (help text, id, name, owner, server-managed
	 * map, scope), so equal defs hash alike.
	 */
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        
        result = prime * result + ((helpText == null) ? 0 : helpText.hashCode());
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((owner == null) ? 0 : owner.hashCode());
        result = prime * result + ((smObjPropMap == null) ? 0 : smObjPropMap.hashCode());
        result = prime * result + ((scope == null) ? 0 : scope.hashCode());
        return result;
    }

	@Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) 
        {
            return false;
        }
        // Exact class comparison, so instances of two different subclasses are never equal even
        // with matching fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        MetadataDefImpl other = (MetadataDefImpl) obj;
        if (helpText == null) {
            if (other.helpText != null) {
                return false;
            }
        } else if (!helpText.equals(other.helpText)) {
            return false;
        }
        
        if (id != other.id) {
            return false;
        }
        
        if (scope != other.scope) {
            return false;
        }
        
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        
        if (owner == null) {
            if (other.owner != null) {
                return false;
            }
        } else if (!owner.equals(other.owner)) {
            return false;
        }
        
        if (smObjPropMap == null) {
            if (other.smObjPropMap != null) {
                return false;
            }
        } else if (!smObjPropMap.equals(other.smObjPropMap)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the root def for the source def
     * 
     * @return the topmost parent def, <code>null</code> if there is no parent
     */
    @Override
    public MetadataDefImpl getRootDef() {
        // Walks parent links upward and returns the last non-null one. For a chain A to B to C
        // (A's parent B, B's parent C) it returns C; a def with no parent gets null, not itself.
        MetadataDefImpl curPointer = this.parent;
        MetadataDefImpl prevPointer = null;
        while (curPointer != null) {
            prevPointer = curPointer;
            curPointer = curPointer.getParentDef();
        }
        return prevPointer;
    }

    /**
     * Returns the parent def
     * @return MetadataDefImpl object
     */
    @Override
    public MetadataDefImpl getParentDef() {
        return this.parent;
    }

    /**
     * Sets the parent def which originally cloned this def
     * @param parent MetadataDefImpl object
     */
    @Override
    public void setParentDef(MetadataDefImpl parent) {
        this.parent = parent;
    }

    @Override
    @JsonIgnore
    public ObjectPropertyMap getProperties() {
        return objPropMap;
    }

    @Override
    @JsonIgnore
    public void setProperties(ObjectPropertyMap props) {
        // Only clearing an existing map saves the overlay masks and static permission flag into
        // the backup fields; replacing one map with another saves nothing.
        if(props == null && objPropMap != null)
        {
            // remember values if we are removing the properties
            Value val = objPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
            // A mask property whose stored value is null leaves the previous backup in place.
            if (val != null && val.getValue() != null) {
                backupOverlayInheritMask = val.getLongValue();
            }
            val = objPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            if (val != null && val.getValue() != null) {
                backupOverlayExtendMask = val.getLongValue();
            }
            Value dynProp = objPropMap.getProperty(ObjectPropertyName.STATIC_HG_PERM);
            if(dynProp != null && dynProp.getIntValue() == 1) {
                backupStaticPermissionEnabled = true;
            } else {
                backupStaticPermissionEnabled = false;
            }
        }
		objPropMap = props;
        // The cached SaaS-admin-only flag follows the new map, becoming false when it is null.
        calculateSaaSAdminOnly();
    }

	/**
	 * Missing masks mean OVERWRITTEN. A component is EXTENDED only when every bit of attributeBit
	 * is set in the extend mask, else INHERITED when every bit is in the inherit mask, else
	 * OVERWRITTEN.
	 */
	private static GranularOverlayType getGranularOverlayTypeForAttribute(
        long attributeBit, Long extendMask, Long inheritMask) {
        if (inheritMask == null || extendMask == null) {
            return GranularOverlayType.OVERWRITTEN;
        }
        
        // Extend is tested first, so a bit present in both masks counts as EXTENDED. For bit 4
        // with extend mask 5 and inherit mask 4, the result is EXTENDED.
        if ((extendMask & attributeBit) == attributeBit) {
			return GranularOverlayType.EXTENDED;
        } else if ((inheritMask & attributeBit) == attributeBit) {
			return GranularOverlayType.INHERITED;
		} else {
			return GranularOverlayType.OVERWRITTEN;
		}
    }

    /**
     * Reads this def's own masks, or the backups when its object property map is null.
     */
    private GranularOverlayType getGranularOverlayTypeForAttribute(int attributeBit) {
        // Returns NONE unless overlay property bit 2 is set.
        if (!this.isOverlayPropertySet(2)) {
            return GranularOverlayType.NONE;
        }

        if (this.objPropMap == null) {
            return getGranularOverlayTypeForAttribute(attributeBit, this.backupOverlayExtendMask,
                this.backupOverlayInheritMask);
        }

        // A mask property that is absent or holds a null value stays null here, which the static
        // helper reads as OVERWRITTEN.
        Long overlayInheritMask = null;
        Long overlayExtendMask = null;
        Value val = this.objPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        if (val != null && val.getValue() != null) {
            overlayInheritMask = val.getLongValue();
        }
        val = this.objPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (val != null && val.getValue() != null) {
            overlayExtendMask = val.getLongValue();
        }

        return getGranularOverlayTypeForAttribute(attributeBit, overlayExtendMask, overlayInheritMask);
    }

    @Override
    public GranularOverlayType getPermissionGranularOverlayType() {
        // Each no-argument getter passes a fixed component bit: 1, 2, 4, 8, 16, or 9 for event
        // names.
        return getGranularOverlayTypeForAttribute(1);
    }

    public GranularOverlayType getFormListGranularOverlayType() {
        return getGranularOverlayTypeForAttribute(2);
    }

    public GranularOverlayType getEventNamesGranularOverlayType() {
        // 9 is binary 1001, so the all-bits test reports EXTENDED only when both bit 1 and bit 8
        // are in the extend mask.
        return getGranularOverlayTypeForAttribute(9);
    }

    public GranularOverlayType getIndexGranularOverlayType() {
        return getGranularOverlayTypeForAttribute(4);
    }

    @Override
    public GranularOverlayType getOtherGranularOverlayType() {
        return getGranularOverlayTypeForAttribute(8);
    }

    @Override
    public GranularOverlayType getAssociationListGranularOverlayType() {
        return getGranularOverlayTypeForAttribute(16);
    }

	/**
	 * The variants that take masks skip the overlay-property check and the backups, and judge only
	 * the passed masks.
	 */
	public GranularOverlayType getPermissionGranularOverlayType(Long extendMask, Long inheritMask) {
        return getGranularOverlayTypeForAttribute(1L, extendMask, inheritMask);
    }

	public GranularOverlayType getFormListGranularOverlayType(Long extendMask, Long inheritMask) {
        return getGranularOverlayTypeForAttribute(2L, extendMask, inheritMask);
    }

    public GranularOverlayType getEventNamesGranularOverlayType(Long extendMask, Long inheritMask) {
        return getGranularOverlayTypeForAttribute(9L, extendMask, inheritMask);
    }

    public GranularOverlayType getIndexGranularOverlayType(Long extendMask, Long inheritMask) {
        return getGranularOverlayTypeForAttribute(4L, extendMask, inheritMask);
    }

    /**
     * Static because it uses no instance state.
     */
    public static GranularOverlayType getOtherGranularOverlayType(Long extendMask, Long inheritMask) {
        return getGranularOverlayTypeForAttribute(8L, extendMask, inheritMask);
    }

	public GranularOverlayType getAssociationListGranularOverlayType(Long extendMask, Long inheritMask) {
        return getGranularOverlayTypeForAttribute(16L, extendMask, inheritMask);
    }

    /**
     * This method will inherit the properties in the object from its overlaid/overlay object, except the overlay
     * masks and the operation and overlay restriction properties.
     * 
     * @param source
     *            from where properties should be inherited
     */
    public void inheritObjectPropertiesFromOverlaid(MetadataDef source) {
        // Starts from a copy of this def's properties, or an empty map, so this def's current map
        // is not edited in place.
        ObjectPropertyMap thisMap = this.getProperties();
        ObjectPropertyMap newMap = (thisMap != null) ? new ObjectPropertyMap(thisMap) : new ObjectPropertyMap();
        // What survives this call on the copy decides which of this def's own properties are kept.
        newMap.removeNonOverlayProperties();

        if (source.getProperties() != null) {
            Set<Map.Entry<PropertyName, Value>> props = source.getProperties().entrySet();
            for (Map.Entry<PropertyName, Value> prop : props) {

                // The source's extend and inherit masks are skipped, so this def's own masks are
                // kept. Other source values are put in as the same Value instances, not clones.
                if ((prop.getKey() != ObjectPropertyName.OVERLAY_EXTEND_MASK)
                    && (prop.getKey() != ObjectPropertyName.OVERLAY_INHERIT_MASK)) {
                    newMap.put(prop.getKey(), prop.getValue());
                }
            }
        }

        // Restriction properties are stripped after merging, so they are never taken over from the
        // source and any this def had are removed too.
        newMap.removeOperationRestrictionProperties();
        newMap.removeOverlayRestrictionProperties();

        // Going through setProperties refreshes the cached SaaS-admin-only flag.
        this.setProperties(newMap);

        // Server-managed properties are merged the same way right after the object properties.
        modifySMObjectPropertyMap(source.getServerManagedProperties());
    }

    /**
     * This method will inherit the ServerManagedObjectProps in the object from its overlaid/overlay object after removing
     * properties which doesn't belong to overlays, keeping this object's overlay group and overlay property values.
     * 
     * @param source
     */
    protected void modifySMObjectPropertyMap(SMObjectPropertyMap source) {

        // Works on a copy of this def's server-managed map, or a fresh one, and installs the
        // result with setServerManagedProperties.
        SMObjectPropertyMap thisMap = this.getServerManagedProperties();
        SMObjectPropertyMap newMap = (thisMap != null) ? new SMObjectPropertyMap(thisMap) : new SMObjectPropertyMap();
        newMap.removeNonOverlayProperties();

        if (source != null) {
            Set<Map.Entry<PropertyName, Value>> props = source.entrySet();
            for (Map.Entry<PropertyName, Value> prop : props) {

                // The overlay group and overlay property entries are taken only from this def, so
                // merging never moves it to the source's overlay group.
                if ((prop.getKey() != ObjectPropertyName.SMOPROP_OVERLAY_GROUP) && (prop.getKey() != ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY)) {
                    newMap.put(prop.getKey(), prop.getValue());
                }
            }
        }
        // The new map is never null, so the setter's backup step does not run here.
        this.setServerManagedProperties(newMap);
    }

    /**
     * @return the changeableAttributeHolder
     */
    @Override
    public ChangeableAttributeHolder getChangeableAttributeHolder() {
        return changeableAttributeHolder;
    }

    /**
     * @param attributeHolder
     *            the changeableAttributeHolder to set
     */
    @Override
    public void setChangeableAttributeHolder(ChangeableAttributeHolder attributeHolder) {
        this.changeableAttributeHolder = attributeHolder;
    }

    public static void addFormIdsToRecomputeForEnumFields(int formId) {
        // Adding an id already present leaves the set unchanged.
        FormIdTL.get().add(formId);
    }

    public static Set<Integer> getFormIdsToRecomputeForEnumFields() {
        // Returns the thread's live set, not a copy.
        return FormIdTL.get();
    }

    public static void removeFormIdsToRecomputeForEnumFields() {
        // Empties the current thread's set, which otherwise keeps its ids for later work on the
        // same thread.
        FormIdTL.get().clear();
    }
    
    /**
     * For overlaid objects, returns the name without the overlay suffix; otherwise the name itself.
     * @return the effective name
     */
    @Override
    public String getEffectiveName(){
        String nameToFetch;
        // The suffix is stripped only when the overlay property equals exactly 2. A value of 3
        // returns the name unchanged even though bit 2 is set.
        if(this.getOverlayProperty() == 2) {
            if(this.name.indexOf("__o") != -1)
            {
                // Cuts at the first "__o": "Foo__o" gives "Foo".
                nameToFetch = this.name.substring(0, this.name.indexOf("__o"));
            }
            else
            {
                nameToFetch = this.name;
            }
        } else {
            nameToFetch = this.name;
        }
        return nameToFetch;
    }
    
    /**
     * @return the saasAdminOnly
     */
    @Override
        public boolean isSaaSAdminOnly() {
        // Recomputes first, so edits made directly to the object property map are reflected.
        calculateSaaSAdminOnly();
        return saasAdminOnly;
    }
    
    private void calculateSaaSAdminOnly(){
        if (objPropMap == null) {
            saasAdminOnly = false;
        }
        else 
        {
            Value saaSAdminOnlyProp = objPropMap.getProperty(ObjectPropertyName.SAAS_ADMIN_ONLY);
            // Only an INTEGER value of exactly 1 counts; a character value "1" or an integer 2
            // gives false.
            if (saaSAdminOnlyProp != null && saaSAdminOnlyProp.getDataType() == DataType.INTEGER) {
                saasAdminOnly = 1 == saaSAdminOnlyProp.getIntValue() ? true : false;
            } else {
                saasAdminOnly = false;
            }         
        }
    }

    /**
     * @param saasAdmminOnly the saasAdminOnly to set
     */
    @Override
        public void setSaaSAdminOnly(boolean saasAdmminOnly) {
        // Setting true creates the object property map when needed and stores integer 1. Setting
        // false removes the property, and with no map does nothing before the recompute.
        if (saasAdmminOnly) {
            Value saaSAdminOnlyProp = new ValueImpl(1);
            if (objPropMap == null) {
                objPropMap = new ObjectPropertyMap();
            }
            objPropMap.setProperty(ObjectPropertyName.SAAS_ADMIN_ONLY, saaSAdminOnlyProp);
        } else if (objPropMap != null) {
            objPropMap.remove(ObjectPropertyName.SAAS_ADMIN_ONLY);
        }
        calculateSaaSAdminOnly();
    }

	/**
	 * @return the tags
	 */
	@Override
	public List<String> getTags() {
		return tags;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	@Override
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
     * This method would return if operation for def is restricted for the passed user tags.
     * @param criteria 
     * 
     * @param sessionAllowedTags
     *            Tags associated with current session
     * @param newDef
     * @return <code>true</code> if operation is restricted, <code>false</code> if operation is permitted
     */
    @Override
    public boolean isOperationRestricted(MetadataSetCriteria criteria, Set<String> sessionAllowedTags, MetadataDef newDef) {
        // Restricted only when RESTRICT_OPERATIONS reads 1; with no object property map nothing is
        // restricted. Unlike the overlay check, this reads only this def's properties, not the
        // parent's.
        if (objPropMap == null) {
            return false;
        }

        int opRestrictionProp = getIntObjectPropValue(ObjectPropertyName.RESTRICT_OPERATIONS);
		boolean isOpRestricted = (1 == opRestrictionProp);

        if (isOpRestricted) {
            // A session holding the tag named in RESTRICT_OPERATIONS_ALLOWED_TAGS skips the
            // restriction entirely.
            if (isBypassRestrictions(sessionAllowedTags, ObjectPropertyName.RESTRICT_OPERATIONS_ALLOWED_TAGS)) {
                return false;
            }
            // Without criteria the restriction stands as it is. With criteria, only the specific
            // change decides.
            if (criteria != null) {
				isOpRestricted = isSetOpRestricted(criteria, newDef);
            }
        }
        return isOpRestricted;
    }

    /**
     * 
     * @return <code>true</code> if object contains operation restriction properties, else <code>false</code>
     */
    @Override
    public boolean isOperationRestrictionPropertySet() {
        // Reports only whether RESTRICT_OPERATIONS is 1; allowed tags are not consulted.
        if (objPropMap == null) {
            return false;
        }
        int opRestrictionProp = getIntObjectPropValue(ObjectPropertyName.RESTRICT_OPERATIONS);
        return (1 == opRestrictionProp);
    }

	private boolean isSetOpRestricted(MetadataSetCriteria criteria, MetadataDef newDef) {
        // see if set is attempted on any property related to Operation restriction
        if (criteria.shouldSetPropertyList()) {
            // Each operation-restriction property is compared between this def and newDef. Adding
            // one that was absent, or a value that is not equal to the old one, is reported as
            // restricted.
            ObjectPropertyMap properties = newDef.getProperties();
            if (properties != null) {
                for (ObjectPropertyName prop : ObjectPropertyMap.OPERATION_RESTRICTION_PROPS) {
                    Value oldValue = objPropMap.get(prop);
                    Value newValue = properties.get(prop);
                    if (oldValue == null) {
                        if (newValue != null) {
							// attempting to add a restriction prop
                            return true;
                        }
                    } else
					// attempting to modify a restriction prop
                    if (!oldValue.equals(newValue)) {
						return true;
                    }
                }
            }
		}

        // see if set is attempted on granular component of the def not allowed in existing property restriction
        long allowedSectionsMask = this.getLongObjectPropValue(ObjectPropertyName.ALLOW_GRANULAR_SECTION_OPERATIONS);
		// Each changed component bit must also be in the allowed mask. With allowed 5 and changed
		// 4 the set passes; changed 2 is restricted; changed 0 always passes; a missing allowed
		// property reads 0.
		long changedMask = criteria.getChangedGranularComponents();
        // check if changedMask is a subset of allowedSectionsMask
        boolean isOpAllowed = ((allowedSectionsMask & changedMask) == changedMask);
        return !isOpAllowed;
    }

    /**
     * This method would return whether additive overlay operation is restricted on current def
     * 
     * @param extendMask overlay extend mask for overlay operation in which current def is getting overlaid
     * @param inheritMask overlay inherit mask for overlay operation in which current def is getting overlaid
     * @param criteria {@link MetadataSetCriteria} object if this is getting called from set API, <code>null</code> otherwise
     * @param sessionAllowedTags Tags associated with current session
     * @return <code>true</code> if additive overlay operation is restricted, <code>false</code> if operation is permitted
     */
    @Override
    public boolean isOverlayOperationRestricted(Long extendMask, Long inheritMask, MetadataSetCriteria criteria,
            Set<String> sessionAllowedTags) {
        Long existingExtendMask = null;
        Long existingInheritMask = null;
        // for set, take the existing masks into account
        if (criteria != null) {
            // Absent masks, or no object properties, read as 0, not null, so the unboxing in
            // isSetOverlayMasksRestricted gets numbers.
            existingExtendMask = (objPropMap == null) ? 0L : getLongObjectPropValue(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            existingInheritMask = (objPropMap == null) ? 0L : getLongObjectPropValue(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        }

        // Without criteria the existing masks stay null and only the create path can clear a
        // restriction.
        return isOverlayOperationRestricted(extendMask, inheritMask, existingExtendMask, existingInheritMask,
                criteria, sessionAllowedTags);
    }

    /**
     * @return return if metadata entity is an rx definition
     */
    @Override
    public boolean isRxDefinition() {
        // True only when the server-managed map holds a non-blank string for the rx definition
        // type.
        boolean isRxDefinition = false;
        if (this.smObjPropMap != null) {
            Value bundleId = this.smObjPropMap.get(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE);
            if (bundleId != null && StringUtils.isNotBlank(bundleId.getStringValue())) {
                isRxDefinition = true;
            }
        }
        return isRxDefinition;
    }

    private boolean isOverlayOperationRestricted(Long extendMask, Long inheritMask,
        Long existingExtendMask, Long existingInheritMask,
        MetadataSetCriteria criteria, Set<String> sessionAllowedTags) {
        // Lookup restrictions in parent
        if (parent != null) {
            // Any def with a parent hands the check to it, so the root def's restriction
            // properties decide. The existing masks still come from the def the public method was
            // called on.
            return parent.isOverlayOperationRestricted(extendMask, inheritMask, existingExtendMask, existingInheritMask,
                    criteria, sessionAllowedTags);
        }

        // This test must come before the property reads below, since those helpers dereference
        // objPropMap.
        if (objPropMap == null) {
            // no properties, hence no overlay restrictions
            return false;
        }
        // Only the value 1 restricts; an absent property reads 0.
        int overlayRestrictionProp = getIntObjectPropValue(ObjectPropertyName.RESTRICT_OVERLAYS);

        boolean isOverlayRestricted = (1 == overlayRestrictionProp);
        if (isOverlayRestricted) {
                // A matching session tag lifts the overlay restriction whatever the masks are.
                if (isBypassRestrictions(sessionAllowedTags, ObjectPropertyName.RESTRICT_OVERLAYS_ALLOWED_TAGS)) {
                    return false;
                }

            if (criteria != null) {
                isOverlayRestricted = isSetOverlayRestricted(extendMask, inheritMask, existingExtendMask,
                        existingInheritMask, criteria);
            } else if (extendMask != null && inheritMask != null) {
                // With no criteria and a missing mask, the def stays restricted.
                isOverlayRestricted = isCreateOverlayRestricted(extendMask, inheritMask);
            }
        }

        return isOverlayRestricted;
    }

    /**
     * Starts as restricted. Every extend bit must be in ALLOW_ADDITIVE_OVERLAYS; only then are the
     * overwrite bits checked against ALLOW_OVERWRITE_OVERLAYS. An empty extend mask and an empty
     * overwrite mask are always allowed.
     */
    private boolean isOverlayOperationRestricted(Long extendMask, Long inheritMask, Long overwriteMask) {

        boolean isOverlayRestricted = true;

        // check if extendmask is getting added/modified on any component
        long allowedExtendMask = getLongObjectPropValue(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
		// For example, allowed additive 3 and extend 1 pass, while extend 4 fails, so the def
		// stays restricted.
		boolean isAdditiveOverlayAllowed = ((allowedExtendMask & extendMask) == extendMask);

        // extendmask is allowed, check if overwritemask is permitted
        if (isAdditiveOverlayAllowed) {
            if (overwriteMask == null) {
                // When no overwrite mask is passed it is derived, which needs a non-null
                // inheritMask.
                overwriteMask = calculateOverwriteMask(extendMask, inheritMask);
            }
            // check if overwrite mask is getting added on allowed overwrite component
            long allowedOverwriteMask = getLongObjectPropValue(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
			// With allowed overwrite 0, any overwrite bit such as 4 keeps the operation
			// restricted.
			boolean isOverwriteOverlayAllowed = ((allowedOverwriteMask & overwriteMask) == overwriteMask);
            // check if overwrite mask is allowed
            isOverlayRestricted = (!isOverwriteOverlayAllowed);
        }

        return isOverlayRestricted;
    }

    private boolean isCreateOverlayRestricted(Long extendMask, Long inheritMask) {
        // A new overlay is judged on its full masks, with overwrite derived from them.
        return isOverlayOperationRestricted(extendMask, inheritMask, null);
    }

	private boolean isSetOverlayRestricted(Long extendMask, Long inheritMask, Long existingExtendMask, Long existingInheritMask,
            MetadataSetCriteria criteria) {

        // set on extend mask
        if (extendMask != null && inheritMask != null) {
            // When both new masks are given, the change in mask values is checked first. Otherwise
            // the existing masks stand in, so only the changed overlay components below are
            // judged.
            if (isSetOverlayMasksRestricted(existingExtendMask, existingInheritMask, extendMask, inheritMask)){
				return true;
			}
        } else {
            // setting overwrite component
            extendMask = existingExtendMask;
            inheritMask = existingInheritMask;
        }

        // Both masks must be numbers here, which holds on the set path since existing masks read 0
        // when absent.
        long overwriteMask = calculateOverwriteMask(extendMask, inheritMask);
        long changedMask = criteria.getChangedGranularOverlayComponents();
        // apply changedMask to get only the mask components corresponding to changed components only
        extendMask = extendMask & changedMask;
        // Only changed components are judged. With extend 3, overwrite 12 and changed 4, extend
        // becomes 0 and overwrite 4.
        overwriteMask &= changedMask;

        return isOverlayOperationRestricted(extendMask, null, overwriteMask);
    }

	/**
	 * Collects, for each of the five component bits whose granular type differs between old and
	 * new masks, where the bit came from and where it goes. Both sides must pass the allowed-mask
	 * checks. Leaving an extension therefore needs additive permission just as adding one does.
	 */
	private boolean isSetOverlayMasksRestricted(long oldExtendMask, long oldInheritMask, long newExtendMask,
			long newInheritMask) {
		long bitValue = 0x0001;
		long oldDeltaExtendMask = 0;
		long oldDeltaOverwriteMask = 0;
		long newDeltaExtendMask = 0;
		long newDeltaOverwriteMask = 0;

        // start from component bit 0, till we reach max value component bit
        for (int i = 0; i <= 4; i++) {
            // Example: old extend 1, inherit 0 and new extend 0, inherit 1 make bit 1 go from
            // EXTENDED to INHERITED, so oldDeltaExtendMask gets 1 and the new side records
            // nothing.
            GranularOverlayType oldGranularOverlayType = getGranularOverlayTypeForAttribute(bitValue, oldExtendMask,
                    oldInheritMask);
            GranularOverlayType newGranularOverlayType = getGranularOverlayTypeForAttribute(bitValue, newExtendMask,
                    newInheritMask);

            if (oldGranularOverlayType != newGranularOverlayType) {
                if (oldGranularOverlayType == GranularOverlayType.EXTENDED) {
                    oldDeltaExtendMask |= bitValue;
                } else if (oldGranularOverlayType == GranularOverlayType.OVERWRITTEN) {
                    oldDeltaOverwriteMask |= bitValue;
                }

                if (newGranularOverlayType == GranularOverlayType.EXTENDED) {
                    newDeltaExtendMask |= bitValue;
                } else if (newGranularOverlayType == GranularOverlayType.OVERWRITTEN) {
                    newDeltaOverwriteMask |= bitValue;
                }
            }
            bitValue <<= 1;
        }

        // Overwrite deltas are limited to components this def type supports, so unsupported bits
        // cannot cause a restriction. Extend deltas are not filtered this way.
        long supportedGranularBits = getSupportedGranularComponents();
        // apply the supportedGranularBits to oldOverwriteMask and newOverwriteMask
        // this will only save the relevant components
        oldDeltaOverwriteMask = oldDeltaOverwriteMask & supportedGranularBits;
        newDeltaOverwriteMask = newDeltaOverwriteMask & supportedGranularBits;

        return isOverlayOperationRestricted(oldDeltaExtendMask, null, oldDeltaOverwriteMask)
                || isOverlayOperationRestricted(newDeltaExtendMask, null, newDeltaOverwriteMask);
    }

    protected boolean isBypassRestrictions(Set<String> sessionAllowedTags, ObjectPropertyName allowedTagProp) {
        // Requires a non-null object property map. The allowed tag is one string compared exactly
        // against the session's tags; a missing or empty tag never bypasses.
        String allowedTag = getStringObjectPropValue(allowedTagProp);
        // check if the session has the tag that allows working on this object
        if (allowedTag != null && !allowedTag.isEmpty() && sessionAllowedTags != null) {
            if (sessionAllowedTags.contains(allowedTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A component is overwritten when its bit is in neither mask. Extend 1 and inherit 2 over bits
     * 1 to 16 give 4|8|16 = 28, then the supported-components filter is applied.
     */
    private long calculateOverwriteMask(long extendMask, long inheritMask) {
        long bitValue = 0x0001;
        // start from component bit 0, till we reach max value component bit
		long overwriteMask = 0;
        for (int i = 0; i <= 4; i++) {
            if (((inheritMask & bitValue) == 0) && ((extendMask & bitValue) == 0)) {
                overwriteMask |= bitValue;
            }

            bitValue <<= 1;
        }

        // apply the supportedGranularBits to overwriteMask
        // this will only save the relevant components
        long supportedGranularBits = getSupportedGranularComponents();
        overwriteMask = overwriteMask & supportedGranularBits;

        return overwriteMask;
    }
	
    /**
     * Requires a non-null object property map. An absent property, or one holding a null value,
     * reads as 0, so restriction flags default to off and allowed masks default to nothing
     * allowed.
     */
    protected int getIntObjectPropValue(ObjectPropertyName name) {
        Value propValue = objPropMap.get(name);
        int value = 0;
        if (propValue != null && propValue.getValue() != null) {
            value = propValue.getIntValue();
        }
        return value;
    }

        protected long getLongObjectPropValue(ObjectPropertyName name) {
        Value propValue = objPropMap.get(name);
            long value = 0;
        if (propValue != null && propValue.getValue() != null) {
            value = propValue.getLongValue();
        }
        return value;
    }

    protected String getStringObjectPropValue(ObjectPropertyName name) {
        Value propValue = objPropMap.get(name);
        String value = null;
        if (propValue != null && propValue.getValue() != null) {
            value = propValue.getStringValue();
        }
        return value;
    }    

    /** {@inheritDoc} */
    @Override
    public String getBundleScope() {
        // Only a CHAR-typed bundle scope value is returned; any other type gives null.
        SMObjectPropertyMap serverManagedProperties = getServerManagedProperties();
        if (serverManagedProperties != null) {
            Value bundleScopeValue = serverManagedProperties.get(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE);
            if (bundleScopeValue != null && bundleScopeValue.getDataType() == DataType.CHAR) {
                return bundleScopeValue.getStringValue();
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getDeveloperIdProp() {
        // Null when there is no object property map, no developer id property, or its string value
        // is null.
        String developerId = null;
        ObjectPropertyMap objProperties = this.getProperties();
        Value property = null;
        if (objProperties != null ) {
            property = objProperties.getProperty(ObjectPropertyName.DEVELOPER_ID);
        }
        if (property != null && property.getStringValue() != null) {
            developerId = property.getStringValue();
        }
        return developerId;
    }

    /** {@inheritDoc} */
    @Override
    public void setDeveloperIdProp(String developerId) {
        // Creates the map when absent and always stores the id, null included. The setProperties
        // call installs a new map and refreshes the SaaS-admin-only flag.
        ObjectPropertyMap objProperties = this.getProperties();
        if (objProperties == null) {
            objProperties = new ObjectPropertyMap();
        }
        objProperties.put(ObjectPropertyName.DEVELOPER_ID, new ValueImpl(developerId));
        this.setProperties(objProperties);
    }

    /** {@inheritDoc} */
    @Override
    public void setInternalProp(boolean internal) {
        ObjectPropertyMap objProperties = this.getProperties();
        // Clearing the flag on a missing or empty map returns early, so no empty map is created
        // just to remove a property.
        if(!internal && (objProperties == null || objProperties.isEmpty()))
        {
            return;
        }
        if (objProperties == null) {
            objProperties = new ObjectPropertyMap();
        }
        if (internal) {
            objProperties.put(ObjectPropertyName.INTERNAL_DEF, new ValueImpl(1));
        } else {
            objProperties.remove(ObjectPropertyName.INTERNAL_DEF);
        }

        this.setProperties(objProperties);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isInternal() {
        boolean internal = false;
        ObjectPropertyMap objProperties = this.getProperties();
        if (objProperties != null) {
            Value internalDefValue = objProperties.getProperty(ObjectPropertyName.INTERNAL_DEF);
            if (internalDefValue != null && internalDefValue.getDataType() == DataType.INTEGER) {
                // Only an INTEGER value of 1 counts as internal.
                internal = (1 == internalDefValue.getIntValue()) ? true : false;
            }
        }
        return internal;
    }

    @Override
    public Scope getScope() {
        return scope;
    }

    @Override
    public void setScope(Scope scope) {
        // A null scope is ignored and the previous scope kept.
        if (scope != null) {
            this.scope = scope;
        }
    }
}
