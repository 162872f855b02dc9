/*
 * Models a role together with its departments. Gson fills the @Expose fields, including the
 * Departments list. Sugar ORM persists only the scalar fields because Departments is marked
 * @Ignore. Departments saved in the database are read back through getDbDepartments, which queries
 * the Department table by this role's row id.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.List;

public class Role extends SugarRecord {

    @Expose
    private String RoleId;
    @Expose
    private String RoleName;

    @Expose
    private String RoleMemberId;
    @Expose
    private String RoleMemberAccessCount;

    @Ignore
    @Expose
    private List<Department> Departments = new ArrayList<>();

    @Expose
    private String CartableCount;

    public static class Columns {
        public static final String ID = "ID";
        public static final String TABLE = NamingHelper.toSQLName(Role.class);
        public static final String RoleId = NamingHelper.toSQLNameDefault("RoleId");
        public static final String RoleName = NamingHelper.toSQLNameDefault("RoleName");
        public static final String RoleMemberId = NamingHelper.toSQLNameDefault("RoleMemberId");
        public static final String RoleMemberAccessCount = NamingHelper.toSQLNameDefault("RoleMemberAccessCount");
        public static final String Departments = NamingHelper.toSQLNameDefault("Departments");
        public static final String CartableCount = NamingHelper.toSQLNameDefault("CartableCount");

    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    /**
     * These accessors read and write the RoleName field, and the JSON key and column are still
     * RoleName.
     */
    public String getRoleFullName() {
        return RoleName;
    }

    public void setRoleFullName(String roleFullName) {
        RoleName = roleFullName;
    }

    public String getRoleMemberId() {
        return RoleMemberId;
    }

    public void setRoleMemberId(String roleMemberId) {
        RoleMemberId = roleMemberId;
    }

    public String getRoleMemberAccessCount() {
        return RoleMemberAccessCount;
    }

    public void setRoleMemberAccessCount(String roleMemberAccessCount) {
        RoleMemberAccessCount = roleMemberAccessCount;
    }

    public String getCartableCount() {
        return CartableCount;
    }

    public void setCartableCount(String cartableCount) {
        CartableCount = cartableCount;
    }

    /**
     * Filters by this record's Sugar row id, not by RoleId, so it finds rows only after this role
     * has been saved. While getId() is null the clause reads "= null", which SQL matches to no
     * row.
     */
    public List<Department> getDbDepartments() {

        return Department.find(Department.class, Department.Columns.RoleId + " = " + getId(), null);
    }

    public List<Department> getDepartments() {
        return Departments;
    }

    public void setDepartments(List<Department> departments) {
        this.Departments = departments;
    }
}
