package modules.app.common.ui.widget.view.spring;

/**
 * Asked before a tab of the spring indicator selects its page; false keeps the current page.
 */
public interface OnTabClickListener {
    boolean onTabClick(int position);
}
