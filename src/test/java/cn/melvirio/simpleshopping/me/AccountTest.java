/*
 * Checks the me tab's account and referral screens against the fake server's seeded money and user
 * records. Each screen is opened from the me menu by its label with menuOpens, the screens after
 * it with next, and lists are awaited before rows are read. The referral test first adds a user
 * below the deepest counted level, so it also checks that counts, totals and lists stop at two
 * levels.
 */
package cn.melvirio.simpleshopping.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.MainActivity;
import cn.melvirio.simpleshopping.activity.MyAccountActivity;
import cn.melvirio.simpleshopping.activity.MyRecommendBodyActivity;
import cn.melvirio.simpleshopping.activity.RechargeActivity;
import cn.melvirio.simpleshopping.activity.RevenueDeatilsActivity;

/** Jobs 43 and 44: my account (balance, income and spending, recharge) and the referrals. */
public class AccountTest extends MeBase {

	private void waitForText(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any non-empty text counts as loaded; the exact values are asserted afterwards.
				return ((TextView) a.findViewById(id)).getText().length() > 0;
			}
		});
	}

	@Test
	public void myAccountShowsTheBalanceTheMoneyLinesAndRecharge() throws Exception {
		MainActivity main = startLoggedIn();
		Activity account = menuOpens(main, "我的账户");
		assertTrue(account instanceof MyAccountActivity);
		waitForText(account, R.id.tv_lastbonus);
		View screen = account.getWindow().getDecorView();
		// The balance shows two decimals, while the paid total shows none.
		assertEquals("534.00", text(screen, R.id.tv_lastbonus));
		assertEquals("860", text(screen, R.id.tv_paymoney_count));

		click(account, R.id.tv_inacountoutacount_countdetail);
		Activity lines = next();
		assertTrue(lines instanceof RevenueDeatilsActivity);
		ListView list = (ListView) lines.findViewById(R.id.lv_revenuelist);
		waitForRows(list, 7);
		assertEquals(7, list.getAdapter().getCount());
		// Rows are in the order the list shows them; the sign of each price marks money in or out.
		String[][] expected = { { "消费", "-59.90" }, { "充值", "+200.00" }, { "收益", "+3.20" }, { "收益", "+6.40" },
				{ "收益", "+12.80" }, { "消费", "-128.50" }, { "充值", "+500.00" } };
		for (int i = 0; i < expected.length; i++) {
			View row = row(list, i);
			assertEquals(expected[i][0], text(row, R.id.tv_type));
			assertEquals(expected[i][1], text(row, R.id.tv_price));
			// Only the ten-character length of the date is fixed, not its value.
			assertEquals(10, text(row, R.id.tv_date).length());
		}

		click(account, R.id.tv_recharge);
		Activity recharge = next();
		assertTrue(recharge instanceof RechargeActivity);
		// The checks run in order: amount first, then payment method, and only then the
		// not-implemented toast. Each step reads the newest toast.
		clickText(recharge, "确认充值");
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.et_amount, "100");
		clickText(recharge, "确认充值");
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		click(recharge, R.id.ll_alipay_pay);
		clickText(recharge, "确认充值");
		assertEquals("该功能暂未实现", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void referralsShowBothLevelsAndNoDeeper() throws Exception {
		// a user recommended by the level-2 user is three levels down: counted nowhere
		JSONObject deeper = new JSONObject("{\"id\":\"6\",\"mobile\":\"13312345674\",\"password\":\"1\","
				+ "\"nick_name\":\"赵六\",\"rID\":\"5\",\"exp\":0}");
		// The user goes straight into the store's users list before login, so the app sees it with
		// the seeded users.
		server.store.list("users").put(deeper);
		MainActivity main = startLoggedIn();
		Activity body = menuOpens(main, "我的推荐");
		assertTrue(body instanceof MyRecommendBodyActivity);
		waitForText(body, R.id.tv_alldownp);
		View screen = body.getWindow().getDecorView();
		assertEquals("13912345678", text(screen, R.id.tv_myrecommendp));
		// Three is the two levels' counts, 2 + 1, without the added user.
		assertEquals("3人", text(screen, R.id.tv_alldownp));
		assertEquals("2", text(screen, R.id.tv_level_1_count));
		assertEquals("1", text(screen, R.id.tv_level_2_count));
		// The sum of the two level totals: 19.2 + 3.2 = 22.4.
		assertEquals("22.4元", text(screen, R.id.tv_totalcountin));

		// Each row holds a title, count and total, then the masked numbers of the people listed.
		// The expected list length is therefore the array length minus 3.
		String[][] levels = { { "一级线下人员", "2人", "19.2元", "1371****671", "1361****672" },
				{ "二级线下人员", "1人", "3.2元", "1351****673" } };
		int[] rows = { R.id.ll_level1, R.id.ll_level2 };
		for (int level = 0; level < 2; level++) {
			click(body, rows[level]);
			Activity people = next();
			View page = people.getWindow().getDecorView();
			assertEquals(levels[level][0], text(page, R.id.tv_title));
			assertEquals(levels[level][1], text(page, R.id.tv_alldownp));
			assertEquals(levels[level][2], text(page, R.id.tv_totalcountin));
			ListView list = (ListView) people.findViewById(R.id.lv_recommendlist);
			waitForRows(list, 1);
			// Lets further rows arrive after the first, so the count check below is not early.
			settle();
			assertEquals(levels[level].length - 3, list.getAdapter().getCount());
			for (int i = 3; i < levels[level].length; i++) {
				// Each list row is itself a TextView.
				assertEquals(levels[level][i], ((TextView) row(list, i - 3)).getText().toString());
			}
		}
	}
}
