package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

/**
 * A department of a role, as sent with the roles at login. RoleId is the role's server key.
 */
public class Department extends SugarRecord {

    @Expose
    private String DepartmentId;
    @Expose
    private String DepartmentName;

    private String RoleId;

    public static class Columns {
        public static final String RoleId = NamingHelper.toSQLNameDefault("RoleId");
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }
}
