/*
 * Base of the activity tests: a @Before method launches GameActivity through Start.launch and
 * keeps its controller, and an @After method destroys the activity, so no activity carries over
 * between tests.
 */
package com.zalnodor.warawara;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each test starts with GameActivity launched from the start, and ends by destroying it. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedTest {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void launch() {
		controller = Start.launch();
		activity = controller.get();
	}

	@After
	public void destroy() {
		controller.destroy();
	}
}
