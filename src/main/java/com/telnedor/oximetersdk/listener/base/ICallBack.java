package com.telnedor.oximetersdk.listener.base;

/**
 * Persistence and disconnect hooks the host app implements; each method only signals when to save
 * or clean up.
 */
public interface ICallBack {

	/**
	 * 保存 最新的一条day
	 *
	 */
	void savefirstDay();

	/**
	 * 保存全部 的一条day，
	 *
	 */
	void saveAllInfo(String info);

	/**
	 * 保存 服务器的时间戳
	 */
	void saveServerDay(String serverDay);


	/**
	 * 断开连接之后
	 */
    void disConnect();
}
