// Stand-in for the app's server-call module, which can't be had: the user's stored strings.
package add.Native.com.admodule;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUserData {
    private final SharedPreferences preferences;

    public StoreUserData(Context context) {
        preferences = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
