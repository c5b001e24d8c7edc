/*
 * Helpers around the running app's package and related intents: reading its version name and code,
 * deciding from a dotted server version whether an update is needed, hashing the signing
 * certificate and strings, making a random salt, and starting Play Store, gallery or media-scan
 * intents. Every method is static and keeps no state. Most failures are caught and turned into an
 * empty string, zero, null or a fallback intent. Messages go through LogUtil, so they show only at
 * the level set there.
 */
package kr.co.quadalio.simplelens.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 패키지 관련 Util.
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /**
     * AppVersion명 구하기
     */
    public static String getVersionName(Context ctx) {
        // Stays empty if the package manager can't find this package.
        String result = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * AppVersion code 구하기
     */
    public static int getVersionCode(Context ctx) {
        // Stays 0 if the package lookup fails.
        int result = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * checkUpdate.
     * 서버에서 가져온 App 버전 정보를 이용하여 App 업데이트 필요 여부 판단
     */
    public static boolean checkUpdate(Context ctx, String serverAppVer) {
        // Uses the version name, not the code, so both sides are compared as dotted strings.
        String currentAppVer = getVersionName(ctx);

        LogUtil.d(TAG, "[checkUpdate] serverAppVer: " + serverAppVer);
        LogUtil.d(TAG, "[checkUpdate] currentAppVer: " + currentAppVer);

        try {
            String[] serverVerArr = serverAppVer.trim().split("\\.");
            String[] appVerArr = currentAppVer.trim().split("\\.");

            // 버전 번호에 따라 업데이트 필요 여부 판단
            for (int i = 0; i < serverVerArr.length; i++) {
                // Parts are compared left to right as integers and the first unequal part decides:
                // server "1.2.10" vs app "1.2.9" gives 10 > 9, true, while "1.2" vs "1.2.1"
                // matches both server parts and returns false.
                int serverVal = Integer.parseInt(serverVerArr[i]);
                // When the server string has more parts than the app's, this index is out of range
                // and the catch decides; a non-numeric part such as "1b" ends up there too.
                int appVal = Integer.parseInt(appVerArr[i]);
                if (serverVal > appVal) return true;
                else if (serverVal < appVal) return false;
            }
            return false;
        } catch (final Exception e) {
            // The exception goes in as a format argument, but the format string has no specifier,
            // so only the fixed text is logged; the fallback then reports an update for any
            // case-insensitive difference, e.g. "1.2.1" vs "1.2" is true.
            LogUtil.e(TAG, "PhoneUtil checkUpdate ERROR = ", e);
            // 문자열 비교
            return !serverAppVer.equalsIgnoreCase(currentAppVer);
        }
    }

    /**
     * 서명 해쉬값(MD5) 구하기
     */
    public static String getAppHashSignature(Context context) {
        // Returns null for a null context, a failed lookup, no non-null signature or a digest
        // error.
        if (context == null) return null;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;

        try {
            // GET_SIGNATURES fills packageInfo.signatures; only the first non-null entry is
            // hashed.
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            final Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                if (signature != null) return doFingerprint(signature.toByteArray(), "MD5");
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * 지문 계산하기
     */
    public static String doFingerprint(byte[] fp, String which) throws Exception {
        StringBuilder sb = new StringBuilder();

        // Throws NoSuchAlgorithmException for an unknown algorithm name; getAppHashSignature
        // swallows it.
        MessageDigest md = MessageDigest.getInstance(which);

        md.update(fp);
        byte[] digest = md.digest();

        for (int i = 0; i < digest.length; i++) {
            // Produces lowercase two-digit hex joined by colons, so digest bytes 0x0A and 0xFF
            // give "0a:ff".
            if (i != 0) sb.append(":");
            int b = digest[i] & 0xff;
            String hex = Integer.toHexString(b);
            if (hex.length() == 1) sb.append("0");
            sb.append(hex);
        }

        LogUtil.d(TAG, "doFingerprint = " + sb);
        return sb.toString();
    }

    /**
     * 문자열 salt를 붙여 SHA-256 해시 생성
     */
    public static String getSha256Encrypt(String pwd, String salt) {
        // The salt string is turned into bytes with the platform default charset, as pwd is in the
        // byte overload.
        return getSha256Encrypt(pwd, salt.getBytes());
    }

    /**
     * salt를 붙여 SHA-256 해시 생성
     */
    public static String getSha256Encrypt(String pwd, byte[] salt) {
        byte[] pwdBytes = pwd.getBytes();
        // The hashed input is the password bytes followed by the salt bytes, e.g. "ab" with salt
        // {1,2} hashes a, b, 0x01, 0x02.
        byte[] newPwd = new byte[pwdBytes.length + salt.length];
        System.arraycopy(pwdBytes, 0, newPwd, 0, pwdBytes.length);
        System.arraycopy(salt, 0, newPwd, pwdBytes.length, salt.length);
        StringBuilder sb = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(newPwd);
            byte[] byteData = md.digest();
            for (byte byteDatum : byteData) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // zero-padding each byte: 0x05 gives "105", then "05". The result is 64 lowercase
                // hex characters.
                sb.append(Integer.toString((byteDatum & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "getSha256Encrypt : " + e.getMessage());
            // Returns an empty string instead of throwing when SHA-256 is unavailable.
            return "";
        }
        return sb.toString();
    }

    /**
     * random값 구하기(salt)
     */
    public static String getRandomSalt() {
        Random random = new SecureRandom();
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 8; i++) {
            // %02x on a Byte formats its unsigned value, so each byte gives two characters and the
            // salt is 16 hex characters.
            builder.append(String.format("%02x", bytes[i]));
        }
        return builder.toString();
    }

    /**
     * getIntentGoogleMarket
     */
    public static Intent getIntentGoogleMarket(String packageName) {
        // Returns null for a null or empty name; the intent carries no NEW_TASK flag, unlike
        // movePlayStoreDetail.
        if (TextUtils.isEmpty(packageName)) return null;
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String appUrl = "market://details?id=" + packageName;
            intent.setData(Uri.parse(appUrl));
        } catch (Exception ignore) {
        }
        return intent;
    }

    /**
     * 플레이 스토어로 이동
     *
     * @param ctx         Context
     * @param packageName 패키지 명
     */
    public static void movePlayStoreDetail(Context ctx, String packageName) {
        // Does nothing for a null or empty package name.
        if (TextUtils.isEmpty(packageName)) return;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles market: links, it retries with the web store URL and ignores any
            // failure of that retry; other exceptions from the first start are not caught here.
            LogUtil.e(TAG, "[updateGooglePlay] ActivityNotFoundException: ", e);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 갤러리 앱 실행, 실패 시 이미지 보기 Intent로 실행
     */
    public static void moveToGallery(Context context) {
        if (context == null) return;
        try {
            // Opens whatever app is the main entry for the gallery category.
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Logs with android.util.Log directly, so this line ignores LogUtil's level and never
            // reaches the log file.
            Log.e(TAG, "moveToGallery : " + e.getMessage());
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The fallback asks for any app that can view images, with no specific data URI.
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 갤러리에 수동으로 추가.
     *
     * @param context  Context
     * @param filePath 미디어 스캔할 파일 경로
     */
    public static void refreshGallery(Context context, String filePath) {
        if (context != null) {
            // Asks the media scanner to index one file so it shows up in gallery apps; filePath
            // must be non-null, since new File(null) throws NullPointerException.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(filePath)));
            context.sendBroadcast(scanIntent);
        }
    }

}
