/*
 * Builds a non-cancelable loading dialog from the loading_dialog layout, with a spinning image and
 * a caller-supplied message; the caller must show it and later dismiss it.
 */
package com.alvator.alvator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvator.alvator.R;

public class LoadingDialog {

    /**
     * Creates a new Dialog on each call and does not show it.
     */
    public static Dialog loadingDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        // Only this dialog_view child of the inflated layout becomes the dialog content.
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView imageView = v.findViewById(R.id.img);
        TextView textView = v.findViewById(R.id.tipTextView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading_animation);
        //使用ImageView显示动画
        imageView.startAnimation(animation);
        textView.setText(text);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        loadingDialog.getWindow().setDimAmount(0f);
        // Because back cannot close it, the caller is the only one who can dismiss it.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,//插入全屏
                LinearLayout.LayoutParams.MATCH_PARENT));//插入全屏

        return loadingDialog;
    }
}
