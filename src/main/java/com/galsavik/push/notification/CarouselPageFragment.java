package com.galsavik.push.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.push.CarouselListener;
import media.MediaItem;

/**
 * One carousel page: the picture of its MediaItem; a tap hands its link to the carousel.
 */
public class CarouselPageFragment extends Fragment {
    public MediaItem item;
    public CarouselListener listener;

    public static CarouselPageFragment newInstance(MediaItem item, CarouselListener listener) {
        CarouselPageFragment fragment = new CarouselPageFragment();
        fragment.item = item;
        fragment.listener = listener;
        // The item is kept in the arguments too, which a fragment restored by the system gets back.
        Bundle args = new Bundle();
        args.putString("media", item.media);
        args.putString("hypUrl", item.hypUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored fragment has only its arguments; its listener is the host activity.
        if (item == null && getArguments() != null) {
            item = new MediaItem();
            item.media = getArguments().getString("media");
            item.hypUrl = getArguments().getString("hypUrl");
        }
        if (listener == null && getActivity() instanceof CarouselListener) {
            listener = (CarouselListener) getActivity();
        }
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (item != null && !TextUtils.isEmpty(item.media)) {
            Glide.with(this).load(item.media.trim()).into(imageView);
        }
        imageView.setOnClickListener(v -> {
            if (listener != null && item != null) {
                listener.onMediaClicked(item.hypUrl);
            }
        });
        return imageView;
    }
}
