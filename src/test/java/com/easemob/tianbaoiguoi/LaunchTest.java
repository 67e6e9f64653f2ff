/*
 * Checks that the application object is the one DemoApplication.getInstance returns, and that the
 * package's launcher intent opens LoginActivity, which builds with username and password fields.
 */
package com.easemob.tianbaoiguoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.easemob.tianbaoiguoi.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsLoginWithItsFields() throws Exception {
		TestSupport.reset();
		assertSame(RuntimeEnvironment.getApplication(), DemoApplication.getInstance());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.easemob.tianbaoiguoi");
		// The launch intent comes from the manifest, so this also checks that LoginActivity is the
		// declared launcher.
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.username));
		assertNotNull(activity.findViewById(R.id.password));
	}
}
