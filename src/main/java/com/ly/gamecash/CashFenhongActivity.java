/*
 * Shows a user's dividend cash balance, a two-column grid of goods that can be cashed out and the
 * task conditions of the picked good, and submits a cash-out to Alipay or WeChat. initView builds
 * the lists and wires the listeners; initData reads the user id and calls init, which loads the
 * screen data from the server and fills the views. The loaded data, the sign and cashtype are
 * shared state read by requestCash, commitCash and the methods that open child screens. init runs
 * again after a successful cash-out popup is dismissed, or when a child screen returns isChange
 * true. A Handler drives a looping scrolling tip banner, which onDestroy stops.
 */
package com.ly.gamecash;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.gamecash.adapter.GoodFenhongListAdapter;
import com.ly.gamecash.adapter.GoodTiaojianAdapter;
import com.ly.gamecash.api.ApiService;
import com.ly.gamecash.api.ParamUtil;
import com.ly.gamecash.api.XXTEA;
import com.ly.gamecash.entity.BaseEntity;
import com.ly.gamecash.entity.CashMainEntity;
import com.game.m.util.LogUtil;
import com.ly.gamecash.util.ScreenUtil;
import com.ly.gamecash.util.window.CashXiaxianToastWindowHolder;
import com.ly.gamecash.util.window.CommitSuccessToastWindowHolder;
import com.ly.gamecash.util.window.PopUpWindowUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the grid adapter's check listener, so picking a good reaches onItemChecked. It is also
 * the click listener for the five buttons and frames wired at the end of initView.
 */
public class CashFenhongActivity extends BaseActivity implements GoodFenhongListAdapter.OnCheckedChangedListener, View.OnClickListener {

    /**
     * All three request codes lead to the same reload check in onActivityResult. goRealName reuses
     * the Alipay code, so a change made on the real-name screen also triggers a reload.
     */
    private static final int REQEUSTCODE_CASHRECORD = 1000;
    private static final int REQEUSTCODE_ALIPAYACCOUNT = 1001;
    private static final int REQEUSTCODE_WECHATACCOUNT = 1002;
    private static final String TAG = "CashFenhongActivity";
    /**
     * A tip scrolls for TIP_ANIM_DURATION, then the banner stays hidden for TIP_DELAY before the
     * next tip, so tips start about 10 s apart (6 s + 4 s).
     */
    private static final long TIP_DELAY = 4000L;
    private static final long TIP_ANIM_DURATION = 6000L;
    /**
     * SPANCOUNT is the number of grid columns. The item layout code assumes two columns: only
     * columns 0 and 1 get a gravity of their own.
     */
    private static final int SPANCOUNT = 2;

    TextView btnGamecashCashFenhongFeedback;
    TextView tvGamecashCashFenhongUuid;
    TextView tvGamecashCashFenhongTopTip;
    TextView tvGamecashCashFenhongXianjin;
    TextView btnGamecashCashFenhongCashrecord;
    FrameLayout flGamecashCashFenhongAlipay;
    TextView tvGamecashCashFenhongAlipayAccount;
    TextView tvGamecashCashFenhongAlipayStatus;
    FrameLayout flGamecashCashFenhongWechat;
    TextView tvGamecashCashFenhongWechatAccount;
    TextView tvGamecashCashFenhongWechatStatus;
    LinearLayout llGamecashCashFenhongEverydayBox;
    TextView cbGamecashCashFenhongEverydayStatus;
    TextView tvGamecashCashFenhongNojoin;
    LinearLayout llGamecashCashFenhongIsjoin;
    RecyclerView rvGamecashCashFenhongGoodList;
    RecyclerView rvGamecashCashFenhongGoodTiaojan;
    LinearLayout llGamecashCashFenhongBottom;
    TextView tvGamecashCashFenhongNeedcoin;
    TextView btnGamecashCashFenhongCashnow;
    RadioButton rbCashNewCashtypeWechat;
    RadioButton rbCashNewCashtypeAlipay;
    TextView tvGamecashCashFenhongGoodTiaojan;

    private String userid;
    /**
     * Holds the last successful server response. It stays null until the first load succeeds,
     * which is why onClick and goCashRecord check it before reading accounts.
     */
    private CashMainEntity data;
    private int user_yu_e;
    /**
     * 1 means Alipay and 2 means WeChat, as set by onChoseCashType. It is 0 until a radio button
     * is first checked, and requestCash returns at once for any value other than 1 or 2.
     */
    private int cashtype;
    /**
     * Server-issued value from the last load. It is passed to the account, record and real-name
     * screens and sent with the cash-out request.
     */
    private String sign;
    private GoodTiaojianAdapter goodTiaojianAdapter;
    private GoodFenhongListAdapter mGoodFenhongListAdapter;
    private boolean isHands;
    /**
     * Copied from the last load. A value of 1 marks the sold-out state that onItemChecked and
     * requestCash check.
     */
    private int is_order_cnt_action;
    /**
     * Holds the good last passed to onItemChecked. requestCash and commitCash read its enable
     * flag, price and id.
     */
    private CashMainEntity.Good current_good;

    /**
     * Created with the activity on the main thread, so its posts run on the UI thread. It carries
     * every delayed step of the tip cycle.
     */
    private Handler handler = new Handler();
    /**
     * Set once the tip cycle runs, so a reload does not start a second cycle.
     */
    private boolean tipScrolling;

    /**
     * Walks a shuffled copy of the tip list. When it runs out, showTipScroll builds and shuffles a
     * new list, so each tip shows once per round, in a fresh order each round.
     */
    Iterator<String> tipIterator;

    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_cash_fenhong;
    }

    @Override
    public void initView() {
        EventUtil.onEvent("fenhongtxianjinruyemian");
        btnGamecashCashFenhongFeedback = findViewById(R.id.btn_gamecash_cash_fenhong_feedback);
        tvGamecashCashFenhongUuid = findViewById(R.id.tv_gamecash_cash_fenhong_uuid);
        tvGamecashCashFenhongTopTip = findViewById(R.id.tv_gamecash_cash_fenhong_top_tip);
        tvGamecashCashFenhongXianjin = findViewById(R.id.tv_gamecash_cash_fenhong_xianjin);
        btnGamecashCashFenhongCashrecord = findViewById(R.id.btn_gamecash_cash_fenhong_cashrecord);
        flGamecashCashFenhongAlipay = findViewById(R.id.fl_gamecash_cash_fenhong_alipay);
        tvGamecashCashFenhongAlipayAccount = findViewById(R.id.tv_gamecash_cash_fenhong_alipay_account);
        tvGamecashCashFenhongAlipayStatus = findViewById(R.id.tv_gamecash_cash_fenhong_alipay_status);
        flGamecashCashFenhongWechat = findViewById(R.id.fl_gamecash_cash_fenhong_wechat);
        tvGamecashCashFenhongWechatAccount = findViewById(R.id.tv_gamecash_cash_fenhong_wechat_account);
        tvGamecashCashFenhongWechatStatus = findViewById(R.id.tv_gamecash_cash_fenhong_wechat_status);
        llGamecashCashFenhongEverydayBox = findViewById(R.id.ll_gamecash_cash_fenhong_everyday_box);
        cbGamecashCashFenhongEverydayStatus = findViewById(R.id.cb_gamecash_cash_fenhong_everyday_status);
        tvGamecashCashFenhongNojoin = findViewById(R.id.tv_gamecash_cash_fenhong_nojoin);
        llGamecashCashFenhongIsjoin = findViewById(R.id.ll_gamecash_cash_fenhong_isjoin);
        rvGamecashCashFenhongGoodList = findViewById(R.id.rv_gamecash_cash_fenhong_good_list);
        llGamecashCashFenhongBottom = findViewById(R.id.ll_gamecash_cash_fenhong_bottom);
        tvGamecashCashFenhongNeedcoin = findViewById(R.id.tv_gamecash_cash_fenhong_needcoin);
        btnGamecashCashFenhongCashnow = findViewById(R.id.btn_gamecash_cash_fenhong_cashnow);
        rbCashNewCashtypeWechat = findViewById(R.id.rb_gamecash_cash_fenhong_cashtype_wechat);
        rbCashNewCashtypeAlipay = findViewById(R.id.rb_gamecash_cash_fenhong_cashtype_alipay);
        tvGamecashCashFenhongGoodTiaojan = findViewById(R.id.tv_gamecash_cash_fenhong_good_tiaojan);
        rvGamecashCashFenhongGoodTiaojan = findViewById(R.id.rv_gamecash_cash_fenhong_good_tiaojan);

        // Both this grid and the conditions list below refuse vertical scrolling, so neither list
        // ever scrolls on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPANCOUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGamecashCashFenhongGoodList.setLayoutManager(gridLayoutManager);
        mGoodFenhongListAdapter = new GoodFenhongListAdapter(getApplicationContext());
        mGoodFenhongListAdapter.setOnCheckedChangedListener(this);
        rvGamecashCashFenhongGoodList.setAdapter(mGoodFenhongListAdapter);
        // Item sizes depend on the measured grid width, so the decoration is added only after the
        // first layout that has children. The listener removes itself first, so the decoration is
        // added once.
        rvGamecashCashFenhongGoodList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rvGamecashCashFenhongGoodList.getChildCount() > 0) {
                    rvGamecashCashFenhongGoodList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final int screenWidth = ScreenUtil.getScreenWidth(CashFenhongActivity.this);
                    final int width = rvGamecashCashFenhongGoodList.getWidth();
                    // Example: a 1080 px screen and a 1000 px grid give coloumWidth 500,
                    // dividerLength (1080 - 1000) / 2 = 40, and viewWidth (1000 - 40 * 1) / 2 =
                    // 480. The grid's side margins thus also set the gap under each row.
                    final int coloumWidth = (int) ((float) width / SPANCOUNT);
                    final int dividerLength = (screenWidth - width) / 2;
                    final int viewWidth = (width - dividerLength * (SPANCOUNT - 1)) / SPANCOUNT;
                    rvGamecashCashFenhongGoodList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            // Leaves outRect at zero. Instead it sets the item's width and bottom
                            // padding, and the width and side of the item's check view, directly
                            // on their layout params.
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                            layoutParams.width = coloumWidth;
                            view.setPadding(0, 0, 0, dividerLength);
                            // The adapter position modulo SPANCOUNT gives the column. For example,
                            // position 3 gives column 1, so its check view is pinned to the END
                            // side of its cell.
                            int colnumNum = parent.getChildAdapterPosition(view);
                            View cbGamecashCashFenhongGood = view.findViewById(R.id.cb_gamecash_cash_fenhong_good);
                            colnumNum = colnumNum % SPANCOUNT;
                            LogUtil.i(TAG, "colnumNum:" + colnumNum);
                            FrameLayout.LayoutParams cbLayoutParams = (FrameLayout.LayoutParams) cbGamecashCashFenhongGood.getLayoutParams();
                            cbLayoutParams.width = viewWidth;
                            if (colnumNum == 0)
                                cbLayoutParams.gravity = Gravity.START;
                            else if (colnumNum == 1)
                                cbLayoutParams.gravity = Gravity.END;
                            else
                                cbLayoutParams.gravity = Gravity.CENTER;
                        }
                    });
                    // Rebinds the items so that those laid out before the decoration existed get
                    // the new sizes as well.
                    mGoodFenhongListAdapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGamecashCashFenhongGoodTiaojan.setLayoutManager(linearLayoutManager);
        // The adapter takes the user id straight from the intent, not from the userid field.
        goodTiaojianAdapter = new GoodTiaojianAdapter(this, getIntent().getStringExtra("userid"));
        rvGamecashCashFenhongGoodTiaojan.setAdapter(goodTiaojianAdapter);
        // Each listener acts only on a check. It unchecks the other button, shows only the
        // matching account frame and updates cashtype, so at most one payout type is active at a
        // time.
        rbCashNewCashtypeWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbCashNewCashtypeAlipay.setChecked(false);
                    flGamecashCashFenhongAlipay.setVisibility(View.GONE);
                    flGamecashCashFenhongWechat.setVisibility(View.VISIBLE);
                    onChoseCashType(buttonView.getId());
                }
            }
        });
        rbCashNewCashtypeAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbCashNewCashtypeWechat.setChecked(false);
                    flGamecashCashFenhongWechat.setVisibility(View.GONE);
                    flGamecashCashFenhongAlipay.setVisibility(View.VISIBLE);
                    onChoseCashType(buttonView.getId());
                }
            }
        });
        btnGamecashCashFenhongFeedback.setOnClickListener(this);
        flGamecashCashFenhongWechat.setOnClickListener(this);
        flGamecashCashFenhongAlipay.setOnClickListener(this);
        btnGamecashCashFenhongCashnow.setOnClickListener(this);
        btnGamecashCashFenhongCashrecord.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userid = getIntent().getStringExtra("userid");
        // The id label is set once. Reloads through init do not touch it.
        tvGamecashCashFenhongUuid.setText("我的ID:" + userid);
        init();
    }

    /**
     * Loads the main screen data for userid and fills the balance, the account states and the
     * goods, then selects WeChat and starts the tip cycle. It runs on first open and again after
     * account or record changes and after a dismissed success popup.
     */
    public void init() {
        showProgressDialog();
        // Unchecking both buttons first makes the later setChecked(true) on WeChat a real change,
        // so its listener fires even if WeChat was already checked. The unchecks themselves do
        // nothing in the listeners.
        rbCashNewCashtypeWechat.setChecked(false);
        rbCashNewCashtypeAlipay.setChecked(false);
        Map<String, String> map = new HashMap<>();
        map.put("memberId", userid);
        String param = ParamUtil.getStringParam(map);
        ApiService.getInstance(getApplicationContext()).apiInterface.cashfenhongmain(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity<CashMainEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(CashFenhongActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        // On a network error, a release build closes the screen. A debug build
                        // stays open, with the views still holding whatever they showed before.
                        if (!GameTools.isDebug())
                            finish();
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(BaseEntity<CashMainEntity> cashMainEntityBaseEntity) {
                        LogUtil.i(TAG, "初始化返回值：" + new Gson().toJson(cashMainEntityBaseEntity));
                        dismissProgressDialog();
                        // Only code 0 updates the screen. Any other code just dismisses the dialog
                        // and leaves both radio buttons unchecked.
                        if (cashMainEntityBaseEntity.code == 0) {
                            data = cashMainEntityBaseEntity.data;
                            sign = data.getSign();
                            CashMainEntity.Alipay alipay = data.getAlipay();
                            // Alipay counts as bound when its account is non-empty. WeChat counts
                            // as bound by a non-empty openid, but the nickname is what gets
                            // displayed.
                            if (null != alipay && !TextUtils.isEmpty(alipay.getAccount())) {
                                tvGamecashCashFenhongAlipayAccount.setText(alipay.getAccount());
                                tvGamecashCashFenhongAlipayStatus.setText("已绑定");
                            } else {
                                tvGamecashCashFenhongAlipayAccount.setText("");
                                tvGamecashCashFenhongAlipayStatus.setText("未绑定");
                            }

                            CashMainEntity.WeChat wechat = data.getWechat();
                            if (null != wechat && !TextUtils.isEmpty(wechat.getOpenid())) {
                                tvGamecashCashFenhongWechatAccount.setText(wechat.getName());
                                tvGamecashCashFenhongWechatStatus.setText("已绑定");
                            } else {
                                tvGamecashCashFenhongWechatAccount.setText("");
                                tvGamecashCashFenhongWechatStatus.setText("未绑定");
                            }
                            is_order_cnt_action = data.getIs_order_cnt_action();
                            double cash = data.getMember_cash();
                            user_yu_e = (int) (cash * 10000);
                            tvGamecashCashFenhongXianjin.setText(String.format(Locale.getDefault(), "%.2f元", cash));
                            // The balance alone decides the state. For example, 0.0 shows the
                            // not-joined text and hides the goods, while 0.25 shows "0.25元" and
                            // the goods grid.
                            boolean isJoined = cash > 0;
                            if (!isJoined) {
                                tvGamecashCashFenhongNojoin.setText(Html.fromHtml("<strong>" +
                                        "<strong><big>未参与</big></strong>" +
                                        "</strong><br/>去参与活动餐能获得提现金额"));
                                tvGamecashCashFenhongNojoin.setVisibility(View.VISIBLE);
                                llGamecashCashFenhongIsjoin.setVisibility(View.GONE);
                            } else {
                                tvGamecashCashFenhongNojoin.setVisibility(View.GONE);
                                llGamecashCashFenhongIsjoin.setVisibility(View.VISIBLE);
                                List<CashMainEntity.Good> goodList = data.getGoods_list();
                                if (null != goodList && goodList.size() > 0) {
                                    // The first good is marked checked before the adapter gets the
                                    // list, so it is drawn selected. onItemChecked is then called
                                    // directly to fill the price, the conditions and the button.
                                    CashMainEntity.Good firstGood = goodList.get(0);
                                    firstGood.setChecked(true);
                                    mGoodFenhongListAdapter.setData(goodList);
                                    onItemChecked(0, firstGood, false);
                                }
                            }
                            // WeChat is the default payout type after each load. Its listener sets
                            // cashtype to 2 and shows the WeChat frame.
                            rbCashNewCashtypeWechat.setChecked(true);
                            startTipScroll();
                        }
                    }
                });
    }

    /**
     * The first tip appears TIP_DELAY (4 s) after the first load. Later loads keep the running
     * cycle.
     */
    private void startTipScroll() {
        if (tipScrolling) {
            return;
        }
        tipScrolling = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showTipScroll();
                } catch (JSONException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }, TIP_DELAY);
    }

    /**
     * Shows one tip and schedules the next. It builds a new shuffled list when the iterator is
     * missing or exhausted, slides the tip across the banner, and on the animation's end hides the
     * banner and posts itself again after TIP_DELAY.
     */
    private void showTipScroll() throws JSONException {
        if (null == tipIterator || !tipIterator.hasNext()) {
            String str = "c31764fb7da28e650284b97bdc6df7237544ba1562500079908cf970398562525c4a74152a1683128db40071babaffdf1445f986f1b6d2597bb849ea2eee31eb7f4ff08a9cba08094eb7c37877cf5c0ec45e9ed30852232fdfb1c8fd4ac367607549cb6d8f6d8cb69a22d9d6145a4a084eb57eee8aa6c0e0c1367352bb0ccce5fdb65eeb3efec897833ede06946fb01a13c5262b74a5cc1bdb230455812ceb0b400a77c558bb81d9ed89fa6443f03dbb6948788077a5f5c7b51a558fcea43cf387112db4f7b87f3258cfdcfb64495007a847a81b7df58a83026b6091bee71d88baca0b1bd84f4aa85bbff2203f95f9840961cff19efccba90e2917395af255f3289bdd84789f68c5f4fe67307980b0e8111a634878aaedddbc30fcffad03a5980949c08067c3dc28fcfa59ca9c7b5eea16aa4077adac44318d4835b200343f3d117c0052dbe102c31f332e18fe3c1f98a34a157132961cf8b28da313c25f42d894555c293b70dd2e153e9d159e04cca12e8cc7a7775927071a2cfa534544aaad3cd4824db43e89f5d3af9ad246cad31968f4301b520cba911802529be372b06db8084d863f66a2559b622d471b10ac862edd5131f44b8215c141b22f30ae9dde7baf04e4ff5c2de5861263e2a174201f7ae47bf11e990b00ae1bdb56d7e333bee93844cfa481dc1ca4accf65b9435826a3d5109aeaabab28f885694131876cb6db07f821fd21d5fd666005164117cad288eee157f93a98cc2c79f124a4aa42e3c2c88d000b7dac3de5f2a7b63e5664a4e38ea348d153ebb537388225aa6956fb80bf1b5acb9604d655ce5d9cdf311cbc8ad5ae44290ae86e8a8f15320b54d9d1d248c6f179bd696394fcedf3eae0ce1d86543c3ebe3c28a3cf477d3396c59feed9050bea084cf5e779f590ebc1854fdded44fbb7fa6efaed6a7db2b91c4d116578be9a309bca3c459c85f9510bedf46421677b97aa57c341210ea564ad8dec692c89abcd0b59e3738609715c741b3856e0d77a970555fda8c4d08f6195ec4bbdb9bb36f139a15e8597d7b08dec793046b119dd68cf113dc1ad8faad521fae17792831c7af048bedac3305b369fc3fff587301edd271cb645b30fc60c73772b2d261089fbcc9e72e43b64597a5e81b569230955a4a365b401d1dce336cbffaecd2e07f3486f311cdaacf066c938c44a1b3ef0343a0be96c14153ce29680aaa4c898148c5bfe50604ed736cf760dbd818cd3dea7e57f419da7176c3bcdb48801ccd42562fd0a9f379ecf319ff3eb8152394871079efdca0ae2737243b5c0c546a42c904a3b65b39963beadafd0c89eccd7b92b92d07b9b96ae82782f32f4385e628215044f5d6daa15b6ebed75fa6e425ebd820904f7ad3212fc8c968a3d54ecfb1d8e8e999b84305ec313c77b16adef2e7b57f2ac80e8d50e849ff107e1664dfc67ffc799ad784eb07e9aabe2ea8ed8234af800e821ef60cc63327ad3b0239c9e706acaa30503c306b446d213f236269b49c51fea2b7e78e11d0442918ca9e43fbe78a66bae9f54ad80489c16ccefb2903d2f3414e2bf422eeb8d9bcac84fb47ef960f27adef0efcc04cc255daa3902385c0a0ec5767f27002898d88640c798100ebea8187b90977d6b4dcd84a971bce5e8e52345202bbed9416510a7faa3b5db4c7fbce51849b1828254dedeefc9cd574607437a7d8b0ec878e5b3210703d042a3ccd2bd69619285aa0869906023a16a861c193bc74713ff886abaca2ecc4e3c22d850599182b882918ecf9be72ffa99082e078fd1569c39658fd4402277c592d5964597ca27110d2d9c92630470670171ad0dabd172d6b4cbf90b6f213f00998319ce5de2e620b03f43c1e337f1da1954e52935b275b8101de22a3fade1a748c6f54d2232fb928564fbd5f7f4077e99c8433a99a3fedf2ef541d698752e235f17e03987113e2c8e231abd73edc077216465a920646d65629dc1e8bd";
            // The text from XXTEA.decryptToString must parse as a JSON array of strings. A
            // JSONException reaches the caller's catch, which only logs it, so no next post is
            // made and the cycle stops for the life of this screen.
            JSONArray jsonArray = new JSONArray(XXTEA.decryptToString(str, TAG));
            List<String> tipList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tipList.add(jsonArray.getString(i));
            }
            Collections.shuffle(tipList);
            tipIterator = tipList.iterator();
        }
        // An empty array leaves nothing to show. No animation starts, so no next post is made and
        // the cycle ends.
        if (tipIterator.hasNext()) {
            String tip = tipIterator.next();
            // Moves horizontally from 1.2 to -1.2 parent widths. The text therefore starts and
            // ends fully outside the banner and crosses it once at a constant speed over
            // TIP_ANIM_DURATION.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.2f,
                    Animation.RELATIVE_TO_PARENT, -1.2f,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0
            );
            animation.setDuration(TIP_ANIM_DURATION);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(0);
            animation.setInterpolator(this, android.R.interpolator.linear);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the banner between tips keeps it empty during the TIP_DELAY gap. The
                    // next call is posted from here, so each tip waits for the previous animation
                    // to end.
                    tvGamecashCashFenhongTopTip.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showTipScroll();
                            } catch (JSONException e) {
                                LogUtil.e(TAG, e);
                            }
                        }
                    }, TIP_DELAY);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tvGamecashCashFenhongTopTip.setText(tip);
            tvGamecashCashFenhongTopTip.setVisibility(View.VISIBLE);
            tvGamecashCashFenhongTopTip.startAnimation(animation);
        }
    }

    /**
     * Maps a radio button id to cashtype. Any other id leaves the current value unchanged.
     */
    private void onChoseCashType(int id) {
        if (id == R.id.rb_gamecash_cash_fenhong_cashtype_alipay) {
            cashtype = 1;
        } else if (id == R.id.rb_gamecash_cash_fenhong_cashtype_wechat) {
            cashtype = 2;
        }
    }

    @Override
    public void onItemChecked(int position, CashMainEntity.Good itemData, boolean isChecked) {
        llGamecashCashFenhongBottom.setVisibility(View.VISIBLE);
        isHands = true;
        tvGamecashCashFenhongNeedcoin.setText(String.format(Locale.getDefault(), "%.2f", itemData.getReal_price()));
        current_good = itemData;
        tvGamecashCashFenhongGoodTiaojan.setVisibility(View.VISIBLE);
        rvGamecashCashFenhongGoodTiaojan.setVisibility(View.VISIBLE);
        List<CashMainEntity.TashCondition> tashConditionList = current_good.getTask_condition();
        int good_type = itemData.getGood_type();
        // Good type 1 gives the conditions adapter a last argument of 0, and type 2 gives it 1.
        // Any other type leaves the adapter showing the conditions of the previous good.
        if (good_type == 1) {
            EventUtil.onEvent("fenhongtixianxuanzhongxiaoe");
            goodTiaojianAdapter.setData(tashConditionList, current_good.getReal_price(), 0);
        } else if (good_type == 2) {
            EventUtil.onEvent("fenhongtixianxuanzhongdae");
            goodTiaojianAdapter.setData(tashConditionList, current_good.getReal_price(), 1);
        }
        // When the order-count flag is 1, the button shows as sold out. requestCash also refuses
        // to go on in this state. Otherwise it gets the layout's look back, since a reload may
        // have cleared the flag.
        if (is_order_cnt_action == 1) {
            btnGamecashCashFenhongCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_fenhong_cashnow_unable));
            btnGamecashCashFenhongCashnow.setText("已售罄");
        } else {
            btnGamecashCashFenhongCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow));
            btnGamecashCashFenhongCashnow.setText("立即提现");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gamecash_cash_fenhong_cashnow) {
            requestCash();
        } else if (v.getId() == R.id.btn_gamecash_cash_fenhong_feedback) {
            Intent intent = new Intent(CashFenhongActivity.this, FeedbackActivity.class);
            if (!TextUtils.isEmpty(userid))
                intent.putExtra("userid", userid);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_gamecash_cash_fenhong_cashrecord) {
            goCashRecord(false);
        } else if (v.getId() == R.id.fl_gamecash_cash_fenhong_alipay) {
            Intent intent = new Intent(CashFenhongActivity.this, AlipayAccountActivity.class);
            CashMainEntity.Alipay alipay = data == null ? null : data.getAlipay();
            if (null != alipay) {
                intent.putExtra("real_name", alipay.getReal_name());
                intent.putExtra("account", alipay.getAccount());
                intent.putExtra("id_card", alipay.getId_card());
            }
            intent.putExtra("sign", sign);
            startActivityForResult(intent, REQEUSTCODE_ALIPAYACCOUNT);
        } else if (v.getId() == R.id.fl_gamecash_cash_fenhong_wechat) {
            Intent intent = new Intent(CashFenhongActivity.this, WeChatAccountActivity.class);
            CashMainEntity.WeChat wechat = data == null ? null : data.getWechat();
            if (null != wechat) {
                intent.putExtra("wechat", wechat);
            }
            intent.putExtra("sign", sign);
            startActivityForResult(intent, REQEUSTCODE_WECHATACCOUNT);
        }
    }

    /**
     * Runs the checks in a fixed order: sold-out state, the good's enable flag, the account for
     * the chosen payout type, and then the WeChat minimum. Only when all of them pass does it send
     * the request through commitCash.
     */
    private void requestCash() {
        if (is_order_cnt_action == 1)
            return;
        if (!current_good.isEnable())
            return;
        switch (cashtype) {
            case 1:
                // Alipay needs the account, real name and id card to be non-empty. If any is
                // missing, or the Alipay object is null, the real-name screen opens instead of the
                // request.
                if (null == data.getAlipay()) {
                    goRealName();
                    return;
                }
                String alipay = data.getAlipay().getAccount();
                String realname = data.getAlipay().getReal_name();
                String idcard = data.getAlipay().getId_card();
                if (TextUtils.isEmpty(alipay) || TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcard)) {
                    goRealName();
                    return;
                }
                break;
            case 2:
                // WeChat needs an openid, access token and nickname. If any is missing, a prompt
                // asks the user to bind WeChat first, and no screen opens.
                CashMainEntity.WeChat wechat = data.getWechat();
                if (wechat == null) {
                    Toast.makeText(CashFenhongActivity.this, "请先绑定微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                String openid = wechat.getOpenid();
                String accesstoken = wechat.getAccesstoken();
                String nickname = wechat.getName();
                if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(accesstoken) || TextUtils.isEmpty(nickname)) {
                    Toast.makeText(CashFenhongActivity.this, "请先绑定微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                return;
        }
        // WeChat payouts have a 0.3 floor. A good priced 0.29 shows the limit popup and stops,
        // while 0.3 goes through. Alipay has no such check here.
        if (cashtype == 2 && current_good.getReal_price() < 0.3) {
            showXiaxianToast();
            return;
        }
        EventUtil.onEvent("fenhonglijitixiandianji");
        commitCash();
    }

    /**
     * Opens the real-name screen with any Alipay details already known and the sign. The result
     * comes back under the Alipay request code, so an isChange result reloads the screen.
     */
    private void goRealName() {
        Intent intent = new Intent(CashFenhongActivity.this, RealnameActivity.class);
        CashMainEntity.Alipay alipay = data.getAlipay();
        if (null != alipay) {
            intent.putExtra("real_name", alipay.getReal_name());
            intent.putExtra("account", alipay.getAccount());
            intent.putExtra("id_card", alipay.getId_card());
        }
        intent.putExtra("sign", sign);
        startActivityForResult(intent, REQEUSTCODE_ALIPAYACCOUNT);
    }

    /**
     * Sends the sign, the payout type and the current good's id to the cash-out endpoint. It keeps
     * the progress dialog up until a result is shown.
     */
    private void commitCash() {
        showProgressDialog();
        String goodId = String.valueOf(current_good.getId());
        Map<String, String> map = new HashMap<>();
        map.put("sign", sign);
        map.put("type", String.valueOf(cashtype));
        map.put("goods_id", goodId);
        String param = ParamUtil.getStringParam(map);
        ApiService.getInstance(getApplicationContext()).apiInterface
                .fenhongCash(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(CashFenhongActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        int code = baseEntity.code;
                        final String message = baseEntity.message;
                        // On success, the dialog stays up for 500 ms more before the
                        // non-cancelable success popup replaces it.
                        if (code == 0) {//体现成功
                            btnGamecashCashFenhongCashnow.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    PopUpWindowUtil.PopUpWindow toast = new PopUpWindowUtil.Builder(CashFenhongActivity.this)
                                            .setHasOpenAnim(false)
                                            .setCancelable(false)
                                            .create(new CommitSuccessToastWindowHolder(getApplicationContext())
                                                    , new PopUpWindowUtil.OnWindowClickListener<Boolean>() {
                                                        @Override
                                                        public boolean onClick(Boolean aBoolean) {
                                                            // A true answer from the popup opens the record
                                                            // screen marked as a finished cash-out. A false or
                                                            // null answer reloads this screen through init, so
                                                            // the balance and goods reflect the payout.
                                                            if (null == aBoolean || !aBoolean) {
                                                                init();
                                                            } else {
                                                                EventUtil.onEvent("fenhogntixiantixianchenggong");
                                                                goCashRecord(true);
                                                            }
                                                            return true;
                                                        }
                                                    });
                                    PopUpWindowUtil.getInstance().insertPop(toast, false);
                                }
                            }, 500);
                        } else {
                            // Any non-zero code shows the server's own message as a toast.
                            dismissProgressDialog();
                            Toast.makeText(CashFenhongActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the non-cancelable popup for a WeChat amount under the floor. Its click handler only
     * returns true and changes no state.
     */
    private void showXiaxianToast() {
        EventUtil.onEvent("fenhongchufa03tishitanchuang");
        PopUpWindowUtil.PopUpWindow window = new PopUpWindowUtil.Builder(CashFenhongActivity.this)
                .setHasOpenAnim(false)
                .setCancelable(false)
                .create(new CashXiaxianToastWindowHolder(getApplicationContext())
                        , new PopUpWindowUtil.OnWindowClickListener<Boolean>() {
                            @Override
                            public boolean onClick(Boolean aBoolean) {
                                return true;
                            }
                        });
        PopUpWindowUtil.getInstance().insertPop(window, false);
    }

    /**
     * Opens the record screen with the known Alipay details, the WeChat object (null before a
     * successful load), the sign and whether it follows a successful cash-out.
     */
    private void goCashRecord(boolean isCashFinish) {
        Intent intent = new Intent(CashFenhongActivity.this, CashFenhongRecordActivity.class);
        CashMainEntity.Alipay alipay = data == null ? null : data.getAlipay();
        if (null != alipay) {
            intent.putExtra("real_name", alipay.getReal_name());
            intent.putExtra("account", alipay.getAccount());
            intent.putExtra("id_card", alipay.getId_card());
        }
        intent.putExtra("wechat", data == null ? null : data.getWechat());
        intent.putExtra("isCashFinish", isCashFinish);
        intent.putExtra("sign", sign);
        startActivityForResult(intent, REQEUSTCODE_CASHRECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Reloads only when one of this screen's child screens returns an intent with isChange
        // true. A plain back press with no result intent leaves the screen as it is.
        if (requestCode == REQEUSTCODE_CASHRECORD
                || requestCode == REQEUSTCODE_ALIPAYACCOUNT
                || requestCode == REQEUSTCODE_WECHATACCOUNT) {
            if (null != resultIntent && resultIntent.getBooleanExtra("isChange", false)) {
                init();
            }
        }
    }

    /**
     * Ends the tip cycle with the screen. The animation is cleared first, because its end callback
     * posts the next tip.
     */
    @Override
    protected void onDestroy() {
        tvGamecashCashFenhongTopTip.clearAnimation();
        // Passing null removes every pending post of this handler, including a queued next tip.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
