/*
 * Lets a US user pick a TV provider on top of AbsUsaLoginFragment's web view. selectProvider
 * receives serialized providers under "mvpd_data" and switches to list mode: view switcher child
 * 1, web view hidden and the frame holding a fresh ListView backed by MvpdAdapter. Tapping a row
 * switches back to web view mode (child 0), clears the frame, registers the keyboard listener and
 * passes the provider to onProviderSelected. On tablets, that listener hides the "select another
 * provider" view and titleParent while the soft keyboard is up. The listener is removed again in
 * selectProvider and onDetach.
 */
package com.galvimex.andbeinconnect.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.andbeinconnect.utils.KeyboardUtils;
import com.galvimex.andbeinconnect.utils.adobepass.entity.MvpdListItem;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class UsaLoginFragment extends AbsUsaLoginFragment implements LoginActivity.OnBackPressedListener {

    private KeyboardUtils.SoftKeyboardToggleListener listener = visible -> {
        // Phones ignore keyboard toggles, so the views keep their state there.
        if (!AppHelper.isTablet()) return;
        if (visible) {
            onShowKeyboard();
        } else {
            onHideKeyboard();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = (parent, view, position, id) -> {

        // This is registered on each tap, so typing into the provider's sign-in page can collapse
        // the header on tablets.
        KeyboardUtils.addKeyboardToggleListener(getActivity(), listener);

        Mvpd mvpd = ((MvpdListItem) (parent.getItemAtPosition(position))).getMvpd();
        mSelectAnotherProvider.setVisibility(View.VISIBLE);
        // This removes the ListView that selectProvider added, so the next selectProvider starts
        // from an empty frame.
        mFrame.removeAllViews();
        mViewSwitcher.setDisplayedChild(0);
        mFrame.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mSelectTitle.setText(R.string.ap_sign_in_providers);
        // The provider is handed over only after the UI has switched to web view mode.
        onProviderSelected(mvpd);
    };

    public static UsaLoginFragment newInstance() {
        Bundle args = new Bundle();
        UsaLoginFragment fragment = new UsaLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops keyboard events from reaching views of a fragment
        // that has left its activity.
        KeyboardUtils.removeKeyboardToggleListener(listener);
    }

    protected void onHideKeyboard() {
        mSelectAnotherProvider.setVisibility(View.VISIBLE);
        if (titleParent != null) {
            titleParent.setVisibility(View.VISIBLE);
        }
    }

    protected void onShowKeyboard() {
        mSelectAnotherProvider.setVisibility(View.GONE);
        if (titleParent != null) {
            titleParent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void selectProvider(Bundle data) {
        // A context is needed for the list, its colours and the input method service, so nothing
        // happens while detached.
        if (getActivity() == null) return;
        KeyboardUtils.removeKeyboardToggleListener(listener);
        // The keyboard is closed through the focused view's window token; with nothing focused,
        // this step is skipped.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        mSelectAnotherProvider.setVisibility(View.GONE);
        mViewSwitcher.setDisplayedChild(1);
        mWebView.setVisibility(View.GONE);
        mFrame.setVisibility(View.VISIBLE);
        mSelectTitle.setText(R.string.ap_choose_providers_list);

        final ListView listView = new ListView(getActivity());
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.drawer_separator)));
        // One dp is converted to pixels and truncated by the cast: density 2.0 gives 2, while 1.5
        // gives 1.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mFrame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This list backs the adapter and is filled after setAdapter, so the refresh below is what
        // shows the rows.
        List<MvpdListItem> result = new ArrayList<>();
        ArrayAdapter<MvpdListItem> adapter = new MvpdAdapter(getActivity(), R.layout.list_item_mvpd, result);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        ArrayList<String> mvpdsDataList = data.getStringArrayList("mvpd_data");
        Mvpd mvpd;
        try {
            for (String mvpdData : mvpdsDataList) {
                mvpd = Mvpd.deserialze(mvpdData);
                // Entries that fail to deserialize or lack a display name or an id are skipped.
                // For example, three entries with one empty id give two rows.
                if (mvpd != null && !TextUtils.isEmpty(mvpd.getDisplayName()) && !TextUtils.isEmpty(mvpd.getId())) {
                    result.add(new MvpdListItem(mvpd));
                }
            }
        } catch (Exception e) {
            // missing or malformed provider data: show whatever was parsed so far
        }
        // This sits after the try block, so the list refreshes whether or not parsing stopped
        // early.
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onBackPressed() {
        // Reports true to LoginActivity's back-press handling.
        return true;
    }


    /**
     * Builds each row from the resource id given at construction, reusing recycled views.
     */
    private class MvpdAdapter extends ArrayAdapter<MvpdListItem> {

        private int mResourceId;

        public MvpdAdapter(Context context, int resource, List<MvpdListItem> objects) {
            super(context, resource, objects);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A layout is inflated only when no recycled row is available.
                convertView = LayoutInflater.from(getContext()).inflate(mResourceId, parent, false);
            }
            MvpdListItem providerListItem = getItem(position);
            ((TextView) convertView.findViewById(R.id.text)).setText(providerListItem.getMvpd().getDisplayName());
            // The provider logo is loaded without cropping into the row's icon.
            ImageHelper.loadNotCropImage((ImageView) convertView.findViewById(R.id.icon), providerListItem.getMvpd().getLogoUrl());
            return convertView;
        }
    }
}
