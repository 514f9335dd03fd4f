/*
 * Loads the rooms on one floor of a house from the server and shows them in a two-column
 * FloorRoomChooseAdapter grid. The house id comes from the activity's intent and the floor code
 * from the fragment arguments. The request result reaches callBackUiThread, which builds the
 * adapter, the drag support and the click handler. Selections and the end of edit mode are
 * published over EventBus as AddHouseEvent, and an EditHouseEvent from the bus switches the
 * adapter's edit mode. Rooms returned from another screen with request code 1017 are merged into
 * the same list.
 */
package com.mivoria.z1.createfamily.floor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.entity5.AddHouseEvent;
import com.mivoria.z1.database.entity.entity5.EditHouseEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 房间二级页面
 */

public class ItemRoomChooseFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	/**
	 * house_type列表
	 */
	private RecyclerView chooseHouseTypeRv;
	/**
	 * 所有数据
	 */
	private List<HouseEntity.DataBean> dataList = new ArrayList<HouseEntity.DataBean>();
	private FloorRoomChooseAdapter mAdapter;
	private ItemTouchHelper itemTouchHelper;

	/**
	 * 楼层，楼层传过来
	 */
	private String floorCode;
	/**
	 * Index given at creation; it is sent back in AddHouseEvent when edit mode ends.
	 */
	private int position;

	/**
	 * Read from the activity intent in initView and sent as the houseId query parameter.
	 */
	private String houseId;

	/**
	 * EventBus delivers onEventMainThread calls on the main thread. An event that arrives before
	 * the room list has loaded is dropped, because the adapter does not exist yet.
	 */
	public void onEventMainThread(EditHouseEvent editHouseEvent) {
		if (mAdapter == null) {
			return;
		}
		boolean isEdit = editHouseEvent.getMsgBoolean();
		mAdapter.setIsEdit(dataList, isEdit);

		// Leaving edit mode publishes the current list, including any drag reordering, together
		// with this fragment's position.
		if (!isEdit) {
			EventBus.getDefault().post(new AddHouseEvent(dataList, position));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			floorCode = getArguments().getString("floorCode");
			position = getArguments().getInt("position");
		}
		// Registered here and unregistered in onDestroy, so events keep reaching the fragment
		// while its view is recreated.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused. On reuse it is detached from its old parent so it
        // can be returned again, which means initView and its network request run only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_room_item,
                    container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
		return view;
	}

	/**
	 * floorCode and position are set as fields on the new instance and also passed through
	 * fragment arguments, so they are restored when the fragment is recreated.
	 */
	public static ItemRoomChooseFragment getInstance(String floorCode, int position) {
		ItemRoomChooseFragment fragment = new ItemRoomChooseFragment();
		fragment.floorCode = floorCode;
		fragment.position = position;
		Bundle args = new Bundle();
		args.putString("floorCode", floorCode);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	private void initView() {
		// houseId stays null when the intent has no houseId extra.
		if(getActivity().getIntent().getExtras().get("houseId") != null){
			Object obj = getActivity().getIntent().getExtras().get("houseId");
			houseId = obj.toString();
		}
		chooseHouseTypeRv = view.findViewById(R.id.rv_choose_house_type);
		getAddresstypeList1();
	}
	/**
	 * Joins the rooms' codes with commas, using getCode when it is non-empty and
	 * getAddressTypeCode otherwise. Example: codes "7" and "" with type codes "101" and "102" give
	 * "7,102". An empty list gives an empty string.
	 */
	private String getAddressTypeCodes() {
		StringBuilder addressTypeCode = new StringBuilder();

		for (int i = 0; i<dataList.size();i++) {
			if (i < dataList.size() -1) {
				if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
					addressTypeCode.append(dataList.get(i).getCode());
				} else {
					addressTypeCode.append(dataList.get(i).getAddressTypeCode());
				}
				addressTypeCode.append(",");
			} else {
				if (!TextUtils.isEmpty(dataList.get(i).getCode())) {
					addressTypeCode.append(dataList.get(i).getCode());
				} else {
					addressTypeCode.append(dataList.get(i).getAddressTypeCode());
				}
			}
		}

		return String.valueOf(addressTypeCode);
	}

	/**
	 * 获取房间数据
	 */
	private void getAddresstypeList1() {
		// houseId and floorCode become the query parameters of the GET request.
		NetWorkUtil.instans().requestGetByAsy("house/houseaddress/list?", new HashMap<String, String>() {{
			put("houseId", houseId);
			put("floor", floorCode);
		}}, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				ToastUtil.i("getHousetypeList1", "onSuccess()" + respone);
				HouseEntity housetypeDeatilEntity = JSON.parseObject(respone,
						HouseEntity.class);
				// A flag of 1 counts as success and passes the whole entity on as message 303. Any
				// other flag, or a failed request, passes a text on as message 304.
				if (1 == housetypeDeatilEntity.getFlag()) {
					Message msg = Message.obtain();
					msg.what = 303;
					msg.obj = housetypeDeatilEntity;
					callBackUiThread(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 304;
					msg.obj = housetypeDeatilEntity.getMsg();
					callBackUiThread(msg);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				Message msg = Message.obtain();
				msg.what = 304;
				msg.obj = errorMsg;
				callBackUiThread(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Forwards each handled message to callBackUiThread on the fragment it holds through a
	 * WeakReference.
	 */
	private static class UIHandle extends Handler {
		WeakReference<ItemRoomChooseFragment> weakReference;

		public UIHandle(ItemRoomChooseFragment activity) {
			weakReference = new WeakReference<ItemRoomChooseFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			weakReference.get().callBackUiThread(msg);
		}
	}

	private void callBackUiThread(Message msg) {
		switch (msg.what) {
			case 303:
				// Replaces dataList with the server list, so the adapter, the drag callback and
				// the click handler all work on that same list object.
				dataList = ((HouseEntity) msg.obj).getData();
				GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
				chooseHouseTypeRv.setLayoutManager(layoutManager);
				mAdapter = new FloorRoomChooseAdapter(getContext(), dataList, false);
				chooseHouseTypeRv.setAdapter(mAdapter);
				itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
					@Override
					public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
						Log.i("getMovementFlags", "getMovementFlags: ");
						if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
							//GridLayoutManager拥有4个方向
							final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
									ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
							final int swipeFlags = 0;
							return makeMovementFlags(dragFlags, swipeFlags);
						} else {
							//这里是LinearLayoutManager指定两个拖动的方向
							final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
							final int swipeFlags = 0;
							return makeMovementFlags(dragFlags, swipeFlags);
						}
					}

					@Override
					public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
						int fromPosition = viewHolder.getAdapterPosition();
						int toPosition = target.getAdapterPosition();

						Log.i("onMove", "onMove: " + fromPosition + "===" + toPosition + "===" + dataList.size());
						// Index dataList.size() is the extra cell the adapter adds in edit mode;
						// it can neither be moved nor be a drop target.
						if (fromPosition == dataList.size() || toPosition == dataList.size()) {
							return false;
						}

						// Adjacent swaps move the item one step at a time. Example: moving from 1
						// to 3 swaps (1,2) and then (2,3), so the item ends at 3 and the items
						// that were at 2 and 3 shift down to 1 and 2.
						if (fromPosition < toPosition) {
							for (int i = fromPosition; i < toPosition; i++) {
								Collections.swap(dataList, i, i + 1);
							}
						} else {
							for (int i = fromPosition; i > toPosition; i--) {
								Collections.swap(dataList, i, i - 1);
							}
						}
						mAdapter.notifyItemMoved(fromPosition, toPosition);
						return true;
					}

					@Override
					public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
						Log.i("onSwiped", "onSwiped: ");
					}

					// With long-press dragging off, a drag starts only when startDrag is called on
					// itemTouchHelper.
					@Override
					public boolean isLongPressDragEnabled() {
						//拖放选项，默认是true(长按拖放)，改为false
						return false;
					}

				});
				itemTouchHelper.attachToRecyclerView(chooseHouseTypeRv);

				mAdapter.setmOnItemClickListener(new OnRecyclerListener() {
					@Override
					public void onClick(View v, final int position) {
						// The event carries the room's type code parsed as an integer, not the
						// grid index. Example: code "201" posts 201, and a non-numeric code makes
						// parseInt throw.
						int  positon1 = Integer.parseInt(dataList.get(position).getAddressTypeCode());
						EventBus.getDefault().post(new AddHouseEvent(dataList, positon1));
					}

					@Override
					public void onLongClick(RecyclerView.ViewHolder holder, int position) {

					}
				});
				break;
			case 304:
				// A message with no text shows no toast.
				if (msg.obj != null) {
					ToastUtil.show(getContext(), msg.obj.toString());
				}
				break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Beans returned under "addBeans" are appended only when dataList does not already contain
		// them by equals, so repeats are skipped and the existing order is kept.
		if (requestCode == 1017 && data != null) {
			if (data.getExtras().get("addBeans") != null) {
				List<HouseEntity.DataBean> modelBeanList = (List<HouseEntity.DataBean>) data.getSerializableExtra("addBeans");
				for (int i = 0; i < modelBeanList.size(); i++) {
					if (!dataList.contains(modelBeanList.get(i))) {
						dataList.add(modelBeanList.get(i));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
