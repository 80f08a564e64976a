/*
 * Runs the user center screen: a bar of three tab entries above one fragment container.
 * setUpContentView binds the views and sets one click handler per tab, and setUpData creates the
 * three fragments and loads them all into the container. A tab click shows its fragment and makes
 * only its own indicator visible. It also darkens its label and switches each label's top icon to
 * the checked or plain variant through switchTopDrawable. The screen closes on the close button,
 * or when a resume finds no logged-in user.
 */
package com.core.sdk.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.ui.fragment.FragmentUserCenter;
import com.core.sdk.ui.fragment.FragmentWeb;
import com.core.sdk.ui.fragmentation.ISupportFragment;
import com.core.sdk.utils.SDKRes;

import java.util.ArrayList;
import java.util.List;

/**
 * User center with three tabs: the user page, FragmentWeb "1" and FragmentWeb "2". The tab order
 * matches the indexes 0, 1 and 2 in tabFragments.
 */
public class YZXUserCenterActivity extends CommonAllBaseActivity {
    private LinearLayout yzx_top_center_user, yzx_top_center_server, yzx_top_center_faq;
    /**
     * Filled in setUpData. The tab click handlers index it from 0 to 2, so they depend on
     * setUpData having run before any click.
     */
    private List<CommonAllBaseFragment> tabFragments;
    private TextView yzx_top_center_user_tv, yzx_top_center_server_tv, yzx_top_center_faq_tv;
    /**
     * Tab indicator views; after any tab click exactly one of them is VISIBLE.
     */
    private View yzx_top_center_user_bt, yzx_top_center_server_bt, yzx_top_center_faq_bt;
    private ImageView yzx_top_center_close;

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(this, "yzx_top_center_base_ui", "layout"));
        yzx_top_center_user = findViewById(SDKRes.getId(this, "yzx_top_center_user"));
        yzx_top_center_server = findViewById(SDKRes.getId(this, "yzx_top_center_server"));
        yzx_top_center_user_tv = findViewById(SDKRes.getId(this, "yzx_top_center_user_tv"));
        yzx_top_center_server_tv = findViewById(SDKRes.getId(this, "yzx_top_center_server_tv"));
        yzx_top_center_user_bt = findViewById(SDKRes.getId(this, "yzx_top_center_user_bt"));
        yzx_top_center_server_bt = findViewById(SDKRes.getId(this, "yzx_top_center_server_bt"));
        yzx_top_center_faq_bt = findViewById(SDKRes.getId(this, "yzx_top_center_faq_bt"));
        yzx_top_center_faq = findViewById(SDKRes.getId(this, "yzx_top_center_faq"));
        yzx_top_center_faq_tv = findViewById(SDKRes.getId(this, "yzx_top_center_faq_tv"));
        yzx_top_center_close = findViewById(SDKRes.getId(this, "yzx_top_center_close"));
        yzx_top_center_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        yzx_top_center_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tab handler sets the same three kinds of state: indicator visibility,
                // label color and top icon. Adding or reordering a tab means changing every
                // handler and the tabFragments order together.
                getSupportDelegate().showHideFragment(tabFragments.get(0));
                yzx_top_center_user_bt.setVisibility(View.VISIBLE);
                yzx_top_center_server_bt.setVisibility(View.GONE);
                yzx_top_center_faq_bt.setVisibility(View.GONE);
                // yzx_top_black marks the selected label and yzx_top_black2 the other two; both
                // colors are looked up by name on each click.
                yzx_top_center_server_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_user_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black", "color")));
                yzx_top_center_faq_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                switchTopDrawable(yzx_top_center_server_tv, "icon_yzx_top_weal");
                switchTopDrawable(yzx_top_center_user_tv, "icon_yzx_top_user_checked");
                switchTopDrawable(yzx_top_center_faq_tv, "icon_yzx_top_faq");
            }
        });
        yzx_top_center_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportDelegate().showHideFragment(tabFragments.get(1));
                yzx_top_center_user_bt.setVisibility(View.GONE);
                yzx_top_center_server_bt.setVisibility(View.VISIBLE);
                yzx_top_center_faq_bt.setVisibility(View.GONE);
                yzx_top_center_user_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_server_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black", "color")));
                yzx_top_center_faq_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));

                switchTopDrawable(yzx_top_center_user_tv, "icon_yzx_top_user");
                switchTopDrawable(yzx_top_center_server_tv, "icon_yzx_top_weal_checked");
                switchTopDrawable(yzx_top_center_faq_tv, "icon_yzx_top_faq");
            }
        });
        yzx_top_center_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportDelegate().showHideFragment(tabFragments.get(2));

                yzx_top_center_user_bt.setVisibility(View.GONE);
                yzx_top_center_server_bt.setVisibility(View.GONE);
                yzx_top_center_faq_bt.setVisibility(View.VISIBLE);

                yzx_top_center_user_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_server_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black2", "color")));
                yzx_top_center_faq_tv.setTextColor(getResources().getColor(SDKRes.getResId(YZXUserCenterActivity.this, "yzx_top_black", "color")));
                switchTopDrawable(yzx_top_center_server_tv, "icon_yzx_top_weal");
                switchTopDrawable(yzx_top_center_faq_tv, "icon_yzx_top_faq_checked");
                switchTopDrawable(yzx_top_center_user_tv, "icon_yzx_top_user");
            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        tabFragments = new ArrayList<>();
        tabFragments.add(FragmentUserCenter.newInstance());
        tabFragments.add(FragmentWeb.newInstance("1"));
        tabFragments.add(FragmentWeb.newInstance("2"));
        // The list holds three fragments, so toArray cannot fit them into the two-slot array and
        // returns a new three-element array instead.
        ISupportFragment[] tabFragmentArray = tabFragments.toArray(new ISupportFragment[2]);
        // All three fragments go into the delegate_container view; the 0 argument is the index of
        // the user tab in tabFragments.
        getSupportDelegate().loadMultipleRootFragment(SDKRes.getResId(this, "delegate_container", "id"), 0, tabFragmentArray);
    }

    @Override
    public void onRequestResult(String tag, String content) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same session check as on the payment page: with no logged-in user on resume, logout runs
        // and the screen closes.
        if (!YZXTopSDK.getInstance().isLogin()) {
            YZXTopSDK.getInstance().logout();
            finish();
        }
    }

    @Override
    public void finish() {
        // The exit animation has to be set right after super.finish() for it to apply.
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 替换TextView顶部的图标
    private void switchTopDrawable(TextView textView, String name) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the top icon. A label without a top icon is left unchanged.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables[1] == null) {
            return;
        }
        Drawable drawable;
        // A missing or failing drawable lookup keeps the current icon rather than throwing out of
        // the click handler.
        try {
            drawable = mActivity.getDrawable(SDKRes.getResId(this, name, "drawable"));
        } catch (Exception e) {
            return;
        }
        // The left, right and bottom drawables are passed back unchanged; the new top icon is
        // sized to its intrinsic bounds.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
    }
}
