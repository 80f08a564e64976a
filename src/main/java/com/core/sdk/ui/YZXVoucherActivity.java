/*
 * setUpContentView binds the list and the close button; setUpData reads the current choice and the
 * price from the intent and asks the presenter for vouchers; onRequestResult builds one row per
 * voucher plus a last "no voucher" row, checks the current choice and returns on a tap. Closing
 * with the button returns no result.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.VoucherModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voucher picker for the pay screen. It loads the same voucher list as the pay screen and returns
 * the chosen index as "position", or 10000 for no voucher.
 */
public class YZXVoucherActivity extends CommonAllBaseActivity {
    private ListView yzx_top_voucher_list;
    /**
     * Index chosen earlier, passed in as "position"; 0 when absent, which checks the first row.
     */
    private int mPosition;

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(this, "yzx_top_activity_voucher", "layout"));
        yzx_top_voucher_list = findViewById(SDKRes.getId(this, "yzx_top_voucher_list"));
        findViewById(SDKRes.getId(this, "yzx_top_voucher_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mPosition = getIntent().getIntExtra("position", 0);
        Map<String, Object> map = new HashMap<>();
        // The stored login token, or empty when none is saved.
        map.put("token", SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""));
        map.put("money", getIntent().getStringExtra("price"));
        getPresenter().getVoucher(map);
    }

    @Override
    public void onRequestResult(String tag, String data) {
        // Any tag other than the voucher result counts as a failure: toast and close with no
        // result.
        if (!"RESULT_PAY_VOUCHER".equals(tag)) {
            InfoAltManager.showToast("代金券获取失败,请稍后再试");
            finish();
            return;
        }
        VoucherModule voucherModule = SDKGsonUtil.GsonToBean(data, VoucherModule.class);
        final List<String> items = new ArrayList<>();
        // A missing data level leaves items empty, so only the no-voucher row appears.
        if (voucherModule != null && voucherModule.getData() != null && voucherModule.getData().getIsusevouchers() != null) {
            for (VoucherModule.DataBean.IsusevouchersBean voucher : voucherModule.getData().getIsusevouchers()) {
                items.add(voucher.getName() + "  -" + voucher.getMoney() + " 元");
            }
        }
        // Taken before the extra row is added, so count is also the index of the no-voucher row.
        final int count = items.size();
        items.add("不使用代金券");
        yzx_top_voucher_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        yzx_top_voucher_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // E.g. with 3 vouchers count is 3: a position of 1 checks row 1, while 10000 or any value
        // from 3 up checks row 3, the no-voucher row.
        yzx_top_voucher_list.setItemChecked(mPosition < count ? mPosition : count, true);
        yzx_top_voucher_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // With 3 vouchers, tapping row 3 returns 10000; rows 0 to 2 return their own
                // index.
                intent.putExtra("position", position < count ? position : 10000);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
