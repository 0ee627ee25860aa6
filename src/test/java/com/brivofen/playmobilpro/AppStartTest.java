/*
 * Runs the app under Robolectric from its launcher intent through to the dashboard, and checks the
 * greeting built from the saved full name. startFromLauncher resolves the launch intent and builds
 * Landing. It then clicks the start button and builds whatever activity Landing recorded as
 * started, printing both screens through Screens.print. Each test saves its preferences before
 * calling it, because the dashboard reads the name while it is being set up.
 */
package com.brivofen.playmobilpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivofen.playmobilpro.Activities.DashboardActivity;
import com.brivofen.playmobilpro.Activities.LandingActivity;
import com.brivofen.playmobilpro.Utils.AppConfig;
import com.brivofen.playmobilpro.Utils.Constants;
import com.brivofen.playmobilpro.Utils.MainStorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts on its launcher screen with the environment set, and Landing's button
 * opens the dashboard with its greeting. Run alone (see README), it prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private DashboardActivity startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(AppConfig.API_URL);
        // The system property replaces AppConfig's address only when it is set. The assert above
        // runs first, so a null default still fails even if the property would override it.
        if (System.getProperty("api.url") != null) {
            AppConfig.API_URL = System.getProperty("api.url");
        }
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        Screens.print(landing);
        // The click only records an Intent on Landing's shadow and starts nothing. That is why the
        // dashboard has to be built by hand from getNextStartedActivity.
        landing.findViewById(R.id.start_btn).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        Screens.print(dashboard);
        return dashboard;
    }

    private static String greeting(Activity dashboard) {
        return Screens.text(dashboard, R.id.heading_text_view);
    }

    @Test
    public void launcherOpensDashboardThatGreetsTheSavedName() {
        MainStorageUtils.addDefaultSharedPreferences(RuntimeEnvironment.getApplication(), Constants.USER_FULL_NAME, "Ana Lima");
        // The expected text is "Hi " + saved name + ",\nlet's play!".
        assertEquals("Hi Ana Lima,\nlet's play!", greeting(startFromLauncher()));
    }

    @Test
    public void dashboardOpensWithNoNameSaved() {
        // With no name saved, the name reads back as empty, so nothing sits between "Hi " and the
        // comma.
        assertEquals("Hi ,\nlet's play!", greeting(startFromLauncher()));
    }
}
