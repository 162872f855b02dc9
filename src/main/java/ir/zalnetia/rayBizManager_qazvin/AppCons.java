/*
 * Holds constants shared across the app: server endpoint paths, JSON names, local directory paths
 * and two timing values. Some paths are relative and must be joined to HOME_URL by the caller,
 * while others already contain it. The directory fields depend on App having stored its context,
 * so no non-constant field here may be read before App.onCreate assigns it.
 */
package ir.zalnetia.rayBizManager_qazvin;

/**
 * Constants for this application.
 */
public interface AppCons {

   boolean LOG_EN = false;

	/**
	 * This path has no leading slash, unlike the paths below, so a caller joining it to HOME_URL
	 * must add the separator.
	 */
	public static final String HURL = "portable/portalService.svc/BaseInfoService";
	public static final String DB_NAME = "base.db";

	int DB_VERSION = 5;
	// the server address: system property home.url, read at start, or else the production server's
	String HOME_URL = System.getProperty("home.url", "http://203.0.113.10:8035");

    /**
     * The relative paths from here through Cartable_counter_URL start with a slash, so callers
     * write HOME_URL + LoginUrl, with HOME_URL ending in the port and no trailing slash.
     */
    String Message_URL = "/Portable/PortalService.svc/BaseInfoService/Message";
	String AttachmentDelete = "/Portable/PortalService.svc/BaseInfoService/AttachmentDelete";
	String LoginUrl = "/Portable/PortalService.svc/BaseInfoService/login";
	String Dashboard_URL = "/MobileService.svc/BaseInfoService/CartableInfo";
	String AttachmentList = "/Portable/PortalService.svc/BaseInfoService/AttachmentList";
	String DepartmentList = "/Portable/PortalService.svc/BaseInfoService/DepartmentList";
	String RoleList = "/Portable/PortalService.svc/BaseInfoService/RoleList";
	String CookieChannelList = "/Portable/PortalService.svc/BaseInfoService/CookieChannelList";
	String SubjectList = "/Portable/PortalService.svc/BaseInfoService/SubjectList";
	String GetGeneralConfig="/Portable/PortalService.svc/BaseInfoService/GetGeneralConfig";

	String CookieStatusList="/Portable/PortalService.svc/BaseInfoService/CookieStatusList";
	String Cartable_URL = "/Portable/PortalService.svc/BaseInfoService/CartableList";
	String NextCookieStatus="/Portable/PortalService.svc/BaseInfoService/NextCookieStatus";
	String SubjectGroupList = "/Portable/PortalService.svc/BaseInfoService/SubjectGroupList";

	/**
	 * This already includes HOME_URL, so prefixing it again would repeat the host. It holds the
	 * same value as URLCookieInsert.
	 */
	String urlCookieInsert = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieInsert";
	String UplodFileService = HOME_URL + "/UplodFileService.ashx/";


	String Profile_URL = "/Portable/PortalService.svc/BaseInfoService/ProfileCartable";
	String Search_URL = "/Portable/PortalService.svc/BaseInfoService/CookieFastSearch";
	String Cartable_counter_URL = "/Portable/PortalService.svc/BaseInfoService/CookieStatusCountCartable";

	String URLCookieInsert = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieInsert";
	String URLGetRegion = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/GeographicArea";
	String URLArea = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/Area";
	String URLDistrict = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/District";
	String URLCookieUserSubmitList = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/CookieUserSubmitList";
	String Send_Message_URL = "/Portable/PortalService.svc/BaseInfoService/MessageSendAdmin";
	String Send_Cartable_URL = "/Portable/PortalService.svc/BaseInfoService/CartableChangeStatus";
	/**
	 * This ends in a question mark, so callers append query parameters directly, for example
	 * "name=value".
	 */
	String Send_Cartable_IMG = "/UplodFileService.ashx?";
	String jsonZone = "Zone";
	String jsonRegion = "Region";
	String jsonArea = "Area";
	String jsonSubject = "Subject";
	String URLGetSubject = HOME_URL + "/Portable/PortalService.svc/BaseInfoService/GetSubjectAll";
	String jsonMessage = "Message";
	String jsonSubjectGroup = "SubjectGroup";
	String jsonSubjectClass = "SubjectClass";

	/**
	 * These are computed once, when AppCons is first initialized. App.getAppContext() must already
	 * be non-null by then, or the initialization throws.
	 */
	String jsonDir = App.getAppContext().getFilesDir().getAbsolutePath() + "/json";
	String imgDir = App.getAppContext().getFilesDir().getAbsolutePath() + "/img";
	String voiceDir = App.getAppContext().getFilesDir().getAbsolutePath() + "/voi";


	 long GPS_TIMER = 2000;
	 long vibrateTime =  150;


}
