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

    private AOneDetailsActivityNew customApplication;

    @JavascriptInterface
    public void androidOnCLick(String parameter2) {
        try {
            if (!isEmpty(parameter2)) {
                String[] s = (parameter2 + "_").split("_");
                Intent intent = new Intent();
                // Screens are started from AOneDetailsActivityNew.activity, not from this object.
                customApplication = AOneDetailsActivityNew.activity;
                if(s[1].equals("1")){

                }else if(s[1].equals("2")){
                    intent.putExtra("id", s[2]);
                    intent.setClass(customApplication,
                            TinyCurriculumDetailsActivity.class);
                }else if(s[1].equals("3")){
                    // As from a banner: the activity is fetched and saved, then its screen opens.
                    UserServeltTestQingFeng.getInstance(customApplication).actionActivityInfo(HttpRequest.HttpMethod.GET,
                            s[2], new PicsAdapter(customApplication).ActivityInfoCallBack);
                    return;
                }else if(s[1].equals("4")){
                    intent.putExtra("url", s[2]);
                    intent.putExtra("type", "2");
                    intent.setClass(customApplication, QuestionWebActivity.class);
                }
                customApplication.startActivity(intent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
