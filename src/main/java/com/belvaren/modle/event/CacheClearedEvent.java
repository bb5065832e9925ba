package com.belvaren.modle.event;

/**
 * 缓存是否被清理干净 清理干净的广播
 */
public class CacheClearedEvent {

}
