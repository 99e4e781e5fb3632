/*
 * Shows a training's eid as plain text in the sign-in code layout, reading it from the arguments
 * that newInstance fills.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseFragment;

/**
 * 讲师、班委看到的签到码页：显示培训的签到码（培训的 eid），学员扫码签到
 */
public class TrainQRCodeFragment extends BaseFragment {

    private String eid;

    public static TrainQRCodeFragment newInstance(String eid) {
        TrainQRCodeFragment fragment = new TrainQRCodeFragment();
        fragment.eid = eid;
        Bundle args = new Bundle();
        args.putString("eid", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the field is used as it stands, so a fragment built by the plain
        // constructor shows empty text for a null eid.
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
        }
        View view = inflater.inflate(R.layout.train_qr_code_layout, null);
        ((TextView) view.findViewById(R.id.train_qr_code_text)).setText(eid);
        return view;
    }
}
