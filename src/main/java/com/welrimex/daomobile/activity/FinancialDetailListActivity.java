/*
 * Shows one of five paged record lists, picked by the TRADING_TYPE int read from ViewParams.bundle
 * at construction: types 0 and 4 call their own endpoints, and types 1 to 3 share one request
 * shape with a date range. onResume decides whether to clear the rows and reload. loadData,
 * onRefresh and onMore each start fetchPage, which requests a page of 8 on a worker thread, parses
 * it with Gson, appends it to the matching all* list on the UI thread and then posts a message to
 * mUIHandler. The handler sets the footer state, advances theStepPageNum after a non-empty page
 * and notifies the adapter and PullDownView. The fetching and reload flags keep fetches from
 * overlapping.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.FinancialAdapter;
import com.welrimex.daomobile.jsonbean.BonusBean;
import com.welrimex.daomobile.jsonbean.FundListBean;
import com.welrimex.daomobile.jsonbean.IntergralListBean;
import com.welrimex.daomobile.jsonbean.PassbookListBean;
import com.welrimex.daomobile.jsonbean.WithdrawalRecordBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.DateUtils;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;
import com.welrimex.daomobile.view.PullDownView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 详情列表
 */
public class FinancialDetailListActivity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener {
	public static String TAG = "TransactionDetailsActivity";

	/**
	 * Message codes posted by fetchPage and switched on in mUIHandler. Each picks the footer rules
	 * and which PullDownView notify call ends the fetch.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * Each record type has a pair of lists. The all* list gathers every page loaded since the last
	 * cleanData and is what the adapter and onItemClick read. The plain list holds only the page
	 * parsed last, and the handler checks its size.
	 */
	LinkedList<WithdrawalRecordBean> allWithdrawalRecordBeanList = new LinkedList<WithdrawalRecordBean>();

	private LinkedList<WithdrawalRecordBean> withdrawalRecordBeans = new LinkedList<WithdrawalRecordBean>();
	LinkedList<PassbookListBean> allPassbookBeans = new LinkedList<PassbookListBean>();
	private LinkedList<PassbookListBean> passbookBeans = new LinkedList<PassbookListBean>();

	LinkedList<FundListBean> allFundListBeans = new LinkedList<FundListBean>();
	private LinkedList<FundListBean> fundListBeans = new LinkedList<FundListBean>();
	LinkedList<IntergralListBean> allIntergralListBeans = new LinkedList<IntergralListBean>();
	private LinkedList<IntergralListBean> intergralListBeans = new LinkedList<IntergralListBean>();
	LinkedList<BonusBean> allbonusBeans = new LinkedList<BonusBean>();
	private LinkedList<BonusBean> bonusBeans = new LinkedList<BonusBean>();
	private ListView mListView;
	private FinancialAdapter adapter;
	private PullDownView mPullDownView;
	private TextView title_time, title_amount;
	private Context mContext;
	/**
	 * Next page to request, starting at 1. The handler adds one only after a page with at least
	 * one row, and cleanData puts it back to 1.
	 */
	private int theStepPageNum = 1;
	/**
	 * Set once in the constructor and not assigned anywhere else in this class.
	 */
	private int type = 0;
	/**
	 * Date range sent only by types 1 to 3. onResume sets both through getDateString, so each is
	 * either a formatted date or empty.
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * Endpoint for types 1 to 3, chosen again on each fetch.
	 */
	private String url = "";
	/**
	 * Raw response of the last fetch. It is written on the worker thread and tested for emptiness
	 * by the handler.
	 */
	private String latestJson;
	/**
	 * Cleared when a fetch starts and set when its message is handled. onItemClick does nothing
	 * while it is false, which includes the time before the first fetch finishes.
	 */
	private boolean clickOrnot = false;
	/** A fetch is running; a reload asked for meanwhile waits for it, and a refresh or more is dropped. */
	private boolean fetching = false;
	/**
	 * Set by loadData while a fetch runs. Once that fetch's message is handled, the handler clears
	 * the lists and loads again.
	 */
	private boolean reload = false;

	public FinancialDetailListActivity() {
		// This activity is the context that supplies the divider color and is passed to
		// HttpUtil.httpGet.
		mContext = this;
		modeID = ActivityMgr.TRANSACTION_DETAIL;
		// Registers this instance under TRANSACTION_DETAIL (22) in the window history. The same 22
		// is passed to most of the adapter constructors below.
		ActivityMgr.getHistoryWindows().put(modeID, this);
		// Read in the constructor, before onCreate, so TRADING_TYPE must already be in
		// ViewParams.bundle when this activity is created.
		type = ViewParams.bundle.getInt(BundleKeyValue.TRADING_TYPE);
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {

			// Type 4 gets its own title, and every other type shares the second one.
			if (type == 4) {
				title_name.setText("奖金明细");
			} else
				title_name.setText("交易明细");
		}
		if (btn_title_right != null) {
			// Type 0's button leads to the cash window and type 4 hides it. Types 1 to 3 lead to
			// the search window through onTitleRightButtonClick.
			if (type == 0) {

				btn_title_right.setText("提取现金");

			} else if (type == 4) {
				btn_title_right.setVisibility(View.GONE);
			} else
				btn_title_right.setText("更多查询");

		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		LinearLayout financial_searchtitle_layout = (LinearLayout) findViewById(R.id.financial_searchtitle_layout);
		// Type 4 has no search heading row.
		if (type == 4) {
			financial_searchtitle_layout.setVisibility(View.GONE);
		}

		title_time = (TextView) findViewById(R.id.financial_title_time);
		title_amount = (TextView) findViewById(R.id.financial_title_money);
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);

		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDivider(new ColorDrawable(
				mContext.getResources().getColor(
						R.color.line_color)));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		// Each type hands the adapter its all* list, which appendOnUiThread fills in place,
		// together with its own set of extra arguments. Only one branch runs, so the adapter shows
		// a single record type for the life of the screen.
		if (type == 0) {
			adapter = new FinancialAdapter(FinancialDetailListActivity.this,
					allWithdrawalRecordBeanList, 22, type);

		} else if (type == 1) {
			adapter = new FinancialAdapter(FinancialDetailListActivity.this,
					allPassbookBeans, type);
		} else if (type == 2) {
			adapter = new FinancialAdapter(FinancialDetailListActivity.this,
					allFundListBeans, 22, type, false);
		} else if (type == 3) {
			adapter = new FinancialAdapter(FinancialDetailListActivity.this,
					allIntergralListBeans, 22, type, type);
		} else if (type == 4) {
			adapter = new FinancialAdapter(FinancialDetailListActivity.this,
					allbonusBeans, 22L, type);
		}

		// Attached before any fetch, so the list is empty until the first message is handled.
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mPullDownView.enableAutoFetchMore(true, 1);
	}

	/**
	 * If a fetch is already running, this only marks reload, and the handler clears the lists and
	 * calls this again when that fetch ends. Otherwise the load starts at once. onResume clears
	 * the lists before calling it.
	 */
	private void loadData() {
		if (fetching) {
			reload = true;
			return;
		}
		fetching = true;
		fetchPage(WHAT_DID_LOAD_DATA);
	}

	/**
	 * Fetches the next page of the current type off the UI thread and posts what when done: the
	 * first load, a refresh and more differ only in that message.
	 */
	private void fetchPage(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared on the worker thread, so row taps are ignored from here until the
				// handler runs.
				clickOrnot = false;
				String json = "";
				String httpGetUrl = "";
				// The request is built from the current page number. Types 0 and 4 send no date
				// range. Types 1 to 3 send startTime and endTime as dealStartTime and dealEndTime,
				// which are empty when no range is set.
				if (type == 0) {
					httpGetUrl = Constant.TRANSACTION_DETAIL
							+ "?userId="
							+ MemberDataMgr.getUserId()
							+ "&token="
							+ MemberDataMgr.getToken()
							+ "&pageNum="
							+ theStepPageNum
							+ "&pageSize="
							+ 8;
				} else if (type == 4) {
					httpGetUrl = Constant.BONUS_LIST
							+ "?userId="
							+ MemberDataMgr.getUserId()
							+ "&token="
							+ MemberDataMgr.getToken()
							+ "&pageNum="
							+ theStepPageNum
							+ "&pageSize="
							+ 8;
				} else {
					if (type == 1) {
						url = Constant.BANK_BOOKS;
					} else if (type == 2) {
						url = Constant.JJ_JOURNALS;
					} else if (type == 3) {
						url = Constant.COIN_JOURNALS;
					}
					httpGetUrl = url + "?userId=" + MemberDataMgr.getUserId()
							+ "&token=" + MemberDataMgr.getToken() + "&pageNum="
							+ theStepPageNum + "&pageSize=" + 8
							+ "&dealStartTime=" + startTime + "&dealEndTime="
							+ endTime;
				}
				// The request runs on this worker thread. Its result reaches the views only
				// through the appended rows and the posted message.
				json = HttpUtil.httpGet(mContext, httpGetUrl);
				// Kept so the handler can test the raw text for emptiness as well as the parsed
				// page.
				latestJson = json;
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}
				// Each type parses into its own page field and appends it. The page fields of the
				// other types keep whatever they held.
				Gson gson = new Gson();
				try {
					if (type == 0) {
						Type listType = new TypeToken<LinkedList<WithdrawalRecordBean>>() {
						}.getType();
						withdrawalRecordBeans = gson.fromJson(json,
								listType);
						addNewItems(withdrawalRecordBeans);
					} else if (type == 1) {
						Type listType = new TypeToken<LinkedList<PassbookListBean>>() {
						}.getType();
						passbookBeans = gson.fromJson(json, listType);
						addPassBookItems(passbookBeans);
					} else if (type == 2) {
						Type listType = new TypeToken<LinkedList<FundListBean>>() {
						}.getType();
						fundListBeans = gson.fromJson(json, listType);
						addFundListItems(fundListBeans);
					} else if (type == 3) {
						Type listType = new TypeToken<LinkedList<IntergralListBean>>() {
						}.getType();
						intergralListBeans = gson.fromJson(json,
								listType);
						addIntergralListItems(intergralListBeans);
					} else if (type == 4) {
						Type listType = new TypeToken<LinkedList<BonusBean>>() {
						}.getType();
						bonusBeans = gson.fromJson(json, listType);
						addBonusListItems(bonusBeans);
					}
				} catch (JsonSyntaxException e) {
					// an unreadable page counts as an empty one
					withdrawalRecordBeans = null;
					passbookBeans = null;
					fundListBeans = null;
					intergralListBeans = null;
					bonusBeans = null;
				}
				// Sent after the append was queued with runOnUiThread. Both land in the main
				// thread's queue in that order, so the handler already sees the new rows in the
				// all* list.
				Message msg = mUIHandler.obtainMessage(what);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.financial_search_layout;
	}

	@Override
	public void onRefresh() {
		// While a fetch runs, the refresh is dropped but still answered with notifyDidRefresh, the
		// same call the handler makes when a refresh fetch ends. Otherwise the page at
		// theStepPageNum is fetched, so a refresh appends the next page rather than reloading page
		// 1.
		if (fetching) {
			mPullDownView.notifyDidRefresh();
			return;
		}
		fetching = true;
		fetchPage(WHAT_DID_REFRESH);
	}

	@Override
	public void onMore() {
		// While a fetch runs, the request is answered at once with notifyDidMore. Otherwise the
		// page at theStepPageNum is fetched and appended.
		if (fetching) {
			mPullDownView.notifyDidMore();
			return;
		}
		fetching = true;
		fetchPage(WHAT_DID_MORE);
	}

	/**
	 * Created as a field while the activity is being built on the main thread, so its messages are
	 * handled there, where the views and the all* lists are touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first so that the loadData call at the end of this method can start a fetch
			// instead of setting reload again.
			fetching = false;
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				clickOrnot = true;
				// An empty response sets footer state 1 here. The branch for the current type then
				// sets the footer again from the page size.
				if (StringUtils.isEmpty(latestJson)) {
					mPullDownView.changeFooterViewText(1);
				}
				// For the first load the page size picks the footer, with 8 being the pageSize
				// sent: 8 or more rows give 3, 1 to 7 give 2, and none or an unreadable page give
				// 1. With 8 rows theStepPageNum goes from 1 to 2; with none it stays at 1, so the
				// next fetch asks for page 1 again.
				if (type == 0) {
					int temp = 0;
					if (withdrawalRecordBeans != null) {
						temp = withdrawalRecordBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(1);
						} else if (temp >= 8) {
							mPullDownView
									.changeFooterViewText(3);
						} else {
							mPullDownView
									.changeFooterViewText(2);
						}
					} else {
						mPullDownView.changeFooterViewText(1);
					}
					// setData receives the same all* list the adapter was built with, now holding
					// the appended page.
					if (temp != 0) {
						adapter.setData(allWithdrawalRecordBeanList);
						theStepPageNum++;
					}
				} else if (type == 1) {
					int temp = 0;
					if (passbookBeans != null) {
						temp = passbookBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(1);
						} else if (temp >= 8) {
							mPullDownView
									.changeFooterViewText(3);
						} else {
							mPullDownView
									.changeFooterViewText(2);
						}
					} else {
						mPullDownView.changeFooterViewText(1);
					}
					if (temp != 0) {
						adapter.setPassbookListData(allPassbookBeans);
						theStepPageNum++;
					}
				} else if (type == 2) {
					int temp = 0;
					if (fundListBeans != null) {
						temp = fundListBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(1);
						} else if (temp >= 8) {
							mPullDownView
									.changeFooterViewText(3);
						} else {
							mPullDownView
									.changeFooterViewText(2);
						}
					} else {
						mPullDownView.changeFooterViewText(1);
					}
					if (temp != 0) {
						adapter.setFundListData(allFundListBeans);
						theStepPageNum++;
					}
				} else if (type == 3) {
					int temp = 0;
					if (intergralListBeans != null) {
						temp = intergralListBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(1);
						} else if (temp >= 8) {
							mPullDownView
									.changeFooterViewText(3);
						} else {
							mPullDownView
									.changeFooterViewText(2);
						}
					} else {
						mPullDownView.changeFooterViewText(1);
					}
					if (temp != 0) {
						adapter.setIntergralListData(allIntergralListBeans);
						theStepPageNum++;
					}
				} else if (type == 4) {
					int temp = 0;
					if (bonusBeans != null) {
						temp = bonusBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(1);
						} else if (temp >= 8) {
							mPullDownView
									.changeFooterViewText(3);
						} else {
							mPullDownView
									.changeFooterViewText(2);
						}
					} else {
						mPullDownView.changeFooterViewText(1);
					}
					if (temp != 0) {
						adapter.setBonusBeanListData(allbonusBeans);
						theStepPageNum++;
					}
				}
				// Redraws the rows and then ends the pull-down load state with notifyDidLoad.
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			// Refresh and more are handled alike: one or more rows give footer 3, and none or an
			// unreadable page give 2. Unlike the first load, a short page of 1 to 7 rows also
			// gives 3 here. The page was already appended, so both add rows at the end.
			case WHAT_DID_REFRESH:
				clickOrnot = true;
				if (StringUtils.isEmpty(latestJson)) {
					mPullDownView.changeFooterViewText(2);
				}
				if (type == 0) {
					int temp = 0;
					if (withdrawalRecordBeans != null) {
						temp = withdrawalRecordBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					// As in the first load, the page number advances only when the fetched page
					// had rows.
					if (temp != 0) {
						adapter.setData(allWithdrawalRecordBeanList);
						theStepPageNum++;
					}
				} else if (type == 1) {
					int temp = 0;
					if (passbookBeans != null) {
						temp = passbookBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setPassbookListData(allPassbookBeans);
						theStepPageNum++;
					}
				} else if (type == 2) {
					int temp = 0;
					if (fundListBeans != null) {
						temp = fundListBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setFundListData(allFundListBeans);
						theStepPageNum++;
					}
				} else if (type == 3) {
					int temp = 0;
					if (intergralListBeans != null) {
						temp = intergralListBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setIntergralListData(allIntergralListBeans);
						theStepPageNum++;
					}
				} else if (type == 4) {
					int temp = 0;
					if (bonusBeans != null) {
						temp = bonusBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setBonusBeanListData(allbonusBeans);
						theStepPageNum++;
					}
				}
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			// Same steps as the refresh case, ending with notifyDidMore instead of
			// notifyDidRefresh.
			case WHAT_DID_MORE:
				clickOrnot = true;
				if (StringUtils.isEmpty(latestJson)) {
					mPullDownView.changeFooterViewText(2);
				}
				if (type == 0) {
					int temp = 0;
					if (withdrawalRecordBeans != null) {
						temp = withdrawalRecordBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setData(allWithdrawalRecordBeanList);
						theStepPageNum++;
					}
				} else if (type == 1) {
					int temp = 0;
					if (passbookBeans != null) {
						temp = passbookBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setPassbookListData(allPassbookBeans);
						theStepPageNum++;
					}
				} else if (type == 2) {
					int temp = 0;
					if (fundListBeans != null) {
						temp = fundListBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setFundListData(allFundListBeans);
						theStepPageNum++;
					}
				} else if (type == 3) {
					int temp = 0;
					if (intergralListBeans != null) {
						temp = intergralListBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setIntergralListData(allIntergralListBeans);
						theStepPageNum++;
					}
				} else if (type == 4) {
					int temp = 0;
					if (bonusBeans != null) {
						temp = bonusBeans.size();
						if (temp == 0) {
							mPullDownView
									.changeFooterViewText(2);
						} else {
							mPullDownView
									.changeFooterViewText(3);
						}
					} else {
						mPullDownView
								.changeFooterViewText(2);
					}
					if (temp != 0) {
						adapter.setBonusBeanListData(allbonusBeans);
						theStepPageNum++;
					}
				}
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			default:
				break;
			}
			// The rows of the fetch that ran on are dropped, and the asked reload starts.
			if (reload) {
				reload = false;
				cleanData();
				adapter.notifyDataSetChanged();
				loadData();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes straight into the all* list the adapter shows. Types 0 to 3 store the
		// row object in the shared bundle under APPLY_DETAIL; type 4 stores only its W_WEEK string
		// under DATE_TYPE_KEY. All types then open the same detail window.
		if (clickOrnot == true) {
			if (type == 0) {
				ViewParams.bundle.putSerializable("APPLY_DETAIL",
						allWithdrawalRecordBeanList.get(position));
			} else if (type == 1) {
				ViewParams.bundle.putSerializable("APPLY_DETAIL",
						allPassbookBeans.get(position));
			} else if (type == 2) {
				ViewParams.bundle.putSerializable("APPLY_DETAIL",
						allFundListBeans.get(position));
			} else if (type == 3) {
				ViewParams.bundle.putSerializable("APPLY_DETAIL",
						allIntergralListBeans.get(position));
			} else if (type == 4) {
				ViewParams.bundle.putString(BundleKeyValue.DATE_TYPE_KEY,
						allbonusBeans.get(position).W_WEEK);
			}
			goTo(ActivityMgr.APPLY_DETAIL, null, -1, false);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Type 0 has its own pair of column headings, and types 1 to 4 share the other pair.
		if (type == 0) {
			title_time.setText("申请时间/状态");
			title_amount.setText("应发奖金");
		} else {
			title_time.setText("交易日期/摘要");
			title_amount.setText("金额");
		}
		// When ACTIVITY_FROM is APPLY_DETAIL, APPLY_CASH or MORE_SEARCH, the windows this screen
		// opens, the rows already loaded are kept. Any other value, including the -1 left by
		// onPause(), clears every list and reloads from page 1 using the date range in the bundle.
		if (ViewParams.bundle.getInt(BundleKeyValue.ACTIVITY_FROM) != ActivityMgr.MORE_SEARCH
				&& ViewParams.bundle.getInt(BundleKeyValue.ACTIVITY_FROM) != ActivityMgr.APPLY_DETAIL
				&& ViewParams.bundle.getInt(BundleKeyValue.ACTIVITY_FROM) != ActivityMgr.APPLY_CASH) {
			// END_TIME and START_TIME are read as yyyyMMdd text. A missing or unparsable value
			// becomes an empty filter.
			endTime = getDateString(ViewParams.bundle
					.getString(BundleKeyValue.END_TIME));
			startTime = getDateString(ViewParams.bundle
					.getString(BundleKeyValue.START_TIME));
			cleanData();
			loadData();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the marker, so the next resume reloads unless the window being returned from sets
		// it to APPLY_DETAIL, APPLY_CASH or MORE_SEARCH first.
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, -1);
	}

	/**
	 * Each add* method only routes its typed page to appendOnUiThread with the matching all* list.
	 */
	private void addNewItems(LinkedList<WithdrawalRecordBean> tempList) {
		appendOnUiThread(allWithdrawalRecordBeanList, tempList);
	}

	private void addPassBookItems(LinkedList<PassbookListBean> tempList) {
		appendOnUiThread(allPassbookBeans, tempList);

	}

	private void addFundListItems(LinkedList<FundListBean> tempList) {
		appendOnUiThread(allFundListBeans, tempList);

	}

	private void addIntergralListItems(LinkedList<IntergralListBean> tempList) {
		appendOnUiThread(allIntergralListBeans, tempList);

	}

	private void addBonusListItems(LinkedList<BonusBean> tempList) {
		appendOnUiThread(allbonusBeans, tempList);

	}

	/**
	 * The adapter reads the all* lists, so a fetched page is appended on the UI thread, before the
	 * fetch's message. A null page adds nothing.
	 */
	private <T> void appendOnUiThread(final List<T> all, final List<T> page) {
		// Called from the worker thread, runOnUiThread posts this Runnable instead of running it,
		// so addAll happens on the main thread, where the adapter reads the list.
		runOnUiThread(new Runnable() {
			public void run() {
				if (page != null) {
					all.addAll(page);
				}
			}
		});
	}

	@Override
	protected void onTitleRightButtonClick(View v) {
		super.onTitleRightButtonClick(v);
		// Type 0 goes to APPLY_CASH and keeps the stored range. The other types clear START_TIME
		// and END_TIME before opening MORE_SEARCH.
		if (type == 0) {
			goTo(ActivityMgr.APPLY_CASH, null, -1, false);
		} else {
			ViewParams.bundle.putString(BundleKeyValue.END_TIME, "");
			ViewParams.bundle.putString(BundleKeyValue.START_TIME, "");
			goTo(ActivityMgr.MORE_SEARCH, null, -1, false);
		}
	}

	/**
	 * Parses dateText as yyyyMMdd and rewrites it with DateUtils.format_YYYY_MM_DD. A null, empty
	 * or unparsable dateText makes parse throw, and the empty string is returned instead.
	 */
	private String getDateString(String dateText) {
		String date = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			date = DateUtils.format_YYYY_MM_DD(formatter.parse(dateText));
		} catch (Exception exception) {
			// unparsable or missing date leaves the filter empty
		}
		return date;
	}

	/**
	 * Empties every all* list whatever the type and resets paging to page 1. The page fields are
	 * left as they are. Callers either notify the adapter themselves or leave that to the next
	 * handled message.
	 */
	private void cleanData() {
		allFundListBeans.clear();
		allIntergralListBeans.clear();
		allPassbookBeans.clear();
		allWithdrawalRecordBeanList.clear();
		allbonusBeans.clear();
		theStepPageNum = 1;
	}
}
