/*
 * Click handler for the transfer home screen whose type picks which screen to launch from the
 * activity. Type 0 opens the file-transfer screen in receive mode. Types 1, 2 and any value other
 * than 0 to 3 open the multi-picker with media types 1, 2 and 3. Type 3 opens the file picker
 * without extras. Each launch wraps startActivity in a catch, so a failed start never propagates
 * out of the click.
 */
package app.filetransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.AppState;

import com.selletra.cleaner.filetransfer.FileTransferActivity;
import com.selletra.cleaner.filetransfer.TransferMainActivity;
import com.selletra.cleaner.picker.MultiPickerActivity;
import com.selletra.cleaner.picker.PickerFilesActivity;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public final class TransferMainClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value outside 0 to 3 reaches the default branch.
     */
    public final int type;
    public final TransferMainActivity activity;

    public TransferMainClickListener(TransferMainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                // In receive mode key_data is put explicitly as null.
                Bundle rArg = BundleKt.bundleOf(
                        new Pair<>("key_isReceive_file", Boolean.TRUE),
                        new Pair<>("key_media_type", 1),
                        new Pair<>("key_data", null)
                );
                Intent rIntent = new Intent(activity, FileTransferActivity.class);
                rIntent.putExtras(rArg);
                try {
                    // A null options bundle starts the activity with default options; a failure
                    // such as ActivityNotFoundException is swallowed below.
                    activity.startActivity(rIntent, null);

                } catch (Exception e) {
                    // The catch only queries AppState.isDebuggable and discards the result, so the
                    // click ends with no visible response.
                    AppState.isDebuggable();
                }
            }
            break;
            case 1: {
                // Passes a minimum count of 1 and Integer.MAX_VALUE as the maximum, which leaves
                // the count effectively unbounded above.
                Bundle args = BundleKt.bundleOf(
                        new Pair<>("key_min_count", 1),
                        new Pair<>("key_max_count", Integer.MAX_VALUE),
                        new Pair<>("key_media_type", 1)
                );
                Intent intent = new Intent(activity, MultiPickerActivity.class);
                intent.putExtras(args);
                try {
                    activity.startActivity(intent, null);
                } catch (Exception e) {
                    AppState.isDebuggable();
                }
            }
            break;
            case 2: {
                // Same count bounds as type 1; only the media type differs.
                Bundle args = BundleKt.bundleOf(
                        new Pair<>("key_min_count", 1),
                        new Pair<>("key_max_count", Integer.MAX_VALUE),
                        new Pair<>("key_media_type", 2)
                );

                Intent intent = new Intent(activity, MultiPickerActivity.class);
                intent.putExtras(args);
                try {
                    activity.startActivity(intent, null);
                } catch (Exception e) {
                    AppState.isDebuggable();
                }
            }
            break;
            case 3: {
                // Unlike the picker branches, no extras are attached here.
                Intent intent = new Intent(activity, PickerFilesActivity.class);
                try {
                    activity.startActivity(intent, null);
                } catch (Exception e) {
                    AppState.isDebuggable();
                }
            }
            break;
            default: {
                // Default branch: media type 3 with the same count bounds.
                Bundle args = BundleKt.bundleOf(
                        new Pair<>("key_min_count", 1),
                        new Pair<>("key_max_count", Integer.MAX_VALUE),
                        new Pair<>("key_media_type", 3)
                );
                Intent intent = new Intent(activity, MultiPickerActivity.class);
                intent.putExtras(args);
                try {
                    activity.startActivity(intent, null);
                } catch (Exception e) {
                    AppState.isDebuggable();
                }
            }
        }
    }

}
