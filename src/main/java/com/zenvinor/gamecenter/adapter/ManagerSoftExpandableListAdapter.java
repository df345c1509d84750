/*
 * Shows local app entries (LocalAppBean) in an expandable list whose groups are titled by a string
 * array. Each child row shows the icon, title and version. Upgrade controls appear only in the
 * first group of a two-group list, or in every group when there are three or more, and their label
 * follows the app's state. Five clickable views in each row route clicks to the fragment and carry
 * the group and child positions as tags. isShow on each bean toggles the row's bottom action
 * strip.
 */
package com.zenvinor.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.LocalAppBean;
import com.zenvinor.gamecenter_cn.R;

import java.util.ArrayList;

public class ManagerSoftExpandableListAdapter extends
        BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    /**
     * Outer list index is the group and inner index is the row; it must hold at least as many
     * lists as grouStrings has titles.
     */
    public ArrayList<ArrayList<LocalAppBean>> child;
    private String[] grouStrings;
    private Fragment mFragment;
    /**
     * Holds the child row's views in the row's tag so a recycled row skips the lookups.
     */
    static class HolderView {
        private TextView app_verson;
        private TextView btUpgrade;
        private Button btnCancleUpgrade;
        private Button btnLookDetail;
        private Button btnMoveToSd;
        private Button btnUnInstallDownload;
        private ImageView img_logo;
        private   LinearLayout linBootom;
        LinearLayout linUpgrade;
        TextView old_app_verson;
        TextView txtDownloadMessage;
        private TextView txtPackageName;
    }

    public ManagerSoftExpandableListAdapter(String[] grouStrings, ArrayList<ArrayList<LocalAppBean>> child,
    		Fragment mFragment,LayoutInflater mInflater)
    {
            this.grouStrings = grouStrings;
            this.child = child;
            this.mFragment = mFragment;
            this.mInflater =mInflater;
    }

    public int getGroupCount()
    {
            return grouStrings.length;
    }

    public int getChildrenCount(int groupPosition)
    {
            return child.get(groupPosition).size();
    }

    /**
     * Returns the boxed group position, not the title.
     */
    public Object getGroup(int groupPosition)
    {
            return groupPosition;
    }

    /**
     * Returns the boxed child position, not the LocalAppBean.
     */
    public Object getChild(int groupPosition, int childPosition)
    {
            return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
            return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition)
    {
            return childPosition;
    }

    /**
     * False tells the list that ids may change when the data changes, since they are plain
     * positions.
     */
    public boolean hasStableIds()
    {
            return false;
    }

    /**
     * A new header is inflated on every call and convertView is ignored. It is made VISIBLE only
     * when the group has children; an empty group keeps the layout's own visibility.
     */
    public View getGroupView(int groupPosition, boolean isExpanded,
        View convertView, ViewGroup parent){
            convertView = mInflater.inflate(R.layout.download_manager_list_tab, null);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            txtTitle.setText(grouStrings[groupPosition]);
            int lenght = child.get(groupPosition).size();
            if (lenght != 0) {
            	convertView.setVisibility(View.VISIBLE);
			}
            ImageView imageViewArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
            if (isExpanded) {
				imageViewArrow.setBackgroundResource(R.drawable.s_04);
			}else {
				imageViewArrow.setBackgroundResource(R.drawable.s_0d);
			}
            return convertView;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
        View convertView, final ViewGroup parent){
            final HolderView holderView;
            if (convertView == null) {
            	
                holderView = new HolderView();
        		convertView = mInflater.inflate(R.layout.manager_soft_list_item, null);
        		holderView.linBootom = (LinearLayout) convertView.findViewById(R.id.linBootom);
        		holderView.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
        		holderView.txtPackageName = (TextView) convertView.findViewById(R.id.txtPackageName);
                holderView.app_verson = (TextView) convertView.findViewById(R.id.app_verson);
                holderView.btUpgrade = (TextView) convertView.findViewById(R.id.btUpgrade);
                holderView.btnLookDetail = (Button) convertView.findViewById(R.id.btnLookDetail);
                holderView.btnCancleUpgrade = (Button) convertView.findViewById(R.id.btnCancleUpgrade);
                holderView.btnMoveToSd = (Button) convertView.findViewById(R.id.btnMoveToSd);
                holderView.btnUnInstallDownload = (Button) convertView.findViewById(R.id.btnUnInstallDownload);
                holderView.old_app_verson = (TextView) convertView.findViewById(R.id.old_app_verson);
                holderView.linUpgrade = (LinearLayout) convertView.findViewById(R.id.linUpgrade);
                holderView.txtDownloadMessage = (TextView) convertView.findViewById(R.id.txtDownloadMessage);
                convertView.setTag(holderView);
            }else{
                holderView = (HolderView) convertView.getTag();
            }
          // The bean is read after the holder is set up; an out-of-range position throws
          // IndexOutOfBoundsException.
          LocalAppBean appUnit = child.get(groupPosition).get(childPosition);
   		
   		holderView.img_logo.setImageDrawable(appUnit.drawableIcon);
   		holderView.app_verson.setText(mFragment.getString(R.string.soft_latest_version,appUnit.versionname));
   		holderView.old_app_verson.setText(mFragment.getString(R.string.soft_current_version,appUnit.versionname));
   		holderView.txtPackageName.setText(appUnit.title);
   		// The current-version line is hidden on every row, whatever its group or state.
   		holderView.old_app_verson.setVisibility(View.GONE);
   		// With 2 titles, group 0 shows upgrade controls and group 1 hides them. With 1 title no
   		// group shows them. With 3 or more titles every group shows them.
   		if ((grouStrings.length==2 && groupPosition==1) || grouStrings.length==1) {
   			holderView.btUpgrade.setVisibility(View.GONE);
   			holderView.btnLookDetail.setVisibility(View.GONE);
   			holderView.btnCancleUpgrade.setVisibility(View.GONE);
   			holderView.app_verson.setVisibility(View.GONE);
   			holderView.linUpgrade.setVisibility(View.GONE);
   			holderView.txtDownloadMessage.setVisibility(View.GONE);
		}else{
			// These VISIBLE calls undo any hiding left on a recycled row by the other branch or by
			// a downloading item.
			holderView.btUpgrade.setVisibility(View.VISIBLE);
			holderView.linUpgrade.setVisibility(View.VISIBLE);
			holderView.btnLookDetail.setVisibility(View.VISIBLE);
			holderView.btnCancleUpgrade.setVisibility(View.VISIBLE);
			holderView.app_verson.setVisibility(View.VISIBLE);
			
			// Each state below sets the upgrade label and hides the download message, except
			// downloading, which hides the upgrade area and shows the message.
			if (appUnit.getApp_state() == AppBean.STATE_WAITING)  
			{
			    
				holderView.btUpgrade.setVisibility(View.VISIBLE);
				holderView.txtDownloadMessage.setVisibility(View.GONE);
	   			holderView.btUpgrade.setText(R.string.downlaod_button_message_wait);
			}
			else if (appUnit.getApp_state() == AppBean.STATE_DOWNLOADING)
			{
				
				// Only the visibility changes here, so btUpgrade keeps whatever text the recycled
				// row last had.
				holderView.linUpgrade.setVisibility(View.GONE);
				holderView.txtDownloadMessage.setVisibility(View.VISIBLE);
			}
			else if(appUnit.getApp_state() == AppBean.STATE_DOWNLOAD_COMPLET) 
			{    
				
				holderView.btUpgrade.setVisibility(View.VISIBLE);
				holderView.txtDownloadMessage.setVisibility(View.GONE);
	   			holderView.btUpgrade.setText(R.string.downlaod_button_message_install);
			}
			else if (appUnit.getApp_state() == AppBean.STATE_PAUSE) 
			{
			
				holderView.btUpgrade.setVisibility(View.VISIBLE);
				holderView.txtDownloadMessage.setVisibility(View.GONE);
	   			holderView.btUpgrade.setText(R.string.download_button_message_contiue);
			}
			else if (appUnit.getApp_state() == AppBean.STATE_INSTALLED) 
			{
				 holderView.btUpgrade.setVisibility(View.VISIBLE);
				holderView.txtDownloadMessage.setVisibility(View.GONE);
	   			holderView.btUpgrade.setText(R.string.download_button_message_updated);
				
			}else if (appUnit.getApp_state() == AppBean.STATE_NOMAL || appUnit.getApp_state() == AppBean.STATE_UPDTAE) 
			{
				 holderView.btUpgrade.setVisibility(View.VISIBLE);
				holderView.txtDownloadMessage.setVisibility(View.GONE);
	   			holderView.btUpgrade.setText(R.string.download_button_message_update);
				
			}
		}
   		// isShow chooses per item whether the bottom action strip is expanded.
   		if (appUnit.isShow) {
   			holderView.linBootom.setVisibility(View.VISIBLE);
   		}else{
   			holderView.linBootom.setVisibility(View.GONE);
   		}

   		// The fragment must implement View.OnClickListener, or this cast throws
   		// ClassCastException. Every clickable view stores the group as its plain tag and the child
   		// under the R.id.btnMoveToSd key, so one handler decodes them all alike.
   		holderView.linUpgrade.setOnClickListener((View.OnClickListener) mFragment);
   		holderView.linUpgrade.setTag(Integer.valueOf(groupPosition));
   		holderView.linUpgrade.setTag(R.id.btnMoveToSd, Integer.valueOf(childPosition));
   		
   		holderView.btnLookDetail.setOnClickListener((View.OnClickListener) mFragment);
   		holderView.btnLookDetail.setTag(Integer.valueOf(groupPosition));
   		holderView.btnLookDetail.setTag(R.id.btnMoveToSd, Integer.valueOf(childPosition));
   		
   		holderView.btnCancleUpgrade.setOnClickListener((View.OnClickListener) mFragment);
   		holderView.btnCancleUpgrade.setTag(Integer.valueOf(groupPosition));
   		holderView.btnCancleUpgrade.setTag(R.id.btnMoveToSd, Integer.valueOf(childPosition));
   		
   		holderView.btnMoveToSd.setOnClickListener((View.OnClickListener) mFragment);
   		holderView.btnMoveToSd.setTag(Integer.valueOf(groupPosition));
   		holderView.btnMoveToSd.setTag(R.id.btnMoveToSd, Integer.valueOf(childPosition));
   		
   		// The move button's label depends on whether the app is installed on the SD card.
   		if (appUnit.getInstallLocation() == LocalAppBean.LOCATION_SDCARD) {
   			holderView.btnMoveToSd.setText(R.string.manager_list_item_move_button_local);
		} else {
			holderView.btnMoveToSd.setText(R.string.manager_list_item_move_button);
		}
   		holderView.btnUnInstallDownload.setOnClickListener((View.OnClickListener) mFragment);
   		holderView.btnUnInstallDownload.setTag(Integer.valueOf(groupPosition));
   		holderView.btnUnInstallDownload.setTag(R.id.btnMoveToSd, Integer.valueOf(childPosition));
   		

          return convertView;

   }

   public boolean isChildSelectable(int groupPosition, int childPosition)
   {
           return true;
   }
}
