/*
 * Holds one ad config record as read from Firebase Realtime Database: its id, app name, three ad
 * flags, the interstitial cap and an install count. AdConfigListener builds Data from each record,
 * and the Firebase mapper fills its members by name. @Keep stops code shrinking from removing or
 * renaming these members, which that name-based mapping relies on.
 */
package otg.explorer.otgexplorer.usb.connector.usbdriver.otgconnector.AdsIntegration;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DataModel implements Serializable {


    @Keep
    public static class Data implements Serializable
    {
        public int dataId;
        public String appName;
        /**
         * The three flags are read through the isShow getters by AdConfigListener and copied into
         * AppConfig.
         */
        public boolean isShowInterstitial;
        public boolean isShowBanner;
        public boolean isShowNative;
        /**
         * Cap on interstitials; SplashActivity treats 0 as no limit.
         */
        public int interstitialCount;
        /**
         * Database counter that AdConfigListener raises by one on a first run.
         */
        public int installCount;

        /**
         * Assigns all seven fields in parameter order.
         */
        public Data(int dataId, String appName, boolean isShowInterstitial, boolean isShowBanner,boolean isShowNative, int interstitialCount,int installCount) {
            this.dataId = dataId;
            this.appName = appName;
            this.isShowInterstitial = isShowInterstitial;
            this.isShowBanner = isShowBanner;
            this.isShowNative = isShowNative;
            this.interstitialCount = interstitialCount;
            this.installCount = installCount;
        }

        /**
         * getValue(Class) needs a public no-argument constructor to create the object before it
         * fills the fields.
         */
        public Data() {
            // For use with Firebase
        }

        public String getAppName() {
            return appName;
        }

        public int getDataId() {
            return dataId;
        }

        public int getInstallCount() {
            return installCount;
        }

        public int getInterstitialCount() {
            return interstitialCount;
        }

        public boolean isShowBanner() {
            return isShowBanner;
        }

        public boolean isShowInterstitial() {
            return isShowInterstitial;
        }

        public boolean isShowNative() {
            return isShowNative;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setDataId(int dataId) {
            this.dataId = dataId;
        }

        public void setInstallCount(int installCount) {
            this.installCount = installCount;
        }

        public void setInterstitialCount(int interstitialCount) {
            this.interstitialCount = interstitialCount;
        }

        public void setShowBanner(boolean showBanner) {
            isShowBanner = showBanner;
        }

        public void setShowInterstitial(boolean showInterstitial) {
            isShowInterstitial = showInterstitial;
        }

        public void setShowNative(boolean showNative) {
            isShowNative = showNative;
        }
    }
}
