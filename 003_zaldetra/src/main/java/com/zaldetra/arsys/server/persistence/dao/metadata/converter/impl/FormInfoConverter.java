/*
 * Turns stored form summary rows into FormInfo objects. entityToDomain gathers the parts one by
 * one: the form type, system properties, update time, permissions, subadministrator groups, VUI
 * summaries through VuiConverter, and decoded object properties. Before it calls the FormInfoImpl
 * constructor, it copies any searchable object properties into the system property map. The
 * private helpers map the nested permission and group rows, and only the FormInfoEntity overload
 * of entityToDomain does this work.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.FormInfoEntity;
import com.zaldetra.arsys.server.persistence.FormPermissionEntity;
import com.zaldetra.arsys.server.persistence.SubadminGroupEntity;
import com.zaldetra.arsys.server.persistence.VUIInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormInfoConverter implements
                MetadataInfoConverter<FormInfo, FormInfoEntity, FormEntity>
{
    /**
     * Maps each permission row to a PermissionItem that carries its group id and a level looked up
     * from the stored integer. A null list returns null rather than an empty collection, and an
     * empty list returns an empty one.
     */
    private Collection<PermissionItem<FormPermissionLevel>> toDomainFormPermission(
                    List<FormPermissionEntity> perms)
    {
        Collection<PermissionItem<FormPermissionLevel>> listObj =
                        new ArrayList<PermissionItem<FormPermissionLevel>>();
        if (perms == null)
            return null;
        for (FormPermissionEntity p : perms)
        {
            PermissionItem<FormPermissionLevel> item =
                            new PermissionItemImpl<FormPermissionLevel>();
            item.setGroupId(p.getGroupId());
            int arPermLevel = p.getPermission();
            item.setPermissionLevel(FormPermissionLevel.getEnum(arPermLevel));
            listObj.add(item);
        }
        return listObj;
    }

    /**
     * Collects group ids into a set, so a group listed twice appears once. Null rows are skipped,
     * and a null list returns null.
     */
    private Set<Integer> toDomainSubAdminList(List<SubadminGroupEntity> entity)
    {
        if (entity == null)
            return null;

        Set<Integer> subAdminGrp = new HashSet<Integer>();
        for (SubadminGroupEntity item : entity)
        {
            if (item != null)
                subAdminGrp.add(item.getGroupId());
        }
        return subAdminGrp;
    }

    @Override
    public FormInfo entityToDomain(FormInfoEntity entity)
                    throws ARException
    {
        // The stored integer type code is mapped to its FormType enum value.
        final Form.FormType formType =
                        Form.FormType.getEnum(entity
                                        .getType());
        SMObjectPropertyMap smObjProp =
                        MetadataDefConverterHelper.createSMObjectPropertyMap(entity);

        // Scales the stored seconds to the milliseconds Date expects, so 60 becomes 60000, using
        // long arithmetic through the 1000L literal.
        final Date lastUpdateTime = new Date(entity.getLastUpdateTime() * 1000L);
        final Collection<PermissionItem<FormPermissionLevel>> permission =
                        toDomainFormPermission(entity.getPermission());
        final Set<Integer> subAdmins = toDomainSubAdminList(entity.getSubadminGroup());

        // converting Vuiinfo Entity to Domain Layer
        List<VUIInfoEntity> vuiEntity = entity.getVuiinfo();
        final List<Vui> vui = new ArrayList<Vui>();
        for (VUIInfoEntity item : vuiEntity)
        {
            vui.add(VuiConverter.toDomainInfo(item));
        }

        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        // objProps keeps every object property. The merge below decodes the same string a second
        // time, so its filtering does not change objProps.
        ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());

        // search for the searchable properties and merge SM properties with OBJ properties.
        mergeSearchableObjPropsToSmProps(entity.getObjProp(), smObjProp);

        return new FormInfoImpl(entity.getId(), entity.getName(),
                        lastUpdateTime, smObjProp, objProps, formType, entity.getDefaultVui(), vui,
                        permission, subAdmins, entity.getChangeDiary(), entity.getSchemaRowIdentifier());
    }


    /**
     * Merge searchable ObjectProperties to SMObjectProperty
     * @param serializedObjProp
     * @param smProp
     * @throws ARException
     */
    private void mergeSearchableObjPropsToSmProps(String serializedObjProp, SMObjectPropertyMap smProp) throws ARException
    {
        // Works on its own decoded copy of the properties, which keeps the trimming below away
        // from the map given to FormInfoImpl.
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        ObjectPropertyMap objPropMap = objPropConverter.destringify(serializedObjProp);
        // retainAll on the key set removes every entry whose name is not searchable; a map with
        // three properties, one of them searchable, keeps just that one entry.
        objPropMap.keySet().retainAll(ObjectPropertyMap.getSearchableObjPropertyNames());
        // When nothing searchable remains, smProp is left untouched; otherwise the remaining
        // entries are copied into it.
        if(objPropMap.size() > 0){
            smProp.putAll(objPropMap);
        }
    }

    @Override
    public FormInfo entityToDomain(
                    FormEntity entity)
                    throws ARException
    {
        return null;
    }

    @Override
    public FormInfoEntity domainToEntity(FormInfo domain)
                    throws ARException
    {
        return null;
    }

}
