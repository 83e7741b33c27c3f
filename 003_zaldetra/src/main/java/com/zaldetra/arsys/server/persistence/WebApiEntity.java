package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * The persistent class that maps to a WebApi definition
 */
@Entity
@Table(name = "arwebapi")
@AttributeOverride(name = "id", column = @Column(name = "webApiId"))
@IdClass(ObjectIdOverlayGroupPK.class)
public class WebApiEntity extends ManagedObjectEntity
{
	//One to Many mapping to WebApiRequestEntity
	@OneToMany(mappedBy = "webApi", fetch = FetchType.EAGER, targetEntity=WebApiRequestEntity.class, cascade=CascadeType.ALL)
	@JoinColumns({@JoinColumn(name = "webApiId", referencedColumnName = "webApiId"),@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
	private List<WebApiRequestEntity> apis = new ArrayList<WebApiRequestEntity>();
	
	/**
	 * Gets the webApiRequest APIs
	 * @return The webApiRequest APIs
	 */
    public List<WebApiRequestEntity> getApis() {
		// Returns the live list, not a copy. Changes made to it are cascaded on save, because the
		// mapping uses CascadeType.ALL.
		return apis;
	}
    
    /**
	 * Sets the API definitions
	 * @param apis The API definitions
	 */
	public void setApis(List<WebApiRequestEntity> apis)
	{
		// Stores the given list reference as is. Passing null leaves no collection, and getApis
		// then returns null.
		this.apis = apis;
	}

}
