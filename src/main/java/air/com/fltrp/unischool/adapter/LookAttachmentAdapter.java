/*
 * Binds a list of AttachmentDao items to grid rows, each showing a thumbnail, a numbered label and
 * a delete icon that only appears when detelePermission is set. Tapping a row picks a viewer from
 * the lower-cased attachment type: image types open an in-place zoom dialog with rotate buttons,
 * office and PDF types start WebVIewFileActvity, and anything else goes to Share. Tapping the
 * delete icon opens a confirmation dialog whose OK button sends a delete request through
 * UserServelt. callBackActivityAttachmentDeleted handles the response and, on success, calls
 * getGridVIew on LookAttachmentActivity.meActivity.
 */
package air.com.fltrp.unischool.adapter;

import air.com.fltrp.unischool.Dao.AttachmentDao;
import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.activity.LookAttachmentActivity;
import air.com.fltrp.unischool.activity.WebVIewFileActvity;
import air.com.fltrp.unischool.base.MyCustomAdpter;
import air.com.fltrp.unischool.servelt.RequestCallBack;
import air.com.fltrp.unischool.servelt.SimpleServelt;
import air.com.fltrp.unischool.servelt.UserServelt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookAttachmentAdapter extends MyCustomAdpter {
	/**
	 * Angle in degrees shared by the rotate buttons of every image dialog this adapter opens,
	 * changed in 90-degree steps.
	 */
	int rotation = 0;
	private List<AttachmentDao> list;// list对象
	private Activity mContext;// 上下文
	/**
	 * Holds only the most recently opened image dialog, which the tap-to-close listener in
	 * SetPhone dismisses.
	 */
	private AlertDialog dialogPhone;

	/**
	 * Read in getView each time a row is bound, so a change shows on rows as they are next bound.
	 */
	public boolean detelePermission;//  是否拥有删除附件的权限

	public LookAttachmentAdapter(List<AttachmentDao> list,
			Activity mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		// Field initializers run before this body, so the callback already exists and can be given
		// the activity here.
		callBackActivityAttachmentDeleted.setActivity(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final holdView h;
		if (convertView == null) {
			h = new holdView();
			convertView = View.inflate(mContext, R.layout.item_look_attachment,
					null);
			convertView.setTag(h);
		} else {
			h = (holdView) convertView.getTag();
		}
		// Runs on every bind, so a recycled holder also has its annotated fields set from the row
		// view.
		ViewUtils.inject(h, convertView);
		AttachmentDao bean = list.get(position);

		try {
			String picUrl = bean.getAttachmentUrl();
			String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
			// Thumbnails are scaled to 100 by 100 pixels, and the banner image shows while loading
			// or when the load call throws.
			Picasso.with(mContext).load(url).resize(100,100).placeholder(R.mipmap.banner).into(h.iv_phone);
		} catch (Exception e) {
			h.iv_phone.setImageResource(R.mipmap.banner);
		}

		// Labels count from one, so position 0 shows as 附件1.
		h.tv_name.setText("附件" + (position + 1));
        // Listeners are set on every bind so that a recycled row captures its current position and
        // not the one it was first created for.
        h.iv_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHint(LookAttachmentActivity.id,position);
            }
        });

		if(detelePermission) {
			h.iv_detele.setVisibility(View.VISIBLE);
		}else{
			h.iv_detele.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AttachmentDao bean = list.get(position);
				String url = list.get(position).getAttachmentUrl();
				String format = bean.getAttachmentType();
				try{
					// Lower-casing lets a type such as "PNG" match "png" below.
					format =format.toLowerCase();
				}catch(Exception x)
				{
					// No type: the attachment is handled as an "other" file.
					format = "";
				}
				//如果是图片格式
				if(format.equals("jpg")|| format.equals("peg")
						|| format.equals("png")|| format.equals("gif")
						|| format.equals("bmp")){
					SetPhone(url);
				}
				//是word、excel、ppt、pdf格式
				else if(format.equals("doc")
						|| format.equals("docx") || format.equals("xlsx")
						|| format.equals("xls")|| format.equals("ppt")|| format.equals("pptx")
						|| format.equals("pdf")){
					// Unlike the other two branches, the attachment URL is passed without the
					// server address prefix.
					Intent intent = new Intent(mContext, WebVIewFileActvity.class);
                    intent.putExtra("filePath",url);
					mContext.startActivity(intent);
				}else {
					Share(mContext,bean.getAttachmentName(), SimpleServelt.SERVER_ADDRESSS + url);
				}
			}

		});
		return convertView;
	}

	/**
	 * 显示图片Dialog
	 */
	private void SetPhone(String picUrl) {
		// A new dialog is built on each call rather than reusing the previous one.
		dialogPhone = null;
		dialogPhone = new AlertDialog.Builder(mContext).create();
		dialogPhone.show();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_image_view, null);
		dialogPhone.getWindow().setContentView(v);
		final ImageView iv_phone = (ImageView) v.findViewById(R.id.iv_phone);
		try {
			String url = SimpleServelt.SERVER_ADDRESSS + picUrl;
			Picasso.with(mContext).load(url).placeholder(R.mipmap.banner).into(iv_phone);
		} catch (Exception e) {
			iv_phone.setImageResource(R.mipmap.banner);
		}
		Window dialogWindow = dialogPhone.getWindow();
		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// On a 1080 by 1920 screen the dialog becomes 972 pixels wide and 1344 high.
		p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);// 设置生效
		// A tap anywhere on the content view that no child consumes closes the dialog.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogPhone.dismiss();
			}
		});

		v.findViewById(R.id.iv_left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rotations add up: two left taps and then a right tap give -90, -180 and then -90
				// degrees.
				rotation -= 90;
				iv_phone.animate().rotation(rotation);
			}
		});
		v.findViewById(R.id.iv_right_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rotation += 90;
				iv_phone.animate().rotation(rotation);
			}
		});
	}
	
	/**
	 * Plays a rotation animation loaded from resources, left when type is 0 and right for any
	 * other value.
	 */
	public void startRotate(int type,ImageView imageView){
		Animation operatingAnim;
		if(type==0){
			operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.image_left_rotate);
		}else{
			operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.image_right_rotate);
		}
		operatingAnim.setInterpolator(new LinearInterpolator());
	if (operatingAnim != null) {
			imageView.startAnimation(operatingAnim);
		}
	}


    private AlertDialog dialogHint;

    /**
     * 删除附件确认对话框
     */
    public void dialogHint(final String id,final int position) {
        dialogHint = null;
        dialogHint = new AlertDialog.Builder(mContext).create();
        dialogHint.show();
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.setting_add_tags_dialg, null);
        TextView addTagDialgTitle = (TextView) v.findViewById(R.id.add_tag_dialg_title);
        TextView addTagDialgContent = (TextView) v.findViewById(R.id.add_tag_dialg_content);
        dialogHint.getWindow().setContentView(v);
        Window dialogWindow = dialogHint.getWindow();
        WindowManager m = mContext.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Only the width is set, to seventy percent of the screen; the height stays as the dialog
        // computes it.
        p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        dialogWindow.setAttributes(p);// 设置生效

        addTagDialgTitle.setTextSize(14);
        addTagDialgContent.setTextSize(12);
        addTagDialgTitle.setText("提示");
        addTagDialgTitle.setVisibility(View.GONE);
        addTagDialgContent.setText("确认删除此附件");
        v.findViewById(R.id.add_tag_dialg_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHintDiamiss();
            }
        });
        v.findViewById(R.id.add_tag_dialg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request uses the static LookAttachmentActivity.id and the attachment id at
                // the captured position, then closes the dialog without waiting for the response.
                UserServelt.getInstance(mContext).actionActivityAttachmentDeleted(LookAttachmentActivity.id,
                        list.get(position).getAttachmentId(),callBackActivityAttachmentDeleted);
                dialogHintDiamiss();
            }
        });

    }

    /**
     * 关闭提示Dialog
     */
    @Override
    public void dialogHintDiamiss() {
        // The check makes repeated calls harmless when the dialog was never shown or is already
        // closed.
        if (dialogHint != null && dialogHint.isShowing()) {
            dialogHint.dismiss();
        }
    }

    /**
     * Row holder whose fields are filled by xUtils view injection from the ids in the annotations.
     */
    class holdView {
        @ViewInject(R.id.iv_phone)
        private ImageView iv_phone;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.iv_detele)
        private ImageView iv_detele;
    }

    /**
     * Shared by every delete request; the response must be JSON with a boolean "success" field.
     */
    public RequestCallBack<String> callBackActivityAttachmentDeleted=new RequestCallBack<String>(mContext,true){

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String  result=responseInfo.result;
            try {
                JSONObject obj = new JSONObject(result);
                boolean success = obj.getBoolean("success");
                // On success getGridVIew is called on the activity's meActivity instance so the
                // screen can reflect the removal.
                if (success) {
                    LookAttachmentActivity.meActivity.getGridVIew();
                } else {
                    Toast(mContext,"请求失败");
                }
            } catch (JSONException e) {
                // A malformed response is only printed, and no message reaches the user.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }


    };
}
