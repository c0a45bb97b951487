// Stand-in for the ActiveAndroid ORM library (not on Maven Central): opens the app's database and runs its transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /**
     * Opens the database named by the manifest meta-data AA_DB_NAME (version AA_DB_VERSION) and
     * makes a table for each model class listed, comma separated, in AA_MODELS (a class that can't
     * be found is logged and left out, as the library does).
     */
    public static synchronized void initialize(Context context) {
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String name = metaData.getString("AA_DB_NAME");
        int version = Integer.parseInt(String.valueOf(metaData.get("AA_DB_VERSION")));
        final List<TableInfo> tables = new ArrayList<>();
        for (String model : metaData.getString("AA_MODELS").split(",")) {
            try {
                tables.add(TableInfo.of(Class.forName(model.trim(), false, context.getClassLoader())));
            } catch (ClassNotFoundException e) {
                Log.e("ActiveAndroid", "AA_MODELS names a missing class: " + model, e);
            }
        }

        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (TableInfo table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // tables of newly listed models; existing ones are kept as they are
                onCreate(db);
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
