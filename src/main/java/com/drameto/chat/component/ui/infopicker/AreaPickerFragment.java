/*
 * Presents a two-wheel province and city picker and reports the chosen city name, together with
 * the picker type, to a listener on the parent fragment or the activity. The picker type and an
 * initial city name are read from the arguments when the view is created. When the view is ready,
 * the title is set from the type and area data is loaded: from AppCache if it has entries,
 * otherwise from the network. Network data comes as flat rows, which are regrouped into nested
 * province → city → area maps and then cached. Filling the province wheel always fills and reports
 * a city too, and each province scroll refills the city wheel.
 */
package com.drameto.chat.component.ui.infopicker;

import app.log.core.Logger;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.drameto.chat.R;
import com.drameto.chat.common.AppCache;
import com.drameto.chat.component.ui.base.BaseFragment;
import com.drameto.chat.model.bean.http.GetAllAreaBean;
import com.drameto.chat.model.bean.local.AreaInfo;
import com.drameto.chat.model.network.api.UserApi;
import com.drameto.chat.model.network.base.BaseObserver;
import com.drameto.chat.model.network.base.CustomThrowable;
import com.drameto.chat.model.network.model.HttpResponse;

import ele.me.date.picker.LoopView;
import ele.me.date.picker.LoopScrollListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AreaPickerFragment extends BaseFragment {
    /**
     * Argument keys: the picker type as an int, one of the TYPE_ constants, and the initial city
     * name as a string.
     */
    public final static String KEY_PICKER_TYPE = "ARGUMENTS_KEY_PICKER_TYPE";
    public final static String KEY_INIT_AREA = "ARGUMENTS_KEY_INIT_AREA";

    /**
     * TYPE_NONE hides the title; the other three show a matching string. The type is passed back
     * with every selection, so one listener can serve several pickers.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CURRENT_AREA = 1;
    public static final int TYPE_HOME_AREA = 2;
    public static final int TYPE_WORK_AREA = 3;

    @Bind(R.id.picker_province)
    LoopView pickerProvince;
    @Bind(R.id.picker_city)
    LoopView pickerCity;
    @Bind(R.id.tv_area_title)
    TextView tvAreaTitle;

    private int pickerType;
    private String initArea;
    private AreaSelectListener listener;
    /**
     * Current wheel values. Only selectedCity is sent to the listener.
     */
    private String selectedProvince;
    private String selectedCity;

    private void notifyAreaSelected(String area) {
        if (listener != null) {
            listener.onAreaSelected(area, this.pickerType);
        }
    }

    /**
     * Bundle.getString with a default returns "" for a missing or null entry, so initArea is never
     * null and the later isEmpty checks cannot throw.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.pickerType = args.getInt(KEY_PICKER_TYPE, TYPE_NONE);
            this.initArea = args.getString(KEY_INIT_AREA, "");
        } else {
            this.pickerType = TYPE_NONE;
            this.initArea = "";
        }
    }

    private void loadAreas() {
        AreaInfo areaInfo = AppCache.getAreaInfo();
        // Cached data is used only when it has entries. Otherwise the network path fills the
        // wheels asynchronously.
        if (areaInfo != null && areaInfo.size() > 0) {
            this.populateProvinces(areaInfo);
        } else {
            this.fetchAreas();
        }
    }

    private void updateTitle() {
        // A type outside the four constants leaves the title's visibility and text as the layout
        // sets them.
        switch (this.pickerType) {
            case TYPE_NONE:
                tvAreaTitle.setVisibility(View.GONE);
                break;
            case TYPE_CURRENT_AREA:
                tvAreaTitle.setVisibility(View.VISIBLE);
                tvAreaTitle.setText(getString(R.string.text_current_area));
                break;
            case TYPE_HOME_AREA:
                tvAreaTitle.setVisibility(View.VISIBLE);
                tvAreaTitle.setText(getString(R.string.text_home_area));
                break;
            case TYPE_WORK_AREA:
                tvAreaTitle.setVisibility(View.VISIBLE);
                tvAreaTitle.setText(getString(R.string.text_work_area));
                break;
        }
    }

    private void fetchAreas() {
        // The conversion runs on an io thread because no observeOn precedes map, and only the
        // results come back on the main thread. When the call is unsuccessful or carries no data,
        // result.data stays null.
        UserApi.getInstance().getAllArea().subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<GetAllAreaBean>, HttpResponse<AreaInfo>>() {
                    @Override
                    public HttpResponse<AreaInfo> apply(HttpResponse<GetAllAreaBean> response) throws Exception {
                        HttpResponse<AreaInfo> result = new HttpResponse<>();
                        // code and msg are copied across, so the converted response keeps the
                        // server's status.
                        result.code = response.code;
                        result.msg = response.msg;
                        if (response.isSuccessful()) {
                            if (response.data != null) {
                                Logger.info(response.data);
                                result.data = AreaPickerFragment.this.toAreaInfo(response.data);
                            }
                        }
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResponse<AreaInfo>>() {
                    @Override
                    protected void handleError(CustomThrowable throwable) {
                        // Only the base error handling runs, and the wheels stay empty.
                        super.handleError(throwable);
                    }

                    @Override
                    public void handleSuccess(HttpResponse<AreaInfo> areaInfoHttpResponse) {
                        AreaInfo areaInfo = areaInfoHttpResponse.data;
                        if (areaInfo == null) {
                            Logger.debug("load area info fail");
                            return;
                        }
                        // The wheels are filled before caching. Only non-null results reach the
                        // cache, so a failed fetch leaves it as it was.
                        populateProvinces(areaInfo);
                        AppCache.setAreaInfo(areaInfo);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A parent fragment takes priority over the activity. If the chosen host does not
            // implement AreaSelectListener, the cast fails, is printed, and listener stays null.
            if (getParentFragment() != null) {
                listener = (AreaSelectListener)getParentFragment();
            } else {
                listener = (AreaSelectListener)getActivity();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, ahead of the onViewReady setup that uses pickerType and
        // initArea.
        this.readArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);
        this.updateTitle();
        this.loadAreas();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_area_picker;
    }

    private void populateProvinces(AreaInfo areaInfo) {
        if (areaInfo == null || areaInfo.size() <= 0) {
            return;
        }

        // Keys are province names. The list is captured by the scroll listener below, which
        // indexes into it.
        final List<String> provinces = new ArrayList<String>(areaInfo.keySet());
        if (provinces.size() <= 0) {
            return;
        }

        // With no initial city, or one not found in any province, the first province is used.
        // Otherwise the province holding that city is found and looked up by name.
        int initIndex = 0;
        if (!this.initArea.isEmpty()) {
            AreaInfo.Province province = this.findProvinceOfCity(areaInfo, this.initArea);
            if (province != null) {
                initIndex = provinces.indexOf(province.getName());
            }
        }
        selectedProvince = provinces.get(initIndex);
        pickerProvince.setDataList(provinces);
        pickerProvince.setInitPosition(initIndex);
        pickerProvince.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int index) {
                String province = provinces.get(index);
                selectedProvince = province;
                // A user scroll passes true so the city wheel's scroll is reset for the new list;
                // the first fill passes false.
                populateCities(areaInfo, province, true);
            }
        });
        populateCities(areaInfo, provinces.get(initIndex), false);
    }

    private void populateCities(AreaInfo info, String province, boolean resetScrollPosition) {
        // Precondition: the province key must exist in info and have a city map. If it has no
        // cities, the method returns and the previous city list stays on the wheel with nothing
        // reported.
        AreaInfo.Province provinceInfo = info.get(province);
        final List<String> cities = new ArrayList<String>(provinceInfo.getCityMap().keySet());
        if (cities.size() <= 0) {
            return;
        }

        // initArea is matched only within this province's cities, and a miss gives -1, which
        // becomes 0. For example, if initArea is the third city of province A, then A shows index
        // 2, scrolling to B shows index 0, and scrolling back to A shows index 2 again.
        int initIndex = 0;
        if (!this.initArea.isEmpty()) {
            initIndex = cities.indexOf(this.initArea);
            if (initIndex == -1) {
                initIndex = 0;
            }
        }
        pickerCity.setDataList(cities);
        pickerCity.setInitPosition(initIndex);
        if (resetScrollPosition) {
            // The reset message goes to the wheel's handler only after a province scroll, not on
            // the first fill.
            pickerCity.mHandler.sendEmptyMessage(LoopView.MSG_RESET_SCROLL);
        }
        pickerCity.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int index) {
                selectedCity = cities.get(index);
                notifyAreaSelected(selectedCity);
            }
        });
        // The starting city is reported at once, so every province change also notifies the
        // listener with that province's default city.
        selectedCity = cities.get(initIndex);
        notifyAreaSelected(selectedCity);
    }

    private AreaInfo.Province findProvinceOfCity(AreaInfo areaInfo, String city) {
        // Scans every province's city names in turn and returns the first exact match. A city name
        // present in two provinces resolves to the one reached first in iteration.
        for (Map.Entry<String, AreaInfo.Province> entry : areaInfo.entrySet()) {
            Map<String, AreaInfo.City> cityMap = entry.getValue().getCityMap();
            for (String name : cityMap.keySet()) {
                if (name.equals(city)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    private AreaInfo toAreaInfo(GetAllAreaBean getAllAreaBean) {
        // Regroups flat rows of province, city, area and code into nested maps. Existing nodes are
        // reused, so rows sharing a province and city merge, and a repeated area name keeps the
        // first row's code. For example, rows (P, C, A1, 1) and (P, C, A2, 2) give one province P
        // with one city C holding A1 and A2. Null or empty input returns an empty AreaInfo.
        AreaInfo info = new AreaInfo();
        if (getAllAreaBean == null || getAllAreaBean.size() <= 0) {
            return info;
        }
        for (GetAllAreaBean.AreaBean areaBean : getAllAreaBean) {
            AreaInfo.Province province = info.get(areaBean.province);
            if (province == null) {
                // The info.new syntax is required because Province, City and Area are inner
                // classes of AreaInfo.
                province = info.new Province();
                province.setName(areaBean.province);
            }
            Map<String, AreaInfo.City> cityMap = province.getCityMap();
            if (cityMap == null) {
                // Maps created here are LinkedHashMaps, so they keep entries in the order their
                // rows first appear.
                cityMap = new LinkedHashMap<>();
            }
            // Do the city things
            AreaInfo.City city = cityMap.get(areaBean.city);
            if (city == null) {
                city = info.new City();
                city.setName(areaBean.city);
            }
            Map<String, AreaInfo.Area> areaMap = city.getAreaMap();
            if (areaMap == null) {
                areaMap = new LinkedHashMap<>();
            }
            // Do the area things
            AreaInfo.Area area = areaMap.get(areaBean.area);
            if (area == null) {
                area = info.new Area();
                area.setName(areaBean.area);
                area.setCode(areaBean.code);
            }
            // The area, city and province are put back on every row. For existing nodes this is a
            // no-op overwrite; for new nodes it links them into the tree.
            areaMap.put(area.getName(), area);
            city.setAreaMap(areaMap);
            cityMap.put(city.getName(), city);
            province.setCityMap(cityMap);

            info.put(province.getName(), province);
        }
        return info;
    }

    /**
     * Receives only the city name and the picker type.
     */
    public interface AreaSelectListener {
        void onAreaSelected(String area, int pickerType);
    }
}
