// Stand-in for the call-ads SDK's debug ads tab (SDK core, not in the tree): the stored ads.
package com.callator.mobile.sdk.fragments.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.model.Ad;
import java.util.ArrayList;
import java.util.List;

public class CallatorDebugAdsListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        for (Ad ad : new AdsDao().getAll()) rows.add("#" + ad.adId + " campaign " + ad.campaignId + " " + ad.url);
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
