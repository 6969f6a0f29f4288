/*
 * Checks network access before each load, showing a toast when offline, and otherwise shows
 * progress and starts the model call with mContext as the activity. Searching happens locally. It
 * never changes the original list passed in, builds a new list of matches, and sends the original
 * itself when the keyword is empty.
 */
package com.weltezo.health.ui.p1.activity.car;

import android.text.TextUtils;

import com.weltezo.health.R;
import com.weltezo.health.entity.Models;
import com.weltezo.health.entity.Series;
import com.weltezo.health.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class CarPresenter extends CarContract.Presenter {

    @Override
    void getCarSeries() {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            mView.showProgress(false);
            mModel.getCarSeries(mContext);
        }
    }

    @Override
    void getModels(String detailId) {
        if (!CommonMethod.isNetworkAccessiable(mContext)) {
            mView.showToast(R.string.pleasechecknet);
        } else {
            mView.showProgress(false);
            mModel.getModels(mContext, detailId);
        }
    }

    @Override
    void searchCarSeries(List<Series> originalSeries, String keyWord) {
        // A null or empty original list returns without a callback, so the view keeps showing what
        // it has.
        if (originalSeries == null || originalSeries.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(keyWord)) {
            mView.updateCarSeriesList(originalSeries);
        }else{
            List<Series> series = new ArrayList<>();
            for (Series series1 : originalSeries) {
                // Matching is case-insensitive and works both ways: the keyword "alpha" matches
                // the name "Alpha GT", and the keyword "alpha gt plus" also matches because it
                // contains the whole name.
                if (series1.carSeriesName.toLowerCase().contains(keyWord.toLowerCase()) || keyWord.toLowerCase().contains(series1.carSeriesName.toLowerCase())) {
                    series.add(series1);
                }
            }
            mView.updateCarSeriesList(series);
        }
    }

    @Override
    void searchCarModels(List<Models> originalModels, String keyWord) {
        if (originalModels == null || originalModels.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(keyWord)) {
            mView.updateCarModelList(originalModels);
        }else{
            List<Models> models = new ArrayList<>();
            for (Models models1 : originalModels) {
                // Same two-way, case-insensitive rule as for series, applied to carType.
                if (models1.carType.toLowerCase().contains(keyWord.toLowerCase()) || keyWord.toLowerCase().contains(models1.carType.toLowerCase())) {
                    models.add(models1);
                }
            }
            mView.updateCarModelList(models);
        }
    }

}
