/*
 * Uploads the images named in a start intent to one of two server endpoints and stops itself once
 * every upload it started has answered. onStartCommand reads the "data" list, "parentId" and an
 * optional "TAG" into the shared picTag, counts one pending upload and calls startUpload.
 * startUpload builds the request URL from picTag plus the stored token and session. Its callback
 * either clears the saved usericon (tag "1") or parses the reply and posts its data on EventBus
 * (tag "4"), and then releases one pending upload.
 */
package com.mivoria.z1.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.net.NetWorkUrl;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadHeadIconService extends Service {
	private static final String TAG="uploadImg";
	public UploadHeadIconService()
	{
		
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private String picTag="1";
	private String picPosition="0";
	/**
	 * Incremented before each startUpload and decremented in either callback, so stopSelf runs
	 * only when it returns to zero; e.g. two intents give 2, and the first reply leaves 1 and the
	 * service running.
	 */
	private final AtomicInteger pendingUploads = new AtomicInteger();

	@Override
	public void onCreate() {
		Log.i(TAG, "ExampleService-onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "ExampleService-onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand: start");
		// A null intent or one without extras starts nothing and leaves the counter untouched.
		if (intent == null || intent.getExtras() == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bu=intent.getExtras();
		List<String> mlist=(List<String>) bu.get("data");
		if(mlist!=null && mlist.size()>0)
		Log.i("gaojie","UploadHeadIconService onStartCommand()"+mlist.size()+"---"+mlist.get(0).toString());
		String parentId=intent.getStringExtra("parentId");
		// picTag is a field, so a TAG from one intent stays in effect for later intents that omit
		// it; it starts as "1".
		if(intent.getStringExtra("TAG")!=null)
		picTag=intent.getStringExtra("TAG");
		if(mlist!=null && mlist.size()>0)
		{
			pendingUploads.incrementAndGet();
			startUpload(mlist, parentId, intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	private void startUpload(List<String> mlist,String parentId,final Intent intent) {
		// type取值为avatar，attachment
			StringBuffer buffer = new StringBuffer();
			// Copied into a final local so the callback sees the tag this upload was built with,
			// even if a later intent changes picTag.
			final String tag = picTag;
			// Only "1" and "4" pick an endpoint; for any other tag the buffer holds only the token
			// and session parameters appended below.
			if (picTag.equals("1")) {
				buffer.append(NetWorkUrl.ADD_TALK_IMG);
				buffer.append("parentId=" + parentId);
				buffer.append("&type=avatar");
				buffer.append("&avatar");
			} else if (picTag.equals("4")) {
				buffer.append(NetWorkUrl.FEEDBACK_UPLOAD);
				buffer.append("parentId=" + parentId);
				buffer.append("&type=attachment");
				buffer.append("&attachment");
			}
			// Missing stored values are sent as the literal text "null".
			buffer.append("&tokenId=" + SharedpreferencesUtil.get("tokenId", "null")).append("&session=" + SharedpreferencesUtil.get("sessionId", "null"));
			NetWorkUtil.instans().uploadImg(mlist, buffer.toString(),picTag,new NetWorkUtil.ReqCallBack() {

				@Override
				public void onSuccess(String respone) {
					Log.i("gaojie","UploadHeadIconService onSuccess()123456789次"+respone);
					if (tag.equals("1")) {
							SharedpreferencesUtil.save("usericon","");
						} else if (tag.equals("4")) {
							SimpleEntty mEntty=JSON.parseObject(respone, SimpleEntty.class);
							if(1==(int)intent.getExtras().get("mDatas")){
								EventBus.getDefault().post(new EventBusEntity(mEntty.getData()+";"));
							}else{
								EventBus.getDefault().post(new EventBusEntity(mEntty.getData()+";"));
							}
						}
						// The service stops after either outcome of the last pending upload.
						if (pendingUploads.decrementAndGet() == 0) {
							stopSelf();
						}
					}

				@Override
				public void onFail(String fail) {
					Log.i("gaojie","UploadHeadIconService onSuccess()1234次"+fail);
					if (pendingUploads.decrementAndGet() == 0) {
						stopSelf();
					}
				}
			});
		}

	
}
