package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * This class is corresponding on the arschema table
 */
@Entity()
@Table(name = "arschema")
@AttributeOverrides(value = { @AttributeOverride(name="id", column=@Column(name="schemaId")), 
@AttributeOverride(name="guid", column=@Column(name="schemaRowIdentifier")) })
@IdClass(ObjectIdOverlayGroupPK.class)
public class SchemaEntity extends ManagedObjectEntity
{

	
	
}
