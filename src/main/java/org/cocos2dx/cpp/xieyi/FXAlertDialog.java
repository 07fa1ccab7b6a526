/*
 * A dialog that cannot be cancelled. It shows agreement text with clickable links and two buttons,
 * and reports the choice through FXCallback. The constructor sets the layout, finds the views,
 * fills the text and wires the clicks in that order; initData and initEvent need the views that
 * initView finds. With isAgree false, the title and both button labels are replaced. The ok button
 * reports true and the cancel button reports false, and each then dismisses the dialog.
 */
package org.cocos2dx.cpp.xieyi;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.assc.wanxin.R;

public class FXAlertDialog extends Dialog {
    private Button btn_ok;
    private Button btn_cancel;
    private TextView tv_content;
    private TextView tv_title;
    private Context context;
    private SpannableString ss;
    private FXCallback fxCallback;
    private boolean isAgree;


    public FXAlertDialog(Context context, SpannableString ss, boolean isAgree) {
        super(context, R.style.Theme_CustomDialog);
        // Back and outside taps cannot close the dialog, so it ends only through one of the two
        // buttons.
        this.setCancelable(false);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        setContentView(R.layout.fx_dialog_content);
        this.context = context;
        this.ss = ss;
        this.isAgree = isAgree;
        initView();
        initData();
        initEvent();

    }

    /**
     * Must be set before the user taps a button, since both click handlers call fxCallback
     * directly.
     */
    public void setListener(FXCallback fxCallback) {
        this.fxCallback = fxCallback;
    }

    private void initView() {
        btn_ok = findViewById(R.id.fx_btn_realname_ok);
        btn_cancel = findViewById(R.id.fx_btn_realname_next);
        tv_content = findViewById(R.id.fx_tv_new_rule);
        tv_title = findViewById(R.id.fx_id_real_tip);
    }

    private void initData() {
        // When isAgree is true, the title and button texts come from the layout unchanged.
        if (!isAgree) {
            tv_title.setText("温馨提示");
            btn_cancel.setText("取消授权");
            btn_ok.setText("我再想想");
        }
        tv_content.setText(ss);
        // Without LinkMovementMethod, taps on the ClickableSpans in ss would not fire.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it may open another dialog, as
                // FirstActivityBase does.
                fxCallback.onResult(true);
                FXAlertDialog.this.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxCallback.onResult(false);
                FXAlertDialog.this.dismiss();
            }
        });
    }
}
