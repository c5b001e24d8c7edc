package kr.co.quadalio.simplelens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import kr.co.quadalio.simplelens.repository.PreferenceRepository;

/**
 * The host's part of a start: the launcher activity from the manifest, the camera permission, the
 * back camera, and the TextureView's surface and frames as the display system hands them over.
 */
public final class Host {
    private Host() {}

    /** A new process: the repository singleton of an earlier test is gone. */
    public static Application freshApp() {
        ReflectionHelpers.setStaticField(PreferenceRepository.class, "instance", null);
        HostCamera.install();
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the launcher activity with the camera permission granted and the preview running. */
    public static ActivityController<Activity> start() throws ClassNotFoundException {
        shadowOf(freshApp()).grantPermissions(Manifest.permission.CAMERA);
        return launch();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = launchIntent();
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        showSurface(controller.get());
        return controller;
    }

    /** The display system creates the texture's surface after the first layout. */
    public static void showSurface(Activity activity) {
        TextureView textureView = activity.findViewById(R.id.texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        ReflectionHelpers.setField(textureView, "mSurface", surface);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, textureView.getWidth(), textureView.getHeight());
        idle();
    }

    /** Camera frames arriving on the texture. */
    public static void frames(Activity activity, int count) {
        TextureView textureView = activity.findViewById(R.id.texture_view);
        for (int i = 0; i < count; i++) {
            textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(textureView.getSurfaceTexture());
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
