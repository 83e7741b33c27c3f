package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/*
 * Every API method builds a join point from its arguments and hands the call to
 * ApiEventAspect.apiMethod, which runs the method body through the matching closure.
 */
public class ApiBaseImpl implements ApiBase
{
    /**
     * Each static part below belongs to exactly one API method, from 50 for changeVuiId through 67
     * for getImagesByLocators, 18 in all. Factory.makeJP reads the field each time a method is
     * called, so moving a method onto another field would make ApiEventAspect see the wrong method
     * signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_50;
    private static JoinPoint.StaticPart ajc$tjp_51;
    private static JoinPoint.StaticPart ajc$tjp_52;
    private static JoinPoint.StaticPart ajc$tjp_53;
    private static JoinPoint.StaticPart ajc$tjp_54;
    private static JoinPoint.StaticPart ajc$tjp_55;
    private static JoinPoint.StaticPart ajc$tjp_56;
    private static JoinPoint.StaticPart ajc$tjp_57;
    private static JoinPoint.StaticPart ajc$tjp_58;
    private static JoinPoint.StaticPart ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_61;
    private static JoinPoint.StaticPart ajc$tjp_62;
    private static JoinPoint.StaticPart ajc$tjp_63;
    private static JoinPoint.StaticPart ajc$tjp_64;
    private static JoinPoint.StaticPart ajc$tjp_65;
    private static JoinPoint.StaticPart ajc$tjp_66;
    private static JoinPoint.StaticPart ajc$tjp_67;

    /**
     * The int arguments are boxed for both argument arrays, and the method returns nothing, so any
     * value from apiMethod is dropped.
     */
    public void changeVuiId(final InternalCallContext context, final String formName, final int vuiId, final int newVuiId) throws ARException
    {
        try
        {
            // The join point carries only the caller's arguments, in declared order. It excludes
            // this and the join point itself, so a four-argument method uses a four-slot array.
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            // Object arrays cannot hold an int, so each int is boxed here. The closure array boxes
            // it again, which gives two separate Integer objects with the same value.
            joinPointArgs[2] = Conversions.intObject(vuiId);
            joinPointArgs[3] = Conversions.intObject(newVuiId);
            // This is passed as both the executing object and the target. The join point has to
            // exist before the closure array is filled, because it goes in the closure array's
            // last slot.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_50, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure array has two more slots than the method has parameters. Slot 0 is this,
            // the arguments follow in declared order, and the join point is last. The closure
            // reads by position, so reordering, adding or dropping an argument here without
            // matching the closure passes wrong values.
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(vuiId);
            closureArgs[4] = Conversions.intObject(newVuiId);
            closureArgs[5] = joinPoint;
            // Each method names its own closure class, which must be the one for this method's
            // body. Another method's closure would run a different body with these arguments.
            aspect.apiMethod(new ApiBaseImpl$AjcClosure101(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            // Because the call is written after throw, the compiler treats this path as ending, so
            // value-returning methods need no return statement after the catch.
            throw rethrow$(thrown);
        }
    }

    /**
     * This has the same layout as changeVuiId. The parameter spelled fieldID is still the third
     * caller argument and the fourth closure slot.
     */
    public void changeFieldId(final InternalCallContext context, final String formName, final int fieldID, final int newFieldId) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = Conversions.intObject(fieldID);
            joinPointArgs[3] = Conversions.intObject(newFieldId);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_51, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(fieldID);
            closureArgs[4] = Conversions.intObject(newFieldId);
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure103(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public List<Integer> getVuiIds(final InternalCallContext context, final String formName, final int changedSince, final ObjectPropertyMap objProp) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = Conversions.intObject(changedSince);
            joinPointArgs[3] = objProp;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_52, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = Conversions.intObject(changedSince);
            closureArgs[4] = objProp;
            closureArgs[5] = joinPoint;
            // apiMethod returns Object, so this is a raw, unchecked cast. The element type is not
            // checked here, so a mismatch only shows up later, where a caller reads an element.
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure105(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * Two arguments use the two-argument makeJP overload instead of an array. The join point still
     * lists context then menu, the same as an array would.
     */
    public void expandMenu(final InternalCallContext context, final Menu menu) throws ARException
    {
        try
        {
            // The closure array here has four slots: this, context, menu, then the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_53, this, this, context, menu);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = menu;
            closureArgs[3] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure107(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * numMatches goes into both arrays as the same reference, not a copy. Both the advice and the
     * closure see the caller's object.
     */
    public void expandQueryMenu(final InternalCallContext context, final Menu menu, final int maxEntries, final Value numMatches) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = menu;
            joinPointArgs[2] = Conversions.intObject(maxEntries);
            joinPointArgs[3] = numMatches;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_54, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = menu;
            closureArgs[3] = Conversions.intObject(maxEntries);
            closureArgs[4] = numMatches;
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure109(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * The result is a raw Map cast of whatever apiMethod returns. A null from apiMethod reaches
     * the caller unchanged.
     */
    public Map<String, List<EntryLocator>> getRelatedEntryLocators(final InternalCallContext context, final EntryLocator locator, final List<String> associationNames) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = context;
            joinPointArgs[1] = locator;
            joinPointArgs[2] = associationNames;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_55, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = locator;
            closureArgs[3] = associationNames;
            closureArgs[4] = joinPoint;
            // The cast checks only that the result is a Map. Keys and values are not checked.
            return (Map) aspect.apiMethod(new ApiBaseImpl$AjcClosure111(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public Map<String, Set<EntryLocator>> getRelatedEntriesByGUID(final InternalCallContext context, final String formName, final String guid, final AssociationsToFollow assocsToFollow) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = guid;
            joinPointArgs[3] = assocsToFollow;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_56, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = guid;
            closureArgs[4] = assocsToFollow;
            closureArgs[5] = joinPoint;
            return (Map) aspect.apiMethod(new ApiBaseImpl$AjcClosure113(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public Map<String, Set<EntryLocator>> getRelatedEntries(final InternalCallContext context, final String formName, final String entryId, final AssociationsToFollow assocsToFollow) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = entryId;
            joinPointArgs[3] = assocsToFollow;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_57, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = entryId;
            closureArgs[4] = assocsToFollow;
            closureArgs[5] = joinPoint;
            return (Map) aspect.apiMethod(new ApiBaseImpl$AjcClosure115(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public void deleteRelatedEntries(final InternalCallContext context, final String formName, final String entryId, final AssociationsToFollow associationsToFollow) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = formName;
            joinPointArgs[2] = entryId;
            joinPointArgs[3] = associationsToFollow;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_58, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = formName;
            closureArgs[3] = entryId;
            closureArgs[4] = associationsToFollow;
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure117(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * This overload and the MetadataDefLocator one below use different static parts and closures.
     * That lets the advice tell the two getImage signatures apart even though both have three
     * arguments.
     */
    public ImageObject getImage(final InternalCallContext context, final String name, final ImageGetCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = context;
            joinPointArgs[1] = name;
            joinPointArgs[2] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_59, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = name;
            closureArgs[3] = criteria;
            closureArgs[4] = joinPoint;
            return (ImageObject) aspect.apiMethod(new ApiBaseImpl$AjcClosure119(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * Only the second argument's type differs from the name-based getImage. Giving it the same
     * static part or closure would report or run the wrong overload.
     */
    public ImageObject getImage(final InternalCallContext context, final MetadataDefLocator locator, final ImageGetCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[3];
            joinPointArgs[0] = context;
            joinPointArgs[1] = locator;
            joinPointArgs[2] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_60, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[5];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = locator;
            closureArgs[3] = criteria;
            closureArgs[4] = joinPoint;
            return (ImageObject) aspect.apiMethod(new ApiBaseImpl$AjcClosure121(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public void createImage(final InternalCallContext context, final ImageObject image, final String omlLabel, final String taskName) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = image;
            joinPointArgs[2] = omlLabel;
            joinPointArgs[3] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_61, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = image;
            closureArgs[3] = omlLabel;
            closureArgs[4] = taskName;
            closureArgs[5] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure123(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * With five arguments the join point has five slots and the closure array has seven.
     * deleteOptions is boxed in both.
     */
    public void deleteImage(final InternalCallContext context, final String imageName, final int deleteOptions, final String omlLabel, final String taskName) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = imageName;
            joinPointArgs[2] = Conversions.intObject(deleteOptions);
            joinPointArgs[3] = omlLabel;
            joinPointArgs[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_62, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // Slots run this, context, imageName, deleteOptions, omlLabel, taskName, then the join
            // point in slot 6.
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = imageName;
            closureArgs[3] = Conversions.intObject(deleteOptions);
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure125(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    public void setImage(final InternalCallContext context, final ImageObject image, final ImageSetCriteria criteria, final String omlLabel, final String taskName) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = image;
            joinPointArgs[2] = criteria;
            joinPointArgs[3] = omlLabel;
            joinPointArgs[4] = taskName;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_63, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = image;
            closureArgs[3] = criteria;
            closureArgs[4] = omlLabel;
            closureArgs[5] = taskName;
            closureArgs[6] = joinPoint;
            aspect.apiMethod(new ApiBaseImpl$AjcClosure127(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * changedSince comes before formList here, unlike getVuiIds, so the boxed int goes in the
     * second join point slot and the third closure slot.
     */
    public List<String> getListImage(final InternalCallContext context, final int changedSince, final List<String> formList, final String imageType, final ObjectPropertyMap properties) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = formList;
            joinPointArgs[3] = imageType;
            joinPointArgs[4] = properties;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_64, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formList;
            closureArgs[4] = imageType;
            closureArgs[5] = properties;
            closureArgs[6] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure129(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * This has the same argument layout as getListImage. It differs only in its static part, its
     * closure and the list element type the caller expects.
     */
    public List<MetadataDefLocator> getImageLocators(final InternalCallContext context, final int changedSince, final List<String> formList, final String imageType, final ObjectPropertyMap properties) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = formList;
            joinPointArgs[3] = imageType;
            joinPointArgs[4] = properties;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_65, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formList;
            closureArgs[4] = imageType;
            closureArgs[5] = properties;
            closureArgs[6] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure131(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * changedSince is boxed into join point slot 1 and closure slot 2. The names list is passed by
     * reference.
     */
    public List<ImageObject> getImages(final InternalCallContext context, final int changedSince, final List<String> names, final ImageGetMultiCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = names;
            joinPointArgs[3] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_66, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = names;
            closureArgs[4] = criteria;
            closureArgs[5] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure133(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }

    /**
     * The wildcard list is stored as a plain Object in both arrays, so the closure gets it without
     * its generic type.
     */
    public List<ImageObject> getImagesByLocators(final InternalCallContext context, final int changedSince, final List<? extends MetadataDefLocator> locators, final ImageGetMultiCriteria criteria) throws ARException
    {
        try
        {
            Object[] joinPointArgs = new Object[4];
            joinPointArgs[0] = context;
            joinPointArgs[1] = Conversions.intObject(changedSince);
            joinPointArgs[2] = locators;
            joinPointArgs[3] = criteria;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_67, this, this, joinPointArgs);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = locators;
            closureArgs[4] = criteria;
            closureArgs[5] = joinPoint;
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure135(closureArgs).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
}
