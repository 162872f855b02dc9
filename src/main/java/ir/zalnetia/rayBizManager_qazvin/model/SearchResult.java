/*
 * Holds one search hit with its status, subject names, department and informer already flattened
 * into strings, so a list can show it without further lookups. Gson fills the @Expose fields from
 * JSON, SugarRecord stores the same fields as columns, and Columns gives their names for queries.
 * The accessors copy values unchanged in both directions.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class SearchResult extends SugarRecord {

    /**
     * This identifier is kept as a String exactly as parsed. It is separate from the numeric row
     * id that SugarRecord assigns, so the two must not be confused when querying by ID.
     */
    @Expose
    private String CookieId;
    /**
     * The three count fields are Strings, so arithmetic needs Integer.parseInt, which throws on
     * null or non-numeric text. Sorting them as text puts "10" before "9".
     */
    @Expose
    private String CookieAttachmentsCount;
    @Expose
    private String CookieHintsCount;
    @Expose
    private String CookiePersuitsCount;
    /**
     * The status is carried both as an id and as a display name, and nothing here keeps the two
     * consistent.
     */
    @Expose
    private String CookieStatusId;
    @Expose
    private String CookieStatusName;
    /**
     * The submission time is kept as the text received, so ordering or date arithmetic must parse
     * it first. String order matches time order only if every value uses the same zero-padded
     * layout.
     */
    @Expose
    private String CookieSubmitTimeSolar;
    @Expose
    private String CookieText;
    @Expose
    private String CookieTrackingNo;
    /**
     * Any field here stays null when its key is absent from the JSON, so display code must expect
     * null.
     */
    @Expose
    private String DepartmentName;
    @Expose
    private String InformAddress;
    @Expose
    private String InformerFullName;
    @Expose
    private String SubjectClassName;
    @Expose
    private String SubjectGroupName;
    @Expose
    private String SubjectName;
    @Expose
    private String SubjectPriorityName;

    /**
     * ID is the literal "ID" while every other entry is derived; for example, CookieTrackingNo
     * becomes COOKIE_TRACKING_NO. The entries are fixed strings, so a renamed field needs its
     * entry updated.
     */
    public static class Columns {
        public static final String ID = "ID";
        public static final String TABLE = NamingHelper.toSQLName(SearchResult.class);

        public static final String CookieId = NamingHelper.toSQLNameDefault("CookieId");
        public static final String CookieAttachmentsCount = NamingHelper.toSQLNameDefault("CookieAttachmentsCount");
        public static final String CookieHintsCount = NamingHelper.toSQLNameDefault("CookieHintsCount");
        public static final String CookiePersuitsCount = NamingHelper.toSQLNameDefault("CookiePersuitsCount");
        public static final String CookieStatusId = NamingHelper.toSQLNameDefault("CookieStatusId");
        public static final String CookieStatusName = NamingHelper.toSQLNameDefault("CookieStatusName");
        public static final String CookieSubmitTimeSolar = NamingHelper.toSQLNameDefault("CookieSubmitTimeSolar");
        public static final String CookieText = NamingHelper.toSQLNameDefault("CookieText");
        public static final String CookieTrackingNo = NamingHelper.toSQLNameDefault("CookieTrackingNo");
        public static final String DepartmentName = NamingHelper.toSQLNameDefault("DepartmentName");
        public static final String InformAddress = NamingHelper.toSQLNameDefault("InformAddress");
        public static final String InformerFullName = NamingHelper.toSQLNameDefault("InformerFullName");
        public static final String SubjectClassName = NamingHelper.toSQLNameDefault("SubjectClassName");
        public static final String SubjectGroupName = NamingHelper.toSQLNameDefault("SubjectGroupName");
        public static final String SubjectName = NamingHelper.toSQLNameDefault("SubjectName");
        public static final String SubjectPriorityName = NamingHelper.toSQLNameDefault("SubjectPriorityName");

    }
    /**
     * Gson and Sugar reach the fields by reflection rather than through these accessors, so logic
     * added to a getter or setter would not run during parsing or loading.
     */
    public String getCookieAttachmentsCount() {
        return CookieAttachmentsCount;
    }

    public void setCookieAttachmentsCount(String cookieAttachmentsCount) {
        CookieAttachmentsCount = cookieAttachmentsCount;
    }

    public String getCookieHintsCount() {
        return CookieHintsCount;
    }

    public void setCookieHintsCount(String cookieHintsCount) {
        CookieHintsCount = cookieHintsCount;
    }

    public String getCookieId() {
        return CookieId;
    }

    public void setCookieId(String cookieId) {
        CookieId = cookieId;
    }

    public String getCookiePersuitsCount() {
        return CookiePersuitsCount;
    }

    public void setCookiePersuitsCount(String cookiePersuitsCount) {
        CookiePersuitsCount = cookiePersuitsCount;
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

    public String getCookieSubmitTimeSolar() {
        return CookieSubmitTimeSolar;
    }

    public void setCookieSubmitTimeSolar(String cookieSubmitTimeSolar) {
        CookieSubmitTimeSolar = cookieSubmitTimeSolar;
    }

    public String getCookieText() {
        return CookieText;
    }

    public void setCookieText(String cookieText) {
        CookieText = cookieText;
    }

    public String getCookieTrackingNo() {
        return CookieTrackingNo;
    }

    public void setCookieTrackingNo(String cookieTrackingNo) {
        CookieTrackingNo = cookieTrackingNo;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getInformAddress() {
        return InformAddress;
    }

    public void setInformAddress(String informAddress) {
        InformAddress = informAddress;
    }

    public String getInformerFullName() {
        return InformerFullName;
    }

    public void setInformerFullName(String informerFullName) {
        InformerFullName = informerFullName;
    }

    public String getSubjectClassName() {
        return SubjectClassName;
    }

    public void setSubjectClassName(String subjectClassName) {
        SubjectClassName = subjectClassName;
    }

    public String getSubjectGroupName() {
        return SubjectGroupName;
    }

    public void setSubjectGroupName(String subjectGroupName) {
        SubjectGroupName = subjectGroupName;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getSubjectPriorityName() {
        return SubjectPriorityName;
    }

    public void setSubjectPriorityName(String subjectPriorityName) {
        SubjectPriorityName = subjectPriorityName;
    }
}
