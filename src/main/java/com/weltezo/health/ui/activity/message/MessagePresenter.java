/*
 * Checks connectivity before starting the model's fetch and shows a toast otherwise. It also
 * reloads the fragments passed in by calling initData on each one.
 */
package com.weltezo.health.ui.activity.message;

import android.support.v4.app.Fragment;

import com.weltezo.health.R;
import com.weltezo.health.ui.fragment.message.HealthMessageFragment;
import com.weltezo.health.utils.CommonMethod;

import java.util.List;

public class MessagePresenter extends MessageContract.Presenter {

    @Override
    public void updateHealthMessages() {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            mModel.updateHealthMessages(mContext);
        }
    }

    @Override
    public void refreshFragmentData(List<Fragment> fragments) {
        if (fragments != null && fragments.size() > 0) {
            // Each element is cast to HealthMessageFragment; HealthMessageActivity builds this
            // list only from that type.
            for (Fragment fragment : fragments) {
                ((HealthMessageFragment) fragment).initData();
            }
        }
    }

}
