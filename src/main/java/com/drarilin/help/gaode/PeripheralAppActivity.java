package com.drarilin.help.gaode;

/**
 * @Description 高德周边应用测试
 */
public class PeripheralAppActivity extends GaoDeBaseActivity{

}
