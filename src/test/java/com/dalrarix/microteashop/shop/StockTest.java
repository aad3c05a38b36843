/*
 * Drives the stock screens through the UI against a seeded fake service: the all-shops stock view
 * opened from the side menu, and the single-shop stock view reached through shop management. The
 * two open helpers log in, navigate and wait for the list to be bound. The row helpers then read
 * entities and rendered text from the adapter, skipping header and footer views. Tests check
 * totals, sorting by sales, stock and price in both directions, shop filtering, paging, search,
 * and a failing shop-list request.
 */
package com.dalrarix.microteashop.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ab.view.pullview.AbPullListView;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.InventoryEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.module.Invent.activity.InventmainActivity;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;
import com.dalrarix.microteashop.module.shop.activity.InventoryActivity;
import com.dalrarix.microteashop.module.shop.activity.MyshopActivity;
import com.dalrarix.microteashop.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 库存: 全部门店或一个门店, 排序、筛选门店、搜索、加载更多 */
public class StockTest extends AppTestCase {

	@Before
	public void start() throws Exception {
		// Every test starts from the same stock seed, so the counts and sums asserted below come
		// from it.
		serve("stock-seed.json");
	}

	/** 登录后点侧滑菜单的库存 */
	private InventmainActivity openStock() {
		Activity home = login("13811112222", "secret1");
		click(home, R.id.slid_stock_Rel);
		InventmainActivity stock = next(home, InventmainActivity.class);
		ListView lv = stock.findViewById(R.id.inventgoods_lv);
		// Waits until the list has an adapter, meaning the stock data has been bound, then settles
		// so later reads see finished rows.
		until(() -> lv.getAdapter() != null);
		settle();
		return stock;
	}

	/** 登录, 个人信息, 店铺管理, 点第 i 个店铺, 选项里的库存 */
	private InventoryActivity openShopStock(int i) {
		PersonalInfoActivity info = personalInfo(login("13811112222", "secret1"));
		click(info, R.id.shopManage_rl);
		MyshopActivity shops = next(info, MyshopActivity.class);
		ListView lv = shops.findViewById(R.id.shop_lv);
		until(() -> lv.getAdapter() != null);
		// ListView positions count header views first, so data row i sits at i plus the header
		// count; with one header, shop 0 is position 1.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(null, pos, pos);
		// Clicking a shop opens an options dialog; the dialog holding the stock entry is found by
		// that view id and its entry is clicked.
		shownDialog(R.id.inventory_ll).findViewById(R.id.inventory_ll).performClick();
		InventoryActivity stock = next(shops, InventoryActivity.class);
		settle();
		return stock;
	}

	/** 列表显示的商品 */
	private static List<InventoryEntity> rows(Activity a, int listId) {
		ListView lv = a.findViewById(listId);
		List<InventoryEntity> rows = new ArrayList<InventoryEntity>();
		// The adapter count includes headers and footers, so the loop starts after the headers and
		// stops before the footers, leaving only the goods entities.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			rows.add((InventoryEntity) lv.getAdapter().getItem(i));
		}
		return rows;
	}

	private static List<String> names(Activity a, int listId) {
		List<String> names = new ArrayList<String>();
		for (InventoryEntity e : rows(a, listId)) {
			names.add(e.getGoods_name());
		}
		return names;
	}

	/** 第 i 行的文字: 名称、单价、已售、库存、备注 */
	private static List<String> rowText(Activity a, int listId, int i) {
		ListView lv = a.findViewById(listId);
		// Passing null as convertView makes the adapter inflate a fresh row, so the texts come
		// from a newly bound view rather than an on-screen one.
		View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] { R.id.goods_name_tv, R.id.goods_price_tv, R.id.goods_sell_tv, R.id.goods_stock_tv,
				R.id.goods_notice_tv }) {
			texts.add(text(row, id));
		}
		return texts;
	}


	private static int drawn(Activity a, int imageId) {
		// Returns the resource id the image's current drawable was created from, so tests can
		// compare it with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void seesAllShopsStock() {
		InventmainActivity stock = openStock();
		assertEquals("全部", text(stock, R.id.invent_shop_tv));
		assertEquals("12种", text(stock, R.id.sum_invent_tv));
		assertEquals("￥19,400.00", text(stock, R.id.sum_sale_tv));
		assertEquals("3", text(stock, R.id.short_tv));
		assertEquals(Arrays.asList("安溪铁观音", "￥150.00", "12袋", "28袋", "浓香"),
				rowText(stock, R.id.inventgoods_lv, 0));
		assertEquals(12, rows(stock, R.id.inventgoods_lv).size());

		// Searching narrows the loaded rows to one match, and clearing the field brings all 12
		// back.
		type(stock, R.id.inventsearch_myvip_et, "龙井");
		assertEquals(Arrays.asList("西湖龙井"), names(stock, R.id.inventgoods_lv));
		type(stock, R.id.inventsearch_myvip_et, "");
		assertEquals(12, rows(stock, R.id.inventgoods_lv).size());
	}

	/** 与库存同时发出的店铺列表请求失败: 库存照常显示, 缓存的店铺不被库存的回复顶替 */
	@Test
	public void shopListFailureLeavesStockAndShops() {
		Activity home = login("13811112222", "secret1");
		settle();
		// Only the shop-list route is marked as failing after login, so the stock request still
		// succeeds while the shop list fails.
		service.down.add("Shop/getshoplist");
		click(home, R.id.slid_stock_Rel);
		InventmainActivity stock = next(home, InventmainActivity.class);
		settle();
		assertEquals(12, rows(stock, R.id.inventgoods_lv).size());
		// Two shops in preferences means the cache written at login is intact.
		assertEquals(2, SP.getShopsInfo(stock).size());
	}

	@Test
	public void sortsByEachColumnBothWays() {
		InventmainActivity stock = openStock();
		// Each entry is a sort button, its arrow image and its underline image; c indexes sales,
		// stock and price in that order.
		int[][] columns = { { R.id.inventsale_btn, R.id.inventsale1_iv, R.id.inventsale_iv },
				{ R.id.invent_btn, R.id.invent1_iv, R.id.invent_iv },
				{ R.id.inventprice_btn, R.id.inventprice1_iv, R.id.inventprice_iv } };
		for (int c = 0; c < columns.length; c++) {
			// The first click on a column sorts ascending and the second descending, so asc runs
			// true then false for each column.
			for (boolean asc : new boolean[] { true, false }) {
				click(stock, columns[c][0]);
				settle();
				assertEquals(asc ? R.drawable.list_asc1 : R.drawable.list_desc1, drawn(stock, columns[c][1]));
				assertEquals(R.drawable.zzd_et_line_onfocus, drawn(stock, columns[c][2]));
				List<Double> values = new ArrayList<Double>();
				for (InventoryEntity e : rows(stock, R.id.inventgoods_lv)) {
					// Values are compared as numbers, so for example 9 sorts before 10, where a
					// string order would put 10 first.
					values.add(Double.valueOf(c == 0 ? e.getGoods_sell() : c == 1 ? e.getGoods_stock() : e.getGoods_price()));
				}
				List<Double> sorted = new ArrayList<Double>(values);
				sorted.sort(asc ? Comparator.naturalOrder() : Comparator.reverseOrder());
				assertEquals(12, values.size());
				// The displayed order must equal a copy sorted with the same comparator, across
				// all 12 rows.
				assertEquals(sorted, values);
			}
		}
	}

	@Test
	public void shopFilterKeepsColumn() {
		InventmainActivity stock = openStock();
		// Sorting by stock ascending before filtering lets the later check prove that the column
		// and direction survive the shop change.
		click(stock, R.id.invent_btn);
		settle();
		click(stock, R.id.invent_shop_rl);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView shops = pop.getContentView().findViewById(R.id.pub_list);
		// Position 2 of the popup is checked by name before it is clicked, so a change in popup
		// order fails here rather than later.
		assertEquals("西街分店", ((ShopEntity) shops.getItemAtPosition(2)).getShop_name());
		shops.performItemClick(null, 2, 2);
		settle();
		assertEquals("西街分店", text(stock, R.id.invent_shop_tv));
		assertEquals("3种", text(stock, R.id.sum_invent_tv));
		// The three rows of the chosen shop must still be in ascending stock order.
		assertEquals(Arrays.asList("西湖龙井", "武夷岩茶", "安溪铁观音"), names(stock, R.id.inventgoods_lv));
		assertEquals(R.drawable.list_asc1, drawn(stock, R.id.invent1_iv));
	}

	@Test
	public void oneShopStockLoadsMoreAndSearches() {
		InventoryActivity stock = openShopStock(0);
		assertEquals("东街总店", text(stock, R.id.inventory_shop_tv));
		assertEquals("12", text(stock, R.id.account_income_tv));
		assertEquals("￥16,080.00", text(stock, R.id.account_pay_tv));
		assertEquals("3", text(stock, R.id.profit_tv));
		assertEquals(Arrays.asList("安溪铁观音", "￥150.00", "10袋", "8袋", "浓香"),
				rowText(stock, R.id.goods_lv, 0));

		// Sorting reloads the first page of 10 rows; the footer click then fetches the remaining
		// 2, for 12 in total.
		click(stock, R.id.price_btn);
		settle();
		assertEquals(10, rows(stock, R.id.goods_lv).size());
		AbPullListView lv = stock.findViewById(R.id.goods_lv);
		lv.getFooterView().performClick();
		settle();
		List<String> names = names(stock, R.id.goods_lv);
		assertEquals(12, names.size());
		assertEquals(Arrays.asList("安溪铁观音", "祁门红茶"), names.subList(0, 2));
		assertEquals(Arrays.asList("太平猴魁", "君山银针"), names.subList(10, 12));
		// A further footer click finds nothing more: the toast marks the end and the row count
		// stays at 12.
		lv.getFooterView().performClick();
		until(() -> "库存已经加载完成".equals(toast()));
		assertEquals(12, rows(stock, R.id.goods_lv).size());

		// Search works on the fully loaded list, including rows that came from the second page.
		type(stock, R.id.search_goods_et, "猴魁");
		assertEquals(Arrays.asList("太平猴魁"), names(stock, R.id.goods_lv));
	}
}
