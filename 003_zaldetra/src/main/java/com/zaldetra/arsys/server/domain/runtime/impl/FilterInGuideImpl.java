/*
 * Wraps a Filter together with a list of guide labels and forwards calls to the wrapped filter
 * through delegate(). Field-id changes, the changeable attribute holder and tags are cut off from
 * the delegate: the getters return null, changeFieldId does nothing, and the setters only report a
 * join point to the DomainObjectSetter aspect. The static initializer builds the join point
 * descriptors that both setters need before any instance can call them.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.impl.FilterImpl;
import com.zaldetra.arsys.domain.workflow.impl.ForwardingFilterImpl;
import com.zaldetra.arsys.server.internal.aspects.DomainObjectSetter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FilterInGuideImpl extends ForwardingFilterImpl {
    @Override
    protected Filter delegate() {
        // Target of the calls that ForwardingFilterImpl forwards, including getBundleScope.
        return filter;
    }

    private static final long serialVersionUID = 7441998270634262449L;

    private final Filter      filter;

    /**
     * Stored as given rather than copied, so this object and the caller share later changes to the
     * list.
     */
    private final List<String> guideLabelList;

    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    static
    {
        // Runs once at class load, so ajc$tjp_0 and ajc$tjp_1 are set before any setter passes
        // them to Factory.makeJP.
        ajc$preClinit();
    }

    public FilterInGuideImpl(Filter filter, List<String> guideLabelList)
    {
        this.filter = filter;
        this.guideLabelList = guideLabelList;
    }

    public List<String> getGuideLabelList()
    {
        return guideLabelList;
    }

    @Override
    public void changeFieldId(FilterSetCriteria criteria, String formName, int fromId, int toId)
            throws ARException
    {
    }

    @Override
    public ChangeableAttributeHolder getChangeableAttributeHolder()
    {
        return null;
    }

    @Override
    public void setChangeableAttributeHolder(ChangeableAttributeHolder changeableAttributeHolder)
    {
        // The value is not stored; the call is only reported to the setter monitoring aspect
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, changeableAttributeHolder);
        DomainObjectSetter.aspectOf().monitorSetter(point);
    }

    @Override
    public List<String> getTags()
    {
        return null;
    }

    @Override
    public void setTags(List<String> tags)
    {
        // As with the holder setter, the tags are dropped, and getTags keeps returning null.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, tags);
        DomainObjectSetter.aspectOf().monitorSetter(point);
    }

    @Override
    public String getBundleScope()
    {
        return filter.getBundleScope();
    }

    public boolean isInherited()
    {
        // Requires the wrapped filter to be a FilterImpl. Any other Filter makes this cast throw
        // ClassCastException.
        return ((FilterImpl) filter).isInherited();
    }

    private static void ajc$preClinit()
    {
        // The descriptors record this class and each setter's signature, with modifier "1" meaning
        // public. If those setter declarations change, these strings must be changed to match.
        Factory factory = new Factory("FilterInGuideImpl.java", FilterInGuideImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setChangeableAttributeHolder",
                "com.zaldetra.arsys.server.domain.runtime.impl.FilterInGuideImpl",
                "com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder", "attributeHolder", "", "void"), 46);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setTags", "com.zaldetra.arsys.server.domain.runtime.impl.FilterInGuideImpl",
                "java.util.List", "tags", "", "void"), 56);
    }

}
