package com.drarilin.help.activity.main.person;

import com.drarilin.help.activity.BaseActivity;

/**
 * @Description 修改密码
 * @Package com.drarilin.help.activity.main.person
 */
public class ModifyPasswordActivity extends BaseActivity {

}
