/*
 * Keeps the signed-in user's details in a private preferences file and copies some of them into
 * static fields on App. saveConfigDB stores the username, id, names, email and phone, then calls
 * loadConfigDB so that App's username, userId, firstname and lastname match what was stored.
 * UserId reads the stored id directly through whatever context it is given.
 */
package ir.zalnetia.rayBizManager_qazvin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.zalnetia.rayBizManager_qazvin.App;

/**
 * The logged-in user's details (not the password), kept in the app's private preferences.
 */
public class UserConfig {
    private static final String PREFS = "user_config";

    public static boolean clientActivated = false;

    public static void saveConfigDB(String username, String password, String userId, String firstName,
                                    String lastName, String email, String cellPhone) {
        App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("username", username)
                .putString("userId", userId)
                .putString("firstName", firstName)
                .putString("lastName", lastName)
                .putString("email", email)
                .putString("cellPhone", cellPhone)
                .apply();
        // apply() updates the in-memory preferences at once and writes to disk later, so this
        // reload already sees the values just put.
        loadConfigDB();
    }

    public static void loadConfigDB() {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        App.username = prefs.getString("username", null);
        App.userId = prefs.getString("userId", null);
        App.firstname = prefs.getString("firstName", null);
        App.lastname = prefs.getString("lastName", null);
    }

    public static String UserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("userId", null);
    }
}
