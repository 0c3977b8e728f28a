/*
 * Empty activity that adds nothing to BaseActivity.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.base.BaseActivity;

public class test extends BaseActivity {

}
