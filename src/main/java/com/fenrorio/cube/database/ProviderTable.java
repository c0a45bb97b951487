/*
 * Keeps provider responses as text rows in the ActiveAndroid table provider, tagged by slug;
 * static helpers insert a row, delete the rows of one slug, or empty the table.
 */
package com.fenrorio.cube.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import logging.core.AppLogger;

@Table(name = "provider")
public class ProviderTable extends Model {

    @Column(name = "slug")
    private String slug;

    @Column(name = "response")
    private String response;

    public ProviderTable() {
        super();
    }

    public ProviderTable(String slug, String response) {
        super();
        this.slug = slug;
        this.response = response;
    }

    public String getResponse() {
        return this.response;
    }

    public static void deleteProvider(String slug) {
        AppLogger.debug("--- DELETING Operator Data: " + slug + " ---");
        new Delete().from(ProviderTable.class).where("slug = ?", slug).execute();
    }

    public static void deleteAll() {
        new Delete().from(ProviderTable.class).execute();
    }

    /**
     * Inserts a new row on every call; rows with the same slug are not replaced, so deleteProvider
     * must run first to keep a single row per slug.
     */
    public static void saveProvider(String slug, String response) {
        AppLogger.debug("--- Storing Operator Data: " + slug + " ---");
        new ProviderTable(slug, response).save();
    }
}
