package com.drarilin.help.gaode;

/**
 * @Description 关键字名称模块 测试
 */
public class GaoDeKeywordActivity extends GaoDeBaseActivity{

}
