/*
 * Checks the statistics mode: rows are kept in a local database, sent in batches to the statistics
 * URL on mServer, filtered by the strategy the server returns, and followed by a heartbeat. Setup
 * reads the URL, clears special attributes and initialises logging for the activity, which stores
 * a launch row. rows(flag) lists the log key of each row with that flag; in these tests flag "0"
 * holds rows waiting to be sent and flag "1" rows in flight.
 */
package brasaria.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import brasaria.android.Brasaria_TestBase;

public class Brasaria_StatisticsTest extends Brasaria_TestBase {
	private Brasaria_Statistics_Mode mMode;
	private String mUrl;

	@Before
	public void initStatistics() {
		mUrl = Brasaria_Statistics_Data.getStatisticsUrl();
		Brasaria_Statistics_Data.cleanSpecialAttr();
		mMode = new Brasaria_Statistics_Mode();
		mMode.initStatisticsLog(mActivity);
	}

	private String rows(String flag) {
		StringBuilder sb = new StringBuilder();
		for (String[] row : Brasaria_StatisticsDb_Option.getStatisticsInfo(mActivity, flag)) {
			// Column 2 of each row is its log key; keys are joined with a trailing space, as the
			// expected strings show.
			sb.append(row[2]).append(' ');
		}
		return sb.toString();
	}

	private String received() {
		// Read while holding the list's own lock, the same lock one test holds to delay the
		// server's answer.
		synchronized (mServer.mStatisticsPackets) {
			return mServer.mStatisticsPackets.toString();
		}
	}

	/** Waits until no row is in flight any more. */
	private void waitSent() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows("1").isEmpty();
			}
		});
	}

	private HashMap<String, Object> item() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemId", "1001");
		return map;
	}

	@Test
	public void launchRowIsStoredThenSent() throws Exception {
		// "lauch" is the key, as spelled, of the row init stored; once SendInitStatistics has been
		// answered nothing is left waiting.
		assertEquals("lauch ", rows("0"));
		mMode.SendInitStatistics(mUrl);
		waitSent();
		assertTrue(received().contains("\"logKey\":\"lauch\""));
		assertEquals("", rows("0"));
	}

	@Test
	public void serverStrategyDecidesWhatIsSent() throws Exception {
		mServer.mLogType = 1;
		mServer.mValidLogs = new JSONObject().put("3", 2).put("4", 1).put("16", 0);
		mMode.SendInitStatistics(mUrl);
		waitSent();
		// After the init answer, getLogType() reports the strategy 1 the server set.
		assertEquals(1, Brasaria_Statistics_Data.getLogType());

		mMode.sendAccountRegister();	// not a valid log: dropped
		mMode.sendAccountLogin();		// sent only under strategy 0: kept
		mMode.sendAccountLogout();		// kept, never sent alone
		assertEquals("account-login account-logout ", rows("0"));
		assertFalse(received().contains("account-login"));

		// This send carries the kept rows with it: logout arrives along with role-notice-item,
		// register never reaches the server, and no row stays waiting.
		mMode.sendGameInfoLog("16", "role-notice-item", item());
		waitSent();
		String received = received();
		assertTrue(received.contains("role-notice-item") && received.contains("account-logout"));
		assertFalse(received.contains("account-register"));
		assertEquals("", rows("0"));
	}

	@Test
	public void secondSendBeforeFirstIsAnsweredKeepsBothBatches() throws Exception {
		synchronized (mServer.mStatisticsPackets) {	// the server answers the first send only after the second
			mMode.SendInitStatistics(mUrl);
			mMode.sendGameInfoLog("16", "role-notice-item", item());
		}
		// Once the lock is released both batches must arrive and no row may remain unsent.
		waitSent();
		assertEquals("", rows("0"));
		assertTrue(received().contains("\"logKey\":\"lauch\"") && received().contains("role-notice-item"));
	}

	@Test
	public void saveStoresWithoutSending() throws Exception {
		mMode.SendInitStatistics(mUrl);
		waitSent();
		// Both save methods store rows with flag "0" and send nothing.
		mMode.saveGameInfoLog("20", "game-a", item());
		mMode.saveGameLog("21", "game-b", item(), mActivity);
		assertEquals("game-a game-b ", rows("0"));
		assertFalse(received().contains("game-a"));
	}

	@Test
	public void specialAttributesGoWithEachPacket() throws Exception {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("campaign", "winter");
		mMode.setSpecialAttributes(attrs);
		mMode.sendGameInfoLog("16", "role-notice-item", item());
		waitSent();
		mMode.cleanSpecialAttributes();
		mMode.sendGameInfoLog("16", "role-notice-item", item());
		waitSent();
		List<JSONObject> packets = mServer.mStatisticsPackets;
		assertEquals(2, packets.size());
		// Attributes travel in data.specialAttr of each packet: the first carries "winter", and
		// after cleanSpecialAttributes() the field is an empty string rather than absent.
		assertTrue(packets.get(0).getJSONObject("data").getString("specialAttr").contains("winter"));
		assertEquals("", packets.get(1).getJSONObject("data").getString("specialAttr"));
	}

	@Test
	public void heartbeatStartsAfterFirstAnswerAndStops() throws Exception {
		Field heartBeat = Brasaria_Statistics_Mode.class.getDeclaredField("mHeartBeat");
		heartBeat.setAccessible(true);
		// mHeartBeat is static, so it is set to null by reflection to drop one left from an
		// earlier test and let this test's first answer start its own.
		heartBeat.set(null, null);
		mMode.SendInitStatistics(mUrl);
		waitSent();
		idleFor(Brasaria_Statistics_heartBeat.HeartBeat_Time);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return received().contains("\"logKey\":\"heartbeat\"");
			}
		});
		mMode.stopHeartBeatLog();
		int count = mServer.mStatisticsPackets.size();
		// After stopping, two more periods of looper time plus 200 ms of real time for any send in
		// flight must add no packet.
		idleFor(2 * Brasaria_Statistics_heartBeat.HeartBeat_Time);
		Thread.sleep(200);
		assertEquals(count, mServer.mStatisticsPackets.size());
	}

	@Test
	public void failedSendKeepsRowsForLater() throws Exception {
		// With the server stopped the send fails; the in-flight flag is cleared and the launch row
		// goes back to waiting.
		mServer.stop();
		mMode.SendInitStatistics(mUrl);
		waitSent();
		assertEquals("lauch ", rows("0"));
	}
}
