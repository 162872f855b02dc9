/*
 * Holds one attachment row that Sugar ORM stores, with public fields that callers write directly.
 * Column names the table and columns for raw queries, and dataType lists the kinds of data.
 */
package ir.zalnetia.rayBizManager_qazvin.model;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

public class Attachment extends SugarRecord {
	public String PATH;
	public String C_ID;
	public String LAT;
	public String LON;
	public int DATA_TYPE;
	public String DATA;
    public int Send_Flag;
	public String Attachment_Id;
	public static class Column {
		public static final String ID="ID";
		public static final String TABLE = NamingHelper.toSQLName(Attachment.class);
		public static final String C_ID = NamingHelper.toSQLNameDefault("C_ID");
		public static final String PATH = NamingHelper.toSQLNameDefault("PATH");
        public static final String DATA = NamingHelper.toSQLNameDefault("DATA");
        public static final String DATA_TYPE = NamingHelper.toSQLNameDefault("DATA_TYPE");
        public static final String LAT = NamingHelper.toSQLNameDefault("LAT");
        public static final String LON = NamingHelper.toSQLNameDefault("LON");
        public static final String Send_Flag = NamingHelper.toSQLNameDefault("Send_Flag");
        public static final String Attachment_Id = NamingHelper.toSQLNameDefault("Attachment_Id");
	}

    /**
     * These are the values meant for DATA_TYPE. As a plain int field it accepts any number, so a
     * reader must handle codes other than these two.
     */
    public interface dataType{
        int IMAGE = 1;
        int VOICE = 2 ;
    }
}
