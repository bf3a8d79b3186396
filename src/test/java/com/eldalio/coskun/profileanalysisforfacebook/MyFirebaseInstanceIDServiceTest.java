/*
 * Checks that the manifest routes the instance-id refresh action to MyFirebaseInstanceIDService,
 * and that starting the service with that intent logs, under the tag "FirebaseInstanceId", a
 * message starting "Token asked for: ". Unlike the other tests it needs no servers and no reset of
 * static state.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {
    @Test
    public void tokenRefreshAsksForTheToken() {
        // setPackage limits the lookup to this app's own services.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(refresh, 0);
        assertEquals(MyFirebaseInstanceIDService.class.getName(), service.serviceInfo.name);

        // create and then startCommand with start id 1 run the service as if the system had
        // delivered the intent.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("FirebaseInstanceId").get(0).msg.startsWith("Token asked for: "));
    }
}
