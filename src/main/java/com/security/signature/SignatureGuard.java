/*
 * Compares the hash code of the app's first signing certificate string with a fixed value and, on
 * mismatch, schedules the process to exit on the main thread after a random delay. If the
 * signature cannot be read, the check returns without scheduling anything.
 */
package com.security.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {

    /**
     * 签名校检
     *
     * @param context 上下文
     */
    public static void checkSignature(final Context context) {
        // 1. 首先获取PackageInfo中的Signature
        Signature[] signatures = null;
        try {
            // If this lookup throws, signatures stays null and the next check returns without
            // scheduling an exit.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {
        }
        if (signatures == null || signatures[0] == null) return;

        // 2. 获取Signature的Hashcode并校验，与预期签名不一致时进程延时退出。
        String sigChars = signatures[0].toCharsString();
        if (sigChars == null) return;
        final int hashCode = sigChars.hashCode();

        // "1064545897"为预期签名的hashCode
        if (hashCode != Integer.valueOf("1064545897"))
        {
            // 3. 延迟自杀
            Handler handler = new Handler(Looper.getMainLooper());
            // nextInt(5) yields 0 to 4, so the delay is 2 to 6 seconds; for example, 3 gives 5000
            // ms.
            int delay = new Random().nextInt(5) + 2;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, delay * 1000);
        }
    }


}
