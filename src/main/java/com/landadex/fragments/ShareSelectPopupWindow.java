/*
 * A bottom popup that offers two share buttons and a cancel button. The constructor inflates the
 * layout, sets the two share labels and gives both share buttons the caller's listener, so the
 * caller decides by view id what each one does. The popup closes itself only on cancel or on a tap
 * above its panel. It fills the screen width, wraps its height, animates with the AnimBottom style
 * and is focusable, so it takes input while it is shown.
 */
package com.landadex.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.landadex.ecgapp.R;

public class ShareSelectPopupWindow extends PopupWindow{

    private Button btn_cancel_join, albumBtn, photoGraphBtn;
    private View mMenuView;

    public ShareSelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the popup window hosts the view rather than a view
        // tree.
        mMenuView = inflater.inflate(R.layout.cover_select_pop_layout, null);
        albumBtn = (Button) mMenuView.findViewById(R.id.btn_album);
        albumBtn.setText(R.string.share_friend_wechat_one);
        photoGraphBtn = (Button) mMenuView.findViewById(R.id.btn_photo_graph);
        photoGraphBtn.setText(R.string.share_friend_wechat);

        // 取消按钮
        btn_cancel_join = (Button) mMenuView.findViewById(R.id.btn_cancel_join);
        // 设置按钮监听
        albumBtn.setOnClickListener(itemsOnClick);
        // Neither share button closes the popup itself; ShareFragment's listener dismisses it
        // before acting.
        photoGraphBtn.setOnClickListener(itemsOnClick);
        // 设置ShareSelectPopupWindow的View
        this.setContentView(mMenuView);
        // 设置ShareSelectPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置ShareSelectPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置ShareSelectPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置ShareSelectPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置ShareSelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // An up event above the top of pop_layout, the panel that holds the buttons, counts as
            // a tap outside and closes the popup. Returning true consumes every touch that reaches
            // the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Cancel only closes the popup, and the caller's listener is never called for it.
        btn_cancel_join.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
