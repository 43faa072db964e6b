/*
 * Launches a_Main under Robolectric, reads the intent it started to learn the route, then builds
 * that activity from the same intent and prints both names.
 */
package com.mivino.planner.remind.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host: Robolectric launches a_Main as the launcher would, then opens the
 * screen it routed to and prints both. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<a_Main> main = Robolectric.buildActivity(a_Main.class).setup();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        System.out.println("a_Main routed to: " + next.getComponent().getShortClassName());
        // The class is loaded by name and given the routing intent itself, so its extras reach the
        // opened screen.
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        System.out.println("opened: " + next.getComponent().getShortClassName());
    }
}
