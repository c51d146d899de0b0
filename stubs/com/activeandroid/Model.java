// Stand-in for ActiveAndroid (not served by any registry): base of the stored classes; save inserts or updates the row by Id.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row (getting a new Id) or updates the row with this Id; returns the Id. */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = table.open();
        ContentValues values = table.toValues(this);
        if (mId != null) {
            int updated = db.update(TableInfo.quote(table.getTableName()), values,
                    TableInfo.quote(TableInfo.ID_COLUMN) + " = ?", new String[]{mId.toString()});
            if (updated > 0) {
                return mId;
            }
            values.put(TableInfo.ID_COLUMN, mId);
        }
        mId = db.insertOrThrow(TableInfo.quote(table.getTableName()), null, values);
        return mId;
    }
}
