/*
 * Lets the user pick a car series or, when the TITLE extra equals the model string, a car model,
 * and returns the choice to the calling screen. The mode is set by comparing the title with string
 * resources. initData asks the presenter to load the list. The result comes back through EventBus
 * to onEventResponse, which keeps the full list in originalSeries or originalModels and shows it.
 * Typing or tapping search makes the presenter filter that full list and call updateCarSeriesList
 * or updateCarModelList. A tap on a row packs the choice into SELECT_CONTENT, sets a result and
 * finishes.
 */
package com.weltezo.health.ui.p1.activity.car;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltezo.ble.tools.ShowLog;
import com.weltezo.health.R;
import com.weltezo.health.adapter.CarModelAdapter;
import com.weltezo.health.adapter.CarSeriesAdapter;
import com.weltezo.health.base.BaseActivity;
import com.weltezo.health.entity.CarModels;
import com.weltezo.health.entity.CarSeries;
import com.weltezo.health.entity.Models;
import com.weltezo.health.entity.Series;
import com.weltezo.health.utils.DialogUtil;
import com.weltezo.health.utils.enentbus.NetworkEvent2;
import com.weltezo.health.widget.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarChooseActivity extends BaseActivity<CarModel, CarPresenter> implements CarContract.View,
        TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys: TITLE chooses the mode, DETAIL_ID is passed to the model query, and
     * SELECT_CONTENT carries the chosen value back in the result intent.
     */
    public static String TITLE = "title";
    public static String DETAIL_ID = "detail_id";
    public static String SELECT_CONTENT = "content";

    private TextView tvTitle;
    private EditText input;
    private ListView listView;
    private RelativeLayout layoutBack, search;
    private ImageView clear;

    private String title;
    private List<Models> models;
    private CarSeriesAdapter seriesAdapter;
    private CarModelAdapter carModelAdapter;
    private List<Series> series;
    private List<Models> originalModels;
    private List<Series> originalSeries;
    private String keyWord;
    private String detailId;
    public static final int REQUEST_CODE_SERIES = 111, REQUEST_CODE_MODEL = 112;

    @Override
    public boolean getShowStatusBar() {
        // Colours the status bar with the theme colour here, then returns false to the base class.
        StatusBarCompat.setWhiteStatusBarForWindow(this, ContextCompat.getColor(this, R.color.air_purifier_theme));
        return false;
    }

    @Override
    protected int getResId() {
        return R.layout.activity_car_select;
    }

    @Override
    protected void preInit() {
        // A missing or empty title falls back to the series string, so a bare intent opens the
        // screen in series mode.
        title = getIntent().getStringExtra(TITLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.air_purifiler_user_car_band);
        }
        detailId = getIntent().getStringExtra(DETAIL_ID);
        if (TextUtils.isEmpty(detailId)) {
            // Without a DETAIL_ID extra the model query uses "1".
            detailId = "1";
        }
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        input = (EditText) findViewById(R.id.input);
        clear = (ImageView) findViewById(R.id.clear);
        search = (RelativeLayout) findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.listView);

        input.clearFocus();

        // Only the list pair for the active mode is created; the other adapter stays null, which
        // is why the update methods null-check before use.
        if (title.equals(getString(R.string.air_purifiler_user_car_band))) {
            tvTitle.setText(getString(R.string.air_purifiler_user_car_band));
            // series backs the adapter, while originalSeries keeps the full download that every
            // search filters from.
            series = new ArrayList<>();
            originalSeries = new ArrayList<>();
            seriesAdapter = new CarSeriesAdapter(series, this);
            listView.setAdapter(seriesAdapter);
        } else if (title.equals(getString(R.string.air_purifiler_user_car_model))) {
            tvTitle.setText(getString(R.string.air_purifiler_user_car_model));
            models = new ArrayList<>();
            originalModels = new ArrayList<>();
            carModelAdapter = new CarModelAdapter(models, this);
            listView.setAdapter(carModelAdapter);
        }
    }

    @Override
    protected void initListener() {
        layoutBack.setOnClickListener(this);
        clear.setOnClickListener(this);
        search.setOnClickListener(this);
        input.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        if (title.equals(getString(R.string.air_purifiler_user_car_band))) {
            mPresenter.getCarSeries();
        } else {
            mPresenter.getModels(detailId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.search:
                // The search button runs the same filter as typing, but an empty keyword gets a
                // toast instead of a search.
                if (TextUtils.isEmpty(keyWord)) {
                    showToast(getString(R.string.content_empty));
                    return;
                }
                if (title.equals(getString(R.string.air_purifiler_user_car_band))) {
                    mPresenter.searchCarSeries(originalSeries, keyWord);
                } else {
                    mPresenter.searchCarModels(originalModels, keyWord);
                }
                break;
            case R.id.clear:
                // Emptying the field fires afterTextChanged with empty text, which hides the clear
                // icon and restores the full list.
                input.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace is trimmed from the keyword: input "  " keeps the clear icon visible but
        // yields keyword "", so the presenter shows the full list.
        if (s == null) return;
        String content = s.toString();

        if (!TextUtils.isEmpty(content)) {
            clear.setVisibility(View.VISIBLE);
            keyWord = content.trim();
        } else {
            clear.setVisibility(View.INVISIBLE);
            keyWord = "";
        }
        ShowLog.i("***************  " + keyWord);

        // Each edit filters the full downloaded list, not the rows on screen, so deleting
        // characters widens the results again.
        if(title.equals(getString(R.string.air_purifiler_user_car_band))) {
            mPresenter.searchCarSeries(originalSeries, keyWord);
        } else {
            mPresenter.searchCarModels(originalModels, keyWord);
        }
    }

    @Override
    public void updateCarSeriesList(List<Series> series) {
        // The presenter calls this with either a filtered list or the full original list.
        if (seriesAdapter != null) {
            seriesAdapter.setData(series);
        }
    }

    @Override
    public void updateCarModelList(List<Models> list) {
        if (carModelAdapter != null) {
            carModelAdapter.setData(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String content;
        if (title.equals(getString(R.string.air_purifiler_user_car_band))) {
            // position indexes the series field, the list the adapter was built with.
            Series series1 = series.get(position);
            // A series is encoded as id@name@detailId; id 12, name "Alpha" and detailId "3" give
            // "12@Alpha@3". A model returns only its carType.
            content = series1.carSeriesId + "@" + series1.carSeriesName + "@" + series1.detailId;
            System.out.println("选择车系列-------> " + content);
        } else {
            Models model = models.get(position);
            content = model.carType;
            System.out.println("选择车型-------> " + content);
        }
        Intent intent = new Intent();
        intent.putExtra(SELECT_CONTENT, content);
        setResult(RESULT_FIRST_USER + 1, intent);
        finish();
    }

    /**
     * Runs on the main thread, so the worker threads in CarModel can post results and the adapters
     * are still only touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResponse(NetworkEvent2 networkEvent) {
        // The progress dialog is closed for every NetworkEvent2, whether or not it holds data.
        dismissProgress();
        if (networkEvent != null) {
            Object obj = networkEvent.getObj();
            if (obj instanceof CarSeries) {
                List<Series> data = ((CarSeries) obj).data;
                if (data != null && data.size() > 0) {
                    // The download is appended to originalSeries, which every later search filters
                    // from; an empty series response changes nothing and shows no notice.
                    originalSeries.addAll(data);
                    seriesAdapter.setData(data);
                }
            } else if(obj instanceof CarModels) {
                List<Models> data = ((CarModels) obj).data;
                if (data != null && data.size() > 0) {
                    originalModels.addAll(data);
                    carModelAdapter.setData(data);
                } else {
                    // Unlike series, an empty model response shows a notice dialog.
                    DialogUtil.showCommonDialog(this, getString(R.string.air_purifiler_user_car_model_notice_title), getString(R.string.air_purifiler_user_car_model_notice_content), getString(R.string.air_purifiler_user_car_model_notice_do));
                }
            }
        }
    }
}
