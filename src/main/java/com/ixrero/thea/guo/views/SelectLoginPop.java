/*
 * Builds and shows a bottom-anchored login chooser with three social-login entries and a cancel
 * row. Each entry starts the matching SocialSDKHelp login. When that login reports back, the popup
 * is dismissed and the result is passed to the caller's callback, if one was given. Cancel only
 * dismisses the popup, and a tap outside it also closes it.
 */
package com.ixrero.thea.guo.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.SocialSDKHelp;

public class SelectLoginPop {
    public static void showSelectLoginPop(Activity activity,Context context, View mContentView, SocialSDKHelp.loginCallBack callBack) {
        final   View contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_login_pop, null);
        // The popup is full width and 237 dp tall, converted to pixels for the current density.
        // The final true makes it focusable, so it receives key events such as Back.
        final   PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, CommentUtil.dip2px(context,237), true);

        contentView.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open while the login runs and closes only when SocialSDKHelp
                // calls back. The null check lets callers pass no callback and still have the
                // popup dismissed.
                SocialSDKHelp.getIns().login_wx(context, new SocialSDKHelp.loginCallBack() {
                    @Override
                    public void loginCallBack(String about, String nickname) {
                        popupWindow.dismiss();
                        if(callBack != null) {
                            callBack.loginCallBack(about, nickname);
                        }
                    }
                });
            }
        });

        contentView.findViewById(R.id.ll_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two entries, the Sina login is also given the activity.
                SocialSDKHelp.getIns().login_sina(activity,context, new SocialSDKHelp.loginCallBack() {
                    @Override
                    public void loginCallBack(String about, String nickname) {
                        popupWindow.dismiss();
                        if(callBack != null) {
                            callBack.loginCallBack(about, nickname);
                        }
                    }
                });
            }
        });

        contentView.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialSDKHelp.getIns().login_qq(context, new SocialSDKHelp.loginCallBack() {
                    @Override
                    public void loginCallBack(String about, String nickname) {
                        popupWindow.dismiss();
                        if(callBack != null) {
                            callBack.loginCallBack(about, nickname);
                        }
                    }
                });
            }
        });

        contentView.findViewById(R.id.select_log_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        // Outside-touch dismissal on older Android versions works only when the popup has a
        // background drawable, which is why an empty one is set before setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // Shown at the bottom of the window that holds mContentView, with no offset.
        popupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }
}
