package com.GarriRa.TongKai.activity.base;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * Base of the activities that host fragments: a lifecycle provider for RxSchedulersUtils.
 */
public abstract class BaseFragmentActivity extends RxFragmentActivity {
}
