/*
 * Stores spending categories in the finance content provider and turns their stored names into
 * Android resource ids for colors and images. Rows with accountKey 0 are shared by every account,
 * other rows belong to one account, and system_default separates built-in rows from user-made
 * ones. Deletion is soft: deleteConsumptionTypeById sets if_del to 1, updateDelToUse sets it back
 * to 0, and the list and map queries return only rows with if_del 0. Single-row lookups fill
 * objects through restore, and the resource helpers resolve names with Resources.getIdentifier in
 * the app's own package.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;

import com.welmenix.finance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ConsumptionType extends FinanceContent implements FinanceContent.ConsumptionTypeColumns{
	public static final String TABLE_NAME = "ConsumptionType";
	public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI
			+ "/consumptiontype");
	/**
	 * Every column restore reads must be listed here; a column left out makes getColumnIndex
	 * return -1 for that name.
	 */
	public static final String[] CONSUMPTIONTYPE_PROJECTION = {"_id",
			"type_description", "type_colorname", "type_imagename",
			"system_default", "sortorder", "accountKey","if_del" };

	public String type_description;
	public String type_colorname;
	public String type_imagename;

	public static final int maxColorCont = 19;
	public int if_del = 0;

	/**
	 * Defaults for a new, unsaved object; restore overwrites id and order, and toContentValues
	 * writes order to the sortorder column but never writes id.
	 */
	public int id = 1;
	public int system_default = SystemType.MYSELF;
	public int order = 12;
	public long accountKey;

	public static final class SystemType {
		public static final int MYSELF = 0;
		public static final int SYSTEM = 1;
	}
	
	/**
	 * Built-in category ids 1 to 11; getColorResId treats any id up to OTHERS as built-in.
	 */
	public static final int CLOTHES_ACCESSORY = 1;
	public static final int FOOD_DRINK = 2;
	public static final int COMMODITY =3;
	public static final int TRAFFIC =4;
	public static final int COMMUNICATION =5;
	public static final int ENTERTAINMENT =6;
	public static final int STUDY =7;
	public static final int SOCIAL_CONNECTION =8;
	public static final int MEDICAL_HEALTHCARE=9;
	public static final int FINANCIAL_INSURANCE =10;
	public static final int OTHERS =11;
	

	/**
	 * Sorting by sortorder ascending interleaves shared and account rows by their order values
	 * rather than grouping them by owner.
	 */
	public static List<ConsumptionType> getConsumptionTypeList(Context context,
			long accountKey) {
		List<ConsumptionType> consuptionTypeList = new ArrayList<ConsumptionType>();
		String key = String.valueOf(accountKey);
		// account 0 holds the types shared by all accounts
		String selection ="accountKey" + " in ("
						+ key
						+ ",0)"
						+" and "+"if_del"+"=?";
		ContentResolver resolver = context.getContentResolver();
		Cursor typeCursor = null;
		try{
			typeCursor = resolver.query(ConsumptionType.CONTENT_URI,
					ConsumptionType.CONSUMPTIONTYPE_PROJECTION, selection,new String[]{"0"} ,
					"sortorder"+" asc");
			while (typeCursor != null && typeCursor.moveToNext()) {
				ConsumptionType type = new ConsumptionType();
				type.restore(typeCursor);
				consuptionTypeList.add(type);
			}
		}finally{
			if(null != typeCursor){
				typeCursor.close();
			}
		}
		return consuptionTypeList;
	}
	
	/**
	 * Unlike getConsumptionTypeList, this excludes the shared account-0 rows and SYSTEM rows,
	 * returning only live user-made types of this account.
	 */
	public static List<ConsumptionType> getMyConsumptionTypeList(Context context,
			long accountKey) {
		List<ConsumptionType> consuptionTypeList = new ArrayList<ConsumptionType>();
		String key = String.valueOf(accountKey);
		String selection ="accountKey" + "=? AND "
						+ "system_default" +"=? AND "+"if_del"+"=?";
		ContentResolver resolver = context.getContentResolver();
		Cursor typeCursor = null;
		try{
			typeCursor = resolver.query(ConsumptionType.CONTENT_URI,
					ConsumptionType.CONSUMPTIONTYPE_PROJECTION, selection,
					new String[]{key,String.valueOf(SystemType.MYSELF),"0"} , 
					"sortorder"+" asc");
			
			while (typeCursor != null && typeCursor.moveToNext()) {
				ConsumptionType type = new ConsumptionType();
				type.restore(typeCursor);
				consuptionTypeList.add(type);
			}
		}finally{
			if(null != typeCursor){
				typeCursor.close();
			}
		}
		return consuptionTypeList;
	}

	/**
	 * Maps image name to color name; when two live rows share an image name, the later one in
	 * sortorder wins because put replaces the earlier value.
	 */
	public static HashMap<String,String> getConsumptionTypeMap(Context context, long accountKey) {
		HashMap<String,String> consumptionTypeMap = new HashMap<String, String>();
		String key = String.valueOf(accountKey);
		String selection ="accountKey" + " in ("
						+ key
						+ ",0)"+" AND "+"if_del"+"=?";
		ContentResolver resolver = context.getContentResolver();
		Cursor typeCursor = null;
		try{
			typeCursor = resolver.query(ConsumptionType.CONTENT_URI,
					ConsumptionType.CONSUMPTIONTYPE_PROJECTION, selection, new String[]{"0"},
					"sortorder"+" asc");
			while (typeCursor != null && typeCursor.moveToNext()) {
				String colorname =typeCursor.getString(typeCursor.getColumnIndex("type_colorname"));
				String imagename =typeCursor.getString(typeCursor.getColumnIndex("type_imagename"));
				consumptionTypeMap.put(imagename, colorname);
			}
		}finally{
			if(null != typeCursor){
				typeCursor.close();
			}
		}
		return consumptionTypeMap;
	}
	
	/**
	 * Restores whichever row matches and does not filter on if_del, so soft-deleted rows are still
	 * found; when none matches, the object keeps its field defaults rather than becoming null.
	 */
	public static ConsumptionType getConsumptionTypeById(Context context, int id) {
		ConsumptionType consumptionType = new ConsumptionType();
		String key = String.valueOf(id);
		String selection ="_id"+"=?";
		ContentResolver resolver = context.getContentResolver();
		Cursor typeCursor = null;
		try{
			typeCursor = resolver.query(ConsumptionType.CONTENT_URI,
					ConsumptionType.CONSUMPTIONTYPE_PROJECTION, selection, new String[]{key},null);
			while (typeCursor != null && typeCursor.moveToNext()) {
				consumptionType.restore(typeCursor);
			}
		}finally{
			if(null != typeCursor){
				typeCursor.close();
			}
		}
		return consumptionType;
	}

	/**
	 * Returns null when no row matches; with several matches the loop overwrites, so the last row
	 * the cursor yields is returned, and soft-deleted rows are included.
	 */
	public static ConsumptionType getConsumptionTypeByDescription(Context context, String description) {
		ConsumptionType consumptionType = null;
		String selection ="type_description"+"=?";
		ContentResolver resolver = context.getContentResolver();
		Cursor typeCursor = null;
		try{
			typeCursor = resolver.query(ConsumptionType.CONTENT_URI,
					ConsumptionType.CONSUMPTIONTYPE_PROJECTION, selection, new String[]{description},null);
			while (typeCursor != null && typeCursor.moveToNext()) {
				consumptionType = new ConsumptionType();
				consumptionType.restore(typeCursor);
			}
		}finally{
			if(null != typeCursor){
				typeCursor.close();
			}
		}
		return consumptionType;
	}
	
	/**
	 * Follows the same last-match rule as getConsumptionTypeByDescription, but both description
	 * and image name must match.
	 */
	public static ConsumptionType getConsumptionType(Context context, String description,String imagename) {
		ConsumptionType consumptionType = null;
		String selection ="type_description"+"=?"
							+" AND "+"type_imagename"+"=?";
		
		ContentResolver resolver = context.getContentResolver();
		Cursor typeCursor = null;
		try{
			typeCursor = resolver.query(ConsumptionType.CONTENT_URI,
					ConsumptionType.CONSUMPTIONTYPE_PROJECTION, selection, new String[]{description,imagename},null);
			while (typeCursor != null && typeCursor.moveToNext()) {
				consumptionType = new ConsumptionType();
				consumptionType.restore(typeCursor);
			}
		}finally{
			if(null != typeCursor){
				typeCursor.close();
			}
		}
		return consumptionType;
	}
	
	/**
	 * Marks the row deleted rather than removing it, so updateDelToUse can bring it back.
	 */
	public static void deleteConsumptionTypeById(Context mContext, int id) {
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("if_del", 1);
		resolver.update(CONTENT_URI, contentValues, "_id" + "=?",
				new String[] { String.valueOf(id) });
	}
	
	/**
	 * Takes a comma-separated id string; "3,5" runs two updates that set if_del back to 0 for ids
	 * 3 and 5.
	 */
	public static void updateDelToUse(Context context, String typeName) {
		ContentResolver resolver = context.getContentResolver();
		String[] ids = typeName.split(",");
		for(String id : ids){
			ContentValues contentValues = new ContentValues();
			contentValues.put("if_del", 0);
			resolver.update(CONTENT_URI, contentValues, "_id" + "=?",
					new String[] { String.valueOf(id) });
		}
	}
	
	/**
	 * Changes only description and image name; color, sort order, owner, default flag and delete
	 * flag stay as stored.
	 */
	public static void updateConsumptionType(Context context,int id,ConsumptionType consumptionType) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("type_description", consumptionType.type_description);
		contentValues.put("type_imagename", consumptionType.type_imagename);
		resolver.update(CONTENT_URI, contentValues, "_id" + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Inserts only when isSaved reports false; the URI returned by insert is discarded, so the new
	 * row id is not copied into this object.
	 */
	public void save(Context mContext) {
		if (!isSaved()) {
			ContentResolver resolver = mContext.getContentResolver();
			resolver.insert(ConsumptionType.CONTENT_URI, this.toContentValues());
		}
	}

	/**
	 * Holds every projected column except _id.
	 */
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("accountKey", accountKey);
		contentValues.put("sortorder", order);
		contentValues.put("system_default", system_default);
		contentValues.put("type_colorname", type_colorname);
		contentValues.put("type_description", type_description);
		contentValues.put("type_imagename", type_imagename);
		contentValues.put("if_del", if_del);
		return contentValues;
	}

	/**
	 * Reads each column by name from the current row; the cursor must carry every column of
	 * CONSUMPTIONTYPE_PROJECTION.
	 */
	private void restore(Cursor typeCursor) {
		id = typeCursor.getInt(typeCursor.getColumnIndex("_id"));
		type_description = typeCursor.getString(typeCursor
				.getColumnIndex("type_description"));
		type_colorname = typeCursor.getString(typeCursor
				.getColumnIndex("type_colorname"));
		type_imagename = typeCursor.getString(typeCursor
				.getColumnIndex("type_imagename"));
		system_default = typeCursor.getInt(typeCursor
				.getColumnIndex("system_default"));
		order = typeCursor.getInt(typeCursor
				.getColumnIndex("sortorder"));
		accountKey = typeCursor.getLong(typeCursor
				.getColumnIndex("accountKey"));
		if_del = typeCursor.getInt(typeCursor
				.getColumnIndex("if_del"));
	}

	/**
	 * Relies on getConsumptionTypeById, so an id with no row yields the unset description, which
	 * is null.
	 */
	public static String getDescription(Context context, int type) {
		ConsumptionType ctype = ConsumptionType.getConsumptionTypeById(context, type);
		return ctype.type_description;
	}
	
	/**
	 * For custom types the color comes from the my_consumptiontype string array at position index,
	 * which must lie inside that array; the type id itself is not consulted on that path.
	 */
	public static int getColorResId(Context context,int type, int index) {
		int resId;
		// ids up to OTHERS are the built-in types with a stored color name
		if(type <= OTHERS){
			ConsumptionType ctype = ConsumptionType.getConsumptionTypeById(context, type);
			String des =ctype.type_colorname;
			resId = ConsumptionType.geColorRes(des,context);
		}else{
			String[] colorArray = context.getResources().getStringArray(R.array.my_consumptiontype);
			String colorname = colorArray[index];
			System.out.println("取得颜色名称："+colorname+"  --"+index);
			resId = ConsumptionType.geColorRes(colorname,context);
		}
		return resId;
	}
	
	/**
	 * Looks up the stored image name and resolves it as a drawable; the result is 0 when no
	 * drawable has that name.
	 */
	public static int getDrawableResId(Context context,int type) {
		ConsumptionType ctype = ConsumptionType.getConsumptionTypeById(context, type);
		String imagename = ctype.type_imagename;
		return ConsumptionType.geBitmaptRes(imagename, context);
	}
	
	
	/**
	 * getIdentifier searches the app's own package and returns 0 when the name is not found.
	 */
	public static int geBitmaptRes(String name, Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		int resID = context.getResources().getIdentifier(name, "drawable", appInfo.packageName);
		return resID;
	}
	
	/**
	 * Performs the same lookup as geBitmaptRes, but in the color resource type.
	 */
	public static int geColorRes(String name, Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		int resID = context.getResources().getIdentifier(name, "color", appInfo.packageName);
		return resID;
	}

}
