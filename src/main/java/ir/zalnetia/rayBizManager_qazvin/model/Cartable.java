/*
 * Holds one cartable record as a Sugar ORM row that Gson can fill from JSON through the @Expose
 * fields. Sugar stores each field it does not ignore as a column, and the nested Column class
 * repeats those column names. The Cursor constructor uses those names to rebuild an instance from
 * a provider or raw query row. The next-status list can come from JSON but is not a column; the
 * stored Status rows are read back using this record's Sugar id. A few unexposed fields hold local
 * values: an edited description, a day value and two boolean flags.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.util.NamingHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extending SugarRecord gives save, delete, find and a Long id managed by Sugar. Implementing
 * Serializable lets instances go through Java serialization, which includes the Status list only
 * if Status is itself serializable.
 */
public class Cartable extends SugarRecord implements Serializable {
    @Expose
    private String CartableId;
    @Expose
    private String CartableActionTimeSolar;
    @Expose
    private String CartableAttachmentsCount;
    @Expose
    private String CartableAttribute1;
    @Expose
    private String CartableDesc;
    @Expose
    private String CartableHintsCount;
    @Expose
    private String CartableIsCritical;
    @Expose
    private String CartableLinkedCount;
    @Expose
    private String CartablePersuitsCount;
    @Expose
    private String CartablePreActionTimeSolar;
    @Expose
    private String CartableRequiredTimeSolar;
    @Expose
    private String CartableText;
    @Expose
    private String CartableTimeSolar;
    @Expose
    private String CartableTrackingNo;
    @Expose
    private String CookieId;
    @Expose
    private String CookieStatusId;
    @Expose
    private String CookieStatusName;
    @Expose
    private String DepartmentName;
    @Expose
    private String FlowId;
    @Expose
    private String RoleId;
    @Expose
    private String RoleName;
    @Expose
    private String SubjectClassName;
    @Expose
    private String subjectgroupname;
    @Expose
    private String subjectname;
    @Expose
    private String SubjectPriorityName;
    @Expose
    private String UserfullName;

    @Expose
    private String ZoneName;
    @Expose
    private String ZoneId;
    @Expose
    private String SubjectPriorityId;
    @Expose
    private String CookieTypeName;
    @Expose
    private String FlowName;
    @Expose
    private String CartableVisitedTimeSolar;
    @Expose
    private String CartableCaption;
    @Expose
    private String CartableDiscontentTimeSolar;
    @Expose
    private String CartableVisitedTime;
    @Expose
    private String CookieTypeId;
    @Expose
    private String DepartmentId;
    @Expose
    private String FilePath;
    @Expose
    private String VisitedUserfullName;
    @Expose
    private String CookieDeadlineTimeSolar;
    @Expose
    private String CartableDiscontentCount;
    @Expose
    private String CookieDeadlineTime;
    @Expose
    private String CartableTimeSolar1;
    @Expose
    @Ignore
    private ArrayList<Status> NextCookieStatus;
    private String Requiretimeday;
    private String NextCookieStatusName;
    private String NextCookieStatusId;
    private String CartableDescEdited;
    /**
     * IsEdited and Sent are stored by Sugar as integer columns; the Cursor constructor turns them
     * back into booleans.
     */
    private boolean IsEdited;
    private boolean Sent;

    public static class Column {

        /**
         * Sugar's primary key column, the value returned by getId().
         */
        public static final String ID = "ID";
        /**
         * Table name derived from the class the same way Sugar names its table, so CONTENT_URI and
         * raw queries address the table Sugar writes.
         */
        public static final String TABLE = NamingHelper.toSQLName(Cartable.class);

        public static final String CartableActionTimeSolar = NamingHelper.toSQLNameDefault("CartableActionTimeSolar");
        public static final String CartableAttachmentsCount = NamingHelper.toSQLNameDefault("CartableAttachmentsCount");
        public static final String CartableAttribute1 = NamingHelper.toSQLNameDefault("CartableAttribute1");
        public static final String CartableDesc = NamingHelper.toSQLNameDefault("CartableDesc");
        public static final String CartableHintsCount = NamingHelper.toSQLNameDefault("CartableHintsCount");
        public static final String CartableId = NamingHelper.toSQLNameDefault("CartableId");
        public static final String CartableIsCritical = NamingHelper.toSQLNameDefault("CartableIsCritical");
        public static final String CartableLinkedCount = NamingHelper.toSQLNameDefault("CartableLinkedCount");
        public static final String CartablePersuitsCount = NamingHelper.toSQLNameDefault("CartablePersuitsCount");
        public static final String CartablePreActionTimeSolar = NamingHelper.toSQLNameDefault("CartablePreActionTimeSolar");
        public static final String CartableRequiredTimeSolar = NamingHelper.toSQLNameDefault("CartableRequiredTimeSolar");
        public static final String CartableText = NamingHelper.toSQLNameDefault("CartableText");
        public static final String CartableTimeSolar = NamingHelper.toSQLNameDefault("CartableTimeSolar");
        public static final String CartableTrackingNo = NamingHelper.toSQLNameDefault("CartableTrackingNo");
        public static final String CookieId = NamingHelper.toSQLNameDefault("CookieId");
        public static final String CookieStatusId = NamingHelper.toSQLNameDefault("CookieStatusId");
        public static final String CookieStatusName = NamingHelper.toSQLNameDefault("CookieStatusName");
        public static final String CookieTypeName = NamingHelper.toSQLNameDefault("CookieTypeName");
        public static final String DepartmentName = NamingHelper.toSQLNameDefault("DepartmentName");
        public static final String FlowId = NamingHelper.toSQLNameDefault("FlowId");
        public static final String FlowName = NamingHelper.toSQLNameDefault("FlowName");
        public static final String RoleId = NamingHelper.toSQLNameDefault("RoleId");
        public static final String RoleName = NamingHelper.toSQLNameDefault("RoleName");
        public static final String SubjectClassName = NamingHelper.toSQLNameDefault("SubjectClassName");
        public static final String SubjectPriorityId = NamingHelper.toSQLNameDefault("SubjectPriorityId");
        public static final String SubjectPriorityName = NamingHelper.toSQLNameDefault("SubjectPriorityName");
        public static final String UserfullName = NamingHelper.toSQLNameDefault("UserfullName");
        public static final String ZoneId = NamingHelper.toSQLNameDefault("ZoneId");
        public static final String ZoneName = NamingHelper.toSQLNameDefault("ZoneName");
        public static final String subjectgroupname = NamingHelper.toSQLNameDefault("subjectgroupname");
        public static final String subjectname = NamingHelper.toSQLNameDefault("subjectname");
        public static final String CartableVisitedTimeSolar = NamingHelper.toSQLNameDefault("CartableVisitedTimeSolar");
        public static final String CartableCaption = NamingHelper.toSQLNameDefault("CartableCaption");
        public static final String CookieDeadlineTimeSolar = NamingHelper.toSQLNameDefault("CookieDeadlineTimeSolar");
        public static final String VisitedUserfullName = NamingHelper.toSQLNameDefault("VisitedUserfullName");
        public static final String FilePath = NamingHelper.toSQLNameDefault("FilePath");
        public static final String DepartmentId = NamingHelper.toSQLNameDefault("DepartmentId");
        public static final String CookieTypeId = NamingHelper.toSQLNameDefault("CookieTypeId");
        public static final String CartableVisitedTime = NamingHelper.toSQLNameDefault("CartableVisitedTime");
        public static final String CartableDiscontentTimeSolar = NamingHelper.toSQLNameDefault("CartableDiscontentTimeSolar");
        public static final String CartableDiscontentCount = NamingHelper.toSQLNameDefault("CartableDiscontentCount");
        public static final String CookieDeadlineTime = NamingHelper.toSQLNameDefault("CookieDeadlineTime");
        public static final String CartableTimeSolar1 = NamingHelper.toSQLNameDefault("CartableTimeSolar1");
        public static final String NextCookieStatus = NamingHelper.toSQLNameDefault("NextCookieStatus");
        /**
         * Columns for the unexposed local fields, which exist only in the device's table and never
         * in JSON.
         */
        public static final String Sent = NamingHelper.toSQLNameDefault("Sent");
        public static final String Requiretimeday = NamingHelper.toSQLNameDefault("Requiretimeday");
        public static final String IsEdited = NamingHelper.toSQLNameDefault("IsEdited");
        public static final String CartableDescEdited = NamingHelper.toSQLNameDefault("CartableDescEdited");
        public static final String NextCookieStatusName = NamingHelper.toSQLNameDefault("NextCookieStatusName");
        public static final String NextCookieStatusId = NamingHelper.toSQLNameDefault("NextCookieStatusId");

    }

    /**
     * Sugar instantiates records through a no-argument constructor when loading rows, and Gson
     * uses one when present, so this must stay even though it is empty.
     */
    public Cartable() {

    }

    /**
     * Rebuilds a record from the row the cursor currently points at, so the caller must move the
     * cursor onto a row first. The cursor must contain every column named below, because
     * getColumnIndex returns -1 for a missing name and reading index -1 fails. Sugar's id,
     * CartableTimeSolar1, Requiretimeday and the next-status list are not read, so they stay null
     * on the result.
     */
    public Cartable(Cursor c) {
        this.CartableId = c.getString(c.getColumnIndex(Column.CartableId));
        this.CartableActionTimeSolar = c.getString(c.getColumnIndex(Column.CartableActionTimeSolar));
        this.CartableAttachmentsCount = c.getString(c.getColumnIndex(Column.CartableAttachmentsCount));
        this.CartableAttribute1 = c.getString(c.getColumnIndex(Column.CartableAttribute1));
        this.CartableDesc = c.getString(c.getColumnIndex(Column.CartableDesc));
        this.CartableHintsCount = c.getString(c.getColumnIndex(Column.CartableHintsCount));
        this.CartableIsCritical = c.getString(c.getColumnIndex(Column.CartableIsCritical));
        this.CartableLinkedCount = c.getString(c.getColumnIndex(Column.CartableLinkedCount));
        this.CartablePersuitsCount = c.getString(c.getColumnIndex(Column.CartablePersuitsCount));
        this.CartablePreActionTimeSolar = c.getString(c.getColumnIndex(Column.CartablePreActionTimeSolar));
        this.CartableRequiredTimeSolar = c.getString(c.getColumnIndex(Column.CartableRequiredTimeSolar));
        this.CartableText = c.getString(c.getColumnIndex(Column.CartableText));
        this.CartableTimeSolar = c.getString(c.getColumnIndex(Column.CartableTimeSolar));
        this.CartableTrackingNo = c.getString(c.getColumnIndex(Column.CartableTrackingNo));
        this.CookieId = c.getString(c.getColumnIndex(Column.CookieId));
        this.CookieStatusId = c.getString(c.getColumnIndex(Column.CookieStatusId));
        this.CookieStatusName = c.getString(c.getColumnIndex(Column.CookieStatusName));
        this.DepartmentName = c.getString(c.getColumnIndex(Column.DepartmentName));
        this.FlowId = c.getString(c.getColumnIndex(Column.FlowId));
        this.RoleId = c.getString(c.getColumnIndex(Column.RoleId));
        this.RoleName = c.getString(c.getColumnIndex(Column.RoleName));
        this.SubjectClassName = c.getString(c.getColumnIndex(Column.SubjectClassName));
        this.subjectgroupname = c.getString(c.getColumnIndex(Column.subjectgroupname));
        this.subjectname = c.getString(c.getColumnIndex(Column.subjectname));
        this.SubjectPriorityName = c.getString(c.getColumnIndex(Column.SubjectPriorityName));
        this.UserfullName = c.getString(c.getColumnIndex(Column.UserfullName));
        this.ZoneName = c.getString(c.getColumnIndex(Column.ZoneName));
        this.ZoneId = c.getString(c.getColumnIndex(Column.ZoneId));
        this.SubjectPriorityId = c.getString(c.getColumnIndex(Column.SubjectPriorityId));
        this.CookieTypeName = c.getString(c.getColumnIndex(Column.CookieTypeName));
        this.FlowName = c.getString(c.getColumnIndex(Column.FlowName));
        this.CartableVisitedTimeSolar = c.getString(c.getColumnIndex(Column.CartableVisitedTimeSolar));
        this.CartableCaption = c.getString(c.getColumnIndex(Column.CartableCaption));
        this.CartableDiscontentTimeSolar = c.getString(c.getColumnIndex(Column.CartableDiscontentTimeSolar));
        this.CartableVisitedTime = c.getString(c.getColumnIndex(Column.CartableVisitedTime));
        this.CookieTypeId = c.getString(c.getColumnIndex(Column.CookieTypeId));
        this.DepartmentId = c.getString(c.getColumnIndex(Column.DepartmentId));
        this.FilePath = c.getString(c.getColumnIndex(Column.FilePath));
        this.VisitedUserfullName = c.getString(c.getColumnIndex(Column.VisitedUserfullName));
        this.CookieDeadlineTimeSolar = c.getString(c.getColumnIndex(Column.CookieDeadlineTimeSolar));
        this.CartableDiscontentCount = c.getString(c.getColumnIndex(Column.CartableDiscontentCount));
        this.CookieDeadlineTime = c.getString(c.getColumnIndex(Column.CookieDeadlineTime));
        this.NextCookieStatusName = c.getString(c.getColumnIndex(Column.NextCookieStatusName));
        this.NextCookieStatusId = c.getString(c.getColumnIndex(Column.NextCookieStatusId));
        this.CartableDescEdited = c.getString(c.getColumnIndex(Column.CartableDescEdited));
        // SQLite keeps booleans as integers, and only 1 becomes true. A 0, or a NULL column (which
        // Android's SQLite cursor reads as 0), gives false.
        this.IsEdited = c.getInt(c.getColumnIndex(Column.IsEdited)) == 1;
        this.Sent = c.getInt(c.getColumnIndex(Column.Sent)) == 1;
    }

    /**
     * Requiretimeday is neither exposed to Gson nor read by the Cursor constructor, so it holds
     * only what a setter or a Sugar load puts there.
     */
    public String getRequiretimeday() {
        return Requiretimeday;
    }

    public void setRequiretimeday(String requiretimeday) {
        Requiretimeday = requiretimeday;
    }

    public String getNextCookieStatusName() {
        return NextCookieStatusName;
    }

    public void setNextCookieStatusName(String nextCookieStatusName) {
        NextCookieStatusName = nextCookieStatusName;
    }

    public String getNextCookieStatusId() {
        return NextCookieStatusId;
    }

    public void setNextCookieStatusId(String nextCookieStatusId) {
        NextCookieStatusId = nextCookieStatusId;
    }

    public String getCartableDescEdited() {
        return CartableDescEdited;
    }

    public void setCartableDescEdited(String cartableDescEdited) {
        CartableDescEdited = cartableDescEdited;
    }

    /**
     * Returns the same field as getIsEdited; both read IsEdited, so a change to the field applies
     * to both.
     */
    public boolean isEdited() {
        return IsEdited;
    }

    public boolean getIsEdited() {
        return IsEdited;
    }

    public void setIsEdited(boolean isEdited) {
        IsEdited = isEdited;
    }

    public boolean isSent() {
        return Sent;
    }

    public void setSent(boolean sent) {
        Sent = sent;
    }

    public String getCookieTypeName() {
        return CookieTypeName;
    }

    public void setCookieTypeName(String cookieTypeName) {
        CookieTypeName = cookieTypeName;
    }

    public String getFlowName() {
        return FlowName;
    }

    public void setFlowName(String flowName) {
        FlowName = flowName;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }

    public String getZoneId() {
        return ZoneId;
    }

    public void setZoneId(String zoneId) {
        ZoneId = zoneId;
    }

    public String getSubjectPriorityId() {
        return SubjectPriorityId;
    }

    public void setSubjectPriorityId(String subjectPriorityId) {
        SubjectPriorityId = subjectPriorityId;
    }

    /**
     * CartableId is the exposed string id from JSON and is separate from Sugar's Long id from
     * getId(). getDBNextCookieStatus links Status rows by the Sugar id, not by this value.
     */
    public String getCartableId() {
        return CartableId;
    }

    public void setCartableId(String cartableId) {
        CartableId = cartableId;
    }

    public String getCartableActionTimeSolar() {
        return CartableActionTimeSolar;
    }

    public void setCartableActionTimeSolar(String cartableActionTimeSolar) {
        CartableActionTimeSolar = cartableActionTimeSolar;
    }

    public String getCartableAttachmentsCount() {
        return CartableAttachmentsCount;
    }

    public void setCartableAttachmentsCount(String cartableAttachmentsCount) {
        CartableAttachmentsCount = cartableAttachmentsCount;
    }

    public String getCartableAttribute1() {
        return CartableAttribute1;
    }

    public void setCartableAttribute1(String cartableAttribute1) {
        CartableAttribute1 = cartableAttribute1;
    }

    public String getCartableDesc() {
        return CartableDesc;
    }

    public void setCartableDesc(String cartableDesc) {
        CartableDesc = cartableDesc;
    }

    public String getCartableHintsCount() {
        return CartableHintsCount;
    }

    public void setCartableHintsCount(String cartableHintsCount) {
        CartableHintsCount = cartableHintsCount;
    }

    public String getCartableIsCritical() {
        return CartableIsCritical;
    }

    public void setCartableIsCritical(String cartableIsCritical) {
        CartableIsCritical = cartableIsCritical;
    }

    public String getCartableLinkedCount() {
        return CartableLinkedCount;
    }

    public void setCartableLinkedCount(String cartableLinkedCount) {
        CartableLinkedCount = cartableLinkedCount;
    }

    public String getCartablePersuitsCount() {
        return CartablePersuitsCount;
    }

    public void setCartablePersuitsCount(String cartablePersuitsCount) {
        CartablePersuitsCount = cartablePersuitsCount;
    }

    public String getCartablePreActionTimeSolar() {
        return CartablePreActionTimeSolar;
    }

    public void setCartablePreActionTimeSolar(String cartablePreActionTimeSolar) {
        CartablePreActionTimeSolar = cartablePreActionTimeSolar;
    }

    public String getCartableRequiredTimeSolar() {
        return CartableRequiredTimeSolar;
    }

    public void setCartableRequiredTimeSolar(String cartableRequiredTimeSolar) {
        CartableRequiredTimeSolar = cartableRequiredTimeSolar;
    }

    public String getCartableText() {
        return CartableText;
    }

    public void setCartableText(String cartableText) {
        CartableText = cartableText;
    }

    public String getCartableTimeSolar() {
        return CartableTimeSolar;
    }

    public void setCartableTimeSolar(String cartableTimeSolar) {
        CartableTimeSolar = cartableTimeSolar;
    }

    /**
     * CartableTimeSolar1 is exposed and stored, but the Cursor constructor does not read it, so a
     * cursor-built record returns null here.
     */
    public String getCartableTimeSolar1() {
        return CartableTimeSolar1;
    }

    public void setCartableTimeSolar1(String cartableTimeSolar1) {
        CartableTimeSolar1 = cartableTimeSolar1;
    }

    public String getCartableTrackingNo() {
        return CartableTrackingNo;
    }

    public void setCartableTrackingNo(String cartableTrackingNo) {
        CartableTrackingNo = cartableTrackingNo;
    }

    public String getCookieId() {
        return CookieId;
    }

    public void setCookieId(String cookieId) {
        CookieId = cookieId;
    }

    public String getCookieStatusId() {
        return CookieStatusId;
    }

    public void setCookieStatusId(String cookieStatusId) {
        CookieStatusId = cookieStatusId;
    }

    public String getCookieStatusName() {
        return CookieStatusName;
    }

    public void setCookieStatusName(String cookieStatusName) {
        CookieStatusName = cookieStatusName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getFlowId() {
        return FlowId;
    }

    public void setFlowId(String flowId) {
        FlowId = flowId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getSubjectClassName() {
        return SubjectClassName;
    }

    public void setSubjectClassName(String subjectClassName) {
        SubjectClassName = subjectClassName;
    }

    public String getSubjectgroupname() {
        return subjectgroupname;
    }

    public void setSubjectgroupname(String subjectgroupname) {
        this.subjectgroupname = subjectgroupname;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getSubjectPriorityName() {
        return SubjectPriorityName;
    }

    public void setSubjectPriorityName(String subjectPriorityName) {
        SubjectPriorityName = subjectPriorityName;
    }

    public String getUserfullName() {
        return UserfullName;
    }

    public void setUserfullName(String userfullName) {
        UserfullName = userfullName;
    }

    public String getCartableVisitedTimeSolar() {
        return CartableVisitedTimeSolar;
    }

    public void setCartableVisitedTimeSolar(String cartableVisitedTimeSolar) {
        CartableVisitedTimeSolar = cartableVisitedTimeSolar;
    }

    public String getCartableCaption() {
        return CartableCaption;
    }

    public void setCartableCaption(String cartableCaption) {
        CartableCaption = cartableCaption;
    }

    public String getCartableDiscontentTimeSolar() {
        return CartableDiscontentTimeSolar;
    }

    public void setCartableDiscontentTimeSolar(String cartableDiscontentTimeSolar) {
        CartableDiscontentTimeSolar = cartableDiscontentTimeSolar;
    }

    public String getCartableVisitedTime() {
        return CartableVisitedTime;
    }

    public void setCartableVisitedTime(String cartableVisitedTime) {
        CartableVisitedTime = cartableVisitedTime;
    }

    public String getCookieTypeId() {
        return CookieTypeId;
    }

    public void setCookieTypeId(String cookieTypeId) {
        CookieTypeId = cookieTypeId;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getVisitedUserfullName() {
        return VisitedUserfullName;
    }

    public void setVisitedUserfullName(String visitedUserfullName) {
        VisitedUserfullName = visitedUserfullName;
    }

    public String getCookieDeadlineTimeSolar() {
        return CookieDeadlineTimeSolar;
    }

    public void setCookieDeadlineTimeSolar(String cookieDeadlineTimeSolar) {
        CookieDeadlineTimeSolar = cookieDeadlineTimeSolar;
    }

    public String getCartableDiscontentCount() {
        return CartableDiscontentCount;
    }

    public void setCartableDiscontentCount(String cartableDiscontentCount) {
        CartableDiscontentCount = cartableDiscontentCount;
    }

    public String getCookieDeadlineTime() {
        return CookieDeadlineTime;
    }

    public void setCookieDeadlineTime(String cookieDeadlineTime) {
        CookieDeadlineTime = cookieDeadlineTime;
    }

    /**
     * Returns the list Gson filled. On a record loaded by Sugar or built from a Cursor the field
     * is null because Sugar ignores it, so stored statuses come from getDBNextCookieStatus.
     */
    public ArrayList<Status> getNextCookieStatus() {
        return NextCookieStatus;
    }

    public void setNextCookieStatus(ArrayList<Status> nextCookieStatus) {
        NextCookieStatus = nextCookieStatus;
    }

    /**
     * Queries Status rows whose link column equals this record's Sugar id, passing null as the
     * argument array. For an id of 12 the where clause is that column name followed by " = 12".
     * The record must have been saved so getId() is set; with a null id the clause ends in "=
     * null", which SQL never matches, so the list comes back empty.
     */
    public List<Status> getDBNextCookieStatus() {
        return Status.find(Status.class, Status.Column.Caartable_ID + " = " + getId(), null);
    }

    /**
     * Content provider authority from which CONTENT_URI and both MIME types are built. It has to
     * match the authority the provider is registered under for these URIs to resolve.
     */
    public static final String AUTHORITY = "ir.zalnetia.rayBizManager.provider.CartableProvider";

    public static final String DEFAULT_SORT = "";
    /**
     * Distinct integer codes 1 and 2, named for the single-item and directory cases.
     */
    public static final int STATUS_ITEM = 1;
    public static final int STATUS_DIR = 2;
    /**
     * MIME types in Android's vnd.android.cursor.item form for one row and vnd.android.cursor.dir
     * form for many rows, each ending in the authority plus ".Cartable".
     */
    public static final String STATUS_TYPE_ITEM = "vnd.android.cursor.item/vnd."
            + AUTHORITY + ".Cartable";
    public static final String STATUS_TYPE_DIR = "vnd.android.cursor.dir/vnd."
            + AUTHORITY + ".Cartable";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + Column.TABLE);


}
