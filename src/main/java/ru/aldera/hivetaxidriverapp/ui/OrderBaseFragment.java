package ru.aldera.hivetaxidriverapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;

import ru.aldera.hivetaxidriverapp.App;

/**
 * A screen of the work activity: its arguments and layout are set fluently, its view is bound by
 * ButterKnife and it is on the bus while the view exists. A screen without a layout gets an empty
 * view.
 */
public class OrderBaseFragment extends Fragment {

    private Unbinder unbinder;

    /** A null value is not put, so the key stays absent. */
    public OrderBaseFragment putArg(String key, Serializable value) {
        if (value != null) {
            arguments().putSerializable(key, value);
        }
        return this;
    }

    public OrderBaseFragment setLayout(int layout) {
        arguments().putInt("layout", layout);
        return this;
    }

    private Bundle arguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getArguments() == null ? 0 : getArguments().getInt("layout");
        View view = layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(getContext());
        unbinder = ButterKnife.bind(this, view);
        App.instance.getBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        App.instance.getBus().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    public ActivityWork presenter() {
        return (ActivityWork) getActivity();
    }

    /** Back offered to this screen; true when it handled it. */
    public boolean onBackPressed() {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }
}
