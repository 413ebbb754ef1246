/*
 * Shows a paged list of payment records in a RecyclerView, asking for pages through SyncHelper by
 * page index and taking results from local broadcasts on the "updateUi" action. A refreshHistory
 * broadcast appends its JSON objects to historyData, which is the same list the adapter renders.
 * It then stores the reported total, advances historyPage only if the page had rows, and redraws
 * while keeping the first visible row. The scroll listener asks for the next page when the user
 * scrolls down near the end while fewer rows are loaded than the total. onStart registers the
 * receiver and loads the current page; onStop unregisters it, empties the list and resets the page
 * to 0, so every start reloads from page 0.
 */
package com.pelvovik.teno; import com.lanrodor.commons.constants.FragmentEnum; import com.lanrodor.activities.MainActivity; import com.lanrodor.commons.util.TenoPhotoConstant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.payments.ServerEnums;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistory extends Fragment{
    /**
     * The next page is requested once the last visible row is this many rows or fewer from the end
     * of the loaded list.
     */
    public static final int DIFFERENCE_COUNT=5;

    private View view=null;
    private MainActivity activity=null;
    private RecyclerView paymentHistoryRV=null;
    /**
     * The adapter holds this same list by reference, so rows added here appear once the adapter is
     * notified.
     */
    private List<JSONObject> historyData=new ArrayList<>();
    private LinearLayoutManager recyclerViewLayoutManager=null;
    private HistoryAdapter historyAdapter=null;
    private ScrollListener scrollListener=null;
    /**
     * Page index passed to syncPaymentHistory; it grows only after a non-empty page arrives, so a
     * retry or an empty reply asks for the same page again.
     */
    private int historyPage=0;

    //IF NO INTERNET
    private View noInternetView=null;
    private Button tryAgainButton=null;
    private TextView noInternetTV=null;
    private ClickListner clickListner=null;
    /**
     * Total record count from the latest refreshHistory broadcast; scroll paging stops once
     * historyData.size() reaches it, and it is reset to 0 on historyError.
     */
    private int totalHistory=0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other host throws ClassCastException here.
        this.activity=(MainActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because findViews looks up every child view from it.
        view= inflater.inflate(R.layout.payment_history,container,false);

        //FIND VIEWS
        findViews();

        //INITIALIZE VIEWS
        initializeViews();

        return view;
    }

    private void findViews() {
        paymentHistoryRV=(RecyclerView)view.findViewById(R.id.paymentHistoryRV);
        //NO INTERNET
        noInternetView=view.findViewById(R.id.noInternetLayout);
        // This one panel shows the fetching, error-with-retry and empty-history states, so its
        // text and retry button are looked up inside it.
        noInternetTV=(TextView)noInternetView.findViewById(R.id.noInternetTxt);
        tryAgainButton=(Button)noInternetView.findViewById(R.id.tryAgainButton);
    }


    private void initializeViews() {
        //INITIALIZE RECYCLER VIEW
        historyAdapter=new HistoryAdapter(historyData);
        recyclerViewLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        scrollListener=new ScrollListener();
        clickListner=new ClickListner();
        paymentHistoryRV.setLayoutManager(recyclerViewLayoutManager);
        paymentHistoryRV.setAdapter(historyAdapter);
        paymentHistoryRV.setOnScrollListener(scrollListener);

        //SET LISTENERS
        tryAgainButton.setOnClickListener(clickListner);

        //SET TOOLBAR MSG
        activity.setCustomActionBarAndSubtitleCopy(FragmentEnum.PAYMENT_HISTORY,"Payment history",null);

        //INITIALLY FETCHING FROM SERVER
        showView(false,true);
    }



    @Override
    public void onStart() {
        super.onStart();
        //REGISTER FILTER
        IntentFilter filter=new IntentFilter("updateUi");
        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);

        loadPaymentHistory();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        //UNREGISTER FILTER
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);

        //CLEAR LIST
        historyData.clear();
        historyAdapter.notifyDataSetChanged();
        historyPage=0;
    }

    /**
     * A null array adds nothing; entries that are not objects come back null from optJSONObject
     * and are dropped by the single-object overload.
     */
    public void addHistory(JSONArray historyArray){
        if(historyArray!=null){
            for(int i=0;i<historyArray.length();i++){
                addHistory(historyArray.optJSONObject(i));
            }
        }
    }
    private void addHistory(JSONObject historyObject){
        if(historyObject!=null){
            historyData.add(historyObject);
        }
    }
    private BroadcastReceiver mBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras=intent.getExtras();
            String action=extras.getString("action");

            try{
                if("refreshHistory".equals(action)){
                    String paymentsData=extras.getString("payments");
                    int totalRecords=extras.getInt("totalCount");

                    // A missing or empty payload is treated as an empty array, so the panel still
                    // leaves the fetching state.
                    if(paymentsData==null || paymentsData.isEmpty()){
                        paymentsData="[]";
                    }
                    JSONArray paymentsArray=new JSONArray(paymentsData);
                    addHistory(paymentsArray);
                    // Called after the rows are added: with any rows it shows the list; with none
                    // it falls to the no-payment-history message.
                    showView(false,false);
                    totalHistory=totalRecords;
                    // Example: page 0 returns 10 rows, so historyPage becomes 1 and the next
                    // loadPaymentHistory asks for page 1; an empty page leaves the index
                    // unchanged.
                    if(paymentsArray.length()>0){
                        historyPage++;
                    }
                    refreshList();
                }
                else if("historyError".equals(action)){
                    // On error all loaded rows and paging state are dropped, so showView takes the
                    // empty-plus-error branch and offers the retry button.
                    historyData.clear();
                    historyAdapter.notifyDataSetChanged();
                    historyPage=0;
                    totalHistory=0;
                    showView(true,false);
                }
            }catch(Exception e){
                HashMap<String,String> map=new HashMap<>();
                map.put("extraInfo",extras.toString());
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), map, TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    private void loadPaymentHistory(){
        SyncHelper.syncPaymentHistory(historyPage);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener{
        /**
         * Last visible position seen by the previous callback that passed the gate, used to tell
         * scrolling down from scrolling up.
         */
        private int mLastLastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //FETCH NEXT PAGES
            int itemsCount=recyclerViewLayoutManager.getItemCount();
            int lastVisibleItem = recyclerViewLayoutManager.findLastVisibleItemPosition();

            if(checkIfOnScrollActionRequired(itemsCount)){
                if(mLastLastVisibleItem < lastVisibleItem){
                    Log.i("SCROLLING DOWN","TRUE");

                    int historySize=historyData.size();
                    // Example: 20 rows loaded, last visible row 16, so 20-16=4 ≤ 5; with
                    // totalHistory 45 the next page is requested, but with totalHistory 20 it is
                    // not.
                    if((historySize-lastVisibleItem <= PaymentHistory.DIFFERENCE_COUNT) && historySize<totalHistory){
                        loadPaymentHistory();
                    }
                }
                if(mLastLastVisibleItem > lastVisibleItem){
                    Log.i("SCROLLING UP","TRUE");
                }
                // Updated only when the gate passes, so callbacks skipped during a request do not
                // move the reference position.
                mLastLastVisibleItem=lastVisibleItem;
            }
        }

        private boolean checkIfOnScrollActionRequired(int itemCount){
            // No paging while a request is in flight, while the list is empty, or while it holds
            // fewer rows than Constants.MAX_PAYMENT_HISTORY_TO_FETCH.
            return (!SyncHelper.isSyncPaymentHistoryCallInProgress && itemCount!=0 && itemCount>=Constants.MAX_PAYMENT_HISTORY_TO_FETCH);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    private class ClickListner implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tryAgainButton:
                    // Re-requests the current historyPage; the panel keeps its error text until a
                    // broadcast changes it.
                    loadPaymentHistory();
                    break;
            }
        }
    }

    //RECYCLER VIEW ADAPTERS
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder>{
        private List<JSONObject> historyData=null;
        /**
         * Time uses English AM/PM labels in 12-hour form; the date pattern uses the device's
         * default locale for the month name.
         */
        private Format timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        private Format dateFormat = new SimpleDateFormat("d MMM yyyy");

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView paymentFor, totalAmount, convenienceAmount, serviceText, modeOfPayment, userName
                    , status,enrollmentNo,transactionId,time,date;
            LinearLayout receipt;

            public MyViewHolder(View view) {
                super(view);
                // Several view ids differ from the field names, for example schoolFee feeds
                // paymentFor and rupee feeds totalAmount.
                paymentFor=(TextView)view.findViewById(R.id.schoolFee);
                totalAmount=(TextView)view.findViewById(R.id.rupee);
                convenienceAmount=(TextView)view.findViewById(R.id.chargeRupee);
                serviceText=(TextView)view.findViewById(R.id.serviceTaxAmount);
                modeOfPayment=(TextView)view.findViewById(R.id.modeOfPayment);
                userName=(TextView)view.findViewById(R.id.name);
                status=(TextView)view.findViewById(R.id.transactionStatus);
                enrollmentNo=(TextView)view.findViewById(R.id.userNo);
                transactionId=(TextView)view.findViewById(R.id.transactionIdVal);
                time =(TextView)view.findViewById(R.id.time);
                date=(TextView)view.findViewById(R.id.dateVal);
                receipt=(LinearLayout) view.findViewById(R.id.btn_receipt);
            }
        }

        public HistoryAdapter(List<JSONObject> historyData) {
            this.historyData = historyData;
        }

        @Override
        public HistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.payment_history_row, parent, false);

            return new HistoryAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(HistoryAdapter.MyViewHolder holder, int position) {
            // optString returns an empty string for missing keys, so every field below is
            // non-null.
            JSONObject historyObj=historyData.get(position);
            String paymentFor=historyObj.optString("paymentFor")
                    , amount=historyObj.optString("amount")
                    , convenienceAmount=historyObj.optString("totalCharges")
                    , serviceTax=historyObj.optString("totalTax")
                    , modeOfPayment=historyObj.optString("paymentMode")
                    , userName=historyObj.optString("studentName")
                    , status=historyObj.optString("status")
                    , enrollmentNo=historyObj.optString("enrollmentId")
                    , transactionId=historyObj.optString("transactionId")
                    ,createdOn=historyObj.optString("createdOn");

            String date="", time="";
            // createdOn is read as epoch milliseconds; a non-numeric value makes Long.valueOf
            // throw before either string is set, so both stay empty and the error is reported.
            if(!createdOn.isEmpty()){
                try {
                    Date theDate = new Date(Long.valueOf(createdOn));
                    date=dateFormat.format(theDate);
                    time=timeFormat.format(theDate);
                    // The trailing comma makes the row read as time followed by date.
                    time=time+", ";
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                }
            }
            // Only the FEE and OTHER enum names get labels; any other value is shown as received.
            if(ServerEnums.PaymentFor.FEE.name().equals(paymentFor)){
                paymentFor="School Fees";
            }
            else if(ServerEnums.PaymentFor.OTHER.name().equals(paymentFor)){
                paymentFor="Other";
            }
            amount=formatAmountString(amount);
            convenienceAmount=formatAmountString(convenienceAmount);

            if(status!=null && !status.isEmpty()){
                if(ServerEnums.PaymentStatus.SUCCESS.name().equals(status)){
                    holder.status.setTextColor(getResources().getColor(R.color.teno_green_messagelist));
                    holder.status.setText(ServerEnums.PaymentStatus.SUCCESS.toString());
                    holder.receipt.setVisibility(View.VISIBLE);
                    // The receipt action exists only on successful rows and uses the transactionId
                    // and enrollmentNo captured in this bind.
                    holder.receipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Helper.showEmailReceiptPopup(activity,transactionId,enrollmentNo);
                        }
                    });
                }
                else if(ServerEnums.PaymentStatus.PENDING.name().equals(status)){
                    holder.status.setTextColor(getResources().getColor(R.color.grey600));
                    holder.status.setText(ServerEnums.PaymentStatus.PENDING.toString());
                    holder.receipt.setVisibility(View.GONE);
                }
                else if(ServerEnums.PaymentStatus.CANCEL.name().equals(status)){
                    holder.status.setTextColor(getResources().getColor(R.color.redregister));
                    holder.status.setText(ServerEnums.PaymentStatus.CANCEL.toString());
                    holder.receipt.setVisibility(View.GONE);

                }
                else{
                    holder.status.setTextColor(getResources().getColor(R.color.redregister));
                    holder.status.setText(ServerEnums.PaymentStatus.FAIL.toString());
                    holder.receipt.setVisibility(View.GONE);
                }
            }
            else{
                holder.status.setText(status);
            }

            holder.paymentFor.setText(paymentFor);
            holder.totalAmount.setText(amount);
            holder.convenienceAmount.setText(convenienceAmount);
            holder.serviceText.setText(serviceTax);
            holder.modeOfPayment.setText(modeOfPayment);
            holder.userName.setText(userName);
            holder.enrollmentNo.setText(enrollmentNo);
            holder.transactionId.setText(transactionId);
            holder.time.setText(time);
            holder.date.setText(date);
        }

        private String formatAmountString(String amount){
            // Example: "250" becomes the rupee sign, a space and "250"; toString turns the
            // SpannableString back into a plain String.
            String rupeeSign = "\u20B9" + " ";
            return new SpannableString(rupeeSign+amount).toString();
        }

        @Override
        public int getItemCount() {
            return historyData.size();
        }
    }

    /**
     * Precedence: the fetching flag wins, then any loaded rows show the list, then an empty list
     * with an error shows the retry panel, otherwise the empty-history message.
     */
    private void showView(boolean isErrorResponse,boolean isFetchingData){
        if(isFetchingData){
            paymentHistoryRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.GONE);
            noInternetTV.setText(getResources().getString(R.string.paymentHistoryFetchingData));
        }
        else if(!historyData.isEmpty()){
            paymentHistoryRV.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
        }
        else if(historyData.isEmpty() && isErrorResponse){
            paymentHistoryRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.VISIBLE);
            noInternetTV.setText(getResources().getString(R.string.noInternetTxt));
        }
        else{
            paymentHistoryRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.GONE);
            noInternetTV.setText(getResources().getString(R.string.noPaymentHistoryTxt));
        }
    }

    private void refreshList(){
        // The first visible position is read before the full refresh and restored in a posted
        // runnable, after the RecyclerView has laid out the new data.
        final int firstPosition=recyclerViewLayoutManager.findFirstVisibleItemPosition();
        historyAdapter.notifyDataSetChanged();
        paymentHistoryRV.post(new Runnable() {
            @Override
            public void run() {
                paymentHistoryRV.scrollToPosition(firstPosition);
            }
        });
    }

}
