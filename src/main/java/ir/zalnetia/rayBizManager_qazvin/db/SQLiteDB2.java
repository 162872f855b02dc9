package ir.zalnetia.rayBizManager_qazvin.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import ir.zalnetia.rayBizManager_qazvin.App;
import ir.zalnetia.rayBizManager_qazvin.model.Cartable;
import ir.zalnetia.rayBizManager_qazvin.model.Status;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Holds one database handle; createJsonDb must run before the other methods, or mDatabase is null
 * and they throw NullPointerException.
 */
public class SQLiteDB2 {
	private static final String TAG = "SQLiteDB";
	private  SQLiteDatabase mDatabase;
	/**
	 * Maps the java type of a field to its SQL column type; unknown types give null.
	 */String getFieldAsType(Field field) {
		Class<?> fieldType = field.getType();
		String columnType = null;
	    // Class.toString() gives "class java.lang.Integer" for boxed types, but primitive fields
	    // such as int give "int" and fall to default, so they map to null.
	    switch(fieldType.toString()){
		   case "class java.lang.String":
		       columnType = "TEXT";
		       break;
		   case "class java.lang.Float":
		       columnType = "FLOAT";
		       break;
		   case "class java.lang.Double":
		       columnType = "REAL";
		       break;
		   case "class java.lang.Integer":
		       columnType = "INTEGER";
		       break;
		   case "class java.lang.Boolean":
		       columnType = "BOOLEAN";
		       break;
		   default:
		       new IllegalArgumentException();
		}
		return	 columnType;
		  
	}

	/**
	 * Opens the writable database of DbHelper; dbName is not used.
	 */
	public void createJsonDb(String dbName){
		DbHelper dbHelper = new DbHelper(App.getAppContext());
		mDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Deletes the rows of the given role from the table and inserts one row per
	 * list item, built from the given fields (column name = field name). A failure
	 * keeps the table as it was and is thrown on.
	 */
	public void createJsonTable(String tableName, List<?> dataList, Field[] fields,int roleId){

						mDatabase.beginTransaction();
			   try {	
				   // Part of the transaction, so a failure keeps the role's rows. An empty
				   // dataList leaves the role with no rows.
				   mDatabase.execSQL("DELETE FROM  " + tableName + " WHERE RoleId = " + "'" + roleId + "'");
		    	   for (Object dataItem : dataList) {
					   
					   ContentValues values = new ContentValues();
					   for (Field field : fields) {
						   field.setAccessible(true);
					        // A null field value is stored as NULL.
					        Object value = field.get(dataItem);
					        values.put
					        (field.getName(), value == null ? null : value.toString().trim());
						}
					   // With CONFLICT_REPLACE, a row that clashes on a unique column is replaced,
					   // so for duplicates in dataList the last item wins.
					   mDatabase.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

					}		
				   // Reached only when every item is inserted.
				   mDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} finally {
					mDatabase.endTransaction();
				}
	}

	/**
	 * Deletes the cartables of the given role and stores the list, replacing
	 * the next statuses of each cartable. A failure keeps the tables as they were
	 * and is thrown on.
	 */
	public void createJsonTable(String tableName, List<Cartable> dataList,int roleId) {

			mDatabase.beginTransaction();
		try {
			mDatabase.execSQL("DELETE FROM  " + tableName + " WHERE " + Cartable.Column.RoleId + " = " + "'" + roleId + "'");
			for (Cartable cartable : dataList) {
				ContentValues values = new ContentValues();
				// ID takes the cartable id, so writing the same cartable twice targets the same ID
				// under CONFLICT_REPLACE.
				values.put("ID", cartable.getCartableId());
				values.put(Cartable.Column.CartableId, cartable.getCartableId());
				values.put(Cartable.Column.CartableActionTimeSolar, cartable.getCartableActionTimeSolar());
				values.put(Cartable.Column.CartableAttachmentsCount, cartable.getCartableAttachmentsCount());
				values.put(Cartable.Column.CartableAttribute1, cartable.getCartableAttribute1());
				values.put(Cartable.Column.CartableDesc, cartable.getCartableDesc());
				values.put(Cartable.Column.CartableHintsCount, cartable.getCartableHintsCount());
				values.put(Cartable.Column.CartableIsCritical, cartable.getCartableIsCritical());
				values.put(Cartable.Column.CartableLinkedCount, cartable.getCartableLinkedCount());
				values.put(Cartable.Column.CartablePersuitsCount, cartable.getCartablePersuitsCount());
				values.put(Cartable.Column.CartablePreActionTimeSolar, cartable.getCartablePreActionTimeSolar());
				values.put(Cartable.Column.CartableRequiredTimeSolar, cartable.getCartableRequiredTimeSolar());
				values.put(Cartable.Column.CartableText, cartable.getCartableText());
				values.put(Cartable.Column.CartableTimeSolar, cartable.getCartableTimeSolar());
				values.put(Cartable.Column.CartableTrackingNo, cartable.getCartableTrackingNo());
				values.put(Cartable.Column.CookieId, cartable.getCookieId());
				values.put(Cartable.Column.CookieStatusId, cartable.getCookieStatusId());
				values.put(Cartable.Column.CookieStatusName, cartable.getCookieStatusName());
				values.put(Cartable.Column.DepartmentName, cartable.getDepartmentName());
				values.put(Cartable.Column.FlowId, cartable.getFlowId());
				values.put(Cartable.Column.RoleId, cartable.getRoleId());
				values.put(Cartable.Column.RoleName, cartable.getRoleName());
				values.put(Cartable.Column.SubjectClassName, cartable.getSubjectClassName());
				values.put(Cartable.Column.subjectgroupname, cartable.getSubjectgroupname());
				values.put(Cartable.Column.subjectname, cartable.getSubjectname());
				values.put(Cartable.Column.SubjectPriorityName, cartable.getSubjectPriorityName());
				values.put(Cartable.Column.UserfullName, cartable.getUserfullName());
				values.put(Cartable.Column.ZoneName, cartable.getZoneName());
				values.put(Cartable.Column.ZoneId, cartable.getZoneId());
				values.put(Cartable.Column.CookieTypeName, cartable.getCookieTypeName());
				values.put(Cartable.Column.FlowName, cartable.getFlowName());
				values.put(Cartable.Column.SubjectPriorityId, cartable.getSubjectPriorityId());

				// Clears this cartable's old statuses first, so its next statuses are replaced
				// rather than appended on each sync.
				mDatabase.execSQL("DELETE FROM  " + Status.Column.TABLE + " WHERE " + Status.Column.Caartable_ID + " = ?",
						new Object[]{cartable.getCartableId()});
				for (Status status : cartable.getNextCookieStatus()) {
					ContentValues statusValues = new ContentValues();
					statusValues.put(Status.Column.Caartable_ID, cartable.getCartableId());
					statusValues.put(Status.Column.NextCookieStatusId, status.getNextCookieStatusId());
					statusValues.put(Status.Column.CookieStatusName, status.getCookieStatusName());
					statusValues.put(Status.Column.flownodeid, status.getFlownodeid());
					statusValues.put(Status.Column.FlowNodeActionTimeShow, status.getFlowNodeActionTimeShow());
					statusValues.put(Status.Column.FlowNodeAreaIsMandatory, status.getFlowNodeAreaIsMandatory());
					statusValues.put(Status.Column.FlowNodeCanChangeFlow, status.getFlowNodeCanChangeFlow());
					statusValues.put(Status.Column.FlowNodeCauseShow, status.getFlowNodeCauseShow());
					statusValues.put(Status.Column.FlowNodeCauseIsMandatory, status.getFlowNodeCauseIsMandatory());
					statusValues.put(Status.Column.FlowNodeDepartmentIsMandatory, status.getFlowNodeDepartmentIsMandatory());
					statusValues.put(Status.Column.FlowNodeRegionIsMandatory, status.getFlowNodeRegionIsMandatory());
					mDatabase.insertWithOnConflict(Status.Column.TABLE, null, statusValues, SQLiteDatabase.CONFLICT_REPLACE);
				}

				// The cartable row is inserted after its statuses, inside the same transaction. A
				// failure above stops the loop before this insert, and nothing of the list is kept.
				mDatabase.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// As in the other overload, the transaction is marked successful only when every
			// cartable is stored.
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			mDatabase.endTransaction();
		}

	}
	
	public void closeDB(){
		// Guards against closing twice. It still needs createJsonDb to have run.
		if(mDatabase.isOpen()){
			mDatabase.close();
		}
	}
	}
