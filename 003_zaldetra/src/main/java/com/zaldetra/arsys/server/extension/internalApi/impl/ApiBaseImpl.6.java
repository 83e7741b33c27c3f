package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ApiBaseImpl implements ApiBase {
    /**
     * Each static part below belongs to exactly one API method in this class, running from
     * ajc$tjp_68 for getImagesFromDef to ajc$tjp_85 for the direction overload of
     * getAllAssociationNames. A static part carries the signature the advice sees, so overloads
     * with the same name must never share one.
     */
    private static JoinPoint.StaticPart ajc$tjp_68;
    private static JoinPoint.StaticPart ajc$tjp_69;
    private static JoinPoint.StaticPart ajc$tjp_70;
    private static JoinPoint.StaticPart ajc$tjp_71;
    private static JoinPoint.StaticPart ajc$tjp_72;
    private static JoinPoint.StaticPart ajc$tjp_73;
    private static JoinPoint.StaticPart ajc$tjp_74;
    private static JoinPoint.StaticPart ajc$tjp_75;
    private static JoinPoint.StaticPart ajc$tjp_76;
    private static JoinPoint.StaticPart ajc$tjp_77;
    private static JoinPoint.StaticPart ajc$tjp_78;
    private static JoinPoint.StaticPart ajc$tjp_79;
    private static JoinPoint.StaticPart ajc$tjp_80;
    private static JoinPoint.StaticPart ajc$tjp_81;
    private static JoinPoint.StaticPart ajc$tjp_82;
    private static JoinPoint.StaticPart ajc$tjp_83;
    private static JoinPoint.StaticPart ajc$tjp_84;
    private static JoinPoint.StaticPart ajc$tjp_85;

    // Each API method below builds a join point for its arguments and runs its body
    // through the ApiEventAspect around advice.

    /**
     * Returns the images found in a definition, keyed by image name.
     */
    public Map<String, List<ImageObject>> getImagesFromDef(InternalCallContext context, byte[] defBuffer,
            List<String> filteringImageNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
        // The try covers building the join point as well as the advice call, so a Throwable from
        // either step goes to rethrow$.
        try {
            // The join point gets the arguments without this, in declared order. The int and
            // boolean values are boxed through Conversions because an Object array cannot hold
            // primitives.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_68, this, this, new Object[]{context, defBuffer,
                    filteringImageNames, Conversions.intObject(returnOption),
                    Conversions.booleanObject(ignoreOverlayAndCustomInDef)});
            // The closure array holds this first, then the same arguments in the same order as the
            // join point, then the join point last. Adding, removing or reordering a parameter
            // means changing both arrays and ApiBaseImpl$AjcClosure137 together. Every method here
            // passes the same value 69648 to linkClosureAndJoinPoint. The advice returns Object,
            // so the result is cast to a raw Map and its contents are not type-checked.
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure137(new Object[]{this, context,
                    defBuffer, filteringImageNames, Conversions.intObject(returnOption),
                    Conversions.booleanObject(ignoreOverlayAndCustomInDef), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever rethrow$ returns is thrown, so this path never falls through and the method
            // needs no return after the try. ARException and unchecked throwables alike take this
            // path.
            throw rethrow$(thrown);
        }
    }

    /**
     * Creates an association.
     */
    public void createAssociation(InternalCallContext context, Association association, String omlLabel,
            String taskName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_69, this, this,
                    new Object[]{context, association, omlLabel, taskName});
            // The advice result is dropped because this method is void. The closure array keeps
            // the same layout of this, the arguments and the join point.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure139(new Object[]{this, context, association,
                    omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Updates an association.
     */
    public void setAssociation(InternalCallContext context, Association association, AssociationSetCriteria criteria,
            String omlLabel, String taskName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_70, this, this,
                    new Object[]{context, association, criteria, omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure141(new Object[]{this, context, association,
                    criteria, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes an association.
     */
    public void deleteAssociation(InternalCallContext context, String name, DeleteOptions option, String omlLabel,
            String taskName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_71, this, this,
                    new Object[]{context, name, option, omlLabel, taskName});
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure143(new Object[]{this, context, name,
                    option, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Gets an association by name.
     */
    public Association getAssociation(InternalCallContext context, String name, AssociationGetCriteria criteria)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_72, this, this, new Object[]{context, name, criteria});
            // A null result from the advice passes through the cast unchanged and is returned as
            // is.
            return (Association) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure145(new Object[]{this,
                    context, name, criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Gets an association by locator.
     */
    public Association getAssociation(InternalCallContext context, AssociationLocator locator,
            AssociationGetCriteria criteria) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_73, this, this, new Object[]{context, locator, criteria});
            return (Association) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure147(new Object[]{this,
                    context, locator, criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName, int type, int strength,
            int changedSince) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_74, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(strength), Conversions.intObject(changedSince)});
            // Here type, strength and changedSince are all boxed as Integer. The longer overloads
            // box changedSince as Long, so advice that reads arguments by position must not assume
            // one type across overloads.
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure149(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(strength),
                    Conversions.intObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName, int type, int strength)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_75, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(strength)});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure151(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(strength), joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves association names, filtered by changedSince.
     */
    public List<String> getAssociationNames(InternalCallContext context, int changedSince) throws ARException {
        try {
            // This uses the two-argument makeJP overload instead of an Object array. The join
            // point still sees context first, then changedSince boxed as Integer, while the other
            // changedSince overloads pass a Long.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_76, this, this, context, Conversions.intObject(changedSince));
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure153(new Object[]{this, context,
                    Conversions.intObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the locators of the associations defined for a form.
     */
    public List<MetadataDefLocator> getAssociationLocators(InternalCallContext context, String formName, int type,
            int strength, ObjectPropertyMap properties, long changedSince, int cardinality) throws ARException {
        try {
            // changedSince is a long here and is boxed with longObject. The seven join point
            // arguments must match, in order, the seven values between this and the join point in
            // the closure array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_77, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(strength), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality)});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure155(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(strength), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality), joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName, int type, int enforcement,
            ObjectPropertyMap properties, long changedSince, int cardinality) throws ARException {
        try {
            // This differs from the locator variant above only in the fourth argument, which is
            // named enforcement, and in the static part it uses. The boxed values and their order
            // are otherwise the same.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_78, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(enforcement), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality)});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure157(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(enforcement), properties,
                    Conversions.longObject(changedSince), Conversions.intObject(cardinality), joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the associations with the given names.
     */
    public List<Association> getAssociations(InternalCallContext context, List<String> names, long changedSince,
            AssociationGetMultiCriteria criteria) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_79, this, this,
                    new Object[]{context, names, Conversions.longObject(changedSince), criteria});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure159(new Object[]{this, context,
                    names, Conversions.longObject(changedSince), criteria, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the associations matching the given properties.
     */
    public List<Association> getAssociations(InternalCallContext context, long changedSince,
            AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_80, this, this,
                    new Object[]{context, Conversions.longObject(changedSince), criteria, propsToSearch});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure161(new Object[]{this, context,
                    Conversions.longObject(changedSince), criteria, propsToSearch, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the associations with the given locators.
     */
    public List<Association> getAssociationsByLocators(InternalCallContext context,
            List<? extends MetadataDefLocator> associationLocators, long changedSince,
            AssociationGetMultiCriteria criteria) throws ARException {
        try {
            // associationLocators goes into both arrays as the same list reference, so a change
            // made to it through the join point arguments is also visible to the method body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_81, this, this,
                    new Object[]{context, associationLocators, Conversions.longObject(changedSince), criteria});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure163(new Object[]{this, context,
                    associationLocators, Conversions.longObject(changedSince), criteria, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves the names of the associations defined for a form in the given direction.
     */
    public List<String> getAssociationNames(InternalCallContext context, String formName,
            FormAssociationDirection formAssociationDirection) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_82, this, this,
                    new Object[]{context, formName, formAssociationDirection});
            return (List) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure165(new Object[]{this, context,
                    formName, formAssociationDirection, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves all associations defined for a form, grouped by list type.
     */
    public Map<ListType, List<String>> getAllAssociationNames(InternalCallContext context, String formName, int type,
            int enforcement, long changedSince) throws ARException {
        try {
            // changedSince is a long here but an int in the four-argument getAssociationNames
            // overload. Code that reads it from the join point has to handle both Long and
            // Integer.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_83, this, this, new Object[]{context, formName,
                    Conversions.intObject(type), Conversions.intObject(enforcement),
                    Conversions.longObject(changedSince)});
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure167(new Object[]{this, context,
                    formName, Conversions.intObject(type), Conversions.intObject(enforcement),
                    Conversions.longObject(changedSince), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves all associations defined for a form, grouped by list type.
     */
    public Map<ListType, List<String>> getAllAssociationNames(InternalCallContext context, String formName)
            throws ARException {
        try {
            // As in the changedSince overload, the two-argument makeJP form is used, with context
            // followed by formName.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_84, this, this, context, formName);
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure169(new Object[]{this, context,
                    formName, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Retrieves all associations defined for a form in the given direction, grouped by list type.
     */
    public Map<ListType, List<String>> getAllAssociationNames(InternalCallContext context, String formName,
            FormAssociationDirection formAssociationDirection) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_85, this, this,
                    new Object[]{context, formName, formAssociationDirection});
            return (Map) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure171(new Object[]{this, context,
                    formName, formAssociationDirection, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
