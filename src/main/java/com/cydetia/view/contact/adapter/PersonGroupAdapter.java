/*
 * Binds a list of MGroup records to list rows that show the avatar, name, owner, member count, a
 * public-group marker and, when isOther is set, a join-state button. getView recycles rows through
 * ViewHolder tags and resets every field it touches, so a reused row never keeps another group's
 * data. It wires two click paths. Tapping the row opens GroupActivity with the group and its
 * position, while tapping the state button calls GroupService.joinGroup. On success the callback
 * writes the new user status back into the MGroup and restyles the tapped button, so later rebinds
 * show the same state.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.tianan.R;

import java.util.List;

public class PersonGroupAdapter extends MBaseAdapter {

    /**
     * When true, rows show the join-state button; when false the button is hidden and no join
     * request can start from this adapter.
     */
    private boolean isOther;

    private GroupService groupService;
    /**
     * Held by reference, not copied: getCount and getView read the caller's list directly, and
     * join callbacks change the user status of its elements.
     */
    private List<MGroup> mGroups;
    
    /**
     * Passed with the community ID to UrlUtil to build avatar URLs; the community ID is also the
     * first argument of every joinGroup call.
     */
    private String mAccessToken;
    private String mCommunityID;

    public PersonGroupAdapter(Context context, String accessToken, String communityID, List<MGroup> groups, boolean isOther) {
        super(context);
        this.mGroups = groups;
        
        this.mAccessToken = accessToken;
        this.mCommunityID = communityID;
        
        this.isOther = isOther;
        this.groupService = ServiceFactory.getGroupService(mContext);
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are list positions, so they are not stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MGroup mGroup = mGroups.get(position);
        ViewHolder holder;
        // A null convertView means a new row: inflate it once and cache its child views in a
        // ViewHolder tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_group, null);
            holder.adapter_group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
            holder.adapter_group_name = (TextView) convertView.findViewById(R.id.group_name);
            holder.adapter_group_master = (TextView) convertView.findViewById(R.id.group_master);
            holder.adapter_group_num = (TextView) convertView.findViewById(R.id.group_num);
            holder.adapter_group_state = (TrackBackGroundButton) convertView.findViewById(R.id.group_state);
            holder.adapter_group_publiced = (ImageView) convertView.findViewById(R.id.group_publiced);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset to the default head first, so a recycled row never shows the previous group's
        // avatar while loading or when this group has no ID.
        holder.adapter_group_icon.setImageResource(R.drawable.group_head_def_small);
        if (!StringUtil.isEmpty(mGroup.getgID())) {
            // Only groups with a non-empty ID request a remote avatar; the trailing "1" is passed
            // to UrlUtil unchanged.
            imageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mContext, mAccessToken, mCommunityID, mGroup.getgID(), "1"), holder.adapter_group_icon, defaultOptions);
        }
        holder.adapter_group_name.setText(StringUtil.filterNull(mGroup.getgName()));
        // Empty owner or null member count clears the text, because a recycled row would otherwise
        // keep the old values.
        if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
            holder.adapter_group_master.setText("群主：" + mGroup.getOwnerName());
        } else {
            holder.adapter_group_master.setText("");
        }
        if (mGroup.getPersonNum() != null) {
            holder.adapter_group_num.setText("成员：" + mGroup.getPersonNum());
        } else {
            holder.adapter_group_num.setText("");
        }
        // The publiced image is hidden only when status is non-null and join type is 25; a null
        // status or any other join type shows it.
        if (mGroup.getStatus() != null && mGroup.getJoinType() != null && mGroup.getJoinType().intValue() == 25) {
            holder.adapter_group_publiced.setVisibility(View.GONE);
        } else {
            holder.adapter_group_publiced.setVisibility(View.VISIBLE);
        }
        // Every branch below sets text, colours and click listener, since a recycled button may
        // carry the previous group's label and listener.
        if (isOther) {
            holder.adapter_group_state.setVisibility(View.VISIBLE);
            // 1008: under review; 1009 / 1010: already a member; join type 25: can join directly
            if (mGroup.getUserStatus() != null && mGroup.getUserStatus().intValue() == 1008) {
                holder.adapter_group_state.getLeftText().setText("审核中");
                holder.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.adapter_group_state.setTrackSolid(false);
                holder.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                holder.adapter_group_state.setOnClickListener(null);
            } else if (mGroup.getUserStatus() != null && (mGroup.getUserStatus().intValue() == 1009 || mGroup.getUserStatus().intValue() == 1010)) {
                holder.adapter_group_state.getLeftText().setText("已加入");
                holder.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
                holder.adapter_group_state.setTrackSolid(false);
                holder.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                holder.adapter_group_state.setOnClickListener(null);
            } else {
            	// With no pending or member status, join type 25 gets a plain "加入" (join) button
            	// that joins at once. Any other join type, including null, gets a solid themed
            	// "申请加入" (apply to join) button.
            	if(mGroup.getJoinType() != null && mGroup.getJoinType().intValue() == 25){
            		holder.adapter_group_state.getLeftText().setText("加入");
                    holder.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    holder.adapter_group_state.setTrackSolid(false);
                    holder.adapter_group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_999999));
            		holder.adapter_group_state.setOnClickListener(new View.OnClickListener() {
                        
                    	@Override
                    	public void onClick(final View v) {
                    		// The progress indicator is shown before the request; super.onSuccess
                    		// runs only after the model and button have been updated.
                    		progressShow("加入中", false); 
                    		groupService.joinGroup(mCommunityID, mGroup.getgID(), "2", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

                                @Override
                                public void onSuccess(Void result) {
                                    // Writing 1009 back into the model makes the next getView for
                                    // this group take the already-joined branch instead of
                                    // offering join again.
                                    mGroup.setUserStatus(1009);
                                    // v is the tapped button, captured as final so the
                                    // asynchronous callback can restyle it.
                                    TrackBackGroundButton tv = (TrackBackGroundButton)v;
                                    tv.getLeftText().setText("已加入");
                                    tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                    tv.setTrackColor(mContext.getResources().getColor(android.R.color.transparent));
                                    tv.setOnClickListener(null);   
                                    super.onSuccess(result);
                                }
                            });
                    	}
                    });   
            	}else{
            		holder.adapter_group_state.getLeftText().setText("申请加入");
                    holder.adapter_group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_white));
                    holder.adapter_group_state.setTrackSolid(true);
                    // Takes its colour from ThemeEngine's portalThemeColor entry rather than a
                    // fixed resource, so it follows the active skin.
                    holder.adapter_group_state.setTrackColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
            		holder.adapter_group_state.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(final View v) {
                        	progressShow("申请加入中", false);
                        	// The apply path sends "1" where the direct path sends "2"; the calls
                        	// are otherwise the same.
                        	groupService.joinGroup(mCommunityID, mGroup.getgID(), "1", new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {

								@Override
								public void onSuccess(Void result) {
	                                
									// Marks the request as pending, so a later rebind shows the
									// under-review label with no click listener.
									mGroup.setUserStatus(1008);
									TrackBackGroundButton tv = (TrackBackGroundButton)v;
	                                tv.getLeftText().setText("审核中");
	                                tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
	                                tv.setTrackSolid(false);
	                                tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	                                tv.setOnClickListener(null);
	                                
									super.onSuccess(result);
								}
                        	});
                            
                        }
                    });
            	}
            }
        } else {
            // Own-group lists hide the button entirely; its listener is left untouched because it
            // cannot be tapped while gone.
            holder.adapter_group_state.setVisibility(View.GONE);
        }

        // Replaced on every bind so the listener captures this row's mGroup and position, not
        // those of the group the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent groupIntent = new Intent(mContext, GroupActivity.class);
                groupIntent.putExtra("group", mGroup);
                groupIntent.putExtra("position", position);
                mContext.startActivity(groupIntent);
            }
        });
        return convertView;
    }
    
	/**
	 * Null messages are dropped; any other message shows as a short toast with the error icon.
	 */
	protected void showErrorToast(String msg) {
		if(null != msg){
        	DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT); 
		}
	}

    /**
     * Child views of one inflated row, stored as that row's tag and reused whenever the row is
     * recycled.
     */
    class ViewHolder {
        ImageView adapter_group_icon;
        TextView  adapter_group_name;
        TextView  adapter_group_master;
        TextView  adapter_group_num;
        TrackBackGroundButton  adapter_group_state;
        ImageView adapter_group_publiced;
    }
}
