/*
 * Describes one subject with its group, nature and zone, plus three Boolean flags named for
 * relation by area, region and segment. Gson fills the @Expose fields from JSON, and SugarRecord
 * persists them in the table named by Columns.TABLE. The accessors copy values without checks.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class Subject extends SugarRecord {

    /**
     * Group and nature are each stored as an id with its name alongside. The name is a copy that
     * nothing here keeps in step with the id.
     */
    @Expose
    private Integer SubjectGroupId;
    @Expose
    private String SubjectGroupName;
    /**
     * This subject number comes from the payload and is distinct from the row id that SugarRecord
     * manages. It is boxed, so it is null when absent.
     */
    @Expose
    private Integer SubjectId;
    /**
     * The three flags are boxed Booleans that stay null when missing from the JSON. Unboxing one
     * in a condition would then throw, so compare with Boolean.TRUE.equals.
     */
    @Expose
    private Boolean SubjectIsRelatedByArea;
    @Expose
    private Boolean SubjectIsRelatedByRegion;
    @Expose
    private Boolean SubjectIsRelatedBySegment;
    @Expose
    private String SubjectName;
    @Expose
    private Integer SubjectNatureId;
    @Expose
    private String SubjectNatureName;
    /**
     * This is a boxed Integer like the other ids, so compare it with equals. Using == on Integer
     * compares references outside the small cached range.
     */
    @Expose
    private Integer ZoneId;

    public Integer getSubjectGroupId() {
        return SubjectGroupId;
    }

    public void setSubjectGroupId(Integer subjectGroupId) {
        SubjectGroupId = subjectGroupId;
    }

    public String getSubjectGroupName() {
        return SubjectGroupName;
    }

    public void setSubjectGroupName(String subjectGroupName) {
        SubjectGroupName = subjectGroupName;
    }

    public Integer getSubjectId() {
        return SubjectId;
    }

    public void setSubjectId(Integer subjectId) {
        SubjectId = subjectId;
    }

    public Boolean getSubjectIsRelatedByArea() {
        return SubjectIsRelatedByArea;
    }

    public void setSubjectIsRelatedByArea(Boolean subjectIsRelatedByArea) {
        SubjectIsRelatedByArea = subjectIsRelatedByArea;
    }

    public Boolean getSubjectIsRelatedByRegion() {
        return SubjectIsRelatedByRegion;
    }

    public void setSubjectIsRelatedByRegion(Boolean subjectIsRelatedByRegion) {
        SubjectIsRelatedByRegion = subjectIsRelatedByRegion;
    }

    public Boolean getSubjectIsRelatedBySegment() {
        return SubjectIsRelatedBySegment;
    }

    public void setSubjectIsRelatedBySegment(Boolean subjectIsRelatedBySegment) {
        SubjectIsRelatedBySegment = subjectIsRelatedBySegment;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public Integer getSubjectNatureId() {
        return SubjectNatureId;
    }

    public void setSubjectNatureId(Integer subjectNatureId) {
        SubjectNatureId = subjectNatureId;
    }

    public String getSubjectNatureName() {
        return SubjectNatureName;
    }

    public void setSubjectNatureName(String subjectNatureName) {
        SubjectNatureName = subjectNatureName;
    }

    public Integer getZoneId() {
        return ZoneId;
    }

    public void setZoneId(Integer zoneId) {
        ZoneId = zoneId;
    }

    /**
     * This class has no ID entry, and each name is derived once from a literal field name. For
     * example, SubjectIsRelatedByArea becomes SUBJECT_IS_RELATED_BY_AREA, so renaming a field
     * requires changing its entry.
     */
    public static class Columns {
        public static final String TABLE = NamingHelper.toSQLName(Subject.class);
        public static final String SubjectGroupId = NamingHelper.toSQLNameDefault("SubjectGroupId");
        public static final String SubjectGroupName = NamingHelper.toSQLNameDefault("SubjectGroupName");
        public static final String SubjectId = NamingHelper.toSQLNameDefault("SubjectId");
        public static final String SubjectIsRelatedByArea = NamingHelper.toSQLNameDefault("SubjectIsRelatedByArea");
        public static final String SubjectIsRelatedByRegion = NamingHelper.toSQLNameDefault("SubjectIsRelatedByRegion");
        public static final String SubjectIsRelatedBySegment = NamingHelper.toSQLNameDefault("SubjectIsRelatedBySegment");
        public static final String SubjectName = NamingHelper.toSQLNameDefault("SubjectName");
        public static final String SubjectNatureId = NamingHelper.toSQLNameDefault("SubjectNatureId");
        public static final String SubjectNatureName = NamingHelper.toSQLNameDefault("SubjectNatureName");
        public static final String ZoneId = NamingHelper.toSQLNameDefault("ZoneId");
    }
}
