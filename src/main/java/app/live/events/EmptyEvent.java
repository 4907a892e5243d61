package app.live.events;

import app.live.callback.ValueHolder;

/**
 * 空事件
 */
public class EmptyEvent extends ValueHolder {

}
