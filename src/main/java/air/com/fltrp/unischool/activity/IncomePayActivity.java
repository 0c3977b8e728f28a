/*
 * Hosts two pages of the same fragment class in a ViewPager, told apart only by the "type"
 * argument (1 for the first page, 2 for the second), with two radio buttons acting as tabs.
 * Tapping a radio button moves the pager. Swiping the pager calls checkFirstPage or
 * checkSecondPage, which set the radios to match, so both directions stay in step. The first page
 * and rd_expenses are selected at start.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.PageFragmentAdapter;
import air.com.fltrp.unischool.base.BaseFragmentActivity;
import air.com.fltrp.unischool.fragment.IncomeFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/** 收入与支付
 */
public class IncomePayActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft; // 返回键

    @ViewInject(R.id.rd_pay)
    private RadioButton rd_pay;

    @ViewInject(R.id.rd_expenses)
    private RadioButton rd_expenses;

    @ViewInject(R.id.vp_myapplay_viewPager)
    private ViewPager viewPager;

    private PageFragmentAdapter adapter;

    /**
     * List order is the pager's position order: index 0 holds the type 1 fragment and index 1 the
     * type 2 fragment.
     */
    private List<Fragment> mlist = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_and_pay);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // Matches the pager's starting position 0 before any page-change event has fired.
        rd_expenses.setChecked(true);
        rd_pay.setChecked(false);

        IncomeFragment incomeFragment =  new IncomeFragment();
        Bundle bundle = new Bundle();
        // The two fragment instances differ only in this value, which the fragment reads to choose
        // its content.
        bundle.putInt("type", 1);
        incomeFragment.setArguments(bundle);


        IncomeFragment payFragment =  new IncomeFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 2);
        payFragment.setArguments(bundle1);
        mlist.add(incomeFragment);
        mlist.add(payFragment);
        viewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(),
                mlist));
        // Only onPageSelected acts, and its switch covers positions 0 and 1, the two fragments in
        // mlist.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        checkFirstPage();
                        break;
                    case 1:
                        checkSecondPage();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_left, R.id.rd_expenses, R.id.rd_pay})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rd_expenses:
                // Only moves the pager; the page-change listener then sets both radios to match
                // the new page.
                viewPager.setCurrentItem(0);
                break;
            case R.id.rd_pay:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 选中第一页
     */
    private void checkFirstPage() {
        rd_expenses.setChecked(true);
        rd_pay.setChecked(false);
        // Moves the pager to page 0 as well, so the radios and the page agree whoever calls this.
        viewPager.setCurrentItem(0);
    }

    /**
     * 选中第二页
     */
    private void checkSecondPage() {
        rd_expenses.setChecked(false);
        rd_pay.setChecked(true);
        // Mirror of checkFirstPage for position 1.
        viewPager.setCurrentItem(1);

    }
}
