/*
 * Stamps up to three centred text lines onto the bottom of a bitmap: a formatted time, an optional
 * category, and a fixed source line above them. The lines stack upward, and each baseline is
 * lifted by the heights of the lines below it plus 10 pixels each. addWaterMark draws into the
 * bitmap it is given, so that bitmap must be mutable, and getMutableBitmap supplies such a copy.
 */
package com.drarilin.help.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.jalmetec.framework.util.Loger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterMarkUtil {
  /**
   * The copy has no alpha channel, since RGB_565 stores none; the original bitmap is not changed.
   */
  public static Bitmap getMutableBitmap(Bitmap original) {
    //以固定的RGB_565配置复制出可修改的位图
    Bitmap mutableBitmap = original.copy(Bitmap.Config.RGB_565,true);
    return mutableBitmap;
  }

  /**
   * Returns the same bitmap it received, now drawn on. Canvas throws IllegalStateException if that
   * bitmap is immutable. A currentMiliSec of 0 or less leaves out the time line.
   */
  public static Bitmap addWaterMark(Bitmap original,String strCategory,long currentMiliSec){
    Paint paint = new Paint();
    //设置样式为填充模式
    paint.setStyle(Paint.Style.FILL);
    //设置颜色
    paint.setColor(Color.argb(204,255,255,255));
    //启用抗锯齿
    paint.setAntiAlias(true);
    paint.setTypeface(Typeface.SANS_SERIF);
    paint.setTextSize(24);
    //新建一块画布
    Canvas canvas = new Canvas(original);
    Loger.d("canvas.getWidth() = " + canvas.getWidth() + " canvas.getHeight() = " + canvas.getHeight());
    Loger.d("original.getWidth() = " + original.getWidth() + " original.getHeight() = " + original.getHeight());

    Rect rectCurrentDateBounds = null;
    if(currentMiliSec > 0){

      //准备时间
      Date currentDateTime = new Date(currentMiliSec);
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
      String strCurrentDateTime = dateFormat.format(currentDateTime);

      rectCurrentDateBounds = new Rect();
      paint.getTextBounds(strCurrentDateTime,0,strCurrentDateTime.length(),rectCurrentDateBounds);
      Log.d("","dateTextBounds.width() = " + rectCurrentDateBounds.width());
      Log.d("","dateTextBounds.height() = " + rectCurrentDateBounds.height());

      //设置文字位置
      float dateX = (canvas.getWidth() - rectCurrentDateBounds.width()) / 2;
      // Baseline 10 pixels above the bottom edge; dateX is computed with integer division before
      // it becomes a float.
      float dateY = (canvas.getHeight() - 10);
      //正式写字
      canvas.drawText(strCurrentDateTime,dateX,dateY,paint);
    }

    float dateTextBoundsHeight = 0;
    if(rectCurrentDateBounds != null){
      // Worked example: on a canvas 1000 pixels high, a date 18 pixels tall makes this 28, which
      // puts the category baseline at 1000 - 10 - 28 = 962.
      dateTextBoundsHeight = rectCurrentDateBounds.height() + 10;
    }

    Rect rectCategoryBounds = null;
    // The category line is skipped when LogisticsContants.isEmpty reports it empty, and then it
    // adds no height to the stack.
    if(LogisticsContants.isEmpty(strCategory) == false){
      //准备字符串和变量
      rectCategoryBounds = new Rect();
      paint.getTextBounds(strCategory,0,strCategory.length(),rectCategoryBounds);
      float categoryX = canvas.getWidth()/2 - rectCategoryBounds.width()/2;
      float categoryY = (canvas.getHeight() - 10) - dateTextBoundsHeight;

      Loger.d("dateTextBoundsHeight is " + dateTextBoundsHeight + " categoryY is " + categoryY);

      //正式写字
      canvas.drawText(strCategory,categoryX,categoryY,paint);
    }

    //准备字符串和变量
    String strlocation = "来自于物流帮帮";
    Rect rectLocationBounds = new Rect();
    paint.getTextBounds(strlocation,0,strlocation.length(),rectLocationBounds);
    float locationX = canvas.getWidth()/2 - rectLocationBounds.width()/2;

    float categoryTextBoundsHeight = 0;
    if(rectCategoryBounds != null){
      categoryTextBoundsHeight = rectCategoryBounds.height() + 10;
    }
    // Continuing the example, a category 20 pixels tall adds 30, so this line sits at 990 - 28 -
    // 30 = 932. With neither of the other lines present it sits at 990.
    float locationY = (canvas.getHeight() - 10) - dateTextBoundsHeight - categoryTextBoundsHeight;
    Loger.d("categoryTextBoundsHeight is " + categoryTextBoundsHeight + " locationY is " + locationY);
    //正式写字
    canvas.drawText(strlocation,locationX,locationY,paint);
    return original;
  }
}
