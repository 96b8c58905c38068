/*
 * Robolectric tests of the tuition fee list reached from the student hub. openFees signs a student
 * in, opens StudentNavigationActivity, goes through Menu to the fee box and waits for the first
 * fee load. Tests edit instalments in the stub server's data and then cause another load, through
 * a pull, an activity result or a payment success. count and last read the matching requests from
 * the shared server log. payWith drives the gateway dialog, and the tests then play the started
 * BankSupportActivity, Checkout or PaymentActivity and hand their result back to the hub.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galteria.ais.studentsection.BankSupportActivity;
import com.galteria.ais.studentsection.PaymentActivity;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.interfaces.WebAppInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.StubServer;

/** Tuition fees from the hub's fee box: the instalments, "Pay Now" through each gateway, the invoice and receipt. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * JUnit makes a new test instance per test, so each test starts with its own server data and
     * log.
     */
    @Rule
    public StubService service = new StubService();

    /**
     * hub is set by openFees. list is read again in awaitLoads after every load, and row() depends
     * on that layout pass.
     */
    private StudentNavigationActivity hub;
    private RecyclerView list;

    /** Signs in student 101, opens the hub, its menu and the fee box, and waits for the instalments. */
    private void openFees(String networkCountry) throws Exception {
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        // The network country is set before the fee box opens. With "in" the gateway dialog shows
        // icici_payment, and with "us" it is hidden, as the tests assert.
        shadowOf(hub.getSystemService(TelephonyManager.class)).setNetworkCountryIso(networkCountry);
        ArrayList<View> found = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(found, "Menu", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling the main looper lets the Menu click's pending work run, so the grid that holds
        // the fee box exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.tution_fee).performClick();
        awaitLoads(1);
    }

    /**
     * loads is the total number of fee requests expected since the test began, so the reload after
     * a first load is awaitLoads(2). The progress bar being gone is also required, so that the
     * reply has been applied and not only sent.
     */
    private void awaitLoads(int loads) {
        StubService.await(() -> count("onGetUserFee") == loads
                && hub.findViewById(R.id.progressBar5).getVisibility() == View.GONE);
        list = hub.findViewById(R.id.recycler);
        // The list gets a manual measure and layout. Without them no view holders are bound and
        // findViewHolderForAdapterPosition returns null. The 1000 by 5000 bounds are large enough
        // for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
    }

    private long count(String path) {
        // The log is streamed while holding its own lock, so a request logged meanwhile cannot
        // change it mid-stream. Entries are the path followed by a space and the body, so the
        // space keeps one path from matching a longer one that starts with it.
        synchronized (service.server.log) {
            return service.server.log.stream().filter(l -> l.startsWith(path + " ")).count();
        }
    }

    private String last(String path) {
        synchronized (service.server.log) {
            // reduce keeps the last matching entry. get() throws if no such request was logged,
            // which fails the test.
            return service.server.log.stream().filter(l -> l.startsWith(path + " ")).reduce((a, b) -> b).get();
        }
    }

    private View row(int position) {
        // The result is null unless awaitLoads has laid the list out since the last data change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JSONObject instalment(String id) throws Exception {
        // StubServer.where filters the instalments array by emi_id, and the first match is taken.
        // Tests edit the returned object to change what the next fee load returns.
        return StubServer.where(service.server.data.getJSONObject("fees").getJSONArray("instalments"), "emi_id", id).get(0);
    }

    /** Taps the row's "Pay Now", waits for the gateway dialog, picks an option and proceeds. */
    private Dialog payWith(int position, int option) {
        // The dialog shown before the tap is remembered, so the wait needs a new dialog and not
        // one from an earlier payment.
        Dialog before = ShadowDialog.getLatestDialog();
        // The payment request count before the tap is noted, so the wait needs exactly one new
        // payment request.
        long asked = count("onlineEMIpayment");
        row(position).findViewById(R.id.batch).performClick();
        StubService.await(() -> count("onlineEMIpayment") == asked + 1 && ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.proceed_now).performClick();
        // Idling runs the work posted by the proceed click, such as starting the gateway activity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void instalmentsShowTheirStateDetailsAndReloadOnPull() throws Exception {
        openFees("in");
        // The first load asks for batch and user 101, length 20, starting at 1.
        assertEquals("onGetUserFee {\"batch\":\"101\",\"user_id\":\"101\",\"length\":\"20\",\"start\":\"1\"}", last("onGetUserFee"));
        // The three rows are instalment 5001 (paid, row 0), 5002 (due, row 1) and 5003 (row 2,
        // later marked paid).
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Print Invoice", text(row(0), R.id.batch));
        assertEquals("03-01-2026", text(row(0), R.id.paid_on));
        View due = row(1);
        assertEquals("Pay Now", text(due, R.id.batch));
        assertEquals("05-04-2026", text(due, R.id.course_name));
        assertEquals("15000 INR", text(due, R.id.assign_on));
        assertEquals("250 INR", text(due, R.id.expire_date));
        assertEquals("Due", text(due, R.id.marks_score));
        // The details of a row are collapsed at first. Each tap on imageView4 shows or hides them.
        assertEquals(View.GONE, due.findViewById(R.id.linearLayout7).getVisibility());
        due.findViewById(R.id.imageView4).performClick();
        assertEquals(View.VISIBLE, due.findViewById(R.id.linearLayout7).getVisibility());
        assertEquals(View.VISIBLE, due.findViewById(R.id.linearLayout8).getVisibility());
        due.findViewById(R.id.imageView4).performClick();
        assertEquals(View.GONE, due.findViewById(R.id.linearLayout8).getVisibility());

        instalment("5003").put("paid_on", "01-07-2026");
        // The private mListener of the SwipeRefreshLayout is read by reflection, so the refresh
        // runs without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(hub.findViewById(R.id.swipe_layout), "mListener");
        pull.onRefresh();
        awaitLoads(2);
        assertEquals("Print Invoice", text(row(2), R.id.batch));
        assertEquals("Paid", text(row(2), R.id.marks_score));

        // A tap on "Pay Now" while the list relayouts after a change has no instalment: it asks nothing.
        View pay = row(1).findViewById(R.id.batch);
        // notifyDataSetChanged invalidates the bound holders. Until the next layout, the held
        // button's holder has no adapter position.
        list.getAdapter().notifyDataSetChanged();
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("onlineEMIpayment"));
    }

    @Test
    public void openGatewayStandInLeavesTheInstalmentUnpaid() throws Exception {
        openFees("in");
        // On an "in" network, radio_button1 picks the bank gateway that leads to
        // BankSupportActivity.
        Dialog dialog = payWith(1, R.id.radio_button1);
        // The payment request names instalment 5002 and its fine of 250, the amount shown in row
        // 1.
        assertTrue(last("onlineEMIpayment").contains("_emi=5002") && last("onlineEMIpayment").contains("_fine=250"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.icici_payment).getVisibility());
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(BankSupportActivity.class.getName(), started.intent.getComponent().getClassName());
        // Both extras are built from the order id order_5002_1 returned for this request.
        assertEquals("tok_order_5002_1", started.intent.getStringExtra("pay_token"));
        assertEquals("MTXorder_5002_1", started.intent.getStringExtra("mtx_value"));

        // The bank screen is built from the intent the hub started. It must finish at once with
        // RESULT_OK.
        Activity bank = Robolectric.buildActivity(BankSupportActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        // Handing RESULT_OK back to the hub must trigger a second fee load. The data is unchanged,
        // so row 1 stays unpaid and no bank status update is sent.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, null);
        awaitLoads(2);
        assertEquals("Pay Now", text(row(1), R.id.batch));
        assertEquals(0, count("updateicicibankstatus"));
    }

    @Test
    public void anotherPayNowDoesNotReuseTheEarlierOrder() throws Exception {
        openFees("in");
        payWith(1, R.id.radio_button1);
        assertEquals("tok_order_5002_1", shadowOf(hub).getNextStartedActivityForResult().intent.getStringExtra("pay_token"));
        // Instalment 5002 is marked paid in the server data before the second Pay Now on the same
        // row.
        instalment("5002").put("paid_on", "10-04-2026");
        payWith(1, R.id.radio_button1);
        Intent second = shadowOf(hub).getNextStartedActivityForResult().intent;
        // The second request's intent must carry empty token and mtx values, and not the first
        // order's values.
        assertEquals("", second.getStringExtra("pay_token"));
        assertEquals("", second.getStringExtra("mtx_value"));
    }

    @Test
    public void razorpayResultReachesTheHubWhichReloadsTheList() throws Exception {
        // On a "us" network the bank option is hidden and radio_button3 starts Razorpay Checkout.
        openFees("us");
        Dialog dialog = payWith(1, R.id.radio_button3);
        assertEquals(View.GONE, dialog.findViewById(R.id.icici_payment).getVisibility());
        Intent checkout = null;
        // Started intents are drained until Checkout's is found. Intents without a component are
        // skipped. If Checkout never started, checkout stays null and the next line throws.
        for (Intent next; checkout == null && (next = shadowOf(hub).getNextStartedActivity()) != null; ) {
            checkout = next.getComponent() != null && next.getComponent().getClassName().equals("com.razorpay.CheckoutActivity") ? next : null;
        }
        // The order id must appear somewhere in Checkout's extras.
        assertTrue(String.valueOf(checkout.getExtras()).contains("order_5002_1"));

        // Only test code reports a payment: the gateway's server-side notice, then Checkout's success.
        instalment("5002").put("paid_on", "10-04-2026");
        // onPaymentSuccess is called directly on the hub. It must trigger a reload that now shows
        // row 1 as paid.
        hub.onPaymentSuccess("pay_test_1");
        awaitLoads(2);
        assertEquals("Print Invoice", text(row(1), R.id.batch));
    }

    @Test
    public void webPaymentPageClosesThroughItsJavascriptCall() throws Exception {
        openFees("in");
        payWith(1, R.id.radio_button2);
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        // The web payment page is started for a result with request code 200, and payment_type
        // tells it which gateway applies.
        assertEquals(200, started.requestCode);
        assertEquals("yesbank", started.intent.getStringExtra("payment_type"));
        // settings_data is a JSON string whose payment_view_url must end with this order's fee
        // payment page path.
        assertTrue(new JSONObject(started.intent.getStringExtra("settings_data")).getString("payment_view_url").endsWith("/fees/order_5002_1/feepaymentpage"));

        Activity page = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webview_payment);
        // On a payment page the invoice download button stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.download_invoice).getVisibility());
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).closethewindow("cancelled");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The returned result reloads the fees. The instalment is untouched, so row 1 still shows
        // Pay Now.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, null);
        awaitLoads(2);
        assertEquals("Pay Now", text(row(1), R.id.batch));
    }

    @Test
    public void printInvoiceShowsTheInvoiceAndOpensTheNewReceipt() throws Exception {
        openFees("in");
        // Row 0 is paid, so its button prints the invoice and must send no payment request.
        row(0).findViewById(R.id.batch).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(0, count("onlineEMIpayment"));
        // Invoice and receipt URLs are the server base plus the fee path for instalment 5001.
        String base = service.server.base() + "/ais_webservice_app/fees/5001/";
        // For an invoice the payment_type extra holds the invoice URL itself. For a gateway page
        // it holds a name such as "yesbank".
        assertEquals(base + "feeinvoice", started.intent.getStringExtra("payment_type"));

        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup();
        PaymentActivity page = controller.get();
        assertEquals(base + "feeinvoice", shadowOf((WebView) page.findViewById(R.id.webview_payment)).getLastLoadedUrl());
        // An older Receipt.pdf is planted in Downloads so the test can check that the download tap
        // removes it first.
        File receipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Receipt.pdf");
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "an earlier receipt".getBytes());
        page.findViewById(R.id.download_invoice).performClick();
        assertFalse(receipt.exists());
        View progress = page.findViewById(R.id.download_pdf_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        DownloadManager downloads = page.getSystemService(DownloadManager.class);
        // A query without filters lists every download. The first row is taken as this receipt's
        // request, the only one made here.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(base + "feereceipt", shadowOf(request).getUri().toString());
        assertEquals("Downloading Receipt", shadowOf(request).getTitle().toString());

        // The download ends while the screen is paused; another app's download is not this receipt.
        controller.pause();
        // Earlier started intents are cleared so the null check below sees only what the
        // broadcasts cause.
        shadowOf(page).clearNextStartedActivities();
        // The test writes the file itself, as the completion broadcast carries no content.
        Files.write(receipt.toPath(), "%PDF-1.4".getBytes());
        // An id other than the receipt's, id + 7, stands for another download. It must neither
        // hide the progress bar nor open a viewer.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The matching id ends the wait: the progress bar goes away and a PDF viewer is started on
        // the receipt's path.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(receipt.getAbsolutePath(), view.getData().getPath());
    }
}
