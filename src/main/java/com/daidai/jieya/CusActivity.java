package com.daidai.jieya;

import android.app.Activity;

/**
 * 游戏页面，游戏本体不在本项目中
 */
public class CusActivity extends Activity {
}
