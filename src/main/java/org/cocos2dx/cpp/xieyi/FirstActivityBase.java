/*
 * A base launcher activity that gates game entry behind privacy consent. CheckEnterGame reads the
 * GAME_SIGN flag from the "conf" preferences. If the user has agreed, it calls jumpMain, which
 * subclasses override. Otherwise it shows an FXAlertDialog whose text has fixed character ranges
 * turned into green links that open ChannelActivity with an agreement URL. Agreeing stores "1" and
 * enters the game. Refusing opens a second dialog, which either returns to the first or finishes
 * the activity. Nothing in this class calls CheckEnterGame, so a subclass must start the flow
 * itself.
 */
package org.cocos2dx.cpp.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.assc.wanxin.R;

public abstract class FirstActivityBase extends Activity {

    private AlertDialog dialog;

    /**
     * 隐私协议首次判断使用的配置文件名
     */
    public static String FILE_CONF_NAME = "conf";
    /**
     * 标识 用户是否已同意协议
     */
    public static String GAME_SIGN = "ProtectionAgreement";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only forwards to Activity; the consent check is not started here.
        super.onCreate(savedInstanceState);
    }

    /**
     * 用户协议 -- 儿童隐私
     */
    private final String children_url = "http://privacy.gamestudio.example/children.html?game_id=666";
    /**
     * 用户协议 -- 隐私政策
     */
    private final String privacy_url = "http://privacy.gamestudio.example/Privacy.html?game_id=666";
    /**
     * 用户协议 -- 用户协议
     */
    private final String user_url = "http://privacy.gamestudio.example/register.html?game_id=666";
    /**
     * 用户协议 -- 渠道隐私
     */
    private final String channel_url = "https://privacy.gamestudio.example/privacy_SDK.html";

    /**
     * 检查用户在当前包名下是否已同意过协议
     */
    public Boolean checkHasAgreeEnter() {

        SharedPreferences sPreferences = getSharedPreferences(FILE_CONF_NAME, Activity.MODE_PRIVATE);
        // 同意过为1 否则为0
        String isFirstStart = sPreferences.getString(GAME_SIGN, "0");
        // A missing key reads as the default "0" and so counts as not agreed. Any other stored
        // value counts as agreed.
        if (isFirstStart.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查用户是否第一次进入游戏
     */
    public void CheckEnterGame() {
        // Runs synchronously when the flag is set; otherwise entry waits for a button in the
        // dialog.
        if (checkHasAgreeEnter()) {
            //直接进入游戏
            jumpMain();
        } else {
            //去展示 关于进入游戏的 文案
            showDialogTipUserProtectionAgreement();
        }
    }

    /**
     * 进入游戏，由子类重写
     */
    public void jumpMain() {
    }

    /**
     * 打开协议提示
     */
    private void showDialogTipUserProtectionAgreement() {
        // The link offsets below are fixed positions in R.string.protection_view_text. If that
        // text changes they must move, and setSpan throws IndexOutOfBoundsException when an end
        // passes the text length.
        String title = getString(R.string.protection_view_text);
        SpannableString ss = new SpannableString(title);
        //设置普通文字
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //添加用户协议点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", user_url);
                startActivity(intent);

            }
        };
        // Ends are exclusive, so 95 to 103 marks 8 characters, 95 through 102, leaving character
        // 103 between this link and the next.
        ss.setSpan(clickableSpan, 95, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 95, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //添加隐私政策点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", privacy_url);
                startActivity(intent);

            }
        };
        // Covers characters 104 through 111; 112 is the gap before the children's privacy link.
        ss.setSpan(clickableSpan1, 104, 112, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 104, 112, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //儿童隐私点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);

            }
        };
        // Ten characters, 113 through 122.
        ss.setSpan(clickableSpan2, 113, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 113, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //渠道隐私点击事件
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);

            }
        };
        // Channel privacy link covers characters 124 to 134.
        ss.setSpan(clickableSpan3, 124, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 124, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // isAgree true keeps the layout's own title and button texts for this first dialog.
        FXAlertDialog fxAlertDialog = new FXAlertDialog(this, ss, true);
        fxAlertDialog.setListener(new FXCallback() {
            @Override
            public void onResult(boolean isagree) {
                if (isagree) {
                    /**
                     * 点同意之后，记录今后不再提示。
                     * 这里使用 SharedPreferences 记录是否已同意，然后决定是否提示
                     * */
                    SharedPreferences sPreferences = getSharedPreferences(FILE_CONF_NAME, Activity.MODE_PRIVATE);
                    // 直接获取编辑器
                    SharedPreferences.Editor editor = sPreferences.edit();
                    // "1" is the value that makes checkHasAgreeEnter return true on later
                    // launches. apply updates the in-memory preferences at once and writes to disk
                    // in the background.
                    editor.putString(GAME_SIGN, "1");
                    // 记得写入
                    editor.apply();
                    // 进入游戏
                    jumpMain();
                } else {
                    /**
                     * 点击不同意之后，显示确认提示
                     */
                    showDontAgreeDialog();
                }
            }
        });
        fxAlertDialog.show();
    }

    private void showDontAgreeDialog() {
        // Offsets 5 to 45 below are fixed positions in R.string.agreeTip_title and carry the same
        // four links as the first dialog.
        String title = getString(R.string.agreeTip_title);
        SpannableString ss = new SpannableString(title);
        //设置普通文字
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //添加用户协议点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", user_url);
                startActivity(intent);

            }
        };
        ss.setSpan(clickableSpan, 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //添加隐私政策点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", privacy_url);
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan1, 14, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 14, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //儿童隐私点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);

            }
        };
        ss.setSpan(clickableSpan2, 23, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 23, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //渠道隐私点击事件
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);
            }
        };
        ss.setSpan(clickableSpan3, 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //弄成失效颜色
        ss.setSpan(new ForegroundColorSpan(Color.GRAY), title.length() - 10, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // isAgree false gives this dialog its own title and buttons: 我再想想 returns to the first
        // dialog, 取消授权 finishes the activity without calling jumpMain.
        FXAlertDialog fxAlertDialog = new FXAlertDialog(this, ss, false);
        fxAlertDialog.setListener(new FXCallback() {
            @Override
            public void onResult(boolean isagree) {
                if (isagree) {
                    // Builds a new first dialog, so the user can go back and forth between the two
                    // any number of times.
                    showDialogTipUserProtectionAgreement();
                } else {
                    //退出游戏
                    finish();
                }
            }
        });
        fxAlertDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to Activity; this class requests no permissions itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
