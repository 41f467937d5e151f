/*
 * Runs the order payment screen for one order, with four payment types picked by paymentTP: 0
 * electronic passbook, 1 the external PayService flow, 2 development fund, 3 joy points. onResume
 * starts worker threads that fetch balances over HTTP, and each thread posts its result to the
 * main-thread handler, which updates the views. A confirm click checks the inputs, then asks for
 * the advanced password; the handler sends it to the server and, only on reply "1", starts the
 * matching pay request. Success sets isPay, which goBack and the success dialog use to return to
 * the main tab.
 */
package com.welrimex.daomobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortetor.demo.rsa.RSATool;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.MemberOrdersBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.EditTextViewListener;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;
import com.qmoney.base.MemCardInfo;
import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;
import com.qmoney.tools.FusionField;
import com.qmoney.ui.PayService;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderPaymentActivity extends BaseActivity implements View.OnClickListener {    
    private static final String TAG = "OrderPaymentActivity";
    /**
     * The WHAT_ codes are the Message.what values that worker threads and dialogs post to the
     * handler; each case in handleMessage matches one of them.
     */
    private static final int WHAT_PASSBOOK_ID = 0;//电子存折金额
    private static final int WHAT_FUND_ID = 1;//发展基金
    private static final int WHAT_JOY_ID = 2;//欢乐积分
    private static final int WHAT_DISMISS_ID = 3;//输入密码后,校验支付密码
    private static final int WHAT_CHECK_ID = 4;//校验支付密码,返回
    private static final int WHAT_PASSBOOK_PAY_ID = 5;//电子存折支付,订单支付结果
    private static final int WHAT_FUND_PAY_ID = 6;//发展基金支付,订单支付结果
    private static final int WHAT_JOY_PAY_ID = 7;//欢乐积分支付,订单支付结果
    /**
     * Posted by every worker thread when its HTTP reply is empty, so it acts as the shared "server
     * busy" result for all requests, not only joy points.
     */
    private static final int WHAT_JOYPAY_NUM1_ID = 8;//服务器繁忙(无返回)
    private static final int WHAT_JOYPAY_NUM2_ID = 9;//欢乐积分支付,允许欢乐积分支付，确认消费金额
    private static final int WHAT_JOYPAY_NUM3_ID = 10;//欢乐积分支付,订单不符合支付规则，不允许欢乐积分支付
    
    private MemberOrdersBean memberOrdersBean;    
    /**
     * Read once in the constructor and never changed: 0 passbook, 1 external PayService, 2
     * development fund, 3 joy points, as setTitleTxt maps them.
     */
    private int paymentTP = 0;//支付方式   
    private LinearLayout order_payment_title_layout;    
    private LinearLayout qpay_max_money_tips;    
    private TextView tv_qpay_max_money_tips;   
    private TextView order_payment_title_txt;    
    private TextView order_payment_accountnum;
    private TextView order_payment_passbook_num;
    private TextView order_payment_netsilver_num;
    private TextView order_payment_ordernum;//订单号   
    private TextView order_payment_amont;//金额    
    private TextView order_payment_totalfund;//总发展基金    
    private TextView order_payment_totalintegral;//总欢乐积分
    /**
     * Static because the static keylistener has to re-enable this button when the password dialog
     * is cancelled.
     */
    private static Button order_pay_btn;//确认支付
    
    private EditText order_payment_fundnum;//发展基金使用金额   
    private TextView order_payment_totalmoney;//电子存折余额    
    private String amount;//支付金额
    private String userId;//会员id
    private String moId;//定购单id
    private String orderName;//定购单
    /**
     * Filled by ComCoinByOrder from the comma-split reply; index 0 is the passbook amount and
     * index 1 the points, read by the WHAT_JOYPAY_NUM2_ID case.
     */
    private String[] coindata;//返回信息
            
    private LinearLayout order_payment_accountnum_layout;    
    private LinearLayout order_payment_ordernum_layout;    
    private LinearLayout order_payment_amont_layout;
    private LinearLayout order_payment_totalmoney_layout;
    private LinearLayout order_payment_totalfund_layout;
    private LinearLayout order_payment_totalintegral_layout;
    
    private LinearLayout order_payment_fundnum_layout;//发展基金支付使用layout
    private LinearLayout order_payment_passbook_notenough_layout;//金额不足，提供网银支付
   
    private boolean isPay = false;//是否支付成功
    /**
     * Set by the two-argument checkTheAmountData when the passbook balance is below the order
     * amount; the click handler and WHAT_CHECK_ID use it to choose the route, and goBack resets
     * it.
     */
    private boolean isEnough = true;
    /**
     * Shortfall in yuan (order amount minus passbook balance), set together with isEnough=false
     * and sent to the external pay request after conversion to cents.
     */
    private String netSilverPay = "";//网银支付
    private Handler handler;
    Dialog dialog;//提示对话框    
    /**
     * Static for the same reason as order_pay_btn: keylistener dismisses it from a static context.
     */
    static Dialog input_dialog;//密码对话框
    private Context mContext;
    /**
     * Written on the main thread when the user confirms the password dialog and read later by
     * GetCheckRunnable on a worker thread.
     */
    String password = "";
    EditText editText;
    View view;
    /**
     * Copy of the entered fund amount padded to two decimals by checkTheFundDataROW, e.g. "12."
     * becomes "12.00".
     */
    private String fundNumStr = "";
    
    /**
     * Reads its inputs from the static ViewParams.bundle during construction, so the caller must
     * put PAYMENT_TYPE and ORDER_MESSAGE there before starting this activity; memberOrdersBean is
     * used everywhere later and must not be null.
     */
    public OrderPaymentActivity() {
        modeID = ActivityMgr.ORDER_PAYMENT_CONFIRM;
   
        // Registers this instance under ORDER_PAYMENT_CONFIRM so ActivityMgr.removeTheSubTab can
        // later close it after a payment.
        ActivityMgr.getHistoryWindows().put(modeID, this);
        paymentTP = ViewParams.bundle.getInt(BundleKeyValue.PAYMENT_TYPE);
       
        memberOrdersBean = (MemberOrdersBean) ViewParams.bundle.getSerializable(BundleKeyValue.ORDER_MESSAGE);
        mContext = this;
    }

    protected void onInitTitle() {
        super.onInitTitle();
        if(title_name != null){
        	title_name.setText("订单支付");
        }
        if(btn_title_right != null){
        	btn_title_right.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.order_payment_confirm;
    }
    
    @Override
    protected void onInitContentView() {
        super.onInitContentView();
        initView(paymentTP);
        // Runs on the main thread and receives results from all worker threads and dialogs; it
        // always hides the progress dialog first, because each request showed one before it
        // started.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	CustomProgressDialog.hideNetReqDialog();
                switch (msg.what) {
                    case WHAT_PASSBOOK_ID:
                        order_payment_totalmoney.setText(msg.obj.toString());
                        // Only the passbook type compares the balance with the order amount here;
                        // e.g. balance 30.00 and amount 50.00 gives isEnough=false and
                        // netSilverPay "20.00".
                        if (paymentTP == 0) {
                            checkTheAmountData(msg.obj.toString(), memberOrdersBean.amount);
                        }
                        break;
                    case WHAT_FUND_ID:
                        order_payment_totalfund.setText(msg.obj.toString());
                        break;
                    case WHAT_JOY_ID:
                        order_payment_totalintegral.setText(msg.obj.toString());
                        break;
                    // Posted after the password dialog closes; it starts a new request, so it
                    // shows the progress dialog again right after the hide above.
                    case WHAT_DISMISS_ID:
                    	CustomProgressDialog.showNetReqDialog(mContext);
                        new Thread(new GetCheckRunnable()).start();
                        break;
                    case WHAT_CHECK_ID:
                        // The password reply "1" means accepted; any other reply re-enables the
                        // button and shows the wrong-password message.
                        if (msg.obj.toString().equals("1")) {
                            if (paymentTP == 0) {
                                // With a passbook shortfall, the order goes to the external
                                // PayService for the missing part; otherwise the passbook pays the
                                // whole order on the server.
                                if (!isEnough) {
                                    initData();
                                    PayRequest request = getPayRequest();
                                    if (request != null) {
                                        PayService.pay(request);
                                    }
                                } else {
                                	CustomProgressDialog.showNetReqDialog("", mContext, true);
                                    new Thread(new PassBookPayRunnable()).start();
                                }
                            }
                            if (paymentTP == 2) {
                            	CustomProgressDialog.showNetReqDialog("", mContext, true);
                                new Thread(new FundPayRunnable()).start();
                            }
                            if (paymentTP == 3) {
                            	CustomProgressDialog.showNetReqDialog("", mContext, true);
                                new Thread(new JoyPayRunnable()).start();
                            }
                        } else {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "高级密码错误!",
                                    "确定", null, null, null, false);
                        }
                        break;
                    // The three pay-result cases share one rule: "1" means paid, so the button
                    // stays disabled and the success dialog opens; "0" is a plain failure; any
                    // other reply suggests checking the order or account.
                    case WHAT_PASSBOOK_PAY_ID:
                        if (msg.obj.toString().equals("1")) {
                            isPay = true;
                            order_pay_btn.setEnabled(false);
                            dialog = DialogMgr.createDialog(mContext, new DialogLisener());
                            dialog.show();
                        } else if (msg.obj.toString().equals("0")) {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "支付失败!",
                                    "确定", null, null, null, false);
                        } else {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "支付出现问题，请确认订单或账号!",
                                    "确定", null, null, null, false);
                        }
                        break;
                    case WHAT_FUND_PAY_ID:
                        if (msg.obj.toString().equals("1")) {
                            isPay = true;
                            order_pay_btn.setEnabled(false);
                            // Clears the entered fund amount after a successful fund payment so it
                            // cannot be sent a second time.
                            order_payment_fundnum.setText("");
                            dialog = DialogMgr.createDialog(mContext, new DialogLisener());
                            dialog.show();
                        } else if (msg.obj.toString().equals("0")) {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "支付失败!",
                                    "确定", null, null, null, false);
                        } else {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "支付出现问题，请确认订单或账号!",
                                    "确定", null, null, null, true);
                        }
                        break;
                    case WHAT_JOY_PAY_ID:
                        if (msg.obj.toString().equals("1")) {
                            isPay = true;
                            order_pay_btn.setEnabled(false);
                            dialog = DialogMgr.createDialog(mContext, new DialogLisener());
                            dialog.show();
                        } else if (msg.obj.toString().equals("0")) {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "支付失败!",
                                    "确定", null, null, null, false);
                        } else {
                            order_pay_btn.setEnabled(true);
                            DialogMgr.showDialog(mContext, "温馨提醒", "支付出现问题，请确认订单或账号!",
                                    "确定", null, null, null, false);
                        }
                        break;
                    // The button is re-enabled so the user can retry after a request that got no
                    // reply.
                    case WHAT_JOYPAY_NUM1_ID:
                        order_pay_btn.setEnabled(true);
                        DialogMgr.showDialog(mContext, "温馨提醒", "服务器繁忙，请稍后重试！",
                                "确认", null, null, null, true);
                        break;
                    // Shows what the joy-points payment will cost; its confirm button runs
                    // DoCoinPay, which opens the password dialog, so the points payment itself
                    // starts only after password check.
                    case WHAT_JOYPAY_NUM2_ID:
                        DialogMgr.showDialog(mContext, "温馨提醒", "本次支付消费存折金额" + 
                                coindata[0] + "元，花费积分" + coindata[1] + "！", 
                                "确认", null, new DoCoinPay(), null, true);
                        break;
                    // A reply without a comma means the order may not be paid with points, and no
                    // password dialog follows.
                    case WHAT_JOYPAY_NUM3_ID:
                        DialogMgr.showDialog(mContext, "温馨提醒", "你的积分为0或不符合积分支付规则，不允许积分支付" +
                                        "，请选用其他支付方式！",
                                "确认", null, null, null, true);
                        break;
                    default:
                        break;
                }            
            }
        };
    }
    
    /**
     * Runs on each return to the screen: it re-enables the button and fetches the passbook balance
     * for every type except 1, plus the fund or points balance for types 2 and 3.
     */
    @Override
    protected void onResume() {
        super.onResume();
        order_pay_btn.setEnabled(true);
        if (paymentTP != 1) {
        	CustomProgressDialog.showNetReqDialog(mContext);
            // The balance replies are shown as view text and later parsed with BigDecimal, so the
            // server has to return a plain decimal string for each.
            new Thread(new GetElectronicPassbookRunnable()).start();
        }
        if (paymentTP == 2) {
        	CustomProgressDialog.showNetReqDialog(mContext);
            new Thread(new GetFundRunnable()).start();
        }
        if (paymentTP ==3) {
        	CustomProgressDialog.showNetReqDialog(mContext);
            new Thread(new GetJoyIntegralRunnable()).start();
        }
    }
    
    /**
     * Only the confirm button is handled; each payment type has its own route to the password
     * dialog or to the external pay request.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_payment_btn:
                // The external flow needs no password: it disables the button, loads the signing
                // key, builds the request and hands it to PayService.
                if (paymentTP == 1) {
                    order_pay_btn.setEnabled(false);
                    initData();
                    PayRequest request = getPayRequest();
                    if (request != null) {
                        PayService.pay(request);
                    }
                } else if (paymentTP == 2) {
                    // The format check runs first, so the BigDecimal parses below always get a
                    // non-empty positive input; the balance texts must already hold the numbers
                    // loaded in onResume.
                    int msgStrId = checkTheFundDataROW(order_payment_fundnum.getText().toString());
                    if(msgStrId != -1){
                    	new AlertDialog.Builder(this).setTitle(R.string.error_info_title)
                                .setMessage(msgStrId).setNegativeButton(R.string.sure, null).show();
                        return;
                    }
                    // Checks in order: passbook plus all fund must cover the amount, then passbook
                    // plus the entered fund must cover it, then the entered fund must not exceed
                    // the fund balance; e.g. passbook 30, fund 50, entered 10, amount 60 passes
                    // the first check (80 is at least 60) and fails the second (40 is below 60).
                    int amountMsgId = checkTheAmountData(order_payment_totalmoney.getText().toString(),
                            order_payment_totalfund.getText().toString(), memberOrdersBean.amount);
                    int totalMsgId = checkTheTotalData(order_payment_totalmoney.getText().toString(),
                            order_payment_fundnum.getText().toString(), memberOrdersBean.amount);
                    int fundMsgId = checkTheInputFundNum(order_payment_fundnum.getText().toString(),
                            order_payment_totalfund.getText().toString());
                    if (amountMsgId != -1) {
                    	new AlertDialog.Builder(this).setTitle(R.string.error_info_title)
                                .setMessage(amountMsgId).setNegativeButton(R.string.sure, null).show();
                        return;
                    }
                    if (amountMsgId == -1 && totalMsgId != -1) {
                    	new AlertDialog.Builder(this).setTitle(R.string.error_info_title)
                                .setMessage(totalMsgId).setNegativeButton(R.string.sure, null).show();
                        return;
                    }
                    if (fundMsgId != -1) {
                    	new AlertDialog.Builder(this).setTitle(R.string.error_info_title)
                                .setMessage(fundMsgId).setNegativeButton(R.string.sure, null).show();
                        return;
                    }
                    order_pay_btn.setEnabled(false);
                    view = View.inflate(this, R.layout.dialog_input, null);
                    editText = (EditText) view.findViewById(R.id.dialog_ext_one);
                    input_dialog = DialogMgr.createInputDialog(this, view, new DialogLisener());
                    input_dialog.setOnKeyListener(keylistener);
                    input_dialog.show();
                } else if (paymentTP == 3) {
                	// Joy points first ask the server what the order would cost; the reply goes to
                	// WHAT_JOYPAY_NUM2_ID or WHAT_JOYPAY_NUM3_ID.
                	CustomProgressDialog.showNetReqDialog(mContext);
                    new Thread(new ComCoinByOrder()).start();
                } else {
                    // A passbook shortfall is refused here with a recharge message, before any
                    // password is asked.
                    if (paymentTP == 0 && !isEnough) {
                        DialogMgr.showDialog(mContext, "温馨提醒", "余额不足，请及时充值!",
                                "确定", null, null, null, false);
                    } else {
                        // The button is disabled while the password dialog is open; keylistener or
                        // a failed reply in the handler turns it back on.
                        order_pay_btn.setEnabled(false);
                        view = View.inflate(this, R.layout.dialog_input, null);
                        editText = (EditText) view.findViewById(R.id.dialog_ext_one);
                        input_dialog = DialogMgr.createInputDialog(this, view, new DialogLisener());
                        input_dialog.setOnKeyListener(keylistener);
                        input_dialog.show();
                    }
                }
                break;
            default:
                break;
        }    
    }    
    
    /**
     * Finds the views, sets the row backgrounds so the last visible row gets the "last" drawable,
     * and shows only the balance rows the payment type needs.
     */
    private void initView(int type) {
        order_payment_title_layout = (LinearLayout) findViewById(R.id.order_payment_title_layout);
        order_payment_accountnum_layout = (LinearLayout) findViewById(R.id.order_payment_accountnum_layout);
        order_payment_ordernum_layout = (LinearLayout) findViewById(R.id.order_payment_ordernum_layout);
        order_payment_amont_layout = (LinearLayout) findViewById(R.id.order_payment_amont_layout);
        order_payment_totalmoney_layout = (LinearLayout) findViewById(R.id.order_payment_totalmoney_layout);
        order_payment_totalfund_layout = (LinearLayout) findViewById(R.id.order_payment_totalfund_layout);
        order_payment_totalintegral_layout = (LinearLayout) findViewById(R.id.order_payment_totalintegral_layout);
        order_payment_fundnum_layout = (LinearLayout) findViewById(R.id.order_payment_fundnum_layout);
        order_payment_passbook_notenough_layout = (LinearLayout) findViewById(R.id.order_payment_passbook_notenough_layout);
        qpay_max_money_tips = (LinearLayout) findViewById(R.id.qpay_max_money_tips);
        tv_qpay_max_money_tips = (TextView) findViewById(R.id.tv_qpay_max_money_tips);
        order_payment_title_layout.setBackgroundResource(R.drawable.orderdetail_top_round);
        order_payment_accountnum_layout.setBackgroundResource(R.drawable.ic_preference_normal);
        order_payment_ordernum_layout.setBackgroundResource(R.drawable.ic_preference_normal);
        order_payment_totalmoney_layout.setBackgroundResource(R.drawable.ic_preference_normal);

        // Only the external type shows the maximum-amount tip, whose link opens
        // HtmlShowTipsActivity with extra tips=0.
        if (type == 1) {
            order_payment_amont_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
            qpay_max_money_tips.setVisibility(View.VISIBLE);
            tv_qpay_max_money_tips.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HtmlShowTipsActivity.class);
                    intent.putExtra("tips", 0);
                    startActivity(intent);
                }
            });
        } else {
            order_payment_amont_layout.setBackgroundResource(R.drawable.ic_preference_normal);
        }

        if (type == 0) {
            order_payment_totalmoney_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
        }
        order_payment_totalfund_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
        order_payment_totalintegral_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
        if (type == 0) {
            order_payment_totalmoney_layout.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            order_payment_totalmoney_layout.setVisibility(View.VISIBLE);
            order_payment_totalfund_layout.setVisibility(View.VISIBLE);
            order_payment_fundnum_layout.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            order_payment_totalmoney_layout.setVisibility(View.VISIBLE);
            order_payment_totalintegral_layout.setVisibility(View.VISIBLE);
        }
        order_payment_title_txt = (TextView) findViewById(R.id.order_payment_title_txt);
        order_payment_accountnum = (TextView) findViewById(R.id.order_payment_accountnum);
        order_payment_ordernum = (TextView) findViewById(R.id.order_payment_ordernum);
        order_payment_amont = (TextView) findViewById(R.id.order_payment_amont);
        order_payment_totalmoney = (TextView) findViewById(R.id.order_payment_totalmoney);
        order_payment_totalfund = (TextView) findViewById(R.id.order_payment_totalfund);
        order_payment_totalintegral = (TextView) findViewById(R.id.order_payment_totalintegral);
        order_payment_fundnum = (EditText) findViewById(R.id.order_payment_fundnum);
        // Attaches EditTextViewListener(2) to the fund input; the argument is passed as it stands.
        order_payment_fundnum.addTextChangedListener(new EditTextViewListener(2));
        order_payment_passbook_num = (TextView) findViewById(R.id.order_payment_passbook_num);
        order_payment_netsilver_num = (TextView) findViewById(R.id.order_payment_netsilver_num);
        setTitleTxt(type);
        order_payment_accountnum.setText(memberOrdersBean.userSpCode);
        order_payment_ordernum.setText(memberOrdersBean.memberOrderNo);
        order_payment_amont.setText(memberOrdersBean.amount);
        // Assigned here on every initView; the static field then points at this screen's button.
        order_pay_btn = (Button) findViewById(R.id.order_payment_btn);
        order_pay_btn.setOnClickListener(this);
    }
        
    private void setTitleTxt(int type) {
        if (type == 0) {
            order_payment_title_txt.setText("电子存折支付");
        } else if (type == 1) {
            order_payment_title_txt.setText("快钱支付");
        } else if (type == 2) {
            order_payment_title_txt.setText("发展基金支付");
        } else if (type == 3) {
            order_payment_title_txt.setText("欢乐积分支付");
        }
    }
    
    /**
     * Loads the signing key from an asset into RSATool; it must run before getPayRequest, which
     * signs with it. An IOException is only printed, and then signing goes on.
     */
    private void initData() {
        try {
            RSATool.init(this.getAssets().open("81231005969000590.pem"));
        } catch (IOException e) {
            e.printStackTrace();
        }    
    }   
    
    /**
     * Returns null and shows an error dialog when checkInputInfo reports a missing field;
     * otherwise builds, signs and stores the order in FusionField and wraps it in a PayRequest.
     */
    private PayRequest getPayRequest() {
        PayRequest payRequest = null;
        
        int msgStrId = checkInputInfo();
        if (msgStrId != -1) {
        	
        	new AlertDialog.Builder(this).setTitle(R.string.error_info_title).setMessage(msgStrId).
        			setNegativeButton(R.string.sure, null).show();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = sdf.format(new Date());
            //构造订单
            OrderInfo order = new OrderInfo();
            // The order id joins the order id, the user id and "1" with commas, e.g. moId 88 and
            // user 7 give "88,7,1".
            order.setOrderId(moId + "," + userId + "," + "1");//订单号
            // The amount sent is in cents: only the shortfall when the passbook cannot cover the
            // order, or else the full order amount already converted by checkInputInfo.
            if (!isEnough) {
                order.setAmt(getAmountString(netSilverPay));//金额，单位为分
            } else {
                order.setAmt(amount);//金额，单位为分
            }
            order.setMerchantName("示例商户");
            order.setProductName(orderName);
            order.setUnitPrice("1");
            order.setTotal("1");
            order.setMerchantOrderTime(date);
            //商户签名
            String orderSign = RSATool.sign(PayService.generateOrderSignSrc(order));
            order.setOrderSign(orderSign);
            //用于接受服务器回调地址时通知客户端
            String callbackPackageName = "com.welrimex.daomobile.activity";
            String callbackClassName = "com.welrimex.daomobile.activity.OrderPaymentActivity";
            //卡信息查询
            String querySign = RSATool.sign(PayService.generateCardQuerySignSrc("YOUR_MEMBER_CODE",
                    "YOUR_MERCHANT_ID",userId));
            order.setQuerySign(querySign);
            //设置订单信息
            FusionField.orderInfo = order;
            //设置绑定卡信息
            MemCardInfo memCardInfo = new MemCardInfo();
            memCardInfo.setCardName("");
            FusionField.memCardInfo = memCardInfo;
            payRequest = new PayRequest(this, ChoosePayTypeActivity.class,
                    order_pay_btn, callbackPackageName, callbackClassName,
                    "YOUR_MEMBER_CODE", "YOUR_MERCHANT_ID", userId,
                    "", "","","","https://mobile.99bill.com:443/payment", order);
        }
        return payRequest;
    }
    
    /**
     * Receives the external payment result; payResult 0 means cancelled, 1 success and 2 failure.
     * Integer.parseInt throws on a non-numeric value, and an empty orderId or result skips all
     * handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        Log.i("Bill99ActivityPlugin", "onNewIntent..........支付接收回调");
        String orderId = intent.getStringExtra("orderId");//商户订单号
        String payResult = intent.getStringExtra("payResult");//支付结果， 0取消 1成功 2失败

        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payResult)) {
            int payResultCode = Integer.parseInt(payResult);
            String payResultStr = "";
            switch (payResultCode) {
                case 0:
                    payResultStr = "交易取消";
                    order_pay_btn.setEnabled(true);
                    break;

                // Success follows the in-app pay results: isPay is set, the button stays off and
                // the success dialog shows.
                case 1:
                    payResultStr = "成功";
                    isPay = true;
                    order_pay_btn.setEnabled(false);
                    dialog = DialogMgr.createDialog(mContext, new DialogLisener());
                    dialog.show();
                    break;

                case 2:
                    order_pay_btn.setEnabled(true);
                    payResultStr = "失败";
                    break;

                default:
                    break;
            }

            Toast.makeText(this, "订单号：" + orderId + "，支付结果：" + payResultStr, Toast.LENGTH_SHORT)
                    .show();
        }

        super.onNewIntent(intent);
    }

    /**
     * Returns the string id of the first missing field, or -1, and always fills moId, amount,
     * userId and orderName as well, because getPayRequest reads those fields afterwards.
     */
    private int checkInputInfo() {
        int msgStrId = -1;
        
        if (StringUtils.isEmpty(memberOrdersBean.moId)) { //订单号
            msgStrId = R.string.order_num_null;
        } else if (StringUtils.isEmpty(memberOrdersBean.amount)) { //订单金额
            msgStrId = R.string.order_amt_null;
        } else if (StringUtils.isEmpty(MemberDataMgr.getUserId())) { //商户名称
            msgStrId = R.string.order_merchant_null;
        } else if (StringUtils.isEmpty(memberOrdersBean.orderType)) { //商品名称
            msgStrId = R.string.order_product_null;
        }
        moId = memberOrdersBean.moId;
        // Converts the order amount from yuan to cents before the order is built.
        amount = getAmountString(memberOrdersBean.amount);
        userId = MemberDataMgr.getUserId();
        orderName = StringUtils.getOrderType(memberOrdersBean.orderType);
        return msgStrId;
    }

    /**
     * Multiplies a decimal string by 100 and removes one or two trailing zero decimals; e.g.
     * "12.3" gives 1230.0 and so "1230", "12.34" gives 1234.00 and so "1234", and "12.345" stays
     * "1234.500". A non-numeric input throws NumberFormatException.
     */
    private String getAmountString(String stringNumList) {
        BigDecimal tempDecimal = new BigDecimal(stringNumList).multiply(new BigDecimal("100"));
        String tempString = tempDecimal.toString();
        if (tempString.endsWith(".0")) {
            tempString = tempString.substring(0, tempString.length() - 2);
        } else if (tempString.endsWith(".00")) {
            tempString = tempString.substring(0, tempString.length() - 3);
        }
        return tempString;
    }
    
    @Override
    public void goBack() {// 重写返回方法，支付成功后返回主界面
        // After a payment it opens MainTabActivity with ACTIVITY_FROM 2 and closes this sub-tab,
        // so the paid screen is not shown again; otherwise it is a normal back.
        isEnough = true;
        if (isPay) {
            ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 2);
            Intent intent = new Intent(mContext, MainTabActivity.class);
            startActivity(intent);
            ActivityMgr.removeTheSubTab(ActivityMgr.ORDER_PAYMENT_CONFIRM);
        } else {
            super.goBack();
        }
    }
    
    //电子存折支付，快钱支付检验方法
    private String checkTheAmountData(String passbook, String pay) {
        // Subtracts the amount from the balance and tests the sign of the result text; a leading
        // "-" means a shortfall, whose size without the sign goes to netSilverPay.
        String result = "";
        BigDecimal tempDecimal1 = new BigDecimal(passbook);
        BigDecimal tempDecimal2 = new BigDecimal(pay);
        String data = tempDecimal1.subtract(tempDecimal2).toString();
        if (data.indexOf("-") == 0) {
            result = data.substring(1, data.length());
            netSilverPay = result;
            isEnough = false;
        } else {
            isEnough = true;
        }
        return result;
    }
    
    //欢乐积分检验方法
    private int checkTheCoinData(String str1, String target, String tag) {
        // Returns payment_coin_error for tag "1" or payment_enough_error for tag "0" when str1 is
        // below target, and -1 otherwise, including for any other tag.
        int msgStrId = -1;
        BigDecimal tempDecimal1 = new BigDecimal(str1);
        BigDecimal tempDecimal2 = new BigDecimal(target);
        if (tempDecimal1.subtract(tempDecimal2).toString().indexOf("-") == 0) {
            if (tag.equals("1")) {
                msgStrId = R.string.payment_coin_error;
            } else if (tag.equals("0")) {
                msgStrId = R.string.payment_enough_error;
            }
        }
        return msgStrId;
    }
    
    /**
     * Shows the shortfall row with the passbook part and the online-bank part.
     */
    private void setNotEnoughNotice(String passbook, String netsilver) {
        order_payment_passbook_notenough_layout.setVisibility(View.VISIBLE);
        order_payment_netsilver_num.setText(netsilver);
        order_payment_passbook_num.setText(passbook);
    }
    
    //发展基金支付方式，校验输入的发展基金字符串，是否符合规范
    private int checkTheFundDataROW(String str) {
        int result = -1;
        if (StringUtils.isEmpty(str)) {
            result = R.string.payment_fund_null_error;
        } else {
            this.fundNumStr = str;
            // Pads to two decimals only for the check ends "x." and "x.y"; input that already has
            // two or more decimals is stored as it is.
            if (str.contains(".")) {
                int position = str.lastIndexOf(".");
                if (position == str.length() - 1) {
                    this.fundNumStr += "00";
                } else if (position == str.length() - 2) {
                    this.fundNumStr += "0";
                }
            }
            BigDecimal tempDecimal1 = new BigDecimal(str);
            // Zero and negative amounts are refused, e.g. "0.00".
            if (tempDecimal1.doubleValue() <= 0) {
                result = R.string.payment_fund_amount_error;
            }
        }
        return result;
    }
    
    //发展基金支付方式，校验总金额是否满足支付金额
    private int checkTheAmountData(String passbook, String addtion, String pay) {
        int result = -1;
        BigDecimal tempDecimal1 = new BigDecimal(passbook);
        BigDecimal tempDecimal2 = new BigDecimal(addtion);
        BigDecimal tempDecimal3 = new BigDecimal(pay);
        if (tempDecimal1.add(tempDecimal2).subtract(tempDecimal3).doubleValue() < 0) {
            result = R.string.payment_enough_error;
        }
        return result;
    }
    //发展基金支付方式，校验总金额是否满足支付金额
    private int checkTheTotalData(String passbook, String addtion, String pay) {
        int result = -1;
        BigDecimal tempDecimal1 = new BigDecimal(passbook);
        BigDecimal tempDecimal2 = new BigDecimal(addtion);
        BigDecimal tempDecimal3 = new BigDecimal(pay);
        if (tempDecimal1.add(tempDecimal2).subtract(tempDecimal3).doubleValue() < 0) {
            result = R.string.payment_morefund_error;
        }
        return result;
    }
    
    //发展基金支付方式，校验输入的基金额，不能超出现有基金
    private int checkTheInputFundNum(String input, String fundNum) {
        int result = -1;
        BigDecimal tempDecimal1 = new BigDecimal(input);
        BigDecimal tempDecimal2 = new BigDecimal(fundNum);
        // Entered fund above the fund balance gives payment_fundnum_error; equal amounts pass.
        if (tempDecimal2.subtract(tempDecimal1).doubleValue() < 0) {
            result = R.string.payment_fundnum_error;
        }
        return result;
    }
    
    /**
     * Serves two dialogs: the rebuy button of the success dialog returns to the main tab, and the
     * OK button of the password dialog saves the password and posts WHAT_DISMISS_ID.
     */
    private class DialogLisener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.pay_btn_rebuy:
                    ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 2);
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    startActivity(intent);
                    ActivityMgr.removeTheSubTab(ActivityMgr.ORDER_PAYMENT_CONFIRM);
                    dialog.dismiss();
                    break;
                case R.id.dialog_btn_ok:
                    //取得密码
                    password = editText.getText().toString();
                    // The password check is posted to the handler, not started here; the handler
                    // then shows the progress dialog and starts GetCheckRunnable.
                    Message msg = handler.obtainMessage(WHAT_DISMISS_ID);
                    msg.sendToTarget();
                    input_dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 监听对话框的返回键
     */
    static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                order_pay_btn.setEnabled(true);
                input_dialog.dismiss();
                return true;
            }
            return false;
        }
    };
    
    class GetElectronicPassbookRunnable implements Runnable {
        public void run() {
            // Each fetch thread builds a GET URL with the stored user id and token and posts
            // either the raw reply or, when it is empty, the busy code.
            String string = Constant.ELECTRONIC_PASSBOOK + "?userId=" + MemberDataMgr.getUserId() + "&token=" + MemberDataMgr.getToken();
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_PASSBOOK_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }
            
        }        
    }
    
    class GetFundRunnable implements Runnable {
        public void run() {
            String string = Constant.FUND_BALANCE + "?userId=" + MemberDataMgr.getUserId() + "&token=" + MemberDataMgr.getToken();
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_FUND_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }
            
        }        
    }
    
    class GetJoyIntegralRunnable implements Runnable {
        public void run() {
            String string = Constant.JOY_INTEGRAL + "?userId=" + MemberDataMgr.getUserId() + "&token=" + MemberDataMgr.getToken();
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_JOY_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }
        }        
    }
    
    class GetCheckRunnable implements Runnable {
        public void run() {
            // The password is URL-encoded so characters like & or = cannot change the query; the
            // reply goes to WHAT_CHECK_ID.
            String string = Constant.CHECK_PASSWORD + "?userId=" + MemberDataMgr.getUserId() + "&token=" + 
                                MemberDataMgr.getToken() + "&password=" + Uri.encode(password) + "&passowrdType=password2";
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_CHECK_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }
        }        
    }
    
    class ComCoinByOrder implements Runnable {
        public void run() {
            String string = Constant.COMCOIN_BY_ORDER + "?userId=" + MemberDataMgr.getUserId() + "&token=" + 
                                MemberDataMgr.getToken() + "&orderId=" + memberOrdersBean.moId;
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (StringUtils.isEmpty(json)) {
                Message message = handler.obtainMessage(WHAT_JOYPAY_NUM1_ID);
                message.sendToTarget();
            } else {
                // A comma in the reply means points may be used; it is split into the passbook
                // amount and the points, which the handler shows for confirmation.
                if (json.contains(",")) {
                    coindata = json.split(",");
                    Message message = handler.obtainMessage(WHAT_JOYPAY_NUM2_ID);
                    message.sendToTarget();
                } else {
                    // A reply without a comma is kept as one element, and the handler shows the
                    // not-allowed message.
                    coindata = new String[1];
                    coindata[0] = json;
                    System.out.println("condata[0]"+coindata[0]);
                    Message message = handler.obtainMessage(WHAT_JOYPAY_NUM3_ID);
                    message.sendToTarget();
                }
            }
        }        
    }
    
    /**
     * Confirm button of the points dialog; it opens the same password dialog as the other types,
     * so the points payment goes through the same password check.
     */
    private class DoCoinPay implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            order_pay_btn.setEnabled(false);
            view = View.inflate(OrderPaymentActivity.this, R.layout.dialog_input, null);
            editText = (EditText) view.findViewById(R.id.dialog_ext_one);
            input_dialog = DialogMgr.createInputDialog(OrderPaymentActivity.this, view, new DialogLisener());
            input_dialog.setOnKeyListener(keylistener);
            input_dialog.show();
        }        
    }
    
    class PassBookPayRunnable implements Runnable {
        public void run() {
            // Asks the server to pay the order from the passbook; only the order id is sent, not
            // an amount.
            String string = Constant.PASSBOOK_PAY + "?userId=" + MemberDataMgr.getUserId() + "&token=" + 
                                MemberDataMgr.getToken() + "&orderId=" + memberOrdersBean.moId;
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_PASSBOOK_PAY_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }
        }        
    }
    
    class FundPayRunnable implements Runnable {
        public void run() {
            // Sends the entered fund amount exactly as typed in the field in userNum, together
            // with the order id.
            String string = Constant.FUND_PAY + "?userId=" + MemberDataMgr.getUserId() + "&token=" + 
                                MemberDataMgr.getToken() + "&orderId=" + memberOrdersBean.moId + 
                                "&userNum=" + order_payment_fundnum.getText().toString();
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_FUND_PAY_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }
        }        
    }
    
    class JoyPayRunnable implements Runnable {
        public void run() {
            // Pays the order with joy points after the user has confirmed the amounts shown from
            // coindata.
            String string = Constant.COIN_PAY + "?userId=" + MemberDataMgr.getUserId() + "&token=" + 
                                MemberDataMgr.getToken() + "&orderId=" + memberOrdersBean.moId;
            String json = HttpUtil.httpGet(mContext, string);
            if (Constant.debug) {
                Log.i(TAG, "JSON==>" + json);
            }
            if (!StringUtils.isEmpty(json)) {
                Message msg = handler.obtainMessage(WHAT_JOY_PAY_ID);
                msg.obj = json;
                msg.sendToTarget();
            } else {
                handler.sendEmptyMessage(WHAT_JOYPAY_NUM1_ID);
            }            
        }
    }
    
    /**
     * Does the same as the OK branch of DialogLisener: it saves the password, posts
     * WHAT_DISMISS_ID and closes the dialog it came from.
     */
    class OkButtonListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            //取得密码
            password = editText.getText().toString();
            Message msg = handler.obtainMessage(WHAT_DISMISS_ID);
            msg.sendToTarget();
            dialog.dismiss();        
        }
    }
}
