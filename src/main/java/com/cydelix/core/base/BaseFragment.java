/*
 * Gives fragments the same four abstract setup steps as the screens, a presenter that is stopped
 * in onDestroy, and one loading dialog. The dialog is built lazily on the first showDialog and
 * reused after that. showDialog and cancelDialog are guarded, so they may be called in any order
 * or repeatedly.
 */
package com.cydelix.core.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.LayoutInflater;

import com.cydelix.tangmeeting.R;

/**
 * Fragments of the module set themselves up in the same four steps as BaseActivity and can show
 * one loading dialog at a time.
 */
public abstract class BaseFragment extends Fragment {

    protected LayoutInflater mInflater;
    /**
     * Built once and reused, so the fragment never holds more than one dialog.
     */
    private ProgressDialog mDialog;

    protected abstract void initData();

    protected abstract void getViews();

    protected abstract void setViewsValue();

    protected abstract void setListeners();

    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    protected void showDialog() {
        // A detached fragment or a finishing activity has no window to show a dialog in, so the
        // call does nothing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getString(R.string.gnet_loading));
            // Cancelable, so the back key can dismiss it without cancelDialog.
            mDialog.setCancelable(true);
        }
        // Showing a dialog that is already visible is skipped, so nested loads do not stack
        // dialogs.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    protected void cancelDialog() {
        // Does nothing when no dialog was ever built or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the presenter here ends its work once the fragment is gone.
        if (getPresenter() != null) {
            getPresenter().stop();
        }
    }
}
