/*
 * Trims and copies server object definitions, such as menus, images, forms, fields, workflow,
 * containers, views, documents and event objects, according to criteria objects passed with each
 * call. The get and get-multiple methods hand the object to the inherited MetadataCriteriaHandler.
 * They then set to null or empty the attributes the criteria does not request, change the object
 * in place and return it. Several of them first check the CallContext for admin or sub-admin
 * rights. If the caller lacks them, they add a warning and switch the restricted flags off in the
 * caller's criteria, so the ancestor pass, the later steps and the caller all see the reduced
 * request. The set methods copy selected attributes from a source onto a destination, and build a
 * full criteria when none or the set-all sentinel is given. Property lists follow one
 * overlay-aware copy rule, and setting a menu may return a new object of a different class.
 */
package com.zaldetra.arsys.domain.criteria.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceTypeCriteria;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.EventGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ProcessCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.ServerSideMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.impl.FieldDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FileMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FormDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.LicenseDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ServerSideMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SqlMenuImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.util.Iterator;
import java.util.List;

/**
 * A default implementation of the criteria handlers that applies get and set criteria to the specific entities.
 * Get criteria clear the fields of an object that were not requested; set criteria copy the selected fields
 * from the source object to the destination object.
 */
public class CriteriaHandlerImpl extends MetadataCriteriaHandler implements MenuCriteriaHandler, FormCriteriaHandler,
        FieldCriteriaHandler, FilterCriteriaHandler, ActiveLinkCriteriaHandler, EscalationCriteriaHandler,
        ContainerCriteriaHandler, ImageCriteriaHandler, VuiCriteriaHandler, AssociationCriteriaHandler,
        ProcessCriteriaHandler, ViewCriteriaHandler, LocalizableStringCriteriaHandler, DocumentCriteriaHandler,
        WebApiCriteriaHandler, EventCriteriaHandler, EventStatisticsCriteriaHandler {
    /**
     * @param context
     * @param menu
     * @param criteria
     * @see MenuCriteriaHandler#applyGetCriteria(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.menu.Menu, com.zaldetra.arsys.domain.criteria.MenuGetCriteria)
     */
    @Override
    public Menu applyGetCriteria(CallContext context, Menu menu, MenuGetCriteria criteria) throws ARException {
        // Returns the menu untouched when there is nothing to trim: no menu, no criteria, or a
        // criteria equal to the get-all sentinel. The sentinel test uses equals, so a separately
        // built criteria is handled by that object's equals and, if not equal, goes through the
        // clearing below even when every flag is on.
        if (menu == null || criteria == null || criteria.equals(MenuGetCriteria.CRITERIA_GET_ALL)) {
            return menu;
        }
        // Apply the get criteria on the ancestors.
        super.applyGetCriteria(context, menu, criteria);
        // The ancestor pass has already run, so the steps here only clear more. The ordinary
        // property list and the server-managed property set are tied to the one property-list flag
        // and are always cleared together.
        if (!criteria.shouldGetPropertyList()) {
            menu.setProperties(null);
            menu.setServerManagedProperties(null);
        }
        // apply this incoming criteria.

        if (!criteria.shouldGetMenuDefinition()) {
            // The instanceof tests form an else-if chain, so at most one branch runs and the first
            // matching type wins; the field, form and license data-dictionary kinds are tested
            // before the file, list, query, server-side and SQL kinds. For a SQL menu the value
            // index is reset to 0 rather than null. A menu of a type not named in the chain keeps
            // its definition even when the definition is not requested.
            if (menu instanceof FieldDataDictionaryMenu) {
                ((FieldDataDictionaryMenu) menu).setServer(null);
                ((FieldDataDictionaryMenu) menu).setForm(null);
            } else if (menu instanceof FileMenu) {
                ((FileMenu) menu).setFileName(null);
            } else if (menu instanceof FormDataDictionaryMenu) {
                ((FormDataDictionaryMenu) menu).setServer(null);
            } else if (menu instanceof LicenseDataDictionaryMenu) {
                ((LicenseDataDictionaryMenu) menu).setServer(null);
            } else if (menu instanceof ListMenu) {
                ((ListMenu) menu).setItems(null);
            } else if (menu instanceof QueryMenu) {
                ((QueryMenu) menu).setSampleForm(null);
                ((QueryMenu) menu).setSampleServer(null);
                ((QueryMenu) menu).setServer(null);
                ((QueryMenu) menu).setForm(null);
                ((QueryMenu) menu).setQualification(null);
            } else if (menu instanceof ServerSideMenu) {
                ((ServerSideMenu) menu).setServer(null);
                ((ServerSideMenu) menu).setMenuName(null);
                ((ServerSideMenu) menu).setSqlMenu(null);
            } else if (menu instanceof SqlMenu) {
                ((SqlMenu) menu).setServer(null);
                ((SqlMenu) menu).setSQLCommand(null);
                ((SqlMenu) menu).setLabelIndex(null);
                ((SqlMenu) menu).setKeywordString(null);
                ((SqlMenu) menu).setParameterString(null);
                ((SqlMenu) menu).setValueIndex(0);
            }
        }
        // Last-modified time is cleared last, after the type-specific definition parts, and
        // independently of them.
        if (!criteria.shouldGetLastModifiedTime()) {
            menu.setLastUpdateTime(null);
        }
        // The menu is modified in place and the same reference comes back, so a caller still
        // holding the argument sees the trimmed state.
        return menu;
    }

    /**
     * @param context
     * @param image
     * @param criteria
     * @see ImageCriteriaHandler#applyGetCriteria(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.image.ImageObject, com.zaldetra.arsys.domain.criteria.ImageGetCriteria)
     */
    @Override
    public ImageObject applyGetCriteria(CallContext context, ImageObject image, ImageGetCriteria criteria)
            throws ARException {
        // Same shortcut as for menus: a null image, a null criteria or the image get-all sentinel
        // returns the object without calling the ancestors or clearing anything.
        if (image == null || criteria == null || criteria.equals(ImageGetCriteria.CRITERIA_GET_ALL)) {
            return image;
        }
        // Ancestor trimming from MetadataCriteriaHandler runs before the image-specific
        // attributes, so both layers read the same criteria object.
        super.applyGetCriteria(context, image, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChecksum()) {
            image.setChecksum(null);
        }
        // Image content is tied to its own flag, separate from the checksum, so a caller can ask
        // for the checksum without receiving the content.
        if (!criteria.shouldGetContent()) {
            image.setImageContent(null);
        }
        if (!criteria.shouldGetImageType()) {
            image.setImageType(null);
        }
        if (!criteria.shouldGetDescription()) {
            image.setDescription(null);
        }
        // As with menus, the ordinary property list and the server-managed set are both dropped
        // when property lists are not requested.
        if (!criteria.shouldGetPropertyList()) {
            image.setProperties(null);
            image.setServerManagedProperties(null);
        }
        return image;
    }

    /**
     * Clears the fields of the image that are not requested by the get multiple criteria.
     *
     * @param context
     * @param image
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public ImageObject applyGetMultiCriteria(CallContext context, ImageObject image, ImageGetMultiCriteria criteria)
            throws ARException {
        // The get-multiple path mirrors the single get but reads the list-style flags of
        // ImageGetMultiCriteria, for example the image type list flag in place of the image type
        // flag, while checksum, content, description and properties keep their single-object
        // flags.
        if (image == null || criteria == null || criteria.equals(ImageGetMultiCriteria.CRITERIA_GET_ALL)) {
            return image;
        }
        // The ancestor call uses the get-multiple variant, so the inherited handler sees the multi
        // criteria type rather than a single-get criteria.
        super.applyGetMultiCriteria(context, image, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetImageTypeList()) {
            image.setImageType(null);
        }
        if (!criteria.shouldGetDescription()) {
            image.setDescription(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            image.setProperties(null);
            image.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetChecksum()) {
            image.setChecksum(null);
        }
        if (!criteria.shouldGetContent()) {
            image.setImageContent(null);
        }
        return image;
    }

    /**
     * Get-multiple trimming for a menu. It keeps the single-get order: the shortcut, the ancestor
     * pass, then the property lists, then the type-specific definition. In this variant a query
     * menu also loses its label field, and the last-modified time is not touched here.
     */
    @Override
    public Menu applyGetMultiCriteria(CallContext context, Menu menu, MenuGetMultiCriteria criteria)
            throws ARException {
        // Null menu, null criteria or the menu get-multiple get-all sentinel returns the menu
        // unchanged; the sentinel check happens before any ancestor work.
        if (menu == null || criteria == null || criteria.equals(MenuGetMultiCriteria.CRITERIA_GET_ALL)) {
            return menu;
        }
        // apply the get multiple criteria on the ancestors.
        super.applyGetMultiCriteria(context, menu, criteria);
        if (!criteria.shouldGetPropertyList()) {
            menu.setProperties(null);
            menu.setServerManagedProperties(null);
        }
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetMenuDefinition()) {
            // Same else-if chain as in the single get, so only the first matching type is cleared.
            // The query branch adds the label field to the cleared attributes, and the SQL branch
            // again resets the value index to 0.
            if (menu instanceof FieldDataDictionaryMenu) {
                ((FieldDataDictionaryMenu) menu).setServer(null);
                ((FieldDataDictionaryMenu) menu).setForm(null);
            } else if (menu instanceof FileMenu) {
                ((FileMenu) menu).setFileName(null);
            } else if (menu instanceof FormDataDictionaryMenu) {
                ((FormDataDictionaryMenu) menu).setServer(null);
            } else if (menu instanceof LicenseDataDictionaryMenu) {
                ((LicenseDataDictionaryMenu) menu).setServer(null);
            } else if (menu instanceof ListMenu) {
                ((ListMenu) menu).setItems(null);
            } else if (menu instanceof QueryMenu) {
                ((QueryMenu) menu).setSampleForm(null);
                ((QueryMenu) menu).setSampleServer(null);
                ((QueryMenu) menu).setServer(null);
                ((QueryMenu) menu).setForm(null);
                ((QueryMenu) menu).setQualification(null);
                ((QueryMenu) menu).setLabelField(null);
            } else if (menu instanceof ServerSideMenu) {
                ((ServerSideMenu) menu).setServer(null);
                ((ServerSideMenu) menu).setMenuName(null);
                ((ServerSideMenu) menu).setSqlMenu(null);
            } else if (menu instanceof SqlMenu) {
                ((SqlMenu) menu).setServer(null);
                ((SqlMenu) menu).setSQLCommand(null);
                ((SqlMenu) menu).setLabelIndex(null);
                ((SqlMenu) menu).setKeywordString(null);
                ((SqlMenu) menu).setParameterString(null);
                ((SqlMenu) menu).setValueIndex(0);
            }
        }
        // Returns the same menu object it was given, now trimmed in place.
        return menu;
    }

    /**
     * Copies the fields specified by the criteria from the source menu to the destination menu.
     *
     * @param context
     * @param src
     * @param dest
     * @param criteria
     */
    @Override
    public Menu applySetCriteria(CallContext context, Menu src, Menu dest, MenuSetCriteria criteria)
            throws ARException {
        // result starts as dest and may be replaced by a new instance further down. Every later
        // write goes to result rather than dest, so callers must use the returned menu, not the
        // reference they passed in.
        Menu result = dest;
        // If either side is null nothing is copied, and dest is returned as passed, which may
        // itself be null.
        if (src != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(MenuSetCriteria.CRITERIA_SET_ALL)) {
                // Only the local parameter is reassigned, so the caller's criteria object is not
                // changed. The fresh criteria with every parameter set makes a null criteria and
                // the set-all sentinel behave as a full copy.
                criteria = new MenuSetCriteria();
                criteria.setAllParameters();
            }
            /*
             * The typed menu definition depends on the type of the menu object. If the definition is going to be set
             * and the type differs, the object must be swapped out for an instance of the matching type.
             */
            // set menu definition if should and if either the menu type has changed or this is a sub-class instance
            // where the underlying datadictionary type has changed
            if (criteria.shouldSetMenuDefinition()
                    && (src.getMenuType() != result.getMenuType() || changedDataDictionaryType(src, result))) {
                // create a new instance matching the type of the source menu
                if (src instanceof FieldDataDictionaryMenu) {
                    // This branch runs when the definition is to be set and either the getMenuType
                    // values differ or changedDataDictionaryType reports a different
                    // data-dictionary subtype. Example: src is a FormDataDictionaryMenu and dest a
                    // FieldDataDictionaryMenu, both data-dictionary menus, so changed is true and
                    // result becomes a new FormDataDictionaryMenuImpl. The data-dictionary
                    // subtypes are tested first and the first match picks the class. A src of none
                    // of the listed types ends in ARException(2, 131) before dest.copy runs.
                    result = new FieldDataDictionaryMenuImpl();
                } else if (src instanceof FormDataDictionaryMenu) {
                    result = new FormDataDictionaryMenuImpl();
                } else if (src instanceof LicenseDataDictionaryMenu) {
                    result = new LicenseDataDictionaryMenuImpl();
                } else if (src instanceof FileMenu) {
                    result = new FileMenuImpl();
                } else if (src instanceof ListMenu) {
                    result = new ListMenuImpl();
                } else if (src instanceof QueryMenu) {
                    result = new QueryMenuImpl();
                } else if (src instanceof ServerSideMenu) {
                    result = new ServerSideMenuImpl();
                } else if (src instanceof SqlMenu) {
                    result = new SqlMenuImpl();
                } else {
                    // throw exception since the source menu type is not supported.
                    throw new ARException(2, 131);
                }
                // dest.copy receives the new instance before the ancestor and typed setters run,
                // so whatever it carries over from the old destination is already there and may
                // then be overwritten from src. The old dest object keeps its class; the caller
                // reaches the new object only through the return value.
                dest.copy(result);
            }

            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, src, result, criteria);
            // from here onwards apply this incoming criteria
            if (criteria.shouldSetPropertyList()) {
                // When the source reports overlay property 1 and the destination overlay property
                // 2, the destination inherits object properties from the source through
                // MetadataDefImpl. result must be that class here, or the cast throws
                // ClassCastException. Otherwise the property list is copied as is. Server-managed
                // properties are copied only when the source set is non-null and non-empty, so a
                // null or empty source set leaves the destination's own set in place.
                if (src.isOverlayPropertySet(1)
                        && result.isOverlayPropertySet(2)) {
                    ((MetadataDefImpl) result).inheritObjectPropertiesFromOverlaid(src);
                } else {
                    result.setProperties(src.getProperties());
                    if (src.getServerManagedProperties() != null && !src.getServerManagedProperties().isEmpty()) {
                        result.setServerManagedProperties(src.getServerManagedProperties());
                    }
                }
            }
            // The refresh code is copied on its own flag, independently of the definition and of
            // any type swap.
            if (criteria.shouldSetRefreshCode()) {
                result.setRefreshCode(src.getRefreshCode());
            }
            // Each branch below casts result to the same interface as src. After a swap this holds
            // because result was created from src's type. The chain is else-if, so one branch at
            // most copies its definition.
            if (criteria.shouldSetMenuDefinition()) {
                // ///////////////////BEGIN Definition Update///////////////
                if (src instanceof DataDictionaryMenu) {
                    // The attributes shared by every data-dictionary menu (name type, server,
                    // value format) are copied first. The nested chain then adds the fields of the
                    // field, form or license subtype.
                    DataDictionaryMenu newDDMenu = (DataDictionaryMenu) src;
                    DataDictionaryMenu oldDDMenu = (DataDictionaryMenu) result;
                    oldDDMenu.setNameType(newDDMenu.getNameType());
                    oldDDMenu.setServer(newDDMenu.getServer());
                    oldDDMenu.setValueFormat(newDDMenu.getValueFormat());

                    // A field data-dictionary menu also copies its field type and form. The form
                    // subtype copies form type and the include-hidden flag, and the license
                    // subtype copies the license type.
                    if (src instanceof FieldDataDictionaryMenu) {
                        FieldDataDictionaryMenu newMenu = (FieldDataDictionaryMenu) src;
                        FieldDataDictionaryMenu oldMenu = (FieldDataDictionaryMenu) result;
                        oldMenu.setFieldType(newMenu.getFieldType());
                        oldMenu.setForm(newMenu.getForm());
                    } else if (src instanceof FormDataDictionaryMenu) {
                        FormDataDictionaryMenu newMenu = (FormDataDictionaryMenu) src;
                        FormDataDictionaryMenu oldMenu = (FormDataDictionaryMenu) result;
                        oldMenu.setFormType(newMenu.getFormType());
                        oldMenu.setIncludeHidden(newMenu.isIncludeHidden());
                    } else if (src instanceof LicenseDataDictionaryMenu) {
                        LicenseDataDictionaryMenu newMenu = (LicenseDataDictionaryMenu) src;
                        LicenseDataDictionaryMenu oldMenu = (LicenseDataDictionaryMenu) result;
                        oldMenu.setLicenseType(newMenu.getLicenseType());
                    }
                } else if (src instanceof FileMenu) {
                    // A file menu's definition is its file name plus its location, copied
                    // together.
                    FileMenu newMenu = (FileMenu) src;
                    FileMenu oldMenu = (FileMenu) result;
                    oldMenu.setFileName(newMenu.getFileName());
                    oldMenu.setLocation(newMenu.getLocation());
                } else if (src instanceof ListMenu) {
                    // A list menu copies its item list as returned by the source getter, replacing
                    // the destination's items wholesale.
                    ListMenu newMenu = (ListMenu) src;
                    ListMenu oldMenu = (ListMenu) result;
                    oldMenu.setItems(newMenu.getItems());
                } else if (src instanceof QueryMenu) {
                    // A query menu copies its sample form and server, target server and form,
                    // qualification, label and value fields, and the sort-on-label flag in one
                    // step.
                    QueryMenu newMenu = (QueryMenu) src;
                    QueryMenu oldMenu = (QueryMenu) result;
                    oldMenu.setSampleForm(newMenu.getSampleForm());
                    oldMenu.setSampleServer(newMenu.getSampleServer());
                    oldMenu.setServer(newMenu.getServer());
                    oldMenu.setSortOnLabel(newMenu.isSortOnLabel());
                    oldMenu.setForm(newMenu.getForm());
                    oldMenu.setQualification(newMenu.getQualification());
                    oldMenu.setLabelField(newMenu.getLabelField());
                    oldMenu.setValueField(newMenu.getValueField());
                } else if (src instanceof ServerSideMenu) {
                    // A server-side menu copies its server, its SQL menu and the menu name.
                    ServerSideMenu newMenu = (ServerSideMenu) src;
                    ServerSideMenu oldMenu = (ServerSideMenu) result;
                    oldMenu.setServer(newMenu.getServer());
                    oldMenu.setSqlMenu(newMenu.getSqlMenu());
                    oldMenu.setMenuName(newMenu.getMenuName());
                } else if (src instanceof SqlMenu) {
                    // A SQL menu copies its server, SQL command, label index and value index.
                    SqlMenu newMenu = (SqlMenu) src;
                    SqlMenu oldMenu = (SqlMenu) result;
                    oldMenu.setServer(newMenu.getServer());
                    oldMenu.setSQLCommand(newMenu.getSQLCommand());
                    oldMenu.setLabelIndex(newMenu.getLabelIndex());
                    oldMenu.setValueIndex(newMenu.getValueIndex());
                }
            }

            // ///////////////////END Definition Update///////////////////
            return result;// return the possibly new object
        }
        // Reached only when src or dest is null; dest is handed back unchanged.
        return result;
    }

    /**
     * Determines if the two data dictionary menu types are changed or not
     *
     * @param menu1
     * @param menu2
     * @return true if changed, false otherwise
     */
    private boolean changedDataDictionaryType(Menu menu1, Menu menu2) {
        // Only pairs in which both menus are data-dictionary menus are compared; any other pair
        // returns false, leaving the getMenuType comparison in applySetCriteria to decide whether
        // to swap.
        boolean changed = false;
        if (menu1 instanceof DataDictionaryMenu && menu2 instanceof DataDictionaryMenu) {
            boolean bothField = menu1 instanceof FieldDataDictionaryMenu && menu2 instanceof FieldDataDictionaryMenu;
            boolean bothForm = menu1 instanceof FormDataDictionaryMenu && menu2 instanceof FormDataDictionaryMenu;
            boolean bothLicense = menu1 instanceof LicenseDataDictionaryMenu
                    && menu2 instanceof LicenseDataDictionaryMenu;
            // changed is true when both are data-dictionary menus but not of the same listed
            // subtype. Example: Field versus License makes bothField, bothForm and bothLicense all
            // false, so changed is true. Two Form menus give bothForm true and changed false. Two
            // data-dictionary menus that match none of the three subtypes also give true.
            changed = !bothField && !bothForm && !bothLicense;
        }
        return changed;
    }

    /**
     * Copies the fields specified by the criteria from the source image to the destination image.
     *
     * @param context
     * @param source
     * @param dest
     * @param criteria
     */
    @Override
    public void applySetCriteria(CallContext context, ImageObject source, ImageObject dest, ImageSetCriteria criteria)
            throws ARException {
        // Nothing happens when either image is null. Unlike the menu setter, this method returns
        // nothing, since the destination is updated in place and never replaced.
        if (source != null && dest != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(ImageSetCriteria.CRITERIA_SET_ALL)) {
                // A null criteria or the image set-all sentinel is replaced locally by a criteria
                // with every parameter set, so the caller's object stays as it was.
                criteria = new ImageSetCriteria();
                criteria.setAllParameters();
            }

            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, dest, criteria);
            // from here onwards apply this incoming criteria
            if (criteria.shouldSetContent()) {
                // Content, type and description each follow their own flag, so a caller may, for
                // example, replace only the description of an existing image.
                dest.setImageContent(source.getImageContent());
            }
            if (criteria.shouldSetType()) {
                dest.setImageType(source.getImageType());
            }
            if (criteria.shouldSetDescription()) {
                dest.setDescription(source.getDescription());
            }
            if (criteria.shouldSetPropertyList()) {
                // Same overlay-aware rule as for menus: inherit from the overlaid source when the
                // source has overlay property 1 and the destination has 2. Otherwise copy the
                // list, and copy server-managed properties only when the source set is non-empty.
                if (source.isOverlayPropertySet(1)
                        && dest.isOverlayPropertySet(2)) {
                    ((MetadataDefImpl) dest).inheritObjectPropertiesFromOverlaid(source);
                } else {
                    dest.setProperties(source.getProperties());
                    if (source.getServerManagedProperties() != null && !source.getServerManagedProperties().isEmpty()) {
                        dest.setServerManagedProperties(source.getServerManagedProperties());
                    }
                }
            }
        }
    }

    /**
     * Clears the fields of the form that are not requested by the criteria.
     * If a user without admin privileges asks for restricted information, a warning is added and those
     * parameters are turned off.
     *
     * @param context
     * @param form
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public Form applyGetCriteria(CallContext context, Form form, FormGetCriteria criteria) throws ARException {
        // There is no get-all shortcut here. Every non-null criteria, the sentinel included,
        // passes through the privilege check and the clearing below. The context must be non-null
        // whenever a group list is requested, because it is read at that point.
        if (form == null || criteria == null) {
            return form;
        }
        // If any of the three group lists is requested by a caller who is neither admin nor
        // sub-admin, message (1, 53) is added to the context. All three flags are then switched
        // off in the criteria object itself. Because this comes before the ancestor call, the
        // ancestors and the clears below already see the reduced request, and the caller's
        // criteria stays modified after return.
        if ((criteria.shouldGetGroupList() || criteria.shouldGetAdminGroupList() || criteria
                .shouldGetAssignedGroupList())
                && !context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            context.addMessage(1, 53);
            criteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
            criteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
            criteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
        }

        super.applyGetCriteria(context, form, criteria);

        // from here onward apply this derived input related criteria
        if (!criteria.shouldGetGroupList() && !criteria.shouldGetAssignedGroupList()) {
            // Permissions come from two flags: they are cleared only when neither the group list
            // nor the assigned group list is wanted. Asking for either keeps them, unless the
            // privilege step above has already switched both flags off.
            form.setPermissions(null);
        }
        if (!criteria.shouldGetAdminGroupList()) {
            form.setAdminGrpList(null);
        }
        // Entry-list fields, sort list and index list each depend on a flag of their own and are
        // cleared independently.
        if (!criteria.shouldGetEntryListFieldList()) {
            form.setEntryListFieldInfos(null);
        }
        if (!criteria.shouldGetSortList()) {
            form.setSortInfos(null);
        }
        if (!criteria.shouldGetIndexList()) {
            form.setIndexInfos(null);
        }
        if (!criteria.shouldGetHelpText()) {
            form.setHelpText(null);
        }
        // Change diary, archive and audit information, owner and last-modified data follow the
        // single-get flags.
        if (!criteria.shouldGetChangeDiary()) {
            form.setDiary(null);
        }
        if (!criteria.shouldGetArchiveInfo()) {
            form.setArchiveInfo(null);
        }
        if (!criteria.shouldGetAuditInfo()) {
            form.setAuditInfo(null);
        }
        if (!criteria.shouldGetOwner()) {
            form.setOwner(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            form.setLastChangedBy(null);
        }
        if (!criteria.shouldGetLastModifiedTime()) {
            form.setLastUpdateTime(null);
        }
        // Associations followed for archive are cleared on their own flag, separate from the
        // archive information above.
        if (!criteria.shouldGetAssociationsToFollowForArchive()) {
            form.setAssociationsToFollowForArchive(null);
        }
        // let the form adjust its definition to the criteria.
        form.modifyDef(criteria);
        // form.modifyDef runs after every attribute clear above and before returning. It receives
        // the same criteria, which may have been reduced by the privilege check, so the form can
        // adjust its own definition to it.
        return form;
    }

    /**
     * Clears the fields of the form that are not requested by the get multiple criteria.
     * If a user without admin privileges asks for restricted information, a warning is added and those
     * parameters are turned off.
     *
     * @param context
     * @param form
     * @param criteria
     * @return modified form object
     * @throws ARException
     */
    @Override
    public Form applyGetMultiCriteria(CallContext context, Form form, FormGetMultiCriteria criteria)
            throws ARException {
        // Like the single get, there is no get-all shortcut; a null form or null criteria returns
        // at once and everything else goes through the privilege check.
        if (form == null || criteria == null) {
            return form;
        }
        if ((criteria.shouldGetGroupList() || criteria.shouldGetAdminGroupList() || criteria
                .shouldGetAssignedGroupList())
                && !context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            // Only if the caller isn't allowed to see it and it was actually asked for, then warn them and turn
            // off those parameters.
            context.addMessage(1, 53);
            // The three group-list flags of the multi criteria are switched off together in the
            // caller's object, before the ancestor call reads it.
            criteria.setParameter(FormGetMultiCriteria.ParameterIndex.GROUP_LIST, false);
            criteria.setParameter(FormGetMultiCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
            criteria.setParameter(FormGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
        }

        // The ancestor get-multiple pass runs on the possibly reduced criteria before the
        // form-level clears.
        super.applyGetMultiCriteria(context, form, criteria);

        // from here onward apply this incoming criteria
        if (!criteria.shouldGetGroupList() && !criteria.shouldGetAssignedGroupList()) {
            form.setPermissions(null);
        }
        if (!criteria.shouldGetAdminGroupList()) {
            form.setAdminGrpList(null);
        }
        if (!criteria.shouldGetEntryListFieldList()) {
            form.setEntryListFieldInfos(null);
        }
        if (!criteria.shouldGetSortList()) {
            form.setSortInfos(null);
        }
        if (!criteria.shouldGetIndexList()) {
            form.setIndexInfos(null);
        }
        // This variant clears the default view and the archive-association list, attributes the
        // single get does not touch. It leaves help text, diary, owner and last-modified data to
        // the ancestors.
        if (!criteria.shouldGetDefaultView()) {
            form.setDefaultVui(null);
        }
        if (!criteria.shouldGetArchiveInfo()) {
            form.setArchiveInfo(null);
        }
        if (!criteria.shouldGetAssociationsToFollowForArchiveList()) {
            form.setAssociationsToFollowForArchive(null);
        }
        if (!criteria.shouldGetAuditInfo()) {
            form.setAuditInfo(null);
        }
        // let the form adjust its definition to the criteria.
        form.modifyDef(criteria);
        // modifyDef again runs last, on the criteria as it stands after the privilege step.
        return form;
    }

    /**
     * Copies the scope to the destination form unless both forms are custom overlays, and clears the
     * destination change diary on import.
     *
     * @param context
     * @param src
     * @param dest
     * @param criteria
     */
    @Override
    public void applySetCriteria(CallContext context, Form src, Form dest, FormSetCriteria criteria)
            throws ARException {
        // No null checks are made, so src, dest and context must be non-null, and criteria too
        // whenever the scope step completes. Scope is copied unless both forms report overlay
        // property 2. Nothing else is copied here and the inherited set handler is not called.
        if (!(src.isOverlayPropertySet(2) && dest
                .isOverlayPropertySet(2))) {
            dest.setScope(src.getScope());
        }
        // On import with the change-diary flag set, dest's own diary is emptied in place and set
        // back. dest.getDiary() must be non-null here, and the diary from src is not copied.
        if (criteria.shouldSetChangeDiary() && context.isImport()) {
            DiaryListValue diary = dest.getDiary();
            diary.clear();
            dest.setDiary(diary);
        }
    }

    /**
     * Clears the attributes of the field that are not requested by the criteria.
     *
     * @param context
     * @param field
     * @param criteria
     * @return modified field object
     * @throws ARException
     */
    @Override
    public Field applyGetCriteria(CallContext context, Field field, FieldGetCriteria criteria) throws ARException {
        // A null field or null criteria returns the field as passed. There is no get-all shortcut,
        // so any other criteria goes through the ancestors and the clears below.
        if (field == null || criteria == null) {
            return field;
        }

        // The ancestors run before the permission check, so they see the permission flags as the
        // caller set them.
        super.applyGetCriteria(context, field, criteria);

        // from here onward apply the incoming criteria
        if (!criteria.shouldGetDefaultValue()) {
            field.setDefaultValue(null);
        }

        // Three outcomes. A non-admin, non-sub-admin caller asking for permissions or the assigned
        // group list gets warning (1, 53), both flags switched off in its criteria, and
        // permissions cleared. An admin or sub-admin asking keeps the permissions. A caller asking
        // for neither has them cleared.
        if (criteria.shouldGetPermission() || criteria.shouldGetAssignedGroupList()) {
            if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
                //The caller is asking for restricted information but is not allowed. Give them a warning and
                //turn off those parameters.
                context.addMessage(1, 53);
                criteria.setParameter(FieldGetCriteria.ParameterIndex.PERMISSION, false);
                criteria.setParameter(FieldGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
                field.setPermissions(null);
            }
        } else {
            field.setPermissions(null);
        }
        // Display instances and the last-modified time are trimmed after the permission handling,
        // each on its own flag.
        if (!criteria.shouldGetDisplayInstanceList()) {
            field.setDisplayInstance(null);
        }
        if (!criteria.shouldGetLastModifiedTime()) {
            field.setLastUpdateTime(null);
        }
        return field;
    }

    /**
     * Clears the attributes of the field that are not requested by the get multiple criteria.
     * If a user without admin privileges asks for restricted information, a warning is added and those
     * parameters are turned off.
     *
     * @param context
     * @param field
     * @param criteria
     * @return modified field object
     * @throws ARException
     */
    @Override
    public Field applyGetMultiCriteria(CallContext context, Field field, FieldGetMultiCriteria criteria)
            throws ARException {
        if (field == null || criteria == null) {
            return field;
        }

        // After the ancestor pass, unrequested field mapping is cleared through a cast to
        // FieldImpl. When mapping is not requested the field must be a FieldImpl, or the cast
        // throws ClassCastException.
        super.applyGetMultiCriteria(context, field, criteria);

        // from here onward apply the incoming criteria
        if (!criteria.shouldGetFieldMapping()) {
            ((FieldImpl) field).setFieldMap(null);
        }
        // Field options, create mode and default values use the list-style flags of the multi
        // criteria, one flag each.
        if (!criteria.shouldGetFieldOptionsList()) {
            field.setFieldOption(null);
        }
        if (!criteria.shouldGetCreateModeList()) {
            field.setCreateMode(null);
        }
        if (!criteria.shouldGetDefaultValueList()) {
            field.setDefaultValue(null);
        }

        // Same three cases as the single get, read from the permissions-list flag and the
        // assigned-group flag. Both are switched off in the caller's criteria when a non-admin
        // asks for either.
        if (criteria.shouldGetPermissionList() || criteria.shouldGetAssignedGroupList()) {
            if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
                //The caller is asking for restricted information but is not allowed. Give them a warning and
                //turn off those parameters.
                context.addMessage(1, 53);
                criteria.setParameter(FieldGetMultiCriteria.ParameterIndex.PERMISSIONS_LIST, false);
                criteria.setParameter(FieldGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
                field.setPermissions(null);
            }
        } else {
            field.setPermissions(null);
        }
        // Display instances and audit options are cleared last, on their list-style flags.
        if (!criteria.shouldGetDisplayInstanceListList()) {
            field.setDisplayInstance(null);
        }
        if (!criteria.shouldGetAuditOptionsList()) {
            field.setAuditOption(null);
        }
        return field;
    }

    /**
     * Set criteria are not applied to fields.
     *
     * @param context
     * @param source
     * @param dest
     * @param criteria
     */
    @Override
    public void applySetCriteria(CallContext context, Field source, Field dest, FieldSetCriteria criteria)
            throws ARException {
    }


    /**
     * Clears the fields of the filter that are not requested by the criteria.
     *
     * @param context
     * @param filter
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public Filter applyGetCriteria(CallContext context, Filter filter, FilterGetCriteria criteria) throws ARException {
        // A null filter is returned at once. A null criteria or the get-all sentinel leaves the
        // filter as it is, because applyCriteria is then false and no clearing or ancestor call
        // happens.
        if (filter == null) {
            return filter;
        }
        boolean applyCriteria = criteria != null && !criteria.equals(FilterGetCriteria.CRITERIA_GET_ALL);
        if (applyCriteria) {

            // The ancestor pass is reached only when criteria is non-null and not the sentinel, so
            // it never receives a null criteria from here.
            super.applyGetCriteria(context, filter, criteria);

            // from here onward apply this incoming criteria
            if (!criteria.shouldGetLastModifiedBy()) {
                filter.setLastChangedBy(null);
            }
            // Both property sets share the property-list flag, as for menus and images.
            if (!criteria.shouldGetPropertyList()) {
                filter.setProperties(null);
                filter.setServerManagedProperties(null);
            }
            // The else actions and the if actions have separate flags, so one list can be returned
            // without the other.
            if (!criteria.shouldGetElseActionList()) {
                filter.setElseList(null);
            }
            if (!criteria.shouldGetActionList()) {
                filter.setActionList(null);
            }
            if (!criteria.shouldGetQuery()) {
                filter.setQualification(null);
            }
            // The error-handling filter name and the workflow connect information, which is the
            // filter's form list, are each cleared on their own flag.
            if (!criteria.shouldGetErrorFilterName()) {
                filter.setErrorHandlingFilter(null);
            }
            if (!criteria.shouldGetWorkflowConnect()) {
                filter.setFormList(null);
            }
            // Last-modified time is cleared last, inside the same applyCriteria block.
            if (!criteria.shouldGetLastModifiedTime()) {
                filter.setLastUpdateTime(null);
            }
        }
        return filter;
    }

    /**
     * Clears the fields of the filter that are not requested by the get multiple criteria.
     *
     * @param context
     * @param filter
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public Filter applyGetMultiCriteria(CallContext context, Filter filter, FilterGetMultiCriteria criteria)
            throws ARException {
        // Same null and sentinel handling as the single get: with no criteria or the get-all
        // sentinel, the filter is returned without any clearing.
        if (filter == null) {
            return filter;
        }
        //By default calls to filterGetMulti should have criteria and we do nothing if they do not.
        boolean applyCriteria = criteria != null && !criteria.equals(FilterGetMultiCriteria.CRITERIA_GET_ALL);
        if (applyCriteria) {
            // The ancestor get-multiple pass runs first, then the filter clears read the
            // list-style flags such as the query list and action list list.
            super.applyGetMultiCriteria(context, filter, criteria);
            // from here onward apply the incoming criteria
            if (!criteria.shouldGetErrorFilterNameList()) {
                filter.setErrorHandlingFilter(null);
            }
            if (!criteria.shouldGetWorkflowConnectList()) {
                filter.setFormList(null);
            }
            if (!criteria.shouldGetLastModifiedBy()) {
                filter.setLastChangedBy(null);
            }
            if (!criteria.shouldGetPropertyList()) {
                filter.setProperties(null);
                filter.setServerManagedProperties(null);
            }
            if (!criteria.shouldGetElseListList()) {
                filter.setElseList(null);
            }
            if (!criteria.shouldGetActionListList()) {
                filter.setActionList(null);
            }
            if (!criteria.shouldGetQueryList()) {
                filter.setQualification(null);
            }
        }
        return filter;
    }

    /**
     * Copies the fields specified by the criteria from the source filter to the destination filter.
     *
     * @param context
     * @param source
     * @param dest
     * @param criteria
     */
    @Override
    public void applySetCriteria(CallContext context, Filter source, Filter dest, FilterSetCriteria criteria)
            throws ARException {
        // Nothing is copied when either filter is null; the destination is updated in place.
        if (source != null && dest != null) {
            // If the criteria is null or the placeholder "Set all", then set all
            if (criteria == null || criteria.equals(FilterSetCriteria.CRITERIA_SET_ALL)) {
                // A null criteria or the filter set-all sentinel is replaced locally by a criteria
                // with every parameter set.
                criteria = new FilterSetCriteria();
                criteria.setAllParameters();
            }
            // The ancestor copy runs first with the same criteria, then the filter-specific
            // attributes follow.
            super.applySetCriteria(context, source, dest, criteria);
            // from here on use the incoming criteria
            if (criteria.shouldSetEventName()) {
                dest.setEventName(source.getEventName());
            }
            if (criteria.shouldSetEnable()) {
                dest.setEnable(source.isEnable());
            }
            // The condition reduces to: not importing, or importing with error-handler import on.
            // Examples: import false copies the error-handler name and options; import true with
            // error-handler import false skips them; both true copies them.
            if (!context.isImport() || context.isImport() && context.isErrorHandlerImport()) {
                if (criteria.shouldSetErrorFilteName()) {
                    dest.setErrorHandlingFilter(source.getErrorHandlingFilter());
                }
                if (criteria.shouldSetErrorFilteOptions()) {
                    dest.setErrorHandlingFilterEnabled(source.isErrorHandlingFilterEnabled());
                }
            }
            // The op-set flag copies the execution events.
            if (criteria.shouldSetOpSet()) {
                dest.setExecutionEvents(source.getExecutionEvents());
            }
            // Order and the workflow-connect form list are copied on their own flags.
            if (criteria.shouldSetOrder()) {
                dest.setOrder(source.getOrder());
            }
            if (criteria.shouldSetWorkflowConnect()) {
                dest.setFormList(source.getFormList());
            }
            if (criteria.shouldSetPropertyList()) {
                // Same overlay-aware property rule as the other setters, with the MetadataDefImpl
                // cast needed on the inherit branch.
                if (source.isOverlayPropertySet(1)
                        && dest.isOverlayPropertySet(2)) {
                    ((MetadataDefImpl) dest).inheritObjectPropertiesFromOverlaid(source);
                } else {
                    dest.setProperties(source.getProperties());
                    if (source.getServerManagedProperties() != null && !source.getServerManagedProperties().isEmpty()) {
                        dest.setServerManagedProperties(source.getServerManagedProperties());
                    }
                }
            }
            // Overlay restriction properties are propagated on every call with non-null filters,
            // whatever the criteria says. This happens after the property step and before the
            // action lists are attached.
            OverlayUtil.propagateOverlayRestrictionProperties(source, dest);
            // updateWorkflowDef points the source's else actions at dest before the list is
            // attached, so the actions refer to the filter they now belong to.
            if (criteria.shouldSetElseActionList()) {
                List<FilterAction> elseActions = source.getElseList();
                updateWorkflowDef(dest, elseActions);
                dest.setElseList(elseActions);
            }
            // The if actions go through the same re-parenting as the else actions before being set
            // on dest.
            if (criteria.shouldSetActionList()) {
                List<FilterAction> ifActions = source.getActionList();
                updateWorkflowDef(dest, ifActions);
                dest.setActionList(ifActions);
            }
            if (criteria.shouldSetQuery()) {
                dest.setQualification(source.getQualification());
            }
            if (criteria.shouldSetWorkflowConnect()) {
                dest.setFormList(source.getFormList());
            }
            // On import the last-update time and last-changed-by values of dest are kept.
            // Otherwise they are copied, but only when the source value is non-null, so a null
            // source value never clears dest.
            if (source.getLastUpdateTime() != null && !context.isImport()) {
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (source.getLastChangedBy() != null && !context.isImport()) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }
        }
    }

    /**
     * Points every action in the list at dest as its owning workflow definition. A null or empty
     * list is a no-op. The wildcard bound lets one helper serve filter, active link and escalation
     * action lists. The actions are changed in place, so the same objects are still in the
     * source's list if the getter returned that list.
     */
    private void updateWorkflowDef(WorkflowDef dest, List<? extends Action> actions) {
        if (actions != null && !actions.isEmpty()) {
            for (Action action : actions) {
                action.setWorkflowDef(dest);
            }
        }
    }

    /**
     * Clears the fields of the active link that are not requested by the criteria.
     * If a user without admin privileges asks for the group lists, a warning is added and the group list is
     * cleared.
     *
     * @param context
     * @param act
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public ActiveLink applyGetCriteria(CallContext context, ActiveLink act, ActiveLinkGetCriteria criteria)
            throws ARException {
        // A null active link is returned at once; applyCriteria is false for a null criteria or
        // the get-all sentinel, and then nothing is cleared.
        if (act == null) {
            return act;
        }
        boolean applyCriteria = criteria != null && !criteria.equals(ActiveLinkGetCriteria.CRITERIA_GET_ALL);
        if (applyCriteria) {
            // Here the ancestor pass runs before the group-list check, so the ancestors see the
            // group flags as the caller set them.
            super.applyGetCriteria(context, act, criteria);
            // from here onward apply criteria
            if (!criteria.shouldGetGroupList() && !criteria.shouldGetAssignedGroupList()) {
                // Three cases. If neither the group list nor the assigned group list is wanted,
                // the group list is cleared. If one is wanted by a caller without admin or
                // sub-admin rights, warning (1, 53) is added, both flags are switched off and the
                // list is cleared. An admin or sub-admin asking keeps it.
                act.setGroupList(null);
            } else if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
                context.addMessage(1, 53);
                criteria.setParameter(ActiveLinkGetCriteria.ParameterIndex.GROUP_LIST, false);
                criteria.setParameter(ActiveLinkGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
                act.setGroupList(null);
            }
            if (!criteria.shouldGetLastModifiedBy()) {
                act.setLastChangedBy(null);
            }
            // For active links this flag clears only the server-managed properties; the ordinary
            // property list is left as it is.
            if (!criteria.shouldGetPropertyList()) {
                act.setServerManagedProperties(null);
            }
            // Else and if action lists, the qualification, the error-handler name, the
            // last-modified time and the form list are each trimmed on their own flag.
            if (!criteria.shouldGetElseActionList()) {
                act.setElseList(null);
            }
            if (!criteria.shouldGetActionList()) {
                act.setActionList(null);
            }
            if (!criteria.shouldGetQuery()) {
                act.setQualification(null);
            }
            if (!criteria.shouldGetErrorHandlerNameList()) {
                act.setErrorActlinkName(null);
            }
            if (!criteria.shouldGetLastModifiedTime()) {
                act.setLastUpdateTime(null);
            }
            if (!criteria.shouldGetWorkflowConnectList()) {
                act.setFormList(null);
            }
        }
        return act;
    }

    /**
     * Clears the fields of the active link that are not requested by the get multiple criteria.
     * If a user without admin privileges asks for the group lists, a warning is added and the group list is
     * cleared.
     *
     * @param context
     * @param act
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public ActiveLink applyGetMultiCriteria(CallContext context, ActiveLink act, ActiveLinkGetMultiCriteria criteria)
            throws ARException {
        // Same null and sentinel handling as the single active-link get.
        if (act == null) {
            return act;
        }
        boolean applyCriteria = criteria != null && !criteria.equals(ActiveLinkGetMultiCriteria.CRITERIA_GET_ALL);
        if (applyCriteria) {
            // The ancestor get-multiple pass runs before the group-list check, as in the single
            // get.
            super.applyGetMultiCriteria(context, act, criteria);
            // Same three-way group-list rule, read from the group list list flag and the
            // assigned-group flag of the multi criteria.
            if (!criteria.shouldGetGroupListList() && !criteria.shouldGetAssignedGroupList()) {
                act.setGroupList(null);
            } else if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
                context.addMessage(1, 53);
                criteria.setParameter(ActiveLinkGetMultiCriteria.ParameterIndex.GROUP_LIST_LIST, false);
                criteria.setParameter(ActiveLinkGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
                act.setGroupList(null);
            }
            // from here onward apply criteria
            if (!criteria.shouldGetWorkflowConnectList()) {
                act.setFormList(null);
            }
            if (!criteria.shouldGetLastModifiedBy()) {
                act.setLastChangedBy(null);
            }
            // As in the single get, only the server-managed properties are cleared here.
            if (!criteria.shouldGetPropertyList()) {
                act.setServerManagedProperties(null);
            }
            if (!criteria.shouldGetElseListList()) {
                act.setElseList(null);
            }
            if (!criteria.shouldGetActionListList()) {
                act.setActionList(null);
            }
            if (!criteria.shouldGetQueryList()) {
                act.setQualification(null);
            }
            if (!criteria.shouldGetErrorHandlerNameList()) {
                act.setErrorActlinkName(null);
            }
        }
        return act;
    }

    /**
     * Copies the fields specified by the criteria from the source active link to the destination active link.
     *
     * @param context
     * @param source
     * @param dest
     * @param criteria
     */
    @Override
    public void applySetCriteria(CallContext context, ActiveLink source, ActiveLink dest, ActiveLinkSetCriteria criteria)
            throws ARException {
        // Nothing is copied if either active link is null; dest is updated in place.
        if (source != null && dest != null) {
            // If the criteria is null or the placeholder "Set all", then set all
            if (criteria == null || criteria.equals(ActiveLinkSetCriteria.CRITERIA_SET_ALL)) {
                // A null criteria or the active-link set-all sentinel is replaced locally by a
                // full criteria.
                criteria = new ActiveLinkSetCriteria();
                criteria.setAllParameters();
            }
            super.applySetCriteria(context, source, dest, criteria);
            // from here on use the incoming criteria
            if (criteria.shouldSetControlField()) {
                dest.setControlField(source.getControlField());
            }
            if (criteria.shouldSetEnable()) {
                dest.setEnable(source.isEnable());
            }
            // The execute mask and the control and focus fields are copied on their own flags.
            if (criteria.shouldSetExecuteMask()) {
                dest.setExecuteMask(source.getExecuteMask());
            }
            if (criteria.shouldSetFocusField()) {
                dest.setFocusField(source.getFocusField());
            }
            // The group-list flag copies the source's permissions onto dest.
            if (criteria.shouldSetGroupList()) {
                dest.setPermissions(source.getPermissions());
            }
            if (criteria.shouldSetOrder()) {
                dest.setOrder(source.getOrder());
            }
            if (criteria.shouldSetWorkflowConnect()) {
                dest.setFormList(source.getFormList());
            }
            // Same overlay-aware property rule as the other setters.
            if (criteria.shouldSetPropertyList()) {
                if (source.isOverlayPropertySet(1)
                        && dest.isOverlayPropertySet(2)) {
                    ((MetadataDefImpl) dest).inheritObjectPropertiesFromOverlaid(source);
                } else {
                    dest.setProperties(source.getProperties());
                    if (source.getServerManagedProperties() != null && !source.getServerManagedProperties().isEmpty()) {
                        dest.setServerManagedProperties(source.getServerManagedProperties());
                    }
                }
            }
            // Both action lists are re-parented to dest through updateWorkflowDef before being
            // attached, as for filters.
            if (criteria.shouldSetElseActionList()) {
                List<ActiveLinkAction> elseActions = source.getElseList();
                updateWorkflowDef(dest, elseActions);
                dest.setElseList(elseActions);
            }
            if (criteria.shouldSetActionList()) {
                List<ActiveLinkAction> ifActions = source.getActionList();
                updateWorkflowDef(dest, ifActions);
                dest.setActionList(ifActions);
            }
            if (criteria.shouldSetQuery()) {
                dest.setQualification(source.getQualification());
            }
            // On import dest keeps its timestamps; otherwise non-null source values are copied,
            // and null ones leave dest as it was.
            if (source.getLastUpdateTime() != null && !context.isImport()) {
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (source.getLastChangedBy() != null && !context.isImport()) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }
            // Key and error-handler options and name are copied whenever both objects are
            // non-null, whatever the criteria says.
            dest.setKey(source.getKey());
            dest.setErrorActlinkOptions(source.getErrorActlinkOptions());
            dest.setErrorActlinkName(source.getErrorActlinkName());
        }
    }

    /**
     * Clears the fields of the escalation that are not requested by the criteria.
     *
     * @param context
     * @param esc
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public Escalation applyGetCriteria(CallContext context, Escalation esc, EscalationGetCriteria criteria)
            throws ARException {
        // A null escalation is returned at once; a null criteria or the get-all sentinel skips all
        // trimming.
        if (esc == null) {
            return esc;
        }
        boolean applyCriteria = criteria != null && !criteria.equals(EscalationGetCriteria.CRITERIA_GET_ALL);
        if (applyCriteria) {
            super.applyGetCriteria(context, esc, criteria);
            // from here onward apply the incoming criteria
            if (!criteria.shouldGetLastModifiedBy()) {
                esc.setLastChangedBy(null);
            }
            // Both property sets are cleared together under the property-list flag.
            if (!criteria.shouldGetPropertyList()) {
                esc.setProperties(null);
                esc.setServerManagedProperties(null);
            }
            // Else actions, if actions and the qualification are trimmed on their own flags.
            if (!criteria.shouldGetElseActionList()) {
                esc.setElseList(null);
            }
            if (!criteria.shouldGetActionList()) {
                esc.setActionList(null);
            }
            if (!criteria.shouldGetQuery()) {
                esc.setQualification(null);
            }
        }
        return esc;
    }

    /**
     * Clears the fields of the escalation that are not requested by the get multiple criteria.
     *
     * @param context
     * @param esc
     * @param criteria
     * @return
     * @throws ARException
     */
    @Override
    public Escalation applyGetMultiCriteria(CallContext context, Escalation esc, EscalationGetMultiCriteria criteria)
            throws ARException {
        // Same null and sentinel handling as the single escalation get.
        if (esc == null) {
            return esc;
        }
        boolean applyCriteria = criteria != null && !criteria.equals(EscalationGetMultiCriteria.CRITERIA_GET_ALL);
        if (applyCriteria) {
            super.applyGetMultiCriteria(context, esc, criteria);
            // The escalation time is cleared on its list flag, before the workflow-connect form
            // list and the other list-style attributes.
            if (!criteria.shouldGetEscalationTmList()) {
                esc.setEscalationTm(null);
            }
            if (!criteria.shouldGetWorkflowConnectList()) {
                esc.setFormList(null);
            }
            if (!criteria.shouldGetLastModifiedBy()) {
                esc.setLastChangedBy(null);
            }
            // Both property sets go together under the property-list flag.
            if (!criteria.shouldGetPropertyList()) {
                esc.setProperties(null);
                esc.setServerManagedProperties(null);
            }
            if (!criteria.shouldGetElseListList()) {
                esc.setElseList(null);
            }
            if (!criteria.shouldGetActionListList()) {
                esc.setActionList(null);
            }
            if (!criteria.shouldGetQueryList()) {
                esc.setQualification(null);
            }
        }
        return esc;
    }

    /**
     * Modify the destination escalation based on the criteria provided
     *
     * @param context
     * @param source
     * @param dest
     * @param criteria
     */
    @Override
    public void applySetCriteria(CallContext context, Escalation source, Escalation dest, EscalationSetCriteria criteria)
            throws ARException {
        // Nothing is copied when either escalation is null; dest is changed in place.
        if (source != null && dest != null) {
            // If the criteria is null or the placeholder "Set all", then set all
            if (criteria == null || criteria.equals(EscalationSetCriteria.CRITERIA_SET_ALL)) {
                // A null criteria or the escalation set-all sentinel is replaced locally by a full
                // criteria.
                criteria = new EscalationSetCriteria();
                criteria.setAllParameters();
            }
            super.applySetCriteria(context, source, dest, criteria);
            // from here on use the incoming criteria
            if (criteria.shouldSetEnable()) {
                dest.setEnable(source.isEnable());
            }
            // Both action lists are re-parented to dest with updateWorkflowDef before being set,
            // as for filters and active links.
            if (criteria.shouldSetElseActionList()) {
                List<EscalationAction> elseActions = source.getElseList();
                updateWorkflowDef(dest, elseActions);
                dest.setElseList(elseActions);
            }
            if (criteria.shouldSetActionList()) {
                List<EscalationAction> ifActions = source.getActionList();
                updateWorkflowDef(dest, ifActions);
                dest.setActionList(ifActions);
            }
            if (criteria.shouldSetQuery()) {
                dest.setQualification(source.getQualification());
            }
            // The escalation time, which decides when the escalation runs, is copied on its own
            // flag.
            if (criteria.shouldSetEscalationTM()) {
                dest.setEscalationTm(source.getEscalationTm());
            }
            if (criteria.shouldSetPropertyList()) {
                if (source.isOverlayPropertySet(1)
                        && dest.isOverlayPropertySet(2)) {
                    ((MetadataDefImpl) dest).inheritObjectPropertiesFromOverlaid(source);
                } else {
                    dest.setProperties(source.getProperties());
                    dest.setServerManagedProperties(source.getServerManagedProperties());
                    if (source.getServerManagedProperties() != null && !source.getServerManagedProperties().isEmpty()) {
                        dest.setServerManagedProperties(source.getServerManagedProperties());
                    }
                }
            }
            if (criteria.shouldSetWorkflowConnect()) {
                dest.setFormList(source.getFormList());
            }
            // Timestamps are copied only outside import and only when the source value is
            // non-null.
            if (source.getLastUpdateTime() != null && !context.isImport()) {
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (source.getLastChangedBy() != null && !context.isImport()) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }
        }
    }

    /**
     * Clears the container fields that are not requested by the criteria.
     *
     * @param context
     * @param container
     * @param criteria
     * @return
     */
    @Override
    public Container applyGetCriteria(CallContext context, Container container, ContainerGetCriteria criteria)
            throws ARException {
        // There is no get-all shortcut, so every non-null criteria goes through the privilege
        // check, which reads the context.
        if (container == null || criteria == null) {
            return container;
        }
        // verify if user has permission to fetch these info
        if (criteria.shouldGetPermissions() || criteria.shouldGetAdminGroupList()
                || criteria.shouldGetAssignedGroupList()) {
            // A caller without admin or sub-admin rights who asks for permissions, the admin group
            // list or the assigned group list gets warning (1, 53). All three flags are switched
            // off in the criteria, and permissions and sub-admin group ids are removed at once,
            // before the ancestors run.
            if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
                context.addMessage(1, 53);
                criteria.setParameter(ContainerGetCriteria.ParameterIndex.PERMISSIONS, false);
                criteria.setParameter(ContainerGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
                criteria.setParameter(ContainerGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
                container.removeAllPermissions();
                container.removeAllSubAdminGroupIds();
            }
        }

        super.applyGetCriteria(context, container, criteria);

        // from here onwards apply same criteria to current object
        if (!criteria.shouldGetPermissions() && !criteria.shouldGetAssignedGroupList()) {
            // Permissions survive only if permissions or the assigned group list is still
            // requested; the admin group list alone decides the sub-admin ids.
            container.removeAllPermissions();
        }
        if (!criteria.shouldGetAdminGroupList()) {
            container.removeAllSubAdminGroupIds();
        }
        // Owner, label and description are cleared independently, each on its own flag.
        if (!criteria.shouldGetContainerOwner()) {
            container.setOwner(null);
        }
        if (!criteria.shouldGetLabel()) {
            container.setLabel(null);
        }
        if (!criteria.shouldGetDescription()) {
            container.setDescription(null);
        }
        if (!criteria.shouldGetReferences()) {
            container.removeAllReferences();
            // Otherwise deal with reference type criteria
        } else {
            // When references are requested, the reference type criteria narrows them, so it must
            // be non-null here. A none setting removes every reference; an all setting keeps them
            // untouched.
            ReferenceTypeCriteria referenceTypeCriteria = criteria.getReferenceTypeCriteria();
            if (referenceTypeCriteria.isReferenceNone()) {
                container.removeAllReferences();
            } else if (!referenceTypeCriteria.isAllReferences()) {
                // For a partial selection the references are filtered through the container's
                // iterator, and removal goes through that iterator so the walk continues after
                // each deletion. Example: references of types A, B and A with only A included
                // leaves the two A references.
                Iterator<Reference> itr = container.iterator();
                while (itr.hasNext()) {
                    Reference reference = itr.next();
                    if (!referenceTypeCriteria.isIncluded(reference.getReferenceType())) {
                        itr.remove();
                    }
                }
            }
        }
        // For containers the property flag clears only the server-managed set.
        if (!criteria.shouldGetPropertyList()) {
            container.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetLastModifiedTime()) {
            container.setLastUpdateTime(null);
        }

        return container;
    }

    /**
     * Clears the container fields that are not requested by the get multiple criteria.
     *
     * @param context
     * @param container
     * @param criteria
     * @return
     */
    @Override
    public Container applyGetMultiCriteria(CallContext context, Container container, ContainerGetMultiCriteria criteria)
            throws ARException {
        // Unlike the single get, the get-multiple sentinel returns the container untouched, before
        // any privilege check.
        if (container == null || criteria == null || criteria.equals(ContainerGetMultiCriteria.CRITERIA_GET_ALL)) {
            return container;
        }
        // verify if user has permission to fetch these info
        if (criteria.shouldGetPermissions() || criteria.shouldGetAdminGroupList()
                || criteria.shouldGetAssignedGroupList()) {
            // For a non-admin caller the three flags are switched off and permissions removed
            // here. Sub-admin group ids are not removed in this block; with the admin-group flag
            // now off, the step below removes them.
            if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
                context.addMessage(1, 53);
                criteria.setParameter(ContainerGetMultiCriteria.ParameterIndex.PERMISSIONS, false);
                criteria.setParameter(ContainerGetMultiCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
                criteria.setParameter(ContainerGetMultiCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
                container.removeAllPermissions();
            }
        }

        super.applyGetMultiCriteria(context, container, criteria);

        // from here onwards apply same criteria to current object
        if (!criteria.shouldGetPermissions() && !criteria.shouldGetAssignedGroupList()) {
            container.removeAllPermissions();
        }
        if (!criteria.shouldGetAdminGroupList()) {
            container.removeAllSubAdminGroupIds();
        }
        if (!criteria.shouldGetContainerOwner()) {
            container.setOwner(null);
        }
        if (!criteria.shouldGetLabel()) {
            container.setLabel(null);
        }
        if (!criteria.shouldGetDescription()) {
            container.setDescription(null);
        }
        if (!criteria.shouldGetReferences()) {
            container.removeAllReferences();
            // Otherwise deal with reference type criteria
        } else {
            // Reference narrowing works as in the single get: none removes every reference, all
            // keeps them, and a partial selection is filtered through the iterator.
            ReferenceTypeCriteria referenceTypeCriteria = criteria.getReferenceTypeCriteria();
            if (referenceTypeCriteria.isReferenceNone()) {
                container.removeAllReferences();
            } else if (!referenceTypeCriteria.isAllReferences()) {
                Iterator<Reference> itr = container.iterator();
                while (itr.hasNext()) {
                    Reference reference = itr.next();
                    if (!referenceTypeCriteria.isIncluded(reference.getReferenceType())) {
                        itr.remove();
                    }
                }
            }
        }
        if (!criteria.shouldGetPropertyList()) {
            container.setServerManagedProperties(null);
        }

        return container;
    }

    /**
     * Copies chosen container attributes from src onto dest in place, after the ancestor copy. It
     * returns early when either side is null and builds a full criteria for a null criteria or the
     * set-all sentinel.
     */
    @Override
    public void applySetCriteria(CallContext context, Container src, Container dest, ContainerSetCriteria criteria)
            throws ARException {
        if (src == null || dest == null) {
            return;
        }
        // If the criteria is null or the placeholder "Set all", then set all
        if (criteria == null || criteria.equals(ContainerSetCriteria.CRITERIA_SET_ALL)) {
            // Only the local parameter is replaced, so the caller's criteria is not changed.
            criteria = new ContainerSetCriteria();
            criteria.setAllParameters();
        }
        super.applySetCriteria(context, src, dest, criteria);
        // from here on use the incoming criteria
        if (criteria.shouldSetPermissions()) {
            dest.setPermissions(src.getPermissions());
        }
        // The sub-admin ids of dest are emptied first and then refilled from src. The new ids are
        // added into the collection dest returns, and a null source collection leaves dest with
        // none.
        if (criteria.shouldSetAdminGroupList()) {
            dest.removeAllSubAdminGroupIds();
            if (src.getSubAdminGroupIds() != null) {
                dest.getSubAdminGroupIds().addAll(src.getSubAdminGroupIds());
            }
        }
        if (criteria.shouldSetContainerType()) {
            // the container type is not copied
        }
        // The owner flag copies the form list, and only when dest is a WorkflowDef; src is then
        // cast too, so it must also be one.
        if (criteria.shouldSetContainerOwner() && dest instanceof WorkflowDef) {
            ((WorkflowDef) dest).setFormList(((WorkflowDef) src).getFormList());
        }
        if (criteria.shouldSetLabel()) {
            dest.setLabel(src.getLabel());
        }
        if (criteria.shouldSetDescription()) {
            dest.setDescription(src.getDescription());
        }
        // References are replaced wholesale: dest's are removed and each source reference is added
        // in order. src.getReferences() must be non-null here, since the for-each loop
        // dereferences it.
        if (criteria.shouldSetReferences()) {
            dest.removeAllReferences();
            for (Reference reference : src.getReferences()) {
                dest.addReference(reference);
            }
        }
        // Same overlay-aware property rule as the other setters.
        if (criteria.shouldSetPropertyList()) {
            if (src.isOverlayPropertySet(1)
                    && dest.isOverlayPropertySet(2)) {
                ((MetadataDefImpl) dest).inheritObjectPropertiesFromOverlaid(src);
            } else {
                dest.setProperties(src.getProperties());
                if (src.getServerManagedProperties() != null && !src.getServerManagedProperties().isEmpty()) {
                    dest.setServerManagedProperties(src.getServerManagedProperties());
                }
            }
        }
    }

    /**
     * Trims a VUI in place. It has the usual null and get-all shortcut, then the ancestor pass,
     * then the VUI clears. The display properties and the server-managed properties follow two
     * different flags here. modifyDef is called only when the field display property list is not
     * requested.
     */
    @Override
    public Vui applyGetCriteria(CallContext context, Vui vui, VuiGetCriteria criteria) throws ARException {
        if (vui == null || criteria == null || criteria.equals(VuiGetCriteria.CRITERIA_GET_ALL)) {
            return vui;
        }
        // apply the get criteria on the ancestors.
        super.applyGetCriteria(context, vui, criteria);
        // from here onwards apply this incoming criteria
        if (!criteria.shouldGetPropertyList()) {
            vui.setDisplayProperties(null);
        }
        if (!criteria.shouldGetObjPropertyList()) {
            vui.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            vui.setLastUpdateTime(null);
        }
        if (!criteria.shouldGetFieldDispPropList()) {
            vui.modifyDef(criteria);
        }
        return vui;
    }

    /**
     * Get-multiple trimming for a VUI. Locale, VUI type and display properties are cleared on
     * their list flags. modifyDef runs only when field display properties are not wanted.
     */
    @Override
    public Vui applyGetMultiCriteria(CallContext context, Vui vui, VuiGetMultiCriteria criteria) throws ARException {
        if (vui == null || criteria == null || criteria.equals(VuiGetMultiCriteria.CRITERIA_GET_ALL)) {
            return vui;
        }
        // apply the vuiGetMultiCriteria on any of the ancestors.
        super.applyGetMultiCriteria(context, vui, criteria);
        // from here onwards apply this incoming criteria
        if (!criteria.shouldGetLocaleList()) {
            // The (String) cast fixes which setLocale signature receives the null.
            vui.setLocale((String) null);
        }
        if (!criteria.shouldGetVuiTypeList()) {
            vui.setVuiType(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            vui.setDisplayProperties(null);
        }
        if (!criteria.shouldGetFieldDispPropList()) {
            vui.modifyDef(criteria);
        }
        return vui;
    }

    @Override
    public void applySetCriteria(CallContext context, Vui src, Vui dest, VuiSetCriteria criteria) throws ARException {
        // The criteria are ignored for setting VUIs
    }

    @Override
    public void applySetCriteria(CallContext context, Association source, Association dest,
                                 AssociationSetCriteria criteria) throws ARException {

    }

    /**
     * Trims an association in place after the ancestor pass: last changed by, server-managed
     * properties, both forms together, and the description. The subtype checks are separate ifs
     * rather than an else-if, so an object that is both a DirectAssociation and an
     * IndirectAssociation is trimmed by both.
     */
    @Override
    public Association applyGetCriteria(CallContext context, Association association, AssociationGetCriteria criteria) throws ARException {
        if (association == null || criteria == null || criteria.equals(FilterGetCriteria.CRITERIA_GET_ALL)) {
            return association;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, association, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetLastModifiedBy()) {
            association.setLastChangedBy(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            association.setServerManagedProperties(null);
        }
        // Primary and secondary forms share one flag and are cleared together.
        if (!criteria.shouldGetForms()) {
            association.setPrimaryForm(null);
            association.setSecondaryForm(null);
        }
        if (association instanceof DirectAssociation && !criteria.shouldGetPKFKMapping()) {
            ((DirectAssociation) association).setPKFKMapping(null);
        }
        if (association instanceof IndirectAssociation && !criteria.shouldGetAssociationFormDetails()) {
            ((IndirectAssociation) association).setAssociationForm(null);
        }
        if (!criteria.shouldGetDescription()) {
            association.setDescription(null);
        }
        return association;
    }

    /**
     * Get-multiple trimming for an association: forms, enforcement, cardinality, server-managed
     * properties and description are cleared on their list flags. The PK/FK mapping and the
     * association form depend on the runtime subtype.
     */
    @Override
    public Association applyGetMultiCriteria(CallContext context, Association association, AssociationGetMultiCriteria criteria) throws ARException {
        if (association == null || criteria == null || criteria.equals(FilterGetMultiCriteria.CRITERIA_GET_ALL)) {
            return association;
        }
        // apply the criteria on the ancestors.
        super.applyGetMultiCriteria(context, association, criteria);
        // from here on apply this incoming criteria
        if (!criteria.shouldGetFormsList()) {
            association.setPrimaryForm(null);
            association.setSecondaryForm(null);
        }
        if (!criteria.shouldGetAssociationEnforcementList()) {
            association.setEnfocement(null);
        }
        if (!criteria.shouldGetAssociationCardinalityList()) {
            association.setCardinality(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            association.setServerManagedProperties(null);
        }
        if (association instanceof DirectAssociation && !criteria.shouldGetPKFKMappingList()) {
            ((DirectAssociation) association).setPKFKMapping(null);
        }
        if (association instanceof IndirectAssociation && !criteria.shouldGetAssociationFormDetails()) {
            ((IndirectAssociation) association).setAssociationForm(null);
        }
        if (!criteria.shouldGetDescriptionList()) {
            association.setDescription(null);
        }
        return association;
    }

    /**
     * Copies process attributes from source to dest in place after the ancestor copy, doing
     * nothing when either is null. A null criteria or the set-all sentinel is replaced locally by
     * a full criteria.
     */
    @Override
    public void applySetCriteria(CallContext context, com.zaldetra.arsys.domain.process.Process source,
            com.zaldetra.arsys.domain.process.Process dest, ProcessSetCriteria criteria) {
        com.zaldetra.arsys.domain.process.Process result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(ProcessSetCriteria.CRITERIA_SET_ALL)) {
                criteria = new ProcessSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            // The new-name flag copies both the current name and the new name, so dest ends with
            // the same pair as the source.
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
            }
            if (criteria.shouldSetOwner()) {
                dest.setOwner(source.getOwner());
            }
            if (criteria.shouldSetProcessFlowElement()) {
                dest.setFlowElements(source.getFlowElements());
            }
            // Properties go through the shared setProperties helper, with the same overlay rule as
            // the inline versions.
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }
            // The enable state is copied only when both processes are ProcessImpl, because the
            // getter and setter are reached through that class.
            if (criteria.shouldSetState()
                    && dest instanceof ProcessImpl
                    && source instanceof ProcessImpl) {
                ((ProcessImpl) dest).setEnable(((ProcessImpl) source).isEnable());
            }
            if (criteria.shouldSetPermissions()) {
                dest.setPermissions(source.getPermissions());
            }
            if (criteria.shouldSetLayout()) {
                dest.setLayout(source.getLayout());
            }
            if (criteria.shouldSetArtifact()) {
                dest.setArtifact(source.getArtifact());
            }
            if (criteria.shouldSetTags()) {
                dest.setTags(source.getTags());
            }
            // Process variables, layout, artifact and tags each follow their own flag.
            if (criteria.shouldSetProcessVariables()) {
                dest.setProcessVariables(source.getProcessVariables());
            }
            // The synchronous flag, like the enable state, is copied only between two ProcessImpl
            // objects.
            if (criteria.shouldSetSynchronous()
                    && dest instanceof ProcessImpl
                    && source instanceof ProcessImpl) {
                ((ProcessImpl) dest).setSynchronous(((ProcessImpl) source).isSynchronous());
            }
        }
    }

    /**
     * One property-copy rule shared by several setters. If the source has overlay property 1 and
     * the destination overlay property 2, the destination inherits from the overlaid source, and
     * dest must then be a MetadataDefImpl. Otherwise the list is copied, and the server-managed
     * set is copied only when the source set is non-null and non-empty. Example: a source with an
     * empty server-managed set leaves the destination's set as it was.
     */
    private void setProperties(MetadataDef source, MetadataDef dest) {
        if (source.isOverlayPropertySet(1)
                && dest.isOverlayPropertySet(2)) {
            ((MetadataDefImpl) dest).inheritObjectPropertiesFromOverlaid(source);
        } else {
            dest.setProperties(source.getProperties());
            if (source.getServerManagedProperties() != null && !source.getServerManagedProperties().isEmpty()) {
                dest.setServerManagedProperties(source.getServerManagedProperties());
            }
        }
    }

    /**
     * Trims a process in place. The privilege step comes first, so the context must be non-null. A
     * caller without admin or sub-admin rights loses the permissions on any non-null process, even
     * with a null criteria or the get-all sentinel, and is warned only when the criteria asks for
     * permissions.
     */
    @Override
    public com.zaldetra.arsys.domain.process.Process applyGetCriteria(CallContext context,
            com.zaldetra.arsys.domain.process.Process process, ProcessGetCriteria criteria) {
        if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            if (criteria != null && criteria.shouldGetPermissions()) {
                context.addMessage(1, 53);
            }
            if (process != null) {
                process.setPermissions(null);
            }
        }
        // The null and sentinel shortcut comes after the permission step, so a process returned
        // from here may already have lost its permissions.
        if (process == null || criteria == null || criteria.equals(ProcessGetCriteria.CRITERIA_GET_ALL)) {
            return process;
        }
        // apply the get criteria on the ancestors.
        super.applyGetCriteria(context, process, criteria);
        // Diary, help text, last changed by, owner, both property sets and flow elements are then
        // cleared on their own flags.
        if (!criteria.shouldGetChangeDiary()) {
            process.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            process.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            process.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            process.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            process.setProperties(null);
            process.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetProcessFlowElementList()) {
            process.setFlowElements(null);
        }

        return process;
    }

    /**
     * Get-multiple trimming for a process. Like the single get, it clears permissions for
     * non-admin callers before the shortcut, and warns only when the permissions-list flag is set.
     */
    @Override
    public com.zaldetra.arsys.domain.process.Process applyGetMultiCriteria(CallContext context,
            com.zaldetra.arsys.domain.process.Process process, ProcessGetMultiCriteria criteria) {
        if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            if (criteria != null && criteria.shouldGetPermissionsList()) {
                context.addMessage(1, 53);
            }
            if (process != null) {
                process.setPermissions(null);
            }
        }
        // The shortcut returns after the permission step, whatever the criteria says.
        if (process == null || criteria == null || criteria.equals(ProcessGetMultiCriteria.CRITERIA_GET_ALL)) {
            return process;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, process, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            process.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            process.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            process.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            process.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            process.setProperties(null);
            process.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetFlowElementListList()) {
            process.setFlowElements(null);
        }
        // This variant also drops the last-modified time when it is not requested.
        if (!criteria.shouldGetLastModifiedTime()) {
            process.setLastUpdateTime(null);
        }
        return process;
    }

    /**
     * Copies view attributes from source to dest in place after the ancestor copy, skipping
     * everything when either is null. A null criteria or the set-all sentinel becomes a full
     * criteria locally.
     */
    @Override
    public void applySetCriteria(CallContext context, View source, View dest, ViewSetCriteria criteria) {
        View result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(ViewSetCriteria.CRITERIA_SET_ALL)) {
                criteria = new ViewSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            // Setting the new name also carries over the source's last-update time, together with
            // the name pair.
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (criteria.shouldSetOwner()) {
                dest.setOwner(source.getOwner());
            }
            // Properties use the shared overlay-aware setProperties helper.
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }
            if (criteria.shouldSetPermissions()) {
                dest.setPermissions(source.getPermissions());
            }
            // Components, layout, input and output parameters, view type, styles and the two
            // target GUIDs are copied on flags of their own.
            if (criteria.shouldSetComponents()) {
                dest.setComponents(source.getComponents());
            }

            if (criteria.shouldSetLayout()) {
                dest.setLayout(source.getLayout());
            }
            if (criteria.shouldSetInputParams()) {
                dest.setInputParams(source.getInputParams());
            }
            if (criteria.shouldSetOutputParams()) {
                dest.setOutputParams(source.getOutputParams());
            }
            if (criteria.shouldSetViewType()) {
                dest.setViewType(source.getViewType());
            }

            if (criteria.shouldSetStyles()) {
                dest.setStyles(source.getStyles());
            }

            if (criteria.shouldSetTargetExtensionContainerGuid()) {
                dest.setTargetExtensionContainerGuid(source.getTargetExtensionContainerGuid());
            }
            if (criteria.shouldSetTargetViewDefinitionGuid()) {
                dest.setTargetViewDefinitionGuid(source.getTargetViewDefinitionGuid());
            }

            // Last changed by is copied whenever the source value is non-null, with no import
            // check.
            if (source.getLastChangedBy() != null) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }
        }
    }

    /**
     * Trims a view in place. The null shortcut has no get-all test, so every non-null criteria
     * passes through the permission check, which reads the context.
     */
    @Override
    public View applyGetCriteria(CallContext context, View view, ViewGetCriteria criteria) {
        if (view == null || criteria == null) {
            return view;
        }
        // A caller without admin or sub-admin rights who asks for permissions is warned with (1,
        // 53), and the flag is switched off in the caller's criteria. The permission clear at the
        // end then removes them.
        if (criteria.shouldGetPermissions() && !context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            context.addMessage(1, 53);
            criteria.setParameter(ViewGetCriteria.ParameterIndex.PERMISSIONS, false);
        }

        // apply the get criteria on the ancestors.
        super.applyGetCriteria(context, view, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            view.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            view.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            view.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            view.setOwner(null);
        }
        // Both property sets are cleared together under the property-list flag.
        if (!criteria.shouldGetPropertyList()) {
            view.setProperties(null);
            view.setServerManagedProperties(null);
        }
        if (!criteria.shouldSetComponents()) {
            view.setComponents(null);
        }
        if (!criteria.shouldSetLayout()) {
            view.setLayout(null);
        }
        if (!criteria.shouldSetInputParams()) {
            view.setInputParams(null);
        }
        if (!criteria.shouldSetOutputParams()) {
            view.setOutputParams(null);
        }
        if (!criteria.shouldSetViewType()) {
            view.setViewType(null);
        }

        // Permissions are cleared last, after the other attributes, whenever the flag is off,
        // including when the privilege step switched it off.
        if (!criteria.shouldGetPermissions()) {
            view.setPermissions(null);
        }

        return view;
    }

    /**
     * Get-multiple trimming for a view. It has the same null shortcut without a get-all test, and
     * the same privilege step on the permissions-list flag.
     */
    @Override
    public View applyGetMultiCriteria(CallContext context, View view, ViewGetMultiCriteria criteria) {
        if (view == null || criteria == null) {
            return view;
        }
        // The permissions-list flag is switched off in the caller's criteria for callers without
        // admin or sub-admin rights, after warning (1, 53).
        if (criteria.shouldGetPermissionsList() && !context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            context.addMessage(1, 53);
            criteria.setParameter(ViewGetMultiCriteria.ParameterIndex.PERMISSIONS_LIST, false);
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, view, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            view.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            view.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            view.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            view.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            view.setProperties(null);
            view.setServerManagedProperties(null);
        }
        // This variant also clears the last-modified time and reads list-style flags for
        // components, layout and parameters.
        if (!criteria.shouldGetLastModifiedTime()) {
            view.setLastUpdateTime(null);
        }
        if (!criteria.shouldGetComponentsList()) {
            view.setComponents(null);
        }
        if (!criteria.shouldGetLayoutList()) {
            view.setLayout(null);
        }
        if (!criteria.shouldGetInputParamsList()) {
            view.setInputParams(null);
        }
        if (!criteria.shouldGetOutputParamsList()) {
            view.setOutputParams(null);
        }
        if (!criteria.shouldGetPermissions()) {
            view.setPermissions(null);
        }
        return view;
    }

    /**
     * Copies a localizable string's attributes from source to dest in place after the ancestor
     * copy. For this type the full-copy sentinel is named CRITERIA_ALL, and it is replaced locally
     * by a criteria with every parameter set.
     */
    @Override
    public void applySetCriteria(CallContext context, LocalizableString source, LocalizableString dest,
            LocalizableStringSetCriteria criteria) {

        LocalizableString result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(LocalizableStringSetCriteria.CRITERIA_ALL)) {
                criteria = new LocalizableStringSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            // The new-name flag copies both the name and the new name.
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
            }
            if (criteria.shouldSetOwner()) {
                dest.setOwner(source.getOwner());
            }
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }
            // Owner objects and the string text itself are copied on flags of their own, after the
            // shared property step.
            if (criteria.shouldSetOwnerObject()) {
                dest.setOwnerObjects(source.getOwnerObjects());
            }
            if (criteria.shouldSetString()) {
                dest.setString(source.getString());
            }
        }
    }

    /**
     * Trims a localizable string in place after the ancestor pass. A null string, a null criteria
     * or CRITERIA_ALL returns it untouched.
     */
    @Override
    public LocalizableString applyGetCriteria(CallContext context, LocalizableString localizableString,
            LocalizableStringCriteria criteria) {
        if (localizableString == null || criteria == null || criteria.equals(LocalizableStringCriteria.CRITERIA_ALL)) {
            return localizableString;
        }
        // apply the localizableStringGetCriteria on any of the ancestors.
        super.applyGetCriteria(context, localizableString, criteria);
        // from here on apply this criteria.
        if (!criteria.shouldGetChangeDiary()) {
            localizableString.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            localizableString.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            localizableString.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            localizableString.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            localizableString.setProperties(null);
            localizableString.setServerManagedProperties(null);
        }
        // Bundle, locale, owner objects, string id and the string text are each cleared
        // independently, so a caller can fetch, for example, only ids without text.
        if (!criteria.shouldGetBundle()) {
            localizableString.setBundle(null);
        }
        if (!criteria.shouldGetLocale()) {
            localizableString.setLocale(null);
        }
        if (!criteria.shouldGetOwnerObject()) {
            localizableString.setOwnerObjects(null);
        }
        if (!criteria.shouldGetStringId()) {
            localizableString.setStringId(null);
        }
        if (!criteria.shouldGetString()) {
            localizableString.setString(null);
        }
        return localizableString;
    }

    @Override
    public LocalizableString applyGetMultiCriteria(CallContext context, LocalizableString localizableString,
            LocalizableStringCriteria criteria){
            return null;
    }

    /**
     * Copies document attributes from source to dest in place after the ancestor copy, skipping
     * both null cases. A null criteria or the set-all sentinel becomes a full criteria locally.
     */
    @Override
    public void applySetCriteria(CallContext context, Document source, Document dest, DocumentSetCriteria criteria) {
        Document result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(DocumentSetCriteria.CRITERIA_SET_ALL)) {
                criteria = new DocumentSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
            }
            if (criteria.shouldSetOwner()) {
                dest.setOwner(source.getOwner());
            }
            // The document schema is copied on its own flag, before the shared property step.
            if (criteria.shouldSetDocumentSchema()) {
                dest.setDocumentSchema(source.getDocumentSchema());
            }
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }
        }
    }

    /**
     * Copies Web API attributes from source to dest in place after the ancestor copy, with the
     * usual null guard and full-criteria substitution.
     */
    @Override
    public void applySetCriteria(CallContext context, WebApi source, WebApi dest, WebApiSetCriteria criteria) {
        WebApi result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(WebApiSetCriteria.CRITERIA_SET_ALL)) {
                criteria = new WebApiSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
            }
            if (criteria.shouldSetOwner()) {
                dest.setOwner(source.getOwner());
            }
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }


            // Timestamps are copied whenever the source value is non-null, with no import check.
            if (source.getLastUpdateTime() != null) {
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (source.getLastChangedBy() != null) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }

            // The request definitions are copied whenever both objects are non-null, whatever the
            // criteria says.
            dest.setRequests(source.getRequests());
        }
    }

    /**
     * Trims a Web API in place. The get-all shortcut runs before the permission check.
     */
    @Override
    public WebApi applyGetCriteria(CallContext context, WebApi webApi, WebApiGetCriteria criteria) {
        if (webApi == null || criteria == null || criteria.equals(WebApiGetCriteria.CRITERIA_GET_ALL)) {
            return webApi;
        }
        // Reached only for a real criteria. A caller without admin or sub-admin rights asking for
        // permissions is warned with (1, 53), and the flag is switched off in the caller's
        // criteria before the ancestors run.
        if (criteria.shouldGetPermissions() && !context.isAdminUser() && !context.hasSubAdminPrivileges()) {
            context.addMessage(1, 53);
            criteria.setParameter(WebApiGetCriteria.ParameterIndex.PERMISSIONS, false);
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, webApi, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            webApi.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            webApi.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            webApi.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            webApi.setOwner(null);
        }
        // Both property sets are cleared together when property lists are not requested.
        if (!criteria.shouldGetPropertyList()) {
            webApi.setProperties(null);
            webApi.setServerManagedProperties(null);
        }
        return webApi;
    }

    /**
     * Trims a document in place after the ancestor pass, with the usual null and get-all shortcut;
     * there is no permission handling here.
     */
    @Override
    public Document applyGetCriteria(CallContext context, Document document, DocumentGetCriteria criteria) {
        if (document == null || criteria == null || criteria.equals(DocumentGetCriteria.CRITERIA_GET_ALL)) {
            return document;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, document, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            document.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            document.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            document.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            document.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            document.setProperties(null);
            document.setServerManagedProperties(null);
        }
        // The document schema is cleared on its own flag, after the common diary, help text, owner
        // and property clears.
        if (!criteria.shouldGetDocumentSchema()) {
            document.setDocumentSchema(null);
        }
        return document;
    }

    /**
     * Get-multiple trimming for a document, with the same shortcut. The schema is tied to its list
     * flag, and the last-modified time is also cleared when not requested.
     */
    @Override
    public Document applyGetMultiCriteria(CallContext context, Document document, DocumentGetMultiCriteria criteria) {
        if (document == null || criteria == null || criteria.equals(DocumentGetMultiCriteria.CRITERIA_GET_ALL)) {
            return document;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, document, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            document.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            document.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            document.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            document.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            document.setProperties(null);
            document.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetDocumentSchemaList()) {
            document.setDocumentSchema(null);
        }
        if (!criteria.shouldGetLastModifiedTime()) {
            document.setLastUpdateTime(null);
        }
        return document;
    }

    /**
     * Copies event attributes from source to dest in place after the ancestor copy, with the null
     * guard and full-criteria substitution used by the other setters.
     */
    @Override
    public void applySetCriteria(CallContext context, Event source, Event dest, EventSetCriteria criteria) {
        Event result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(EventSetCriteria.CRITERIA_SET_ALL)) {
                criteria = new EventSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
            }
            // The enable flag copies the boolean enabled state.
            if (criteria.shouldSetEnable()) {
                dest.setEnabled(source.isEnabled());
            }
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }


            // Timestamps are copied whenever the source value is non-null; there is no import
            // check for events.
            if (source.getLastUpdateTime() != null) {
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (source.getLastChangedBy() != null) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }

            // Event attributes are copied last, on their own flag.
            if (criteria.shouldSetAttributes()) {
                dest.setEventAttributes(source.getEventAttributes());
            }
        }
    }

    /**
     * Trims an event in place after the ancestor pass, with the usual null and get-all shortcut
     * and no permission handling.
     */
    @Override
    public Event applyGetCriteria(CallContext context, Event event, EventGetCriteria criteria) {
        if (event == null || criteria == null || criteria.equals(EventGetCriteria.CRITERIA_GET_ALL)) {
            return event;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, event, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            event.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            event.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            event.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            event.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            event.setProperties(null);
            event.setServerManagedProperties(null);
        }
        // Event attributes are cleared on their own flag, after the common attributes.
        if (!criteria.shouldGetAttributes()) {
            event.setEventAttributes(null);
        }

        return event;
    }

    /**
     * Copies event-statistics attributes from source to dest in place after the ancestor copy. It
     * skips null inputs and substitutes a full criteria for a null one or the set-all sentinel.
     */
    @Override
    public void applySetCriteria(CallContext context, EventStatistics source, EventStatistics dest,
            EventStatisticsSetCriteria criteria) {
        EventStatistics result = dest;
        if (source != null && result != null) {
            // If criteria null or all set set all parameters explicitly
            if (criteria == null || criteria.equals(EventStatisticsSetCriteria.CRITERIA_SET_ALL)) {
                criteria = new EventStatisticsSetCriteria();
                criteria.setAllParameters();
            }
            // apply the set criteria on the ancestors.
            super.applySetCriteria(context, source, result, criteria);
            // from here on apply this incoming criteria
            if (criteria.shouldSetChangeDiary()) {
                dest.setDiary(source.getDiary());
            }
            if (criteria.shouldSetHelpText()) {
                dest.setHelpText(source.getHelpText());
            }
            if (criteria.shouldSetNewName()) {
                dest.setName(source.getName());
                dest.setNewName(source.getNewName());
            }
            if (criteria.shouldSetPropertyList()) {
                setProperties(source, dest);
            }


            // Timestamps are copied whenever the source value is non-null, with no import check.
            if (source.getLastUpdateTime() != null) {
                dest.setLastUpdateTime(source.getLastUpdateTime());
            }
            if (source.getLastChangedBy() != null) {
                dest.setLastChangedBy(source.getLastChangedBy());
            }
            // Operations, enable state, the count option, group-by keys and frequencies each
            // follow a flag of their own.
            if (criteria.shouldSetEventStatisticsOperation()) {
                dest.setEventStatisticsOperations(source.getEventStatisticsOperations());
            }
            if (criteria.shouldSetEnable()) {
                dest.setIsEnable(source.getIsEnable());
            }
            if (criteria.shouldSetShouldGetCount()) {
                dest.setShouldGetCount(source.getShouldGetCount());
            }
            if (criteria.shouldSetGroupByKeys()) {
                dest.setGroupByKeys(source.getGroupByKeys());
            }
            if (criteria.shouldSetFrequencies()) {
                dest.setFrequencies(source.getFrequencies());
            }
        }
    }

    /**
     * Trims event statistics in place after the ancestor pass. Operations are cleared on their own
     * flag, after the common attributes.
     */
    @Override
    public EventStatistics applyGetCriteria(CallContext context, EventStatistics eventStatistics,
            EventStatisticsGetCriteria criteria) {
        if (eventStatistics == null || criteria == null || criteria.equals(EventStatisticsGetCriteria.CRITERIA_GET_ALL)) {
            return eventStatistics;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, eventStatistics, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            eventStatistics.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            eventStatistics.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            eventStatistics.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            eventStatistics.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            eventStatistics.setProperties(null);
            eventStatistics.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetEventStatisticsOperations()) {
            eventStatistics.setEventStatisticsOperations(null);
        }

        return eventStatistics;
    }

    /**
     * Get-multiple trimming for event statistics with the same shortcut. Operations are tied to
     * the list flag, and the last-modified time is cleared when not requested.
     */
    @Override
    public EventStatistics applyGetMultiCriteria(CallContext context, EventStatistics eventStatistics,
            EventStatisticsGetMultiCriteria criteria) {
        if (eventStatistics == null || criteria == null || criteria.equals(EventStatisticsGetMultiCriteria.CRITERIA_GET_ALL)) {
            return eventStatistics;
        }
        // apply the criteria on the ancestors.
        super.applyGetCriteria(context, eventStatistics, criteria);
        // from here on apply this incoming criteria.
        if (!criteria.shouldGetChangeDiary()) {
            eventStatistics.setDiary(null);
        }
        if (!criteria.shouldGetHelpText()) {
            eventStatistics.setHelpText(null);
        }
        if (!criteria.shouldGetLastModifiedBy()) {
            eventStatistics.setLastChangedBy(null);
        }
        if (!criteria.shouldGetOwner()) {
            eventStatistics.setOwner(null);
        }
        if (!criteria.shouldGetPropertyList()) {
            eventStatistics.setProperties(null);
            eventStatistics.setServerManagedProperties(null);
        }
        if (!criteria.shouldGetEventStatisticsList()) {
            eventStatistics.setEventStatisticsOperations(null);
        }
        if (!criteria.shouldGetLastModifiedTime()) {
            eventStatistics.setLastUpdateTime(null);
        }

        return eventStatistics;
    }
}
