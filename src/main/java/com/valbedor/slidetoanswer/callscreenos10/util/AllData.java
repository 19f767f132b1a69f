/*
 * Holds shared string constants, a network-availability check and getKey, which recovers a string
 * from embedded ciphertext. getKey Base64-decodes a fixed literal, passes it to
 * AES256Cipher.decrypt with ivBytes and the bytes from getKeyBytes, and decodes the result as
 * UTF-8. No instance state is involved; every member is static.
 */
package com.valbedor.slidetoanswer.callscreenos10.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AllData {
   /**
    * Sixteen bytes, one AES block, as CBC decryption requires for its IV.
    */
   private static final byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Thirty-two ASCII characters, so its UTF-8 bytes form a 32-byte key; getKeyBytes repeats the
    * same literal rather than reading this field.
    */
   private static final String key = "REPLACE_WITH_32_BYTE_AES_KEY_XXX";
   /**
    * Joined in order, S1 through S7 give the same text as _key.
    */
   private static final String S1 = "XKulP6u4Tfw5VihdhgVZZHm299p3pe/mgbJTJvUKL1SB47CaPbj7IrZ0CRuxMcLOQgvmcN0BuzQG";
   private static final String S2 = "oVRJcMU4xotmwumT1+c8f7btHbIru194Py/1pBQHjcIiq9vQWHSXSn48uesSbrO6vH6dnHfEeHC/";
   private static final String S3 = "r7nsF5fyHklNXif/ng018tkBiX/zUfa3NfmhM4tbjhkHUk5NvgAvvNek/qpxlYIlykeNVaHw/4gW";
   private static final String S4 = "9ZrTdy97Ypvuu9lHOyg3XcdBnhEA/ZIe0dXv9BJ6qrAS6KPnPOY6v9yHdAD8dL96cApsR3YQ7EKa";
   private static final String S5 = "Wuy0aDB11qJgx0/KM5c4h3U6MbAY/DGaZvbBvX6w/fhIQJN74L0MGirLL5C/T6txX9VYJo8Q81mv";
   private static final String S6 = "N5E56JmsEVK/Bhg0ce+Gx8Txgy1eXq+Tiqxbz7U5hqY9sbpcFKhMzlFFwPt45gMlWSqar4NLvd6p";
   private static final String S7 = "DpndlMdwItnOIW/ORpBGx6T12kkPnQ2rdUUlfKw8TQvhWZg2GxRQyWqzH+YMRpe//zoHG8uus5OdCA==";
   /**
    * Same text as the Base64 literal that getKey decrypts.
    */
   private static final String _key = "XKulP6u4Tfw5VihdhgVZZHm299p3pe/mgbJTJvUKL1SB47CaPbj7IrZ0CRuxMcLOQgvmcN0BuzQGoVRJcMU4xotmwumT1+c8f7btHbIru194Py/1pBQHjcIiq9vQWHSXSn48uesSbrO6vH6dnHfEeHC/r7nsF5fyHklNXif/ng018tkBiX/zUfa3NfmhM4tbjhkHUk5NvgAvvNek/qpxlYIlykeNVaHw/4gW9ZrTdy97Ypvuu9lHOyg3XcdBnhEA/ZIe0dXv9BJ6qrAS6KPnPOY6v9yHdAD8dL96cApsR3YQ7EKaWuy0aDB11qJgx0/KM5c4h3U6MbAY/DGaZvbBvX6w/fhIQJN74L0MGirLL5C/T6txX9VYJo8Q81mvN5E56JmsEVK/Bhg0ce+Gx8Txgy1eXq+Tiqxbz7U5hqY9sbpcFKhMzlFFwPt45gMlWSqar4NLvd6pDpndlMdwItnOIW/ORpBGx6T12kkPnQ2rdUUlfKw8TQvhWZg2GxRQyWqzH+YMRpe//zoHG8uus5OdCA==";
   public static String MAIN_PREFS = "PREFS";
   public static String APP_INTRO = "appintro";
   public static String RINGTONE = "ringtone";
   public static String BLOCK_STRING = "block";
   public static String CHOOSE_CUSTOM_BACKGROUND = "custombackground";
   public static String CHOOSE_APP_BACKGROUND = "appbackground";
   public static String SPEED_DIAL_SLOT = "sppeddial";
   /**
    * Default values for a native ad entry; the fields are public and non-final, so other code can
    * overwrite them at runtime.
    */
   public static String NativeAdID = "1";
   public static String NativeAdIconLink = "";
   public static String NativeAdTitle = "Dialer Vault";
   public static String NativeAdLink = "com.valbedor.dialer.vault";
   public static String NativeAdDisc = "Dialer Vault helps you hide your private photo, video, audio, and files with personal user password. ";
   public static String NativeAdDownload = "100000-500000";
   public static String NativeAdStar = "4.5";
   public static String TEMP_BG_FILE_NAME = "tempbg";
   public static String TEMP_FOLDER_NAME = "tempcallscreen";
   static String PAYLOAD = "payload";
   static String IS_FULL_SCREEN = "preffullscreen";
   static String ANIMATION_NAME = "prefanimation";
   static String BACK_ENABLE = "prefback";
   static String NUMBER_FORMET = "prefnumberformate";
   static String ENABLE_OUTGOING = "prefoutgoingcall";
   static String ENABLE_INCOMMING = "prefincomingcall";

   /**
    * Returns true when at least one network whose type name is WIFI or MOBILE (any case) reports
    * isConnected; networks of other type names are not counted, so a device connected only through
    * ethernet yields false.
    */
   public static boolean HaveNetworkConnection(Context context) {
      boolean wifiConnected = false;
      boolean mobileConnected = false;
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      // Each entry is checked for both type names, and a flag, once set, stays true for the rest
      // of the loop.
      for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
         if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
            wifiConnected = true;
         }

         if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
            mobileConnected = true;
         }
      }

      return wifiConnected || mobileConnected;
   }

   /**
    * Returns the decrypted text, or an empty string if decoding, decryption or UTF-8 conversion
    * fails; failures are only printed, never thrown.
    */
   public static String getKey() {
      byte[] decrypted = null;

      try {
         // Flag 0 is Base64.DEFAULT. Decoding the ASCII bytes of the literal yields the ciphertext
         // for AES256Cipher.decrypt.
         decrypted = AES256Cipher.decrypt(ivBytes, getKeyBytes(), Base64.decode("XKulP6u4Tfw5VihdhgVZZHm299p3pe/mgbJTJvUKL1SB47CaPbj7IrZ0CRuxMcLOQgvmcN0BuzQGoVRJcMU4xotmwumT1+c8f7btHbIru194Py/1pBQHjcIiq9vQWHSXSn48uesSbrO6vH6dnHfEeHC/r7nsF5fyHklNXif/ng018tkBiX/zUfa3NfmhM4tbjhkHUk5NvgAvvNek/qpxlYIlykeNVaHw/4gW9ZrTdy97Ypvuu9lHOyg3XcdBnhEA/ZIe0dXv9BJ6qrAS6KPnPOY6v9yHdAD8dL96cApsR3YQ7EKaWuy0aDB11qJgx0/KM5c4h3U6MbAY/DGaZvbBvX6w/fhIQJN74L0MGirLL5C/T6txX9VYJo8Q81mvN5E56JmsEVK/Bhg0ce+Gx8Txgy1eXq+Tiqxbz7U5hqY9sbpcFKhMzlFFwPt45gMlWSqar4NLvd6pDpndlMdwItnOIW/ORpBGx6T12kkPnQ2rdUUlfKw8TQvhWZg2GxRQyWqzH+YMRpe//zoHG8uus5OdCA==".getBytes("UTF-8"), 0));
      } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
         e.printStackTrace();
      }

      String result = "";
      // decrypted is still null when the decrypt call threw, which leaves result as the empty
      // string.
      if (decrypted != null) {
         try {
            result = new String(decrypted, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   /**
    * Returns the 32 UTF-8 bytes of the literal, which gives AES-256. The catch branch is not
    * expected to run, since every Java platform supports UTF-8.
    */
   private static byte[] getKeyBytes() {
      try {
         return "REPLACE_WITH_32_BYTE_AES_KEY_XXX".getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         return null;
      }
   }
}
