/*
 * Stand-in for LitePal's FluentQuery (see LitePal.java): runs a parameterised SELECT.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String table = LitePalSupport.createTable(modelClass);
        String where = conditions.length > 0 ? " WHERE " + conditions[0] : "";
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> result = new ArrayList<>();
        // This stub always orders rows by id, while LitePal orders them only when order() is
        // called.
        try (Cursor cursor = LitePal.getDatabase().rawQuery("SELECT * FROM " + table + where + " ORDER BY id", args)) {
            while (cursor.moveToNext()) {
                result.add(LitePalSupport.fromCursor(modelClass, cursor));
            }
        }
        return result;
    }
}
