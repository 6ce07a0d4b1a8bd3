package com.callator.mobile.common;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.callator.mobile.utils.log.AppLog;
import com.callator.sdk.R;

import java.util.Locale;

public class ConnectivityUtils {

   private static final String LOG_TAG = "Connectivity";
   /**
    * Stays false until initFromResources runs. It is static, so every caller shares it.
    */
   private static boolean connectivityChecksEnabled;

   public static NetworkInfo getNetworkInfo(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Null when no network is active; isNetworkConnected treats null as not connected.
      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      return netInfo;
   }

   /** Get network roaming status.
    * @param context The context
    * @return <code>true</code> if a network is roaming, <code>false</code>
    * if a network is not roaming or on failure
    */
   public static boolean isNetworkRoaming2(final Context context) {
      // A null telephony service throws inside the try block, so it is also logged and reported as
      // not roaming.
      try {
         final TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         return telephonyManager.isNetworkRoaming();
      }
      catch (Exception ex) {
         // A failure is reported as not roaming
         AppLog.logException(ex);
         return false;
      }
   }

   public static boolean isNetworkConnected(NetworkInfo networkInfo) {
      return networkInfo != null && networkInfo.isConnected();
   }

   public static void initFromResources(Resources resources) {
      // Resources.getBoolean throws if the callator_enable_connectivity_checks resource is missing.
      connectivityChecksEnabled = resources.getBoolean(R.bool.callator_enable_connectivity_checks);
   }

   public static void logNetworkInfo(NetworkInfo networkInfo) {

      if (networkInfo == null) {
        AppLog.logMessage(LOG_TAG, "ConnInfo: networkInfo is null");
      } else {
         // Locale.US keeps the output independent of the device locale.
         String format = String.format(Locale.US, "%s, %b", networkInfo.toString(),
                 networkInfo.isConnected());
        AppLog.logMessage(LOG_TAG, "ConnInfo: " + format);
      }
   }

   /** Allow to disable connectivity checks.
    * @return <code>true</code> to enabled network connectivity checks, <code>false</code> to disable them.
    */
   public static boolean isConnectivityChecksEnabled() {
      return connectivityChecksEnabled;
   }

   public static boolean isMobileType(int networkInfoType) {
      // The DUN and HIPRI variants also count as mobile; any other type, such as Wi-Fi, returns
      // false.
      return networkInfoType == ConnectivityManager.TYPE_MOBILE
              || networkInfoType == ConnectivityManager.TYPE_MOBILE_DUN
              || networkInfoType == ConnectivityManager.TYPE_MOBILE_HIPRI;
   }
}
