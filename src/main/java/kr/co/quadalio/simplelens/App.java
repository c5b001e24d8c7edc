/*
 * Installs a process-wide crash handler when the application starts. It keeps the handler that was
 * the default before, so a crash is still passed on to it. On an uncaught exception the handler
 * increases a stored error count and shows a short toast from a helper thread. It then waits two
 * seconds and forwards the exception to the earlier handler. The nested class can also format a
 * trace in the JVM style, folding the frames a cause shares with its parent into a "... N more"
 * line.
 */
package kr.co.quadalio.simplelens;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import java.lang.ref.WeakReference;

import kr.co.quadalio.simplelens.repository.PreferenceRepository;

public class App extends MultiDexApplication {
	private final String TAG = "Application";

	/**
	 * The default handler captured in onCreate, read by the nested handler through the outer
	 * instance; it may be null, and forwarding is skipped then.
	 */
	private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

	public Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
		return mDefaultExceptionHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping installation when the default is already one of these avoids a new handler that
		// would forward crashes to another copy of itself.
		if (!(mDefaultExceptionHandler instanceof ExUncaughtExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExUncaughtExceptionHandler(this));
		}
	}

	public PreferenceRepository getPreferenceRepository() {
		return PreferenceRepository.getInstance(this);
	}

	private class ExUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		private static final String TAG = "UncaughtException";

		/**
		 * Held weakly so the handler does not keep the context alive; if it has been cleared, the
		 * crash path kills the process with exit status 10 instead of forwarding.
		 */
		private final WeakReference<Context> mContext;

		public ExUncaughtExceptionHandler(Context context) {
			mContext = new WeakReference<>(context);
		}

		@Override
		public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
			final Context context = mContext.get();
			if (context == null) {
				Process.killProcess(Process.myPid());
				System.exit(10);
			} else {
				try {
					// Counting and the toast sit in a catch-all so that a failure in either one
					// still lets the exception reach the previous handler below.
					getPreferenceRepository().addErrorCount();
					// Show the crash message on a thread with its own looper
					new Thread() {
						@Override
						public void run() {
							// Toast needs a Looper on the calling thread, so one is prepared here,
							// and loop() keeps this thread alive long enough for the toast to
							// show.
							Looper.prepare();
							Toast.makeText(context, R.string.error_app_crash, Toast.LENGTH_SHORT).show();
							Looper.loop();
						}
					}.start();
					try {
						// The two-second pause gives the toast time to appear before the previous
						// handler runs, since that handler may end the process.
						Thread.sleep(2000);
					} catch (InterruptedException ignored) {}
				} catch (Exception ignored) {}

				if (mDefaultExceptionHandler != null) {
					mDefaultExceptionHandler.uncaughtException(thread, throwable);
				}
			}
		}

		private String makeStackTrace(@NonNull Thread thread, @NonNull Throwable throwable) {
			StringBuilder builder = new StringBuilder();
			builder.append("FATAL EXCEPTION: ").append(thread.getName()).append("\n").append(throwable.toString()).append("\n");

			StackTraceElement[] trace = throwable.getStackTrace();
			for (StackTraceElement element: trace) {
				builder.append("    at ").append(element).append("\n");
			}

			// Each cause prints only the frames it does not share at the tail with the trace
			// printed just before it, which is the previous cause or, for the first cause, the
			// throwable itself.
			Throwable cause = throwable.getCause();

			if (cause != null) {
				StackTraceElement[] parentTrace = trace;
				while (cause != null) {
					builder.append("Caused by: ").append(cause).append("\n");
					StackTraceElement[] causeTrace = cause.getStackTrace();
					// Example: the parent has 10 frames and the cause has 12, whose last 8 equal
					// the parent's last 8; the loop prints the first 4 cause frames, then "... 8
					// more".
					int duplicates = countDuplicates(causeTrace, parentTrace);
					for (int i = 0; i < causeTrace.length - duplicates; i++) {
						builder.append("    at ").append(causeTrace[i].toString()).append("\n");
					}
					if (duplicates > 0) {
						builder.append("    ... ").append(duplicates).append(" more");
					}

					parentTrace = causeTrace;
					cause = cause.getCause();
				}
			}

			return builder.toString();
		}

		// Counts the frames shared at the end of both traces
		private int countDuplicates(@NonNull StackTraceElement[] target, @NonNull StackTraceElement[] compare) {
			int duplicates = 0;

			// Both indexes start one past the end and walk backward together. The loop stops at
			// the first frame that differs or when either array runs out, so the count never
			// exceeds the shorter length.
			int t = compare.length;
			int c = target.length;
			while (--t >= 0 && --c >= 0) {
				StackTraceElement targetEl = target[c];
				StackTraceElement compareEl = compare[t];
				if (compareEl.equals(targetEl)) {
					duplicates++;
				} else {
					break;
				}
			}
			return duplicates;
		}
	}
}
