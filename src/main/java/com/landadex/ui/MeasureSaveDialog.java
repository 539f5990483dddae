/*
 * Shows the end-of-measurement dialog for one RecordItem inside MainActivity. The constructor
 * builds the dialog, and initView picks the visible controls from three flags: back chooses the
 * text or icon return control, feedback hides the cancel button, and hide hides the title, image,
 * date and delete control. Share dismisses the dialog and opens MainActivity's share fragment for
 * the record. Cancel returns to the main fragment and posts feedback to the server, then, on a
 * response, marks the record as fed back in RecordItemManager. Delete removes the record by its
 * timestamp, and nothing appears until show is called.
 */
package com.landadex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.utils.CommonUtils;

import org.json.JSONObject;

public class MeasureSaveDialog {
	
	private static final String TAG = MeasureSaveDialog.class
			.getSimpleName();
	private static final String URL="https://www.ecg-service.example/WebApi/Heart/feedBack";
	private static final String WECHAT_PUBLIC_ACCOUNT = "sample_public_account";
    private boolean mBack;
	private TextView title;
	private ImageView imageView;
	private TextView alert;
	private Button btn_ok;
	private Button btn_cancel;
	private RecordItem recordItem;
	private Context mContext;
	private View view;
	private MainActivity mainActivity;
	private ImageView returnIv;
	private TextView returnTv;
	private TextView deleteTv;
	private boolean hide;

    /**
     * Acts only while the dialog exists, and dismisses it before moving to the share page.
     */
    private void buttonOK() {
        if (dialog != null) {
            dialog.dismiss();
			handleSendMsg();
		}
    }

    /**
     * Navigation and dismissal happen before the feedback request starts; both of its callbacks
     * navigate to the main fragment again when the reply arrives.
     */
    private void buttonCancel() {
        if (dialog != null) {
			mainActivity.backToMainFragment(0);
            dialog.dismiss();
			feedBack();
		}
    }
    
	private Dialog dialog;
	private ImageView dismissButton;
	
	private boolean feedback;
	public MeasureSaveDialog(Context context, final RecordItem recordItem,
			MainActivity activity, boolean feedback , boolean hide , boolean back) {
		this.mainActivity = activity;
		this.feedback = feedback;
		this.hide = hide;
		this.mBack = back;
		this.mContext = context;
		this.recordItem = recordItem;
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_image, null);
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Outside touches don't dismiss, so the dialog closes only through one of its controls or
		// the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dismissed) {
			}
		});
		Fonts.changeFont((ViewGroup) view);
				
		initView();
	}

	private void initView() {
		btn_ok = (Button) view.findViewById(R.id.btn_goto_wechat);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		title = (TextView) view.findViewById(R.id.measure_title);
		imageView = (ImageView) view.findViewById(R.id.measure_image);
		alert = (TextView) view.findViewById(R.id.tv_wechat_alert);
		// The alert line shows the record's time as formatted by CommonUtils.getDate.
		alert.setText(CommonUtils.getDate(recordItem.getTimeStamp()));
		
		//配置三种返回
		returnIv = (ImageView) view.findViewById(R.id.dialog_return);
		returnTv = (TextView) view.findViewById(R.id.dialog_returnn);
		deleteTv = (TextView) view.findViewById(R.id.dialog_delete);

		// One return control gets a listener and stays visible: the text when back is true, the
		// icon otherwise.
		if(mBack){
			returnTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mainActivity.backToMainFragment(0);
				}
			});
			returnIv.setVisibility(View.GONE);
		}else{
			returnIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mainActivity.backToMainFragment(0);
				}
			});
			returnTv.setVisibility(View.GONE);
		}

		if(feedback){//已经反馈了
			btn_cancel.setVisibility(View.GONE);
		}


		if(hide){//只有return
			title.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			alert.setVisibility(View.GONE);
			deleteTv.setVisibility(View.GONE);
		}
		deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the stored record before returning to the main fragment.
				dialog.dismiss();
				deleteItem();
				mainActivity.backToMainFragment(0);
			}
		});

		//前往分享页面
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				buttonOK();
			}
		});
		
		//不分享，反馈给后台
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
                buttonCancel();
			}
		});
	}

	//删除当前记录
	public void deleteItem(){

		RecordItemManager rim = RecordItemManager.getInstance(YNOApplication.getInstance());
		// Removes the stored record whose timestamp matches this record's.
		rim.deleteRecordItemByTimeStamp(recordItem.getTimeStamp());

	}

	public void show() {
        if (this.dialog != null) {
			this.dialog.show();
		}
	}

	// 保存状态
	private void saveStateFeedBack() {
		RecordItemManager rim = RecordItemManager
				.getInstance(YNOApplication.getInstance());
		// The feedback flag is persisted by deleting the stored copy by timestamp and re-adding
		// the updated item.
		recordItem.setFeedback(1);
		rim.deleteRecordItemByTimeStamp(recordItem.getTimeStamp());
		rim.addRecordItem(recordItem);
	}
	//反馈给后台
	private void feedBack(){

		RegUserManager rum = RegUserManager.getInstance(YNOApplication
				.getInstance());
		RegUser user = rum.getCurrentUser();

		// The form carries the current user's token and id, the record timestamp and platform 4;
		// the request is asynchronous, so this method returns at once.
		AndroidNetworking.post(URL).addBodyParameter("token", user.getToken()).addBodyParameter("userId", user.getUserId())
				.addBodyParameter("detectTime", recordItem.getTimeStamp())
				.addBodyParameter("platform", "4")
				.setPriority(Priority.MEDIUM)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						String showMsg;
						// If the reply has no message field, the exception text is shown instead,
						// and the record is still marked as fed back.
						try {
							showMsg = response.getString("message");
						}catch (Exception e){
							showMsg = e.getMessage();
						}
						CommonUtils.AlertView(mContext,showMsg);
						saveStateFeedBack();
						mainActivity.backToMainFragment(0);
					}

                    @Override
                    public void onError(ANError error) {
						// On failure the record keeps its old feedback state; only an error alert
						// is shown.
						CommonUtils.AlertView(mContext,mContext.getString(R.string.network_error));
						mainActivity.backToMainFragment(0);
                    }
                });
	}


	// 前往分享页面
	private void handleSendMsg() {
		takeScreenshot();
	}
	
	/**
	 * Hands the record to MainActivity.gotoShareFragment; no capture happens in this method.
	 */
	private void takeScreenshot() {
		mainActivity.gotoShareFragment(recordItem);
	}

}
