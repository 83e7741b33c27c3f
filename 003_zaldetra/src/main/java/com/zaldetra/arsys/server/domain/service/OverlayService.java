/*
 * Declares creation of overlays for metadata objects, from generic definitions and forms down to
 * fields, VUIs, processes, views, web APIs, events, event statistics and localizable strings, and
 * conversion of locators between their base, overlay and custom forms. Most create methods take
 * optional major and minor versions as boxed Longs. An ObjectVersionService is supplied through a
 * setter. Two methods extend a field or form overlay to the forms that inherit from a named form.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EventStatisticsLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.WebApiLocatorImpl;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;

import java.util.List;

public interface OverlayService {

    /**
     * majorVersion and minorVersion are boxed Longs, so a caller can pass null instead of a
     * number. doGet is a boolean flag that only the three create methods for definitions, active
     * links and forms take.
     */
    void createMetadataDefOverlay(
            CallContext context,
            MetadataDefLocator locator,
            Long majorVersion,
            Long minorVersion,
            boolean doGet) throws ARException;

    void createActiveLinkOverlay(
            CallContext context,
            MetadataDefLocator locator,
            Long majorVersion,
            Long minorVersion,
            boolean doGet) throws ARException;

    void createFormOverlay(
            CallContext context,
            FormLocator locator,
            Long majorVersion,
            Long minorVersion,
            boolean doGet) throws ARException;

    /**
     * Creates overlays for a whole list of fields in one call; it has versions but no doGet flag.
     */
    void createFieldsOverlay(
            CallContext context,
            List<FieldLocator> locatorList,
            Long majorVersion,
            Long minorVersion) throws ARException;

    /**
     * Takes both a base locator and a default locator and returns a MetadataDefLocator; the
     * FieldLocator overload below has the same shape.
     */
    MetadataDefLocator convertToOverlay(
            CallContext context,
            MetadataDefLocator baseLocator,
            MetadataDefLocator defaultLocator) throws ARException;

    FieldLocator convertToOverlay(
            CallContext context,
            FieldLocator baseLocator,
            FieldLocator defaultLocator) throws ARException;

    /**
     * Java picks among the four convertToBase overloads by the compile-time type of the argument,
     * so the declared type of the variable decides which one runs; the same holds for
     * convertToCustom.
     */
    MetadataDefLocator convertToBase(
            CallContext context,
            MetadataDefLocator customLocator) throws ARException;

    FormLocator convertToBase(
            CallContext context,
            FormLocator customLocator) throws ARException;

    FieldLocator convertToBase(
            CallContext context,
            FieldLocator customLocator) throws ARException;

    VuiLocator convertToBase(
            CallContext context,
            VuiLocator customLocator) throws ARException;

    /**
     * Mirrors the convertToBase overloads in the opposite direction, from a base locator to a
     * custom one.
     */
    MetadataDefLocator convertToCustom(
            CallContext context,
            MetadataDefLocator baseLocator) throws ARException;

    FormLocator convertToCustom(
            CallContext context,
            FormLocator baseLocator) throws ARException;

    FieldLocator convertToCustom(
            CallContext context,
            FieldLocator baseLocator) throws ARException;

    VuiLocator convertToCustom(
            CallContext context,
            VuiLocator baseLocator) throws ARException;

    /**
     * Declares no ARException, so a failed check cannot surface as a checked exception.
     */
    boolean overlayExists(CallContext context, MetadataDefLocator def);

    /**
     * Setter for the ObjectVersionService collaborator; none of the other methods accepts it.
     */
    void setObjectVersionService(
            ObjectVersionService objectVersionService);

    /**
     * Takes a list of VUI locators and no version numbers.
     */
    void createVuisOverlay(
            CallContext context,
            List<VuiLocator> vuiLocators) throws ARException;

    /**
     * This and the next few create methods take concrete locator classes such as
     * ProcessLocatorImpl rather than interfaces, so only those classes can be passed.
     */
    void createProcessOverlay(
            CallContext context,
            ProcessLocatorImpl processLocator,
            Long majorVersion,
            Long minorVersion) throws ARException;

    void createViewOverlay(
            CallContext context,
            ViewLocatorImpl viewLocator,
            Long majorVersion,
            Long minorVersion) throws ARException;

    void createWebApiOverlay(
            CallContext context,
            WebApiLocatorImpl locator,
            Long majorVersion,
            Long minorVersion) throws ARException;

    void createEventStatisticsOverlay(
            CallContext context,
            EventStatisticsLocatorImpl locator,
            Long majorVersion,
            Long minorVersion) throws ARException;

    /**
     * Names the field by form name and int field id instead of a FieldLocator.
     */
    void createOverlayForFieldOnInheritorForms(
            CallContext context,
            String formName,
            int fieldId) throws ARException;

    /**
     * Works from a form name only; unlike createOverlayForFieldOnInheritorForms, no field id is
     * given.
     */
    void createOverlayOfInheritorForms(
            CallContext context,
            String formName) throws ARException;

    void createLocalizableStringOverlay(
            CallContext context, LocalizableStringLocatorImpl locator,
            Long majorVersion, Long
            minorVersion) throws ARException;

    void createEventOverlay(
            CallContext context,
            EventLocatorImpl locator,
            Long majorVersion,
            Long minorVersion) throws ARException;

    /**
     * Single-VUI form of createVuisOverlay; like it, it takes no version numbers.
     */
    void createVuiOverlay(
            CallContext context,
            VuiLocator locator) throws ARException;
    
    /**
     * Single-field form of createFieldsOverlay, with the same optional major and minor versions.
     */
    void createFieldOverlay(
            CallContext context,
            FieldLocator locator,
            Long majorVersion, 
            Long minorVersion) throws ARException;
    
}
