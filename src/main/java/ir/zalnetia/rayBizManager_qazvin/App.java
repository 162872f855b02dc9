/*
 * Sets up the process when the application starts. It keeps the application context for static
 * access, loads the font, and starts Sugar ORM. When external storage exists, it also creates the
 * voice, image and json directories and runs the one-time user config load.
 */
package ir.zalnetia.rayBizManager_qazvin;

import android.app.Application;
import android.content.Context;

import com.orm.SugarContext;
import com.sloop.utils.fonts.FontsManager;

import ir.zalnetia.rayBizManager_qazvin.utils.FileHelper;
import ir.zalnetia.rayBizManager_qazvin.utils.UserConfig;

public class App extends Application implements AppCons {

	private String TAG = App.class.getSimpleName();
	public static String userId;
	public static String username;
	public static String firstname;
	public static String lastname;
	public static String password;


	public static boolean jsonDbStatus = false;

	public static boolean LOG_EN = AppCons.LOG_EN;


	private static Context applicationContext = null;
	private static volatile boolean applicationInited = false;

	public static Context getAppContext() {
		return applicationContext;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// This must run before voiceDir is read below. That read first initializes AppCons, whose
		// directory fields call getAppContext(), and a null context there fails the interface's
		// initialization.
		applicationContext = getApplicationContext();
		FontsManager.initFormAssets(this, "fonts/yekan.ttf");
		SugarContext.init(this);

		if (FileHelper.isSdcardExist()) {

			FileHelper.createDirFile(voiceDir);
			FileHelper.createDirFile(imgDir);
			FileHelper.createDirFile(jsonDir);


			postInitApplication();

		}



	}

	public static void postInitApplication() {
		// The flag is set before loading, so every later call returns at once. This also holds if
		// the loading below throws.
		if (applicationInited) {
			return;
		}

		applicationInited = true;
		UserConfig.loadConfigDB();
		UserConfig.UserId(applicationContext);

	}

	@Override
	public void onTerminate() {

		// this kill the SugarOrm db connection
		super.onTerminate();
		SugarContext.terminate();

	}

}
