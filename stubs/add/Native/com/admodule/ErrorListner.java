// Stand-in for the app's server-call module, which can't be had: the listener of a call.
package add.Native.com.admodule;

public interface ErrorListner {
    void onLoaded(Object value);

    void onFailed(Object value);
}
