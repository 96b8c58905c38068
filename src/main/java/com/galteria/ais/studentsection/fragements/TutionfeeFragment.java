/*
 * Shows the signed-in student's fee installments in a list and lets the student either open the
 * invoice of a paid one or pay an unpaid one. onActivityCreated reads the first stored User row,
 * builds a TutionfeeAdapter over arrayList and calls fetchChapterList, which posts the user id to
 * the fee service and refills that same list from the reply's "response" array. The adapter calls
 * clicktwo for a row. For an unpaid row, clicktwo posts the installment id and fine, then builds a
 * dialog of payment options from the reply. The chosen option leads to BankSupportActivity, a
 * Razorpay Checkout or PaymentActivity. Swipe refresh, refreshListsView and a RESULT_OK for
 * request code 200 or 400 all reset the list and fetch it again.
 */
package com.galteria.ais.studentsection.fragements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.mLog;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.BankSupportActivity;
import com.galteria.ais.studentsection.PaymentActivity;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.TutionfeeAdapter;
import com.galteria.ais.studentsection.interfaces.RecyclerJSonobjectItemClick;
import com.razorpay.Checkout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutionfeeFragment extends Fragment implements RecyclerJSonobjectItemClick {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerView;
    private ProgressBar progressBar5;
    private ProgressBar progressBar3;
    private TutionfeeAdapter adapter;

    private ScrollView doneassignment_tab_content;
    private ScrollView uploadassignment_tab_content;
    private ScrollView uploadassignmentscore_tab_content;
    private TabLayout tabLayout_1;

    private User userobject;
    private JSONObject detailsjson;
    /**
     * userobject, detailsjson and batch_id are filled in onActivityCreated; batch_id ends up
     * holding userobject.userid and feeds both id keys of the fee request.
     */
    private String batch_id;

    private View parentview;

    /**
     * Backing list shared by reference with every TutionfeeAdapter built here, so clearing or
     * refilling it and then notifying the adapter is what changes the screen; the network reply is
     * applied to it inside runOnUiThread, like every other change to it.
     */
    ArrayList<JSONObject> arrayList = new ArrayList<>();
    private List<JSONObject> coursechapter_items;

    private SwipeRefreshLayout swipLayout;
    /**
     * Rebuilt on each fee fetch and each payment click; for the fetch, its text becomes the form
     * value named data_json.
     */
    private JSONObject postJson;

    private OnFragmentInteractionListener mListener;
    /**
     * At most one payment dialog is kept here; a new server reply closes the one showing before a
     * new one replaces it.
     */
    private AlertDialog makepaymentDialog;
    /**
     * Set by the three radio listeners to "icicipay", "yesbank" or "rajpay", and reset to "" when
     * the dialog is built or cancelled; proceed_now branches on it.
     */
    private String selected_payment_option;
    private RadioButton radio_button1;
    private RadioButton radio_button2;
    private RadioButton radio_button3;
    /**
     * Parsed reply of the installment payment request, read when proceed_now is pressed to pick
     * out the gateway values.
     */
    private JSONObject requestResponse;


    private String payment_token="";

    private String access_key="";
    private String mtx_value="";
    private String update_icicibankstatus="";
    /**
     * The "razorpay_returnvalue" object of the reply; while it is null, no key id is set on the
     * Checkout and no options are added.
     */
    private JSONObject razorpay_returnvalue=null;

    public TutionfeeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TutionfeeFragment.
     */
    public static TutionfeeFragment newInstance(String param1, String param2) {
        TutionfeeFragment fragment = new TutionfeeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The bundle set here is what onCreate reads back, and the framework keeps fragment
        // arguments when it recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_tuitionfee_fragement, container, false);

        // The cast requires the host to be a StudentNavigationActivity; showmenu is called each
        // time the view is built.
        if (getActivity() != null){
            ((StudentNavigationActivity) getActivity()).showmenu();
        }

        return parentview;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void click(int position, JSONObject item) {

    }

    /**
     * Called by the adapter for a row's action. The row's "print_invoice" value decides between
     * opening the invoice and starting a payment, and the progress bar passed in is shown for the
     * request and hidden by each of the three callbacks.
     */
    @Override
    public void clicktwo(int position, final JSONObject item, final ProgressBar process_payment_progress) {
        // A missing "print_invoice" key leaves "", so the row counts as unpaid; after trim, " "
        // has length 0 and also counts as unpaid, while "1" counts as paid.
        String is_paid="";
        try {
            is_paid=item.getString("print_invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String pdf_invoice="";
        try {
            pdf_invoice=item.getString("pdf_invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An already paid entry opens its invoice instead of a new payment
        if (is_paid.trim().length()>=1){
            // PaymentActivity gets the pdf_invoice value and the print_invoice value as
            // payment_type, with empty settings_data; request code 300 is not one that
            // onActivityResult here reloads on.
            Intent openWebView = new Intent(getActivity(), PaymentActivity.class);
            openWebView.putExtra("download_pdf", ""+pdf_invoice);
            openWebView.putExtra("settings_data", "");
            openWebView.putExtra("payment_type", ""+is_paid);
            getActivity().startActivityForResult(openWebView,300);

            return;

        }

        // A missing data_emiid or data_fineamount stays "", and that "" is what is then sent for
        // _emi or _fine.
        String data_emiid="";
        try {
            data_emiid=item.getString("data_emiid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data_fineamount="";
        try {
            data_fineamount=item.getString("data_fineamount");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postJson=new JSONObject();
        try {
            postJson.put("_emi", ""+data_emiid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("_fine", ""+data_fineamount);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The form body is what this request sends: _emi and _fine as url-encoded fields.
        FormBody requestBody = new FormBody.Builder()
                .add("_emi",data_emiid)
                .add("_fine", data_fineamount)
                .build();


        process_payment_progress.setVisibility(View.VISIBLE);

        String url="https://fees.example/ais_webservice_app/mapp/App/onlineEMIpayment";


        // Each callback checks that getActivity() is not null, so a reply that arrives after the
        // fragment is detached is dropped; otherwise views are touched only inside runOnUiThread.
        NetworkOps.post(url, requestBody, "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(final String data_str) {
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            process_payment_progress.setVisibility(View.GONE);
                            // The network country is read when the reply arrives, not when the row
                            // was tapped.
                            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                            String countryCodeValue = tm.getNetworkCountryIso();

                            // Closing any earlier dialog here keeps only one on screen when
                            // replies for two taps arrive.
                            if (makepaymentDialog!=null){
                                if (makepaymentDialog.isShowing()){
                                    makepaymentDialog.cancel();
                                    makepaymentDialog.dismiss();
                                }
                            }

                            try {
                                // A reply that is not a JSON object throws here; the catch at the
                                // end drops it, so no dialog appears and the progress bar is
                                // already hidden.
                                requestResponse=new JSONObject(data_str);
                                payment_token=""; access_key=""; mtx_value=""; update_icicibankstatus=""; razorpay_returnvalue=null;
                                View dialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_payment_page, null);

                                // A new dialog with new listeners is built for every reply, so the
                                // button handlers close over this reply's data_str.
                                makepaymentDialog = new AlertDialog.Builder(getActivity()).create();
                                makepaymentDialog.setView(dialoglayout);
                                makepaymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // ICICI payment is only offered on Indian networks
                                if (!countryCodeValue.toLowerCase().equalsIgnoreCase("in")){
                                    dialoglayout.findViewById(R.id.icici_payment).setVisibility(View.GONE);
                                }
                                radio_button1=dialoglayout.findViewById(R.id.radio_button1);
                                radio_button2=dialoglayout.findViewById(R.id.radio_button2);
                                radio_button3=dialoglayout.findViewById(R.id.radio_button3);

                                // Nothing is preselected; pressing proceed_now with no choice
                                // reaches the last branch with an empty payment type.
                                selected_payment_option="";

                                // The three buttons are kept mutually exclusive by hand: checking
                                // one unchecks the other two, and only a check sets the option, so
                                // an uncheck leaves the value as it was. Example: checking button3
                                // and then button1 ends with "icicipay".
                                radio_button1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked){
                                            radio_button2.setChecked(false);
                                            radio_button3.setChecked(false);
                                            selected_payment_option="icicipay";
                                        }
                                    }
                                });

                                radio_button2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked){
                                            radio_button1.setChecked(false);
                                            radio_button3.setChecked(false);
                                            selected_payment_option="yesbank";

                                        }
                                    }
                                });

                                radio_button3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked){
                                            radio_button1.setChecked(false);
                                            radio_button2.setChecked(false);
                                            selected_payment_option="rajpay";


                                        }
                                    }
                                });

                                final MaterialButton cancel_it=dialoglayout.findViewById(R.id.cancel_it);


                                cancel_it.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel closes the dialog and forgets the choice;
                                        // requestResponse stays until the next reply overwrites
                                        // it.
                                        makepaymentDialog.dismiss();

                                        selected_payment_option="";
                                    }
                                });


                                final MaterialButton proceed_now=dialoglayout.findViewById(R.id.proceed_now);


                                proceed_now.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog is dismissed before branching, so each route
                                        // starts with it closed.
                                        makepaymentDialog.dismiss();

                                        // Example routes: "icicipay" opens BankSupportActivity,
                                        // "rajpay" opens Checkout, and "yesbank" or "" falls
                                        // through to openwebviewdialog with the raw reply.
                                        if (selected_payment_option.equalsIgnoreCase("icicipay")){

                                            if (makepaymentDialog!=null) {
                                                if (makepaymentDialog.isShowing()) {
                                                    makepaymentDialog.cancel();
                                                }
                                            }

                                            // payment_token, access_key, mtx_value and
                                            // update_icicibankstatus are emptied for each response,
                                            // so a key missing from it leaves the empty default.
                                            if (requestResponse!=null){
                                                try {
                                                    payment_token=requestResponse.getString("payment_token");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    access_key=requestResponse.getString("key");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    mtx_value=requestResponse.getString("mtx");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    update_icicibankstatus=requestResponse.getString("update_icicibankstatus");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The four values go as string extras. Request code
                                            // 400 is started on the fragment itself, and a
                                            // RESULT_OK for it reloads the list in
                                            // onActivityResult.
                                            Intent openWebView = new Intent(getActivity(), BankSupportActivity.class);
                                            openWebView.putExtra("pay_token", ""+payment_token);
                                            openWebView.putExtra("access_key", ""+access_key);
                                            openWebView.putExtra("mtx_value", ""+mtx_value);
                                            openWebView.putExtra("update_icicibankstatus", ""+update_icicibankstatus);

                                            startActivityForResult(openWebView,400);


                                        }else if (selected_payment_option.equalsIgnoreCase("rajpay")){

                                            // A fresh Checkout instance is made on every "rajpay"
                                            // proceed, right after Checkout.clearUserData on this
                                            // context.
                                            Checkout.clearUserData(getContext());
                                            final Checkout co = new Checkout();

                                            if (requestResponse!=null){
                                                try {
                                                    // If the reply has no "razorpay_returnvalue" object,
                                                    // the field stays null from the reset, no key id is
                                                    // set, and the options below stay empty while open
                                                    // is still called.
                                                    razorpay_returnvalue=requestResponse.getJSONObject("razorpay_returnvalue");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                if (razorpay_returnvalue!=null){
                                                    try {
                                                        co.setKeyID(razorpay_returnvalue.getString("key"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            co.setImage(R.mipmap.ic_launcher_round_four_round);

                                            final FragmentActivity activity = getActivity();

                                            try {

                                                // Each put reads from razorpay_returnvalue or its
                                                // nested "prefill" and "theme" objects. Any missing
                                                // key throws, the catch below logs it, and co.open
                                                // is not reached; for example, a prefill without
                                                // "contact" stops before open. The amount is passed
                                                // as the server's string, unchanged.
                                                JSONObject options = new JSONObject();

                                                if (razorpay_returnvalue!=null){
                                                    options.put("name", ""+razorpay_returnvalue.getJSONObject("prefill").getString("name")+"");
                                                }

                                                if (razorpay_returnvalue!=null){
                                                    options.put("image", ""+razorpay_returnvalue.getString("image")+"");
                                                }
                                                if (razorpay_returnvalue!=null){
                                                    options.put("order_id", ""+razorpay_returnvalue.getString("order_id")+"");
                                                }

                                                if (razorpay_returnvalue!=null){
                                                    options.put("order_id", ""+razorpay_returnvalue.getString("order_id")+"");
                                                }
                                                if (razorpay_returnvalue!=null){
                                                    options.put("amount", ""+razorpay_returnvalue.getString("amount")+"");
                                                }
                                                if (razorpay_returnvalue!=null){
                                                    options.put("prefill.email", ""+razorpay_returnvalue.getJSONObject("prefill").getString("email")+"");
                                                }
                                                if (razorpay_returnvalue!=null){
                                                    options.put("prefill.contact", ""+razorpay_returnvalue.getJSONObject("prefill").getString("contact")+"");
                                                }
                                                if (razorpay_returnvalue!=null){
                                                    options.put("theme.color", ""+razorpay_returnvalue.getJSONObject("theme").getString("color")+"");
                                                }
                                                co.open(activity, options);

                                                if (makepaymentDialog!=null) {
                                                    if (makepaymentDialog.isShowing()) {
                                                        makepaymentDialog.cancel();
                                                        makepaymentDialog.dismiss();
                                                    }
                                                }

                                            } catch (Exception e) {
                                                Log.e("mLog", "Error in starting Razorpay Checkout", e);
                                            }

                                        }else {
                                            // Taken for "yesbank" and for an empty choice;
                                            // PaymentActivity receives the whole reply text as
                                            // settings_data.
                                            openwebviewdialog(data_str, selected_payment_option);
                                        }

                                    }
                                });


                                makepaymentDialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onfailure() {
                // On failure or no connection, only the row's spinner is hidden: no dialog and no
                // message, and any earlier dialog is left as it was.
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            process_payment_progress.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void internetFailure() {
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            process_payment_progress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Started through the host activity with request code 200, the code that onActivityResult
     * below treats as a cue to reload when the result is RESULT_OK.
     */
    private void openwebviewdialog(String data_str, String selected_payment_option) {
        Intent openWebView = new Intent(getActivity(), PaymentActivity.class);
        openWebView.putExtra("settings_data", "" + data_str);
        openWebView.putExtra("payment_type", "" + selected_payment_option);
        getActivity().startActivityForResult(openWebView,200);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Takes the first stored User row; an empty User table makes get(0) throw, so a user row
        // must exist before this fragment is shown.
        userobject=(User)(new Select().from(User.class).execute().get(0));

        try {
            detailsjson=new JSONObject(userobject.detailsjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The batch_id read from detailsjson is overwritten right after by userobject.userid, so
        // the fetch sends the user id as both batch and user_id.
        try {
            batch_id=detailsjson.getString("batch_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        batch_id=userobject.userid;

        // The list is emptied before the adapter is built, so a recreated view starts blank.
        if (arrayList!=null){
            arrayList.clear();
        }

        recyclerView=parentview.findViewById(R.id.recycler);
        progressBar5 = parentview.findViewById(R.id.progressBar5);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new TutionfeeAdapter(arrayList,this);
        recyclerView.setAdapter(adapter);

        // The local Assignments table is emptied here and on every reload path; no code in this
        // fragment writes to it.
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

        swipLayout = parentview.findViewById(R.id.swipe_layout);

        // Pull-to-refresh stops its own spinner at once and relies on progressBar5 to show
        // progress; the reset steps that follow match refreshListsView.
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipLayout.setRefreshing(false);

                if (arrayList!=null){
                    arrayList.clear();
                }

                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter=new TutionfeeAdapter(arrayList,TutionfeeFragment.this);
                recyclerView.setAdapter(adapter);

                fetchChapterList();
            }
        });

        fetchChapterList();
    }

    /**
     * Logs under the tag "Assignmentlogin" and shows a short toast, so it needs an attached
     * context.
     */
    public void _m(String s) {
        Log.i("Assignmentlogin", "Assignmentlogin: " + s);
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();

    }

    /**
     * Requests one window of rows, length "20" from start "1"; no later page is requested here, so
     * only what the server returns for that window appears. progressBar5 is shown here and hidden
     * by each callback.
     */
    private void fetchChapterList(){

        if (progressBar5!=null){
            progressBar5.setVisibility(View.VISIBLE);
        }

        postJson=new JSONObject();
        try {
            postJson.put("batch", batch_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", batch_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("length", "20");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("start", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url="https://fees.example/ais_webservice_app/mapp/App/onGetUserFee";


        // The JSON text is sent as the value of a single form field named data_json.
        NetworkOps.post(url, "data_json="+postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String data_str) {

                try {
                    // This is parsed on the callback thread. A body that is not a JSON object
                    // leaves the list as it is and ends as a failure does.
                    JSONObject response_two=new JSONObject(data_str);

                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing right before the refill, inside the same UI block,
                                // means overlapping fetches replace the list instead of appending
                                // to it; the reply applied last wins.
                                arrayList.clear();
                                if (progressBar5!=null){
                                    progressBar5.setVisibility(View.GONE);
                                }

                                try {
                                    // Each element of "response" becomes one row as it stands; for
                                    // example, a "response" of three objects gives three rows. A
                                    // reply without "response" leaves arrayList empty.
                                    JSONArray response=response_two.getJSONArray("response");
                                    mLog.i("mLog","asdsad");

                                    for (int i=0;i<response.length();i++){
                                        JSONObject object=response.getJSONObject(i);

                                        arrayList.add(object);
                                    }
                                    adapter.notifyDataSetChanged();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This calls this callback's own onfailure, which hides progressBar5 on the UI
                    // thread.
                    onfailure();
                }

            }

            @Override
            public void onfailure() {
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar5!=null){
                                progressBar5.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void internetFailure() {
                if (getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar5!=null){
                                progressBar5.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Public reload with the same steps as swipe refresh: clear the list, empty Assignments, set a
     * fresh layout manager and an adapter over the same list, then fetch. recyclerView must
     * already be set, which onActivityCreated does.
     */
    public void refreshListsView(){
        if (arrayList!=null){
            arrayList.clear();
        }

        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new TutionfeeAdapter(arrayList,TutionfeeFragment.this);
        recyclerView.setAdapter(adapter);

        fetchChapterList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 200 and 400 with RESULT_OK reload the list the same way refreshListsView does; any
        // other code, such as 300 for the invoice view, and any other result change nothing.
        if (requestCode==200 && resultCode==Activity.RESULT_OK){
            if (arrayList!=null){
                arrayList.clear();
            }

            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter=new TutionfeeAdapter(arrayList,TutionfeeFragment.this);
            recyclerView.setAdapter(adapter);

            fetchChapterList();
        }
        if (requestCode==400 && resultCode==Activity.RESULT_OK){
            if (arrayList!=null){
                arrayList.clear();
            }

            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter=new TutionfeeAdapter(arrayList,TutionfeeFragment.this);
            recyclerView.setAdapter(adapter);

            fetchChapterList();
        }
    }


}
