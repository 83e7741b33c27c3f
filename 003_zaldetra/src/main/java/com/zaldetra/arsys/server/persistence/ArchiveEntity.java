/*
 * Maps one row of schema_archive, the archive settings for a form, identified by schemaId together
 * with overlayGroup. Most columns are plain ints and strings, read and written as stored. The
 * accessors turn two columns into booleans. For enable, any nonzero value reads as true; for
 * appearInArchivePolicy, only a stored 0 reads as false. schemaId and overlayGroup also form a
 * lazy one-to-one join to the owning FormEntity, and that join never writes its columns. Before an
 * update is flushed, the @PreUpdate method calls MetadataServiceHelper.onUpdateListenerOfChild.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "schema_archive")
public class ArchiveEntity  {
        
        /**
         * First half of the key. It also supplies the schemaId join column for form, which the
         * relation itself never writes.
         */
        @Id
        @Column(name="schemaId")
        protected int schemaId;

        /**
         * Stored as an int but exposed only as a boolean, through isEnable and setEnable.
         */
        @Column(name = "enable")
        protected int enable;

        @Column(name = "archiveType")
        protected int archiveType;

        @Column(name = "archiveToForm")
        protected int archiveToForm;

        @Column(name = "archiveToFile")
        protected String archiveToFile;

        @Column(name = "archiveFromForm")
        protected int archiveFromForm;

        @Column(name = "monthday")
        protected int monthday;

        @Column(name = "weekday")
        protected int weekday;

        @Column(name = "hourmask")
        protected int hourmask;

        @Column(name = "minute")
        protected int minute;

		protected QualificationEntity qualification;

		@Column(name = "ageQual")
		protected int ageQualifierInDays;

		@Column(name = "ageQualField")
		protected int ageQualifierField;

		/**
		 * Integer rather than int so a missing value stays distinct: a null column reads as true
		 * in isAppearInArchivePolicy.
		 */
		@Column(name = "appearInArchivePolicy")
		protected Integer appearInArchivePolicy;

		@Id
		@Column(name = "overlayGroup")
		protected String overlayGroup;
		
		/**
		 * Read-only one-to-one link. To point this row at another form, change schemaId or
		 * overlayGroup, not form. It is loaded on first access.
		 */
		@OneToOne(fetch = FetchType.LAZY)
		@JoinColumns( { @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
				@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
		private FormEntity form;
		
		@Column(name = "description")
		protected String description;
		
	 
	  /**
	   *  Getter for schemaId
	   */
		public int getSchemaId() {
			return schemaId;
		}
	  
	  /**
	   *  Setter for schemaId
	   */
	  public void setSchemaId(int value) {
		  this.schemaId = value;
	  }
	  
   
	  /**
	   *  Getter for enable
	   */
		public boolean isEnable() {                
            // Any nonzero stored value counts as enabled, so 1 and 2 both give true and only 0
            // gives false.
            if(enable!=0)
            	return true;
	    
            return false;
	    }
	  
	  /**
	   *  Setter for enable
	   */
	    public void setEnable(boolean value) {
	    	// Always stores 1 or 0. Any other nonzero value already in the column is replaced by 1
	    	// once the flag is set true.
	    	this.enable = value?1:0;
	    }
	  

	    /**
		   *  Getter for archiveType
		   */
			public int getArchiveType() {
				return archiveType;
			}
		  
		  /**
		   *  Setter for archiveType
		   */
		  public void setArchiveType(int value) {
			  this.archiveType = value;
		  }


	    /**
		   *  Getter for archiveToForm
		   */
			public int getArchiveToForm() {
				return archiveToForm;
			}
		  
		  /**
		   *  Setter for archiveToForm
		   */
		  public void setArchiveToForm(int value) {
			  this.archiveToForm = value;
		  }
		  

		  /**
		   *  Getter for archiveToFile
		   */
			public String getArchiveToFile() {
				return archiveToFile;
			}
		  
		  /**
		   *  Setter for archiveToFile
		   */
		  public void setArchiveToFile(String value) {
			  this.archiveToFile = value;
		  }
		  

		  /**
		   *  Getter for archiveFromForm
		   */
			public int getArchiveFromForm() {
				return archiveFromForm;
			}
		  
		  /**
		   *  Setter for archiveFromForm
		   */
		  public void setArchiveFromForm(int value) {
			  this.archiveFromForm = value;
		  }
		  

		  /**
		   *  Getter for monthday
		   */
			public int getMonthday() {
				return monthday;
			}
		  
		  /**
		   *  Setter for monthday
		   */
		  public void setMonthday(int value) {
			  this.monthday = value;
		  }
		  

		  /**
		   *  Getter for weekday
		   */
			public int getWeekday() {
				return weekday;
			}
		  
		  /**
		   *  Setter for weekday
		   */
		  public void setWeekday(int value) {
			  this.weekday = value;
		  }
		  

		  /**
		   *  Getter for hourmask
		   */
			public int getHourmask() {
				return hourmask;
			}
		  
		  /**
		   *  Setter for hourmask
		   */
		  public void setHourmask(int value) {
			  this.hourmask = value;
		  }
		  

		  /**
		   *  Getter for minute
		   */
			public int getMinute() {
				return minute;
			}
		  
		  /**
		   *  Setter for minute
		   */
		  public void setMinute(int value) {
			  this.minute = value;
		  }

		  /**
		   *  Getter for qualification
		   */
			public QualificationEntity getQualification() {
				return qualification;
			}
		  
		  /**
		   *  Setter for qualification
		   */
		  public void setQualification(QualificationEntity value) {
			  this.qualification = value;
		  }

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}


	public int getAgeQualifierInDays() {
		return ageQualifierInDays;
	}


	public void setAgeQualifierInDays(int ageQualifierInDays) {
		this.ageQualifierInDays = ageQualifierInDays;
	}


	public int getAgeQualifierField() {
		return ageQualifierField;
	}


	public void setAgeQualifierField(int ageQualifierField) {
		this.ageQualifierField = ageQualifierField;
	}


	public void setAppearInArchivePolicy(boolean value) {
		// Writes 1 for true and 0 for false. No setter puts the field back to null.
		this.appearInArchivePolicy = value?1:0;
	}


	public boolean isAppearInArchivePolicy() {
		// The null check comes first so that unboxing in == 0 cannot throw. Traced: null gives
		// true, 0 gives false, and 1 or 7 gives true.
		if(appearInArchivePolicy!=null && appearInArchivePolicy==0)
			return false;
		
		return true;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public FormEntity getForm() {
		return form;
	}


	public void setForm(FormEntity form) {
		this.form = form;
	}

	/**
	 * Called by JPA before an update of this entity is flushed, not on insert or delete.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
}
