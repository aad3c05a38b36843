/*
 * Robolectric tests for shop management: the shop list reached from personal info, adding and
 * editing shops, the options for each shop, and the QR screen reached from the side menu with its
 * preview and share. openShops keeps the list controller in a shared field so backToShops can
 * resume that same instance and wait for its reload. QR checks decode real pixels with ZXing,
 * either from the image file the service stored or from the bitmap shown on screen. The decoded
 * text is compared with PAGE plus the shop id.
 */
package com.dalrarix.microteashop.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.AppTestCase;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;
import com.dalrarix.microteashop.module.shop.activity.AddStoreActivity;
import com.dalrarix.microteashop.module.shop.activity.InventoryActivity;
import com.dalrarix.microteashop.module.shop.activity.MyshopActivity;
import com.dalrarix.microteashop.module.shop.activity.QRCodeActivity;
import com.dalrarix.microteashop.module.shop.activity.QRPreviewActivity;
import com.dalrarix.microteashop.module.shop.activity.ShopEditActivity;
import com.dalrarix.microteashop.utils.SP;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import teaservice.Service;

/** 店铺: 列表、添加、选项、编辑、二维码、预览和分享. 显示的二维码图片要读出像素, 所以用 NATIVE 图形. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest extends AppTestCase {

	/**
	 * Every shop QR encodes this prefix, the shop id and .html; for example, shop 72 gives PAGE +
	 * "72.html".
	 */
	private static final String PAGE = "http://shop.teashop.example/index.php/Tea/Shop/show/id/";
	/**
	 * Set by openShops and used by backToShops, so only tests that opened the list through
	 * openShops may call it.
	 */
	private ActivityController<MyshopActivity> shops;

	@Before
	public void start() throws Exception {
		serve("test-seed.json");
	}

	/** 登录, 侧滑菜单的头部进入个人信息, 再点店铺管理 */
	private MyshopActivity openShops() {
		PersonalInfoActivity info = personalInfo(login("13811112222", "secret1"));
		click(info, R.id.shopManage_rl);
		shops = Robolectric.buildActivity(MyshopActivity.class, started(info, MyshopActivity.class)).setup();
		ListView lv = shops.get().findViewById(R.id.shop_lv);
		// Waits for the adapter to be set before settling, so row lookups find data.
		until(() -> lv.getAdapter() != null);
		settle();
		return shops.get();
	}

	/** 回到店铺列表 (onResume 重新读取) */
	private MyshopActivity backToShops() {
		// The request count is taken first so the wait can tell that resume has sent a new
		// request; settling before that could read the old rows.
		int sent = service.requests.size();
		shops.pause().resume();
		until(() -> service.requests.size() > sent);
		settle();
		return shops.get();
	}

	/** 列表第 i 个店铺的一行 */
	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.shop_lv);
		// The list has header views, so shop i sits at i plus the header count; option uses the
		// same offset for clicks.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}


	/** 点列表第 i 个店铺, 出现选项, 再点其中一项 */
	private static void option(MyshopActivity a, int i, int optionId) {
		ListView lv = a.findViewById(R.id.shop_lv);
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shownDialog(optionId).findViewById(optionId).performClick();
	}

	/** 地区框: 第一次点击就显示省市县, 选第 county 个县后确定 */
	private static void pickRegion(Activity a, int fieldId, int county) {
		click(a, fieldId);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// The popup's layout must finish before the county spinner is set and again before OK, so
		// the chosen county is what gets confirmed.
		laidOut(pop);
		((Spinner) pop.getContentView().findViewById(R.id.spin_county)).setSelection(county);
		laidOut(pop);
		pop.getContentView().findViewById(R.id.ok_btn).performClick();
	}

	private static void laidOut(PopupWindow pop) {
		// Polls until no layout pass is pending on the popup content.
		until(() -> !pop.getContentView().isLayoutRequested());
	}

	@Test
	public void listsMyShops() {
		MyshopActivity list = openShops();
		assertEquals("我的店铺", text(list, R.id.title));
		View main = row(list, 0);
		assertEquals("东街总店", text(main, R.id.shop_tv));
		assertEquals("057100000071", text(main, R.id.item_phone_tv));
		assertEquals("浙江省杭州市西湖区东街1号", text(main, R.id.item_address_tv));
		// The shop type icon is identified by its background resource: main and branch shops use
		// different drawables.
		assertEquals(R.drawable.wcd_sum_shop,
				shadowOf(main.findViewById(R.id.shop_type_iv).getBackground()).getCreatedFromResId());
		View branch = row(list, 1);
		assertEquals("西街分店", text(branch, R.id.shop_tv));
		assertEquals(R.drawable.wcd_fen_shop,
				shadowOf(branch.findViewById(R.id.shop_type_iv).getBackground()).getCreatedFromResId());
		assertEquals(2, SP.getShopsInfo(list).size());
		// The cached shops are the two seeded ones, and the cached barcode URL is shop 71's.
		assertEquals("http://teaservice.test/Uploads/wcd/shop_71.png", SP.getShopBarcode(list));
		// 刷新和加载更多都关着: 第一个店铺上面只有一条分隔线, 不留空带
		ListView lv = list.findViewById(R.id.shop_lv);
		// With refresh and load-more off, the top of the first shop row equals the divider height,
		// so nothing but a divider lies above it.
		assertEquals(lv.getDividerHeight(), lv.getChildAt(lv.getHeaderViewsCount()).getTop());
	}

	@Test
	public void addsShop() throws Exception {
		MyshopActivity list = openShops();
		click(list, R.id.add_iv);
		AddStoreActivity add = next(list, AddStoreActivity.class);
		assertEquals("添加店铺", text(add, R.id.title));
		click(add, R.id.add_shop_btn);
		assertEquals("店铺名称不能为空", toast());
		assertFalse(add.isFinishing());

		pickPhoto(add, R.id.shop_img_iv);
		settle();
		type(add, R.id.shop_et, "南湖茶坊");
		type(add, R.id.shop_phone_et, "057112345678");
		// County index 1 gives 西湖区, stored as areaid 330106; in editsShop, index 0 gives 上城区 and
		// 330102.
		pickRegion(add, R.id.shop_address_tv, 1);
		assertEquals("浙江省杭州市西湖区", text(add, R.id.shop_address_tv));
		type(add, R.id.shop_addresswrite_tv, "南山路9号");
		type(add, R.id.shop_summary_et, "湖边茶坊");
		// 默认是总店, 已有总店: 服务拒绝, 表单留着, 改成分店再添加
		click(add, R.id.add_shop_btn);
		until(() -> "已有总店".equals(toast()));
		assertFalse(add.isFinishing());
		// Checking the branch box makes the second submit a branch, stored with shop_flag 1.
		click(add, R.id.branch_shop_cb);
		click(add, R.id.add_shop_btn);
		until(() -> "添加店铺成功".equals(toast()));
		assertTrue(add.isFinishing());

		JSONObject shop = service.one("shops", "shop_name", "南湖茶坊");
		assertEquals("330106", shop.getString("areaid"));
		assertEquals("湖边茶坊", shop.getString("shop_decs"));
		assertEquals("1", shop.getString("shop_flag"));
		assertTrue(shop.getString("shop_logo").startsWith("/Uploads/shop/"));
		// The stored QR file must decode to the page of the new shop's own id.
		assertEquals(PAGE + shop.getString("shop_id") + ".html", decodeQr(shop.getString("shop_wcd")));
		// The new shop comes third, after the two seeded shops.
		View added = row(backToShops(), 2);
		assertEquals("南湖茶坊", text(added, R.id.shop_tv));
		assertEquals("浙江省杭州市西湖区南山路9号", text(added, R.id.item_address_tv));
	}

	/** 服务保存的二维码图片里的文字 */
	private String decodeQr(String path) throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(service.files.get(path)));
		// Pixels are read row by row with the image width as scan length, the layout
		// RGBLuminanceSource takes.
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		return decode(image.getWidth(), image.getHeight(), pixels);
	}

	private static String decode(int width, int height, int[] pixels) {
		try {
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			// Any decode failure returns a string that never equals a page URL, so showsQrOf
			// simply keeps polling.
			return "";
		}
	}

	/** 等二维码界面显示出 shopId 的二维码图片 */
	private static void showsQrOf(Activity qr, String shopId) {
		ImageView iv = qr.findViewById(R.id.qrcode_iv);
		until(() -> {
			// Until the view holds a bitmap there is nothing to decode, so the check returns false
			// and is tried again.
			if (!(iv.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			return (PAGE + shopId + ".html").equals(decode(b.getWidth(), b.getHeight(), pixels));
		});
	}

	@Test
	public void shopOptionsOpenThatShop() {
		MyshopActivity list = openShops();
		option(list, 1, R.id.qr_code_ll);
		QRCodeActivity qr = next(list, QRCodeActivity.class);
		assertEquals("西街分店", text(qr, R.id.code_name));
		showsQrOf(qr, "72");
		click(qr, R.id.shop_preview_btn);
		// The preview button passes the QR page URL to the next screen in the urlStr extra.
		assertEquals(PAGE + "72.html", shadowOf(qr).getNextStartedActivity().getStringExtra("urlStr"));

		option(list, 1, R.id.inventory_ll);
		// The inventory option starts its screen with that shop's id and name as extras.
		Intent stock = started(list, InventoryActivity.class);
		assertEquals("72", stock.getStringExtra("shop_id"));
		assertEquals("西街分店", stock.getStringExtra("shop_name"));
	}

	@Test
	public void editsShop() {
		MyshopActivity list = openShops();
		option(list, 0, R.id.editShop_ll);
		ShopEditActivity edit = next(list, ShopEditActivity.class);
		assertEquals("店铺编辑", text(edit, R.id.title));
		assertEquals("东街总店", text(edit, R.id.shop_et));
		assertEquals("浙江省杭州市西湖区", text(edit, R.id.shopedit_address_et));
		assertEquals("东街1号", text(edit, R.id.shopedit_addresswrite_et));
		assertEquals("总店", text(edit, R.id.shopedit_summary_et));
		assertTrue(((CheckBox) edit.findViewById(R.id.mainedit_shop_cb)).isChecked());

		pickRegion(edit, R.id.shopedit_address_et, 0);
		assertEquals("浙江省杭州市上城区", text(edit, R.id.shopedit_address_et));
		type(edit, R.id.shop_et, "东街旗舰店");
		type(edit, R.id.shopedit_phone_et, "057199990000");
		// 请求失败: 界面留着, 修改不丢, 再保存
		failsThenBack("Shop/updateshop", edit, R.id.edit_shop_btn);
		click(edit, R.id.edit_shop_btn);
		until(() -> "修改店铺已经成功。".equals(toast()));
		assertTrue(edit.isFinishing());
		// County 0 in the region popup maps to areaid 330102 in the service row.
		assertEquals("330102", service.one("shops", "shop_id", "71").getString("areaid"));
		View changed = row(backToShops(), 0);
		assertEquals("东街旗舰店", text(changed, R.id.shop_tv));
		assertEquals("057199990000", text(changed, R.id.item_phone_tv));
	}

	/** 侧滑菜单的微茶店进入二维码 */
	private QRCodeActivity openQrCode() {
		Activity home = login("13811112222", "secret1");
		// The side menu's microtea entry opens the QR screen, which starts on the first shop, 71.
		click(home, R.id.slid_microtea_Rel);
		QRCodeActivity qr = next(home, QRCodeActivity.class);
		settle();
		return qr;
	}

	@Test
	public void showsQrCodeAndPicksShop() {
		QRCodeActivity qr = openQrCode();
		assertEquals("二维码", text(qr, R.id.title));
		assertEquals("东街总店", text(qr, R.id.code_name));
		showsQrOf(qr, "71");
		click(qr, R.id.icon_r);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView shopList = pop.getContentView().findViewById(R.id.pub_list);
		// No view is passed; position 1 selects the second shop, 72, and must close the popup.
		shopList.performItemClick(null, 1, 1);
		assertEquals("西街分店", text(qr, R.id.code_name));
		showsQrOf(qr, "72");
		assertFalse(pop.isShowing());
	}

	/** 登录时服务答没有店铺 (没有缓存), 二维码界面之后取到的店铺也显示出来 */
	@Test
	public void qrCodeShowsShopsFetchedAfterOpening() {
		Service.Handler shopList = service.routes.get("Shop/getshoplist");
		// With the shop list refused at login, no shops are cached, so the QR screen opens empty;
		// restoring the handler and resuming must fetch and show shop 71.
		service.routes.put("Shop/getshoplist", req -> {
			throw new Service.Refuse(1, "暂无店铺");
		});
		Activity home = login("13811112222", "secret1");
		click(home, R.id.slid_microtea_Rel);
		ActivityController<QRCodeActivity> qr = Robolectric.buildActivity(QRCodeActivity.class,
				started(home, QRCodeActivity.class)).setup();
		settle();
		service.routes.put("Shop/getshoplist", shopList);
		qr.pause().resume();
		settle();
		assertEquals("东街总店", text(qr.get(), R.id.code_name));
		showsQrOf(qr.get(), "71");
		click(qr.get(), R.id.shop_preview_btn);
		assertEquals(PAGE + "71.html", shadowOf(qr.get()).getNextStartedActivity().getStringExtra("urlStr"));
	}

	@Test
	public void previewsShopPage() {
		QRCodeActivity qr = openQrCode();
		click(qr, R.id.shop_preview_btn);
		QRPreviewActivity preview = next(qr, QRPreviewActivity.class);
		assertEquals("东街总店", text(preview, R.id.title));
		WebView web = preview.findViewById(R.id.qrview_wb);
		// The web view must load shop 71's page URL.
		assertEquals(PAGE + "71.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void sharesShop() {
		QRCodeActivity qr = openQrCode();
		click(qr, R.id.shop_share_btn);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(sheet.isShowing());
		// Sheet item 1 maps to ShareSDK platform 1; the title joins the company and shop names
		// with a dash.
		shadowOf(sheet).clickOnItem(1);
		Platform.ShareParams share = ShareSDK.getPlatformList()[1].getLastShare();
		assertEquals("清风茶社-东街总店", share.getTitle());
		assertEquals(PAGE + "71.html", share.getUrl());
		assertEquals("来自《微茶店》用户", share.getText());
	}
}
