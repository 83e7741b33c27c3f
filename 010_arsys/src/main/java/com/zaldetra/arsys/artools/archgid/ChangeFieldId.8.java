package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;
import java.util.List;

/**
 * Changes a field's ID by running SQL against the server's metadata tables through
 * serverUser.getListSQL. A step counts as failed only when the first status entry has message type
 * 2 or higher; lower types let the step go on.
 */
public class ChangeFieldId extends AbstractChangeId {

	private static ARLogger logger = ARLogger.getLogger(ChangeFieldId.class);

	/**
	 * Scratch fields shared by the steps below. Each step overwrites buffer and result, so they
	 * carry nothing from one step to the next.
	 */
	private String tempBuf;

	private String buffer;

	private SQLResult result;

	private String expandedFormName;

	private String archiveChildForm1;

	private SQLResult sqlValue;

	private int archiveChildId;

	/**
	 * Copies the field row stored under the new ID back under the old ID, adds the matching
	 * type-specific row and raises numFields, then deletes the old ID through the API. A fieldType
	 * without a case below gets no type row.
	 */
	private boolean DeleteColumnForDB2(ChangeIdData data, int fieldType) {

		String sqlString;
		String sqlFieldList = "";
		String enumSql;
		List<StatusInfo> lastStatus;

		/*
		 * Workaround for deleting a column in DB2: copy the field row of the
		 * new ID back under the old ID, then delete the old field
		 */
		sqlString = String.format("%s (%s%s) SELECT %d,%d,%s%s schemaId=%d AND fieldId=%d", "INSERT INTO field", "schemaId,fieldId,fieldName,fieldType,timestamp,owner,", "lastChanged,datatype,fOption,createMode", data.getFormId(), data.getOldId(), "'zzarchgid',fieldType,0,'archgid','archgid',datatype,", "fOption,createMode FROM field WHERE ", data.getFormId(), data.getNewId());
		try {
			// The copy keeps fieldType, datatype, fOption and createMode from the new-ID row and
			// fixes only name, timestamp, owner and lastChanged. If no new-ID row exists, the
			// SELECT yields no rows and nothing is inserted.
			result = serverUser.getListSQL(sqlString, 0, true);
		} catch (ARException ae) {
			lastStatus = ae.getLastStatus();
			if (lastStatus != null) {
				if (lastStatus.size() > 0) {
					if (lastStatus.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(lastStatus);
						return false;
					}
				}
			}
		}
		sqlString = "";
		switch (fieldType) {
			case 11: // attachment
				sqlString = String.format("%s (schemaId,fieldId,maxSize,attachType) VALUES (%d,%d,0,1)", "INSERT INTO field_attach", data.getFormId(), data.getOldId());
				break;
			case 4: // character
				/*
				 * Get field_char information
				 */
				sqlFieldList = "schemaId,fieldId,maxLength";
				// Character and currency rows copy maxLength or funcCurr from the new-ID row; the
				// other types insert fixed values.
				sqlString = String.format("%s (%s) SELECT %d,%d,maxLength %s schemaId=%d AND fieldId=%d", "INSERT INTO field_char", sqlFieldList, data.getFormId(), data.getOldId(), "FROM field_char WHERE", data.getFormId(), data.getNewId());
				break;
			case 2: // integer
				sqlString = String.format("INSERT INTO field_int (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 3: // real
				sqlString = String.format("INSERT INTO field_real (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 5: // diary
				sqlString = String.format("INSERT INTO field_diary (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 6: // enum
				// Enum fields get two rows: field_enum here, and field_enum_values through the
				// shared insert below. The cleanup path removes both.
				enumSql = String.format("INSERT INTO field_enum (schemaId,fieldId,maxEnum) VALUES (%d,%d,0)", data.getFormId(), data.getOldId());
				try {
					result = serverUser.getListSQL(enumSql, 0, true);
				} catch (ARException ae) {
					lastStatus = ae.getLastStatus();
					if (lastStatus != null) {
						if (lastStatus.size() > 0) {
							if (lastStatus.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(lastStatus);
								return false;
							}
						}
					}
				}
				sqlString = String.format("%s (schemaId,fieldId,enumId,value) VALUES (%d,%d,0,'a')", "INSERT INTO field_enum_values", data.getFormId(), data.getOldId());
				break;
			case 13: // date
				sqlString = String.format("INSERT INTO field_date (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			case 12: // currency
				/*
				 * Save field_curr information
				 */
				sqlFieldList = "schemaId,fieldId,funcCurr";
				sqlString = String.format("%s (%s) SELECT %d,%d,funcCurr %s schemaId=%d AND fieldId=%d", "INSERT INTO field_curr", sqlFieldList, data.getFormId(), data.getOldId(), "FROM field_curr WHERE", data.getFormId(), data.getNewId());
				break;
			case 10: // decimal
				sqlString = String.format("INSERT INTO field_dec (schemaId,fieldId) VALUES (%d,%d)", data.getFormId(), data.getOldId());
				break;
			default:
				/* no action */
				break;
		}
		if (sqlString != "") {
			try {
				result = serverUser.getListSQL(sqlString, 0, true);
			} catch (ARException ae) {
				lastStatus = ae.getLastStatus();
				if (lastStatus != null) {
					if (lastStatus.size() > 0) {
						if (lastStatus.get(0).getMessageType() >= 2) {
							ARSystemInfo.printStatusInfo(lastStatus);
							return false;
						}
					}
				}
			}
		}
		/*
		 * Increment numFields before the delete
		 */
		sqlString = String.format("UPDATE arschema SET numFields=numFields+1 WHERE schemaId=%d", data.getFormId());
		try {
			result = serverUser.getListSQL(sqlString, 0, true);
		} catch (ARException ae) {
			lastStatus = ae.getLastStatus();
			if (lastStatus != null) {
				if (lastStatus.size() > 0) {
					if (lastStatus.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(lastStatus);
						return false;
					}
				}
			}
		}
		/*
		 * Now delete the column
		 */
		try {
			// Failures with some specific message numbers are downgraded to type 0 and treated as
			// success; any other failure is printed.
			serverUser.deleteField(data.getFormName(), data.getOldId(), 2);
		} catch (ARException dwde) {
			lastStatus = dwde.getLastStatus();
			if (lastStatus.get(0).getMessageType() == 1 && lastStatus.size() >= 1 && (lastStatus.get(0).getMessageNum() == 80 || lastStatus.get(0).getMessageNum() == 69)) {
				lastStatus.get(0).setMessageType(0);
			} else if (lastStatus.get(0).getMessageType() == 2 && lastStatus.size() >= 2 && lastStatus.get(0).getMessageNum() == 552) {
				if (lastStatus.get(1).getMessageNum() == 69) {
					lastStatus.get(0).setMessageType(0);
				} else {
					ARSystemInfo.printStatusInfo(lastStatus);
				}
			} else {
				ARSystemInfo.printStatusInfo(lastStatus);
			}
			// Reached only while the delete still counts as failed. After the cleanup attempt the
			// status is forced to type 2, so the method returns false.
			if (lastStatus.get(0).getMessageType() >= 2) {
				/*
				 * Decrement numFields
				 */
				sqlString = String.format("UPDATE arschema SET numFields=numFields-1 WHERE schemaId=%d", data.getFormId());
				try {
					result = serverUser.getListSQL(sqlString, 0, true);
				} catch (ARException de) {
					lastStatus = de.getLastStatus();
					ARSystemInfo.printStatusInfo(lastStatus);
					if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
						logger.error(" *** Problem during cleanup of delete column workaround for DB2");
					} else {
						/*
						 * Delete field from field table
						 */
						sqlString = String.format("DELETE FROM field WHERE schemaId=%d AND fieldId=%d", data.getFormId(), data.getOldId());
						try {
							result = serverUser.getListSQL(sqlString, 0, true);
						} catch (ARException dfde) {
							lastStatus = dfde.getLastStatus();
							if (lastStatus != null && lastStatus.size() > 0 && lastStatus.get(0).getMessageType() >= 2) {
								logger.error(" *** Problem during cleanup of delete column workaround for DB2");
							} else {
								String tableName = "DELETE FROM ";
								// These table names must match the insert switch above, so each
								// type row added for the old ID is the one removed.
								switch (fieldType) {
									case 4:
										tableName = tableName.concat("field_char");
										break;
									case 5:
										tableName = tableName.concat("field_diary");
										break;
									case 10:
										tableName = tableName.concat("field_dec");
										break;
									case 11:
										tableName = tableName.concat("field_attach");
										break;
									case 12:
										tableName = tableName.concat("field_curr");
										break;
									case 6:
										tableName = tableName.concat("field_enum");
										break;
									case 13:
										tableName = tableName.concat("field_date");
										break;
									case 2:
										tableName = tableName.concat("field_int");
										break;
									case 3:
										tableName = tableName.concat("field_real");
										break;
									default:
										tableName = "";
										break;
								}
								if (tableName != "") {
									tableName = tableName.concat(String.format(" WHERE schemaId=%d AND fieldId=%d", data.getFormId(), data.getOldId()));
									try {
										result = serverUser.getListSQL(tableName, 0, true);
									} catch (ARException dse) {
										// ignored
									}
									if (fieldType == 6) {
										/*
										 * Enum fields also have rows in field_enum_values
										 */
										enumSql = String.format("DELETE FROM field_enum_values WHERE schemaId=%d AND fieldId=%d", data.getFormId(), data.getOldId());
										try {
											result = serverUser.getListSQL(enumSql, 0, true);
										} catch (ARException dee) {
											// ignored
										}
									}
								}
							}
						}
					}
				}
				/*
				 * Mark the status as an error
				 */
				lastStatus.get(0).setMessageType(2);
			}
			if (lastStatus.get(0).getMessageType() >= 2) {
				return false;
			}
		}
		return true;
	}

	/*
	 * Change the field ID in the archive form as well
	 */
	private boolean updateArchiveForm(ChangeIdData data) throws ARToolsException {

		logger.debug("*** Chained update of archive form " + archiveChildForm1);

		buffer = "SELECT schemaId FROM arschema WHERE name='";
		// Single quotes are doubled so the name can sit inside the SQL literal, e.g. a'b becomes
		// a''b.
		if (archiveChildForm1.contains("\'")) {
			buffer = buffer.concat(archiveChildForm1.replace("\'", "\'\'"));
		} else {
			buffer = buffer.concat(archiveChildForm1);
		}
		buffer = buffer.concat("\'");
		try {
			sqlValue = serverUser.getListSQL(buffer, 1, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						logger.error("  **** Cannot get internal ID for the archive form " + archiveChildForm1 + ", cannot continue");
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		/*
		 * Get the internal ID of the archive form, abort the update if it has
		 * the wrong format
		 */
		if (sqlValue.getTotalNumberOfMatches() > 0) {
			// Accepts schemaId as INTEGER or as a non-null CHAR and parses both to int; any other
			// type aborts. When no form matches, nothing is changed and the method returns true.
			if (sqlValue.getContents().get(0).get(0).getDataType().equals(DataType.INTEGER)) {
				archiveChildId = Integer.parseInt(sqlValue.getContents().get(0).get(0).getValue().toString());
			} else if (sqlValue.getContents().get(0).get(0).getDataType().equals(DataType.CHAR) && sqlValue.getContents().get(0).get(0).getValue() != null) {
				archiveChildId = Integer.parseInt(sqlValue.getContents().get(0).get(0).getValue().toString());
			} else {
				logger.error(" **** Value from database is not in the correct format");
				return false;
			}
			// The archive form gets the same old-to-new change under its own schema ID. A fresh
			// ChangeFieldId is used so the nested run works on its own buffer, result and archive
			// fields, not these.
			ChangeIdData archiveData = new ChangeIdData(archiveChildForm1, archiveChildId, data.getOldId(), data.getNewId());
			if (!new ChangeFieldId().changeId(archiveData)) {
				return false;
			}
		}
		logger.debug(" *** Done with archive, returning to update of form " + data.getFormName());
		return true;
	}

	/*
	 * Update field_column.dataField for table field columns that refer to the
	 * field, and the related object in ardefnrel.
	 */
	private boolean updateDataFieldColumn(ChangeIdData data) {

		logger.info("      *   field_column.dataField\n");

		// Uses expandedFormName, which is assigned only in updateJoinMappingTable, so that method
		// must run first. Matches columns whose table field points at this form, columns of this
		// form with dataSource 1, and '@' tables on this form. From version 19, sampleSchema also
		// counts when tfSchema contains '$'.
		if (serverVersion >= 19) {
			buffer = String.format("%s%s c.dataField=%d AND (((%s='%s' OR (%s='%s' %s)) %s%d%s%d%s%s", "SELECT c.schemaId,c.fieldId FROM field_column c,field_table t ", "WHERE c.schemaId=t.schemaId AND c.parent=t.fieldId AND ", data.getOldId(), "t.tfSchema", expandedFormName, "t.sampleSchema", expandedFormName, "AND t.tfSchema LIKE '%$%'", "AND dataSource=0) OR (c.schemaId=", data.getFormId(), " AND dataSource=1) OR (c.schemaId=", data.getFormId(), " AND (t.tfSchema='@' OR (t.sampleSchema='@'", " AND t.tfSchema LIKE '%$%')) AND dataSource=0))");
		} else {
			buffer = String.format("%s %s c.dataField=%d AND ((t.tfSchema='%s' %s%d%s%d%s", "SELECT c.schemaId,c.fieldId FROM field_column c,field_table t", "WHERE c.schemaId=t.schemaId AND c.parent=t.fieldId AND ", data.getOldId(), expandedFormName, "AND dataSource=0) OR (c.schemaId=", data.getFormId(), " AND dataSource=1) OR (c.schemaId=", data.getFormId(), " AND t.tfSchema='@' AND dataSource=0))");
		}

		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		// Rows whose two values are not both INTEGER are skipped without notice. The timestamp
		// touched is that of data's form, once for each updated column.
		for (int i = 0; i < result.getTotalNumberOfMatches(); i++) {
			if (result.getContents().get(i).size() >= 2) {
				if (result.getContents().get(i).get(0).getDataType() == DataType.INTEGER && result.getContents().get(i).get(1).getDataType() == DataType.INTEGER) {
					buffer = String.format("UPDATE field_column SET dataField=%d WHERE schemaId=%d AND fieldId=%d", data.getNewId(), Integer.parseInt(result.getContents().get(i).get(0).getValue().toString()), Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
					try {
						serverUser.getListSQL(buffer, 0, true);
					} catch (ARException ae) {
						status = ae.getLastStatus();
						if (status != null) {
							if (status.size() > 0) {
								if (status.get(0).getMessageType() >= 2) {
									ARSystemInfo.printStatusInfo(status);
									return false;
								}
							}
						}
					}
					/*
					 * Update the timestamp of the form
					 */
					if (!updateTimestampOnForm(data.getFormName())) {
						return false;
					}
				}
			}
		}
		/*
		 * Change fieldId for ardefnrel
		 */
		if (serverVersion >= 24) {
			logger.debug("      *   ardefnrel");
			/*
			 * Change the related object where relatedObjId2 is the form
			 */
			buffer = String.format("UPDATE ardefnrel SET relatedObjId=%d WHERE relatedObjType=%d AND relatedObjId2=%d AND relatedObjId=%d", data.getNewId(), 2, data.getFormId(), data.getOldId());
			try {
				result = serverUser.getListSQL(buffer, 0, true);
			} catch (ARException ae) {
				status = ae.getLastStatus();
				if (status != null) {
					if (status.size() > 0) {
						if (status.get(0).getMessageType() >= 2) {
							ARSystemInfo.printStatusInfo(status);
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/*
	 * Update parent column value for available fields.
	 */
	private boolean updateParentColumns(ChangeIdData data) {
		logger.info("      *   field_column.parent");
		// Only columns of this form are re-parented. For example, with schemaId 12, old 600 and
		// new 700, rows with parent 600 get parent 700.
		buffer = String.format("UPDATE field_column SET parent=%d WHERE schemaId=%d AND parent=%d", data.getNewId(), data.getFormId(), data.getOldId());
		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		return true;
	}

	/*
	 * join_mapping.mfieldId
	 */
	private boolean updateJoinMappingTable(ChangeIdData data) {

		logger.info("      *   join_mapping.mfieldId");
		/*
		 * Escape quotes in the form name
		 */
		if (data.getFormName().contains("\'")) {
			expandedFormName = data.getFormName().replace("\'", "\'\'");
		} else {
			expandedFormName = new String(data.getFormName());
		}
		// A mapping matches only when its memberIndex side names this form: 0 goes with memberA, 1
		// with memberB.
		buffer = String.format("%s%s=%d AND((s.memberA='%s' AND %s)OR(s.memberB='%s' AND %s))", "SELECT j.schemaId,j.fieldId FROM join_mapping j,schema_join s ", "WHERE s.schemaId=j.schemaId AND j.mfieldId", data.getOldId(), expandedFormName, "j.memberIndex=0", expandedFormName, "j.memberIndex=1");
		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		for (int i = 0; i < result.getTotalNumberOfMatches(); i++) {
			if (result.getContents().get(i).size() >= 2) {
				if (result.getContents().get(i).get(0).getDataType() == DataType.INTEGER && result.getContents().get(i).get(1).getDataType() == DataType.INTEGER) {
					buffer = String.format("UPDATE join_mapping SET mfieldId=%d WHERE schemaId=%d AND fieldId=%d", data.getNewId(), Integer.parseInt(result.getContents().get(i).get(0).getValue().toString()), Integer.parseInt(result.getContents().get(i).get(1).getValue().toString()));
					try {
						serverUser.getListSQL(buffer, 0, true);
					} catch (ARException ae) {
						status = ae.getLastStatus();
						if (status != null) {
							if (status.size() > 0) {
								if (status.get(0).getMessageType() >= 2) {
									ARSystemInfo.printStatusInfo(status);
									return false;
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/*
	 * Update index names to use the new field ID, and the fieldId in the given
	 * tables.
	 */
	private boolean updateIndexes(ChangeIdData data, String[] tableNames) {

		// Index names follow I<formId>_<fieldId>_<rest>. With form 12, old 600 and new 700,
		// I12_600_3 becomes I12_700_3; everything after the prefix is kept. The '%%' in the format
		// yields a single SQL '%'.
		tempBuf = String.format("I%d_%d_", data.getFormId(), data.getOldId());

		buffer = String.format("%s WHERE schemaId=%d AND indexName LIKE '%s%%'", "SELECT indexName FROM schema_index", data.getFormId(), tempBuf);

		try {
			result = serverUser.getListSQL(buffer, 0, true);
		} catch (ARException ae) {
			status = ae.getLastStatus();
			if (status != null) {
				if (status.size() > 0) {
					if (status.get(0).getMessageType() >= 2) {
						ARSystemInfo.printStatusInfo(status);
						return false;
					}
				}
			}
		}
		if (dbInfo.getType().contains("DB2")) {} else if (dbInfo.getType().contains("Oracle") && dbInfo.getVersion() != null && dbInfo.getVersion().compareTo("9.2") < 0) {} else if (dbInfo.getType().contains("MySQL")) {}
		for (int i = 0; i < result.getTotalNumberOfMatches(); i++) {
			if (result.getContents().get(i).size() != 0 && !result.getContents().get(i).get(0).getDataType().equals(4) && result.getContents().get(i).get(0).getValue() == null && result.getContents().get(i).get(0).getValue().toString().compareTo(tempBuf) == 0) {
				// schema_index is updated first. If that update reports an error, the database
				// rename for this index is skipped and the loop moves on.
				buffer = String.format("%s indexName='I%d_%d_%s' WHERE schemaId=%d AND indexName='%s'", "UPDATE schema_index SET", data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()), data.getFormId(), result.getContents().get(i).get(0).getValue().toString());
				try {
					serverUser.getListSQL(buffer, 0, true);
				} catch (ARException ae) {
					status = ae.getLastStatus();
					if (status != null) {
						if (status.size() > 0) {
							if (status.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(status);
								continue;
							}
						}
					}
				}
				/*
				 * Rename the index in the database
				 */
				if (dbInfo.getType().contains("SQL Server")) {
					buffer = String.format("sp_rename \"T%d.%s\",I%d_%d_%s,'INDEX'", data.getFormId(), result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("Sybase")) {
					buffer = String.format("commit transaction\nexec sp_rename \"T%d.%s\",I%d_%d_%s\nbegin transaction", data.getFormId(), result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("Oracle")) {
					buffer = String.format("ALTER INDEX %s RENAME TO I%d_%d_%s", result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("Informix")) {
					buffer = String.format("RENAME INDEX %s TO I%d_%d_%s", result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else if (dbInfo.getType().contains("DB2")) {
					buffer = String.format("RENAME INDEX T%d.%s TO I%d_%d_%s", data.getFormId(), result.getContents().get(i).get(0).getValue().toString(), data.getFormId(), data.getNewId(), result.getContents().get(i).get(0).getValue().toString().substring(tempBuf.length()));
				} else {
					buffer = "";
				}
				try {
					serverUser.getListSQL(buffer, 0, true);
				} catch (ARException dde) {
					status = dde.getLastStatus();
					ARSystemInfo.printStatusInfo(status);
				}
			}
		}
		/*
		 * Update the fieldId in the given tables
		 */
		if (serverVersion >= 18) {
			for (int i = 0; i < tableNames.length; i++) {
				logger.info("      *   " + tableNames[i]);
				buffer = String.format("UPDATE %s SET fieldId=%d WHERE schemaId=%d AND fieldId=%d", tableNames[i], data.getNewId(), data.getFormId(), data.getOldId());
				try {
					result = serverUser.getListSQL(buffer, 0, true);
				} catch (ARException ae) {
					status = ae.getLastStatus();
					if (status != null) {
						if (status.size() > 0) {
							if (status.get(0).getMessageType() >= 2) {
								ARSystemInfo.printStatusInfo(status);
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
}
