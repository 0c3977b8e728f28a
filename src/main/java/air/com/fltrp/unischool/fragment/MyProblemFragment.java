/*
 * Loads a list of FAQ entries over the network whenever the fragment starts and shows them in a
 * plain list, or an empty view when nothing usable comes back. The int type read in setArguments
 * picks the loader: 1 calls getUserFap, any other value calls getFap, and tapping the empty view
 * repeats the same choice. Both loaders report to callBackFap. callBackFap requires a parsed state
 * of 200 before it builds a new adapter from the returned list.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.MyProblemAdapter;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.bean.ProblemBean;
import air.com.fltrp.unischool.bean.ProblemReturnBean;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyProblemFragment extends BaseFragment {

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.ll_null_view)
    private LinearLayout ll_null_view;
    View view;
    @ViewInject(R.id.tv_head)
    private TextView tv_head;
    MyProblemAdapter adapter;
    /**
     * Replaced by the response's list in onSuccess, so it can become null there.
     */
    List<ProblemBean> list=new ArrayList<>();
    /**
     * Set only in setArguments from the "type" key; Bundle.getInt gives 0 when the key is absent,
     * which selects getFap.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_problem, container, false);
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    private void init() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the list.
        if (type==1){
            getUserFap();
        }else {
            getFap();
        }
    }

    private void getUserFap() {
        // Both loaders pass the same callback; they differ only in the first argument to
        // actionFaq, an empty string here and a GET method value in getFap.
        UserServeltTestQingFeng.getInstance(getActivity()).actionFaq("", callBackFap);
    }
    private void getFap() {
        UserServeltTestQingFeng.getInstance(getActivity()).actionFaq(HttpRequest.HttpMethod.GET, callBackFap);
    }

    public RequestCallBack<String> callBackFap = new RequestCallBack<String>(getActivity(), true) {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            ProblemReturnBean data = JsonUtils.jsonObject(ProblemReturnBean.class, responseInfo.result);
            if (data != null) {
                // Only state 200 counts as success; any other state shows the server's message and
                // leaves the views as they were.
                if (data.getState() == 200) {
                    list = data.getData();
                    // A null list and an empty list end the same way: the list is hidden, and the
                    // empty view is shown and made tappable so clickMethod can retry.
                    if (list == null) {
                        lv.setVisibility(View.GONE);
                        ll_null_view.setVisibility(View.VISIBLE);
                        ll_null_view.setClickable(true);
                    } else {
                        if (list.size() == 0) {
                            lv.setVisibility(View.GONE);
                            ll_null_view.setVisibility(View.VISIBLE);
                            ll_null_view.setClickable(true);
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            ll_null_view.setVisibility(View.GONE);
                            ll_null_view.setClickable(false);
                            // Each successful response builds a new adapter around the returned
                            // list instead of updating the previous one.
                            adapter = new MyProblemAdapter(getActivity(), list);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    UtilsGm.Toast(data.getMessage());
                }
            } else {
                // When the body cannot be parsed, a toast is shown and the views stay unchanged.
                UtilsGm.Toast("没有数据~");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Only the base handling runs, so the views keep whatever they showed before.
            super.onFailure(e, s);
        }
    };
    boolean loadToRefresh = true;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // setArguments must be given a non-null Bundle, because getInt is called on what super
        // just stored.
        type = getArguments().getInt("type");
    }

    @OnClick(R.id.ll_null_view)
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.ll_null_view:
                // Retries with the same loader choice as onStart.
                if (type == 1) {
                    getUserFap();
                } else {
                    getFap();
                }
                break;
        }
    }
}
