/*
 * Maps rows of the association table, which link a primary form to a secondary form. Each row also
 * holds a query for each side plus enforcement, cardinality, enable, description and two direction
 * names. The table uses single-table inheritance keyed by the integer type column, and rows with
 * type 0 load as this class. ObjectIdOverlayGroupPK is the key class, and the inherited id
 * attribute is stored in associationId. ObjectEntityListener receives the entity's lifecycle
 * events. The pkfkMappings list loads eagerly with each association, and persist, merge, remove
 * and refresh cascade to it.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Any entity subclass is stored in this same table and told apart by its value in type. Changing
 * "0" here would stop existing type-0 rows from loading as this class.
 */
@Entity
@Table(name = "association")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.INTEGER)
@DiscriminatorValue("0")
@AttributeOverride(name = "id", column = @Column(name = "associationId"))
@IdClass(ObjectIdOverlayGroupPK.class)
@EntityListeners(ObjectEntityListener.class)
public class AssociationEntity extends ManagedObjectEntity{
    
    /**
     * Its setter is named setEnfocement, so a search for setEnforcement will not find the writes
     * to this field.
     */
    @Column(name="enforcement")
    protected int enforcement;
    
    @QueryField(name="primaryForm")
    @Column(name="primaryForm")
    protected int primaryForm;
    
    @QueryField(name="secondaryForm")
    @Column(name="secondaryForm")
    protected int secondaryForm;
    
    /**
     * Each side's query is split across a short column and a long column, and only the long one
     * passes through lobConverter.
     */
    @Column(name="primaryQueryShort")
    private String primaryQueryShort;
    
    /**
     * Registers LobConverter under the name lobConverter and applies it, so this column is read
     * and written through that converter.
     */
    @Column(name="primaryQueryLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String primaryQueryLong;
    
    @Column(name="secondaryQueryShort")
    private String secondaryQueryShort;
    
    @Column(name="secondaryQueryLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String secondaryQueryLong;
            
    /**
     * Raw int, unlike ArchiveEntity, which turns its enable column into a boolean. Callers
     * interpret the number themselves.
     */
    @QueryField(name="enable")
    @Column(name = "enable")
    protected int enable;
    
    @Column(name = "cardinality")
    protected int cardinality;
    
    /**
     * Integer, so it reads as null when the column is null, while the int columns read as 0.
     */
    @Column(name = "primaryFormModality")
    protected Integer primaryFormModality;   
    
    /**
     * mappedBy makes the association attribute of PKFKMappingEntity the owner, so each mapping
     * needs that attribute set for its key columns to be written. cascade ALL carries persist,
     * merge, remove and refresh to the mappings. orphanRemoval deletes a mapping row once the
     * mapping is taken out of this list and the change is flushed.
     */
    @OneToMany(mappedBy = "association",fetch = FetchType.EAGER,targetEntity = PKFKMappingEntity.class, cascade = CascadeType.ALL,orphanRemoval=true)
    @JoinColumns({@JoinColumn(name = "associationId", referencedColumnName = "associationId"),
        @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
    protected List<PKFKMappingEntity> pkfkMappings = new ArrayList<PKFKMappingEntity>();

    @QueryField(name="description")
    @Column(name = "description")
    protected String description;
    
    @QueryField(name="primaryToSecondaryName")
    @Column(name = "primaryToSecondaryName")
    private String primaryToSecondaryName;
    
    @QueryField(name="secondaryToPrimaryName")
    @Column(name = "secondaryToPrimaryName")
    private String secondaryToPrimaryName;

    /**
     * Returns the live list, not a copy. Adding or removing elements here changes what is
     * persisted, through the cascade and orphan removal.
     */
    public List<PKFKMappingEntity> getPKFKMappingEntities() {
        return pkfkMappings;
    }

    /**
     * Replaces the list reference. After a null argument, getPKFKMappingEntities returns null.
     */
    public void setPKFKMappingEntities(List<PKFKMappingEntity> pkfkMappings) {
        this.pkfkMappings = pkfkMappings;
    }

    /**
     *  Getter for enforcement
     */
        public int getEnforcement() {
        return enforcement;
    }
  
  /**
   *  Setter for enforcement
   */
    public void setEnfocement(int value) {
        this.enforcement = value;
    }
  

    /**
     *  Getter for primaryForm
     */
        public int getPrimaryForm() {
        return primaryForm;
    }
  
  /**
   *  Setter for primaryForm
   */
    public void setPrimaryForm(int value) {
        this.primaryForm = value;
    }
  

    /**
     *  Getter for secondaryForm
     */
        public int getSecondaryForm() {
        return secondaryForm;
    }
  
  /**
   *  Setter for secondaryForm
   */
    public void setSecondaryForm(int value) {
        this.secondaryForm = value;
    }
  

    /**
     *  Getter for enable
     */
        public int getEnable() {
        return enable;
    }
  
  /**
   *  Setter for enable
   */
    public void setEnable(int value) {
        this.enable = value;
    }
  

    /**
     *  Getter for cardinality
     */
        public int getCardinality() {
        return cardinality;
    }
  
  /**
   *  Setter for cardinality
   */
    public void setCardinality(int value) {
        this.cardinality = value;
    }
      
    /**
     *  Getter for primaryFormModality
     */
    public Integer getPrimaryFormModality() {
    return primaryFormModality;
}

      /**
       *  Setter for primaryFormModality
       */
        public void setPrimaryFormModality(Integer value) {
        this.primaryFormModality = value;
    }

        public String getPrimaryQueryLong() {
            return primaryQueryLong;
        }

        public void setPrimaryQueryLong(String queryLong) {
            this.primaryQueryLong = queryLong;
        }
        
        public String getPrimaryQueryShort() {
            return primaryQueryShort;
        }

        public void setPrimaryQueryShort(String queryShort) {
            this.primaryQueryShort = queryShort;
        }
        	    
        public String getSecondaryQueryLong() {
            return secondaryQueryLong;
        }

        public void setSecondaryQueryLong(String queryLong) {
            this.secondaryQueryLong = queryLong;
        }
        
        public String getSecondaryQueryShort() {
            return secondaryQueryShort;
        }

        public void setSecondaryQueryShort(String queryShort) {
            this.secondaryQueryShort = queryShort;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }      

		public String getPrimaryToSecondaryName() {
			return primaryToSecondaryName;
		}

		public void setPrimaryToSecondaryName(String primaryToSecondaryName) {
			this.primaryToSecondaryName = primaryToSecondaryName;
		}

		public String getSecondaryToPrimaryName() {
			return secondaryToPrimaryName;
		}

		public void setSecondaryToPrimaryName(String secondaryToPrimaryName) {
			this.secondaryToPrimaryName = secondaryToPrimaryName;
		}
		
		
}
