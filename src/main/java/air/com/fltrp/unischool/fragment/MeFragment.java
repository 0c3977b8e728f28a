/*
 * Account screen fragment. Each time it starts while logged in, it asks the server for an activity
 * count and a points total, fills in the display name and avatar from stored preferences, and
 * shows the sign-in row. The three RequestCallBack fields parse JSON into the small inner bean
 * classes and update views when the replies arrive. One click handler routes every tap; most
 * destinations are gated on the static CustomApplication.LoginMark flag, and logout clears
 * preferences, static flags, views and local database tables. The flags LoginMark, sign, Integral
 * and outLogin are shared through CustomApplication.
 */
package air.com.fltrp.unischool.fragment;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.IncomePayDao;
import air.com.fltrp.unischool.Dao.InterActiveDao;
import air.com.fltrp.unischool.Dao.MyCollectDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.AboutWeActivity;
import air.com.fltrp.unischool.activity.AddAnnouncementActivity;
import air.com.fltrp.unischool.activity.AlreadyDownloadActivity;
import air.com.fltrp.unischool.activity.AttendeeActivity;
import air.com.fltrp.unischool.activity.IncomePayActivity;
import air.com.fltrp.unischool.activity.LoginActivity;
import air.com.fltrp.unischool.activity.MyActivityActivity;
import air.com.fltrp.unischool.activity.MyCollectActivity;
import air.com.fltrp.unischool.activity.MyOrderActivity;
import air.com.fltrp.unischool.activity.MyProblemActivityNew;
import air.com.fltrp.unischool.activity.PersonMessageActicity;
import air.com.fltrp.unischool.activity.SettingActivity;
import air.com.fltrp.unischool.base.BaseFragment;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.utils.UtilsShareperferences;
import air.com.fltrp.unischool.view.RoundImageView;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

public class MeFragment extends BaseFragment {

    @ViewInject(R.id.iv_avatar)
    private RoundImageView ivAvatar;
    @ViewInject(R.id.tv_name_login)
    private TextView tvNameLogin;
    @ViewInject(R.id.tv_my_question)
    private TextView tv_my_question;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.tv_binding_weixin)
    private TextView tv_binding_weixin;
    @ViewInject(R.id.tv_my_collect)
    private TextView tvMyCollect;
    @ViewInject(R.id.tv_off_line_download)
    private TextView tvOffLineDownload;
    @ViewInject(R.id.tv_feedback)
    private TextView tvFeedback;
    @ViewInject(R.id.tv_we)
    private TextView tvWe;
    @ViewInject(R.id.btn_out)
    private Button btnOut;
    @ViewInject(R.id.tv_my_order)
    private TextView tv_my_order;
    @ViewInject(R.id.tv_normal_people)
    private TextView tv_normal_people;
    @ViewInject(R.id.tv_person_message)
    private TextView tvPersonMessage;
    @ViewInject(R.id.tv_normal_question)
    private TextView tv_normal_question;
    @ViewInject(R.id.tv_activity_number)
    private TextView tv_activity_number;
    @ViewInject(R.id.rl_activity)
    private RelativeLayout rlActivity;
    @ViewInject(R.id.tv_integral)
    private TextView tv_integral;
    @ViewInject(R.id.tv_incomepay)
    private TextView tv_incomepay;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    @ViewInject(R.id.ll_sign)
    private LinearLayout ll_sign;

    /**
     * Parses the reply into data and, only when state is 200, shows the activity badge if the
     * count is nonzero. For example, activityCnt 3 shows "3", and 0 hides the badge. A reply with
     * any other state leaves the badge as it was.
     */
    public RequestCallBack<String> callbackGetActivityCount = new RequestCallBack<String>(getActivity(), false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // A null bean, from a reply that cannot be parsed, skips all updates.
            data bean = JsonUtils.jsonObject(data.class, responseInfo.result);

            if (bean != null) {
                try {
                    if (bean.getState() == 200) {
                        CustomApplication.isDeleteDbUtils(getActivity());
                        // The badge is hidden before the result is read, so if getResult() is null
                        // the exception is caught after this line and the badge stays hidden.
                        tv_activity_number.setVisibility(View.GONE);
                        if (bean.getResult().getActivityCnt() != 0) {
                            tv_activity_number.setVisibility(View.VISIBLE);
                            // Appending "" turns the int into a String, because
                            // TextView.setText(int) would treat the number as a resource id.
                            tv_activity_number.setText(bean.getResult().getActivityCnt() + "");
                        } else
                            tv_activity_number.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Failures go only to the base class, and the badge keeps its previous state.
        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Binds the annotated fields and routes the @OnClick ids to clickMethod for this view.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on every start of the fragment, so the count, points, name and avatar are refreshed
     * whenever the screen comes back into view.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (CustomApplication.LoginMark) {
            // Both requests run asynchronously, and their results reach the views only through
            // callbackGetActivityCount and GetIntegralCallBack.
            UserServeltTestQingFeng.getInstance(getActivity()).actionGetActivityCount(callbackGetActivityCount);
            btnOut.setVisibility(View.VISIBLE);
            ll_sign.setVisibility(View.VISIBLE);
            UserServelt.getInstance(getActivity()).actionGetIntegral(GetIntegralCallBack);
            // Once CustomApplication.sign is true, the label reads as already signed and the view
            // is not clickable, which blocks further sign requests from this screen.
            tv_sign.setText(CustomApplication.sign ? "已签到" : "签到");
            tv_sign.setClickable(!CustomApplication.sign);
            String name = UtilsShareperferences.getName(getActivity());
            String email = UtilsShareperferences.getEmail(getActivity());
            String userName = UtilsShareperferences.getUserName(getActivity());
            // The name is chosen in this order: stored name, then user name, then email, else
            // blank. For example, an empty name with the user name "abc" shows "abc".
            if (isEmpty(name)) {
                if (isEmpty(userName)) {
                    if (isEmpty(email)) {
                        tvNameLogin.setText("");
                    } else {
                        tvNameLogin.setText(email);
                    }
                } else {
                    tvNameLogin.setText(userName);
                }
            } else {
                tvNameLogin.setText(name);
            }
            // LoginMark is already true inside this branch, so only NO_DOWNLOAD_PICTURE chooses
            // the path. When it is false, the avatar loads only on Wi-Fi. When it is true, the
            // else branch loads it on any network.
            if (CustomApplication.LoginMark && !CustomApplication.NO_DOWNLOAD_PICTURE) {
                if (Netstat.isWifi(getActivity())) {
                    try {
                        String picUrl = UtilsShareperferences.getUserAvatar(getActivity());
                        // The stored avatar value is appended to the server address to form the
                        // full URL.
                        String url = SimpleServelt.SERVER_ADDRESSS + picUrl;

                        // The default head shows while loading; if building the request throws,
                        // the catch sets the same default image.
                        Picasso.with(getActivity()).load(url).placeholder(R.mipmap.default_head).into(ivAvatar);
                    } catch (Exception e) {
                        ivAvatar.setImageResource(R.mipmap.default_head);
                    }
                }
            } else if (CustomApplication.LoginMark) {
                try {
                    String picUrl = UtilsShareperferences.getUserAvatar(getActivity());
                    String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
                    Picasso.with(getActivity()).load(url).placeholder(R.mipmap.default_head).into(ivAvatar);
                } catch (Exception e) {
                    ivAvatar.setImageResource(R.mipmap.default_head);
                }
            }
        } else {
            // When logged out, only the logout button is hidden here; the logout case hides the
            // name, sign row, points and badge itself.
            btnOut.setVisibility(View.GONE);
        }
    }

    /**
     * A single handler for all listed ids, including the two dialog buttons handled in the last
     * cases.
     */
    @OnClick({R.id.iv_right, R.id.tv_name_login, R.id.tv_normal_people, R.id.rl_activity, R.id.tv_person_message,
            R.id.tv_normal_question, R.id.tv_my_question,
            R.id.tv_my_order, R.id.tv_my_collect,
            R.id.tv_binding_weixin, R.id.tv_off_line_download,
            R.id.tv_feedback, R.id.tv_we, R.id.btn_out, R.id.tv_incomepay, R.id.tv_sign,
            R.id.add_tag_dialg_no, R.id.add_tag_dialg_ok})
    public void clickMethod(View view) {
        Intent intentAbout;
        switch (view.getId()) {
            case R.id.iv_right:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_name_login:
                // Clearing outLogin means a later confirm in the hint dialog only opens
                // LoginActivity and does not finish the host activity.
                CustomApplication.outLogin = false;
                if (!CustomApplication.LoginMark) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_sign:
                // The repeated check on sign guards against a second request while the flag is
                // already set.
                if (!CustomApplication.sign)
                    UserServelt.getInstance(getActivity()).actionSign(callbackSign);
                break;
            /**
             * 个人信息
             */
            case R.id.tv_person_message:
                // The same gate is used by most cases below: logged-out users get a hint dialog,
                // and its confirm button leads to LoginActivity through the add_tag_dialg_ok case.
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    startActivity(new Intent(getActivity(), PersonMessageActicity.class));
                }
                break;
            /**
             * 我的收藏
             */
            case R.id.tv_my_collect:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                }
                break;
            case R.id.tv_incomepay:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    startActivity(new Intent(getActivity(), IncomePayActivity.class));
                }
                break;
            case R.id.tv_off_line_download:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    startActivity(new Intent(getActivity(), AlreadyDownloadActivity.class));
                }
                break;
            /**
             * 我的订单
             */
            case R.id.tv_my_order:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                }
                break;
            /**
             * 参会人
             */
            case R.id.tv_normal_people:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    Intent intent = new Intent(getActivity(), AttendeeActivity.class);
                    // Several destinations get a "type" extra (1 here, 2 for questions, 1 for
                    // feedback, 0 for about), which the target activity reads.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            /**
             * 我的活动
             */
            case R.id.rl_activity:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    startActivity(new Intent(getActivity(), MyActivityActivity.class));
                }
                break;
            /**
             * 我的提问
             */
            case R.id.tv_my_question:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    Intent intent = new Intent(getActivity(), MyProblemActivityNew.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            /**
             * 意见反馈
             */
            case R.id.tv_feedback:
                if (!CustomApplication.LoginMark) {
                    dialogHint(this, "您未登录，需要先登录");
                } else {
                    Intent intent = new Intent(getActivity(), AddAnnouncementActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            /**
             * 关于我们
             */
            case R.id.tv_we:
                // Like the settings icon, this destination opens without a login check.
                intentAbout = new Intent(getActivity(), AboutWeActivity.class);
                intentAbout.putExtra("type", 0);
                startActivity(intentAbout);
                break;

            /**
             * 退出登录
             */
            case R.id.btn_out:
                try {
                    // Each database delete sits in its own try block, so one failure does not stop
                    // the rest of the logout. This one catches only DbException, while the later
                    // ones catch any Exception.
                    CustomApplication.dbutils.deleteAll(InterActiveDao.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Stored credentials and profile strings are blanked, so the next onStart after a
                // new login reads fresh values.
                UtilsShareperferences.setUserPasswork(getContext(), "");
                UtilsShareperferences.setUserName(getContext(), "");
                UtilsShareperferences.setName(getContext(), "");
                UtilsShareperferences.setEmail(getContext(), "");
                UtilsShareperferences.setActivityCount(getActivity(), "");
                // With LoginMark false, the next onStart skips the server calls and only hides the
                // logout button. setLogin stores the same state in preferences.
                CustomApplication.LoginMark = false;
                UtilsShareperferences.setLogin(getActivity(), false);
                // Resetting sign lets the next login show the unsigned, clickable label again.
                CustomApplication.sign = false;
                // The views are reset directly here because onStart will not run again until the
                // fragment restarts.
                tvNameLogin.setText("立即登录");
                btnOut.setVisibility(View.GONE);
                UtilsShareperferences.setToken(getActivity(), "");
                ivAvatar.setImageResource(R.mipmap.default_head);
                tv_activity_number.setVisibility(View.GONE);
                ll_sign.setVisibility(View.GONE);
                tv_integral.setVisibility(View.GONE);
                try {
                    CustomApplication.dbutils.deleteAll(IncomePayDao.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only collection rows whose collection_type is "3" are removed; other
                    // collection rows stay.
                    CustomApplication.dbutils.delete(MyCollectDao.class, WhereBuilder.b("collection_type", "=", "3"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_tag_dialg_no:
                dialogHintDiamiss();
                break;
            case R.id.add_tag_dialg_ok:
                // With outLogin set, the user is marked logged out and the host activity is
                // finished before LoginActivity is started. Either way, the login screen is opened
                // and the dialog is dismissed.
                if (CustomApplication.outLogin) {
                    CustomApplication.LoginMark = false;
                    getActivity().finish();
                }
                startActivity(new Intent(getActivity(), LoginActivity.class));

                dialogHintDiamiss();
                break;
        }
    }

    /**
     * The parse target for the activity-count reply: state is compared with 200, and result
     * carries the count.
     */
    class data {
        private int state;
        private String message;
        private activityCntBean result;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public activityCntBean getResult() {
            return result;
        }

        public void setResult(activityCntBean result) {
            this.result = result;
        }
    }

    /**
     * Holds the count shown on the badge; a count left unset stays 0, which hides it.
     */
    class activityCntBean {
        private int activityCnt;

        public int getActivityCnt() {
            return activityCnt;
        }

        public void setActivityCnt(int activityCnt) {
            this.activityCnt = activityCnt;
        }
    }

    /**
     * Stores the points total in CustomApplication.Integral and shows "积分 N" only when it is above
     * zero. For example, 15 shows "积分 15", while 0 hides the view. A reply with success false
     * changes nothing. It is called from onStart and again after a successful sign-in.
     */
    public RequestCallBack<String> GetIntegralCallBack = new RequestCallBack<String>(getActivity(), false) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            integralData bean = JsonUtils.jsonObject(integralData.class, responseInfo.result);
            if (bean != null) {
                if (bean.isSuccess()) {
                    // The total is stored globally even when it is 0 or below, although the view
                    // is hidden in that case.
                    CustomApplication.Integral = bean.getIntegral();
                    if (CustomApplication.Integral > 0) {
                        tv_integral.setVisibility(View.VISIBLE);
                        tv_integral.setText("积分 " + CustomApplication.Integral);
                    } else
                        tv_integral.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            super.onFailure(e, s);
        }
    };

    /**
     * The parse target for the points reply; success decides whether integral is used.
     */
    class integralData {
        private boolean success;
        private String message;
        private int integral;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }

    /**
     * Same shape as integralData, but with package-private fields; only success and message are
     * read by callbackSign.
     */
    class signData {
        boolean success;
        String message;
        int integral;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }

    /**
     * Sign-in reply handler. On success it sets the static sign flag, shows a toast, disables the
     * label and refreshes the points. A refusal from the server shows the server's message, and an
     * unparseable reply shows "签到失败". Unlike the other two callbacks, it passes true to the base
     * constructor.
     */
    public RequestCallBack<String> callbackSign = new RequestCallBack<String>(getActivity(), true) {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            signData bean = JsonUtils.jsonObject(signData.class, responseInfo.result);
            if (bean != null) {
                if (bean.isSuccess()) {
                    CustomApplication.sign = true;
                    Toast(getActivity(), "签到成功");
                    // The label is updated here as well as through the flag, because onStart reads
                    // the flag only on the next start.
                    tv_sign.setText("已签到");
                    tv_sign.setClickable(false);
                    // Points are requested again so that tv_integral shows the server total after
                    // signing in.
                    UserServelt.getInstance(getActivity()).actionGetIntegral(GetIntegralCallBack);
                } else {
                    Toast(getActivity(), bean.getMessage());
                }
            } else
                Toast(getActivity(), "签到失败");
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };

}
