/*
 * Robolectric tests of the remote fart screens (icon 11). One side takes the receiver role and
 * shows a numeric code, the other types that code as sender, and each sender button makes the
 * receiver play a sound. Both sides talk over HTTP. The tests run a local RelayServer and point
 * the JVM-wide http.proxyHost and http.proxyPort properties at it, so the screens' requests go
 * through the relay. Replies arrive on background threads, so await polls by sleeping and idling
 * the main looper. choose, receiver and sender build up the usual path from the start screen to a
 * connected pair.
 */
package com.selvoro.inapp.remotefart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selvoro.soundboard.AppNav;
import com.selvoro.soundboard.addon.remotefart.ReceiverActivity;
import com.selvoro.soundboard.addon.remotefart.SenderActivity;
import com.selvoro.soundboard.baum.FartSoundBoard.R;
import com.selvoro.stubs.RelayServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RemoteFartTest {
	private final RelayServer relay = new RelayServer();
	private String proxyHost, proxyPort;

	@Before
	public void startRelay() throws Exception {
		// start is given 0, and the port it returns is the one the proxy properties then point at.
		int port = relay.start(0);
		// The previous values are saved so that stopRelay can put them back; these are JVM-wide
		// properties that later tests also see.
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopRelay() {
		relay.stop();
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	private static void restore(String key, String value) {
		// System.setProperty rejects a null value, so a property that was unset before is cleared
		// instead.
		if (value == null) System.clearProperty(key); else System.setProperty(key, value);
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 25 ms, about 10 s, idling the looper each round so that posted
		// callbacks run; the final assert names what timed out.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Start's icon 11, Next, then the sender or receiver choice. */
	private static <T extends Activity> ActivityController<T> choose(Class<T> type, int choice) {
		RemoteFartActivity start = AppNav.open(RemoteFartActivity.class, 11).get();
		start.findViewById(R.id.ViewRemoteFartNext).performClick();
		start.findViewById(choice).performClick();
		return AppNav.follow(start, type);
	}

	private static String code(ReceiverActivity r) {
		return ((EditText) r.findViewById(R.id.EditTextRemoteFartReceiver)).getText().toString();
	}

	private static ReceiverActivity receiver() throws InterruptedException {
		ReceiverActivity r = choose(ReceiverActivity.class, R.id.ViewRemoteFartTypeReceiver).get();
		// The code arrives over the network, so the receiver is returned only once its field holds
		// digits and nothing else.
		await("receiver shows a code", () -> code(r).matches("\\d+"));
		return r;
	}

	private static SenderActivity connect(SenderActivity s, String code) {
		((EditText) s.findViewById(R.id.EditTextRemoteFartSender)).setText(code);
		s.findViewById(R.id.ViewRemoteFartSenderNext).performClick();
		return s;
	}

	private static SenderActivity sender(ReceiverActivity r) throws InterruptedException {
		// Opens a sender from a fresh start screen and types in the receiver's current code.
		SenderActivity s = connect(choose(SenderActivity.class, R.id.ViewRemoteFartTypeSender).get(), code(r));
		await("both sides connected", () -> shown(s, R.id.FrameLayoutRemoteFartSenderSound)
				&& shown(r, R.id.FrameLayoutRemoteFartReceiverPlaySound));
		return s;
	}

	@Test
	public void nextShowsTheChoiceAndBackCloses() {
		RemoteFartActivity a = AppNav.open(RemoteFartActivity.class, 11).get();
		assertTrue(shown(a, R.id.FrameLayoutRemoteFartDescription));
		assertFalse(shown(a, R.id.FrameLayoutRemoteFartType));
		a.findViewById(R.id.ViewRemoteFartNext).performClick();
		assertTrue(shown(a, R.id.FrameLayoutRemoteFartType));
		assertFalse(shown(a, R.id.FrameLayoutRemoteFartDescription));
		a.findViewById(R.id.ViewRemoteFartBack2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void receiverShowsANewCodeAndWaits() throws Exception {
		ReceiverActivity r = receiver();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(r, R.id.FrameLayoutRemoteFartReceiverCode));
		assertFalse(r.isFinishing());
	}

	@Test
	public void senderConnectsWithTheCodeAndAWrongCodeIsRefused() throws Exception {
		ReceiverActivity r = receiver();
		// Prefixing 1 makes a code that differs from the receiver's; it is refused and both sides
		// stay on their code screens, after which the right code still connects.
		SenderActivity s = connect(choose(SenderActivity.class, R.id.ViewRemoteFartTypeSender).get(), "1" + code(r));
		await("wrong code refused", () -> "Code invalid".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(s, R.id.FrameLayoutRemoteFartSenderCode));
		assertTrue(shown(r, R.id.FrameLayoutRemoteFartReceiverCode));
		connect(s, code(r));
		await("both sides connected", () -> shown(s, R.id.FrameLayoutRemoteFartSenderSound)
				&& shown(r, R.id.FrameLayoutRemoteFartReceiverPlaySound));
		assertFalse(shown(s, R.id.FrameLayoutRemoteFartSenderCode));
	}

	@Test
	public void senderWithoutServerShowsConnectionError() throws Exception {
		// Overrides the port set in startRelay for this test only; stopRelay restores the saved
		// value afterwards.
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		SenderActivity s = connect(choose(SenderActivity.class, R.id.ViewRemoteFartTypeSender).get(), "123456");
		await("connection error", () -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(s, R.id.FrameLayoutRemoteFartSenderCode));
		assertFalse(s.isFinishing());
	}

	@Test
	public void eachSenderButtonPlaysItsSoundOnTheReceiver() throws Exception {
		ReceiverActivity r = receiver();
		SenderActivity s = sender(r);
		// The receiver's soundPool field holds an object whose own soundPool field is the android
		// SoundPool; the two reflective reads reach it.
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getField(r, "soundPool"), "soundPool"));
		// The server number that each of buttons 1..9 sends; the receiver plays remotefart_<number>.
		int[] sends = {4, 9, 5, 6, 7, 1, 3, 2, 8};
		// Button b sends sends[b - 1], e.g. button 1 sends 4, so remotefart_4 must play and every
		// other remotefart_n must not; clearPlayed resets the record before the next button.
		for (int b = 1; b <= 9; b++) {
			int played = r.getResources().getIdentifier("remotefart_" + sends[b - 1], "raw", r.getPackageName());
			s.findViewById(r.getResources().getIdentifier("ViewRemoteFartSenderSound" + b, "id", r.getPackageName())).performClick();
			await("button " + b, () -> pool.wasResourcePlayed(played));
			for (int n = 1; n <= 9; n++) {
				int other = r.getResources().getIdentifier("remotefart_" + n, "raw", r.getPackageName());
				assertEquals("button " + b + " sound " + n, other == played, pool.wasResourcePlayed(other));
			}
			pool.clearPlayed();
		}
	}

	@Test
	public void leavingEitherSideClosesTheOther() throws Exception {
		ReceiverActivity r1 = receiver();
		SenderActivity s1 = sender(r1);
		s1.findViewById(R.id.ViewRemoteFartSenderBack2).performClick();
		// A sender that leaves must make the receiver finish as well.
		await("receiver gets stop", r1::isFinishing);

		ActivityController<ReceiverActivity> c2 = choose(ReceiverActivity.class, R.id.ViewRemoteFartTypeReceiver);
		await("receiver shows a code", () -> code(c2.get()).matches("\\d+"));
		SenderActivity s2 = sender(c2.get());
		// Only the receiver's screen is stopped; the sender's next button press must then find the
		// session over and finish.
		c2.pause().stop();
		s2.findViewById(R.id.ViewRemoteFartSenderSound1).performClick();
		await("sender gets stop", s2::isFinishing);
	}
}
