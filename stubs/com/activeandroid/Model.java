// Stand-in for the ActiveAndroid ORM library (not on Maven Central): a table row mapped onto the @Column fields.
package com.activeandroid;

public abstract class Model {

    /** Row id ("Id" column); null until the object is saved or when it was not loaded from a row. */
    Long mId;

    /** Inserts a new row the first time, afterwards updates the object's own row. */
    public final void save() {
        TableInfo table = TableInfo.of(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insertOrThrow(table.getQuotedName(), null, table.toValues(this));
        } else {
            ActiveAndroid.getDatabase().update(table.getQuotedName(), table.toValues(this),
                    TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
    }
}
