/*
 * Lists alternative payment types in a three-column grid, sorted by their natural order, under a
 * toolbar that shows the formatted sum to pay. display starts it for a result with request code 1,
 * passing the sum and the models as extras. Tapping an item returns RESULT_OK with the item's url,
 * and the back button returns RESULT_CANCELED, so the caller's onActivityResult tells the two
 * apart.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager

import java.util.Collections

import kotlinx.android.synthetic.main.activity_other_payment_types.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.adapters.OtherPaymentsRecyclerAdapter
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel
import ru.evtetra.mobile.redesign.utils.GridDividerItemDecoration
import ru.evtetra.mobile.redesign.utils.Helpers

class OtherPaymentTypesActivity : BaseActivity() {


    companion object {
        fun display(context: Activity, sumToPay: Long?, paymentTypeModels: ArrayList<PaymentTypeModel>) {
            val i = Intent(context, OtherPaymentTypesActivity::class.java)
            i.putExtra("sumToPay", sumToPay)
            i.putParcelableArrayListExtra("payments", paymentTypeModels)
            context.startActivityForResult(i, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_payment_types)

        setSupportActionBar(toolbar)

        back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // If the sum extra is absent, it is shown as 0.
        toolbar_text.setText(getString(R.string.pay_info_sub,
                Helpers.formatMoney(intent.getLongExtra("sumToPay", 0))))

        val paymentTypeModels = intent.getParcelableArrayListExtra<PaymentTypeModel>("payments")
        // Sorting happens in place, so PaymentTypeModel must be Comparable, and the adapter
        // receives the already ordered list.
        Collections.sort(paymentTypeModels)

        val adapter = OtherPaymentsRecyclerAdapter(this, paymentTypeModels)
        adapter.setOnItemClickedListener(object : OtherPaymentsRecyclerAdapter.OnItemClickedListener {
            override fun onItemClicked(url: String) {
                // A new Intent is built here, because the activity's own intent would carry the
                // input extras back to the caller.
                val intent = Intent()
                intent.putExtra("url", url)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // The span count of 3 must match the column count given to GridDividerItemDecoration
        // below, or the dividers will not line up with the columns.
        val glm = GridLayoutManager(this, 3)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) Helpers.setEdgeEffectL(paymentsList, 0)
        paymentsList.setHasFixedSize(true)
        paymentsList.layoutManager = glm
        paymentsList.addItemDecoration(GridDividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.line_divider),
                ContextCompat.getDrawable(this, R.drawable.line_divider), 3))
        paymentsList.adapter = adapter
    }
}
