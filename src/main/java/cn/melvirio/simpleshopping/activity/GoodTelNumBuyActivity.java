/*
 * Shows a paged grid of special phone numbers that can be filtered by number category, network
 * type and price range. initView loads the three filter option lists in parallel and binds the
 * filter rows to onClick, which opens a NumCateTypePop for the chosen filter. The popup reports a
 * choice back through setcateId, setNetId or setPriceAndgetDate. Each of those resets paging and
 * calls initData, which posts the current filters to the server and passes the parsed numbers to
 * initGridView. Scrolling to the end of the grid loads the next page and appends it to the shared
 * goods list.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.NumGridAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.bean.MobileCategory;
import cn.melvirio.simpleshopping.dialog.pop.NumCateTypePop;
import cn.melvirio.simpleshopping.protocol.MyProtocol;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodTelNumBuyActivity extends BaseActivity 
{

	private TextView tv_numtype;
	private TextView tv_nettype;
	private TextView tv_pricefilter;
	private Drawable downDrawable;
	private Drawable numbuy_up;
	private GridView gv_nums;
	/**
	 * Holds every page loaded so far for the current filters; reload sets it to null so the next
	 * response starts a fresh list instead of appending.
	 */
	private List<Mobile> goods;
	private RelativeLayout rl_numtype;
	/**
	 * Option lists stay null until their requests succeed, so onClick must check them before
	 * opening a popup.
	 */
	public List<MobileCategory> categorys;
	public List<MobileCategory> netType;
	public List<MobileCategory> priceType;
	private MyProtocol protocol;
	private NumGridAdapter gridAdapter;
	/**
	 * One-based page number sent as pageIndex; it rises on each scroll-triggered load and goes
	 * back to 1 when any filter changes.
	 */
	private int index=1;
	NumCateTypePop catepop;
	/**
	 * Default filters sent with every list request until the popup changes them: category "2",
	 * network "0" and price bounds 0 to 0.
	 */
	private String categoryid="2";
	private int startPrice=0;
	private int endPrice=0;
	private String netCate="0";
	private View v_l;

	@Override
	public void onClick(View v)
	{
		// The popup is created once, on the first click, and reused for all three filters.
		if(catepop==null){
			catepop = new NumCateTypePop(this);
		}
		switch (v.getId()) 
		{
		case R.id.rl_numtype:
		{
			if(categorys==null||categorys.size()==0)
			{
				MyUtils.showToast(ctx, "暂无靓号类型可选");
				return;
			}
			// Highlights the tapped filter label and swaps its arrow to the up drawable;
			// initMenuColor undoes this.
			tv_numtype.setTextColor(Color.parseColor("#fa3c48"));
			tv_numtype.setCompoundDrawables(null, null, numbuy_up, null);
			// Popup modes are 1 for categories, 2 for network and 3 for price. The network list
			// comes from getCate(1) and the price list from getCate(2), so these mode numbers
			// differ from the typ values.
			catepop.show(v_l,1);
			
		}
			break;
		case R.id.rl_nettype:
		{
			if(netType==null||netType.size()==0)
			{
				MyUtils.showToast(ctx, "暂无网络类型可选项");
				return;
			}
			tv_nettype.setTextColor(Color.parseColor("#fa3c48"));
			tv_nettype.setCompoundDrawables(null, null, numbuy_up, null);
			catepop.show(v_l,2);
			
		}
			break;
		case R.id.rl_pricefilter:
		{
			if(priceType==null||priceType.size()==0)
			{
				MyUtils.showToast(ctx, "暂无价格区间可选");
				return;
			}
			tv_pricefilter.setTextColor(Color.parseColor("#fa3c48"));
			tv_pricefilter.setCompoundDrawables(null, null, numbuy_up, null);
			catepop.show(v_l,3);
			
		}
			break;
		default:
			break;
		}
	
	}
	/**
	 * Puts all three filter labels back to grey with the down arrow, whichever one was
	 * highlighted.
	 */
	public void initMenuColor()
	{
		tv_numtype.setTextColor(Color.parseColor("#939393"));
		tv_nettype.setTextColor(Color.parseColor("#939393"));
		tv_pricefilter.setTextColor(Color.parseColor("#939393"));
		tv_pricefilter.setCompoundDrawables(null, null, downDrawable, null);
		tv_nettype.setCompoundDrawables(null, null, downDrawable, null);
		tv_numtype.setCompoundDrawables(null, null, downDrawable, null);
	
	}
	
	@Override
	public void initView() 
	{
		setContentView(R.layout.activity_goodtelnumbuy);
		setBack(findViewById(R.id.iv_back));
		v_l=findViewById(R.id.v_l);
		// setCompoundDrawables draws a drawable at its own bounds, so each arrow gets its
		// intrinsic size here; without bounds it would not appear.
		downDrawable=getResources().getDrawable(R.drawable.numbuy_down);
		downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
		
		numbuy_up=getResources().getDrawable(R.drawable.numbuy_up);
		numbuy_up.setBounds(0, 0, numbuy_up.getMinimumWidth(), numbuy_up.getMinimumHeight());
		rl_numtype = (RelativeLayout) findViewById(R.id.rl_numtype);
		RelativeLayout rl_nettype = (RelativeLayout) findViewById(R.id.rl_nettype);
		RelativeLayout rl_pricefilter = (RelativeLayout) findViewById(R.id.rl_pricefilter);
		tv_numtype = (TextView) findViewById(R.id.tv_numtype);
		tv_nettype = (TextView) findViewById(R.id.tv_nettype);
		tv_pricefilter = (TextView) findViewById(R.id.tv_pricefilter);
		gv_nums = (GridView) findViewById(R.id.gv_nums);
		rl_numtype.setOnClickListener(this);
		rl_nettype.setOnClickListener(this);
		rl_pricefilter.setOnClickListener(this);
		// The three requests are asynchronous and may finish in any order. Until a list arrives,
		// its filter row only shows a toast.
		getCate(1);
		getCate(2);
		getCategory();
		
	}
	
	private void getCategory() {
		// The token is the MD5 of the shop id that is also sent as shop_id.
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.shopid));
		NameValuePair userid = new BasicNameValuePair("shop_id", BaseApplication.shopid);
		// Asks for the children of category 2, the root category for numbers.
		NameValuePair categoryid = new BasicNameValuePair("parent_id", "2");
		NameValuePair is_host = new BasicNameValuePair("is_host", "0");
		HttpUtils.sendPostRequest(ctx, NetConstant.CATEGORYLIST_URL, new NetResult() 
		{
		
			@Override
			public void onSuccess(String result) 
			{
				
				try 
				{
					JSONObject jsonObject=new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code==200)
					{
						if(protocol==null)
						{
							protocol=MyProtocol.getInstance();
						}
						categorys=protocol.getCategorys(jsonObject.getJSONArray("data"));
						if(categorys.size()>0) categorys.get(0).id="2";// "全部"是号码的根分类，不是商品的根分类"1"
					}
					else
					{
						MyUtils.showToast(ctx, "获得分类列表失败。");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				MyUtils.showToast(ctx, "获得分类列表失败，请检查网络");
			}
		}, token,userid,categoryid,is_host);
	}
	/**
	 * Loads one filter option list: i = 1 fills netType through getCategorys2, and i = 2 fills
	 * priceType through getCategorys3. Any other value sends the request but stores nothing and
	 * shows no message.
	 */
	private void getCate(final int i)
	{
		// The token is the MD5 of the same typ string that is sent beside it.
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(i + ""));
		NameValuePair typ = new BasicNameValuePair("typ", i + "");
		HttpUtils.sendPostRequest(ctx, NetConstant.NUMCATEGORY_URL, new NetResult() 
		{
		
			@Override
			public void onSuccess(String result) 
			{
				
				try 
				{
					JSONObject jsonObject=new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code==200)
					{
						if(protocol==null)
						{
							protocol=MyProtocol.getInstance();
						}
						switch (i) 
						{
						case 1:
						{
							netType=protocol.getCategorys2(jsonObject.getJSONArray("data"));
							
						}
							break;
						case 2:
						{
							priceType=protocol.getCategorys3(jsonObject.getJSONArray("data"));
							
						}
							break;
						}
					}
					else
					{
						switch (i) 
						{
						case 1:
						{
							MyUtils.showToast(ctx, "获取网络分类失败");
							
						}
							break;
						case 2:
						{
							MyUtils.showToast(ctx, "获取价格区间失败");
							
						}
							break;
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				switch (i) 
				{
				case 1:
				{
					MyUtils.showToast(ctx, "获取网络分类失败，请检查网络");
					
				}
					break;
				case 2:
				{
					MyUtils.showToast(ctx, "获取价格区间失败，请检查网络");
					
				}
					break;
				}
			}
		}, token,typ);
	}
	/**
	 * Changes only the category. The network and price filters keep their values, so all three
	 * still apply together on the reload.
	 */
	public void setcateId(String cateId)
	{
		categoryid=cateId;
		reload();
	}
	public void setNetId(String netCateId)
	{
		netCate=netCateId;
		reload();
	}
	/**
	 * Both price bounds are stored before the reload, so they are sent together as price and
	 * priceto.
	 */
	public void setPriceAndgetDate(int startP,int endP)
	{
		startPrice=startP;
		endPrice=endP;
		reload();
	}
	/**
	 * Resetting index and goods together makes the next response replace the grid contents instead
	 * of adding to the old results.
	 */
	private void reload()
	{
		index=1;
		goods=null;
		initData();
	}
	@Override
	public void initData() 
	{
		// The loading dialog is closed in both onSuccess and onFault, so every request shows it
		// only once.
		loadingHandler.sendEmptyMessage(SHOW_DIALOG);
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID",
				BaseApplication.uid);

		// Asks for 21 numbers per page. The scroll listener requests the next pageIndex once the
		// last of these is visible.
		NameValuePair pageSize = new BasicNameValuePair("pageSize", "21");
		NameValuePair pageIndex = new BasicNameValuePair("pageIndex", index+"");
		NameValuePair Category = new BasicNameValuePair("Category", categoryid);
		NameValuePair Network = new BasicNameValuePair("Network", netCate);
		NameValuePair price = new BasicNameValuePair("price", startPrice+"");
		NameValuePair priceto = new BasicNameValuePair("priceto", endPrice+"");
		NameValuePair key = new BasicNameValuePair("key", "");
		HttpUtils.sendPostRequest(ctx, NetConstant.MOBILELIST_URL, new NetResult()
		{
			@Override
			public void onSuccess(String result) 
			{
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				try
				{
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					if(protocol==null)
					{
						protocol=MyProtocol.getInstance();
					}
					// A null list means page 1 after a reload, so the parsed page replaces it;
					// otherwise the page is appended. A JSONException leaves goods unchanged and
					// skips the grid update.
					if(goods==null)
					{
					   goods = protocol.getGoods(jsonObject.getJSONArray("data"));
					}
					else
					{
						 goods.addAll(protocol.getGoods(jsonObject.getJSONArray("data")));
					}
					initGridView();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFault() {
				loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
				MyUtils.showToast(ctx, "获取靓号列表失败。");
			}
		},token,rID,pageSize,pageIndex,Category,Network,price,priceto,key);
	}
	/**
	 * The first call creates the adapter and its listeners. Later calls only give the adapter the
	 * current goods reference, which is needed because reload replaces the list object.
	 */
	protected void initGridView() 
	{
		if(gridAdapter==null)
		{
		gridAdapter=new NumGridAdapter(ctx, goods);
		gv_nums.setAdapter(gridAdapter);
		gv_nums.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Reads from the activity's goods, which setData keeps in step with the adapter,
				// so positions match the grid.
				startNextActivity(new Intent(ctx, CommonGoodsDetailActivity.class).putExtra("id", goods.get(position).id).putExtra("type", 2));
			}
		});
		gv_nums.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Fires when the last item is on screen and scrolling stops. For example, with 21
				// items the last position is 20, so getLastVisiblePosition() must return 20 while
				// the state is idle.
				if(view.getAdapter().getCount()-1 == view.getLastVisiblePosition())
				{
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
					{
						index++;
						initData();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
		});
		}
		else
		{
			gridAdapter.setData(goods);
			gridAdapter.notifyDataSetChanged();
		}
	}
}
