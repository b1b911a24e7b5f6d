/*
 * Main file-transfer screen. It inflates its binding lazily and gives the send button a rounded
 * background whose colour changes when pressed. It then attaches a TransferMainClickListener to
 * each of its five buttons. Every listener receives this activity and a different index from 0 to
 * 4, so a single listener class serves all of the buttons.
 */
package com.selletra.cleaner.filetransfer;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.common2.Logger;
import app.filetransfer.TransferMainClickListener;

import base.BaseActivity;

import databinding.ActivityTransferMainBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TransferMainActivity extends BaseActivity {
    public static final int FLAG_NONE = 0;
    public final Lazy<ActivityTransferMainBinding> binding = LazyKt.lazy(
            () -> ActivityTransferMainBinding.inflate(getLayoutInflater()));

    public final ActivityTransferMainBinding getBinding() {
        return this.binding.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getBinding().root);
        View view = getBinding().sendButton;
        // In the state list built below, colours pair index by index with states; the pressed
        // entry must stay first because the trailing empty state matches every state and the first
        // match wins.
        int sendButtonColor = -12239022;
        // Lighter tint while pressed, full colour otherwise.
        ColorStateList colorItem = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{
                ColorUtils.setAlphaComponent(sendButtonColor, (int) (0.1f * 255)), sendButtonColor});
        // A new drawable is built here rather than reusing the layout's background, so changing
        // the colour or corners does not affect other views.
        GradientDrawable background = new GradientDrawable();
        background.setColor(colorItem);
        // The 20 dp radius is converted to pixels, so the corners look the same on every screen
        // density.
        background.setCornerRadius(Logger.dpToPx(20f));
        view.setBackground(background);
        // The indices 0 to 4 are the only difference between these listeners; reordering them
        // changes which action each button triggers.
        getBinding().sendButton.setOnClickListener(new TransferMainClickListener(this, 0));
        getBinding().receiveButton.setOnClickListener(new TransferMainClickListener(this, 1));
        getBinding().scanButton.setOnClickListener(new TransferMainClickListener(this, 2));
        getBinding().historyButton.setOnClickListener(new TransferMainClickListener(this, 3));
        getBinding().settingsButton.setOnClickListener(new TransferMainClickListener(this, 4));
    }
}
