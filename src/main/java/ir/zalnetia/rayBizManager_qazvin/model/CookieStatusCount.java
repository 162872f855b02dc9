/*
 * Stores, as a Sugar ORM row filled through Gson's @Expose fields, a cookie status id, its name
 * and a cartable count for that status.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class CookieStatusCount extends SugarRecord{

    /**
     * Unlike Cartable, the id and count here are ints, so Gson needs numbers or numeric strings
     * for them, and a value absent from JSON stays 0.
     */
    @Expose
    private int CookieStatusId;

    @Expose
    private int CartableCount;

    @Expose
    private String CookieStatusName;


    /**
     * Column names made by the same conversion Sugar applies to these fields, for queries outside
     * Sugar; they must follow any field rename.
     */
    public static class Columns {

        public static final String ID = "ID";
        public static final String TABLE = NamingHelper.toSQLName(CookieStatusCount.class) ;

        public static final String CookieStatusId = NamingHelper.toSQLNameDefault("CookieStatusId");
        public static final String CartableCount = NamingHelper.toSQLNameDefault("CartableCount");
        public static final String CookieStatusName = NamingHelper.toSQLNameDefault("CookieStatusName");


    }

    public int getCookieStatusId() {
        return CookieStatusId;
    }

    public void setCookieStatusId(int cookieStatusId) {
        CookieStatusId = cookieStatusId;
    }

    public int getCartableCount() {
        return CartableCount;
    }

    public void setCartableCount(int cartableCount) {
        CartableCount = cartableCount;
    }

    public String getCookieStatusName() {
        return CookieStatusName;
    }

    public void setCookieStatusName(String cookieStatusName) {
        CookieStatusName = cookieStatusName;
    }
}
