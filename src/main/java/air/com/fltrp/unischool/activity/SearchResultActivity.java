/*
 * Shows the courses found by a search. It reads the "json" extra built by SearchInterfaceActivity,
 * parses it into searchBack again and passes the course list to SearchResultAdapter. Tapping a row
 * opens TinyCurriculumDetailsActivity with that course's id and title when the user is logged in;
 * otherwise it shows a login hint dialog. The left icon closes the screen.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.CourseDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.SearchResultAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class SearchResultActivity extends BaseActivity {
   @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.listview)
    private ListView listview;

    private SearchResultAdapter adapter;
    /**
     * Set only in setListView, so it is null when no courses were parsed.
     */
    private  List<CourseDao> list;
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ViewUtils.inject(this);
        init();
    }

    private  void init(){
        json=getIntent().getStringExtra("json");
        tvHead.setText("搜索结果");
        // With no "json" extra, setListView is skipped and the list stays empty.
        if(!isEmpty(json)){
            setListView();
        }
        listClickBjNoColor(listview);
        listCuttingLineColorHigth(listview,R.color.color_transparent,0);
        ivRight.setVisibility(View.GONE);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Course details need a login; without one, a hint dialog is shown in place of the
                // details screen.
                if (!CustomApplication.LoginMark) {

                    dialogHint(true,SearchResultActivity.this,"您未登录，需要先登录");
                } else {
                    Intent intent = new Intent(SearchResultActivity.this, TinyCurriculumDetailsActivity.class);

                    // Rows exist only when the adapter was filled from this same list, so position
                    // indexes list directly.
                    CourseDao dao =list.get(position);
                    intent.putExtra("id", dao.getCourseId());
                    intent.putExtra("title", dao.getCourseTitle());
                    startActivity(intent);
                }
            }
        });


    }

    @OnClick({R.id.iv_left})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 设置adapter
     */
    private void setListView(){
        // Runs the same success and non-empty checks that callbackSearch already made; if any
        // fails, no adapter is set.
        SearchInterfaceActivity.searchBack bean = JsonUtils.jsonObject(SearchInterfaceActivity.searchBack.class, json);
        if (bean != null) {
            if (bean.isSuccess()) {
                if (bean.getCourseList() != null&&bean.getCourseList().size()>0){
                    list=bean.getCourseList();
                    adapter=new SearchResultAdapter(this);
                    listview.setAdapter(adapter);
                    adapter.AddData(list,0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
