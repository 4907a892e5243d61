/*
 * Stand-in for MultiType 2.x's Item (me.drakeet.multitype.Item, under its obfuscated name; only
 * 3.x+ is served, with another API): the mark of a list row's data.
 */
package o.a.a;

public interface d_2 {
}
