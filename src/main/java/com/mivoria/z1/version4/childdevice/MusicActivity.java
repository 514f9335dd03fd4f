/*
 * Remote-control screen for a background-music child device. Its buttons and a four-sector pie
 * chart send command codes over the Netty link when Constans.isLocalControl is set, each wrapped
 * by ToolsUtil.completeAiInfo; otherwise they pass the bare code to controllerDevice. The intent
 * extras decide at start whether an infrared data download is running; while it is, a progress
 * strip shows and the title back action is ignored. EventBus events and network callbacks become
 * Message codes that callBackUiThread turns into progress updates, toasts, dialog dismissal and
 * the local-control icon. initView opens the Netty connection, and onDestroy closes it only under
 * local control.
 */
package com.mivoria.z1.version4.childdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MusicActivity extends BaseActivity {

	    private PieChartView chartView;// 饼状图View

	    // 当前点击的扇区ID
	    private int mId;
	    private TitleView mTitleView;
	    private TextView voiceTv;
	    private TextView openTv;
	    private TextView voiceChangeTv;
	    private TextView voiceModelTv;
		private TextView voiceStop;
	    private TextView tv_cancel_load;
	    private TextView loadBackTv;
	    private TextView mDown;
	    private TextView mLeft;
	    private TextView mRight;
	    private TextView mUp;
	    /**
	     * Child device id read from the "ziId" extra; cancelDownload sends it as ziId,
	     * reloadInfrared sends it as macId, and it is the id passed to
	     * ConnectNettyUtil.connectNetty.
	     */
	    private String ziId;
	    /**
	     * Not reassigned in this class; passed unchanged to ConnectNettyUtil.connectNetty.
	     */
	    private String deviceIp="";
	    private TextView progressTv;
	    private LoadingDialog mLoadingDialog;
	    private HorizontalProgressBarWithNumber mProgressBar;
	    private RelativeLayout progressRl;
	    /**
	     * "1" means no download is running; any other value starts the screen in the loading
	     * state.
	     */
	    private String musicStateTag;
	    /**
	     * Refers to the same rl_progress_top view that progressRl also holds.
	     */
	    private RelativeLayout mProgressTop;
	    /**
	     * True while infrared data is downloading; it blocks the title back action and is cleared
	     * when progress reaches the total.
	     */
	    private boolean isLoading=false;
	    /**
	     * Optional extra; only the value "1" opens the re-download dialog.
	     */
	    private String cancelFlag;
	    private ImageView localControlIv;
	    
	    /**
	     * The LoadEvent text is a JSON progress record; it goes to the handler under code 127,
	     * which callBackUiThread parses into the progress bar.
	     */
	    public void onEventMainThread(LoadEvent entity) {
			String msg=entity.getMsg();
			Log.e("nettyUtil",msg);
			Message mag =new Message();
			mag.what=127;
			mag.obj=msg;
			getHandler().sendMessage(mag);
		}
	    
	    /**
	     * Forwarded as code 236; callBackUiThread shows the local-control icon only when the text
	     * is "1".
	     */
	    public void onEventMainThread(LocalControlEvent entity) {
			String msg=entity.getMsg();
			Log.e("nettyUtil",msg);
			Message mag =new Message();
			mag.what=236;
			mag.obj=msg;
			getHandler().sendMessage(mag);
		}
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_music);
	        initView();
	        initListener();
	    }

	    private void initView() {
	    	// The "musicStateTag" and "ziId" extras must be present: calling toString on a missing
	    	// one throws NullPointerException.
	    	musicStateTag=getIntent().getExtras().get("musicStateTag").toString();
	    	ziId=getIntent().getExtras().get("ziId").toString();
	    	mProgressTop =(RelativeLayout) findViewById(R.id.rl_progress_top);
	    	//musicStateTag不为1时，打开下载进度条
	    	if(musicStateTag.equals("1")){
	    		isLoading=false;
	    	}else{
	    		isLoading=true;
	    		NettyHandlerUtil.getInstance();;
	    	}
	    	loadBackTv =(TextView) findViewById(R.id.tv_load_back);
	    	tv_cancel_load=(TextView) findViewById(R.id.tv_cancel_load);
	    	progressRl=(RelativeLayout) findViewById(R.id.rl_progress_top);
	    	progressTv=(TextView) findViewById(R.id.tv_progress_top);
	    	mProgressBar=(HorizontalProgressBarWithNumber) findViewById(R.id.pg_horizontal_fan);
	    	localControlIv =(ImageView) findViewById(R.id.iv_local_control);
	        voiceTv=(TextView) findViewById(R.id.tv_voice);
	        openTv=(TextView) findViewById(R.id.tv_music_open);
	        voiceChangeTv=(TextView) findViewById(R.id.tv_music_change);
	        voiceModelTv=(TextView) findViewById(R.id.tv_music_model);
	        voiceStop =(TextView) findViewById(R.id.tv_music_stop);
	        mDown = (TextView) findViewById(R.id.iv_down);
	        mLeft = (TextView) findViewById(R.id.iv_left);
	        mUp = (TextView) findViewById(R.id.iv_up);
	        mRight = (TextView) findViewById(R.id.iv_right);
	        chartView = (PieChartView) findViewById(R.id.pieChartView);
	        // Four equal 90-degree sectors whose ids 0 to 3 map to down, left, up and right in
	        // setPanClick.
	        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0f,getHandler());
	        // 风扇页面点击动画监听
	        setPanClick();

	        mTitleView = (TitleView) findViewById(R.id.title_music); 
	        mTitleView.setHead("背景音乐");
	        mTitleView.clearBackGroud();
	    		mTitleView.setHeadFuntion(R.drawable.icon_device_more);
	        mTitleView.setTitleListener(new OnTitleItemClickListener() {
				
				@Override
				public void onFunctionText() {
				}
				
				@Override
				public void onFunction() {
					// Only positions 1 and 3 act: 1 deletes the child device as type "017", and 3
					// opens VoiceDeclareActivity tagged "017". Any other position does nothing.
					DeviceBottomDialog dialog = new DeviceBottomDialog(MusicActivity.this, new Callback() {
						
						@Override
						public void callback(int position) {
							switch (position) {
							case 1:
								deleteChildDevice("017", ziId);
								break;

							case 3:
								Intent intent = new Intent(MusicActivity.this, VoiceDeclareActivity.class);
		        				intent.putExtra("tag", "017");
		        				startActivity(intent);
								break;
							
							}
						}
					});
					dialog.setContent();
					dialog.setLearn();
					dialog.setCancelable(false);
					// Bottom gravity together with MATCH_PARENT width makes the dialog a
					// full-width sheet along the screen's bottom edge.
					Window window = dialog.getWindow();     
		            window.setGravity(Gravity.BOTTOM);  
		            WindowManager.LayoutParams lp = window.getAttributes();
		            lp.width = LayoutParams.MATCH_PARENT;
		            window.setAttributes(lp);
					dialog.show();
				}
				
				@Override
				public void onBack() {
					// While loading, the title back action does nothing; tv_load_back is the exit
					// then.
					if(!isLoading){
						finish();
					}
				}
			});
	        if(isLoading){
	    		progressRl.setVisibility(View.VISIBLE);
	    	}else{
	    		progressRl.setVisibility(View.GONE);
	    	}
	        // Dialog answers: 0 finishes the screen, 1 starts a new download, and 2 or any other
	        // value does nothing. setCancelable(false) forces the user to pick one.
	        if(getIntent().getExtras().get("cancelFlag")!=null){
	        	cancelFlag =getIntent().getExtras().get("cancelFlag").toString();
	        	if(cancelFlag.equals("1")){
	        		ConfirmDialog dialog =new ConfirmDialog(MusicActivity.this, new Callback() {
	        			
	        			@Override
	        			public void callback(int position) {
	        				switch (position) {
	        				case 0:
	        					finish();
	        					break;
	        				case 1:
	        					//重新下载
	        					reloadInfrared("017");
	        					break;
	        				case 2:
	        				default:
	        					break;
	        				}
	        			}
	        		});
	        		dialog.setContent(R.string.Data_not_downloaded_reloaded);
	    			dialog.setCancleBtn(R.string.cancel);
	    			dialog.setSureBtn(R.string.sure);
	    			dialog.setCancelable(false);
	    			dialog.show();
	        		
	        	}
	        }
	        // Runs on every creation, whether or not a download is in progress.
	        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
			
		}

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// In cloud mode NettyManager is left untouched when the screen closes.
	    	if(Constans.isLocalControl){
	    		NettyManager.closeCtx();
	    	}
	    }

		/**
		 * The arrow TextViews get no listener; they only serve as press feedback for the pie
		 * chart.
		 */
		private void initListener() {
			voiceTv.setOnClickListener(this);
			openTv.setOnClickListener(this);
			voiceChangeTv.setOnClickListener(this);
			voiceModelTv.setOnClickListener(this);
			voiceStop.setOnClickListener(this);
			tv_cancel_load.setOnClickListener(this);
			loadBackTv.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Each music button follows one pattern: under local control its code (1307, 1301,
				// 1306, 1308 or 1309) is wrapped and sent over Netty, and otherwise the bare code
				// goes to controllerDevice.
				case R.id.tv_voice:
					if(Constans.isLocalControl){
						String msg=ToolsUtil.completeAiInfo("1307");//语音
		        		NettyManager.sendBleMsg2Server(msg);
					}else{
						controllerDevice("1307");
					}
					break;
				case R.id.tv_music_open:
					if(Constans.isLocalControl){
						String msg=ToolsUtil.completeAiInfo("1301");//打开
		        		NettyManager.sendBleMsg2Server(msg);
					}else{
						controllerDevice("1301");
					}
					break;
				case R.id.tv_music_change:
					if(Constans.isLocalControl){
						String msg=ToolsUtil.completeAiInfo("1306");//换曲
		        		NettyManager.sendBleMsg2Server(msg);
					}else{
						controllerDevice("1306");
					}
					
					break;
				case R.id.tv_music_model:
					if(Constans.isLocalControl){
						String msg=ToolsUtil.completeAiInfo("1308");//模式
		        		NettyManager.sendBleMsg2Server(msg);
					}else{
						controllerDevice("1308");
					}
					break;
				case R.id.tv_music_stop:
					if(Constans.isLocalControl){
						String msg=ToolsUtil.completeAiInfo("1309");//停止
		        		NettyManager.sendBleMsg2Server(msg);
					}else{
						controllerDevice("1309");
					}
					break;
				case R.id.tv_cancel_load:
					cancelDownload();
					break;
				case R.id.tv_load_back:
					 // Posting EventCloseEntity before finish lets other subscribers react to the
					 // close as well.
					 EventBus.getDefault().post(new EventCloseEntity("关闭"));
					finish();
					break;
			}
		}
		
		/**
		 * The activity finishes only on success. On failure its message shows (24) and the screen
		 * and the download state are left unchanged.
		 */
		private void cancelDownload() {
			NetWorkUtil netUtil = NetWorkUtil.instans();
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("ziId",ziId);
			map.put("deviceType","017");
			// The request identifies the download by ziId and the fixed device type "017".
			netUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", map, new NetWorkUtil.ReqCallBack() {

		         @Override
		         public void onSuccess(String respone) {
		             Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
		             SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
		             // A flag of 1 means the server accepted the cancel.
		             if (1 == simpleEntty.getFlag()) {
		             	finish();
		             } else {
		             	// A rejected reply is routed through onFail, so both failure paths end in
		             	// the same code-24 toast.
		             	onFail(simpleEntty.getMsg());
		             }
		         }

		         @Override
		         public void onFail(String message) {
		             Message mess = getHandler().obtainMessage(24);
		             mess.obj = message;
		             // Called directly rather than sent through the handler, so the toast is
		             // raised on the thread that delivers this callback.
		             callBackUiThread(mess);
		         }
		     });
		}

	    /**
	     * Press and release are split: onFanClick shows the arrow for the touched sector, and onUp
	     * sends the command and hides that arrow.
	     */
	    private void setPanClick() {
	        chartView.setOnFanClick(new OnFanItemClickListener() {
	            @Override
	            public void onFanLongClick(FanItem fanItem) {
	            }

	            // 抬起事件
	            @Override
	            public void onUp(FanItem fanItem) {
	            	// Stores the released sector; the delayed runnable reads fanItem directly, so
	            	// a later write to mId does not change which command it sends.
	            	mId = fanItem.getId();
	                // The command is sent 200 ms after release, so the arrow shown by onFanClick
	                // stays visible that long. The direction is the one released here, whatever
	                // is pressed within those 200 ms.
	                getHandler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                        // 其中[0向下][1向左][2向上][3向右]
	                        switch (fanItem.getId()) {
	                            // Sector ids map to codes 0 to 1303, 1 to 1304, 2 to 1302 and 3 to
	                            // 1305; each is sent over Netty under local control and through
	                            // controllerDevice otherwise.
	                            case 0:
	                            	if(Constans.isLocalControl){
	                            		String msg=ToolsUtil.completeAiInfo("1303");//向下
	    				        		NettyManager.sendBleMsg2Server(msg);
	                            	}else{
	                            		controllerDevice("1303");
	                            	}
	                                // Hiding the arrow after the command is sent ends the feedback
	                                // that onFanClick started.
	                                mDown.setVisibility(View.INVISIBLE);
	                                break;
	                            case 1:
	                            	if(Constans.isLocalControl){
	                            		String msg=ToolsUtil.completeAiInfo("1304");//向左
	    				        		NettyManager.sendBleMsg2Server(msg);
	                            	}else{
	                            		controllerDevice("1304");
	                            	}
	                                mLeft.setVisibility(View.INVISIBLE);
	                                break;
	                            case 2:
	                            	if(Constans.isLocalControl){
	                            		String msg=ToolsUtil.completeAiInfo("1302");//向上
	    				        		NettyManager.sendBleMsg2Server(msg);
	                            	}else{
	                            		controllerDevice("1302");
	                            	}
	                                mUp.setVisibility(View.INVISIBLE);
	                                break;
	                            case 3:
	                            	if(Constans.isLocalControl){
	                            		String msg=ToolsUtil.completeAiInfo("1305");//向右
	    				        		NettyManager.sendBleMsg2Server(msg);
	                            	}else{
	                            		controllerDevice("1305");
	                            	}
	                                mRight.setVisibility(View.INVISIBLE);
	                                break;
	                            default:
	                                break;
	                        }
	                    }
	                }, 200);
	            }

	            // 按下时显示对应方向
	            @Override
	            public void onFanClick(FanItem fanItem) {
	            	// Example: pressing sector 2 makes mUp visible; after release, 200 ms later,
	            	// 1302 is sent and mUp is hidden again.
	            	mId = fanItem.getId();
	                switch (mId) {
	                    case 0:
	                        mDown.setEnabled(true);
	                        mDown.setVisibility(View.VISIBLE);
	                        break;
	                    case 1:
	                        mLeft.setEnabled(true);
	                        mLeft.setVisibility(View.VISIBLE);
	                        break;
	                    case 2:
	                        mUp.setEnabled(true);
	                        mUp.setVisibility(View.VISIBLE);
	                        break;
	                    case 3:
	                        mRight.setEnabled(true);
	                        mRight.setVisibility(View.VISIBLE);
	                        break;
	                    default:
	                        break;
	                }
	            }
	        });
	    }

	    @Override
	    public void callBackUiThread(Message msg) {
	    	switch (msg.what) {
			// For codes 24 and 136, msg.obj must be a String, because it is cast directly for the
			// toast.
			case 24:
			case 136:
				// 提示信息
				ToastUtil.show(MusicActivity.this,(String) msg.obj);
				break;
			case 127:
				//数据在下载中
				NettyEntity entity=JSON.parseObject(msg.obj.toString(), NettyEntity.class);
				float total=Integer.parseInt(entity.getCountNum());
				float loadNum=Integer.parseInt(entity.getLoadNum());
				mProgressBar.setProgress((int)(100*(loadNum/total)));
				// The ratio is exactly 1 only when loadNum equals a nonzero total. A count of 0
				// makes the ratio non-finite, so this branch is not taken.
				if(loadNum/total==1){
					isLoading=false;
					progressTv.setText(R.string.load_complete);
					progressRl.setVisibility(View.GONE);
					// A new loading dialog is created only when none is showing, which avoids
					// stacking dialogs if several completion messages arrive.
					if(mLoadingDialog==null || !mLoadingDialog.isShowing()){
						initLoadDialog();
					}
					// After a 2000 ms wait, selectConnDevicePushkey runs while the loading dialog
					// stays up; codes 139 and 140 dismiss it.
					getHandler().postDelayed(new Runnable() {
	                    public void run() {
	    	        		selectConnDevicePushkey();
	                    }
	                }, 2000);
					
				}
				break;
			// Sent by reloadInfrared when the server accepts a new download.
			case 135:
				//开始显示进度条
				progressRl.setVisibility(View.VISIBLE);
				break;
			// Codes 140 and 139 act the same way: they dismiss the loading dialog if one is
			// showing.
			case 140:
				if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
						mLoadingDialog.dismiss();
					}
				break;
			case 236:
				String cloudTag=(String) msg.obj;
				if(cloudTag.equals("1")){
					localControlIv.setVisibility(View.VISIBLE);
				}else{
					localControlIv.setVisibility(View.GONE);
				}
				break;
			case 139:
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				break;
			}
		}
	    
	    /**
		 * 重新下载红外数据
		 */
		private void reloadInfrared(String deviceType) {
			NettyHandlerUtil.getInstance();
			
			NetWorkUtil netUtil = NetWorkUtil.instans();
			HashMap<String,String> map = new HashMap<String,String>();
			// Unlike cancelDownload, the device id goes under "macId". The "rid" extra must be
			// present or toString throws NullPointerException.
			map.put("macId",ziId);
			map.put("deviceType",deviceType);
			map.put("rid",getIntent().getExtras().get("rid").toString());
			netUtil.requestPostByAsynewApi("infrared/yky/download?", map, new NetWorkUtil.ReqCallBack() {

		         @Override
		         public void onSuccess(String respone) {
		             Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
		             SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
		             // callBackUiThread is called directly, not through the handler, so it runs on
		             // the thread that delivers the callback. Case 135 shows the progress bar; a
		             // rejected reply or a failure shows its message (136).
		             Message message;
		             if (1 == simpleEntty.getFlag()) {
		             	message = getHandler().obtainMessage(135);
		             	message.obj = simpleEntty;
		             } else {
		             	message = getHandler().obtainMessage(136);
		             	message.obj = simpleEntty.getMsg();
		             }
		             callBackUiThread(message);
		         }

		         @Override
		         public void onFail(String message) {
		        	 Message mess = getHandler().obtainMessage(136);
		        	 mess.obj = message;
		             callBackUiThread(mess);
		         }
		     });
			
		}
		
		private void setShake() {
			Vibrator vibrator  = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			long[] pattern = {0,100}; // OFF/ON/OFF/ON...
			// A repeat index of -1 plays the pattern once: no delay, then 100 ms of vibration.
			vibrator.vibrate(pattern,-1);
		}
		
		/**
		 * Each call replaces the field with a new dialog; callBackUiThread calls it only when no
		 * existing dialog is showing.
		 */
		private void initLoadDialog() {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.show();
		}
		
		/**
		 * 控制设备云命令
		 * @param aicode
		 */
		private void controllerDevice(String aicode) {
			
		}
		
		/**
		 * 删除子设备
		 */
		private void deleteChildDevice(String type, String deviceid) {
			
		}

		private void selectConnDevicePushkey() {
		}
	    
	}
