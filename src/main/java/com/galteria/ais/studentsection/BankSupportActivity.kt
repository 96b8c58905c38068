/*
 * Runs a live payment through OpenPayment using a token and access key passed in the launching
 * intent, then closes itself with RESULT_OK. onCreate stores the transaction value and the
 * status-update URL in fields, builds the payment client, registers this activity as its listener
 * and starts the payment. When the SDK reports a completed transaction with status captured, the
 * stored value is posted as a form field to the stored URL before closing. Any other status, an
 * SDK error or the back button closes at once. Every exit path detaches the listener before
 * finishing.
 */
package com.galteria.ais.studentsection

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.open.open_web_sdk.OpenPayment
import com.open.open_web_sdk.listener.PaymentStatusListener
import com.open.open_web_sdk.model.TransactionDetails
import com.galteria.ais.R
import com.galteria.ais.data.NetworkOps
import com.galteria.ais.data.onResponse
import okhttp3.FormBody
import okhttp3.RequestBody

class BankSupportActivity : AppCompatActivity(), PaymentStatusListener {

    /**
     * Built in onCreate; every later handler dereferences it with !!, so they rely on onCreate
     * having run first.
     */
    var openPayment: OpenPayment?=null
    /**
     * Kept from the intent so the completion callback can post it as the form field mtx_value.
     */
    var mtx_value:String?=null
    /**
     * URL that the captured-payment form is posted to.
     */
    var update_icicibankstatus:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_support)

        // intent.extras!! throws if the activity was launched without extras.
        val pay_token: String = intent.extras!!.getString("pay_token").toString()
        val access_key: String = intent.extras!!.getString("access_key").toString()
        mtx_value = intent.extras!!.getString("mtx_value").toString()
        update_icicibankstatus = intent.extras!!.getString("update_icicibankstatus").toString()

        openPayment = OpenPayment.Builder().with(this)
            .setPaymentToken(pay_token)
            .setEnvironment(OpenPayment.Environment.LIVE)
            .setAccessKey(access_key)
            .build()

        openPayment!!.setPaymentStatusListener(this)
        openPayment!!.startPayment()
    }

    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        runOnUiThread {
            val status = transactionDetails.status!!
            // Lowercasing lets CAPTURED or Captured match the check below as well.
            val lowercase = status.lowercase()
            // Only a captured payment is reported back to the server
            if(lowercase == "captured")
            {
                val body: RequestBody = FormBody.Builder()
                    .add("mtx_value", "$mtx_value")
                    .build()
                // Whether the post succeeds, fails or has no network, all three callbacks detach
                // the listener and finish with RESULT_OK, so the caller sees the same result
                // either way.
                NetworkOps.post(
                    update_icicibankstatus!!,body,
                    "application/x-www-form-urlencoded",
                    this,
                    object : onResponse {
                        override fun onrespose(string: String) {
                            runOnUiThread {
                                openPayment!!.detachListener()
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun onfailure() {
                            runOnUiThread {
                                openPayment!!.detachListener()
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun internetFailure() {
                            runOnUiThread {
                                openPayment!!.detachListener()
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                    }
                )
            }
            else
            {
                runOnUiThread {
                    openPayment!!.detachListener()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

        }
    }

    override fun onError(message: String) {
        runOnUiThread {
            openPayment!!.detachListener()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed() {
        // Detaching before super stops the SDK from calling back into an activity that is closing.
        openPayment!!.detachListener()
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
        finish()
    }
}
