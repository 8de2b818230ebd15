/*
 * Declares an activity with no members, inheriting Activity's default behaviour.
 */
package com.rallano.yiruhang;

import android.app.Activity;

public class SendCodeActivity extends Activity {
}
