/*
 * Starts the wallet point fetch only when the network is reachable, and shows a toast otherwise;
 * WalletPointListActivity closes its progress dialog when the result event arrives.
 */
package com.weltezo.health.ui.activity.wallet;

import com.weltezo.health.R;
import com.weltezo.health.utils.CommonMethod;

public class WalletPointPresenter extends WalletPointContract.Presenter {

    @Override
    void getWalletPoints() {

        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            mView.showProgress(false);
            mModel.updateWalletPoint(mContext);
        }
    }
}
