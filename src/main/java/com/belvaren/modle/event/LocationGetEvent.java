package com.belvaren.modle.event;

/**
 * 定位成功事件
 */
public class LocationGetEvent {

}
