/*
 * Feeds an expandable list of devices in which each group row comes from one
 * DeviceEntity.ObjEntity in the constructor's list and every group shows three fixed child rows.
 * Both kinds of row are wrapped in a SlideView that can be swiped open. A holder cached as the
 * SlideView tag avoids repeated view lookups when rows are recycled. Taps are not acted on here:
 * every row control forwards to the registered OnExbandItemClickListener with the group, a second
 * index, an action code and an extra value. A group's online flag decides the child layout, the
 * child view type and the status text.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.DeviceDetailEntity;
import com.mivoria.z1.database.entity.DeviceEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.net.Constans;

import java.util.List;

public class SlideAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> group;
	private List<List<String>> child;
	private OnExbandItemClickListener mExbandItemClickListener;
	private List<DeviceEntity.ObjEntity> mObjEntity ;
	private DeviceEntity mDeviceEntity;
	/**
	 * Owner flag passed to the group-row listener. isOwner(int) rewrites it just before each share
	 * or enter callback, so it holds the value for the most recently tapped group; it starts at 1.
	 */
	private  int isOwner = 1;

	/**
	 * The list is kept by reference, not copied. A null list gives zero groups from getGroupCount.
	 */
	public SlideAdapter(Context context,List<DeviceEntity.ObjEntity> list) {
		this.mContext = context;
		this.mObjEntity = list;
	}


	@Override
	public int getGroupCount() {
		if (mObjEntity != null) {
			return mObjEntity.size();
		}
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group always has three children, positions 0, 1 and 2, whatever its own detail list
		// holds. getChildView picks the device type to search for from this position.
		return 3;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Returns type 0 for groups whose online flag is "1" and type 1 otherwise. With two types
		// the list only hands back a recycled child built for the same online state, which matters
		// because a SlideView's layout and swipe width are fixed when it is created.
		return mObjEntity.get(groupPosition).getOnlineFlag().equals("1") ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mObjEntity.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the group's detail list directly by child position, whereas getChildView searches
		// that list by device type.
		return mObjEntity.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	/**
	 * Registers the single receiver for every tap in group and child rows; a later call replaces
	 * the earlier one, and until one is set each tap does nothing.
	 */
	public void setmOnExpandItemClickListener(OnExbandItemClickListener expandItemListener) {
		this.mExbandItemClickListener = expandItemListener;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final SlideView slideView;
		ParentHolder holder;
		// A new group row is a SlideView built as a parent with the online flag true, so it gets
		// the parent swipe width whatever the device state. The holder is stored as its tag for
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_group, null);
			slideView = new SlideView(mContext, true, true);
			slideView.setContentView(convertView);
			holder = new ParentHolder(slideView);
			slideView.setTag(holder);
		} else {
			slideView = (SlideView) convertView;
			holder = (ParentHolder) slideView.getTag();
		}
		// A recycled row may have been left swiped open, so it is closed at once before new data
		// is bound.
		slideView.shrink();

		// With a partner name the label shows "来自" followed by that name; otherwise the label is
		// hidden so a recycled row does not keep an old name.
		if(mObjEntity.get(groupPosition).getPartnerName()!=null){
			holder.deviceFromTv.setText("来自"+mObjEntity.get(groupPosition).getPartnerName());
			holder.deviceFromTv.setVisibility(View.VISIBLE);
		}else{
			holder.deviceFromTv.setVisibility(View.GONE);
		}

		holder.title.setText(mObjEntity.get(groupPosition).getZiName());

		// A null address is cleared to empty so a recycled row does not show another device's
		// address.
		if(mObjEntity.get(groupPosition).getDeviceAddress()!=null){
		holder.deviceAddress.setText(mObjEntity.get(groupPosition).getDeviceAddress());
		}else{
			holder.deviceAddress.setText("");
		}
		// Status follows the online flag: "1" shows the online text in grey, and any other value
		// shows the offline text in orange.
		if(mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
			holder.tv_isInNet.setText("设备在线");
			holder.tv_isInNet.setTextColor(0xff999999);
		}else{
			holder.tv_isInNet.setText("设备离线");
			holder.tv_isInNet.setTextColor(0xfff7ac00);
		}
		if (isExpanded) {
			holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
		} else {
			holder.arrowIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_down));
		}
		// Listeners are replaced on every bind so they capture the current groupPosition. Share
		// sends action 0 and enter sends action 1, both with the freshly computed owner flag as
		// the third argument, then -1 and an empty string.
		holder.shareHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					isOwner(groupPosition);
					mExbandItemClickListener.onClick(slideView, groupPosition, isOwner, 0, -1,"");
				}
			}
		});
		holder.enterHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					isOwner(groupPosition);
					mExbandItemClickListener.onClick(slideView, groupPosition, isOwner, 1, -1,"");
				}
			}
		});
		return slideView;
	}
//是否是房主 0：不是,1：是
	private void isOwner(int groupPosition){
		// Sets the field to 1 only when the group's owner value is exactly "1"; null or any other
		// value gives 0.
		if(mObjEntity.get(groupPosition).getIsOwner()!=null){
			if(mObjEntity.get(groupPosition).getIsOwner().equals("1")){
				isOwner =  1;
			}else{
				isOwner =  0;
			}
		}else{
			isOwner =  0;
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// This list may be null, and each switch branch below handles that case.
		List<DeviceDetailEntity> list = mObjEntity.get(groupPosition).getList();
		final SlideView slideView;
		ChildHolder holder;
		// Online groups get the online child layout with a 72 dp swipe; other groups get the
		// offline layout with zero swipe width. getChildType keeps recycled views matched to this
		// choice.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_child, null);
			if(mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
				slideView = new SlideView(mContext, false, true);
			}else{
				slideView = new SlideView(mContext, false, false);
			}
			slideView.setContentView(convertView);
			holder = new ChildHolder(slideView);
			slideView.setTag(holder);
		} else {
			slideView = (SlideView) convertView;
			holder = (ChildHolder) slideView.getTag();
		}
		slideView.shrink();
		// The icon is picked from Constans.Img by child position, so that array must hold at least
		// three entries.
		holder.icon.setImageResource(Constans.Img[childPosition]);

		// The offline overlay is disabled and shown only when the group's flag is not "1".
		holder.iv_notnet_bg.setEnabled(false);

		if(mObjEntity.get(groupPosition).getOnlineFlag().equals("1")) {
			holder.iv_notnet_bg.setVisibility(View.GONE);
		}else{
			holder.iv_notnet_bg.setVisibility(View.VISIBLE);
		}

		// Position 2 is the last of the three children, so its divider is hidden.
		if(childPosition == 2){
			holder.mViewLine.setVisibility(View.GONE);
		} else {
			holder.mViewLine.setVisibility(View.VISIBLE);
		}
		// Controls and listeners are first reset to the no-device state, because a recycled view
		// may still carry another row's switch, delete listener or row click.
		holder.mAdd.setVisibility(View.VISIBLE);
		holder.mSwitch.setVisibility(View.GONE);
		holder.deleteHolder.setOnClickListener(null);
		holder.deviceChildRl.setOnClickListener(null);
		holder.deviceChildRl.setClickable(false);

		// Each branch scans the whole detail list for one device type: "004" at position 0, "001"
		// at 1 and "003" at 2. A match swaps the add icon for the switch and wires delete to
		// action 2 with extra 1. With no match or a null list, a row tap sends action 5 with extra
		// 0.
		switch (childPosition) {
			case 0:
				boolean hasChild = false;
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getDeviceType() != null && list.get(i).getDeviceType().equals("004")) {
							if (list.get(i).getDeviceBrand() != null) {
								holder.childBrandTv.setText(list.get(i).getDeviceBrand());
								holder.childBrandTv.setVisibility(View.GONE);
							}
							holder.mAdd.setVisibility(View.GONE);
							holder.mSwitch.setVisibility(View.VISIBLE);
							holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mExbandItemClickListener != null) {
										mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 1,"");
									}
								}
							});
							hasChild = true;
						}
					}
				} else {
					holder.deviceChildRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mExbandItemClickListener != null) {
								mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0,"");
							}
						}
					});
				}
				// For a null list hasChild stays false, so the same row listener is set again
				// here. For a non-null list this covers the case where no entry matched.
				if (!hasChild) {
					holder.deviceChildRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mExbandItemClickListener != null) {
								mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0,"");
							}
						}
					});
				}
				holder.title.setText(R.string.tv);
				break;
			case 1:
				boolean hasChild1 = false;
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getDeviceType() != null && list.get(i).getDeviceType().equals("001")) {
							if (list.get(i).getDeviceBrand() != null) {
								holder.childBrandTv.setText(list.get(i).getDeviceBrand());
								holder.childBrandTv.setVisibility(View.GONE);
							}
							holder.mAdd.setVisibility(View.GONE);
							holder.mSwitch.setVisibility(View.VISIBLE);
							holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mExbandItemClickListener != null) {
										mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 1,"");
									}
								}
							});
							hasChild1 = true;
						}
					}
				} else {
					holder.deviceChildRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mExbandItemClickListener != null) {
								mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0,"");
							}
						}
					});
				}
				if (!hasChild1) {
					holder.deviceChildRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mExbandItemClickListener != null) {
								mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0,"");
							}
						}
					});
				}
				holder.title.setText(R.string.air);
				break;
			case 2:
				boolean hasChild2 = false;
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getDeviceType() != null && list.get(i).getDeviceType().equals("003")) {
							if (list.get(i).getDeviceBrand() != null) {
								holder.childBrandTv.setText(list.get(i).getDeviceBrand());
								holder.childBrandTv.setVisibility(View.GONE);
							}
							holder.mAdd.setVisibility(View.GONE);
							holder.mSwitch.setVisibility(View.VISIBLE);
							holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mExbandItemClickListener != null) {
										mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 2, 1,"");
									}
								}
							});
							hasChild2 = true;
						}

					}
				} else {
					holder.deviceChildRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mExbandItemClickListener != null) {
								mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0,"");
							}
						}
					});
				}
				if (!hasChild2) {
					holder.deviceChildRl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mExbandItemClickListener != null) {
								mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 5, 0,"");
							}
						}
					});
				}

				holder.title.setText(R.string.fan);
				break;
			default:
				break;
		}
		// The switch and add listeners are set on every child, sending action 3 and action 4 with
		// extra -1. Only the one the branch above left visible can be tapped, since a GONE view
		// receives no touches.
		holder.mSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 3, -1,"");
				}
			}
		});
		//添加子设备
		holder.mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExbandItemClickListener != null) {
					mExbandItemClickListener.onClick(slideView, groupPosition, childPosition, 4, -1,"");
				}
			}
		});
		return slideView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Lookups run on the whole SlideView, so ids are found both in the swipe layout and in the
	 * content row added to it.
	 */
	private static class ParentHolder {
		public ViewGroup deleteHolder;
		public ImageView icon;
		public TextView title;
		public TextView shareHolder;
		private TextView deviceFromTv;
		public TextView enterHolder;
		private ImageView arrowIv;
		private TextView deviceAddress;
		private TextView tv_isInNet;
		private RelativeLayout deviceDetailRl;
		ParentHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.textView1);
			shareHolder = (TextView) view.findViewById(R.id.shareDevice);
			deviceFromTv = (TextView) view.findViewById(R.id.tv_device_from);
			enterHolder = (TextView) view.findViewById(R.id.enterDevice);
			arrowIv = (ImageView) view.findViewById(R.id.iv_arrow_down_up);
			deviceAddress = (TextView) view.findViewById(R.id.tv_deviceAddress);
			tv_isInNet = (TextView) view.findViewById(R.id.tv_isInNet);
			deviceDetailRl = (RelativeLayout) view.findViewById(R.id.rl_device_detail_top);
		}
	}

	/**
	 * deleteHolder, mSwitch, mAdd, deviceChildRl, mViewLine and iv_notnet_bg are the views
	 * getChildView resets on every bind.
	 */
	private static class ChildHolder {
		public ImageView icon;
		public TextView title;
		public  TextView deleteHolder;
		 private ImageView mSwitch,mAdd;
		private TextView childBrandTv;
		private LinearLayout childLl;
		private RelativeLayout  deviceChildRl;

		private ImageView iv_notnet_bg;

		private View mViewLine;

		ChildHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.tv_child_device);
			deleteHolder = (TextView) view.findViewById(R.id.deleteDevice);
			mSwitch = (ImageView) view.findViewById(R.id.iv_main_device_switch);
			mAdd=(ImageView) view.findViewById(R.id.iv_main_device_add);
			childBrandTv = (TextView) view.findViewById(R.id.tv_child_brand);
			childLl = (LinearLayout)view.findViewById(R.id.ll_device_child);
			deviceChildRl = (RelativeLayout)view.findViewById(R.id.rl_innet_bg);

			iv_notnet_bg = (ImageView)view.findViewById(R.id.iv_notnet_bg);

			mViewLine =view.findViewById(R.id.line_expand);

		}
	}
}
