/*
 * Binds an AccountDetail item into the account screen's user summary cell and wires the cell's
 * taps to navigation. onCreateViewHolder inflates the cell, ViewHolder.bind fills its text from
 * the item's user, and onBindViewHolder then attaches click listeners. A non-null user counts as
 * logged in: tapping the name opens a log-out dialog, while a null user sends that tap to the
 * login destination. The order, credit, wishlist and points rows go through navClick, which checks
 * the user read once when the adapter was created.
 */
package com.talretor.app_android.function.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.account.bean.AccountDetail
import com.talretor.app_android.function.account.fragment.AccountFragmentDirections
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.model.user.UserModel
import com.shashank.sony.fancydialoglib.FancyAlertDialog
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener
import me.drakeet.multitype.ItemViewBinder

class AccountDetailAdapter : ItemViewBinder<AccountDetail, AccountDetailAdapter.ViewHolder>() {

    /**
     * Read once at construction. navClick and the order icon check this value, not the user passed
     * to bind, so a log-in or log-out after the adapter is built does not change their routing.
     */
    private val userData: UserModel? = userManager.getCurrentUser()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.account_user_detail_cell, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val mItemView: View): RecyclerView.ViewHolder(mItemView) {

        /**
         * Each holder looks up its views once and reuses them across later binds.
         */
        private var uName: TextView = itemView.findViewById(R.id.login)
        private var uOrder: TextView = itemView.findViewById(R.id.account_order_value)
        private var uWishlist: TextView = itemView.findViewById(R.id.account_wishlist_value)
        private var uPoint: TextView = itemView.findViewById(R.id.account_point_value)
        private var uCredit: TextView = itemView.findViewById(R.id.account_credit_value)


        private var uVIPImage: ImageView = itemView.findViewById(R.id.account_customer_icon)
        private var uVIPLabelTitleCn: TextView = itemView.findViewById(R.id.account_normal_text_cn)
        private var uVIPLabelTitleEn: TextView = itemView.findViewById(R.id.account_normal_text_en)

        /**
         * The user argument only chooses between the logged-in branch and the guest branch, and
         * picks the VIP case. A null user resets the cell to a guest state with the name reading
         * Login and all four counters cleared.
         */
        fun bind(user: UserModel?) {
            if (user != null) {
                // The displayed values come from userManager's current user, not from the user
                // argument.
                uName.text = userManager.getCurrentUser()?.email
                uOrder.text = userManager.getCurrentUser()?.order_count.toString()
                // The wishlist count is always shown as a fixed zero.
                uWishlist.text = "0"
                uPoint.text = userManager.getCurrentUser()?.points.toString()
                uCredit.text = userManager.getCurrentUser()?.credit.toString()

                // isVIP picks which pair of labels is shown. The icon resource is set only in the
                // non-VIP branch.
                if (user.isVIP) {
                    uVIPLabelTitleCn.text = "充值会员"
                    uVIPLabelTitleEn.text = "Credit VIP"
                } else {
                    uVIPImage.setImageResource(R.drawable.account_customer)
                    uVIPLabelTitleCn.text = "普通用户"
                    uVIPLabelTitleEn.text = "Normal Customer"
                }
            } else {
                uName.text = "Login"
                uOrder.text = null
                uWishlist.text = null
                uPoint.text = null
                uCredit.text = null


                uVIPLabelTitleCn.text = "普通用户"
                uVIPLabelTitleEn.text = "Normal Customer"
            }
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: AccountDetail) {
        holder.bind(item.accountDetail)

        // The login text also acts as the session button. Its action depends on the item's user
        // when the click happens, not when the cell was bound.
        holder.itemView.findViewById<TextView>(R.id.login)
                .setOnClickListener {

                    if (item.accountDetail != null) {
                        FancyAlertDialog.Builder(ContextManager.activity)
                                .setTitle("Log off")
                                .setMessage("Do you really want to log out ?")
                                .setNegativeBtnText("Cancel")
                                .setPositiveBtnText("Log out")
                                .isCancellable(true)
                                .OnPositiveClicked(object : FancyAlertDialogListener {
                                    override fun OnClick() {
                                        // Logging out also empties the cart. The screen then
                                        // navigates from the account fragment to itself.
                                        userManager.logoutUser()
                                        cartManager.emptyCart()

                                        val action = AccountFragmentDirections.actionAccountFragmentToAccountFragment()
                                        it.findNavController().navigate(action)
                                    }
                                })
                                .OnNegativeClicked(object : FancyAlertDialogListener {
                                    override fun OnClick() {

                                    }
                                }).build()
                    } else {
                        // Guests tapping the name go straight to the login destination.
                        it.findNavController().navigate(R.id.action_accountFragment_to_login)
                    }
                }

        holder.itemView.findViewById<ImageView>(R.id.account_setting_icon).setOnClickListener {
            val action = AccountFragmentDirections.actionAccountFragmentToAccountSettingFragment()
            it.findNavController().navigate(action)
        }

        // A View holds one click listener at a time, so this listener and the order icon's
        // listener below are replaced by the shared row listeners set later in this method.
        holder.itemView.findViewById<ImageView>(R.id.account_wishlist_img).setOnClickListener {

        }

        holder.itemView.findViewById<ImageView>(R.id.account_order_img).setOnClickListener {
            if (userData != null) {
                val action = AccountFragmentDirections.actionAccountFragmentToAccountOrderFragment()
                it.findNavController().navigate(action)
            } else {
                it.findNavController().navigate(R.id.action_accountFragment_to_login)
            }
        }


        // Each row's icon, count and caption share one listener, so a tap anywhere on the row
        // behaves the same way.
        val listener = View.OnClickListener { orderIconClick(it) }
        holder.itemView.findViewById<ImageView>(R.id.account_order_img).setOnClickListener(listener)
        holder.itemView.findViewById<TextView>(R.id.account_order_value).setOnClickListener(listener)
        holder.itemView.findViewById<TextView>(R.id.account_order_text).setOnClickListener(listener)

        val listenerCredit = View.OnClickListener { creditIconClick(it) }
        holder.itemView.findViewById<ImageView>(R.id.account_credit_img).setOnClickListener(listenerCredit)
        holder.itemView.findViewById<TextView>(R.id.account_credit_value).setOnClickListener(listenerCredit)
        holder.itemView.findViewById<TextView>(R.id.account_credit_text).setOnClickListener(listenerCredit)

        val listenerWishlist = View.OnClickListener { wishListIconClick(it) }
        holder.itemView.findViewById<ImageView>(R.id.account_wishlist_img).setOnClickListener(listenerWishlist)
        holder.itemView.findViewById<TextView>(R.id.account_wishlist_text).setOnClickListener(listenerWishlist)
        holder.itemView.findViewById<TextView>(R.id.account_wishlist_value).setOnClickListener(listenerWishlist)


        // Points taps reach navClick with a null destination. Logged-in users see no navigation,
        // while guests are sent to login.
        val listenerPoints = View.OnClickListener { wishListIconClick(it) }
        holder.itemView.findViewById<ImageView>(R.id.account_point_img).setOnClickListener(listenerPoints)
        holder.itemView.findViewById<TextView>(R.id.account_point_text).setOnClickListener(listenerPoints)
        holder.itemView.findViewById<TextView>(R.id.account_point_value).setOnClickListener(listenerPoints)

    }

    // Logged-in users go to the given destination (if any); guests are sent to login.
    private fun navClick(view: View, action: NavDirections?) =
            if (userData != null) {
                // When action is null, let is skipped and no navigate call is made.
                action?.let { view.findNavController().navigate(it) }
            } else {
                // This check uses the construction-time userData. For example, an adapter built
                // before login keeps sending these taps to login.
                view.findNavController().navigate(R.id.action_accountFragment_to_login)
            }

    /**
     * For logged-in users, the order row opens the order list.
     */
    private fun orderIconClick(view: View) = navClick(view, AccountFragmentDirections.actionAccountFragmentToAccountOrderFragment())

    /**
     * The wishlist row passes no destination, so only guests see an effect: the login screen.
     */
    private fun wishListIconClick(view: View) = navClick(view, null)

    /**
     * For logged-in users, the credit row opens the checkout top-up screen.
     */
    private fun creditIconClick(view: View) = navClick(view, AccountFragmentDirections.actionAccountFragmentToCheckoutTopupFragment())

    private fun pointsIconClick(view: View) = navClick(view, null)


}
