/*
 * Stores lookup rows that map a range string to an operator and circle, added one at a time by
 * insert and read back by findByRange. getDisplayName joins operator and circle for display.
 */
package com.fenrorio.cube.database;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "auto_operator_table")
public class AutoOperatorTable extends Model {

    @Column(name = "range")
    private String range;

    @Column(name = "circle")
    private String circle;

    @Column(name = "operator")
    private String operator;


    public AutoOperatorTable() {}

    public AutoOperatorTable(String range, String operator, String circle) {
        this.range = range;
        this.circle = circle;
        this.operator = operator;
    }

    /**
     * No duplicate check: each call adds a row, and findByRange then returns only the first match.
     */
    public static void insert(String range, String operator, String circle) {
        AutoOperatorTable aoTa = new AutoOperatorTable(range, operator, circle);
        aoTa.save();
    }

    /**
     * Returns "operator - circle" only when both are non-empty, for example "A - B"; otherwise "".
     */
    public String getDisplayName() {
        String displayName = "";
        if (!TextUtils.isEmpty(this.operator) && !TextUtils.isEmpty(this.circle)) {
            displayName = this.operator + " - " + this.circle;
        }

        return displayName;
    }

    /**
     * Returns the first row whose range matches exactly, or null when none does.
     */
    public static AutoOperatorTable findByRange(String range) {
        AutoOperatorTable aoTA = null;
        List<AutoOperatorTable> items = new Select().from(AutoOperatorTable.class).where("range = ?", range).execute();
        if (items != null && !items.isEmpty()) {
            aoTA = items.get(0);
        }

        return aoTA;
    }

    public String getCircle() {
        return circle;
    }

    public String getRange() {
        return range;
    }

    public String getOperator() {
        return operator;
    }
}
