/*
 * Keeps local-to-server account id pairs for accounts whose local row was gone when the server id
 * arrived. AccountTable.updateServerAccountId writes a pair and findServerAccountId reads it back
 * by local id.
 */
package com.fenrorio.cube.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "temp_id")
public class DeletedTempIds extends Model {

    @Column(name = "local_account_id")
    private String localAccountId;

    @Column(name = "server_account_id")
    private String serverAccountId;

    public DeletedTempIds() {
    }

    public DeletedTempIds(String localAccountId, String serverAccountId) {
        this.localAccountId = localAccountId;
        this.serverAccountId = serverAccountId;
    }

    public String getServerAccountId() {
        return serverAccountId;
    }

    /**
     * Saves at once and does not check for an existing pair, so one local id can map to several
     * rows.
     */
    public static void insert(String localAccountId, String serverAccountId) {
        DeletedTempIds deletedTempIds = new DeletedTempIds(localAccountId, serverAccountId);
        deletedTempIds.save();
    }

    /**
     * Removes every pair holding this server id.
     */
    public static void deleteByServerAccountId(String serverAccountId) {
        new Delete()
                .from(DeletedTempIds.class)
                .where("server_account_id = ?", serverAccountId)
                .execute();
    }

    /**
     * Returns all pairs for the local id; callers use the first one.
     */
    public static List<DeletedTempIds> findByLocalAccountId(String localAccountId) {
        return new Select().from(DeletedTempIds.class)
                .where("local_account_id = ?", localAccountId)
                .execute();
    }

    public static void deleteAll() {
        new Delete().from(DeletedTempIds.class).execute();
    }
}
