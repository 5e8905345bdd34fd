/*
 * Starts the app the way the launcher would: take the manifest's Application, resolve the first
 * activity answering ACTION_MAIN with CATEGORY_LAUNCHER in the app's own package, then build and
 * set it up. It drains the main looper and prints the visible view tree to standard output.
 * Nothing is asserted. A RuntimeException during setup is caught so the partly built screen still
 * gets printed.
 */
package app.ads.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the program as Android does: the Application from the manifest, then the LAUNCHER
 * activity, and prints what the screen shows. Run with
 * {@code mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        // setPackage limits the query to this app's own activities, so launchers from libraries or
        // other packages are not picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("No LAUNCHER activity is declared.");
            return;
        }
        // Only the first match is launched; with several launcher activities the package manager's
        // order decides which one.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // The explicit copy of the launch intent lets getIntent() inside the activity see the same
        // action and category as a real launch.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(main).setClassName(app, name));
        // The activity is taken before setup so that it can still be printed if setup throws.
        Activity activity = controller.get();
        try {
            controller.setup();
        } catch (RuntimeException e) {
            System.out.println("The screen stopped while starting: " + e);
            System.out.println("What it shows so far:");
            print(activity.getWindow().getDecorView(), "");
            return;
        }
        // Runs main-thread messages posted during onCreate and onResume, so the printed tree
        // includes views they add or change.
        ShadowLooper.idleMainLooper();
        // Prints whether ActivityHolder picked up the launched activity as the resumed one.
        System.out.println("Resumed: " + (ActivityHolder.getInstance().getActivity() == activity));
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Depth-first print with two more spaces per level. A view that is not VISIBLE is skipped
     * together with its whole subtree. TextViews add their text in quotes, and views with an id
     * add its resource entry name.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
