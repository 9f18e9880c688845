/*
 * Hosts three activity tabs in a ViewPager, and each tab is an ItemFragmentMyMeeting given its
 * title from TITLE under the key arg. The buttons btn_apply, btn_join and btn_alert mirror the
 * tabs: a click moves the pager to index 0, 1 or 2. onPageSelected then gives the chosen button
 * the btn_dialog2 background and green text and the others btn_dialog1 and the normal color. The
 * listener is set on the TabPageIndicator bound to the pager, so the styling follows both swipes
 * and clicks. The return button closes the screen.
 */
package com.example.link.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.example.link.R;
import com.viewpagerindicator.TabPageIndicator;
import com.zc.linkwenwen.util.MyApplication;

/**
 * 我的活动
 */
public class MyMeetingActivity extends FragmentActivity implements View.OnClickListener {
    Button btn_return;

    Button btn_apply;
    Button btn_join;
    Button btn_alert;

    ViewPager pager;
    /**
     * Titles in page order; index 0 is for btn_apply, 1 for btn_join and 2 for btn_alert in both
     * onClick and onPageSelected.
     */
    private final static String[] TITLE = new String[]{"已报名活动", "已参加活动",
            "活动提醒"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_meeting);
        MyApplication.getInstance().addActivity(this);
        // initView runs before the pager is set up, so the button fields are set before any page
        // change calls onPageSelected.
        initView();
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // After binding, the indicator receives the pager's page changes and forwards them to the
        // listener set below.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 在这里实现动态改变标签指示器和下线的颜色
                switch (position) {
                    // Each case highlights one button and resets the other two; for example,
                    // swiping to page 2 gives btn_alert the btn_dialog2 background and green text.
                    case 0:
                        btn_apply.setBackgroundResource(R.drawable.btn_dialog2);
                        btn_apply.setTextColor(getResources().getColor(R.color.ribao_green));
                        btn_join.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_alert.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_alert.setTextColor(getResources().getColor(R.color.text_color));
                        btn_join.setTextColor(getResources().getColor(R.color.text_color));
                        break;
                    case 1:
                        btn_apply.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_alert.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_alert.setTextColor(getResources().getColor(R.color.text_color));
                        btn_apply.setTextColor(getResources().getColor(R.color.text_color));
                        btn_join.setTextColor(getResources().getColor(R.color.ribao_green));
                        btn_join.setBackgroundResource(R.drawable.btn_dialog2);
                        break;
                    case 2:
                        btn_alert.setBackgroundResource(R.drawable.btn_dialog2);
                        btn_alert.setTextColor(getResources().getColor(R.color.ribao_green));
                        btn_apply.setTextColor(getResources().getColor(R.color.text_color));
                        btn_apply.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_join.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_join.setTextColor(getResources().getColor(R.color.text_color));
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);
        btn_alert = (Button) findViewById(R.id.btn_alert);
        btn_alert.setOnClickListener(this);
        btn_join = (Button) findViewById(R.id.btn_join);
        btn_join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The indices match TITLE order; moving the pager here also triggers onPageSelected, which
        // restyles the buttons.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_apply:
                pager.setCurrentItem(0);
                break;
            case R.id.btn_join:
                pager.setCurrentItem(1);
                break;
            case R.id.btn_alert:
                pager.setCurrentItem(2);
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment for a position only when the fragment manager does not already
         * hold one, since FragmentPagerAdapter keeps the fragments it creates.
         */
        @Override
        public Fragment getItem(int position) {
            // 此处用来展示内容视图
            Fragment fragment = new ItemFragmentMyMeeting();
            Bundle args = new Bundle();
            args.putString("arg", TITLE[position]);
            fragment.setArguments(args);
            return fragment;
        }

        // 用来进行取模操作的
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions stay below getCount(), so the modulo returns the position unchanged, for
            // example 1 % 3 = 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            // 返回一共要显示多少标签页
            return TITLE.length;
        }
    }
}
