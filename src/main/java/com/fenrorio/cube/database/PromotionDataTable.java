/*
 * Caches the promotion banner response as an ActiveAndroid row whose promotions column holds the
 * list serialized to JSON with Gson. saveResponse replaces the cached data, parsePromotions turns
 * the stored string back into Promotion objects, and getLatest returns the cached row or null when
 * there is none.
 */
package com.fenrorio.cube.database;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenrorio.cube.model.Promotion;
import com.fenrorio.cube.parser.PromoBannerResParser;
import com.google.gson.Gson;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "promotiondatatable")
public class PromotionDataTable extends Model {
    @Column(name = "statusCode")
    private String statusCode;

    @Column(name = "expiry")
    private String expiry;

    /**
     * JSON array text produced by toJson, turned back into objects by parsePromotions.
     */
    @Column(name = "promotions")
    private String promotions;

    public PromotionDataTable() {
    }

    public String getPromotions() {
        return promotions;
    }

    public PromotionDataTable(PromoBannerResParser promoBannerResParser) {
        this.statusCode = promoBannerResParser.getStatusCode();
        this.expiry = promoBannerResParser.getExpiry();
        this.promotions = toJson(promoBannerResParser.getPromotions());
    }

    public static String toJson(List<Promotion> promotions) {
        String myObjJSON =new Gson().toJson(promotions);
        AppLogger.info("Json Val:"+myObjJSON);
        return myObjJSON;

    }

    /**
     * Clears the cache first, outside the transaction, so a response with a null or empty
     * promotions list leaves no row at all. Exceptions from save propagate to the caller;
     * endTransaction in the finally block then discards the insert, but the earlier delete stays.
     */
    public static void saveResponse(PromoBannerResParser promoBannerResParser) {
        deleteAll();
        if (promoBannerResParser.getPromotions() != null && !promoBannerResParser.getPromotions().isEmpty()) {
            ActiveAndroid.beginTransaction();
            try {
                new PromotionDataTable(promoBannerResParser).save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static void deleteAll() {
        new Delete().from(PromotionDataTable.class).execute();
    }

    /**
     * Parses each array element separately with Gson. On a JSONException it logs the error and
     * returns the items parsed before it, which can be none.
     */
    public static List<Promotion >parsePromotions(String promotions) {
        JSONArray jsonArray;
        List<Promotion> promotionsList=new ArrayList<>();
        Promotion promotion;
        try {
            jsonArray = new JSONArray(promotions);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Gson gson = new Gson();
                promotion = gson.fromJson(jsonObject.toString(), Promotion.class);
                promotionsList.add(promotion);
            }
        } catch (JSONException e) {
            AppLogger.error("Exception",e);
        }
        return promotionsList;
    }

    /**
     * The select has no order, but saveResponse leaves at most one row, so the first row is the
     * current cache.
     */
    public static PromotionDataTable getLatest() {
        List<PromotionDataTable> promotionDataTables = new Select().from(PromotionDataTable.class).execute();
        if (promotionDataTables == null || promotionDataTables.size() == 0) {
            return null;
        }
        return promotionDataTables.get(0);
    }
}
