/*
 * Launches the app under Robolectric with native graphics, a 360x760 dp screen and HostCamera as
 * the back camera. It lets five frames arrive, then prints what a user would see: whether the
 * camera is open and previewing, the view model's mode, the zoom label, and every shown view that
 * has both an id and a content description. Finally it draws the window into a bitmap and writes
 * it to target/screenshot.png. It asserts nothing.
 */
package kr.co.quadalio.simplelens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import kr.co.quadalio.simplelens.ui.ScanViewModel;

/**
 * The README's start command: runs the app from its launcher activity on the host and shows what
 * the screen shows. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class, qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = Host.start().get();
        Host.frames(activity, 5);

        System.out.println("Started " + activity.getClass().getName());
        // HostCamera.opened stays null if the app never opened a camera, so both checks test for
        // null before reading its state.
        System.out.println("Camera opened: " + (HostCamera.opened != null && !HostCamera.opened.isReleased())
                + ", previewing: " + (HostCamera.opened != null && HostCamera.opened.isPreviewing()));
        // The activity's viewModel field is read by reflection, not through any public accessor.
        ScanViewModel viewModel = ReflectionHelpers.getField(activity, "viewModel");
        System.out.println("View mode: " + viewModel.getViewMode());
        TextView zoom = activity.findViewById(R.id.tv_zoom);
        System.out.println("Zoom text: " + zoom.getText() + (zoom.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        System.out.println("Visible controls:");
        printVisible(activity, activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. A width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there or
        // the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void printVisible(Activity activity, View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) return;
        // Views without an id are passed over, because getResourceEntryName needs a real resource
        // id. Views without a description print nothing, but their children are still visited.
        if (view.getId() != View.NO_ID && view.getContentDescription() != null) {
            System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printVisible(activity, group.getChildAt(i));
        }
    }
}
