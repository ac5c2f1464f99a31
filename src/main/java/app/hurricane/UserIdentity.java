package app.hurricane;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The App-User-ID sent with every request: a random UUID made on first use and kept in
 * preferences, so it stays the same across launches.
 */
public class UserIdentity {

    /**
     * Synchronized so two requests built at once on first use cannot make two ids.
     */
    public static synchronized String getAppUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("userIdentity", Context.MODE_PRIVATE);
        String id = prefs.getString("appUserID", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("appUserID", id).commit();
        }
        return id;
    }
}
