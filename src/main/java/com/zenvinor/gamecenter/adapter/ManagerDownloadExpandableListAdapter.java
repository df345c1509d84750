/*
 * Builds the rows of a two-level download list whose group titles come from a string array and
 * whose rows come from a parallel list of lists of DownloadInfo. getChildView reuses row views
 * through a HolderView tag and sets button labels and progress visibility from each item's
 * download_state. It computes the percent done and loads the icon from the image loader or a
 * bundled drawable, depending on the disc cache and a shared preference. All three row buttons
 * send clicks to the fragment, tagged with the group and child positions so the handler can find
 * the item. The group count is the title array length, so child needs at least that many inner
 * lists.
 */
package com.zenvinor.gamecenter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ManagerDownloadExpandableListAdapter extends
        BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    /**
     * The outer index is the group and the inner index is the row; getChildrenCount and
     * getChildView both index it by group position.
     */
    public ArrayList<ArrayList<DownloadInfo>> child;
    /**
     * Group header titles; the array length is the group count.
     */
    private String[] grouStrings;
    private ImageLoader imageLoader;
    private Context mContext;
    private Fragment mFragment;

    /**
     * This constructor leaves mFragment null, so getChildView hands the row buttons a null
     * listener and clicks reach no fragment.
     */
    public ManagerDownloadExpandableListAdapter(String[] grouStrings,
            ArrayList<ArrayList<DownloadInfo>> child, Context mContext) {
        this.grouStrings = grouStrings;
        this.child = child;
        this.mContext = mContext;
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * mContext is the fragment's activity; getChildView passes it to
     * BusinessUtils.getSharedPreference whenever an icon is missing from the disc cache.
     */
    public ManagerDownloadExpandableListAdapter(String[] grouStrings,
            ArrayList<ArrayList<DownloadInfo>> child, Fragment mFragment,
            LayoutInflater mInflater) {
        this.grouStrings = grouStrings;
        this.child = child;
        this.mFragment = mFragment;
        this.mContext = mFragment.getActivity();
        this.mInflater = mInflater;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class HolderView {
        Button btnCancleDownload;

        Button btnDownloadState;

        Button btnLookDetail;

        ImageView imgAppIcon;

        LinearLayout linBootom;

        ProgressBar progressBarDownload;

        TextView txtAppName;

        TextView txtDownloadMessage;

    }

    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    /**
     * The id is only the child position, so rows at the same index in different groups share an
     * id.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, final ViewGroup parent) {
        HolderView holderView;
        // The item is fetched before the view is recycled or inflated; a position outside child
        // throws IndexOutOfBoundsException.
        final DownloadInfo downloadInfo = child.get(groupPosition).get(
                childPosition);
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflater.inflate(
                    R.layout.download_manager_activity_item, null);
            holderView.imgAppIcon = (ImageView) convertView
                    .findViewById(R.id.imgAppIcon);
            holderView.txtAppName = (TextView) convertView
                    .findViewById(R.id.txtAppName);
            holderView.btnDownloadState = (Button) convertView
                    .findViewById(R.id.btnDownloadState);
            holderView.progressBarDownload = (ProgressBar) convertView
                    .findViewById(R.id.progressBarDownload);
            holderView.txtDownloadMessage = (TextView) convertView
                    .findViewById(R.id.txtDownloadMessage);
            holderView.btnLookDetail = (Button) convertView
                    .findViewById(R.id.btnLookDetail);
            holderView.btnCancleDownload = (Button) convertView
                    .findViewById(R.id.btnCancleDownload);
            holderView.linBootom = (LinearLayout) convertView
                    .findViewById(R.id.linBootom);
            convertView.setTag(holderView);
        } else {
            // A recycled row keeps every label and visibility from its last item until the state
            // branches below overwrite them.
            holderView = (HolderView) convertView.getTag();
        }
        // Gives the progress bar and message text position-based string tags, e.g. "pb1-3" and
        // "tv1-3" for group 1, child 3, so these views can be found by tag. A recycled row's tags
        // are overwritten here.
        holderView.progressBarDownload.setTag("pb" + groupPosition + "-"
                + childPosition);
        holderView.txtDownloadMessage.setTag("tv" + groupPosition + "-"
                + childPosition);
        // For a completed download the progress bar and the message both end up hidden, because
        // the later GONE call overrides the VISIBLE one.
        if (downloadInfo.download_state == AppBean.STATE_DOWNLOAD_COMPLET) {
            holderView.progressBarDownload.setVisibility(View.GONE);
            holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
            holderView.btnDownloadState
                    .setText(R.string.downlaod_button_message_install);
            holderView.btnCancleDownload.setText(R.string.button_delete);
            holderView.txtDownloadMessage.setVisibility(View.GONE);
        } else if (downloadInfo.download_state == AppBean.STATE_DOWNLOADING) {
            holderView.progressBarDownload.setVisibility(View.VISIBLE);
            holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
            holderView.btnDownloadState
                    .setText(R.string.downlaod_button_messag_downloading);
            holderView.btnCancleDownload.setText(R.string.button_cancel);
        } else if (downloadInfo.download_state == AppBean.STATE_WAITING) {
            holderView.progressBarDownload.setVisibility(View.VISIBLE);
            holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
            holderView.btnDownloadState
                    .setText(R.string.downlaod_button_message_wait);
            holderView.btnCancleDownload.setText(R.string.button_cancel);
        } else if (downloadInfo.download_state == AppBean.STATE_PAUSE) {
            holderView.progressBarDownload.setVisibility(View.VISIBLE);
            holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
            holderView.btnDownloadState
                    .setText(R.string.download_button_message_contiue);
            holderView.btnCancleDownload.setText(R.string.button_cancel);
        } else if (downloadInfo.download_state == AppBean.STATE_ERROR_URL) {
            holderView.progressBarDownload.setVisibility(View.VISIBLE);
            holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
            holderView.btnDownloadState
                    .setText(R.string.download_button_message_try);
            holderView.btnCancleDownload.setText(R.string.button_cancel);
        } else if (downloadInfo.download_state == AppBean.STATE_INSTALLED) {
            holderView.progressBarDownload.setVisibility(View.VISIBLE);
            holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
            holderView.btnDownloadState
                    .setText(R.string.title_have_installed);
            holderView.btnCancleDownload.setText(R.string.button_cancel);
        }
        // The fragment must implement View.OnClickListener, or this cast throws
        // ClassCastException. The same listener serves all three buttons.
        holderView.btnCancleDownload
                .setOnClickListener((View.OnClickListener) mFragment);
        // Each button stores the group position as its plain tag and the child position under the
        // R.id.btnCancleDownload key. The handler reads both to find child.get(group).get(child).
        holderView.btnCancleDownload.setTag(Integer.valueOf(groupPosition));
        holderView.btnCancleDownload.setTag(R.id.btnCancleDownload,
                Integer.valueOf(childPosition));
        holderView.btnLookDetail.setOnClickListener((View.OnClickListener) mFragment);
        holderView.btnLookDetail.setTag(Integer.valueOf(groupPosition));
        holderView.btnLookDetail.setTag(R.id.btnCancleDownload,
                Integer.valueOf(childPosition));
        holderView.btnDownloadState.setOnClickListener((View.OnClickListener) mFragment);
        holderView.btnDownloadState.setTag(Integer.valueOf(groupPosition));
        holderView.btnDownloadState.setTag(R.id.btnCancleDownload,
                Integer.valueOf(childPosition));
        // isShow decides per item whether the bottom button strip is expanded.
        if (downloadInfo.isShow) {
            holderView.linBootom.setVisibility(View.VISIBLE);
        } else {
            holderView.linBootom.setVisibility(View.GONE);
        }
        File cacheFile = new File(downloadInfo.fileDir + downloadInfo.fileName
                + ".download");
        // When the URL is non-null and the image loader's disc cache already has the file, the
        // icon is shown from cache. Otherwise the "flow_set_key" boolean, false by default, is
        // read. When it is true the bundled launcher icon is set with no network load. When it is
        // false displayImage is called, and this also happens when the URL is null.
        if (downloadInfo.app_icon_url != null
                && imageLoader.getDiscCache().get(downloadInfo.app_icon_url).exists()) {
            imageLoader.displayImage(downloadInfo.app_icon_url,
                    holderView.imgAppIcon);
        } else {
            boolean isNoWifiDownload = BusinessUtils.getSharedPreference(
                    mContext).getBoolean("flow_set_key", false);
            if (isNoWifiDownload) {
                holderView.imgAppIcon
                        .setImageResource(R.drawable.ic_launcher_icon);
            } else {
                imageLoader.displayImage(downloadInfo.app_icon_url,
                        holderView.imgAppIcon);
            }
        }
        // Percent is computed in long arithmetic as 100 * downloadSize / totalSize before the int
        // cast. For example, 3,000,000 of 12,000,000 bytes gives 25. Multiplying first keeps
        // integer precision, and a zero total yields 0 instead of dividing by zero.
        downloadInfo.appcurrentpercent = downloadInfo.totalSize != 0L
                ? (int) (100L * downloadInfo.downloadSize / downloadInfo.totalSize) : 0;
        holderView.txtAppName.setText(downloadInfo.appName);
        holderView.progressBarDownload
                .setProgress(downloadInfo.appcurrentpercent);
        // A total of zero or less means the size is unknown, so the total shown is totalSizeName,
        // or "0B" when that is null. Otherwise both sizes go through BusinessUtils.size, giving
        // text such as "25%(<downloaded>/<total>)".
        if (downloadInfo.totalSize <= 0L) {
            holderView.txtDownloadMessage.setText(downloadInfo.appcurrentpercent
                    + "%" + "("
                    + BusinessUtils.size(downloadInfo.downloadSize) + "/"
                    + (downloadInfo.totalSizeName != null ? downloadInfo.totalSizeName
                            : "0B") + ")");
        } else {
            holderView.txtDownloadMessage.setText(downloadInfo.appcurrentpercent
                    + "%" + "("
                    + BusinessUtils.size(downloadInfo.downloadSize) + "/"
                    + BusinessUtils.size(downloadInfo.totalSize) + ")");
        }
        return convertView;
    }

    /**
     * Returns the boxed child position, not the DownloadInfo; callers must look the item up in
     * child themselves.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return Integer.valueOf(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public int getGroupCount() {
        return grouStrings.length;
    }

    /**
     * Returns the boxed group position instead of the title string.
     */
    public Object getGroup(int groupPosition) {
        return Integer.valueOf(groupPosition);
    }

    /**
     * A new header is inflated on every call and convertView is ignored. The arrow uses s_04 when
     * the group is expanded and s_0d when collapsed.
     */
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.download_manager_list_tab,
                null);
        TextView txtTitle = (TextView) convertView
                .findViewById(R.id.txtTitle);
        ImageView imageViewArrow = (ImageView) convertView
                .findViewById(R.id.imageViewArrow);
        if (isExpanded) {
            imageViewArrow.setBackgroundResource(R.drawable.s_04);
        } else {
            imageViewArrow.setBackgroundResource(R.drawable.s_0d);
        }
        txtTitle.setText(grouStrings[groupPosition]);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
