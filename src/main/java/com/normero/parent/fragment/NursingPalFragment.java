/*
 * Displays a grid of pals fetched from the server. onCreateView inflates the layout and calls
 * init, which finds the grid and starts loadData. loadData sends a request, and its completion
 * listener either binds a new PalGridAdapter holding the returned list or shows a failure toast.
 * The grid stays empty until that request answers.
 */
package com.normero.parent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.normero.android.devlib.utils.ToastUtil;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.R;
import com.normero.parent.adapter.PalGridAdapter;
import com.normero.parent.model.NursingPal;
import com.normero.parent.model.NursingPalResult;
import com.normero.parent.config.Urls;

import java.util.HashMap;
import java.util.List;

/**
 * 说明：看护伴--已选拔
 */
public class NursingPalFragment extends Fragment {

    private View view;
    private GridView palsGridView;

    /**
     * List from the last successful response, handed to the adapter.
     */
    private List<NursingPal> list;

    private PalGridAdapter adapter;

    public NursingPalFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_nursing_pal, container, false);
        init();

        return view;
    }

    private void init() {

        // The grid must be found before loadData, because the completion listener sets the grid's
        // adapter.
        palsGridView = (GridView) view.findViewById(R.id.pals_gridview);
        loadData();

    }

    private void loadData() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Fixed request parameters num and type, both sent as strings in the parameter map.
        requestParams.put("num", "20");
        requestParams.put("type", "1");

        JSONPostRequest<NursingPalResult> request = new JSONPostRequest<NursingPalResult>();

        request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<NursingPalResult>() {

            @Override
            public void onLoadComplete(NursingPalResult result) {

                // The fragment may have left its activity before the answer came.
                if (getActivity() == null) {
                    return;
                }
                if (result != null) {
                    // success is compared as a string, and "true".equals yields false rather than
                    // throwing when success is null.
                    if ("true".equals(result.success)) {
                        list = result.message.list;

                        // Each successful load builds a fresh adapter that replaces any earlier
                        // one on the grid.
                        adapter = new PalGridAdapter(getActivity());
                        adapter.setList(list);
                        palsGridView.setAdapter(adapter);
                    } else {
                        // A failed status and a null result both end with the same failure toast,
                        // and the grid keeps whatever it showed before.
                        ToastUtil.showShortMessage(getActivity(), "加载失败！");

                    }
                } else {
                    ToastUtil.showShortMessage(getActivity(), "加载失败！");

                }
            }
        });

        // Starts the request; the response is parsed into NursingPalResult and passed to the
        // listener above.
        request.startLoad(getActivity(), null,
                Urls.API_NURSING_PAL, NursingPalResult.class,
                requestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
