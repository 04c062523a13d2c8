package com.norvedor.smarteducation;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README: mvn test -Dtest=Start): starts the backend stand-in server and the
 * manifest's launcher activity under Robolectric, follows the screens that it opens in turn (paging through the
 * intro and logging in as the seeded user zhangwei on the way), prints the
 * text of the last one's views and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is started here and is not stopped by this method.
        new BackendServer().start();
        // The host knows the app's sounds (R.raw.office for a push), as a device's media player does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // This is null when the manifest has no launcher. The test then prints a note and passes.
        if (launcher == null) {
            System.out.println("The launcher activity is not built yet.");
            return;
        }
        Intent intent = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        List<ServiceController<?>> running = new ArrayList<ServiceController<?>>();
        // At most five screens are followed, which ends the walk even if screens keep opening one
        // another.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Six seconds on the looper's clock let timed screens such as a splash move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            System.out.println("Screen: " + activity.getClass().getName());
            // The intro and the login wait for the user: go through them as a user would.
            long deadline = System.currentTimeMillis() + (fillIn(activity) ? 15000 : 0);
            intent = nextScreen(activity);
            while (intent == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                intent = nextScreen(activity);
            }
            // Services are run after each screen, including those started while waiting.
            runStartedServices(activity, running);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        print(root, "");
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png.getAbsolutePath());
        // Only the services started with startCommand are destroyed here. IntentServices already
        // finished in runStartedServices.
        for (ServiceController<?> service : running) service.destroy();
    }

    /** Runs the services that the screens started (the organisation tree's, the push's), as the device would. */
    private static void runStartedServices(Activity activity, List<ServiceController<?>> running) throws Exception {
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("Service: " + type.getName());
            if (IntentService.class.isAssignableFrom(type)) {
                // handleIntent runs the work on this thread, so it is done before the next screen
                // is built.
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
            } else {
                // Flags 0 and start id 1, as for the first start of a service.
                running.add(Robolectric.buildService(type, service).create().startCommand(0, 1));
            }
        }
    }

    private static Intent nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    /** Pages through the intro to its enter button, or logs in with a seeded account; false on other screens. */
    private static boolean fillIn(Activity activity) {
        ViewPager guide = activity.findViewById(R.id.vp_guide);
        if (guide != null) {
            // Moves to the last page first, where the enter button is.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            activity.findViewById(R.id.btn_enter).performClick();
            return true;
        }
        EditText account = activity.findViewById(R.id.et_account);
        if (account != null) {
            account.setText("zhangwei");
            ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
            System.out.println("Logging in as zhangwei / 123456");
            activity.findViewById(R.id.btn_login).performClick();
            return true;
        }
        return false;
    }

    private static void print(View view, String indent) {
        // A hidden view's whole subtree is left out. Each level down indents by two more spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
