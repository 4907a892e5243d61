/*
 * Stand-in for MultiType 2.x's Item (me.drakeet.multitype.Item; only 3.x+ is served, with another
 * API): the mark of a list row's data.
 */
package me.drakeet.multitype;

public interface Item {
}
