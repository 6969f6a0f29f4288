/*
 * Declares the three roles of the wallet points screen: the presenter starts a fetch, the model
 * runs it for the calling activity, and the view receives the resulting Coin.
 */
package com.weltezo.health.ui.activity.wallet;

import com.weltezo.health.base.BaseModel;
import com.weltezo.health.base.BasePresenter;
import com.weltezo.health.base.BaseView;
import com.weltezo.health.base.SimpleBaseActivity;
import com.weltezo.health.entity.Coin;

public interface WalletPointContract {

    interface View extends BaseView{

        void updateWalletPointList(Coin obj);
    }

    abstract class Presenter extends BasePresenter<Model,View>{

        abstract void getWalletPoints();
    }

    interface Model extends BaseModel{

        void updateWalletPoint(SimpleBaseActivity context);
    }
}
