/*
 * Covers the dashboard's feedback, buy and logout buttons, plus the NetworkUtil helpers and
 * LogManager's debug gate. Button tests read the intent the dashboard recorded on its shadow. The
 * network test swaps the active NetworkInfo on the shadow ConnectivityManager. Broadcasts are
 * delivered only when the main looper is idled, so the counter is checked after each idle.
 */
package com.brivofen.playmobilpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brivofen.playmobilpro.Activities.DashboardActivity;
import com.brivofen.playmobilpro.Activities.LandingActivity;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.LogManager;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;
import com.brivofen.playmobilpro.Utils.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback, buy and logout on the dashboard, network status and in-app network broadcasts, and
 * debug logging.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardServicesTest {

    /**
     * setup() runs create, start and resume, so the buttons are already wired when a test clicks
     * them.
     */
    private static DashboardActivity dashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void feedbackSendsAMailtoIntentAndDoesNothingWithoutAMailApp() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.send_feed_back_btn).performClick();
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // checkActivities(true) makes startActivity throw when no installed activity resolves the
        // intent, and Robolectric has no mail app. The second click must therefore start nothing
        // and still not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dashboard.findViewById(R.id.send_feed_back_btn).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void buyOpensTheStorePage() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.buy_btn).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/", store.getDataString());
    }

    @Test
    public void logoutClearsAllPreferencesAndReturnsToLanding() {
        Context context = RuntimeEnvironment.getApplication();
        MainStorageUtils.addDefaultSharedPreferences(context, Constants.USER_FULL_NAME, "Ana Lima");
        // An arbitrary extra key shows that logout clears every preference, not only the user
        // fields.
        MainStorageUtils.addDefaultSharedPreferences(context, "storageRationalAlreadyOccur", "true");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.logout_btn).performClick();
        // A missing key reads back as an empty string.
        assertEquals("", MainStorageUtils.getDataFromDefaultSharedPref(context, Constants.USER_FULL_NAME));
        assertEquals("", MainStorageUtils.getDataFromDefaultSharedPref(context, "storageRationalAlreadyOccur"));
        assertEquals(LandingActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The dashboard finishes itself, so going back does not return to a logged-out screen.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void networkStatusFollowsTheActiveNetworkAndBroadcastsAndChangesReachRegisteredReceivers() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET};
        String[] shown = {"Wifi enabled", "Mobile data enabled", "Not connected to Internet"};
        // Traced per index: WIFI maps to TYPE_WIFI "Wifi enabled" and MOBILE maps to TYPE_MOBILE
        // "Mobile data enabled". ETHERNET, although connected, maps to TYPE_NOT_CONNECTED, because
        // only Wi-Fi and mobile count.
        for (int i = 0; i < types.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(new int[]{NetworkUtil.TYPE_WIFI, NetworkUtil.TYPE_MOBILE, NetworkUtil.TYPE_NOT_CONNECTED}[i],
                    NetworkUtil.getConnectivityStatus(context));
            assertEquals(shown[i], NetworkUtil.getConnectivityStatusString(context));
        }
        // No active network at all also reads as not connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Not connected to Internet", NetworkUtil.getConnectivityStatusString(context));

        final AtomicInteger received = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.incrementAndGet();
            }
        };
        NetworkUtil.registerNetworkConnectedBroadcastReceiver(receiver, context);
        NetworkUtil.broadcastNetworkConnected(context);
        NetworkUtil.broadcastNetworkError(context);
        // Only the connected receiver is registered, so the error broadcast must not reach it and
        // the count is 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.get());

        // The same receiver is now also registered for the system CONNECTIVITY_ACTION, which
        // raises the count to 2.
        NetworkUtil.registerNetworkConnectivityChangeBroadcastReceiver(receiver, context);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.get());
    }

    @Test
    public void logsOnlyInDebug() {
        // LogManager checks IS_DEBUG on each call rather than caching it, so the error-level line
        // logged after the flag is cleared never reaches the log.
        AppConfig.IS_DEBUG = true;
        LogManager.getInstance().showLog("debugLog", "shown", LogManager.INFO_LEVEL_LOG);
        AppConfig.IS_DEBUG = false;
        LogManager.getInstance().showLog("debugLog", "hidden", LogManager.ERROR_LEVEL_LOG);
        assertEquals(1, ShadowLog.getLogsForTag("debugLog").size());
        assertEquals("shown", ShadowLog.getLogsForTag("debugLog").get(0).msg);
    }
}
