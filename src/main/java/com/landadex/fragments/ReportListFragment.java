/*
 * Shows a list that starts empty and is filled asynchronously. onCreateView builds the list with
 * an empty adapter and starts a form POST that carries the current user's token and userId. The
 * reply, on success, replaces the adapter's data. A flag other than 0, or a network error, shows
 * an alert instead. Both reply paths first check that the fragment is still attached to an
 * activity.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.account.ReportItem;
import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.ui.ReportAdapter;
import com.landadex.ui.YNOApplication;
import com.landadex.utils.CommonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The reports: the records the user asked a doctor's feedback for, as the server lists them.
 */
public class ReportListFragment extends Fragment {
    /**
     * The feedback-list endpoint. The request below sends form body parameters, not a JSON body.
     */
    private static final String URL = "https://www.ecg-service.example/WebApi/Heart/getFeedbackList";

    private ReportAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_list_fragment, container, false);
        Fonts.changeFont((ViewGroup) view);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToMainFragment(0);
            }
        });
        // The adapter must exist before loadReports, because the asynchronous reply writes into
        // it.
        adapter = new ReportAdapter(getActivity());
        ((ListView) view.findViewById(R.id.lv_report)).setAdapter(adapter);
        // Runs on every onCreateView, so each return to this screen fetches the list again and
        // replaces it.
        loadReports();
        return view;
    }

    private void loadReports() {
        // Needs a signed-in user, because the token and userId are the request's only credentials.
        RegUser user = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
        AndroidNetworking.post(URL)
                .addBodyParameter("token", user.getToken())
                .addBodyParameter("userId", user.getUserId())
                .addBodyParameter("platform", "4")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity; in that
                        // case nothing is shown.
                        if (getActivity() == null) {
                            return;
                        }
                        // A flag of 0 means success. A missing flag defaults to -1 and counts as
                        // failure, and the server's message is shown.
                        if (response.optInt("flag", -1) != 0) {
                            CommonUtils.AlertView(getActivity(), response.optString("message"));
                            return;
                        }
                        // Gson needs the TypeToken to learn the element type of the list, so the
                        // array is turned back into JSON text for it.
                        List<ReportItem> reports = new Gson().fromJson(response.optJSONArray("result").toString(),
                                new TypeToken<List<ReportItem>>() {
                                }.getType());
                        adapter.setData(reports);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The same detached-fragment guard as on success, because getString also
                        // needs an attached fragment.
                        if (getActivity() != null) {
                            CommonUtils.AlertView(getActivity(), getString(R.string.network_error));
                        }
                    }
                });
    }
}
