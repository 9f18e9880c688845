/*
 * Hosts three tabs in a ViewPager, and each tab is an ItemFragmentMyDialog given its title from
 * TITLE under the key arg. Three buttons above the pager act as a second tab bar: clicking one
 * moves the pager to that index. onPageSelected then restyles all three buttons, giving the
 * selected one the btn_dialog2 background and green text and the other two btn_dialog1 with the
 * normal text color. The page-change listener is set on the TabPageIndicator bound to the pager,
 * so the buttons follow both swipes and clicks. The return button closes the screen.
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
 * 我的对话框
 */
public class MyDialogActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab titles in page order; each index must match the positions used in onClick and
     * onPageSelected.
     */
    private final static String[] TITLE = new String[]{"回答我的", "追问我的",
            "系统通知"};
    Button btn_return;

    Button btn_answer_my;
    Button btn_query_my;
    Button btn_system_inform;

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dialog);
        MyApplication.getInstance().addActivity(this);
        initView();
        // initView runs first, so the button fields are set before any page change can reach
        // onPageSelected.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Once bound, the indicator listens to the pager and forwards page changes, which is why
        // the listener below is set on the indicator.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 在这里实现动态改变标签指示器和下线的颜色
                switch (position) {
                    // Each case gives the selected button btn_dialog2 with green text and the
                    // other two btn_dialog1 with text_color; for example, swiping to page 1
                    // highlights btn_query_my.
                    case 0:
                        btn_answer_my.setBackgroundResource(R.drawable.btn_dialog2);
                        btn_answer_my.setTextColor(getResources().getColor(R.color.ribao_green));
                        btn_query_my.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_system_inform.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_system_inform.setTextColor(getResources().getColor(R.color.text_color));
                        btn_query_my.setTextColor(getResources().getColor(R.color.text_color));
                        break;
                    case 1:
                        btn_answer_my.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_system_inform.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_system_inform.setTextColor(getResources().getColor(R.color.text_color));
                        btn_answer_my.setTextColor(getResources().getColor(R.color.text_color));
                        btn_query_my.setTextColor(getResources().getColor(R.color.ribao_green));
                        btn_query_my.setBackgroundResource(R.drawable.btn_dialog2);
                        break;
                    case 2:
                        btn_system_inform.setBackgroundResource(R.drawable.btn_dialog2);
                        btn_system_inform.setTextColor(getResources().getColor(R.color.ribao_green));
                        btn_answer_my.setTextColor(getResources().getColor(R.color.text_color));
                        btn_answer_my.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_query_my.setBackgroundResource(R.drawable.btn_dialog1);
                        btn_query_my.setTextColor(getResources().getColor(R.color.text_color));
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
        btn_answer_my = (Button) findViewById(R.id.btn_answer_my);
        btn_answer_my.setOnClickListener(this);
        btn_system_inform = (Button) findViewById(R.id.btn_system_inform);
        btn_system_inform.setOnClickListener(this);
        btn_query_my = (Button) findViewById(R.id.btn_query_my);
        btn_query_my.setOnClickListener(this);
    }

    //适配器
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter keeps the fragments it creates, so a new fragment is built only
         * when the manager does not already hold one for this position.
         */
        @Override
        public Fragment getItem(int position) {
            // 此处用来展示内容视图
            Fragment fragment = new ItemFragmentMyDialog();
            Bundle args = new Bundle();
            args.putString("arg", TITLE[position]);
            fragment.setArguments(args);
            return fragment;
        }

        // 用来进行取模操作的
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to getCount() minus 1, so the modulo returns the position
            // unchanged, for example 2 % 3 = 2.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            // 返回一共要显示多少标签页
            return TITLE.length;
        }
    }

    @Override
    public void onClick(View v) {
        // Button indices 0, 1 and 2 follow TITLE order; a page change made here also reaches
        // onPageSelected, which restyles the buttons.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_answer_my:
                pager.setCurrentItem(0);
                break;
            case R.id.btn_query_my:
                pager.setCurrentItem(1);
                break;
            case R.id.btn_system_inform:
                pager.setCurrentItem(2);
                break;
        }
    }
}
