/*
 * Each test generates a fresh RSA key, gives its public half to GameActivity and drives the
 * billing bridge against the store double Start.store. It checks the messages logged under
 * "WARACVSKR" and "game". The private half is thrown away, so no signature the store double makes
 * can verify, and every owned or sold item has to be refused. setUp and answerPurchase end with
 * Start.idle, so posted inventory and purchase work has run before the assertions.
 */
package com.zalnodor.warawara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalnodor.warawara.billing.IabHelper;
import com.zalnodor.warawara.billing.Purchase;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Billing set-up with restore, and purchase, against the unpaid store. */
public class BillingTest extends LaunchedTest {
	private ShadowActivity screen;
	private String publicKey;

	@Before
	public void keyAndScreen() throws Exception {
		screen = shadowOf(activity);
		// Only the public half is kept, as Base64 of the X.509 encoding that
		// IabHelper.verifyPurchase parses.
		publicKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
	}

	private void setUp() {
		// The key setter and the helper set-up both receive the same key.
		GameActivity.SetPublicKey(publicKey);
		GameActivity.SetUpIABHelper(publicKey);
		Start.idle();
	}

	private void answerPurchase(int resultCode, Intent data) {
		// Delivers the result under GameActivity.RC_REQUEST, the code that the purchase flow was
		// started with.
		screen.callOnActivityResult(GameActivity.RC_REQUEST, resultCode, data);
		Start.idle();
	}

	@Test
	public void setUpQueriesTheInventoryOnceAndFindsNothingOwned() {
		setUp();
		IabHelper helper = GameActivity.mHelper;
		assertTrue(Start.logs("WARACVSKR").contains("Not have purchased item."));

		// A second set-up, even with another key, keeps the helper that already exists.
		GameActivity.SetUpIABHelper("another key");
		assertSame(helper, GameActivity.mHelper);
	}

	@Test
	public void restoreRefusesAnOwnedItemThatTheStoreDidNotSign() throws Exception {
		// An owned item that this key did not sign fails the whole inventory query, and no
		// purchase success reaches the game.
		Start.store.own("gem");
		setUp();
		assertTrue(Start.logs("WARACVSKR").stream().anyMatch(m -> m.startsWith("Failed to query inventory: IabResult: Signature verification failed")));
		assertFalse(Start.logs("game").stream().anyMatch(m -> m.startsWith("purchaseSuccessGoogle")));
	}

	@Test
	public void purchaseCancelComesBackAsUserCancelledAndANewPurchaseCanStart() {
		setUp();
		GameActivity.RequestBilling("payload", "gem");
		ShadowActivity.IntentSenderRequest purchaseScreen = screen.getLastIntentSenderRequest();
		assertEquals(10001, purchaseScreen.requestCode);
		// The async flag stays up while the purchase screen is open, so the second request is
		// refused with "purchase is in progress".
		assertTrue(GameActivity.mHelper.mAsyncInProgress);

		GameActivity.RequestBilling("payload", "gem");
		assertTrue(Start.logs("WARACVSKR").contains("purchase is in progress"));

		// A cancel with null data is answered with -1005, the game's last call is
		// purchaseFailedGoogle(), and the flag is down, so the next request opens a new screen.
		answerPurchase(Activity.RESULT_CANCELED, null);
		assertTrue(Start.logs("WARACVSKR").stream().anyMatch(m -> m.contains("User canceled. (response: -1005)")));
		assertEquals("purchaseFailedGoogle()", Start.logs("game").get(Start.logs("game").size() - 1));
		assertFalse(GameActivity.mHelper.mAsyncInProgress);

		GameActivity.RequestBilling("payload", "gem");
		assertNotSame(purchaseScreen, screen.getLastIntentSenderRequest());
	}

	@Test
	public void soldPurchaseWithAMissingOrBadSignatureIsRefused() throws Exception {
		setUp();
		GameActivity.RequestBilling("payload", "gem");
		// The first sale keeps the store double's own signature, and the second replaces it with
		// "AAAA". Both must log the -1003 message, because a null signature would log a different
		// one.
		answerPurchase(Activity.RESULT_OK, Start.store.sell());
		GameActivity.RequestBilling("payload", "gem");
		answerPurchase(Activity.RESULT_OK, Start.store.sell().putExtra("INAPP_DATA_SIGNATURE", "AAAA"));

		assertEquals(2, Start.logs("WARACVSKR").stream().filter(m -> m.contains("Signature verification failed.")).count());
		assertFalse(Start.logs("game").stream().anyMatch(m -> m.startsWith("purchaseSuccessGoogle")));
	}

	@Test
	public void withoutAHelperNothingIsBoughtAndDestroyUnbindsTheStore() {
		// Before set-up the helper is null, so a purchase request is only logged.
		GameActivity.RequestBilling("payload", "gem");
		assertTrue(Start.logs("WARACVSKR").contains("mHelper is null"));

		setUp();
		// Destroying the activity clears the static helper and unbinds exactly one service
		// connection; a new controller then replaces the destroyed one.
		controller.destroy();
		assertNull(GameActivity.mHelper);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		controller = Start.launch();
	}

	@Test
	public void developerPayloadMustMatchTheRequest() throws Exception {
		// With no payload expected, a null purchase fails and a purchase without a payload passes;
		// once a payload is expected, only an equal one passes.
		GameActivity.m_developerPayload = null;
		assertFalse(GameActivity.verifyDeveloperPayload(null));
		assertTrue(GameActivity.verifyDeveloperPayload(new Purchase("{}", "")));

		GameActivity.m_developerPayload = "mine";
		assertFalse(GameActivity.verifyDeveloperPayload(new Purchase("{\"developerPayload\":\"other\"}", "")));
		assertTrue(GameActivity.verifyDeveloperPayload(new Purchase("{\"developerPayload\":\"mine\"}", "")));
	}
}
