/*
 * Receives a call from page JavaScript with an underscore-separated string and opens a screen from
 * AOneDetailsActivityNew's static activity. The second part picks the target. "2" opens the course
 * detail with the third part as its id. "3" requests activity info and leaves opening the screen
 * to PicsAdapter's callback. "4" opens QuestionWebActivity with the third part as the URL.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.adapter.PicsAdapter;
import air.com.fltrp.unischool.base.BaseActivity;
import air.com.fltrp.unischool.servelt.UserServeltTestQingFeng;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lidroid.xutils.http.client.HttpRequest;

/** 将参数传入
 */
public class JavaScriptObject extends BaseActivity {

    private AOneDetailsActivityNew detailsActivity;

    @JavascriptInterface
    public void androidOnCLick(String parameter) {
        try {
            if (!isEmpty(parameter)) {
                // For "x_2_15" the parts are x, 2 and 15; the first part is never read.
                String[] s = (parameter + "_").split("_");
                Intent intent = new Intent();
                detailsActivity = AOneDetailsActivityNew.activity;
                if(s[1].equals("1")){

                }else if(s[1].equals("2")){
                    intent.putExtra("id", s[2]);
                    intent.setClass(detailsActivity,
                            TinyCurriculumDetailsActivity.class);
                }else if(s[1].equals("3")){
                    // As from a banner: the activity is fetched and saved, then its screen opens.
                    UserServeltTestQingFeng.getInstance(detailsActivity).actionActivityInfo(HttpRequest.HttpMethod.GET,
                            s[2], new PicsAdapter(detailsActivity).ActivityInfoCallBack);
                    // Returns before startActivity because the callback opens the screen once the
                    // data arrives.
                    return;
                }else if(s[1].equals("4")){
                    intent.putExtra("url", s[2]);
                    intent.putExtra("type", "2");
                    intent.setClass(detailsActivity, QuestionWebActivity.class);
                }
                detailsActivity.startActivity(intent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
