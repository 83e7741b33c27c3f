package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.menu.impl.FieldDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FileMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.FormDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.LicenseDataDictionaryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.QueryMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SqlMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.DDMenuEntity;
import com.zaldetra.arsys.server.persistence.FileMenuEntity;
import com.zaldetra.arsys.server.persistence.LabelFieldEntity;
import com.zaldetra.arsys.server.persistence.LabelIndexEntity;
import com.zaldetra.arsys.server.persistence.ListDDSubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListFileSubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListMenuEntity;
import com.zaldetra.arsys.server.persistence.ListMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListQuerySubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.ListSqlSubMenuItemEntity;
import com.zaldetra.arsys.server.persistence.MenuEntity;
import com.zaldetra.arsys.server.persistence.QualificationEntity;
import com.zaldetra.arsys.server.persistence.QueryMenuEntity;
import com.zaldetra.arsys.server.persistence.SqlMenuEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuConverter implements MetadataDefConverter<Menu, MenuEntity> 
{
	/**
	 * Copies the metadata common to all menu kinds and runs last in both conversion directions,
	 * after the kind-specific fields are set.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();
	/**
	 * Used only when building query menus, to turn the domain qualification into its entity form.
	 */
	private final QualificationConverter qualificationConverter = new QualificationConverter();
	/**
	 * Source of the DBConfiguration that isBlankAllowed looks up on every call; the result is
	 * never cached.
	 */
	private final Configurator configurator;
	
	public MenuConverter(Configurator configurator) {
		this.configurator = configurator;
	}
	
	/**
	 * Returns false only when a DBConfiguration is found and its type name, upper-cased, contains
	 * ORACLE. For example, "oracle" becomes "ORACLE", matches, and the path is stored as "#". A
	 * failed lookup, a null configuration or a null type name all return true.
	 */
	private boolean isBlankAllowed() {
		// A blank path is not used on Oracle databases; "#" is stored there instead.
		DBConfiguration dbConfig = null;
		try {
			// A lookup failure is swallowed, which leaves dbConfig null; that is handled the same
			// as a non-matching database.
			dbConfig = configurator.getConfiguration(DBConfiguration.class);
		} catch (ARException e) {
			// DBConfiguration object not found.
		}
		String dbTypeName = null;
		if (dbConfig != null) {
			dbTypeName = dbConfig.getDbType();
		}
		if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) {
			return false;
		}
		return true;
	}
	
    @Override
    public MenuEntity domainToEntity(Menu menu) throws ARException 
    {
    	MenuEntity menuEntity = null;
        // The checks run in this order and the first match wins. A menu matching none of them
        // leaves menuEntity null, so the shared fields are skipped and null is returned.
        if (menu instanceof QueryMenu) {
            menuEntity = fromDomain((QueryMenu) menu);
        } else if (menu instanceof SqlMenu) {
            menuEntity = fromDomain((SqlMenu) menu);
        } else if (menu instanceof ListMenu) {
            menuEntity = fromDomain((ListMenu) menu);
        } else if (menu instanceof FileMenu) {
            menuEntity = fromDomain((FileMenu) menu);
        } else if (menu instanceof DataDictionaryMenu) {
            menuEntity = fromDomain((DataDictionaryMenu) menu);
        }
        
        if (menuEntity != null) {
            ObjectPropertyMap props = menu.getProperties();
            ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            // A null property map is stored as null. entityToDomain reads a null back as an empty
            // string.
            String propStr = (props == null) ? null : objPropConverter.stringify(props);
            menuEntity.setObjProp(propStr);
            menuEntity.setRefreshCode(menu.getRefreshCode());
            menuEntity.setId(menu.getId());
            menuEntity.setGuid(menu.getGuid());
            // Scope is stored as its enum ordinal and mapped back with Scope.get, so the stored
            // numbers depend on the enum's declaration order.
            menuEntity.setScope(menu.getScope().ordinal());
            
            // The item loop below runs after this call, so it reads the overlay group as it stands
            // once the helper has filled the common metadata.
            metadataDefConverterHelper.domainToEntity(menu, menuEntity);
            
            // Only a top-level list menu reaches this block, because nested lists are flattened by
            // the recursive fromDomain and never pass through domainToEntity. Each flattened item
            // gets its owner id, overlay group and back-reference here, after the shared fields
            // are set.
            if (menuEntity instanceof ListMenuEntity) {
            	ListMenuEntity lm = (ListMenuEntity) menuEntity;
            	List<ListMenuItemEntity> items = lm.getListMenuItem();
            	if (items != null) {
		            for (ListMenuItemEntity item : items) {
		            	// Items from every nesting level share the top menu's id, since all of
		            	// them sit in this one entity's list.
		            	item.setCharMenuId(menu.getId());
		            	item.setOverlayGroup(menuEntity.getOverlayGroup());
		            	item.setListMenuId((ListMenuEntity) menuEntity);
		            }
            	}
            }
        }
        return menuEntity;
    }
    
    @Override
    public Menu entityToDomain(MenuEntity entity) throws ARException {
        // A null entity gives null. An entity subclass that none of the checks below recognises
        // also ends as null.
        if (entity == null)
            return null;
        
    	Menu menu = null;
        // The id is read before dispatch and set again afterwards, so the shared fields override
        // anything the per-kind builder set.
        int id = entity.getId();
        if (entity instanceof QueryMenuEntity) {
            QueryMenuEntity query = (QueryMenuEntity)
            entity;
            menu = toDomain(query);
        } 
        else if (entity instanceof ListMenuEntity) {
            ListMenuEntity list = (ListMenuEntity) entity;
            // An empty prefix selects only items whose trimmed path is exactly two characters,
            // that is, the first nesting level.
            String newPath = "";    // always base path
            menu = toDomain(list, newPath);
        } 
        else if (entity instanceof SqlMenuEntity) {
            SqlMenuEntity sql = (SqlMenuEntity) entity;
            menu = toDomain(sql);
        } 
        else if (entity instanceof FileMenuEntity) {
            FileMenuEntity file = (FileMenuEntity) entity;
            menu = toDomain(file);
        } 
        else if (entity instanceof DDMenuEntity) {
            DDMenuEntity dd = (DDMenuEntity) entity;
            menu = toDomain(dd);
        }
        
        if (menu != null) {
            menu.setId(id);
            menu.setGuid(entity.getGuid());
            menu.setScope(Scope.get(entity.getScope()));
            menu.setRefreshCode(entity.getRefreshCode());
            String objProp = entity.getObjProp();
            ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            // A null stored string is turned into "" first, so destringify always gets a non-null
            // argument.
            menu.setProperties(objPropConverter.destringify(objProp != null ? objProp : ""));
            
            // Runs after the kind-specific and shared fields, mirroring the order used in
            // domainToEntity.
            metadataDefConverterHelper.entityToDomain(entity, menu);
        }
        
        return menu;
    }
    
    /**
     * The first five label fields fill fixed slots; any further positive values are joined into a
     * comma-separated dynamic label. For example, [1,2,3,4,5,8,0,9] fills slots one to five and
     * gives the dynamic label "8,9", with 0 dropped. A null or empty list leaves the label fields
     * unset.
     */
    private QueryMenuEntity fromDomain(QueryMenu menu) throws ARException 
    {
    	QueryMenuEntity menuEntity = new QueryMenuEntity();
        menuEntity.setArschema(menu.getForm());
        
        List<Integer> list = menu.getLabelField();
        if (list != null && list.size() > 0) {
        	LabelFieldEntity labels = new LabelFieldEntity();
        	for (int i=0; i < list.size(); i++) {
        		Integer value = list.get(i);
        		if (i == 0) {
        			labels.setLabelField(value);
        		}
        		else if (i == 1) {
        			labels.setLabelField2(value);
        		}
        		else if (i == 2) {
        			labels.setLabelField3(value);
        		}
        		else if (i == 3) {
        			labels.setLabelField4(value);
        		}
        		else if (i == 4) {
        			labels.setLabelField5(value);
        		}
        		else {
        			String dynamicLabel = labels.getLabelDynamic();
        			dynamicLabel = (dynamicLabel != null) ? dynamicLabel.trim() : "";
        			// Values after the fifth that are zero or negative are not stored, so they
        			// cannot be read back.
        			if (value > 0) {
	        			if (!dynamicLabel.isEmpty()) {
	        				labels.setLabelDynamic(dynamicLabel + "," + value);
	        			}
	        			else {
	        				labels.setLabelDynamic(value.toString());
	        			}
        			}
        		}
        	}
        	menuEntity.setLabelFields(labels);
        }
        
        menuEntity.setQualification( 
        		qualificationConverter.domainToEntity(
        				menu.getQualification()));
        
        menuEntity.setServer(menu.getServer());
        menuEntity.setSampleSchema(menu.getSampleForm());
        menuEntity.setSampleServer(menu.getSampleServer());
        // Menus that are not lists have no items, so they store only the placeholder path, blank
        // or "#" as isBlankAllowed decides.
        if (isBlankAllowed()) {
        	menuEntity.setPath(" ");	// blank
        } else {
        	menuEntity.setPath("#");
        }
        menuEntity.setValueField(menu.getValueField());
        menuEntity.setSortOnLabel(menu.isSortOnLabel());
        
		return menuEntity;
    }

    /**
     * Builds a SQL menu entity. The command's column is chosen by its UTF-8 length in bytes, not
     * in characters, and the label indexes are kept in five fixed slots.
     */
    private SqlMenuEntity fromDomain(SqlMenu menu) 
    {
    	SqlMenuEntity menuEntity = new SqlMenuEntity();
        menuEntity.setServer(menu.getServer());
        
        String sqlCommand = menu.getSQLCommand();
        byte[] sqlBytes = null;
        try {
			// Java requires every runtime to support UTF-8, so this encoding is always available.
			sqlBytes = sqlCommand.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// could not get bytes from string
		}
        
        // Commands of up to 254 bytes go to the short column and longer ones to the long column.
        // For example, 200 characters that each encode to 2 bytes make 400 bytes, so that command
        // is stored in the long column.
        if (sqlBytes != null && sqlBytes.length > 254 ) {
            menuEntity.setSqlCmdLong(sqlCommand);
        } else {
            menuEntity.setSqlCmdShort(sqlCommand);
        }
        
        // Only the first five label indexes are stored; later entries fall through every branch
        // and are ignored. There is no dynamic overflow field as there is for query menus.
        List<Integer> list = menu.getLabelIndex();
        if (list != null && list.size() > 0) {
        	LabelIndexEntity labels = new LabelIndexEntity();
        	for (int i=0; i < list.size(); i++) {
        		Integer value = list.get(i);
        		if (i == 0) {
        			labels.setLabelIndex(value);
        		}
        		else if (i == 1) {
        			labels.setLabelIndex2(value);
        		}
        		else if (i == 2) {
        			labels.setLabelIndex3(value);
        		}
        		else if (i == 3) {
        			labels.setLabelIndex4(value);
        		}
        		else if (i == 4) {
        			labels.setLabelIndex5(value);
        		}
        	}
        	menuEntity.setLabelIndexes(labels);
        }
        
        menuEntity.setValueIndex(menu.getValueIndex());
        
        if (isBlankAllowed()) {
        	menuEntity.setPath(" ");	// blank
        } else {
        	menuEntity.setPath("#");
        }
        
        menuEntity.setKeywordList(menu.getKeywordString());
        menuEntity.setParameterList(menu.getParameterString());
        
		return menuEntity;
    }

    /**
     * Flattens every item of the list, including nested lists, into the one entity's item list and
     * its side collections.
     */
    private ListMenuEntity fromDomain(ListMenu menu) throws ARException 
    {
    	ListMenuEntity menuEntity = new ListMenuEntity();
        
        List<MenuItem> items = menu.getItems();
        // The blank prefix makes the first-level paths " 01", " 02" and so on. The recursive
        // method trims them to "01" and "02" before storing.
        fromDomain(items, menuEntity, " ", menu.getId());  // start menuEntity w/ a blank path
        
		return menuEntity;
    }

    /**
     * Stores only the file location and name, plus the placeholder path used by all non-list
     * menus.
     */
    private FileMenuEntity fromDomain(FileMenu menu) 
    {
    	FileMenuEntity menuEntity = new FileMenuEntity();
    	
        menuEntity.setFileLocation(menu.getLocation());
        menuEntity.setFilename(menu.getFileName());
        if (isBlankAllowed()) {
        	menuEntity.setPath(" ");	// blank
        } else {
        	menuEntity.setPath("#");
        }
        
		return menuEntity;
    }
    
    protected DDMenuEntity fromDomain(DataDictionaryMenu menu) 
    {
    	DDMenuEntity menuEntity = new DDMenuEntity();
        
        if (isBlankAllowed()) {
        	menuEntity.setPath(" ");	// blank
        } else {
        	menuEntity.setPath("#");
        }
        if (menu instanceof FormDataDictionaryMenu) {
            FormDataDictionaryMenu formDDmenu = (FormDataDictionaryMenu) menu;
            menuEntity.setHiddenToo(formDDmenu.isIncludeHidden() ? 1 : 0);
            menuEntity.setNameType(formDDmenu.getNameType().intValue());
            menuEntity.setValueFormat(formDDmenu.getValueFormat().intValue());
            menuEntity.setStructType(1);
            menuEntity.setStructSubtype(formDDmenu.getFormType());
            menuEntity.setServer(formDDmenu.getServer());
        } else if (menu instanceof FieldDataDictionaryMenu) {
            FieldDataDictionaryMenu fldDDmenu = (FieldDataDictionaryMenu) menu;
            menuEntity.setArschema(fldDDmenu.getForm());
            menuEntity.setNameType(fldDDmenu.getNameType().intValue());
            menuEntity.setValueFormat(fldDDmenu.getValueFormat().intValue());
            menuEntity.setStructType(2);
            menuEntity.setStructSubtype(fldDDmenu.getFieldType());
            menuEntity.setServer(fldDDmenu.getServer());
        } else {
            // Any data-dictionary menu that is neither a form nor a field menu is cast to the
            // license type. Any other subtype throws ClassCastException here.
            LicenseDataDictionaryMenu licenseDDMenu = (LicenseDataDictionaryMenu) menu;
            menuEntity.setNameType(licenseDDMenu.getNameType().intValue());
            menuEntity.setValueFormat(licenseDDMenu.getValueFormat().intValue());
            menuEntity.setStructType(3);
            menuEntity.setStructSubtype(licenseDDMenu.getLicenseType());
            menuEntity.setServer(licenseDDMenu.getServer());
        }
		return menuEntity;
    }

    /**
     * Walks the items depth first. Each non-null item's path is the parent path plus its two-digit
     * position. Nested list items go into the same entity. Every other child menu is converted
     * through domainToEntity and copied into a side row that carries the same path. Before
     * conversion, the child's id is overwritten with menuId, so every side row and every deeper
     * level carries the top menu's id.
     */
    private void fromDomain(List<MenuItem> items, ListMenuEntity menuEntity,
                            String path, int menuId
                            )  throws ARException
    {
        if (items != null) {
            // Counts only non-null items, so null entries do not use up a position number.
            int i = 0;
            for ( MenuItem item : items) {
                if (item != null) {
                    ListMenuItemEntity menuItemEntity = new ListMenuItemEntity();
                    // Every item row starts with record id 0; nothing in this converter assigns
                    // another value.
                    menuItemEntity.setRecordId(0);
                    menuItemEntity.setListMenuId(menuEntity);
                    
                    if (item.getLabel() != null) { 
                        menuItemEntity.setLabel(item.getLabel());
                    }
                    
                    DecimalFormat format = new DecimalFormat("00");
                    String newpath =  path + format.format(++i);
                    menuItemEntity.setPath(newpath);
                    if (item instanceof ValueMenuItem) {
                        menuItemEntity.setChildType(0);
                        menuItemEntity.setValue(((ValueMenuItem)item).getValue());
                    }
                    else if (item instanceof SubMenuItem) {
                        Menu subMenu = ((SubMenuItem)item).getChildMenu();
                        if (subMenu != null) {
                            subMenu.setId(menuId);
                            menuItemEntity.setChildType(subMenu.getMenuType().toInt());
                            menuItemEntity.setValue(null);
                            
                            
                            // A nested list gets no side row; its items are added directly, with
                            // paths one level deeper.
                            if (subMenu instanceof ListMenu) {
                                //this is a child list menu
                                fromDomain(((ListMenu )subMenu).getItems(), menuEntity,
                                        newpath, subMenu.getId());
                            } 
                            else if (subMenu instanceof QueryMenu) {
                                // Converting the child through domainToEntity reuses the per-kind
                                // builder and the shared fields. Only the kind-specific columns
                                // are then copied into the side row.
                                QueryMenuEntity subMenuEntity = 
                                    (QueryMenuEntity) domainToEntity(subMenu);

                                assert (subMenuEntity != null);
                                
                                ListQuerySubMenuItemEntity querySubMenuItemEntity = 
                                    new ListQuerySubMenuItemEntity();
                                    
                                // This is menuId, because the child's id was overwritten before
                                // the conversion.
                                querySubMenuItemEntity.setCharMenuId(subMenuEntity.getId());
                                querySubMenuItemEntity.setArschema(subMenuEntity.getArschema());
                                querySubMenuItemEntity.setExternList(subMenuEntity.getExternList());
                                querySubMenuItemEntity.setKeywordList(subMenuEntity.getKeywordList());
                                querySubMenuItemEntity.setLabelFields(subMenuEntity.getLabelFields());
                                querySubMenuItemEntity.setParameterList(subMenuEntity.getParameterList());
                                querySubMenuItemEntity.setQualification(
                                        subMenuEntity.getQualification());
                                querySubMenuItemEntity.setSampleSchema(subMenuEntity.getSampleSchema());
                                querySubMenuItemEntity.setSampleServer(subMenuEntity.getSampleServer());
                                querySubMenuItemEntity.setServer(subMenuEntity.getServer());
                                querySubMenuItemEntity.setSortOnLabel(subMenuEntity.isSortOnLabel());
                                querySubMenuItemEntity.setValueField(subMenuEntity.getValueField());
                                // The side row's path must equal the item's path exactly; getMenu
                                // finds it again by string equality.
                                querySubMenuItemEntity.setPath(newpath);
                                querySubMenuItemEntity.setListMenu(menuEntity);  // for fk
                                
                                // The side row is attached to the top list entity no matter how
                                // deeply the item is nested; the path alone tells the levels
                                // apart.
                                menuEntity.getQuerySubMenus().add(querySubMenuItemEntity);
                            } // end query menu conversion
                            else if (subMenu instanceof SqlMenu) {
                                SqlMenuEntity subMenuEntity = 
                                    (SqlMenuEntity) domainToEntity(subMenu);
                                
                                assert (subMenuEntity != null);
                                
                                ListSqlSubMenuItemEntity sqlSubMenuItemEntity = 
                                    new ListSqlSubMenuItemEntity();
                                // Every side row below copies the converted child's columns plus
                                // the shared path and list link, as the query case does.
                                sqlSubMenuItemEntity.setCharMenuId(subMenuEntity.getId());
                                sqlSubMenuItemEntity.setPath(newpath);
                                sqlSubMenuItemEntity.setExternList(subMenuEntity.getExternList());
                                sqlSubMenuItemEntity.setKeywordList(subMenuEntity.getKeywordList());
                                sqlSubMenuItemEntity.setLabelIndexes(subMenuEntity.getLabelIndexes());
                                sqlSubMenuItemEntity.setParameterList(subMenuEntity.getParameterList());
                                sqlSubMenuItemEntity.setServer(subMenuEntity.getServer());
                                sqlSubMenuItemEntity.setSqlCmdLong(subMenuEntity.getSqlCmdLong());
                                sqlSubMenuItemEntity.setSqlCmdShort(subMenuEntity.getSqlCmdShort());
                                sqlSubMenuItemEntity.setValueIndex(subMenuEntity.getValueIndex());
                                sqlSubMenuItemEntity.setListMenu(menuEntity);   // for fk
                                menuEntity.getSqlSubMenus().add(sqlSubMenuItemEntity);
                            }  // end sqlMenu conversion
                            else if (subMenu instanceof DataDictionaryMenu) {
                                DDMenuEntity subMenuEntity = 
                                    (DDMenuEntity) domainToEntity(subMenu);
                                assert (subMenuEntity != null);
                                
                                ListDDSubMenuItemEntity ddSubMenuItemEntity = 
                                    new ListDDSubMenuItemEntity();

                                ddSubMenuItemEntity.setCharMenuId(subMenuEntity.getId());
                                ddSubMenuItemEntity.setPath(newpath);
                                ddSubMenuItemEntity.setArschema(subMenuEntity.getArschema());
                                ddSubMenuItemEntity.setHiddenToo(subMenuEntity.getHiddenToo());
                                ddSubMenuItemEntity.setNameType(subMenuEntity.getNameType());
                                ddSubMenuItemEntity.setServer(subMenuEntity.getServer());
                                ddSubMenuItemEntity.setStructSubtype(subMenuEntity.getStructSubtype());
                                ddSubMenuItemEntity.setStructType(subMenuEntity.getStructType());
                                ddSubMenuItemEntity.setValueFormat(subMenuEntity.getValueFormat());
                                
                                ddSubMenuItemEntity.setListMenu(menuEntity);  // for fk
                                menuEntity.getDdSubMenus().add(ddSubMenuItemEntity);
                            }   // end data dictionary menu conversion
                            else if (subMenu instanceof FileMenu) {
                                // A file child keeps only its location and name in the side row;
                                // its placeholder path is replaced by newpath.
                                FileMenuEntity subMenuEntity = 
                                    (FileMenuEntity) domainToEntity(subMenu);
                                assert (subMenuEntity != null);
                                
                                ListFileSubMenuItemEntity fileSubMenuItemEntity = 
                                    new ListFileSubMenuItemEntity();
                                
                                fileSubMenuItemEntity.setCharMenuId(subMenuEntity.getId());
                                fileSubMenuItemEntity.setPath(newpath);
                                fileSubMenuItemEntity.setFileLocation(subMenuEntity.getFileLocation());
                                fileSubMenuItemEntity.setFilename(subMenuEntity.getFilename());
                                fileSubMenuItemEntity.setListMenu(menuEntity);  // sets fk

                                menuEntity.getFileSubMenus().add(fileSubMenuItemEntity);
                           }  // end file menu conversion
                        } else {
                            //property has been set to sub menu Type, but there is currently no sub menu defined.
                            menuItemEntity.setChildType(0);
                        }

                    } else {
                        // Items that are neither value nor sub-menu items are stored as value
                        // items with no value.
                        menuItemEntity.setChildType(0);
                    }
                    // Removes the leading blank of the first-level prefix, so " 01" becomes "01".
                    // Deeper paths are built from already trimmed parents and have nothing to
                    // trim.
                    if ( (menuItemEntity != null) && (!" ".equals(menuItemEntity.getPath())) ){
                    		menuItemEntity.setPath(menuItemEntity.getPath().trim());
                    }
                       menuEntity.getListMenuItem().add(menuItemEntity);
                                            
                } // end item != null
            } // for each (MenuItem item : items)
        }    	
    }
    
    /**
     * Always builds five label slots, including null ones. It expects getLabelIndexes to be
     * non-null. The short command is used if present; otherwise the long one is used.
     */
    private SqlMenu toDomain(SqlMenuEntity sql) throws ARException 
    {
        List<Integer> labels = new ArrayList<Integer>();
        labels.add(sql.getLabelIndexes().getLabelIndex());
        labels.add(sql.getLabelIndexes().getLabelIndex2());
        labels.add(sql.getLabelIndexes().getLabelIndex3());
        labels.add(sql.getLabelIndexes().getLabelIndex4());
        labels.add(sql.getLabelIndexes().getLabelIndex5());
        String sqlShort = sql.getSqlCmdShort();
        String sqlLong = sql.getSqlCmdLong();
        String sqlString = (sqlShort == null) ? sqlLong : sqlShort;
        int index = sql.getValueIndex();
        String server = sql.getServer();
        SqlMenu smenu = new SqlMenuImpl(server, sqlString, labels, index);
        smenu.setKeywordString(sql.getKeywordList());
        smenu.setParameterString(sql.getParameterList());
        return smenu;
    }
     
    /**
     * Rebuilds the label list from the five fixed slots followed by the parsed dynamic label. For
     * example, a dynamic label of "8,9" adds 8 and 9, giving seven entries. This expects
     * getLabelFields to be non-null.
     */
    private QueryMenu toDomain(QueryMenuEntity query) throws ARException 
    {
    	String schema = query.getArschema();
        String server = query.getServer();
        String sampleSchema = query.getSampleSchema();
        String sampleServer = query.getSampleServer();
        List<Integer> labels = new ArrayList<Integer>();
        labels.add( query.getLabelFields().getLabelField() );
        labels.add(query.getLabelFields().getLabelField2());
        labels.add(query.getLabelFields().getLabelField3());
        labels.add(query.getLabelFields().getLabelField4());
        labels.add(query.getLabelFields().getLabelField5());
        String dynamicLabel = query.getLabelFields().getLabelDynamic();
        if (dynamicLabel != null && !dynamicLabel.isEmpty()) {
        	// Only the whole string is trimmed, so each comma-separated part must be a plain
        	// integer, as fromDomain writes it; anything else throws NumberFormatException.
        	dynamicLabel = dynamicLabel.trim();
        	String[] dynamicLabelArr = dynamicLabel.split(",");
        	for (String label : dynamicLabelArr) {
        		labels.add(Integer.parseInt(label));
        	}	
        }
        QualificationEntity qualEntity = query.getQualification();
        Qualification qual = null;
        String qualStr = null;
        // The short query text is used if present, otherwise the long one. With no qualification
        // entity, or with both texts null, the menu gets a null qualification.
        if (qualEntity != null) {
            String qualShort = qualEntity.getQueryShort();
            String qualLong = qualEntity.getQueryLong();
            qualStr = (qualShort == null) ? qualLong : qualShort;
        }
        if (qualStr != null) {
            qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
        }
        int valueField = query.getValueField();
        boolean sortOnLabel = query.isSortOnLabel();
		return new QueryMenuImpl(schema, server, qual, labels, valueField, sortOnLabel, sampleSchema, sampleServer);
    }
    
    /**
     * Builds the file menu from its location and name only; the path is not needed on the domain
     * side.
     */
    private FileMenu toDomain(FileMenuEntity file) 
    {
   	   Integer location = file.getFileLocation();
       String filename = file.getFilename();
       return new FileMenuImpl(location, filename);
	}
    
    /**
     * Reverses the struct-type codes written by fromDomain: 1 is a form menu, 2 a field menu and 3
     * a license menu. Any other value returns null. The struct type must be non-null, because
     * switching on the Integer unboxes it. The name type and value format are mapped back from
     * their ordinals.
     */
    protected DataDictionaryMenu toDomain(DDMenuEntity dd) 
    {
    	DataDictionaryMenu onObject = null;
        Integer hidden = dd.getHiddenToo();
        Integer nameType = dd.getNameType();
        Integer valFormat = dd.getValueFormat();
        Integer structSubType = dd.getStructSubtype();
        Integer structType = dd.getStructType();
        String server = dd.getServer();
        String form = dd.getArschema();
        
        switch (structType) {
        	case 1 : {
        		onObject = new FormDataDictionaryMenuImpl(server,
        				DataDictionaryMenu.DDMenuNameType.fromOrd(nameType.intValue()),
        				DataDictionaryMenu.DDMenuValueFormat.fromOrd(valFormat.intValue()), structSubType,
        				(hidden != null && hidden == 1));
        		break;
        	}
	    	case 2 : {
	    		onObject = new FieldDataDictionaryMenuImpl(server,
	    				DataDictionaryMenu.DDMenuNameType.fromOrd(nameType.intValue()), 
	    				DataDictionaryMenu.DDMenuValueFormat.fromOrd(valFormat.intValue()), structSubType, form);
	    		break;
	    	}
	    	case 3 : {
	    		onObject = new LicenseDataDictionaryMenuImpl(server,
	    				DataDictionaryMenu.DDMenuNameType.fromOrd(nameType.intValue()),
	    				DataDictionaryMenu.DDMenuValueFormat.fromOrd(valFormat.intValue()), structSubType);
	    		break;
	    	}
        }
        return onObject;
     }
    
    /**
     * Rebuilds one level of a list menu. It scans every item of the flat entity and keeps those
     * whose trimmed path is forPath plus two characters. Value items become value menu items, type
     * 1 recurses one level deeper over the same items, and other types load their side row through
     * getMenu. Because the whole list is scanned again at each level, the work grows with the item
     * count times the number of nested lists.
     */
    private ListMenu toDomain(ListMenuEntity listMenuEntity, String forPath) throws ARException 
    {
        List<ListMenuItemEntity> items = listMenuEntity.getListMenuItem();
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        if (forPath == null) {
        	forPath = "";
        }
        int countForLevel = 1;
        for (ListMenuItemEntity item : items) {
        	String path = item.getPath();
        	if (path != null) {
        		path = path.trim();
        		
        		// Pick out only items for the specified path.
	            int pathLen = forPath.length() + 2;
	            // Example: with forPath "01", the path "0102" has length 4 and starts with "01",
	            // so it is kept. The paths "01" and "010201" are skipped.
	            if (path.length() == pathLen && forPath.equals(path.substring(0, pathLen - 2))) {
            	
                    String label = item.getLabel();
                    String value = item.getValue();
                    int menuitemType = item.getChildType();
                    MenuItem menuItem = null;
                    MenuEntity childMenuEntity = null;
                    Menu childMenu = null;
                    DecimalFormat format = new DecimalFormat("00");
                    // The child path is built from the running count of matches, not from the
                    // item's own stored path. This relies on each level being stored in position
                    // order and numbered without gaps, as fromDomain writes it.
                    String newPath =  forPath + format.format(countForLevel++);
                    switch (menuitemType) {
                        case 0: {
                            menuItem = new ValueMenuItemImpl(label, value);
                            break;
                        }
                        
                        case 1: {
                            // Recursion uses the same entity, with the longer prefix selecting
                            // only this child's items.
                            childMenu = toDomain(listMenuEntity, newPath);
                            menuItem = new SubMenuItemImpl(label, childMenu);
                            break;
                        }
                        
                        default: {
                            // getMenu returns null when no side row has this path; entityToDomain
                            // then returns null, so the sub-menu item gets a null child.
                            childMenuEntity = getMenu(menuitemType, newPath, listMenuEntity);
                            childMenu = entityToDomain(childMenuEntity);
                            menuItem = new SubMenuItemImpl(label, childMenu);
                        }
                    }
                    menuItems.add(menuItem);
	            }
        	}
        }
        return new ListMenuImpl(menuItems);
    }

    /**
     * Rebuilds a standalone child entity from the side row whose path equals the given path
     * exactly. Query rows use type 2, file rows 3, SQL rows 4 and data-dictionary rows 6; the
     * first match wins. The parent list's common metadata is then copied onto the child, so
     * entityToDomain can convert it like any top-level menu.
     */
    private MenuEntity getMenu(int menuType, String path, ListMenuEntity listMenuEntity)
        throws ARException
    {
        MenuEntity subMenu = null;
        switch (menuType) {
            // Type 1 is a nested list, which the caller expands itself, so null is returned.
            case 1:
                break;
            case 2: {
                // query
                Iterator<ListQuerySubMenuItemEntity> iterator = 
                    listMenuEntity.getQuerySubMenus().iterator();
                while (iterator.hasNext()) {
                    ListQuerySubMenuItemEntity itemEntity = iterator.next();
                    if (path.compareTo(itemEntity.getPath()) == 0) {
                        QueryMenuEntity subMenuItemEntity = new QueryMenuEntity();
                        subMenuItemEntity.setId(itemEntity.getCharMenuId());
                        subMenuItemEntity.setPath(path);
                        subMenuItemEntity.setServer(itemEntity.getServer());
                        subMenuItemEntity.setExternList(itemEntity.getExternList());
                        subMenuItemEntity.setKeywordList(itemEntity.getKeywordList());
                        subMenuItemEntity.setParameterList(itemEntity.getParameterList());
                        subMenuItemEntity.setArschema(itemEntity.getArschema());
                        subMenuItemEntity.setParameterList(itemEntity.getParameterList());
                        subMenuItemEntity.setSampleSchema(itemEntity.getSampleSchema());
                        subMenuItemEntity.setSampleServer(itemEntity.getSampleServer());
                        subMenuItemEntity.setSortOnLabel(itemEntity.isSortOnLabel());
                        subMenuItemEntity.setQualification(itemEntity.getQualification());
                        subMenuItemEntity.setValueField(itemEntity.getValueField());
                        subMenuItemEntity.setLabelFields(itemEntity.getLabelFields());
                        subMenu = subMenuItemEntity;
                        // This break leaves only the while loop; the break after the loop then
                        // leaves the switch.
                        break;
                    } // end compare
                }  // end loop
                break;
            } // end query
            case 3: {
                // filename
                Iterator<ListFileSubMenuItemEntity> iterator = 
                    listMenuEntity.getFileSubMenus().iterator();
                while (iterator.hasNext()) {
                    ListFileSubMenuItemEntity itemEntity = iterator.next();
                    if (path.compareTo(itemEntity.getPath()) == 0) {
                        FileMenuEntity subMenuItemEntity = new FileMenuEntity();
                        subMenuItemEntity.setId(itemEntity.getCharMenuId());
                        subMenuItemEntity.setPath(path);
                        subMenuItemEntity.setFileLocation(itemEntity.getFileLocation());
                        subMenuItemEntity.setFilename(itemEntity.getFilename());
                        subMenu = subMenuItemEntity;
                        break;
                    } // end compare
                }  // end loop
                break;
            } // end filename
            case 4: {
                // sql
                Iterator<ListSqlSubMenuItemEntity> iterator = 
                    listMenuEntity.getSqlSubMenus().iterator();
                while (iterator.hasNext()) {
                    ListSqlSubMenuItemEntity itemEntity = iterator.next();
                    if (path.compareTo(itemEntity.getPath()) == 0) {
                        SqlMenuEntity subMenuItemEntity = new SqlMenuEntity();
                        subMenuItemEntity.setId(itemEntity.getCharMenuId());
                        subMenuItemEntity.setPath(path);
                        subMenuItemEntity.setServer(itemEntity.getServer());
                        subMenuItemEntity.setExternList(itemEntity.getExternList());
                        subMenuItemEntity.setKeywordList(itemEntity.getKeywordList());
                        subMenuItemEntity.setLabelIndexes(itemEntity.getLabelIndexes());
                        subMenuItemEntity.setParameterList(itemEntity.getParameterList());
                        subMenuItemEntity.setSqlCmdLong(itemEntity.getSqlCmdLong());
                        subMenuItemEntity.setSqlCmdShort(itemEntity.getSqlCmdShort());
                        subMenuItemEntity.setValueIndex(itemEntity.getValueIndex());
                        subMenu = subMenuItemEntity;
                        break;
                    } // end compare
                }  // end loop
                break;
            }  // end sql
            case 6: {
                // data dictionary
                Iterator<ListDDSubMenuItemEntity> iterator = 
                    listMenuEntity.getDdSubMenus().iterator();
                while (iterator.hasNext()) {
                    ListDDSubMenuItemEntity itemEntity = iterator.next();
                    if (path.compareTo(itemEntity.getPath()) == 0) {
                        DDMenuEntity subMenuItemEntity = new DDMenuEntity();
                        subMenuItemEntity.setId(itemEntity.getCharMenuId());
                        subMenuItemEntity.setPath(path);
                        subMenuItemEntity.setArschema(itemEntity.getArschema());
                        subMenuItemEntity.setHiddenToo(itemEntity.getHiddenToo());
                        subMenuItemEntity.setNameType(itemEntity.getNameType());
                        subMenuItemEntity.setStructSubtype(itemEntity.getStructSubtype());
                        subMenuItemEntity.setStructType(itemEntity.getStructType());
                        subMenuItemEntity.setServer(itemEntity.getServer());
                        subMenuItemEntity.setValueFormat(itemEntity.getValueFormat());
                        subMenu = subMenuItemEntity;
                        break;
                    } // end compare
                }  // end loop
                break;
            } // end data dictionary
            default: {
                // Any other type, such as 5, raises an ARException; the caller never passes 0 or 1
                // here.
                throw new ARException(2, 131);
            }
        }
        // The child gets the parent's name, owner, timestamps, properties and refresh code. The id
        // stays the side row's menu id, which fromDomain set to the top menu's id.
        if (subMenu != null) {
        	subMenu.setChangeDiary(listMenuEntity.getChangeDiary());
        	subMenu.setHelpText(listMenuEntity.getHelpText());
        	subMenu.setLastChanged(listMenuEntity.getLastChanged());
        	subMenu.setName(listMenuEntity.getName());
        	subMenu.setObjProp(listMenuEntity.getObjProp());
        	subMenu.setOwner(listMenuEntity.getOwner());
        	subMenu.setRefreshCode(listMenuEntity.getRefreshCode());
        	subMenu.setSmObjProp(listMenuEntity.getSmObjProp());
        	subMenu.setTimestamp(listMenuEntity.getTimestamp());
        	subMenu.setVersion(listMenuEntity.getVersion());
        }
        return subMenu;
    } // end getMenu()
}
