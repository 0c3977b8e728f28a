/*
 * Shows one full-screen picture, the about-us image or the points-rules image, chosen by the int
 * extra "type": 0 for the first, any other value for the second. init shows the bundled picture
 * first, then asks Picasso to load the server copy, whose path comes from the picture-address JSON
 * saved in shared preferences. If that load fails, the bundled picture is shown again. The back
 * arrow closes the screen.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.bean.PictureUrlInfo;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.utils.JsonUtils;
import air.com.fltrp.unischool.utils.UtilsShareperferences;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

/*关于我们和积分规则*/

public class AboutWeActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;

    @ViewInject(R.id.iv_right)
    private ImageView ivRight;

    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv)
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us__integral_rule);
        ViewUtils.inject(this);
        init();
    }

    /**
     * TargetApi(16) covers setBackground, which appears only in the fallback branches.
     */
    @TargetApi(16)
    private void init() {

        ivRight.setVisibility(View.GONE);
        int type = getIntent().getIntExtra("type", 0);
        String picUrl_= UtilsShareperferences.getPictureURL(this);
        // If nothing usable is stored and this yields null, the getter below throws, and the outer
        // catch sets the bundled picture as the view's background instead.
        PictureUrlInfo bean=JsonUtils.jsonObject(PictureUrlInfo.class,picUrl_);

        if (type == 0) {
            iv.setImageResource(R.mipmap.about_us);
            tvHead.setText("关于我们");

            try {
                String picUrl = bean.getAboutUrl();
                try {
                    // The server address is put in front of the stored path; a null path becomes
                    // the text "null" in the URL, and the failed load then falls back to the
                    // bundled picture through error().
                    String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
                    Picasso.with(this).load(url).error(R.mipmap.about_us).into(iv);

                } catch (Exception e) {
                    iv.setImageResource(R.mipmap.about_us);
                }
            } catch (Exception e) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.about_us);
                iv.setBackground(drawable);

            }
        } else {
            iv.setImageResource(R.mipmap.integral_rule);
            tvHead.setText("积分规则");
            try {
                String picUrl = bean.getIntegralUrl();
                try {
                    // The same steps as the about-us branch, with the rules path and picture.
                    String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
                    Picasso.with(this).load(url).error(R.mipmap.integral_rule).into(iv);

                } catch (Exception e) {
                    iv.setImageResource(R.mipmap.integral_rule);
                }
            } catch (Exception e) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.integral_rule);
                iv.setBackground(drawable);

            }
        }
    }

    @OnClick({R.id.iv_left})
    public void clickMethod(View view) {
        // Only the back arrow is bound, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
