/*
 * An event without data that the community home page subscribes to.
 */
package com.belvaren.modle.event;

public class GETCHANNELDATAEVENT {

}
