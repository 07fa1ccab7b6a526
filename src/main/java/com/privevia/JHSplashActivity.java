/*
 * A splash activity that takes all of its behaviour unchanged from ZYSplashActivity.
 */
package com.privevia;

import com.zhangyou.sdk.ZYSplashActivity;

public class JHSplashActivity extends ZYSplashActivity {

}
