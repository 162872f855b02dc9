/*
 * Holds one status option: its name, the next status id and seven Boolean flags named after
 * flow-node display and mandatory-input rules. Gson fills the @Expose fields. SugarRecord stores
 * all fields, including the unexposed Caartable_ID, and the nested Column class gives their
 * derived names for queries. Implementing Serializable lets instances pass through Java
 * serialization.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import java.io.Serializable;

public class Status extends SugarRecord implements Serializable {

    @Expose
    private String CookieStatusName;
    /**
     * This is a boxed Integer that is null when absent from the payload. Compare it with equals,
     * or unbox it only after a null check.
     */
    @Expose
    private Integer NextCookieStatusId;
    /**
     * All seven flags are boxed Booleans that stay null when the JSON omits them. In that case
     * code such as if (status.getFlowNodeCauseIsMandatory()) throws a NullPointerException, so
     * test with Boolean.TRUE.equals(...).
     */
    @Expose
    private Boolean FlowNodeActionTimeShow;
    @Expose
    private Boolean FlowNodeAreaIsMandatory;
    @Expose
    private Boolean FlowNodeCanChangeFlow;
    @Expose
    private Boolean FlowNodeCauseIsMandatory;
    @Expose
    private Boolean FlowNodeCauseShow;
    @Expose
    private Boolean FlowNodeDepartmentIsMandatory;
    @Expose
    private Boolean FlowNodeRegionIsMandatory;
    /**
     * The name is all lower case, so with Gson's default naming the JSON key must be flownodeid
     * exactly. toSQLNameDefault makes it FLOWNODEID, with no underscore because the name has no
     * case change.
     */
    @Expose
    private Integer flownodeid;

    private Integer Caartable_ID;

    public Boolean getFlowNodeActionTimeShow() {
        return FlowNodeActionTimeShow;
    }

    public void setFlowNodeActionTimeShow(Boolean flowNodeActionTimeShow) {
        FlowNodeActionTimeShow = flowNodeActionTimeShow;
    }

    public Boolean getFlowNodeAreaIsMandatory() {
        return FlowNodeAreaIsMandatory;
    }

    public void setFlowNodeAreaIsMandatory(Boolean flowNodeAreaIsMandatory) {
        FlowNodeAreaIsMandatory = flowNodeAreaIsMandatory;
    }

    public Boolean getFlowNodeCanChangeFlow() {
        return FlowNodeCanChangeFlow;
    }

    public void setFlowNodeCanChangeFlow(Boolean flowNodeCanChangeFlow) {
        FlowNodeCanChangeFlow = flowNodeCanChangeFlow;
    }

    public Boolean getFlowNodeCauseShow() {
        return FlowNodeCauseShow;
    }

    public void setFlowNodeCauseShow(Boolean flowNodeCauseShow) {
        FlowNodeCauseShow = flowNodeCauseShow;
    }

    public Boolean getFlowNodeCauseIsMandatory() {
        return FlowNodeCauseIsMandatory;
    }

    public void setFlowNodeCauseIsMandatory(Boolean flowNodeCauseIsMandatory) {
        FlowNodeCauseIsMandatory = flowNodeCauseIsMandatory;
    }

    public Boolean getFlowNodeDepartmentIsMandatory() {
        return FlowNodeDepartmentIsMandatory;
    }

    public void setFlowNodeDepartmentIsMandatory(Boolean flowNodeDepartmentIsMandatory) {
        FlowNodeDepartmentIsMandatory = flowNodeDepartmentIsMandatory;
    }

    public Boolean getFlowNodeRegionIsMandatory() {
        return FlowNodeRegionIsMandatory;
    }

    public void setFlowNodeRegionIsMandatory(Boolean flowNodeRegionIsMandatory) {
        FlowNodeRegionIsMandatory = flowNodeRegionIsMandatory;
    }

    public Integer getNextCookieStatusId() {
        return NextCookieStatusId;
    }

    public void setNextCookieStatusId(Integer nextCookieStatusId) {
        NextCookieStatusId = nextCookieStatusId;
    }

    public String getCookieStatusName() {
        return CookieStatusName;
    }

    public void setCookieStatusName(String cookieStatusName) {
        CookieStatusName = cookieStatusName;
    }

    public Integer getFlownodeid() {
        return flownodeid;
    }

    public void setFlownodeid(Integer flownodeid) {
        this.flownodeid = flownodeid;
    }

    public Integer getCaartable_ID() {
        return Caartable_ID;
    }

    public void setCaartable_ID(Integer caartable_ID) {
        Caartable_ID = caartable_ID;
    }

    /**
     * The class is named Column, not Columns as in the other models, so references must use
     * Status.Column. The constants are plain strings fixed at class load and do not follow field
     * renames.
     */
    public static class Column {
        public static final String ID = "ID";
        public static final String TABLE = NamingHelper.toSQLName(Status.class);

        public static final String NextCookieStatusId = NamingHelper.toSQLNameDefault("NextCookieStatusId");
        public static final String CookieStatusName = NamingHelper.toSQLNameDefault("CookieStatusName");
        public static final String FlowNodeActionTimeShow = NamingHelper.toSQLNameDefault("FlowNodeActionTimeShow");
        public static final String FlowNodeAreaIsMandatory = NamingHelper.toSQLNameDefault("FlowNodeAreaIsMandatory");
        public static final String FlowNodeCanChangeFlow = NamingHelper.toSQLNameDefault("FlowNodeCanChangeFlow");
        public static final String FlowNodeCauseShow = NamingHelper.toSQLNameDefault("FlowNodeCauseShow");
        public static final String FlowNodeCauseIsMandatory = NamingHelper.toSQLNameDefault("FlowNodeCauseIsMandatory");
        public static final String FlowNodeDepartmentIsMandatory = NamingHelper.toSQLNameDefault("FlowNodeDepartmentIsMandatory");
        public static final String FlowNodeRegionIsMandatory = NamingHelper.toSQLNameDefault("FlowNodeRegionIsMandatory");
        public static final String flownodeid = NamingHelper.toSQLNameDefault("flownodeid");

        public static final String Caartable_ID = NamingHelper.toSQLNameDefault("Caartable_ID");
    }
}
