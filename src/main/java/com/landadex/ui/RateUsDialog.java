/*
 * Shows a title-less dialog built from an inflated layout with the app fonts applied, and wires
 * its two buttons. OK dismisses the dialog and then calls an internal hook, while cancel only
 * dismisses it. Both handlers clear the dialog reference after dismissing, so an instance can be
 * shown and closed once; show() does nothing after that.
 */
package com.landadex.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;

public class RateUsDialog
{
	private static final String TAG = RateUsDialog.class.getSimpleName();

	private Context mContext;

	private Dialog dialog;

	private View view;

	private Button btn_ok;

	private Button btn_cancel;


	private void buttonOK()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			// Cleared before the hook runs, so a second click or a later show() finds no dialog
			// and does nothing.
			dialog = null;
			handleSendMsg();
		}
	}

	private void handleSendMsg()
	{
	}

	private void buttonCancel()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}



	public RateUsDialog(Context context)
	{
		mContext = context;

		view = LayoutInflater.from(mContext).inflate(R.layout.rate_us_dialog,
				null);

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		Fonts.changeFont((ViewGroup) view);

		initView();
	}

	private void initView()
	{
		btn_ok = (Button) view.findViewById(R.id.btn_goto_wechat);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				buttonOK();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				buttonCancel();
			}
		});

	}

	public void show()
	{
		if (dialog != null)
		{
			dialog.show();
		}
	}
}
