/*
 * Keeps one record per client id in a static concurrent map, each a small map holding the Netty
 * socket channel plus, once set, the session id, login id and the time setSessionInfo last ran.
 * add creates the record, setSessionInfo fills it, the static getters read single entries and
 * return null when the client or entry is absent, and remove drops the whole record. All state is
 * static; remove is the one instance method, reached through getInstance.
 */
package com.mivoria.z1.tcpudp;

import io.netty.channel.Channel;
import io.netty.channel.socket.SocketChannel;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户通道缓存
 */
public class ChannelCache {
	private static final String KEY_CHANNEL = "ChannelCache";
	private static final String KEY_SESSION = "sessionId";
	private static final String KEY_CREATEDATE = "createDate";
	private static final String KEY_LOGINID="loginId";
	
	/**
	 * Never reassigned, so getCount's null check always passes and it returns the number of client
	 * records.
	 */
	private static ConcurrentHashMap<String, Map<String, Object>> map = new ConcurrentHashMap<String, Map<String, Object>>();
	public static int getCount(){
		if(map!=null){
			return map.size();
		}
		return 0;
	}

	private static volatile ChannelCache mapCache;

	public static ChannelCache getInstance() {
		if (mapCache == null) {
			synchronized (ChannelCache.class) {
				if (mapCache == null) {
					mapCache = new ChannelCache();
				}
			}
		}
		return mapCache;
	}

	/**
	 * 保持通道
	 * 
	 * @return void
	 */
	public static void add(String clientId, SocketChannel channel) {
		// A second add for a known client keeps the first channel; putIfAbsent also keeps
		// whichever record another thread stored first.
		Map<String, Object> data = map.get(clientId);
		if (data == null) {
			data = new ConcurrentHashMap<String, Object>();
			data.put(KEY_CHANNEL, channel);
			map.putIfAbsent(clientId, data);
		}
	}
	

	public static boolean setSessionInfo(String clientId, String sessionId,String loginId) {
		Map<String, Object> data = map.get(clientId);
		// Returns false for a client that was never added, so session data cannot create a record
		// without a channel.
		if (data != null) {
			if(sessionId!=null){
				data.put(KEY_SESSION, sessionId);
			}
			if(loginId!=null){
				data.put(KEY_LOGINID, loginId);
			}
			// Restamped on every call, so getCreateDate gives the last session update rather than
			// the time of add.
			data.put(KEY_CREATEDATE, new Date());
			map.replace(clientId, data, data);
			return true;
		}
		return false;
	}
	
	/**
	 * 根据用户标识获取登录id
	 * @param clientId	用户标识
	 * @return
	 */
	public static String getLoginId(String clientId) {
		Map<String, Object> data = map.get(clientId);
		if (data != null && data.get(KEY_LOGINID)!=null) {
			return (String) data.get(KEY_LOGINID);
		}
		return null;
	}
	
	public static Date getCreateDate(String clientId) {
		Map<String, Object> data = map.get(clientId);
		if (data != null && data.get(KEY_CREATEDATE)!=null) {
			return (Date) data.get(KEY_CREATEDATE);
		}
		return null;
	}
	
	public static String getSessionId(String clientId) {
		Map<String, Object> data = map.get(clientId);
		if (data != null && data.get(KEY_SESSION)!=null) {
			return (String) data.get(KEY_SESSION);
		}
		return null;
	}
	/**
	 * 获取通道
	 * 
	 * @return Channel
	 */
	public static Channel get(String clientId) {
		Map<String, Object> data = map.get(clientId);
		if (data != null && data.get(KEY_CHANNEL)!=null) {
			return (SocketChannel) data.get(KEY_CHANNEL);
		}
		return null;
	}
	
	public static Set<String> getClientIds(){
		// ConcurrentHashMap's key set is a live view: removals through it drop records, and
		// concurrent adds may appear while iterating.
		return map.keySet();
	}
	/**
	 * 清除通道
	 * 
	 * @return void
	 */
	public boolean remove(String clientId) {
		if (map.containsKey(clientId)) {
			map.remove(clientId);
			return true;
		}
		return false;
	}
}
