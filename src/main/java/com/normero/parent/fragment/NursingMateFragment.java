/*
 * Shows a discovery screen with an auto-cycling image banner and two entry buttons. onCreateView
 * inflates the layout, init looks up the banner, description text and buttons and attaches their
 * listeners, and initData fills the banner from a fixed list of six entries and starts it. The
 * banner's page-change listener clears the description, and onClick either opens
 * NursingPalActivity or shows a short notice. initData reads fields that init sets, so it must run
 * after init.
 */
package com.normero.parent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.imageindicator.AutoImageIndicatorView;
import com.normero.android.devlib.widget.imageindicator.ImageIndicatorView;
import com.normero.parent.R;
import com.normero.parent.activity.NursingPalActivity;
import com.normero.parent.model.MateBannerObj;
import com.normero.parent.model.MateBannerResult;
import com.normero.parent.config.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：看护伴发现
 */
public class NursingMateFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Root view inflated in onCreateView; init finds every child widget through it.
     */
    private View view;
    private AutoImageIndicatorView banner;
    private TextView tvDescn;
    private RelativeLayout btnPal, btnService;
    /**
     * Image URLs copied from bannerObjs in the same order, given to the banner as its source list.
     */
    private List<String> bannerList;

    /**
     * Entries behind the banner; initData fills it with six fixed titles.
     */
    private List<MateBannerObj> bannerObjs;
    /**
     * Preference store taken from the application object in init.
     */
    private IConfig config;

    /**
     * Six local drawables given to the banner together with bannerList, listed in the same order
     * as the six titles added in initData.
     */
    Integer[] defaultResArray = new Integer[]{
            R.drawable.bg_banner_goods, R.drawable.bg_banner_photography, R.drawable.bg_banner_park,
            R.drawable.bg_banner_education, R.drawable.bg_banner_tourism, R.drawable.bg_banner_insurance,
    };


    public NursingMateFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it to the container itself.
        view = inflater.inflate(R.layout.fragment_nursing_mate, container, false);

        // init must come first: initData uses banner and tvDescn, which stay null until init has
        // found them.
        init();
        initData();

        return view;
    }

    private void init() {
        // The cast requires the application class to be GlobalApplication; any other application
        // class throws ClassCastException here.
        config = ((GlobalApplication) getActivity().getApplicationContext())
                .getPreferenceConfig();

        banner = (AutoImageIndicatorView) view.findViewById(R.id.auto_indicate_view);
        tvDescn = (TextView) view.findViewById(R.id.descn);
        btnPal = (RelativeLayout) view.findViewById(R.id.nursing_pal);
        btnService = (RelativeLayout) view.findViewById(R.id.nursing_service);

        // Clears the description text whenever the banner moves to another page, so text from the
        // previous page does not stay on screen.
        banner.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
            @Override
            public void onPosition(int selectPostion, int allCount) {
                tvDescn.setText("");
            }
        });

        banner.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int index) {
                if (bannerObjs != null) {
                    int size = bannerObjs.size();
                }

            }
        });

        // The fragment handles both buttons itself, and onClick tells them apart by view id.
        btnPal.setOnClickListener(this);
        btnService.setOnClickListener(this);
    }

    private void initData() {
        bannerObjs = new ArrayList<MateBannerObj>();
        bannerList = new ArrayList<String>();

        // The loop below copies each entry's imgUrl into bannerList, keeping this order.
        bannerObjs.add(new MateBannerObj("", "儿童用品", ""));
        bannerObjs.add(new MateBannerObj("", "儿童摄影", ""));
        bannerObjs.add(new MateBannerObj("", "儿童游乐场", ""));
        bannerObjs.add(new MateBannerObj("", "早教培训", ""));
        bannerObjs.add(new MateBannerObj("", "亲子旅游", ""));
        bannerObjs.add(new MateBannerObj("", "儿童保险", ""));

        if (bannerObjs.size() > 0) {
            for (MateBannerObj bannerObj : bannerObjs) {
                bannerList.add(bannerObj.imgUrl);
            }

            // The six URLs and the six drawables of defaultResArray go to the banner together, in
            // matching order.
            banner.setupLayoutByImageUrl(bannerList, defaultResArray);

        } else {
            banner.setupLayoutByDrawable(defaultResArray);
            tvDescn.setVisibility(View.GONE);
        }

        // Automatic cycling is switched on and timed before show(), which is called last once the
        // content is set.
        banner.setBroadcastEnable(true);
        banner.setBroadcastTimeIntevel(2000, 1000);

        banner.show();
    }

    private void loadBanners() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("schoolId", config.getString("schid", ""));
        requestParams.put("type", "0");

        JSONPostRequest<MateBannerResult> request = new JSONPostRequest<MateBannerResult>();

        request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<MateBannerResult>() {

            @Override
            public void onLoadComplete(MateBannerResult result) {
                if (result != null) {
                    bannerObjs = result.message.list;

                    if ("true".equals(result.success)) {
                        for (MateBannerObj bannerObj : bannerObjs) {
                            bannerList.add(bannerObj.imgUrl);
                        }

                        banner.setupLayoutByImageUrl(bannerList, R.drawable.banner);

                        banner.setBroadcastEnable(true);
                        banner.setBroadcastTimeIntevel(2000, 1000);

                    } else {
                        Integer[] resArray = new Integer[]{R.drawable.banner};
                        banner.setupLayoutByDrawable(resArray);
                        tvDescn.setVisibility(View.GONE);
                    }
                } else {
                    Integer[] resArray = new Integer[]{R.drawable.banner};
                    banner.setupLayoutByDrawable(resArray);
                    tvDescn.setVisibility(View.GONE);
                }

                banner.show();

            }
        });

        request.startLoad(getActivity(), "正在加载...", Urls.URL_MATE_BANNERS,
                MateBannerResult.class, requestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; any id other than the two buttons falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.nursing_pal:
                // Opens the pal screen as a new activity started from the hosting activity.
                Intent intent = new Intent(getActivity(), NursingPalActivity.class);
                startActivity(intent);
                break;
            case R.id.nursing_service:
                // Short notice saying that more parenting services are coming soon.
                ToastUtil.showShortMessage(getActivity(), "更多育儿服务敬请期待....");
                break;
            default:
                break;
        }
    }

}
