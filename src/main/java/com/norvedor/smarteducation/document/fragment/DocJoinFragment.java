/*
 * Shows a screen with a fixed title and a back arrow, built from the activity_doc_list layout.
 * onCreateView binds the views before wiring them, because initObject writes to the title view and
 * sets a listener on the back view, and initView is what looks both of them up.
 */
package com.norvedor.smarteducation.document.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

public class DocJoinFragment extends Fragment {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ListView mLvPerson;
    private View mViewFail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no layout parameters from the container
        // are applied to the root view.
        View contentView = inflater.inflate(R.layout.activity_doc_list, null);
        initView(contentView);
        initObject();
        return contentView;
    }

    private void initView(View contentView) {
        mIvBack = (ImageView) contentView.findViewById(R.id.iv_public_back);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_public_title);
        mLvPerson = (ListView) contentView.findViewById(R.id.lv_per);
        mViewFail = contentView.findViewById(R.id.view_load);
    }

    private void initObject() {
        mTvTitle.setText("参与审批人");
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager frag = getActivity().getSupportFragmentManager();
                // Pops the top back-stack entry only when one exists; with an empty back stack the
                // tap does nothing and the fragment stays shown.
                if (frag.getBackStackEntryCount() > 0) {
                    frag.popBackStack();
                }
            }
        });
    }
}
