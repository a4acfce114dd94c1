/*
 * Drives the red envelope shake, its rules page, the big draw's time checks and its prize records
 * through the app's screens, against the test server's store. window rewrites the store's config
 * so that the envelope's week day and both time spans match or miss today, and every test calls it
 * before the first screen opens. openEnvelope registers an accelerometer before the envelope
 * screen starts. shake then fires one sensor event, runs the main looper's clock forward and waits
 * for the draw's popup. The store's random generator is seeded per test, so a shake's outcome
 * repeats from run to run.
 */
package cn.melvirio.simpleshopping.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.ChoujiangguizeActivity;
import cn.melvirio.simpleshopping.activity.CoudajiangRecordActivity;
import cn.melvirio.simpleshopping.activity.GrabEnvelopeActivity;
import cn.melvirio.simpleshopping.activity.GrabEnvelopeActivity2;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MyCouponActivity;
import cn.melvirio.simpleshopping.activity.MyReceiveAddress3Activity3;

/** Jobs 46 and 47: shaking for a red envelope, its rules, the big draw's prize records and delivery address. */
public class LotteryTest extends MeBase {

	/** Sets the red envelope's week day and the big draw's month day (days from today) and both hours. */
	private void window(int envelopeDays, int drawDays, String from, String to) throws Exception {
		// Day counts are added to today, so 0 means today and 1 means tomorrow; both Calendar
		// copies start from the current clock.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, envelopeDays);
		// Turns Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) into Monday 1 to Sunday
		// 7: Monday gives (2 + 5) % 7 + 1 = 1, and Sunday gives (1 + 5) % 7 + 1 = 7.
		int week = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		Calendar draw = Calendar.getInstance();
		draw.add(Calendar.DAY_OF_MONTH, drawDays);
		// Formats year-month-day with a trailing space, so appending a from or to hour gives a
		// full date-time string.
		String date = String.format("%tY-%<tm-%<td ", draw);
		JSONObject config = server.store.data.getJSONObject("config");
		config.put("lottey_Week", String.valueOf(week));
		// The envelope's start and end keep a fixed date part and take only the hours given, while
		// the draw's times below carry the computed day.
		config.put("lottey_ben_time", "2024-01-01 " + from);
		config.put("lottey_end_time", "2024-01-01 " + to);
		config.put("wheel_ben_time", date + from);
		config.put("wheel_end_time", date + to);
	}

	private ShadowSensorManager sensors() {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		return shadowOf(manager);
	}

	/** Opens the red envelope page from the home menu, on a phone with an accelerometer. */
	private Activity openEnvelope() throws Exception {
		window(0, 0, "00:00:00", "23:59:59");
		// Added before the screen opens so that getDefaultSensor in shake finds an accelerometer
		// to send events from.
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Activity envelope = menuOpens(startLoggedIn(), "抢红包");
		assertTrue(envelope instanceof GrabEnvelopeActivity);
		return envelope;
	}

	/** Shakes the phone hard, lets the shake's animation run, and waits for the draw's popup. */
	private View shake(Activity envelope) throws Exception {
		SensorManager manager = (SensorManager) envelope.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// One reading whose x axis is far above gravity; the event goes to every listener
		// registered with the shadow sensor manager.
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 21f, 3f, 9.8f }).build());
		// Advances the main looper's clock by three seconds so that delayed callbacks of the
		// shake's animation run before the popup is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return pop != null && pop.isShowing();
			}
		});
		return popup();
	}

	@Test
	public void aWinningShakeGivesACouponThatShowsInMyCoupons() throws Exception {
		Activity envelope = openEnvelope();
		// Seeded after the screen opens and before the shake, so the server's draw is repeatable;
		// this test expects a win from this seed.
		server.store.random = new Random(4985);
		View won = shake(envelope);
		assertEquals("恭喜您抽中10元优惠券", ShadowToast.getTextOfLatestToast());
		assertEquals("10元优惠卷", text(won, R.id.tv_pricemoney));
		// The stored coupon marked as won must belong to the logged-in user 1 and be worth 10,
		// matching the popup's text.
		JSONObject coupon = server.store.find("coupons", "won", "true");
		assertEquals("1", coupon.getString("user_id"));
		assertEquals("10", coupon.getString("Price"));

		assertTrue(won.findViewById(R.id.tv_2count).performClick());
		Activity coupons = next();
		assertTrue(coupons instanceof MyCouponActivity);
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupon_list);
		// The won coupon is the list's third and last row, position 2, and its time text must
		// include the stored Addtime.
		waitForRows(list, 3);
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 2);
		assertEquals("10元优惠券", text(row, R.id.tv_couponname));
		assertTrue(text(row, R.id.tv_addandendtime).contains(coupon.getString("Addtime")));
	}

	@Test
	public void aLosingShakeShowsTheNoWinPopAndTheRulesPageOpens() throws Exception {
		Activity envelope = openEnvelope();
		server.store.random = new Random(1);
		View lost = shake(envelope);
		assertEquals("很遗憾，没有抽中", ShadowToast.getTextOfLatestToast());
		assertTrue(lost.findViewById(R.id.tv_gono).performClick());
		// Tapping tv_gono closes the popup, and no coupon marked as won was stored.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertNull(server.store.find("coupons", "won", "true"));

		click(envelope, R.id.tv_activerule);
		Activity rules = next();
		assertTrue(rules instanceof ChoujiangguizeActivity);
		assertEquals("抽奖规则", text(rules.getWindow().getDecorView(), R.id.tv_msgtitle));
		final WebView page = (WebView) rules.findViewById(R.id.webview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(page).getLastLoadDataWithBaseURL() != null;
			}
		});
		// The rules page is loaded into the WebView as data with a base URL, so the test waits for
		// that load and then reads its HTML.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("每周开放摇一摇抢红包"));
	}

	@Test
	public void outsideTheirTimesTheRedEnvelopeAndTheBigDrawStayShut() throws Exception {
		// the envelope's day but its hour is over; the draw's hours but another day of the month
		window(0, 1, "00:00:00", "00:00:01");
		// Stretches the draw's end to the day's last second on the fixed date, so the draw's hours
		// cover now and only its day keeps it shut.
		server.store.data.getJSONObject("config").put("wheel_end_time", "2024-01-01 23:59:59");
		MainActivity main = startLoggedIn();
		menu(main, "抢红包");
		assertEquals("现在不是抢红包时间", ShadowToast.getTextOfLatestToast());
		menu(main, "抽大奖");
		assertEquals("现在不是抽奖时间", ShadowToast.getTextOfLatestToast());
		// Both refusals end in a toast, and neither menu item started a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bigDrawRecordsTakeAPrizesDeliveryAddress() throws Exception {
		window(0, 0, "00:00:00", "23:59:59");
		Activity draw = menuOpens(startLoggedIn(), "抽大奖");
		assertTrue(draw instanceof GrabEnvelopeActivity2);
		click(draw, R.id.tv_lotteryrecord);
		// Built through its own controller from the started intent, rather than through next(), so
		// the same screen can be paused and resumed below.
		ActivityController<CoudajiangRecordActivity> records = Robolectric.buildActivity(
				CoudajiangRecordActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.setup();
		ListView list = (ListView) records.get().findViewById(R.id.lv_msglist);
		waitForRows(list, 20);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("中奖记录", text(records.get().getWindow().getDecorView(), R.id.tv_title));
		View newest = row(list, 0);
		assertEquals("便携蓝牙音箱", text(newest, R.id.tv_goodsName));
		assertEquals("-10", text(newest, R.id.tv_price));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_ishasreceive).getVisibility());
		// Row 0 shows tv_ishasreceive and row 19 hides it; once an address is saved for row 0, it
		// hides there too.
		assertEquals(View.INVISIBLE, row(list, 19).findViewById(R.id.tv_ishasreceive).getVisibility());

		assertTrue(newest.performClick());
		Activity address = next();
		assertTrue(address instanceof MyReceiveAddress3Activity3);
		// Saving the empty form is refused with a toast before any field is typed.
		click(address, R.id.tv_save);
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
		type(address, R.id.et_name, "小云");
		type(address, R.id.et_phone, "13800000000");
		type(address, R.id.et_area, "浙江省杭州市西湖区");
		type(address, R.id.et_detail_address, "文三路100号");
		type(address, R.id.et_post_code, "310012");
		click(address, R.id.tv_save);
		waitForToast("提交成功");
		assertTrue(address.isFinishing());
		// The tapped newest record is stored with id 21, and the saved name and address land in
		// its accept fields.
		JSONObject prize = server.store.find("wheel_records", "id", "21");
		assertEquals("小云", prize.getString("accept_name"));
		assertEquals("文三路100号", prize.getString("accept_address"));

		// Pausing and resuming the records screen makes it load the list again, so row 0 reflects
		// the saved address.
		records.pause().resume();
		waitForRows(list, 20);
		settle();
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_ishasreceive).getVisibility());
	}
}
