/*
 * Drives a withdrawal screen that loads the member's cash balance, bound Alipay and WeChat
 * accounts and a list of withdrawable goods from the server, then lets the user choose one and
 * submit a withdrawal. init() fetches everything and then re-checks the Alipay radio button, which
 * runs onChoseCashType to reset the selection for that payment type. A selection can be a grid
 * item (reported through onItemChecked) or the single dynamic "everyday" checkbox, and either one
 * ends up in current_good. The cash button runs requestCash, which checks the selection and the
 * bound account and then passes to commitCash for the network call. Sub-screens started for a
 * result trigger a reload through init() when they report a change.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.gamecash.adapter.GoodListAdapter;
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

public class CashActivity extends BaseActivity implements GoodListAdapter.OnCheckedChangedListener, View.OnClickListener {

    private static final String TAG = "CashActivity";
    /**
     * Pause in milliseconds before the first top tip appears and between tips (4 s).
     */
    private static final long TIP_DELAY = 4 * 1000;
    /**
     * Time in milliseconds for one tip to scroll across (6 s).
     */
    private static final long TIP_ANIM_DURATION = 6 * 1000;
    /**
     * Request codes shared by startActivityForResult and onActivityResult. Any of the three, when
     * the result carries isChange=true, makes the screen reload.
     */
    private static final int REQEUSTCODE_CASHRECORD = 1000;
    private static final int REQEUSTCODE_ALIPAYACCOUNT = 1001;
    private static final int REQEUSTCODE_WECHATACCOUNT = 1002;
    /**
     * Column count used both by the GridLayoutManager and by the width and gravity math in the
     * item decoration.
     */
    private static final int SPANCOUNT = 3;
    TextView btnGamecashCashNewFeedback;
    TextView tvGamecashCashNewUuid;
    TextView tvGamecashCashNewTopTip;
    ImageView btnGamecashCashNewBanner;
    TextView tvGamecashCashNewXianjin;
    TextView btnGamecashCashNewCashrecord;
    FrameLayout flGamecashCashNewAlipay;
    TextView tvGamecashCashNewAlipayAccount;
    TextView tvGamecashCashNewAlipayStatus;
    RadioButton rbCashNewCashtypeAlipay;
    FrameLayout flGamecashCashNewWechat;
    TextView tvGamecashCashNewWechatAccount;
    TextView tvGamecashCashNewWechatStatus;
    TextView rbCashNewCashtypeWechat;
    LinearLayout llGamecashCashNewEverydayBox;
    CheckBox cbGamecashCashNewEveryday;
    TextView cbGamecashCashNewEverydayStatus;
    LinearLayout ll_gamecash_cash_new_box;
    RecyclerView rvGamecashCashNewGoodList;
    LinearLayout llGamecashCashNewBottom;
    TextView tvGamecashCashNewNeedcoin;
    TextView btnGamecashCashNewCashnow;
    TextView tvGamecashCashNewGoodTiaojan;
    RecyclerView rvGamecashCashNewGoodTiaojan;
    /**
     * Passed through from the launching Intent to the cashmain request unchanged, and not read
     * anywhere else here.
     */
    private String cash_type;
    private String userid;
    private GoodListAdapter mGoodListAdapter;
    /**
     * Main-thread handler that schedules the tip-scroll cycle.
     */
    private Handler handler = new Handler();
    /**
     * Set once the tip cycle runs, so a reload does not start a second cycle.
     */
    private boolean tipScrolling;
    /**
     * Walks a shuffled list of tips. When it is null or used up, showTipScroll rebuilds it, so the
     * tips repeat in a new random order.
     */
    Iterator<String> tipIterator;
    /**
     * Last successful cashmain payload. Account, dynamic-goods and sign lookups read it, and it
     * stays null until the first successful load.
     */
    private CashMainEntity data;
    /**
     * Either a CashMainEntity.Good from the grid or the CashMainEntity.DynamicGoods from the
     * everyday box, told apart with instanceof. onChoseCashType resets it to null.
     */
    private Object current_good;
    private GoodTiaojianAdapter goodTiaojianAdapter;
    /**
     * Server-issued token from cashmain, sent with every withdrawal and passed on to the account
     * and record screens.
     */
    private String sign;
    /**
     * Balance in the same units as a good's coin price: member_cash times 10000, rounded to int.
     * For example, 1.25 yuan gives 12500.
     */
    private int user_yu_e;
    /**
     * Set just before code unchecks the everyday checkbox on purpose. The checkbox listener then
     * accepts that one uncheck and clears the flag, instead of checking the box again.
     */
    private boolean isHands;
    /**
     * Server flag. When it is 1, the cash button shows "已售罄" and requestCash returns at once. When
     * it is 0, the adapter gets true in setData and the everyday status label may show.
     */
    private int is_order_cnt_action;

    @Override
    public int getLayout() {
        return R.layout.gamecash_layout_cash_new;
    }

    /**
     * Binds the views, sets up the goods grid and the conditions list, and wires the listeners.
     * The adapters start empty, and init() fills them later.
     */
    @Override
    public void initView() {
        EventUtil.onEvent("txjrym");
        btnGamecashCashNewFeedback = findViewById(R.id.btn_gamecash_cash_new_feedback);
        tvGamecashCashNewUuid = findViewById(R.id.tv_gamecash_cash_new_uuid);
        tvGamecashCashNewTopTip = findViewById(R.id.tv_gamecash_cash_new_top_tip);
        btnGamecashCashNewBanner = findViewById(R.id.btn_gamecash_cash_new_banner);
        tvGamecashCashNewXianjin = findViewById(R.id.tv_gamecash_cash_new_xianjin);
        btnGamecashCashNewCashrecord = findViewById(R.id.btn_gamecash_cash_new_cashrecord);

        flGamecashCashNewAlipay = findViewById(R.id.fl_gamecash_cash_new_alipay);
        tvGamecashCashNewAlipayAccount = findViewById(R.id.tv_gamecash_cash_new_alipay_account);
        tvGamecashCashNewAlipayStatus = findViewById(R.id.tv_gamecash_cash_new_alipay_status);

        flGamecashCashNewWechat = findViewById(R.id.fl_gamecash_cash_new_wechat);
        tvGamecashCashNewWechatAccount = findViewById(R.id.tv_gamecash_cash_new_wechat_account);
        tvGamecashCashNewWechatStatus = findViewById(R.id.tv_gamecash_cash_new_wechat_status);

        llGamecashCashNewEverydayBox = findViewById(R.id.ll_gamecash_cash_new_everyday_box);
        cbGamecashCashNewEveryday = findViewById(R.id.cb_gamecash_cash_new_everyday);
        cbGamecashCashNewEverydayStatus = findViewById(R.id.cb_gamecash_cash_new_everyday_status);
        ll_gamecash_cash_new_box = findViewById(R.id.ll_gamecash_cash_new_box);
        rvGamecashCashNewGoodList = findViewById(R.id.rv_gamecash_cash_new_good_list);
        llGamecashCashNewBottom = findViewById(R.id.ll_gamecash_cash_new_bottom);
        tvGamecashCashNewNeedcoin = findViewById(R.id.tv_gamecash_cash_new_needcoin);
        btnGamecashCashNewCashnow = findViewById(R.id.btn_gamecash_cash_new_cashnow);

        rbCashNewCashtypeWechat = findViewById(R.id.rb_gamecash_cash_new_cashtype_wechat);
        rbCashNewCashtypeAlipay = findViewById(R.id.rb_gamecash_cash_new_cashtype_alipay);
        tvGamecashCashNewGoodTiaojan = findViewById(R.id.tv_gamecash_cash_new_good_tiaojan);
        rvGamecashCashNewGoodTiaojan = findViewById(R.id.rv_gamecash_cash_new_good_tiaojan);

        // Overriding canScrollVertically makes the grid lay out every row without scrolling
        // itself, so it sits inside the page's own scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPANCOUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGamecashCashNewGoodList.setLayoutManager(gridLayoutManager);
        mGoodListAdapter = new GoodListAdapter(CashActivity.this.getApplicationContext());
        mGoodListAdapter.setOnCheckedChangedListener(this);
        rvGamecashCashNewGoodList.setAdapter(mGoodListAdapter);
        // Sizes cells from the measured width, so the decoration can only be added once the grid
        // has been laid out with at least one child.
        rvGamecashCashNewGoodList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rvGamecashCashNewGoodList.getChildCount() > 0) {
                    // Removed first so the decoration is added only once. Global-layout callbacks
                    // fire again on every layout pass.
                    rvGamecashCashNewGoodList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int screenWidth = ScreenUtil.getScreenWidth(CashActivity.this);
                    int rvGoodListWidth = rvGamecashCashNewGoodList.getWidth();
                    // Worked example: screen 1080 and grid 1000 give a column width of 333, a
                    // total side margin of 80, half of that (40) as the bottom padding, and a
                    // checkbox width of (1000 - 80) / 3 = 306.
                    int coloumWidth = (int) ((float) rvGoodListWidth / SPANCOUNT);
                    int margintotal = screenWidth - rvGoodListWidth;
                    final int dividerLength = margintotal / 2;
                    int checkboxWidth = (rvGoodListWidth - dividerLength * 2) / SPANCOUNT;
                    // Does not set outRect. It reshapes each cell's layout params as its offsets
                    // are queried, fixing the cell to one column width and aligning the inner
                    // checkbox by column.
                    rvGamecashCashNewGoodList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            int childAdapterPosition = parent.getChildAdapterPosition(view);
                            FrameLayout fl_gamecash_cash_new_good_box = view.findViewById(R.id.fl_gamecash_cash_new_good_box);
                            View cb_gamecash_cash_new_good = view.findViewById(R.id.cb_gamecash_cash_new_good);

                            // Position 4 with 3 columns gives column 1, the middle one, so it is
                            // centered. Positions 3 and 5 go to the start and end.
                            int colnumNum = childAdapterPosition % SPANCOUNT;
                            GridLayoutManager.LayoutParams flLayoutParams = (GridLayoutManager.LayoutParams) fl_gamecash_cash_new_good_box.getLayoutParams();
                            flLayoutParams.width = coloumWidth;
                            fl_gamecash_cash_new_good_box.setPadding(0, 0, 0, dividerLength);
                            LogUtil.i(TAG, "colnumNum:" + colnumNum);
                            FrameLayout.LayoutParams cbLayoutParams = (FrameLayout.LayoutParams) cb_gamecash_cash_new_good.getLayoutParams();
                            cbLayoutParams.width = checkboxWidth;
                            if (colnumNum == 0) {
                                cbLayoutParams.gravity = Gravity.START;
                            } else if (colnumNum == SPANCOUNT - 1) {
                                cbLayoutParams.gravity = Gravity.END;
                            } else {
                                cbLayoutParams.gravity = Gravity.CENTER;
                            }
                        }
                    });
                    // Forces a new layout pass so the new decoration applies to the cells already
                    // on screen.
                    mGoodListAdapter.notifyDataSetChanged();
                }

            }
        });


        // Same non-scrolling trick for the list of task conditions under the selected good.
        LinearLayoutManager rvGoodTitaojianManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvGamecashCashNewGoodTiaojan.setLayoutManager(rvGoodTitaojianManager);
        goodTiaojianAdapter = new GoodTiaojianAdapter(CashActivity.this, getIntent().getStringExtra("userid"));
        rvGamecashCashNewGoodTiaojan.setAdapter(goodTiaojianAdapter);

        // Makes the everyday checkbox behave like a radio option. Checking it selects the dynamic
        // goods and clears the grid selection. The user cannot uncheck it by tapping, because an
        // uncheck without isHands checks it again.
        cbGamecashCashNewEveryday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A position of -1 and a null good send onItemChecked down its dynamic-goods
                    // branch.
                    onItemChecked(-1, null, false);
                    mGoodListAdapter.setCheckData(null);
                } else {
                    if (!isHands) {
                        cbGamecashCashNewEveryday.setChecked(true);
                    } else {
                        isHands = false;
                    }
                }
            }
        });
        // Only a change to checked does anything. Each time it happens, the Alipay panel shows,
        // the WeChat panel hides, and the selection resets for the Alipay type.
        rbCashNewCashtypeAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flGamecashCashNewWechat.setVisibility(View.GONE);
                    flGamecashCashNewAlipay.setVisibility(View.VISIBLE);
                    onChoseCashType(buttonView.getId());
                }
            }
        });

        // All of these clicks go to onClick, which picks the action by view id.
        btnGamecashCashNewFeedback.setOnClickListener(this);
        flGamecashCashNewWechat.setOnClickListener(this);
        flGamecashCashNewAlipay.setOnClickListener(this);
        btnGamecashCashNewCashnow.setOnClickListener(this);
        btnGamecashCashNewCashrecord.setOnClickListener(this);
        btnGamecashCashNewBanner.setOnClickListener(this);
    }

    /**
     * Reads the member id and cash type from the launching Intent before the first load, because
     * init() sends both.
     */
    @Override
    public void initData() {
        userid = getIntent().getStringExtra("userid");
        cash_type = getIntent().getStringExtra("cash_type");
        tvGamecashCashNewUuid.setText("我的ID:" + userid);

        init();
    }

    /**
     * Loads or reloads the whole screen. It is also called after a successful withdrawal popup and
     * when a sub-screen returns isChange. A network error shows a toast and closes the activity,
     * and a non-zero code leaves the screen as it was.
     */
    public void init() {
        // Unchecked first so that setChecked(true) after the load is a real change. Otherwise the
        // radio listener would not fire and onChoseCashType would not reset the selection against
        // the new data.
        rbCashNewCashtypeAlipay.setChecked(false);
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("memberId", userid);
        params.put("cash_type", cash_type);
        String strParam = ParamUtil.getStringParam(params);
        ApiService.getInstance(getApplicationContext()).apiInterface.cashmain(strParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity<CashMainEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(CashActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        CashActivity.this.finish();
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(BaseEntity<CashMainEntity> cashmain) {
                        LogUtil.i(TAG, "初始化返回值：" + cashmain.code);
                        dismissProgressDialog();
                        // Only code 0 updates the fields and views. Any other code only closes the
                        // progress dialog.
                        if (cashmain.code == 0) {
                            data = cashmain.data;
                            sign = data.getSign();

                            CashMainEntity.Alipay alipay = data.getAlipay();
                            // Alipay counts as bound when it has a non-empty account. The status
                            // text shows the bound or unbound state.
                            if (alipay == null || TextUtils.isEmpty(alipay.getAccount())) {
                                tvGamecashCashNewAlipayAccount.setText("");
                                tvGamecashCashNewAlipayStatus.setText("未绑定");
                            } else {
                                tvGamecashCashNewAlipayAccount.setText(alipay.getAccount());
                                tvGamecashCashNewAlipayStatus.setText("已绑定");
                            }

                            CashMainEntity.WeChat wechat = data.getWechat();
                            // WeChat counts as bound by a non-empty openid, but its display text
                            // is the name field.
                            if (wechat == null || TextUtils.isEmpty(wechat.getOpenid())) {
                                tvGamecashCashNewWechatAccount.setText("");
                                tvGamecashCashNewWechatStatus.setText("未绑定");
                            } else {
                                tvGamecashCashNewWechatAccount.setText(wechat.getName());
                                tvGamecashCashNewWechatStatus.setText("已绑定");
                            }

                            is_order_cnt_action = data.getIs_order_cnt_action();

                            double member_cash = data.getMember_cash();
                            // Converts yuan to coin units so it can be compared with
                            // good.getCoin(). For example, 0.5 yuan gives 5000.
                            user_yu_e = (int) Math.round(member_cash * 10000);
                            tvGamecashCashNewXianjin.setText(String.format(Locale.getDefault(), "%.2f元", member_cash));

                            List<CashMainEntity.Good> goods_list = data.getGoods_list();
                            // An empty or missing list leaves the adapter's previous data in
                            // place.
                            if (goods_list != null && goods_list.size() > 0) {
                                mGoodListAdapter.setData(goods_list, user_yu_e, is_order_cnt_action == 0);

                            }
                            // Triggers onChoseCashType through the radio listener, which applies
                            // type 1 to the adapter and sets up the everyday box.
                            rbCashNewCashtypeAlipay.setChecked(true);
                            startTipScroll();
                        }
                    }
                });
    }

    /**
     * Starts the tip cycle after TIP_DELAY, unless it already runs. Each cycle then schedules the
     * next one from its animation's end callback.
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
     * Shows one tip sliding across the top banner. When the iterator is used up, it decrypts the
     * tip list again and shuffles it.
     */
    private void showTipScroll() throws JSONException {
        if (tipIterator == null || !tipIterator.hasNext()) {
            String encryptStr = "97cd988e154927ee60308a8d4f8bdbb73ec51a548d8dd05fd2d44d9bfb92a7a709cac0bc673bbadd3a1e3a6e0f66fa46ac9264ca4efa37786e530651ab90f56cabbc2f3f0d88a4f889d1d72faba15c648f37ff9159199d767dc77b9c9071a6b94b3388efe405e79ecd82f60dc8711070cbfd05de04c4b93debf19df1b1438455ddfa3d49ce2b10499f0cc2fe28986fbcca674e13afdae4eb1e95776b7feb72569ddb790c715c902a0da33d6d13711ceb3327055c8d28f8d27381ce7226f98f249bab025c115372584ee32ebe7e17340397469ec5be45cf71a2b8ce76135a5e551984353b0144fc80d77de930f83011abfe4a060565ae30ca7566247972cdc053c1471013e27b60ee25888dcb9334f79a3fe84203ce85c3ce0a69b8dace97f6492866ad6b52be8425a4513fcf2a618fe564af2b7fb9f3a9f5d5bff2c7e9e9e6d9092c8e88be264bd1c96602dec697039e7e805533dc2dc8b92a5f8afed8c50f92f8bfe773f4d1a7ca460713272d4b989d01907281951c224ae095250d537f18cb71c7ab81c7be002d00569941351e00cdd24bda86d910041362301ca48816a44b5542a06aec67de982188d0f2b6c45991ae669f7b8accf18f4152c26f4469fe0e2ba0281696a561658fed7f776a64afb3c1655f035522c463c62daf9a1756eb006f2e16236c030b90b3f6f052c5147b0715ce22df52fcbe1321e5e964aa2d11a965b324ff5068087556768af94f08fd3a045b56d69df0c66356935fb9829d900e594c69830bbbe5ec12bba4b6097df5eb1a3a271b12e881beef62ebf5971b070bfac26f6c9aa9e9aeb259d2804fadc157e203b44182c1cbc2be03a737ca4725efda380d7116db515ba84c1efd9f06e58d3469a68586d14bc06115bd8326368d4b28af6cace0bcd845904e698ec55f90bac08927d4b9f325f6e11425f6fcd0ec5ef482254f640c65081cd74ab7ab642c263097350b3c71fc09fd8758d9881f435a5e09c9536ef4503d49c08a8e68460213619cf1c34f16fc681432d2fff4734265aec5be4a8cd4b85966d24ac835402c5789bd324cca0e7accfe77bc7aa53bb8a2c673c9281037173c38105a8bee40ad4f6788e3b452e02c61b45b5f7324cff846a60d4971c0ba8e30f311207933e4bdb95bd8c905917a49b34a3e7d629411de0034b42d823cf7f5aa6bc114f8412806e9f8362649a1bea9b147276a4a8770e2a41e7d38009ec21b2335ec8f052580fe28c2953b732bcec40a1a2edaeb03571033eac730dfa3a8f52d67845ab1a919c40a4950318d6acfcd18f9f22726ad6256eff156753990063ead2b7d77e05e72e5fbceca83a1b018d92c66a08b890d70c44082d13c76458f1c1594870a66f82e1479d0fa03931594ef0ec1fc4ac4ad1d76979f4a1a31dd6973bbb454a1a2f893e7655402c638d0434ea08b642c656c18c991345885ce15a127971db679068a893292df5713c1ead95d61d6f49df69426a4c10d80795de903096667319792953ed8c69ee0198b46d70b599ed1694a02cde9fc15ce97d9cb03de5343c05b85c4cf5a3458ce71aac67b958e60fb063c2ed159221561e3075520d01e92138ce91af85850fe76ee3fd331d11c4b7086ed8d8f66c48aa8dbaf38a9c5a20b55a28b52e3cc425fd5bdb79df3d26bac26cc59";
            // XXTEA-decrypts the embedded hex string, using TAG as the key, into a JSON array of
            // strings. A JSONException on parsing goes up to the Runnable, which logs it and ends
            // the cycle.
            String jsonstr = XXTEA.decryptToString(encryptStr, TAG);
            JSONArray array = new JSONArray(jsonstr);
            List<String> tips = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                tips.add(array.getString(i));
            }
            Collections.shuffle(tips);
            tipIterator = tips.iterator();
        }
        if (tipIterator.hasNext()) {
            String tip = tipIterator.next();
            // Starts 1.2 parent widths to the right and ends 1.2 of its own widths to the left, so
            // the text enters and leaves fully off-screen. The Y position does not change.
            TranslateAnimation tipAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_SELF, -1.2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            tipAnim.setDuration(TIP_ANIM_DURATION);
            tipAnim.setRepeatMode(Animation.RESTART);
            tipAnim.setRepeatCount(0);
            tipAnim.setInterpolator(this, android.R.interpolator.linear);

            tipAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden between tips, and the next tip is posted TIP_DELAY after this one
                    // ends. This keeps the cycle going for as long as the tip list parses.
                    tvGamecashCashNewTopTip.setVisibility(View.GONE);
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
            tvGamecashCashNewTopTip.setText(tip);
            tvGamecashCashNewTopTip.setVisibility(View.VISIBLE);
            tvGamecashCashNewTopTip.startAnimation(tipAnim);
        }
    }

    /**
     * Resets every piece of selection state when the payment type changes: the everyday box, the
     * grid check, the conditions list, current_good and the bottom bar. It then applies the new
     * type to the adapter and the everyday box.
     */
    private void onChoseCashType(int type) {
        // Marks the uncheck below as deliberate so the checkbox listener does not check it again.
        // An unchecked box fires no listener, so the mark is set only when the box is checked.
        isHands = cbGamecashCashNewEveryday.isChecked();
        cbGamecashCashNewEveryday.setChecked(false);
        mGoodListAdapter.setCheckData(null);

        goodTiaojianAdapter.setData(null, 0, 0);
        tvGamecashCashNewGoodTiaojan.setVisibility(View.GONE);
        rvGamecashCashNewGoodTiaojan.setVisibility(View.GONE);
        current_good = null;

        llGamecashCashNewBottom.setVisibility(View.GONE);
        // Radio view ids map to adapter types: Alipay is 1 and WeChat is 2. The same numbers are
        // compared with good and dynamic-goods types.
        if (type == R.id.rb_gamecash_cash_new_cashtype_alipay) {
            mGoodListAdapter.setType(1);
            handleXiaoeGood(1);
        } else if (type == R.id.rb_gamecash_cash_new_cashtype_wechat) {
            mGoodListAdapter.setType(2);
            handleXiaoeGood(2);
        }
        // Hides the goods section when the adapter has no goods for the chosen type.
        if (mGoodListAdapter.getThisTypeLength() == 0) {
            ll_gamecash_cash_new_box.setVisibility(View.GONE);
        } else {
            ll_gamecash_cash_new_box.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the everyday box only when the dynamic goods exist, their open flag is 1 and their
     * type matches the chosen type.
     */
    private void handleXiaoeGood(int type) {
        if (data != null) {
            CashMainEntity.DynamicGoods dynamic_goods = data.getDynamic_goods();
            if (dynamic_goods == null || dynamic_goods.getIs_open_dynamic() != 1 || dynamic_goods.getType() != type) {
                llGamecashCashNewEverydayBox.setVisibility(View.GONE);
            } else {
                // A positive cash value shows as its amount, for example "0.3元". Zero or less
                // shows "?元", which also disables withdrawal later.
                String text = (dynamic_goods.getCash() > 0 ? dynamic_goods.getCash() : "?") + "元";
                String small_cash_msg = dynamic_goods.getSmall_cash_msg();
                cbGamecashCashNewEveryday.setText(Html.fromHtml(String.format("<strong><big><font color=\"#000000\">%s</font></big></strong>", text)));
                llGamecashCashNewEverydayBox.setVisibility(View.VISIBLE);
                // The status label needs both is_order_cnt_action 0 and a positive cash value.
                if (is_order_cnt_action == 0 && dynamic_goods.getCash() > 0) {
                    cbGamecashCashNewEverydayStatus.setVisibility(View.VISIBLE);
                } else {
                    cbGamecashCashNewEverydayStatus.setVisibility(View.GONE);
                }
            }
        } else {
            llGamecashCashNewEverydayBox.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bottom bar and sets the coin label, the cash button text and the conditions list
     * for the new selection. With position of 0 or more and a non-null good, the grid item is
     * selected. With anything else, the dynamic goods are selected. A sold-out flag overrides the
     * button at the end.
     */
    @Override
    public void onItemChecked(int position, CashMainEntity.Good good, boolean isMaxItem) {
        llGamecashCashNewBottom.setVisibility(View.VISIBLE);
        if (position >= 0 && good != null) {
            // The event name uses a 1-based position, so the first cell logs suffix 1.
            EventUtil.onEvent("txxzsp" + (position + 1));
            isHands = cbGamecashCashNewEveryday.isChecked();
            cbGamecashCashNewEveryday.setChecked(false);
            tvGamecashCashNewNeedcoin.setText(String.valueOf(good.getCoin()));
            // A shortfall in the balance wins over the good's status. Example: balance 5000 and
            // coin 3000 with status 0 shows "条件不满足". Balance 2000 shows "余额不足" whatever the status
            // is.
            if (user_yu_e >= good.getCoin()) {
                if (good.getStatus() == 0) {
                    btnGamecashCashNewCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow_unable));
                    btnGamecashCashNewCashnow.setText("条件不满足");
                } else {
                    btnGamecashCashNewCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow));
                    btnGamecashCashNewCashnow.setText("立即提现");
                }
            } else {
                btnGamecashCashNewCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow_unable));
                btnGamecashCashNewCashnow.setText("余额不足");
            }
            // Stored even when the button shows a disabled state. requestCash checks again before
            // submitting.
            current_good = good;

            if (good.getTask_condition() != null && good.getTask_condition().size() > 0) {
                tvGamecashCashNewGoodTiaojan.setVisibility(View.VISIBLE);
                rvGamecashCashNewGoodTiaojan.setVisibility(View.VISIBLE);
            } else {
                tvGamecashCashNewGoodTiaojan.setVisibility(View.GONE);
                rvGamecashCashNewGoodTiaojan.setVisibility(View.GONE);
            }

            // Passes the good's task conditions straight to the adapter, even when they are null
            // or empty.
            goodTiaojianAdapter.setData(good.getTask_condition(), 0, 0);

        } else {
            EventUtil.onEvent("txxzxesp");
            CashMainEntity.DynamicGoods dynamic_goods = data.getDynamic_goods();
            if (dynamic_goods != null) {
                double cash = dynamic_goods.getCash();
                // Set even when cash is 0 or less. requestCash then refuses it through its cash <=
                // 0 check.
                current_good = dynamic_goods;
                if (cash > 0) {
                    // Shown in coin units: 0.3 yuan shows 3000.
                    tvGamecashCashNewNeedcoin.setText(String.valueOf(Math.round(dynamic_goods.getCash() * 10000)));
                    btnGamecashCashNewCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow));
                    btnGamecashCashNewCashnow.setText("立即提现");
                } else {
                    tvGamecashCashNewNeedcoin.setText("?");
                    btnGamecashCashNewCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow_unable));
                    btnGamecashCashNewCashnow.setText("条件不足");
                }
            }
            tvGamecashCashNewGoodTiaojan.setVisibility(View.GONE);
            rvGamecashCashNewGoodTiaojan.setVisibility(View.GONE);
            goodTiaojianAdapter.setData(null, 0, 0);

        }
        // Applied last so that the sold-out state replaces any text set above.
        if (is_order_cnt_action == 1) {
            btnGamecashCashNewCashnow.setBackground(getResources().getDrawable(R.mipmap.gamecash_bg_btn_cash_new_cashnow_unable));
            btnGamecashCashNewCashnow.setText("已售罄");
        }
    }

    /**
     * Dispatches the bound clicks by view id. Tapping the Alipay panel opens the real-name screen,
     * and tapping the WeChat panel opens the WeChat account screen with the sign.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gamecash_cash_new_cashnow) {
            requestCash();
        } else if (v.getId() == R.id.btn_gamecash_cash_new_feedback) {
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            if (!TextUtils.isEmpty(userid)) {
                feedbackIntent.putExtra("userid", userid);
            }
            startActivity(feedbackIntent);
        } else if (v.getId() == R.id.btn_gamecash_cash_new_cashrecord) {
            EventUtil.onEvent("txdjtxjl");
            goCashRecord(false);
        } else if (v.getId() == R.id.fl_gamecash_cash_new_alipay) {
            goRealName();
        } else if (v.getId() == R.id.fl_gamecash_cash_new_wechat) {
            Intent wechatAccountIntent = new Intent(this, WeChatAccountActivity.class);
            CashMainEntity.WeChat wechat = data == null ? null : data.getWechat();
            if (wechat != null) {
                wechatAccountIntent.putExtra("wechat", wechat);
            }
            wechatAccountIntent.putExtra("sign", sign);
            startActivityForResult(wechatAccountIntent, REQEUSTCODE_WECHATACCOUNT);
        } else if (v.getId() == R.id.btn_gamecash_cash_new_banner) {
            EventUtil.onEvent("tixianclickfenhong");
            Intent fenhongIntent = new Intent(this, FenhongDragonActivity.class);
            fenhongIntent.putExtra("userid", userid);
            startActivity(fenhongIntent);
        }
    }

    /**
     * Gate before any submit. It returns silently when sold out, when nothing valid is selected,
     * or when the good's status is 0. For WeChat it shows a toast if the account is not fully
     * bound. For Alipay it opens the real-name screen if the account is not fully bound. Only then
     * does it call commitCash.
     */
    private void requestCash() {

        if (is_order_cnt_action == 1) {
            return;
        }

        // Rejects a dynamic selection with no positive cash, and a grid good whose isEnable() is
        // false.
        if (current_good instanceof CashMainEntity.DynamicGoods && ((CashMainEntity.DynamicGoods) current_good).getCash() <= 0 ||
                current_good instanceof CashMainEntity.Good && !((CashMainEntity.Good) current_good).isEnable()) {
            return;
        }

        int type = 0;
        int payment = 0;
        if (current_good instanceof CashMainEntity.Good) {
            CashMainEntity.Good good = (CashMainEntity.Good) current_good;
            if (good.getStatus() == 0) {
                return;
            }
            type = good.getType();
            payment = good.getPayment();
        } else if (current_good instanceof CashMainEntity.DynamicGoods) {
            type = ((CashMainEntity.DynamicGoods) current_good).getType();
            payment = ((CashMainEntity.DynamicGoods) current_good).getPayment();
        }

        // Alipay is accepted only with payment 3, and then needs account, real name and ID card
        // all non-empty. Any other type or payment combination, including a null current_good with
        // type 0, goes to the final else and submits nothing.
        if (type == 1 && payment == 3) {
            CashMainEntity.Alipay alipay = data.getAlipay();
            if (alipay == null) {
                goRealName();
                return;
            }
            String account = alipay.getAccount();
            String real_name = alipay.getReal_name();
            String id_card = alipay.getId_card();

            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(real_name) || TextUtils.isEmpty(id_card)) {
                goRealName();
                return;
            }
        } else if (type == 2) {
            CashMainEntity.WeChat wechat = data.getWechat();
            if (wechat == null) {
                Toast.makeText(this, "请先绑定微信", Toast.LENGTH_SHORT).show();
                return;
            }
            String openid = wechat.getOpenid();
            String accesstoken = wechat.getAccesstoken();
            String name = wechat.getName();

            if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(accesstoken) || TextUtils.isEmpty(name)) {
                Toast.makeText(this, "请先绑定微信", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            return;
        }
        EventUtil.onEvent("txltandj");
        commitCash();
    }

    /**
     * Opens the Alipay real-name screen, prefilled with any bound values, and waits for a result
     * so that a change reloads this screen.
     */
    private void goRealName() {
        Intent realnameIntent = new Intent(this, RealnameActivity.class);
        CashMainEntity.Alipay alipay = data == null ? null : data.getAlipay();
        if (alipay != null) {
            realnameIntent.putExtra("real_name", alipay.getReal_name());
            realnameIntent.putExtra("account", alipay.getAccount());
            realnameIntent.putExtra("id_card", alipay.getId_card());
        }
        realnameIntent.putExtra("sign", sign);
        startActivityForResult(realnameIntent, REQEUSTCODE_ALIPAYACCOUNT);
    }

    /**
     * Submits the withdrawal for current_good. WeChat selections under 3000 coins (0.3 yuan for
     * dynamic goods) show the minimum popup instead of sending anything. On success it shows a
     * popup after 500 ms. On failure it shows the server's message.
     */
    private void commitCash() {
        int type = 0;
        String goods_id = "";
        if (current_good instanceof CashMainEntity.Good) {
            CashMainEntity.Good good = (CashMainEntity.Good) current_good;
            type = good.getType();
            // The grid good sends its own id, while the dynamic goods send their pay_goods_id.
            goods_id = String.valueOf(good.getId());
            // The same minimum in two units: 3000 coins for a grid good, and 0.3 yuan for dynamic
            // goods (0.3 × 10000 = 3000).
            if (type == 2 && good.getCoin() < 3000) {
                showXiaxianToast();
                return;
            }
        } else if (current_good instanceof CashMainEntity.DynamicGoods) {
            CashMainEntity.DynamicGoods dynamicGoods = (CashMainEntity.DynamicGoods) current_good;
            type = dynamicGoods.getType();
            goods_id = String.valueOf(dynamicGoods.getPay_goods_id());
            if (type == 2 && dynamicGoods.getCash() < 0.3d) {
                showXiaxianToast();
                return;
            }
        }
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("sign", sign);
        params.put("type", String.valueOf(type));
        params.put("goods_id", goods_id);
        String strParam = ParamUtil.getStringParam(params);
        ApiService.getInstance(getApplicationContext()).apiInterface.cash(strParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Toast.makeText(CashActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // Only code 0 counts as success. Any other code closes the dialog and
                        // shows baseEntity.message.
                        if (baseEntity.code == 0) {
                            EventUtil.onEvent("zuizhongtixian");
                            // The progress dialog stays up for the 500 ms delay and closes right
                            // before the success popup appears.
                            btnGamecashCashNewCashnow.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    PopUpWindowUtil.PopUpWindow successWindow = new PopUpWindowUtil.Builder(CashActivity.this)
                                            .setHasOpenAnim(false)
                                            .setCancelable(false)
                                            .create(new CommitSuccessToastWindowHolder(getApplicationContext()), new PopUpWindowUtil.OnWindowClickListener<Boolean>() {
                                                @Override
                                                public boolean onClick(Boolean params) {
                                                    // A true result opens the cash record with
                                                    // isCashFinish set. Any other result, including
                                                    // null, reloads this screen with init().
                                                    if (params != null && params) {
                                                        EventUtil.onEvent("txsqcgdck");
                                                        goCashRecord(true);
                                                    } else {
                                                        CashActivity.this.init();
                                                    }
                                                    return true;
                                                }
                                            });
                                    PopUpWindowUtil.getInstance().insertPop(successWindow, false);
                                }
                            }, 500);

                        } else {
                            dismissProgressDialog();
                            Toast.makeText(CashActivity.this, baseEntity.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the minimum-amount popup. It cannot be dismissed by cancel, and its click handler only
     * returns true.
     */
    private void showXiaxianToast() {
        PopUpWindowUtil.PopUpWindow window = new PopUpWindowUtil.Builder(this)
                .setHasOpenAnim(false)
                .setCancelable(false)
                .create(new CashXiaxianToastWindowHolder(getApplicationContext()), new PopUpWindowUtil.OnWindowClickListener<Boolean>() {
                    @Override
                    public boolean onClick(Boolean params) {
                        return true;
                    }
                });
        PopUpWindowUtil.getInstance().insertPop(window, false);
    }

    /**
     * Opens the withdrawal record, passing the Alipay details if present, the WeChat entity, the
     * sign and whether it follows a completed withdrawal.
     */
    private void goCashRecord(boolean isCashFinish) {
        Intent cashrecordIntent = new Intent(this, CashRecordActivity.class);
        CashMainEntity.Alipay alipay = data == null ? null : data.getAlipay();
        if (alipay != null) {
            cashrecordIntent.putExtra("real_name", alipay.getReal_name());
            cashrecordIntent.putExtra("account", alipay.getAccount());
            cashrecordIntent.putExtra("id_card", alipay.getId_card());
        }
        cashrecordIntent.putExtra("wechat", data == null ? null : data.getWechat());
        cashrecordIntent.putExtra("isCashFinish", isCashFinish);
        cashrecordIntent.putExtra("sign", sign);
        startActivityForResult(cashrecordIntent, REQEUSTCODE_CASHRECORD);
    }

    /**
     * The Intent parameter hides the data field inside this method. Only the three request codes
     * above, with a non-null result Intent whose isChange is true, trigger a reload. Cancelled
     * results without extras do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQEUSTCODE_CASHRECORD ||
                requestCode == REQEUSTCODE_ALIPAYACCOUNT ||
                requestCode == REQEUSTCODE_WECHATACCOUNT)
                && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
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
        tvGamecashCashNewTopTip.clearAnimation();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
