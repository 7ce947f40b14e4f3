// Stand-in for the app's server-call module, which can't be had: posts a request's params to the
// app's API server at the setting "api.url" off the main thread, and hands the answer (an ADItem
// for 10023, else its text) or the failure back on the main thread.
package add.Native.com.admodule;

import add.Native.com.admodule.models.ADItem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AddShow {
    /** showProgress is the module's own flag: this stand-in shows no progress. */
    public void handleCall(Context context, int code, HashMap<String, String> params, ErrorListner listener, boolean showProgress) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("api.url") + code).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                String text;
                try (InputStream in = connection.getInputStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Object value = code == 10023 ? new Gson().fromJson(text, ADItem.class) : text;
                main.post(() -> listener.onLoaded(value));
            } catch (Exception e) {
                main.post(() -> listener.onFailed(e));
            }
        }).start();
    }
}
