/*
 * Screen that shows the user's own guesses. It places a MyGuessFragmentNew in root_fragment and
 * passes the includ_last and sort intent extras through to it as arguments. The share menu item
 * opens a ShareManager that is built with this activity. The activity also implements the share
 * interfaces, so it builds the share text from the fragment's loaded GuessInfoBean and shows a
 * toast for each share outcome. The hosted fragment can call updateActionBarBg to fade in the
 * action bar while it scrolls, and a result for request code 200 makes the fragment reload.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessInfoBean;
import com.evvenix.module.guess.ui.fragment.MyGuessFragmentNew;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

/**
 * @Description: 我的竞猜界面
 */
public class MyGuessActivity extends BaseActivity implements PlatformCallBack,ShareContentListener{
    /**
     * A new BitmapDrawable wrapping the bg_titlebar bitmap. Alpha changes in updateActionBarBg act
     * on this instance instead of on the drawable that the resources return.
     */
    private Drawable mActionBarBg;
    private MyGuessFragmentNew mGuessFragment;
    private Menu mMenu;
    private ShareManager shareManager;
    /**
     * The alpha last applied to the action bar, clamped to 0..255.
     */
    private int mAlpha = 0;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        this.setContentView(R.layout.activity_my_guess);
        getSupportActionBar().setTitle("我的竞猜");
        shareManager=new ShareManager(this);

        // The cast assumes bg_titlebar is a bitmap resource. Any other drawable type would throw
        // ClassCastException in onCreate.
        Bitmap actionBarBgBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        mActionBarBg = new BitmapDrawable(this.getResources(), actionBarBgBitmap);
        mActionBar.setBackgroundDrawable(mActionBarBg);
        initFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.menu_my_guess_recored, menu);

 	    // Kept for hideShareMenu. That method works only after this runs, because mMenu is null
 	    // before then, and it treats item 0 as the share item.
 	    mMenu=menu;
 	    
    	return super.onCreateOptionsMenu(menu);
    }
    public void hideShareMenu()
    {
    	mMenu.getItem(0).setVisible(false);
    	mMenu.getItem(0).setEnabled(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        int menuId=item.getItemId();
        if (menuId == android.R.id.home){//默认的返回
        	ActivityUtils.goBack(this);
        	
        }
        else{
        	if(menuId== R.id.guess_share)
        	{
        		shareManager.show();
        	}
        	retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Runs on every onCreate, so after the activity is recreated a new fragment replaces any
     * fragment that was restored. Missing extras come through as null strings in the bundle.
     */
    protected void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        mGuessFragment = new MyGuessFragmentNew();
        if(getIntent()!=null){
        	String includ=getIntent().getStringExtra("includ_last");
        	String sort=getIntent().getStringExtra("sort");
        	Bundle bundle = new Bundle();
        	bundle.putString("includ_last",includ);
        	bundle.putString("sort",sort);
        	mGuessFragment.setArguments(bundle);
        }
        fragmentTransaction.replace(R.id.root_fragment, mGuessFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (null != mGuessFragment && mGuessFragment.isAdded()) {
                	mGuessFragment.refreshGuessData();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 更新ABTitle的背景
     *
     */
    public void updateActionBarBg(int scrolled) {
        if (Build.VERSION.SDK_INT >= 19) {
        	int count=scrolled;
        	count=count-50>0?count-50:0;
        	mAlpha=count <= 255 ? count:255;
        	mActionBarBg.setAlpha(mAlpha);
            mActionBar.setBackgroundDrawable(mActionBarBg);

        }
    }

	
	@Override
	public ShareContentModel getShareContent(ShareEnum.PlatformType platform) {
		ShareContentModel shareModel=new ShareContentModel();
		try
		{
		GuessInfoBean.GuessInfoDetailBean data=mGuessFragment.getGuessInfoBean().getData();
		int winCount=data.getWin_count();
		long amount=data.getWin_count()*18;
		String amountText=amount+"万";
		if(amount>=10000){
			amountText=(amount/10000)+"亿";
		}
		shareModel.setTitle("我在"+GlobalDefine.APP_NAME+"比赛中猜赢了"+winCount+"场,击败了"+amountText+ "人");
		shareModel.setText("还有谁,不服你也来!");
		String gameName=GlobalDefine.APP_NAME;
		String  userId= AppEngine.getInstance().getUserInfoHelper().getUserId();
		shareModel.setTitleUrl("http://m.guess-share.example/bet/share/"+userId+"?appName="+gameName);
		shareModel.setUrl("http://m.guess-share.example/bet/share/"+userId+"?appName="+gameName);
		shareModel.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chahua_share));
		shareModel.setSite("示例站点");
		shareModel.setSiteUrl("http://www.guess-share.example/index-mh.html");
		}
		catch(Exception e)
		{
			
		}
		return shareModel;
	}
	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platform) {
		switch (actionType) {
	    case START:
	        ToastUtil.showToast(this, getString(com.evvenix.R.string.share_start));
	        break;

	    case COMPLETE:
	    	shareComplete(platform);
	        break;

	    case ERROR:
	        ToastUtil
	                .showToastLong(this, getString(com.evvenix.R.string.share_error));
	        break;

	    case ERROR_EMPTY_SHARE_DATA:
	        ToastUtil.showToastLong(this,
	                getString(com.evvenix.R.string.share_empty_data));
	        break;
	    case ERROR_EMPYT_PLATFORM:
	        ToastUtil.showToastLong(this,
	                getString(com.evvenix.R.string.share_empty_platform));
	        break;

	    case ERROR_NO_WX_CLIENT:
	        ToastUtil.showToast(this,
	                getString(com.evvenix.R.string.share_error_no_wx_client));
	        break;
	    case ERROR_NO_QZONE_CLIENT:
	        ToastUtil.showToast(this,
	                getString(com.evvenix.R.string.share_error_no_qzone_client));
	        break;
		}
		
	}
	/**
	 * MORE shows no toast, COPY_LINK shows "已复制", and every other platform shows the success text
	 * except the one whose enum name is "QQ".
	 */
	private void shareComplete(ShareEnum.PlatformType platform){
        switch (platform) {

            case MORE:
                break;
            case COPY_LINK:
                ToastUtil.showToast(MyGuessActivity.this, "已复制");
                break;

            default:
                if(!"QQ".equals(platform.name())) {
                    ToastUtil.showToast(MyGuessActivity.this, getString(R.string.share_success));
                }
                break;
        }
    }
}
