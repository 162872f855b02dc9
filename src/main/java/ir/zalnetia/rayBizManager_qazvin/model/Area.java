/*
 * Holds one area record that Sugar ORM stores through the SugarRecord base, with the same fields
 * marked for Gson. The nested Columns class gives the table and column names for hand-written SQL
 * against that record.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class Area extends SugarRecord {

    @Expose
    private Integer AreaCode;
    @Expose
    private Integer DepartmentId;
    @Expose
    private Integer RegionId;
    @Expose
    private Integer AreaId;
    @Expose
    private String AreaName;
    @Expose
    private String AreaSummaryName;
    @Expose
    private String AreaZiped;

    public Integer getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(Integer areaCode) {
        this.AreaCode = areaCode;
    }

    public Integer getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.DepartmentId = departmentId;
    }

    public Integer getRegionId() {
        return RegionId;
    }

    public void setRegionId(Integer regionId) {
        this.RegionId = regionId;
    }

    public Integer getAreaId() {
        return AreaId;
    }

    public void setAreaId(Integer areaId) {
        this.AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    public String getAreaSummaryName() {
        return AreaSummaryName;
    }

    public void setAreaSummaryName(String areaSummaryName) {
        this.AreaSummaryName = areaSummaryName;
    }

    public String getAreaZiped() {
        return AreaZiped;
    }

    public void setAreaZiped(String areaZiped) {
        this.AreaZiped = areaZiped;
    }


    /**
     * Each name is computed once, when the class loads, using Sugar's own naming rule. This keeps
     * raw SQL in step with the columns Sugar creates from the fields above. Renaming a field means
     * changing the matching string here as well.
     */
    public static class Columns {
        public static final String TABLE = NamingHelper.toSQLName(Area.class);
        public static final String AreaCode = NamingHelper.toSQLNameDefault("AreaCode");
        public static final String DepartmentId = NamingHelper.toSQLNameDefault("DepartmentId");
        public static final String RegionId = NamingHelper.toSQLNameDefault("RegionId");
        public static final String AreaId = NamingHelper.toSQLNameDefault("AreaId");
        public static final String AreaName = NamingHelper.toSQLNameDefault("AreaName");
        public static final String AreaSummaryName = NamingHelper.toSQLNameDefault("AreaSummaryName");
        public static final String AreaZiped = NamingHelper.toSQLNameDefault("AreaZiped");
    }
}
