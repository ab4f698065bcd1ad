/*
 * Builds a top tab grid and a hideable bottom key grid from menu lists, and switches pages by
 * relaunching Portal with the chosen menu. onCreate reads the device id and loads the bar images
 * and both menu lists. It then resolves menuCode, menuUrl and position from the launching intent,
 * falling back to the first top menu entry. A click on either grid shows a loading dialog and
 * starts a thread whose runnable stores the chosen URL in menuUrl and posts a message to
 * intentHandler. intentHandler starts Portal with that code, position and URL and finishes this
 * activity. Subclasses must set their content view before calling onCreate, because the grid and
 * layout lookups use findViewById.
 */
package com.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.base.pojo.MenuVo;
import com.android.base.util.DomXML;
import com.android.base.util.LoadActivity;
import com.android.base.util.Utils;

import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Device id read in onCreate; Portal appends it to the first tab's URL.
	 */
	public String imei;
	private List<MenuVo> menuVos;
	private GridView toolbarGrid;
	private List<MenuVo> listBarBack;
	public String menuCode;
	public String menuUrl;
	private List<MenuVo> menuKeyList;
	/**
	 * Index of the highlighted top tab, carried between screens in the "position" extra.
	 */
	public int position = 0;
	/**
	 * Loading dialog shown on a grid click and dismissed by intentHandler once the next screen has
	 * been started.
	 */
	protected AlertDialog alertDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	    imei = tm.getDeviceId();
	   
		// Both menu lists must be loaded before the intent is read, because the fallbacks and
		// isMenuUrl look up entries in them.
		listBarBack = DomXML.localDOM("bar_backimg", "bar_back");
		menuVos = Utils.getToolBarMenuName();
		menuKeyList = Utils.getMenuKey();
		
		Intent intent = this.getIntent();

		// 接受父Activity传来的菜单编码
		if (intent != null) {
			position = intent.getIntExtra("position", 0);
			if (intent.getStringExtra("menuCode") != null) {
				menuCode = intent.getStringExtra("menuCode");
			} else {
				// With no menuCode extra, the first top entry's code is used; menuVos must hold at
				// least one entry here and below, or get(0) throws.
				menuCode = menuVos.get(0).getMenuCode() + "";
			}
			
			// The URL extra is kept only if it matches a known menu URL or image. Anything else
			// becomes null and triggers the fallback below.
			String requestedUrl = intent.getStringExtra("menuUrl");
			menuUrl = isMenuUrl(requestedUrl) ? requestedUrl : null;
		} else {

			menuCode = menuVos.get(0).getMenuCode() + "";
			menuUrl = menuVos.get(0).getMenuUrl();
			position = 0;
		}
		
	   // An empty or rejected URL resets both code and URL to the first top entry so they stay
	   // paired, while position keeps the intent value. For example, a "menuUrl" extra of "x" that
	   // neither list contains gives null, so the first entry's code and URL replace whatever the
	   // intent sent.
	   if("".equals(menuUrl) || menuUrl==null)
	   {
		   menuCode = menuVos.get(0).getMenuCode() + "";
		   menuUrl  = menuVos.get(0).getMenuUrl();
	   }

	   //生成上方导航菜单
		onCreateMenu();
		
		//生成下方导航图标
		onCreateMenuKey();

	}

	/**
	 * Returns true only when url equals the URL or image of some top or bottom entry, and null is
	 * rejected. Images are accepted to match the click handlers, which send an entry's image when
	 * its URL is empty.
	 */
	private boolean isMenuUrl(String url) {
		if (url == null) {
			return false;
		}
		for (MenuVo vo : menuVos) {
			if (url.equals(vo.getMenuUrl()) || url.equals(vo.getMenuImage())) {
				return true;
			}
		}
		for (MenuVo vo : menuKeyList) {
			if (url.equals(vo.getMenuUrl()) || url.equals(vo.getMenuImage())) {
				return true;
			}
		}
		return false;
	}
	//隐藏或者显示下方导航图标（响应Menu键）
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		RelativeLayout rl = (RelativeLayout)this.findViewById(R.id.relativeLayout_menuKey);
		// The menu key toggles the bottom bar between VISIBLE and GONE; with no bottom entries it
		// is forced to GONE. Every key still reaches the default handling through super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(menuKeyList.size()<=0)
			{
				rl.setVisibility(View.GONE);
			}else{
				if(rl.getVisibility()==View.GONE)
				{
					rl.setVisibility(View.VISIBLE);
				}else if(rl.getVisibility()==View.VISIBLE){
					rl.setVisibility(View.GONE);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//初始化上方菜单
	public void onCreateMenu() {
		// 初始化头菜单栏
		toolbarGrid = (GridView) this.findViewById(R.id.GridView_toolbar);
		Drawable dBackground = null;
		Drawable dSelect = null;
		// Each bar entry overwrites the previous background and selector, so with several entries
		// the last one's images remain.
		for (MenuVo menuVoBarBack : listBarBack) {
			dBackground = Drawable.createFromPath(Utils.getLocalPath(menuVoBarBack.getMenuImage()));
			dSelect = Drawable.createFromPath(Utils.getLocalPath(menuVoBarBack.getMenuUrl()));
			toolbarGrid.setBackgroundDrawable(dBackground);
			toolbarGrid.setSelector(dSelect);
		}
		// One column per top entry, so all tabs share a single row.
		toolbarGrid.setNumColumns(menuVos.size());
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(0);
		toolbarGrid.setHorizontalSpacing(0);

		// The adapter highlights the cell at position, the tab that led to this screen.
		MenuGridAdapter mga = new MenuGridAdapter(this, position, menuVos);
		toolbarGrid.setAdapter(mga);
		toolbarGrid.setOnItemClickListener(new GridOnItemClick(menuVos));

	}
	//初始化下方菜单
	public void onCreateMenuKey() {
		// Reuses the toolbarGrid field, so after onCreate it refers to the bottom grid, not the
		// top one.
		toolbarGrid = (GridView) this.findViewById(R.id.GridView_menubar);
		// Columns and height follow the entry count. Up to 5 items fill one row at height 53, 6 to
		// 10 items take two rows at height 108, and more than 10 use 5 columns at height 165. For
		// example, 7 items give 4 columns, so there are rows of 4 and 3.
		if (menuKeyList.size() <= 5) {
			toolbarGrid.setNumColumns(menuKeyList.size());
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 53));
		} else if (menuKeyList.size() == 6) {
			toolbarGrid.setNumColumns(3);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 108));
		} else if (menuKeyList.size() == 7 || menuKeyList.size() == 8) {
			toolbarGrid.setNumColumns(4);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 108));
		} else if ((8 < menuKeyList.size()) && (menuKeyList.size() <= 10)) {
			toolbarGrid.setNumColumns(5);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 108));
		} else if (menuKeyList.size() > 10) {
			toolbarGrid.setNumColumns(5);
			toolbarGrid.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 165));
		}
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(1);
		toolbarGrid.setHorizontalSpacing(1);
		MenuKeyGridAdapter mga = new MenuKeyGridAdapter(this, menuKeyList);
		
		toolbarGrid.setAdapter(mga);
		toolbarGrid.setOnItemClickListener(new KeyGridOnItemClick(menuKeyList));

	}
	//系统退出事件响应（屏蔽原有Back键功能）
	public void onBackPressed()
	  {
	    // Back never finishes directly and super is not called, so the activity closes only when
	    // the confirm button is pressed.
	    new AlertDialog.Builder(this).setTitle("退出提示").setMessage("确认退出系统吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	  finish();
	      }
	    }).setNegativeButton("取消", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int which)
	      {
	        dialog.dismiss();
	      }
	    }).show();
	  }
    //上方主菜单点击事件
	class GridOnItemClick implements AdapterView.OnItemClickListener {
		private List<MenuVo> menuVoList;

		public GridOnItemClick(List<MenuVo> menuVoList) {
			this.menuVoList = menuVoList;
		}

		public void onItemClick(AdapterView<?> parent,
				View view, int index, long id) {
			// An entry with an empty or null URL sends its image value instead, which isMenuUrl on
			// the next screen also accepts.
			String menuId = menuVoList.get(index).getMenuCode() + "";
			String url = menuVoList.get(index).getMenuUrl();
			if("".equals(url) || url==null)
			{   
				url = menuVoList.get(index).getMenuImage();
			}
			Drawable dSelect = null;
			// Paints the tapped cell with the selected image at once, so the choice shows before
			// the next screen appears; as in onCreateMenu, the last bar entry wins.
			for (MenuVo menuVoBarBack : listBarBack) {
				dSelect = Drawable.createFromPath(Utils.getLocalPath(menuVoBarBack.getMenuUrl()));
				view.setBackgroundDrawable(dSelect);
			}
			alertDialog = LoadActivity.loadActivity(BaseActivity.this);
			// The tapped index becomes the next screen's position, so that tab is highlighted
			// there.
			Thread t = new Thread(new IntentUpdateDataRunnable(index, menuId, url));
			t.start();

		}
	}

    // 跳页开始
	private Handler intentHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Created on the main thread along with the activity, so handleMessage runs on the UI
			// thread even though the runnables send from a worker thread. arg1 of 1 marks a page
			// switch, obj holds the menu code and arg2 the position.
			if (msg.arg1 == 1) {
				// 转到正文
				Intent intent = new Intent(BaseActivity.this, Portal.class);
				intent.putExtra("menuCode", msg.obj.toString());
				intent.putExtra("position", msg.arg2);
				// The runnable set menuUrl before sending, so it carries the clicked entry's URL.
				intent.putExtra("menuUrl", menuUrl);
				startActivity(intent);
				//父类退出
				finish();
				if (alertDialog != null)
					alertDialog.dismiss();

			}

		}

	};

	/**
	 * Carries a click's index, code and URL from a click handler to intentHandler.
	 */
	class IntentUpdateDataRunnable implements Runnable {
		private String code;
		private String url;
		private int position;

		public IntentUpdateDataRunnable(int position, String code, String url) {

			this.position = position;
			this.code = code;
			this.url = url;
		}

		public void run() {
			Message msg = intentHandler.obtainMessage();
			// menuUrl is assigned before the message is sent, so intentHandler reads the new value
			// when it builds the intent.
			menuUrl = url;
			msg.arg1 = 1;
			msg.arg2 = position;
			msg.obj = code;
			msg.sendToTarget();
		}
	}

	// 二级菜单的适配器
	class MenuKeyGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 动态布局映射
		private List<MenuVo> menuVoList;
		

		public MenuKeyGridAdapter(Context context, List<MenuVo> menuVoList) {
			this.menuVoList = menuVoList;

			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return menuVoList.size();// 返回图片数量
		}

		public Object getItem(int position) {
			// Returns the index itself, not the MenuVo; getView reads the entry from the list
			// directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: a new cell is inflated and its image view cached in a
			// ViewHolder tag, and recycled cells reuse that holder. Only item_image is filled in
			// for bottom cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menukey, null);
				holder.item_image = (ImageView) convertView.findViewById(R.id.item_image_key);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuVo menuVo = menuVoList.get(position);
			holder.item_image.setImageBitmap(Utils.getImageView(menuVo.getMenuImage()));

			return convertView;
		}
	}
	//上方菜单的适配器
	class MenuGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;// 动态布局映射
		private List<MenuVo> menuVoList;
		private int selection;
		
		public MenuGridAdapter(Context context, int selection,
				List<MenuVo> menuVoList) {
			this.selection = selection;
			this.menuVoList = menuVoList;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return menuVoList.size();// 返回图片数量
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menu, null);

				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.RelativeLayout_Item);
				holder.item_image = (ImageView) convertView
						.findViewById(R.id.item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MenuVo menuVo = menuVoList.get(position);

			Drawable d = null;
			// Each cell's frame gets the bar background, and the entry's own image goes on the
			// icon.
			for (MenuVo menuVoBarBack : listBarBack) {
				d = Drawable.createFromPath(Utils.getLocalPath(menuVoBarBack.getMenuImage()));
				holder.relativeLayout.setBackgroundDrawable(d);
			}

			Drawable dw = Drawable.createFromPath(Utils.getLocalPath(menuVo
					.getMenuImage()));
			holder.item_image.setBackgroundDrawable(dw);

			// Only the selected tab's whole cell gets the bar's selected image.
			if (position == selection) {
				Drawable dSelect = null;
				for (MenuVo menuVoBarBack : listBarBack) {
					dSelect = Drawable.createFromPath(Utils.getLocalPath(menuVoBarBack.getMenuUrl()));
					convertView.setBackgroundDrawable(dSelect);
				}
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters; bottom-grid cells leave relativeLayout unset.
	 */
	class ViewHolder {

		public ImageView item_image;
		public RelativeLayout relativeLayout;

	}
	 //下方导航图标事件
	class KeyGridOnItemClick implements AdapterView.OnItemClickListener {
		private List<MenuVo> menuVoList;

		public KeyGridOnItemClick(List<MenuVo> menuVoList) {
			this.menuVoList = menuVoList;
		}

		public void onItemClick(AdapterView<?> parent,
				View view, int index, long id) {

			String menuId = menuVoList.get(index).getMenuCode() + "";
			String url = menuVoList.get(index).getMenuUrl();
			
			if("".equals(url) || url==null)
			{   
				url = menuVoList.get(index).getMenuImage();
			}

			alertDialog = LoadActivity.loadActivity(BaseActivity.this);
			// The current top position is passed on, so after a bottom key click the same top tab
			// stays highlighted.
			Thread t = new Thread(new IntentUpdateDataRunnable(BaseActivity.this.position, menuId,
					url));
			t.start();
		}
	}
}
