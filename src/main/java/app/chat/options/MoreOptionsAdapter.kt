/*
 * Backs a list or grid of extended chat functions. setOptions replaces the held list and notifies
 * observers. getView then inflates or recycles a row, and that row's ViewHolder fills in the icon
 * and title for the item at the position. A holder is created once per inflated view and kept in
 * the view's tag, so a recycled convertView brings its holder back without repeating the view
 * lookups.
 */
package app.chat.options

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.im.model.ChatExtendedFunction
import app.image.loader.ImageLoaderDelegate
import common.util.StringUtils
import com.alletec.redmarch.im.R

class MoreOptionsAdapter : BaseAdapter() {
    /**
     * This list is owned by the adapter, and setOptions refills it, so later changes to the
     * caller's list are not seen here.
     */
    private val options = ArrayList<ChatExtendedFunction>()

    override fun getItem(position: Int): ChatExtendedFunction = options[position]

    fun setOptions(optionList: List<ChatExtendedFunction>) {
        options.clear()
        options.addAll(optionList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = options.size

    /**
     * The row id is the function's own id, not its position.
     */
    override fun getItemId(position: Int): Long = getItem(position).id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: ViewHolder

        if (convertView != null) {
            view = convertView
            // This cast works because the ViewHolder constructor stores each holder in the tag of
            // the view it was built for.
            holder = convertView.tag as ViewHolder
        } else {
            view = View.inflate(parent.context, R.layout.im_view_chat_editor_more_option, null)
            holder = ViewHolder(view)
        }
        holder.bind(getItem(position))
        return view
    }

    inner class ViewHolder(view: View) {
        lateinit var optionImg: ImageView
        lateinit var optionTitle: TextView
        var option: ChatExtendedFunction? = null

        init {
            // The holder is kept on the view so recycled views can reuse it
            view.tag = this
            bindViews(view)
        }

        private fun bindViews(view: View) {
            optionImg = view.findViewById(R.id.option_img)
            optionTitle = view.findViewById(R.id.option_title)
        }

        fun bind(extendedFunction: ChatExtendedFunction) {
            this.option = extendedFunction

            val url = extendedFunction.iconUrl
            if (!StringUtils.isEmpty(url)) {
                ImageLoaderDelegate.getInstance().displayCached(url, optionImg)
            }
            optionTitle.text = extendedFunction.title
        }
    }
}
