/*
 * Carries one list of VideoChannelBean entries; the field starts null, and the getter returns the
 * same reference last passed to the setter.
 */
package com.belvaren.modle.event;

import com.belvaren.modle.VideoChannelBean;

import java.util.List;

/**
 * 传递用户改变栏目排序结果的EventBus事件实体类
 */
public class VideoChannelSortedList {
	private List<VideoChannelBean> saveTitleList;

	public List<VideoChannelBean> getSaveTitleList() {
		return saveTitleList;
	}

	public void setSaveTitleList(List<VideoChannelBean> saveTitleList) {
		this.saveTitleList = saveTitleList;
	}

}
