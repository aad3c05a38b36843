/* Part of the web service stand-in (see Service): adding and editing shops (Shop/addshop, Shop/updateshop). */
package teaservice;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class Shops {

	/** 门店页面的地址, 与 QRCodeActivity 预览和分享的相同 */
	static String page(String shopId) {
		return "http://shop.teashop.example/index.php/Tea/Shop/show/id/" + shopId + ".html";
	}

	static void register(final Service s) {
		// 种子里没有二维码的门店也生成一张
		for (JSONObject shop : s.table("shops")) {
			if (shop.getString("shop_wcd") == null || shop.getString("shop_wcd").isEmpty()) {
				shop.put("shop_wcd", qr(s, shop.getString("shop_id")));
			}
		}
		s.routes.put("Shop/addshop", req -> {
			check(s, req, null);
			synchronized (s.db) {
				JSONObject shop = new JSONObject(true);
				String id = s.newId("shops", "shop_id");
				String mcc = req.has("mcc_id") ? req.get("mcc_id") : "1";
				JSONObject sameMcc = s.one("shops", "mcc_id", mcc);
				shop.put("shop_id", id);
				shop.put("host_id", req.host.getString("host_id"));
				shop.put("mcc_id", mcc);
				shop.put("mcc_name", sameMcc == null ? "" : sameMcc.getString("mcc_name"));
				shop.put("shop_logo", "");
				shop.put("areaid", "");
				fill(shop, req);
				shop.put("shop_wcd", qr(s, id));
				s.insert("shops", shop);
			}
			return "添加店铺成功";
		});
		s.routes.put("Shop/updateshop", req -> {
			JSONObject shop = s.mine("shops", "shop_id", req.get("shop_id"), req.host, "门店不存在");
			check(s, req, shop);
			synchronized (s.db) {
				fill(shop, req);
			}
			return "修改店铺成功";
		});
	}

	/** 名称不空, 电话不超过 20 位, 类型 0 总店 / 1 分店, 每个店主只有一家总店 */
	private static void check(Service s, Service.Req req, JSONObject self) {
		if (!req.has("shop_name") || req.get("shop_name").trim().isEmpty()) {
			throw new Service.Refuse(1, "店铺名称不能为空");
		}
		if (req.has("shop_tel") && req.get("shop_tel").length() > 20) {
			throw new Service.Refuse(1, "电话号码格式不正确");
		}
		if (!"0".equals(req.get("shop_flag")) && !"1".equals(req.get("shop_flag"))) {
			throw new Service.Refuse(1, "请选择总店或分店");
		}
		if ("0".equals(req.get("shop_flag"))) {
			for (JSONObject other : s.ofHost("shops", req.host)) {
				if ((self == null || !self.getString("shop_id").equals(other.getString("shop_id")))
						&& "0".equals(other.getString("shop_flag"))) {
					throw new Service.Refuse(1, "已有总店");
				}
			}
		}
	}

	/** 写入表单的字段; 没有送来的 areaid 和店标保持原样 */
	private static void fill(JSONObject shop, Service.Req req) {
		shop.put("shop_name", req.get("shop_name").trim());
		shop.put("shop_flag", req.get("shop_flag"));
		shop.put("shop_tel", req.has("shop_tel") ? req.get("shop_tel") : "");
		shop.put("shop_address", req.has("shop_address") ? req.get("shop_address") : "");
		shop.put("shop_decs", req.has("shop_desc") ? req.get("shop_desc") : "");
		if (req.has("areaid")) {
			shop.put("areaid", req.get("areaid"));
		}
		if (req.get("shop_logo") != null) {
			shop.put("shop_logo", Service.path(req.get("shop_logo")));
		}
	}

	/** 门店页面地址的二维码 PNG, 存为上传文件, 返回其路径 */
	static String qr(Service s, String shopId) {
		try {
			BitMatrix m = new QRCodeWriter().encode(page(shopId), BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					image.setRGB(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			String path = "/Uploads/wcd/shop_" + shopId + ".png";
			s.files.put(path, png.toByteArray());
			return path;
		} catch (Exception e) {
			throw new IllegalStateException("二维码生成失败", e);
		}
	}
}
