/*
 * Describes one region as received in JSON and stored through Sugar ORM. Gson fills the @Expose
 * fields, SugarRecord saves them as columns of the table named by Columns.TABLE, and the accessors
 * copy values without conversion.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class Region extends SugarRecord {

    /**
     * Links the region to a department by that department's number, and nothing here checks that
     * such a department exists.
     */
    @Expose
    private Integer DepartmentId;
    @Expose
    private Integer RegionExtent;
    /**
     * This region number comes from the payload and is separate from the row id that SugarRecord
     * manages. Like the other boxed Integers, it stays null when the JSON omits it.
     */
    @Expose
    private Integer RegionId;
    @Expose
    private String RegionName;
    @Expose
    private String RegionSummaryName;
    /**
     * It is kept as the exact string received, and this class does not transform it.
     */
    @Expose
    private String RegionZiped;

    public Integer getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        DepartmentId = departmentId;
    }

    public Integer getRegionExtent() {
        return RegionExtent;
    }

    public void setRegionExtent(Integer regionExtent) {
        RegionExtent = regionExtent;
    }

    public Integer getRegionId() {
        return RegionId;
    }

    public void setRegionId(Integer regionId) {
        RegionId = regionId;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String regionName) {
        RegionName = regionName;
    }

    public String getRegionSummaryName() {
        return RegionSummaryName;
    }

    public void setRegionSummaryName(String regionSummaryName) {
        RegionSummaryName = regionSummaryName;
    }

    public String getRegionZiped() {
        return RegionZiped;
    }

    public void setRegionZiped(String regionZiped) {
        RegionZiped = regionZiped;
    }

    /**
     * This class has no ID entry. Each name is derived from a literal field name, so a renamed
     * field needs its entry changed too.
     */
    public static class Columns {
        public static final String TABLE = NamingHelper.toSQLName(Region.class);
        public static final String DepartmentId = NamingHelper.toSQLNameDefault("DepartmentId");
        public static final String RegionExtent = NamingHelper.toSQLNameDefault("RegionExtent");
        public static final String RegionId = NamingHelper.toSQLNameDefault("RegionId");
        public static final String RegionName = NamingHelper.toSQLNameDefault("RegionName");
        public static final String RegionSummaryName = NamingHelper.toSQLNameDefault("RegionSummaryName");
        public static final String RegionZiped = NamingHelper.toSQLNameDefault("RegionZiped");
    }
}
