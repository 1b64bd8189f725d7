/*
 * Checks that the intent LoginActivity.comeToMe starts from a plain host activity builds into a
 * login screen that runs under the application instance MsnApplicationWithCenterHub holds and has
 * its name, password and login views.
 */
package cn.telnolin.msn.modules.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void opensThroughTheManifestWithItsFields() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		LoginActivity.comeToMe(caller, null, null, false);
		// Robolectric records the started intent instead of launching it, so the test builds the
		// activity from that intent itself.
		Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertTrue(MsnApplicationWithCenterHub.getInstance() == activity.getApplication());
		AutoCompleteTextView name = (AutoCompleteTextView) activity.findViewById(R.id.msn_name);
		EditText password = (EditText) activity.findViewById(R.id.msn_password);
		assertNotNull(name);
		assertNotNull(password);
		assertNotNull(activity.findViewById(R.id.login));
	}
}
