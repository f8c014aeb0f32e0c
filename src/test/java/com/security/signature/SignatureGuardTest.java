/*
 * Robolectric tests check that SignatureGuard queues a main-looper task two to six seconds ahead
 * when the app's signature doesn't match, and queues none when the signature array or its entry is
 * null.
 */
package com.security.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {

    /**
     * Installs the app's own package with the given signatures, runs the check, and returns the
     * next scheduled main-looper task time in uptime milliseconds; the tests read 0 as nothing
     * queued.
     */
    private long checkWith(Signature[] signatures) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        info.signatures = signatures;
        shadowOf(context.getPackageManager()).installPackage(info);
        SignatureGuard.checkSignature(context);
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void foreignSignatureSchedulesExitTwoToSixSecondsLater() {
        // Subtracting current uptime turns the absolute task time into a delay.
        long delay = checkWith(new Signature[] {new Signature("0badc0de")}) - SystemClock.uptimeMillis();
        assertTrue("delay " + delay, delay >= 2000 && delay <= 6000);
    }

    @Test
    public void missingSignatureSchedulesNothing() {
        assertEquals(0, checkWith(null));
        // The package is installed again, this time with a one-element array holding null.
        assertEquals(0, checkWith(new Signature[] {null}));
    }
}
