// Stand-in for JPush's InstrumentedActivity (cn.jpush.android.api): a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
