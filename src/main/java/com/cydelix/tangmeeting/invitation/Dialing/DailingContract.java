package com.cydelix.tangmeeting.invitation.Dialing;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;

/**
 * Contract of the dial pad that adds a typed number to the invitees.
 */
public interface DailingContract {
    interface View extends IView<Presenter> {
        void showQsDialog();

        void cancelQsDialog();
    }

    interface Presenter extends IPresenter {
    }
}
