/*
 * Reads the launcher activity from the package manager, runs it through its lifecycle with
 * Robolectric and prints a text outline of its window. It also prints the latest dialog if that
 * dialog is still showing. The outline comes from describe, a depth-first walk that skips hidden
 * subtrees and marks clickable items as buttons.
 */
package com.galteria.ais;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): `mvn -B test -Dtest=AppStart` starts the stub web service, launches the app under
 * Robolectric through its manifest (the Application, then the launcher activity) and prints what the first
 * screen shows. Not a test: surefire's default pattern leaves it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * JUnit applies the rule around start, so whatever StubService sets up is in place before the
     * activity launches.
     */
    @Rule
    public StubService service = new StubService();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galteria.ais");
        // setup runs create, start and resume and makes the activity visible, so the decor view
        // holds the first laid-out screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        StubService.settle(1500);
        StringBuilder screen = new StringBuilder("\n=== " + activity.getClass().getSimpleName() + " ===\n");
        describe(activity.getWindow().getDecorView(), screen);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            screen.append("--- dialog ---\n");
            describe(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen);
        }
        System.out.println(screen);
    }

    private static void describe(View view, StringBuilder out) {
        // An invisible or gone view hides all of its children, so the whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable text is tagged; for example, a clickable TextView showing "Login" prints
            // "[button] Login".
            out.append(view instanceof Button || view.isClickable() ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        } else if (view.hasOnClickListeners() && !(view instanceof ViewGroup)) {
            // Leaf views without text but with a click listener, such as image buttons, print
            // their content description, or their class name if there is none.
            out.append("[button] ").append(view.getContentDescription() != null ? view.getContentDescription() : view.getClass().getSimpleName()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
