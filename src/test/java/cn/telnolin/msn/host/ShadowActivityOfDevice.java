/*
 * Makes activities follow the parent–child rules of a device. getParent reads the framework's own
 * mParent field, finish is passed through the parent, getCurrentFocus asks the window, and
 * onResume records the last resumed top-level activity for ShadowActivityManagerOfDevice.
 * performCreate first gives the activity the application's configuration. The DirectActivity
 * reflector then runs the real Activity code, so onResume and performCreate still do their
 * framework work after the extra step.
 */
package cn.telnolin.msn.host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import android.app.Activity;

/**
 * Robolectric's activity answers getParent() from a field of its own that stays null; a device's
 * answers the parent the activity was attached with, as a tab's activity has its tab activity.
 */
@Implements(Activity.class)
public class ShadowActivityOfDevice extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		// mParent is set when the framework attaches the activity, which for a tab's child is its
		// tab activity.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	/** Robolectric's only marks the activity finished; a device's passes a child's finish to its parent's finishFromChild. */
	@Implementation
	protected void finish() {
		// A top-level activity falls back to Robolectric's finish, which marks it finished.
		if (getParent() == null) {
			super.finish();
		} else {
			getParent().finishFromChild(realActivity);
		}
	}

	/** Robolectric's answers a view set by the test; a device's answers the focused view of the window. */
	@Implementation
	protected android.view.View getCurrentFocus() {
		// Before a window exists the answer is null.
		return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
	}

	/** What a device's activity manager knows of the app's task: the activity outside a tab that resumed last. */
	private static volatile Activity resumed;

	/** The activity outside a tab that resumed last in this process (a test's process has its own application). */
	static Activity resumed() {
		// The volatile field is read once, so the check and the return use the same activity.
		Activity last = resumed;
		// An activity left over from an earlier test belongs to another application object and is
		// reported as none.
		return last != null && last.getApplication() == RuntimeEnvironment.getApplication() ? last : null;
	}

	@Implementation
	protected void onResume() {
		// Only activities without a parent are recorded, so a tab's child resuming does not
		// replace its tab activity as the task's top.
		if (getParent() == null) {
			resumed = realActivity;
		}
		// The direct reflector calls Activity's own onResume, not this shadow again.
		Reflector.reflector(DirectActivity.class, realActivity).onResume();
	}

	/**
	 * Robolectric gives a tab's activity resources of their own, made from the system's
	 * configuration; the devices the app targets hand every activity the app's resources, in the
	 * locale the app sets on them.
	 */
	@Implementation
	protected void performCreate(android.os.Bundle icicle, android.os.PersistableBundle persistentState) {
		// The configuration is applied before the real performCreate, so onCreate inflates with
		// the application's locale; null display metrics leave the current metrics in place.
		realActivity.getResources().updateConfiguration(realActivity.getApplication().getResources().getConfiguration(), null);
		Reflector.reflector(DirectActivity.class, realActivity).performCreate(icicle, persistentState);
	}

	/**
	 * With direct = true, calls through this interface reach the framework's methods and skip the
	 * shadow.
	 */
	@ForType(value = Activity.class, direct = true)
	interface DirectActivity {
		void onResume();

		void performCreate(android.os.Bundle icicle, android.os.PersistableBundle persistentState);
	}
}
