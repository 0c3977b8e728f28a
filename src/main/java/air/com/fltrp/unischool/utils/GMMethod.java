/*
 * Empty subclass of BaseActivity that adds no members of its own.
 */
package air.com.fltrp.unischool.utils;

import air.com.fltrp.unischool.base.BaseActivity;

public class GMMethod extends BaseActivity
{
}
