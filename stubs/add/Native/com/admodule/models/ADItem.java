// Stand-in for the app's server-call module, which can't be had: the ad unit ids answer (10023).
package add.Native.com.admodule.models;

public class ADItem {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String banner;
        private String fullscreen;
        private String video;

        public String getBanner() {
            return banner;
        }

        public String getFullscreen() {
            return fullscreen;
        }

        public String getVideo() {
            return video;
        }
    }
}
