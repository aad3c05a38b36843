/*
 * Edits a single member level: its name, discount, upgrade standard and lost-warning period. The
 * values are then posted to the server. The starting values arrive as intent string extras, which
 * are read in initDateBeforSetContentView and shown in onCreate. The period is chosen from a popup
 * list whose selection updates the shared lostWarning_flag field, and doPost_saveSet sends that
 * field with the request. Saving checks that every text view is non-empty before posting. A
 * response state of 0 closes the activity, while any other state shows the server's result text.
 */
package com.dalrarix.microteashop.module.vipset.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonVipActivity extends BaseActivity implements View.OnClickListener {

  private Button save_set_btn;

  private TextView set_grade_tv, set_discount_tv, set_qualification_standard_tv, set_lost_warning_tv;
  private RelativeLayout lost_warning_rl;
  /**
   * Popup entries, each a map whose "flag" key holds the period code and whose "level" key holds
   * its label.
   */
  private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

  private String warn_flag;

  /**
   * level_id identifies the level being edited and is sent back unchanged; lostWarning_flag holds
   * the current period code and starts as the level_lost extra.
   */
  private String level_id, level_name, level_discount, level_upgrade, lostWarning_flag;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The text views must already be bound by initViews, and the extras read, before these lines
    // run, or the calls throw NullPointerException.
    set_discount_tv.setText(level_discount);
    set_grade_tv.setText(level_name);
    set_qualification_standard_tv.setText(level_upgrade);
    // Codes "1", "2", "3" and "6" match the popup entries built in initViews; any other code sets
    // no period text.
    if ("1".equals(lostWarning_flag)) {
      set_lost_warning_tv.setText("一月");
    } else if ("2".equals(lostWarning_flag)) {
      set_lost_warning_tv.setText("二月");
    } else if ("3".equals(lostWarning_flag)) {
      set_lost_warning_tv.setText("三月");
    } else if ("6".equals(lostWarning_flag)) {
      set_lost_warning_tv.setText("六月");
    }

  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_common_vip;
  }

  @Override
  protected String getTitleText() {
    return "会员设置";
  }

  @Override
  protected void initViews() {
    set_grade_tv = (TextView) findViewById(R.id.set_grade_tv);
    set_discount_tv = (TextView) findViewById(R.id.set_discount_tv);
    set_qualification_standard_tv = (TextView) findViewById(R.id.set_qualification_standard_tv);
    set_lost_warning_tv = (TextView) findViewById(R.id.set_lost_warning_tv);
    lost_warning_rl = (RelativeLayout) findViewById(R.id.lost_warning_rl);

    save_set_btn = (Button) findViewById(R.id.save_set_btn);
    save_set_btn.setOnClickListener(this);

    // The listener set here on set_lost_warning_tv is replaced by selectlostWarningName at the end
    // of this method, so a tap on that view opens the popup instead of reaching onClick.
    set_grade_tv.setOnClickListener(this);
    set_discount_tv.setOnClickListener(this);
    set_qualification_standard_tv.setOnClickListener(this);
    set_lost_warning_tv.setOnClickListener(this);

    // Builds four entries pairing each period code with its label, using the same codes that
    // onCreate translates.
    for (int i = 0; i < 4; i++) {
      Map<String, Object> map = new HashMap<String, Object>();
      switch (i) {
        case 0:
          map.put("flag", "1");
          map.put("level", "一月");
          break;
        case 1:
          map.put("flag", "2");
          map.put("level", "二月");
          break;

        case 2:
          map.put("flag", "3");
          map.put("level", "三月");
          break;

        case 3:
          map.put("flag", "6");
          map.put("level", "六月");
          break;
      }
      list.add(map);
    }
    // This must run after list is filled, because the SimpleAdapter created there reads list.
    selectlostWarningName();
  }

  @Override
  protected void initDateBeforSetContentView() {
    Bundle bundle = getIntent().getExtras();
    // Bundle.getString returns null for a missing key, so a missing extra leaves the matching
    // field null.
    level_discount = bundle.getString("level_discount");
    level_id = bundle.getString("level_id");
    lostWarning_flag = bundle.getString("level_lost");
    level_name = bundle.getString("level_name");
    level_upgrade = bundle.getString("level_upgrade");
  }

  @Override
  public void onClick(View v) {
    // Only the save button has a case; taps on the other text views skip straight to the animation
    // call.
    switch (v.getId()) {
      case R.id.save_set_btn:
        String set_grade = set_grade_tv.getText().toString();
        String set_discount = set_discount_tv.getText().toString();
        String set_qualification_standard = set_qualification_standard_tv.getText().toString();
        String set_lost_warning = set_lost_warning_tv.getText().toString();
        // The fields are checked in order, and the first empty one shows its prompt and breaks out
        // of the switch, so no request is sent.
        if (set_grade.length() == 0) {
          showToast("请输入等级");
          break;
        } else if (set_discount.length() == 0) {
          showToast("请输入折扣");
          break;
        } else if (set_qualification_standard.length() == 0) {
          showToast("请输入晋级标准");
          break;
        } else if (set_lost_warning.length() == 0) {
          showToast("请输入流失预警");
          break;
        }
        // The lost-warning period is sent from lostWarning_flag rather than from the label text
        // checked above.
        doPost_saveSet(set_grade, set_discount, set_qualification_standard);
        break;

    }
    // This runs after every click handled here, whichever branch was taken.
    Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
  }

  private void selectlostWarningName() {

    View view = LayoutInflater.from(CommonVipActivity.this).inflate(R.layout.popup_clerk_list, null);
    // The background drawable, together with outside-touchable and focusable, lets a touch outside
    // the popup dismiss it.
    final PopupWindow pop = new PopupWindow(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    pop.setContentView(view);
    pop.setBackgroundDrawable(new BitmapDrawable());
    pop.setOutsideTouchable(true);
    pop.setFocusable(true);

    set_lost_warning_tv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Each tap toggles the popup: it is dismissed if showing, otherwise dropped down below the
        // tapped view.
        if (pop.isShowing()) {
          pop.dismiss();
        } else {
          pop.showAsDropDown(v);
        }
      }
    });
    ListView clerk_lv = (ListView) view.findViewById(R.id.clerk_lv);

    // Each row shows the "level" label in txt_l and the "flag" code in txt_r.
    SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_goods_store, new String[] {"level", "flag"}, new int[] {R.id.txt_l, R.id.txt_r});

    clerk_lv.setAdapter(adapter);

    clerk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView lv = (ListView) parent;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) lv.getItemAtPosition(position);
        String level = (String) map.get("level");
        // Storing the chosen code here changes the level_lost value that the next save sends.
        lostWarning_flag = (String) map.get("flag");
        set_lost_warning_tv.setText(level);
        pop.dismiss();
      }
    });
  }

  private void doPost_saveSet(String set_grade, String set_discount, String set_qualification_standard) {
    // When offline, only the toast is shown; no request is made and no progress dialog appears.
    if (!isNetworkConnected()) {
      showToast("网络连接断开，请检查网络");
      return;
    }

    // Clearing resp ensures onFinish reacts only to this request's response and not to an earlier
    // one.
    resp = null;
    params = new AbRequestParams();
    params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
    params.put("userid", user.getUserid());
    params.put("host_id", userExtra.getHost_id());
    params.put("level_id", level_id);
    params.put("level_name", set_grade);
    params.put("level_discount", set_discount);
    params.put("level_lost", lostWarning_flag);
    params.put("level_upgrade", set_qualification_standard);

    mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Vip/updateviplevel", params, new AbStringHttpResponseListener() {

      @Override
      public void onSuccess(int statusCode, String content) {
        // The parsed response is only stored here; onFinish reads it after the request completes.
        resp = JSON.parseObject(content, RespEntity.class);
      }

      @Override
      public void onFailure(int statusCode, String content, Throwable error) {
        // resp stays null on failure, so onFinish adds nothing beyond this toast.
        showToast(error.getMessage());
      }

      @Override
      public void onStart() {
        super.onStart();
        showProgressDialog("正在添加...");
      }

      @Override
      public void onFinish() {
        // resp stays null when the request failed
        if (resp != null) {
          // State 0 means saved, so the activity closes; every other state shows the server's
          // result text and stays open.
          if (resp.getState() == 0) {
            showToast("保存成功");
            finish();
          } else if (resp.getState() == 1) {
            showToast(resp.getResult());
          } else {
            showToast(resp.getResult());
          }
        }
        // The dialog is removed whether or not a response was parsed.
        removeProgressDialog();
      }
    });

  }

}
