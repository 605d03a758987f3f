package com.welmenix.finance.tools;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cursor helpers.
 */
public class SqlLiteUtil {

    /**
     * One map per row in cursor order, from column name to the value as a String (null for
     * SQL NULL). The cursor is closed. A null cursor gives an empty list.
     */
    public static ArrayList<HashMap<String, Object>> convertCursorToArrayListHashMap(Cursor cursor) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if (cursor == null) {
            return list;
        }
        try {
            String[] columns = cursor.getColumnNames();
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    for (int i = 0; i < columns.length; i++) {
                        map.put(columns[i], cursor.getString(i));
                    }
                    list.add(map);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
