/*
 * Carries one message record between JSON and a Sugar ORM table. Gson reads and writes the @Expose
 * fields, SugarRecord persists the same fields as columns, and Columns supplies their derived
 * names for queries. The getters and setters only copy values and do no checking.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class Message extends SugarRecord {

    /**
     * This message number comes from the payload and is separate from the row id that SugarRecord
     * assigns on save. It is boxed, so it stays null when the key is missing.
     */
    @Expose
    private Integer MessageId;
    @Expose
    private String MessageDesc;
    /**
     * This is a boxed Boolean that is null when the payload omits it, so unboxing it in a
     * condition would then throw a NullPointerException.
     */
    @Expose
    private Boolean MessageIsPersonal;
    @Expose
    private String MessageSummaryDesc;
    @Expose
    private String MessageTimeSolar;
    @Expose
    private String UserFullName;

    public Integer getMessageId() {
        return MessageId;
    }

    public void setMessageId(Integer messageId) {
        MessageId = messageId;
    }

    public String getMessageDesc() {
        return MessageDesc;
    }

    public void setMessageDesc(String messageDesc) {
        MessageDesc = messageDesc;
    }

    public Boolean getMessageIsPersonal() {
        return MessageIsPersonal;
    }

    public void setMessageIsPersonal(Boolean messageIsPersonal) {
        MessageIsPersonal = messageIsPersonal;
    }

    public String getMessageSummaryDesc() {
        return MessageSummaryDesc;
    }

    public void setMessageSummaryDesc(String messageSummaryDesc) {
        MessageSummaryDesc = messageSummaryDesc;
    }

    public String getMessageTimeSolar() {
        return MessageTimeSolar;
    }

    public void setMessageTimeSolar(String messageTimeSolar) {
        MessageTimeSolar = messageTimeSolar;
    }

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        UserFullName = userFullName;
    }

    /**
     * The names are fixed strings computed once at class load; for example, toSQLNameDefault turns
     * MessageId into MESSAGE_ID. A renamed field needs its entry here changed to match.
     */
    public static class Columns {
        public static final String ID = "ID";
        public static final String TABLE = NamingHelper.toSQLName(Message.class);
        public static final String MessageId = NamingHelper.toSQLNameDefault("MessageId");
        public static final String MessageDesc = NamingHelper.toSQLNameDefault("MessageDesc");
        public static final String MessageIsPersonal = NamingHelper.toSQLNameDefault("MessageIsPersonal");
        public static final String MessageSummaryDesc = NamingHelper.toSQLNameDefault("MessageSummaryDesc");
        public static final String MessageTimeSolar = NamingHelper.toSQLNameDefault("MessageTimeSolar");
        public static final String UserFullName = NamingHelper.toSQLNameDefault("UserFullName");
    }
}
