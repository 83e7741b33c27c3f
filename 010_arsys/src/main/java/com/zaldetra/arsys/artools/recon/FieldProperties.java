/*
 * Compares two fields, a source and a destination, property by property and records each mismatch
 * as a pair of text lists. init copies the properties out of two Field objects into paired source
 * and destination members. It must run before compare, which otherwise sees nulls, zeros and
 * false. compare runs the common checks declared outside this class, then one check per field
 * property. Each check that finds a difference prints it to standard output and puts a TreeMap
 * holding "Destination" and "Source" lists into the map from getListPropertiesMap, under a
 * property label. compare then files that map in genericPropertiesMap under the caller's
 * parentSystem key.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldKey;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the source and destination copies of one field's properties next to the common ones kept
 * by CommonProperties, so one instance stands for one source/destination pair in one comparison
 * run.
 */
public class FieldProperties extends CommonProperties{

	
	/*<Field> Source section */
	Value sourceDefaultValue = null;
	/**
	 * Source-side snapshot filled by init from the source Field. The object-typed members stay
	 * null until then, and if either side of a pair is null its compare method skips the check and
	 * writes nothing.
	 */
	DisplayInstanceMap  sourceDisplayInstanceMap = null;
	FieldLimit sourceFieldLimit = null;
	FieldMapping sourceFieldMapping = null;
	FieldKey sourceFieldKey = null;	
	/**
	 * Primitive flags and codes on both sides default to false and 0, so if init is skipped every
	 * boolean and integer check finds the sides equal and reports no mismatch for them.
	 */
	boolean sourceReservedIdOk;
	boolean sourceIsCoreField;
	boolean sourceIsGroupField;
	boolean sourceIsGroupList;	
	boolean sourceIsMultiAssignField;
	boolean sourceIsRoleStateMappingField;
	boolean sourceIsRowLevelAccessField;
	/**
	 * sourceForm has no explicit initializer but still starts as null, like the other String
	 * members here; compareForm calls equals on it, so it must hold a value before compare runs.
	 */
	String sourceForm;
	/**
	 * The source name, new name and owner are each dereferenced by their compare method, so they
	 * must be non-null when compare is called; init sets them from the source Field's getters.
	 */
	String sourceFieldName = null;
	String sourceFieldNewName = null;
	String sourceFieldOwner = null;
	int sourceAuditOption;
	int sourceCreateMode;
	int sourceDataType;
	int sourceFieldId;
	int sourceFieldOption;
	int sourceFieldType;
	int sourceSetFieldOptions;
	/*</Field> section */
	
	/*<Field> Destination section*/
	Value destinationDefaultValue = null;
	/**
	 * Mirror of the source section, filled from the destination Field; each member is compared
	 * only against the source member with the same suffix.
	 */
	DisplayInstanceMap  destinationDisplayInstanceMap = null;
	FieldLimit destinationFieldLimit = null;
	FieldMapping destinationFieldMapping = null;
	FieldKey destinationFieldKey = null;

	boolean destinationReservedIdOk;
	boolean destinationIsCoreField;
	boolean destinationIsGroupField;
	boolean destinationIsGroupList;	
	boolean destinationIsMultiAssignField;
	boolean destinationIsRoleStateMappingField;
	boolean destinationIsRowLevelAccessField;
	/**
	 * For form, new name and owner, a null destination value makes String.equals return false, so
	 * the pair is reported as different and the stored text shows null for that side.
	 */
	String destinationFieldName = null;
	String destinationForm;
	String destinationFieldNewName = null;
	String destinationFieldOwner = null;
	int destinationAuditOption;
	int destinationCreateMode;
	int destinationDataType;
	int destinationFieldId;
	int destinationFieldOption;
	int destinationFieldType;
	int destinationSetFieldOptions;
	/*</Field> section*/

	
	/*<private methods>*/
	
		private void compareSetFieldOptions() {
			// Reported under the label SetFieldOptions; the label string is used both in the
			// message text and as the report key, so renaming it changes what readers of the
			// report look up.
			compareOtherOptions(getSourceSetFieldOptions(), getDestinationSetFieldOptions(),"SetFieldOptions");				
		}


		private void compareFieldType() {
			// Like the other single-line methods above and below, this adds nothing but the label;
			// all integer logic lives in compareOtherOptions.
			compareOtherOptions(getSourceFieldType(),getDestinationFieldType(),"FieldType");			
		}

	
		private void compareFieldOption() {
			compareOtherOptions(getSourceFieldOption(),getDestinationFieldOption(),"FieldOption");			
		}


		private void compareFieldId() {
			// Compares the IDs init read through getFieldID; a mismatch is stored under FieldId
			// like any other integer property.
			compareOtherOptions(getSourceFieldId(),getDestinationFieldId(),"FieldId");
		}


		private void compareDataType() {
			// The data type here is the int from Field.getDataType, separate from the Value data
			// type that compareDefaultValue reports.
			compareOtherOptions(getSourceDataType(),getDestinationDataType(),"DataType");
			
		}


		private void compareCreateMode() {
			compareOtherOptions(getSourceCreateMode(),getDestinationCreateMode(),"CreateMode");			
		}

		private void compareAuditOption() {
			compareOtherOptions(getSourceAuditOption(),getDestinationAuditOption(),"AuditOption");			
		}
		
		/**
		 * Shared integer check behind the seven numeric compare methods. Example: src 4, dest 7,
		 * option DataType prints one line, gives the source list "Source DataType is :4" and the
		 * destination list " Destination DataType is :7", then files a map under DataType. Equal
		 * values leave both lists null, and nothing is written to or removed from the report map.
		 */
		private void compareOtherOptions(int src, int dest, String option) {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// The lists are created only on a mismatch, so whether they are null is the signal for
			// "difference found" that the block below tests.
			if(src != dest) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Source and Destination "+option+" are not Equal. Source "+option+" is :" + src + " Destination "+option+" is :"+ dest);
				listSrc.add("Source "+option+" is :" + src);
				listDest.add(" Destination "+option+" is :" + dest);
			}
			
			// Both conditions hold exactly when the branch above ran, because it adds one entry to
			// each list; the size test matters only in methods that can leave a list empty.
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					// A TreeMap sorts its keys, so Destination comes before Source whenever this
					// entry is iterated or printed, whatever order the puts use.
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					// The report key is the option label itself, so each check needs its own label
					// to keep its result apart from the others.
					getListPropertiesMap().put(option, map);
				}
			}			
		}

		private void compareFieldOwner() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// equals is called on the source owner, so that side must be non-null; a null
			// destination owner compares unequal and is reported with the text null.
			if(!getSourceFieldOwner().equals(getDestinationFieldOwner())) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Source and Destination Field Owner are not Same. Source Field Owner is : " + getSourceFieldOwner() + " Destination Field Owner is : "+ getDestinationFieldOwner());
				listSrc.add("Source Field Owner is : " + getSourceFieldOwner());
				listDest.add("Destination Field Owner is : " + getDestinationFieldOwner());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("FieldOwner", map);
				}
			}
		}

		private void compareFieldNewName() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Same shape as the owner check; the stored destination line keeps its leading space,
			// and readers of the report see it unchanged.
			if(!getSourceFieldNewName().equals(getDestinationFieldNewName())) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Source and Destination Field New Names are not equal. Source Field New Name is : " + getSourceFieldNewName() + " Destination Field New Name is : "+ getDestinationFieldNewName());
				listSrc.add("Source Field New Name is : " + getSourceFieldNewName());
				listDest.add(" Destination Field New Name is : " + getDestinationFieldNewName());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("FieldNewName", map);
				}
			}
		}

		private void compareForm() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// An exact, case-sensitive comparison: two form names that differ only in letter case
			// are reported as a mismatch under Form.
			if(!getSourceForm().equals(getDestinationForm())) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Source and destination forms are not equal. Source Form is : " + getSourceForm() + " Destination form is : "+ getDestinationForm());
				listSrc.add("Source Form is : " + getSourceForm());
				listDest.add(" Destination form is : " + getDestinationForm());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("Form", map);
				}
			}	
		}


		private void compareFieldName() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// contentEquals with a String argument gives the same answer as equals, an exact,
			// case-sensitive match, so names that differ only in case are reported under
			// FieldName.
			if(!getSourceFieldName().contentEquals(getDestinationFieldName())) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Source and Destination Filed Name are Not Equal, Source field name is : " + getSourceFieldName() + " Destination Field Name is : "+ getDestinationFieldName());
				listSrc.add(" Source field name is : " + getSourceFieldName());
				listDest.add(" Destination Field Name is : " + getDestinationFieldName());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("FieldName", map);
				}
			}
		}

		private void compareIsRowLevelAccessField() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// The boolean checks print the two values on separate lines, unlike the string and
			// integer checks, which print one combined line. The stored text records each side as
			// true or false.
			if(isSourceIsRowLevelAccessField() != isDestinationIsRowLevelAccessField()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source Row Level Access Field : " + isSourceIsRowLevelAccessField());
				System.out.println("Is Destination Row Level Access Field : "+ isDestinationIsRowLevelAccessField() );
				listSrc.add("Is Source Row Level Access Field : " + isSourceIsRowLevelAccessField());
				listDest.add("Is Destination Row Level Access Field : " + isDestinationIsRowLevelAccessField());				
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("IsRowLevelAccessField", map);
				}
			}
		}

		private void compareIsRoleStateMappingField() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Reported under IsRoleStateMappingField; because booleans can differ only one way per
			// side, the stored pair is always one true and one false.
			if(isSourceIsRoleStateMappingField() != isDestinationIsRoleStateMappingField()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source RoleStateMappingField : " + isSourceIsRoleStateMappingField());
				System.out.println("Is Destination RoleStateMappingField : "+ isDestinationIsRoleStateMappingField() );
				listSrc.add("Is Source RoleStateMappingField : " + isSourceIsRoleStateMappingField());
				listDest.add("Is Destination RoleStateMappingField : " + isDestinationIsRoleStateMappingField());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("IsRoleStateMappingField", map);
				}
			}
		}

		private void compareIsMultiAssignField() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Reported under IsMultiAssignField; like the other boolean checks, nothing is written
			// when both sides are equal, including when both are still false because init never
			// ran.
			if(isSourceIsMultiAssignField() != isDestinationIsMultiAssignField()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source MultiAssignField : " + isSourceIsMultiAssignField());
				System.out.println("Is Destination MultiAssignField : "+ isDestinationIsMultiAssignField() );
				listSrc.add("Is Source MultiAssignField : " + isSourceIsMultiAssignField());
				listDest.add("Is Destination MultiAssignField : " + isDestinationIsMultiAssignField());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("IsMultiAssignField", map);
				}
			}
		}

		private void compareIsGroupList() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Reported under IsGroupList, separate from the IsGroupField key written by the next
			// method, so the two flags never share a report entry.
			if(isSourceIsGroupList() != isDestinationIsGroupList()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source Group List : " + isSourceIsGroupList());
				System.out.println("Is Destination Group List : "+ isDestinationIsGroupList() );
				listSrc.add("Is Source Group List : " + isSourceIsGroupList());
				listDest.add("Is Destination Group List : " + isDestinationIsGroupList());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("IsGroupList", map);
				}
			}
		}
		
		private void compareIsGroupField(){
			List listSrc = null;
			List listDest =null;
			String context= null;
			if(isSourceIsGroupField() != isDestinationIsGroupField()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source Group Field : " + isSourceIsGroupField());
				System.out.println("Is Destination Group Field : "+ isDestinationIsGroupField() );
				listSrc.add("Is Source Group Field : " + isSourceIsGroupField());
				listDest.add("Is Destination Group Field : " + isDestinationIsGroupField());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("IsGroupField", map);
				}
			}	
		}

		private void compareIsCoreField() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Reported under IsCoreField; the blank-line-free layout here does not change
			// behavior, since the condition block matches the other boolean checks.
			if(isSourceIsCoreField() != isDestinationIsCoreField()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source Core Field : " + isSourceIsCoreField());
				System.out.println("Is Destination Core Field : "+ isDestinationIsCoreField() );
				listSrc.add("Is Source Core Field : " + isSourceIsCoreField());
				listDest.add("Is Destination Core Field : " + isDestinationIsCoreField());
			}
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("IsCoreField", map);
				}
			}	
		}


		private void compareReservedIdOK() {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Reported under ReservedIdOK, with upper-case OK in the key while the getters use
			// ReservedIdOk.
			if(isSourceReservedIdOk() != isDestinationReservedIdOk()) {
				listSrc = new ArrayList();
				listDest =new ArrayList();
				System.out.println("Is Source Reserved ID : " + isSourceReservedIdOk());
				System.out.println("Is Destination Reserved ID : "+ isDestinationReservedIdOk() );
				listSrc.add("Is Source Reserved ID : " + isSourceReservedIdOk());
				listDest.add("Is Destination Reserved ID : " + isDestinationReservedIdOk());
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("ReservedIdOK", map);
				}
			}	
		}

		/*</private methods>*/

		/*<public methods>*/
		
		public void compare(String parentSystem) {			
			 // Each check shown in this class writes its own key, so reordering the calls changes
			 // only the sequence of printed lines, not which entries are stored.
			 compareAssignedGroup();
			 // These common checks work on the assigned group, change flags, object property map
			 // and permissions that init stored through the inherited setters.
			 compareCriteriaChangeFlags(this.getSourceChangeFlags(),this.getDestChangeFlags());
			 compareObjectPropertyMap(this.getSourceObjPropertyMap(), this.getDestinationObjPropertyMap());
			 comparePermission();
			 comparePermissionInfo(this.getSourcePermission(), this.getDestinationPermission());			 
			 // The object-valued checks take the fields directly rather than through the getters,
			 // while the private checks below read through the getters; setters write the same
			 // fields, so both paths see values set after init.
			 compareFieldKey(sourceFieldKey, destinationFieldKey);	
			 compareFieldMapping(sourceFieldMapping, destinationFieldMapping);
			 compareFieldLimit(sourceFieldLimit, destinationFieldLimit);
			 compareDisplayInstanceMap(sourceDisplayInstanceMap, destinationDisplayInstanceMap);
			 compareDefaultValue(sourceDefaultValue, destinationDefaultValue);			 
			 compareReservedIdOK();
			 compareIsCoreField();
			 compareIsGroupField();
			 compareIsGroupList();
			 compareIsMultiAssignField();
			 compareIsRoleStateMappingField();
			 compareIsRowLevelAccessField();
			 compareFieldName();
			 compareForm();
			 compareFieldNewName();
			 compareFieldOwner();
			 compareAuditOption();
			 compareCreateMode();
			 compareDataType();
			 compareFieldId();
			 compareFieldOption();
			 compareFieldType();
			 compareSetFieldOptions();
			 // Runs last so the map filed under parentSystem already holds the results of all the
			 // checks above; a second call with the same parentSystem puts again under that key.
			 genericPropertiesMap.put(parentSystem, this.getListPropertiesMap());
		}

		public void compareFieldKey(FieldKey src,
				FieldKey dest) {
			List listSrc = null;
			List listDest =null;
			String context= null;
			
			// If either key is null the check is skipped and nothing is written, so a key missing
			// on only one side is not reported as a difference.
			if(src != null && dest != null ) {
				// Equality uses FieldKey.equals, but only each side's form name is printed and
				// stored, so keys that differ elsewhere yield an entry whose two form names may
				// read the same.
				if(!src.equals(dest)) {
					listSrc = new ArrayList();
					listDest =new ArrayList();
						System.out.println("Source and Destination Field Forms are not Equal");
						System.out.println("Source Field Form Name is : "+ src.getFormName());
						System.out.println("Destination Field Form Name is : "+  dest.getFormName());
						listSrc.add("Source Field Form Name is : "+  src.getFormName());
						listDest.add("Destination Field Form Name is : "+ dest.getFormName());
				}
			}
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("FieldKey", map);
				}
			}	
		}

		public void compareFieldMapping(FieldMapping src,
				FieldMapping dest) {
			List listSrc = null;
			List listDest =null;
			String context= null;
			if(src!= null && dest != null ) {
				// Only the mapping type of each side is recorded, so a difference elsewhere in the
				// mapping still produces a FieldMapping entry, possibly showing two equal types.
				if(!src.equals(dest)) {
					listSrc = new ArrayList();
					listDest =new ArrayList();
						System.out.println("Source Field Mappings are : "+ src.getMappingType());
						System.out.println("Destination Field Mappings is : "+  dest.getMappingType());
						listSrc.add("Source Field Mappings are : "+ src.getMappingType());
						listDest.add("Destination Field Mappings is : "+  dest.getMappingType());
				}
			}
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("FieldMapping", map);
				}
			}	
		}

		public void compareFieldLimit(FieldLimit src,
				FieldLimit dest) {
			List listSrc = null;
			List listDest =null;
			String context= null;
			if(src != null && dest != null ) {
				// Both limits are rendered with toString, so the stored text is whatever
				// FieldLimit.toString produces for each side.
				if(!src.equals(dest)) {
					listSrc = new ArrayList();
					listDest =new ArrayList();	
						System.out.println("Source Field Limit is : "+ src.toString());
						System.out.println("Destination Field Limit is : " + dest.toString());
						listSrc.add("Source Field Limit is : "+ src.toString());
						listDest.add("Destination Field Limit is : " + dest.toString());
				}
			}
			
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("FieldLimit", map);
				}
			}					
		}

		public void compareDisplayInstanceMap(
				DisplayInstanceMap src, DisplayInstanceMap dest) {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// The check runs only when both maps are non-null, unequal and non-empty; a null or
			// empty map on either side leaves nothing in the report.
			if(src != null && dest != null ) {
				if(!src.equals(dest)) {
					if(src.isEmpty() == false && dest.isEmpty() == false) {
						// firstKey picks the lowest key of each map on its own, so the two entries
						// compared may sit under different keys; when those first values match,
						// nothing is reported even though the maps differ elsewhere.
						DisplayPropertyMap srcMap =src.get(src.firstKey());
						DisplayPropertyMap destMap =dest.get(dest.firstKey());	
						if(srcMap.equals(destMap) ) {
							// first entries match: nothing to report
						}else {
							listSrc = new ArrayList();
							listDest =new ArrayList();
								// The first entry is looked up again for the message text; it is
								// the same value already held in srcMap and destMap.
								System.out.println("Source Display Instance Map Contents are  : "+ src.get(src.firstKey()));
								System.out.println("Destination Display Instance Map Contents are  : " + dest.get(dest.firstKey()));
								listSrc.add("Source Display Instance Map Contents are  : "+ src.get(src.firstKey()));
								listDest.add("Destination Display Instance Map Contents are  : " + dest.get(dest.firstKey()));
						}
					}
				}
			}
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("DisplayInstanceMap", map);
				}
			}	
		}

		public void compareDefaultValue(Value src,
				Value dest) {
			List listSrc = null;
			List listDest =null;
			String context= null;
			// Both lists are created as soon as the values differ, but a side adds lines only when
			// its value and data type are both non-null.
			if(src != null && dest != null ) {
				if(!src.equals(dest)) {
					listSrc = new ArrayList();
					listDest =new ArrayList();	
					// Example: source data type code 2 with value 5 and a destination whose value
					// is null give two source lines and an empty destination list. The mismatch is
					// printed but no DefaultValue entry is stored, because both lists must be
					// non-empty.
					if( src.getValue() != null && src.getDataType() != null) {
						System.out.println("*************** Default Values of Source and Destination are Not Equal********************");
						// The data type is stored as its integer code from toInt, so the report
						// shows a number rather than a name.
						System.out.println("Source DataType is : "+ src.getDataType().toInt());
						System.out.println("Source Value is : "+  src.getValue().toString());
						listSrc.add("Source DataType is : "+ src.getDataType().toInt());
						listSrc.add("Source Value is : "+  src.getValue().toString());
					}
					// The destination lines are printed without a header line of their own; the
					// banner above is printed only when the source side qualifies.
					if(dest.getDataType() != null && dest.getValue() != null) {
						System.out.println("Destination DataType is : " + dest.getDataType().toInt());
						System.out.println("Destination Value is : " + dest.getValue().toString());
						listDest.add("Destination DataType is : " + dest.getDataType().toInt());
						listDest.add("Destination Value is : " + dest.getValue().toString());
					}
				}
			}
			// Unlike the other checks, a non-null list here does not guarantee entries, which is
			// why the size test is needed.
			if(listSrc != null && listDest != null ) {
				if(listSrc.size() > 0 && listDest.size() > 0) {
					Map map = new TreeMap();
					map.put("Destination", listDest);
					map.put("Source", listSrc);	
					getListPropertiesMap().put("DefaultValue", map);
				}
			}	
		}


		/**
		 * Must run before compare. It first stores the common properties through inherited
		 * setters, then copies each field-specific property from both Fields into the paired
		 * members. Both arguments must be non-null, since their getters are called directly.
		 * Object values such as the default value and the display instance map are kept as the
		 * Field getters return them.
		 */
		public void init(Field srcField, Field destField) {			
			 	this.setSourceAssignedGroup(srcField.getAssignedGroup());
				this.setSourceChangeFlags(srcField.getChangeFlags());
				this.setSourceObjPropertyMap(srcField.getObjectProperty());
				this.setSourcePermission(srcField.getPermissions());
				this.setDestAssignedGroup(destField.getAssignedGroup());
				this.setDestinationChangeFlags(destField.getChangeFlags());
				this.setDestinationObjPropertyMap(destField.getObjectProperty());
				this.setDestinationPermission(destField.getPermissions());
				
				// Each source assignment has a matching destination assignment below, in the same
				// order. A new property needs a line in both blocks, a pair of members, and a
				// check called from compare.
				this.sourceAuditOption = srcField.getAuditOption();
				this.sourceCreateMode = srcField.getCreateMode();
				this.sourceDataType = srcField.getDataType();
				this.sourceDefaultValue = srcField.getDefaultValue();
				this.sourceDisplayInstanceMap = srcField.getDisplayInstance(); 
				this.sourceFieldId = srcField.getFieldID();
				this.sourceFieldLimit = srcField.getFieldLimit();
				this.sourceFieldMapping = srcField.getFieldMap();
				this.sourceFieldOption = srcField.getFieldOption(); 
				this.sourceFieldType = srcField.getFieldType();
				this.sourceForm = srcField.getForm();
				this.sourceFieldKey = srcField.getKey();
				this.sourceFieldName = srcField.getName();
				this.sourceFieldNewName = srcField.getNewName();
				this.sourceFieldOwner = srcField.getOwner();
				this.sourceReservedIdOk = srcField.getReservedIDOK();
				this.sourceSetFieldOptions = srcField.getSetFieldOptions();
				this.sourceIsCoreField = srcField.isCoreField();
				this.sourceIsGroupField = srcField.isGroupField();
				this.sourceIsGroupList = srcField.isGroupList();
				this.sourceIsMultiAssignField = srcField.isMultiAssignField();
				this.sourceIsRoleStateMappingField = srcField.isRoleStateMappingField();
				this.sourceIsRowLevelAccessField = srcField.isRowLevelAccessField();

				
				// Destination copy in the same order as the source block above, so the two blocks
				// can be checked against each other line by line.
				this.destinationAuditOption = destField.getAuditOption();
				this.destinationCreateMode = destField.getCreateMode();
				this.destinationDataType = destField.getDataType();
				this.destinationDefaultValue = destField.getDefaultValue();
				this.destinationDisplayInstanceMap = destField.getDisplayInstance(); 
				this.destinationFieldId = destField.getFieldID();
				this.destinationFieldLimit = destField.getFieldLimit();
				this.destinationFieldMapping = destField.getFieldMap();
				this.destinationFieldOption = destField.getFieldOption(); 
				this.destinationFieldType = destField.getFieldType();
				this.destinationForm = destField.getForm();
				this.destinationFieldKey = destField.getKey();
				this.destinationFieldName = destField.getName();
				this.destinationFieldNewName = destField.getNewName();
				this.destinationFieldOwner = destField.getOwner();
				this.destinationReservedIdOk = destField.getReservedIDOK();
				this.destinationSetFieldOptions = destField.getSetFieldOptions();
				this.destinationIsCoreField = destField.isCoreField();
				this.destinationIsGroupField = destField.isGroupField();
				this.destinationIsGroupList = destField.isGroupList();
				this.destinationIsMultiAssignField = destField.isMultiAssignField();
				this.destinationIsRoleStateMappingField = destField.isRoleStateMappingField();
				this.destinationIsRowLevelAccessField = destField.isRowLevelAccessField();
				
			}

		/**
		 * @return the sourceDefaultValue
		 */
		public Value getSourceDefaultValue() {
			// Returns the value init stored; compare itself reads the field directly, so this
			// getter is for callers outside the comparison.
			return sourceDefaultValue;
		}

		/**
		 * @param sourceDefaultValue the sourceDefaultValue to set
		 */
		public void setSourceDefaultValue(Value sourceDefaultValue) {
			// Replacing the value after init changes what the next compare sees, since
			// compareDefaultValue is passed this field.
			this.sourceDefaultValue = sourceDefaultValue;
		}

		/**
		 * @return the sourceDisplayInstanceMap
		 */
		public DisplayInstanceMap getSourceDisplayInstanceMap() {
			return sourceDisplayInstanceMap;
		}

		/**
		 * @param sourceDisplayInstanceMap the sourceDisplayInstanceMap to set
		 */
		public void setSourceDisplayInstanceMap(DisplayInstanceMap sourceDisplayInstanceMap) {
			this.sourceDisplayInstanceMap = sourceDisplayInstanceMap;
		}

		/**
		 * @return the sourceFieldLimit
		 */
		public FieldLimit getSourceFieldLimit() {
			return sourceFieldLimit;
		}

		/**
		 * @param sourceFieldLimit the sourceFieldLimit to set
		 */
		public void setSourceFieldLimit(FieldLimit sourceFieldLimit) {
			this.sourceFieldLimit = sourceFieldLimit;
		}

		/**
		 * @return the sourceFieldMapping
		 */
		public FieldMapping getSourceFieldMapping() {
			return sourceFieldMapping;
		}

		/**
		 * @param sourceFieldMapping the sourceFieldMapping to set
		 */
		public void setSourceFieldMapping(FieldMapping sourceFieldMapping) {
			this.sourceFieldMapping = sourceFieldMapping;
		}

		/**
		 * @return the sourceFieldKey
		 */
		public FieldKey getSourceFieldKey() {
			return sourceFieldKey;
		}

		/**
		 * @param sourceFieldKey the sourceFieldKey to set
		 */
		public void setSourceFieldKey(FieldKey sourceFieldKey) {
			this.sourceFieldKey = sourceFieldKey;
		}

		/**
		 * @return the sourceReservedIdOk
		 */
		public boolean isSourceReservedIdOk() {
			// Read by compareReservedIdOK; the boolean getters keep the is prefix in front of
			// field names that already start with source or destination.
			return sourceReservedIdOk;
		}

		/**
		 * @param sourceReservedIdOk the sourceReservedIdOk to set
		 */
		public void setSourceReservedIdOk(boolean sourceReservedIdOk) {
			this.sourceReservedIdOk = sourceReservedIdOk;
		}

		/**
		 * @return the sourceIsCoreField
		 */
		public boolean isSourceIsCoreField() {
			return sourceIsCoreField;
		}

		/**
		 * @param sourceIsCoreField the sourceIsCoreField to set
		 */
		public void setSourceIsCoreField(boolean sourceIsCoreField) {
			this.sourceIsCoreField = sourceIsCoreField;
		}

		/**
		 * @return the sourceIsGroupField
		 */
		public boolean isSourceIsGroupField() {
			return sourceIsGroupField;
		}

		/**
		 * @param sourceIsGroupField the sourceIsGroupField to set
		 */
		public void setSourceIsGroupField(boolean sourceIsGroupField) {
			this.sourceIsGroupField = sourceIsGroupField;
		}

		/**
		 * @return the sourceIsGroupList
		 */
		public boolean isSourceIsGroupList() {
			return sourceIsGroupList;
		}

		/**
		 * @param sourceIsGroupList the sourceIsGroupList to set
		 */
		public void setSourceIsGroupList(boolean sourceIsGroupList) {
			this.sourceIsGroupList = sourceIsGroupList;
		}

		/**
		 * @return the sourceIsMultiAssignField
		 */
		public boolean isSourceIsMultiAssignField() {
			return sourceIsMultiAssignField;
		}

		/**
		 * @param sourceIsMultiAssignField the sourceIsMultiAssignField to set
		 */
		public void setSourceIsMultiAssignField(boolean sourceIsMultiAssignField) {
			this.sourceIsMultiAssignField = sourceIsMultiAssignField;
		}

		/**
		 * @return the sourceIsRoleStateMappingField
		 */
		public boolean isSourceIsRoleStateMappingField() {
			return sourceIsRoleStateMappingField;
		}

		/**
		 * @param sourceIsRoleStateMappingField the sourceIsRoleStateMappingField to set
		 */
		public void setSourceIsRoleStateMappingField(boolean sourceIsRoleStateMappingField) {
			this.sourceIsRoleStateMappingField = sourceIsRoleStateMappingField;
		}

		/**
		 * @return the sourceIsRowLevelAccessField
		 */
		public boolean isSourceIsRowLevelAccessField() {
			return sourceIsRowLevelAccessField;
		}

		/**
		 * @param sourceIsRowLevelAccessField the sourceIsRowLevelAccessField to set
		 */
		public void setSourceIsRowLevelAccessField(boolean sourceIsRowLevelAccessField) {
			this.sourceIsRowLevelAccessField = sourceIsRowLevelAccessField;
		}

		/**
		 * @return the sourceForm
		 */
		public String getSourceForm() {
			// Read twice by compareForm for a mismatch, once for equals and once for the text;
			// both reads see the same field value.
			return sourceForm;
		}

		/**
		 * @param sourceForm the sourceForm to set
		 */
		public void setSourceForm(String sourceForm) {
			this.sourceForm = sourceForm;
		}

		/**
		 * @return the sourceFieldName
		 */
		public String getSourceFieldName() {
			return sourceFieldName;
		}

		/**
		 * @param sourceFieldName the sourceFieldName to set
		 */
		public void setSourceFieldName(String sourceFieldName) {
			this.sourceFieldName = sourceFieldName;
		}

		/**
		 * @return the sourceFieldNewName
		 */
		public String getSourceFieldNewName() {
			return sourceFieldNewName;
		}

		/**
		 * @param sourceFieldNewName the sourceFieldNewName to set
		 */
		public void setSourceFieldNewName(String sourceFieldNewName) {
			this.sourceFieldNewName = sourceFieldNewName;
		}

		/**
		 * @return the sourceFieldOwner
		 */
		public String getSourceFieldOwner() {
			return sourceFieldOwner;
		}

		/**
		 * @param sourceFieldOwner the sourceFieldOwner to set
		 */
		public void setSourceFieldOwner(String sourceFieldOwner) {
			this.sourceFieldOwner = sourceFieldOwner;
		}

		/**
		 * @return the sourceAuditOption
		 */
		public int getSourceAuditOption() {
			// Read by compareAuditOption through compareOtherOptions; a value set after init is
			// what the next compare checks.
			return sourceAuditOption;
		}

		/**
		 * @param sourceAuditOption the sourceAuditOption to set
		 */
		public void setSourceAuditOption(int sourceAuditOption) {
			this.sourceAuditOption = sourceAuditOption;
		}

		/**
		 * @return the sourceCreateMode
		 */
		public int getSourceCreateMode() {
			return sourceCreateMode;
		}

		/**
		 * @param sourceCreateMode the sourceCreateMode to set
		 */
		public void setSourceCreateMode(int sourceCreateMode) {
			this.sourceCreateMode = sourceCreateMode;
		}

		/**
		 * @return the sourceDataType
		 */
		public int getSourceDataType() {
			return sourceDataType;
		}

		/**
		 * @param sourceDataType the sourceDataType to set
		 */
		public void setSourceDataType(int sourceDataType) {
			this.sourceDataType = sourceDataType;
		}

		/**
		 * @return the sourceFieldId
		 */
		public int getSourceFieldId() {
			return sourceFieldId;
		}

		/**
		 * @param sourceFieldId the sourceFieldId to set
		 */
		public void setSourceFieldId(int sourceFieldId) {
			this.sourceFieldId = sourceFieldId;
		}

		/**
		 * @return the sourceFieldOption
		 */
		public int getSourceFieldOption() {
			return sourceFieldOption;
		}

		/**
		 * @param sourceFieldOption the sourceFieldOption to set
		 */
		public void setSourceFieldOption(int sourceFieldOption) {
			this.sourceFieldOption = sourceFieldOption;
		}

		/**
		 * @return the sourceFieldType
		 */
		public int getSourceFieldType() {
			return sourceFieldType;
		}

		/**
		 * @param sourceFieldType the sourceFieldType to set
		 */
		public void setSourceFieldType(int sourceFieldType) {
			this.sourceFieldType = sourceFieldType;
		}

		/**
		 * @return the sourceSetFieldOptions
		 */
		public int getSourceSetFieldOptions() {
			return sourceSetFieldOptions;
		}

		/**
		 * @param sourceSetFieldOptions the sourceSetFieldOptions to set
		 */
		public void setSourceSetFieldOptions(int sourceSetFieldOptions) {
			this.sourceSetFieldOptions = sourceSetFieldOptions;
		}

		/**
		 * @return the destinationDefaultValue
		 */
		public Value getDestinationDefaultValue() {
			return destinationDefaultValue;
		}

		/**
		 * @param destinationDefaultValue the destinationDefaultValue to set
		 */
		public void setDestinationDefaultValue(Value destinationDefaultValue) {
			this.destinationDefaultValue = destinationDefaultValue;
		}

		/**
		 * @return the destinationDisplayInstanceMap
		 */
		public DisplayInstanceMap getDestinationDisplayInstanceMap() {
			return destinationDisplayInstanceMap;
		}

		/**
		 * @param destinationDisplayInstanceMap the destinationDisplayInstanceMap to set
		 */
		public void setDestinationDisplayInstanceMap(DisplayInstanceMap destinationDisplayInstanceMap) {
			this.destinationDisplayInstanceMap = destinationDisplayInstanceMap;
		}

		/**
		 * @return the destinationFieldLimit
		 */
		public FieldLimit getDestinationFieldLimit() {
			return destinationFieldLimit;
		}

		/**
		 * @param destinationFieldLimit the destinationFieldLimit to set
		 */
		public void setDestinationFieldLimit(FieldLimit destinationFieldLimit) {
			this.destinationFieldLimit = destinationFieldLimit;
		}

		/**
		 * @return the destinationFieldMapping
		 */
		public FieldMapping getDestinationFieldMapping() {
			return destinationFieldMapping;
		}

		/**
		 * @param destinationFieldMapping the destinationFieldMapping to set
		 */
		public void setDestinationFieldMapping(FieldMapping destinationFieldMapping) {
			this.destinationFieldMapping = destinationFieldMapping;
		}

		/**
		 * @return the destinationFieldKey
		 */
		public FieldKey getDestinationFieldKey() {
			// Passed to compareFieldKey as a field, not through this getter.
			return destinationFieldKey;
		}

		/**
		 * @param destinationFieldKey the destinationFieldKey to set
		 */
		public void setDestinationFieldKey(FieldKey destinationFieldKey) {
			this.destinationFieldKey = destinationFieldKey;
		}

		/**
		 * @return the destinationReservedIdOk
		 */
		public boolean isDestinationReservedIdOk() {
			return destinationReservedIdOk;
		}

		/**
		 * @param destinationReservedIdOk the destinationReservedIdOk to set
		 */
		public void setDestinationReservedIdOk(boolean destinationReservedIdOk) {
			this.destinationReservedIdOk = destinationReservedIdOk;
		}

		/**
		 * @return the destinationIsCoreField
		 */
		public boolean isDestinationIsCoreField() {
			return destinationIsCoreField;
		}

		/**
		 * @param destinationIsCoreField the destinationIsCoreField to set
		 */
		public void setDestinationIsCoreField(boolean destinationIsCoreField) {
			this.destinationIsCoreField = destinationIsCoreField;
		}

		/**
		 * @return the destinationIsGroupField
		 */
		public boolean isDestinationIsGroupField() {
			return destinationIsGroupField;
		}

		/**
		 * @param destinationIsGroupField the destinationIsGroupField to set
		 */
		public void setDestinationIsGroupField(boolean destinationIsGroupField) {
			this.destinationIsGroupField = destinationIsGroupField;
		}

		/**
		 * @return the destinationIsGroupList
		 */
		public boolean isDestinationIsGroupList() {
			return destinationIsGroupList;
		}

		/**
		 * @param destinationIsGroupList the destinationIsGroupList to set
		 */
		public void setDestinationIsGroupList(boolean destinationIsGroupList) {
			this.destinationIsGroupList = destinationIsGroupList;
		}

		/**
		 * @return the destinationIsMultiAssignField
		 */
		public boolean isDestinationIsMultiAssignField() {
			return destinationIsMultiAssignField;
		}

		/**
		 * @param destinationIsMultiAssignField the destinationIsMultiAssignField to set
		 */
		public void setDestinationIsMultiAssignField(boolean destinationIsMultiAssignField) {
			this.destinationIsMultiAssignField = destinationIsMultiAssignField;
		}

		/**
		 * @return the destinationIsRoleStateMappingField
		 */
		public boolean isDestinationIsRoleStateMappingField() {
			return destinationIsRoleStateMappingField;
		}

		/**
		 * @param destinationIsRoleStateMappingField the destinationIsRoleStateMappingField to set
		 */
		public void setDestinationIsRoleStateMappingField(boolean destinationIsRoleStateMappingField) {
			this.destinationIsRoleStateMappingField = destinationIsRoleStateMappingField;
		}

		/**
		 * @return the destinationIsRowLevelAccessField
		 */
		public boolean isDestinationIsRowLevelAccessField() {
			return destinationIsRowLevelAccessField;
		}

		/**
		 * @param destinationIsRowLevelAccessField the destinationIsRowLevelAccessField to set
		 */
		public void setDestinationIsRowLevelAccessField(boolean destinationIsRowLevelAccessField) {
			this.destinationIsRowLevelAccessField = destinationIsRowLevelAccessField;
		}

		/**
		 * @return the destinationFieldName
		 */
		public String getDestinationFieldName() {
			// Used as the argument of contentEquals in compareFieldName, paired against the source
			// name.
			return destinationFieldName;
		}

		/**
		 * @param destinationFieldName the destinationFieldName to set
		 */
		public void setDestinationFieldName(String destinationFieldName) {
			this.destinationFieldName = destinationFieldName;
		}

		/**
		 * @return the destinationForm
		 */
		public String getDestinationForm() {
			return destinationForm;
		}

		/**
		 * @param destinationForm the destinationForm to set
		 */
		public void setDestinationForm(String destinationForm) {
			this.destinationForm = destinationForm;
		}

		/**
		 * @return the destinationFieldNewName
		 */
		public String getDestinationFieldNewName() {
			return destinationFieldNewName;
		}

		/**
		 * @param destinationFieldNewName the destinationFieldNewName to set
		 */
		public void setDestinationFieldNewName(String destinationFieldNewName) {
			this.destinationFieldNewName = destinationFieldNewName;
		}

		/**
		 * @return the destinationFieldOwner
		 */
		public String getDestinationFieldOwner() {
			return destinationFieldOwner;
		}

		/**
		 * @param destinationFieldOwner the destinationFieldOwner to set
		 */
		public void setDestinationFieldOwner(String destinationFieldOwner) {
			this.destinationFieldOwner = destinationFieldOwner;
		}

		/**
		 * @return the destinationAuditOption
		 */
		public int getDestinationAuditOption() {
			return destinationAuditOption;
		}

		/**
		 * @param destinationAuditOption the destinationAuditOption to set
		 */
		public void setDestinationAuditOption(int destinationAuditOption) {
			this.destinationAuditOption = destinationAuditOption;
		}

		/**
		 * @return the destinationCreateMode
		 */
		public int getDestinationCreateMode() {
			return destinationCreateMode;
		}

		/**
		 * @param destinationCreateMode the destinationCreateMode to set
		 */
		public void setDestinationCreateMode(int destinationCreateMode) {
			this.destinationCreateMode = destinationCreateMode;
		}

		/**
		 * @return the destinationDataType
		 */
		public int getDestinationDataType() {
			return destinationDataType;
		}

		/**
		 * @param destinationDataType the destinationDataType to set
		 */
		public void setDestinationDataType(int destinationDataType) {
			this.destinationDataType = destinationDataType;
		}

		/**
		 * @return the destinationFieldId
		 */
		public int getDestinationFieldId() {
			return destinationFieldId;
		}

		/**
		 * @param destinationFieldId the destinationFieldId to set
		 */
		public void setDestinationFieldId(int destinationFieldId) {
			this.destinationFieldId = destinationFieldId;
		}

		/**
		 * @return the destinationFieldOption
		 */
		public int getDestinationFieldOption() {
			return destinationFieldOption;
		}

		/**
		 * @param destinationFieldOption the destinationFieldOption to set
		 */
		public void setDestinationFieldOption(int destinationFieldOption) {
			this.destinationFieldOption = destinationFieldOption;
		}

		/**
		 * @return the destinationFieldType
		 */
		public int getDestinationFieldType() {
			return destinationFieldType;
		}

		/**
		 * @param destinationFieldType the destinationFieldType to set
		 */
		public void setDestinationFieldType(int destinationFieldType) {
			this.destinationFieldType = destinationFieldType;
		}

		/**
		 * @return the destinationSetFieldOptions
		 */
		public int getDestinationSetFieldOptions() {
			// Last value read in compare's sequence, through compareSetFieldOptions.
			return destinationSetFieldOptions;
		}

		/**
		 * @param destinationSetFieldOptions the destinationSetFieldOptions to set
		 */
		public void setDestinationSetFieldOptions(int destinationSetFieldOptions) {
			this.destinationSetFieldOptions = destinationSetFieldOptions;
		}
		
		/**
		 * Returns a new instance on each call, so callers never share comparison state; the result
		 * still needs init before compare.
		 */
		public static FieldProperties getFieldPropertiesInstance() {
			return new FieldProperties();
		}
}
