/*
 * Shows one activity's detail screen from a locally cached record and lets the user enroll, sign
 * in by scanning a code, vote, open a questionnaire, collect and share. onCreate injects the
 * views, publishes the instance in a static field and builds the two ViewPager pages. Each onStart
 * first runs setData, which loads the cached record by id and draws the banner and the
 * questionnaire and vote state. It then asks the server for permissions and status, and that reply
 * overwrites admin and isVote and works out userStatus from the record's time windows.
 * clickMethod, the status callback, SignCallBack and CollectionCallBack all read and write the
 * shared fields Bean, userStatus, userStatus_, isVote and iscollection.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.CustomApplication;
import air.com.fltrp.unischool.Dao.ActivitysDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.adapter.PageFragmentAdapter;
import air.com.fltrp.unischool.base.BaseFragmentActivity;
import air.com.fltrp.unischool.bean.ActivityPermissionsReturnBena;
import air.com.fltrp.unischool.bean.CollectionBean;
import air.com.fltrp.unischool.bean.PermissionsBean;
import air.com.fltrp.unischool.bean.Return200Bean;
import air.com.fltrp.unischool.fragment.ActivityDetailsAboutFragment;
import air.com.fltrp.unischool.fragment.ActivityDetailsOtherFragment;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServelt;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.Netstat;
import air.com.fltrp.unischool.utils.TimeUtils;
import air.com.fltrp.unischool.utils.UtilsGm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * userStatus drives the enroll button, and the status callback rewrites it to 4 whenever the
 * button should only show the message in userStatusStr instead of acting.
 */
public class ActivityDetailsFragmentActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_title)
    private ImageView iv_title;
    @ViewInject(R.id.tv_enroll)
    private TextView tvEnrollSign;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.scrollView)
    public ScrollView scrollView;
    @ViewInject(R.id.tv_activity_about)
    private TextView tv_activity_about;
    @ViewInject(R.id.tv_other)
    private TextView tv_other;
    @ViewInject(R.id.view_activity_about)
    private View view_activity_about;
    @ViewInject(R.id.view_other)
    private View view_other;
    @ViewInject(R.id.no_scroll_view_pager)
    public ViewPager viewPager;
    /**
     * Built in init over fragmentList, so it holds exactly the two detail pages.
     */
    private PageFragmentAdapter adapter = null;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;


    /**
     * Page order is fixed: index 0 is the about page and index 1 is the other page. selectFragment
     * and onPageSelected both rely on that order.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public ActivityDetailsAboutFragment activityDetailsAboutFragment;

    public ActivityDetailsOtherFragment activityDetailsOtherFragment;

    /**
     * Assigned in every onCreate. The vote branch of clickMethod reads userStatus_ through this
     * field rather than through this.
     */
    public static ActivityDetailsFragmentActivity activityDetailsFragmentActivity = null;

    /**
     * Cached record loaded by setData from the local database by id. It stays null when no row
     * exists, and then setData draws no banner or buttons and the status callback skips its time
     * checks.
     */
    public ActivitysDao Bean;

    /**
     * Comes from the intent extra "id". It is the database key, the status request parameter, the
     * collect target and the share parameter for the WeChat targets.
     */
    public String id;


    public int heightAbout;
    public int heightOther;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_fragment_activity);
        ViewUtils.inject(this);
        // Set before init runs, so the static reference already points at this screen when the
        // pages are created.
        activityDetailsFragmentActivity = this;
        init();
    }

    @ViewInject(R.id.tv_questionare)
    private TextView tv_questionare;

    @ViewInject(R.id.iv_questionare)
    private ImageView iv_questionare;

    @ViewInject(R.id.tv_vote)
    private TextView tv_vote;

    @ViewInject(R.id.iv_vote)
    private ImageView iv_vote;

    @ViewInject(R.id.tv_collect)
    private TextView tv_collect;

    @ViewInject(R.id.iv_collect)
    private ImageView iv_collect;

    /**
     * True when the record's vote id is not "0". The status reply replaces it with the server's
     * value, and goVote opens the vote page only while it is true.
     */
    private boolean isVote;

    /**
     * Gray background put on the enroll button when enrollment has not opened yet.
     */
    private Drawable drawableGray;

    private void init() {
        // mkdirs creates every missing directory along the path, including the last name, so
        // "text.txt" ends up as a directory under IMGPATH. Any exception is printed and ignored.
        fileone = new File(IMGPATH, "text.txt");
        try {
            if (!fileone.exists()) {
                fileone.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("分享");
        drawableGray = ContextCompat.getDrawable(this, R.drawable.bg_activity_details_btn__gray_fangxing);
        // May be null when the extra is absent. onStart then skips setData, but it still sends the
        // status request.
        id = getIntent().getStringExtra("id");
        tvHead.setText("活动详情");
        activityDetailsAboutFragment = new ActivityDetailsAboutFragment();
        activityDetailsOtherFragment = new ActivityDetailsOtherFragment();
        fragmentList.add(activityDetailsAboutFragment);
        fragmentList.add(activityDetailsOtherFragment);
        adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Keeps the tab underline in step with swipes. selectFragment sets the page that is
        // already current, so no further page change follows.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {//viewPager选中后调用
                // Only positions 0 and 1 exist, because the adapter has two pages.
                if (position == 0) {
                    selectFragment(0);
                } else if (position == 1) {
                    selectFragment(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the permission/status reply. Only state 200 is acted on. Any other state, or a body
     * that does not parse, leaves the screen as setData drew it.
     */
    public RequestCallBack<String> callBackActivityActStatus = new RequestCallBack<String>(this, true) {

        @Override
        public void onStart() {
            super.onStart();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            // A body that does not parse gives a null bean, and nothing on screen changes.
            ActivityPermissionsReturnBena bean = JsonUtils.jsonObject(ActivityPermissionsReturnBena.class,
                    result);
            if (bean != null) {
                int bean_state = bean.getState();
                if (bean_state == 200) {
                    PermissionsBean permissions = bean.getResult();
                    // The group name goes to the about page before the other page is told to
                    // refresh through setBean.
                    activityDetailsAboutFragment.setGroup(permissions.getGroupName());
                    // admin and isVote from the server replace the values setData took from the
                    // local record, because this reply arrives after setData has run.
                    admin = permissions.isAdmin();
                    isVote = permissions.isVote();
                    activityDetailsOtherFragment.setBean();
                    // userStatus may be rewritten to 4 below, while userStatus_ keeps the raw
                    // server value. The vote click reads userStatus_, so it still sees 0 or 1
                    // after the button text changes. In clickMethod, 0 opens enrollment, 1 opens
                    // the scanner and 2 reports an existing sign-in.
                    userStatus = permissions.getActStatus();
                    userStatus_ = permissions.getActStatus();
                    // The time checks below read Bean, which setData loads in onStart before this
                    // request is sent; with no cached record they are skipped.
                    if (CustomApplication.LoginMark && Bean != null) {

                        String signStart = Bean.getSignStart();//签到开始时间
                        String signEnd = Bean.getSignEnd();//签到结束时间
                        String enrollStart = Bean.getEnrollStart();//报名开始时间
                        String enrollEnd = Bean.getEnrollEnd();//报名结束时间
                        String startDate = Bean.getStartDate();//活动开始时间
                        String endDate = Bean.getEndDate();//活动结束时间
                        String nowdata_ = Bean.getNowDate();//服务器时间
                        // The global clock is updated only when the record's server time converts
                        // to a nonzero value. Otherwise nowTime falls back to whatever Now_TIME
                        // already held.
                        Long serverTime = TimeUtils.returnLongTime(nowdata_);
                        if (serverTime != 0) {
                            CustomApplication.Now_TIME = Bean.getNowDate();
                        }
                        long nowTime = TimeUtils.returnLongTime(CustomApplication.Now_TIME);
                        long signStartTime = TimeUtils.returnLongTime(signStart);
                        long signEndTime = TimeUtils.returnLongTime(signEnd);
                        long enrollStartTime = TimeUtils.returnLongTime(enrollStart);
                        long enrollEndTime = TimeUtils.returnLongTime(enrollEnd);
                        long startTime = TimeUtils.returnLongTime(startDate);
                        long endTime = TimeUtils.returnLongTime(endDate);

                        // The branches are tested in order and the first match wins.
                        if (nowTime > endTime) {
                            // Status 4 makes a tap on the enroll button only toast userStatusStr.
                            userStatus = 4;
                            userStatusStr = "会议结束";
                            tvEnrollSign.setText("会议结束");
                        } else if (nowTime < enrollStartTime) {
                            userStatus = 4;
                            userStatusStr = "报名未开始";
                            tvEnrollSign.setText("报名未开始");
                            tvEnrollSign.setBackground(drawableGray);


                        } else if (nowTime > enrollStartTime && nowTime < enrollEndTime && nowTime > signStartTime && nowTime < signEndTime) {
                            if (userStatus == 0) {
                                tvEnrollSign.setText("我要报名");
                            } else if (userStatus == 1) {
                                tvEnrollSign.setText("我要签到");
                            } else if (userStatus == 2) {
                                userStatus = 4;
                                userStatusStr = "已签到";
                                tvEnrollSign.setText("已签到");
                            }

                        } else if (nowTime > enrollStartTime && nowTime < enrollEndTime) {
                            if (userStatus == 0) {
                                tvEnrollSign.setText("我要报名");
                            } else if (userStatus == 1) {
                                tvEnrollSign.setText("已报名");
                                userStatus = 4;
                                userStatusStr = "已报名";
                            }

                        } else if (nowTime > enrollEndTime && nowTime < signStartTime) {

                            if (userStatus == 0) {
                                tvEnrollSign.setText("报名截止");
                                userStatus = 4;
                                userStatusStr = "报名截止";
                            } else if (userStatus == 1) {
                                tvEnrollSign.setText("已报名");
                                userStatus = 4;
                                userStatusStr = "已报名";
                            }

                        } else if (nowTime > signStartTime && nowTime < signEndTime) {
                            if (userStatus == 0) {
                                tvEnrollSign.setText("报名截止");
                                userStatus = 4;
                                userStatusStr = "报名截止";
                            } else if (userStatus == 1) {
                                tvEnrollSign.setText("我要签到");
                            } else if (userStatus == 2) {
                                tvEnrollSign.setText("已签到");
                                userStatus = 4;
                                userStatusStr = "已签到";
                            }

                        } else if (nowTime > signEndTime) {
                            if (userStatus == 0) {
                                tvEnrollSign.setText("签到截止");
                                userStatus = 4;
                                userStatusStr = "签到截止";
                            } else if (userStatus == 1) {
                                tvEnrollSign.setText("签到截止");
                                userStatus = 4;
                                userStatusStr = "签到截止";
                            } else if (userStatus == 2) {
                                tvEnrollSign.setText("已签到");
                                userStatus = 4;
                                userStatusStr = "已签到";
                            }

                        }


                    }

                    // The server's collection flag sets the icon and the color. CollectionCallBack
                    // flips it after each successful request.
                    iscollection = permissions.isCollection();
                    if (iscollection) {
                        tv_collect.setTextColor(ContextCompat.getColor(ActivityDetailsFragmentActivity.this, R.color.blue_attendee_03adff));
                        iv_collect.setBackground(ContextCompat.getDrawable(ActivityDetailsFragmentActivity.this, R.mipmap.collect_blue2x));
                    } else {
                        tv_collect.setTextColor(ContextCompat.getColor(ActivityDetailsFragmentActivity.this, R.color.result_view));
                        iv_collect.setBackground(ContextCompat.getDrawable(ActivityDetailsFragmentActivity.this, R.mipmap.collect_2x));
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }

    };

    File fileone;

    /**
     * Root folder on external storage that IMGPATH builds on.
     */
    public static final String ACCOUNT_DIR = Environment.getExternalStorageDirectory()
            .getPath() + "/unischool/";
    public static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_attachment_cache/";

    private static final String IMGPATH = ACCOUNT_DIR + ACCOUNT_MAINTRANCE_ICON_CACHE;
    private static final String TMP_IMAGE_FILE_NAME = "attachment_tmp_faceImage.jpg";
    private static final String IMAGE_FILE_NAME = "attachment_faceImage.jpg";
    /**
     * Static, so it is shared by every instance. setData sets it from the record, and the status
     * reply later overwrites it.
     */
    public static boolean admin = false;


    /**
     * While true, the next onStart only clears the flag and returns, skipping both the local
     * reload and the status request.
     */
    public boolean uploadClickAttach = false;

    @Override
    protected void onStart() {
        super.onStart();

        if (uploadClickAttach) {
            uploadClickAttach = false;
            return;
        }
        // setData runs synchronously before the request is sent, so Bean is already loaded when
        // the status reply is handled.
        if (!isEmpty(id)) {
            setData();
        }

        UserServeltTestQingFeng.getInstance(this).actionActivityActStatus(HttpRequest.HttpMethod.GET, id, callBackActivityActStatus);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        try {
            // If the lookup throws, Bean keeps the value from the previous onStart, and setTv is
            // not called.
            Bean = CustomApplication.dbutils.findById(ActivitysDao.class, id);
            activityDetailsAboutFragment.setTv();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The banner height is a third of CustomApplication.width. For example, a width of 1080
        // gives a height of 360.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (CustomApplication.width / 3));
        iv_title.setLayoutParams(layoutParams);
        if (Bean != null) {
            // When NO_DOWNLOAD_PICTURE is false, a picture loads only on Wi-Fi, using the detail
            // photo and falling back to the list photo when the detail photo is empty. When it is
            // true, the list photo loads on any network.
            if (!CustomApplication.NO_DOWNLOAD_PICTURE) {
                if (Netstat.isWifi(this)) {
                    try {
                        String picUrl = Bean.getActivityDetailPhoto();
                        if (UtilsGm.isEmpty(picUrl)) {
                            picUrl = Bean.getActivityPhoto();
                        }
                        String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
                        System.out.println(url);
                        Picasso.with(this).load(url).placeholder(R.mipmap.banner)
                                .into(iv_title);
                    } catch (Exception e) {
                        iv_title.setImageResource(R.mipmap.banner);
                    }
                }
            } else {
                try {
                    String picUrl = Bean.getActivityPhoto();
                    String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
                    System.out.println(url);
                    Picasso.with(this).load(url).placeholder(R.mipmap.banner)
                            .into(iv_title);
                } catch (Exception e) {
                    iv_title.setImageResource(R.mipmap.banner);
                }
            }

            admin = Bean.isAdmin();
            // A questionnaire id of 0 means there is none. The entry is drawn gray, and a tap only
            // shows a toast.
            if (Bean.getQuestionnaireId() == 0) {
                isQuestionare = false;
                tv_questionare.setTextColor(ContextCompat.getColor(this, R.color.result_view));
                iv_questionare.setBackground(ContextCompat.getDrawable(this, R.mipmap.questionare_2x));

            } else {
                isQuestionare = true;
                tv_questionare.setTextColor(ContextCompat.getColor(this, R.color.blue_attendee_03adff));
                iv_questionare.setBackground(ContextCompat.getDrawable(this, R.mipmap.questionare_blue2x));

            }
            String s = Bean.getVoteId();
            // Only the exact string "0" counts as "no vote". Any other value, including null,
            // marks a vote as available.
            if ("0".equals(s)) {
                isVote = false;
                tv_vote.setTextColor(ContextCompat.getColor(this, R.color.result_view));
                iv_vote.setBackground(ContextCompat.getDrawable(this, R.mipmap.vote_2x));
            } else {
                isVote = true;
                tv_vote.setTextColor(ContextCompat.getColor(this, R.color.blue_attendee_03adff));
                iv_vote.setBackground(ContextCompat.getDrawable(this, R.mipmap.vote_blue2x));
            }
        }

    }


    @OnClick({R.id.iv_collect,
            R.id.tv_activity_about,
            R.id.tv_other,
            R.id.tv_vote,
            R.id.iv_vote,
            R.id.tv_enroll,
            R.id.iv_left,
            R.id.tv_right,
            R.id.tv_weixin,
            R.id.iv_dialog_dissmid,
            R.id.tv_pengyouquan,
            R.id.tv_qq,
            R.id.tv_qqkj,
            R.id.tv_weibo,
            R.id.tv_collect,
             R.id.iv_questionare, R.id.tv_questionare
    })
    public void clickMethod(View view) {
        // Every id listed in the annotation is routed here. Ids without a case do nothing.
        switch (view.getId()) {
            case R.id.iv_questionare:
            case R.id.tv_questionare:
                if (isQuestionare) {
                    Intent intent = new Intent();
                    intent.setClass(ActivityDetailsFragmentActivity.this, QuestionWebActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", "2");
                    // The questionnaire id travels in the "url" extra with type "2". goVote uses
                    // type "3" for votes.
                    intent.putExtra("url", Bean.getQuestionnaireId() + "");//传入问卷id
                    startActivity(intent);
                } else {
                    UtilsGm.Toast("此活动,无问卷");
                }
                break;
            case R.id.iv_collect:
            case R.id.tv_collect:
                if (CustomApplication.LoginMark) {
                    // Sends "0" to remove and "1" to add, based on the current state. iscollection
                    // flips only when CollectionCallBack gets a success reply.
                    if (iscollection) {
                        collect("0");
                    } else {
                        collect("1");
                    }
                } else {
                    dialogHint(true, this, "");
                }

                break;
            case R.id.tv_activity_about:
                selectFragment(0);
                break;
            case R.id.tv_other:
                selectFragment(1);
                break;
            case R.id.iv_vote:
            case R.id.tv_vote:
                // The checks run in order: login, vote exists, activity running, then
                // participation rules. With isPart 0, any logged-in user votes. With isPart 1 and
                // raw status 1, the user votes. Raw status 0 is asked to enroll first. Any other
                // case, such as raw status 2, falls through to the isVote check.
                if (!CustomApplication.LoginMark) {
                    dialogHint(true, this, "");
                    return;
                }
                if (Bean.getVoteId().equals("0")) {
                    UtilsGm.Toast("此活动,无投票");
                    return;
                }

                // Now_TIME is the global clock that the status callback last refreshed.
                long nowdata = TimeUtils.returnLongTime(CustomApplication.Now_TIME);
                String startDate = Bean.getStartDate();
                long startTime = TimeUtils.returnLongTime(startDate);
                if (nowdata < startTime) {
                    UtilsGm.Toast("活动未开始");
                    return;
                }
                String endDate = Bean.getEndDate();
                long endTime = TimeUtils.returnLongTime(endDate);
                if (nowdata > endTime) {
                    UtilsGm.Toast("活动已结束");
                    return;
                }
                int isPart = Bean.getIsPart();
                if (isPart == 0) {
                    goVote();
                    return;
                }
                if (isPart == 1 && userStatus_ == 1) {
                    goVote();
                    return;
                }
                if (activityDetailsFragmentActivity.userStatus_ == 0) {
                    UtilsGm.Toast("请先报名");
                    return;
                }


                // goVote repeats this check, so either path shows the same "already voted" toast.
                if (!isVote) {
                    UtilsGm.Toast("已投票");
                } else {
                    goVote();
                }
                break;
            case R.id.tv_enroll:
                if (CustomApplication.LoginMark) {
                    // Status 0 opens enrollment with the meeting number, 1 opens the scanner, 2
                    // reports the existing sign-in and 4 shows the stored message. Any other value
                    // does nothing.
                    if (userStatus == 0) {
                        Intent intentEnrollSign = new Intent(this,
                                ActivityEnrollActivity2.class);
                        intentEnrollSign.putExtra("id", id);
                        intentEnrollSign.putExtra("type", "0");
                        intentEnrollSign.putExtra("meetingNum", Bean.getMeetingNum());
                        startActivity(intentEnrollSign);
                    } else if (userStatus == 1) {
                        CustomApplication.clickActivity = 1;
                        Intent intentScan = new Intent();
                        intentScan.setClass(this, CameraTestActivity.class);
                        intentScan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // onActivityResult branches on a result code of 400, not on this request
                        // code, so the scanner has to finish with 400 for the sign-in to continue.
                        this.startActivityForResult(intentScan, 400);
                    } else if (userStatus == 2) {
                        UtilsGm.Toast("您已签到~");
                    } else if (userStatus == 4) {
                        UtilsGm.Toast(userStatusStr);
                    }
                } else {
                    dialogHint(true, this, "");
                }

                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                Share(this);
                break;
            case R.id.tv_weixin:

                // Marks that a share is in progress, so onActivityResult forwards the next result
                // to UMShareAPI. The WeChat targets pass the activity id, while QQ, QZone and
                // Weibo pass a fixed link in that same argument.
                clickShare = true;
                SendToWx(3, umShareListener, this,
                        SHARE_MEDIA.WEIXIN, Bean.getActivityTitle(),
                        id, Bean.getCodeUrl(), Bean.getIntroduce());
                dismiss();
                break;
            case R.id.iv_dialog_dissmid:
                dismiss();
                break;
            case R.id.tv_pengyouquan:

                clickShare = true;
                SendToWx(3, umShareListener, this,
                        SHARE_MEDIA.WEIXIN_CIRCLE, Bean.getActivityTitle(),
                       id, Bean.getCodeUrl(), Bean.getIntroduce());
                dismiss();
                break;
            case R.id.tv_qq:

                clickShare = true;
                SendToWx(3, umShareListener, this,
                        SHARE_MEDIA.QQ, Bean.getActivityTitle(),
                        "http://app.hicloud.com/app/C10568159", Bean.getCodeUrl(), Bean.getIntroduce());
                dismiss();
                break;
            case R.id.tv_qqkj:

                clickShare = true;
                SendToWx(3, umShareListener, this,
                        SHARE_MEDIA.QZONE, Bean.getActivityTitle(),
                        "http://app.hicloud.com/app/C10568159", Bean.getCodeUrl(), Bean.getIntroduce());
                dismiss();
                break;
            case R.id.tv_weibo:

                clickShare = true;
                SendToWx(3, umShareListener, this,
                        SHARE_MEDIA.SINA, Bean.getActivityTitle(),
                        "http://app.hicloud.com/app/C10568159", Bean.getCodeUrl(), Bean.getIntroduce());
                dismiss();
                break;
        }
    }

    /**
     * Moves the pager and shows only the underline of the chosen tab. Any position other than 0 or
     * 1 is ignored.
     */
    private void selectFragment(int position) {
        if (position == 0) {
            viewPager.setCurrentItem(0);
            view_other
                    .setVisibility(View.INVISIBLE);
            view_activity_about
                    .setVisibility(View.VISIBLE);
        } else if (position == 1) {
            viewPager.setCurrentItem(1);
            view_other
                    .setVisibility(View.VISIBLE);
            view_activity_about
                    .setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the vote page with type "3" and the activity id in the "url" extra, but only while
     * isVote is true.
     */
    private void goVote() {
        if (!isVote) {
            UtilsGm.Toast("已投票");
        } else {
            Intent intent = new Intent();
            intent.setClass(ActivityDetailsFragmentActivity.this, QuestionWebActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "3");
            intent.putExtra("url", Bean.getActivityId() + "");
            startActivity(intent);
        }
    }


    /**
     * Handles the sign-in reply sent after a valid scan. On state 200 only userStatus becomes 2,
     * while userStatus_ stays as the status reply set it. Any other state toasts the server's
     * message.
     */
    public RequestCallBack<String> SignCallBack = new RequestCallBack<String>(this, true) {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            try {
                Return200Bean bean = JsonUtils.jsonObject(Return200Bean.class,
                        result);
                if (bean != null) {
                    int bean_state = bean.getState();
                    if (bean_state == 200) {
                        UtilsGm.Toast("签到成功~");
                        tvEnrollSign.setText("已签到");
                        // After this, an enroll tap reports the existing sign-in until the next
                        // onStart fetches the status again.
                        userStatus = 2;
                    } else {
                        String message = bean.getMessage();
                        UtilsGm.Toast(message);
                    }
                } else {
                    UtilsGm.Toast("签到未成功~");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }

    };
    /**
     * Raw server status, which is never rewritten to 4, so the vote rules can still tell enrolled
     * users from users who have not enrolled.
     */
    public int userStatus_ = 0;

    public int userStatus = 0;
    /**
     * Message shown by an enroll tap while userStatus is 4.
     */
    private String userStatusStr = "";

    private boolean iscollection = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Share results go to UMShareAPI only right after a share click, and the flag is cleared
        // on every result.
        if (clickShare) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        clickShare = false;
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A canceled result falls through with nothing done. Only result code 400 carries the
            // scanned text in the "result" extra.
            if (resultCode == Activity.RESULT_CANCELED) {
            } else if (resultCode == 400) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    try {

                        // The scanned text must contain "checkIn?id=", and the id is whatever
                        // follows the last "=". For example, "x/checkIn?id=57" splits into
                        // ["x/checkIn?id", "57"], which gives "57".
                        if (!result.contains("checkIn?id=")) {
                            UtilsGm.Toast("请扫描正确的签到二维码");
                            return;
                        }
                        String[] result_ = result.split("=");
                        String id = result_[result_.length - 1];

                        // The request is sent only when the scanned id matches the loaded record's
                        // activity id. The reply goes to SignCallBack.
                        if (id.equals(Bean.getActivityId())) {
                            UserServeltTestQingFeng.getInstance(this).actionSign(id, SignCallBack);
                        } else {
                            UtilsGm.Toast("您的活动码不正确，请核实后再尝试扫码");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Each share outcome is reported with a toast that names the platform, or the error message on
     * failure.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("shape", "shape");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            UtilsGm.Toast(share_media.name() + "分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            UtilsGm.Toast(t.getMessage() + "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            UtilsGm.Toast(platform.name() + "分享取消");
        }
    };


    private void collect(String type) {
        // The request is built from the activity id and the add/remove type. The reply goes to
        // CollectionCallBack.
        CollectionBean beanCollection = new CollectionBean(id, "3", "", type, "", "", "", 0, "");
        UserServelt.getInstance(this).actionCollection(beanCollection, CollectionCallBack);

    }

    /**
     * Reads the boolean "success" from the reply. When it is true, the collection state flips and
     * the icon and toast are redrawn. When it is false, the reply's "message" is toasted. A reply
     * without "success" throws JSONException, which is caught, and the state stays unchanged.
     */
    public RequestCallBack<String> CollectionCallBack = new RequestCallBack<String>(this, true) {

        @Override
        public void onStart() {
            super.onStart();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            try {

                JSONObject json = new JSONObject(result);
                boolean success = json.getBoolean("success");

                if (success) {
                    iscollection = !iscollection;
                    if (iscollection) {
                        tv_collect.setTextColor(ContextCompat.getColor(ActivityDetailsFragmentActivity.this, R.color.blue_attendee_03adff));
                        iv_collect.setBackground(ContextCompat.getDrawable(ActivityDetailsFragmentActivity.this, R.mipmap.collect_blue2x));
                        ActivityDetailsFragmentActivity.this.Toast("收藏成功~");
                    } else {
                        tv_collect.setTextColor(ContextCompat.getColor(ActivityDetailsFragmentActivity.this, R.color.result_view));
                        iv_collect.setBackground(ContextCompat.getDrawable(ActivityDetailsFragmentActivity.this, R.mipmap.collect_2x));
                        ActivityDetailsFragmentActivity.this.Toast("已取消收藏~");
                    }
                } else {
                    try {
                        String message = json.getString("message");
                        ActivityDetailsFragmentActivity.this.Toast("" + message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }

    };

    /**
     * Set by setData from the questionnaire id, and read by the questionnaire click.
     */
    boolean isQuestionare = false;
    /**
     * Set by each share click and cleared by onActivityResult.
     */
    boolean clickShare = false;
}
