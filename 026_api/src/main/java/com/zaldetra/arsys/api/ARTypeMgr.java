package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMapTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Object type manager.  Provides services used by other API classes to manipulate
 * complex data types.
 * 
 *
 */
public class ARTypeMgr {
	
	private static Logger logger = Logger.getLogger(ARTypeMgr.class);
	
	/**
	 * Created at class load with an empty registry; getTypeInfo returns null for every class until
	 * load or loadAll has run.
	 */
	protected static ARTypeMgr _theOnlyOne = new ARTypeMgr();
	private HashMap<Class<?>,ARTypeInfo> typeInfos;
	private boolean initialized = false;
	
	/**
	 * Holds one of three shapes: struct annotation with fields indexed by member offset, map
	 * annotation, or custom methods. Members the chosen constructor does not set stay null, and
	 * callers test for null to pick a conversion path.
	 */
	class ARTypeInfo {
		
		private Class	clazz;
		private ARStructTypeInfo typeInfoAnnotation;
		private ARStructMapTypeInfo mapTypeInfoAnnotation;
		private Field[] fields;
		private Method customCreateInstanceMethod;
		private Method customFromVariantMethod;
		private Method customToVariantMethod;
		
		public ARTypeInfo(Class clazz, ARStructTypeInfo tia, Field[] f) {	
			this.clazz = clazz;
			this.typeInfoAnnotation = tia;
			this.fields=f;	
		}
		
		public ARTypeInfo(Class clazz, ARStructMapTypeInfo mapTypeInfoAnnotation) {
			this.clazz = clazz;
			this.mapTypeInfoAnnotation = mapTypeInfoAnnotation;			
		}
		
		public ARTypeInfo(Class clazz, Method customCiMeth, Method customFrVarMeth,Method customToVarMeth) {	
			this.clazz = clazz;
			this.customCreateInstanceMethod = customCiMeth;
			this.customFromVariantMethod=customFrVarMeth;
			this.customToVariantMethod=customToVarMeth;
		}
		
		public Class getClazz() {
			return clazz;
		}
		
		public Field[] getFields() {
			return fields;
		}
				
		public ARStructTypeInfo getTypeInfoAnnotation() {
			return typeInfoAnnotation;
		}
		
		public ARStructMapTypeInfo getMapTypeInfoAnnotation() {
			return mapTypeInfoAnnotation;
		}

		public Method getCustomFromVariantMethod() {
			return customFromVariantMethod;
		}

		public Method getCustomToVariantMethod() {
			return customToVariantMethod;
		}

		public Method getCustomCreateInstanceMethod() {
			return customCreateInstanceMethod;
		}

		public void setCustomCreateInstanceMethod(Method customCreateInstanceMethod) {
			this.customCreateInstanceMethod = customCreateInstanceMethod;
		}
	}

	/**
	 * initialized is set only after the whole list loads; if a load throws partway, the classes
	 * already added stay in typeInfos.
	 */
	public void loadAll() throws Exception {				
		try {
			if (logger.isDebugEnabled()) logger.debug("ARTypeMgr.loadAll() - loading all typeInfos");
			if (!isInitialized()) {
				load(StatusInfo.class);
				load(ActiveLink.class);
				load(ObjectPropertyMap.class);
				load(DisplayPropertyMap.class);
				load(ViewDisplayPropertyMap.class);
				load(ByteListValue.class);
				load(Value.class); 
				load(CurrencyValue.class);		
				load(FuncCurrencyInfo.class);	
				load(CoordinateInfo.class);
				load(AttachmentValue.class);
				load(Action.class);
				load(RunMacroAction.class);
				load(SetFieldsAction.class);
				load(SetFieldsFromCurrentScreen.class);
				load(SetFieldsFromCurrentTransaction.class);
				load(SetFieldsFromForm.class);
				load(SetFieldsFromSQL.class);
				load(SetFieldsFromFilterAPI.class);
				load(SetFieldsFromWebService.class);
				load(SetFieldsFromRESTWebService.class);
				load(RunProcessAction.class);
				load(MessageAction.class);
				load(ChangeFieldAction.class);
				load(DDEAction.class);
				load(PushFieldsAction.class);
				load(DirectSqlAction.class);
				load(OleAutomationAction.class);
				load(OpenWindowAction.class);
				load(CommitChangesAction.class);
				load(CloseWindowAction.class);
				load(CallGuideAction.class);
				load(ExitGuideAction.class);
				load(GotoGuideLabelAction.class);
				load(WaitAction.class);
				load(GotoAction.class);
				load(ServiceAction.class);
				load(NotifyAction.class);
				load(FilterMessageAction.class);
				load(LogAction.class);
				load(FieldAssignInfo.class);
				load(ArithOpAssignInfo.class);
				load(StatusHistoryValueIndicator.class);
				load(CurrencyPartInfo.class);
				load(PushFieldsInfo.class);
				load(COMMethodInfo.class);
				load(COMMethodParmInfo.class);
				load(SortInfo.class);
				load(AssignInfo.class);
				load(AssignFieldInfo.class);
				load(AssignSQLInfo.class);
				load(COMValueInfo.class);
				load(QualifierInfo.class);
				load(QualifierFromFieldInfo.class);
				load(RelationalOperationInfo.class);
				load(ArithmeticOrRelationalOperand.class);
				load(ArithmeticOperationInfo.class);
				load(QueryInfo.class);
				load(FunctionAssignInfo.class);	
				load(AssignFilterApiInfo.class);
				load(EscalationInterval.class);
				load(EscalationTime.class);
				load(View.class);
				load(PermissionInfo.class);
				load(Form.class);
				load(RegularForm.class);
				load(JoinForm.class);
				load(DisplayOnlyForm.class);
				load(ViewForm.class);
				load(VendorForm.class);				
				load(EntryListFieldInfo.class);					
				load(IndexInfo.class);
				load(ArchiveInfo.class);
				load(AuditInfo.class);				
				load(Container.class);
				load(ActiveLinkGuide.class);
				load(ApplicationContainer.class);
				load(PackingList.class);
				load(FilterGuide.class);
				load(WebService.class);
				load(ContainerOwner.class);
				load(ContainerListInfo.class);
				load(Reference.class);
				load(ExternalReference.class);
				load(Menu.class);
				load(ListMenu.class);
				load(FileMenu.class);
				load(QueryMenu.class);
				load(SqlMenu.class);
				load(DataDictionaryMenu.class);
				load(FormDataDictionaryMenu.class);
				load(FieldDataDictionaryMenu.class);
				load(MenuItem.class);
				load(FieldMapping.class);
				load(RegularFieldMapping.class);
				load(JoinFieldMapping.class);
				load(ViewFieldMapping.class);
				load(VendorFieldMapping.class);
				load(FieldLimit.class);
				load(IntegerFieldLimit.class);
				load(RealFieldLimit.class);
				load(DiaryFieldLimit.class);
				load(SelectionFieldLimit.class);
				load(DateTimeFieldLimit.class);
				load(DecimalFieldLimit.class);
				load(AttachmentFieldLimit.class);
				load(CurrencyFieldLimit.class);
				load(DateOnlyFieldLimit.class);
				load(TimeOnlyFieldLimit.class);
				load(TableFieldLimit.class);
				load(ColumnFieldLimit.class);
				load(ViewFieldLimit.class);
				load(DisplayFieldLimit.class);
				load(CharacterFieldLimit.class);
				load(TrimField.class);
				load(ControlField.class);
				load(PageField.class);
				load(PageHolderField.class);
				load(AttachmentPoolField.class);
				load(CurrencyDetail.class);
				load(DisplayInstanceMap.class);	
				load(Timestamp.class);
				load(ContainerType.class);
				load(Entry.class);
				load(EntryListInfo.class);
				load(ServerInfoMap.class);
				load(DiaryListValue.class);
				load(GroupInfo.class);
				load(RoleInfo.class);
				load(UserInfo.class);
				load(LicenseInfo.class);
				load(LicenseValidInfo.class);
				load(BulkEntryReturn.class);
				load(EntryReturn.class);
				load(XMLEntryReturn.class);
				load(StructItemInfo.class);
				load(WorkflowLockInfo.class);
				load(AlertMessageInfo.class);
				load(LocalizedRequestInfo.class);
				load(LocalizedValueInfo.class);
				setInitialized(true);
			}
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	protected boolean isInitialized() {
		return initialized;
	}

	protected void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public static ARTypeMgr getInstance() {
		return _theOnlyOne;
	}
	
	/**
	 * Determine if the object being tested is an Array
	 * 
	 * @param o	Object to be tested
	 * @return	Returns true if an array, otherwise false
	 */
	public static boolean IsArray(Object o) {
		
		if (o != null) {
			return o.getClass().isArray();
		}
		else {
			return false;
		}
	}

	/**
	 * Determine if the object being tested is an array of primitives.
	 * 
	 * @param o	Object to be tested
	 * @return	Returns true if an array of primitives, otherwise false
	 */
	public static boolean IsPrimitiveArray(Object o) {
		
		if (o != null) {
			Class c = o.getClass();
			return (c.isArray() && c.getComponentType().isPrimitive());
		}
		else {
			return false;
		}
	}
	
	/**
	 * Get the size of an array.
	 * 
	 * @param obj	Object to have size queried.  Should be an array.
	 * @return		Number of elements in array.
	 */
	public static int GetArrayLength(Object obj) {
		// null and values that are neither arrays nor Lists count as 0.
		if (IsArray(obj) == true) {
			return Array.getLength(obj);
		}
		else if (obj instanceof List) {
			return ((List)obj).size();
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Get an element from a Java Object[] or List.
	 * 
	 * @param obj	Object from wich to get an element; typically an array or List.
	 * @param idx	0 relative index into array or List
	 * @return		Returns Object at specified index or null if index is unavailable.
	 */
	public static Object GetAt(Object obj, int idx) {
		
		if (obj == null) return null;
		
		Class objClass = obj.getClass();
		if (objClass.isArray() && !objClass.isPrimitive()) {
			Object[] objArray = (Object[]) obj;
			// An index at or past the end gives null instead of throwing.
			if (objArray != null && objArray.length > idx) {
				return objArray[idx];
			}
			else {
				return null;
			}
		}
		else if (obj instanceof List) {
			List list = (List)obj;
			if (list != null && list.size() > idx) {
				return list.get(idx);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	
	/**
	 * Set an element in an array.
	 * 
	 * @param obj	Object array
	 * @param idx	0 relative index into array
	 * @param val	Object to be stored in array at specified index.
	 */
	public static void SetAt(Object obj, int idx, Object val) {
	
		assert(obj != null);
		
		// What happens if `obj' is a primitive array type???
		Object[] objArray = (Object[]) obj;
		assert (objArray != null);
		
		// NOTE: potentially dangerous code.  We assume idx and val objects
		// are of the correct type (if type of object in array is primitive).
		// We should make sure that Java will verify these values are acceptable
		// first.
		Array.set(objArray, idx, val);
	}


	/** Get an n-deep object from another object.
	 * Given an object `obj' (which we assume is probably an n-deep array structure or
	 * List of List 
	 * return the element in the array at indices[0], indices[1], ..., indices[indicies.length - 1].
	 * 
	 * @param obj
	 * @param indicies indirection indicies into array
	 * @return object at desired index.
	 */
	/**
	 * Two-level form of GetAt(Object, int[]): the element at [idx1][idx2].
	 */
	public static Object GetAt(Object obj, int idx1, int idx2) {
		return GetAt(obj, new int[] { idx1, idx2 });
	}

	public static Object GetAt(Object obj, int[] indicies) {
		
		if (obj == null) return null;
		
		Object newObj = obj;
		int i = 0;
		int cnt = indicies.length;
		// Each index descends one level and a missing level stops the walk with null; indices {2,
		// 0} return element 0 of element 2, and an empty indices array returns obj itself.
		while (newObj != null && i < cnt) {
			newObj = GetAt(newObj, indicies[i]);
			i++;
		}
		
		return newObj;
	}
		
	/**
	 * Gets the component class for a List (ArrayList, Vector, whatever) by
	 * evaluating the class of the first element.
	 * 
	 * @param listObject List to be evaluated.
	 * @return	Class of the first object in the list.
	 */
	public static Class getElementClassFromList(Object listObject) {
		// Returns null for a non-List or an empty List; only the first element is inspected, so a
		// mixed list reports that element's class.
		if (List.class.isAssignableFrom(listObject.getClass())) {
			List l = (List)listObject;
			if (l.size() > 0)
				return l.get(0).getClass();
		}
		return null;
	}
	
	/**
	 * Instantiate an Object of class {@code clazz} and pass to it
	 * the current object value and a user instance.  Invokes 
	 * annotations and uses java reflection when necessary.  The current
	 * object value must conform to what is described by the {@code clazz}'s
	 * ARStructTypeInfo
	 * 
	 * @param clazz		Class of object to be created.
	 * @param obj		Object value in variant form.
	 * @param session	User instance to be used to create Object of classType.
	 * @return Object created from the session and obj values.
	 */
	public<T> T ObjectFromVariant(Class<T> clazz, Object obj, ARServerUser session) {
		
		// Order of decisions: a value already of clazz is returned unchanged; a non-array is
		// wrapped and converted again; a class without type info becomes a default instance, or
		// for Map classes a map of key/value pairs; then createInstance, fromVariant, the map
		// annotation and field mapping are tried in turn. Any Throwable is logged and the result
		// built so far, possibly null, is returned.
		Object result = null;
		
		try {
		
			if (obj != null && obj.getClass().equals(clazz))
				return (T)obj;
			
			// Wrapping lets a lone value reuse the array path: v becomes {v}, which field mapping
			// assigns to the member at offset 0.
			if (obj != null && ! obj.getClass().isArray()) {
				Object[] singleArray = new Object[1];
				singleArray[0] = obj;
				return this.ObjectFromVariant(clazz,singleArray,session);
			}
			
			// Past the wrap above obj is null or an array, so this cast only fails for a primitive
			// array; that exception is caught below and null is returned.
			Object[] objArray = (Object[])obj;
			ARTypeInfo taClass = getTypeInfo(clazz);
			if (taClass == null) {
				if (obj != null) {
					if (Map.class.isAssignableFrom(clazz)) {
						result = ExtendedClassRegistry.newInstance(session == null ? null : session.getExtendedClassRegistry(), clazz);
						if (result == null) {
							// TreeMap orders by natural ordering, so the keys put here must be
							// mutually Comparable or put throws.
							result = new TreeMap<Object, Object>();
						}

						int idx = 0;
						int cnt = objArray.length;
						while (idx < cnt) {
							// Each element must be an array or List with the key at index 0 and
							// the value at index 1; both are stored unconverted, and a missing
							// position gives null.
							Object elem = GetAt(obj,idx);
							Object kobj = GetAt(elem,0);
							Object vobj = GetAt(elem,1);
							((Map)result).put(kobj, vobj);
							idx++;
						}
						return (T) result;
					}
					
					logger.error("POTENTIAL_ERROR : (" + clazz.getName() + ") No type information found, so default ctr constructed object is being returned!");
					// Non-null data with no type info is discarded; only a default-constructed
					// instance comes back.
					return ExtendedClassRegistry.newInstance(session == null ? null : session.getExtendedClassRegistry(), clazz);
				}
				return ExtendedClassRegistry.newInstance(session == null ? null : session.getExtendedClassRegistry(), clazz);
			}

			// createInstance takes precedence and builds the object itself; it receives obj as
			// null or an array, never a bare value.
			Method customMeth = taClass.getCustomCreateInstanceMethod();
			if (customMeth != null) { // there's a 'createInstance' method for this class
				result = customMeth.invoke(null,obj,session);
				return (T) result;
			}
			
			result = ExtendedClassRegistry.newInstance(session == null ? null : session.getExtendedClassRegistry(), clazz);
			assert (result != null);
			
			if (obj == null) return (T) result;
				
			customMeth = taClass.getCustomFromVariantMethod();
			if (customMeth != null) { // there's a 'fromVariant' method for this class
				// fromVariant is invoked on the fresh instance and fills it in place; its return
				// value is ignored.
				customMeth.invoke(result, obj, session);
				return (T) result;
			}
			
			// SPECIAL HANDLING FOR CLASSES THAT IMPLEMENT Map<K,V>
			if (Map.class.isAssignableFrom(clazz)) {
				ARStructMapTypeInfo mti = taClass.getMapTypeInfoAnnotation();
				
				// get key and value classes
				Class keyClass = Class.forName(mti.KeyType());
				Class vClass = Class.forName(mti.ValueType());
					
				int idx = 0;
				int cnt = objArray.length;
				while (idx < cnt) {
					Object elem = GetAt(obj,idx);
					// KeyIndex and ValueIndex pick positions inside each pair, and both parts are
					// converted recursively to the annotated KeyType and ValueType, which must be
					// loadable by name.
					Object kobj = ObjectFromVariant(keyClass, GetAt(elem,mti.KeyIndex()), session);
					Object vobj = ObjectFromVariant(vClass, GetAt(elem,mti.ValueIndex()), session);
					((Map)result).put(kobj, vobj);
					idx++;
				}
				
			} else {
				performMappingForClass((T) result, clazz, objArray, session);
			}
			
		} catch (Throwable t) {
			logger.error("ObjectFromVariant", t);
		}
		
		// The caller is assumed to cast the object returned...
		return (T) result;
	}

	/**
	 * Converts each element with ObjectFromVariant into a new clazz[]; null input gives an empty
	 * array. On any Throwable, including a non-Object[] input, it logs and returns what was built,
	 * possibly null or partly filled.
	 */
	public <T> T[] ObjectArrayFromVariant(Class<T> clazz, Object obj, ARServerUser user) {
		Object[] result = null;
		
		try {
		
			Object[] varObjArray = (Object[])obj;
			int cnt = varObjArray == null ? 0 : varObjArray.length;
			result = (Object[]) Array.newInstance(clazz, cnt);
			if (result == null) {
				return (T[])obj;
			}
			
			int idx = 0;
			while (idx < cnt) {
				result[idx] = ObjectFromVariant(clazz,varObjArray[idx],user);
				idx++;
			}
			
		}	catch(Throwable t) {
			logger.error("ObjectArrayFromVariant", t);
		}
		
		return (T[])result;
	}
	
	public <T> ArrayList<T> ObjectListFromVariant(Class<?> clazz, Object obj, ARServerUser user) {	

		// clazz may be a common base of the list's element type, e.g. Action for the actions
		// of an active link's List<ActiveLinkAction>.
		Object[] objArray = ObjectArrayFromVariant(clazz, obj, user);
		
		// Arrays.asList is fixed-size, so it is copied into an ArrayList the caller can grow; a
		// null array gives an empty list.
		return (objArray != null) ? new ArrayList(Arrays.asList(objArray)) : new ArrayList<T>();
	}
	
    /**
     * Returns clazz or the nearest superclass present in typeInfos, or null once the chain reaches
     * Object without a match.
     */
    private Class findRegisteredClass(Class clazz){
          
          if (typeInfos.containsKey(clazz)) return clazz;
          
          Class superClass = clazz.getSuperclass();
          return (Object.class.equals(superClass)) ? null : findRegisteredClass(superClass);
    }
	
    /**
     * Fallback for unregistered classes: null stays null, BigDecimal becomes a plain string, maps
     * and lists are converted element by element, anything else is returned as is.
     */
    private Object convertToVariant (Object obj, ARServerUser session){
          
          if (obj == null) return null;

          if (obj.getClass().isPrimitive()) return obj;
          
          // toPlainString avoids exponent form: new BigDecimal("1E+3") gives "1000" where toString
          // would give "1E+3".
          if (obj instanceof BigDecimal) return ((BigDecimal)obj).toPlainString();
          
          if (obj instanceof String) return obj;
          
          // Each entry becomes a two-element array {key, value}, the shape ObjectFromVariant reads
          // back at indices 0 and 1; order follows the map's own iteration.
          if (obj instanceof Map) {
                Object[] objArray = new Object[((Map)obj).keySet().size()];
                int idx =0;
                for (Object key :((Map)obj).keySet()) {
                	objArray[idx++] = new Object[] { ObjectToVariant(key,session),
                								     ObjectToVariant(((Map)obj).get(key), session)};
                }
                return objArray;
          }
          
          if (obj instanceof List) {
                Object[] objArray = new Object[((List)obj).size()];
                int idx =0;
                for (Object key :((List)obj)) {
                	objArray[idx++] = ObjectToVariant(key,session);
                }
               return objArray;
          }

          return obj;
    }

	/**
	 * Re-enters itself for nested members, which the monitor allows because Java locks are
	 * reentrant. Output mirrors ObjectFromVariant: an Object[] with one slot per member offset.
	 * Any Throwable is logged and null returned.
	 */
	public synchronized <T> Object ObjectToVariant(T obj, ARServerUser session) { 	
		try {
			
			if (obj == null) {
				return obj;
			}
			Class clazz = obj.getClass();

			// Lookup walks up to the nearest registered class, and only that class's own fields
			// are emitted: members declared only in a subclass, or in the registered class's
			// superclasses, are not included.
			Class regClazz = findRegisteredClass(clazz); // clazz may be a subclass of a registered class
			
			if (regClazz == null) {
				// These two classes pass through untouched when unregistered instead of going
				// through convertToVariant.
				if (clazz.equals(QualifierInfo.class) || clazz.equals(ActiveLinkAction.class)) {
					return obj;
				}
				return convertToVariant(obj, session);
			}
			
			ARTypeInfo taClazz = getTypeInfo(regClazz);
			if (taClazz == null) {
				return obj;
			}
			ARStructTypeInfo tia = taClazz.getTypeInfoAnnotation();
			Method customMeth = taClazz.getCustomToVariantMethod();
			if (customMeth != null) { // there's a 'toVariant' method for this class
				return customMeth.invoke(obj, session);

			}	
			
			// Map-annotated classes and those registered only by createInstance or fromVariant
			// land here; maps and lists are flattened as in convertToVariant, anything else is
			// returned unchanged.
			if (tia == null) {
				if (obj instanceof Map) {
					Object[] objArray = new Object[((Map)obj).keySet().size()];
					int idx =0;
					for (Object key :((Map)obj).keySet()) {
						objArray[idx++] = new Object[] { ObjectToVariant(key, session), 
								ObjectToVariant(((Map)obj).get(key), session)};
					}
					return objArray;
				}

				if (obj instanceof List) {
					Object[] objArray = new Object[((List)obj).size()];
					int idx =0;
					for (Object key : ((List)obj)) {
						objArray[idx++] = ObjectToVariant(key,session);
					}
					return objArray;
				}
				return obj;
			}
			
			assert (tia != null);

			int cnt = tia.NumberOfMembers();
			assert (cnt >= 0);
			
			// load sizes the fields array from NumberOfMembers, so the counts agree for any class
			// registered through load.
			if (! (cnt == taClazz.getFields().length) ) {
				logger.error("POTENTIAL_ERROR : (" + clazz.getName() + ") Type information inconsistent - number of members did not match!!");
				return null;
			}
			
			// Slot i holds the member at offset i; offsets with no annotated field, and members
			// whose read fails, stay null.
			Object[] objArray = new Object[cnt];
			for (int i = 0; i < cnt; i++) {
				Field f = taClazz.getFields()[i];
				if (f != null) {
					boolean accChanged = false;
					try {
						// Accessibility is switched on only for the read and restored in finally,
						// so a failed read does not leave it changed.
						if (!f.isAccessible()) {
							f.setAccessible(true);
							accChanged = true;
						}
						Class fClazz = f.getType();
						if (fClazz.isPrimitive()) {
							objArray[i] = f.get(obj);
						}
						else if (fClazz.equals(String.class)) {
							objArray[i] = (String)f.get(obj);
						}
						else if (fClazz.isArray() && !fClazz.getComponentType().isPrimitive()) {
							objArray[i] = ObjectArrayToVariant((Object[])f.get(obj), session);
						}
						else if (List.class.isAssignableFrom(fClazz)) {
							objArray[i] = ObjectListToVariant((List)f.get(obj), session);
						}
						else {
							objArray[i] = ObjectToVariant(f.get(obj), session);
						}
					}
					catch (Throwable t) {
						logger.error("ObjectToVariant",t);
					}
					finally {
						if (accChanged) {
							f.setAccessible(false);
						}
					}
				}
			}

			return objArray;
		} catch (Throwable t) {
			logger.error("ObjectToVariant",t);
		}
		
		return null;
	}


	/**
	 * null stays null; otherwise each element is converted by ObjectToVariant into a new Object[]
	 * of the same length.
	 */
	public <T> Object ObjectArrayToVariant(T[] a, ARServerUser session) {
		
		try {
		
			if (a == null) {
				return a;
			}
			
			int cnt = a.length;
			assert (cnt >= 0);
			
			Object[] objArray = new Object[cnt];
			for (int i = 0; i < cnt; i++) {
				objArray[i] = ObjectToVariant(a[i],session);
			}
			
			return objArray;
		
		} catch (Throwable t) {
			logger.error("ObjectArrayToVariant",t);
		}
		
		return null;
	}
	
	public Object ObjectListToVariant(List l, ARServerUser session) {

			if (l == null) {
				return null;
			}
			
			// toArray keeps the list's iteration order in the result.
			return ObjectArrayToVariant (l.toArray(),session);
		
	}

	public Object[] NewObjectArray(int count) {
		Object[] objArray = new Object[count];
		return objArray;
	}

	public Object[] NewObjectArray(Class<?> clazz, int count, ARServerUser user) throws IllegalAccessException, InstantiationException {
		return ExtendedClassRegistry.newInstanceArray(user == null ? null : user.getExtendedClassRegistry(), clazz, count);
	}
	
	public <T> T NewObject(Class<T>clazz, ARServerUser user) {
		return ExtendedClassRegistry.newInstance(user == null ? null : user.getExtendedClassRegistry(), clazz);
	}

	public Object NewObject(boolean b) {
		return (Object)(new Boolean(b));
	}
	public Object NewObject(byte by) {
		return (Object)(new Byte(by));
	}
	
	public Object NewObject(char c) {
		return (Object)(new Character(c));
	}
	
	public Object NewObject(short s) {
		return (Object)(new Short(s));
	}
	
	public Object NewObject(int i) {
		return (Object)(new Integer(i));
	}
	
	public Object NewObject(long l) {
		return (Object)(new Long(l));
	}
	
	public Object NewObject(float f) {
		return (Object)(new Float(f));
	}
	
	public Object NewObject(double d) {
		return (Object)(new Double(d));
	}
	
	public ARTypeInfo getTypeInfo(Class<?> clazz) {
		return typeInfos.get(clazz);
	}

	/**
	 * Clone Map<K, V>.
	 * Keys and values that implement Cloneable are cloned, others are copied as is.
	 * 
	 * @param <T>	Generic Type Parameter for Map<?,?>
	 * @param <K>	Generic Type Parameter for Map<K,?>
	 * @param <V>	Generic Type Parameter for Map<?,V>
	 * @param clazz Generic class for Map<?,?>
	 * @param map	Map to be cloned.
	 * @param user	ARServerUser Session.
	 * @return		Cloned Map, or the new empty instance of clazz if there is nothing to copy.
	 * 
	 *
	 */
	public <T,K,V> Map CloneMap(Class<T> clazz, Map<K,V> map, ARServerUser user) {
		Map newMap = ((Map) ExtendedClassRegistry.newInstance(user == null ? null : user.getExtendedClassRegistry(), clazz));
		// A null source or a non-Map class returns the fresh instance unfilled, which may itself
		// be null.
		if (newMap == null || map == null || !Map.class.isAssignableFrom(clazz)) {
			return newMap;
		}
	
		try {
			Iterator<Map.Entry<K, V>> entries = map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<K,V> entry = entries.next();
				Object dstKey = entry.getKey();
				// Cloning calls a public clone() found by getMethod; a Cloneable type without one
				// throws, ending the copy as noted below. Null keys and values are copied as null.
				if (dstKey instanceof Cloneable) {
					dstKey = dstKey.getClass().getMethod("clone").invoke(dstKey);
				}
				Object dstVal = entry.getValue();
				if (dstVal != null && dstVal instanceof Cloneable) {
					dstVal = dstVal.getClass().getMethod("clone").invoke(dstVal);
				}
				
				newMap.put(dstKey, dstVal);
			}
		} catch (Throwable t) {
			// a failed clone stops the copy; the entries copied so far are returned
		}
		return newMap;
	}

	/**
	 * Registers one class in one of three shapes, checked in this order: struct annotation, map
	 * annotation, or custom createInstance/fromVariant/toVariant methods. Classes outside the
	 * package prefix are logged and skipped without an exception; a class loaded twice throws.
	 */
	public void load(Class<?> clazz) throws Exception  {
		if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s)", clazz.getName()));
			Package p = clazz.getPackage();
			if (p == null || p.getName() == null) {
				logger.error("Hmm, package could not be found for class (" + clazz.getName() + ")");
			}
			
		if (clazz == null || !clazz.getName().startsWith("com.zaldetra.arsys")) {
			logger.error("Type information can not be loaded for class (" + clazz.getName() + ")");
			return;
		}
		
		// Don't add clazz if it is already in "typeInfos"
		// Don't allow duplicate type information for same class
		if (typeInfos.containsKey(clazz)) {
			// Duplicates are rejected, which is why loadAll guards its whole list with the
			// initialized flag.
			throw new Exception("Class type information already loaded" + clazz.getName());
		}
		
		try {
			// Only probes for a no-argument constructor; a missing one is logged, except for
			// ContainerType, and loading continues.
			Constructor ctr = clazz.getDeclaredConstructor();
			assert (ctr != null);
			if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - found default ctr", clazz.getName()));
		} catch (Throwable t) {
            if (!clazz.equals(ContainerType.class)) { 
				logger.error("No default constructor for class (" + clazz.getName() + ") : ",t);
            }
		}
		
		// If it's struct type info
		if (clazz.isAnnotationPresent(ARStructTypeInfo.class)) {
			
			if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - type info annotation found", clazz.getName()));
			
			// Get type info
			ARStructTypeInfo tia = clazz.getAnnotation(ARStructTypeInfo.class);
			
			// Create array for fields
			Field f[] = new Field[tia.NumberOfMembers()];
			
			// Now get all the fields of this class
			Field[] fx = clazz.getDeclaredFields();
			int cnt = fx.length;
			for (int i = 0; i < cnt; i++) {
				Field curField = fx[i];
				// get member type info
				ARStructMemTypeInfo mti = curField.getAnnotation(ARStructMemTypeInfo.class);
				if (mti == null) {
					// this field does not have type info
					continue;
				}
				// make sure the offset of the member is valid
				if (mti.Offset() >= tia.NumberOfMembers()) {
					throw new Exception("Invalid offset");
				}

				// Offsets must be below NumberOfMembers. A negative offset falls back to i, the
				// field's position among all declared fields, unannotated ones included;
				// getDeclaredFields returns fields in no particular order. Two fields with the
				// same offset leave the later one in the slot.
				int offset = mti.Offset();
				
				if (offset < 0) {
					// -1 in the ARStruct type information annotation directs us to
					// "calculate the offset", which is to say, "sequential"
					offset = i;
				}
	
				// Offsets no field claims stay null and are skipped in both mapping directions.
				f[offset] = curField;
				f[offset] = curField;	
			}
			
			// Add a 'TypeInfo' entry for this class and the 'Field' values for
			// this class.
			typeInfos.put(clazz,new ARTypeInfo(clazz,tia,f));
			
		}
		// Or, if it's Map type info
		else if (clazz.isAnnotationPresent(ARStructMapTypeInfo.class)) {
			ARStructMapTypeInfo mapInfo = clazz.getAnnotation(ARStructMapTypeInfo.class);
			typeInfos.put(clazz, new ARTypeInfo(clazz, mapInfo));
		}
		else {
			if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - type info annotation **NOT** found", clazz.getName()));
			
			// No annotation.  Try looking for the custom methods 
			// - `fromVariant', `createInstance' and `toVariant'
			Method fVarMeth = null;
			Method fCiMeth = null;
			Method fToMeth = null;
			
			try {
				// The Object[] signature is tried before the Object one; getDeclaredMethod sees
				// only methods declared on clazz itself, not inherited ones.
				fCiMeth = clazz.getDeclaredMethod("createInstance", Object[].class, ARServerUser.class);
			} catch (Throwable t) {	if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - createInstance(Object[],) **NOT** found", clazz.getName()));
			}
			// fall back to the createInstance(Object, ARServerUser) form
			if (fCiMeth == null) {
				try {
					fCiMeth = clazz.getDeclaredMethod("createInstance", Object.class, ARServerUser.class);
				} catch(Throwable t) { if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - createInstance(Object,) **NOT** found", clazz.getName()));
				}
			}

			try {
				fVarMeth = clazz.getDeclaredMethod("fromVariant", Object[].class, ARServerUser.class); 
			} catch(Throwable t) {
				if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - fromVariant **NOT** found", clazz.getName()));
			}
			
			try {
				fToMeth = clazz.getDeclaredMethod("toVariant", ARServerUser.class);
			} catch(Throwable t) {	if (logger.isDebugEnabled()) logger.debug(String.format("ARTypeMgr.load(%s) - toVariant() **NOT** found", clazz.getName())); }

			// A class with none of the three methods is logged but not registered, so later
			// lookups treat it as unknown.
			if (fVarMeth == null && fCiMeth == null && fToMeth == null) {
				logger.error("Type information can not be loaded for class (" + clazz.getName() + ")");
			}
			else {
				typeInfos.put(clazz, new ARTypeInfo(clazz, fCiMeth, fVarMeth, fToMeth));
			}

		}
	}
	
	/**
	 * Converts val through ConversionUtil to the boxed form of the field's primitive type, which
	 * Field.set then unboxes. A non-primitive field matches no branch and is left unchanged.
	 */
	private void setPrimitiveField(Object obj, Field f, Object val) throws IllegalAccessException {
		Class fClazz = f.getType();
		assert (fClazz.isPrimitive());

		if (fClazz == Boolean.TYPE || fClazz == boolean.class) {
			f.set(obj, ConversionUtil.getBooleanValue(val));
		}
		else if (fClazz == Character.TYPE || fClazz == char.class) {
			f.set(obj, ConversionUtil.getCharValue(val));
		}
		else if (fClazz == Byte.TYPE || fClazz == byte.class) {
			f.set(obj, ConversionUtil.getByteValue(val));
		}
		else if (fClazz == Short.TYPE || fClazz == short.class) {
			f.set(obj, ConversionUtil.getShortValue(val));
		}
		else if (fClazz == Integer.TYPE || fClazz == int.class) {
			f.set(obj, ConversionUtil.getIntValue(val));
		}
		else if (fClazz == Long.TYPE || fClazz == long.class) {
			f.set(obj, ConversionUtil.getLongValue(val));
		}
		else if (fClazz == Float.TYPE || fClazz == float.class) {
			f.set(obj, ConversionUtil.getFloatValue(val));
		}
		else if (fClazz == Double.TYPE || fClazz == double.class) {
			f.set(obj, ConversionUtil.getDoubleValue(val));
		}
	}

	/**
	 * Fills obj from objArray by member offset, superclasses first. Every class in the chain reads
	 * the same objArray, so a superclass member at offset i and a subclass member at offset i take
	 * the same element. The recursion stops at the first superclass without type info, including
	 * past Object, because typeInfos.get(null) gives null.
	 */
	public synchronized <T> void performMappingForClass(T obj, Class<T> clazz, Object[] objArray, ARServerUser session) {
		try {
			ARTypeInfo taClazz = getTypeInfo(clazz);
			if (taClazz == null) {
				return;
			}
			
			// take care of mapping needed for super class
			performMappingForClass(obj, (Class<T>)clazz.getSuperclass(), objArray, session);
			
			ARStructTypeInfo tia = taClazz.getTypeInfoAnnotation();
			if (tia == null) {
				return;
			}
			
			int cnt = tia.NumberOfMembers();
			// With assertions off, an objArray shorter than NumberOfMembers throws inside the
			// loop; the outer catch logs it and the remaining members stay unset.
			assert (cnt <= objArray.length);
			
			for (int i = 0; i < cnt; i++) {
				// A null element leaves the field as the constructor set it, so absent values
				// never overwrite defaults.
				if (objArray[i] == null)
					continue;
				Field f = taClazz.getFields()[i];
				if (f != null) {
					boolean accChanged = false;
					try {
						if (!f.isAccessible()) {
							f.setAccessible(true);
							accChanged = true;
						}
						Class fClazz = f.getType();
						if (fClazz.isPrimitive()) {
							setPrimitiveField(obj, f, objArray[i]);
						}
						else if (fClazz.equals(BigDecimal.class)) {
							f.set(obj, ConversionUtil.getBigDecimalValue(objArray[i]));
						}
						else if (fClazz.equals(String.class)) {
							f.set(obj, ConversionUtil.getStringValue(objArray[i]));
						}
						else if (fClazz.isArray() && !fClazz.getComponentType().isPrimitive()) {
							f.set(obj, ObjectArrayFromVariant (fClazz.getComponentType(), (Object[])objArray[i], session));
						}
						else if (List.class.isAssignableFrom(fClazz)) {
							Type t = f.getGenericType();
							String fListObjectFullName = t.toString();
							// Takes the element class name from the printed generic type, which
							// must read exactly java.util.List<Name>: for java.util.List<a.b.Foo>
							// the substring is a.b.Foo. Any other declared form yields a name
							// Class.forName cannot load; that is logged by the catch below and the
							// field stays unset.
							String fListObjectName = fListObjectFullName.substring("java.util.List<".length(), fListObjectFullName.length() - ">".length());
							Class listObjClass = Class.forName(fListObjectName);
							f.set(obj, ObjectListFromVariant(listObjClass, (Object[])objArray[i], session));
						}
						else {
							f.set(obj, ObjectFromVariant (fClazz, objArray[i], session));
						}
					}
					catch (Throwable t) {
						// A failure on one member is logged and the loop continues with the next.
						logger.error("performMappingForClass",t);
					}
					finally {
						if (accChanged) {
							f.setAccessible(false);
						}
					}
				}												
			}	
			
		} catch (Throwable t) {
			logger.error("performMappingForClass",t);
		}
	}

	/** Translate getListEntryWithFieldsResponse into a List<Entry>.
	 * 
	 * @param rawData	array containing (EntryID, field values) tuples.
	 * @param user		ARServerUser for ObjectFromVariant.
	 * @return List<Entry> where EntryID and field values map exactly to the values
	 * given in the rawData array.  Elements that are not such tuples are added as null.
	 * 
	 * @throws ARException
	 */
	public static List<Entry> buildGLEWFResponse(Object[] rawData, ARServerUser user) throws ARException {
		
		List<Entry> entries = new ArrayList<Entry>();
		if (rawData == null) {
			logger.error("ERROR: Entry.buildGLEWFResponse rawData is null");
			return entries;
		}
		
		// One output slot per rawData element, null for anything that is not a two-element array,
		// so positions line up with the input. Element 0 holds the entry id parts, element 1 the
		// field values.
		for (Object o: rawData) {
			if (o.getClass().isArray()) {
				
				Object[] entryObjectInfo = (Object[])o;
				if (entryObjectInfo != null && 2 == entryObjectInfo.length) {
					Entry entry = ARTypeMgr.getInstance().ObjectFromVariant(Entry.class, entryObjectInfo[1], user);
					entry.setEntryId(Entry.prepareEntryId((Object[])entryObjectInfo[0]));
					entries.add(entry);
				} else {
					entries.add(null);
				}
			} else {
				entries.add(null);
			}
		}		
		return entries;
	}	
	
	/**
	 * Two spaces per level: depth 3 gives six spaces.
	 */
	private static String indent(int depth) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < depth) {
			sb.append("  ");
			i++;
		}
		return sb.toString();
	}
	
	/** Add info to the log for a complex struct.
	 * 
	 * @param obj	Object to be logged.
	 * @param depth	Used to indent responses.
	 */
	public static void log(Logger logger, Object obj, int depth) {
		if (logger.isDebugEnabled()) {
			// Arrays print a Count(n) line and then each element one level deeper; Lists are not
			// arrays here and print through toString.
			if (IsArray(obj)) {

				int cnt = GetArrayLength(obj);
				
				log(logger, "Count(" + cnt + ")",depth);
				
				int i = 0;
				while (i < cnt) {
					log(logger, GetAt(obj,i), depth + 1);
					i++;
				}
			}
			else {
				if (logger.isDebugEnabled()) logger.debug(indent(depth) +  ((obj != null) ? obj.toString() : "(null)"));
			}
		}
	}

	/**
	 * Each instance starts with an empty registry; instances are created only here or by
	 * subclasses.
	 */
	protected ARTypeMgr() {
		typeInfos = new HashMap<Class<?>,ARTypeInfo>();
	}
}
