/*
 * Holds one boolean flag for each attribute of an update (name, content, type, description, help
 * text, owner, change diary, property list), kept in MetadataDefOpCriteria slots sized to the
 * ParameterIndex count. The shouldSet* methods read single slots. The interface getters drive
 * MetadataCriteriaHandler.applySetCriteria, which copies a field from the old definition into the
 * new one when its flag is true. Two static helpers flip every flag at once but leave the
 * property-list flag as it was.
 */
package com.zaldetra.arsys.domain.criteria;

public class ImageSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {

    private static final long serialVersionUID = 5738692932553103161L;

    public enum ParameterIndex {
        NAME(0), 
        CONTENT(1), 
        TYPE(2), 
        DESCRIPTION(3), 
        HELP_TEXT(4), 
        OWNER(5),
        CHANGE_DIARY(6),
        PROPERTY_LIST(7);

        private int index;
        
        ParameterIndex(int ordinal) {
            this.index = ordinal;
        }

        public int getIndex() {
            return this.index;
        }
    };

    private static final int TOTAL_PARAMS = ParameterIndex.values().length;
    
    /**
     * (1 << 8) - 1 = 255, one bit for each of the eight constants.
     */
    public static final ImageSetCriteria CRITERIA_SET_ALL =
            new ImageSetCriteria((1 << TOTAL_PARAMS) - 1);
    
    public ImageSetCriteria() {
        super(TOTAL_PARAMS);
    }
    
    /**
     * Lets callers name a slot by constant; it forwards that constant's index to the int-based
     * setParameter.
     */
    public void setParameter(ParameterIndex index, boolean value) {
        setParameter(index.getIndex(), value);
    }

    public ImageSetCriteria(long criteria){
        this();
        setParameters(criteria);
    }
    
    @Override
    public boolean shouldSetNewName() {
        return getParameter(ParameterIndex.NAME.index);
    }

    public boolean shouldSetContent() {
        return getParameter(ParameterIndex.CONTENT.index);
    }

    public boolean shouldSetType() {
        return getParameter(ParameterIndex.TYPE.index);
    }

    public boolean shouldSetDescription() {
        return getParameter(ParameterIndex.DESCRIPTION.index);
    }

    @Override
    public boolean shouldSetHelpText() {
        return getParameter(ParameterIndex.HELP_TEXT.index);
    }

    @Override
    public boolean shouldSetOwner() {
        return getParameter(ParameterIndex.OWNER.index);
    }
    
    @Override
    public boolean shouldSetChangeDiary() {
        return getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    @Override
    public boolean shouldSetPropertyList() {
        return getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    public static void unsetOtherAttributes(ImageSetCriteria setCriteria) {
        // The flag is read before setAllParameters(false) overwrites it. For example, NAME and
        // PROPERTY_LIST on leaves only PROPERTY_LIST on, and NAME alone leaves all flags off.
        boolean preserveProperties = setCriteria.shouldSetPropertyList();
        setCriteria.setAllParameters(false);
        if (preserveProperties) {
            setCriteria.setParameter(ParameterIndex.PROPERTY_LIST, true);
        }
    }
    
    public static void setOtherAttributes(ImageSetCriteria setCriteria) {
        // Mirror of unsetOtherAttributes: every other flag turns on while PROPERTY_LIST keeps its
        // earlier value. For example, only NAME on becomes all on except PROPERTY_LIST.
        boolean preserveProperties = setCriteria.shouldSetPropertyList();
        setCriteria.setAllParameters(true);
        if (!preserveProperties) {
            setCriteria.setParameter(ParameterIndex.PROPERTY_LIST, false);
        }
    }
}
