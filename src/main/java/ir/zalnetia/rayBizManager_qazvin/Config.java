/*
 * Holds a fixed file-upload endpoint, separate from HOME_URL, and an image directory name.
 */
package ir.zalnetia.rayBizManager_qazvin;

public class Config {
	// File upload url
	public static final String FILE_UPLOAD_URL = "http://192.168.1.101:8099/UplodFileService.ashx/";
	public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

}
