/*
 * Builds container info domain objects from two kinds of persistence entity; the domain-to-entity
 * direction returns null. For the info entity, the container type chooses the domain class. Guide
 * and web service types also get the names of their owner forms, looked up through the injected
 * form repository. Packing lists get their own class, and every other type gets a plain one. Both
 * read paths share the same conversion of permissions, subadmin groups, system-managed object
 * properties and the stringified object properties.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.impl.ContainerInfoImpl;
import com.zaldetra.arsys.domain.container.impl.PackingListInfoImpl;
import com.zaldetra.arsys.domain.container.impl.WorkflowContainerInfoImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ContainerInfoEntity;
import com.zaldetra.arsys.server.persistence.ContainerPermissionEntity;
import com.zaldetra.arsys.server.persistence.CtrSubadminEntity;
import com.zaldetra.arsys.server.persistence.OwnerObjEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

public class ContainerInfoConverter implements
		MetadataInfoConverter<ContainerInfo, ContainerInfoEntity, ContainerEntity>
{
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ContainerConverter.class);
	
	private final FormRepository formRepository;
	
	public ContainerInfoConverter(FormRepository formRepository)
	{
		this.formRepository = formRepository;
	}
	
	/**
	 * Maps each permission row to an item holding its group id and the permission level enum for
	 * its stored number, keeping the rows' order. A null list gives null rather than an empty
	 * collection.
	 */
	private Collection<PermissionItem<ContainerPermissionLevel>> toDomainContainerPermission(List<ContainerPermissionEntity> perms)
  {
    Collection<PermissionItem<ContainerPermissionLevel>> listObj = new ArrayList<>();
    int arPermLevel;
    
    if (null == perms)
      return null;
    
    for (ContainerPermissionEntity p : perms)
    {
      PermissionItem<ContainerPermissionLevel> item = new PermissionItemImpl<>();
      item.setGroupId(p.getGroupId());
      arPermLevel = p.getPermission();
      item.setPermissionLevel(ContainerPermissionLevel.getEnum(arPermLevel));
      listObj.add(item);
    }
    return listObj;
  }
  
  /**
   * Collects subadmin group ids into a set and skips null rows. Duplicate group ids collapse into
   * one entry, and a null list gives null.
   */
  private Set<Integer> toDomainSubAdminList(List<CtrSubadminEntity> entity)
  {
    if (null == entity)
      return null;
    Set<Integer> subAdminGrp = new HashSet<Integer>();
    for (CtrSubadminEntity item : entity)
      if (null != item)
        subAdminGrp.add(item.getGroupId());
    return subAdminGrp;
  }

	@Override
	public ContainerInfo entityToDomain(ContainerInfoEntity entity) throws ARException
	{
		ContainerType containerType = ContainerType.getEnum(entity.getContainerType());
		SMObjectPropertyMap smObjProp = MetadataDefConverterHelper.createSMObjectPropertyMap(entity);
		// The stored update time is in seconds while Date takes milliseconds, so it is multiplied
		// by 1000; for example, 60 becomes 60000. The 1000L literal makes the multiplication run
		// in long arithmetic.
		Date lastUpdateTime = new Date(entity.getLastUpdateTime() * 1000L);
		Collection<PermissionItem<ContainerPermissionLevel>> permission = toDomainContainerPermission(entity.getPermission());
		Set<Integer> subAdminGroupIds = toDomainSubAdminList(entity.getCtrSubadmin());
		
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());
		
		ContainerInfo containerInfo = null;
		
		switch(containerType)
		{
		// These three types carry owner forms, each resolved from an owner row's form id and
		// overlay group.
		case ACTIVELINK_GUIDE:
		case FILTER_GUIDE:
		case WEBSERVICE:
		    List<String> ownerForms = new ArrayList<String>();
		    
		    List<OwnerObjEntity> ownerObjEntities = entity.getOwnerObj();
		    for(OwnerObjEntity ownerObjEntity:ownerObjEntities){
		    	int ownerId = ownerObjEntity.getOwnerObjId();
		    	// The overlay group is stored as a string and parsed here. A non-numeric value
		    	// throws NumberFormatException, which this method does not catch.
		    	int overlayGroup = Integer.parseInt(ownerObjEntity.getOverlayGroup());
		    	
		    	// A form id that cannot be resolved is logged as a warning and left out instead of
		    	// failing the whole conversion. As a result, the owner form list can be shorter
		    	// than the list of owner rows.
		    	try
		    	{
		    		ownerForms.add(formRepository.getNameById(ownerId, overlayGroup));
				}
		    	catch (ARException e)
				{
			    	LOGGER.warn(String.format("Container %s (Id=%d) of type %s has an invalid form reference (form id=%d)",
			    			entity.getName(), entity.getId(), containerType, ownerId));
				}
		    }

		    
			containerInfo = new WorkflowContainerInfoImpl(entity.getId(), entity.getName(),
					lastUpdateTime, smObjProp, objProps, containerType, permission,
					subAdminGroupIds, ownerForms, entity.getGuid());
			break;
		case PACKINGLIST:
			containerInfo = new PackingListInfoImpl(entity.getId(), entity.getName(),
					lastUpdateTime, smObjProp , objProps, containerType, permission,
					subAdminGroupIds, entity.getGuid());
			break;
		default:
			containerInfo = new ContainerInfoImpl(entity.getId(), entity.getName(),
					lastUpdateTime, smObjProp, objProps, containerType, permission,
					subAdminGroupIds, entity.getGuid());
			break;
		}
		
		return containerInfo;
	}

	/**
	 * Converts the full container entity to its info form. The update time goes through the
	 * helper's epoch conversion instead of the seconds-times-1000 step used for the info entity.
	 */
	@Override
	public ContainerInfo entityToDomain(ContainerEntity entity) throws ARException
	{
		ContainerType containerType = ContainerType.getEnum(entity.getContainerType());
		Date updateTime = MetadataDefConverterHelper.unixEpochToDate(entity.getTimestamp());
		SMObjectPropertyMap smObjProp = MetadataDefConverterHelper.createSMObjectPropertyMap(entity);
		
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());
		
		Collection<PermissionItem<ContainerPermissionLevel>> permission = toDomainContainerPermission(entity.getPermission());
		Set<Integer> subAdminGroupIds = toDomainSubAdminList(entity.getCtrSubadmin());
		
		// Always a plain ContainerInfo, whatever the container type.
		ContainerInfo dest = new ContainerInfoImpl(entity.getId(), entity.getName(), updateTime,
				smObjProp, objProps, containerType, permission, subAdminGroupIds, entity.getGuid());
		return dest;
	}
	
	@Override
	public ContainerInfoEntity domainToEntity(ContainerInfo domain)
			throws ARException
	{
	 // Conversion from ContainerInfo to ContainerInfoEntity is not supported.
		return null;
	}

}
