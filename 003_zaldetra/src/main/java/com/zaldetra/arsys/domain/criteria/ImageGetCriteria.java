/*
 * Flags which parts of an image object a get call should return, one per ParameterIndex constant,
 * stored by the inherited MetadataDefOpCriteria and read back by the shouldGet methods. Callers
 * build it empty, from a bit mask where bit i is the constant with index i, or flag by flag
 * through setParameter.
 */
package com.zaldetra.arsys.domain.criteria;

/**
 * Criteria used to get a particular image object
 *
 */
public class ImageGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria
{
    private   static final long serialVersionUID = 4969503327146527994L;

    /**
     * Bit positions of the get criteria parameters.
     * The numbers here should be sequential and not missed so that the
     * parameters can be applied as a bitmap.
     *
     */
    public enum ParameterIndex
    {
        /**
         * Indexes 0 to 8 follow declaration order; a new constant must take 9 so that TOTAL_PARAMS
         * and CRITERIA_GET_ALL keep covering every flag.
         */
        CHECKSUM (0),
        CONTENT (1),
        IMAGE_TYPE (2),
        DESCRIPTION (3),
        HELP_TEXT (4),
        OWNER (5),
        CHANGE_DIARY (6),
        PROPERTY_LIST (7),
        LAST_CHANGED (8);

        private int index;

        private ParameterIndex(int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return this.index;
        }
    }

    /**
     * Evaluates to 9, so CRITERIA_GET_ALL gets (1 << 9) - 1 = 511. It must precede that instance,
     * whose constructor reads it and would otherwise see 0.
     */
    private static final int                    TOTAL_PARAMS              = ParameterIndex.values().length;

    // Possible common lists
    public static final ImageGetCriteria CRITERIA_GET_ALL                = new ImageGetCriteria((1 << TOTAL_PARAMS) - 1); // All options set

    public ImageGetCriteria()
    {
        super(TOTAL_PARAMS);
    }

    /**
     * this() sizes the store first; for example, mask 3 turns on CHECKSUM and CONTENT only.
     */
    public ImageGetCriteria(long mask)
    {
        this();
        setParameters(mask);
    }

    public void setParameter(ParameterIndex index, boolean flag)
    {
        setParameter(index.getIndex(), flag);
    }

    public boolean shouldGetChecksum()
    {
        return super.getParameter(ParameterIndex.CHECKSUM.index);
    }

    public boolean shouldGetContent()
    {
        return super.getParameter(ParameterIndex.CONTENT.index);
    }

    public boolean shouldGetImageType()
    {
        return super.getParameter(ParameterIndex.IMAGE_TYPE.index);
    }

    public boolean shouldGetDescription()
    {
        return super.getParameter(ParameterIndex.DESCRIPTION.index);
    }

    @Override
    public boolean shouldGetHelpText()
    {
        return super.getParameter(ParameterIndex.HELP_TEXT.index);
    }

    @Override
    public boolean shouldGetOwner()
    {
        return super.getParameter(ParameterIndex.OWNER.index);
    }

    @Override
    public boolean shouldGetChangeDiary()
    {
        return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
    }

    @Override
    public boolean shouldGetPropertyList()
    {
        return super.getParameter(ParameterIndex.PROPERTY_LIST.index);
    }

    @Override
    public boolean shouldGetLastModifiedBy()
    {
        return super.getParameter(ParameterIndex.LAST_CHANGED.index);
    }
}
