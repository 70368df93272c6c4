package com.GarriRa.TongKai.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.GarriRa.TongKai.views.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments: a lifecycle provider for RxSchedulersUtils and a loading dialog
 * that is ready before onCreateView.
 */
public abstract class BaseFragment extends RxFragment {

    protected LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getContext());
    }
}
