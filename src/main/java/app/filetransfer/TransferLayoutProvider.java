/*
 * Lazy value provider for WifiTransferFragment, selected by type. Type 0 returns the file array
 * held by the transfer view model. Any other type inflates the transfer layout, looks up every
 * required child view in a fixed order and bundles them into a WifiTransferBinding. The first
 * missing view stops the lookups and becomes a NullPointerException that names that view's
 * resource.
 */
package app.filetransfer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.WifiTransferBinding;
import app.media.MediaEntity;
import app.view.ViewFinder;

import com.selletra.cleaner.filetransfer.WifiTransferFragment;
import com.selletra.file.cleaner.R;
import com.skyfishjy.library.RippleBackground;

import kotlin.jvm.functions.Function0;

/**
 * Implements the raw Function0, so invoke returns Object and callers must cast it to MediaEntity[]
 * or WifiTransferBinding according to type.
 */
public final class TransferLayoutProvider implements Function0 {

    /**
     * 0 yields the selected files; any other value yields the view binding.
     */
    public final int type;
    /**
     * Supplies the view model, the layout inflater and the parent container used by invoke.
     */
    public final WifiTransferFragment owner;

    public TransferLayoutProvider(WifiTransferFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }


    @Override
    public Object invoke() {
        // The view model comes from viewModelLazy; its files value is returned with no null check.
        if (type == 0)
            return owner.viewModelLazy.getValue().getFiles();
        else {
            WifiTransferFragment fragment = owner;
            // attachToRoot is false: rootContainer only supplies layout parameters, and the
            // inflated view is not added to it here.
            View root = fragment.getLayoutInflater().inflate(R.layout.fragment_wifi_transfer, fragment.rootContainer, false);

            // 逐个查找必需的子视图，缺失时报告其资源名
            int missingId;
            // The block is left only by a break, which means a view was missing; the complete path
            // returns from inside it.
            findViews:
            {
                // missingId is updated before each lookup, so at a break it holds the ID of the
                // first view not found. For example, if llInfo is absent, btnFinish, dashLine and
                // llFiles pass and the error names llInfo.
                missingId = R.id.btnFinish;
                // Each variable assumes the layout's view class; a view of another class throws
                // ClassCastException instead of the missing-view error.
                Button btnFinish = ViewFinder.findChildViewById(R.id.btnFinish, root);
                if (btnFinish == null) break findViews;

                missingId = R.id.dashLine;
                View dashLine = ViewFinder.findChildViewById(R.id.dashLine, root);
                if (dashLine == null) break findViews;

                missingId = R.id.llFiles;
                LinearLayout llFiles = ViewFinder.findChildViewById(R.id.llFiles, root);
                if (llFiles == null) break findViews;

                missingId = R.id.llInfo;
                LinearLayout llInfo = ViewFinder.findChildViewById(R.id.llInfo, root);
                if (llInfo == null) break findViews;

                missingId = R.id.llMy;
                LinearLayout llMy = ViewFinder.findChildViewById(R.id.llMy, root);
                if (llMy == null) break findViews;

                // The inflated root itself must be a LinearLayout; it needs no lookup, so no
                // missingId is set for it.
                LinearLayout rootLayout = (LinearLayout) root;

                missingId = R.id.llPeer;
                LinearLayout llPeer = ViewFinder.findChildViewById(R.id.llPeer, root);
                if (llPeer == null) break findViews;

                missingId = R.id.llProfileImages;
                if (ViewFinder.findChildViewById(R.id.llProfileImages, root) == null) break findViews;

                missingId = R.id.llSuccess;
                LinearLayout llSuccess = ViewFinder.findChildViewById(R.id.llSuccess, root);
                if (llSuccess == null) break findViews;

                missingId = R.id.llTransferAnim;
                LinearLayout llTransferAnim = ViewFinder.findChildViewById(R.id.llTransferAnim, root);
                if (llTransferAnim == null) break findViews;

                missingId = R.id.llTransferInfo;
                LinearLayout llTransferInfo = ViewFinder.findChildViewById(R.id.llTransferInfo, root);
                if (llTransferInfo == null) break findViews;

                missingId = R.id.recyclerView;
                RecyclerView recyclerView = ViewFinder.findChildViewById(R.id.recyclerView, root);
                if (recyclerView == null) break findViews;

                missingId = R.id.rippleAnimation;
                RippleBackground rippleAnimation = ViewFinder.findChildViewById(R.id.rippleAnimation, root);
                if (rippleAnimation == null) break findViews;

                missingId = R.id.tvCenterName;
                TextView tvCenterName = ViewFinder.findChildViewById(R.id.tvCenterName, root);
                if (tvCenterName == null) break findViews;

                missingId = R.id.tvCount;
                TextView tvCount = ViewFinder.findChildViewById(R.id.tvCount, root);
                if (tvCount == null) break findViews;

                missingId = R.id.tvImageMy;
                TextView tvImageMy = ViewFinder.findChildViewById(R.id.tvImageMy, root);
                if (tvImageMy == null) break findViews;

                missingId = R.id.tvImagePeer;
                TextView tvImagePeer = ViewFinder.findChildViewById(R.id.tvImagePeer, root);
                if (tvImagePeer == null) break findViews;

                missingId = R.id.tvMyName;
                TextView tvMyName = ViewFinder.findChildViewById(R.id.tvMyName, root);
                if (tvMyName == null) break findViews;

                missingId = R.id.tvPeerName;
                TextView tvPeerName = ViewFinder.findChildViewById(R.id.tvPeerName, root);
                if (tvPeerName == null) break findViews;

                missingId = R.id.tvProfile;
                TextView tvProfile = ViewFinder.findChildViewById(R.id.tvProfile, root);
                if (tvProfile == null) break findViews;

                missingId = R.id.tvSize;
                TextView tvSize = ViewFinder.findChildViewById(R.id.tvSize, root);
                if (tvSize == null) break findViews;

                missingId = R.id.tvSuccess;
                TextView tvSuccess = ViewFinder.findChildViewById(R.id.tvSuccess, root);
                if (tvSuccess == null) break findViews;

                missingId = R.id.tvTips;
                TextView tvTips = ViewFinder.findChildViewById(R.id.tvTips, root);
                if (tvTips == null) break findViews;

                missingId = R.id.tvTotalInfo;
                TextView tvTotalInfo = ViewFinder.findChildViewById(R.id.tvTotalInfo, root);
                if (tvTotalInfo == null) break findViews;

                missingId = R.id.tvTransferInfo;
                TextView tvTransferInfo = ViewFinder.findChildViewById(R.id.tvTransferInfo, root);
                if (tvTransferInfo == null) break findViews;

                missingId = R.id.viewTransferIndicator;
                ImageView viewTransferIndicator = ViewFinder.findChildViewById(R.id.viewTransferIndicator, root);
                // This is the last check; reaching the return means all required views were found.
                if (viewTransferIndicator == null) break findViews;

                // The argument order must match the WifiTransferBinding constructor parameters
                // exactly; swapping two views of the same class would compile but bind the wrong
                // views.
                return new WifiTransferBinding(rootLayout, btnFinish, dashLine,
                        llFiles, llInfo, llMy, rootLayout,
                        llPeer, llSuccess, llTransferAnim, llTransferInfo,
                        recyclerView, rippleAnimation, tvCenterName, tvCount, tvImageMy,
                        tvImagePeer, tvMyName, tvPeerName, tvProfile, tvSize,
                        tvSuccess, tvTips, tvTotalInfo, tvTransferInfo, viewTransferIndicator);
            }
            // getResourceName gives the full package:type/entry name, such as one ending in
            // id/tvTips.
            String resourceName = root.getResources().getResourceName(missingId);
            // The exception escapes invoke, so whatever reads this provider fails at that moment
            // instead of later with a half-filled binding.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
