/*
 * Holds one dashboard row with an index, a description and a value. Gson fills it through the
 * @Expose fields, and SugarRecord stores the same fields as table columns. Columns gives the table
 * and column names for hand-written queries. Only RowDesc has accessors here.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class Dashboard extends SugarRecord {

    @Expose
    private int RowIndex;
    @Expose
    private String RowDesc;
    @Expose
    private String RowValue;

    public static class Columns {
        public static final String ID = "ID";
        public static final String TABLE = NamingHelper.toSQLName(Dashboard.class);
        public static final String RowDesc = NamingHelper.toSQLNameDefault("RowDesc");
        public static final String RowIndex = NamingHelper.toSQLNameDefault("RowIndex");
        public static final String RowValue = NamingHelper.toSQLNameDefault("RowValue");
    }

    public String getRowDesc() {
        return RowDesc;
    }

    public void setRowDesc(String rowDesc) {
        RowDesc = rowDesc;
    }
}
